/*
 * Collects a new contact's name, mobile, landline, post, email and QQ for one customer, posts them
 * to the server and reports the result. onCreate reads companyId, userId and token from the "data"
 * preferences and the customer id from the "numberId" extra; tapping commit calls initDate, which
 * shows a progress dialog and sends the form. The response callback opens the login screen on code
 * 600, and for every other code starts a thread that waits two seconds and then posts message 2
 * (code 200) or 1 (any other code) to mHandler. The handler dismisses the dialog and shows a toast
 * with an icon; on success it also opens the customer management screen. The dialog field is
 * shared by initDate, the callback and the handler, and initDate creates it before the request
 * starts, so it is never null when they dismiss it.
 */
package com.app.weike.customermanagement;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.weike.application.MainActivity;
import com.app.weike.dialog.CustomProgressDialog;
import com.app.weike.weike.R;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CustomerAddContactsActivity extends Activity implements View.OnClickListener{

    //声明ui控件EditText
    private EditText customer_add_contacts_name_et,customer_add_contacts_phone_et,customer_add_contacts_landline_et;
    private EditText customer_add_contacts_post_et,customer_add_contacts_email_et,customer_add_contacts_qq_et;
    //声明参数字符串
    private String token;
    //声明参数整型
    private int companyId,userId,id;
    //加载数据的自定义对话框
    private CustomProgressDialog dialog;

    //声明Handler对象
    private Handler mHandler = new Handler() {
        // The Handler is built with the no-argument constructor while the activity is being
        // created, so it is bound to the main thread's looper. Messages posted from the worker
        // threads in initDate are therefore handled here, where touching the dialog, toasts and
        // views is allowed.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what values 1 (failure) and 2 (success) are handled; any other value is ignored
            // and leaves the dialog on screen.
            switch (msg.what) {
                //当msg.what=1,界面显示联系人添加失败
                case 1:
                    //提交结束后，提示框dialog消失
                    dialog.dismiss();
                    Toast toasts = Toast.makeText(CustomerAddContactsActivity.this, "添加失败", Toast.LENGTH_LONG);
                    toasts.setGravity(Gravity.CENTER, 0, 0);
                    // The toast's own view is cast to a LinearLayout so that the icon can be
                    // inserted at index 0, which places the image above the message text.
                    LinearLayout toastViews = (LinearLayout) toasts.getView();
                    ImageView failIcon = new ImageView(CustomerAddContactsActivity.this);
                    failIcon.setImageResource(R.mipmap.no_new);
                    toastViews.addView(failIcon, 0);
                    toasts.show();
                    break;

                //当msg.what=2,界面显示联系人添加成功,引导用户跳转客户管理界面
                case 2:
                    //提交结束后，提示框dialog消失
                    dialog.dismiss();
                    Toast toasts1 = Toast.makeText(CustomerAddContactsActivity.this, "恭喜，添加成功", Toast.LENGTH_LONG);
                    toasts1.setGravity(Gravity.CENTER, 0, 0);
                    LinearLayout toastViews1 = (LinearLayout) toasts1.getView();
                    ImageView successIcon = new ImageView(CustomerAddContactsActivity.this);
                    successIcon.setImageResource(R.mipmap.yes_noe);
                    toastViews1.addView(successIcon, 0);
                    toasts1.show();
                    //添加联系人成功后，引导用户跳转到客户管理界面
                    Intent intent = new Intent();
                    intent.setClass(CustomerAddContactsActivity.this, CustomerManagementActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化xUtils3框架，代码固定格式
        x.Ext.init(getApplication());
        setContentView(R.layout.activity_customer_add_contacts);
        //读取xml配置文件（当flags为0表示私有，只有应用程序可用）
        SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
        // Missing values fall back to 0 for the ids and to null for the token, and they are sent
        // to the server unchanged.
        companyId=sharedata.getInt("companyId",0);
        userId=sharedata.getInt("userId",0);
        token = sharedata.getString("token",null);
        //获取上一个界面传输过来的数据
        id=getIntent().getExtras().getInt("numberId");

        //给所有按钮、控件注册点击事件、创建响应的监听器
        findViewById(R.id.customer_contacts_add_back).setOnClickListener(this);
        // The arrow and the text beside it both close the screen; the commit button triggers the
        // upload.
        findViewById(R.id.customer_contacts_add_back_tv).setOnClickListener(this);
        findViewById(R.id.customer_contacts_add_commit).setOnClickListener(this);

        //根据控件ID，获取并实例化控件
        customer_add_contacts_name_et = (EditText) findViewById(R.id.customer_add_contacts_name_et);
        customer_add_contacts_phone_et = (EditText) findViewById(R.id.customer_add_contacts_phone_et);
        customer_add_contacts_landline_et = (EditText) findViewById(R.id.customer_add_contacts_landline_et);
        customer_add_contacts_post_et = (EditText) findViewById(R.id.customer_add_contacts_post_et);
        customer_add_contacts_email_et = (EditText) findViewById(R.id.customer_add_contacts_email_et);
        customer_add_contacts_qq_et = (EditText) findViewById(R.id.customer_add_contacts_qq_et);
    }

    //提交联系人数据
    private void initDate() {
        //获取输入框的内容
        String name = customer_add_contacts_name_et.getText().toString();
        // Field texts are taken as typed, so an empty box is sent as an empty string; nothing here
        // checks the format of the phone, email or QQ.
        String phone = customer_add_contacts_phone_et.getText().toString();
        String landline = customer_add_contacts_landline_et.getText().toString();
        String post = customer_add_contacts_post_et.getText().toString();
        String emali = customer_add_contacts_email_et.getText().toString();
        String qq = customer_add_contacts_qq_et.getText().toString();
        /*******************自定义对话框*****************************/
        //正在提交数据时，dialog显示
        dialog = new CustomProgressDialog(this, R.style.DialogStyle, "提交中，请稍后。。",R.anim.frame);
        // The dialog stays up until the handler, the 600 branch, the catch block or onError
        // dismisses it, covering the two-second delay as well.
        dialog.show();
        /*************************加载数据*********************************/
        //访问外网
        RequestParams params = new RequestParams("https://api.example/app/customerAddContactsAppAction.do");
        //输入参数
        params.addParameter("companyId",companyId);
        // companyId and userId go as plain parameters, while the customer id, the token and the
        // contact fields follow as body parameters.
        params.addParameter("userId",userId);
        //body参数
        params.addBodyParameter("strCustomerId", id, "application/json;charset=gbk");
        params.addBodyParameter("token", token, "application/json;charset=gbk");
        params.addBodyParameter("name", name, "application/json;charset=gbk");
        params.addBodyParameter("phone", phone, "application/json;charset=gbk");
        params.addBodyParameter("landline", landline, "application/json;charset=gbk");
        params.addBodyParameter("post", post, "application/json;charset=gbk");
        params.addBodyParameter("emali", emali, "application/json;charset=gbk");
        params.addBodyParameter("qq", qq, "application/json;charset=gbk");
        // Sets the request's character encoding to GBK.
        params.setCharset("gbk");
        //表单提交返回数据
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    //创建Json对象，并解析服务器端的字段参数
                    JSONObject jsonObj = new JSONObject(result);
                    // The cast needs "code" to be a JSON integer; a string code, a missing key or
                    // a non-JSON body throws and ends in the catch block below.
                    int code = (int) jsonObj.get("code");
                    //响应成功（联系人添加成功）
                    if (200 == code) {
                        // Sleeping on a separate thread delays the result by two seconds without
                        // blocking the main thread, and sending through mHandler brings the UI
                        // work back onto the main thread.
                        new Thread(new Runnable() {
                            //延迟两秒后发送消息
                            public void run() {
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    // An interruption only cuts the wait short; the message is
                                    // still sent.
                                    e.printStackTrace();
                                }
                                Message message = new Message();
                                message.what = 2;
                                mHandler.sendMessage(message);

                            }
                        }).start();
                    }

                    //响应失败（当token超时，需要重新登录）
                    else if(600==code){
                        // Code 600 skips the delay and the toast: the dialog is closed, the login
                        // screen opens and this form is finished.
                        dialog.dismiss();
                        Intent intent=new Intent();
                        intent.setClass(CustomerAddContactsActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    //添加联系人失败
                    else{
                        // Any code that is neither 200 nor 600, for example 300, takes this path
                        // and later shows the failure toast.
                        new Thread(new Runnable() {
                            //延迟两秒后发送消息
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
                }
                //捕捉解析错误
                catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    // A plain toast without an icon is shown here, unlike the handler's failure
                    // path.
                    Toast.makeText(CustomerAddContactsActivity.this, "添加失败", Toast.LENGTH_LONG).show();
                }
            }
            //访问服务器失败
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // onError covers connection and HTTP failures; the server's code is never read in
                // this case.
                dialog.dismiss();
                Toast.makeText(CustomerAddContactsActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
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
            case R.id.customer_contacts_add_back:
                finish();
                break;
            //点击"<"返回上一界面
            case R.id.customer_contacts_add_back_tv:
                finish();
                break;
            //点击"提交"按钮，上传联系人信息
            case R.id.customer_contacts_add_commit:
                // Each tap builds a new dialog and sends another request.
                initDate();
                break;
            default:
                break;
        }
    }

    //当前界面不可见时（如切换到其他应用），保留界面和已输入的内容
    @Override
    protected void onStop() {
        super.onStop();
    }
}
