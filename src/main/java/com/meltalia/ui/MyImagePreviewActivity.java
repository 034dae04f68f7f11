/*
 * Pages through the ImageItem list passed under ImagePicker.EXTRA_IMAGE_ITEMS, one full-size
 * ImageView per item, loading each item's path through the shared ImageLoader. The pager opens on
 * the index passed under EXTRA_SELECTED_IMAGE_POSITION, or on 0 when that extra is absent.
 */
package com.meltalia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.meltalia.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 全屏预览网络图片（商业计划书），左右滑动，从选中的那张开始
 */
public class MyImagePreviewActivity extends Activity {

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_image_preview_activity);
		final ArrayList<ImageItem> images = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
		ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so an identity
				// check is enough to match view and page.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView view = new ImageView(MyImagePreviewActivity.this);
				ImageLoader.getInstance().displayImage(images.get(position).path, view);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the same view that instantiateItem added, so pages the pager drops do
				// not stay in the container.
				container.removeView((View) object);
			}
		});
		// This runs after setAdapter so that the index refers to pages the pager already knows
		// about.
		pager.setCurrentItem(getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0));
	}
}
