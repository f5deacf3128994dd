/*
 * Shows the company's announcement list. It reads the company id, user id and token from the
 * "data" preferences and posts them to the notice-list endpoint. It then fills the pull-to-refresh
 * list from the JSON reply: code 200 builds the rows, 600 sends the user to MainActivity, and 300
 * shows the company_context layout instead of the list. Tapping a row passes the text of that
 * row's list_companyannouncement_tv2 view to NoticeContentActivity as "contextId". Both refresh
 * callbacks run the same request again after a two-second pause.
 */
package com.app.weike.customerannouncement;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.app.weike.application.MainActivity;
import com.app.weike.dialog.CustomProgressDialog;
import com.app.weike.weike.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CompanyAnnouncementActivity extends Activity implements View.OnClickListener,OnRefreshListener {

    private RefreshListView workbench_list;
    private String token;
    private int companyId;
    private int userId;
    private List<Map<String, Object>> data;
    private SimpleAdapter adapter;
    private CompanyAnnouncementAdapter companyAnnouncementAdapter;
    private CustomProgressDialog dialog;
    private RelativeLayout company_context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.Ext.init(getApplication());
        setContentView(R.layout.activity_company_announcement);
        // A missing id is read as 0 and a missing token as null, and these values are sent
        // unchanged in every request.
        SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
        workbench_list = (RefreshListView) findViewById(R.id.workbench_list);
        findViewById(R.id.workbench_back).setOnClickListener(this);
        findViewById(R.id.company_announcement_back_tv).setOnClickListener(this);
        company_context = (RelativeLayout)findViewById(R.id.company_context);
        companyId = sharedata.getInt("companyId",0);
        userId = sharedata.getInt("userId",0);
        token = sharedata.getString("token",null);
        dialog = new CustomProgressDialog(this,R.style.DialogStyle,"正在加载中",R.anim.frame);
        // The dialog is dismissed on codes 200, 600 and 300 and on a network error; on any other
        // code or a parse failure it stays showing.
        dialog.show();
        initView();
        // The id comes from the text in the tapped row's view, not from data, so it is whatever
        // the adapter wrote into that view.
        workbench_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView list_companyannouncement_tv2 = (TextView)view.findViewById(R.id.list_companyannouncement_tv2);
                    String contextId = list_companyannouncement_tv2.getText().toString();
                    Intent intent = new Intent();
                    intent.putExtra("contextId", contextId);
                    intent.setClass(CompanyAnnouncementActivity.this,NoticeContentActivity.class);
                    startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.workbench_back:
                finish();
                break;
            case R.id.company_announcement_back_tv:
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * Sends the list request. It runs once from onCreate and again from each refresh callback.
     * xUtils posts asynchronously, so this returns before the reply is handled in onSuccess.
     */
    private void initView() {
        RequestParams params = new RequestParams("https://login.server.example/app/noticeListAppAction.do");
        params.addParameter("token",token);
        params.addParameter("companyId",companyId);
        params.addParameter("userId",userId);
        // The request parameters are encoded as GBK.
        params.setCharset("gbk");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try{
                    JSONObject jsonObj = new JSONObject(result);
                    // If "code" is missing or not an integer, this line throws, the catch below
                    // handles it, and the dialog stays showing.
                    int code = (Integer) jsonObj.get("code");
                    if (200 == code){
                        workbench_list.setVisibility(View.VISIBLE);
                        company_context.setVisibility(View.GONE);
                        JSONArray array = jsonObj.getJSONArray("data_info");
                        // Each 200 reply replaces data and builds a new adapter, so a refresh
                        // swaps out both objects and does not add to the old ones.
                        data = new ArrayList<Map<String, Object>>();

                        for (int i = 0; i < array.length();i++){
                            Map<String,Object> map = new HashMap<String,Object>();
                            JSONObject oj  = array.getJSONObject(i);
                            String title = (String) oj.get("title");
                            // noticeId must be a JSON integer. It is stored as a string, so 17
                            // becomes "17".
                            int noticeId = (Integer)oj.get("noticeId");
                            String releaseTime = (String)oj.get("releaseTime");
                            String content = (String) oj.get("content");

                            map.put("title",title);
                            map.put("noticeId",noticeId+"");
                            map.put("releaseTime",releaseTime);
                            map.put("content",content);

                            data.add(map);
                        }
                        companyAnnouncementAdapter = new CompanyAnnouncementAdapter(CompanyAnnouncementActivity.this,data);
                        workbench_list.setAdapter(companyAnnouncementAdapter);
                        // The refresh listener is set only after a 200 reply, so the refresh
                        // callbacks cannot fire before companyAnnouncementAdapter exists.
                        workbench_list.setOnRefreshListener(CompanyAnnouncementActivity.this);
                        dialog.dismiss();
                    }else if (600 == code) {
                        // Code 600 goes back to MainActivity and finishes this activity, so Back
                        // does not return here.
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(CompanyAnnouncementActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }else if(300 == code) {
                        // Code 300 hides the list and shows the company_context layout instead.
                        workbench_list.setVisibility(View.GONE);
                        company_context.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure closes the dialog and shows a toast asking the user to check
                // the network; the list stays as it was.
                dialog.dismiss();
                Toast.makeText(CompanyAnnouncementActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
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
    public void onDownPullRefresh() {
        // After a two-second sleep on a worker thread, initView only queues the async request.
        // onPostExecute then notifies the current adapter and hides the header. Both of these can
        // run before the reply arrives.
        new AsyncTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... params) {
                SystemClock.sleep(2000);
                initView();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                companyAnnouncementAdapter.notifyDataSetChanged();
                workbench_list.hideHeaderView();
            }
        }.execute();
    }

    @Override
    public void onLoadingMore() {
        // Load-more sends the same request with the same parameters as pull-down refresh. The only
        // difference is that it hides the footer instead of the header.
        new AsyncTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... params) {
                SystemClock.sleep(2000);
                initView();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                companyAnnouncementAdapter.notifyDataSetChanged();
                workbench_list.hideFooterView();
            }
        }.execute();
    }
}
