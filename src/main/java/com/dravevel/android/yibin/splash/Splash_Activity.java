/*
 * Shows a splash screen while app start-up data is fetched from the server and stored in shared
 * state, then opens the main tab screen. onCreate loads a local page into the WebView and calls
 * preload, which posts to the server. The response callback fills InitMainApplication.STATICMAP
 * (weather, banner images, complaint phone) and may replace the configured serverpath. Every
 * branch of that callback ends in skipPage, which opens TabMainActivity two seconds later and
 * closes this screen.
 */
package com.dravevel.android.yibin.splash;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.dravevel.android.yibin.R;
import com.dravevel.android.yibin.TabMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import z.com.basic.Log;
import z.com.basic.PageHelper;
import z.com.jsfun.JsMain;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 * 启动页 LoadingActivity
 * */
public class Splash_Activity extends Activity {

	/**
	 * Shows the local index.html page while the start-up request runs.
	 */
	private WebView wvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PhoneUtils.exitinit(); // 加入退出机制
		setContentView(R.layout.splash_activity);
		wvContent = (WebView) findViewById(R.id.wv_splash);
		JsMain.loadPage(wvContent, "index.html"); // 加载页面
		preload(); // 初始化静态全局变量,分发页面
	}

	/**
	 * 页面跳转
	 */
	protected void skipPage() {
		// The 2000 ms delay starts when the response is handled, not at launch. finish() removes
		// the splash so Back does not return to it.
		new Handler().postDelayed(new Runnable() {// 2秒后关闭此页面，跳转到主页面
					@Override
					public void run() {
						PageHelper.startActivity(Splash_Activity.this, new TabMainActivity());
						finish();
					}
				}, 2000);
	}

	/**
	 * 访问网络获取预加载域名信息,图片信息等（放到初始化数据pojo中去）<br>
	 * 系统日期天气：sysData 轮播图片：yb_headpics 投诉电话：complaintPhone
	 */
	protected void preload() {
		Map<String, String> paramsmap = new HashMap<String, String>();
		// The seccode config value is the only parameter sent to base.do.
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		new AsynPost(InitMainApplication.getValbyKey("serverpath") + "app/zxwapp/base.do", paramsmap, 1,
				new CompleteFuncData() {
					@Override
					public void success(String result) {
						Log.e(result);
						// A bare "2" or "3" skips parsing, so nothing is written to STATICMAP and
						// any existing entries stay as they were.
						if (result.equals("2") || result.equals("3")) {
							skipPage();
						} else {
							try {
								HashMap<String, Object> listvaluesnet = JSONUtils.getObjfromJson(result);
								// A null parse result stores nothing but still moves on to the
								// main screen.
								if (listvaluesnet != null) {
									@SuppressWarnings("unchecked")
									ArrayList<HashMap<String, Object>> object = (ArrayList<HashMap<String, Object>>) listvaluesnet
											.get("weather");
									InitMainApplication.STATICMAP.put("sysData", object); // 天气预报，默认放这
									InitMainApplication.STATICMAP.put("yb_headpics", listvaluesnet.get("indexImages")); // 首页轮播图片，
									InitMainApplication.STATICMAP.put("complaintPhone", listvaluesnet.get("complaintPhone")); // 投诉电话，
									// siteUrl overwrites serverpath, so URLs built from serverpath
									// after this point use the returned site. If siteUrl is
									// missing, toString throws; the three STATICMAP entries are
									// already written by then, and the catch below still moves on.
									InitMainApplication.getProperties().put("serverpath",
											listvaluesnet.get("siteUrl").toString());
								}
								skipPage();
							} catch (Exception e) {
								Log.e("Json字符串解析(或者转换)错误");
								skipPage();
							}
						}
					}
				}).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
