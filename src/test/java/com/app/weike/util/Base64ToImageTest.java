package com.app.weike.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Base64ToImageTest {

	/** A 1x1 GIF in standard Base64: 56 characters, with '/' that only the standard alphabet has. */
	@Test
	public void decodesStandardBase64OfAnyLength() {
		Bitmap image = Base64ToImage.getBitmapImage("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");
		assertEquals(1, image.getWidth());
	}
}
