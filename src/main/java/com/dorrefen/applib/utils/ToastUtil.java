/*
 * Shows toasts: show for a long one, showShort for a short one, and customerToastShowCenter for a
 * short centred one with a default text.
 */
package com.dorrefen.applib.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A short toast in the middle of the screen; null text gives the repost message, the one
	 * thing the caller announces this way.
	 */
	public static void customerToastShowCenter(Context context, String text) {
		Toast toast = Toast.makeText(context, text == null ? "转推成功" : text, Toast.LENGTH_SHORT);
		// Without this, the toast appears at the platform's default position near the bottom of
		// the screen.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
