/*
 * Edits one text field chosen by the integer type from the launching intent and returns the result
 * to the caller. onCreateView reads type and the current content; initFindView shows only the
 * matching layout, fills it and sets the title. Pressing the header's more area runs onComplete,
 * which trims and checks the field for that type and copies it into a member field. onClick then
 * puts that value into the result intent under a type-specific key and finishes. The two watchers
 * keep remaining-character counters for the synopsis and details boxes.
 */
package com.meltalia;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltalia.ui.BaseActivity;
import com.meltalia.utils.NetworkUtils;
import com.meltalia.utils.ToastUtils;

/**
 * 编辑基本信息
 */
public class EditContentActivity extends BaseActivity implements View.OnClickListener {
	private TextView save_tv;
	private LinearLayout input_name_layout, institution_layout, investor_count_layout, project_name_layout, project_synopsis_layout, project_details_layout;
	private EditText input_name_edit, institution_edit, institution_web_url, investor_count_edit, project_name_edit, project_synopsis_edit, project_details_edit;
	private TextView project_synopsis_tv, project_details_tv;
	private Bundle bundle;
	/**
	 * 101 name, 102 institution plus web address, 103 investor count, 104 project name, 105
	 * project synopsis, 106 project details; any other value shows no field and returns an empty
	 * result.
	 */
	private int type = 0;
	/**
	 * Current value passed in by the caller and shown in the field for the chosen type.
	 */
	private String content = "";
	/**
	 * Trimmed values copied from the fields by onComplete; only the one for the current type is
	 * filled before it is returned.
	 */
	private String name = "", institution = "", investorCount = "", projectName = "", projectSynopsis = "", projectDeatils = "", institutionWebUrl = "";
	// 项目描述
	private int detailsMAX_LENGTH = 400;
	/**
	 * Remaining characters for the details box; it holds the full 400 until the watcher first
	 * runs.
	 */
	private int detailsRest_Length = detailsMAX_LENGTH;

	// 项目简介
	private int synopsisMAX_LENGTH = 40;
	/**
	 * Remaining characters for the synopsis box; it holds the full 40 until the watcher first
	 * runs.
	 */
	private int synopsisRest_Length = synopsisMAX_LENGTH;
	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.edit_content);
		
		bundle = new Bundle();
		bundle = getIntent().getExtras();
		
		type = bundle.getInt("type");
		content = bundle.getString("content");
	}

	@Override
	protected void initFindView() {
		save_tv = (TextView) findViewById(R.id.save_tv);
		save_tv.setVisibility(View.VISIBLE);
		save_tv.setText(getString(R.string.complete));
		
		// Taps on the header area that carries the complete label go to onClick.
		findViewById(R.id.head_more).setOnClickListener(this);
		
		input_name_layout = (LinearLayout) findViewById(R.id.input_name_layout);
		institution_layout = (LinearLayout) findViewById(R.id.institution_layout);
		investor_count_layout = (LinearLayout) findViewById(R.id.investor_count_layout);
		project_name_layout = (LinearLayout) findViewById(R.id.project_name_layout);
		project_synopsis_layout = (LinearLayout) findViewById(R.id.project_synopsis_layout);
		project_details_layout = (LinearLayout) findViewById(R.id.project_details_layout);
		
		input_name_edit = (EditText) findViewById(R.id.input_name_edit);
		institution_edit = (EditText) findViewById(R.id.institution_edit);
		institution_web_url = (EditText) findViewById(R.id.institution_web_url);
		investor_count_edit = (EditText) findViewById(R.id.investor_count_edit);
		project_name_edit = (EditText) findViewById(R.id.project_name_edit);
		project_synopsis_edit = (EditText) findViewById(R.id.project_synopsis_edit);
		project_details_edit = (EditText) findViewById(R.id.project_details_edit);
		
		project_synopsis_tv = (TextView) findViewById(R.id.project_synopsis_tv);
		project_details_tv = (TextView) findViewById(R.id.project_details_tv);
		
		// The watchers are added before the switch below fills the field, so the first setText
		// already updates the counter; for example, a 12-character synopsis shows 28/40.
		project_details_edit.addTextChangedListener(DetailsTextWatcher);
		project_synopsis_edit.addTextChangedListener(synopsisTextWatcher);
		
		switch (type) {
		case 101:
			title.setText(getString(R.string.fill_user_name));
			input_name_layout.setVisibility(View.VISIBLE);
			input_name_edit.setText(content);
			break;
		case 102:
			title.setText(getString(R.string.fill_institution));
			institution_layout.setVisibility(View.VISIBLE);
			// For 102 the web address arrives separately under web_url and goes back under the
			// same key.
			institutionWebUrl = bundle.getString("web_url");
			institution_edit.setText(content);
			institution_web_url.setText(institutionWebUrl);
			break;
		case 103:
			title.setText(getString(R.string.fill_investor_count));
			investor_count_layout.setVisibility(View.VISIBLE);
			investor_count_edit.setText(content);
			break;
		case 104:
			title.setText(getString(R.string.fill_project_name));
			project_name_layout.setVisibility(View.VISIBLE);
			project_name_edit.setText(content);
			break;
		case 105:
			title.setText(getString(R.string.fill_project_synopsis));
			project_synopsis_layout.setVisibility(View.VISIBLE);
			project_synopsis_edit.setText(content);
			// Places the cursor after the existing synopsis text.
			project_synopsis_edit.setSelection(content.length());
			break;
		case 106:
			title.setText(getString(R.string.fill_project_details));
			project_details_layout.setVisibility(View.VISIBLE);
			project_details_edit.setText(content);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_more:
			// The result is returned only while a network is reported available; otherwise a toast
			// appears and the screen stays open with the edits.
			if (NetworkUtils.isNetworkAvailable(EditContentActivity.this)) {
				// onComplete both checks the field and copies it into the member that the switch
				// below reads, so it has to run first.
				if (onComplete()) {
					Intent intent = new Intent();
					
					switch (type) {
					case 101:
						intent.putExtra("name", name);
						break;
					case 102:
						intent.putExtra("institution", institution);
						intent.putExtra("web_url", institutionWebUrl);
						break;
					case 103:
						intent.putExtra("investor_count", investorCount);
						break;
					case 104:
						intent.putExtra("project_name", projectName);
						break;
					case 105:
						intent.putExtra("project_synopsis", projectSynopsis);
						break;
					case 106:
						intent.putExtra("project_details", projectDeatils);
						break;

					default:
						break;
					}
					
					// The caller receives RESULT_OK with one extra, or two for 102; for an unknown
					// type the intent has none.
					setResult(RESULT_OK, intent);
					finish();
				}
			} else {
				ToastUtils.showShort(this, getString(R.string.network_not_connection));
			}
			break;
			
		default:
			break;
		}
	}

	private boolean onComplete() {
		// Each case shows its own toast and clears this flag when its value is empty; the default
		// case accepts.
		boolean effective = true;
		
		switch (type) {
		case 101:
			name = input_name_edit.getText().toString().trim();
			if ("".equals(name) || name == null) {
				effective = false;
				ToastUtils.showShort(this, getString(R.string.name_not_null));
			}
			break;
			
		case 102:
			institution = institution_edit.getText().toString().trim();
			// The web address may be empty; only the institution name is required.
			institutionWebUrl = institution_web_url.getText().toString().trim();
			if ("".equals(institution) || institution == null) {
				effective = false;
				ToastUtils.showShort(this, getString(R.string.institution_not_null));
			}
			break;
			
		case 103:
			investorCount = investor_count_edit.getText().toString().trim();
			if ("".equals(investorCount) || investorCount == null) {
				effective = false;
				ToastUtils.showShort(this, getString(R.string.investor_count_not_null));
			} else if ("0".equals(investorCount)) {
				effective = false;
				ToastUtils.showShort(this, getString(R.string.investor_count_not_zero));
			}
			break;
			
		case 104:
			projectName = project_name_edit.getText().toString().trim();
			if ("".equals(projectName) || projectName == null) {
				effective = false;
				ToastUtils.showShort(this, getString(R.string.project_name_not_null));
			}
			break;
			
		case 105:
			projectSynopsis = project_synopsis_edit.getText().toString().trim();
			if ("".equals(projectSynopsis) || projectSynopsis == null) {
				effective = false;
				ToastUtils.showShort(this, getString(R.string.project_synopsis_not_null));
			}	
			break;
			
		case 106:
			projectDeatils = project_details_edit.getText().toString().trim();
			if ("".equals(projectDeatils) || projectDeatils == null) {
				effective = false;
				ToastUtils.showShort(this, getString(R.string.project_details_not_null));
			}
			break;

		default:
			break;
		}
		
		return effective;
	}
	
	/**
	 * 监听描述输入字数
	 */
	private TextWatcher DetailsTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Remaining count is the limit minus the current length, for example 400 - 150 = 250;
			// the value is not clamped here.
			detailsRest_Length = detailsMAX_LENGTH- project_details_edit.getText().length();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Runs before the change, so it shows the count from the previous edit;
			// afterTextChanged then shows the new count.
			project_details_tv.setText(detailsRest_Length + "/" + detailsMAX_LENGTH);
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			project_details_tv.setText(detailsRest_Length + "/" + detailsMAX_LENGTH);
		}
	};
	
	/**
	 * 监听项目简介输入字数
	 */
	private TextWatcher synopsisTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Works like the details counter with a limit of 40, for example 40 - 12 = 28.
			synopsisRest_Length = synopsisMAX_LENGTH- project_synopsis_edit.getText().length();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			project_synopsis_tv.setText(synopsisRest_Length + "/" + synopsisMAX_LENGTH);
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			project_synopsis_tv.setText(synopsisRest_Length + "/" + synopsisMAX_LENGTH);
		}
	};
}
