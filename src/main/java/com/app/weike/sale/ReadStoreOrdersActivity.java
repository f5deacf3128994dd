/*
 * Shows the details of one sales order: onCreate reads the saved user session and the order id
 * passed by the list screen, shows a loading dialog, then initView posts these to the server with
 * xUtils. The response callback fills the header text views from the data_info object and binds
 * its goodsList array to the goods list through a SimpleAdapter. A reply code of 200 shows the
 * data, 600 opens MainActivity, any other code shows a failure toast, and a network error shows a
 * toast asking the user to check the network.
 */
package com.app.weike.sale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.app.weike.application.MainActivity;
import com.app.weike.dialog.CustomProgressDialog;
import com.app.weike.journal.MyListView;
import com.app.weike.weike.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
*销售管理详情
 */
public class ReadStoreOrdersActivity extends Activity implements View.OnClickListener{

    /**
     * Header fields, each filled once in onSuccess from the data_info field of the same name (for
     * example signDate into list_signDate).
     */
    private TextView list_orderId;//订单ID
    private TextView list_orderTitle;//订单标题
    private TextView list_orderCode;//订单编码
    private TextView list_signDate;//签订日期
    private TextView list_customerName;//客户姓名
    private TextView list_amount;//交易金额
    private TextView list_numberSum;//物品总数量
    private TextView list_status;//订单状态
    private TextView list_returnMoney;//回款情况
    private TextView list_discount;//折扣
    private TextView list_outStorageName;//出库点名称
    private TextView list_managerName;//经手人姓名
    /**
     * Holds one row per entry of goodsList, bound through list_read_store_orders_item.
     */
    private MyListView read_store_orders_lv;

    /**
     * Session values read from the private "data" preferences in onCreate; token is null and the
     * ids are 0 when nothing has been stored.
     */
    private String token;//验证身份
    private int companyId;
    private int userId;

    /**
     * Order id as text, taken from the launching intent's "id" extra and sent as the orderId
     * request parameter.
     */
    private String id;

    /**
     * Rebuilt from scratch on every successful reply and handed to the adapter as its backing
     * rows.
     */
    private List<Map<String,Object>> data;
    private CustomProgressDialog dialog;//等待框
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Must run before x.http() in initView, because the xUtils request goes through the
        // application set up here.
        x.Ext.init(getApplication());
        setContentView(R.layout.activity_read_store_orders);
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userId = sharedata.getInt("userId",0);
        companyId = sharedata.getInt("companyId",0);
        token=sharedata.getString("token",null);

        // getExtras() must not be null, so this screen must be started with an intent that carries
        // the "id" extra, as SaleListActivity does.
        id = getIntent().getExtras().getString("id");

        findViewById(R.id.read_store_orders_back_iv).setOnClickListener(this);
        findViewById(R.id.read_store_orders_back_tv).setOnClickListener(this);
        list_orderId =(TextView)findViewById(R.id.list_orderId);
        list_orderTitle =(TextView)findViewById(R.id.list_orderTitle);
        list_orderCode =(TextView)findViewById(R.id.list_orderCode);
        list_signDate =(TextView)findViewById(R.id.list_signDate);
        list_customerName =(TextView)findViewById(R.id.list_customerName);
        list_amount =(TextView)findViewById(R.id.list_amount);
        list_numberSum =(TextView)findViewById(R.id.list_numberSum);
        list_status =(TextView)findViewById(R.id.list_status);
        list_returnMoney =(TextView)findViewById(R.id.list_returnMoney);
        list_discount =(TextView)findViewById(R.id.list_discount);
        list_outStorageName =(TextView)findViewById(R.id.list_outStorageName);
        list_managerName =(TextView)findViewById(R.id.list_managerName);
        read_store_orders_lv=(MyListView) findViewById(R.id.read_store_orders_lv);

        // The dialog stays up until a reply branch or onError dismisses it.
        dialog = new CustomProgressDialog(this, R.style.DialogStyle,
                "正在加载中", R.anim.frame);
        dialog.show();

        // The request is started only after every view is found, because the callback writes
        // straight into these fields.
        initView();
    }

    /**
     * Both back controls close the screen the same way.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.read_store_orders_back_iv:
                finish();
                break;
            case R.id.read_store_orders_back_tv:
                finish();
                break;

            default:
                break;

        }
    }


    private void initView(){
        // Each call sends one POST, and its result arrives later in the callback below.
        RequestParams params = new RequestParams("https://login.app-server.example/app/readStoreOrdersAppAction.do");
        params.addParameter("companyId", companyId);
        params.addParameter("orderId",id);
        params.addParameter("userId",userId);
        params.addParameter("token",token);
        // Request parameters are encoded as GBK rather than the default charset.
        params.setCharset("gbk");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    //保存返回的状态码
                    int code = (Integer)jsonObj.get("code");
                    //判断是否连接失败,成功执行
                    if(200==code){
                        // data_info must be a JSON object here, unlike the list screen, where it
                        // is an array.
                        JSONObject jso = (JSONObject) jsonObj.get("data_info");
                        int orderId =(Integer)jso.get("orderId");
                        String orderTitle =(String)jso.get("orderTitle");
                        String orderCode=(String)jso.get("orderCode");
                        String signDate=(String)jso.get("signDate");
                        String customerName=(String)jso.get("customerName");
                        String amount=(String)jso.get("amount");
                        int numberSum=(Integer)jso.get("numberSum");
                        String status=(String)jso.get("status");
                        String returnMoney=(String)jso.get("returnMoney");
                        String adjustment=(String)jso.get("adjustment");
                        String priceAdjustment=(String)jso.get("priceAdjustment");//调价
                        String discount=(String)jso.get("discount");
                        String outStorageName=(String)jso.get("outStorageName");
                        String managerName=(String)jso.get("managerName");
                        // Appending "" turns the int into text, so 42 becomes "42".
                        list_orderId.setText(orderId+"");
                        list_orderTitle.setText(orderTitle);
                        list_orderCode.setText(orderCode);
                        list_signDate.setText(signDate);
                        list_customerName.setText(customerName);
                        list_amount.setText(amount);
                        list_numberSum.setText(numberSum+"");
                        list_status.setText(status);
                        list_returnMoney.setText(returnMoney);
                        list_discount.setText(discount);
                        list_outStorageName.setText(outStorageName);
                        list_managerName.setText(managerName);


                        // An empty goodsList gives an empty data list, and the screen then shows
                        // no goods rows.
                        JSONArray array = jso.getJSONArray("goodsList");
                        data = new ArrayList<Map<String,Object>>();
                        for (int i = 0; i < array.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            JSONObject oj = array.getJSONObject(i);
                            // Each item field is cast to String, so a numeric price or count in
                            // the JSON throws and skips the rest of the display.
                            String goodsName = (String)oj.get("goodsName");
                            String goodsModel =(String)oj.get("goodsModel");
                            String goodsSpecifications=(String)oj.get("goodsSpecifications");
                            String goodsColor=(String)oj.get("goodsColor");
                            String goodsSize=(String)oj.get("goodsSize");
                            String goodsPrice=(String)oj.get("goodsPrice");
                            String goodsCount=(String)oj.get("goodsCount");

                            // Only these five keys are used by the adapter mapping below, so only
                            // they go into the row map.
                            map.put("goodsName",goodsName);
                            map.put("goodsModel",goodsModel);
                            map.put("goodsSpecifications",goodsSpecifications);
                            map.put("goodsPrice",goodsPrice);
                            map.put("goodsCount",goodsCount);
                            data.add(map);
                        }

                        String[] content = new String[]{"goodsName","goodsModel","goodsSpecifications","goodsPrice","goodsCount"};

                        // SimpleAdapter pairs content[i] with the i-th view id, so "goodsPrice"
                        // fills R.id.list_goodsPrice; both arrays must stay the same length and
                        // order.
                        SimpleAdapter adapter = new SimpleAdapter(ReadStoreOrdersActivity.this, data, R.layout.list_read_store_orders_item, content, new int[]{R.id.list_goodsName,R.id.list_goodsModel,R.id.list_goodsSpecifications,R.id.list_goodsPrice,R.id.list_goodsCount});
                        read_store_orders_lv.setAdapter(adapter);
                        dialog.dismiss();

                    }else if(600==code){
                        // Code 600 sends the user to MainActivity; this activity is not finished
                        // here, so it stays on the back stack.
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(ReadStoreOrdersActivity.this, MainActivity.class);
                        ReadStoreOrdersActivity.this.startActivity(intent);
                    }else{
                        // Any code other than 200 or 600, for example 500, only shows a failure
                        // toast and leaves the fields blank.
                        dialog.dismiss();
                        Toast.makeText(ReadStoreOrdersActivity.this, "加载失败", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Parse or cast failures are only logged, and the dialog is not dismissed on
                    // this path.
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialog.dismiss();
                Toast.makeText(ReadStoreOrdersActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    }
}
