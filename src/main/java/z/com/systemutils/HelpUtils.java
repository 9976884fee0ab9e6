/*
 * Static helpers for null-text checks, truncation, WebView content, unique ids, per-page request
 * limits, a one-second click guard, cached-image lookup and MD5 hashing. The id counter and the
 * click timestamp are static, so every caller in the process shares them.
 */
package z.com.systemutils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.webkit.WebView;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

import z.com.systemutils.Thread.SetImage;

/**
 * 常用判断与转换
 */
public class HelpUtils {

	/**
	 * Start value for getIntOnlyOne; each call returns the next value up.
	 */
	private static int onlyOne = 0x7f000000;
	private static long lastSingle = 0;

	/** 不为 null、空串或 "null" */
	public static boolean isnotNull(Object o) {
		// Whitespace-only text and the literal string "null" count as empty, so "  " and "null"
		// both give false.
		return o != null && !o.toString().trim().equals("") && !o.toString().equals("null");
	}

	/** 前 n 个字，超出时加省略号 */
	public static String getTxt(String s, int n) {
		if (s == null || s.length() <= n) {
			return s;
		}
		// getTxt("abcdef", 3) gives "abc...", so the result can be up to three characters longer
		// than n.
		return s.substring(0, n) + "...";
	}

	/** 调试输出 */
	public static void p(String s) {
		System.out.println(s);
	}

	/** 在 WebView 中显示 html 内容，相对地址按服务器地址解析 */
	public static void setWebfromContent(WebView wv, String html) {
		wv.loadDataWithBaseURL(InitMainApplication.getValbyKey("serverpath"), html, "text/html", "utf-8", null);
	}

	/** 打开系统的网络设置 */
	public static void skipToSetting(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	/** 页面标识 id 对应的请求计数键（就是 id 本身） */
	public static String getSfromI(String id) {
		return id;
	}

	/** 每次调用得到一个不重复的整数，用作动态控件的 id */
	public static int getIntOnlyOne() {
		return ++onlyOne;
	}

	/** 当前页面的请求数未超过上限（PhoneUtils.MAXSOCKET）时可以发出请求 */
	public static boolean canDoning() {
		Integer n = PhoneUtils.socketcount.get(InitMainApplication.nowactivity);
		// A page with no entry yet counts as zero requests.
		return n == null || n < PhoneUtils.MAXSOCKET;
	}

	/** 防止连续点击：与上次放行相隔一秒以上才放行 */
	public static boolean cansinglefun() {
		long now = System.currentTimeMillis();
		// Only accepted calls move the timestamp, so taps at 0, 600 and 1100 ms pass at 0 and
		// 1100.
		if (now - lastSingle < 1000) {
			return false;
		}
		lastSingle = now;
		return true;
	}

	/** 已缓存图片的本地路径，未缓存时为 null */
	public static String getPicpathFromUrl(String url) {
		File file = SetImage.getCacheFile(url);
		return file.exists() ? file.getPath() : null;
	}

	public static Bitmap getBitmapbyFilePath(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			// %032x restores leading zeros that BigInteger drops, and signum 1 keeps the digest
			// positive.
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			// If hashing fails, the string's hashCode is returned instead, which is a different
			// format.
			return String.valueOf(s.hashCode());
		}
	}
}
