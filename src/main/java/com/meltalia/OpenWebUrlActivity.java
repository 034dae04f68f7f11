/*
 * Shows a web page in the app: the title bar text and the address come from the "title" and
 * "web_url" extras, and nothing loads when the address is absent.
 */
package com.meltalia;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltalia.ui.BaseActivity;

/**
 * 打开网页：标题为"title"，地址为"web_url"
 */
public class OpenWebUrlActivity extends BaseActivity {
	private String webUrl;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.open_web_url_activity);
	}

	@Override
	protected void initFindView() {
		Bundle bundle = getIntent().getExtras();
		title.setText(bundle.getString("title"));
		webUrl = bundle.getString("web_url");
		WebView webView = (WebView) findViewById(R.id.web_view);
		// A plain WebViewClient keeps followed links inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		if (webUrl != null) {
			webView.loadUrl(webUrl);
		}
	}
}
