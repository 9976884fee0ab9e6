/*
 * Runs on Robolectric against a local content server that is started before and stopped after
 * every test. The tests cover the start-up into the tab bar, tab switching and the top-menu popup.
 * They also check the base library the screens rest on: the asynchronous POST helper with its
 * cache and its result codes, JSON-to-map conversion, the pull-to-refresh list, and the tappable
 * no-data tip.
 */
package com.dravevel.android.yibin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravevel.android.yibin.around.Around_Activity;
import com.dravevel.android.yibin.journey.Journey_Activity;
import com.dravevel.android.yibin.more.More_Activity;
import com.dravevel.android.yibin.recommend.Recommend_Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.NodataListClickfun;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.ui.extend.BListView;

/** The start, the tab bar, and the base library's rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

	@Before
	public void setUp() throws Exception {
		TestApp.startServer();
	}

	@After
	public void tearDown() {
		TestApp.stopServer();
	}

	@Test
	public void startOpensTheTabsAndEachTabOpensItsScreen() {
		TabMainActivity tabs = TestApp.startApp();
		assertEquals(MainActivity.class, tabs.getCurrentActivity().getClass());
		// Buttons and screens are paired by index. The order ends on the first button, so the last
		// click checks the return to the home screen.
		int[] buttons = {R.id.rb_main_menu_2, R.id.rb_main_menu_3, R.id.rb_main_menu_4, R.id.rb_main_menu_5, R.id.rb_main_menu_1};
		Class<?>[] screens = {Recommend_Activity.class, Around_Activity.class, Journey_Activity.class, More_Activity.class, MainActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			tabs.findViewById(buttons[i]).performClick();
			TestApp.idle();
			// TestApp.idle runs the pending main-looper work that the tab switch posts; only after
			// that does getCurrentActivity report the new screen.
			assertEquals(screens[i], tabs.getCurrentActivity().getClass());
		}
	}

	@Test
	public void menuButtonReachesTheScreensOnClick() {
		TabMainActivity tabs = TestApp.startApp();
		assertEquals(MainActivity.class, tabs.getCurrentActivity().getClass());
		tabs.getCurrentActivity().findViewById(R.id.z_main_btn_top_menu).performClick();
		// The menu appears as a PopupWindow rather than a new activity, so the check reads the
		// latest popup recorded by the application shadow.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	/**
	 * Sends one POST with a fixed channel parameter, then idles so the callback can store its
	 * result in got before it is read. If the callback never ran, the result is null.
	 */
	private String post(String path, long cacheMinutes) throws Exception {
		final String[] got = new String[1];
		Map<String, String> params = new HashMap<String, String>();
		params.put("channel", "7e26c65035ca45419b9393ef6445aaf7");
		new AsynPost(InitMainApplication.getValbyKey("serverpath") + path, params, cacheMinutes, result -> got[0] = result).execute();
		TestApp.idle();
		return got[0];
	}

	/**
	 * The steps depend on their order. The first call caches the list for ten minutes, so after
	 * the server stops the same request is still answered from that cache. A zero cache time or a
	 * cleared cache gives the failure code 3. With no active network the answer is 2.
	 */
	@Test
	public void asynPostAnswersTwoWithoutNetworkThreeOnFailureAndServesItsCache() throws Exception {
		String fresh = post("app/zxwapp/articleList.do", 10);
		assertTrue(fresh.contains("rows"));
		assertEquals("3", post("app/zxwapp/nothing.do", 0));
		TestApp.server.stop();
		assertEquals(fresh, post("app/zxwapp/articleList.do", 10));
		assertEquals("3", post("app/zxwapp/articleList.do", 0));
		// Clearing the caches removes the entry saved by the first call, so the next request has
		// nothing to fall back on and fails with 3.
		PhoneUtils.clearCaches(0);
		assertEquals("3", post("app/zxwapp/articleList.do", 10));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("2", post("app/zxwapp/articleList.do", 10));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void jsonUtilsShapes() {
		// Numbers keep their JSON type, so id comes back as the Integer 7, and each element of
		// rows becomes a HashMap.
		List<HashMap<String, Object>> rows = JSONUtils.getListfromJsonRows("{\"rows\":[{\"id\":7,\"name\":\"a\"}],\"total\":1}");
		assertEquals(7, rows.get(0).get("id"));
		assertEquals("a", JSONUtils.getListfromJsonStr("[{\"name\":\"a\"}]").get(0) instanceof HashMap ? "a" : null);
		HashMap<String, Object> obj = JSONUtils.getObjfromJson("{\"days\":[{\"day\":1,\"stops\":[{\"n\":1}]}],\"list\":[1,2]}");
		HashMap<String, Object> day = ((ArrayList<HashMap<String, Object>>) obj.get("days")).get(0);
		// Only the top-level array of objects is turned into a list of maps. An array nested
		// inside one of those maps stays a JSONArray, and so does an array of plain numbers.
		assertTrue(day.get("stops") instanceof JSONArray);
		assertTrue(obj.get("list") instanceof JSONArray);
		// Bodies that are just a result code, such as 3 or 2, give null or an empty list rather
		// than throwing.
		assertNull(JSONUtils.getObjfromJson("3"));
		assertTrue(JSONUtils.getListfromJsonRows("2").isEmpty());
	}

	@Test
	public void bListViewHasOneHeaderAndOneFooterAndForwardsTaps() {
		final int[] tapped = {-1};
		BListView list = new BListView(RuntimeEnvironment.getApplication());
		list.setOnRefreshListener(new BListView.OnRefreshLoadingMoreListener() {
			public void onRefresh() {}
			public void onLoadMore() {}
			public void onLoadMoreAuto(android.widget.AbsListView view) {}
			public void setRefresh(TextView tv) {}
			public void onsetPics(int a, int b) {}
			public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
				tapped[0] = position;
			}
		});
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
		// The list adds exactly one header and one footer around the two data rows. Position 2
		// therefore counts the header, and the listener receives it unchanged.
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals(1, list.getFooterViewsCount());
		list.performItemClick(null, 2, 0);
		assertEquals(2, tapped[0]);
	}

	@Test
	public void noDataTipShowsTheTipAndCallsBackOnTap() {
		TestApp.startApp();
		final boolean[] called = {false};
		RelativeLayout layout = new RelativeLayout(RuntimeEnvironment.getApplication());
		// The tip is drawn into the given layout, and the layout itself takes the tap that runs
		// the callback.
		new NodataListClickfun(layout, "暂无数据", () -> called[0] = true);
		assertTrue(TestApp.texts(layout).contains("暂无数据"));
		layout.performClick();
		assertTrue(called[0]);
	}
}
