/*
 * Decodes the image at the Uri carried by the launching intent, takes the largest centred square
 * from it, scales that square to 300×300 pixels and shows it. Confirm writes the square as a PNG
 * into the cache directory and finishes with RESULT_OK, returning the file's Uri as the result
 * data. Cancel finishes without setting a result. So does confirm when there is no picture or the
 * write fails.
 */
package com.meltalia.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.meltalia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 裁剪头像：取图片中间的正方形，确定后以文件Uri返回
 */
public class ClipImageActivity extends Activity implements View.OnClickListener {
	private static final int OUTPUT_SIZE = 300;
	/**
	 * Stays null when the Uri could not be opened or decoded, which turns confirm into a plain
	 * close.
	 */
	private Bitmap clipped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clip_image_activity);
		Bitmap source = null;
		try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
			source = BitmapFactory.decodeStream(in);
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
		}
		if (source != null) {
			int size = Math.min(source.getWidth(), source.getHeight());
			// For a 400×300 source, size is 300 and the square starts at x 50, y 0.
			Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
			clipped = Bitmap.createScaledBitmap(square, OUTPUT_SIZE, OUTPUT_SIZE, true);
			((ImageView) findViewById(R.id.clip_iv)).setImageBitmap(clipped);
		}
		findViewById(R.id.confirm_tv).setOnClickListener(this);
		findViewById(R.id.cancel_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm_tv && clipped != null) {
			// The millisecond timestamp gives each confirmed clip its own file name.
			File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				clipped.compress(Bitmap.CompressFormat.PNG, 100, out);
				setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		finish();
	}
}
