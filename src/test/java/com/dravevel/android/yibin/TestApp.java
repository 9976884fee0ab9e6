package com.dravevel.android.yibin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravevel.android.yibin.splash.Splash_Activity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import yibin.stub.ContentServer;
import z.com.systemutils.InitMainApplication;

/** Runs the app as Android would: the content server stand-in, the launcher intent, the started screens. */
public class TestApp {

	public static ContentServer server;

	/** Starts the content server stand-in and points serverpath at it; background tasks run inline. */
	public static void startServer() throws Exception {
		server = ContentServer.start();
		InitMainApplication.getProperties().put("serverpath", server.baseUrl());
		// The background part of each AsyncTask runs on the calling thread; anything it posts back
		// still waits for the main looper to idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	public static void stopServer() {
		server.stop();
		// Restores the default executor, so the inline override does not carry over into the next
		// test.
		ShadowPausedAsyncTask.reset();
	}

	/** Opens the launcher screen from the launcher intent, waits the splash's two seconds, opens the tabs. */
	public static TabMainActivity startApp() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(Splash_Activity.class, launch).setup();
		// This wait must cover the splash's delay; if it is shorter, no activity has started yet
		// and open throws.
		idle(2000);
		return (TabMainActivity) open(TabMainActivity.class);
	}

	/** Runs what is due on the main looper, after ms milliseconds. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next screen the app started, checked to be of type c, and opened. */
	public static Activity open(Class<? extends Activity> c) {
		// Each call takes the intent off the queue, so a second open for the same start finds
		// nothing.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(c.getName())) {
			throw new AssertionError("expected " + c.getName() + " to start, got " + next);
		}
		// setup runs create, start, postCreate, resume and visible.
		Activity a = Robolectric.buildActivity(c, next).setup().get();
		idle();
		return a;
	}

	/** The texts the user sees in the view tree, one line each. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		// An invisible or gone view hides its whole subtree, so its children are not walked.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		// Empty TextViews add no blank line.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
