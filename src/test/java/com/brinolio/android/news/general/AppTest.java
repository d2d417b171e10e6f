package com.brinolio.android.news.general;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.brinolio.android.haber.main.R;
import com.brinolio.android.news.db.DatabaseProvider;
import com.brinolio.stubserver.StandInServer;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared ground of the app's tests: the stand-in server of stubs/server on this machine, fresh
 * static state for each test, and the app started through its launcher intent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final String SERVER = "http://127.0.0.1:" + StandInServer.DEFAULT_PORT;
	static HttpServer server;

	static void startServer() throws Exception {
		if (server == null) {
			server = StandInServer.start(StandInServer.DEFAULT_PORT, Paths.get("stubs/server/data").toAbsolutePath());
		}
	}

	static void stopServer() {
		server.stop(0);
		server = null;
	}

	@Before
	public void resetState() throws Exception {
		startServer();
		// The app keeps its database connection, schema list and URL caches in statics, which
		// outlive Robolectric's fresh application of each test.
		setStatic(Class.forName("com.brinolio.android.news.db.DatabaseHelper"), "instanceWriter", null);
		setStatic(DatabaseProvider.class, "db_global", null);
		SchemaUtility.DeleteInstance();
		SchemaUtility.KEY = "0";
		SchemaUtility.TEAMNAME = "";
		((Map<?, ?>) getStatic(main.class, "buttonURL")).clear();
		((Map<?, ?>) getStatic(FragmentWebview.class, "buttonURL")).clear();
		((Map<?, ?>) getStatic(FragmentWebview.class, "list")).clear();
	}

	static Object getStatic(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the activity the manifest's launcher intent names, as the launcher does. */
	@SuppressWarnings("unchecked")
	static ActivityController<main> launch() throws Exception {
		Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		Class<? extends main> c = Class.forName(launcher.getComponent().getClassName()).asSubclass(main.class);
		return (ActivityController<main>) (ActivityController<?>) Robolectric.buildActivity(c, launcher).setup();
	}

	/** Runs the main looper until the background work the app started has handed back its result. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** main launched online with its schemas loaded. */
	static main startedApp() throws Exception {
		main app = launch().get();
		waitFor(() -> app.updated);
		return app;
	}

	/** Taps a dashboard button and starts what it asked for. */
	static <T extends Activity> T open(main app, int button, Class<T> expected) {
		app.findViewById(button).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertTrue(String.valueOf(next), next != null && next.getComponent().getClassName().equals(expected.getName()));
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** The pager's fragment at position, as support-v4's FragmentPagerAdapter tags it. */
	static Fragment fragment(FragmentActivity activity, int position) {
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	static View page(FragmentActivity activity, int position) {
		Fragment f = fragment(activity, position);
		return f == null ? null : f.getView();
	}
}
