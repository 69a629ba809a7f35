/*
 * Tests the ranking screen against a local score server. Setting http.proxyHost and http.proxyPort
 * sends the activity's HTTP requests to that server. Each test seeds the default shared
 * preferences, starts the activity with intent extras and waits for the background thread's
 * results by running the main looper. One test sends the saved score after the dialog and checks
 * that it lands above a lower score. The other sends a score and name given as extras, then checks
 * that an unreachable server shows the failure toast.
 */
package com.ellalor.game.draw_poker.define;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.ellalor.game.draw_poker.R;
import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubs.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {
	HttpServer server;

	@Before
	public void startServer() throws Exception {
		// The port is read back from the server's address below, so the proxy settings follow
		// whatever port it bound.
		server = ScoreServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stopServer() {
		// Stops at once, with no delay. Clearing the proxy properties keeps later tests from
		// routing through a stopped server.
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Starts Ranking as the app does, from the application context with the given extras. */
	private Ranking start(Intent intent) {
		Context app = RuntimeEnvironment.getApplication();
		intent.setClass(app, Ranking.class);
		return Robolectric.buildActivity(Ranking.class, intent).setup().get();
	}

	/** Runs the posted UI work until the condition holds, for 10 s at most. */
	private void await(BooleanSupplier done) throws InterruptedException {
		// Posted runOnUiThread work only runs when the main looper is idled. A thousand 10 ms
		// rounds bound the wait to about 10 s, and the assertion below fails if time runs out.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static String page(Ranking r) {
		// Stays null until some load succeeds, so a page that was never filled reads as an empty
		// string.
		ShadowWebView.LoadDataWithBaseURL load = shadowOf((WebView) r.findViewById(R.id.web_view_high_score)).getLastLoadDataWithBaseURL();
		return load == null ? "" : load.data;
	}

	private static String text(Ranking r, int id) {
		return ((TextView) r.findViewById(id)).getText().toString();
	}

	@Test
	public void menuRankingSendsTheSavedScoreAboveALowerOne() throws Exception {
		// A lower score reaches the server first.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getAddress().getPort()
				+ "/game/poker/receive_score?_user_name=Bob&_hight_score=20&_device=android").openConnection();
		// Reading the response code makes the request happen, so Bob's score of 20 is stored
		// before the screen opens.
		assertEquals(200, c.getResponseCode());
		Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("PLAYER_NAME", "Ann").putInt("PLAYER_ACCOUNT", 70).commit();

		// The menu's button 2 passes only show_dialog.
		final Ranking r = start(new Intent().putExtra("show_dialog", true));
		assertEquals("Ann", text(r, R.id.text_view_your_name));
		assertEquals(r.getString(R.string.your_score, 70), text(r, R.id.text_view_player_score));
		// The first load does not send a score, so only Bob is listed.
		await(() -> page(r).contains("Bob 20"));
		assertFalse(page(r).contains("Ann"));

		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(r.getString(R.string.up_score), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> page(r).contains("Ann 70"));
		// The higher score comes first in the list.
		assertTrue(page(r).indexOf("Ann 70") < page(r).indexOf("Bob 20"));

		r.findViewById(R.id.button_home).performClick();
		assertTrue(r.isFinishing());
	}

	@Test
	public void singleDrawExtrasAreSentAndAnUnreachableServerIsReported() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("PLAYER_NAME", "Ann").putInt("PLAYER_ACCOUNT", 70).commit();
		// Single_Draw passes the score and name as extras; a name with & and spaces is encoded.
		final Ranking r = start(new Intent().putExtra("score", 15).putExtra("user_name", "Tom & Jerry=1")
				.putExtra("show_dialog", true));
		assertEquals("Tom & Jerry=1", text(r, R.id.text_view_your_name));
		assertEquals(r.getString(R.string.your_score, 15), text(r, R.id.text_view_player_score));
		await(() -> page(r).contains("<ol"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The name appears with & written as &amp;, and the score is 15 from the extra rather than
		// the saved 70.
		await(() -> page(r).contains("Tom &amp; Jerry=1 15"));

		// The server goes away: the list and the sending both report it and the screen stays.
		server.stop(0);
		final Ranking down = start(new Intent().putExtra("show_dialog", true));
		final String fail = down.getString(R.string.internet_connection_fail);
		await(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the toast ensures the next wait sees the toast from sending, not the one left
		// over from loading the list.
		ShadowToast.reset();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", page(down));
		assertFalse(down.isFinishing());
		down.findViewById(R.id.button_home).performClick();
		assertTrue(down.isFinishing());
	}
}
