/*
 * Lists the company's customers so one can be picked for a return visit, and lets the user narrow
 * the list by keyword. onCreate reads the session from the "data" SharedPreferences, shows a
 * loading dialog and calls initDate, which posts an empty keyWord. The search button calls
 * initBtn, which posts the typed keyword to the same endpoint. Both parse data_info into maps
 * bound to list_customer_management_item, whose fourth column holds the customer id that an item
 * click reads back and sends as numberId to VisitContextActivity. Code 600 opens MainActivity and
 * closes this screen; other non-200 codes replace the list with the hint layout.
 */
package com.app.weike.customervisit;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
 * 新建客户回访
 */
public class NewCustomerVisitActivity extends Activity implements View.OnClickListener {
    private ImageView new_customer_ivDeleteText;
    private EditText new_customer_etSearch;
    private CustomProgressDialog dialog;
    /**
     * Rows from the initial load; dataTwo holds the rows of the latest keyword search, and
     * whichever list was bound last backs the ListView.
     */
    private List<Map<String, Object>> data;
    private ListView customer_visit_list;
    /**
     * Hint layout shown in place of the list when a response code is neither 200 nor 600.
     */
    private RelativeLayout new_customer_visit_context;
    private String token;
    private int companyId;
    private int userId;
    /**
     * Loading dialog for keyword searches; dialog serves only the initial load.
     */
    private CustomProgressDialog dialogTwo;
    private List<Map<String,Object>>dataTwo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialises xUtils before any x.http() call made by initDate or initBtn.
        x.Ext.init(getApplication());
        setContentView(R.layout.activity_new_customer_visit);
        //获取数据
        SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
        companyId = sharedata.getInt("companyId", 0);
        userId = sharedata.getInt("userId", 0);
        // token defaults to null and the ids default to 0 when nothing is stored under these keys.
        token = sharedata.getString("token", null);
        //初始化控件
        customer_visit_list = (ListView) findViewById(R.id.customer_visit_list);//ListView
        new_customer_visit_context = (RelativeLayout) findViewById(R.id.new_customer_visit_context);//提示信息
        //初始化按钮
        findViewById(R.id.customer_visit_back).setOnClickListener(this);//返回
        findViewById(R.id.customer_visit_tv).setOnClickListener(this);//返回
        new_customer_etSearch = (EditText) findViewById(R.id.new_customer_etSearch);
        new_customer_etSearch.setOnClickListener(this);
        new_customer_ivDeleteText = (ImageView) findViewById(R.id.new_customer_ivDeleteText);
        new_customer_ivDeleteText.setOnClickListener(this);//清空输入框
        findViewById(R.id.new_customer_btnSearch).setOnClickListener(this);//查询按钮

        // 弹出提示框
        dialog = new CustomProgressDialog(NewCustomerVisitActivity.this, R.style.DialogStyle, "正在加载中", R.anim.frame);
        dialog.show();
        //初始化数据
        initDate();

        customer_visit_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // The id is read back from the fourth text view, where SimpleAdapter wrote the
                // Integer id as text; for example, id 57 is shown as "57" and parsed back to 57.
                // Reordering the columns in content would point this lookup at another field.
                TextView my_customer_number = (TextView) view.findViewById(R.id.list_customer_managemetn_tv4);
                String number = my_customer_number.getText().toString();
                int customerId = Integer.parseInt(number);
                Intent intent = new Intent();
                intent.putExtra("numberId", customerId);
                intent.setClass(NewCustomerVisitActivity.this, VisitContextActivity.class);
                startActivity(intent);
            }
        });
        // Any edit empties the list until the next search. The clear icon is visible only while
        // the field has text.
        new_customer_etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Dropping the adapter removes rows that may not match the edited text; nothing
                // reloads them until the search button is pressed.
                customer_visit_list.setAdapter(null);
                //输入框内是否有内容
                if (editable.length() == 0) {
                    new_customer_ivDeleteText.setVisibility(View.GONE);
                } else {
                    new_customer_ivDeleteText.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Unfiltered load: keyWord is sent as an empty string along with the session fields, with
     * charset gbk.
     */
    private void initDate() {
        //加载数据
        String keyWord = "";
        //请求网络
        RequestParams params = new RequestParams("https://login.crm-server.example/app/customersListAppAction.do");
        //向网络传参数
        params.addParameter("companyId", companyId);
        params.addParameter("userId", userId);
        params.addParameter("token", token);
        params.addParameter("keyWord", keyWord);
        params.setCharset("gbk");
        //获取网络数据
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    //接收网络数据
                    JSONObject jsonObj = new JSONObject(result);
                    //解析数据
                    int code = (int) jsonObj.get("code");
                    if (200 == code) {//请求成功：code 200
                        //展示ListView
                        customer_visit_list.setVisibility(View.VISIBLE);
                        new_customer_visit_context.setVisibility(View.GONE);
                        //获取数据
                        JSONArray array = jsonObj.getJSONArray("data_info");
                        data = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            Map<String, Object> map = new HashMap<>();
                            JSONObject oj = array.getJSONObject(i);
                            String customerName = (String) oj.get("customerName");
                            // isNull covers both a missing key and a JSON null, so
                            // {"address":null} becomes "" and is then replaced by the no-address
                            // placeholder below.
                            String address = oj.isNull("address") ? "" : (String) oj.get("address");
                            String workPhone = oj.isNull("workPhone") ? "" : (String) oj.get("workPhone");
                            // The cast needs an integer id; a string, fractional or
                            // out-of-int-range id throws and ends in the catch.
                            int id = (int) oj.get("id");//客户ID，用以跳转页面
                            map.put("customerName", customerName);
                            if (address.isEmpty()) {
                                address = "暂无地址";
                            }
                            map.put("address", address);
                            if (workPhone.isEmpty()) {
                                workPhone = "暂无联系电话";
                            }
                            map.put("workPhone", workPhone);
                            map.put("id", id);

                            data.add(map);
                        }
                        //展示数据，适配器
                        String[] content = {"customerName", "address", "workPhone", "id"};
                        SimpleAdapter adapter = new SimpleAdapter(NewCustomerVisitActivity.this, data, R.layout.list_customer_management_item, content, new int[]{R.id.list_customer_managemetn_tv1, R.id.list_customer_managemetn_tv2, R.id.list_customer_managemetn_tv3, R.id.list_customer_managemetn_tv4});
                        customer_visit_list.setAdapter(adapter);
                        //隐藏提示框
                        dialog.dismiss();
                    } else if (600 == code) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(NewCustomerVisitActivity.this, MainActivity.class);
                        startActivity(intent);
                        //销毁当前界面
                        finish();
                    } else {
                        //隐藏ListView
                        dialog.dismiss();
                        customer_visit_list.setVisibility(View.GONE);
                        new_customer_visit_context.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    Toast.makeText(NewCustomerVisitActivity.this, "加载失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Network failures come here instead of onSuccess, hence the check-network
                // message.
                dialog.dismiss();
                Toast.makeText(NewCustomerVisitActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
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
        switch (view.getId()) {
            case R.id.customer_visit_back://返回
                finish();
                break;
            case R.id.customer_visit_tv://返回
                finish();
                break;
            case R.id.new_customer_ivDeleteText://清空输入框中的内容
                // Setting empty text fires afterTextChanged, which hides this icon and clears the
                // list.
                new_customer_etSearch.setText("");
                break;
            case R.id.new_customer_btnSearch://查询,搜索
                // The raw field text is passed on; initBtn decides whether it is empty.
                String keyWord = new_customer_etSearch.getText().toString();
                initBtn(keyWord);
                break;


        }
    }

    /**
     * Runs a keyword search. An empty keyword shows only a prompt toast and sends nothing;
     * otherwise it posts the same session fields as initDate to the same endpoint and rebuilds the
     * list from dataTwo.
     */
    private void initBtn(String keyWord) {
        if (keyWord.isEmpty()) {
            Toast.makeText(NewCustomerVisitActivity.this, "请输入查询内容", Toast.LENGTH_LONG).show();
        } else {
            // 弹出提示框
            dialogTwo = new CustomProgressDialog(NewCustomerVisitActivity.this, R.style.DialogStyle, "正在查询中..", R.anim.frame);
            dialogTwo.show();
            RequestParams params = new RequestParams("https://login.crm-server.example/app/customersListAppAction.do");
            params.addParameter("companyId", companyId);
            params.addParameter("userId", userId);
            params.addParameter("token", token);
            // Unlike initDate, the keyword goes as a body parameter with a gbk JSON content type,
            // while the other fields remain ordinary parameters.
            params.addBodyParameter("keyWord", keyWord, "application/json;charset=gbk");
            params.setCharset("gbk");
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int code = (int) jsonObj.get("code");
                        // Parsing mirrors initDate, with the same placeholders and column order,
                        // but fills dataTwo, so the initial rows in data are left untouched.
                        if (200 == code) {
                            customer_visit_list.setVisibility(View.VISIBLE);
                            new_customer_visit_context.setVisibility(View.GONE);
                            JSONArray array = jsonObj.getJSONArray("data_info");
                            dataTwo = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                Map<String, Object> map = new HashMap<>();
                                JSONObject oj = array.getJSONObject(i);
                                String customerName = (String) oj.get("customerName");
                                String address = oj.isNull("address") ? "" : (String) oj.get("address");
                                String workPhone = oj.isNull("workPhone") ? "" : (String) oj.get("workPhone");
                                int id = (int) oj.get("id");
                                map.put("customerName", customerName);
                                if (address.isEmpty()) {
                                    address = "暂无地址";
                                }
                                map.put("address", address);
                                if (workPhone.isEmpty()) {
                                    workPhone = "暂无联系电话";
                                }
                                map.put("workPhone", workPhone);
                                map.put("id", id);
                                dataTwo.add(map);
                            }

                            String[] content = {"customerName", "address", "workPhone", "id"};
                            SimpleAdapter adapter = new SimpleAdapter(NewCustomerVisitActivity.this, dataTwo, R.layout.list_customer_management_item, content, new int[]{R.id.list_customer_managemetn_tv1, R.id.list_customer_managemetn_tv2, R.id.list_customer_managemetn_tv3, R.id.list_customer_managemetn_tv4});
                            customer_visit_list.setAdapter(adapter);
                            //隐藏提示框
                            dialogTwo.dismiss();
                        } else if (600 == code) {
                            dialogTwo.dismiss();
                            Intent intent = new Intent();
                            intent.setClass(NewCustomerVisitActivity.this, MainActivity.class);
                            startActivity(intent);
                            //销毁当前界面
                            finish();
                        } else {
                            //隐藏ListView
                            dialogTwo.dismiss();
                            customer_visit_list.setVisibility(View.GONE);
                            new_customer_visit_context.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // Parse and cast failures close the search dialog and show the failure
                        // toast.
                        e.printStackTrace();
                        dialogTwo.dismiss();
                        Toast.makeText(NewCustomerVisitActivity.this, "加载失败", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    // Network failures close the search dialog and show the check-network message.
                    dialogTwo.dismiss();
                    Toast.makeText(NewCustomerVisitActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });

        }

    }

}
