package com.torvarel.zggson;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.torvarel.zggson.control.BaseControl;

import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.StudyPlanServer;

/** Starts the server stand-in on 127.0.0.1 and points the app's server setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Application app;
	protected StudyPlanServer server;
	private final Locale locale = Locale.getDefault();

	@Before
	public void startServer() {
		app = RuntimeEnvironment.getApplication();
		// the device's clock shows the real time (Robolectric's starts in 1970); tests run in UTC,
		// the zone android.text.format.Time falls back to for the app's "GMT+8"
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		server = StudyPlanServer.start(0);
		app.getSharedPreferences(BaseControl.SERVER_PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString("basePath", server.basePath()).commit();
	}

	@After
	public void stopServer() {
		server.stop();
		Locale.setDefault(locale);
	}

	/** type: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE; null = offline. */
	protected void network(Integer type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Runs the main looper until the condition holds (server replies come from other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
