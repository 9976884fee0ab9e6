/*
 * Application subclass holding process-wide statics: the application instance, shared maps, open
 * activities, the current page id and settings read lazily from config.properties. getContext,
 * getProperties and gethaveNet all read the stored instance, so onCreate must run before any of
 * them. Settings load once on first use; if the file is missing or unreadable the Properties stay
 * empty and every key reads as an empty string.
 */
package z.com.systemutils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * 应用入口：保存全局变量，读取随应用发布的设置文件 assets/config.properties
 */
public class InitMainApplication extends Application {

	/** 全局数据（天气、轮播图片、定位结果等） */
	public static HashMap<String, Object> STATICMAP = new HashMap<String, Object>();
	/** 已打开的页面，退出时逐个关闭 */
	public static List<Activity> allACTIVITY = new ArrayList<Activity>();
	/** 定位等需要页面上下文的功能所用的上下文 */
	public static Context RUNNINGContext;
	/** 当前页面的标识 */
	public static String nowactivity = "";

	private static InitMainApplication application;
	private static Properties properties;
	/**
	 * Separate from STATICMAP and reached only through getTmpMap and setTmpMap.
	 */
	private static HashMap<String, Object> tmpMap = new HashMap<String, Object>();

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		RUNNINGContext = this;
		properties = null;
	}

	public static Context getContext() {
		return application;
	}

	/** 设置文件，第一次使用时从 assets 读出 */
	public static Properties getProperties() {
		if (properties == null) {
			properties = new Properties();
			try {
				InputStream in = application.getAssets().open("config.properties");
				properties.load(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return properties;
	}

	/** 设置值，没有时为空串 */
	public static String getValbyKey(String key) {
		return getProperties().getProperty(key, "");
	}

	public static Object getTmpMap(String key) {
		return tmpMap.get(key);
	}

	public static void setTmpMap(String key, Object value) {
		tmpMap.put(key, value);
	}

	/** PhoneUtils.InitApplication 给出的默认图片 */
	public static int getDefaultofpic() {
		return PhoneUtils.DEFAULTPIC;
	}

	public static boolean gethaveNet() {
		return gethaveNet(application);
	}

	/** 是否有可用网络 */
	public static boolean gethaveNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no network, so both checks are needed.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
