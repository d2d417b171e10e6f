package com.brinolio.android.news.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import com.brinolio.android.haber.main.R;
import com.brinolio.android.news.db.DatabaseProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Jobs 1 to 3: start and schema update, offline start and refresh, the dashboard menu. */
public class StartTest extends AppTest {
	static final int[] BUTTONS = {R.id.btnNews, R.id.btnStanding, R.id.btnCalendar, R.id.btnScore, R.id.btnLive, R.id.btnMedia};

	@Test
	public void startFetchesAndStoresSchemasAndShowsDashboard() throws Exception {
		main app = startedApp();
		DatabaseProvider dp = new DatabaseProvider(app);
		assertEquals("3", dp.GetVersion());
		List<String> names = new ArrayList<>();
		for (SchemaUtility.Schema s : app.su.SchemaList) names.add(s.Name);
		assertEquals(10, names.size());
		assertTrue(names.toString(), names.contains("Galatasaray Gündemi"));
		assertTrue(logged("trackEvent Spor Haber 1 Install 0"));

		// What the dashboard shows; the README's start command prints it.
		StringBuilder shown = new StringBuilder("Dashboard:");
		for (int id : BUTTONS) {
			Button b = (Button) app.findViewById(id);
			assertTrue(b.isShown());
			shown.append(" [").append(b.getText()).append(']');
		}
		System.out.println(shown + "\nSchemas loaded: " + names);
	}

	@Test
	public void sameVersionKeepsStoredListAndFailedDownloadKeepsItToo() throws Exception {
		startedApp();
		DatabaseProvider dp = new DatabaseProvider(context());
		SchemaUtility one = dp.LoadSchemas();
		one.SchemaList.subList(1, one.SchemaList.size()).clear();
		dp.UpdateSchemaList(one);

		// The server still says NP 3, as stored: the list is not fetched again.
		assertEquals(1, startedApp().su.SchemaList.size());

		// A newer version whose download fails leaves the stored list in use.
		dp.UpdateVersion("2");
		stopServer();
		assertEquals(1, startedApp().su.SchemaList.size());
		assertEquals("2", dp.GetVersion());
	}

	@Test
	public void offlineStartShowsDialogAndRefreshLoadsOnceOnline() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		main app = launch().get();
		assertEquals(app.getString(R.string.noconnectiontitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		RoboMenu menu = new RoboMenu(app);
		app.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.refresh).isVisible());

		ShadowAlertDialog.reset();
		app.findViewById(R.id.btnNews).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(app).clickMenuItem(R.id.refresh);
		waitFor(() -> app.updated);
		assertEquals(10, app.su.SchemaList.size());
		assertFalse(app.refreshItem.isVisible());
	}

	@Test
	public void buttonBeforeLoadingEndsSaysPleaseWait() throws Exception {
		// The version answer is held back until the tap has been made.
		CountDownLatch answer = new CountDownLatch(1);
		server.createContext("/version.json", exchange -> {
			try {
				answer.await();
			} catch (InterruptedException e) {
			}
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		main app = launch().get();
		app.findViewById(R.id.btnNews).performClick();
		answer.countDown();
		waitFor(() -> app.updated);
		server.removeContext("/version.json");
		assertEquals("Güncelleme yapýlýyor", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void menuShowsAboutSharesAppAndExits() throws Exception {
		main app = startedApp();
		shadowOf(app).clickMenuItem(R.id.about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.abouttitle), shadowOf(about).getTitle());
		TextView message = (TextView) about.findViewById(android.R.id.message);
		assertTrue(message.getText().toString().contains("Bize yazın"));
		assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);

		shadowOf(app).clickMenuItem(R.id.shareapp);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(app.getString(R.string.shareapp), share.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(app).clickMenuItem(R.id.exit);
		assertTrue(app.isFinishing());
	}

	static boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker")) {
			if (item.msg.equals(message)) return true;
		}
		return false;
	}
}
