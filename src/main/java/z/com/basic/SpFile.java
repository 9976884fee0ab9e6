/*
 * Static getters and setters over one private preferences file; a missing key reads as an empty
 * string or false.
 */
package z.com.basic;

import android.content.Context;
import android.content.SharedPreferences;

import z.com.systemutils.InitMainApplication;

/**
 * 保存在本机的设置与记录
 */
public class SpFile {

	private static SharedPreferences sp() {
		return InitMainApplication.getContext().getSharedPreferences("zspfile", Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		return sp().getString(key, "");
	}

	public static void putString(String key, String value) {
		// commit writes synchronously on the calling thread and returns only after the write.
		sp().edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key) {
		return sp().getBoolean(key, false);
	}

	public static void putBoolean(String key, boolean value) {
		sp().edit().putBoolean(key, value).commit();
	}
}
