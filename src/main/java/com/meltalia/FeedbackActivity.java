/*
 * Collects free-text feedback and posts it with the user's session token, closing the screen when
 * the server reports success. The submit button runs onSubmit, which trims and checks the text,
 * and only when that passes does feedbackRequest send it. The reply's status decides between
 * finishing with a success toast and showing the server's message.
 */
package com.meltalia;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.meltalia.bean.Status;
import com.meltalia.ui.BaseActivity;
import com.meltalia.utils.JsonTools;
import com.meltalia.utils.ToastUtils;
import com.meltalia.utils.ZrTools;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private Button submit_btn;
	private EditText feedback_content_edit;
	private String feedbackContent = "";

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.feedback_activity);
	}

	@Override
	protected void initFindView() {
		// Must be set before feedbackRequest reads the session token from it.
		tools = new ZrTools(this);

		title.setText(getString(R.string.feedback_title));

		submit_btn = (Button) findViewById(R.id.submit_btn);

		feedback_content_edit = (EditText) findViewById(R.id.feedback_content_edit);

		setOnClickListeners();
	}

	
	private void setOnClickListeners() {
		submit_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		case R.id.submit_btn:
			if (onSubmit()) {
				feedbackRequest();
			}
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	private boolean onSubmit() {
		boolean effective = true;
		// Stored in the field because feedbackRequest reads it from there rather than from the
		// input box.
		feedbackContent = feedback_content_edit.getText().toString().trim();

		// Input of only whitespace trims to empty and is rejected with a toast, so no request is
		// sent.
		if ("".equals(feedbackContent)) {
			effective = false;
			ToastUtils.showShort(this, R.string.feedback_not_null);
		}
		return effective;
	}

	private void feedbackRequest() {
		HttpParams params = new HttpParams();
		params.put("sessionToken", tools.get_now_sessionToken());
		params.put("content", feedbackContent);
		
		OkGo.post("https://www.app-server.example:81/api/user/opinion")
		.tag(this)
		.cacheKey("cacheKey")//设置此请求的缓存的key,使用缓存的时候必须要传
		.cacheMode(CacheMode.NO_CACHE)//不使用缓存
		.params(params)
		.execute(new StringCallback() {
			@Override
			public void onSuccess(String value, Call call, Response response) {
				Status status = JsonTools.getStatus("status", value);
				// A success value of 1 finishes the screen; any other value shows the server's msg
				// and keeps the screen open, so the text can be sent again.
				if (status.getSuccess() == 1) {
					finish();
					Toast.makeText(FeedbackActivity.this, FeedbackActivity.this.getString(R.string.submit_success), Toast.LENGTH_SHORT).show();
				} else {
					String msg = status.getMsg();
					Toast.makeText(FeedbackActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				// A failed request leaves the typed text on screen for another try.
				ToastUtils.showShort(FeedbackActivity.this, R.string.request_failed);
			}
		});
	}
}
