/*
 * Initialises the shared Universal Image Loader with default settings once per process, before any
 * screen is created.
 */
package com.meltalia;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用启动时初始化图片加载器（有的界面在自己初始化之前就显示图片）
 */
public class MeltaliaApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
