/*
 * Shows the signed-in user's message list, lets them search it by keyword, and opens a message's
 * detail screen. onCreateView binds the views and reads companyId, userId and token from the
 * "data" SharedPreferences. initView, initBtn and initList use those fields and views, so they
 * depend on onCreateView having run first. Each of them posts the credentials to the same
 * message-list endpoint and turns the response's data_info array into string maps that a
 * SimpleAdapter binds to list_message rows. A code of 200 shows the list, 600 opens MainActivity
 * (initView and initBtn only), and any other code shows the empty-state layout.
 */
package com.app.weike.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.app.weike.application.MainActivity;
import com.app.weike.dialog.CustomProgressDialog;
import com.app.weike.message.MessageReadInfoActivity;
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

/**
 * 消息
 */
public class TabMessageFragment extends Fragment  implements View.OnClickListener{

    /**
     * Kept across onCreateView calls so the layout is inflated once and the same view is handed
     * back each time the fragment's view is recreated.
     */
    private View rootView;
    private ListView message_list;
    private RelativeLayout message_context;
    private EditText message_etSearch;
    private ImageView message_ivDeleteText;
    private CustomProgressDialog dialog;
    private SimpleAdapter adapter;
    /**
     * Credentials are filled from SharedPreferences in onCreateView. When a key is absent the
     * defaults are 0, 0 and null, and those values are still sent with every request.
     */
    private int companyId;
    private int userId;
    private String token;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout inflation and the library initialisation happen only on the first
        // onCreateView, because later calls reuse the cached rootView.
        if (rootView == null){
            // 初始化xUtils
            x.Ext.init(getActivity().getApplication());
            // Inflated with a null parent, so the view is not attached here; the caller attaches
            // the returned view.
            rootView = inflater.inflate(R.layout.fragment_tab_message, null);
        }

        // A reused rootView can still belong to the previous container. A view may have only one
        // parent, so it is detached first, otherwise adding it again throws IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null){
            parent.removeView(rootView);
        }

        // Read-only here. The "data" file is private to the app, and the values it holds are
        // written outside this class.
        SharedPreferences read = getActivity().getApplicationContext().getSharedPreferences("data", Context.MODE_PRIVATE);


        // 初始化消息列表控件
        message_list = (ListView) rootView.findViewById(R.id.message_list);

        // 初始化无消息界面
        message_context = (RelativeLayout) rootView.findViewById(R.id.message_context);

        // The search box and its clear icon. The TextWatcher below keeps the icon's visibility in
        // step with the text.
        message_etSearch = (EditText) rootView.findViewById(R.id.message_etSearch);
        message_ivDeleteText = (ImageView) rootView.findViewById(R.id.message_ivDeleteText);


        // The fragment is the click listener for both the clear icon and the search button, and
        // onClick tells them apart by view id.
        message_ivDeleteText.setOnClickListener(this);

        rootView.findViewById(R.id.message_btnSearch).setOnClickListener(this);

        companyId = read.getInt("companyId", 0);
        userId = read.getInt("userId", 0);
        token = read.getString("token", null);
        // 跳转
        message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is taken from the row's own TextView, which the adapter filled from the
                // "messageId" key. It is passed on as a String extra named "id", for example "42".
                TextView list_messageId = (TextView) view.findViewById(R.id.list_messageId);
                String messageId = list_messageId.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("id",messageId);
                intent.setClass(getActivity(), MessageReadInfoActivity.class);
                // Request code 1. onActivityResult looks only at the result code, so the 1 is
                // never checked.
                startActivityForResult(intent, 1);
            }
        });


        message_etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the box holds text. Typing "a" shows it, and
                // emptying the box, including through the icon's setText(""), hides it again.
                if (s.length() == 0) {
                    message_ivDeleteText.setVisibility(View.GONE);
                } else {
                    message_ivDeleteText.setVisibility(View.VISIBLE);
                }
            }
        });

        return rootView;
    }

    /**
     * Loads the full, unfiltered list. Called each time the fragment becomes visible; the result
     * replaces both data and the adapter field.
     */
    private void initView(){
        /**
         * 消息列表
         */
        RequestParams params = new RequestParams("https://login.msgserver.example/app/messageListAppAction.do");
        params.addParameter("token", token);
        params.addParameter("companyId",companyId);
        params.addParameter("userId", userId);
        // Responses are decoded as GBK, matching the charset that initBtn and initList also set.
        params.setCharset("gbk");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObj = new JSONObject(result);

                    // The cast assumes a JSON integer. A string such as "200" throws
                    // ClassCastException, which the catch below swallows, leaving the views
                    // unchanged.
                    int code = (int) jsonObj.get("code");
                    if (200 == code){
                        message_list.setVisibility(View.VISIBLE);
                        message_context.setVisibility(View.GONE);
                        JSONArray array = jsonObj.getJSONArray("data_info");
                        // A fresh list on each success, so rows from an earlier load or search are
                        // dropped rather than appended.
                        data = new ArrayList<Map<String, Object>>();
                        for (int i = 0; i < array.length(); i ++){
                            Map<String, Object> map = new HashMap<String, Object>();
                            JSONObject oj = array.getJSONObject(i);
                            // A missing field makes get throw JSONException and the whole response
                            // is abandoned. No partial list is shown.
                            int messageId = (int)oj.get("messageId");
                            String messageContent = (String)oj.get("messageContent");
                            String messageTime = (String)oj.get("messageTime");
                            int isRead = (int)oj.get("isRead");
                            String read = null;
                            // Only 0 maps to the unread label. Any other value, such as 1 or -1,
                            // is shown as read.
                            if (isRead == 0){
                                read = "未读";
                            }else{
                                read = "已读";
                            }
                            // Stored as text because SimpleAdapter writes values into TextViews,
                            // and the row click reads it back as a string; for example 42 becomes
                            // "42".
                            map.put("messageId", messageId +"");
                            map.put("messageContent", messageContent);
                            map.put("messageTime", messageTime);
                            map.put("isRead", read);
                            data.add(map);
                        }
                        // The from-keys and to-ids are matched by position, so messageId goes to
                        // list_messageId, messageContent to list_message_context, and so on. Both
                        // arrays must keep the same order.
                        adapter = new SimpleAdapter(
                                getActivity(),
                                data,
                                R.layout.list_message,
                                new String[]{"messageId", "messageContent", "messageTime", "isRead"},
                                new int[]{R.id.list_messageId, R.id.list_message_context, R.id.list_message_time, R.id.list_message_isRead}
                        );
                        message_list.setAdapter(adapter);
                    } else if (600 == code){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MainActivity.class);
                        startActivity(intent);
                    }else{
                        message_list.setVisibility(View.GONE);
                        message_context.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Network errors are silently ignored here, so the previously shown list or empty
            // state stays on screen.
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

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
     * data holds the rows from initView and initBtn, while dataTwo holds the rows from initList.
     * Each adapter keeps a reference to the list it was built with.
     */
    private List<Map<String, Object>> data;
    private List<Map<String, Object>> dataTwo;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.message_ivDeleteText:
                // Emptying the box fires afterTextChanged, which hides the clear icon.
                message_etSearch.setText("");
                break;

            case R.id.message_btnSearch:
                // The text is not trimmed. A single space counts as non-empty and is sent as the
                // keyword.
                String cont = message_etSearch.getText().toString();
                initBtn(cont);
                break;

        }
    }


    /**
     * Runs a keyword search. Empty input only shows a toast. Otherwise a progress dialog is shown
     * and the same endpoint is posted with a keyWord body parameter.
     */
    private void initBtn(String cont){
        if (cont.isEmpty()) {
            Toast.makeText(getActivity(),"请选择查询内容", Toast.LENGTH_LONG).show();
        } else {
            // A new dialog is created for every search and stored in the field. The response and
            // error callbacks close it through that field.
            dialog = new CustomProgressDialog(getActivity(), R.style.DialogStyle, "正在查询中..", R.anim.frame);
            dialog.show();
            RequestParams params = new RequestParams("https://login.msgserver.example/app/messageListAppAction.do");
            params.addParameter("token", token);
            params.addParameter("companyId", companyId);
            params.addParameter("userId", userId);
            // Only the keyword is sent as a body parameter with an explicit content type and
            // charset. The credentials are added like the other requests.
            params.addBodyParameter("keyWord", cont, "application/json;charset=gbk");
            params.setCharset("gbk");
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {

                    try {
                        JSONObject jsonObj = new JSONObject(result);

                        int code = (int) jsonObj.get("code");
                        if (200 == code){
                            message_list.setVisibility(View.VISIBLE);
                            message_context.setVisibility(View.GONE);
                            JSONArray array = jsonObj.getJSONArray("data_info");

                            data = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < array.length(); i ++){
                                Map<String, Object> map = new HashMap<String, Object>();
                                JSONObject oj = array.getJSONObject(i);
                                int messageId = (int)oj.get("messageId");
                                String messageContent = (String)oj.get("messageContent");
                                String messageTime = (String)oj.get("messageTime");
                                int isRead = (int)oj.get("isRead");
                                String read = null;
                                if (isRead == 0){
                                    read = "未读";
                                }else{
                                    read = "已读";
                                }
                                map.put("messageId", messageId +"");
                                map.put("messageContent", messageContent);
                                map.put("messageTime", messageTime);
                                map.put("isRead", read);
                                data.add(map);
                            }
                            SimpleAdapter adapter = new SimpleAdapter(
                                    getActivity(),
                                    data,
                                    R.layout.list_message,
                                    new String[]{"messageId", "messageContent", "messageTime", "isRead"},
                                    new int[]{R.id.list_messageId, R.id.list_message_context, R.id.list_message_time, R.id.list_message_isRead}
                            );
                            message_list.setAdapter(adapter);
                            // The dialog is dismissed only after the new adapter is attached, so
                            // it covers the whole rebuild.
                            dialog.dismiss();
                        }else if (600 == code){
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), MainActivity.class);
                            startActivity(intent);
                        } else{
                            dialog.dismiss();
                            message_list.setVisibility(View.GONE);
                            message_context.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    // On a network error the dialog is closed and a toast asks the user to check
                    // the connection. The current list is left as it was.
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_LONG).show();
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




    /**
     * Reloads the full list after returning from a message. It fills dataTwo instead of data, and
     * it has no 600 branch, so code 600 shows the empty state here.
     */
    private void initList(){
        /**
         * 消息列表
         */
        RequestParams params = new RequestParams("https://login.msgserver.example/app/messageListAppAction.do");
        params.addParameter("token", token);
        params.addParameter("companyId",companyId);
        params.addParameter("userId",userId);
        params.setCharset("gbk");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObj = new JSONObject(result);

                    int code = (int) jsonObj.get("code");
                    if (200 == code){
                        message_list.setVisibility(View.VISIBLE);
                        message_context.setVisibility(View.GONE);
                        JSONArray array = jsonObj.getJSONArray("data_info");
                        dataTwo = new ArrayList<Map<String, Object>>();
                        for (int i = 0; i < array.length(); i ++){
                            Map<String, Object> map = new HashMap<String, Object>();
                            JSONObject oj = array.getJSONObject(i);
                            int messageId = (int)oj.get("messageId");
                            String messageContent = (String)oj.get("messageContent");
                            String messageTime = (String)oj.get("messageTime");
                            int isRead = (int)oj.get("isRead");
                            String read = null;
                            if (isRead == 0){
                                read = "未读";
                            }else{
                                read = "已读";
                            }
                            map.put("messageId", messageId +"");
                            map.put("messageContent", messageContent);
                            map.put("messageTime", messageTime);
                            map.put("isRead", read);
                            dataTwo.add(map);
                        }
                        SimpleAdapter adapter = new SimpleAdapter(
                                getActivity(),
                                dataTwo,
                                R.layout.list_message,
                                new String[]{"messageId", "messageContent", "messageTime", "isRead"},
                                new int[]{R.id.list_messageId, R.id.list_message_context, R.id.list_message_time, R.id.list_message_isRead}
                        );
                        message_list.setAdapter(adapter);
                    } else{
                        message_list.setVisibility(View.GONE);
                        message_context.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_FAILED from MessageReadInfoActivity triggers a reload. Every other result
        // code, and the request code, are ignored.
        switch (resultCode) {
            case MessageReadInfoActivity.RESULT_FAILED:
                initList();
                break;
        }
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads the list every time the fragment becomes visible. In a pager, switching back to
        // this tab fetches the list again.
        if (isVisibleToUser){
            initView();
        }
    }
}
