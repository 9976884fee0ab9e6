/*
 * Shows five category icons (scenery, dining, hotel, shopping, recreation), each of which pops
 * with an animation shortly after creation. onCreate starts an ALocation lookup when no fix is
 * cached or the cached one is older than an hour. handler receives message 963 with an
 * AMapLocation and stores it in the static latLng and preTime, so later instances reuse it.
 * Tapping an icon records its category in the static type. Once isDestination holds and latLng is
 * set, getData queries resoureNearbyLatLng.do around that position, builds MarkerOptions from the
 * rows and opens Map_Activity with them in a Bundle. Otherwise a ShowDialog prompt wired to
 * handler is shown.
 */
package com.dravevel.android.yibin.around;

import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import basic.amaputil.ALocation;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.dravevel.android.yibin.R;
import com.dravevel.android.yibin.common.ShowDialog;
import com.dravevel.android.yibin.common.UIHelper;
import com.dravevel.android.yibin.map.Map_Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.basic.ZAnimation;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

public class Around_Activity extends BaseActivity {
	// 附近经纬度
	public static LatLng latLng = null;
	/**
	 * Starts true and is set false only by handler message -963; while false, every category tap
	 * shows the prompt dialog instead of loading data.
	 */
	public static boolean isDestination = true;
	/**
	 * Time in milliseconds of the last location fix; 0 means none yet, which forces a new lookup
	 * in onCreate.
	 */
	public static long preTime = 0;

	private static String activityname = "附近";
	// 传到地图上的
	public static ArrayList<MarkerOptions> markers;
	/**
	 * Rebuilt at each request from the drawable named "imap_" plus type, for example imap_hotel,
	 * and used as the icon of every marker in that request.
	 */
	public static BitmapDescriptor defaultMarker = null;

	// 记录type
	public static String type = "";
	private ImageView ivScenery, ivFood, ivHotel, ivShopping, ivPlay;
	private AnimationDrawable anim;
	private LinearLayout llImage;
	/**
	 * Drawable names cycled by message 1 of doActionHandler, resolved through
	 * UIHelper.getResourceId.
	 */
	private String[] pics = { "bg", "ybdq", "snzh" };
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private Timer mTimer = new Timer();
	/**
	 * Index into pics of the current background; message 1 moves it from 0 to 1 to 2 and back to
	 * 0.
	 */
	private int currentImage = 0;
	/**
	 * 图片切换
	 */
	@Deprecated
	private Handler doActionHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (currentImage == 0) {
					llImage.setBackgroundResource(UIHelper.getResourceId(pics[1]));
					currentImage = 1;
				} else if (currentImage == 1) {
					llImage.setBackgroundResource(UIHelper.getResourceId(pics[2]));
					currentImage = 2;
				} else {
					llImage.setBackgroundResource(UIHelper.getResourceId(pics[0]));
					currentImage = 0;
				}
				break;
			case 2:
				// msg.obj carries the icon index 0 to 4 set in setViewAnima; any error while
				// animating is ignored.
				int i = (Integer) msg.obj;
				try {
					ZAnimation.setScaleRotateAnima(imageViews.get(i), 0.5f, 1.0f, 500);
				} catch (Exception e) {
					break;
				}
				break;

			default:
				break;
			}
		}
	};

	private String AID = "com.dravevel.android.yibin.around.Around_Activity";

	// 活动方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_around);
		setZTitle("附近资源");
		setMenuIcon(0);
		hideBack();
		doInit();

		// 60 * 60 * 1000 is 3,600,000 ms, one hour. Because latLng and preTime are static,
		// reopening the screen 30 minutes after a fix reuses the old position and shows no
		// locating dialog; after 61 minutes a new lookup starts.
		if (preTime == 0 || latLng == null || System.currentTimeMillis() - preTime > 60 * 60 * 1000) {
			mALocation = new ALocation(this, "宜宾", handler);
			PhoneUtils.getLoading(this, 0, "正在进行定位操作,请稍后...", true).show();
		}

		llImage = (LinearLayout) findViewById(R.id.ll_around_image);
	}

	private void doInit() {
		ivScenery = (ImageView) findViewById(R.id.iv_around_scenery);
		ivFood = (ImageView) findViewById(R.id.iv_around_food);
		ivHotel = (ImageView) findViewById(R.id.iv_around_hotel);
		ivShopping = (ImageView) findViewById(R.id.iv_around_shopping);
		ivPlay = (ImageView) findViewById(R.id.iv_around_play);
		imageViews.add(ivScenery);
		imageViews.add(ivFood);
		imageViews.add(ivHotel);
		imageViews.add(ivShopping);
		imageViews.add(ivPlay);
		// The bound 5 matches the five views just added, so each index given to setViewAnima is
		// valid for imageViews.get.
		for (int i = 0; i < 5; i++) {
			setViewAnima(i);
		}
	}

	/**
	 * 给页面元素添加动画
	 * 
	 * @param i
	 */
	private void setViewAnima(final int i) {
		// Each of the five icons gets its own task on mTimer: the first pop animation runs after
		// 300 ms, then repeats every 6,000,000 ms, which is 100 minutes. mTimer is cancelled in
		// onDestroy.
		mTimer.schedule(new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 2;
				message.obj = i;
				doActionHandler.sendMessage(message);
			}
		}, 300, 6000000);
	}

	/**
	 * 添加定时器
	 */
	@Deprecated
	private void setTimerTask() {
		mTimer.schedule(new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				doActionHandler.sendMessage(message);
			}
		}, 5000, 5000);
	}

	protected void onResume() {
		super.onResume();
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity = AID;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling mTimer discards its pending icon tasks so they stop posting to
		// doActionHandler; the location client is deactivated only if onCreate created one.
		mTimer.cancel();
		if (mALocation != null) {
			mALocation.deActivate();
		}
	}

	private ALocation mALocation;
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every message, whatever its what value, closes the loading dialog, including the one
			// opened in onCreate for locating.
			PhoneUtils.closeLoading();
			switch (msg.what) {
			case 963:// 纬度 LATITUDE, 经度 LONGITUDE , 地址 ADDRESS
				// Records the fix time used by the one-hour check in onCreate.
				preTime = System.currentTimeMillis();
				AMapLocation location = (AMapLocation) msg.obj;
				latLng = new LatLng(location.getLatitude(), location.getLongitude());
				if (latLng == null) {
					ShowToast.showText("定位失败,无法获取附近信息");
				}
				break;
			case -1:
				PhoneUtils.closeLoading();
				break;
			case 1:// 获取附近的景点数据
				setNetData();
				break;
			case -963:// 取消定位
				isDestination = false;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	int page = 1;

	/**
	 * 获取网络数据
	 */
	private void setNetData() {
		defaultMarker = BitmapDescriptorFactory.fromBitmap(
				BitmapFactory.decodeResource(getResources(), UIHelper.getResourceId("imap_" + type)));
		PhoneUtils.getLoading(this, 0, null, false).show();

		// Unlike getData, this path sends no coordinates: it asks resoureList.do for the first 20
		// rows of the current type with recommend set to 0.
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));

		paramsmap.put("type", type);
		Log.e(type);
		paramsmap.put("recommend", "0");
		paramsmap.put("page", "1");
		paramsmap.put("rows", "20");
		new AsynPost(InitMainApplication.getValbyKey("serverpath")+"app/resource/resoureList.do", paramsmap,
				10, new CompleteFuncData() {
					@Override
					public void success(String result) {
						Log.e(result);
						try {
							// Rows come from JSONUtils.getListfromJsonRows; a null or empty list
							// ends the request with a toast, and no map is opened.
							ArrayList<HashMap<String, Object>> listvaluesnet = (ArrayList) JSONUtils.getListfromJsonRows(result);
							if (listvaluesnet == null || listvaluesnet.size() == 0) {
								PhoneUtils.closeLoading();
								ShowToast.showText("暂未获取到资源信息");
								return;
							}
							PhoneUtils.closeLoading();
							markers = new ArrayList<MarkerOptions>();
							for (int i = 0; i < listvaluesnet.size(); i++) {
								HashMap<String, Object> item = listvaluesnet.get(i);

								// Here x and y hold longitude and latitude; LatLng takes latitude
								// first, so y is passed before x. A row missing either key is
								// skipped.
								if (HelpUtils.isnotNull(item.get("y"))
										&& HelpUtils.isnotNull(item.get("x"))) {
									LatLng latlng = new LatLng(Double.parseDouble(item.get("y").toString()),
											Double.parseDouble(item.get("x").toString()));
									// address, logosmall and name are read with toString, so a row
									// lacking one of them throws, and the catch below drops the
									// whole list; phone is joined as is, so a missing phone shows
									// as the text null.
									MarkerOptions marker = new MarkerOptions();
									marker.position(latlng);
									// snippet 三个字段: address, logosmall, phone
									marker.snippet(
											item.get("address").toString() + "," + item.get("logosmall").toString() + "," + item.get("phone"));
									marker.title(item.get("name").toString());
									marker.icon(defaultMarker);
									marker.draggable(true);
									markers.add(marker);
								}

							}
							// The bundle carries the marker list under "markers" and the category
							// under "type" for Map_Activity.
							Bundle bundle = new Bundle();
							bundle.putSerializable("markers", markers);
							bundle.putString("type", type);
							PhoneUtils.hrefActivity(Around_Activity.this, new Map_Activity(), bundle, 0);
						} catch (Exception e) {
							// Any parse or field error closes the loading dialog without a toast,
							// so the user stays on this screen.
							PhoneUtils.closeLoading();
						}
					}
				}).execute();

	}

	/**
	 * 获取网络数据
	 */
	private void getData(String type) {
		defaultMarker = BitmapDescriptorFactory.fromBitmap(
				BitmapFactory.decodeResource(getResources(), UIHelper.getResourceId("imap_" + type)));
		PhoneUtils.getLoading(this, 0, null, false).show();

		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));

		paramsmap.put("type", type);
		Log.e(type);
		// In the development project type fixed coordinates are sent, so the request does not
		// depend on the device fix; otherwise latLng is used, which onClick has already checked is
		// not null.
		if (InitMainApplication.getValbyKey("projecttype").equals("development")) {
			paramsmap.put("lat", "28.497816");
			paramsmap.put("lon", "105.071767");
		} else {
			paramsmap.put("lat", latLng.latitude + "");
			paramsmap.put("lon", latLng.longitude + "");
		}
		// This request is centred on a position and sends count 300 instead of the page and rows
		// used by setNetData.
		paramsmap.put("count", "300");
		new AsynPost(InitMainApplication.getValbyKey("serverpath")+"app/resource/resoureNearbyLatLng.do", paramsmap,
				10, new CompleteFuncData() {
					@Override
					public void success(String result) {
						Log.e(result);
						PhoneUtils.closeLoading();
						try {
							ArrayList<HashMap<String, Object>> listvaluesnet = (ArrayList) JSONUtils.getListfromJsonRows(result);
							if (listvaluesnet == null || listvaluesnet.size() == 0) {
								PhoneUtils.closeLoading();
								ShowToast.showText("暂未获取到资源信息");
								return;
							}
							PhoneUtils.closeLoading();
							markers = new ArrayList<MarkerOptions>();
							for (int i = 0; i < listvaluesnet.size(); i++) {
								HashMap<String, Object> item = listvaluesnet.get(i);

								// Rows from this endpoint carry latitude and longitude keys, so no
								// x/y swap is needed as in setNetData; rows missing either are
								// skipped.
								if (HelpUtils.isnotNull(item.get("latitude"))
										&& HelpUtils.isnotNull(item.get("longitude"))) {
									LatLng latlng = new LatLng(Double.parseDouble(item.get("latitude").toString()),
											Double.parseDouble(item.get("longitude").toString()));
									MarkerOptions marker = new MarkerOptions();
									marker.position(latlng);
									// snippet 三个字段: address, logosmall, phone
									marker.snippet(
											item.get("address").toString() + "," + item.get("logosmall").toString() + "," + item.get("phone"));
									marker.title(item.get("name").toString());
									marker.icon(defaultMarker);
									marker.draggable(true);
									markers.add(marker);
								}

							}
							Bundle bundle = new Bundle();
							bundle.putSerializable("markers", markers);
							bundle.putString("type", type);
							PhoneUtils.hrefActivity(Around_Activity.this, new Map_Activity(), bundle, 0);
						} catch (Exception e) {
							e.printStackTrace();
							PhoneUtils.closeLoading();
						}
					}
				}).execute();

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_around_scenery:
			// Each icon branch only records type and plays a short scale animation; the request is
			// made after the switch.
			type = "scenery";
			ZAnimation.setScaleAnima(ivScenery, 1f, 1f, 1.2f, 1.2f, 100);
			break;
		case R.id.iv_around_food:
			ZAnimation.setScaleAnima(ivFood, 1f, 1f, 1.2f, 1.2f, 100);
			type = "dining";
			break;
		case R.id.iv_around_hotel:
			ZAnimation.setScaleAnima(ivHotel, 1f, 1f, 1.2f, 1.2f, 100);
			type = "hotel";
			break;
		case R.id.iv_around_shopping:
			type = "shopping";
			ZAnimation.setScaleAnima(ivShopping, 1f, 1f, 1.2f, 1.2f, 100);
			break;
		case R.id.iv_around_play:
			type = "recreation";
			ZAnimation.setScaleAnima(ivPlay, 1f, 1f, 1.2f, 1.2f, 100);
			break;
		case R.id.z_main_btn_top_menu:
			UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
			// The menu button returns here, so the location checks below run only for category
			// icons or unmatched views.
			return;
		default:
			break;
		}

		// A cancelled location lookup takes priority over a missing fix; both show a ShowDialog
		// prompt wired to handler, and data is requested only when isDestination is true and
		// latLng is set.
		if (!isDestination && v.getId() != R.id.z_main_btn_top_menu) {
			ShowDialog.showDialog(this, "亲,您还未漫游到宜宾哦!\n需要随便看看吗?", handler);
			return;
		}
		if (latLng == null) {
			ShowDialog.showDialog(this, "亲,暂未定位到您的地址信息!\n需要随便看看吗?", handler);
		} else {
			if (isDestination && latLng != null) {
				getData(type);
			}
		}
	}

}
