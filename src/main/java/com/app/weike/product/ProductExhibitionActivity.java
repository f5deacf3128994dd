/*
 * Shows the details of one product and how many units each storage holds. onCreate reads the user
 * id, company id and token from the private "data" preferences and the product id from the
 * launching Intent. It then binds the layout's views, shows a progress dialog and calls init. init
 * posts those four values to the server, and its callback fills the text views from the
 * "data_info" object, chooses which group of rows to show from "comapnyIndustry", and binds the
 * per-storage counts to the list. The dialog must be created and shown before init runs, because
 * the callbacks dismiss it.
 */
package com.app.weike.product;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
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

public class ProductExhibitionActivity extends Activity implements View.OnClickListener{
    /**
     * Read from preferences in onCreate. It is 0 when nothing was stored, and is sent to the
     * server as it is.
     */
    private int userId;
    private String token;
    private int companyId;
    /**
     * Product id taken from the Intent extra "id" and sent as goodsId.
     */
    private String id;
    private ListView product_list;
    /**
     * Rows for the storage list, rebuilt on each 200 response. Each map holds a storage name and
     * its count as a string.
     */
    private List<Map<String,Object>> data;
    /**
     * Created and shown in onCreate, then dismissed in onError and in each branch on the response
     * code.
     */
    private CustomProgressDialog dialog;
    /**
     * The *_tv and *_01 views pair with product_model, product_specifications, product_color and
     * product_size, so each name is a group of three that the callback shows or hides together.
     */
    private TextView product_name,product_model,product_specifications,product_count,product_category,
    product_unitprice,product_costPrice,product_basicunit,product_status,product_inventory,product_type,
    product_loweststock,product_higheststock,product_intro,product_remark,product_color,product_size,
    product_color_tv,product_size_tv,product_model_tv,product_specifications_tv,product_model_01,product_specifications_01,product_color_01,product_size_01;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets up the xUtils runtime, which init needs before it calls x.http().
		x.Ext.init(getApplication());
		setContentView(R.layout.activity_product_exhibition);
		SharedPreferences sharedata=getSharedPreferences("data", MODE_PRIVATE);
		userId=sharedata.getInt("userId", 0);
		companyId=sharedata.getInt("companyId", 0);
		// The launching Intent must carry extras with a String under "id", because the extras are
		// dereferenced directly here.
		this.id=this.getIntent().getExtras().getString("id");
		// When no token is stored, null is sent as the token parameter.
		token=sharedata.getString("token", null);
		// Both back views route to onClick, which finishes the activity.
		this.findViewById(R.id.product_exhibition_back).setOnClickListener(this);
		this.findViewById(R.id.product_exhibition_back_tv).setOnClickListener(this);
		this.product_list=(ListView)this.findViewById(R.id.product_list);
		this.product_name=(TextView)this.findViewById(R.id.product_name);
		this.product_model=(TextView)this.findViewById(R.id.product_model);
		this.product_specifications=(TextView)this.findViewById(R.id.product_specifications);
		this.product_count=(TextView)this.findViewById(R.id.product_count);
		this.product_category=(TextView)this.findViewById(R.id.product_category);
		this.product_unitprice=(TextView)this.findViewById(R.id.product_unitprice);
		this.product_costPrice=(TextView)this.findViewById(R.id.product_costPrice);
		this.product_basicunit=(TextView)this.findViewById(R.id.product_basicunit);
		this.product_status=(TextView)this.findViewById(R.id.product_status);
		this.product_inventory=(TextView)this.findViewById(R.id.product_inventory);
		this.product_type=(TextView)this.findViewById(R.id.product_type);
		this.product_loweststock=(TextView)this.findViewById(R.id.product_loweststock);
		this.product_higheststock=(TextView)this.findViewById(R.id.product_higheststock);
		this.product_intro=(TextView)this.findViewById(R.id.product_intro);
		this.product_remark=(TextView)this.findViewById(R.id.product_remark);
		this.product_color=(TextView)this.findViewById(R.id.product_color);
		this.product_size=(TextView)this.findViewById(R.id.product_size);
		this.product_color_tv=(TextView)this.findViewById(R.id.product_color_tv);
		this.product_size_tv=(TextView)this.findViewById(R.id.product_size_tv);
		this.product_model_tv=(TextView)this.findViewById(R.id.product_model_tv);
		this.product_specifications_tv=(TextView)this.findViewById(R.id.product_specifications_tv);
		this.product_model_01=(TextView)this.findViewById(R.id.product_model_01);
		this.product_specifications_01=(TextView)this.findViewById(R.id.product_specifications_01);
		this.product_color_01 = (TextView)this.findViewById(R.id.product_color_01);
		this.product_size_01=(TextView)this.findViewById(R.id.product_size_01);
		// On a 200 response the dialog is dismissed after the storage list is bound.
		dialog=new CustomProgressDialog(this,R.style.DialogStyle,"正在加载中",R.anim.frame);
		dialog.show();
		// init returns at once, and the reply arrives later in the callback.
		init();
	}
	/**
	 * 数据初始化
	 */
	private void init(){
		RequestParams params;
		params=new RequestParams("https://login.shop.example/app/goodsInfoAppAction.do");
		params.addParameter("companyId",this.companyId);
		params.addParameter("userId",this.userId);
		params.addParameter("token", this.token);
		params.addParameter("goodsId", this.id);
		// Sets GBK as the charset of the request parameters.
		params.setCharset("gbk");
		// onCancelled and onFinished are empty, so only onError and onSuccess close the progress
		// dialog.
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException cancelledException) {
			}
			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				// On a network or server failure the dialog closes and a toast appears, and the
				// views keep their layout defaults.
				dialog.dismiss();
				Toast.makeText(ProductExhibitionActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onFinished() {
			}
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObj=new JSONObject(result);
					// The cast needs "code" to be a JSON integer. Any other type throws
					// ClassCastException, which the outer catch handles.
					int code=(Integer)jsonObj.get("code");
					// Any code other than 200 leaves the views unchanged: 600 sends the user back to
					// MainActivity, any other code tells 加载失败.
					if(200==code){
						JSONObject jso =(JSONObject) jsonObj.get("data_info");
						// comapnyIndustry is read from the top level of the reply, not from
						// data_info. A value of 0 shows the model and specifications rows, and any
						// other value shows the color and size rows.
						int comapnyIndustry =(Integer)jsonObj.get("comapnyIndustry");
						if(comapnyIndustry==0){
							// Each get throws JSONException on a missing key and each cast throws
							// on a different type. In either case control jumps to the outer catch
							// and no later step of the update runs.
							int id=(Integer)jso.get("id");
							String goodsName = (String)jso.get("goodsName");
							String  goodsModel = (String)jso.get("goodsModel");
							String goodsSpecifications =(String)jso.get("goodsSpecifications");
							// goodsCount is the only integer among the shown fields, so it is made
							// a String before setText. An int passed to setText would be taken as
							// a string resource id.
							int goodsCount = (Integer)jso.get("goodsCount");
							String goodsCategory = (String)jso.get("goodsCategory");
							String goodsUnitprice =(String)jso.get("goodsUnitprice");
							String goodsCostPrice =(String)jso.get("goodsCostPrice");
							String goodsBasicunit = (String)jso.get("goodsBasicunit");
							String  goodsStatus = (String)jso.get("goodsStatus");
							String goodsInventory =(String)jso.get("goodsInventory");
							String goodsType = (String)jso.get("goodsType");
							String goodsLoweststock = (String)jso.get("goodsLoweststock");
							String  goodsHigheststock = (String)jso.get("goodsHigheststock");
							String goodsIntro = (String)jso.get("goodsIntro");
							String goodsRemark = (String)jso.get("goodsRemark");
							product_name.setText(goodsName);
							product_model.setText(goodsModel);
							product_specifications.setText(""+goodsSpecifications);
							product_count.setText(""+goodsCount);
							product_category.setText(goodsCategory);
							product_unitprice.setText(goodsUnitprice);
							product_costPrice.setText(goodsCostPrice);
							product_basicunit.setText(goodsBasicunit);
							product_status.setText(goodsStatus);
							product_inventory.setText(goodsInventory);
							product_type.setText(goodsType);
							product_loweststock.setText(goodsLoweststock);
							product_higheststock.setText(goodsHigheststock);
							product_intro.setText(goodsIntro);
							product_remark.setText(goodsRemark);
							// Hides the color and size groups and shows the model and
							// specifications groups. Both branches set all twelve of these views,
							// so a repeated load never leaves a mix of the two layouts.
							product_size.setVisibility(View.GONE);
							product_color.setVisibility(View.GONE);
							product_color_tv.setVisibility(View.GONE);
							product_size_tv.setVisibility(View.GONE);
							product_color_01.setVisibility(View.GONE);
							product_size_01.setVisibility(View.GONE);
							product_model.setVisibility(View.VISIBLE);
							product_specifications.setVisibility(View.VISIBLE);
							product_model_tv.setVisibility(View.VISIBLE);
							product_specifications_tv.setVisibility(View.VISIBLE);
							product_model_01.setVisibility(View.VISIBLE);
							product_specifications_01.setVisibility(View.VISIBLE);
						}else{
							// Reads the same fields as the other branch without model and
							// specifications, and adds goodsColor and goodsSize.
							int id=(Integer)jso.get("id");
							String goodsName = (String)jso.get("goodsName");
							int goodsCount = (Integer)jso.get("goodsCount");
							String goodsCategory = (String)jso.get("goodsCategory");
							String goodsUnitprice =(String)jso.get("goodsUnitprice");
							String goodsCostPrice =(String)jso.get("goodsCostPrice");
							String goodsBasicunit = (String)jso.get("goodsBasicunit");
							String  goodsStatus = (String)jso.get("goodsStatus");
							String goodsInventory =(String)jso.get("goodsInventory");
							String goodsType = (String)jso.get("goodsType");
							String goodsLoweststock = (String)jso.get("goodsLoweststock");
							String  goodsHigheststock = (String)jso.get("goodsHigheststock");
							String goodsIntro = (String)jso.get("goodsIntro");
							String goodsRemark = (String)jso.get("goodsRemark");
							String goodsColor = (String)jso.get("goodsColor");
							String goodsSize = (String)jso.get("goodsSize");
							product_name.setText(goodsName);
							// Mirror of the other branch: the color and size rows are shown and
							// the model and specifications rows are hidden.
							product_size.setVisibility(View.VISIBLE);
							product_color.setVisibility(View.VISIBLE);
							product_color_tv.setVisibility(View.VISIBLE);
							product_size_tv.setVisibility(View.VISIBLE);
							product_color_01.setVisibility(View.VISIBLE);
							product_size_01.setVisibility(View.VISIBLE);
							product_model.setVisibility(View.GONE);
							product_specifications.setVisibility(View.GONE);
							product_model_tv.setVisibility(View.GONE);
							product_specifications_tv.setVisibility(View.GONE);
							product_model_01.setVisibility(View.GONE);
							product_specifications_01.setVisibility(View.GONE);
							product_count.setText(""+goodsCount  );
							product_category.setText(goodsCategory);
							product_unitprice.setText(goodsUnitprice);
							product_costPrice.setText(goodsCostPrice);
							product_basicunit.setText(goodsBasicunit);
							product_status.setText(goodsStatus);
							product_inventory.setText(goodsInventory);
							product_type.setText(goodsType);
							product_loweststock.setText(goodsLoweststock);
							product_higheststock.setText(goodsHigheststock);
							product_intro.setText(goodsIntro);
							product_remark.setText(goodsRemark);
							product_size.setText(goodsSize);
							product_color.setText(goodsColor);
						}
							// Runs for either industry value, and each entry of storageGoodsCount
							// becomes one list row.
							JSONArray array=jsonObj.getJSONArray("storageGoodsCount");
							data=new ArrayList<Map<String,Object>>();
							for(int i=0;i<array.length();i++){
								Map<String,Object> map=new HashMap<String,Object>();
								JSONObject oj=array.getJSONObject(i);
								String storageName=(String)oj.get("storageName");
								int storageGoodsCount = (Integer)oj.get("storageGoodsCount");
								map.put("storageName",storageName);
								// For example, {"storageName":"A","storageGoodsCount":5} becomes a
								// row map holding "A" and "5".
								map.put("storageGoodsCount",""+storageGoodsCount);
								data.add(map);
							}
							// These keys pair by index with the view ids below, so storageName
							// fills product_storageName and storageGoodsCount fills
							// product_storageGoodsCount.
							String[] content={"storageName","storageGoodsCount"};
							SimpleAdapter adapter=new SimpleAdapter(ProductExhibitionActivity.this,
									data,R.layout.listview_product_info_item,
									content,new int[]{
										R.id.product_storageName,R.id.product_storageGoodsCount
							});
							// Setting a new adapter replaces any rows from an earlier load.
							product_list.setAdapter(adapter);
							dialog.dismiss();
						}else if(600==code){
							// The activity is not finished before MainActivity starts, so it stays
							// on the back stack.
							dialog.dismiss();
							Intent intent=new Intent();
							intent.setClass(ProductExhibitionActivity.this,MainActivity.class);
							startActivity(intent);
						}else{
							dialog.dismiss();
							Toast.makeText(ProductExhibitionActivity.this,"加载失败",Toast.LENGTH_LONG).show();
						}
				} catch (Exception e) {
					// Any JSON or cast failure from the reply lands here. It is only printed, so
					// the views and the dialog keep whatever state they had reached.
					e.printStackTrace();
				}
			
			}
		});
	}
	@Override
	public void onClick(View v) {
		// Only the two back views register this listener, and both finish the activity.
		switch(v.getId()){
		case R.id.product_exhibition_back:
			this.finish();
		    break; 
		case R.id.product_exhibition_back_tv:
			this.finish();
		    break; 
		}  
	}
	

}
