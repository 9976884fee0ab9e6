/*
 * Shows one article's body in a WebView. The intent params carry "id,title": the title goes to the
 * header, and the id is posted to articleDetail.do with the whole params string as channel. A
 * valid reply's content HTML is rewritten, stored under data1 through PhoneUtils.putDataToHtml,
 * and shown by loading Article_Activity_detail.html. Replies "2" and "3" replace the page with
 * tips that can retry the same id, and Back walks the WebView history before leaving.
 */
package com.dravevel.android.yibin.article;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dravevel.android.yibin.R;
import com.dravevel.android.yibin.common.UIHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import z.com.basic.Log;
import z.com.jsfun.JsMain;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.NodataListClickfun;
import z.com.systemutils.NodataListClickfuninterface;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

public class Article_Activity_detail extends BaseActivity {
	// activity基本属性
	private static String activityname = "宜宾概况页面";
	/**
	 * Raw "id,title" string from the intent; it is also sent whole as the channel field.
	 */
	private String params = "";
	private FrameLayout fl;
	private WebView wv;
	private RelativeLayout rl;
	/**
	 * Pieces of params; splits[0] is the id that the retry taps reuse.
	 */
	private String[] splits;
	/**
	 * Key that onResume stores as the current activity and uses to clear the socket count.
	 */
	private String AID = "com.dravevel.android.yibin.description.Description_Activity";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContent(R.layout.description_activity);
		params =PhoneUtils.getIntentParams(getIntent());
		doInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity=AID;
	}

	private void doInit() {
		wv = (WebView) findViewById(R.id.wv_desc_html_page);
		// params must be "id,title"; a null value or a lone comma leaves the other views unset and
		// no request is sent.
		if(HelpUtils.isnotNull(params)&&!params.equals(",")){
			splits = params.split(",", -1);
			// splits[1] is the title, empty for "id,"; with no comma this throws, because the split
			// yields one element.
			setZTitle(splits[1]);
		}else{
			return;
		}
		fl = (FrameLayout) findViewById(R.id.fl_article_totop);
		WebSettings webSettings = wv.getSettings();   
        // Content is laid out in a single column, and zoom is enabled with the built-in controls
        // at the FAR default zoom.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		wv.getSettings().setBuiltInZoomControls(true);
		rl = (RelativeLayout) findViewById(R.id.rl_desc_nodata_show_relativelayout);
		// splits[0] must be a decimal integer, or parseInt throws before any request is made.
		getDetailData(Integer.parseInt(splits[0]));
	}
	protected void getDetailData(int id) {
		// The dialog shown here is closed first thing in the callback, whatever the reply.
		PhoneUtils.getLoading(this, 0, null, true).show();
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("channel", params);
		paramsmap.put("id",id+"");
		new AsynPost(
				InitMainApplication.getValbyKey("serverpath")+"app/zxwapp/articleDetail.do",
				paramsmap, 1, new CompleteFuncData() {
					public void success(String result) {
						PhoneUtils.closeLoading();
						Log.e(result);
						try {
							boolean canGoOn = checkRequestData(result);
							if (canGoOn) {
									// Heights and inline styles are dropped: ";height:" becomes
									// ";", "style=" becomes " alt=", and " height=" loses its
									// name, so <img style="x" height="90"> turns into <img
									// alt="x" "90">. A reply that is not JSON with a content
									// string throws, and the catch only prints it.
									String content = new JSONObject(result).getString("content").replaceAll(";height:", ";").replaceAll("style=", " alt=").replaceAll(" height=", " ");
								PhoneUtils.putDataToHtml("data1", content);
								JsMain.loadPage(wv, "Article_Activity_detail.html");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).execute();
	}
	/**
	 * Every reply is checked, not only the first: "2" shows the no-network tip, whose tap opens
	 * settings and then offers a no-data tip that refetches; "3" shows the no-data tip, whose tap
	 * refetches the same id.
	 */
	private boolean checkRequestData(String result) {
		boolean isValid = false;
			if (result.equals("2")) {
				PhoneUtils.closeLoading();
				fl.setVisibility(View.GONE);
				rl.setVisibility(View.VISIBLE);
				String tipForNoNetwork = getString(R.string.tip_for_no_network);
				new NodataListClickfun(rl, tipForNoNetwork,
						new NodataListClickfuninterface() {
							public void returnclick(){
								HelpUtils.skipToSetting(Article_Activity_detail.this);
								rl.setVisibility(View.VISIBLE);
								String tipForNoData = getString(R.string.tip_for_no_data);
								new NodataListClickfun(rl, tipForNoData, new NodataListClickfuninterface() {
									@Override
									public void returnclick() {
										// The retry is skipped when no id was parsed.
										if(splits==null||splits.length==0){
											return;
										}else{
											getDetailData(Integer.parseInt(splits[0]));
										}
									}
								});
							}

						});
				PhoneUtils.closeLoading();
			} else if (result.equals("3")) {
				PhoneUtils.closeLoading();
				fl.setVisibility(View.GONE);
				rl.setVisibility(View.VISIBLE);
				String tipForNoData = getString(R.string.tip_for_no_data);
				new NodataListClickfun(rl, tipForNoData,
						new NodataListClickfuninterface() {
							public void returnclick() {
								if(splits==null||splits.length==0){
									return;
								}else{
									getDetailData(Integer.parseInt(splits[0]));
								}
							}
						});
			} else {
				isValid = true;
			}
		return isValid;
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back steps through WebView history first; otherwise the key goes to the default handling.
	    if (wv.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
	    	wv.goBack();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_article_totop:
			// Scrolls the WebView back to its top-left corner.
			wv.scrollTo(0, 0);
			break;
		case R.id.z_main_btn_top_menu:
			UIHelper.showPopupWindow(this,
					findViewById(R.id.z_main_btn_top_menu)); 
			break;
		}
	}
}
