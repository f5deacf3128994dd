/*
 * Lets the user pick a phone contact and submit it as a new customer. onCreate reads the saved
 * credentials and userName, then opens the system contact picker straight away. onActivityResult
 * copies the chosen contact's name and phone number into contact and strPhoneNumber and into the
 * two text views. The commit button shows a progress dialog, and initBtn posts those fields. For a
 * 200 or an unexpected code, a background thread waits two seconds and then messages mHandler,
 * which dismisses the dialog, shows a centred toast with an icon, and opens
 * CustomerManagementActivity only on success.
 */
package com.app.weike.customermanagement;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.weike.application.MainActivity;
import com.app.weike.dialog.CustomProgressDialog;
import com.app.weike.weike.R;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MailListContactsActivity extends Activity implements View.OnClickListener {
	private TextView mail_list_contacts_name, mail_list_contacts_phone;
	private int companyId, userId;
	/**
	 * contact and strPhoneNumber stay null until a pick supplies them. initBtn sends whatever they
	 * hold when commit is pressed.
	 */
	private String token, userName, contact, strPhoneNumber;
	private CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.Ext.init(getApplication());
		setContentView(R.layout.activity_mail_list_contacts);
		SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
		userName = sharedata.getString("userName", null);
		companyId = sharedata.getInt("companyId", 0);
		userId = sharedata.getInt("userId", 0);
		token = sharedata.getString("token", null);
		mail_list_contacts_name = (TextView) findViewById(R.id.mail_list_contacts_name);
		mail_list_contacts_phone = (TextView) findViewById(R.id.mail_list_contacts_phone);

		findViewById(R.id.mail_list__contacts_commit).setOnClickListener(this);
		findViewById(R.id.mail_list_contacts_back).setOnClickListener(this);
		findViewById(R.id.mail_list_contacts_back_tv).setOnClickListener(this);

		// onActivityResult does not check request code 1, so it handles any OK result as this
		// pick.
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick leaves the fields and views unchanged; the returned data is read only
		// when the result is OK.
		if (resultCode == Activity.RESULT_OK) {
			Uri uri = data.getData();

			ContentResolver cr = getContentResolver();
			Cursor cursor = cr.query(uri, null, null, null, null);
			// For each row of the picked contact URI, the display name is read, and then all phone
			// rows with that contact id are queried.
			while (cursor.moveToNext()) {
				int nameFieldColumnIndex = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
				contact = cursor.getString(nameFieldColumnIndex);
				mail_list_contacts_name.setText(contact);

				String contactId = cursor.getString(cursor.getColumnIndex(Contacts._ID));
				Cursor phone = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=" + contactId, null, null);
				// Each number overwrites the one before, so a contact with several numbers ends up
				// showing and sending the last row's number. A contact with no numbers leaves
				// strPhoneNumber and the phone view as they were.
				while (phone.moveToNext()) {
					strPhoneNumber = phone.getString(phone.getColumnIndex(Phone.NUMBER));
					mail_list_contacts_phone.setText(strPhoneNumber);
				}
				phone.close();
			}
			cursor.close();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mail_list_contacts_back:
			finish();
			break;
		case R.id.mail_list_contacts_back_tv:
			finish();
			break;
		case R.id.mail_list__contacts_commit:
			// A new dialog is created for each commit. It is dismissed by the request's error, 600
			// or exception branches, or by mHandler.
			dialog = new CustomProgressDialog(MailListContactsActivity.this, R.style.DialogStyle, "提交中,请稍后。。", R.anim.frame);
			dialog.show();
			initBtn();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends companyId, userId and token as parameters, and userName, customerName and
	 * customerPhone as JSON-typed GBK body parts.
	 */
	private void initBtn() {

		RequestParams params = new RequestParams("https://login.crm.example/app/savePhoneCustomeAppAction.do");
		params.addParameter("companyId", companyId);
		params.addParameter("userId", userId);
		params.addParameter("token", token);
		params.addBodyParameter("userName", userName, "application/json;charset=gbk");
		params.addBodyParameter("customerName", contact, "application/json;charset=gbk");
		params.addBodyParameter("customerPhone", strPhoneNumber, "application/json;charset=gbk");
		params.setCharset("gbk");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cancelledException) {
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				dialog.dismiss();
				Toast.makeText(MailListContactsActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					// The cast needs an integer code; anything else throws and ends in the catch
					// with a failure toast.
					int code = (Integer) jsonObj.get("code");
					if (200 == code) {

						// Success is reported to mHandler as what = 2 after a two-second sleep on
						// a separate thread. The progress dialog stays visible during the wait.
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
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(MailListContactsActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					} else {
						// Any other code is reported as failure, what = 1, after the same
						// two-second delay.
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
					dialog.dismiss();
					Toast.makeText(MailListContactsActivity.this, "添加失败", Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	/**
	 * The handler is created during construction on the main thread, so handleMessage runs there
	 * and can touch the dialog and views. what 1 means failure and what 2 means success; other
	 * values do nothing.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast toast;
			switch (msg.what) {
			case 1:
				dialog.dismiss();
				toast = Toast.makeText(MailListContactsActivity.this, "添加失败", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				// The toast's default view is cast to LinearLayout, and the icon is inserted at
				// index 0 so it comes before the text.
				LinearLayout toastView = (LinearLayout) toast.getView();
				ImageView failIcon = new ImageView(MailListContactsActivity.this);
				failIcon.setImageResource(R.mipmap.no_new);
				toastView.addView(failIcon, 0);
				toast.show();
				break;
			case 2:
				dialog.dismiss();
				toast = Toast.makeText(MailListContactsActivity.this, "恭喜，添加成功", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastViews = (LinearLayout) toast.getView();
				ImageView successIcon = new ImageView(MailListContactsActivity.this);
				successIcon.setImageResource(R.mipmap.yes_noe);
				toastViews.addView(successIcon, 0);
				toast.show();

				// After a success this opens a new list screen and finishes the picker screen. The
				// new list screen's onCreate loads the list again.
				Intent intent = new Intent();
				intent.setClass(MailListContactsActivity.this, CustomerManagementActivity.class);
				startActivity(intent);
				finish();

				break;
			default:
				break;
			}
		}
	};
}
