/*
 * Shows a web page in a WebView with a title taken from the intent. Link navigation stays inside
 * the app, and the back key steps through the page history.
 */
package com.dorrefen.chatui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorrefen.chatui.R;

public class BannerActivity extends Activity {

	private String url;
	private TextView message_title;
	private WebView bannerWeb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner);
		initView();
		url = getIntent().getStringExtra("url");
		String titileName=getIntent().getStringExtra("titleName");
		if(titileName!=null){
			message_title.setText(titileName);
		}
		// Without a "url" extra, a fixed home page is loaded.
		if(url!=null){
			bannerWeb.loadUrl(url);
		}else {
			bannerWeb.loadUrl("http://www.banner-home.example");
		}
		setLoadOnApp();
	}

	private void setLoadOnApp() {
		// Loads each clicked link in the same WebView and returns true, so no external browser
		// opens.
		bannerWeb.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}
	private void initView() {
		bannerWeb = (WebView) findViewById(R.id.banner_web);
		message_title = (TextView) findViewById(R.id.message_title);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Back steps through the page history first; only when none is left does it finish the
		// activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && bannerWeb.canGoBack()) {
			bannerWeb.goBack();
			ret = true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	public void back(View v) {
		finish();
	}
}
