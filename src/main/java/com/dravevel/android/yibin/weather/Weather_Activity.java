/*
 * Shows the weather forecast as a list built from the "sysData" entry that the splash screen
 * stores in InitMainApplication.STATICMAP. onCreate reads that list and doInit hands it to
 * setDataForListview, which puts a new Weather_Activity_adapter on the ListView. setNetData can
 * replace the rows with a list parsed from a network response through the same method. onResume
 * records this screen as the current activity.
 */
package com.dravevel.android.yibin.weather;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravevel.android.yibin.R;
import com.dravevel.android.yibin.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 *  天气页面
 */
public class Weather_Activity extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	/**
	 * AID is the key passed through HelpUtils.getSfromI to clearSocketcount, and it is also stored
	 * as nowactivity.
	 */
	private String AID = "com.dravevel.android.yibin.weather.Weather_Activity";
	private static String activityname = "天气页面";
	ListView listview = null;
	ArrayList<HashMap<String, Object>> listItem; // 要放在列表中的集合
	int page = 1;  // 网络加载的页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.weather_activity);
		// This is an unchecked cast. The value is null if the splash stored no weather, and the
		// adapter then shows zero rows.
		listItem = (ArrayList<HashMap<String, Object>>) InitMainApplication.STATICMAP.get("sysData");
		doInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only the first, so the current-activity marker follows
		// this screen each time it returns to the front.
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity = AID;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 初始化 */
	private void doInit() {
		setZTitle(R.string.weather); // 设置标题栏文字
		listview = (ListView) findViewById(R.id.weather_activity_listview);
		setDataForListview(listItem);
	}

	/** 加载网络数据 - */
	public void setNetData() {
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("key", "value"); // 传一个参数
		new AsynPost("http://请求地址", paramsmap, 1, new CompleteFuncData() {
			@Override
			public void success(String result) {
				// The response is parsed as a JSON array of maps, one per forecast row.
				ArrayList<HashMap<String, Object>> listvaluesnet = ((ArrayList<HashMap<String, Object>>) JSONUtils
						.getListfromJsonStr(result));
				setDataForListview(listvaluesnet); // 设置listview的数据
			}
		}).execute();
	}

	/** listview 设置数据 */
	public void setDataForListview(ArrayList<HashMap<String, Object>> listvalues) {
		listItem = listvalues;
		// Each call builds a new adapter over the given list instead of changing the old one, so a
		// null list shows an empty list.
		listview.setAdapter(new Weather_Activity_adapter(this, listItem));
	}

	// listview 的子项 短按  响应事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
	// listview 的子项 长按  响应事件
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	/**
	 * Only the top menu button is handled; it opens the shared popup menu anchored to that button.
	 * Other view ids are ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.z_main_btn_top_menu:
			UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
			break;
		}
	}
}
