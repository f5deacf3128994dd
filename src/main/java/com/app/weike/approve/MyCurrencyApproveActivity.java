/*
 * Shows one general approval record, picked by the loderId extra, and lets the current approver
 * agree to it or reject it. onCreate reads the user's ids and token from the "data" preferences
 * and the record keys from the intent, shows a progress dialog and calls initDate, whose POST
 * reply fills the header, both avatars and the approver list. Either opinion button passes its
 * current label to initState, which posts a state code. Its callback starts a thread that waits
 * two seconds and then messages mHandler, which dismisses the second dialog, shows an icon toast
 * and, on success, opens WaitForMeApproveActivity.
 */
package com.app.weike.approve;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.weike.application.MainActivity;
import com.app.weike.approve.adapter.MyLeaveApproveContextAdapter;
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
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyCurrencyApproveActivity extends Activity implements View.OnClickListener {
    /**
     * Shown in onCreate before initDate runs; each onSuccess branch of initDate and its onError
     * dismiss it.
     */
    private CustomProgressDialog dialog;
    private TextView my_currency_approve_top_name, my_currency_approve_number, my_currency_approve_type, my_currency_approve_start_time,
            my_currency_approve_text, my_currency_approve_detail, my_currency_approve_name, my_currency_approve_state, my_leave_approve_createTime;
    private ImageView my_currency_approvalImag, my_currency_approve_head_portrait_im;
    private MyListView my_currency_approve_list;
    private MyLeaveApproveContextAdapter myLeaveApproveContextAdapter;
    private List<Map<String, Object>> data;
    private LinearLayout my_currency_approve_opinion;
    private TextView my_currency_approve_tongyi, my_currency_approve_jujue;
    /**
     * loder and loderId come from the intent extras, and linear decides whether the opinion bar is
     * shown. name is the logged-in user's name from preferences and is sent as approveName by
     * initState.
     */
    private String loder, linear, loderId, name;
    /**
     * Read from preferences with 0 as the default when the key is absent, and sent unchanged with
     * both requests.
     */
    private int userId, companyId;
    private String token;
    /**
     * Separate dialog for the agree/reject request, built anew on each initState call and
     * dismissed by mHandler or by the 600 and network-error branches.
     */
    private CustomProgressDialog dialogTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // xUtils must be initialised before x.http() and x.image() are used in initDate and
        // initState.
        x.Ext.init(getApplication());
        setContentView(R.layout.activity_my_currency_approve);
        // userName and token default to null when never stored, and are then sent as such.
        SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
        userId = sharedata.getInt("userId", 0);
        companyId = sharedata.getInt("companyId", 0);
        name = sharedata.getString("userName", null);
        token = sharedata.getString("token", null);
        // The extras bundle must be present, because its strings are read with no null check.
        // MyLaunchApproveActivity supplies loder and loderId but not linear.
        Bundle bundle = getIntent().getExtras();
        loder = bundle.getString("loder");
        loderId = bundle.getString("loderId");
        linear = bundle.getString("linear");
        my_currency_approve_opinion = (LinearLayout) findViewById(R.id.my_currency_approve_opinion);
        // Comparing from the literal side keeps a missing linear extra from throwing; only "g"
        // makes the bar visible, and otherwise the layout's own visibility stays.
        if ("g".equals(linear)) {
            my_currency_approve_opinion.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.my_currency_approve_back_iv).setOnClickListener(this);
        my_currency_approve_head_portrait_im = (ImageView) findViewById(R.id.my_currency_approve_head_portrait_im);
        my_currency_approve_top_name = (TextView) findViewById(R.id.my_currency_approve_top_name);
        my_currency_approve_number = (TextView) findViewById(R.id.my_currency_approve_number);
        my_currency_approve_type = (TextView) findViewById(R.id.my_currency_approve_type);
        my_currency_approve_start_time = (TextView) findViewById(R.id.my_currency_approve_start_time);
        my_currency_approve_text = (TextView) findViewById(R.id.my_currency_approve_text);
        my_currency_approve_detail = (TextView) findViewById(R.id.my_currency_approve_detail);
        my_currency_approve_name = (TextView) findViewById(R.id.my_currency_approve_name);
        my_currency_approvalImag = (ImageView) findViewById(R.id.my_currency_approvalImag);
        my_currency_approve_state = (TextView) findViewById(R.id.my_currency_approve_state);
        my_leave_approve_createTime = (TextView) findViewById(R.id.my_leave_approve_createTime);
        my_currency_approve_tongyi = (TextView) findViewById(R.id.my_currency_approve_tongyi);
        my_currency_approve_tongyi.setOnClickListener(this);
        my_currency_approve_jujue = (TextView) findViewById(R.id.my_currency_approve_jujue);
        my_currency_approve_jujue.setOnClickListener(this);
        my_currency_approve_list = (MyListView) findViewById(R.id.my_currency_approve_list);
        dialog = new CustomProgressDialog(MyCurrencyApproveActivity.this, R.style.DialogStyle, "正在加载中", R.anim.frame);
        // The dialog must be showing before initDate starts, since its callbacks are what dismiss
        // it.
        dialog.show();
        initDate();
    }

    /**
     * Fetches the record for loderId and fills every view from the reply. Code 200 renders, code
     * 600 opens MainActivity without finishing this screen, and any other code, parse error or
     * network error gets a toast.
     */
    private void initDate() {
        RequestParams params = new RequestParams("https://login.approval-server.example/app/queryGeneralApprovalAppAction.do");
        params.addParameter("userId", userId);
        params.addParameter("companyId", companyId);
        params.addParameter("loderId", loderId);
        params.addParameter("token", token);
        // Request and reply are encoded as GBK, so the Chinese text in the reply decodes
        // correctly.
        params.setCharset("gbk");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // The cast needs code to be a JSON integer; any other type throws
                    // ClassCastException, which the catch below turns into the load-failed toast.
                    int code = (int) jsonObj.get("code");
                    if (200 == code) {
                        // Each field is read with get plus a String cast, so a missing key throws
                        // JSONException and a non-string value throws ClassCastException. Either
                        // aborts the whole render and goes to the catch.
                        String approveCode = (String) jsonObj.get("approveCode");
                        String approvalType = (String) jsonObj.get("approvalType");
                        String userName = (String) jsonObj.get("userName");
                        String Time = (String) jsonObj.get("Time");
                        String text = (String) jsonObj.get("text");
                        String detail = (String) jsonObj.get("detail");
                        String userImage = (String) jsonObj.get("userImage");
                        String approver = (String) jsonObj.get("approver");
                        String approvalComments = (String) jsonObj.get("approvalComments");
                        String approvalTime = (String) jsonObj.get("approvalTime");
                        String stuts = (String) jsonObj.get("stuts");
                        // The button labels are only rewritten while the status equals "审批中".
                        // Otherwise the buttons keep their layout text, and initState will map
                        // that text.
                        if ("审批中".equals(stuts)) {
                            my_currency_approve_tongyi.setText("同意");
                            my_currency_approve_jujue.setText("拒绝");
                        }
                        // Plain concatenation with no separator: userName "Li" and approvalType
                        // "Leave" give "LiLeave".
                        my_currency_approve_top_name.setText(userName + approvalType);
                        my_currency_approve_number.setText(approveCode);
                        my_currency_approve_type.setText(approvalType);
                        my_currency_approve_start_time.setText(Time);
                        my_currency_approve_text.setText(text);
                        my_currency_approve_detail.setText(detail);
                        my_currency_approve_name.setText(approver);
                        // Setting the radius to half the side rounds the crop into a circle: 80dp
                        // square with a 40dp radius. The same placeholder is used while loading
                        // and on failure.
                        ImageOptions imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(80), DensityUtil.dip2px(80)).setRadius(DensityUtil.dip2px(40)).setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.mipmap.moren_user).setFailureDrawableId(R.mipmap.moren_user).build();
                        // userImage is a server-relative path, appended directly to the host.
                        x.image().bind(my_currency_approvalImag, "https://login.approval-server.example" + userImage, imageOptions);

                        ImageOptions headPortraitOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(40), DensityUtil.dip2px(40)).setRadius(DensityUtil.dip2px(20)).setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.mipmap.moren_user).setFailureDrawableId(R.mipmap.moren_user).build();
                        // The same image is bound a second time as the small 40dp head portrait,
                        // again a circle through its 20dp radius.
                        x.image().bind(my_currency_approve_head_portrait_im, "https://login.approval-server.example" + userImage, headPortraitOptions);
                        my_currency_approve_state.setText(approvalComments);
                        my_leave_approve_createTime.setText(approvalTime);
                        // An empty data_info array yields an empty list. A missing key throws and
                        // is handled by the catch.
                        JSONArray array = (JSONArray) jsonObj.get("data_info");
                        data = new ArrayList<Map<String, Object>>();
                        for (int i = 0; i < array.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            JSONObject oj = array.getJSONObject(i);
                            String image = (String) oj.get("image");
                            String stuta = (String) oj.get("stuta");
                            // This local name shadows the field name, so the field that initState
                            // sends as approveName is left unchanged.
                            String name = (String) oj.get("name");
                            map.put("name", name);
                            map.put("stuta", stuta);
                            map.put("image", image);
                            data.add(map);
                        }
                        // A new adapter replaces any earlier one each time the load succeeds.
                        myLeaveApproveContextAdapter = new MyLeaveApproveContextAdapter(MyCurrencyApproveActivity.this, data);
                        my_currency_approve_list.setAdapter(myLeaveApproveContextAdapter);
                        my_currency_approve_list.setDivider(null);
                        // Dismissed only after the list is bound, so the dialog covers the whole
                        // render.
                        dialog.dismiss();
                    } else if (600 == code) {
                        // Code 600 is handled by opening MainActivity; this activity stays on the
                        // back stack.
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(MyCurrencyApproveActivity.this, MainActivity.class);
                        startActivity(intent);
                    } else {
                        dialog.dismiss();
                        Toast.makeText(MyCurrencyApproveActivity.this, "加载失败", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    Toast.makeText(MyCurrencyApproveActivity.this, "加载失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                dialog.dismiss();
                Toast.makeText(MyCurrencyApproveActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cancelledException) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * The back image closes the screen. Each opinion button forwards its own visible label, so the
     * label, not the button, decides the state code.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_currency_approve_back_iv:
                finish();
                break;
            case R.id.my_currency_approve_tongyi:
                initState(my_currency_approve_tongyi.getText().toString());
                break;
            case R.id.my_currency_approve_jujue:
                initState(my_currency_approve_jujue.getText().toString());
                break;
        }
    }

    /**
     * Maps the label to a state code: exactly "同意" gives 2, and any other text gives 3. That
     * includes the reject label and any layout text left when the status was not "审批中". It then
     * posts the code for loderId with the user's name.
     */
    private void initState(String state) {
        int stateCode;
        if ("同意".equals(state)) {
            stateCode = 2;
        } else {
            stateCode = 3;
        }
        // A new dialog is created per request, so a second click builds another one while the
        // first may still be showing.
        dialogTwo = new CustomProgressDialog(MyCurrencyApproveActivity.this, R.style.DialogStyle, "正在加载中", R.anim.frame);
        dialogTwo.show();
        RequestParams params = new RequestParams("https://login.approval-server.example/app/choiceGeneralApprovalStateAppAction.do");
        params.addParameter("loderId", loderId);
        params.addParameter("userId", userId);
        params.addParameter("companyId", companyId);
        params.addParameter("token", token);
        params.addParameter("state", stateCode);
        // approveName goes in the body with an explicit GBK content type, so the Chinese name
        // keeps its encoding.
        params.addBodyParameter("approveName", name, "application/json;charset=gbk");
        params.setCharset("gbk");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int code = (int) jsonObj.get("code");
                    // On success a worker thread sleeps 2000 ms and then sends what=2. The dialog
                    // stays up for those two seconds, and mHandler does the UI work on the main
                    // thread.
                    if (200 == code) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                Message message = new Message();
                                message.what = 2;
                                mHandler.sendMessage(message);
                            }
                        }).start();
                    } else if (600 == code) {
                        dialogTwo.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(MyCurrencyApproveActivity.this, MainActivity.class);
                        startActivity(intent);
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                Message message = new Message();
                                message.what = 1;
                                mHandler.sendMessage(message);
                            }
                        }).start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Network failure dismisses the request dialog right away, without the two-second
                // delay.
                dialogTwo.dismiss();
                Toast.makeText(MyCurrencyApproveActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cancelledException) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so it runs on the main looper.
     * It receives what=1 (failure) and what=2 (success) from the delay threads in initState.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast toast;
            LinearLayout toastView;
            switch (msg.what) {
                case 1:
                    dialogTwo.dismiss();
                    toast = Toast.makeText(MyCurrencyApproveActivity.this, "审批失败", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    // The default toast view is cast to LinearLayout so that the icon can be
                    // inserted at index 0, above the text.
                    toastView = (LinearLayout) toast.getView();
                    ImageView failIcon = new ImageView(MyCurrencyApproveActivity.this);
                    failIcon.setImageResource(R.mipmap.no_new);
                    toastView.addView(failIcon, 0);
                    toast.show();
                    break;
                case 2:
                    dialogTwo.dismiss();
                    toast = Toast.makeText(MyCurrencyApproveActivity.this, "恭喜，审批成功", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toastView = (LinearLayout) toast.getView();
                    ImageView successIcon = new ImageView(MyCurrencyApproveActivity.this);
                    successIcon.setImageResource(R.mipmap.yes_noe);
                    toastView.addView(successIcon, 0);
                    toast.show();
                    // After a success the user is taken to WaitForMeApproveActivity, and this
                    // screen finishes so that back does not return to the decided record.
                    Intent intent = new Intent();
                    intent.setClass(MyCurrencyApproveActivity.this, WaitForMeApproveActivity.class);
                    MyCurrencyApproveActivity.this.startActivity(intent);
                    finish();
                    break;
            }
        }
    };
}
