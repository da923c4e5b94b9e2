/*
 * Shows a web page in a WebView, with the address built from the intent extra goUrl. initData
 * builds that address, turns on JavaScript, zoom and DOM storage, and shows a progress layout that
 * the chrome client hides partway through loading.
 */
package com.torvarel.zggson.GeniusPlan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.torvarel.zggson.GeniusPlan3.R;
import com.torvarel.zggson.control.BaseControl;

public class WebActivity extends BaseActivity {

	private LinearLayout lyProgressBar;
	private WebView webView;
	private String urlString = "http://203.0.113.86:88/b9/1/index.php?s=/Index/articleDetail/aid/234/ifMobile/1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_show);
		
		// initView must run first, since initData uses webView and lyProgressBar.
		initView();
		initData();
		
	}
	private void initData() {
		Intent intent=getIntent();
		String goUrl="";
		if(intent!=null){
			// A goUrl not starting with "http" is taken as a path and appended to
			// BaseControl.baseWebUrl; a full address is used only when BaseControl.version differs
			// from the compared string, otherwise goUrl stays empty.
			if(!intent.getStringExtra("goUrl").startsWith("http")){
				goUrl=BaseControl.baseWebUrl+intent.getStringExtra("goUrl");
			}else{
				if(!BaseControl.version.equals("1.0.5")){
					goUrl = intent.getStringExtra("goUrl");
				}
			}
		}
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setDomStorageEnabled(true);

		lyProgressBar.setVisibility(View.VISIBLE);// 设置进度条可见
		webView.loadUrl(goUrl);

		// Returning true after loadUrl keeps each clicked link inside this WebView.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);// 这个view就是你所拥有的webView，url就是你点击的链接地址
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				super.onProgressChanged(view, newProgress);
				if (newProgress >= 50) {
					// 加载过半时隐藏进度条
					lyProgressBar.setVisibility(View.GONE);
				}
			}

		});
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.webView);
		lyProgressBar = (LinearLayout) findViewById(R.id.lyProgressBar);
	}

}
