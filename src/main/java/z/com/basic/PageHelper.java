/*
 * Starts an Activity of the same class as a given instance, with optional extras.
 */
package z.com.basic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 打开页面（只用到 to 的类），bundle 放入 Intent
 */
public class PageHelper {
	public static void startActivity(Activity from, Activity to) {
		startActivity(from, to, null);
	}

	public static void startActivity(Activity from, Activity to, Bundle bundle) {
		// Only the class of to is used; the instance itself is neither shown nor reused.
		Intent intent = new Intent(from, to.getClass());
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		from.startActivity(intent);
	}
}
