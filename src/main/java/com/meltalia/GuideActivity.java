/*
 * Shows the guide screen as a swipeable pager with exactly one page; the adapter builds a new
 * GuideSecondFragment whenever a page is requested, and since the count is fixed at one, only
 * position 0 is ever asked for.
 */
package com.meltalia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.meltalia.fragment.GuideSecondFragment;

/**
 * 引导页（首次安装或升级后显示）
 */
public class GuideActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return new GuideSecondFragment();
			}

			@Override
			public int getCount() {
				return 1;
			}
		});
	}
}
