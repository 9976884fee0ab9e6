/*
 * Robolectric tests for the home tab, run against a local content server. Where a case needs a
 * special body, answering starts a second, short-lived server and points serverpath at it. Before
 * each test the shared static map is cleared and the popup flag reset, so base data from one start
 * cannot leak into the next. Most tests start the app, tap through to a screen and open it with
 * TestApp.open. They then assert on views, toasts, popups, WebView state and the next started
 * intent with its params extra.
 */
package com.dravevel.android.yibin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravevel.android.yibin.around.Around_Activity;
import com.dravevel.android.yibin.article.Article_Activity;
import com.dravevel.android.yibin.article.Article_Activity_detail;
import com.dravevel.android.yibin.common.ShowPopUpWindow;
import com.dravevel.android.yibin.description.Description_Activity;
import com.dravevel.android.yibin.guideinfo.Guideinfo_Activity_adapter;
import com.dravevel.android.yibin.news.News_Activity;
import com.dravevel.android.yibin.resource.Resource_Activity;
import com.dravevel.android.yibin.scenic.Scenic_Activity;
import com.dravevel.android.yibin.splash.Splash_Activity;
import com.dravevel.android.yibin.weather.Weather_Activity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import yibin.stub.ContentServer;
import z.com.jsfun.JsMain;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.Thread.SetImage;
import z.ui.extend.zTextTextBtn;

/** The home tab: splash, tab bar Back, main page, weather, top menu, description, news, articles. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	/**
	 * Params the description and strategy entries are expected to pass; they are only compared as
	 * strings.
	 */
	private static final String DESC = "ebde7be0dc274a9dbf686dbe08a44c87";
	private static final String STRATEGY = "7e26c65035ca45419b9393ef6445aaf7";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Splash and start-up fill this map with base data; clearing it makes every test begin
		// without any.
		InitMainApplication.STATICMAP.clear();
		ShowPopUpWindow.setShow(false);
		TestApp.startServer();
	}

	@After
	public void tearDown() {
		TestApp.stopServer();
	}

	/** A server that answers every request with body, set as serverpath. */
	private HttpServer answering(final String body) throws Exception {
		// Port 0 lets the system choose a free port; the actual port is read back when building
		// serverpath.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ex -> {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		s.start();
		// Replaces serverpath, so every later request goes to this server until another step sets
		// it again, for example when a start-up reads a siteUrl from it.
		InitMainApplication.getProperties().put("serverpath", "http://127.0.0.1:" + s.getAddress().getPort() + "/");
		return s;
	}

	private Activity home() {
		// Each call starts the whole app again and returns the activity shown in the first tab.
		return TestApp.startApp().getCurrentActivity();
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		TestApp.idle();
	}

	private static void back(Activity a) {
		// Sends a key-down followed by a key-up, as a real press would, so a handler listening on
		// either event sees it.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		TestApp.idle();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.z_main_tv_title)).getText().toString();
	}

	private Intent next(Class<?> c, String params) {
		// getNextStartedActivity removes the intent it returns, so consecutive calls check
		// consecutive starts. Passing null for params asserts that the extra is absent.
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		assertEquals(params, i.getStringExtra("params"));
		return i;
	}

	private static int resOf(ImageView iv) {
		// Compares icons by the resource id that the drawable was created from, as recorded by its
		// shadow.
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	/** The titles of a list's rows. */
	private static List<String> rows(ListView lv) {
		// The list wraps its adapter to add the header and footer. Reading the wrapped adapter
		// counts only data rows, for example 10 for a first page.
		ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			out.add(((TextView) a.getView(i, null, lv).findViewById(R.id.tv_item_article_name)).getText().toString());
		}
		return out;
	}

	private static void scrollToEnd(ListView lv) {
		// Selecting the last row reaches the list's load-more path; idling lets the page request
		// finish before rows are read.
		lv.setSelection(lv.getCount() - 1);
		TestApp.idle();
	}

	private static void pullDown(ListView lv) {
		lv.setSelection(0);
		TestApp.idle();
		// While at the top, a touch moving from y=20 to y=200 is a 180-pixel pull. The refresh it
		// starts shows in the tests as the list returning to its first page.
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 20, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 200, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 200, 0));
		TestApp.idle();
	}

	private void setNetwork(NetworkInfo info) {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	private static String tip(View rl) {
		// Returns the tip's text only while the tip is visible, so a hidden tip reads as an empty
		// string.
		return rl.getVisibility() == View.VISIBLE ? TestApp.texts(rl).trim() : "";
	}

	@Test
	public void splashShowsItsPageKeepsTheBaseDataAndOpensTheTabsAfterTwoSeconds() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Built from the launcher intent, the same intent a real launch would use.
		Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class, launch).create().get();
		WebView wv = (WebView) splash.findViewById(R.id.wv_splash);
		assertEquals("file:///android_asset/index.html", shadowOf(wv).getLastLoadedUrl());
		// Robolectric's clock is paused, so after 1999 ms nothing has started yet. One more
		// millisecond starts the tabs and finishes the splash, which places the hand-over at
		// exactly 2000 ms.
		TestApp.idle(1999);
		assertNull(shadowOf(app).peekNextStartedActivity());
		TestApp.idle(1);
		assertEquals(TabMainActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// The base data saved by the splash comes from the content server: seven weather entries,
		// the banner image list and the complaint phone number.
		assertEquals(7, ((List<?>) InitMainApplication.STATICMAP.get("sysData")).size());
		assertEquals("images/banner1.png,images/banner2.png,images/banner3.png", InitMainApplication.STATICMAP.get("yb_headpics"));
		assertEquals("0831-12345", InitMainApplication.STATICMAP.get("complaintPhone"));
	}

	@Test
	public void splashTakesTheSiteUrlAndMovesOnAfterNoNetworkFailureOrABodyThatDoesNotParse() throws Exception {
		String site = TestApp.server.baseUrl();
		// The front server's reply carries a siteUrl that points at the content server. After
		// start-up, serverpath has switched to it and the other fields are saved as given.
		HttpServer front = answering("{\"weather\":[],\"indexImages\":\"a.png\",\"complaintPhone\":\"110\",\"siteUrl\":\"" + site + "\"}");
		TestApp.startApp();
		front.stop(0);
		assertEquals(site, InitMainApplication.getValbyKey("serverpath"));
		assertEquals("110", InitMainApplication.STATICMAP.get("complaintPhone"));
		assertEquals(0, ((List<?>) InitMainApplication.STATICMAP.get("sysData")).size());

		NetworkInfo net = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Three starts follow: without a network, with the content server stopped, and with a body
		// that is not JSON. Each must still reach the tabs, and the phone number saved earlier
		// must survive all of them.
		setNetwork(null);
		TestApp.startApp();
		setNetwork(net);
		TestApp.server.stop();
		TestApp.startApp();
		front = answering("<html>维护中</html>");
		TestApp.startApp();
		front.stop(0);
		assertEquals("110", InitMainApplication.STATICMAP.get("complaintPhone"));
		// without siteUrl the values before it are kept and the splash still moves on
		front = answering("{\"complaintPhone\":\"120\"}");
		TestApp.startApp();
		front.stop(0);
		assertEquals("120", InitMainApplication.STATICMAP.get("complaintPhone"));
	}

	@Test
	public void backOnceShowsTheHintAndTwiceWithinTwoSecondsClosesTheApp() throws Exception {
		TabMainActivity tabs = TestApp.startApp();
		Activity main = tabs.getCurrentActivity();
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The first Back only shows the exit hint as a toast.
		assertEquals("再按一次退出!", ShadowToast.getTextOfLatestToast());
		// Sleeps past the two-second window in real time. The next Back therefore counts as a
		// first press again and shows a second toast.
		Thread.sleep(2001);
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(tabs.isFinishing());
		// The third press falls inside the window opened by the second. It shows no toast and
		// finishes both the tab host and the home screen.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(tabs.isFinishing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void mainPageShowsTheCarouselAndTheWeatherThatOpenTheirPages() {
		// The time is taken both before and after start-up, so the day-or-night check still holds
		// if the hour changes in between.
		Date opened = new Date();
		Activity main = home();
		// The carousel's pager is read as the first child of the carousel view.
		ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.si_main)).getChildAt(0);
		assertEquals(3, pager.getAdapter().getCount());
		ImageView slide = (ImageView) pager.getChildAt(0);
		assertTrue(slide.getDrawable() instanceof BitmapDrawable);
		// The first slide has been downloaded, and it is cached in a file keyed by its full URL
		// under serverpath.
		assertTrue(SetImage.getCacheFile(InitMainApplication.getValbyKey("serverpath") + "images/banner1.png").exists());
		slide.performClick();
		next(Description_Activity.class, DESC);

		View weather = main.findViewById(R.id.ll_main_weather);
		assertEquals(View.VISIBLE, weather.getVisibility());
		assertEquals("12~21℃\n晴", ((TextView) main.findViewById(R.id.ll_main_weather_text)).getText().toString());
		int icon = resOf((ImageView) main.findViewById(R.id.ll_main_weather_image));
		assertTrue(icon == (isDay(opened) ? R.drawable.d0 : R.drawable.n0) || icon == (isDay(new Date()) ? R.drawable.d0 : R.drawable.n0));
		weather.performClick();
		next(Weather_Activity.class, null);
	}

	/**
	 * Day means from 08:00 up to, but not including, 18:00 local time, matching the boundaries
	 * checked in the next test.
	 */
	private static boolean isDay(Date d) {
		return d.getHours() >= 8 && d.getHours() < 18;
	}

	@Test
	public void weatherIconIsTheDayIconFromEightToSixAndTheNightIconOtherwise() throws Exception {
		HttpServer front = answering("{\"weather\":[{\"w1\":\"3\",\"w2\":\"7\",\"wt\":\"阵雨\",\"t1\":\"9\",\"t2\":\"15\"}],"
				+ "\"indexImages\":\"\",\"complaintPhone\":\"\",\"siteUrl\":\"" + TestApp.server.baseUrl() + "\"}");
		String frontUrl = InitMainApplication.getValbyKey("serverpath");
		TimeZone zone = TimeZone.getDefault();
		// local times set through the zone: a minute before and right at 08:00 and 18:00
		int[][] times = {{7, 59, R.drawable.n7}, {8, 0, R.drawable.d3}, {17, 59, R.drawable.d3}, {18, 0, R.drawable.n7}};
		try {
			for (int[] t : times) {
				// Sets the default zone offset to the target time of day minus the current UTC
				// time of day, which makes local time equal the target. For example, a target of
				// 08:00 at 05:30 UTC gives an offset of +2:30.
				long utc = System.currentTimeMillis() % 86400000L;
				TimeZone.setDefault(new SimpleTimeZone((int) ((t[0] * 60 + t[1]) * 60000L - utc), "test"));
				// Reset on every round because the previous start-up replaced serverpath with the
				// siteUrl from the body.
				InitMainApplication.getProperties().put("serverpath", frontUrl);
				Activity main = home();
				// With the body's w1 of 3 and w2 of 7, the icon must be d3 by day and n7 by night.
				// This holds right up to each boundary minute.
				assertEquals(t[0] + ":" + t[1], t[2], resOf((ImageView) main.findViewById(R.id.ll_main_weather_image)));
			}
		} finally {
			// Restores the real zone and stops the server even if an assertion fails, so later
			// tests see normal local time.
			TimeZone.setDefault(zone);
			front.stop(0);
		}
	}

	@Test
	public void mainPageWithoutBaseDataHidesTheWeatherAndAnEmptyPictureListGivesNoSlides() throws Exception {
		// With the content server stopped, no base data arrives and the weather block is removed
		// from the layout.
		TestApp.server.stop();
		Activity main = home();
		assertEquals(View.GONE, main.findViewById(R.id.ll_main_weather).getVisibility());
		// An index-image list that is only a comma yields no slides, and an empty weather array
		// still hides the weather block.
		HttpServer front = answering("{\"weather\":[],\"indexImages\":\",\",\"complaintPhone\":\"\",\"siteUrl\":\"http://127.0.0.1:1/\"}");
		main = home();
		front.stop(0);
		assertEquals(View.GONE, main.findViewById(R.id.ll_main_weather).getVisibility());
		ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.si_main)).getChildAt(0);
		assertEquals(0, pager.getAdapter().getCount());
	}

	@Test
	public void mainMenuEntriesOpenTheirScreensWithTheirParams() {
		Activity main = home();
		int[] menus = {R.id.ll_menu_desc, R.id.ll_menu_news, R.id.ll_menu_spots, R.id.ll_menu_food, R.id.ll_menu_stay,
				R.id.ll_menu_shopping, R.id.ll_menu_play, R.id.ll_menu_strategy, R.id.ll_menu_road};
		Class<?>[] screens = {Description_Activity.class, News_Activity.class, Scenic_Activity.class, Resource_Activity.class,
				Resource_Activity.class, Resource_Activity.class, Resource_Activity.class, Article_Activity.class, Around_Activity.class};
		// Paired with menus and screens by index; null means the intent carries no params extra.
		String[] params = {DESC, null, "scenery", "0", "1", "3", "2", STRATEGY, null};
		for (int i = 0; i < menus.length; i++) {
			main.findViewById(menus[i]).performClick();
			next(screens[i], params[i]);
		}
	}

	/** Where the view starts its animation, in its own widths and heights. */
	private static float[] startOf(View v) {
		Animation a = v.getAnimation();
		// Initialising with a 100 by 100 size lets the translations divided by 100 be read as
		// fractions of the view. For example, -1 means one full width to the left.
		a.initialize(100, 100, 320, 480);
		Transformation t = new Transformation();
		a.getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		return new float[] {m[Matrix.MTRANS_X] / 100, m[Matrix.MTRANS_Y] / 100};
	}

	@Test
	public void mainMenuSlidesInFromTheSidesAndTheFooterFromBelow() {
		Activity main = Robolectric.buildActivity(MainActivity.class).create().get();
		int[] left = {R.id.ll_menu_desc, R.id.ll_menu_news, R.id.ll_menu_stay, R.id.ll_menu_shopping};
		int[] right = {R.id.ll_menu_spots, R.id.ll_menu_food, R.id.ll_menu_play, R.id.ll_menu_strategy};
		for (int i = 0; i < 4; i++) {
			assertEquals(-1f, startOf(main.findViewById(left[i]))[0], 0.01);
			assertEquals(1f, startOf(main.findViewById(right[i]))[0], 0.01);
			// Each menu tile slides in over 500 ms.
			assertEquals(500, main.findViewById(left[i]).getAnimation().getDuration());
		}
		// The footer starts one full height below its resting place.
		assertEquals(1f, startOf(main.findViewById(R.id.z_main_fl_bottom_footer_1))[1], 0.01);
	}

	@Test
	public void weatherPageShowsOneRowADay() {
		Activity main = home();
		tap(main, R.id.ll_main_weather);
		Activity page = TestApp.open(Weather_Activity.class);
		assertEquals("天气预报", title(page));
		ListView lv = (ListView) page.findViewById(R.id.weather_activity_listview);
		assertEquals(7, lv.getAdapter().getCount());
		String[] week = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
		String[] says = {"晴  12~21℃  风力:微风", "多云  11~19℃  风力:东南风2级", "阴转小雨  10~16℃  风力:北风3级"};
		int[][] icons = {{R.drawable.d0, R.drawable.n0}, {R.drawable.d1, R.drawable.n1}, {R.drawable.d2, R.drawable.n6}};
		// Rows begin at today, so the expected weekday and dotted date are derived from the same
		// clock the page uses.
		LocalDate today = LocalDate.now();
		for (int i = 0; i < 3; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			LocalDate d = today.plusDays(i);
			// getDayOfWeek values run from 1 for Monday to 7 for Sunday, hence the minus 1 when
			// indexing week.
			assertEquals(week[d.getDayOfWeek().getValue() - 1], ((TextView) row.findViewById(R.id.tv_weather_item_day)).getText().toString());
			assertEquals(String.format("%d.%02d.%02d", d.getYear(), d.getMonthValue(), d.getDayOfMonth()),
					((TextView) row.findViewById(R.id.tv_weather_item_date)).getText().toString());
			assertEquals(says[i], ((TextView) row.findViewById(R.id.tv_weather_item_weather)).getText().toString());
			assertEquals(icons[i][0], resOf((ImageView) row.findViewById(R.id.iv_item_weather_day)));
			assertEquals(icons[i][1], resOf((ImageView) row.findViewById(R.id.iv_item_weather_light)));
		}
	}

	@Test
	public void topMenuEntriesOpenTheirScreensAndCloseTheOthers() {
		TabMainActivity tabs = TestApp.startApp();
		Activity main = tabs.getCurrentActivity();
		// Visits the other tabs first so their activities exist. The final loop then checks that
		// none of them finished when a top-menu entry was chosen.
		int[] tabButtons = {R.id.rb_main_menu_2, R.id.rb_main_menu_3, R.id.rb_main_menu_4, R.id.rb_main_menu_1};
		List<Activity> tabScreens = new ArrayList<Activity>();
		for (int b : tabButtons) {
			tabs.findViewById(b).performClick();
			TestApp.idle();
			tabScreens.add(tabs.getCurrentActivity());
		}
		Class<?>[] screens = {Description_Activity.class, News_Activity.class, Scenic_Activity.class, Resource_Activity.class,
				Article_Activity.class, Resource_Activity.class, Resource_Activity.class, Resource_Activity.class};
		String[] params = {DESC, null, "scenery", "0", STRATEGY, "1", "3", "2"};
		String[] labels = {"简介", "资讯", "景点", "美食", "攻略", "住宿", "购物", "娱乐"};
		for (int i = 0; i < screens.length; i++) {
			// Each round opens a fresh weather page and picks entry i from its top-menu grid. That
			// page must finish and the popup must close, while the tabs stay.
			tap(main, R.id.ll_main_weather);
			Activity page = TestApp.open(Weather_Activity.class);
			tap(page, R.id.z_main_btn_top_menu);
			GridView grid = (GridView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_item_popupwindow);
			View entry = grid.getAdapter().getView(i, null, grid);
			assertEquals(labels[i], ((TextView) entry).getText().toString());
			grid.performItemClick(entry, i, i);
			next(screens[i], params[i]);
			assertTrue(page.isFinishing());
			assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
		}
		for (Activity a : tabScreens) {
			assertFalse(a.getClass().getName(), a.isFinishing());
		}
	}

	@Test
	public void descriptionShowsTheChannelsFirstArticleAsHtmlAndGoesToTop() {
		tap(home(), R.id.ll_menu_desc);
		Activity page = TestApp.open(Description_Activity.class);
		assertEquals("宜宾概况", title(page));
		WebView wv = (WebView) page.findViewById(R.id.wv_desc_html_page);
		assertEquals("file:///android_asset/Article_Activity_detail.html", shadowOf(wv).getLastLoadedUrl());
		// The page body reaches the HTML through the JavaScript interface registered as zjs, and
		// it is checked here by its first paragraph.
		assertTrue(((JsMain) shadowOf(wv).getJavascriptInterface("zjs")).getData("data1").startsWith("<p>宜宾地处川滇黔三省结合部"));
		wv.scrollTo(0, 300);
		tap(page, R.id.iv_article_totop);
		// The go-to-top button scrolls the WebView back to 0 from 300.
		assertEquals(0, wv.getScrollY());
	}

	@Test
	public void descriptionTipsForNoDataAndNoNetworkRetry() throws Exception {
		TabMainActivity tabs = TestApp.startApp();
		TestApp.server.stop();
		tap(tabs.getCurrentActivity(), R.id.ll_menu_desc);
		Activity page = TestApp.open(Description_Activity.class);
		WebView wv = (WebView) page.findViewById(R.id.wv_desc_html_page);
		View rl = page.findViewById(R.id.rl_desc_nodata_show_relativelayout);
		// With the server down, the tip offers a reload and the WebView is removed. After a new
		// server starts and the tip is tapped, the content loads and the tip hides.
		assertEquals("暂无数据，点击重新加载", tip(rl));
		assertEquals(View.GONE, wv.getVisibility());
		TestApp.server = ContentServer.start();
		InitMainApplication.getProperties().put("serverpath", TestApp.server.baseUrl());
		rl.performClick();
		TestApp.idle();
		assertEquals("", tip(rl));
		assertEquals(View.VISIBLE, wv.getVisibility());
		assertEquals("file:///android_asset/Article_Activity_detail.html", shadowOf(wv).getLastLoadedUrl());

		NetworkInfo net = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		setNetwork(null);
		tap(tabs.getCurrentActivity(), R.id.ll_menu_desc);
		page = TestApp.open(Description_Activity.class);
		wv = (WebView) page.findViewById(R.id.wv_desc_html_page);
		rl = page.findViewById(R.id.rl_desc_nodata_show_relativelayout);
		// Without a network, the tip offers the settings instead. Tapping it opens the wireless
		// settings and switches the tip to the reload text, so a later tap with the network back
		// loads the page.
		assertEquals("网络未连接，点击设置网络", tip(rl));
		rl.performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		assertEquals("暂无数据，点击重新加载", tip(rl));
		setNetwork(net);
		rl.performClick();
		TestApp.idle();
		assertEquals("", tip(rl));
		assertEquals(View.VISIBLE, wv.getVisibility());
	}

	@Test
	public void newsShowsTheFirstTypesArticlesInPagesAndThePickerSwitchesTheType() {
		tap(home(), R.id.ll_menu_news);
		Activity page = TestApp.open(News_Activity.class);
		assertEquals("宜宾资讯", title(page));
		ListView lv = (ListView) page.findViewById(R.id.guideinfo_activity_listview);
		// The first page holds 10 rows; scrolling to the end loads the remaining 3, making 13.
		assertEquals(10, rows(lv).size());
		assertEquals("宜宾旅游推介会在成都举行", rows(lv).get(0));
		scrollToEnd(lv);
		assertEquals(13, rows(lv).size());

		page.findViewById(R.id.ttb_news_type).performClick();
		RadioGroup types = (RadioGroup) ShowPopUpWindow.popWindow.getContentView().findViewById(R.id.z_rg_popwindow);
		// The picker lists three types as radio buttons, and choosing the second replaces the list
		// with that type's articles.
		assertEquals(3, types.getChildCount());
		assertEquals("节庆活动", ((TextView) types.getChildAt(1)).getText().toString().trim());
		types.getChildAt(1).performClick();
		TestApp.idle();
		assertEquals("节庆活动", ((zTextTextBtn) page.findViewById(R.id.ttb_news_type)).getValueText());
		assertEquals(3, rows(lv).size());
		assertEquals("宜宾国际茶业博览会开幕", rows(lv).get(0));

		// Position 3 counts the header, so it opens the third data row. The params extra is the id
		// and title joined by a comma.
		lv.performItemClick(null, 3, 3);
		next(Article_Activity_detail.class, "72,李庄文化节即将举行");
	}

	private Article_Activity strategy() {
		tap(home(), R.id.ll_menu_strategy);
		return (Article_Activity) TestApp.open(Article_Activity.class);
	}

	@Test
	public void articleListPagesRefreshesAndOpensTheArticle() {
		Article_Activity page = strategy();
		assertEquals("旅游攻略", title(page));
		ListView lv = (ListView) page.findViewById(R.id.guideinfo_activity_listview);
		assertEquals(10, rows(lv).size());
		assertEquals("蜀南竹海一日游攻略", rows(lv).get(0));
		scrollToEnd(lv);
		assertEquals(13, rows(lv).size());
		assertTrue(TestApp.texts(lv).contains("宜宾早茶去处"));
		// A pull-down reloads from page one, dropping back to 10 rows.
		pullDown(lv);
		assertEquals(10, rows(lv).size());
		lv.performItemClick(null, 3, 3);
		next(Article_Activity_detail.class, "12,兴文石海溶洞探秘");
	}

	@Test
	public void articleListTitleFollowsTheChannel() {
		// Each known channel sets its own title, and the unknown channel x gets the fallback
		// title.
		String[][] channels = {{"c26beab66f5f41ddb801db8dd7d21f5b", "游客中心"}, {"6e09b1d23ade43dfa0be639a6fe9ac69", "交通"}, {"x", "宜宾概况"}};
		for (String[] c : channels) {
			Intent i = new Intent(app, Article_Activity.class).putExtra("params", c[0]);
			assertEquals(c[1], title(Robolectric.buildActivity(Article_Activity.class, i).setup().get()));
		}
	}

	@Test
	public void articleSearchFiltersRejectsALonePercentAndAnEmptyBoxClearsTheKey() {
		Article_Activity page = strategy();
		ListView lv = (ListView) page.findViewById(R.id.guideinfo_activity_listview);
		EditText box = (EditText) page.findViewById(R.id.actv_search);
		box.setText("竹海");
		tap(page, R.id.btn_resource_search);
		assertEquals(List.of("蜀南竹海一日游攻略", "竹海避暑住宿推荐"), rows(lv));

		// A lone percent sign is refused with a toast, and the two filtered rows stay as they
		// were.
		box.setText("%");
		tap(page, R.id.btn_resource_search);
		assertEquals("请输入合法的搜索关键字", ShadowToast.getTextOfLatestToast());
		assertEquals(2, rows(lv).size());

		// Searching with an empty box leaves the two filtered rows on screen but clears the key,
		// so the following pull-down reloads the full first page.
		box.setText("");
		tap(page, R.id.btn_resource_search);
		assertEquals(2, rows(lv).size());
		pullDown(lv);
		assertEquals(10, rows(lv).size());

		// A search with no hits shows the no-result tip and empties the box; tapping the tip then
		// reloads the unfiltered list.
		box.setText("没有这篇");
		tap(page, R.id.btn_resource_search);
		View rl = page.findViewById(R.id.guideinfo_activity_listview_nolist_show_relativelayout);
		assertEquals("未搜索到相关数据，点击重新加载", tip(rl));
		assertEquals("", box.getText().toString());
		rl.performClick();
		TestApp.idle();
		assertEquals("", tip(rl));
		assertEquals(10, rows(lv).size());
	}

	@Test
	public void articlePageShowsItsHtmlBackStepsThroughItsHistoryAndGoesToTop() {
		Article_Activity list = strategy();
		((ListView) list.findViewById(R.id.guideinfo_activity_listview)).performItemClick(null, 2, 2);
		Activity page = TestApp.open(Article_Activity_detail.class);
		assertEquals("蜀南竹海一日游攻略", title(page));
		WebView wv = (WebView) page.findViewById(R.id.wv_desc_html_page);
		assertEquals("file:///android_asset/Article_Activity_detail.html", shadowOf(wv).getLastLoadedUrl());
		assertEquals("<p>从西大门进入，游览忘忧谷、天皇寺、翡翠长廊，午餐吃全竹宴。</p>",
				((JsMain) shadowOf(wv).getJavascriptInterface("zjs")).getData("data1"));
		wv.scrollTo(0, 300);
		tap(page, R.id.iv_article_totop);
		assertEquals(0, wv.getScrollY());

		// Two history entries give the WebView somewhere to go back to. The first Back steps back
		// in the page without finishing it, and the second Back closes the activity.
		shadowOf(wv).pushEntryToHistory(shadowOf(wv).getLastLoadedUrl());
		shadowOf(wv).pushEntryToHistory("http://127.0.0.1/link.html");
		back(page);
		assertEquals(1, shadowOf(wv).getGoBackInvocations());
		assertFalse(page.isFinishing());
		back(page);
		assertTrue(page.isFinishing());
	}

	@Test
	public void articlePageOpensForAnEmptyTitleAndWithoutParamsStillTakesKeysAndTaps() {
		// A params value with an id but an empty title still loads the page, with an empty title.
		// An empty params value must not break the go-to-top tap or Back.
		Intent i = new Intent(app, Article_Activity_detail.class).putExtra("params", "72,");
		Activity page = Robolectric.buildActivity(Article_Activity_detail.class, i).setup().get();
		TestApp.idle();
		assertEquals("", title(page));
		assertEquals("file:///android_asset/Article_Activity_detail.html",
				shadowOf((WebView) page.findViewById(R.id.wv_desc_html_page)).getLastLoadedUrl());
		i = new Intent(app, Article_Activity_detail.class).putExtra("params", "");
		page = Robolectric.buildActivity(Article_Activity_detail.class, i).setup().get();
		tap(page, R.id.iv_article_totop);
		back(page);
		assertTrue(page.isFinishing());
	}

	@Test
	public void anEarlierArticleListRefreshesItsOwnChannel() {
		// A second list for another channel is opened after the first. Refreshing the first list
		// must still reload its own channel, not the one opened last.
		Article_Activity page = strategy();
		Intent i = new Intent(app, Article_Activity.class).putExtra("params", "6e09b1d23ade43dfa0be639a6fe9ac69");
		Robolectric.buildActivity(Article_Activity.class, i).setup();
		TestApp.idle();
		ListView lv = (ListView) page.findViewById(R.id.guideinfo_activity_listview);
		pullDown(lv);
		assertEquals("蜀南竹海一日游攻略", rows(lv).get(0));
	}

	@Test
	public void newsListScrollsWhileTheNewTypesFirstPageIsOnItsWay() {
		tap(home(), R.id.ll_menu_news);
		Activity page = TestApp.open(News_Activity.class);
		ListView lv = (ListView) page.findViewById(R.id.guideinfo_activity_listview);
		List<Runnable> held = new ArrayList<Runnable>();
		// Parking the background tasks in held keeps the new type's first page from arriving until
		// the list has been scrolled to its end. Running them afterwards must still leave that
		// type's first article on top.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		page.findViewById(R.id.ttb_news_type).performClick();
		((RadioGroup) ShowPopUpWindow.popWindow.getContentView().findViewById(R.id.z_rg_popwindow)).getChildAt(1).performClick();
		TestApp.idle();
		lv.setSelection(lv.getAdapter().getCount() - 1);
		TestApp.idle();
		held.forEach(Runnable::run);
		TestApp.idle();
		assertEquals("宜宾国际茶业博览会开幕", rows(lv).get(0));
	}

	@Test
	public void newsWithAnEmptyTypeListOpensEmpty() throws Exception {
		Activity main = home();
		// Answers only the news type request: an empty type list leaves the news list without any
		// adapter.
		HttpServer front = answering("{\"rows\":[]}");
		tap(main, R.id.ll_menu_news);
		Activity page = TestApp.open(News_Activity.class);
		front.stop(0);
		assertNull(((ListView) page.findViewById(R.id.guideinfo_activity_listview)).getAdapter());
	}

	@Test
	public void weatherRowWithoutItsWeekdayShowsTheDate() throws Exception {
		// A weather entry with a date but no weekday field shows the date with dots and an empty
		// weekday.
		HttpServer front = answering("{\"weather\":[{\"w1\":\"0\",\"w2\":\"0\",\"wt\":\"晴\",\"t1\":\"9\",\"t2\":\"15\","
				+ "\"wind\":\"微风\",\"tdate\":\"2024年05月01日\"}],\"indexImages\":\"\",\"complaintPhone\":\"\",\"siteUrl\":\"http://127.0.0.1:1/\"}");
		Activity main = home();
		front.stop(0);
		tap(main, R.id.ll_main_weather);
		Activity page = TestApp.open(Weather_Activity.class);
		ListView lv = (ListView) page.findViewById(R.id.weather_activity_listview);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("2024.05.01", ((TextView) row.findViewById(R.id.tv_weather_item_date)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.tv_weather_item_day)).getText().toString());
	}

	@Test
	public void guideRowWithoutSomeFieldsShowsNoneForThem() {
		// A guide with only a name set shows the fallback word for company, language, level and
		// gender.
		HashMap<String, Object> guide = new HashMap<String, Object>();
		guide.put("name", "张敏");
		ListView lv = new ListView(app);
		View row = new Guideinfo_Activity_adapter(home(), new ArrayList<HashMap<String, Object>>(List.of(guide))).getView(0, null, lv);
		assertEquals("姓名：张敏\n公司：暂无\n语言：暂无\n等级：暂无\n性别：暂无",
				((TextView) row.findViewById(R.id.tv_item_guide_info)).getText().toString());
	}
}
