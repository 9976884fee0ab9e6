/*
 * Single-screen web page; layout and title bar come from BaseActivity, JavaScript is enabled, and
 * links open inside the same view.
 */
package cn.dravevel.ylh.frame;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravevel.android.yibin.R;

import z.com.systemutils.BaseActivity;

/**
 * 网页页面: 在 WebView 里打开 "htmlUrl", 标题为 "title".
 */
public class WebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.z_ext_web);
		setZTitle(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.z_ext_wv);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("htmlUrl"));
	}
}
