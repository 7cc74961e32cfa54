/*
 * Shows one web page: a WebView becomes the whole content view and loads the URL from the intent's
 * "url" extra.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 用WebView显示url指定的网页
 */
public class HtmlActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
