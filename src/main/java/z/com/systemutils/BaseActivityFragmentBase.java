/*
 * FragmentActivity version of the same pattern: joins and leaves the shared activity list and
 * offers a subset of the title helpers.
 */
package z.com.systemutils;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 含 Fragment 的页面基类，标题栏同 BaseActivity
 */
public class BaseActivityFragmentBase extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitMainApplication.allACTIVITY.add(this);
	}

	@Override
	protected void onDestroy() {
		InitMainApplication.allACTIVITY.remove(this);
		super.onDestroy();
	}

	public void setContent(int layoutId) {
		// Same defaults as BaseActivity.setContent(int), with fill true.
		ZTitle.setContent(this, layoutId, 2, 0, true);
	}

	public void setZTitle(String title) {
		ZTitle.setZTitle(this, title);
	}
}
