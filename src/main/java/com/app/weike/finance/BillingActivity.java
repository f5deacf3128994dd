/*
 * Lists one month's invoice records. onCreate loads the user id, company id and token from the
 * "data" preferences and the "time" extra, and init() posts them with the year and month. A 200
 * reply turns each data_info entry into a map in dataTime, bound to the list through a
 * SimpleAdapter; a 600 reply opens MainActivity and closes this screen. The back icon also closes
 * it.
 */
package com.app.weike.finance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.app.weike.application.MainActivity;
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
 * 开 票 记 录
 */

public class BillingActivity extends Activity implements View.OnClickListener {
    /**
     * Like companyId below, 0 when the "data" preferences hold no value.
     */
    private int userId; // 用户id
    private int companyId; // 公司id
    /**
     * null when no token is stored; passed unchanged as the token parameter.
     */
    private String token; // 请求的标识
    /**
     * From the starting Intent's "time" extra; init() splits it on "-" and needs at least two
     * pieces.
     */
    private String time; // 时间
    /**
     * Replaced by a new list on each 200 reply and handed to that reply's adapter.
     */
    private List<Map<String, Object>> dataTime; // 存储返回来的数据集合
    private ListView billing_list; // 开票记录控件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up xUtils with the application before init() makes its request through x.http().
        x.Ext.init(getApplication());
        setContentView(R.layout.activity_billing);
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userId = sharedata.getInt("userId", 0);
        companyId = sharedata.getInt("companyId", 0);
        token = sharedata.getString("token", null); // 请求验证码
        // Throws if the Intent has no extras; a missing "time" key gives null, which fails later
        // at split.
        time = getIntent().getExtras().getString("time");

        billing_list = (ListView) findViewById(R.id.billing_list);
        findViewById(R.id.billing_back_iv).setOnClickListener(this);
        // Called after billing_list is found, since the reply callback sets its adapter.
        init();
    }
  /*
             * 初始化右边表格的数据
             */

    private void init() {
        // For "a-b" this gives year "a" and month "b"; with no "-", as[1] throws.
        String[] as = time.split("-"); // 截取时间
        String year = as[0]; // 年
        String month = as[1]; // 月

        RequestParams params = new RequestParams("https://login.finance-portal.example/app/invoicerecordListAppAction.do");
        params.addParameter("companyId", companyId);
        params.addParameter("userId", userId);
        params.addParameter("token", token);
        params.addParameter("year", year);
        params.addParameter("month", month);
        // Parameters are sent encoded as GBK.
        params.setCharset("gbk");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Parsing sits in its own try, so a reply that is not a JSON object just returns
                // before any field is read.
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(result);
                } catch (Exception e) {
                    return;
                }
                try {
                    // Needs code to be an Integer; another type throws ClassCastException, which
                    // the empty catch below swallows.
                    int code = (int) jsonObj.get("code");
                    // Codes other than 200 and 600 leave the screen as it is.
                    if (200 == code) { // 请求成功
                        JSONArray array = jsonObj.getJSONArray("data_info");
                        dataTime = new ArrayList<Map<String, Object>>();
                        for (int i = 0; i < array.length(); i++) {
                            Map<String, Object> invoicemap = new HashMap<String, Object>(); // 临时存储返回来的数据
                            JSONObject oj = array.getJSONObject(i); // 要解析的数据

                            // A missing key or a non-matching type in any row throws, ending the
                            // loop before setAdapter, so nothing is shown.
                            int id = (int) oj.get("id");
                            String customerName = (String) oj.get("customerName");
                            String invoiceDate = (String) oj.get("invoiceDate");
                            String managerName = (String) oj.get("managerName");
                            String invoiceMoney = (String) oj.get("invoiceMoney");
                            String invoiceType = (String) oj.get("invoiceType");
                            String invoiceCode = (String) oj.get("invoiceCode");
                            String remark = (String) oj.get("remark");

                            invoicemap.put("id", id);
                            invoicemap.put("customerName", customerName);
                            invoicemap.put("invoiceDate", invoiceDate);
                            invoicemap.put("managerName", managerName);
                            invoicemap.put("invoiceMoney", invoiceMoney);
                            invoicemap.put("invoiceType", invoiceType);
                            // Only the invoice code gets a label, 发票号码:; the other fields are
                            // shown exactly as received.
                            invoicemap.put("invoiceCode", "发票号码:" + invoiceCode);
                            invoicemap.put("remark", remark);

                            dataTime.add(invoicemap);
                        }
                        // 加载数据到布局
                        String rightS[] = {"id", "customerName", "invoiceDate", "managerName", "invoiceMoney", "invoiceType", "invoiceCode", "remark"};
                        // Keys and view ids pair by position: customerName fills
                        // collection_object, invoiceDate fills collection_time, managerName fills
                        // brokerage, and invoiceMoney, invoiceType, invoiceCode and remark fill
                        // the views named after them.
                        SimpleAdapter adapter = new SimpleAdapter(
                                BillingActivity.this,
                                dataTime,
                                R.layout.list_finance_report_form_right_invoicerecord_item,
                                rightS,
                                new int[]{R.id.list_finance_report_form_right_id,
                                        R.id.list_finance_report_form_collection_object,
                                        R.id.list_finance_report_form_collection_time,
                                        R.id.list_finance_report_form_brokerage,
                                        R.id.list_finance_report_form_invoiceMoney,
                                        R.id.list_finance_report_form_invoiceType,
                                        R.id.list_finance_report_form_invoiceCode,
                                        R.id.list_finance_report_form_remark});
                        billing_list.setAdapter(adapter);
                    } else if (600 == code) { // 状态码600，跳转到MainActivity并关闭当前页面
                        Intent intent = new Intent();
                        intent.setClass(BillingActivity.this, MainActivity.class);
                        startActivity(intent);
                        // finish() removes this screen, so Back from MainActivity does not come
                        // here.
                        finish();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 点击事件
     *
     * @param view 被点击的控件
     */
    @Override
    public void onClick(View view) {
        // The back icon is the only view that uses this listener; finish() closes the screen.
        switch (view.getId()) {
            case R.id.billing_back_iv:
                finish();
                break;
        }

    }
}
