/*
 * Covers a customer visit: the customer is picked from a workbench list with searches, and the
 * device location is set through the shadow LocationManager. A camera result is written as a photo
 * under /sdcard/Image, and after a submit the uploaded bytes must equal that file. Uploads are
 * counted by probing numbered image paths before and after each submit. Further tests check that
 * location updates stop once the screen is destroyed, offline loads, search and submit, and
 * expired sessions.
 */
package com.app.weike.customervisit;

import static com.app.weike.TestSupport.backToLogin;
import static com.app.weike.TestSupport.expire;
import static com.app.weike.TestSupport.idleUntil;
import static com.app.weike.TestSupport.login;
import static com.app.weike.TestSupport.offlineFails;
import static com.app.weike.customermanagement.CustomerScreens.fromWorkbench;
import static com.app.weike.customermanagement.CustomerScreens.next;
import static com.app.weike.customermanagement.CustomerScreens.row;
import static com.app.weike.customermanagement.CustomerScreens.rows;
import static com.app.weike.customermanagement.CustomerScreens.search;
import static com.app.weike.customermanagement.CustomerScreens.tapRow;
import static com.app.weike.customermanagement.CustomerScreens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.app.weike.weike.R;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomerVisitTest {

	/** The pictures that the server stand-in keeps from uploads, as it serves them back. */
	private static List<byte[]> uploads() throws Exception {
		// Probes 1.jpg, 2.jpg and so on in order and stops at the first non-200 answer, so the
		// count is the run of consecutive uploads starting at 1.
		List<byte[]> found = new ArrayList<byte[]>();
		while (true) {
			URL url = new URL("https://login.example/images/upload/" + (found.size() + 1) + ".jpg");
			HttpURLConnection http = (HttpURLConnection) url.openConnection();
			if (http.getResponseCode() != 200) {
				return found;
			}
			try (InputStream in = http.getInputStream()) {
				found.add(in.readAllBytes());
			}
		}
	}

	/** The photos in the directory where the visit screen keeps the camera's pictures. */
	private static List<String> photos() {
		// File.list returns null when the directory is absent, which becomes an empty list; the
		// copy is mutable so removeAll works on it.
		String[] names = new File("/sdcard/Image").list();
		return new ArrayList<String>(Arrays.asList(names == null ? new String[0] : names));
	}

	/** Puts the device at the place, as its last known GPS location. */
	private static void locate(double latitude, double longitude) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		// The fix is stamped with the current time, the GPS provider is enabled, and the fix is
		// set as its last known location.
		here.setTime(System.currentTimeMillis());
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	private static void submit(VisitContextActivity visit, String toast) throws Exception {
		// The toast is reset first so a toast with the same text from an earlier submit cannot
		// satisfy the wait; the second submit below uses the same text.
		ShadowToast.reset();
		visit.findViewById(R.id.visit_context_commit).performClick();
		idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void visitWithLocationAndPhotoIsStored() throws Exception {
		NewCustomerVisitActivity customers = fromWorkbench(4, NewCustomerVisitActivity.class);
		ListView list = (ListView) customers.findViewById(R.id.customer_visit_list);
		// The condition for idleUntil is at least 32 rows loaded.
		idleUntil(() -> rows(list).size() >= 32);
		search(customers, R.id.new_customer_etSearch, R.id.new_customer_btnSearch, "不存在");
		assertEquals(View.VISIBLE, customers.findViewById(R.id.new_customer_visit_context).getVisibility());
		search(customers, R.id.new_customer_etSearch, R.id.new_customer_btnSearch, "西湖");
		assertEquals(1, rows(list).size());

		// Location and mounted storage are set before the visit screen starts, and storage is
		// needed for writing the photo.
		locate(30.25, 120.15);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tapRow(list, row(list, 0), 0);
		VisitContextActivity visit = next(customers, VisitContextActivity.class);
		// The condition requires both the customer name and a non-empty latitude.
		idleUntil(() -> "西湖茶业有限公司".equals(text(visit, R.id.vistit_context_name)) && !text(visit, R.id.visit_latitude).isEmpty());
		assertEquals("杭州市西湖区31号", text(visit, R.id.visit_customer_companyAddress));
		assertEquals("120.15", text(visit, R.id.visit_longitude));
		assertEquals("30.25", text(visit, R.id.visit_latitude));
		// The address shows latitude then longitude with six decimals, so 30.25 becomes 30.250000.
		assertEquals("30.250000, 120.150000", text(visit, R.id.visit_context_addr));
		// Committing without a summary must stop at the summary prompt.
		visit.findViewById(R.id.visit_context_commit).performClick();
		assertEquals("请输入拜访总结", ShadowToast.getTextOfLatestToast());

		visit.findViewById(R.id.visit_new_iv).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(visit).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Listed before the camera result so that the new file is found by difference.
		List<String> earlier = photos();
		shadowOf(visit).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
		assertEquals(View.VISIBLE, visit.findViewById(R.id.visit_exhibition_iv).getVisibility());
		List<String> taken = photos();
		taken.removeAll(earlier);
		assertEquals(1, taken.size());
		File file = new File("/sdcard/Image", taken.get(0));
		byte[] photo = Files.readAllBytes(file.toPath());
		((EditText) visit.findViewById(R.id.visit_context_edit)).setText("洽谈春茶订单");
		// Counted before the submit; afterwards there must be exactly one more upload, and its
		// bytes must equal the saved file.
		int before = uploads().size();
		submit(visit, "恭喜，新增拜访成功");
		List<byte[]> stored = uploads();
		assertEquals(before + 1, stored.size());
		assertArrayEquals(photo, stored.get(before));

		// The delete mark removes the file and brings back the add icon, so the second successful
		// submit uploads nothing new.
		visit.findViewById(R.id.visit_chahao).performClick();
		assertFalse(file.exists());
		assertEquals(View.VISIBLE, visit.findViewById(R.id.visit_new_iv).getVisibility());
		submit(visit, "恭喜，新增拜访成功");
		assertEquals(before + 1, uploads().size());
	}

	@Test
	public void leftVisitScreenStopsLocating() throws Exception {
		login("微客科技", "zhangsan", "123456");
		locate(30.25, 120.15);
		// Built with only numberId 4, so the screen loads that customer itself.
		ActivityController<VisitContextActivity> screen = Robolectric.buildActivity(VisitContextActivity.class,
				new Intent().putExtra("numberId", 4)).setup();
		VisitContextActivity visit = screen.get();
		idleUntil(() -> "30.25".equals(text(visit, R.id.visit_latitude)));
		screen.pause().stop().destroy();
		// After destroy, a new fix and 10 seconds of main-looper time must leave the shown
		// latitude unchanged.
		locate(31.23, 121.47);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("30.25", text(visit, R.id.visit_latitude));
	}

	@Test
	public void offlineLoadsSearchAndSubmitTellTheUser() throws Exception {
		login("微客科技", "zhangsan", "123456");
		Intent customer = new Intent().putExtra("numberId", 4);
		// Both loading screens are built inside offlineFails; later calls in this test build them
		// again and wait for data before each offline search and submit.
		offlineFails(() -> Robolectric.buildActivity(NewCustomerVisitActivity.class).setup());
		offlineFails(() -> Robolectric.buildActivity(VisitContextActivity.class, customer).setup());
		NewCustomerVisitActivity customers = Robolectric.buildActivity(NewCustomerVisitActivity.class).setup().get();
		// The list must have rows before the search, so the offline failure comes from the search
		// itself.
		idleUntil(() -> rows((ListView) customers.findViewById(R.id.customer_visit_list)).size() > 0);
		((EditText) customers.findViewById(R.id.new_customer_etSearch)).setText("西湖");
		offlineFails(() -> customers.findViewById(R.id.new_customer_btnSearch).performClick());
		VisitContextActivity visit = Robolectric.buildActivity(VisitContextActivity.class, customer).setup().get();
		idleUntil(() -> "西湖茶业有限公司".equals(text(visit, R.id.vistit_context_name)));
		((EditText) visit.findViewById(R.id.visit_context_edit)).setText("洽谈春茶订单");
		offlineFails(() -> visit.findViewById(R.id.visit_context_commit).performClick());
	}

	@Test
	public void expiredSessionGoesBackToLogin() throws Exception {
		login("微客科技", "zhangsan", "123456");
		expire();
		for (Class<? extends Activity> screen : Arrays.asList(NewCustomerVisitActivity.class, VisitContextActivity.class)) {
			// Each screen gets numberId 4 and is handed to backToLogin.
			backToLogin(Robolectric.buildActivity(screen, new Intent().putExtra("numberId", 4)).setup().get());
		}
	}
}
