package com.app.weike.approve;

import static com.app.weike.TestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.weike.TestSupport;
import com.app.weike.weike.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the approval tests: log in as a user of 微客科技, fill the forms, answer the host's pickers and camera, read rows. */
class ApproveFlow {

	/** Logs in as the user (zhangsan 123456, lisi 654321, wangwu 111111) and starts the screen. */
	static <T extends Activity> T open(String user, String pwd, Class<T> screen, Intent intent) throws Exception {
		TestSupport.login("微客科技", user, pwd);
		return start(screen, intent);
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClassName("com.app.weike.weike", screen.getName())).setup().get();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Picks the item of the list dialog the row opens. */
	static void choose(Activity form, int rowId, int item) {
		form.findViewById(rowId).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	static void pickDate(Activity form, int rowId, int year, int month, int day) {
		form.findViewById(rowId).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month - 1, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void pickTime(Activity form, int rowId, int hour, int minute) {
		form.findViewById(rowId).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Ticks the named users in the approver dialog, which lists the company's users from the server, and confirms. */
	static void approvers(Activity form, int rowId, String... names) throws Exception {
		form.findViewById(rowId).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.approve_dialog_choice_list) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.approve_dialog_choice_list);
		for (int i = 0; i < list.getCount(); i++) {
			if (Arrays.asList(names).contains(list.getItemAtPosition(i))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		dialog.findViewById(R.id.approve_dialog_choice_ok).performClick();
	}

	/** Adds a picture through the popup: the camera's photo, or the gallery's picture through the crop screen. */
	static void photo(Activity form, int addId, boolean camera) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		form.findViewById(addId).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(camera ? R.id.btn_take_photo : R.id.btn_pick_photo).performClick();
		if (!camera) {
			answer(form, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		}
		answer(form, new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
	}

	/** The camera answers with no intent, then the gallery's crop screen with no picture. */
	static void noPicture(Activity form, int addId) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		int[] buttons = { R.id.btn_take_photo, R.id.btn_pick_photo };
		Intent[] results = { null, new Intent().setData(Uri.parse("content://media/external/images/media/7")) };
		for (int i = 0; i < 2; i++) {
			form.findViewById(addId).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(buttons[i]).performClick();
			shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, results[i]);
		}
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
	}

	private static void answer(Activity form, Intent result) {
		shadowOf(form).getNextStartedActivity();
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
	}

	/** Fills the whole leave form: 事假 from 2025-05-06 09:00 to 2025-05-07 18:00, 2 days, approvers 李四 and 王五. */
	static void fillLeave(CompassionateLeaveActivity f) throws Exception {
		choose(f, R.id.layout_compassionate_tyep, 1);
		pickDate(f, R.id.layout_compassionate_leave_startTime, 2025, 5, 6);
		pickTime(f, R.id.layout_compassionate_leave_startDateTime, 9, 0);
		pickDate(f, R.id.layout_compassionate_leave_endTime, 2025, 5, 7);
		pickTime(f, R.id.layout_compassionate_leave_endDateTime, 18, 0);
		((TextView) f.findViewById(R.id.compassionate_leave_day_namber)).setText("2");
		((TextView) f.findViewById(R.id.compassionate_leave_reason)).setText("回老家办事");
		approvers(f, R.id.compassionate_leave_approval_people, "李四", "王五");
	}

	/** Fills the general form: 费用申请, content, details, approver 李四. */
	static void fillGeneral(CurrencyApproveActivity g) throws Exception {
		choose(g, R.id.layout_currency_approve_tyep, 0);
		((TextView) g.findViewById(R.id.currency_approve_content_et)).setText("购买投影仪");
		((TextView) g.findViewById(R.id.currency_approve_details_et)).setText("会议室用，约3000元");
		approvers(g, R.id.currency_approval_people, "李四");
	}

	/** Taps submit and returns the screen the answer opens. */
	static Intent submit(Activity form, int buttonId) throws Exception {
		form.findViewById(buttonId).performClick();
		idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
		return shadowOf(form).getNextStartedActivity();
	}

	/** Taps the decision button and waits for its toast (the screen waits 2 s first). */
	static String decide(Activity detail, int buttonId) throws Exception {
		ShadowToast.reset();
		detail.findViewById(buttonId).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The list's row whose hidden id view holds the request's id, or null. */
	static View row(ListView list, int idView, String id) {
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (id.equals(text(row, idView))) {
				return row;
			}
		}
		return null;
	}

	/** The approver list of a detail as "name state, name state". */
	static String approverStates(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			sb.append(i > 0 ? ", " : "").append(text(row, R.id.my_leave_approve__title_my_name_ty)).append(' ')
					.append(text(row, R.id.my_leave_approve_state));
		}
		return sb.toString();
	}

	/** The picture the server now holds for the request, as its detail endpoint names it under this session. */
	static String storedPicture(String endpoint, String loderId) throws Exception {
		String token = RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).getString("token", null);
		HttpURLConnection c = (HttpURLConnection) new URL("https://portal.example/app/" + endpoint
				+ "AppAction.do?token=" + token + "&loderId=" + loderId).openConnection();
		c.setRequestMethod("POST");
		String path;
		try (InputStream in = c.getInputStream()) {
			path = new JSONObject(new String(in.readAllBytes(), "GBK")).getString("userImage");
		}
		try (InputStream in = new URL("https://portal.example" + path).openStream()) {
			return in.readAllBytes().length > 0 ? path : null;
		}
	}
}
