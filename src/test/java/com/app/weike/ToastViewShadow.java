package com.app.weike;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Host setup: the targeted device (below SDK 30) gives a text toast a LinearLayout holding its text,
 * which the screens cast toast.getView() to; Robolectric's toast has no view.
 */
@Implements(Toast.class)
public class ToastViewShadow extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = new Toast(context);
		LinearLayout view = new LinearLayout(context);
		TextView textView = new TextView(context);
		textView.setText(text);
		view.addView(textView);
		toast.setView(view);
		toast.setText(text);
		toast.setDuration(duration);
		return toast;
	}
}
