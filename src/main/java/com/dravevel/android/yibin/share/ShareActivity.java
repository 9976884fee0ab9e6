/*
 * Lets the user share a title, text, image and fixed download link through one of four share
 * buttons. onCreate copies the title, content, id, imageUrl and type extras into static fields,
 * then fills the views. It stores the first entry of the wechat_share config under wechatAPPID and
 * sets bmp to the app icon. When an image URL was given, SetImage.set2 loads it and its callback
 * replaces bmp with the bitmap read from the returned file path. onClick picks the share type from
 * the tapped button and hands bmp, scaled for two of the types, to DoShare.onlyTextImage.
 */
package com.dravevel.android.yibin.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.daqsoft.share.common.DoShare;
import com.dravevel.android.yibin.R;

import z.com.basic.BitmapHelper;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.Thread.CompleteFuncData;
import z.com.systemutils.Thread.SetImage;

public class ShareActivity extends BaseActivity {
	private static String strName = "";
	private static String strContent = "";
	private static String strLinkUrl = "http://app.example/downapp.aspx?apptype=1&AppCode=61345";
	private static String id = "";
	private static String strImageUrl = "";
	private static String strType = "";
	/**
	 * Static, so the last chosen type carries over between instances; it starts at 1.
	 */
	private static int currentShareType = 1;

	private TextView tvName,tvContent;
	private ImageView image;
	private Bitmap bmp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_share);
		getintentData();
		doInit();
		saveBaseInfo();
		bmp = BitmapHelper.drawableToBitmap(getResources().getDrawable(R.drawable.icon));
	}

	private void getintentData() {
		Intent i = getIntent();

		strName = i.getStringExtra("title");
		strContent = i.getStringExtra("content");
		id = i.getStringExtra("id");
		strImageUrl = i.getStringExtra("imageUrl");
		strType = i.getStringExtra("type");
	}

	private void saveBaseInfo() {
		// The config value is split on commas and only the first entry is saved as the WeChat app
		// id.
		String []share = InitMainApplication.getValbyKey("wechat_share").split(",");
		if(HelpUtils.isnotNull(share)){
			SpFile.putString("wechatAPPID",share[0]);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy(); 
	}

	private void doInit(){
		setBaseInfo("告诉小伙伴们", true, "", null);

		image = (ImageView) findViewById(R.id.wiv_share_image);
		tvName = (TextView) findViewById(R.id.tv_share_name);
		tvContent = (TextView) findViewById(R.id.tv_share_content);

		if(HelpUtils.isnotNull(strImageUrl)){
			SetImage.set2(image, strImageUrl, 30, -1, new CompleteFuncData() {
				@Override
				public void success(String result) {
					try {
						// The callback result is treated as a local file path to decode.
						bmp = HelpUtils.getBitmapbyFilePath(result);
						image.setImageBitmap(bmp);
					} catch (Exception e) {
						// Any failure while decoding falls back to the app icon, so bmp still
						// holds an image.
						bmp = BitmapHelper.drawableToBitmap(getResources().getDrawable(R.drawable.icon));
						image.setImageBitmap(bmp);
					}
				}
			});
		}

		tvName.setText(strName);
		tvContent.setText(strContent);
	}

	public void onClick(View v) {
		// An id not listed below leaves currentShareType at its previous value, and sharing still
		// runs with that type.
		switch (v.getId()) {
			case R.id.btn_share_sina:{
				currentShareType = 1;
			}break;
			case R.id.btn_share_qzone:{
				currentShareType = 2;
			}break;
			case R.id.btn_share_wechat:{
				currentShareType = 5;
			}break;
			case R.id.btn_share_wechatmoments:{
				currentShareType = 4;
			}break;
		}
		// Sharing goes ahead only with a bitmap in hand; otherwise a toast asks the user to wait
		// for the image.
		if(null != bmp){
			Bitmap finalBmp;
			// Types 4 and 5, from the two WeChat buttons, send a copy scaled to 300 by 200; types
			// 1 and 2 send the bitmap unscaled.
			if(currentShareType ==4 || currentShareType==5){
				finalBmp = BitmapHelper.scaleImageTo(bmp, 300, 200);
			}else{
				finalBmp = bmp;
			}
			DoShare.onlyTextImage(this, currentShareType,
					InitMainApplication.getProperties(),
					strName, strContent,
					strLinkUrl,strImageUrl, finalBmp,null);
			
		}else{
			ShowToast.showText("图片暂未加载成功，请稍等一会儿哦~");
		}
	}
}
