/*
 * Lets the image picker load its images through Glide, showing loading_bpt while a load runs and
 * loading_fail if it fails.
 */
package com.meltalia.imageloader;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;
import com.meltalia.R;

/**
 * 图片选择器用Glide加载图片
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity).load(path).placeholder(R.drawable.loading_bpt).error(R.drawable.loading_fail)
                .into(imageView);
    }
}
