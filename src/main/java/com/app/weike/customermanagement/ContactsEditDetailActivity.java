/*
 * Lets the user edit a contact and posts the changes to the server. onCreate reads the eight
 * extras sent by ContactsDetailsActivity and pre-fills six EditTexts. The commit button calls
 * initDate, which reads the current text and posts it as body fields with the GBK charset through
 * xUtils. When the JSON response has code 200, it opens CustomerContactsInfoActivity with numberId
 * and finishes. Any other code or a parse failure leaves the user here with no message. A request
 * error shows a toast.
 */
package com.app.weike.customermanagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.weike.weike.R;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ContactsEditDetailActivity extends Activity implements View.OnClickListener{
    private EditText customer_edit_contacts_name_et;
    private EditText customer_edit_contacts_phone_et;
    private EditText customer_edit_contacts_landline_et;
    private EditText customer_edit_contacts_post_et;
    private EditText customer_edit_contacts_email_et;
    private EditText customer_edit_contacts_qq_et;
    private String cId;
    private int id;
    private String name;
    private String mobileTel;
    private String workPhone;
    private String duty;
    private String email;
    private String qq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // xUtils is initialised with the Application here so that x.http() works when initDate
        // runs.
        x.Ext.init(getApplication());
        setContentView(R.layout.activity_contacts_edit_detail);
        // Extras are dereferenced directly, so launching without them crashes here; missing string
        // keys give null and a missing numberId gives 0.
        cId = getIntent().getExtras().getString("cId");
        id = getIntent().getExtras().getInt("numberId");
        name = getIntent().getExtras().getString("name");
        mobileTel = getIntent().getExtras().getString("mobileTel");
        workPhone = getIntent().getExtras().getString("workPhone");
        duty = getIntent().getExtras().getString("duty");
        email = getIntent().getExtras().getString("email");
        qq = getIntent().getExtras().getString("qq");

         customer_edit_contacts_name_et = (EditText) findViewById(R.id.customer_edit_contacts_name_et);
        customer_edit_contacts_phone_et = (EditText) findViewById(R.id.customer_edit_contacts_phone_et);
        customer_edit_contacts_landline_et = (EditText) findViewById(R.id.customer_edit_contacts_landline_et);
        customer_edit_contacts_post_et = (EditText) findViewById(R.id.customer_edit_contacts_post_et);
        customer_edit_contacts_email_et = (EditText) findViewById(R.id.customer_edit_contacts_email_et);
        customer_edit_contacts_qq_et = (EditText) findViewById(R.id.customer_edit_contacts_qq_et);
        findViewById(R.id.customer_contacts_edit_detail_back).setOnClickListener(this);
        findViewById(R.id.customer_contacts_edit_commit).setOnClickListener(this);

        customer_edit_contacts_name_et.setText(name);
        customer_edit_contacts_phone_et.setText(mobileTel);
        customer_edit_contacts_landline_et.setText(workPhone);
        customer_edit_contacts_post_et.setText(duty);
        customer_edit_contacts_email_et.setText(email);
        customer_edit_contacts_qq_et.setText(qq);

    }

    /**
     * Sends what the user typed now, not the values captured in onCreate; only cId and id still
     * come from the extras.
     */
    private void initDate() {
        String name = customer_edit_contacts_name_et.getText().toString();
        String phone = customer_edit_contacts_phone_et.getText().toString();
        String landline = customer_edit_contacts_landline_et.getText().toString();
        String post = customer_edit_contacts_post_et.getText().toString();
        String emali = customer_edit_contacts_email_et.getText().toString();
        String qq = customer_edit_contacts_qq_et.getText().toString();

        RequestParams params = new RequestParams("https://login.crm-service.example/app/customerUpdateContactAppAction.do");
        params.addBodyParameter("cId",cId,"application/json;charset=gbk");
        // The numberId extra is sent under the field name companyId.
        params.addBodyParameter("companyId",id,"application/json;charset=gbk");
        params.addBodyParameter("name",name,"application/json;charset=gbk");
        params.addBodyParameter("phone",phone,"application/json;charset=gbk");
        params.addBodyParameter("landline",landline,"application/json;charset=gbk");
        params.addBodyParameter("post",post,"application/json;charset=gbk");
        // The field name is emali as written; changing either the key or the local name changes
        // what the server receives.
        params.addBodyParameter("emali",emali,"application/json;charset=gbk");
        params.addBodyParameter("qq",qq,"application/json;charset=gbk");
        // Sets the request charset to GBK so Chinese text in the body is encoded as GBK.
        params.setCharset("gbk");
        // The post is asynchronous, so initDate returns at once; each tap on commit sends another
        // request.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // get throws JSONException if "code" is absent, and the int cast throws
                    // ClassCastException if it is not an Integer; both land in the catch below.
                    int code = (int) object.get("code");
                    if (200 == code) {
                        Intent intent = new Intent();
                        intent.putExtra("numberId",id);
                        // Only numberId is passed to the info screen; finish then removes this
                        // editor from the stack.
                        intent.setClass(ContactsEditDetailActivity.this,CustomerContactsInfoActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    // Failures are only logged, so the user sees nothing and stays on the form.
                    e.printStackTrace();

                }

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Every failure xUtils reports through onError shows this one network message,
                // whatever the actual cause.
                Toast.makeText(ContactsEditDetailActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.customer_contacts_edit_detail_back:
                finish();
                break;
            case R.id.customer_contacts_edit_commit:
                initDate();
                break;
            default:break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
