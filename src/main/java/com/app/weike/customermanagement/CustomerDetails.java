/*
 * Shows the full record of one customer and hands it on to the editing screen. onCreate loads
 * companyId, userId and token from the "data" preferences and the customer id from the "numberId"
 * extra, binds thirteen TextViews, shows the progress dialog and calls initDate, which posts
 * companyId, userId, customerId and token. On code 200 the response fields are written into the
 * TextViews, and isHot is shown as 否 for 0 and 是 otherwise; code 600 opens the login screen, and
 * other codes or parse errors show a failure toast. The edit button reads the texts back from the
 * TextViews, so CustomerEditActivity receives whatever they hold at the moment of the tap rather
 * than the raw response.
 */
package com.app.weike.customermanagement;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.weike.application.MainActivity;
import com.app.weike.dialog.CustomProgressDialog;
import com.app.weike.weike.R;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CustomerDetails extends Activity implements View.OnClickListener{

    //声明ui控件TextView
    private TextView customer_details_name,customer_details_belongerName,customer_details_state,customer_details_id;
    private TextView customer_details_type,customer_details_phone,customer_details_ishot,customer_details_source;
    private TextView customer_details_industry,customer_details_scale,customer_details_nature,customer_details_remarks,customer_addr;
    //声明参数字符串
    private String token;
    //声明参数整型
    private int companyId,userId,id;
    //加载数据的自定义对话框
    private CustomProgressDialog dialog;
    /**
     * The views are bound before initDate, because the response callback writes straight into
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化xUtils3框架，代码固定格式
        x.Ext.init(getApplication());
        setContentView(R.layout.activity_customer_details);
        //读取xml配置文件（当flags为0表示私有，只有应用程序可用）
        SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
        // Missing values fall back to null for the token and to 0 for the ids.
        token = sharedata.getString("token",null);
        companyId=sharedata.getInt("companyId",0);
        userId=sharedata.getInt("userId",0);
        //获取上一个界面传输过来的数据
        id=getIntent().getExtras().getInt("numberId");
        //给所有按钮、控件注册点击事件、创建响应的监听器
        findViewById(R.id.customer_details_back).setOnClickListener(this);
        // The edit button and both back controls are handled in onClick.
        findViewById(R.id.customer_details_edit).setOnClickListener(this);
        findViewById(R.id.customer_details_back_tv).setOnClickListener(this);
        //根据控件ID，获取并实例化控件
        customer_details_name=(TextView)findViewById(R.id.customer_details_name);
        customer_details_belongerName=(TextView)findViewById(R.id.customer_details_belongerName);
        customer_details_state=(TextView)findViewById(R.id.customer_details_state);
        customer_details_type=(TextView)findViewById(R.id.customer_details_type);
        customer_details_phone=(TextView)findViewById(R.id.customer_details_phone);
        customer_details_ishot=(TextView)findViewById(R.id.customer_details_ishot);
        customer_details_source=(TextView)findViewById(R.id.customer_details_source);
        customer_details_id=(TextView)findViewById(R.id.customer_details_id);
        customer_details_industry=(TextView)findViewById(R.id.customer_details_industry);
        customer_details_scale=(TextView)findViewById(R.id.customer_details_scale);
        customer_details_nature=(TextView)findViewById(R.id.customer_details_nature);
        customer_details_remarks=(TextView)findViewById(R.id.customer_details_remarks);
        customer_addr=(TextView)findViewById(R.id.customer_addr);
        /*******************自定义对话框*****************************/
        dialog = new CustomProgressDialog(this, R.style.DialogStyle, "正在加载中", R.anim.frame);
        // The dialog is shown before the request and is dismissed by every branch of onSuccess and
        // by onError.
        dialog.show();
        //initDate初始化数据
        initDate();
    }
    /**
     * Requests one customer's record by id, with the same credentials used by the contact screens.
     */
    private void initDate(){
        //访问外网
        RequestParams params = new RequestParams("https://api.example/app/customersViewAppAction.do");
        //输入参数
        params.addParameter("companyId",companyId);
        params.addParameter("userId",userId);
        params.addParameter("customerId",id);
        params.addParameter("token",token);
        // All parameters are sent as plain parameters, with GBK encoding.
        params.setCharset("gbk");
        //表单提交返回数据
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    //创建Json对象，并解析服务器端的字段参数
                    JSONObject jsonObj = new JSONObject(result);
                    // The cast needs "code" to be a JSON integer; anything else throws and falls
                    // into the catch block.
                    int code = (int) jsonObj.get("code");

                    //响应成功
                    if (200 == code) {

                        // customerName, belongerName and customerCode are read without an isNull
                        // check, so a missing or null value throws and the whole record is shown
                        // as a failure.
                        String   customerName=(String)jsonObj.get("customerName");//客户名称
                        String  belongerName=(String)jsonObj.get("belongerName");//负责人
                        // Guarded fields become "" when missing or null, which leaves the matching
                        // TextView empty.
                        String  customerCategory=jsonObj.isNull("customerCategory") ? "" : (String)jsonObj.get("customerCategory");//客户类别
                        String  workPhone=jsonObj.isNull("workPhone") ? "" : (String)jsonObj.get("workPhone");//电话
                        // isHot must be a JSON integer; a null or string value throws.
                        int  isHot=(int)jsonObj.get("isHot");//是否重点关注
                        String  state=jsonObj.isNull("state") ? "" : (String)jsonObj.get("state");//状态
                        String customerSource=jsonObj.isNull("customerSource") ? "" : (String)jsonObj.get("customerSource");//客户来源
                        String  industry=jsonObj.isNull("industry") ? "" : (String)jsonObj.get("industry");//行业
                        String  customerCode=(String)jsonObj.get("customerCode");//客户编号
                        String  staffSize=jsonObj.isNull("staffSize") ? "" : (String)jsonObj.get("staffSize");//客户规模
                        String  customerType=jsonObj.isNull("customerType") ? "" : (String)jsonObj.get("customerType");//客户性质
                        String  remark=jsonObj.isNull("remark") ? "" : (String)jsonObj.get("remark");//备注
                        String  addr=jsonObj.isNull("addr") ? "" : (String)jsonObj.get("addr");//地址

                        customer_details_name.setText(customerName);
                        customer_details_belongerName.setText(belongerName);
                        customer_details_type.setText(customerCategory);
                        customer_details_phone.setText(workPhone);
                        // Only 0 shows 否; any other value, for example 1 or 2, shows 是.
                        if(isHot==0){
                            customer_details_ishot.setText("否");
                        }else {
                            customer_details_ishot.setText("是");
                        }

                        customer_details_source.setText(customerSource);
                        // The customer code string is shown in customer_details_id; it is not the
                        // numeric id used for the request.
                        customer_details_id.setText(customerCode);
                        customer_details_industry.setText(industry);
                        customer_details_state.setText(state);

                        customer_details_scale.setText(staffSize);
                        customer_details_nature.setText(customerType);
                        customer_details_remarks.setText(remark);
                        customer_addr.setText(addr);
                        //请求数据已经加载完毕，dialog隐藏
                        dialog.dismiss();

                    }
                    //响应失败（当token超时，需要重新登录）
                    else if (600 == code) {
                        // Code 600 opens the login screen without finishing this one and without a
                        // toast.
                        dialog.dismiss();
                        Intent intent=new Intent();
                        intent.setClass(CustomerDetails.this, MainActivity.class);
                        startActivity(intent);
                    }
                    //响应失败（其他响应码）
                    else {
                        // Any other code, for example 300, shows the same failure toast as a parse
                        // error.
                        dialog.dismiss();
                        Toast.makeText(CustomerDetails.this, "加载失败", Toast.LENGTH_LONG).show();
                    }
                }
                //捕捉解析错误
                catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    Toast.makeText(CustomerDetails.this, "加载失败", Toast.LENGTH_LONG).show();
                }
            }
            //访问服务器失败
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // onError covers connection and HTTP failures.
                dialog.dismiss();
                Toast.makeText(CustomerDetails.this, "请检查网络", Toast.LENGTH_LONG).show();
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
            case R.id.customer_details_back:
                finish();
                break;
            //点击"<"返回上一界面
            case R.id.customer_details_back_tv:
                finish();
                break;
            //点击"编辑"按钮，进入客户信息编辑界面
            case R.id.customer_details_edit:
                Intent intent=new Intent();
                // Values are taken from what is displayed, so they are "" for null fields and hold
                // the layout's own text if no load has filled them yet.
                final String name=customer_details_name.getText().toString();
                String state=customer_details_state.getText().toString();
                String type=customer_details_type.getText().toString();
                String phone=customer_details_phone.getText().toString();
                // ishot is passed as the displayed 是 or 否 text, not as the server's integer.
                String ishot=customer_details_ishot.getText().toString();
                String source=customer_details_source.getText().toString();
                String industry=customer_details_industry.getText().toString();
                String scale=customer_details_scale.getText().toString();
                String nature=customer_details_nature.getText().toString();
                String remarks=customer_details_remarks.getText().toString();
                String addr=customer_addr.getText().toString();

                // The customer id is passed on under the key this screen itself was opened with.
                // belongerName and customerCode are not passed on.
                intent.putExtra("numberId",id);
                intent.putExtra("name",name);
                intent.putExtra("state",state);
                intent.putExtra("type",type);
                intent.putExtra("phone",phone);
                intent.putExtra("ishot",ishot);
                intent.putExtra("source",source);
                intent.putExtra("industry",industry);
                intent.putExtra("scale",scale);
                intent.putExtra("nature",nature);
                intent.putExtra("remarks",remarks);
                intent.putExtra("addr",addr);
                intent.setClass(this,CustomerEditActivity.class);
                // This screen stays on the back stack, and because initDate runs only in onCreate,
                // it is not reloaded when the user returns from the editor.
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
