package com.dravevel.android.yibin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command (see README): runs the app from its launcher intent and prints the first screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so serverpath points at a live server by the time startApp opens
		// the first screen.
		TestApp.startServer();
	}

	@After
	public void tearDown() {
		TestApp.stopServer();
	}

	@Test
	public void start() {
		TabMainActivity tabs = TestApp.startApp();
		System.out.println("== " + tabs.getCurrentActivity().getClass().getSimpleName() + " ==");
		System.out.print(TestApp.texts(tabs.getWindow().getDecorView()));
	}
}
