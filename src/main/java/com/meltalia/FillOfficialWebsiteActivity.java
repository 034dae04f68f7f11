/*
 * Edits a project's official website address and returns it to the caller as the activity result.
 * The incoming content fills the field first, and pressing the header's more area while a network
 * is available finishes with RESULT_OK.
 */
package com.meltalia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltalia.ui.BaseActivity;
import com.meltalia.utils.NetworkUtils;
import com.meltalia.utils.ToastUtils;

/**
 * 填写项目官网
 */
public class FillOfficialWebsiteActivity extends BaseActivity implements View.OnClickListener {
	private TextView save_tv;
	private EditText input_web_url;
	private Bundle bundle;
	
	/**
	 * Only 307 puts the address in the result; any other value returns an intent with no extras.
	 */
	private int type = 0;
	private String content = "";
	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.fill_official_website_activity);
		
		bundle = new Bundle();
		bundle = getIntent().getExtras();
		
		type = bundle.getInt("type");
		content = bundle.getString("content");
	}
	
	@Override
	protected void initFindView() {
		title.setText(getString(R.string.project_ifficial_website));
		
		save_tv = (TextView) findViewById(R.id.save_tv);
		save_tv.setText(getString(R.string.complete));
		save_tv.setVisibility(View.VISIBLE);
		findViewById(R.id.head_more).setOnClickListener(this);
		
		input_web_url = (EditText) findViewById(R.id.input_web_url);
		
		input_web_url.setText(content);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_more:
			if (NetworkUtils.isNetworkAvailable(FillOfficialWebsiteActivity.this)) {
				Intent intent = new Intent();
				
				switch (type) {
				case 307:
					// The trimmed text is returned under official_website and may be empty, since
					// nothing checks it.
					intent.putExtra("official_website", input_web_url.getText().toString().trim());
					break;

				default:
					break;
				}
				
				setResult(RESULT_OK, intent);
				finish();
			} else {
				ToastUtils.showShort(this, getString(R.string.network_not_connection));
			}
			break;
			
		default:
			break;
		}
	}
}
