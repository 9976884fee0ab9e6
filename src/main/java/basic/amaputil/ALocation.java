/*
 * Listens to the system GPS and network providers and turns each fix into an AMapLocation message
 * for the caller's Handler, optionally recentring a map. The three-argument constructor starts
 * listening at once, the map constructor waits for initLocation, and deActivate stops both
 * providers. Every fix goes through onLocationChanged, which moves the map if there is one, then
 * checks the city with inCity and attaches the reverse-geocoded Bundle from place before sending.
 */
package basic.amaputil;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

/**
 * 定位: 从系统 LocationManager 的 GPS 和网络定位取位置, 以 AMapLocation 放在 what=963 的消息里发给调用方的 Handler;
 * 给了城市而位置不在该城市范围内时发 what=-963. 只知道"宜宾"的范围, 其他城市名(含空串)不检查.
 * 消息的 Bundle 里带系统 Geocoder 查到的地址 "nowpath" 和城市 "CITY"(查不到时没有).
 * 带地图构造时, 每次定位把地图移到当前位置.
 */
public class ALocation implements LocationListener {
	/** 宜宾大致范围 */
	private static final double YB_LAT_MIN = 27.8, YB_LAT_MAX = 29.3, YB_LON_MIN = 103.6, YB_LON_MAX = 105.3;

	private Context context;
	private LocationManager locationManager;
	/**
	 * Stays empty under the map constructor; inCity checks bounds only when this equals the one
	 * known name, so empty or null means no check.
	 */
	private String city = "";
	private Handler handler;
	private MapView mapView;

	/**
	 * 立即开始定位
	 *
	 * @param context 上下文
	 * @param city    限定城市, 空串不限
	 * @param handler 接收定位结果
	 */
	public ALocation(Context context, String city, Handler handler) {
		this.context = context;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.city = city;
		this.handler = handler;
		initLocation(null);
	}

	/**
	 * 地图页用, 调用 initLocation 后开始定位
	 */
	public ALocation(Context context, MapView mapView) {
		this.context = context;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.mapView = mapView;
	}

	/**
	 * 开始定位; handler 为 null 时沿用已有的 Handler(没有就只移动地图)
	 */
	public void initLocation(Handler handler) {
		if (handler != null) {
			this.handler = handler;
		}
		// Registers the same listener with each provider the device has, so fixes from both arrive
		// interleaved; a provider the device lacks is skipped. Minimum 2000 ms between fixes and 0
		// m distance; callbacks run on the main looper, so onLocationChanged can touch the map and
		// Handler directly.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (locationManager.getAllProviders().contains(provider)) {
				locationManager.requestLocationUpdates(provider, 2000, 0, this, Looper.getMainLooper());
			}
		}
	}

	/**
	 * 停止定位
	 */
	public void deActivate() {
		// One call detaches both providers, since both registered this same object.
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		AMapLocation aMapLocation = new AMapLocation(location);
		double lat = aMapLocation.getLatitude();
		double lon = aMapLocation.getLongitude();
		if (mapView != null) {
			mapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lon)));
		}
		if (handler != null) {
			// Example: with the known city set, a fix at 28.77, 104.63 lies inside both ranges and
			// gives 963; 30.6, 104.06 fails the latitude check and gives -963.
			int what = inCity(lat, lon) ? 963 : -963;
			Message msg = handler.obtainMessage(what, aMapLocation);
			// Geocoding runs synchronously here, on the main looper, before the message is sent.
			msg.setData(place(lat, lon));
			handler.sendMessage(msg);
		}
	}

	/**
	 * 位置的地址和城市
	 */
	private Bundle place(double lat, double lon) {
		Bundle data = new Bundle();
		try {
			// Asks for at most one result; an IOException leaves the Bundle empty, so receivers
			// must allow both keys to be absent.
			List<Address> found = new Geocoder(context).getFromLocation(lat, lon, 1);
			if (found != null && !found.isEmpty()) {
				data.putString("nowpath", found.get(0).getAddressLine(0));
				data.putString("CITY", found.get(0).getLocality());
			}
		} catch (IOException e) {
		}
		return data;
	}

	/**
	 * 是否在限定城市内
	 */
	private boolean inCity(double lat, double lon) {
		if (!"宜宾".equals(city)) {
			return true;
		}
		return lat >= YB_LAT_MIN && lat <= YB_LAT_MAX && lon >= YB_LON_MIN && lon <= YB_LON_MAX;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
