/*
 * Reads the screen width and maps numbered setting slots to boolean keys stored through SpFile.
 */
package z.com.systemutils;

import android.content.Context;
import android.view.WindowManager;

import z.com.basic.SpFile;

/**
 * 屏幕与系统设置；设置位 1 为退出时清空缓存（即 SpFile 的 is_exit_clear），2 为自动检查更新，3 为仅在WiFi下加载图片，4 为消息推送，5 为关闭声音
 */
public class SysUtils {

	/**
	 * Slot numbers index this array directly, so slot 3 reads is_wifi_image_only; a slot below 0
	 * or above 5 throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] SETTINGS = {"", "is_exit_clear", "is_auto_update", "is_wifi_image_only",
			"is_push_on", "is_sound_off"};

	public static int getWindowwidth() {
		WindowManager wm = (WindowManager) InitMainApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
		// Width in pixels of the default display.
		return wm.getDefaultDisplay().getWidth();
	}

	/** 设置位的值：1 开，0 关 */
	public static int systemGetsettingfun(int slot) {
		return SpFile.getBoolean(SETTINGS[slot]) ? 1 : 0;
	}

	public static void systemSetsettingfun(int slot, int value) {
		// Only 1 turns a setting on; any other value, such as 2, stores false.
		SpFile.putBoolean(SETTINGS[slot], value == 1);
	}
}
