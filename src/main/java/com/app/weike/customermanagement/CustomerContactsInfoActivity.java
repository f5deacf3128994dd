/*
 * Loads the list of contacts belonging to one customer and shows it in a ListView. onCreate reads
 * companyId, userId and token from the "data" preferences and the customer id from the "numberId"
 * extra, shows a progress dialog and calls initDate, which posts those four values. On code 200,
 * each element of "data_info" becomes a map of strings, and the list of maps is handed, together
 * with the customer id, to CustomerContactsInfoAdapter. Any other code only closes the dialog, and
 * code 600 also opens the login screen. The add button passes the same customer id on to
 * CustomerAddContactsActivity.
 */
package com.app.weike.customermanagement;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.app.weike.adapter.CustomerContactsInfoAdapter;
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

public class CustomerContactsInfoActivity extends Activity implements View.OnClickListener{
    //创建CustomerContactsInfoAdapter对象
    private CustomerContactsInfoAdapter ccAdapter;

    //声明ui控件ListView
    private ListView customer_contacts_info_listView;
    //声明参数字符串
    private String token,contactName,mobileTel,workPhone,duty,email,qq,cId;
    //声明参数整型

    private int companyId,userId,id,contactsId;
    //加载数据的自定义对话框
    private CustomProgressDialog dialog;

    //声明集合类型
    private List<Map<String, Object>> data;
    /**
     * Reassigned to a new HashMap for each array element, so the maps already added to data are
     * not overwritten.
     */
    Map<String, Object> map;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化xUtils3框架，代码固定格式
        x.Ext.init(getApplication());
        // xUtils must be initialised before x.http() is used in initDate.
        setContentView(R.layout.activity_customer_contacts_info);
        //读取xml配置文件（当flags为0表示私有，只有应用程序可用）
        SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
        companyId=sharedata.getInt("companyId",0);
        userId=sharedata.getInt("userId",0);
        // Missing values fall back to 0 for the ids and to null for the token.
        token = sharedata.getString("token",null);
        //获取上一个界面传输过来的数据
        id=getIntent().getExtras().getInt("numberId");
        //给所有按钮、控件注册点击事件、创建响应的监听器
        findViewById(R.id.customer_contacts_info_back).setOnClickListener(this);
        // The add button and both back controls are handled in onClick.
        findViewById(R.id.customer_contacts_info_add).setOnClickListener(this);
        findViewById(R.id.customer_contacts_info_back_tv).setOnClickListener(this);
        //根据控件ID，获取并实例化控件
        customer_contacts_info_listView=(ListView)findViewById(R.id.customer_contacts_info_listView);
        /*******************自定义对话框*****************************/
        dialog = new CustomProgressDialog(this, R.style.DialogStyle, "正在加载中", R.anim.frame);
        // The dialog is shown before the request and is dismissed by each branch of onSuccess and
        // by onError.
        dialog.show();
        //initDate初始化数据
        initDate();
    }

    //加载数据
    private void initDate(){
        //访问外网
        RequestParams params = new RequestParams("https://api.example/app/customerInfoAppAction.do");
        //输入参数
        params.addParameter("companyId",companyId);
        params.addParameter("userId",userId);
        params.addParameter("customerId",id);
        params.addParameter("token",token);
        // Unlike the add screen, all four values, token included, are sent as plain parameters;
        // the request encoding is GBK.
        params.setCharset("gbk");
        //表单提交返回数据
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    //创建Json对象
                    JSONObject jsonObj = new JSONObject(result);
                    // The cast needs "code" to be a JSON integer; anything else throws and is
                    // handled by the catch block, which shows the failure toast.
                    int code = (int) jsonObj.get("code");
                    //响应成功（联系人查询成功，伴有JSON数据）
                    if (200 == code) {
                        String customerName=(String)jsonObj.get("customerName");
                        JSONArray array = jsonObj.getJSONArray("data_info");
                        // The list is rebuilt from scratch on every successful load, so an empty
                        // "data_info" array gives an adapter with no rows.
                        data=new ArrayList<Map<String,Object>>();
                        for(int i=0;i<array.length();i++){
                            map = new HashMap<String, Object>();
                            JSONObject oj=array.getJSONObject(i);
                            // contactsId must be a JSON integer; it is stored as the string cId,
                            // for example 15 becomes "15".
                            contactsId=(int)oj.get("contactsId");
                            cId=String.valueOf(contactsId);
                            contactName=(String)oj.get("contactName");
                            // isNull is true both for a missing key and for JSON null, so either
                            // case gives an empty string; for example
                            // {"contactName":"A","qq":null} yields qq "". contactName has no such
                            // guard, and a missing name throws.
                            mobileTel=oj.isNull("mobileTel") ? "" : (String)oj.get("mobileTel");
                            workPhone=oj.isNull("workPhone") ? "" : (String)oj.get("workPhone");
                            duty=oj.isNull("duty") ? "" : (String)oj.get("duty");
                            email=oj.isNull("email") ? "" : (String)oj.get("email");
                            qq=oj.isNull("qq") ? "" : (String)oj.get("qq");
                            map.put("cId", cId);
                            map.put("contactName", contactName);
                            map.put("mobileTel", mobileTel);
                            map.put("qq", qq);
                            // The value read from "workPhone" is stored under the key "workphone",
                            // with a lowercase p.
                            map.put("workphone", workPhone);
                            map.put("duty", duty);
                            map.put("email", email);
                            data.add(map);
                        }
                        //创建CustomerContactsInfoAdapter对象
                        ccAdapter = new CustomerContactsInfoAdapter(CustomerContactsInfoActivity.this,data, id);
                        //绑定数据
                        customer_contacts_info_listView.setAdapter(ccAdapter);
                        // The dialog closes only after the adapter is bound.
                        dialog.dismiss();

                    }
                    //响应失败（响应码为300）
                    else if(300==code){
                        // Code 300 closes the dialog without a toast and leaves the list as it
                        // was.
                        dialog.dismiss();
                    }
                    //响应失败（当token超时，需要重新登录）
                    else if (600 == code) {
                        //登录口令超时，关闭对话框
                        dialog.dismiss();
                        Intent intent = new Intent();
                        //提示重新登录
                        intent.setClass(CustomerContactsInfoActivity.this, MainActivity.class);
                        // This screen is not finished here, so it stays under the login screen on
                        // the back stack.
                        startActivity(intent);
                    }
                    //响应失败
                    else{
                        // Any other code closes the dialog silently.
                        dialog.dismiss();
                    }
                }
                //捕捉解析错误
                catch (Exception e){
                    e.printStackTrace();
                    dialog.dismiss();
                    Toast.makeText(CustomerContactsInfoActivity.this, "加载失败", Toast.LENGTH_LONG).show();
                }
            }
            //访问服务器失败
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // onError covers connection and HTTP failures.
                dialog.dismiss();
                Toast.makeText(CustomerContactsInfoActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
            }
            //访问服务器网络连接关闭
            @Override
            public void onCancelled(CancelledException e) {

            }
            //访问服务器网络结束
            @Override
            public void onFinished() {

            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击"<"返回上一界面
            case R.id.customer_contacts_info_back:
                finish();
                break;
            //点击"<"返回上一界面
            case R.id.customer_contacts_info_back_tv:
                finish();
                break;
            //点击"添加"按钮,跳转到添加联系人界面
            case R.id.customer_contacts_info_add:
                Intent intent=new Intent();
                // The customer id is passed under the same key this screen was opened with. The
                // list is loaded only in onCreate, so it is not refreshed when the user comes back
                // here.
                intent.putExtra("numberId",id);
                intent.setClass(this,CustomerAddContactsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
