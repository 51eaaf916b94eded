/*
 * Shows a web page in a full-screen WebView, with a window progress bar that follows page loading.
 * The address comes from the launching intent's "webaddress" extra, which must be present.
 * Absolute addresses load as given, and relative ones are resolved against
 * MainConfigure.WebRootPath.
 */
package com.Zenvora.QuanjingBase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebActivity extends Activity {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.web_layout);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setPluginsEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true); // 可用JS
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 允许JS自动打开窗口
		mWebView.getSettings().setSupportZoom(true);
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// The window progress bar runs from 0 to 10000 while the WebView reports 0 to 100,
				// so 50 percent becomes 5000, which shows as half full.
				setProgress(newProgress * 100);
			}
		});

		Intent intentFromCaller = getIntent();
		Bundle extras = intentFromCaller.getExtras();
		String webSite = extras.getString("webaddress");
		// This checks whether each marker appears anywhere in the string, not only at its start,
		// so any address containing "www" is loaded unchanged.
		if (webSite.contains("http://") || webSite.contains("https://") || webSite.contains("www")){
			Log.v("TSZ", "WebActivity connect to " +webSite);
			mWebView.loadUrl(webSite);
		}else {
			// A leading copy of the repeated path prefix is cut off so it does not appear twice
			// once WebRootPath is put in front.
			if (webSite.trim().startsWith(MainConfigure.RelativePathMayRepeatString))//fix web path
				webSite = webSite.substring(
						webSite.indexOf(MainConfigure.RelativePathMayRepeatString) + MainConfigure.RelativePathMayRepeatString.length(),
						webSite.length());
			String strUrl = MainConfigure.WebRootPath + webSite;
			Log.v("TSZ", "WebActivity connect to " +strUrl);
			mWebView.loadUrl(strUrl);
		}
	}
}
