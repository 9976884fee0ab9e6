/*
 * Collects a contact phone number and a message from two text fields and posts them to the
 * server's messageSave.do endpoint. onClick checks that both trimmed values are non-empty and that
 * the phone passes RegexUtils.checkMobile before commitAdvice runs. commitAdvice shows a loading
 * dialog and starts the AsynPost. Its success callback closes that dialog, shows a toast with the
 * outcome, and finishes the activity only on a confirmed save.
 */
package com.dravevel.android.yibin.advice;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dravevel.android.yibin.R;
import com.dravevel.android.yibin.common.UIHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.RegexUtils;
import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 * 留言建议页面
 */
public class Advice_Activity extends BaseActivity {

	/**
	 * AID is the value stored in InitMainApplication.nowactivity on each resume, and, converted by
	 * HelpUtils.getSfromI, the key whose socket count is cleared then.
	 */
	private String AID = "com.dravevel.android.yibin.advice.Advice_Activity";
	private static String activityname = "建议页面";
	private static String params = "";
	private EditText etPhone, etContent;

	// 活动方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.advice_activity);
		// Intent parameters are kept in the static params field, so every instance of this
		// activity shares the last value read.
		params = PhoneUtils.getIntentParams(getIntent());
		doInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity = AID;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void doInit() {
		setZTitle(R.string.more_advice);
		etPhone = (EditText) findViewById(R.id.et_more_advice_phone);
		etContent = (EditText) findViewById(R.id.et_more_advice_content);
	}

	/**
	 * 提交建议
	 * 
	 * @param phone
	 * @param content
	 */
	private void commitAdvice(String phone, String content) {
		PhoneUtils.getLoading(this, 0, null).show();

		Map<String, String> paramsmap = new HashMap<String, String>();
		// seccode and the server base path both come from InitMainApplication's key store and are
		// read at each submit.
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));

		paramsmap.put("telphone", phone);
		paramsmap.put("note", content);
		Log.e(content);

		new AsynPost(InitMainApplication.getValbyKey("serverpath")+"app/zxwapp/messageSave.do", paramsmap, 1, new CompleteFuncData() {

			@Override
			public void success(String result) {
				Log.e(result);
				PhoneUtils.closeLoading();
				try {
					// A bare "2" or "3" reply is treated as failure before any JSON parsing is
					// tried.
					if (result.equals("3") || result.equals("2")) {
						ShowToast.showText("留言失败,请稍后再试!");
						return;
					}
					// Only a JSON body whose "state" is "success" closes the page; any other state
					// or a body that does not parse leaves it open with the failure toast.
					if (!"".equals(result) && new JSONObject(result).get("state").equals("success")) {
						ShowToast.showText("留言成功,感谢您对我们工作的支持!");
						finish();
					} else {
						ShowToast.showText("留言失败,请稍后再试!");
					}

				} catch (Exception e) {
					e.printStackTrace();
					ShowToast.showText("留言失败,请稍后再试!");
				}
			}
		}).execute();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.z_main_btn_top_menu: {
			UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
		}
			break;
		case R.id.btn_more_advice_submit: {
			String phone = etPhone.getText().toString().trim();
			String content = etContent.getText().toString().trim();
			// Both values were trimmed above, so input of only spaces counts as empty and is never
			// sent.
			if ("".equals(phone) || "".equals(content)) {
				ShowToast.showText("联系方式或留言内容不能为空!");
			} else {
				if (RegexUtils.checkMobile(phone)) {
					commitAdvice(phone, content);
				} else {
					ShowToast.showText("请输入有效的电话号码!");
				}
			}
		}
			break;
		default:
			break;
		}
	}

}
