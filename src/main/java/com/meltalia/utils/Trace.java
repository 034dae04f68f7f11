/*
 * Logs info messages under one fixed tag, printing null as "null".
 */
package com.meltalia.utils;

import android.util.Log;

public class Trace {
	private static final String TAG = "meltalia";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
