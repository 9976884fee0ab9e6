package com.dravevel.android.yibin;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the tab bar run for real under Robolectric: its own TabHost, TabActivity and ActivityGroup
 * shadows keep a list of tab specs and start nothing, and ActivityThread.startActivityNow needs a real
 * system. The empty shadows below let the framework's own TabHost code run; LocalActivityManager
 * builds each tab's activity with Robolectric, as the tab's content window, and pauses the tab left.
 */
public class TabHostShadows {

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(LocalActivityManager.class)
	public static class TabActivities {

		private final HashMap<String, ActivityController<? extends Activity>> tabs = new HashMap<>();
		private String current;

		@Implementation
		@SuppressWarnings("unchecked")
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			// Pauses the tab being left before the new one resumes, so at most one tab activity is
			// resumed at a time.
			if (current != null && !current.equals(id)) {
				tabs.get(current).pause();
			}
			ActivityController<? extends Activity> c = tabs.get(id);
			// The first visit to an id builds its activity; later visits reuse the same
			// controller, so the tab keeps its state.
			if (c == null) {
				// The intent must name its component: an intent without one throws a
				// NullPointerException here.
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				c = Robolectric.buildActivity(cls, intent).create().start().postCreate(null);
				tabs.put(id, c);
			}
			// Reselecting the current tab does not resume it a second time.
			if (!id.equals(current)) {
				c.resume();
			}
			current = id;
			// TabHost shows this window as the tab's content.
			return c.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			// Null until the first tab has been started.
			return current == null ? null : tabs.get(current).get();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return tabs.containsKey(id) ? tabs.get(id).get() : null;
		}
	}
}
