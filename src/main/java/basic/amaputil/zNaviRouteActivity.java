/*
 * 替身(stand-in): 导航引擎在手机上的高德地图里, 不在本应用中重建; 本页只把终点交给它.
 */
package basic.amaputil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 导航: 把终点 "endPoints"("纬度,经度") 交给手机上的高德地图去导航, 然后关闭本页.
 */
public class zNaviRouteActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects "lat,lon"; a missing extra or a value without a comma throws here before
		// anything starts.
		String[] end = getIntent().getStringExtra("endPoints").split(",");
		// Only the app's label is URL-encoded as the caller name; the coordinates are inserted
		// exactly as given.
		String uri = "androidamap://navi?sourceApplication=" + Uri.encode(getApplicationInfo().loadLabel(getPackageManager()).toString())
				+ "&lat=" + end[0] + "&lon=" + end[1] + "&dev=0&style=2";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setPackage("com.autonavi.minimap");
		startActivity(intent);
		// Finishes at once, so this page never stays on the back stack.
		finish();
	}
}
