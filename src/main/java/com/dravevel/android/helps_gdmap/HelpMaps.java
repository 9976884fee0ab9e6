/*
 * Wraps the map location service and uses InitMainApplication.STATICMAP as the store for the last
 * fix. setlntlat starts a location request whose handler writes latitude, longitude, path name,
 * city and city code into that map, and the getLast methods read those keys back as comma-joined
 * strings, or "0.0,0.0" or "" when they are absent. Only one ALocation is held at a time, in
 * mALocation, and setondestorylocation stops it when a page is destroyed. Other helpers parse
 * "lat,lng" strings, build marker icons from drawables and open the route-planning page.
 */
package com.dravevel.android.helps_gdmap;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import basic.amaputil.ALocation;
import basic.amaputil.zNaviRouteActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;

import z.com.basic.PageHelper;
import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 * 地图帮助类
 */
public class HelpMaps {
	
	/**
	 * Shared by every caller. Each setlntlat call stops the one before and replaces it, so
	 * setondestorylocation stops the only one running.
	 */
	static ALocation mALocation = null;

	/**
	 * 页面销毁时候销毁定位
	 */
	public static void setondestorylocation(){
		// Does nothing before the first setlntlat call, while the field is still null.
		if(HelpUtils.isnotNull(mALocation)){
			mALocation.deActivate();
		}
	}
	

	/**
	 * 获取经纬度信息
	 */
	public static void setlntlat(final String message, final CompleteFuncData fun) {
		// Stops the previous request first, so at most one location client keeps delivering to its
		// handler after the field is overwritten.
		setondestorylocation();
		// A Handler built with no Looper binds to the calling thread's Looper, so this must be
		// called from a thread that has one, such as the main thread.
		mALocation=new ALocation(InitMainApplication.RUNNINGContext, "", new Handler() {
			String result = "0.0,0.0";

			@Override
			public void handleMessage(Message msg) {
				// Runs for every message, including unknown what codes, so the loading indicator
				// closes on any outcome.
				PhoneUtils.closeLoading();
				switch (msg.what) {
				// Nothing is stored for this code, so getLastlatlng keeps returning the previous
				// fix.
				case -963:
					HelpUtils.p("定位没有在指定的范围内！");
					break;
				case 963:
					// For code 963, msg.obj must be an AMapLocation; any other type throws
					// ClassCastException here.
					AMapLocation location = (AMapLocation) msg.obj;
					LatLng latLng = new LatLng(location.getLatitude(),
							location.getLongitude());
					HelpUtils.p("返回定位信息!!!!!!!");
					if (latLng == null) {
						ShowToast.showText("定位失败！");
						result = "0.0,0.0";
						break;
					}
					// Stored as Double objects, so getLastlatlng later joins them as text, e.g.
					// 30.5 and 104.1 become "30.5,104.1".
					InitMainApplication.STATICMAP.put("MAP_LAST_OF_LAT", location.getLatitude());
					InitMainApplication.STATICMAP.put("MAP_LAST_OF_LNG", location.getLongitude());
					// The path name, city and city code come in the message's Bundle; a key it
					// lacks is stored as null.
					if(HelpUtils.isnotNull(msg.getData())){
						Bundle data=msg.getData();
						String nowpath=data.getString("nowpath");
						InitMainApplication.STATICMAP.put("MAP_NOW_ISWHERE_OF_PATH_NAME", nowpath);
						
						String  nowCity=data.getString("CITY");
						InitMainApplication.STATICMAP.put("MAP_NOW_ISWHERE_OF_CITYOF_NAME", nowCity);
						
						String  nowCitycode=data.getString("CITYCODE");
						InitMainApplication.STATICMAP.put("MAP_NOW_ISWHERE_OF_CITYCODEOF_NAME", nowCitycode);
					}
					
					result = location.getLatitude() + ","
							+ location.getLongitude();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		});

	}
	
	/**
	 * 字符串转换成坐标
	 * @param latlng
	 * @return
	 */
	public static LatLng getLatLngbyString(String latlng){
		// The text must hold two numbers separated by a comma, e.g. "30.5,104.1" gives
		// LatLng(30.5, 104.1); without a comma the [1] index throws, and non-numbers throw
		// NumberFormatException.
		return new LatLng(Double.parseDouble(latlng.split(",")[0]), Double.parseDouble(latlng.split(",")[1]));
	}

	/**
	 * 获取MapMarker需要的图片
	 * @param picid
	 * @return
	 */
	public static BitmapDescriptor getMarkerPic(int picid){
		// picid must be a drawable resource id; BitmapFactory.decodeResource returns null when the
		// resource cannot be decoded as an image.
		return BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(InitMainApplication.getContext().getResources(), picid));
	}

	public static String getLastlatlng(){
		String result="0.0,0.0";
		
		// Both keys must be present; if only one is, the default "0.0,0.0" is returned.
		if(InitMainApplication.STATICMAP.get("MAP_LAST_OF_LAT")!=null&&InitMainApplication.STATICMAP.get("MAP_LAST_OF_LNG")!=null){
			result=InitMainApplication.STATICMAP.get("MAP_LAST_OF_LAT")+","+InitMainApplication.STATICMAP.get("MAP_LAST_OF_LNG");
		}
		return result;
	}
	
	public static String getLastPahtname(){
		String result="";
		if(InitMainApplication.STATICMAP.get("MAP_NOW_ISWHERE_OF_PATH_NAME")!=null){
			result=""+InitMainApplication.STATICMAP.get("MAP_NOW_ISWHERE_OF_PATH_NAME");
		}
		return result;
	}
	public static String getLastPahtinfo(){
		// Each present part is appended after a comma, so with no path name but a city and code
		// stored the result starts with a comma, e.g. ",CityName,0831".
		String result="";
		if(InitMainApplication.STATICMAP.get("MAP_NOW_ISWHERE_OF_PATH_NAME")!=null){
			result=""+InitMainApplication.STATICMAP.get("MAP_NOW_ISWHERE_OF_PATH_NAME");
		}
		if(InitMainApplication.STATICMAP.get("MAP_NOW_ISWHERE_OF_CITYOF_NAME")!=null){
			result+=","+InitMainApplication.STATICMAP.get("MAP_NOW_ISWHERE_OF_CITYOF_NAME");
		}
		if(InitMainApplication.STATICMAP.get("MAP_NOW_ISWHERE_OF_CITYCODEOF_NAME")!=null){
			result+=","+InitMainApplication.STATICMAP.get("MAP_NOW_ISWHERE_OF_CITYCODEOF_NAME");
		}
		return result;
	}
	
	/**
	 * 重新定位
	 * @param mALocation
	 */
	public static void getLocationMappath(ALocation mALocation){
		// Restarts the instance that is passed in, not the static mALocation; deactivating first
		// keeps two requests from running on one client.
		mALocation.deActivate();
		mALocation.initLocation(null);
	}
	
	/**
	 * 开启路线规划页面
	 * @param ac   来源页面
	 * @param where 规划到某地方
	 */
	public static void openGuidRoat(Activity ac,String where){
		Bundle bundle=new Bundle();
		// The destination text goes unchanged to zNaviRouteActivity under the "endPoints" key.
		bundle.putString("endPoints", where);
		PageHelper.startActivity(ac, new zNaviRouteActivity(), bundle);
	}
	
}
