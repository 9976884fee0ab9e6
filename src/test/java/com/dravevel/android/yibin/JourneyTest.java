/*
 * Robolectric tests drive the journey tab of the tab host through its recommended-route list, its
 * filter-based route search and its route detail screen, against a local server that is started
 * before each test and stopped after it. Helpers find views, tap list rows, switch the shadowed
 * network, work the single-choice picker dialogs and send synthetic swipes. The tests combine
 * these helpers and check what is shown, which screen is started and with which extras.
 * Journey_Activity keeps its choices and results in static fields that outlive an activity, so
 * they are reset before each test. Several tests stop the server midway to check kept data and
 * failure tips.
 */
package com.dravevel.android.yibin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravevel.android.yibin.journey.Journey_Activity;
import com.dravevel.android.yibin.journey.Journey_detail_Activity;
import com.dravevel.android.yibin.journey.SearchJourneyList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import basic.amaputil.zNaviRouteActivity;

/** The journey tab: recommended routes, route search, route detail. */
@RunWith(RobolectricTestRunner.class)
public class JourneyTest {

	@Before
	public void setUp() throws Exception {
		// The server is up before any test calls TestApp.startApp, so the tab's first load can
		// reach it.
		TestApp.startServer();
		// A new process starts with the tab's kept choices and results empty.
		Journey_Activity.sceneryList = null;
		Journey_Activity.purpose = null;
		Journey_Activity.searchList = null;
	}

	@After
	public void tearDown() {
		TestApp.stopServer();
	}

	private Journey_Activity journeyTab() {
		// Taps the rb_main_menu_4 button of the tab host. The idle lets the tab switch finish
		// before the host's current activity is read and cast.
		TabMainActivity tabs = TestApp.startApp();
		tabs.findViewById(R.id.rb_main_menu_4).performClick();
		TestApp.idle();
		return (Journey_Activity) tabs.getCurrentActivity();
	}

	private static ListView routeList(Activity a) {
		return (ListView) a.findViewById(R.id.recommend_activity_for_listview);
	}

	/** Scrolls a list to the row at position and taps it. */
	private static void tapRow(ListView lv, int position) {
		// setSelection scrolls the list so the row gets a child view, and the short idle lets the
		// list lay out before the child is looked up.
		lv.setSelection(position);
		TestApp.idle(100);
		// getChildAt counts only visible children, so the adapter position is turned into a child
		// index. For example, position 7 with first visible position 5 is child 2.
		lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, position);
		TestApp.idle();
	}

	/**
	 * The active network info as it was before the first change. It is kept so that
	 * setNetwork(true) can put the same info back. It is null until setNetwork first runs.
	 */
	private NetworkInfo network;

	private void setNetwork(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// It is captured only once. If it were read again after setNetwork(false), it would be
		// null, and turning the network back on would leave it off.
		if (network == null) {
			network = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(on ? network : null);
	}

	/** Opens a field's picker and taps the choice with that label. */
	private static void pick(Activity a, int field, String label) {
		a.findViewById(field).performClick();
		TestApp.idle();
		// The click on the field opens the picker, so the latest dialog is the one just shown.
		Dialog d = ShadowDialog.getLatestDialog();
		RadioGroup rg = (RadioGroup) d.findViewById(R.id.rg_dialog_rg);
		for (int i = 0; i < rg.getChildCount(); i++) {
			RadioButton rb = (RadioButton) rg.getChildAt(i);
			// Labels are compared after trimming, so padding around a choice's text does not stop
			// a match.
			if (rb.getText().toString().trim().equals(label)) {
				rb.performClick();
				TestApp.idle();
				// Choosing an entry must close the picker by itself.
				assertFalse(d.isShowing());
				return;
			}
		}
		// Fails and lists the labels that were offered, to show what the picker held instead.
		throw new AssertionError(label + " not offered in " + TestApp.texts(rg));
	}

	/** The picker's title and choices, "title:a,b,c"; the picker is closed again. */
	private static String choices(Activity a, int field) {
		a.findViewById(field).performClick();
		TestApp.idle();
		Dialog d = ShadowDialog.getLatestDialog();
		RadioGroup rg = (RadioGroup) d.findViewById(R.id.rg_dialog_rg);
		// The title is followed by a colon and the choices are joined by commas, for example
		// "行程天数:不限,1天,2天".
		StringBuilder s = new StringBuilder(((TextView) d.findViewById(R.id.tv_dialog_rg_title)).getText() + ":");
		for (int i = 0; i < rg.getChildCount(); i++) {
			s.append(i == 0 ? "" : ",").append(((RadioButton) rg.getChildAt(i)).getText().toString().trim());
		}
		// Cancelling closes the picker without changing the field, so the next pick or choices
		// call opens a fresh dialog.
		d.findViewById(R.id.ib_dialog_rg_cancel).performClick();
		assertFalse(d.isShowing());
		return s.toString();
	}

	/** Drags the view a screen width to the left (toLeft) or right, as a finger does. */
	private static void swipe(View v, boolean toLeft) {
		// Every event shares the down time t. Ten moves follow 20 ms apart, and the up comes at
		// 220 ms. On a view 1000 wide, a left swipe goes from 900 to 100 in steps of 80, at half
		// the height.
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		float from = v.getWidth() * (toLeft ? 0.9f : 0.1f);
		float to = v.getWidth() * (toLeft ? 0.1f : 0.9f);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, to, y, 0));
		frames(v);
	}

	/** Half a second of screen frames: the pager's smooth scroll moves on at each drawing. */
	private static void frames(View v) {
		// 30 frames of 16 ms make about 480 ms. Each computeScroll steps the pager's scroller
		// once, and the final 100 ms idle lets the page change settle.
		for (int i = 0; i < 30; i++) {
			TestApp.idle(16);
			v.computeScroll();
		}
		TestApp.idle(100);
	}

	/** The stop list of the day page the detail's pager shows. */
	private static ListView shownDay(ViewPager vp) {
		// The page on screen is the child whose left edge equals the pager's scroll offset. For
		// example, with pages 480 wide, the third page sits at left 960 when the pager is scrolled
		// to 960.
		for (int i = 0; i < vp.getChildCount(); i++) {
			if (vp.getChildAt(i).getLeft() == vp.getScrollX()) {
				return (ListView) vp.getChildAt(i).findViewById(R.id.recommend_activity_listview);
			}
		}
		throw new AssertionError("no page shown");
	}

	private static void commit(Activity a) {
		a.findViewById(R.id.btn_journey_commit).performClick();
		TestApp.idle();
	}

	@Test
	public void recommendedRoutesShowCoverDaysAndNameAndOpenTheirDetail() throws Exception {
		Journey_Activity j = journeyTab();
		ListView lv = routeList(j);
		assertEquals(View.VISIBLE, lv.getVisibility());
		// There are eight recommended routes, and the row at position 1 shows its day count and
		// its name.
		assertEquals(8, lv.getAdapter().getCount());
		View row = lv.getChildAt(1);
		assertEquals("1\n李庄古镇休闲一日游\n", TestApp.texts(row));
		ImageView cover = (ImageView) row.findViewById(R.id.iv_item_road_icon);
		// The cover comes from the server (64 wide) in place of the placeholder (48).
		for (int i = 0; i < 100 && cover.getDrawable().getIntrinsicWidth() != 64; i++) {
			Thread.sleep(50);
			TestApp.idle(10);
		}
		assertEquals(64, cover.getDrawable().getIntrinsicWidth());
		// Position 3 is a two-day route, and the detail gets its id and day count as string
		// extras.
		tapRow(lv, 3);
		Journey_detail_Activity d = (Journey_detail_Activity) TestApp.open(Journey_detail_Activity.class);
		assertEquals("蜀南竹海两日游", ((TextView) d.findViewById(R.id.z_main_tv_title)).getText());
		assertEquals("4", d.getIntent().getStringExtra("id"));
		assertEquals("2", d.getIntent().getStringExtra("days"));
	}

	@Test
	public void recommendedRoutesShowTheNoNetworkAndNoDataTipsAndTheirRetriesReload() throws Exception {
		TabMainActivity tabs = TestApp.startApp();
		// The network is turned off before the tab opens, so the tab's first load sees no network.
		setNetwork(false);
		tabs.findViewById(R.id.rb_main_menu_4).performClick();
		TestApp.idle();
		Journey_Activity j = (Journey_Activity) tabs.getCurrentActivity();
		ListView lv = routeList(j);
		RelativeLayout rl = (RelativeLayout) j.findViewById(R.id.recommend_activity_for_listview_nolist_show_relativelayout);
		assertEquals(View.GONE, lv.getVisibility());
		assertTrue(TestApp.texts(rl).contains(j.getString(R.string.tip_for_no_network)));
		// The first tap opens the network settings and leaves the no-data tip to retry with.
		rl.performClick();
		TestApp.idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		assertTrue(TestApp.texts(rl).contains(j.getString(R.string.tip_for_no_data)));
		// With the network back but the server stopped, the retry still fails and the no-data tip
		// stays in place of the list.
		setNetwork(true);
		TestApp.server.stop();
		rl.performClick();
		TestApp.idle();
		assertEquals(View.GONE, lv.getVisibility());
		assertTrue(TestApp.texts(rl).contains(j.getString(R.string.tip_for_no_data)));
		// Once the server runs again, a retry fills the list, hides the tip and leaves no loading
		// dialog open.
		TestApp.startServer();
		rl.performClick();
		TestApp.idle(100);
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(View.GONE, rl.getVisibility());
		assertEquals(8, lv.getAdapter().getCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void routeSearchSendsThePickedFiltersAndOpensWhatItFinds() {
		Journey_Activity j = journeyTab();
		// A left swipe on the pager moves to the search page, and the search radio button follows
		// the page.
		swipe(j.findViewById(R.id.vp_journey), true);
		assertTrue(((RadioButton) j.findViewById(R.id.rb_journey_detail)).isChecked());
		// The scenic-spot choices come from the server, so only their opening is checked.
		assertTrue(choices(j, R.id.journey_purpose).startsWith("必游景点:不限,蜀南竹海,兴文石海,"));
		assertEquals("行程天数:不限,1天,2天,3天,4天,5天,6天,7天", choices(j, R.id.journey_day));
		// One route found opens its detail.
		pick(j, R.id.journey_day, "2天");
		pick(j, R.id.journey_money, "300~500元");
		commit(j);
		Journey_detail_Activity d = (Journey_detail_Activity) TestApp.open(Journey_detail_Activity.class);
		assertEquals("江安长宁田园两日游", d.getIntent().getStringExtra("name"));
		// Several found open the result list, whose rows open their details.
		pick(j, R.id.journey_day, "不限");
		pick(j, R.id.journey_money, "不限");
		pick(j, R.id.journey_place, "翠屏区");
		commit(j);
		Activity list = TestApp.open(SearchJourneyList.class);
		ListView lv = routeList(list);
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("李庄古镇休闲一日游\n线路途经：李庄古镇\n", TestApp.texts(lv.getChildAt(1)));
		tapRow(lv, 2);
		d = (Journey_detail_Activity) TestApp.open(Journey_detail_Activity.class);
		assertEquals("宜宾全景三日游", d.getIntent().getStringExtra("name"));
		// Nothing found gives its toast and opens nothing.
		pick(j, R.id.journey_day, "2天");
		commit(j);
		assertEquals("没有查询到您要的行程信息,请重新设置或者查看推荐行程", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void routeSearchFormsOfBudgetAreaPersonsAndScenicSpot() {
		Journey_Activity j = journeyTab();
		// Tapping the search radio button shows the search page without a swipe.
		j.findViewById(R.id.rb_journey_detail).performClick();
		TestApp.idle();
		// The budget forms: "2000元及以上" goes as "2000+", a floor; "300元及以下" as "300", a cap.
		pick(j, R.id.journey_money, "2000元及以上");
		commit(j);
		assertEquals("8", TestApp.open(Journey_detail_Activity.class).getIntent().getStringExtra("id"));
		pick(j, R.id.journey_money, "300元及以下");
		commit(j);
		TestApp.open(SearchJourneyList.class);
		// searchList holds the results that the result list screen shows.
		assertEquals(3, Journey_Activity.searchList.size());
		// The area and the persons narrow the search.
		pick(j, R.id.journey_money, "不限");
		// Filters add up across commits. The area alone gives four routes, and then three persons
		// narrows that to three.
		pick(j, R.id.journey_place, "长宁县");
		commit(j);
		TestApp.open(SearchJourneyList.class);
		assertEquals(4, Journey_Activity.searchList.size());
		pick(j, R.id.journey_person, "3人");
		commit(j);
		TestApp.open(SearchJourneyList.class);
		assertEquals(3, Journey_Activity.searchList.size());
		// The scenic spot goes by its name.
		pick(j, R.id.journey_place, "不限");
		pick(j, R.id.journey_person, "不限");
		pick(j, R.id.journey_purpose, "夕佳山民居");
		commit(j);
		assertEquals("5", TestApp.open(Journey_detail_Activity.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void scenicSpotChoicesAreFetchedOnce() {
		Journey_Activity j = journeyTab();
		// The scenic-spot choices are not loaded until the search page is first shown.
		assertNull(Journey_Activity.purpose);
		j.findViewById(R.id.rb_journey_detail).performClick();
		TestApp.idle();
		// The loaded list is kept here to compare by identity after the server is stopped.
		Object fetched = Journey_Activity.sceneryList;
		assertEquals(15, Journey_Activity.purpose.length);
		// With the server stopped, any second load would fail. The same list object and the 15
		// choices show that showing the page again did not fetch anything.
		TestApp.server.stop();
		j.findViewById(R.id.rb_journey).performClick();
		TestApp.idle();
		assertTrue(((RadioButton) j.findViewById(R.id.rb_journey)).isChecked());
		j.findViewById(R.id.rb_journey_detail).performClick();
		TestApp.idle();
		assertSame(fetched, Journey_Activity.sceneryList);
		// The title is joined to the first choice by the colon, so the 15 pieces match the 15
		// choices.
		assertEquals(15, choices(j, R.id.journey_purpose).split(",").length);
	}

	@Test
	public void routeDetailShowsOneTabADayAndEachDaysStopsWithTheirTypes() {
		Journey_Activity j = journeyTab();
		// Position 7 is a four-day route.
		tapRow(routeList(j), 7);
		Journey_detail_Activity d = (Journey_detail_Activity) TestApp.open(Journey_detail_Activity.class);
		TestApp.idle(100);
		ImageView header = (ImageView) d.findViewById(R.id.iv_detail_journey);
		// A header bitmap 64 wide is the picture from the server.
		assertEquals(64, ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth());
		RadioGroup tabs = (RadioGroup) d.findViewById(R.id.rg_detail_journey_days);
		assertEquals("第1天\n第2天\n第3天\n第4天\n", TestApp.texts(tabs));
		assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());
		assertEquals(d.getResources().getColor(R.color.main), ((RadioButton) tabs.getChildAt(0)).getCurrentTextColor());
		ViewPager vp = (ViewPager) d.findViewById(R.id.vp_journey_detail);
		ListView day1 = shownDay(vp);
		assertEquals("蜀南竹海\n游览竹海核心景区\n竹海全竹宴\n晚餐全竹宴\n竹海山庄\n入住竹海山庄\n", TestApp.texts(day1));
		// The first three stops of day one are a sight, a meal and a hotel, in that order, and
		// each has its own type icon.
		int[] icons = {R.drawable.journey_scenery, R.drawable.journey_dining, R.drawable.journey_hotel};
		int rows = 0;
		for (int i = 0; i < icons.length; i++) {
			ImageView icon = (ImageView) day1.getChildAt(i).findViewById(R.id.iv_item_route_type);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
			rows += day1.getChildAt(i).getHeight();
		}
		// The list is as tall as its rows, and the pager holds it.
		assertEquals(rows + 2 * day1.getDividerHeight(), day1.getHeight());
		assertTrue(vp.getHeight() >= day1.getHeight());
		// A later day's tab: its page, its stops, the strip scrolled on to it.
		HorizontalScrollView strip = (HorizontalScrollView) d.findViewById(R.id.scroll_yb_journey_s);
		// The tab tap starts a smooth scroll of the pager, and frames advances it to the third
		// page.
		tabs.getChildAt(2).performClick();
		frames(vp);
		assertEquals(2, vp.getCurrentItem());
		assertEquals(d.getResources().getColor(R.color.main), ((RadioButton) tabs.getChildAt(2)).getCurrentTextColor());
		assertEquals(d.getResources().getColor(R.color.z_black), ((RadioButton) tabs.getChildAt(0)).getCurrentTextColor());
		// The tab strip scrolls to the right so the later tab comes into view.
		assertTrue(strip.getScrollX() > 0);
		ListView day3 = shownDay(vp);
		assertTrue(TestApp.texts(day3).startsWith("兴文石海\n游览天泉洞与天坑\n"));
		// A swipe back checks the earlier day's tab and scrolls the strip back.
		swipe(vp, false);
		assertEquals(1, vp.getCurrentItem());
		assertTrue(((RadioButton) tabs.getChildAt(1)).isChecked());
		assertTrue(TestApp.texts(shownDay(vp)).startsWith("竹海漂流\n上午竹海漂流\n"));
		assertEquals(0, strip.getScrollX());
	}

	@Test
	public void aStopOpensNavigationToItsResourceOrTellsItsPlaceIsUnknown() {
		Journey_Activity j = journeyTab();
		// Position 0 is a one-day route.
		tapRow(routeList(j), 0);
		Journey_detail_Activity d = (Journey_detail_Activity) TestApp.open(Journey_detail_Activity.class);
		TestApp.idle(100);
		// A one-day route has no day tabs.
		assertEquals(0, ((RadioGroup) d.findViewById(R.id.rg_detail_journey_days)).getChildCount());
		ListView stops = shownDay((ViewPager) d.findViewById(R.id.vp_journey_detail));
		// Tapping a stop starts navigation, with the stop's place given as a latitude and
		// longitude pair in endPoints.
		tapRow(stops, 0);
		Intent navi = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(zNaviRouteActivity.class.getName(), navi.getComponent().getClassName());
		assertEquals("28.776,104.609", navi.getStringExtra("endPoints"));
		// With the server stopped, the second stop's place cannot be fetched, so a toast is shown
		// in place of navigation.
		TestApp.server.stop();
		tapRow(stops, 1);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("景区地址信息获取失败，请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSearchResultWithoutAPictureOpensItsDetail() {
		// A result with only an id, a name and a day count, and no picture entry.
		HashMap<String, Object> a = new HashMap<String, Object>();
		a.put("id", 9);
		a.put("name", "无图一日游");
		a.put("days", 1);
		// The result screen reads Journey_Activity.searchList, so the list is set before the
		// screen is built directly.
		Journey_Activity.searchList = new ArrayList<HashMap<String, Object>>(List.of(a, a));
		tapRow(routeList(Robolectric.buildActivity(SearchJourneyList.class).setup().get()), 1);
		assertEquals("无图一日游", TestApp.open(Journey_detail_Activity.class).getIntent().getStringExtra("name"));
	}
}
