/*
 * Stand-in for the Umeng update SDK's check for a newer app version, which can't be had here.
 * It asks no update service and so never finds an update.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
