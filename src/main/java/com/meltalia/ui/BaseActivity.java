/*
 * Fixes a setup order for subclasses: onCreateView sets the layout, then the title view and back
 * button are looked up in it, and finally initFindView runs with title and tools ready.
 */
package com.meltalia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meltalia.R;
import com.meltalia.utils.ZrTools;

/**
 * 界面基类：先设置布局，再绑定标题栏，最后初始化控件
 */
public abstract class BaseActivity extends Activity {
	protected TextView title;
	protected ZrTools tools;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tools = new ZrTools(this);
		onCreateView(savedInstanceState);
		title = (TextView) findViewById(R.id.title);
		View back = findViewById(R.id.back);
		// Layouts without a back view are allowed; when one is present, tapping it finishes the
		// activity.
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		initFindView();
	}

	protected abstract void onCreateView(Bundle savedInstanceState);

	protected abstract void initFindView();
}
