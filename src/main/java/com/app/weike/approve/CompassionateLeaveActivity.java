/*
 * Builds a leave-request form that reads the signed-in user's name, company, ids and token from
 * the "data" shared preferences, lets the user pick a leave type, dates, times, approvers and an
 * optional photo, then checks the inputs and posts them with xUtils. Approvers come from a
 * separate POST whose list fills a multi-choice dialog. The names and ids the user picks are
 * written, each followed by a separator, into two TextViews, and the submit handler reads them
 * back and trims them. A photo comes either from the camera or from a gallery pick followed by a
 * system crop; both paths save a JPEG under /sdcard/Image and keep its path in fileName, which
 * submit encodes when it is non-null. A server code of 600 on either request opens MainActivity; a
 * code of 200 on submit opens the leave detail screen with the returned id and closes this form.
 */
package com.app.weike.approve;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.weike.application.MainActivity;
import com.app.weike.approve.dialog.MultiChoicDialog;
import com.app.weike.approve.popupwindow.SelectPicPopupWindow;
import com.app.weike.dialog.CustomProgressDialog;
import com.app.weike.util.DateTimePickDialogDateUtil;
import com.app.weike.util.DateTimePickDialogUtil;
import com.app.weike.util.DateUtils;
import com.app.weike.util.StringImage;
import com.app.weike.weike.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * description : 办公申请-请假
 */
public class CompassionateLeaveActivity extends Activity implements View.OnClickListener {


    private TextView compassionate_leave_startTime_tv;//开始日期
    private TextView compassionate_leave_startDateTime_tv;//开始时间
    private TextView compassionate_leave_endTime_tv;//结束日期
    private TextView compassionate_leave_endDateTime_tv;//结束时间
    /**
     * compassionate_leave_human_id holds the chosen approver ids as its text, e.g. "12,15,", and
     * submit reads the ids from that text and nowhere else.
     */
    private TextView compassionate_leave_tv,//请假类型
            compassionate_leave_human_id,//审批人ID
            compassionate_leave_human;//请假审批人
    private EditText compassionate_leave_reason;//填写请假内容
    private ImageView compassionate_exhibition_iv;//展示选择的图片;
    /**
     * companyId and userId fall back to 0, and the string fields to null, when the preference keys
     * are absent.
     */
    private int companyId;//公司id
    private String companyName;//公司名称
    private String userName;//用户姓名
    private int userId;//用户id
    /**
     * The token is sent with both the approver query and the submit request.
     */
    private String token;//接口安全校验
    /**
     * usersName and usersId are rebuilt on every approver load and stay index-aligned: entry i of
     * each belongs to the same person.
     */
    private List<String> usersName;
    private List<String> usersId;
    /**
     * A new progress dialog is created for each submit; every response path except onCancelled
     * dismisses it.
     */
    private CustomProgressDialog dialog;
    private RelativeLayout layout_compassionate_album;//布局
    private ImageView compassionate_chahao;//删除照片
    /**
     * fileName is the absolute path of the last saved photo, or null. onActivityResult sets it,
     * the delete icon clears it, and submit reads it.
     */
    private String fileName;
    private static final int TAKE_PICTURE = 0;//拍照
    private static final int CHOOSE_PICTURE = 1;//相册
    private static final int SCALE = 5;//照片缩小比例
    /**
     * These request codes route results in onActivityResult, so CAMERA_REQUEST, CHOOSE_PICTURE and
     * PHOTO_REQUEST_CUT must stay distinct (1001, 1 and 3).
     */
    private static final int CAMERA_REQUEST = 1001;//拍照
    private static final int PHOTO_REQUEST_CUT = 3;//裁剪
    private static final int COUNT = 3;
    /**
     * The day count is free text, while the hour count is a plain TextView; submit needs at least
     * one of the two to be non-empty.
     */
    private EditText compassionate_leave_day_namber;//请假天数
    private TextView compassionate_leave_hour_namber;//请假小时
    private MultiChoicDialog mMultiChoicDialog;
    /**
     * The popup is built with this activity as its click listener, so its take-photo and
     * pick-photo buttons arrive in onClick below and use this field to dismiss it.
     */
    private SelectPicPopupWindow menuWindow; //自定义的弹出框类



    /**
     * Both values start empty. They are the initial label text and the initial value handed to the
     * picker utilities.
     */
    private String initStartDateTime = ""; //初始化开始时间
    private String initEndDateTime = ""; //初始化结束时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // xUtils must be initialised before x.http() is used in loadApprovers and submit.
        x.Ext.init(getApplication());
        setContentView(R.layout.activity_compassionate_leave);
        // Keeps the soft keyboard closed when the form first opens, even though it contains
        // EditTexts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // These values are written elsewhere, presumably at login; this screen only reads them.
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userName = sharedata.getString("userName", null);
        companyName = sharedata.getString("companyName", null);
        companyId = sharedata.getInt("companyId", 0);
        userId = sharedata.getInt("userId", 0);
        token = sharedata.getString("token", null);

        //后退按钮
        findViewById(R.id.compassionateLeave_back_iv).setOnClickListener(this);
        //后退文字
        findViewById(R.id.compassionateLeave_back_tv).setOnClickListener(this);
        //选择请假类型
        findViewById(R.id.layout_compassionate_tyep).setOnClickListener(this);
        compassionate_leave_tv = (TextView) findViewById(R.id.compassionate_leave_tv);
        //请假开始和结束时间
        findViewById(R.id.layout_compassionate_leave_startTime).setOnClickListener(this);
        findViewById(R.id.layout_compassionate_leave_endTime).setOnClickListener(this);
        compassionate_leave_startTime_tv = (TextView) findViewById(R.id.compassionate_leave_startTime_tv);
        compassionate_leave_endTime_tv = (TextView) findViewById(R.id.compassionate_leave_endTime_tv);
        // Both date labels start blank, so submit's empty-date checks block sending until the user
        // picks a date.
        compassionate_leave_startTime_tv.setText(initStartDateTime);
        compassionate_leave_endTime_tv.setText(initEndDateTime);
        compassionate_leave_day_namber = (EditText) findViewById(R.id.compassionate_leave_day_namber);
        //提交按钮
        findViewById(R.id.compassionate_submit_bt).setOnClickListener(this);
        //选择请假审批人
        compassionate_leave_reason = (EditText) findViewById(R.id.compassionate_leave_reason);
        compassionate_leave_human = (TextView) findViewById(R.id.compassionate_leave_human);
        findViewById(R.id.compassionate_leave_approval_people).setOnClickListener(this);
        //请假开始时间和结束时间
        compassionate_leave_startDateTime_tv = (TextView) findViewById(R.id.compassionate_leave_startDateTime_tv);
        compassionate_leave_endDateTime_tv = (TextView) findViewById(R.id.compassionate_leave_endDateTime_tv);
        findViewById(R.id.layout_compassionate_leave_startDateTime).setOnClickListener(this);
        findViewById(R.id.layout_compassionate_leave_endDateTime).setOnClickListener(this);
        //审批人id
        compassionate_leave_human_id = (TextView) findViewById(R.id.compassionate_leave_human_id);
        compassionate_leave_hour_namber = (TextView) findViewById(R.id.compassionate_leave_hour_namber);
        //上传图片
        findViewById(R.id.phone_img).setOnClickListener(this);
        layout_compassionate_album = (RelativeLayout) findViewById(R.id.layout_compassionate_album);
        compassionate_exhibition_iv = (ImageView) findViewById(R.id.compassionate_exhibition_iv);
        compassionate_chahao = (ImageView) findViewById(R.id.compassionate_chahao);
        // The cross icon removes the attached photo; see the compassionate_chahao case in onClick.
        compassionate_chahao.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // One dispatcher handles the form's own views and also the popup's buttons, because the
        // popup was given this listener.
        switch (v.getId()) {
            //点击后退按钮销毁活动
            case R.id.compassionateLeave_back_iv:
                finish();
                break;
            //点击后退文字，销毁活动
            case R.id.compassionateLeave_back_tv:
                finish();
                break;
            //选择请假类型
            case R.id.layout_compassionate_tyep:
                AlertDialog.Builder builder = new AlertDialog.Builder(CompassionateLeaveActivity.this);
                // The index `which` maps straight into this array, and the chosen text becomes the
                // leaveType that submit posts.
                final String[] leaveTypes = {"请选择", "事假", "病假", "年假", "调休", "婚假", "产假", "其他",};
                builder.setItems(leaveTypes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        compassionate_leave_tv.setText(leaveTypes[which]);

                    }
                });
                builder.show();
                break;
            //选择开始时间
            case R.id.layout_compassionate_leave_startTime:
                // Each picker gets the TextView it fills; submit later reads that text back as the
                // start or end date.
                new DateTimePickDialogUtil(CompassionateLeaveActivity.this, initEndDateTime).dateTimePicKDialog(compassionate_leave_startTime_tv);
                break;
            //选择结束时间
            case R.id.layout_compassionate_leave_endTime:
                new DateTimePickDialogUtil(CompassionateLeaveActivity.this, initEndDateTime).dateTimePicKDialog(compassionate_leave_endTime_tv);
                break;
            //选择请假开始时间
            case R.id.layout_compassionate_leave_startDateTime:
                // The time pickers fill the separate time labels, which submit joins to the dates
                // with a space.
                new DateTimePickDialogDateUtil(CompassionateLeaveActivity.this, initEndDateTime).dateTimePicKDialog(compassionate_leave_startDateTime_tv);

                break;
            //选择请假结束时间
            case R.id.layout_compassionate_leave_endDateTime:
                new DateTimePickDialogDateUtil(CompassionateLeaveActivity.this, initEndDateTime).dateTimePicKDialog(compassionate_leave_endDateTime_tv);

                break;
            //选择图库
            case R.id.phone_img:
                //实例化SelectPicPopupWindow
                menuWindow = new SelectPicPopupWindow(CompassionateLeaveActivity.this, this);
                //显示窗口
                menuWindow.showAtLocation(findViewById(R.id.compassionate_leave_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
                break;
            case R.id.compassionate_chahao:
                // Clearing fileName makes submit send an empty "image" value instead of the old
                // photo.
                compassionate_exhibition_iv.setImageBitmap(null);
                fileName = null;
                layout_compassionate_album.setVisibility(View.GONE);
                break;
            //选择审批人
            case R.id.compassionate_leave_approval_people:
                // The approver list is fetched again on every tap; the previous choice is replaced
                // only when the user presses OK in the new dialog.
                loadApprovers();
                break;
            //提交
            case R.id.compassionate_submit_bt:
                String leaveType = compassionate_leave_tv.getText().toString();
                String startTime = compassionate_leave_startTime_tv.getText().toString();
                String endTime = compassionate_leave_endTime_tv.getText().toString();
                String startData = compassionate_leave_startDateTime_tv.getText().toString();
                String endData = compassionate_leave_endDateTime_tv.getText().toString();
                String dayNamber = compassionate_leave_day_namber.getText().toString();
                String hourNumber = compassionate_leave_hour_namber.getText().toString();
                String reason = compassionate_leave_reason.getText().toString();
                String human = compassionate_leave_human.getText().toString();
                // Each chosen name is stored as name + " ,". Dropping the last character turns "Li
                // ,Wang ," into "Li ,Wang ". humanUser stays null when nothing was chosen, and
                // submit then reports the approver as missing.
                String humanUser = null;
                if (!human.isEmpty()) {
                    humanUser = human.substring(0, human.length() - 1);
                }
                String id = compassionate_leave_human_id.getText().toString();
                String humanId = null;
                // The same trim applies to the ids: "12,15," becomes "12,15".
                if (!id.isEmpty()) {
                    humanId = id.substring(0, id.length() - 1);
                }
                submit(leaveType, startTime, endTime, startData, endData, dayNamber, hourNumber, reason, humanUser, humanId);

                break;
            //弹出框的拍照
            case R.id.btn_take_photo:
                //调用系统相机
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // No output file is given, so the camera app returns only a small bitmap in the
                // "data" extra, which the CAMERA_REQUEST branch reads.
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
                //启动相机程序
                menuWindow.dismiss();
                break;
            //弹窗的从相册选择
            case R.id.btn_pick_photo:
                // A gallery pick is not shown directly: its Uri is sent to crop, and the picture
                // arrives later under PHOTO_REQUEST_CUT.
                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                openAlbumIntent.setType("image/*");
                startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
                menuWindow.dismiss();
                break;


            default:
                break;
        }

    }

    private void loadApprovers() {
        // Posts the company id, user id and token with a GBK charset; the reply's data_info array
        // lists the possible approvers.
        RequestParams params = new RequestParams("https://login.leaveapp.example/app/queryAskForleaveAppAction.do");
        params.addParameter("companyId", companyId);
        params.addParameter("userId", userId);
        params.addParameter("token", token);
        // 设置请求参数的编码
        params.setCharset("gbk");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure only shows a toast; the current approver choice stays as it
                // was.
                Toast.makeText(CompassionateLeaveActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // "code" must arrive as a JSON integer. Any other type throws a
                    // ClassCastException, which the catch below swallows, so no dialog appears.
                    int code = (int) jsonObj.get("code");
                    if (200 == code) {
                        JSONArray array = jsonObj.getJSONArray("data_info");
                        usersName = new ArrayList<String>();
                        usersId = new ArrayList<String>();
                        String name;
                        String id;
                        // A new boolean array is all false, so the dialog opens with nothing
                        // ticked, with one slot per returned approver.
                        final boolean[] booleans = new boolean[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject oj = array.getJSONObject(i);
                            // Both username and id must be JSON strings. A numeric id throws, and
                            // the whole list is dropped by the catch.
                            name = (String) oj.get("username");
                            id = (String) oj.get("id");
                            usersId.add(id);
                            usersName.add(name);
                        }
                        // A fresh dialog is built on each load, from the index-aligned id and name
                        // lists.
                        mMultiChoicDialog = new MultiChoicDialog(CompassionateLeaveActivity.this, usersId, usersName, booleans);
                        mMultiChoicDialog.setTitle("请选择");
                        //设置对话框确定按钮监听器
                        mMultiChoicDialog.setOnOKButtonListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The selection array follows the same index order as usersId and
                                // usersName, so index i gives both the id and the name.
                                boolean[] selItems = mMultiChoicDialog.getSelectItem();
                                int size = selItems.length;
                                StringBuffer stringBuffer = new StringBuffer();
                                StringBuffer stringBufferId = new StringBuffer();
                                for (int i = 0; i < size; i++) {
                                    if (selItems[i]) {
                                        // With ids "12","15","20" and names A, B, C, ticking items
                                        // 0 and 2 builds "12,20," and "A ,C ,".
                                        stringBufferId.append(mMultiChoicDialog.getId(i) + ",");
                                        stringBuffer.append(mMultiChoicDialog.getName(i) + " ,");
                                    }
                                }
                                // Both labels are overwritten on OK. Ticking nothing writes empty
                                // text, which submit treats as no approver chosen.
                                compassionate_leave_human_id.setText(stringBufferId.toString());
                                compassionate_leave_human.setText(stringBuffer.toString());
                                compassionate_leave_human.setVisibility(View.VISIBLE);
                            }
                        });

                        mMultiChoicDialog.show();
                    } else if (600 == code) {
                        Intent intent = new Intent();
                        intent.setClass(CompassionateLeaveActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    // Parse errors are only logged, so the user sees nothing happen.
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * 功能描述：提交数据
     */

    private void submit(String leaveType, String startTime, String endTime, String startData, String endData, String dayNamber, String hourNumber, String reason, final String human, String id) {
        // The checks run in this order; the first one that fails shows its toast and nothing is
        // sent. The time-of-day labels are not checked for being empty.
        if (leaveType.isEmpty()) {
            Toast.makeText(this, "请选择请假类型", Toast.LENGTH_LONG).show();
        } else if (startTime.isEmpty()) {
            Toast.makeText(this, "请选择开始日期", Toast.LENGTH_LONG).show();
        } else if (endTime.isEmpty()) {
            Toast.makeText(this, "请选择结束日期", Toast.LENGTH_LONG).show();
        } else if (dayNamber.isEmpty() && hourNumber.isEmpty()) {
            Toast.makeText(this, "请选择请假天数和请假小时", Toast.LENGTH_LONG).show();
        } else if (reason.isEmpty()) {
            Toast.makeText(this, "请填写请假内容", Toast.LENGTH_LONG).show();
        } else if (human == null || human.isEmpty()) {
            Toast.makeText(this, "请选择请假审批人", Toast.LENGTH_LONG).show();
        } else {

            // Date and time labels are joined with one space, e.g. date D and time T become "D T",
            // which is the form compareDate receives.
            final String startDataTime = startTime + " " + startData;
            final String endDataTime = endTime + " " + endData;
            // Only a result of 1 from compareDate blocks the submit; any other result goes on to
            // send.
            int number = DateUtils.compareDate(startDataTime, endDataTime);
            if (1 == number) {
                Toast.makeText(this, "开始日期不能小于结束日期", Toast.LENGTH_LONG).show();
            } else {
//              转圈圈
                dialog = new CustomProgressDialog(this, R.style.DialogStyle, "提交中,请稍后。。", R.anim.frame);
                dialog.show();
                RequestParams params = new RequestParams("https://login.leaveapp.example/app/askForLeaveAddAppAction.do");
                // Each body field is tagged with a JSON content type and the GBK charset.
                params.addBodyParameter("companyId", companyId, "application/json;charset=gbk");
                params.addBodyParameter("companyName", companyName, "application/json;charset=gbk");
                params.addBodyParameter("userName", userName, "application/json;charset=gbk");
                params.addBodyParameter("token", token, "application/json;charset=gbk");
                params.addBodyParameter("userId", userId, "application/json;charset=gbk");
                params.addBodyParameter("leaveType", leaveType, "application/json;charset=gbk");
                params.addBodyParameter("startDate", startTime, "application/json;charset=gbk");
                params.addBodyParameter("endDate", endTime, "application/json;charset=gbk");
                params.addBodyParameter("startTime", startData, "application/json;charset=gbk");
                params.addBodyParameter("endTime", endData, "application/json;charset=gbk");
                params.addBodyParameter("dayNamber", dayNamber, "application/json;charset=gbk");
                params.addBodyParameter("hourNamber", hourNumber, "application/json;charset=gbk");
                params.addBodyParameter("reason", reason, "application/json;charset=gbk");
                // approverIds and approverNames carry the trimmed lists built in onClick, without
                // their trailing comma.
                params.addBodyParameter("approverIds", id, "application/json;charset=gbk");
                params.addBodyParameter("approverNames", human, "application/json;charset=gbk");
                // The "image" key is always present: it holds the StringImage encoding of the
                // saved file, or an empty string when no photo is attached.
                if (fileName != null) {
                    params.addParameter("image", StringImage.strImage(fileName));
                } else {
                    params.addParameter("image", "");
                }
                // 设置请求参数的编码
                params.setCharset("gbk");
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onCancelled(Callback.CancelledException e) {
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Dismissing here stops the spinner from staying on screen after a network
                        // failure.
                        dialog.dismiss();
                        Toast.makeText(CompassionateLeaveActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObj = new JSONObject(result);
                            int code;
                            // The same integer-type rule applies here; a non-integer code lands in
                            // the catch and shows the failure toast.
                            code = (int) jsonObj.get("code");
                            if (200 == code) {
                                dialog.dismiss();
                                Toast toast = Toast.makeText(CompassionateLeaveActivity.this,
                                        "恭喜，提交成功", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                // The icon is inserted at index 0 of the toast's view so it
                                // appears before the message text; this cast expects the toast
                                // view to be a LinearLayout.
                                LinearLayout toastView = (LinearLayout) toast.getView();
                                ImageView successIcon = new ImageView(CompassionateLeaveActivity.this);
                                successIcon.setImageResource(R.mipmap.yes_noe);
                                toastView.addView(successIcon, 0);
                                toast.show();
                                // The returned "id" must be a string. It goes to the detail screen
                                // as "loderId", and finish() keeps Back from returning to the
                                // submitted form.
                                String loderId = (String) jsonObj.get("id");
                                Intent intent = new Intent();
                                intent.putExtra("loderId", loderId);
                                intent.setClass(CompassionateLeaveActivity.this, MyLeaveApproveContextActivity.class);
                                startActivity(intent);
                                finish();
                            } else if (600 == code) {

                                // On code 600 the spinner is closed and MainActivity opens, while
                                // this form stays in the back stack.
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.setClass(CompassionateLeaveActivity.this, MainActivity.class);
                                startActivity(intent);
                            } else {
                                // Any other code shows the failure toast with its icon and leaves
                                // the form filled in, so the user can try again.
                                dialog.dismiss();
                                Toast toast = Toast.makeText(CompassionateLeaveActivity.this,
                                        "提交失败", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                LinearLayout toastView = (LinearLayout) toast.getView();
                                ImageView failIcon = new ImageView(CompassionateLeaveActivity.this);
                                failIcon.setImageResource(R.mipmap.no_new);
                                toastView.addView(failIcon, 0);
                                toast.show();
                            }
                        } catch (Exception e) {
                            // JSON or cast errors in the reply count as a failed submit.
                            e.printStackTrace();
                            dialog.dismiss();
                            Toast.makeText(CompassionateLeaveActivity.this, "提交失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * 功能描述：输入法关闭
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is inspected. The keyboard is hidden when the focused EditText is
        // tapped outside, and the event is still passed on, so the tapped view gets its click.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch falls outside its
        // window box. Example: a field at (40,300) that is 600 by 120 covers x 40–640 and y
        // 300–420, so a touch at (100,500) returns true. Because the comparisons are strict, a
        // touch exactly on an edge counts as outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // A null focus or a non-EditText focus never hides the keyboard.
        return false;
    }


    //拍照、图库选择和裁剪的结果

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getContentResolver();
        // Cancelled or failed results are ignored, so an existing photo stays attached.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_PICTURE: // 相册选择的话
                    try {
                        // A null intent makes data.getData() throw; the catch logs it and nothing
                        // is cropped.
                        Uri originalUri = data.getData(); //得到图片的uri
                        crop(originalUri);//去裁剪
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case PHOTO_REQUEST_CUT:

                    //重新定义bitmap
                    if (data != null && data.getParcelableExtra("data") != null) {
                        Bitmap bp = data.getParcelableExtra("data");

                        // The name comes from the current time, so two saves within the same
                        // second get the same name, and the later one overwrites the earlier.
                        String nameFile = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                        FileOutputStream out = null;
                        // mkdirs returns false when the folder already exists; the result is not
                        // checked, and the write below is attempted either way.
                        File file = new File("/sdcard/Image/");
                        //保存途径
                        file.mkdirs();// 创建文件夹
                        // fileName is assigned before the write; submit later reads whatever path
                        // is here.
                        fileName = "/sdcard/Image/" + nameFile;
                        try {
                            out = new FileOutputStream(fileName);
                            // Quality 100 gives the largest JPEG; this file is what submit encodes
                            // and uploads.
                            bp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (out != null) {
                                    out.flush();
                                    out.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The preview is set in finally, so the photo is shown even when
                            // saving it failed.
                            compassionate_exhibition_iv.setImageBitmap(bp);
                            layout_compassionate_album.setVisibility(View.VISIBLE);
                            compassionate_exhibition_iv.setVisibility(View.VISIBLE);
                            compassionate_chahao.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case CAMERA_REQUEST:
                    // Stops here when the camera returned no thumbnail, e.g. when the camera app
                    // hands back nothing in "data".
                    if (data == null || data.getExtras() == null || data.getExtras().get("data") == null) {
                        break;//相机没有返回照片
                    }
                    // Only the camera path checks that external storage is mounted; the crop path
                    // writes without this check.
                    String status = Environment.getExternalStorageState();
                    if (status.equals(Environment.MEDIA_MOUNTED)) {//判断是否有SD卡
                        String nameFile = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                        Bundle bundle = data.getExtras();
                        Bitmap bitmap = (Bitmap) bundle.get("data");
                        FileOutputStream out = null;
                        //保存图片路径
                        File file = new File("/sdcard/Image/");
                        //保存路径
                        file.mkdirs();// 建立目录
                        // Same naming and overwrite rule as the crop branch; this path replaces
                        // any earlier photo as the one that gets uploaded.
                        fileName = "/sdcard/Image/" + nameFile;
                        try {
                            out = new FileOutputStream(fileName);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (out != null) {
                                    out.flush();
                                    out.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (data != null) {
                                // The preview uses the same bitmap that was just written to disk.
                                Bitmap cameraBitmap = (Bitmap) data.getExtras().get("data");
                                layout_compassionate_album.setVisibility(View.VISIBLE);
                                compassionate_exhibition_iv.setImageBitmap(cameraBitmap);
                                compassionate_exhibition_iv.setVisibility(View.VISIBLE);
                                compassionate_chahao.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Without mounted storage the photo is neither saved nor shown, and
                        // fileName keeps its previous value.
                        Toast.makeText(this, "SD卡不可用", Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void crop(Uri uri) {
        // Uses the system crop action; the result returns under PHOTO_REQUEST_CUT, which the
        // switch above handles.
        Intent intent = new Intent("com.android.camera.action.CROP");//调出系统图片裁剪框
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX,aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");// 返回格式
        intent.putExtra("noFaceDetection", true);//设置是否开启面部识别
        // return-data true is what puts the bitmap in the "data" extra that onActivityResult
        // reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);

    }
}
