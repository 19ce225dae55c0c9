/*
 * Screen that shows one web page in a WebView with JavaScript enabled and keeps every followed
 * link inside that view. The back image and the back key both close the screen with the backin and
 * backout transition, except that the back key first steps back through the page history while
 * there is any.
 */
package com.android.hexter.study.voaws.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.android.hexter.study.voaws.R;

public class MoreApp extends AbstractTemplateActivity {
	private ImageView back;
	private WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moreapp);
		findview();
		setview();
	}

	private void findview() {
		back = (ImageView) findViewById(R.id.back);
		webview = (WebView) findViewById(R.id.webview);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.backin, R.anim.backout);
			}
		});
	}

	private void setview() {
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new MyWebViewClient());
		webview.loadUrl("http://appdata.example/spread.htm");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack(); // goBack()表示返回webView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.backin, R.anim.backout);
	}

	public class MyWebViewClient extends WebViewClient {
		// WebViewClient就是帮助WebView处理各种通知、请求事件的
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the URL itself stops the system from handing the link
			// to another app.
			Constant.Logcat(url);
			view.loadUrl(url);
			return true;
		}
	}

}
