/*
 * Robolectric tests that drive the recommend tab, the scenic list and its voice-guide detail
 * screen, the resource pages with their scenic-area, town and level views, and the row adapters
 * those screens use. Each test starts at the tab activity or builds an activity straight from an
 * intent, clicks views and then checks the texts shown, the toasts, the alert messages and the
 * intents that were started. Started intents are taken in order from the application's shadow, one
 * per next() call, so each assertion consumes exactly one. openController checks that queued
 * intent and then builds the activity from it. TestApp.idle calls let queued main-looper work run
 * before the views are read. Several tests stop TestApp.server and call PhoneUtils.clearCaches(0)
 * partway through, so whatever still shows afterwards must already have been held by the screen.
 */
package com.dravevel.android.yibin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import basic.amaputil.zNaviRouteActivity;

import com.dravevel.android.yibin.common.Category;
import com.dravevel.android.yibin.recommend.Recommend_Activity;
import com.dravevel.android.yibin.resource.FromScenicAdapter;
import com.dravevel.android.yibin.resource.Resource_Activity;
import com.dravevel.android.yibin.resource.Resource_Activity_adapter;
import com.dravevel.android.yibin.resource.Resource_detail_Activity;
import com.dravevel.android.yibin.resource.Resource_detailtypes_Activity;
import com.dravevel.android.yibin.scenic.Resource_detail_Activity_adapter;
import com.dravevel.android.yibin.scenic.Scenic_Activity;
import com.dravevel.android.yibin.scenic.Scenic_adapter;
import com.dravevel.android.yibin.scenic.Scenic_detail_have_voice_Activity;
import com.dravevel.android.yibin.share.ShareActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.ui.extend.BListView;

/** The recommend tab, the scenic spots with their voice guide, the resource pages and the details. */
@RunWith(RobolectricTestRunner.class)
public class RecommendResourceTest {

	/**
	 * Each test starts with TestApp.startServer here and ends with stopServer in tearDown,
	 * including the tests that stop TestApp.server themselves partway through.
	 */
	@Before
	public void setUp() throws Exception {
		TestApp.startServer();
	}

	@After
	public void tearDown() {
		TestApp.stopServer();
	}

	/**
	 * The Robolectric application; its shadow records every activity start that the tests inspect.
	 */
	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Returns whatever TestApp.texts builds for the view; one test matches a run of
	 * newline-separated pieces from it, not just single words.
	 */
	private static String texts(View v) {
		return TestApp.texts(v);
	}

	/**
	 * Uses the decor view, so the title bar counts as well as the content.
	 */
	private static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so two calls never see the same start;
	 * it returns null when nothing was started, which the assertNull(next()) checks rely on.
	 */
	private static Intent next() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/**
	 * Clicks the second main menu button and idles so the tab switch runs; the cast throws
	 * ClassCastException if the current tab is some other activity.
	 */
	private static Recommend_Activity recommend() {
		TabMainActivity tabs = TestApp.startApp();
		tabs.findViewById(R.id.rb_main_menu_2).performClick();
		TestApp.idle();
		return (Recommend_Activity) tabs.getCurrentActivity();
	}

	/** The list on the page the recommend pager shows. */
	private static ListView shownList(Activity a) {
		// The pager keeps neighbouring pages as children, so the child index is not the item
		// index; the page on screen is the one whose left edge equals currentItem times the pager
		// width. For example, width 480 and item 2 give a left edge of 960. The idle first lets
		// the layout and the page scroll settle, and if no page matches yet the AssertionError is
		// thrown.
		TestApp.idle(100);
		ViewPager vp = (ViewPager) a.findViewById(R.id.vp_recommend);
		for (int i = 0; i < vp.getChildCount(); i++) {
			if (vp.getChildAt(i).getLeft() == vp.getCurrentItem() * vp.getWidth()) {
				return (ListView) vp.getChildAt(i).findViewById(R.id.recommend_activity_for_listview);
			}
		}
		throw new AssertionError("no page shown");
	}

	/**
	 * Clicks a menu entry on the current page of the tab activity, asks TestApp.open for the
	 * activity of class c and idles so its first page of rows can arrive.
	 */
	private static Activity mainPageMenu(int menu, Class<? extends Activity> c) {
		TestApp.startApp().getCurrentActivity().findViewById(menu).performClick();
		Activity a = TestApp.open(c);
		TestApp.idle(100);
		return a;
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.z_main_tv_title)).getText().toString();
	}

	/**
	 * Asserts that the next queued start targets c, then builds c from that same intent so its
	 * extras reach onCreate; setup runs the activity up to resumed and visible. If nothing was
	 * started, i is null and getComponent throws.
	 */
	private static <T extends Activity> ActivityController<T> openController(Class<T> c) {
		Intent i = next();
		assertEquals(c.getName(), i.getComponent().getClassName());
		ActivityController<T> ctl = Robolectric.buildActivity(c, i).setup();
		TestApp.idle(100);
		return ctl;
	}

	/**
	 * Reads the message of the latest alert dialog; it throws NullPointerException when no alert
	 * has been shown.
	 */
	private static String alertText() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The child row of a laid out list at an adapter position. */
	private static View row(ListView lv, int position) {
		// A ListView holds children only for the rows on screen, so the child index is the adapter
		// position minus the first visible position. For example, first visible 3 and position 5
		// give child 2; a row that is off screen gives null.
		TestApp.idle(100);
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/**
	 * Consumes one started intent and checks both its target class and one string extra.
	 */
	private static void assertStarted(Class<?> c, String key, String value) {
		Intent i = next();
		assertEquals(c.getName(), i.getComponent().getClassName());
		assertEquals(value, i.getStringExtra(key));
	}

	@Test
	public void recommendPagesLoadOnceWithTheCursorAndOpenTheirDetails() {
		Recommend_Activity r = recommend();
		// The first recommend page shows five rows.
		assertTrue(texts(shownList(r)).contains("蜀南竹海"));
		assertEquals(5, shownList(r).getAdapter().getCount());
		View cursor = r.findViewById(R.id.cursor);

		r.findViewById(R.id.rb_recommend_hotel).performClick();
		ListView hotels = shownList(r);
		assertTrue(texts(hotels).contains("宜宾三江大酒店"));
		// The cursor animation's target x is read by reflection after switching to the hotel tab,
		// then compared with the target after the pager moves to item 1. The check that it is half
		// of this value within 0.1 shows the target grows linearly with the page index. The later
		// two > 0 check keeps that test from passing as 0 == 0/2.
		float two = ReflectionHelpers.getField(cursor.getAnimation(), "mToXValue");
		((ViewPager) r.findViewById(R.id.vp_recommend)).setCurrentItem(1);
		ListView dining = shownList(r);
		// Moving the pager by code must also check the matching radio button, so the tab strip
		// follows swipes.
		assertTrue(((android.widget.RadioButton) r.findViewById(R.id.rb_recommend_food)).isChecked());
		assertTrue(texts(dining).contains("李庄白肉馆"));
		assertEquals(two / 2, (float) ReflectionHelpers.getField(cursor.getAnimation(), "mToXValue"), 0.1f);
		assertTrue(two > 0);

		// loaded once: with the server gone, going back shows the rows already had
		TestApp.server.stop();
		// With the server stopped and caches cleared, no new request can bring rows back, so the
		// spots rows shown next must be the ones loaded on the first visit.
		PhoneUtils.clearCaches(0);
		r.findViewById(R.id.rb_recommend_spots).performClick();
		ListView scenery = shownList(r);
		assertEquals(View.VISIBLE, scenery.getVisibility());
		assertTrue(texts(scenery).contains("兴文石海"));

		// Clicking the second spot passes its id and its relative voice path as extras; the food
		// row after it opens the plain resource detail instead.
		scenery.performItemClick(row(scenery, 1), 1, 1);
		Intent detail = next();
		assertEquals(Scenic_detail_have_voice_Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("params"));
		assertEquals("audio/voice.wav", detail.getStringExtra("voiceUrl"));
		r.findViewById(R.id.rb_recommend_food).performClick();
		dining = shownList(r);
		dining.performItemClick(row(dining, 0), 0, 0);
		assertStarted(Resource_detail_Activity.class, "params", "101");
	}

	@Test
	public void recommendPageWithNothingShowsTheRetryTipAndTheTipReloads() throws Exception {
		Recommend_Activity r = recommend();
		// The play page has never been visited, so stopping the server here makes its first load
		// come back empty; the list is hidden and the retry tip is shown in its place.
		TestApp.server.stop();
		PhoneUtils.clearCaches(0);
		r.findViewById(R.id.rb_recommend_play).performClick();
		ListView play = shownList(r);
		ViewGroup tip = (ViewGroup) ((View) play.getParent()).findViewById(R.id.recommend_activity_for_listview_nolist_show_relativelayout);
		assertEquals(View.GONE, play.getVisibility());
		assertTrue(texts(tip).contains("暂无数据，点击重新加载"));
		// Restarting the server before tapping the tip lets the reload succeed, which swaps the
		// visibility back: list shown, tip gone.
		TestApp.startServer();
		tip.performClick();
		TestApp.idle(100);
		assertEquals(View.VISIBLE, play.getVisibility());
		assertEquals(View.GONE, tip.getVisibility());
		assertTrue(texts(play).contains("三江口夜游游船"));

		// without a network the tip first opens the settings, then reloads
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is saved so it can be restored after the no-network part below.
		android.net.NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		r.findViewById(R.id.rb_recommend_shopping).performClick();
		ListView shopping = shownList(r);
		tip = (ViewGroup) ((View) shopping.getParent()).findViewById(R.id.recommend_activity_for_listview_nolist_show_relativelayout);
		// With no active network the tip offers network settings instead of a reload. A tap opens
		// the wireless settings and turns the tip back to the reload text, so the next tap, with
		// the network restored, loads the shopping rows.
		assertTrue(texts(tip).contains("网络未连接，点击设置网络"));
		tip.performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, next().getAction());
		assertTrue(texts(tip).contains("暂无数据，点击重新加载"));
		shadowOf(cm).setActiveNetworkInfo(net);
		tip.performClick();
		TestApp.idle(100);
		assertTrue(texts(shopping).contains("五粮液专卖店"));
	}

	@Test
	public void scenicListPagesSearchesAndOpensTheDetail() {
		Activity s = mainPageMenu(R.id.ll_menu_spots, Scenic_Activity.class);
		assertEquals("景点", title(s));
		// Adapter counts here include three entries that are not spot rows, hence the subtraction;
		// the first page has five spots, and scrolling to the last entry loads more, for fourteen
		// in all.
		BListView lv = (BListView) s.findViewById(R.id.guideinfo_activity_listview);
		assertEquals(5, lv.getAdapter().getCount() - 3);
		lv.setSelection(lv.getCount() - 1);
		TestApp.idle(100);
		assertEquals(14, lv.getAdapter().getCount() - 3);

		((EditText) s.findViewById(R.id.actv_search)).setText("古镇");
		// The search for the keyword narrows the same list to three spots; only those whose names
		// contain it remain.
		s.findViewById(R.id.btn_resource_search).performClick();
		TestApp.idle(100);
		assertEquals(3, lv.getAdapter().getCount() - 3);
		String found = texts(lv);
		assertTrue(found.contains("李庄古镇") && found.contains("横江古镇") && !found.contains("蜀南竹海"));
		// The click passes adapter position 2, which counts the list's extra entries; the test
		// checks only the id the started detail receives.
		lv.performItemClick(row(lv, 2), 2, 0);
		assertStarted(Scenic_detail_have_voice_Activity.class, "params", "3");
	}

	/**
	 * Opens the recommend tab, clicks the given row on the page shown and returns the controller
	 * of the voice detail screen it started.
	 */
	private static ActivityController<Scenic_detail_have_voice_Activity> scenicDetail(int row) {
		Recommend_Activity r = recommend();
		ListView lv = shownList(r);
		lv.performItemClick(row(lv, row), row, row);
		return openController(Scenic_detail_have_voice_Activity.class);
	}

	@Test
	public void scenicDetailShowsTheSpotItsNearbyResourcesAndTakesPraiseOnceADay() {
		Activity d = scenicDetail(0).get();
		String t = texts(d);
		// Name, phone, address, tags, level, view count, praise count and the voice title all come
		// from the one detail load.
		for (String s : new String[] {"蜀南竹海", "0831-8200137", "长宁县竹海镇", "竹海", "避暑", "5A景区", "查看(353)", "赞(37)", "蜀南竹海语音解说"}) {
			assertTrue(s, t.contains(s));
		}
		WebView wv = (WebView) d.findViewById(R.id.wv_desc_html_page);
		// The description goes to the web view as HTML through loadDataWithBaseURL, so the text is
		// found in the last data loaded, not in the view tree.
		assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("万里竹海翠甲天下"));

		ViewGroup pictures = (ViewGroup) d.findViewById(R.id.ppv_detail_scenic_have_voice);
		ViewPager pager = (ViewPager) pictures.getChildAt(0);
		// With two pictures the pager is shown and the single image view is hidden; the
		// one-picture test below checks the reverse.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.GONE, d.findViewById(R.id.ppv_detail_scenic_imageview_have_voice).getVisibility());
		pager.getChildAt(0).performClick();
		Dialog viewer = ShadowDialog.getLatestDialog();
		assertTrue(viewer.isShowing());
		// The picture viewer is dismissed so it does not stay open over the later clicks.
		viewer.dismiss();

		d.findViewById(R.id.tv_detail_scenic_phone_have_voice).performClick();
		Intent call = next();
		// The phone text starts a direct ACTION_CALL with a tel: URI, and the address text opens
		// navigation with "lat,lng" as endPoints.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0831-8200137", call.getDataString());
		d.findViewById(R.id.tv_detail_scenic_address_have_voice).performClick();
		assertStarted(zNaviRouteActivity.class, "endPoints", "28.472,104.985");

		d.findViewById(R.id.rb_detail_scenic_near_have_voice).performClick();
		TestApp.idle(100);
		ListView near = (ListView) d.findViewById(R.id.recommend_activity_listview);
		// The nearby tab lists three resources in a fixed order: dining, then shopping, then stay.
		assertEquals(3, near.getAdapter().getCount());
		String n = texts(near);
		assertTrue(n.indexOf("竹海全竹宴") < n.indexOf("竹海竹艺坊") && n.indexOf("竹海竹艺坊") < n.indexOf("竹海山庄"));
		near.performItemClick(row(near, 2), 2, 2);
		assertStarted(Resource_detail_Activity.class, "params", "202");

		// Praise is accepted once: the first tap confirms it and raises the count from 37 to 38,
		// and a second tap on the same day only shows the already-praised message.
		d.findViewById(R.id.btn_botton_menu_support).performClick();
		TestApp.idle();
		assertEquals("点赞成功", alertText());
		assertTrue(texts(d).contains("赞(38)"));
		d.findViewById(R.id.btn_botton_menu_support).performClick();
		TestApp.idle();
		assertEquals("亲,您今天已经赞过了哦!", alertText());

		d.findViewById(R.id.btn_botton_menu_share).performClick();
		assertStarted(ShareActivity.class, "title", "蜀南竹海");
	}

	@Test
	public void scenicDetailWithOnePictureShowsOneImageAndNoVoiceBarWithoutAudio() {
		// A one-picture list is put in the temporary map under the key the screen reads, before
		// the activity is built. An empty voiceUrl is passed as well, so the single image shows,
		// the pager hides and the voice bar stays hidden.
		InitMainApplication.setTmpMap("yb_picsdata", "[{\"url\":\"images/scenery.png\",\"smallUrl\":\"images/scenery.png\"}]");
		Intent i = new Intent(app(), Scenic_detail_have_voice_Activity.class).putExtra("params", "13").putExtra("voiceUrl", "");
		Activity d = Robolectric.buildActivity(Scenic_detail_have_voice_Activity.class, i).setup().get();
		TestApp.idle(100);
		assertEquals(View.GONE, d.findViewById(R.id.ppv_detail_scenic_have_voice).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.ppv_detail_scenic_imageview_have_voice).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.ll_scenice_voice).getVisibility());
		assertTrue(texts(d).contains("筠连岩溶"));
	}

	/**
	 * Drags from just inside the left padding to the given fraction of the track: x1 = paddingLeft
	 * + fraction × (width − paddingLeft − paddingRight). For example, width 500, paddings of 20
	 * and fraction 0.5 give x1 = 250. Down, move and up are sent 10 ms apart, all at mid-height.
	 */
	private static void drag(SeekBar bar, float fraction) {
		long t = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		float x0 = bar.getPaddingLeft() + 1;
		float x1 = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y, 0));
	}

	@Test
	public void voiceGuidePlaysPausesResumesSeeksAndStopsWhenTheScreenCloses() throws Exception {
		// The audio URL is the server path plus the relative voiceUrl the detail receives. The
		// media info registered for it gives the shadow player a 125000 ms length, which is shown
		// as 2:05.
		String audio = InitMainApplication.getValbyKey("serverpath") + "audio/voice.wav";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(125000, 0));
		ActivityController<Scenic_detail_have_voice_Activity> c = scenicDetail(0);
		Activity d = c.get();
		ImageButton play = (ImageButton) d.findViewById(R.id.ib_scenice_start_voice);
		play.performClick();
		// The player object and its MediaPlayer are private to the screen, so they are read by
		// reflection.
		Object player = ReflectionHelpers.getField(d, "player");
		MediaPlayer mp = ReflectionHelpers.getField(player, "mediaPlayer");
		// This polls in real time, up to 500 × 10 ms = 5 s, until playback starts; if it never
		// does, the next assertion fails.
		for (int i = 0; i < 500 && !mp.isPlaying(); i++) {
			Thread.sleep(10);
		}
		assertTrue(mp.isPlaying());
		assertEquals(R.drawable.voice_pause_green, shadowOf(play.getDrawable()).getCreatedFromResId());
		// Three one-second idles move the shadow clock so the current-time label reads 0:03.
		for (int second = 0; second < 3; second++) {
			TestApp.idle(1000);
		}
		assertEquals("0:03", ((TextView) d.findViewById(R.id.tv_scenice_voice_currenttime)).getText().toString());
		assertEquals("2:05", ((TextView) d.findViewById(R.id.tv_scenice_voice_time)).getText().toString());

		play.performClick();
		assertFalse(mp.isPlaying());
		assertEquals(R.drawable.voice_play_green, shadowOf(play.getDrawable()).getCreatedFromResId());
		// While paused, two more seconds of idling must leave the position unchanged.
		int pausedAt = mp.getCurrentPosition();
		TestApp.idle(2000);
		assertEquals(pausedAt, mp.getCurrentPosition());
		play.performClick();
		assertTrue(mp.isPlaying());

		SeekBar bar = (SeekBar) d.findViewById(R.id.music_progress);
		drag(bar, 0.5f);
		TestApp.idle();
		// Dragging to the middle must land the progress between 40 and 60. The player is then
		// sought to 125000 × progress / max in integer arithmetic; for example, progress 50 of 100
		// gives 62500.
		assertTrue(bar.getProgress() > 40 && bar.getProgress() < 60);
		assertEquals(125000 * bar.getProgress() / bar.getMax(), mp.getCurrentPosition());

		// Running the screen through pause, stop and destroy must release the player, leaving the
		// shadow in state END.
		c.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
	}

	@Test
	public void aSecondDetailScreenLeavesTheFirstOnesIdAndNearbyRowsAlone() {
		Recommend_Activity r = recommend();
		ListView lv = shownList(r);
		lv.performItemClick(row(lv, 0), 0, 0);
		Activity first = openController(Scenic_detail_have_voice_Activity.class).get();
		first.findViewById(R.id.rb_detail_scenic_near_have_voice).performClick();
		TestApp.idle(100);
		ListView firstNear = (ListView) first.findViewById(R.id.recommend_activity_listview);
		// a second spot's screen opens over the first, as a nearby spot's does
		lv.performItemClick(row(lv, 1), 1, 1);
		// After a second detail screen is built, the first screen's nearby row and share button
		// must still use the first spot's coordinates and id 1, not the second spot's.
		Activity second = openController(Scenic_detail_have_voice_Activity.class).get();
		second.findViewById(R.id.rb_detail_scenic_near_have_voice).performClick();
		TestApp.idle(100);

		row(firstNear, 0).findViewById(R.id.cb_item_resource_go).performClick();
		assertStarted(zNaviRouteActivity.class, "endPoints", "28.4727,104.9857");
		first.findViewById(R.id.btn_botton_menu_share).performClick();
		assertStarted(ShareActivity.class, "id", "1");
	}

	@Test
	public void resourcePageListsAllByScenicAreaAndByTown() {
		Activity res = mainPageMenu(R.id.ll_menu_food, Resource_Activity.class);
		assertEquals("美食", title(res));
		ViewPager vp = (ViewPager) res.findViewById(R.id.vp_for_resource);
		BListView all = (BListView) vp.getChildAt(0).findViewById(R.id.guideinfo_activity_listview);
		// The all-resources adapter carries two entries that are not resource rows. Ten rows load
		// first, and scrolling to the end loads three more.
		assertEquals(10, all.getAdapter().getCount() - 2);
		all.setSelection(all.getCount() - 1);
		TestApp.idle(100);
		assertEquals(13, all.getAdapter().getCount() - 2);
		all.performItemClick(row(all, 2), 2, 0);
		assertStarted(Resource_detail_Activity.class, "params", "102");

		// Tapping the scenic-area label moves the pager to page 1 after the idle.
		res.findViewById(R.id.tv_from_scenic).performClick();
		TestApp.idle(1000);
		assertEquals(1, vp.getCurrentItem());
		BListView areas = (BListView) vp.getChildAt(1).findViewById(R.id.guideinfo_activity_listview);
		View bamboo = row(areas, 1);
		String b = texts(bamboo);
		// The bamboo-sea area row shows its two category names with counts 1 and 0. Tapping the
		// empty category toasts and starts nothing, while tapping the other opens the level page
		// for area 1 with type 0 and labels whose first code is d11.
		assertTrue(b, b.contains("蜀南竹海") && b.contains("特色餐饮\n1\n小吃茶饮\n0"));
		bamboo.findViewById(R.id.ll_item_frgament_scenic_typetwo).performClick();
		assertEquals("该分类下暂无数据，先看看其它的吧！", ShadowToast.getTextOfLatestToast());
		bamboo.findViewById(R.id.ll_item_frgament_scenic_typeone).performClick();
		Intent level = next();
		assertEquals(Resource_detailtypes_Activity.class.getName(), level.getComponent().getClassName());
		assertEquals("1", level.getStringExtra("id"));
		assertEquals("0", level.getStringExtra("type"));
		ArrayList<?> labels = (ArrayList<?>) level.getSerializableExtra("labels");
		assertEquals("d11", ((Category) labels.get(0)).getCode());

		// The town view is page 2. Expanding one town collapses the one open before it, which is
		// why the first town's text disappears once the eighth child is expanded.
		res.findViewById(R.id.tv_from_town).performClick();
		TestApp.idle(1000);
		ViewGroup towns = (ViewGroup) vp.getChildAt(2).findViewById(R.id.ll_from_town);
		assertTrue(texts(towns).contains("大观楼街道（特色餐饮：1；小吃茶饮：2）"));
		assertFalse(texts(towns).contains("筠连镇"));
		View yunlian = towns.getChildAt(7);
		yunlian.findViewById(R.id.ill_item_fragment_town_parent).performClick();
		assertTrue(texts(towns).contains("筠连镇（特色餐饮：0；小吃茶饮：0）"));
		assertFalse(texts(towns).contains("大观楼街道"));
		// a county with nothing: the level page closes with its toast
		((ViewGroup) yunlian.findViewById(R.id.ll_item_fragment_town_new)).getChildAt(0).performClick();
		// A county with no categories still starts the level page, but that page finishes at once
		// and toasts that it has no category info.
		assertTrue(openController(Resource_detailtypes_Activity.class).get().isFinishing());
		assertEquals("暂无分类信息", ShadowToast.getTextOfLatestToast());
		ViewGroup counties = (ViewGroup) towns.getChildAt(0).findViewById(R.id.ll_item_fragment_town_new);
		counties.getChildAt(0).performClick();
		level = next();
		// The first county of the first town passes its region code and three labels.
		assertEquals("511502001", level.getStringExtra("region"));
		assertEquals(3, ((ArrayList<?>) level.getSerializableExtra("labels")).size());
	}

	/**
	 * Builds the level page straight from an intent, with each label's code also used as its name,
	 * type 1 and a fixed area name. It skips the resource pages entirely.
	 */
	private static ActivityController<Resource_detailtypes_Activity> levelPage(String id, String region, String... codes) {
		ArrayList<Category> labels = new ArrayList<Category>();
		for (String code : codes) {
			Category c = new Category();
			c.setCode(code);
			c.setName(code);
			labels.add(c);
		}
		Intent i = new Intent(app(), Resource_detailtypes_Activity.class).putExtra("type", "1").putExtra("name", "翠屏区")
				.putExtra("id", id).putExtra("region", region).putExtra("labels", labels);
		ActivityController<Resource_detailtypes_Activity> c = Robolectric.buildActivity(Resource_detailtypes_Activity.class, i).setup();
		TestApp.idle(100);
		return c;
	}

	@Test
	public void levelPageHasATabPerLevelEachListingItsResources() {
		Activity res = mainPageMenu(R.id.ll_menu_stay, Resource_Activity.class);
		res.findViewById(R.id.tv_from_town).performClick();
		TestApp.idle(1000);
		ViewPager vp = (ViewPager) res.findViewById(R.id.vp_for_resource);
		ViewGroup towns = (ViewGroup) vp.getChildAt(2).findViewById(R.id.ll_from_town);
		((ViewGroup) towns.getChildAt(0).findViewById(R.id.ll_item_fragment_town_new)).getChildAt(0).performClick();
		// The title joins the menu name and the town name with a dash, and there is one radio tab
		// per label.
		Activity level = openController(Resource_detailtypes_Activity.class).get();
		assertEquals("住宿-大观楼街道", ((TextView) level.findViewById(R.id.tv_resource_types_title)).getText().toString());
		ViewGroup tabs = (ViewGroup) level.findViewById(R.id.rg_resource_types);
		assertEquals(2, tabs.getChildCount());
		ViewPager pages = (ViewPager) level.findViewById(R.id.vp_resource_types);
		assertTrue(texts(pages.getChildAt(0)).contains("宜宾三江大酒店"));
		// Tapping a tab moves the pager to the matching page and checks that tab; each page has
		// its own list.
		tabs.getChildAt(1).performClick();
		TestApp.idle(1000);
		assertEquals(1, pages.getCurrentItem());
		assertTrue(((android.widget.RadioButton) tabs.getChildAt(1)).isChecked());
		BListView second = (BListView) pages.getChildAt(1).findViewById(R.id.guideinfo_activity_listview);
		assertTrue(texts(second).contains("流杯池宾馆"));
		second.performItemClick(row(second, 1), 1, 0);
		assertStarted(Resource_detail_Activity.class, "params", "206");
		// The back button finishes the level page.
		level.findViewById(R.id.btn_resource_types_back).performClick();
		assertTrue(level.isFinishing());
	}

	@Test
	public void levelPageRules() {
		// a scenic area's levels page that area's resources only
		Activity area = levelPage("1", "", "h4").get();
		// With area id 1 and no region, only that area's stays are listed; stays belonging to
		// other areas must not appear.
		ViewPager pages = (ViewPager) area.findViewById(R.id.vp_resource_types);
		String t = texts(pages.getChildAt(0));
		assertTrue(t.contains("竹海山庄") && !t.contains("石海度假酒店") && !t.contains("七仙湖度假村"));
		// the strip of levels scrolls towards the tab tapped
		Activity many = levelPage("", "511502", "h5", "h4", "h3", "hb", "hk").get();
		// Five tabs are too wide for the strip. Tapping the third scrolls it right, and tapping
		// the second then scrolls it back left of that position.
		HorizontalScrollView strip = (HorizontalScrollView) many.findViewById(R.id.hsv_resource_types);
		ViewGroup tabs = (ViewGroup) many.findViewById(R.id.rg_resource_types);
		tabs.getChildAt(2).performClick();
		TestApp.idle(100);
		int right = strip.getScrollX();
		assertTrue(right > 0);
		tabs.getChildAt(1).performClick();
		TestApp.idle(100);
		assertTrue(strip.getScrollX() < right);
	}

	@Test
	public void resourceDetailShowsTheResourceAndTakesPraiseOnceADay() {
		Activity res = mainPageMenu(R.id.ll_menu_shopping, Resource_Activity.class);
		assertEquals("购物", title(res));
		BListView all = (BListView) ((ViewPager) res.findViewById(R.id.vp_for_resource)).getChildAt(0).findViewById(R.id.guideinfo_activity_listview);
		all.performItemClick(row(all, 1), 1, 0);
		Activity d = openController(Resource_detail_Activity.class).get();
		String t = texts(d);
		// Only the labels are checked for praise and view counts here, since the counts vary; the
		// exact count is read from the button below.
		for (String s : new String[] {"五粮液专卖店", "0831-8241237", "五粮液", "名酒", "赞(", "查看("}) {
			assertTrue(s, t.contains(s));
		}
		WebView wv = (WebView) d.findViewById(R.id.wv_resource_scenic_detail);
		assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.length() > 0);
		ViewPager pager = (ViewPager) ((ViewGroup) d.findViewById(R.id.ppv_resource_detail_scenic)).getChildAt(0);
		pager.getChildAt(0).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		d.findViewById(R.id.tv_resource_detail_phone).performClick();
		assertEquals("tel:0831-8241237", next().getDataString());
		d.findViewById(R.id.tv_resource_detail_address).performClick();
		assertStarted(zNaviRouteActivity.class, "endPoints", "28.7761,104.6205");

		String before = ((TextView) d.findViewById(R.id.btn_botton_menu_support)).getText().toString();
		d.findViewById(R.id.btn_botton_menu_support).performClick();
		TestApp.idle();
		assertEquals("点赞成功", alertText());
		// Stripping all non-digits from a label such as 赞(12) leaves 12, so after one praise the
		// button must read 赞(13).
		int count = Integer.parseInt(before.replaceAll("\\D", ""));
		assertEquals("赞(" + (count + 1) + ")", ((TextView) d.findViewById(R.id.btn_botton_menu_support)).getText().toString());
		d.findViewById(R.id.btn_botton_menu_support).performClick();
		TestApp.idle();
		assertEquals("亲,您今天已经赞过了哦!", alertText());
		d.findViewById(R.id.btn_botton_menu_share).performClick();
		Intent share = next();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("五粮液专卖店", share.getStringExtra("title"));
		// The share intent carries the name as title and content that includes the phone number.
		assertTrue(share.getStringExtra("content").contains("0831-8241237"));
	}

	/**
	 * Builds a row map from alternating keys and values, all stored as strings; an odd number of
	 * arguments throws ArrayIndexOutOfBoundsException on the last key.
	 */
	private static HashMap<String, Object> rowData(String... kv) {
		HashMap<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	@Test
	public void rowButtonsNavigateAndCallOrSaySoWhenTheRowHasNone() {
		Recommend_Activity r = recommend();
		r.findViewById(R.id.rb_recommend_food).performClick();
		ListView dining = shownList(r);
		// A real dining row's buttons start navigation to its "lat,lng" and a tel: call.
		row(dining, 0).findViewById(R.id.cb_item_resource_go).performClick();
		assertStarted(zNaviRouteActivity.class, "endPoints", "28.7755,104.6212");
		row(dining, 0).findViewById(R.id.cb_item_resource_phone).performClick();
		assertEquals("tel:0831-8213837", next().getDataString());

		// The bare row has every location and phone field empty. Each adapter's buttons must toast
		// instead of starting anything, and the final assertNull(next()) checks that none of the
		// four clicks did. The two adapters' toasts differ only in half-width and full-width
		// exclamation marks.
		ArrayList<HashMap<String, Object>> bare = new ArrayList<HashMap<String, Object>>(Arrays.asList(
				rowData("name", "无名店", "tags", "", "x", "", "y", "", "phone", "", "latitude", "", "longitude", "", "type", "dining")));
		ListView lv = new ListView(r);
		lv.setAdapter(new Resource_Activity_adapter(r, bare));
		View v = lv.getAdapter().getView(0, null, lv);
		v.findViewById(R.id.cb_item_resource_go).performClick();
		assertEquals("暂无商家详细位置信息!", ShadowToast.getTextOfLatestToast());
		v.findViewById(R.id.cb_item_resource_phone).performClick();
		assertEquals("暂无商家电话信息!", ShadowToast.getTextOfLatestToast());
		v = new Resource_detail_Activity_adapter(r, bare).getView(0, null, lv);
		v.findViewById(R.id.cb_item_resource_go).performClick();
		assertEquals("暂无商家详细位置信息！", ShadowToast.getTextOfLatestToast());
		v.findViewById(R.id.cb_item_resource_phone).performClick();
		assertEquals("暂无商家电话信息！", ShadowToast.getTextOfLatestToast());
		assertNull(next());
	}

	/**
	 * Returns the list on the given resource pager page: 0 all, 1 by scenic area, 2 by town.
	 */
	private static BListView resourceList(Activity res, int page) {
		return (BListView) ((ViewPager) res.findViewById(R.id.vp_for_resource)).getChildAt(page).findViewById(R.id.guideinfo_activity_listview);
	}

	@Test
	public void allResourcesTopButtonGoesBackToTheFirstRow() {
		Activity res = mainPageMenu(R.id.ll_menu_food, Resource_Activity.class);
		BListView all = resourceList(res, 0);
		all.setSelection(all.getCount() - 1);
		TestApp.idle(100);
		assertTrue(all.getFirstVisiblePosition() > 1);
		((View) all.getParent()).findViewById(R.id.iv_guideinfo_totop).performClick();
		// The to-top button sits beside the list in its parent, not inside it.
		TestApp.idle(100);
		// the first row, under the refresh header
		assertTrue(all.getFirstVisiblePosition() <= 1);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void scenicAreaWithoutLevelsSaysSoAndAFailedRefreshEnds() {
		Activity res = mainPageMenu(R.id.ll_menu_food, Resource_Activity.class);
		res.findViewById(R.id.tv_from_scenic).performClick();
		TestApp.idle(1000);
		BListView areas = resourceList(res, 1);
		// an area counted with resources whose level list came back empty
		((HashMap<String, Object>) areas.getItemAtPosition(1)).put("types", "");
		// Emptying the level list of an area that still shows counts makes a tap toast that the
		// area has no data and start nothing.
		areas.performItemClick(row(areas, 1), 1, 0);
		assertEquals("亲，该景区暂无数据，先看看别的景区的吧！", ShadowToast.getTextOfLatestToast());
		assertNull(next());

		TestApp.server.stop();
		PhoneUtils.clearCaches(0);
		// With the server stopped, a pull down from y 10 to 200 starts a refresh that fails; it
		// must toast, end its refreshing state and keep the rows already shown.
		long t = SystemClock.uptimeMillis();
		areas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		areas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 200, 0));
		areas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 200, 0));
		TestApp.idle(100);
		assertEquals("暂未获取到数据，请稍后再试", ShadowToast.getTextOfLatestToast());
		String t2 = texts(areas);
		assertTrue(t2, t2.contains("蜀南竹海") && !t2.contains("正在刷新"));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void scenicAreaRowWithOneCountAndNoNamesResetsItsLabelsAndSaysItsCategoriesAreEmpty() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// The second row lacks names and has a single count. Rendering it into the first row's
		// view checks that the adapter overwrites the labels with 未知 and sets the missing second
		// count to 0 rather than keeping the first row's values.
		FromScenicAdapter ad = new FromScenicAdapter(a, new ArrayList<HashMap<String, Object>>(Arrays.asList(
				rowData("name", "甲", "resourcelevel", "AAAA", "names", "特色餐饮$小吃茶饮", "counts", "1$2", "types", "d11-一级&d21-小吃"),
				rowData("name", "乙", "resourcelevel", "AAA", "counts", "3", "types", "d11"))));
		ListView lv = new ListView(a);
		View v = ad.getView(1, ad.getView(0, null, lv), lv);
		assertEquals("未知", text(v, R.id.tv_item_frgament_scenic_typeone_name));
		assertEquals("未知", text(v, R.id.tv_item_frgament_scenic_typetwo_name));
		assertEquals("3", text(v, R.id.tv_item_frgament_scenic_typeone_num));
		assertEquals("0", text(v, R.id.tv_item_frgament_scenic_typetwo_num));
		v.findViewById(R.id.ll_item_frgament_scenic_typeone).performClick();
		assertEquals("亲，该景区暂无数据，先看看别的景区的吧！", ShadowToast.getTextOfLatestToast());
		v.findViewById(R.id.ll_item_frgament_scenic_typetwo).performClick();
		assertEquals("该分类下暂无数据，先看看其它的吧！", ShadowToast.getTextOfLatestToast());
		assertNull(next());
	}

	@Test
	public void resourceRowWithoutTagsOrCoordinatesShowsAndSaysItHasNoLocation() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ListView lv = new ListView(a);
		// The row holds only a name, so the adapter must cope with every other key being absent.
		lv.setAdapter(new Resource_Activity_adapter(a, new ArrayList<HashMap<String, Object>>(Arrays.asList(rowData("name", "无名店")))));
		View v = lv.getAdapter().getView(0, null, lv);
		assertEquals("无名店", text(v, R.id.tv_item_nearby_name));
		v.findViewById(R.id.cb_item_resource_go).performClick();
		assertEquals("暂无商家详细位置信息!", ShadowToast.getTextOfLatestToast());
		assertNull(next());
	}

	@Test
	public void resourceDetailWithoutCoordinatesSaysItHasNoLocation() {
		// The resource's x and y are removed from the server's list by reflection before the
		// detail screen loads it, so the detail has no coordinates.
		for (JSONObject r : ReflectionHelpers.<List<JSONObject>>getField(TestApp.server, "resources")) {
			if ("101".equals(r.optString("id"))) {
				r.remove("x");
				r.remove("y");
			}
		}
		Intent i = new Intent(app(), Resource_detail_Activity.class).putExtra("params", "101");
		Activity d = Robolectric.buildActivity(Resource_detail_Activity.class, i).setup().get();
		TestApp.idle(100);
		assertTrue(texts(d).contains("宜宾燃面老店"));
		d.findViewById(R.id.tv_resource_detail_address).performClick();
		assertEquals("暂无详细位置信息!", ShadowToast.getTextOfLatestToast());
		assertNull(next());
	}

	@Test
	public void aRecommendPageLeftBeforeItsRowsCameKeepsThemAndOpensItsItemsAsItsType() {
		// Leaving the hotel page at once for food means the hotel rows arrive while another page
		// is current. After the server stops, the hotel page must still show them, and its row
		// must record hotel, not the food page's type, as the resource type.
		Recommend_Activity r = recommend();
		r.findViewById(R.id.rb_recommend_hotel).performClick();
		r.findViewById(R.id.rb_recommend_food).performClick();
		assertTrue(texts(shownList(r)).contains("李庄白肉馆"));
		TestApp.server.stop();
		PhoneUtils.clearCaches(0);
		r.findViewById(R.id.rb_recommend_hotel).performClick();
		ListView hotels = shownList(r);
		assertTrue(texts(hotels).contains("宜宾三江大酒店"));
		hotels.performItemClick(row(hotels, 0), 0, 0);
		assertStarted(Resource_detail_Activity.class, "params", "201");
		assertEquals("hotel", InitMainApplication.getTmpMap("resource_type"));
	}

	@Test
	public void rowsWithoutALevelOrCoordinatesShowAndSaySo() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>(Arrays.asList(rowData("name", "无名景点")));
		ListView lv = new ListView(a);
		// Scenic_adapter must draw a row that has no level or coordinates, and the detail
		// adapter's navigate button must toast instead of starting navigation.
		View v = new Scenic_adapter(a, rows).getView(0, null, lv);
		assertTrue(texts(v).contains("无名景点"));
		new Resource_detail_Activity_adapter(a, rows).getView(0, null, lv).findViewById(R.id.cb_item_resource_go).performClick();
		assertEquals("暂无商家详细位置信息！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scenicDetailOpensWithoutWifiHardwareAndWithoutCoordinatesSaysSo() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing the Wi-Fi network info checks that the detail screen still builds. Spot 999 has
		// no coordinates, so the address tap only toasts.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		Intent i = new Intent(app(), Scenic_detail_have_voice_Activity.class).putExtra("params", "999");
		Activity d = Robolectric.buildActivity(Scenic_detail_have_voice_Activity.class, i).setup().get();
		TestApp.idle(100);
		d.findViewById(R.id.tv_detail_scenic_address_have_voice).performClick();
		assertEquals("暂无景区详细位置信息!", ShadowToast.getTextOfLatestToast());
		assertNull(next());
	}
}
