/*
 * Lists one month's expense reimbursements. onCreate reads the user id, company id and token from
 * the "data" preferences plus the "time" extra, and init() posts them with the year and month. On
 * a 200 reply each data_info entry becomes a map in dataTime, which a SimpleAdapter shows in the
 * list; any other code, or any parse error, leaves the list unchanged. The back icon closes the
 * screen.
 */
package com.app.weike.finance;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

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
 * 费 用 报 销
 */

public class ExpenseReimbursementActivity extends Activity implements View.OnClickListener {
    /**
     * Like companyId below, 0 when the "data" preferences hold no value.
     */
    private int userId; // 用户id
    private int companyId; // 公司id
    private String token; // 请求的标识
    /**
     * Set from the Intent's "time" extra; init() needs a "-" in it to get both year and month.
     */
    private String time; // 时间
    /**
     * Rebuilt on each 200 reply and given to the new adapter.
     */
    private List<Map<String, Object>> dataTime; // 存储返回来的数据集合

    private ListView expense_reimbursement_list; // 费用报销控件


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // xUtils must be set up with the application before init() uses x.http().
        x.Ext.init(getApplication());
        setContentView(R.layout.activity_expense_reimbursement);
        SharedPreferences sharedata = getSharedPreferences("data",
                Context.MODE_PRIVATE);
        userId = sharedata.getInt("userId", 0);
        companyId = sharedata.getInt("companyId", 0);
        token = sharedata.getString("token", null); // 请求验证码
        // Throws when the Intent has no extras; a missing "time" key gives null, which fails at
        // split in init().
        time = getIntent().getExtras().getString("time");

        expense_reimbursement_list = (ListView) findViewById(R.id.expense_reimbursement_list);
        findViewById(R.id.expense_reimbursement_iv_blck).setOnClickListener(this);
        // Runs after the list is found, because the reply callback sets its adapter.
        init();
    }

    /*
          * 初始化右边表格的数据
          */
    private void init() {
        // For "a-b" this yields year "a" and month "b"; with no "-", as[1] throws.
        String[] as = time.split("-"); // 截取时间
        String year = as[0]; // 年
        String month = as[1]; // 月

        RequestParams params = new RequestParams("https://login.finance-portal.example/app/reimbursementListAppAction.do");
        params.addParameter("companyId", companyId);
        params.addParameter("userId", userId);
        params.addParameter("token", token);
        params.addParameter("year", year);
        params.addParameter("month", month);
        // Parameters are encoded as GBK.
        params.setCharset("gbk");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // The cast needs an Integer; another type throws ClassCastException, which the
                    // empty catch swallows.
                    int code = (int) jsonObj.get("code");
                    if (200 == code) { // 请求成功
                        JSONArray array = jsonObj.getJSONArray("data_info");
                        // A fresh list per reply, so an earlier adapter keeps its own rows until
                        // setAdapter replaces it.
                        dataTime = new ArrayList<Map<String, Object>>();
                        for (int i = 0; i < array.length(); i++) {
                            Map<String, Object> expenseReimbursementmap = new HashMap<String, Object>(); // 临时存储返回来的数据
                            JSONObject oj = array.getJSONObject(i); // 要解析的数据

                            // A missing key, a JSON null or a different type in any row throws and
                            // ends the loop before setAdapter.
                            int id = (int) oj.get("id");
                            // Inside a row, "code" holds the bill code, not the reply status read
                            // above.
                            String billCode = (String) oj.get("code");
                            String paymentAccount = (String) oj.get("paymentAccount");
                            String managerName = (String) oj.get("managerName");
                            String payTime = (String) oj.get("payTime");
                            String amount = (String) oj.get("amount");
                            String remark = (String) oj.get("remark");

                            expenseReimbursementmap.put("id", id);
                            expenseReimbursementmap.put("copde", billCode);
                            expenseReimbursementmap.put("paymentAccount", paymentAccount);
                            expenseReimbursementmap.put("managerName", managerName);
                            expenseReimbursementmap.put("payTime", payTime);
                            expenseReimbursementmap.put("amount", amount);
                            expenseReimbursementmap.put("remark", remark);

                            dataTime.add(expenseReimbursementmap);
                        }
                        // 加载数据到布局
                        String rightS[] = {"id", "paymentAccount", "managerName", "payTime", "amount", "remark"};
                        // Same row layout as the payable list; by position, paymentAccount fills
                        // collection_object, managerName fills brokerage, payTime fills
                        // collection_time, amount fills amount_collected and remark fills
                        // collection_summary.
                        SimpleAdapter adapter = new SimpleAdapter(
                                ExpenseReimbursementActivity.this,
                                dataTime,
                                R.layout.list_finance_report_form_right_other_expenses_item,
                                rightS,
                                new int[]{R.id.list_finance_report_form_right_id,
                                        R.id.list_finance_report_form_collection_object,
                                        R.id.list_finance_report_form_brokerage,
                                        R.id.list_finance_report_form_collection_time,
                                        R.id.list_finance_report_form_amount_collected,
                                        R.id.list_finance_report_form_collection_summary});
                        expense_reimbursement_list.setAdapter(adapter);

                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
    /**
     * 点击事件
     *
     * @param v 被点击的控件
     */

    @Override
    public void onClick(View v) {
        // Only the back icon uses this listener; finish() closes the screen.
        switch (v.getId()) {
            case R.id.expense_reimbursement_iv_blck:
                finish();
                break;
        }
    }
}
