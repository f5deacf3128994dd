/*
 * Lets a user fill in a general approval request, pick its type and approvers, optionally attach a
 * photo, and post it to the server. onCreate reads session values from preferences and wires the
 * views to onClick, which routes the taps. Approver selection goes through loadApprovers and a
 * multi-choice dialog that writes ids and names into two text views. The submit button trims those
 * strings and hands them to submit. Camera and gallery results arrive in onActivityResult, where
 * gallery images pass through crop first; both paths save a JPEG and store its path in fileName,
 * which submit attaches. dispatchTouchEvent hides the keyboard on taps outside the focused input.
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
 * 通用审批
 */
public class CurrencyApproveActivity extends Activity implements View.OnClickListener {

    //拍照
    private static final int CAMERA_REQUEST = 1001;
    //调图库
    private static final int CHOOSE_PICTURE = 1;
    //截图
    private static final int PHOTO_REQUEST_CUT = 3;

    /**
     * Rebuilt on every successful approver load; the OK listener reads the selections back from
     * this same instance.
     */
    private MultiChoicDialog mMultiChoicDialog;
    private RelativeLayout layout_currency_upload_image;
    private ImageView currency_exhibition_iv;
    /**
     * Absolute path of the last JPEG saved from a camera or crop result; submit reads it to decide
     * whether to attach an image, and null means no image.
     */
    private String fileName;
    /**
     * Created only when the picture button is tapped; the take-photo and pick-photo cases dismiss
     * it, so those buttons are reachable only after it exists.
     */
    private SelectPicPopupWindow menuWindow;
    /**
     * Progress dialog created in submit and dismissed from its network callbacks.
     */
    private CustomProgressDialog dialog;
    /**
     * companyId, userId, token and userName are filled in onCreate and sent with both the approver
     * query and the submission.
     */
    private int companyId;
    private int userId;
    private String token;
    private String userName;
    /**
     * currency_approve_human shows the selected names, each followed by " ,", and submit trims one
     * trailing character from it.
     */
    private TextView currency_approve_tyep_tv, currency_approve_human;
    private EditText currency_approve_content_et, currency_approve_details_et;
    /**
     * Holds the selected approver ids, each followed by a comma, e.g. "5,9,", which becomes "5,9"
     * before submit.
     */
    private TextView currency_approve_human_userId;
    private RelativeLayout layout_currency_album;
    private ImageView currency_chahao;
    /**
     * usersName and usersId are filled in parallel from the same JSON entries, so index i in both
     * lists refers to one approver.
     */
    private List<String> usersName;
    private List<String> usersId;
    private static final int COUNT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes xUtils with the application before any x.http() request below.
        x.Ext.init(getApplication());
        setContentView(R.layout.activity_currency_approve);
        //打开界面时隐藏键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Session values come from the "data" preferences file; missing keys yield null strings
        // and zero ids.
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userName = sharedata.getString("userName", null);
        companyId = sharedata.getInt("companyId", 0);
        userId = sharedata.getInt("userId", 0);
        token = sharedata.getString("token", null);

        findViewById(R.id.layout_currency_approve_tyep).setOnClickListener(this);//审批类型

        findViewById(R.id.currency_approval_people).setOnClickListener(this);//审批人
        //返回按钮关闭界面
        findViewById(R.id.currency_approve_back_iv).setOnClickListener(this);
        findViewById(R.id.currency_approve_back_tv).setOnClickListener(this);

        currency_approve_tyep_tv = (TextView) findViewById(R.id.currency_approve_tyep_tv);
        currency_approve_human = (TextView) findViewById(R.id.currency_approve_human);

        currency_approve_content_et = (EditText) findViewById(R.id.currency_approve_content_et);
        currency_approve_details_et = (EditText) findViewById(R.id.currency_approve_details_et);

        findViewById(R.id.currency_approve_submit_bt).setOnClickListener(this);//提交申请

        // Receives the comma-terminated ids from the dialog's OK handler; it is read back as text
        // on submit.
        currency_approve_human_userId = (TextView) findViewById(R.id.currency_approve_human_userId);

        //上传图片区域
        layout_currency_upload_image = (RelativeLayout) findViewById(R.id.layout_currency_upload_image);
        layout_currency_upload_image.setOnClickListener(this);

        layout_currency_album = (RelativeLayout) findViewById(R.id.layout_currency_album);

        currency_exhibition_iv = (ImageView) findViewById(R.id.currency_exhibition_iv);

        currency_chahao = (ImageView) findViewById(R.id.currency_chahao);
        // Tapping this icon removes the attached image.
        currency_chahao.setOnClickListener(this);

        findViewById(R.id.currency_approve_iv).setOnClickListener(this);//选择拍照或图库
    }

    @Override
    public void onClick(View v) {
        // Handles the screen's own buttons and the popup's photo buttons, since
        // SelectPicPopupWindow receives this activity as its click listener.
        switch (v.getId()) {
            case R.id.currency_approve_back_iv:
                finish();//关闭
                break;
            case R.id.currency_approve_back_tv:
                finish();//关闭
                break;
            case R.id.layout_currency_approve_tyep://审批类型
                AlertDialog.Builder builder = new AlertDialog.Builder(CurrencyApproveActivity.this);
                // Selecting an item copies its label into the type field; submit rejects an empty
                // type, so a type must be picked here first.
                final String[] approveTypes = {"费用申请", "报销申请", "请假申请", "采购申请", "其他"};
                builder.setItems(approveTypes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        currency_approve_tyep_tv.setText(approveTypes[which]);
                    }
                });
                builder.show();
                break;
            case R.id.currency_approve_iv:
                //实例化SelectPicPopupWindow
                menuWindow = new SelectPicPopupWindow(CurrencyApproveActivity.this, CurrencyApproveActivity.this);
                //显示窗口 设置layout在PopupWindow中显示的位置
                menuWindow.showAtLocation(findViewById(R.id.currency_approve_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.currency_chahao:
                // Clearing fileName makes submit send an empty image parameter.
                currency_exhibition_iv.setImageBitmap(null);
                fileName = null;
                layout_currency_album.setVisibility(View.GONE);
                break;
            case R.id.currency_approval_people:
                loadApprovers();//审批人
                break;
            case R.id.currency_approve_submit_bt://提交申请
                String type = currency_approve_tyep_tv.getText().toString();//类型
                String content = currency_approve_content_et.getText().toString();//内容
                String details = currency_approve_details_et.getText().toString();//详情

                String human = currency_approve_human.getText().toString();//审批人
                String humanUser = null;
                // Drops only the last character, the comma after the last name: "A ,B ," becomes
                // "A ,B ". An empty field leaves humanUser null, which submit rejects.
                if (!human.isEmpty()) {
                    humanUser = human.substring(0, human.length() - 1);
                }

                String id = currency_approve_human_userId.getText().toString();//审批人ID
                String humanId = null;
                // Same trim for ids: "5,9," becomes "5,9"; no selection leaves humanId null.
                if (!id.isEmpty()) {
                    humanId = id.substring(0, id.length() - 1);
                }
                submit(type, content, details, humanId, humanUser);
                break;
            case R.id.btn_take_photo:
                // No output Uri is supplied, so the camera returns only a small bitmap under the
                // "data" extra, handled in onActivityResult.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
                menuWindow.dismiss();
                break;
            case R.id.btn_pick_photo://调图库
                // The chosen image Uri comes back under CHOOSE_PICTURE and is forwarded to crop.
                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                openAlbumIntent.setType("image/*");
                startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
                menuWindow.dismiss();
                break;
        }
    }

    /**
     * 审批人
     */
    private void loadApprovers() {
        // Posts the company, user and token to fetch the selectable approvers; the reply is
        // decoded as GBK.
        RequestParams params = new RequestParams("https://login.approval.example/app/query" +
                "GeneralApprovalOrderAppAction.do");
        params.addParameter("companyId", companyId);
        params.addParameter("userId", userId);
        params.addParameter("token", token);
        params.setCharset("gbk");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);//解析json文件
                    // Code 200 opens the selection dialog, 600 opens MainActivity, and other codes
                    // do nothing; parse errors are only printed.
                    int code = (int) jsonObj.get("code");
                    if (200 == code) {
                        JSONArray array = jsonObj.getJSONArray("data_info");
                        usersName = new ArrayList<String>();
                        usersId = new ArrayList<String>();
                        // Java fills the array with false, one flag per approver, and it is passed
                        // to the dialog as the initial checked states.
                        boolean[] booleans = new boolean[array.length()];//赋初始值
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject oj = array.getJSONObject(i);
                            String id = (String) oj.get("id");
                            String name = (String) oj.get("username");
                            usersId.add(id);
                            usersName.add(name);
                        }
                        mMultiChoicDialog = new
                                MultiChoicDialog(CurrencyApproveActivity.this, usersId, usersName,
                                booleans);
                        mMultiChoicDialog.setTitle("请选择");
                        mMultiChoicDialog.setOnOKButtonListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Walks the flags returned by the dialog; for each checked index
                                // the id and name at that index are appended, e.g. flags true,
                                // false, true with ids 5, 7, 9 give "5,9,".
                                boolean selItems[] = mMultiChoicDialog.getSelectItem();
                                int size = selItems.length;
                                StringBuffer stringBuffer = new StringBuffer();
                                StringBuffer stringBufferId = new StringBuffer();
                                for (int i = 0; i < size; i++) {
                                    if (selItems[i]) {
                                        stringBufferId.append(mMultiChoicDialog.getId(i) + ",");
                                        stringBuffer.append(mMultiChoicDialog.getName(i) + " ,");
                                    }
                                }
                                currency_approve_human_userId.setText(stringBufferId.toString());
                                currency_approve_human.setText(stringBuffer.toString());
                                // Shows the names field once a selection is confirmed, even an
                                // empty one.
                                currency_approve_human.setVisibility(View.VISIBLE);
                            }
                        });
                        mMultiChoicDialog.show();
                    } else if (600 == code) {
                        Intent intent = new Intent();
                        intent.setClass(CurrencyApproveActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport failure only shows a network toast; no progress dialog is open in
                // this request.
                Toast.makeText(CurrencyApproveActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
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
    private void submit(String type, String content, String details, String id, String human) {
        // Checks run in the order type, content, approver, and only the first failing one is
        // reported; details may be empty. The request is sent only when all three pass.
        if (type.isEmpty()) {
            Toast.makeText(this, "请选择审批类型", Toast.LENGTH_LONG).show();
        } else if (content.isEmpty()) {
            Toast.makeText(this, "请填写申请内容", Toast.LENGTH_LONG).show();
        } else if (human == null || human.isEmpty()) {
            Toast.makeText(this, "请选择审批人", Toast.LENGTH_LONG).show();
        } else {
            // Shown before the request and dismissed in the 200, 600 and 300 branches, the
            // exception path and onError.
            dialog = new CustomProgressDialog(this, R.style.DialogStyle, "提交中,请稍后。。", R.anim.frame);
            dialog.show();
            RequestParams params = new RequestParams("https://login.approval.example/app/" +
                    "generalApprovalAddAppAction.do");
            // Each field goes in the body with a GBK JSON content type; approverIds and
            // approverNames carry the trimmed strings built in onClick.
            params.addBodyParameter("companyId", companyId, "application/json;charset=gbk");
            params.addBodyParameter("userName", userName, "application/json;charset=gbk");
            params.addBodyParameter("token", token, "application/json;charset=gbk");
            params.addBodyParameter("userId", userId, "application/json;charset=gbk");
            params.addBodyParameter("type", type, "application/json;charset=gbk");
            params.addBodyParameter("content", content, "application/json;charset=gbk");
            params.addBodyParameter("details", details, "application/json;charset=gbk");
            params.addBodyParameter("approverIds", id, "application/json;charset=gbk");
            params.addBodyParameter("approverNames", human, "application/json;charset=gbk");
            // Attaches the saved photo as converted by StringImage.strImage, or an empty string
            // when no image is attached.
            if (fileName != null) {
                params.addParameter("image", StringImage.strImage(fileName));
            } else {
                params.addParameter("image", "");
            }
            params.setCharset("gbk");
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);//解析json文件
                        int code = (int) jsonObj.get("code");
                        // Code 200 shows a success toast, then opens MyCurrencyApproveActivity
                        // with the returned id as "loderId" and closes this screen.
                        if (200 == code) {
                            dialog.dismiss();
                            Toast toast = Toast.makeText(CurrencyApproveActivity.this, "恭喜，提交成功", Toast.LENGTH_LONG);//this为上下文
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            // Inserts the icon at index 0 of the toast's own view so it appears
                            // before the message text.
                            LinearLayout toastView = (LinearLayout) toast.getView();
                            ImageView successIcon = new ImageView(CurrencyApproveActivity.this);
                            successIcon.setImageResource(R.mipmap.yes_noe);
                            toastView.addView(successIcon, 0);
                            toast.show();

                            String loderId = (String) jsonObj.get("id");
                            Intent intent = new Intent();
                            intent.putExtra("loderId", loderId);
                            intent.setClass(CurrencyApproveActivity.this,
                                    MyCurrencyApproveActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (600 == code) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setClass(CurrencyApproveActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (300 == code) {
                            dialog.dismiss();
                            Toast toast = Toast.makeText(CurrencyApproveActivity.this, "提交失败", Toast.LENGTH_LONG);//this为上下文
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            LinearLayout toastView = (LinearLayout) toast.getView();
                            ImageView failIcon = new ImageView(CurrencyApproveActivity.this);
                            failIcon.setImageResource(R.mipmap.no_new);
                            toastView.addView(failIcon, 0);
                            toast.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        Toast.makeText(CurrencyApproveActivity.this, "提交失败", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Network errors close the progress dialog and leave the form filled in.
                    dialog.dismiss();
                    Toast.makeText(CurrencyApproveActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the current image and fileName stay as they
        // were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST://拍照
                    // Without mounted external storage the photo is neither saved nor shown.
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        Toast.makeText(CurrencyApproveActivity.this, "SD卡不可用", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A camera that returns without a bitmap extra leaves nothing saved or shown.
                    if (data == null || data.getExtras() == null || data.getExtras().get("data") == null) {
                        break;//相机没有返回照片
                    }
                    //最好利用Date()这个时间类来保存文件的命名，不会重复。
                    // 格式为yyyyMMdd_hhmmss   年月日号时分秒
                    DateFormat df = new DateFormat();
                    // Names the file by the current time down to the second, in the pattern
                    // yyyyMMdd_hhmmss plus ".jpg".
                    String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                    Bundle bundle = data.getExtras();
                    //获取相机返回的数据,并转换为图片格式
                    Bitmap bitmap = (Bitmap) bundle.get("data");
                    FileOutputStream fout = null;
                    //创建文件
                    File file = new File("/sdcard/Image/");
                    file.mkdirs();
                    // fileName is what submit later sends; it now points at the new file under
                    // /sdcard/Image/.
                    fileName = "/sdcard/Image/" + name;
                    try {
                        fout = new FileOutputStream(fileName);
                        // Writes the returned thumbnail as JPEG at quality 100.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fout != null) {
                                fout.flush();
                                fout.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The preview is updated in the finally block, so it is shown whether or
                        // not the file write succeeded.
                        if (data != null) {
                            Bitmap cameraBitmap = (Bitmap) data.getExtras().get("data");
                            layout_currency_album.setVisibility(View.VISIBLE);
                            currency_exhibition_iv.setImageBitmap(cameraBitmap);
                            currency_exhibition_iv.setVisibility(View.VISIBLE);

                            currency_chahao.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case CHOOSE_PICTURE://调图库
                    try {
                        // The picked image is not saved here; it is cropped first and saved when
                        // PHOTO_REQUEST_CUT returns.
                        Uri originalUri = data.getData();
                        //对图片的高比例处理 调用crop()方法做调用方法
                        crop(originalUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PHOTO_REQUEST_CUT://从截图成功后进行显示
                    // The crop activity returns the cropped bitmap as the "data" extra because
                    // crop asks for return-data.
                    if (data != null && data.getParcelableExtra("data") != null) {
                        //拿到剪切数据
                        Bitmap bp = data.getParcelableExtra("data");
                        //在文件夹中创建文件
                        DateFormat dateFormat = new DateFormat();
                        String nameFile = dateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                        FileOutputStream out = null;
                        File files = new File("/sdcard/Image/");
                        files.mkdirs();
                        // Replaces any earlier path, so only the latest image is submitted.
                        fileName = "/sdcard/Image/" + nameFile;
                        try {
                            out = new FileOutputStream(fileName);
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
                            layout_currency_album.setVisibility(View.VISIBLE);
                            currency_exhibition_iv.setImageBitmap(bp);
                            currency_exhibition_iv.setVisibility(View.VISIBLE);
                            currency_chahao.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    }

    //处理图片的高宽比例
    private void crop(Uri uri) {
        // Asks a crop activity for a square 250 by 250 JPEG of the chosen image, returned inline
        // as a bitmap extra under PHOTO_REQUEST_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高  数字越大就越大 占得空间也就多
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        // 取消人脸识别
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    //点击输入框以外区域时隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down can hide the keyboard; the event still goes through normal dispatch
        // afterwards so the tapped view receives it.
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
        // Other events go straight to the window's views and fall back to onTouchEvent when none
        // consumes them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText can trigger hiding; any other focused view, or none, returns
        // false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // True when the touch lies outside the field's window rectangle, with the edges
            // counted as outside; e.g. a field at left 20, top 100, 200 wide and 50 high, touched
            // at x 230, y 120, is outside because 230 is not below 220.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }
}
