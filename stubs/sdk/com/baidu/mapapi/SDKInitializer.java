/*
 * Stand-in for the Baidu map SDK's initializer, which can't be had here: there is nothing to set up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
