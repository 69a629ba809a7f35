/*
 * Robolectric tests of the main menu: the first-launch registration round trip through the
 * RegisterPlayer form, cancelling it, the four menu buttons and the help dialog. The static
 * helpers are shared with the other test classes. registeredMenu writes a registered player into
 * the default preferences before the menu is built, so setup skips registration. idle runs the
 * main looper for a span of virtual time. touch and menuViews reach the menu's pictures the way a
 * finger would. Results are read from the app's static fields, from preferences, and from the
 * started intents and dialogs the shadows record.
 */
package com.ellalor.game.draw_poker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.ellalor.game.draw_poker.define.Ranking;
import com.ellalor.game.draw_poker.view.MenuView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PPokerTest {

	/**
	 * Default preferences of the test application, the store the tests seed before a launch and
	 * where the registration result is asserted to land.
	 */
	public static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	public static void idle(long ms) {
		// Runs every main-looper task posted up to ms milliseconds ahead, so the app's delayed
		// posts and timed steps take effect within the test.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The main menu of a registered player. */
	public static PPoker registeredMenu() {
		// commit rather than apply writes synchronously, so the menu's onCreate already sees
		// PLAYER_NEW false and starts no registration, unlike the fresh start in
		// firstLaunchRegistersThePlayer.
		prefs().edit().putBoolean("PLAYER_NEW", false).putString("PLAYER_NAME", "Ann")
				.putInt("PLAYER_ACCOUNT", 50).commit();
		return Robolectric.buildActivity(PPoker.class).setup().get();
	}

	/** A phone's networks carry their type names, Robolectric's stand-ins none. */
	public static void nameNetworks() {
		ConnectivityManager networks = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : networks.getAllNetworkInfo()) {
			// Every network that is not Wi-Fi gets the name MOBILE, whatever its real type.
			ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
	}

	/** The menu's pictures in the order PPoker adds them: buttons 0..3, then help. */
	static List<MenuView> menuViews(Activity menu) {
		// The content frame's first child is the layout the activity set; only its direct children
		// are searched, so a MenuView nested deeper would be missed.
		ViewGroup parent = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
		List<MenuView> views = new ArrayList<>();
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i) instanceof MenuView) views.add((MenuView) parent.getChildAt(i));
		}
		return views;
	}

	static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		// Down and up share downTime t, with the up 50 ms later at point (5, 5) in view
		// coordinates, so the views' own touch handling is exercised rather than performClick.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void firstLaunchRegistersThePlayer() {
		PPoker menu = Robolectric.buildActivity(PPoker.class).setup().get();
		// With no PLAYER_NEW stored, the menu starts the registration form for a result.
		Intent register = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(RegisterPlayer.class.getName(), register.getComponent().getClassName());

		RegisterPlayer form = Robolectric.buildActivity(RegisterPlayer.class, register).setup().get();
		// An empty name only shows the alert4 toast and leaves the form open.
		form.findViewById(R.id.btn_ok).performClick();
		assertEquals(form.getString(R.string.alert4), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		((EditText) form.findViewById(R.id.name_player)).setText("Ann");
		form.findViewById(R.id.btn_ok).performClick();
		assertTrue(form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// Robolectric does not deliver results by itself; receiveResult passes the form's result
		// intent to the menu's onActivityResult.
		shadowOf(menu).receiveResult(register, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		assertEquals("Ann", prefs().getString("PLAYER_NAME", null));
		// The registered player starts with 50.
		assertEquals(50, prefs().getInt("PLAYER_ACCOUNT", 0));
		assertFalse(prefs().getBoolean("PLAYER_NEW", true));
		assertFalse(menu.isFinishing());
	}

	@Test
	public void cancellingRegistrationClosesTheMenu() {
		PPoker menu = Robolectric.buildActivity(PPoker.class).setup().get();
		Intent register = shadowOf(menu).getNextStartedActivityForResult().intent;
		RegisterPlayer form = Robolectric.buildActivity(RegisterPlayer.class, register).setup().get();
		form.findViewById(R.id.btn_Cancle).performClick();
		// The form's own result code is passed on unchanged; it is what makes the menu finish.
		shadowOf(menu).receiveResult(register, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void menuButtonsStartTheirScreens() {
		PPoker menu = registeredMenu();
		List<MenuView> buttons = menuViews(menu);
		// Five pictures: four buttons and the help picture.
		assertEquals(5, buttons.size());

		touch(buttons.get(0));
		// getNextStartedActivity removes the intent it returns, so each later check sees only the
		// next start.
		assertEquals(Single_Draw.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		// Button 0 sets DrawType 1 and button 1 sets it to 0; Single_DrawTest pairs 1 with the
		// 21-card pack.
		assertEquals(1, PPoker.DrawType);
		touch(buttons.get(1));
		assertEquals(Single_Draw.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, PPoker.DrawType);
		touch(buttons.get(2));
		Intent ranking = shadowOf(menu).getNextStartedActivity();
		assertEquals(Ranking.class.getName(), ranking.getComponent().getClassName());
		assertTrue(ranking.getBooleanExtra("show_dialog", false));
		assertFalse(menu.isFinishing());
		touch(buttons.get(3));
		// Button 3 closes the menu.
		assertTrue(menu.isFinishing());
	}

	@Test
	public void helpButtonShowsTheRules() throws Exception {
		PPoker menu = registeredMenu();
		// The help picture reacts to performClick, while the buttons above are driven by touch.
		menuViews(menu).get(4).performClick();
		Dialog rules = ShadowDialog.getLatestDialog();
		assertTrue(rules.isShowing());
		WebView page = rules.findViewById(R.id.webview);
		assertEquals("file:///android_asset/game_rule/help_draw_en.html", shadowOf(page).getLastLoadedUrl());
		// read returns the first byte, or -1 at the end of the stream, so a value above 0 shows
		// the asset is present and not empty.
		assertTrue(menu.getAssets().open("game_rule/help_draw_en.html").read() > 0);

		rules.findViewById(R.id.back).performClick();
		// Runs whatever the back button posted before isShowing is checked.
		idle(600);
		assertFalse(rules.isShowing());
		assertEquals(menu.getString(R.string.back), ((Button) rules.findViewById(R.id.back)).getText().toString());
	}
}
