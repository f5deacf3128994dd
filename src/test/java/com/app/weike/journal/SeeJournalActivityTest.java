package com.app.weike.journal;

import static com.app.weike.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.app.weike.weike.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeeJournalActivityTest {

	@Test
	public void dayReportCellOpensDayReport() throws Exception {
		SeeJournalActivity screen = start(SeeJournalActivity.class, new Intent());
		((GridView) screen.findViewById(R.id.see_journal_gridview)).performItemClick(null, 0, 0);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(DayNewSpaperActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(DayNewSpaperActivity.class, next).setup();
	}
}
