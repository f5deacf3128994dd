/*
 * Shows a company's product list and lets the user search it, fetching both from the same
 * goods-list endpoint by HTTP POST through xUtils. On create the activity reads the user id,
 * company id and token from the "data" shared preferences, shows a loading dialog and calls init,
 * which sends an empty keyword; the search button calls initBtn with the typed keyword instead.
 * Both callbacks parse the JSON reply, branch on its code (200 fills the list, 600 opens
 * MainActivity, other codes show the empty-state layout) and, for 200, pick one of two row layouts
 * by the reply's industry value. Editing the search box empties the list, and tapping a row opens
 * ProductExhibitionActivity with the id shown in that row.
 */
package com.app.weike.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
 * Acts as its own click listener, so onClick tells the back buttons, the clear icon and the search
 * button apart by view id.
 */
public class ProductActivity extends Activity implements View.OnClickListener {
    private ListView product_list;          //产品列表
    private EditText etSearch;              //搜索框
    /**
     * Rows from the initial load; each map's keys must match the "from" array handed to the
     * SimpleAdapter that shows it.
     */
    private List<Map<String, Object>> data; //存储产品基本信息
    /**
     * Rows from the latest search, rebuilt from scratch on every successful search reply.
     */
    private List<Map<String, Object>> dataTwo; //存储搜索结果的产品信息
    private ImageView ivDeleteText;         //删除输入的内容
    private CustomProgressDialog dialog;    //加载动画
    /**
     * Separate dialog for searches; it is only created inside initBtn, so its callbacks can rely
     * on it existing.
     */
    private CustomProgressDialog dialogTwo; //加载动画
    /**
     * Empty-state layout, shown in place of the list when a reply carries no rows.
     */
    private RelativeLayout product_context;

    /**
     * Session values read once in onCreate and sent with every request; the defaults are 0 for the
     * ids and null for the token when nothing was stored.
     */
    private String token;
    private int userId;
    private int companyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // xUtils must be initialised with the application before x.http() is used in init below.
        x.Ext.init(getApplication());
        setContentView(R.layout.activity_product);
        // Private preferences file named "data", from which the login session is read.
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userId = sharedata.getInt("userId", 0);
        companyId = sharedata.getInt("companyId", 0);
        token = sharedata.getString("token", null);
        findViewById(R.id.product_back).setOnClickListener(this);
        findViewById(R.id.btnSearch).setOnClickListener(this);
        ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
        ivDeleteText.setOnClickListener(this);
        findViewById(R.id.product_back_tv).setOnClickListener(this);
        etSearch = (EditText) findViewById(R.id.etSearch);
        product_list = (ListView) findViewById(R.id.product_list);
        product_context = (RelativeLayout) findViewById(R.id.product_context);
        //加载动画
        dialog = new CustomProgressDialog(ProductActivity.this, R.style.DialogStyle, "正在加载中", R.anim.frame);
        // Shown before init so it covers the request; it is dismissed in the callback on code 200,
        // 600 or 300, or on a network error.
        dialog.show();
        // Starts the first fetch; the result arrives later on the callback, so the listeners below
        // are set before any rows exist.
        init();
        //查看商品详情
        product_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // The id is read back from the row's product_id TextView, which the adapter filled
                // from the "id" key, so the extra is always a String.
                TextView product_id = (TextView) view.findViewById(R.id.product_id);
                String id = product_id.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("id", id);
                intent.setClass(ProductActivity.this, ProductExhibitionActivity.class);
                startActivity(intent);
            }
        });
        //删除搜索框输入的内容
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //清空列表
                product_list.setAdapter(null);
                // The clear icon is shown only while the box has text, e.g. typing "a" shows it
                // and deleting that one character hides it again.
                if (s.length() == 0) {
                    ivDeleteText.setVisibility(View.GONE);
                } else {
                    ivDeleteText.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    //接口请求
    private void init() {
        // An empty keyword asks the endpoint for the unfiltered list.
        String keyWord = "";
        RequestParams params = new RequestParams("https://login.shop.example/app/goodsListAppAction.do");
        params.addParameter("companyId", companyId);
        params.addParameter("userId", userId);
        params.addParameter("token", token);
        params.addParameter("keyWord", keyWord);
        // Request charset is GBK, matching the charset declared for the search keyword in initBtn.
        params.setCharset("gbk");
        // The callback methods are invoked on the main thread by xUtils, which is why they touch
        // views directly.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // A missing "code" key or a value that is not an Integer throws here and lands
                    // in the catch at the end of onSuccess.
                    int code = (int) jsonObj.get("code");
                    //接口请求完成
                    if (200 == code) {
                        // Success swaps the empty-state layout out for the list.
                        product_list.setVisibility(View.VISIBLE);
                        product_context.setVisibility(View.GONE);
                        // Decides both which fields are read from each item and which row layout
                        // is used; 1 selects the color/size layout, any other value the
                        // model/specifications layout.
                        int comapnyIndustry = (int) jsonObj.get("comapnyIndustry");    //按行业类型展示不同数据
                        // Each element of "data_info" becomes one map and so one list row, in
                        // array order.
                        JSONArray array = jsonObj.getJSONArray("data_info");
                        //存储基本数据
                        data = new ArrayList<>();
                        //行业类型为1的接口数据

                        if (1 == comapnyIndustry) {
                            // Each item here must have all ten keys read below, or
                            // getJSONObject/get throws and the rest of the reply is dropped.
                            for (int i = 0; i < array.length(); i++) {
                                Map<String, Object> map = new HashMap<>();
                                JSONObject oj = array.getJSONObject(i);
                                //ID
                                int id = (int) oj.get("id");
                                String goodsName = (String) oj.get("goodsName");
                                //型号
                                String goodsModel = (String) oj.get("goodsModel");
                                //规格
                                String goodsSpecifications = (String) oj.get("goodsSpecifications");
                                //存量
                                int goodsCount = (int) oj.get("goodsCount");
                                String goodsCategory = (String) oj.get("goodsCategory");
                                String goodsUnitprice = (String) oj.get("goodsUnitprice");
                                String goodsCostPrice = (String) oj.get("goodsCostPrice");
                                String goodsColor = (String) oj.get("goodsColor");
                                String goodsSize = (String) oj.get("goodsSize");

                                //编号数据
                                map.put("id", id);
                                map.put("goodsName", goodsName);
                                // Count is stored as text by concatenating with an empty string,
                                // e.g. 12 becomes "12".
                                map.put("goodsCount", "" + goodsCount);
                                map.put("goodsCategory", goodsCategory);
                                map.put("goodsUnitprice", goodsUnitprice);
                                map.put("goodsCostPrice", goodsCostPrice);
                                map.put("goodsColor", goodsColor);
                                map.put("goodsSize", goodsSize);

                                // Row maps hold eight keys here: id, name, count, category, unit
                                // price, cost price, color and size.
                                data.add(map);
                            }
                        }
                        //其他行业接口数据
                        else {
                            for (int i = 0; i < array.length(); i++) {
                                Map<String, Object> map = new HashMap<>();
                                JSONObject oj = array.getJSONObject(i);

                                int id = (int) oj.get("id");                              //ID
                                String goodsName = (String) oj.get("goodsName");          //商品名称
                                String goodsModel = (String) oj.get("goodsModel");        //商品型号
                                String goodsSpecifications = (String) oj.get("goodsSpecifications");    //商品规格
                                int goodsCount = (int) oj.get("goodsCount");
                                String goodsCategory = (String) oj.get("goodsCategory");      //商品类别
                                String goodsUnitprice = (String) oj.get("goodsUnitprice");     //销售价
                                String goodsCostPrice = (String) oj.get("goodsCostPrice");     //成本价

                                // For other industries the map holds id, name, model,
                                // specifications, count, category, unit price and cost price.
                                map.put("id", "" + id);
                                map.put("goodsName", goodsName);
                                map.put("goodsModel", goodsModel);
                                map.put("goodsSpecifications", goodsSpecifications);
                                map.put("goodsCount", "" + goodsCount);
                                map.put("goodsCategory", goodsCategory);
                                map.put("goodsUnitprice", goodsUnitprice);
                                map.put("goodsCostPrice", goodsCostPrice);

                                data.add(map);
                            }
                        }
                        //判断行业 接口展示列表
                        if (1 == comapnyIndustry) {
                            // The "from" keys and the view ids below are paired by index, both
                            // with eight entries, e.g. "goodsColor" at index 6 fills product_color
                            // and "goodsSize" at index 7 fills product_size.
                            String[] content = new String[]{"id", "goodsName", "goodsCount", "goodsCategory", "goodsUnitprice", "goodsCostPrice", "goodsColor", "goodsSize"};
                            SimpleAdapter adapter = new SimpleAdapter(ProductActivity.this, data, R.layout.list_product_item, content,
                                    new int[]{R.id.product_id, R.id.product_name, R.id.product_count, R.id.product_category, R.id.product_unitprice, R.id.product_costPrice, R.id.product_color, R.id.product_size});
                            product_list.setAdapter(adapter);
                        }
                        //其他行业展示列表
                        else {
                            // Same pairing for the other layout: index 2 "goodsModel" fills
                            // product_model and index 3 "goodsSpecifications" fills
                            // product_specifications.
                            String[] content = new String[]{"id", "goodsName", "goodsModel", "goodsSpecifications", "goodsCount", "goodsCategory", "goodsUnitprice", "goodsCostPrice"};
                            SimpleAdapter adapter = new SimpleAdapter(ProductActivity.this, data, R.layout.list_product_industry_item, content,
                                    new int[]{R.id.product_id, R.id.product_name, R.id.product_model, R.id.product_specifications, R.id.product_count, R.id.product_category, R.id.product_unitprice, R.id.product_costPrice});
                            product_list.setAdapter(adapter);
                        }
                        // Dismissed only after the adapter is set, so the dialog stays up until
                        // rows are on screen.
                        dialog.dismiss();
                    } else if (600 == code) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(ProductActivity.this, MainActivity.class);
                        ProductActivity.this.startActivity(intent);
                    } else if (300 == code) {
                        //无数据
                        dialog.dismiss();
                        // Code 300 means no data: the list is hidden and the empty-state layout
                        // shown.
                        product_list.setVisibility(View.GONE);
                        product_context.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Parse failures only print a stack trace; the dialog and views keep whatever
                    // state they had when the exception was thrown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Network or server failure: the dialog is closed and a long toast asks the user
                // to check the network.
                dialog.dismiss();
                Toast.makeText(ProductActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //搜索框查询
    private void initBtn(String keyWord) {
        // An empty keyword never reaches the server; the user gets a toast instead, so pressing
        // search with an empty box does not send a request.
        if (keyWord.isEmpty()) {
            Toast.makeText(ProductActivity.this, "请输入查询内容", Toast.LENGTH_LONG).show();
        } else {
            // A new dialog is created for every search and assigned to the field the callbacks
            // below dismiss.
            dialogTwo = new CustomProgressDialog(ProductActivity.this, R.style.DialogStyle, "正在查询中。。", R.anim.frame);
            dialogTwo.show();
            RequestParams params = new RequestParams("https://login.shop.example/app/goodsListAppAction.do");
            params.addParameter("companyId", companyId);
            params.addParameter("userId", userId);
            params.addParameter("token", token);
            // Unlike init, the keyword goes as a body parameter with a JSON content type in the
            // GBK charset, while the other three stay ordinary parameters.
            params.addBodyParameter("keyWord", keyWord, "application/json;charset=gbk");
            params.setCharset("gbk");
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int code = (int) jsonObj.get("code");
                        //接口请求完成
                        if (200 == code) {
                            product_list.setVisibility(View.VISIBLE);
                            product_context.setVisibility(View.GONE);
                            int comapnyIndustry = (int) jsonObj.get("comapnyIndustry");    //按行业类型展示不同数据
                            JSONArray array = jsonObj.getJSONArray("data_info");
                            //存储基本数据
                            dataTwo = new ArrayList<>();
                            // Same industry split as in init: 1 reads color and size, any other
                            // value reads model and specifications.
                            if (1 == comapnyIndustry) {
                                for (int i = 0; i < array.length(); i++) {
                                    Map<String, Object> map = new HashMap<>();
                                    JSONObject oj = array.getJSONObject(i);
                                    //ID
                                    int id = (int) oj.get("id");
                                    String goodsName = (String) oj.get("goodsName");
                                    //型号
                                    String goodsModel = (String) oj.get("goodsModel");
                                    //规格
                                    String goodsSpecifications = (String) oj.get("goodsSpecifications");
                                    //存量
                                    int goodsCount = (int) oj.get("goodsCount");
                                    String goodsCategory = (String) oj.get("goodsCategory");
                                    String goodsUnitprice = (String) oj.get("goodsUnitprice");
                                    String goodsCostPrice = (String) oj.get("goodsCostPrice");
                                    String goodsColor = (String) oj.get("goodsColor");
                                    String goodsSize = (String) oj.get("goodsSize");

                                    //编号数据
                                    map.put("id", id);
                                    map.put("goodsName", goodsName);
                                    map.put("goodsCount", "" + goodsCount);
                                    map.put("goodsCategory", goodsCategory);
                                    map.put("goodsUnitprice", goodsUnitprice);
                                    map.put("goodsCostPrice", goodsCostPrice);
                                    map.put("goodsColor", goodsColor);
                                    map.put("goodsSize", goodsSize);

                                    dataTwo.add(map);
                                }
                            }
                            //其他行业
                            else {
                                for (int i = 0; i < array.length(); i++) {
                                    Map<String, Object> map = new HashMap<>();
                                    JSONObject oj = array.getJSONObject(i);

                                    int id = (int) oj.get("id");                              //ID
                                    String goodsName = (String) oj.get("goodsName");          //商品名称
                                    String goodsModel = (String) oj.get("goodsModel");        //商品型号
                                    String goodsSpecifications = (String) oj.get("goodsSpecifications");    //商品规格
                                    int goodsCount = (int) oj.get("goodsCount");
                                    String goodsCategory = (String) oj.get("goodsCategory");      //商品类别
                                    String goodsUnitprice = (String) oj.get("goodsUnitprice");     //销售价
                                    String goodsCostPrice = (String) oj.get("goodsCostPrice");     //成本价

                                    map.put("id", "" + id);
                                    map.put("goodsName", goodsName);
                                    map.put("goodsModel", goodsModel);
                                    map.put("goodsSpecifications", goodsSpecifications);
                                    map.put("goodsCount", "" + goodsCount);
                                    map.put("goodsCategory", goodsCategory);
                                    map.put("goodsUnitprice", goodsUnitprice);
                                    map.put("goodsCostPrice", goodsCostPrice);

                                    dataTwo.add(map);
                                }
                            }
                            //判断行业 接口展示列表
                            if (1 == comapnyIndustry) {
                                String[] content = new String[]{"id", "goodsName", "goodsCount", "goodsCategory", "goodsUnitprice", "goodsCostPrice", "goodsColor", "goodsSize"};
                                SimpleAdapter adapter = new SimpleAdapter(ProductActivity.this, dataTwo, R.layout.list_product_item, content,
                                        new int[]{R.id.product_id, R.id.product_name, R.id.product_count, R.id.product_category, R.id.product_unitprice, R.id.product_costPrice, R.id.product_color, R.id.product_size});
                                product_list.setAdapter(adapter);
                            }
                            //其他行业展示列表
                            else {
                                String[] content = new String[]{"id", "goodsName", "goodsModel", "goodsSpecifications", "goodsCount", "goodsCategory", "goodsUnitprice", "goodsCostPrice"};
                                SimpleAdapter adapter = new SimpleAdapter(ProductActivity.this,dataTwo , R.layout.list_product_industry_item, content,
                                        new int[]{R.id.product_id, R.id.product_name, R.id.product_model, R.id.product_specifications, R.id.product_count, R.id.product_category, R.id.product_unitprice, R.id.product_costPrice});
                                product_list.setAdapter(adapter);
                            }
                            // Closed after the search adapter is set, replacing whatever the list
                            // showed before.
                            dialogTwo.dismiss();
                        } else if (600 == code) {
                            dialogTwo.dismiss();
                            Intent intent = new Intent();
                            intent.setClass(ProductActivity.this, MainActivity.class);
                            ProductActivity.this.startActivity(intent);
                            // After opening MainActivity on code 600 this screen is also finished,
                            // so back does not return to it.
                            finish();
                        } else{
                            // Every code other than 200 and 600 lands here, e.g. a 300 reply hides
                            // the list and shows the empty-state layout.
                            dialogTwo.dismiss();
                            product_list.setVisibility(View.GONE);
                            product_context.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    // Same handling as the initial load's error path, using the search dialog.
                    dialogTwo.dismiss();
                    Toast.makeText(ProductActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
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
    public void onClick(View v) {
        // Both back views close the activity the same way; unknown ids fall through to default and
        // do nothing.
        switch (v.getId()) {
            case R.id.product_back:
                finish();
                break;
            case R.id.product_back_tv:
                finish();
                break;
            case R.id.ivDeleteText:
                //清空编辑框的内容数据
                etSearch.setText("");
                break;
            case R.id.btnSearch:
                //搜索按钮
                String keyWord = etSearch.getText().toString();
                initBtn(keyWord);
                break;
            default:
                break;
        }

    }
}
