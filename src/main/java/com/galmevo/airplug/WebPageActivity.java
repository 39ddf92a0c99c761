package com.galmevo.airplug;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page: the URL is in the extra named after this page
 * ("com.galmevo.activity.WebPageActivity"), the title in "title".
 */
public class WebPageActivity extends BaseActivity {
	public static final String EXTRA_URL = "com.galmevo.activity.WebPageActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// Links open in this page, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		String title = getIntent().getStringExtra("title");
		setTitle(title != null ? title : getString(R.string.app_name));
		String url = getIntent().getStringExtra(EXTRA_URL);
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
