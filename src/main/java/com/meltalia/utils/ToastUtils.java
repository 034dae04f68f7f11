/*
 * Shows toasts from a string resource id or from text. String.valueOf turns null text into the
 * visible word "null".
 */
package com.meltalia.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void showShort(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(Context context, String text) {
		Toast.makeText(context, String.valueOf(text), Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, String text) {
		Toast.makeText(context, String.valueOf(text), Toast.LENGTH_LONG).show();
	}
}
