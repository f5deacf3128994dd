/*
 * Shows the current user's approval list in one of two tabs, pending items or items the user has
 * already handled. It reads the user id, company id and token from the private "data" preferences
 * and posts them to the server with a flag for the selected tab. A successful reply is turned into
 * a list of maps for WaitForMeApproveAdapter, while the other result codes either swap in an
 * alternate layout or send the user back to MainActivity. Tapping a row reads the order number
 * back from that row's text views and opens one of four detail screens.
 */
package com.app.weike.approve;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.weike.application.MainActivity;
import com.app.weike.approve.adapter.WaitForMeApproveAdapter;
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

public class WaitForMeApproveActivity extends Activity implements View.OnClickListener {

    /**
     * Rows for the list view. A new list is built on each 200 reply and handed to a new adapter,
     * with keys approvaloder, approvaloderName, approvaloderId, crateTime, filtrationType and
     * image.
     */
    private List<Map<String, Object>> data;
    private TextView tab_wait_for_me_approve_tv;//待我审批
    private TextView tab_wait_for_me_approve_tv_underline;//下划线
    private TextView tab_me_approve_is_ok_tv;//我审批的
    private TextView tab_me_approve_is_ok_tv_underline;//下划线
    private WaitForMeApproveAdapter waitForMeApproveAdapter;
    /**
     * Shown before every loadList call and dismissed by the onSuccess and onError handlers.
     */
    private CustomProgressDialog dialog;
    /**
     * Visible only after a 300 reply and hidden after a 200 reply, always opposite to the list and
     * layout_wait_for_me_cont.
     */
    private RelativeLayout wait_for_me_context;
    private RelativeLayout layout_wait_for_me_cont;
    /**
     * token, userId and companyId are read once in onCreate and sent unchanged with every request.
     */
    private String token;
    private int userId;
    private int companyId;
    /**
     * Tracks the selected tab: true means the pending tab. It is sent to the server as the "bool"
     * parameter.
     */
    private boolean waiting = true;
    private ListView wait_for_me_approve_list_View;//list

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // xUtils has to be initialised before x.http() in loadList and x.image() in the adapter
        // are used.
        x.Ext.init(getApplication());
        setContentView(R.layout.activity_wait_for_me_approve);
        wait_for_me_approve_list_View = (ListView) findViewById(R.id.wait_for_me_approve_list_View);
        layout_wait_for_me_cont = (RelativeLayout) findViewById(R.id.layout_wait_for_me_cont);
        wait_for_me_context = (RelativeLayout) findViewById(R.id.wait_for_me_context);
        // If a preference is missing, userId and companyId fall back to 0 and token to null, and
        // these values are still sent.
        SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
        userId = sharedata.getInt("userId", 0);
        companyId = sharedata.getInt("companyId", 0);
        token = sharedata.getString("token", null);
        tab_wait_for_me_approve_tv = (TextView) findViewById(R.id.tab_wait_for_me_approve_tv);
        tab_wait_for_me_approve_tv_underline = (TextView) findViewById(R.id.tab_wait_for_me_approve_tv_underline);
        findViewById(R.id.wait_for_me_approve_process_back).setOnClickListener(this);
        findViewById(R.id.wait_for_me_approve_process_back_tv).setOnClickListener(this);
        tab_me_approve_is_ok_tv = (TextView) findViewById(R.id.tab_me_approve_is_ok_tv);
        tab_me_approve_is_ok_tv_underline = (TextView) findViewById(R.id.tab_me_approve_is_ok_tv_underline);
        tab_wait_for_me_approve_tv.setOnClickListener(this);
        tab_me_approve_is_ok_tv.setOnClickListener(this);
        // The dialog is shown before the first request so the callbacks always have a visible
        // dialog to dismiss.
        dialog = new CustomProgressDialog(this, R.style.DialogStyle, "正在加载中", R.anim.frame);
        dialog.show();
        // waiting starts as true, so on creation this branch always runs: it highlights the
        // pending tab and loads its list.
        if (waiting) {
            tab_wait_for_me_approve_tv.setTextColor(ContextCompat.getColor(this, R.color.shennan));
            tab_wait_for_me_approve_tv_underline.setVisibility(View.VISIBLE);
            loadList(waiting);
        }
        wait_for_me_approve_list_View.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The values come from the row's own text views, which WaitForMeApproveAdapter
                // filled from the approvaloder and approvaloderId keys.
                TextView approvaloder = (TextView) view.findViewById(R.id.wait_for_me_approve_ltem_tv_approvaloder);
                TextView approvaloderId = (TextView) view.findViewById(R.id.wait_for_me_approve_ltem_tv_approvaloderId);
                String loder = approvaloder.getText().toString();
                String loderId = approvaloderId.getText().toString();

                // The checks run in the order TY, then CG, then BX, and the first match decides
                // the screen. For example, an order number that contains both CG and BX opens
                // MyPurchaseApproveActivity.
                boolean ty = loder.contains("TY");//判断请假or通用or采购or报销
                boolean cg = loder.contains("CG");//判断请假or通用or采购or报销
                boolean bx = loder.contains("BX");//判断请假or通用or采购or报销
                // Every target screen receives the same "g" value under "linear", along with the
                // order number and its id.
                String linear = "g";
                if (ty) {
                    Intent intent = new Intent();
                    intent.putExtra("loder", loder);
                    intent.putExtra("loderId", loderId);
                    intent.putExtra("linear", linear);
                    intent.setClass(WaitForMeApproveActivity.this, MyCurrencyApproveActivity.class);
                    startActivity(intent);
                } else {
                    if (cg) {
                        Intent intent = new Intent();
                        intent.putExtra("loder", loder);
                        intent.putExtra("loderId", loderId);
                        intent.putExtra("linear", linear);
                        intent.setClass(WaitForMeApproveActivity.this, MyPurchaseApproveActivity.class);
                        startActivity(intent);
                    } else {
                        if (bx) {
                            Intent intent = new Intent();
                            intent.putExtra("loder", loder);
                            intent.putExtra("loderId", loderId);
                            intent.putExtra("linear", linear);
                            intent.setClass(WaitForMeApproveActivity.this, MyReimbursementApproveActivity.class);
                            startActivity(intent);
                        } else {
                            // An order number that contains none of the three substrings opens
                            // MyLeaveApproveContextActivity.
                            Intent intent = new Intent();
                            intent.putExtra("loder", loder);
                            intent.putExtra("loderId", loderId);
                            intent.putExtra("linear", linear);
                            intent.setClass(WaitForMeApproveActivity.this, MyLeaveApproveContextActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    //网络请求，来获取list页面的信息
    private void loadList(boolean waiting) {
        // Posts the tab flag, company id, user id and token. On reply, the server's "code" field
        // picks one of three outcomes.
        RequestParams params = new RequestParams("https://app.server.example/app/myApprovalListAppAction.do");
        params.addParameter("bool", waiting);
        params.addParameter("companyId", companyId);
        params.addParameter("userId", userId);
        params.addParameter("token", token);
        // The request parameters are encoded as GBK.
        params.setCharset("gbk");
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // A code that is not an Integer throws ClassCastException here, and the catch
                    // below handles it with the failure toast.
                    int code = (int) jsonObj.get("code");
                    if (200 == code) {
                        wait_for_me_approve_list_View.setVisibility(View.VISIBLE);
                        layout_wait_for_me_cont.setVisibility(View.VISIBLE);
                        wait_for_me_context.setVisibility(View.GONE);
                        // Each element must have all six fields with the types cast below. One
                        // missing or mistyped field throws, so the loop stops, the catch shows the
                        // toast, and the previous adapter stays in place.
                        JSONArray array = jsonObj.getJSONArray("data_info");
                        data = new ArrayList<Map<String, Object>>();
                        for (int i = 0; i < array.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            JSONObject oj = array.getJSONObject(i);
                            String approvaloder = (String) oj.get("approvaloder");
                            String approvaloderName = (String) oj.get("approvaloderName");
                            String approvaloderId = (String) oj.get("approvaloderId");
                            String crateTime = (String) oj.get("crateTime");
                            int filtrationType = (int) oj.get("Type");
                            String image = (String) oj.get("image");
                            map.put("approvaloder", approvaloder);
                            map.put("approvaloderName", approvaloderName);
                            map.put("approvaloderId", approvaloderId);
                            map.put("crateTime", crateTime);
                            // Type 1 maps to "待审批" and type 2 maps to "审批完成(同意)". Any other value
                            // gives an empty label, and the adapter shows this label under
                            // filtrationType.
                            if (1 == filtrationType) {
                                map.put("filtrationType", "待审批");
                            } else {
                                if (2 == filtrationType) {
                                    map.put("filtrationType", "审批完成(同意)");
                                } else {
                                    map.put("filtrationType", "");
                                }
                            }
                            map.put("image", image);
                            data.add(map);
                        }
                        waitForMeApproveAdapter = new WaitForMeApproveAdapter(WaitForMeApproveActivity.this, data);
                        wait_for_me_approve_list_View.setAdapter(waitForMeApproveAdapter);
                        dialog.dismiss();
                    } else if (600 == code) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(WaitForMeApproveActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (300 == code) {
                        dialog.dismiss();
                        wait_for_me_approve_list_View.setVisibility(View.GONE);
                        layout_wait_for_me_cont.setVisibility(View.GONE);
                        wait_for_me_context.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // A parse or cast failure dismisses the dialog and shows "加载失败".
                    e.printStackTrace();
                    dialog.dismiss();
                    Toast.makeText(WaitForMeApproveActivity.this, "加载失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network or request error dismisses the dialog and asks the user to check the
                // network.
                dialog.dismiss();
                Toast.makeText(WaitForMeApproveActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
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
    public void onClick(View v) {
        // Both back views close the screen. Each tab handler recolours both tabs, sets waiting,
        // shows the dialog and reloads, and tapping the tab that is already selected reloads it as
        // well.
        switch (v.getId()) {
            //返回按钮
            case R.id.wait_for_me_approve_process_back:
                finish();
                break;
            case R.id.wait_for_me_approve_process_back_tv:
                finish();
                break;
            //待我审批
            case R.id.tab_wait_for_me_approve_tv:
                tab_me_approve_is_ok_tv.setTextColor(ContextCompat.getColor(this, R.color.black));
                tab_me_approve_is_ok_tv_underline.setVisibility(View.GONE);
                tab_wait_for_me_approve_tv.setTextColor(ContextCompat.getColor(this, R.color.shennan));
                tab_wait_for_me_approve_tv_underline.setVisibility(View.VISIBLE);
                //网络请求，获取待我审批的列表信息
                waiting = true;
                dialog.show();
                loadList(waiting);
                break;
            //我已审批
            case R.id.tab_me_approve_is_ok_tv:
                tab_me_approve_is_ok_tv.setTextColor(ContextCompat.getColor(this, R.color.shennan));
                tab_me_approve_is_ok_tv_underline.setVisibility(View.VISIBLE);
                tab_wait_for_me_approve_tv.setTextColor(ContextCompat.getColor(this, R.color.black));
                tab_wait_for_me_approve_tv_underline.setVisibility(View.GONE);
                //网络请求，获取已经审批的列表信息
                waiting = false;
                dialog.show();
                loadList(waiting);
                break;
        }
    }
}
