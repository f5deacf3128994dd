package com.app.weike.approve;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.weike.application.MainActivity;
import com.app.weike.approve.dialog.MultiChoicDialog;
import com.app.weike.dialog.CustomProgressDialog;
import com.app.weike.weike.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 报销审批
 *
 */
public class ReimbursementApprovalActivity extends Activity implements View.OnClickListener {

    private MultiChoicDialog mMultiChoicDialog;
    private CustomProgressDialog dialog;
    private int companyId;
    private int userId;
    private String token;
    private String userName;
    private EditText reimbursement_approval_remarks_et; // 报销说明
    private EditText reimbursement_approval_type_et; // 费用类型
    private EditText reimbursement_approval_certificate_et; // 单据
    private EditText reimbursement_approval_amount_et; // 金额
    private EditText reimbursement_approval_item_remarks_et; // 备注
    private TextView reimbursement_approval_human, reimbursement_approval_human_userId; // 审批人

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.Ext.init(getApplication());
        setContentView(R.layout.activity_reimbursement_approval);

        SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
        userName = sharedata.getString("userName", null);
        companyId = sharedata.getInt("companyId", 0);
        userId = sharedata.getInt("userId", 0);
        token = sharedata.getString("token", null);

        //返回按钮关闭界面
        findViewById(R.id.reimbursement_approval_back_iv).setOnClickListener(this);
        findViewById(R.id.reimbursement_approval_back_tv).setOnClickListener(this);
        findViewById(R.id.reimbursement_approval_people).setOnClickListener(this);//审批人
        findViewById(R.id.reimbursement_approval_submit_bt).setOnClickListener(this);//提交申请

        reimbursement_approval_remarks_et = (EditText) findViewById(R.id.reimbursement_approval_remarks_et);
        reimbursement_approval_type_et = (EditText) findViewById(R.id.reimbursement_approval_type_et);
        reimbursement_approval_certificate_et = (EditText) findViewById(R.id.reimbursement_approval_certificate_et);
        reimbursement_approval_amount_et = (EditText) findViewById(R.id.reimbursement_approval_amount_et);
        reimbursement_approval_item_remarks_et = (EditText) findViewById(R.id.reimbursement_approval_item_remarks_et);
        reimbursement_approval_human = (TextView) findViewById(R.id.reimbursement_approval_human);
        reimbursement_approval_human_userId = (TextView) findViewById(R.id.reimbursement_approval_human_userId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reimbursement_approval_back_iv:
            case R.id.reimbursement_approval_back_tv:
                finish();//关闭
                break;
            case R.id.reimbursement_approval_people:
                loadApprovers();//审批人
                break;
            case R.id.reimbursement_approval_submit_bt://提交申请
                String human = reimbursement_approval_human.getText().toString();//审批人
                String id = reimbursement_approval_human_userId.getText().toString();//审批人ID
                submit(human.isEmpty() ? null : human.substring(0, human.length() - 1),
                        id.isEmpty() ? null : id.substring(0, id.length() - 1));
                break;
        }
    }

    /**
     * 审批人
     */
    private void loadApprovers() {
        RequestParams params = new RequestParams("https://login.approval.example/app/" +
                "queryGeneralApprovalOrderAppAction.do");
        params.addParameter("companyId", companyId);
        params.addParameter("userId", userId);
        params.addParameter("token", token);
        params.setCharset("gbk");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);//解析json文件
                    int code = (int) jsonObj.get("code");
                    if (200 == code) {
                        JSONArray array = jsonObj.getJSONArray("data_info");
                        List<String> usersName = new ArrayList<String>();
                        List<String> usersId = new ArrayList<String>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject oj = array.getJSONObject(i);
                            usersId.add((String) oj.get("id"));
                            usersName.add((String) oj.get("username"));
                        }
                        mMultiChoicDialog = new MultiChoicDialog(ReimbursementApprovalActivity.this,
                                usersId, usersName, new boolean[array.length()]);
                        mMultiChoicDialog.setTitle("请选择");
                        mMultiChoicDialog.setOnOKButtonListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                boolean selItems[] = mMultiChoicDialog.getSelectItem();
                                StringBuffer stringBuffer = new StringBuffer();
                                StringBuffer stringBufferId = new StringBuffer();
                                for (int i = 0; i < selItems.length; i++) {
                                    if (selItems[i]) {
                                        stringBufferId.append(mMultiChoicDialog.getId(i) + ",");
                                        stringBuffer.append(mMultiChoicDialog.getName(i) + " ,");
                                    }
                                }
                                reimbursement_approval_human_userId.setText(stringBufferId.toString());
                                reimbursement_approval_human.setText(stringBuffer.toString());
                            }
                        });
                        mMultiChoicDialog.show();
                    } else if (600 == code) {
                        Intent intent = new Intent();
                        intent.setClass(ReimbursementApprovalActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(ReimbursementApprovalActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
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
     * 提交申请
     */
    private void submit(String human, String id) {
        String type = reimbursement_approval_type_et.getText().toString();//费用类型
        String amount = reimbursement_approval_amount_et.getText().toString();//金额
        if (type.isEmpty()) {
            Toast.makeText(this, "请填写费用类型", Toast.LENGTH_LONG).show();
        } else if (amount.isEmpty()) {
            Toast.makeText(this, "请填写金额", Toast.LENGTH_LONG).show();
        } else if (human == null || human.isEmpty()) {
            Toast.makeText(this, "请选择审批人", Toast.LENGTH_LONG).show();
        } else {
            dialog = new CustomProgressDialog(this, R.style.DialogStyle, "提交中,请稍后。。", R.anim.frame);
            dialog.show();
            RequestParams params = new RequestParams("https://login.approval.example/app/" +
                    "reimbursementAddAppAction.do");
            params.addBodyParameter("companyId", companyId, "application/json;charset=gbk");
            params.addBodyParameter("userName", userName, "application/json;charset=gbk");
            params.addBodyParameter("token", token, "application/json;charset=gbk");
            params.addBodyParameter("userId", userId, "application/json;charset=gbk");
            params.addBodyParameter("remarks", reimbursement_approval_remarks_et.getText().toString(),
                    "application/json;charset=gbk");
            params.addBodyParameter("type", type, "application/json;charset=gbk");
            params.addBodyParameter("certificate", reimbursement_approval_certificate_et.getText().toString(),
                    "application/json;charset=gbk");
            params.addBodyParameter("amount", amount, "application/json;charset=gbk");
            params.addBodyParameter("itemRemarks", reimbursement_approval_item_remarks_et.getText().toString(),
                    "application/json;charset=gbk");
            params.addBodyParameter("approverIds", id, "application/json;charset=gbk");
            params.addBodyParameter("approverNames", human, "application/json;charset=gbk");
            params.setCharset("gbk");
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);//解析json文件
                        int code = (int) jsonObj.get("code");
                        if (200 == code) {
                            dialog.dismiss();
                            toast("恭喜，提交成功", R.mipmap.yes_noe);
                            Intent intent = new Intent();
                            intent.putExtra("loderId", (String) jsonObj.get("id"));
                            intent.setClass(ReimbursementApprovalActivity.this,
                                    MyReimbursementApproveActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (600 == code) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setClass(ReimbursementApprovalActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (300 == code) {
                            dialog.dismiss();
                            toast("提交失败", R.mipmap.no_new);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        Toast.makeText(ReimbursementApprovalActivity.this, "提交失败", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dialog.dismiss();
                    Toast.makeText(ReimbursementApprovalActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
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

    /** 居中显示带图标的提示 */
    private void toast(String text, int image) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        ImageView icon = new ImageView(this);
        icon.setImageResource(image);
        ((LinearLayout) toast.getView()).addView(icon, 0);
        toast.show();
    }
}
