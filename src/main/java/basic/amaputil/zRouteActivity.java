/*
 * 替身(stand-in): 路线规划引擎在手机上的高德地图里, 不在本应用中重建; 本页只把起终点交给它.
 */
package basic.amaputil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dravevel.android.helps_gdmap.HelpMaps;

/**
 * 路线规划: 把从最近一次定位到终点 "endPoints"("纬度,经度", 名称 "endAddr") 的路线交给手机上的高德地图, 然后关闭本页.
 * 还没有定位时不给起点, 由高德地图用当前位置.
 */
public class zRouteActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] end = getIntent().getStringExtra("endPoints").split(",");
		String endAddr = getIntent().getStringExtra("endAddr");
		String last = HelpMaps.getLastlatlng();
		// A last location of exactly "0.0,0.0" counts as none yet, and empty start coordinates
		// leave the start to the map app. Any other value is split as "lat,lon".
		String[] start = "0.0,0.0".equals(last) ? new String[] { "", "" } : last.split(",");
		String uri = "androidamap://route?sourceApplication=" + Uri.encode(getApplicationInfo().loadLabel(getPackageManager()).toString())
				+ "&slat=" + start[0] + "&slon=" + start[1]
				+ "&dlat=" + end[0] + "&dlon=" + end[1]
				+ "&dname=" + Uri.encode(endAddr == null ? "" : endAddr) + "&dev=0&t=0";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Pinning the package means only that one app can receive the intent.
		intent.setPackage("com.autonavi.minimap");
		startActivity(intent);
		finish();
	}
}
