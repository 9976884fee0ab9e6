/*
 * Root TabActivity. onCreate builds five tabs, "TAB01" to "TAB05", each backed by an Intent for
 * one page class, and registers itself in allACTIVITY and as RUNNINGContext, the context
 * HelpMaps.setlntlat passes to ALocation. A RadioGroup drives tab switching: onCheckedChanged maps
 * each radio id to the index of the tab added in that position. dispatchKeyEvent turns the back
 * key into a press-twice-to-exit rule, and onResume marks this class as the current activity.
 */
package com.dravevel.android.yibin;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.dravevel.android.yibin.around.Around_Activity;
import com.dravevel.android.yibin.journey.Journey_Activity;
import com.dravevel.android.yibin.more.More_Activity;
import com.dravevel.android.yibin.recommend.Recommend_Activity;

import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

/**
 * 底部TAB切换
 */
public class TabMainActivity extends TabActivity implements
		TabHost.OnTabChangeListener, RadioGroup.OnCheckedChangeListener {
	private RadioGroup rg;
	/**
	 * Static, so it refers to the TabHost of the most recently created TabMainActivity.
	 */
	public static TabHost tabHost;
	private String currentTabId;
	/**
	 * Starting at 0 makes the first back press always fall outside the 2000 ms window and show the
	 * toast.
	 */
	long exitTime = 0;
	private String AID="com.dravevel.android.yibin.TabMainActivity";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabmain);
		getTabHost().setOnTabChangedListener(this);
		currentTabId = "TAB01";
		// Initializing the TabHost

		initview();
		InitMainApplication.allACTIVITY.add(this);
		
		InitMainApplication.RUNNINGContext=this;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean b=true;
		//  KEYCODE_BACK
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			// A second release within 2000 ms of the toast closes the app, e.g. presses at 0 ms
			// and 1500 ms exit; a press at 2500 ms shows the toast again and restarts the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ShowToast.showText("再按一次退出!");
				exitTime = System.currentTimeMillis();
			} else {
				PhoneUtils.closeApp();
				b=true;
			}
		}
		else{
			b=super.dispatchKeyEvent(event);
		}
		
		return b;
	}

	private void initview() {

		rg = (RadioGroup) findViewById(R.id.rg_main_menu);
		rg.setOnCheckedChangeListener(this);

		// Get TabHost Refference
		tabHost = getTabHost();

		// Tab for MainActivity
		settingTab(TabMainActivity.this, tabHost, new MainActivity(), "TAB01");

		// Tab for RecommendActivity
		settingTab(TabMainActivity.this, tabHost, new Recommend_Activity(),
				"TAB02");

		// Tab for AroundActivity
		settingTab(TabMainActivity.this, tabHost, new Around_Activity(),
				"TAB03");

		// Tab for JourneyActivity
		settingTab(TabMainActivity.this, tabHost, new Journey_Activity(),
				"TAB04");

		// Tab for MoreActivity
		settingTab(TabMainActivity.this, tabHost, new More_Activity(), "TAB05");

	}

	private void settingTab(Context _context, TabHost _host, Activity activity,
			String activity_name) {
		Intent intent1;
		// Only the class of the passed instance is used; the system creates its own instance from
		// the Intent, and the one passed in is discarded.
		intent1 = new Intent(_context, activity.getClass());
		TabHost.TabSpec tabSpec1 = _host.newTabSpec(activity_name)
				.setIndicator(activity_name).setContent(intent1);

		// Adding the TabSpec to TabHost
		_host.addTab(tabSpec1);

	}

	@Override
	public void onTabChanged(String arg0) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (checkedId) {
		case R.id.rb_main_menu_1:
			// Indexes follow the order of the addTab calls in initview, so reordering those calls
			// changes which page each button opens.
			tabHost.setCurrentTab(0);
			break;
		case R.id.rb_main_menu_2:
			tabHost.setCurrentTab(1);
			break;
		case R.id.rb_main_menu_4:
			tabHost.setCurrentTab(3);
			break;
		case R.id.rb_main_menu_3:
			tabHost.setCurrentTab(2);
			break;
		case R.id.rb_main_menu_5:
			tabHost.setCurrentTab(4);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//刷新socket次数
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity=AID;
	}
}
