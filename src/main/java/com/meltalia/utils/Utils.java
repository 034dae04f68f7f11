/*
 * Static helpers for reading the app's versionCode and for turning a bitmap, or an ImageView's
 * current bitmap, into Base64 PNG text.
 */
package com.meltalia.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

public class Utils {

	/**
	 * 获取APP的versionCode
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// When the package manager does not find the app's own package, 0 is returned instead.
			return 0;
		}
	}

	/**
	 * bitmap转为base64（PNG）
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// PNG is lossless, so the quality value has no effect. NO_WRAP keeps the Base64 text on
		// one line.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 获取base64图片字符串：ImageView当前显示的图片
	 */
	public static String bitmaptoString(int type, ImageView imageView) {
		Drawable drawable = imageView.getDrawable();
		// A null drawable, or one that is not backed by a bitmap, fails this check and yields
		// null.
		if (!(drawable instanceof BitmapDrawable)) {
			return null;
		}
		return bitmapToBase64(((BitmapDrawable) drawable).getBitmap());
	}
}
