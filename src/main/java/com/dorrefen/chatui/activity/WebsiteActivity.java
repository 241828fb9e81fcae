/*
 * Loads the URL from the projectWebsite extra in a WebView with JavaScript and DOM storage
 * enabled, and keeps link navigation inside the view. On back or the header button it reopens
 * ProjectDetailActivity with the projectId and requestFrom extras it received.
 */
package com.dorrefen.chatui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dorrefen.chatui.R;

public class WebsiteActivity extends Activity {

	private WebView webView;

	private LinearLayout goback;

	private String projectId;
	private String requestFrom;
	private String projectWebsite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_website);

		Intent intent = this.getIntent();
		projectId = getIntent().getStringExtra("projectId");
		requestFrom = getIntent().getStringExtra("requestFrom");
		projectWebsite = intent.getStringExtra("projectWebsite");

		goback = (LinearLayout) findViewById(R.id.website_detai_back_ll);
		goback.setOnClickListener(new WebsiteLisenter());

		webView = (WebView) findViewById(R.id.website_detail_webView_wv);
		openBrowser();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;

		switch (keyCode) {
		// Every back key event is consumed, so back never steps through WebView history; only the
		// first event of a press calls back().
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) { // 判断是否有按键按下
				back();
			}
			flag = true;
			break;

		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}

		return flag;
	}

	/*
	 * WebView初始化, 开启JavaScript支持
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void openBrowser() {
		WebSettings webSettings = webView.getSettings();
		/* 设置网页视图本身支持JS */
		webSettings.setJavaScriptEnabled(true);
		/* 设置网页视图使用HTML5本地化存储 */
		webSettings.setDomStorageEnabled(true);

		// The client is set after loadUrl starts; links clicked later load in this same WebView
		// rather than in an external browser.
		webView.loadUrl(projectWebsite);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

	}

	class WebsiteLisenter implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.website_detai_back_ll:

				back();

				break;

			}

		}

	}

	/**
	 * Starts a fresh ProjectDetailActivity with the original extras, then finishes so this page
	 * leaves the back stack.
	 */
	private void back() {

		Intent intent = new Intent(WebsiteActivity.this,
				ProjectDetailActivity.class);
		intent.putExtra("projectId", projectId);
		intent.putExtra("requestFrom", requestFrom);
		startActivity(intent);

		finish();

	}

	@Override
	public void onBackPressed() {
		back();
	}
}
