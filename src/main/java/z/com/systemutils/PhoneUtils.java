/*
 * Static helpers shared by the app's screens. The page stack lives in
 * InitMainApplication.allACTIVITY, which nowActivity reads and closeApp and
 * clearactivityAllbesidescontents trim, while tasks registered through addTasktoStatic are
 * cancelled by closeApp. The icon, picture, color and empty-layout fields are read by
 * NodataListClickfun, PicsandcirclePageView and ZTitle, and stay 0 (COLOR keeps its starting
 * value) until InitApplication runs. The dialog helpers depend on nowActivity finding a live page,
 * and checkUpdate sends its request through AsynPost and answers in the callback.
 */
package z.com.systemutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import z.com.help3utils.ZHandler;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 * 页面跳转、对话框、缓存、退出等公用方法
 */
public class PhoneUtils {

	/**
	 * Package-private so the other helpers in this package can read them after InitApplication
	 * sets them.
	 */
	static int ICON;
	static int DEFAULTPIC;
	/**
	 * Main color used by ZTitle until InitApplication replaces it.
	 */
	static int COLOR = 0xff66c665;
	static int NODATALAYOUT;
	/** 一个页面在两次 clearSocketcount 之间最多发出的请求数 */
	static final int MAXSOCKET = 50;
	/**
	 * Request counts per page key: countSocket, called from AsynPost.onPreExecute, adds one and
	 * clearSocketcount resets the count to 0.
	 */
	static HashMap<String, Integer> socketcount = new HashMap<String, Integer>();
	/**
	 * Entries are removed only when closeApp or exitinit clears the whole list.
	 */
	private static List<AsyncTask<?, ?, ?>> tasks = new ArrayList<AsyncTask<?, ?, ?>>();
	/**
	 * Held in memory only, shared by all pages for the life of the process.
	 */
	private static HashMap<String, String> htmlData = new HashMap<String, String>();
	/**
	 * Tracks a single loading dialog, so getLoading can close the previous one before making a new
	 * one.
	 */
	private static Dialog loading;

	/** 应用图标、默认图片、主色调、无数据时显示的布局 */
	public static void InitApplication(int icon, int defaultpic, int color, int nodatalayout) {
		ICON = icon;
		DEFAULTPIC = defaultpic;
		COLOR = color;
		NODATALAYOUT = nodatalayout;
	}

	/** 启动时加入退出机制：清空上次运行留下的页面与任务 */
	public static void exitinit() {
		InitMainApplication.allACTIVITY.clear();
		tasks.clear();
	}

	/** 当前（最后打开且未关闭的）页面 */
	static Activity nowActivity() {
		List<Activity> all = InitMainApplication.allACTIVITY;
		// Walks from newest to oldest and skips pages already finishing; an embedded page yields
		// its parent. The result is null when the list is empty or every page is finishing, and
		// alert and getLoading hand it straight to a dialog, so they need a live page.
		for (int i = all.size() - 1; i >= 0; i--) {
			if (!all.get(i).isFinishing()) {
				return all.get(i).getParent() != null ? all.get(i).getParent() : all.get(i);
			}
		}
		return null;
	}

	/** 关闭全部页面并停止未完成的任务 */
	public static void closeApp() {
		// cancel(true) may interrupt a running doInBackground, and AsyncTask then skips
		// onPostExecute, so callbacks of cancelled tasks do not run.
		for (AsyncTask<?, ?, ?> task : tasks) {
			task.cancel(true);
		}
		tasks.clear();
		// A copy is iterated so changes to allACTIVITY while pages finish cannot break the loop.
		for (Activity a : new ArrayList<Activity>(InitMainApplication.allACTIVITY)) {
			a.finish();
		}
		InitMainApplication.allACTIVITY.clear();
	}

	/** 关闭除 names（以#分隔的类名）之外的全部页面 */
	public static void clearactivityAllbesidescontents(String names) {
		// Names are full class names, e.g. "a.b.MainActivity#a.b.LoginActivity" keeps those two
		// pages; removing from the list inside the loop is possible only because a copy is
		// iterated.
		List<String> keep = Arrays.asList(names.split("#"));
		for (Activity a : new ArrayList<Activity>(InitMainApplication.allACTIVITY)) {
			if (!keep.contains(a.getClass().getName())) {
				a.finish();
				InitMainApplication.allACTIVITY.remove(a);
			}
		}
	}

	/** 保存任务，closeApp 时停止 */
	public static void addTasktoStatic(AsyncTask<?, ?, ?> task) {
		tasks.add(task);
	}

	/** 当前页面发出一个请求 */
	public static void countSocket() {
		// The first request from a page stores 1, and each later one adds 1.
		Integer n = socketcount.get(InitMainApplication.nowactivity);
		socketcount.put(InitMainApplication.nowactivity, n == null ? 1 : n + 1);
	}

	/** 页面回到前台时请求次数归零 */
	public static void clearSocketcount(String key) {
		socketcount.put(key, 0);
	}

	/** 提示框 */
	public static void alert(String message) {
		// Builds on the page from nowActivity, so it must run on the UI thread while a page is
		// live.
		new AlertDialog.Builder(nowActivity()).setTitle("提示").setMessage(message).setPositiveButton("确定", null).show();
	}

	/** 等待框；style 为 ProgressDialog 的样式，context 为 null 时用当前页面 */
	public static Dialog getLoading(Context context, int style, String message) {
		return getLoading(context, style, message, true);
	}

	public static Dialog getLoading(Context context, int style, String message, boolean cancelable) {
		// Only one dialog is tracked at a time. The new dialog is not shown here, so the caller
		// must call show().
		closeLoading();
		ProgressDialog dialog = new ProgressDialog(context == null ? nowActivity() : context);
		dialog.setProgressStyle(style);
		dialog.setMessage(message == null ? "正在加载..." : message);
		dialog.setCancelable(cancelable);
		loading = dialog;
		return dialog;
	}

	public static void closeLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
		loading = null;
	}

	/** 拨打电话 */
	public static void justCall(Context context, String phone) {
		// ACTION_CALL dials at once without a confirm step and needs the CALL_PHONE permission.
		context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to nearest: 3dp at density 1.5 is 4.5 + 0.5 = 5px, and
		// 10dp is 15.5, which becomes 15px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 按全部行计算列表高度并设给列表 */
	public static int getListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int height = 0;
		// Every row is built through the adapter and measured with 0 specs, which are UNSPECIFIED
		// for both dimensions.
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		// n rows have n−1 dividers, e.g. 3 rows of 50px with 2px dividers give 154; Math.max keeps
		// an empty list at 0.
		height += listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Without layout params the height is only returned, not applied.
		if (params != null) {
			params.height = height;
			listView.setLayoutParams(params);
		}
		return height;
	}

	/** 页面传来的参数 params */
	public static String getIntentParams(Intent intent) {
		String params = intent.getStringExtra("params");
		return params == null ? "" : params;
	}

	/** 打开页面；requestCode 大于0时以 startActivityForResult 打开 */
	public static void hrefActivity(Activity from, Activity to, int requestCode) {
		hrefActivity(from, to, null, requestCode);
	}

	public static void hrefActivity(Activity from, Activity to, Bundle bundle, int requestCode) {
		// Only the class of "to" is used; that instance is never started itself.
		Intent intent = new Intent(from, to.getClass());
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// A requestCode of 0 or less starts the page without expecting a result.
		if (requestCode > 0) {
			from.startActivityForResult(intent, requestCode);
		} else {
			from.startActivity(intent);
		}
	}

	/** 存放页面（assets 中的 html）通过 JsMain 读取的数据 */
	public static void putDataToHtml(String key, String value) {
		htmlData.put(key, value);
	}

	public static String getDataToHtml(String key) {
		return htmlData.get(key);
	}

	public static String sharepreDoget(String key) {
		// A missing key reads as an empty value.
		return prefs().getString(key, "");
	}

	public static void sharepreDosave(String key, String value) {
		// commit writes synchronously and blocks until the value is saved.
		prefs().edit().putString(key, value).commit();
	}

	static SharedPreferences prefs() {
		// All keys share one private preference file, zshare.
		return InitMainApplication.getContext().getSharedPreferences("zshare", Context.MODE_PRIVATE);
	}

	/** 清空缓存的请求结果和图片（type 0：全部） */
	public static void clearCaches(int type) {
		// Empties the AsynPost response cache and the zimg directory that SetImage writes images
		// to.
		deleteAll(AsynPost.getCacheDir());
		deleteAll(new File(InitMainApplication.getContext().getCacheDir(), "zimg"));
	}

	private static void deleteAll(File dir) {
		// listFiles gives null when the directory was never created, so that case is skipped; only
		// direct entries are deleted.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/**
	 * 版本检查：向设置 updatepath 所指的地址询问最新版本；type 0 为手动检查，已是最新时也提示
	 */
	public static void checkUpdate(final int type) {
		Map<String, String> params = new HashMap<String, String>();
		// cacheMinutes 0 below means the answer is always fetched fresh, never read from the
		// cache.
		params.put("seccode", InitMainApplication.getValbyKey("seccode"));
		new AsynPost(InitMainApplication.getValbyKey("serverpath") + InitMainApplication.getValbyKey("updatepath"),
				params, 0, new CompleteFuncData() {
					@Override
					public void success(String result) {
						try {
							final JSONObject jo = new JSONObject(result);
							Context context = InitMainApplication.getContext();
							// Integer versionCodes are compared: a server value of 12 with 12
							// installed counts as up to date.
							int now = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
							if (jo.getInt("versionCode") <= now) {
								if (type == 0) {
									alert("当前已是最新版本");
								}
								return;
							}
							new AlertDialog.Builder(nowActivity()).setTitle("发现新版本 " + jo.optString("version"))
									.setMessage(jo.optString("note")).setNegativeButton("以后再说", null)
									.setPositiveButton("下载", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// The page is looked up when the button is tapped, and
											// the url opens through ACTION_VIEW.
											nowActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jo.optString("url"))));
										}
									}).show();
						} catch (Exception e) {
							// Any failure lands here, including the "2" or "3" results, which are
							// not JSON objects; a check whose type is not 0 stays silent.
							if (type == 0) {
								alert("检查更新失败，请稍后再试");
							}
						}
					}
				}).execute();
	}

	/**
	 * 图片轮播：auto 自动轮播，showDots 显示圆点，dotOff/dotOn 圆点图片（0：默认），dotWidth/dotHeight 圆点大小(dp，0：6dp)，
	 * bottom 圆点离底部的距离(dp)，scale 0 拉伸铺满、1 裁剪铺满，id 为翻页控件的id
	 */
	public static void setImagesPageView(PicsandcirclePageView view, String[] images, boolean auto, boolean showDots,
			int dotOff, int dotOn, int dotWidth, int dotHeight, int bottom, int scale,
			ViewpageLookfunClickinterface click, int id) {
		view.setImages(images, auto, showDots, dotOff, dotOn, dotWidth, dotHeight, bottom, scale, click, id);
	}

	/** 首页轮播，参数同 setImagesPageView */
	public static void setImagesPageView2(PicsandcirclePageView view, String[] images, boolean auto, boolean showDots,
			int dotOff, int dotOn, int dotWidth, int dotHeight, int bottom, int scale,
			ViewpageLookfunClickinterface click, int id) {
		setImagesPageView(view, images, auto, showDots, dotOff, dotOn, dotWidth, dotHeight, bottom, scale, click, id);
	}

	/**
	 * 全屏查看多张图片，从 position 开始；只查看不删除（delete 与 handler 留给删除图片的用法），
	 * showIndex 显示位置圆点，clickClose 点击关闭，cache 为图片缓存天数
	 */
	public static void openOfLookMulpics(Activity activity, List<String> pics, ZHandler handler, boolean delete,
			boolean showIndex, boolean clickClose, int cache, int position) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		PicsandcirclePageView view = new PicsandcirclePageView(activity);
		// Must come before setImages, which starts the downloads with the cache days set at that
		// moment.
		view.setCacheDays(cache);
		// Fixed choices: no auto play, default 6dp dots placed 20dp from the bottom, stretched
		// images, and an id from HelpUtils.getIntOnlyOne.
		view.setImages(pics.toArray(new String[0]), false, showIndex, 0, 0, 0, 0, 20, 0,
				clickClose ? new ViewpageLookfunClickinterface() {
					@Override
					public void returnclick(int position) {
						dialog.dismiss();
					}
				} : null, HelpUtils.getIntOnlyOne());
		view.setCurrent(position);
		dialog.setContentView(view);
		dialog.show();
	}
}
