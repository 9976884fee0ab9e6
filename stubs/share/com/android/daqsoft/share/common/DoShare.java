/*
 * 替身(stand-in): 原来的社会化分享组件(新浪微博, QQ空间, 微信)是外部代码, 这里不可得.
 * 这个替身只用 Android 自带的分享(ACTION_SEND)把标题, 内容, 链接和图片交给用户选的应用.
 */
package com.android.daqsoft.share.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 分享. 替身: shareType(1 新浪, 2 QQ空间, 4 朋友圈, 5 微信), 配置, 图片地址和 listener 在这里都不用,
 * 一律走系统分享.
 */
public class DoShare {

	/**
	 * 分享文字和图片; 图片存到应用缓存目录作为附件, 没有图片时只分享文字.
	 *
	 * @param activity  来源页面
	 * @param shareType 分享平台
	 * @param config    应用配置
	 * @param title     标题
	 * @param text      内容
	 * @param linkUrl   链接
	 * @param imageUrl  图片地址
	 * @param bitmap    图片
	 * @param listener  结果回调, 替身不用
	 */
	public static void onlyTextImage(Activity activity, int shareType, Properties config, String title, String text,
			String linkUrl, String imageUrl, Bitmap bitmap, Object listener) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TITLE, title);
		intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + linkUrl);
		intent.setType("text/plain");
		if (bitmap != null) {
			try {
				File file = new File(activity.getCacheDir(), "share.png");
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				intent.setType("image/png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
