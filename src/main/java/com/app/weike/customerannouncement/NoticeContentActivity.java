/*
 * Shows one announcement. It posts the id from the "contextId" extra, together with the stored
 * token, company id and user id, to the read-notice endpoint, then fills the title, department
 * range and release time from the reply. The HTML body is turned into a Spanned on a background
 * thread, where an image getter downloads each inline image from the server host. The result goes
 * back through mHandler with what 2, which sets it on the content view on the main thread. The
 * fields content and sp carry the text between the callback, the worker thread and the handler.
 */
package com.app.weike.customerannouncement;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.weike.application.MainActivity;
import com.app.weike.dialog.CustomProgressDialog;
import com.app.weike.weike.R;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NoticeContentActivity extends Activity implements View.OnClickListener{

    private int companyId;
    private int userId;
    private String token;
    private String noticeId = null;
    private TextView notice_content_noticeTitle_tv,notice_content_deptrange_tv,notice_content_releaseTime_tv,notice_content_content_tv;
    private CustomProgressDialog dialog;
    private String content;
    /**
     * The worker thread writes this field and handleMessage reads it. It stays null if fromHtml
     * throws, and the content view then gets null text.
     */
    private Spanned sp;
    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * activity, which is the main thread. That lets handleMessage touch views.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only what 2 is handled; other messages are ignored.
                case 2:
                    notice_content_content_tv.setText(sp);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.Ext.init(getApplication());
        setContentView(R.layout.activity_notice_content);
        SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
        companyId = sharedata.getInt("companyId",0);
        userId = sharedata.getInt("userId",0);
        token = sharedata.getString("token",null);
        findViewById(R.id.notice_content_back).setOnClickListener(this);
        findViewById(R.id.notice_content_back_tv).setOnClickListener(this);
        notice_content_noticeTitle_tv = (TextView)findViewById(R.id.notice_content_noticeTitle_tv);
        notice_content_deptrange_tv = (TextView)findViewById(R.id.notice_content_deptrange_tv);
        notice_content_releaseTime_tv = (TextView)findViewById(R.id.notice_content_releaseTime_tv);
        notice_content_content_tv = (TextView)findViewById(R.id.notice_content_content_tv);
        // getExtras() returns null if the activity is started without extras, and this line would
        // then throw.
        noticeId = getIntent().getExtras().getString("contextId");
        dialog = new CustomProgressDialog(this,R.style.DialogStyle,"正在加载中",R.anim.frame);
        dialog.show();
        initDate();
    }

    /**
     * Sends the read request. The reply is handled asynchronously in onSuccess, so the views are
     * filled later.
     */
    private void initDate() {
        RequestParams params = new RequestParams("https://login.server.example/app/readNoticeAppAction.do");
        params.addParameter("token",token);
        params.addParameter("companyId",companyId);
        params.addParameter("userId",userId);
        // noticeId is the id string taken from the list row, as the "contextId" extra.
        params.addParameter("noticeId",noticeId);
        params.setCharset("gbk");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int code = (Integer) jsonObj.get("code");
                    if (200 == code){
                        dialog.dismiss();
                        String deptrange = (String) jsonObj.get("deptrange");
                        String releaseTime = (String) jsonObj.get("releaseTime");
                        String noticeTitle = (String) jsonObj.get("noticeTitle");
                        // The body is kept in a field so the worker thread started below can read
                        // it.
                        content = (String) jsonObj.get("content");
                        notice_content_noticeTitle_tv.setText(noticeTitle);
                        notice_content_deptrange_tv.setText(deptrange);
                        notice_content_releaseTime_tv.setText(releaseTime);
                        // This lets a long body scroll inside the TextView itself.
                        notice_content_content_tv.setMovementMethod(ScrollingMovementMethod.getInstance());

                        // Parse the HTML off the UI thread, since inline images are downloaded
                        new Thread(new Runnable() {

                            @Override
                            public void run() {

                                try {
                                    Html.ImageGetter imageGetter = new Html.ImageGetter() {
                                        public Drawable getDrawable(String source) {
                                            Drawable drawable = null;
                                            URL url;
                                            try {
                                                // source is appended straight after the host, so it
                                                // must be a path starting with "/". For example,
                                                // "/img/a.png" becomes the host followed by
                                                // "/img/a.png".
                                                url = new URL(  "https://login.server.example" + source);
                                                InputStream is = (InputStream) url.getContent();
                                                drawable = Drawable.createFromStream(is, "src");
                                                // The left edge is 50 and the width and height each
                                                // grow by 200. For example, a 100x80 image gets
                                                // bounds (50, 0, 300, 280), so it is drawn 250 wide
                                                // and 280 tall.
                                                drawable.setBounds(50, 0, drawable.getIntrinsicWidth() + 200,
                                                        drawable.getIntrinsicHeight() + 200);
                                                is.close();
                                            } catch (Exception e) {
                                                return null;
                                            }
                                            return drawable;
                                        }
                                    };
                                    sp = Html.fromHtml(content, imageGetter, null);
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                                // The message is sent even when fromHtml threw, so the handler
                                // always runs and sets whatever sp holds.
                                Message message = new Message();
                                message.what =  2;
                                mHandler.sendMessage(message);
                            }
                        }).start();


                    } else if (600 == code) {
                        // Code 600 opens MainActivity but does not finish this activity, so it
                        // stays on the back stack.
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(NoticeContentActivity.this, MainActivity.class);
                        startActivity(intent);

                    } else {
                        // Any other code closes the dialog and shows a "load failed" toast; the
                        // text views keep their layout defaults.
                        dialog.dismiss();
                        Toast.makeText(NoticeContentActivity.this, "加载失败", Toast.LENGTH_LONG).show();
                    }

                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure closes the dialog and shows a toast asking the user to check
                // the network.
                dialog.dismiss();
                Toast.makeText(NoticeContentActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.notice_content_back:
                finish();
                break;
            case R.id.notice_content_back_tv:
                finish();
                break;
            default:
                break;
        }
    }
}
