/*
 * Queues a download of the given URL with the system DownloadManager, marked as an Android
 * package, with a notification that stays visible after completion.
 */
package com.meltalia.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 通过系统下载服务下载新版本APK
 */
public class ApkUpdateUtils {

	public static void download(Context context, String url, String title) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(title);
		request.setMimeType("application/vnd.android.package-archive");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// The title names both the notification and the file, saved as title + ".apk" in the app's
		// external Downloads directory.
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, title + ".apk");
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		manager.enqueue(request);
	}
}
