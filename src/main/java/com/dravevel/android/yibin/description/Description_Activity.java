/*
 * Fetches one article for a channel and shows its HTML in a WebView. onCreate stores the channel
 * from the intent, and doInit binds the views and calls getListData. getListData asks the list
 * endpoint for a single row and passes that row's id to getDetailData. getDetailData rewrites the
 * "content" field's markup, stores it under "data1" and loads a local page into the WebView.
 * checkRequestData serves both responses: a "2" or "3" answer hides the WebView behind a tip
 * layout whose click can retry the whole sequence.
 */
package com.dravevel.android.yibin.description;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dravevel.android.yibin.R;
import com.dravevel.android.yibin.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import z.com.basic.Log;
import z.com.jsfun.JsMain;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.NodataListClickfun;
import z.com.systemutils.NodataListClickfuninterface;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

public class Description_Activity extends BaseActivity {
	private static String activityname = "宜宾概况页面";
	private static String params = "";
	private String AID = "com.dravevel.android.yibin.description.Description_Activity";
	private String content = "";
	private WebView wv;
	private FrameLayout fl;
	private RelativeLayout rl;
	@Override protected void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); setContent(R.layout.description_activity); 
	   
	    // params is static, so each new instance of this activity replaces the channel value that
	    // both requests send.
	    params=PhoneUtils.getIntentParams(getIntent());
	  doInit();
	}
	
	@Override protected void onResume() { super.onResume(); 
		// Marks this activity as the current one in InitMainApplication and clears the socket
		// count kept for its id.
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity=AID;
	}
	
	@Override protected void onDestroy() { super.onDestroy(); }
	
	/** 初始化*/
	private void doInit() {
		setZTitle(R.string.menu_desc);
		wv = (WebView) findViewById(R.id.wv_desc_html_page);
	    // Lets the WebView fetch images referenced by the article HTML over the network.
	    wv.getSettings().setBlockNetworkImage(false);
	    fl = (FrameLayout) findViewById(R.id.fl_article_totop);
	    rl=(RelativeLayout) findViewById(R.id.rl_desc_nodata_show_relativelayout);
		getListData();
	}

	public void getListData() {
		//@ 显示进度条
		PhoneUtils.getLoading(Description_Activity.this, 0, null, false).show();
		
		//@ 传送参数
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("channel", params);
		// Page 1 with one row: only the first article of the channel is used.
		paramsmap.put("page", "1");
		paramsmap.put("rows", "1");  

		//@ 执行网络请求
		new AsynPost(InitMainApplication.getValbyKey("serverpath")+ "app/zxwapp/articleList.do", paramsmap, 100L, new CompleteFuncData(){ 
				@Override public void success(String result) {  
					Log.e(result);
					if (!checkRequestData(result)) {
						return;
					}
					 
					// Stays 0 when the list is empty or its first row is null, so the detail
					// request is then sent with id "0".
					int decorationofid = 0;
					 ArrayList<HashMap<String, Object>> listvaluesnet=(ArrayList<HashMap<String, Object>>) JSONUtils.getListfromJsonRows(result);
					 if(listvaluesnet!=null&&listvaluesnet.size()>0&&listvaluesnet.get(0)!=null){
						 // The cast expects the JSON parser to hand back "id" as an Integer.
						 decorationofid=(Integer) listvaluesnet.get(0).get("id");
					 }
					getDetailData(decorationofid);
				}
		}).execute();
	}
	
	// 检测是否能有数据返回 显示空页面
		protected boolean checkRequestData(String result) {
			// "2" shows the no-network tip; tapping it opens settings through
			// HelpUtils.skipToSetting and swaps in the no-data tip, whose own tap calls
			// getListData again.
			if (result.equals("2")) {
				PhoneUtils.closeLoading();
				wv.setVisibility(View.GONE);
				rl.setVisibility(View.VISIBLE);
				String tipForNoNetwork = getString(R.string.tip_for_no_network);
				new NodataListClickfun(rl, tipForNoNetwork, new NodataListClickfuninterface(){
					 @Override
						public void returnclick() {
						 HelpUtils.skipToSetting(Description_Activity.this);
						 rl.setVisibility(View.VISIBLE);
							String tipForNoData = getString(R.string.tip_for_no_data);
							new NodataListClickfun(rl, tipForNoData,new NodataListClickfuninterface(){
								 @Override
									public void returnclick() {
									getListData();
								 }
							});
						 PhoneUtils.closeLoading();
						}
				 });
				PhoneUtils.closeLoading();
				return false;
			} else if (result.equals("3")) {
				PhoneUtils.closeLoading();
				wv.setVisibility(View.GONE);
				rl.setVisibility(View.VISIBLE);
				String tipForNoData = getString(R.string.tip_for_no_data);
				new NodataListClickfun(rl, tipForNoData,new NodataListClickfuninterface(){
					 @Override
						public void returnclick() {
					 getListData();
					 }
				 });
				return false;
			} else {
				return true;
			}
		}
	
	/**
	 * The loading dialog opened in getListData stays up until this response arrives and closes it
	 * (a "2" or "3" list answer closes it in checkRequestData); a "2" or "3" answer here shows
	 * the same tips.
	 */
	protected void getDetailData(int id) {
		

		//@ 传送参数
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode",InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("channel", params);
		paramsmap.put("id", id + "");

		//@ 执行网络请求
		new AsynPost(InitMainApplication.getValbyKey("serverpath")+ "app/zxwapp/articleDetail.do", paramsmap, 1L, new CompleteFuncData() {
			@Override
			public void success(String result) {
				Log.e(result);
				PhoneUtils.closeLoading();
				if (!checkRequestData(result)) {
					return;
				}
				 try { 
					 JSONObject jo = new JSONObject(result); 
					 String content = jo.getString("content"); 
					 //@ 处理图片显示
						content=content.replaceAll(";height:", ";");
						content=content.replaceAll("style=", " alt=");
						content=content.replaceAll(" height=", " ");
				 // The edited HTML is saved under "data1" before Article_Activity_detail.html is
				 // loaded.
				 PhoneUtils.putDataToHtml("data1", content);
					JsMain.loadPage(wv,"Article_Activity_detail.html");
					wv.setVisibility(View.VISIBLE);
					rl.setVisibility(View.GONE);
							
					
					
			        } catch (Exception e) { e.printStackTrace(); } 
			}
		}).execute();
	}

	//@ 添加按钮操作
		public void onClick(View v) {
			// Top menu opens the shared popup; the to-top button scrolls the WebView back to its
			// origin.
			switch (v.getId()) {
			case R.id.z_main_btn_top_menu: {
				UIHelper.showPopupWindow(this,findViewById(R.id.z_main_btn_top_menu));
			}break;
			case R.id.iv_article_totop: {
				wv.scrollTo(0,0);
			}break;
			default:
				break;
			}
		}
		
}
