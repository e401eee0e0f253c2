package com.galvarex;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the hosted more-games page, or the bundled one when the hosted page fails to load. The
 * game sets the four static settings before starting it.
 */
public class MyWebView extends Activity
{
	public static String offlineURL;
	public static String onlineURL;
	public static int webviewId;
	public static int webviewLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(webviewLayout);
		WebView webView = findViewById(webviewId);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				view.loadUrl(offlineURL);
			}
		});
		webView.loadUrl(onlineURL);
	}
}
