/*
 * Shows the image named by the "image_path" string extra, loaded through the shared ImageLoader,
 * and closes when that image is tapped.
 */
package com.meltalia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.meltalia.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 全屏显示一张图片（"image_path"），点击关闭
 */
public class ImageShower extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_shower);
		ImageView image = (ImageView) findViewById(R.id.image_iv);
		// The launching intent must carry extras, because getExtras() is read directly.
		ImageLoader.getInstance().displayImage(getIntent().getExtras().getString("image_path"), image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
