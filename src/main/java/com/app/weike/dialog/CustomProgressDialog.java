package com.app.weike.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.weike.weike.R;

/**
 * 加载中对话框：帧动画加提示文字
 */
public class CustomProgressDialog extends Dialog {

	private final String message;
	private final int frameAnim;
	private AnimationDrawable animation;

	public CustomProgressDialog(Context context, int theme, String message, int frameAnim) {
		super(context, theme);
		this.message = message;
		this.frameAnim = frameAnim;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress);
		ImageView image = (ImageView) findViewById(R.id.dialog_progress_image);
		image.setBackgroundResource(frameAnim);
		animation = (AnimationDrawable) image.getBackground();
		((TextView) findViewById(R.id.dialog_progress_message)).setText(message);
	}

	@Override
	protected void onStart() {
		super.onStart();
		animation.start();
	}

	@Override
	protected void onStop() {
		animation.stop();
		super.onStop();
	}
}
