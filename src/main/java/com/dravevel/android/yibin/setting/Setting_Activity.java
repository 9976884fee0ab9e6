/*
 * Shows five on/off system settings as checkboxes and flips the stored value when one is tapped.
 * doInit reads setting slots 1 to 5 through SysUtils.systemGetsettingfun and sets each checkbox
 * from them. onClick maps each button id to its slot and writes the opposite value with
 * systemSetsettingfun; the top-menu id opens a popup instead. onResume records this screen as the
 * current activity and clears its socket count each time the screen comes to the foreground.
 */
package com.dravevel.android.yibin.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.dravevel.android.yibin.R;
import com.dravevel.android.yibin.common.UIHelper;

import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.SysUtils;

public class Setting_Activity extends BaseActivity{
	private static String activityname = "设置页面";
	/**
	 * Intent parameters from the launching intent, kept in a static field shared by all instances.
	 */
	private static String params = "";
	/**
	 * Fully qualified class name, used as the key for the socket count and as the current-activity
	 * marker.
	 */
	private String AID = "com.dravevel.android.yibin.setting.Setting_Activity";
	private CheckBox btnexit,btnversion,btnpush,btnoff,btnon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.setting_activity);
		params = PhoneUtils.getIntentParams(getIntent());
		doInit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		// Written on every resume, so the marker follows whichever screen resumed last.
		InitMainApplication.nowactivity = AID;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void doInit(){
		setZTitle(R.string.more_system_setting);
		btnexit = (CheckBox)findViewById(R.id.btn_more_system_setting_exit);
		btnversion = (CheckBox)findViewById(R.id.btn_more_system_setting_update);
		btnpush = (CheckBox)findViewById(R.id.btn_more_system_setting_push);
		btnoff = (CheckBox)findViewById(R.id.btn_more_system_setting_off);
		btnon = (CheckBox)findViewById(R.id.btn_more_system_setting_on);
		
		// Setting slots 1 to 5 are shown as checked only when the stored value equals 1.
		if(SysUtils.systemGetsettingfun(1)==1){
			btnexit.setChecked(true);
		}else{
			btnexit.setChecked(false);
		}
		
		if(SysUtils.systemGetsettingfun(2)==1){
			btnversion.setChecked(true);
		}else{
			btnversion.setChecked(false);
		}
		
		if(SysUtils.systemGetsettingfun(3)==1){
			btnon.setChecked(true);
		}else{
			btnon.setChecked(false);
		}
		
		if(SysUtils.systemGetsettingfun(4)==1){
			btnpush.setChecked(true);
		}else{
			btnpush.setChecked(false);
		}
		
		if(SysUtils.systemGetsettingfun(5)==1){
			btnoff.setChecked(true);
		}else{
			btnoff.setChecked(false);
		}
	}

	public void onClick(View v) {
		// Slot mapping: exit is 1, update is 2, on is 3, push is 4, off is 5; note that on and
		// push are in the reverse of their field order.
		switch (v.getId()) {
		case R.id.btn_more_system_setting_exit:
			// Reads before writing, so a stored 1 becomes 0 and any other value, such as 0,
			// becomes 1.
			if(SysUtils.systemGetsettingfun(1)==1){
				SysUtils.systemSetsettingfun(1, 0);
			}else{
				SysUtils.systemSetsettingfun(1, 1);
			}
			break;
		case R.id.btn_more_system_setting_update:
			if(SysUtils.systemGetsettingfun(2)==1){
				SysUtils.systemSetsettingfun(2, 0);
			}else{
				SysUtils.systemSetsettingfun(2, 1);
			}
			break;
		case R.id.btn_more_system_setting_on:
			if(SysUtils.systemGetsettingfun(3)==1){
				SysUtils.systemSetsettingfun(3, 0);
			}else{
				SysUtils.systemSetsettingfun(3, 1);
			}
			break;
		case R.id.btn_more_system_setting_push:
			if(SysUtils.systemGetsettingfun(4)==1){
				SysUtils.systemSetsettingfun(4, 0);
			}else{
				SysUtils.systemSetsettingfun(4, 1);
			}
			break;
		case R.id.btn_more_system_setting_off:
			if(SysUtils.systemGetsettingfun(5)==1){
				SysUtils.systemSetsettingfun(5, 0);
			}else{
				SysUtils.systemSetsettingfun(5, 1);
			}
			break;
		case R.id.z_main_btn_top_menu:{
				// The popup is anchored to the same top-menu button that was tapped.
				UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
			}break;
		default:
			break;
		}
	}
}
