/*
 * Exercises ListTest's editable rows. Each row's manually_img button adds or removes a row, and
 * the tijiao button toasts the name typed in row 1, which the adapter's getReplyComm(1) also
 * returns. The h2000dp qualifier makes the screen tall enough for every row to be laid out as a
 * child of the list.
 */
package com.app.weike.test;

import static com.app.weike.TestSupport.idleUntil;
import static com.app.weike.TestSupport.start;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.app.weike.weike.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ListTestTest {

	@Test
	public void rowButtonsAddAndRemoveRowsAndSubmitShowsRowOneName() throws Exception {
		ListTest screen = start(ListTest.class, new Intent());
		final ListView list = (ListView) screen.findViewById(R.id.listview1);
		// The screen starts with one row, and submitting then toasts an empty text.
		idleUntil(() -> list.getChildCount() == 1);
		screen.findViewById(R.id.tijiao).performClick();
		assertEquals("", ShadowToast.getTextOfLatestToast());
		// Two clicks on row 0's button make three rows; one click on row 1's button then leaves
		// two.
		button(list, 0).performClick();
		button(list, 0).performClick();
		idleUntil(() -> list.getChildCount() == 3);
		button(list, 1).performClick();
		idleUntil(() -> list.getChildCount() == 2);

		((EditText) list.getChildAt(1).findViewById(R.id.manually_create_customer_contacts_name_input)).setText("李经理");
		screen.findViewById(R.id.tijiao).performClick();
		assertEquals("李经理", ShadowToast.getTextOfLatestToast());
		assertEquals("李经理", ((AddNumberBaseAdpater) list.getAdapter()).getReplyComm(1).get(0).get("name"));
	}

	private static View button(ListView list, int row) {
		// getChildAt reads laid-out children, so row is an on-screen index, not an adapter
		// position.
		return list.getChildAt(row).findViewById(R.id.manually_img);
	}
}
