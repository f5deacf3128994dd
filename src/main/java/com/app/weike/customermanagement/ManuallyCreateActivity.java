/*
 * Shows a form for a new customer and its contact person, and posts it to a remote server.
 * onCreate reads companyId, userId and token from the private "data" preferences and binds the
 * text fields and the isHot radio group. It also binds six spinners; each is filled from a static
 * string array and has a listener class that copies the chosen text into a matching String field.
 * Pressing the commit view runs initDate, which sends the text fields, the spinner fields and
 * isHot through xUtils. The reply is handled either at once or, after a two-second pause on a
 * worker thread, through mHandler, and a successful save opens CustomerManagementActivity and
 * closes this screen.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.app.weike.application.MainActivity;
import com.app.weike.dialog.CustomProgressDialog;
import com.app.weike.weike.R;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ManuallyCreateActivity extends Activity implements View.OnClickListener {
    /**
     * Loaded once in onCreate and sent with every save request; they are 0, 0 and null when the
     * preference keys are absent.
     */
    private int companyId;
    private int userId;
    private String token;

   /**
    * Used only for their view ids, which the radio group listener compares against to set isHot.
    */
   private RadioButton male,female;


    private RadioGroup rg_isHot;

    private LinearLayout layout_manually_create_info;

    /**
     * Each field is read once, at submit time, by initDate and sent as raw, untrimmed text; only
     * the customer name must be non-empty.
     */
    private EditText manually_create_customer_name_input, manually_create_customer_phone_input, manually_create_customer_contacts_name_input, manually_create_customer_contacts_phone_input,
            manually_create_customer_contacts_work_phone_input, manually_create_customer_contacts_post_input, manually_create_customer_contacts_mailbox_input, manually_create_customer_contacts_qq_input,
            manually_choice__address_tv;

    private Spinner manually_create_customer_spinner_state_input, manually_create_customer_spinner_category_input,
            manually_create_spinner_source_input, manually_create_spinner_industry_input, manually_create_spinner_scale_input, manually_create_spinner_nature_input;
    /**
     * Each holds the text of its spinner's current selection as copied by the matching listener
     * class, with the placeholder entry replaced by "未选定"; the field stays null until its listener
     * has fired at least once.
     */
    private String spinnerState, spinnerCategory, spinnerSource, spinnerIndustry, spinnerScale, spinnerNature;
    /**
     * Index 0 of every item array is the placeholder "==请选择==", and the listeners test for that
     * exact literal, so the first entry of each array must keep this text for the "未选定"
     * substitution to work.
     */
    private static final String[] stateItems = {"==请选择==", "售前跟踪", "合同执行", "售后服务", "合同期满"};
    private ArrayAdapter<String> adapterState;
    private static final String[] categoryItems = {"==请选择==", "正式客户", "潜在客户", "VIP客户", "代理商", "供应商", "合作伙伴", "失效客户"};
    private ArrayAdapter<String> adapterCategory;
    //源=请选择==独立开发	老客户	客户介绍媒体宣传合作伙伴促销活动网络展会	会议	公开招标其他//===========================//
    private static final String[] sourceItems = {"==请选择==", "独立开发", "老客户", "客户介绍", "媒体宣传", "合作伙伴", "促销活动", "网络", "展会", "会议", "公开招标", "其他"};
    private ArrayAdapter<String> adapterSource;
    //行业=请选择==	服务行业	工业//===========================//
    private static final String[] industryItems = {"==请选择==", "服务行业", "工业"};
    private ArrayAdapter<String> adapterIndustry;
    //模=请选择== 10人以下10-20	21-50	51-200200以上//===========================//
    private static final String[] scaleItems = {"==请选择==", "10人以下", "10-20", "21-50", "51-200", "200以上"};
    private ArrayAdapter<String> adapterScale;
    //质=请选择==国有企业外资企业民营企业集体企业股份制企业合资企业独资企业其他//===========================//
    private static final String[] natureItems = {"==请选择==", "国有企业", "外资企业", "民营企业", "集体企业", "股份制企业", "合资企业", "独资企业", "其他"};
    private ArrayAdapter<String> adapterNature;


    /**
     * Created and shown by initDate just before the request; every reply path dismisses it, either
     * directly or through mHandler.
     */
    private CustomProgressDialog dialog;
    private boolean bo = true;
    /**
     * Defaults to 0; the radio group listener sets it to 1 for the male button and back to 0 for
     * the female button, and initDate sends its current value.
     */
    private int isHot = 0;
    /**
     * Created while the activity instance is built on the main thread, so it is bound to that
     * thread's looper and handleMessage runs there even though the delayed messages are posted
     * from worker threads; what 1 means failure and 2 means success.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Failure: dismisses the progress dialog and shows a centred toast with an icon
                // placed at index 0 of the toast's own layout, so the image sits before the text;
                // the form stays open with its values for another try.
                case 1:
                    dialog.dismiss();
                    Toast toast = Toast.makeText(ManuallyCreateActivity.this, "新增失败", Toast.LENGTH_LONG);  //制作土丝
                    toast.setGravity(Gravity.CENTER, 0, 0);//居中
                    LinearLayout toastView = (LinearLayout) toast.getView();
                    ImageView failIcon = new ImageView(ManuallyCreateActivity.this);  // 加图
                    failIcon.setImageResource(R.mipmap.no_new);
                    toastView.addView(failIcon, 0);
                    toast.show();
                    break;
                // Success: same toast pattern with the success icon, then opens the customer list
                // and calls finish() so that going back does not return to the filled-in form.
                case 2:
                    dialog.dismiss();
                    Toast toasts = Toast.makeText(ManuallyCreateActivity.this, "恭喜，新增成功", Toast.LENGTH_LONG);  //制作土丝
                    toasts.setGravity(Gravity.CENTER, 0, 0);//居中
                    LinearLayout toastViews = (LinearLayout) toasts.getView();
                    ImageView successIcon = new ImageView(ManuallyCreateActivity.this);  // 加图
                    successIcon.setImageResource(R.mipmap.yes_noe);
                    toastViews.addView(successIcon, 0);
                    toasts.show();
                    Intent intent = new Intent();
                    intent.setClass(ManuallyCreateActivity.this, CustomerManagementActivity.class);
                    startActivity(intent);
                    ManuallyCreateActivity.this.finish();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialises xUtils with the application context, which must happen before initDate calls
        // x.http().
        x.Ext.init(getApplication());
        setContentView(R.layout.activity_manually_create);

        // getInt and getString return the given defaults, 0 and null, when a key has never been
        // written.
        SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
        companyId = sharedata.getInt("companyId", 0);
        userId = sharedata.getInt("userId", 0);
        token = sharedata.getString("token", null);

        manually_create_customer_name_input = (EditText) findViewById(R.id.manually_create_customer_name_input);
        manually_create_customer_phone_input = (EditText) findViewById(R.id.manually_create_customer_phone_input);
        rg_isHot = (RadioGroup) findViewById(R.id.rg_isHot);
        male = (RadioButton) findViewById(R.id.male);
        female = (RadioButton) findViewById(R.id.female);
        manually_create_customer_contacts_name_input = (EditText) findViewById(R.id.manually_create_customer_contacts_name_input);
        manually_create_customer_contacts_phone_input = (EditText) findViewById(R.id.manually_create_customer_contacts_phone_input);
        manually_create_customer_contacts_work_phone_input = (EditText) findViewById(R.id.manually_create_customer_contacts_work_phone_input);
        manually_create_customer_contacts_post_input = (EditText) findViewById(R.id.manually_create_customer_contacts_post_input);
        manually_create_customer_contacts_mailbox_input = (EditText) findViewById(R.id.manually_create_customer_contacts_mailbox_input);
        manually_create_customer_contacts_qq_input = (EditText) findViewById(R.id.manually_create_customer_contacts_qq_input);
        // The commit view and both back views share this activity as their click listener; onClick
        // tells them apart by view id.
        findViewById(R.id.manually_create_customer_commit).setOnClickListener(this);
        findViewById(R.id.manually_create_iv_back).setOnClickListener(this);
        findViewById(R.id.manually_create_back_tv).setOnClickListener(this);
        manually_choice__address_tv = (EditText) findViewById(R.id.manually_choice__address_tv);
        layout_manually_create_info = (LinearLayout) findViewById(R.id.layout_manually_create_info);
        manually_create_customer_spinner_state_input = (Spinner) findViewById(R.id.manually_create_customer_spinner_state_input);
        manually_create_customer_spinner_category_input = (Spinner) findViewById(R.id.manually_create_customer_spinner_category_input);


        //=========客户状态，种类适配器===============//
        adapterState = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, stateItems);
        // 第三步：为适配器设置下拉列表下拉时的菜单样式。
        adapterState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 第四步：将适配器添加到下拉列表上
        manually_create_customer_spinner_state_input.setAdapter(adapterState);
        // 第五步：为下拉列表设置各种事件的响应，这个事响应菜单被选中
        manually_create_customer_spinner_state_input.setOnItemSelectedListener(new SpinnerSelectedListener());
        // 第六步：设置下拉列表可见
        manually_create_customer_spinner_state_input.setVisibility(View.VISIBLE);
//================================================//
        adapterCategory = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categoryItems);
        // Category, source, industry, scale and nature spinners repeat the state spinner's setup:
        // adapter from the static array, drop-down style, and their own listener class.
        adapterCategory.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        manually_create_customer_spinner_category_input.setAdapter(adapterCategory);
        manually_create_customer_spinner_category_input.setOnItemSelectedListener(new SpinnerSelectedCategory());
        manually_create_customer_spinner_category_input.setVisibility(View.VISIBLE);
//===============================//
        manually_create_spinner_source_input = (Spinner) findViewById(R.id.manually_create_spinner_source_input);
        adapterSource = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sourceItems);
        adapterSource.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        manually_create_spinner_source_input.setAdapter(adapterSource);
        manually_create_spinner_source_input.setOnItemSelectedListener(new SpinnerSelectedSource());
        manually_create_spinner_source_input.setVisibility(View.VISIBLE);
//================================//
        manually_create_spinner_industry_input = (Spinner) findViewById(R.id.manually_create_spinner_industry_input);
        adapterIndustry = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, industryItems);
        adapterIndustry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        manually_create_spinner_industry_input.setAdapter(adapterIndustry);
        manually_create_spinner_industry_input.setOnItemSelectedListener(new SpinnerSelectedIndustry());
        manually_create_spinner_industry_input.setVisibility(View.VISIBLE);
//==================================//
        manually_create_spinner_scale_input = (Spinner) findViewById(R.id.manually_create_spinner_scale_input);
        adapterScale = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, scaleItems);
        adapterScale.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        manually_create_spinner_scale_input.setAdapter(adapterScale);
        manually_create_spinner_scale_input.setOnItemSelectedListener(new SpinnerSelectedScale());
        manually_create_spinner_scale_input.setVisibility(View.VISIBLE);
//===================================//
        manually_create_spinner_nature_input = (Spinner) findViewById(R.id.manually_create_spinner_nature_input);
        adapterNature = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, natureItems);
        adapterNature.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        manually_create_spinner_nature_input.setAdapter(adapterNature);
        manually_create_spinner_nature_input.setOnItemSelectedListener(new SpinnerSelectedNature());
        manually_create_spinner_nature_input.setVisibility(View.VISIBLE);


        // Called on each change of the checked button; a checked id matching neither button leaves
        // isHot unchanged.
        rg_isHot.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == male.getId()) {
                    isHot = 1;
                } else if (checkedId == female.getId()) {
                    isHot = 0;
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        // Both back views only finish the activity without saving; the commit view starts the
        // submit in initDate.
        switch (v.getId()) {
            case R.id.manually_create_iv_back:
                finish();
                break;
            case R.id.manually_create_back_tv:
                finish();
                break;

            case R.id.manually_create_customer_commit://提交信息
                initDate();
                break;
            default:
                break;
        }

    }


    /**
     * Reads every text field, and only when the customer name is non-empty shows the progress
     * dialog and posts all values in one request; the asynchronous reply then decides between the
     * success, re-login and failure paths described below.
     */
    private void initDate() {
        String customerName = manually_create_customer_name_input.getText().toString();
        String customerPhone = manually_create_customer_phone_input.getText().toString();
        String customerAdder = manually_choice__address_tv.getText().toString();
        String contactsName = manually_create_customer_contacts_name_input.getText().toString();
        String contactsPhone = manually_create_customer_contacts_phone_input.getText().toString();
        String contactsWorkPhone = manually_create_customer_contacts_work_phone_input.getText().toString();
        String contactsPost = manually_create_customer_contacts_post_input.getText().toString();
        String contactsMailbox = manually_create_customer_contacts_mailbox_input.getText().toString();
        String contactsQq = manually_create_customer_contacts_qq_input.getText().toString();
        // The isEmpty test is what blocks an empty name, which falls to the prompt toast in the
        // else branch; a name made only of spaces passes because the text is not trimmed.
        if (customerName != "" && !customerName.isEmpty()) {
            // Shown before the post so the user sees progress until a reply arrives; it is not
            // dismissed here but in the callback or in mHandler.
            dialog = new CustomProgressDialog(this, R.style.DialogStyle, "提交中,请稍后。。", R.anim.frame);
            dialog.show();
            RequestParams params = new RequestParams("https://login.crm-server.example/app/saveCustomersAppAction.do");
            // The caller's company, user and token go through addParameter, while the form values
            // below go through addBodyParameter with a gbk JSON content type.
            params.addParameter("companyId", companyId);
            params.addParameter("userId", userId);
            params.addParameter("token", token);
            params.addBodyParameter("customerName", customerName, "application/json;charset=gbk");
            // Sends the int 0 or 1 held by isHot at the moment of submit.
            params.addBodyParameter("isHot", isHot, "application/json;charset=gbk");
            // Each spinner value is either the chosen item text, "未选定" for the placeholder, or
            // null if that spinner's listener never fired.
            params.addBodyParameter("customerState", spinnerState, "application/json;charset=gbk");
            params.addBodyParameter("customerCategory", spinnerCategory, "application/json;charset=gbk");
            params.addParameter("customerPhone", customerPhone);
            params.addBodyParameter("customerSource", spinnerSource, "application/json;charset=gbk");
            params.addBodyParameter("customerIndustry", spinnerIndustry, "application/json;charset=gbk");
            params.addBodyParameter("customerScale", spinnerScale, "application/json;charset=gbk");
            params.addBodyParameter("customerNature", spinnerNature, "application/json;charset=gbk");
            params.addBodyParameter("customerAdder", customerAdder, "application/json;charset=gbk");
            params.addBodyParameter("contactsName", contactsName, "application/json;charset=gbk");
            params.addBodyParameter("contactsPhone", contactsPhone, "application/json;charset=gbk");
            params.addBodyParameter("contactsWorkPhone", contactsWorkPhone, "application/json;charset=gbk");
            params.addBodyParameter("contactsPost", contactsPost, "application/json;charset=gbk");
            params.addBodyParameter("contactsMailbox", contactsMailbox, "application/json;charset=gbk");
            params.addBodyParameter("contactsQq", contactsQq, "application/json;charset=gbk");
            // Sets gbk as the request charset, matching the charset named in the body parameters'
            // content types.
            params.setCharset("gbk");
            x.http().post(params, new Callback.CacheCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject data = new JSONObject(result);
                        // The reply must be a JSON object whose "code" is an integer; malformed
                        // JSON, a missing key or a non-integer value throws and is handled by the
                        // catch below as a failed save.
                        int code = (int) data.get("code");
                        // Code 200 is success, but the success message is posted only after a
                        // two-second pause, so the progress dialog stays visible during that time.
                        if (200 == code) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The pause runs on a new worker thread so the UI thread
                                        // is not blocked; if the sleep is interrupted, the message
                                        // is still sent straight away.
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
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setClass(ManuallyCreateActivity.this, MainActivity.class);
                            startActivity(intent);
                            ManuallyCreateActivity.this.finish();
                        } else {
                            // Any code other than 200 and 600, for example 500, follows the same
                            // delayed path as success but posts what 1, so the failure toast
                            // appears about two seconds later.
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
                        // Reached on a parse or cast error in the reply; it dismisses the dialog
                        // and shows a plain failure toast without the icon used by mHandler.
                        e.printStackTrace();
                        dialog.dismiss();
                        Toast.makeText(ManuallyCreateActivity.this, "新增失败", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A transport-level error dismisses the dialog and shows the network toast;
                    // the form keeps its values.
                    dialog.dismiss();
                    Toast.makeText(ManuallyCreateActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
                }

                // A cancelled request does nothing here, so the dialog is not dismissed on this
                // path.
                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }

                @Override
                public boolean onCache(String result) {
                    return false;
                }
            });

        } else {
            Toast.makeText(this, "请输入客户名称", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

//==============状态============//

    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        /**
         * Maps the spinner position straight into stateItems, which works because the adapter was
         * built from the same array; position 0 gives "未选定", and position 2, for example, stores
         * "合同执行".
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if ("==请选择==".equals(stateItems[position])) {
                spinnerState = "未选定";
            } else {
                spinnerState = stateItems[position];
                return;
            }
        }

        /**
         * Leaves spinnerState at its last value when the selection disappears.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

    /**
     * Same mapping for categoryItems: position 0 stores "未选定", and position 3 stores "VIP客户".
     */
    class SpinnerSelectedCategory implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if ("==请选择==".equals(categoryItems[position])) {
                spinnerCategory = "未选定";
            } else {
                spinnerCategory = categoryItems[position];
                return;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

    /**
     * Same mapping for sourceItems: position 0 stores "未选定", and position 7 stores "网络".
     */
    class SpinnerSelectedSource implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if ("==请选择==".equals(sourceItems[position])) {
                spinnerSource = "未选定";
            } else {
                spinnerSource = sourceItems[position];
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

    /**
     * Same mapping for industryItems, which has three entries: position 0 stores "未选定", and
     * positions 1 and 2 store their own text.
     */
    class SpinnerSelectedIndustry implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if ("==请选择==".equals(industryItems[position])) {
                spinnerIndustry = "未选定";
            } else {
                spinnerIndustry = industryItems[position];
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

    /**
     * Same mapping for scaleItems: position 0 stores "未选定", and position 4 stores "51-200".
     */
    class SpinnerSelectedScale implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if ("==请选择==".equals(scaleItems[position])) {
                spinnerScale = "未选定";
            } else {
                spinnerScale = scaleItems[position];
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

    /**
     * Same mapping for natureItems: position 0 stores "未选定", and position 8 stores "其他".
     */
    class SpinnerSelectedNature implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if ("==请选择==".equals(natureItems[position])) {
                spinnerNature = "未选定";
            } else {
                spinnerNature = natureItems[position];
            }
        }

        /**
         * Leaves spinnerNature unchanged; the other listeners likewise ignore this event.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }
}
