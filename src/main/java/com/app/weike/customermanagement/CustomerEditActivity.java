/*
 * Lets the user edit an existing customer and posts the changed record to the server. onCreate
 * reads the saved login ids and token and the customer's current fields from the Intent extras,
 * then prefills the text fields, six spinners and a two-button radio group. Each spinner's
 * listener copies the chosen string into a field, and the radio listener updates isHot_content. On
 * commit, initDate collects those fields and the typed text into one POST. The reply's code
 * decides what happens next: 200 goes to the customer list, 600 goes to MainActivity, and anything
 * else shows a failure toast.
 */
package com.app.weike.customermanagement;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import android.widget.TextView;
import android.widget.Toast;

import com.app.weike.application.MainActivity;
import com.app.weike.dialog.CustomProgressDialog;
import com.app.weike.weike.R;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CustomerEditActivity extends Activity implements View.OnClickListener {
    private TextView customer_edit_commit;
    /**
     * A new dialog is created on every commit; each branch of onSuccess and onError dismisses it.
     */
    private CustomProgressDialog dialog;
    private EditText customer_edit_et_customer_name, customer_edit_et_customer_phone,
            customer_edit_et_customer_address,customer_edit_et_customer_remarks_et;
    /**
     * Set only by the spinner listeners and sent to the server exactly as chosen; each stays null
     * until its listener has fired once.
     */
    private String spinnerState, spinnerType, spinnerSource, spinnerIndustry, spinnerNature, spinnerScale;
    private ArrayAdapter<String> adapterState, adapterType, adapterSource, adapterIndustry, adapterNature, adapterScale;
    /**
     * These arrays are static, so all instances share them, and every onCreate rewrites every
     * slot. Each size equals the number of entries written below (5, 8, 12, 3, 9, 6). Adding an
     * option means growing the array too, or the extra write throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String[] stateOptions = new String[5];
    private static String[] typeOptions = new String[8];
    private static String[] sourceOptions = new String[12];
    private static String[] industryOptions = new String[3];
    private static String[] natureOptions = new String[9];
    private static String[] scaleOptions = new String[6];
    //用户ID
    private int userId;
    //公司ID
    private int companyId;
    //数据令牌
    private String token;
    //客户ID
    private int id;
    //客户名称
    private String name;
    /**
     * Bundle.getString returns null for a key the caller did not put, and that null is what picks
     * the placeholder branch for each spinner below.
     */
    private String state,type,source,industry,nature,scale,phone,addr,remarks;
    private RadioGroup rg_isHot;
    private RadioButton male,female;
    /**
     * ishot keeps the value as received, while isHot_content holds the value that is finally
     * mapped to the hot flag.
     */
    private String isHot_content,ishot;
    private Spinner manually_create_customer_spinner_state_input,manually_create_customer_spinner_type_input,
            manually_create_spinner_source_input,manually_create_spinner_industry_input,
            manually_create_spinner_nature_input,manually_create_spinner_scale_input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化xUtils
        x.Ext.init(getApplication());
        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.activity_customer_edit);
        //获取本地保存的登录信息
        SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
        //获取公司id和用户id
        companyId=sharedata.getInt("companyId",0);
        // getInt falls back to 0 when nothing was saved under the key, and that 0 is sent
        // unchanged as companyId or userId.
        userId=sharedata.getInt("userId",0);
        //获取登录令牌，每次请求服务器时发送
        token = sharedata.getString("token", null);
        //获取上个页面传过来的客户数据
        id = getIntent().getExtras().getInt("numberId");
        // getExtras returns null when the Intent carries no extras, so every caller must supply
        // them; a missing numberId reads as 0 through getInt.
        name = getIntent().getExtras().getString("name");
        state = getIntent().getExtras().getString("state");
        type = getIntent().getExtras().getString("type");
        phone = getIntent().getExtras().getString("phone");
        ishot = getIntent().getExtras().getString("ishot");
        source = getIntent().getExtras().getString("source");
        industry = getIntent().getExtras().getString("industry");
        scale = getIntent().getExtras().getString("scale");
        nature = getIntent().getExtras().getString("nature");
        remarks = getIntent().getExtras().getString("remarks");
        addr = getIntent().getExtras().getString("addr");
        //客户名称
        customer_edit_et_customer_name= (EditText) findViewById(R.id.customer_edit_et_customer_name);
        // If the extra was absent, name is null and setText shows an empty field.
        customer_edit_et_customer_name.setText(name);
        //客户地址
        customer_edit_et_customer_address= (EditText) findViewById(R.id.customer_edit_et_customer_address);
        customer_edit_et_customer_address.setText(addr);
        //客户状态
        manually_create_customer_spinner_state_input = (Spinner) findViewById(R.id.manually_create_customer_spinner_state_input);
        // Slot 0 shows the customer's current state, so the spinner opens on it. For example, if
        // state is "合同执行", the list becomes current, 售前跟踪, 合同执行, 售后服务, 合同期满, and that value
        // appears twice; either position yields the same string.
        if(state!=null){
            stateOptions[0]=state;
            stateOptions[1]="售前跟踪";
            stateOptions[2]="合同执行";
            stateOptions[3]="售后服务";
            stateOptions[4]="合同期满";
        }else{
            stateOptions[0]="==请选择==";
            stateOptions[1]="售前跟踪";
            stateOptions[2]="合同执行";
            stateOptions[3]="售后服务";
            stateOptions[4]="合同期满";
        }
        // The adapter is built on the shared array itself, which is why the listeners can index
        // stateOptions directly with the adapter position.
        adapterState = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, stateOptions);
        adapterState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        manually_create_customer_spinner_state_input.setAdapter(adapterState);
        // Spinner reports its initial selection to this listener after layout, so spinnerState
        // becomes slot 0 even if the user never opens the list. With no state extra, that is the
        // placeholder text.
        manually_create_customer_spinner_state_input.setOnItemSelectedListener(new SpinnerSelectedState());
        manually_create_customer_spinner_state_input.setVisibility(View.VISIBLE);
        //客户类型
        manually_create_customer_spinner_type_input = (Spinner) findViewById(R.id.manually_create_customer_spinner_type_input);
        // Follows the same pattern as state: slot 0 holds the current type or the placeholder, and
        // slots 1 to 7 are fixed.
        if(type!=null){
            typeOptions[0]=type;
            typeOptions[1]="正式客户";
            typeOptions[2]="潜在客户";
            typeOptions[3]="VIP客户";
            typeOptions[4]="代理商";
            typeOptions[5]="供应商";
            typeOptions[6]="合作伙伴";
            typeOptions[7]="失效客户";
        }else{
            typeOptions[0]="==请选择==";
            typeOptions[1]="正式客户";
            typeOptions[2]="潜在客户";
            typeOptions[3]="VIP客户";
            typeOptions[4]="代理商";
            typeOptions[5]="供应商";
            typeOptions[6]="合作伙伴";
            typeOptions[7]="失效客户";
        }
        adapterType = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, typeOptions);
        adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        manually_create_customer_spinner_type_input.setAdapter(adapterType);
        manually_create_customer_spinner_type_input.setOnItemSelectedListener(new SpinnerSelectedType());
        manually_create_customer_spinner_type_input.setVisibility(View.VISIBLE);
        //客户源
        manually_create_spinner_source_input = (Spinner) findViewById(R.id.manually_create_spinner_source_input);
        // Slot 0 holds the current source or the placeholder, followed by eleven fixed sources.
        if(source!=null){
            sourceOptions[0]=source;
            sourceOptions[1]="独立开发";
            sourceOptions[2]="老客户";
            sourceOptions[3]="客户介绍";
            sourceOptions[4]="媒体宣传";
            sourceOptions[5]="合作伙伴";
            sourceOptions[6]="促销活动";
            sourceOptions[7]="网络";
            sourceOptions[8]="展会";
            sourceOptions[9]="会议";
            sourceOptions[10]="公开招标";
            sourceOptions[11]="其他";
        }else{
            sourceOptions[0]="==请选择==";
            sourceOptions[1]="独立开发";
            sourceOptions[2]="老客户";
            sourceOptions[3]="客户介绍";
            sourceOptions[4]="媒体宣传";
            sourceOptions[5]="合作伙伴";
            sourceOptions[6]="促销活动";
            sourceOptions[7]="网络";
            sourceOptions[8]="展会";
            sourceOptions[9]="会议";
            sourceOptions[10]="公开招标";
            sourceOptions[11]="其他";
        }
        adapterSource = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, sourceOptions);
        adapterSource.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        manually_create_spinner_source_input.setAdapter(adapterSource);
        manually_create_spinner_source_input.setOnItemSelectedListener(new SpinnerSelectedSource());
        manually_create_spinner_source_input.setVisibility(View.VISIBLE);
        //所属行业
        manually_create_spinner_industry_input = (Spinner) findViewById(R.id.manually_create_spinner_industry_input);
        // Only two fixed industries follow slot 0, so the array holds three entries.
        if(industry!=null){
            industryOptions[0]=industry;
            industryOptions[1]="服务行业";
            industryOptions[2]="工业";
        }else{
            industryOptions[0]="==请选择==";
            industryOptions[1]="服务行业";
            industryOptions[2]="工业";
        }
        adapterIndustry = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, industryOptions);
        adapterIndustry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        manually_create_spinner_industry_input.setAdapter(adapterIndustry);
        manually_create_spinner_industry_input.setOnItemSelectedListener(new SpinnerSelectedIndustry());
        manually_create_spinner_industry_input.setVisibility(View.VISIBLE);
        //规模
        manually_create_spinner_scale_input = (Spinner) findViewById(R.id.manually_create_spinner_scale_input);
        // The scale entries are display strings; the whole chosen string is what gets posted.
        if(scale!=null){
            scaleOptions[0]=scale;
            scaleOptions[1]="10人以下";
            scaleOptions[2]="10-20";
            scaleOptions[3]="21-50";
            scaleOptions[4]="51-200";
            scaleOptions[5]="200以上";
        }else{
            scaleOptions[0]="==请选择==";
            scaleOptions[1]="10人以下";
            scaleOptions[2]="10-20";
            scaleOptions[3]="21-50";
            scaleOptions[4]="51-200";
            scaleOptions[5]="200以上";
        }
        adapterScale = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, scaleOptions);
        adapterScale.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        manually_create_spinner_scale_input.setAdapter(adapterScale);
        manually_create_spinner_scale_input.setOnItemSelectedListener(new SpinnerSelectedScale());
        manually_create_spinner_scale_input.setVisibility(View.VISIBLE);
        //性质
        manually_create_spinner_nature_input = (Spinner) findViewById(R.id.manually_create_spinner_nature_input);
        // Nature is built after scale here, but each spinner has its own array and listener, so
        // the order does not matter.
        if(nature!=null){
            natureOptions[0]=nature;
            natureOptions[1]="国有企业";
            natureOptions[2]="外资企业";
            natureOptions[3]="民营企业";
            natureOptions[4]="集体企业";
            natureOptions[5]="股份制企业";
            natureOptions[6]="合资企业";
            natureOptions[7]="独资企业";
            natureOptions[8]="其他";
        }else{
            natureOptions[0]="==请选择==";
            natureOptions[1]="国有企业";
            natureOptions[2]="外资企业";
            natureOptions[3]="民营企业";
            natureOptions[4]="集体企业";
            natureOptions[5]="股份制企业";
            natureOptions[6]="合资企业";
            natureOptions[7]="独资企业";
            natureOptions[8]="其他";
        }
        adapterNature = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, natureOptions);
        adapterNature.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        manually_create_spinner_nature_input.setAdapter(adapterNature);
        manually_create_spinner_nature_input.setOnItemSelectedListener(new SpinnerSelectedNature());
        manually_create_spinner_nature_input.setVisibility(View.VISIBLE);
        //客户电话
        customer_edit_et_customer_phone= (EditText) findViewById(R.id.customer_edit_et_customer_phone);
        customer_edit_et_customer_phone.setText(phone);
        //是否重要
        rg_isHot= (RadioGroup) findViewById(R.id.rg_isHot);
        male= (RadioButton) findViewById(R.id.male);
        female= (RadioButton) findViewById(R.id.female);
        //未改动选择时沿用原有值
        isHot_content=ishot;
        // The button is checked before the change listener is attached below. The initial check
        // therefore does not overwrite isHot_content, which keeps the received ishot. Any value
        // other than "是", including null, checks the second button.
        if("是".equals(ishot)){
            male.setChecked(true);
        }else{
            female.setChecked(true);
        }
        //客户备注
        customer_edit_et_customer_remarks_et= (EditText) findViewById(R.id.customer_edit_et_customer_remarks_et);
        customer_edit_et_customer_remarks_et.setText(remarks);
        //返回键
        findViewById(R.id.customer_edit_back_iv).setOnClickListener(this);
        findViewById(R.id.customer_edit_back_tv).setOnClickListener(this);
        //确定提交
        findViewById(R.id.customer_edit_commit).setOnClickListener(this);
        //是否重要选择监听
        rg_isHot.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Any id other than the two buttons, such as -1 when the group is cleared, falls back
            // to the second button's text.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == male.getId()) {
                    isHot_content=male.getText().toString();
                } else if (checkedId == female.getId()) {
                    isHot_content=female.getText().toString();
                } else {
                    isHot_content=female.getText().toString();
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Both back controls only finish the screen and discard edits; only the commit control
        // sends anything.
        switch (v.getId()) {
            //返回键
            case R.id.customer_edit_back_iv:
                finish();
                break;
            //返回文字
            case R.id.customer_edit_back_tv:
                finish();
                break;
            //确定提交
            case R.id.customer_edit_commit:
                // Every tap starts a new request and a new dialog; nothing here blocks a second
                // tap while one is in flight.
                initDate();
                break;
        }

    }
    //提交修改后的客户信息
    private void initDate() {
        // Text is taken as typed; an empty field is sent as an empty string.
        String name=customer_edit_et_customer_name.getText().toString();
        String phone=customer_edit_et_customer_phone.getText().toString();
        int hot;
        // The mapping is "是" to 1 and anything else, including null, to 0, as create sends it. The
        // server receives the number, not the text.
        if("是".equals(isHot_content)){
            hot=1;
        }else{
            hot=0;
        }
        String addr=customer_edit_et_customer_address.getText().toString();
        String remarks=customer_edit_et_customer_remarks_et.getText().toString();
        // The dialog stays up until a response or error callback dismisses it.
        dialog = new CustomProgressDialog(CustomerEditActivity.this, R.style.DialogStyle,"提交中,请稍后。。",R.anim.frame);
        dialog.show();
        final RequestParams params = new RequestParams("https://login.crm.example/app/customerUpdateAllAppAction.do");
        // The identity values come from SharedPreferences and the extras, not from the form. A
        // token that was never saved is passed as null.
        params.addParameter("companyId",companyId);
        params.addParameter("userId",userId);
        params.addParameter("customerId",id);
        params.addParameter("token",token);
        // Each edited field is a body parameter tagged with a GBK JSON content type, matching
        // setCharset("gbk") below.
        params.addBodyParameter("name",name,"application/json;charset=gbk");
        params.addBodyParameter("phone",phone,"application/json;charset=gbk");
        // Sent as the number 1 or 0, decided just above.
        params.addBodyParameter("hot",hot,"application/json;charset=gbk");
        // These hold whatever the listeners last stored, which is slot 0 (the original value or
        // the placeholder) unless the user picked another entry.
        params.addBodyParameter("state",spinnerState,"application/json;charset=gbk");
        params.addBodyParameter("type",spinnerType,"application/json;charset=gbk");
        params.addBodyParameter("source",spinnerSource,"application/json;charset=gbk");
        params.addBodyParameter("industry",spinnerIndustry,"application/json;charset=gbk");
        params.addBodyParameter("scale",spinnerScale,"application/json;charset=gbk");
        params.addBodyParameter("nature",spinnerNature,"application/json;charset=gbk");
        params.addBodyParameter("remarks",remarks,"application/json;charset=gbk");
        params.addBodyParameter("addr",addr,"application/json;charset=gbk");
        params.setCharset("gbk");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A body that is not a JSON object ends here with the generic failure toast.
                JSONObject obj;
                try {
                    //解析返回数据
                    obj=new JSONObject(result);
                }catch (Exception e){
                    dialog.dismiss();
                    Toast.makeText(CustomerEditActivity.this, "提交失败", Toast.LENGTH_LONG).show();
                    return;
                }
                int code;
                try {
                    //返回响应码
                    code= (int) obj.get("code");
                    // Success: the dialog closes before the custom toast is shown.
                    if(200==code){
                        dialog.dismiss();
                        Toast toast = Toast.makeText(CustomerEditActivity.this, "恭喜，提交成功", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        LinearLayout toastView = (LinearLayout) toast.getView();
                        ImageView successIcon = new ImageView(CustomerEditActivity.this);
                        successIcon.setImageResource(R.mipmap.yes_noe);
                        // Index 0 places the icon before the toast's own text inside its layout.
                        toastView.addView(successIcon, 0);
                        toast.show();
                        //返回客户列表
                        Intent intent = new Intent();
                        intent.setClass(CustomerEditActivity.this, CustomerManagementActivity.class);
                        startActivity(intent);
                        CustomerEditActivity.this.finish();
                    }else if(600==code){
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(CustomerEditActivity.this, MainActivity.class);
                        startActivity(intent);
                        CustomerEditActivity.this.finish();
                    }else{
                        dialog.dismiss();
                        Toast toast = Toast.makeText(CustomerEditActivity.this, "提交失败", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        LinearLayout toastView = (LinearLayout) toast.getView();
                        ImageView failIcon = new ImageView(CustomerEditActivity.this);
                        failIcon.setImageResource(R.mipmap.no_new);
                        toastView.addView(failIcon, 0);
                        toast.show();
                    }
                }catch (Exception e){
                    // This also catches any exception thrown while building the toast or starting
                    // the next screen, after the dialog may already have been dismissed.
                    dialog.dismiss();
                    Toast.makeText(CustomerEditActivity.this, "提交失败", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The library calls this when the request fails, so the response body is never
                // parsed.
                dialog.dismiss();
                Toast.makeText(CustomerEditActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    }
    //离开页面时保留当前Activity
    @Override
    protected void onStop() {
        // The screen stays when the user switches apps or the screen turns off, so typed edits are
        // still there on return. Back and a successful commit close it.
        super.onStop();
    }
    //下拉框监听(状态)
    class SpinnerSelectedState implements AdapterView.OnItemSelectedListener {
        /**
         * The six listener classes differ only in which array they read and which field they
         * write.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // position is the adapter position. The adapter was built on this same array, so the index
            // always lines up with the displayed text.
            spinnerState = stateOptions[position];
        }
        /**
         * The field keeps the last chosen value, so the commit still sends it.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
    //下拉框监听(类型)
    class SpinnerSelectedType implements AdapterView.OnItemSelectedListener {
        /**
         * Type follows the same rule as state, reading typeOptions with the adapter position.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            spinnerType = typeOptions[position];
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
    //下拉框监听(来源)
    class SpinnerSelectedSource implements AdapterView.OnItemSelectedListener {
        /**
         * The source listener fires on first layout too, so spinnerSource is never null after the
         * screen is shown.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            spinnerSource = sourceOptions[position];
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
    //下拉框监听(行业)
    class SpinnerSelectedIndustry implements AdapterView.OnItemSelectedListener {
        /**
         * Position is at most 2 here, because industryOptions has three entries.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            spinnerIndustry = industryOptions[position];
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
    //下拉框监听(规模)
    class SpinnerSelectedScale implements AdapterView.OnItemSelectedListener {
        /**
         * The whole scale label, for example "21-50", is stored and later posted unchanged.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            spinnerScale = scaleOptions[position];
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
    //下拉框监听(性质)
    class SpinnerSelectedNature implements AdapterView.OnItemSelectedListener {
        /**
         * natureOptions has nine entries, so position ranges from 0 to 8.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            spinnerNature = natureOptions[position];
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
