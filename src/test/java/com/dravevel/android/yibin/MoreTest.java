/*
 * Robolectric tests for the More tab and the screens it opens. Each test starts the app through
 * TestApp, opens the More tab, taps its buttons and checks the started intents, dialogs, toasts,
 * kept settings, cache folders and the messages the local server received. setUp clears
 * InitMainApplication.STATICMAP and starts the server, and tearDown stops it. Small helpers tap,
 * type, read the latest alert and take the next started intent. The share tests reach their detail
 * screens through the recommend tab instead. Several tests stop the server midway to check cached
 * answers, failures and fallbacks.
 */
package com.dravevel.android.yibin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import cn.dravevel.ylh.frame.WebActivity;

import com.dravevel.android.yibin.advice.Advice_Activity;
import com.dravevel.android.yibin.article.Article_Activity;
import com.dravevel.android.yibin.description.Description_Activity;
import com.dravevel.android.yibin.guideinfo.Guideinfo_Activity;
import com.dravevel.android.yibin.more.More_Activity;
import com.dravevel.android.yibin.resource.Resource_detail_Activity;
import com.dravevel.android.yibin.scenic.Scenic_detail_have_voice_Activity;
import com.dravevel.android.yibin.setting.Setting_Activity;
import com.dravevel.android.yibin.share.ShareActivity;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;

/** The More tab and the screens it opens: guides, alarm, complaint, advice, settings, cache, update, exit, share. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	private Application app;
	/**
	 * The tab host of the latest app start, set by more() and detail(). The exit test checks that
	 * it finishes.
	 */
	private TabMainActivity tabs;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// a fresh process: nothing located or loaded yet
		InitMainApplication.STATICMAP.clear();
		// The server starts after the map is cleared and before any test starts the app.
		TestApp.startServer();
	}

	@After
	public void tearDown() {
		TestApp.stopServer();
	}

	/** Starts the app and opens the More tab. */
	private More_Activity more() {
		tabs = TestApp.startApp();
		// rb_main_menu_5 is the More tab's button. The idle lets the tab switch finish before the
		// current activity is read.
		tabs.findViewById(R.id.rb_main_menu_5).performClick();
		TestApp.idle();
		return (More_Activity) tabs.getCurrentActivity();
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		TestApp.idle();
	}

	/**
	 * Writes the text straight into the field and runs no idle. The screen reads it at the next
	 * tap.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Taps a button of the latest dialog. */
	private static void tapDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		TestApp.idle();
	}

	private static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null both when no alert was made and when the latest one is closed, so a test
		// can tell that nothing is asking.
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	private Intent next() {
		// Each call takes the oldest started intent off the shadow's queue, so calls return
		// intents in the order they were started. It returns null once none is left.
		return shadowOf(app).getNextStartedActivity();
	}

	private static int fileCount(File dir) {
		String[] names = dir.list();
		// list gives null for a folder that does not exist, which counts as zero files.
		return names == null ? 0 : names.length;
	}

	// ---- More tab ----

	@Test
	public void moreButtonsOpenDescriptionHelpGuidesAdviceAndSettings() {
		Activity more = more();
		// Buttons and screens are paired by index.
		int[] buttons = {R.id.btn_more_viewDescription, R.id.btn_more_travelhelp, R.id.btn_more_guide, R.id.btn_more_advice,
				R.id.btn_more_system_setting};
		Class<?>[] screens = {Description_Activity.class, Article_Activity.class, Guideinfo_Activity.class, Advice_Activity.class,
				Setting_Activity.class};
		for (int i = 0; i < buttons.length; i++) {
			tap(more, buttons[i]);
			Intent started = next();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Index 1 is the travel-help button, whose screen also gets a params extra.
			if (i == 1) {
				assertEquals("c26beab66f5f41ddb801db8dd7d21f5b", started.getStringExtra("params"));
			}
		}
	}

	// ---- guide search ----

	private Guideinfo_Activity guides(Activity more) {
		tap(more, R.id.btn_more_guide);
		return (Guideinfo_Activity) TestApp.open(Guideinfo_Activity.class);
	}

	private static ListView guideList(Activity g) {
		return (ListView) g.findViewById(R.id.guideinfo_activity_listview);
	}

	/** The guide rows the list holds (headers and footer left out). */
	private static int rows(Activity g) {
		ListView lv = guideList(g);
		// The adapter's count includes header and footer views, so they are taken off. A list with
		// no adapter yet counts as zero rows.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void guideSearchFromTheStartPanelFillsTheListAndHidesThePanel() {
		Guideinfo_Activity g = guides(more());
		// The key from the start panel is also copied into the list's own search box.
		type(g, R.id.actv_search_begin, "D-5115");
		tap(g, R.id.btn_resource_search_begin);
		assertEquals(View.GONE, g.findViewById(R.id.begin_search).getVisibility());
		assertEquals(View.VISIBLE, g.findViewById(R.id.fl_totop).getVisibility());
		assertEquals(10, rows(g));
		assertEquals("D-5115", ((TextView) g.findViewById(R.id.actv_search)).getText().toString());
		assertTrue(TestApp.texts(guideList(g)).contains("姓名：张敏\n公司：宜宾国际旅行社\n语言：中文\n等级：初级\n性别：女"));
	}

	@Test
	public void guideListLoadsMoreAtTheEndSearchesAgainAndRefreshes() {
		Guideinfo_Activity g = guides(more());
		type(g, R.id.actv_search_begin, "D-5115");
		tap(g, R.id.btn_resource_search_begin);
		ListView lv = guideList(g);
		// scrolling to the end loads the second page: 13 guides in all, then no more
		lv.setSelection(lv.getCount() - 1);
		TestApp.idle();
		assertEquals(13, rows(g));
		assertTrue(TestApp.texts(lv).contains("姓名：马骏"));
		lv.setSelection(lv.getCount() - 1);
		TestApp.idle();
		assertEquals(13, rows(g));

		// the list's own search box
		type(g, R.id.actv_search, "张敏");
		tap(g, R.id.btn_resource_search);
		assertEquals(1, rows(g));
		assertTrue(TestApp.texts(lv).contains("姓名：张敏"));

		// a pull from the top reruns the box's search from the first page
		type(g, R.id.actv_search, "D-5115");
		// A drag from y 10 to 200 over 100 ms, starting at the top of the list, acts as a pull to
		// refresh. It reruns the box's current key from page one, which gives 10 rows again.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200, 0));
		TestApp.idle();
		assertEquals(10, rows(g));

		// nothing found from the list's box: the search no-data tip instead of the list
		type(g, R.id.actv_search, "无此人");
		tap(g, R.id.btn_resource_search);
		assertEquals(View.GONE, g.findViewById(R.id.fl_totop).getVisibility());
		assertTrue(TestApp.texts(g.findViewById(R.id.guideinfo_activity_listview_nolist_show_relativelayout))
				.contains(g.getString(R.string.tip_for_search_no_data)));
	}

	@Test
	public void guideStartSearchIgnoresAnEmptyBoxRefusesPercentAndAlertsWhenNothingFound() {
		Guideinfo_Activity g = guides(more());
		// An empty box sends nothing: no dialog appears and the start panel stays.
		tap(g, R.id.btn_resource_search_begin);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(View.VISIBLE, g.findViewById(R.id.begin_search).getVisibility());

		// A key of "%" is refused with a toast before any loading dialog appears.
		type(g, R.id.actv_search_begin, "%");
		tap(g, R.id.btn_resource_search_begin);
		assertEquals("请输入合法的搜索关键字", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		// When nothing is found from the start panel, an alert is shown and the panel stays open
		// with no rows.
		type(g, R.id.actv_search_begin, "无此人");
		tap(g, R.id.btn_resource_search_begin);
		assertEquals("未能查询到相关数据！", alert());
		assertEquals(View.VISIBLE, g.findViewById(R.id.begin_search).getVisibility());
		assertEquals(0, rows(g));
	}

	// ---- alarm, complaint ----

	@Test
	public void alarmOpensTheAlarmPageOnceAFixIsKnown() {
		Activity more = more();
		// With STATICMAP cleared in setUp, no position is known yet, so the tap only gives a
		// toast.
		tap(more, R.id.btn_more_waring);
		assertEquals("暂未获取到经纬度信息，请稍后再试！", ShadowToast.getTextOfLatestToast());
		assertNull(next());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(28.77);
		fix.setLongitude(104.63);
		fix.setTime(System.currentTimeMillis());
		// The shadowed location manager hands the position to its listeners. After the idle, the
		// same button opens the alarm web page.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		TestApp.idle();
		tap(more, R.id.btn_more_waring);
		WebActivity web = (WebActivity) TestApp.open(WebActivity.class);
		assertEquals("一键报警", ((TextView) web.findViewById(R.id.z_main_tv_title)).getText().toString());
		assertEquals("http://app.tourism-portal.example/ybwarning.aspx",
				shadowOf((WebView) web.findViewById(R.id.z_ext_wv)).getLastLoadedUrl());
	}

	@Test
	public void complaintCallsThePhoneFromBaseElseSaysThereIsNone() throws Exception {
		// started while the server is away: no phone is known
		TestApp.server.stop();
		Activity more = more();
		tap(more, R.id.btn_more_complaint);
		assertEquals("暂无投诉电话", alert());
		assertNull(next());

		// A new app start loads its base data again, now with the server up, and the tap then
		// starts a phone call to a tel: URI.
		TestApp.startServer();
		more = more();
		tap(more, R.id.btn_more_complaint);
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:0831-12345"), call.getData());
	}

	// ---- advice ----

	private Advice_Activity advice(Activity more) {
		tap(more, R.id.btn_more_advice);
		return (Advice_Activity) TestApp.open(Advice_Activity.class);
	}

	@Test
	public void adviceSendsPhoneAndMessageThanksAndCloses() {
		Advice_Activity a = advice(more());
		// The spaces around the number are trimmed before it is sent, as the received telphone
		// value shows.
		type(a, R.id.et_more_advice_phone, " 13800138000 ");
		type(a, R.id.et_more_advice_content, "竹海的指示牌再多一些");
		tap(a, R.id.btn_more_advice_submit);
		assertEquals(1, TestApp.server.messages().size());
		Map<String, String> m = TestApp.server.messages().get(0);
		assertEquals("13800138000", m.get("telphone"));
		assertEquals("竹海的指示牌再多一些", m.get("note"));
		assertEquals("留言成功,感谢您对我们工作的支持!", ShadowToast.getTextOfLatestToast());
		// A sent message closes the screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void adviceRefusesEmptyFieldsAndNonMobileNumbersAndReportsFailures() {
		Advice_Activity a = advice(more());
		type(a, R.id.et_more_advice_phone, "13800138000");
		// Content of only spaces counts as empty.
		type(a, R.id.et_more_advice_content, "   ");
		tap(a, R.id.btn_more_advice_submit);
		assertEquals("联系方式或留言内容不能为空!", ShadowToast.getTextOfLatestToast());

		type(a, R.id.et_more_advice_content, "好");
		// Refused forms include a landline with a dash, eleven digits starting with 12, and ten
		// digits.
		for (String phone : new String[] {"0831-8256581", "12800138000", "1380013800"}) {
			type(a, R.id.et_more_advice_phone, phone);
			tap(a, R.id.btn_more_advice_submit);
			assertEquals("请输入有效的电话号码!", ShadowToast.getTextOfLatestToast());
		}
		// No refused input reaches the server.
		assertEquals(0, TestApp.server.messages().size());

		// "3": the server fails
		type(a, R.id.et_more_advice_phone, "13800138000");
		// When the server is stopped, sending fails, a toast is shown and the screen stays open.
		TestApp.server.stop();
		tap(a, R.id.btn_more_advice_submit);
		assertEquals("留言失败,请稍后再试!", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		// "2": no network
		ShadowToast.reset();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, sending fails with the same toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		type(a, R.id.et_more_advice_content, "再试一次");
		tap(a, R.id.btn_more_advice_submit);
		assertEquals("留言失败,请稍后再试!", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	// ---- settings, exit, clear cache ----

	private Setting_Activity settings(Activity more) {
		tap(more, R.id.btn_more_system_setting);
		return (Setting_Activity) TestApp.open(Setting_Activity.class);
	}

	private static boolean checked(Activity a, int id) {
		return ((CheckBox) a.findViewById(id)).isChecked();
	}

	@Test
	public void settingsKeepTheirStateAcrossStarts() {
		// All five switches start off. A tap toggles each one, and leaving the screen keeps its
		// state for the next opening.
		Setting_Activity s = settings(more());
		assertFalse(checked(s, R.id.btn_more_system_setting_exit));
		tap(s, R.id.btn_more_system_setting_exit);
		tap(s, R.id.btn_more_system_setting_update);
		tap(s, R.id.btn_more_system_setting_on);
		tap(s, R.id.btn_more_system_setting_push);
		tap(s, R.id.btn_more_system_setting_off);
		s.onBackPressed();

		s = settings(more());
		assertTrue(checked(s, R.id.btn_more_system_setting_exit));
		assertTrue(checked(s, R.id.btn_more_system_setting_update));
		assertTrue(checked(s, R.id.btn_more_system_setting_on));
		assertTrue(checked(s, R.id.btn_more_system_setting_push));
		assertTrue(checked(s, R.id.btn_more_system_setting_off));
		// A second round turns off update and off while leaving the other three on.
		tap(s, R.id.btn_more_system_setting_update);
		tap(s, R.id.btn_more_system_setting_off);
		s.onBackPressed();

		s = settings(more());
		assertTrue(checked(s, R.id.btn_more_system_setting_exit));
		assertFalse(checked(s, R.id.btn_more_system_setting_update));
		assertTrue(checked(s, R.id.btn_more_system_setting_on));
		assertTrue(checked(s, R.id.btn_more_system_setting_push));
		assertFalse(checked(s, R.id.btn_more_system_setting_off));
	}

	@Test
	public void exitAsksFirstThenClosesEveryScreenClearingCachesWhenSetTo() {
		Activity more = more();
		Guideinfo_Activity g = guides(more);
		// Opening the guide screen leaves answers in AsynPost's cache folder.
		File answers = AsynPost.getCacheDir();
		assertTrue(fileCount(answers) > 0);

		tap(more, R.id.btn_more_exit);
		assertEquals("真的要退出了吗?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_description)).getText());
		// Cancelling closes only the dialog. Every screen stays open.
		tapDialog(R.id.btn_dialog_cancel);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(tabs.isFinishing());
		assertFalse(more.isFinishing());
		assertFalse(g.isFinishing());

		// the setting off: the cache stays
		tap(more, R.id.btn_more_exit);
		// Confirming finishes every open screen, including the guide screen opened from More.
		tapDialog(R.id.btn_dialog_sure);
		assertTrue(tabs.isFinishing());
		assertTrue(more.isFinishing());
		assertTrue(g.isFinishing());
		assertTrue(fileCount(answers) > 0);

		// the setting on: exit clears the cache too
		Setting_Activity s = settings(more = more());
		tap(s, R.id.btn_more_system_setting_exit);
		s.onBackPressed();
		tap(more, R.id.btn_more_exit);
		tapDialog(R.id.btn_dialog_sure);
		assertTrue(more.isFinishing());
		assertTrue(tabs.isFinishing());
		// With the switch on, the answer cache is emptied on exit.
		assertEquals(0, fileCount(answers));
	}

	/** Searches the guides for key from the start panel of a new guide screen. */
	private Guideinfo_Activity searchGuides(Activity more, String key) {
		Guideinfo_Activity g = guides(more);
		type(g, R.id.actv_search_begin, key);
		tap(g, R.id.btn_resource_search_begin);
		return g;
	}

	@Test
	public void clearCacheAsksFirstThenAnswersAndImagesAreFetchedAgain() {
		Activity more = more();
		// The search leaves its answer in AsynPost's cache and its pictures under zimg in the
		// app's cache folder.
		Guideinfo_Activity g = searchGuides(more, "张敏");
		assertEquals(1, rows(g));
		g.finish();
		File images = new File(app.getCacheDir(), "zimg");
		assertTrue(fileCount(images) > 0);
		// From here on the server is away, so searches can only be answered from the cache.
		TestApp.server.stop();

		tap(more, R.id.btn_more_clearcache);
		assertEquals("清空缓存，数据将全部重新加载\n确认清空吗?",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_description)).getText());
		tapDialog(R.id.btn_dialog_cancel);
		// kept: the cached answer is still shown with the server away
		g = searchGuides(more, "张敏");
		assertEquals(1, rows(g));
		g.finish();

		tap(more, R.id.btn_more_clearcache);
		// Confirming empties both cache folders.
		tapDialog(R.id.btn_dialog_sure);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, fileCount(AsynPost.getCacheDir()));
		assertEquals(0, fileCount(images));
		// asked again, and the server is away
		g = searchGuides(more, "张敏");
		// With nothing cached and the server away, the guide screen shows its no-data tip.
		assertEquals(View.VISIBLE, g.findViewById(R.id.guideinfo_activity_listview_nolist_show_relativelayout).getVisibility());
		assertEquals(0, rows(g));
	}

	// ---- update ----

	@Test
	public void updateCheckSaysThisIsNewestOrOffersTheNewerDownload() {
		Activity more = more();
		tap(more, R.id.btn_more_system_update);
		// The installed version matches the server's, so only the newest-version alert is shown.
		assertEquals("当前已是最新版本", alert());

		// an older version installed: the server's 1.0 is offered
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		tap(more, R.id.btn_more_system_update);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.0", shadowOf(offer).getTitle().toString());
		assertEquals("宜宾旅游首个版本", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		Intent download = next();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(TestApp.server.baseUrl() + "apk/yibin.apk", download.getDataString());
	}

	// ---- share ----

	/** Opens the first item of the recommend tab's page (after tapping page, 0: as it opens) and its detail. */
	private Activity detail(int page, Class<? extends Activity> c) {
		tabs = TestApp.startApp();
		// rb_main_menu_2 opens the recommend tab. A nonzero page id is tapped to switch its pager
		// before the list is read.
		tabs.findViewById(R.id.rb_main_menu_2).performClick();
		TestApp.idle();
		Activity rec = tabs.getCurrentActivity();
		if (page != 0) {
			tap(rec, page);
		}
		ViewPager pager = (ViewPager) rec.findViewById(R.id.vp_recommend);
		// The list belongs to the pager's current page child.
		ListView lv = (ListView) pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.recommend_activity_for_listview);
		// Clicks the first item by position only, passing no view.
		lv.performItemClick(null, 0, 0);
		TestApp.idle();
		return TestApp.open(c);
	}

	private static Bitmap shown(ShareActivity share) {
		return ((BitmapDrawable) ((ImageView) share.findViewById(R.id.wiv_share_image)).getDrawable()).getBitmap();
	}

	@Test
	public void shareFromScenicDetailShowsTitleTextPictureAndSendsItScaledForWechat() {
		Activity detail = detail(0, Scenic_detail_have_voice_Activity.class);
		tap(detail, R.id.btn_botton_menu_share);
		ShareActivity share = (ShareActivity) TestApp.open(ShareActivity.class);
		assertEquals("蜀南竹海", ((TextView) share.findViewById(R.id.tv_share_name)).getText().toString());
		assertEquals("电话:0831-8200137\n地址:长宁县竹海镇", ((TextView) share.findViewById(R.id.tv_share_content)).getText().toString());
		// A width of 64 is the server's picture.
		assertEquals(64, shown(share).getWidth());

		// Wechat gets a copy scaled to 300 by 200, while sina gets the picture unchanged at 64 by
		// 48.
		tap(share, R.id.btn_share_wechat);
		Bitmap sent = sent("蜀南竹海");
		assertEquals(300, sent.getWidth());
		assertEquals(200, sent.getHeight());
		tap(share, R.id.btn_share_sina);
		sent = sent("蜀南竹海");
		assertEquals(64, sent.getWidth());
		assertEquals(48, sent.getHeight());
	}

	/** The picture of the share just sent, checked to carry the title. */
	private Bitmap sent(String title) {
		// The started intent is a chooser that carries the real send intent as its EXTRA_INTENT.
		// The picture is read back from the file that the stream URI points to.
		Intent chooser = next();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT));
		Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
		Bitmap bmp = BitmapFactory.decodeFile(picture.getPath());
		assertNotNull(bmp);
		return bmp;
	}

	@Test
	public void shareFromResourceDetailFallsBackToTheAppIconWhenThePictureDoesNotLoad() {
		Activity detail = detail(R.id.rb_recommend_food, Resource_detail_Activity.class);
		// the picture can no longer be had
		TestApp.server.stop();
		PhoneUtils.clearCaches(0);
		tap(detail, R.id.btn_botton_menu_share);
		ShareActivity share = (ShareActivity) TestApp.open(ShareActivity.class);
		String title = ((TextView) share.findViewById(R.id.tv_share_name)).getText().toString();
		assertFalse(title.isEmpty());
		assertEquals(48, shown(share).getWidth());
		tap(share, R.id.btn_share_wechatmoments);
		Bitmap sent = sent(title);
		// Moments gets the 300 by 200 scaled copy, while qzone gets the 48 by 48 icon unchanged.
		assertEquals(300, sent.getWidth());
		assertEquals(200, sent.getHeight());
		tap(share, R.id.btn_share_qzone);
		sent = sent(title);
		assertEquals(48, sent.getWidth());
		assertEquals(48, sent.getHeight());
	}
}
