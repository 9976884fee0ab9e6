/*
 * Loads a page from the app's assets with JavaScript on and exposes getData to it under the name
 * zjs; getData reads values that PhoneUtils holds for pages.
 */
package z.com.jsfun;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import z.com.systemutils.PhoneUtils;

/**
 * 打开 assets 中的页面，页面通过 window.zjs.getData(key) 读取 PhoneUtils.putDataToHtml 存放的数据
 */
public class JsMain {

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	public static void loadPage(WebView wv, String page) {
		wv.getSettings().setJavaScriptEnabled(true);
		wv.addJavascriptInterface(new JsMain(), "zjs");
		wv.loadUrl("file:///android_asset/" + page);
	}

	/**
	 * Only annotated methods can be called from the page, and those calls arrive on a WebView
	 * background thread, not the main thread.
	 */
	@JavascriptInterface
	public String getData(String key) {
		return PhoneUtils.getDataToHtml(key);
	}
}
