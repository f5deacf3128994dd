package com.app.weike.customermanagement;

import static com.app.weike.TestSupport.idleUntil;
import static com.app.weike.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.weike.viewpager.ViewPageFragmentActivity;
import com.app.weike.weike.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Helpers for the customer and visit tests: open screens as the app does, read and tap list rows. */
public class CustomerScreens {

	/** Logs in as 张三, taps the workbench cell and returns the screen it opens. */
	public static <T extends Activity> T fromWorkbench(int cell, Class<T> screen) throws Exception {
		// The intent that login returns is what the workbench is started with.
		Intent main = login("微客科技", "zhangsan", "123456");
		ViewPageFragmentActivity workbench = Robolectric.buildActivity(ViewPageFragmentActivity.class, main).setup().get();
		GridView grid = (GridView) workbench.findViewById(R.id.gridview);
		// No row view is passed; cell serves as both position and id.
		grid.performItemClick(null, cell, cell);
		return next(workbench, screen);
	}

	/** Starts the screen that the activity started last, which must be of that class. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		// Takes the intent off the activity's queue of started intents, so each start can be
		// followed only once. If nothing was started, intent is null and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits until the activity starts the screen, which must be of that class, and starts it. */
	public static <T extends Activity> T awaitNext(Activity from, Class<T> screen) throws Exception {
		// peek leaves the intent in the queue for next to take.
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, screen);
	}

	/** The user switches to another app: the form pauses and stops, and must stay with what was typed. */
	public static void switchApps(Activity form) {
		Instrumentation device = InstrumentationRegistry.getInstrumentation();
		// Pause, then stop, in the platform's order. The form is neither destroyed nor recreated,
		// so the same views keep their text.
		device.callActivityOnPause(form);
		device.callActivityOnStop(form);
		assertFalse(form.isFinishing());
	}

	/** The list's rows (SimpleAdapter maps), headers and footers left out. */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> rows(ListView list) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		ListAdapter adapter = list.getAdapter();
		// Skips header views at the start and footer views at the end. With 1 header, 30 rows and
		// 1 footer, the count is 32 and indices 1 to 30 are read. A null adapter gives an empty
		// list.
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			rows.add((Map<String, Object>) adapter.getItem(i));
		}
		return rows;
	}

	/** The row's view, as the list's adapter makes it. */
	public static View row(ListView list, int row) {
		// A fresh view, with no convertView, so no recycled content. The row index is shifted past
		// the headers.
		return list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Taps the list's row. */
	public static void tapRow(ListView list, View row, int position) {
		// The position is shifted past the headers; the id is always 0.
		list.performItemClick(row, list.getHeaderViewsCount() + position, 0);
	}

	/** Types the keyword in the search box, taps the button and waits until the screen has the answer. */
	public static void search(Activity screen, int box, int button, String keyword) throws Exception {
		((EditText) screen.findViewById(box)).setText(keyword);
		screen.findViewById(button).performClick();
		// The click must show a dialog. The wait ends when that dialog is gone, which is taken as
		// the answer having arrived.
		Dialog searching = ShadowDialog.getLatestDialog();
		idleUntil(() -> !searching.isShowing());
	}

	/** Searches the customer list for the name and returns its one row. */
	public static Map<String, Object> find(CustomerManagementActivity screen, String name) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.customer_management_list);
		search(screen, R.id.customer_management_etSearch, R.id.customer_management_btnSearch, name);
		// The name must match exactly one row.
		assertEquals(1, rows(list).size());
		assertEquals(name, rows(list).get(0).get("customerName"));
		return rows(list).get(0);
	}
}
