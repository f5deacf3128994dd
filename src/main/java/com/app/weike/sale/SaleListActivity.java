/*
 * Lists the company's sales orders and opens the details of the one the user taps. onCreate loads
 * the saved session, shows a loading dialog and calls init, which posts the session to the server
 * with xUtils. On code 200 the data_info array is turned into one map per order and bound to the
 * list through a SimpleAdapter. Code 300 hides the list and shows an empty-state layout instead,
 * and code 600 returns to MainActivity. Tapping a row reads the order id shown in that row and
 * passes it as the "id" extra to ReadStoreOrdersActivity.
 */
package com.app.weike.sale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.app.weike.application.MainActivity;
import com.app.weike.dialog.CustomProgressDialog;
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

/**
 * 销售管理列表
 */
public class SaleListActivity extends Activity implements View.OnClickListener{
    private ListView sale_list;
    /**
     * Layout shown in place of the list when the server answers 300; only one of the two is
     * visible at a time.
     */
    private RelativeLayout sale_context;
    private String token;//验证身份
    private int companyId;

    /**
     * Holds one map per order with every value as text, rebuilt on each successful reply.
     */
    private List<Map<String,Object>> data;
    private CustomProgressDialog dialog;//等待框

    /**
     * From the private "data" preferences; it is 0 when nothing has been stored.
     */
    private int userId;
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Must come before x.http() in init so the xUtils request is set up.
        x.Ext.init(getApplication());
        setContentView(R.layout.activity_sale_list);
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userId = sharedata.getInt("userId",0);
        companyId = sharedata.getInt("companyId",0);
        token=sharedata.getString("token",null);
        findViewById(R.id.sale_back_iv).setOnClickListener(this);
        findViewById(R.id.sale_back_tv).setOnClickListener(this);

        sale_list=(ListView) findViewById(R.id.sale_list);
        sale_context=(RelativeLayout) findViewById(R.id.sale_context);

        dialog = new CustomProgressDialog(this, R.style.DialogStyle,
                "正在加载中", R.anim.frame);
        dialog.show();

        // The request is sent before the item listener is attached; this works because the reply
        // only arrives later in the callback.
        init();

        //给listview各子项设置点击事件
        sale_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // The id is read from the row's text view, not from data, so it is the string the
                // adapter bound, for example "15" for orderId 15.
                TextView sale_orderId = (TextView) view.findViewById(R.id.sale_orderId);
                String id = sale_orderId.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("id", id);
                intent.setClass(SaleListActivity.this, ReadStoreOrdersActivity.class);
                SaleListActivity.this.startActivity(intent);
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sale_back_iv:
                finish();
                break;
            case R.id.sale_back_tv:
                finish();
                break;

            default:
                break;

        }
    }

    //初始化
    private void init(){
        // Sends the company, user and token; the server decides which orders to return.
        RequestParams params = new RequestParams("https://login.app-server.example/app/storeOrdersListAppAction.do");
        params.addParameter("companyId", companyId);
        params.addParameter("userId",userId);
        params.addParameter("token",token);
        // Parameters are encoded as GBK rather than the default charset.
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
                        // A successful reply shows the list and hides the empty-state layout,
                        // undoing an earlier 300 result.
                        sale_list.setVisibility(View.VISIBLE);
                        sale_context.setVisibility(View.GONE);
                        //保存JSON数组
                        JSONArray array = jsonObj.getJSONArray("data_info");
                        //定义ArrayList来存放多个Map集合
                        data = new ArrayList<Map<String,Object>>();
                        //循环遍历获取JSON对象中的内容
                        for (int i = 0; i < array.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            JSONObject oj = array.getJSONObject(i);
                            // The cast requires orderId and numberSum to be JSON integers; any
                            // other type throws into the catch below.
                            int orderId =(Integer)oj.get("orderId");
                            String orderTitle = (String) oj.get("orderTitle");
                            String orderCode =(String)oj.get("orderCode");
                            String signDate=(String)oj.get("signDate");
                            String customerName=(String)oj.get("customerName");
                            String managerName=(String)oj.get("managerName");
                            String amount=(String)oj.get("amount");
                            int numberSum=(Integer)oj.get("numberSum");
                            String status=(String)oj.get("status");

                            // Integers are stored as text, so orderId 15 becomes "15", the same
                            // string the click handler later reads back from sale_orderId.
                            map.put("orderId",""+orderId);
                            map.put("orderTitle",orderTitle);
                            map.put("orderCode",orderCode);
                            map.put("signDate",signDate);
                            map.put("customerName",customerName);
                            map.put("managerName",managerName);
                            map.put("amount",amount);
                            map.put("numberSum",""+numberSum);
                            map.put("status",status);
                            data.add(map);
                        }
                        // Keys must line up one-to-one with the view ids in the adapter call, so
                        // "orderId" maps to R.id.sale_orderId and "status" to R.id.list_status.
                        String[] content = new String[]{"orderId","orderTitle","orderCode","signDate","customerName","managerName","amount","numberSum","status"};
                        //往SimpleAdapter中添加数据
                        SimpleAdapter adapter = new SimpleAdapter(SaleListActivity.this, data, R.layout.list_sale_item, content, new int[]{R.id.sale_orderId,R.id.list_orderTitle,R.id.sale_orderCode,R.id.sale_signDate,R.id.sale_customerName,R.id.sale_managerName,R.id.sale_amount,R.id.sale_numberSum,R.id.list_status});
                        //往listview中添加数据
                        sale_list.setAdapter(adapter);
                        dialog.dismiss();

                    }else if(600==code){
                        // Code 600 opens MainActivity and finishes this screen so it is removed
                        // from the back stack.
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(SaleListActivity.this, MainActivity.class);
                        SaleListActivity.this.startActivity(intent);
                        finish();
                    }else if(300==code){
                        dialog.dismiss();
                        sale_list.setVisibility(View.GONE);
                        sale_context.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Parse or cast failures are only logged; the dialog stays open and the list
                    // stays unchanged.
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure dismisses the dialog and asks the user to check the
                // connection.
                dialog.dismiss();
                Toast.makeText(SaleListActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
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
