/*
 * Lists the approvals the logged-in user has launched and opens the matching detail screen for
 * each one. onCreate reads ids, name and token from the "data" preferences, shows a progress
 * dialog and calls loadList. Its POST reply fills the list (code 200), shows the empty-state
 * layout (300) or returns to MainActivity (600). A row click reads the approval code and id back
 * from the row's text views and picks one of four detail activities by substring of that code.
 */
package com.app.weike.approve;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.weike.application.MainActivity;
import com.app.weike.approve.adapter.MyLaunchApproveAdapter;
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

public class MyLaunchApproveActivity extends Activity implements View.OnClickListener {
    private ListView my_launch_approve_list;
    private MyLaunchApproveAdapter myLaunchApproveAdapter;
    private List<Map<String, Object>> data;
    private int userId, companyId;
    private String userName, token;
    private CustomProgressDialog dialog;
    /**
     * Empty-state layout, swapped with the list: shown on code 300 and hidden on code 200.
     */
    private RelativeLayout my_launch_context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // xUtils must be initialised before loadList calls x.http().
        x.Ext.init(getApplication());
        setContentView(R.layout.activity_my_launch_approve);
        SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
        userId = sharedata.getInt("userId", 0);
        companyId = sharedata.getInt("companyId", 0);
        userName = sharedata.getString("userName", null);
        token = sharedata.getString("token", null);
        findViewById(R.id.my_launch_approve_back).setOnClickListener(this);
        findViewById(R.id.my_launch_approve_back_tv).setOnClickListener(this);
        my_launch_approve_list = (ListView) findViewById(R.id.my_launch_approve_list);
        my_launch_context = (RelativeLayout) findViewById(R.id.my_launch_context);
        dialog = new CustomProgressDialog(MyLaunchApproveActivity.this, R.style.DialogStyle, "正在加载中", R.anim.frame);
        // Shown before loadList, whose callbacks dismiss it.
        dialog.show();
        loadList();
        // Rows only exist after loadList's reply sets the adapter, so the listener can be attached
        // after the request starts.
        my_launch_approve_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code and id are read from the row's own text views, so the row layout must
                // contain these two ids and the adapter must fill them.
                TextView approvaloder = (TextView) view.findViewById(R.id.list_my_launch_approve_ltem_tv_approvaloder);
                TextView approvaloderId = (TextView) view.findViewById(R.id.list_my_launch_approve_ltem_tv_approvaloderId);
                String loder = approvaloder.getText().toString();
                String loderId = approvaloderId.getText().toString();
                // The checks run in order TY, then CG, then BX. A code containing both "TY" and
                // "BX" opens the general screen, and a code with none of the three opens
                // MyLeaveApproveContextActivity.
                boolean ty = loder.contains("TY");
                boolean cg = loder.contains("CG");
                boolean bx = loder.contains("BX");
                if (ty) {
                    Intent intent = new Intent();
                    // Only loder and loderId are passed, with no linear extra, so
                    // MyCurrencyApproveActivity does not force its opinion bar visible when opened
                    // from here.
                    intent.putExtra("loder", loder);
                    intent.putExtra("loderId", loderId);
                    intent.setClass(MyLaunchApproveActivity.this, MyCurrencyApproveActivity.class);
                    startActivity(intent);
                } else if (cg) {
                    Intent intent = new Intent();
                    intent.putExtra("loder", loder);
                    intent.putExtra("loderId", loderId);
                    intent.setClass(MyLaunchApproveActivity.this, MyPurchaseApproveActivity.class);
                    startActivity(intent);
                } else if (bx) {
                    Intent intent = new Intent();
                    intent.putExtra("loder", loder);
                    intent.putExtra("loderId", loderId);
                    intent.setClass(MyLaunchApproveActivity.this, MyReimbursementApproveActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("loder", loder);
                    intent.putExtra("loderId", loderId);
                    intent.setClass(MyLaunchApproveActivity.this, MyLeaveApproveContextActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Posts the user's ids and token, with userName in the body, and maps the reply to the list,
     * the empty state or MainActivity. Parse errors and network errors get toasts.
     */
    private void loadList() {
        RequestParams params = new RequestParams("https://login.approval-server.example/app/myLaunchApproveAppAction.do");
        params.addParameter("companyId", companyId);
        params.addParameter("userId", userId);
        params.addParameter("token", token);
        // The name goes in the body with an explicit GBK content type, so Chinese names keep their
        // encoding.
        params.addBodyParameter("userName", userName, "application/json;charset=gbk");
        params.setCharset("gbk");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int code = (int) jsonObj.get("code");
                    if (200 == code) {
                        // The list is shown and the empty-state layout hidden before the rows are
                        // parsed.
                        my_launch_approve_list.setVisibility(View.VISIBLE);
                        my_launch_context.setVisibility(View.GONE);
                        // getJSONArray throws if data_info is missing or not an array, and the
                        // catch turns that into the load-failed toast.
                        JSONArray array = jsonObj.getJSONArray("data_info");
                        data = new ArrayList<Map<String, Object>>();
                        for (int i = 0; i < array.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            JSONObject oj = array.getJSONObject(i);
                            // Every row needs all six string fields; a missing or non-string one
                            // aborts the whole list.
                            String approvaloder = (String) oj.get("approvaloder");
                            String approvaloderName = (String) oj.get("approvaloderName");
                            String approvaloderId = (String) oj.get("approvaloderId");
                            String crateTime = (String) oj.get("crateTime");
                            String state = (String) oj.get("state");
                            String image = (String) oj.get("image");
                            map.put("approvaloder", approvaloder);
                            map.put("approvaloderName", approvaloderName);
                            map.put("approvaloderId", approvaloderId);
                            map.put("crateTime", crateTime);
                            map.put("state", state);
                            map.put("image", image);
                            data.add(map);
                        }
                        // Each map carries the six reply fields under their reply names, and the
                        // adapter is handed the complete list.
                        myLaunchApproveAdapter = new MyLaunchApproveAdapter(MyLaunchApproveActivity.this, data);
                        my_launch_approve_list.setAdapter(myLaunchApproveAdapter);
                        dialog.dismiss();
                    } else if (600 == code) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(MyLaunchApproveActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (300 == code) {
                        dialog.dismiss();
                        my_launch_approve_list.setVisibility(View.GONE);
                        my_launch_context.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    Toast.makeText(MyLaunchApproveActivity.this, "加载失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialog.dismiss();
                Toast.makeText(MyLaunchApproveActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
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
     * Both the back icon and the back text close the screen in the same way.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_launch_approve_back:
                finish();
                break;
            case R.id.my_launch_approve_back_tv:
                finish();
                break;
        }
    }
}
