/*
 * Screen for writing a customer visit summary. On creation it reads the stored session values and
 * starts repeating Baidu location updates that fill the address and coordinate labels. It also
 * posts a query that loads the customer's name and company address. The user types a summary, can
 * take one camera photo that is saved to external storage, and submits; initBtn posts the summary,
 * location text, coordinates and photo. A reply code of 600 opens MainActivity, while other submit
 * results reach mHandler after a two-second delay on a worker thread. fileName ties photo capture,
 * deletion and submission together.
 */
package com.app.weike.customervisit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.weike.application.MainActivity;
import com.app.weike.dialog.CustomProgressDialog;
import com.app.weike.util.StringImage;
import com.app.weike.weike.R;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 客户拜访填写总结界面
 */
@SuppressLint("HandlerLeak")
public class VisitContextActivity extends Activity implements OnClickListener {

	private TextView vistit_context_name;// 客户名称
	private TextView visit_customer_companyAddress; // 客户公司地址
	private EditText visit_context_edit;// 拜访总结
	private TextView visit_context_addr;// 拜访地点
	/**
	 * The coordinate labels also store the values: onClick reads their text back and submits it as
	 * longitude and latitude.
	 */
	private TextView visit_longitude;// 经度
	private TextView visit_latitude; // 纬度
	private ImageView visit_exhibition_iv;// 照片展示
	private ImageView visit_new_iv;// 添加拍照
	private ImageView large_image;// 图片
	/**
	 * Created and started in onCreate, and stopped in onDestroy.
	 */
	public LocationClient mLocationClient = null;
	public BDLocationListener myListAddr = new MyLocationAddr();
	private ImageView visit_chahao;// 叉号
	/**
	 * Shown while the customer query runs and dismissed by the initView callbacks.
	 */
	private CustomProgressDialog dialog;
	/**
	 * A new dialog is built for each submission that has a summary; the network callbacks or
	 * mHandler dismiss it.
	 */
	private CustomProgressDialog dialogTwo;
	private int userId;
	private int companyId;
	/**
	 * The customer id from the "numberId" extra, sent as numberId when loading and as customerId
	 * when submitting.
	 */
	private int id;
	private String userName;
	private String token;
	/**
	 * Path of the saved photo, or null when there is none; a submission with no photo sends an
	 * empty image parameter.
	 */
	private String fileName;
	private static final int CAMERA_REQUEST = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// xUtils must be initialized before x.http() is used in initView and initBtn.
		x.Ext.init(getApplication()); // 注意...若在基类中已经初始化,在放入在基类中
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_visit_context);

		// 初始化定位配置
		mLocationClient = new LocationClient(this.getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListAddr); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开GPS
		option.setIsNeedAddress(true); // 返回值中包含地址信息
		option.setCoorType("bd09ll");
		// Because the scan span is non-zero, the listener fires again every 5 seconds and
		// overwrites the labels until onDestroy stops the client.
		option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
		mLocationClient.setLocOption(option);
		mLocationClient.start();

		// Missing keys give userId and companyId 0 and a null token, and these defaults are sent
		// as they are.
		SharedPreferences sharedata = this.getSharedPreferences("data", Context.MODE_PRIVATE);
		userName = sharedata.getString("userName", null);
		userId = sharedata.getInt("userId", 0);
		companyId = sharedata.getInt("companyId", 0);
		token = sharedata.getString("token", null);

		// The caller must supply extras with "numberId"; otherwise getExtras() returns null and
		// this line throws.
		id = getIntent().getExtras().getInt("numberId");
		vistit_context_name = (TextView) findViewById(R.id.vistit_context_name);
		visit_customer_companyAddress = (TextView) findViewById(R.id.visit_customer_companyAddress);
		visit_context_edit = (EditText) findViewById(R.id.visit_context_edit);
		findViewById(R.id.visit_context_commit).setOnClickListener(this);
		findViewById(R.id.visit_context_back).setOnClickListener(this);
		findViewById(R.id.visit_context_back_tv).setOnClickListener(this);

		visit_context_addr = (TextView) findViewById(R.id.visit_context_addr);
		visit_longitude = (TextView) findViewById(R.id.visit_longitude);
		visit_latitude = (TextView) findViewById(R.id.visit_latitude);
		visit_exhibition_iv = (ImageView) findViewById(R.id.visit_exhibition_iv);
		visit_exhibition_iv.setOnClickListener(this);
		visit_new_iv = (ImageView) findViewById(R.id.visit_new_iv);
		visit_new_iv.setOnClickListener(this);
		large_image = (ImageView) findViewById(R.id.large_image);
		large_image.setOnClickListener(this);
		visit_chahao = (ImageView) findViewById(R.id.visit_chahao);
		visit_chahao.setOnClickListener(this);

		dialog = new CustomProgressDialog(this, R.style.DialogStyle, "正在加载中",
				R.anim.frame);
		dialog.show();
		// 初始化界面
		initView();
	}

	/**
	 * Called on each location fix; the latest fix is what a submission uses.
	 */
	public class MyLocationAddr implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			visit_context_addr.setText(location.getAddrStr());
			visit_context_addr.getPaint().setFlags(
					Paint.UNDERLINE_TEXT_FLAG); // 设置下划线
			visit_context_addr.getPaint().setAntiAlias(true);
			// Doubles are shown through String.valueOf, so a longitude of 116.4 is displayed and
			// later submitted as "116.4".
			visit_longitude.setText(String.valueOf(location.getLongitude()));
			visit_latitude.setText(String.valueOf(location.getLatitude()));
		}

	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		RequestParams params = new RequestParams("https://login.fieldvisit.example/app/queryCustomerInfoAppAction.do");
		params.addParameter("companyId", companyId);
		params.addParameter("userId", userId);
		params.addParameter("token", token);
		params.addParameter("numberId", id);
		params.setCharset("gbk");
		// The customer name and address fill the header; the loading dialog ends on error and on
		// every reply code.
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cancelledException) {
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				dialog.dismiss();
				Toast.makeText(VisitContextActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					// The code must be a JSON integer; any other type or malformed JSON falls into
					// the catch below.
					int code = (Integer) jsonObj.get("code");
					if (200 == code) {
						String customerName = (String) jsonObj.get("customerName");

						// isNull is true for both a missing key and a JSON null, so either case
						// becomes "" and shows the "no address" text.
						String companyAddress = jsonObj.isNull("companyAddress") ? ""
								: (String) jsonObj.get("companyAddress");
						vistit_context_name.setText(customerName);
					
						if (!companyAddress.isEmpty()) {
							visit_customer_companyAddress
									.setText(companyAddress);
						} else {
							visit_customer_companyAddress.setText("暂无地址");
						}
						dialog.dismiss();
					} else if (600 == code) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(VisitContextActivity.this,
								MainActivity.class);
						startActivity(intent);
					} else {
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.visit_context_back_tv:// 返回
			finish();
			break;
		case R.id.visit_context_back:// 返回
			finish();
			break;
		case R.id.visit_context_commit:// 提交
			// The location labels hold whatever the last fix wrote, and are empty if no fix has
			// arrived yet.
			String content_addr = visit_context_addr.getText().toString();
			String summary = visit_context_edit.getText().toString();
			String name = vistit_context_name.getText().toString();
			String longitude = visit_longitude.getText().toString();
			String latitude = visit_latitude.getText().toString();
			initBtn(name, summary, content_addr, longitude, latitude);
			break;
		case R.id.visit_chahao:// 删除照片
			// Deletes the saved photo and clears fileName so a submission sends no image, then
			// brings back the add button in place of the thumbnail.
			File file = new File(fileName);
			file.delete();
			fileName = null;
			visit_exhibition_iv.setImageBitmap(null);
			visit_chahao.setVisibility(View.GONE);
			visit_exhibition_iv.setVisibility(View.GONE);
			visit_new_iv.setVisibility(View.VISIBLE);
			break;
		case R.id.visit_new_iv:// 添加
			// With no output URI, the camera returns only a thumbnail bitmap in the "data" extra,
			// which onActivityResult handles.
			Intent cameraIntent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(cameraIntent, CAMERA_REQUEST);
			break;
		// Tapping the thumbnail shows the full-size overlay, and tapping the overlay hides it
		// again.
		case R.id.large_image:// 照片隐藏
			large_image.setVisibility(View.GONE);
			break;
		case R.id.visit_exhibition_iv:// 照片展示
			large_image.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 添加数据
	 */
	private void initBtn(final String name, final String summary,
			final String addr, final String lon, final String lat) {

		// isEmpty checks only length, so a summary of two spaces is submitted, while a truly empty
		// one only shows a toast.
		if (!summary.isEmpty()) {
			dialogTwo = new CustomProgressDialog(this, R.style.DialogStyle,
					"提交中,请稍后。。", R.anim.frame);
			dialogTwo.show();
			RequestParams params = new RequestParams("https://login.fieldvisit.example/app/visitAppAction.do");
			params.addParameter("companyId", companyId);
			params.addParameter("userId", userId);
			params.addParameter("token", token);
			// Text fields go as body parts marked as GBK JSON, while ids and coordinates go as
			// plain parameters.
			params.addBodyParameter("userName", userName,
					"application/json;charset=gbk");
			params.addParameter("customerId", id);
			params.addBodyParameter("customerName", name,
					"application/json;charset=gbk");
			params.addBodyParameter("visitSummary", summary,
					"application/json;charset=gbk");
			params.addBodyParameter("visitLocation", addr,
					"application/json;charset=gbk");
			params.addParameter("visitLongitude", lon);
			params.addParameter("visitLatitude", lat);
			if (fileName != null) {
				// The saved photo at fileName is converted to a string by StringImage.strImage
				// before it is sent.
				params.addParameter("image", StringImage.strImage(fileName));
			} else {
				params.addParameter("image", "");
			}
			params.setCharset("gbk");
			x.http().post(params, new CommonCallback<String>() {

				@Override
				public void onCancelled(CancelledException cancelledException) {
				}

				@Override
				public void onError(Throwable throwable, boolean isOnCallback) {
					dialogTwo.dismiss();
					Toast.makeText(VisitContextActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String result) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int code = (Integer) jsonObj.get("code");
						// On success a worker thread waits 2 seconds and then sends message 2, so
						// dialogTwo stays up until mHandler handles it on the main thread; the
						// screen stays open.
						if (200 == code) {
							// 新增拜访成功
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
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
							dialogTwo.dismiss();
							Intent intent = new Intent();
							intent.setClass(VisitContextActivity.this,
									MainActivity.class);
							startActivity(intent);
							finish();
						} else {
							// 新增拜访失败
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
						e.printStackTrace();
					}
				}
			});
		} else {
			Toast.makeText(this, "请输入拜访总结", Toast.LENGTH_LONG).show();
		}

	}

	// 加载图片
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a completed capture for CAMERA_REQUEST is handled; a cancelled capture leaves the
		// current photo state unchanged.
		if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				DateFormat df = new DateFormat();
				// The file name comes from the capture time in the form yyyyMMdd_hhmmss followed
				// by .jpg.
				String photoName = df.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA)) + ".jpg";
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				FileOutputStream out = null;
				// mkdirs creates /sdcard/Image when it is missing and does nothing when it already
				// exists.
				File file = new File("/sdcard/Image/");
				file.mkdirs();

				// fileName is set before the write and is later read by the delete and submit
				// paths.
				fileName = "/sdcard/Image/" + photoName;
				try {
					out = new FileOutputStream(fileName);
					// The thumbnail is written as JPEG at quality 100.
					bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					// Flush and close errors are only printed, and the thumbnail is shown either
					// way.
					if (out != null) {
						try {
							out.flush();
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// The same bitmap fills both the thumbnail and the overlay, and the add button
					// is swapped for the delete cross.
					if (data != null) {
						Bitmap image = (Bitmap) data.getExtras().get("data");
						visit_exhibition_iv.setImageBitmap(image);
						large_image.setImageBitmap(image);

						visit_exhibition_iv.setVisibility(View.VISIBLE);
						visit_new_iv.setVisibility(View.GONE);
						visit_chahao.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// Without mounted external storage nothing is saved, and fileName keeps its
				// previous value.
				Toast.makeText(VisitContextActivity.this, "SD卡不可用",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Built during field initialization on the main thread, so it runs there; what 1 means the
	 * submission failed and 2 means it succeeded.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				dialogTwo.dismiss();
				Toast toast = Toast.makeText(VisitContextActivity.this,
						"新增拜访失败", Toast.LENGTH_LONG);

				toast.setGravity(Gravity.CENTER, 0, 0);
				// Assumes the default toast view is a LinearLayout; the icon is added at index 0
				// so it comes before the message text.
				LinearLayout toastView = (LinearLayout) toast.getView();
				ImageView failIcon = new ImageView(
						VisitContextActivity.this);
				failIcon.setImageResource(R.mipmap.no_new);
				toastView.addView(failIcon, 0);
				toast.show();
				break;
			case 2:
				dialogTwo.dismiss();
				Toast toast_two = Toast.makeText(VisitContextActivity.this,
						"恭喜，新增拜访成功", Toast.LENGTH_LONG);

				toast_two.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastViews = (LinearLayout) toast_two.getView();
				ImageView successIcon = new ImageView(VisitContextActivity.this);
				successIcon.setImageResource(R.mipmap.yes_noe);
				toastViews.addView(successIcon, 0);
				toast_two.show();
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onDestroy() {
		// Unregistering and stopping ends the 5-second updates, so the listener no longer writes
		// to this screen's views.
		mLocationClient.unRegisterLocationListener(myListAddr);
		mLocationClient.stop();
		super.onDestroy();
	}

	// 隐藏输入法
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each ACTION_DOWN the keyboard is hidden if the touch falls outside the focused
		// EditText, and the event is still passed on so views receive it.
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
		// Other actions go to the window first and fall back to onTouchEvent when nothing consumes
		// them.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);

	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its window
	 * bounds. For example, with a box at left 20, top 300, width 400 and height 100, a touch at
	 * (50, 350) returns false, while one at (50, 450) is past bottom 400 and returns true. The
	 * comparisons are strict, so a touch exactly on an edge counts as outside.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

}
