/*
 * Shows one customer's name and first contact, fetched by customer id from the server, and opens
 * that customer's details or full contact list. onCreate reads the session values from the "data"
 * SharedPreferences and the "numberId" extra, shows a loading dialog, then calls initDate to post
 * them. Its callback fills the two text views and closes the dialog in every branch. onClick
 * forwards the same customer id as "numberId" to the details and contacts screens.
 */
package com.app.weike.customermanagement;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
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
 * 我的客户
 */
public class MyCustomerActivity extends Activity implements View.OnClickListener {
    private CustomProgressDialog dialog;
    /**
     * Contact rows parsed from data_info, one map per contact holding contactName, mobileTel and
     * qq; rebuilt on each 200 response.
     */
    private List<Map<String, Object>> data;
    private TextView my_customer_info_tv;
    private ListView my_customer_list_lv;
    private TextView my_customer_contacts_info_tv_ls;
    private String token;
    private int companyId;
    private int userId;
    private List<String> caList = new ArrayList<>();
    /**
     * Customer id from the launching intent; initDate sends it as customerId and onClick passes it
     * on.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //界面显示
        x.Ext.init(getApplication());
        setContentView(R.layout.activity_my_customer);
        //获取数据
        SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
        token = sharedata.getString("token", null);
        companyId = sharedata.getInt("companyId", 0);
        userId = sharedata.getInt("userId", 0);
        // The launching Intent must carry extras; Bundle.getInt returns 0 when numberId is absent,
        // and that 0 is then sent as the customer id.
        Bundle bundle = getIntent().getExtras();
        id = bundle.getInt("numberId");
        //初始化控件
        my_customer_info_tv = (TextView) findViewById(R.id.my_customer_info_tv);
        my_customer_list_lv = (ListView) findViewById(R.id.my_customer_list_lv);
        my_customer_contacts_info_tv_ls = (TextView) findViewById(R.id.my_customer_contacts_info_tv_ls);
        //设置点击监听事件
        findViewById(R.id.my_customer_back).setOnClickListener(this);//返回按钮
        findViewById(R.id.layout_customer_details).setOnClickListener(this);//客户详情
        findViewById(R.id.layout_customer_contacts_info_ls).setOnClickListener(this);//联系人
        findViewById(R.id.my_customer_back_tv).setOnClickListener(this);
        //弹出提示框
        dialog = new CustomProgressDialog(MyCustomerActivity.this, R.style.DialogStyle, "正在加载中", R.anim.frame);
        dialog.show();
        //初始化数据
        initDate();

    }

    /**
     * Posts the session ids, token and customer id with a gbk charset and branches on the JSON
     * code field: 200 fills the name and first contact, 300 shows the name with the no-contacts
     * label, 600 opens MainActivity, and any other code shows a failure toast.
     */
    private void initDate() {
        //请求网络
        RequestParams params = new RequestParams("https://login.crm-server.example/app/customerInfoAppAction.do");
        //向后台传值
        params.addParameter("companyId", companyId);
        params.addParameter("userId", userId);
        params.addParameter("customerId", id);
        params.addParameter("token", token);
        params.setCharset("gbk");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    //JSON接收值
                    JSONObject jsonObj = new JSONObject(result);
                    //获取状态码
                    int code = (int) jsonObj.get("code");
                    if (200 == code) {//请求成功
                        //获取客户名称
                        String customerName = (String) jsonObj.get("customerName");
                        //获取联系人数据
                        JSONArray array = jsonObj.getJSONArray("data_info");
                        data = new ArrayList<>();
                        //遍历联系人Array并赋值到data里
                        for (int i = 0; i < array.length(); i++) {
                            Map<String, Object> map = new HashMap<>();
                            JSONObject oj = array.getJSONObject(i);
                            //联系人相关数据
                            String contactName = (String) oj.get("contactName");
                            // isNull is true for both a missing key and a JSON null, so either
                            // becomes an empty string; for example {"contactName":"A","qq":null}
                            // stores qq as "".
                            String mobileTel = oj.isNull("mobileTel") ? "" : (String) oj.get("mobileTel");
                            String qq = oj.isNull("qq") ? "" : (String) oj.get("qq");
                            caList.add(contactName);
                            map.put("contactName", contactName);
                            map.put("mobileTel", mobileTel);
                            map.put("qq", qq);
                            data.add(map);

                        }
                        //给页面控件存值
                        my_customer_info_tv.setText(customerName);
                        my_customer_info_tv.getPaint().setFakeBoldText(true);//字体加粗

                        // 联系人默认显示第一个
                        if (data.get(0).get("contactName") != null) {
                            my_customer_contacts_info_tv_ls.setText(data.get(0).get("contactName") + "");
                        } else {
                            my_customer_contacts_info_tv_ls.setText("暂无联系人");
                        }
                        dialog.dismiss();
                    } else if (300 == code) {//无联系人的时候
                        String customerName = (String) jsonObj.get("customerName");
                        my_customer_info_tv.setText(customerName);
                        my_customer_contacts_info_tv_ls.setText("暂无联系人");
                        dialog.dismiss();
                    } else if (600 == code) {//跳转到主界面
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(MyCustomerActivity.this, MainActivity.class);
                        startActivity(intent);
                    } else {//其他响应码
                        dialog.dismiss();
                        Toast.makeText(MyCustomerActivity.this, "加载失败", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    Toast.makeText(MyCustomerActivity.this, "加载失败", Toast.LENGTH_LONG).show();
                }


            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                dialog.dismiss();
                Toast.makeText(MyCustomerActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    @Override
    public void onClick(View view) {
        // Both back controls finish the screen; the two row layouts each start a screen carrying
        // the same numberId extra.
        switch (view.getId()) {
            case R.id.my_customer_back://返回按钮
                finish();
                break;
            case R.id.my_customer_back_tv://返回按钮
                finish();
                break;
            case R.id.layout_customer_details://客户详情
                Intent details = new Intent();
                details.putExtra("numberId", id);
                details.setClass(MyCustomerActivity.this, CustomerDetails.class);
                startActivity(details);
                break;

            case R.id.layout_customer_contacts_info_ls://全部联系人
                Intent contactsinfo = new Intent();
                contactsinfo.putExtra("numberId", id);
                contactsinfo.setClass(MyCustomerActivity.this, CustomerContactsInfoActivity.class);
                startActivity(contactsinfo);
                break;


        }

    }
}
