package com.dravevel.android.yibin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dravevel.android.helps_gdmap.HelpMaps;
import com.dravevel.android.yibin.around.Around_Activity;
import com.dravevel.android.yibin.map.MapSearch_Activity;
import com.dravevel.android.yibin.map.Map_Activity;
import com.dravevel.android.yibin.resource.Resource_Activity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import basic.amaputil.zNaviRouteActivity;
import basic.amaputil.zRouteActivity;
import z.com.systemutils.InitMainApplication;

/** The Around tab, the map and its search, the device's fixes, and the hand-offs to the AMap app. */
@RunWith(RobolectricTestRunner.class)
public class AroundMapTest {

	/** 宜宾三江大酒店's own point, in the city centre. */
	private static final double CITY_LAT = 28.7767, CITY_LON = 104.6198;

	/**
	 * These statics outlive a test. Without the reset a fix, the in-city flag or markers from one
	 * test would leak into the next.
	 */
	@Before
	public void setUp() throws Exception {
		TestApp.startServer();
		Around_Activity.latLng = null;
		Around_Activity.preTime = 0;
		Around_Activity.isDestination = true;
		MapSearch_Activity.markers = null;
		InitMainApplication.STATICMAP.clear();
	}

	@After
	public void tearDown() {
		// categoryTapRules switches to development, and the properties are shared, so release is
		// put back.
		InitMainApplication.getProperties().put("projecttype", "release");
		TestApp.stopServer();
	}

	private static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** The device's GPS reports a fix, two seconds (the update interval asked for) after the last. */
	private static void fix(double lat, double lon) {
		TestApp.idle(2000);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// Both clocks are stamped with the time after the idle, so each fix carries a newer time
		// than the last.
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager()).simulateLocation(l);
		TestApp.idle();
	}

	private static Activity tab(int button) {
		TabMainActivity tabs = TestApp.startApp();
		tabs.findViewById(button).performClick();
		TestApp.idle();
		return tabs.getCurrentActivity();
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		TestApp.idle();
	}

	/** The map screen the app started, opened, kept with its lifecycle. */
	private static ActivityController<Map_Activity> openMap() {
		// This takes the started intent off the queue, so each call opens the next screen that was
		// started.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Map_Activity.class.getName(), next.getComponent().getClassName());
		ActivityController<Map_Activity> c = Robolectric.buildActivity(Map_Activity.class, next).setup();
		TestApp.idle();
		return c;
	}

	/** The markers on the map, in the order they were drawn. */
	private static List<Marker> drawn(Activity map) throws Exception {
		AMap aMap = ((MapView) map.findViewById(R.id.mv_map)).getMap();
		// Reaches into AMap's internals by name. Every Map field on the overlay layer is scanned,
		// and only Marker values are kept.
		Field delegate = AMap.class.getDeclaredField("mapDelegate");
		delegate.setAccessible(true);
		Object d = delegate.get(aMap);
		Object layer = d.getClass().getMethod("getGlOverlayLayer").invoke(d);
		List<Marker> out = new ArrayList<Marker>();
		for (Field f : layer.getClass().getDeclaredFields()) {
			if (Map.class.isAssignableFrom(f.getType())) {
				f.setAccessible(true);
				for (Object o : ((Map<?, ?>) f.get(layer)).values()) {
					if (o instanceof Marker) {
						out.add((Marker) o);
					}
				}
			}
		}
		// Map values come in no fixed order, so markers are sorted by the digits of their id:
		// "Marker12" becomes 12 and sorts after "Marker3". An id with no digits would throw.
		out.sort(Comparator.comparingInt(m -> Integer.parseInt(m.getId().replaceAll("\\D", ""))));
		return out;
	}

	private static List<String> titles(Activity map) throws Exception {
		List<String> out = new ArrayList<String>();
		for (Marker m : drawn(map)) {
			out.add(m.getTitle());
		}
		return out;
	}

	private static boolean checked(Activity a, int id) {
		return ((CheckBox) a.findViewById(id)).isChecked();
	}

	private static AlertDialog latestAlert() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String message(AlertDialog d) {
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	private static void answer(AlertDialog d, int button) {
		d.getButton(button).performClick();
		TestApp.idle();
	}

	@Test
	public void aroundLocatesThenACategoryOpensTheMapWithTheNearbyOnes() throws Exception {
		Activity around = tab(R.id.rb_main_menu_3);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog && loading.isShowing());
		assertTrue(TestApp.texts(loading.getWindow().getDecorView()).contains("正在进行定位操作"));
		int[] icons = {R.id.iv_around_scenery, R.id.iv_around_food, R.id.iv_around_hotel, R.id.iv_around_shopping, R.id.iv_around_play};
		for (int id : icons) {
			View icon = around.findViewById(id);
			// The icon animations start later. Each icon is polled up to 40 × 50 ms, which is two
			// seconds of real time.
			for (int i = 0; i < 40 && shadowOf(icon).getAnimations().isEmpty(); i++) {
				Thread.sleep(50);
				TestApp.idle();
			}
			assertFalse(shadowOf(icon).getAnimations().isEmpty());
		}
		// The first fix is what closes the locating dialog.
		fix(CITY_LAT, CITY_LON);
		assertFalse(loading.isShowing());

		tap(around, R.id.iv_around_hotel);
		Map_Activity map = openMap().get();
		List<String> hotels = titles(map);
		assertEquals(13, hotels.size());
		assertEquals(Arrays.asList("宜宾三江大酒店", "流杯池宾馆", "南岸商务酒店"), hotels.subList(0, 3));
		assertTrue(checked(map, R.id.cb_item_map_hotel));
		assertFalse(checked(map, R.id.cb_item_map_scenic));
		Bitmap hotel = BitmapFactory.decodeResource(map.getResources(), R.drawable.imap_hotel);
		Bitmap dining = BitmapFactory.decodeResource(map.getResources(), R.drawable.imap_dining);
		for (Marker m : drawn(map)) {
			assertTrue(hotel.sameAs(m.getIcons().get(0).getBitmap()));
			assertFalse(dining.sameAs(m.getIcons().get(0).getBitmap()));
		}
	}

	@Test
	public void outsideYibinOrWithoutAFixACategoryOffersJustBrowsing() throws Exception {
		Activity around = tab(R.id.rb_main_menu_3);
		// This point lies outside the city bounds, so the flag turns false.
		fix(30.67, 104.06);
		assertFalse(Around_Activity.isDestination);
		tap(around, R.id.iv_around_scenery);
		AlertDialog browse = latestAlert();
		assertTrue(message(browse).startsWith("亲,您还未漫游到宜宾哦!"));
		answer(browse, DialogInterface.BUTTON_POSITIVE);
		// the list fetched here is the one the map shows
		TestApp.server.stop();
		ActivityController<Map_Activity> c = openMap();
		assertEquals("蜀南竹海", titles(c.get()).get(0));
		assertEquals(14, titles(c.get()).size());
		assertTrue(checked(c.get(), R.id.cb_item_map_scenic));
	}

	@Test
	public void categoryTapRules() throws Exception {
		// no fix yet: the dialog says so; no closes it and opens nothing
		Activity around = tab(R.id.rb_main_menu_3);
		tap(around, R.id.iv_around_food);
		AlertDialog browse = latestAlert();
		assertTrue(message(browse).startsWith("亲,暂未定位到您的地址信息!"));
		answer(browse, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(browse.isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// yes without a fix: the plain list of the tapped type
		tap(around, R.id.iv_around_shopping);
		answer(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("五粮液专卖店", titles(openMap().get()).get(0));

		// a development build asks around its fixed point, whatever the fix
		InitMainApplication.getProperties().put("projecttype", "development");
		fix(CITY_LAT, CITY_LON);
		tap(around, R.id.iv_around_hotel);
		assertEquals("竹海山庄", titles(openMap().get()).get(0));
	}

	@Test
	public void mapTypesKeywordLocateAndBar() throws Exception {
		Activity around = tab(R.id.rb_main_menu_3);
		fix(CITY_LAT, CITY_LON);
		tap(around, R.id.iv_around_food);
		ActivityController<Map_Activity> c = openMap();
		Map_Activity map = c.get();
		assertEquals(13, titles(map).size());

		// types are added and dropped
		tap(map, R.id.cb_item_map_hotel);
		// 13 dining places plus 13 hotels.
		assertEquals(26, titles(map).size());
		assertTrue(titles(map).contains("竹海山庄"));
		tap(map, R.id.cb_item_map_food);
		assertEquals(13, titles(map).size());
		assertFalse(titles(map).contains("宜宾燃面老店"));

		// the keyword box: empty and "%" refused, otherwise the current type (dining) is searched
		EditText box = map.findViewById(R.id.actv_map_search);
		box.setText(" ");
		tap(map, R.id.ib_map_search);
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		box.setText("%");
		// Reset so the assertion below sees a new toast, not the one left by the blank keyword.
		ShadowToast.reset();
		tap(map, R.id.ib_map_search);
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		box.setText("竹");
		tap(map, R.id.ib_map_search);
		// The three keyword hits are added after the 13 dining markers, at positions 13 to 15.
		assertEquals(16, titles(map).size());
		assertEquals(Arrays.asList("竹海全竹宴", "江安竹簧小吃", "长宁竹荪鸡"), titles(map).subList(13, 16));

		// a type fetched once is not asked for again
		TestApp.server.stop();
		ShadowToast.reset();
		tap(map, R.id.cb_item_map_food);
		assertTrue(titles(map).contains("竹海山庄"));
		assertTrue(titles(map).contains("长宁竹荪鸡"));
		// No toast means no request was made for the types already fetched.
		assertNull(ShadowToast.getTextOfLatestToast());
		tap(map, R.id.cb_item_map_scenic);
		assertEquals("暂未获取到资源信息", ShadowToast.getTextOfLatestToast());

		// a map tap hides the bar, another shows it
		View bar = map.findViewById(R.id.ll_map_checkboxs);
		map.onMapClick(new LatLng(CITY_LAT, CITY_LON));
		assertEquals(View.INVISIBLE, bar.getVisibility());
		map.onMapClick(new LatLng(CITY_LAT, CITY_LON));
		assertEquals(View.VISIBLE, bar.getVisibility());

		// leaving the map stops following the device; the locate button asks again
		int before = shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size();
		c.pause();
		assertEquals(before - 1, shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		c.resume();
		tap(map, R.id.ib_map_location);
		assertEquals(before, shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
	}

	@Test
	public void markerInfoWindowShowsThePlaceCallsAndPlansTheRoute() throws Exception {
		Activity around = tab(R.id.rb_main_menu_3);
		fix(CITY_LAT, CITY_LON);
		tap(around, R.id.iv_around_hotel);
		Map_Activity map = openMap().get();
		Marker first = drawn(map).get(0);
		View window = map.getInfoWindow(first);
		TestApp.idle();
		assertEquals("宜宾三江大酒店\n翠屏区大观楼街道翠柏大道10号\n0831-8227537\n到这去\n", TestApp.texts(window));
		ImageView picture = window.findViewById(R.id.iv_map_pop_icon);
		// -1 means the picture was not set from a resource id.
		assertEquals(-1, shadowOf(picture.getDrawable()).getCreatedFromResId());

		window.findViewById(R.id.tv_map_pop_phone).performClick();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0831-8227537", call.getDataString());

		window.findViewById(R.id.btn_map_pop_go).performClick();
		Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(zRouteActivity.class.getName(), route.getComponent().getClassName());
		assertEquals(CITY_LAT + "," + CITY_LON, route.getStringExtra("endPoints"));
		assertEquals("宜宾三江大酒店", route.getStringExtra("endAddr"));

		// without a network it stays on the map
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means the device counts as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		window.findViewById(R.id.btn_map_pop_go).performClick();
		assertEquals("网络错误,无法查看详细信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Opens the map's search screen from the map's menu button. */
	private static Activity openSearch(ActivityController<Map_Activity> c) {
		tap(c.get(), R.id.z_main_btn_top_menu);
		// The map is paused here as it would be when covered, so the test drives its resume
		// itself.
		c.pause();
		return TestApp.open(MapSearch_Activity.class);
	}

	private static void search(Activity s, String keyword) {
		((EditText) s.findViewById(R.id.et_mapsearch_title)).setText(keyword);
		tap(s, R.id.btn_mapsearch);
	}

	private static List<String> history(Activity s) {
		AdapterView<?> list = s.findViewById(R.id.mlv_mapsearch);
		List<String> out = new ArrayList<String>();
		if (list.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				out.add((String) list.getAdapter().getItem(i));
			}
		}
		return out;
	}

	private static ActivityController<Map_Activity> mapFromAround() {
		Activity around = tab(R.id.rb_main_menu_3);
		fix(CITY_LAT, CITY_LON);
		tap(around, R.id.iv_around_scenery);
		return openMap();
	}

	@Test
	public void mapSearchPutsWhatItFoundOnTheMap() throws Exception {
		ActivityController<Map_Activity> c = mapFromAround();
		Activity s = openSearch(c);
		assertTrue(TestApp.texts(s.getWindow().getDecorView()).contains("暂无搜索记录！"));
		search(s, "古镇");
		// A search that finds places closes the search screen.
		assertTrue(s.isFinishing());
		c.resume();
		TestApp.idle();
		assertEquals(Arrays.asList("李庄古镇", "横江古镇", "龙华古镇", "李庄古镇客栈", "横江古镇客栈"), titles(c.get()));
		assertFalse(checked(c.get(), R.id.cb_item_map_scenic));
		assertEquals(Arrays.asList("古镇"), history(openSearch(c)));
	}

	@Test
	public void searchHistoryRules() throws Exception {
		ActivityController<Map_Activity> c = mapFromAround();
		Activity s = openSearch(c);
		// a hot keyword searches it
		((AdapterView<?>) s.findViewById(R.id.gv_hot_search)).performItemClick(null, 0, 0);
		TestApp.idle();
		assertTrue(s.isFinishing());
		c.resume();
		// a keyword ending another one is kept too; nothing found keeps nothing and stays
		s = openSearch(c);
		search(s, "竹海");
		c.resume();
		s = openSearch(c);
		search(s, "没有这个地方");
		assertEquals("暂未查询到相关资源信息", ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());
		s.finish();
		c.resume();
		// newest first, no repeats; a history tap searches it
		s = openSearch(c);
		// The hot keyword at position 0 was 蜀南竹海. 竹海 ends it and is still kept. The search that
		// found nothing left no entry.
		assertEquals(Arrays.asList("竹海", "蜀南竹海"), history(s));
		((AdapterView<?>) s.findViewById(R.id.mlv_mapsearch)).performItemClick(null, 1, 1);
		TestApp.idle();
		assertTrue(s.isFinishing());
		c.resume();
		assertEquals(Arrays.asList("蜀南竹海"), titles(c.get()));
		s = openSearch(c);
		assertEquals(Arrays.asList("竹海", "蜀南竹海"), history(s));
		// clear empties it
		tap(s, R.id.btn_mapsearch_clear_or_nosearch);
		assertEquals(View.GONE, s.findViewById(R.id.mlv_mapsearch).getVisibility());
		s.finish();
		c.resume();
		s = openSearch(c);
		assertEquals(new ArrayList<String>(), history(s));
		assertEquals("暂无搜索记录！", ((TextView) s.findViewById(R.id.btn_mapsearch_clear_or_nosearch)).getText().toString());
	}

	/** The device's geocoder: every point lies on 翠柏大道 in 宜宾市. */
	@Implements(Geocoder.class)
	public static class YibinGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			Address place = new Address(Locale.CHINA);
			place.setAddressLine(0, "翠屏区大观楼街道翠柏大道10号");
			place.setLocality("宜宾市");
			return Arrays.asList(place);
		}
	}

	@Test
	@Config(shadows = YibinGeocoder.class)
	public void fixesReachAroundAndHelpMapsKeepsTheLastFixAndPlace() {
		tab(R.id.rb_main_menu_5);
		// Before any fix the kept point reads "0.0,0.0".
		assertEquals("0.0,0.0", HelpMaps.getLastlatlng());
		fix(CITY_LAT, CITY_LON);
		assertEquals(CITY_LAT + "," + CITY_LON, HelpMaps.getLastlatlng());
		assertEquals("翠屏区大观楼街道翠柏大道10号,宜宾市", HelpMaps.getLastPahtinfo());
		// HelpMaps asks for no city: a fix anywhere is kept
		fix(30.67, 104.06);
		assertEquals("30.67,104.06", HelpMaps.getLastlatlng());
	}

	@Test
	public void aroundReadsTheCityBoundsOfYibin() {
		tab(R.id.rb_main_menu_3);
		// The first point lies inside the bounds and is stored. The second lies outside: it clears
		// the flag but leaves the stored point as it was.
		fix(29.3, 105.3);
		assertTrue(Around_Activity.isDestination);
		assertEquals(new LatLng(29.3, 105.3), Around_Activity.latLng);
		fix(27.79, 104.0);
		assertFalse(Around_Activity.isDestination);
		assertEquals(new LatLng(29.3, 105.3), Around_Activity.latLng);
	}

	@Test
	public void routePlanningAndNavigationHandTheTripToTheAMapApp() throws Exception {
		// route planning from the map starts at the last fix HelpMaps kept
		TabMainActivity tabs = TestApp.startApp();
		// The More tab is opened first so HelpMaps keeps the fix that the route starts from.
		tabs.findViewById(R.id.rb_main_menu_5).performClick();
		TestApp.idle();
		tabs.findViewById(R.id.rb_main_menu_3).performClick();
		TestApp.idle();
		fix(CITY_LAT, CITY_LON);
		tap(tabs.getCurrentActivity(), R.id.iv_around_scenery);
		Map_Activity map = openMap().get();
		Marker bamboo = null;
		for (Marker m : drawn(map)) {
			if (m.getTitle().equals("蜀南竹海")) {
				bamboo = m;
			}
		}
		map.getInfoWindow(bamboo).findViewById(R.id.btn_map_pop_go).performClick();
		Intent planned = handedOver(zRouteActivity.class);
		assertEquals("28.7767", planned.getData().getQueryParameter("slat"));
		assertEquals("104.6198", planned.getData().getQueryParameter("slon"));
		assertEquals("28.472", planned.getData().getQueryParameter("dlat"));
		assertEquals("104.985", planned.getData().getQueryParameter("dlon"));
		assertEquals("蜀南竹海", planned.getData().getQueryParameter("dname"));

		// navigation from a list row's go button
		tabs.findViewById(R.id.rb_main_menu_1).performClick();
		TestApp.idle();
		tap(tabs.getCurrentActivity(), R.id.ll_menu_food);
		Activity food = TestApp.open(Resource_Activity.class);
		ListView list = food.findViewById(R.id.guideinfo_activity_listview);
		// The row is built straight from the adapter, without laying the list out.
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.cb_item_resource_go).performClick();
		Intent navi = handedOver(zNaviRouteActivity.class);
		// Only the part before '?' is compared, that is the scheme and host.
		assertEquals("androidamap://navi", navi.getDataString().substring(0, navi.getDataString().indexOf('?')));
		assertEquals("28.7755", navi.getData().getQueryParameter("lat"));
		assertEquals("104.6212", navi.getData().getQueryParameter("lon"));
	}

	/** Opens the hand-off screen the app started; it hands the trip to the AMap app and closes. */
	private static Intent handedOver(Class<? extends Activity> screen) {
		Activity a = TestApp.open(screen);
		assertTrue(a.isFinishing());
		Intent out = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("com.autonavi.minimap", out.getPackage());
		return out;
	}

	@Test
	public void theTopMenuButtonOnlyOpensTheMenu() {
		Activity around = tab(R.id.rb_main_menu_3);
		fix(CITY_LAT, CITY_LON);
		tap(around, R.id.iv_around_hotel);
		// Takes the map start off the queue, so the null check below only sees starts caused by
		// the menu button.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		tap(around, R.id.z_main_btn_top_menu);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// without a fix no browse dialog either
		Around_Activity.latLng = null;
		// Reset so a dialog from earlier in the test cannot satisfy the null check.
		ShadowDialog.reset();
		tap(around, R.id.z_main_btn_top_menu);
		assertNull(ShadowDialog.getLatestDialog());
	}
}
