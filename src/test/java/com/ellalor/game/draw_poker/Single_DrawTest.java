/*
 * Plays Single_Draw hands against the computer, started from the menu on a fixed 480x800 dp mdpi
 * screen. The game keeps its players, packs, accounts, handler and buttons in static fields, so
 * the tests read them directly and reach the private button fields by reflection. tap clicks a
 * visible button, then runs three seconds of looper time so the game's delayed steps happen. The
 * computer's choices are random, so playUntil and the hand loops keep betting, calling or starting
 * new hands until the wanted state appears, each with a cap that turns an endless game into a
 * failure. close ends the activity after every test.
 */
package com.ellalor.game.draw_poker;

import static com.ellalor.game.draw_poker.PPokerTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellalor.game.draw_poker.define.Ranking;
import com.ellalor.game.draw_poker.define.RuleDraw;
import com.ellalor.game.draw_poker.view.Card;
import com.ellalor.game.draw_poker.view.MyTitle;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Hands against the computer, started from the menu. The computer's choices are random. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class Single_DrawTest {
	/**
	 * Names of Single_Draw's private static View fields, read through button().
	 */
	static final String BET1 = "bet1chipBtn", BET2 = "bet2chipsBtn", FOLD = "betFoldBtn", CALL = "betCallBtn",
			RAISE = "betRaiseBtn", NEW_GAME = "newGameBtn", EXIT = "exitBtn", CHANGE_OK = "changeOKBtn";
	/**
	 * Indexed by RuleDraw.score, 0 to 10; the labels found on the table are matched against these
	 * strings.
	 */
	static final int[] HANDS = { R.string.hand0, R.string.hand1, R.string.hand2, R.string.hand3, R.string.hand4,
			R.string.hand5, R.string.hand6, R.string.hand7, R.string.hand8, R.string.hand9, R.string.hand10 };

	/**
	 * Kept so close() can take the activity through pause, stop and destroy.
	 */
	ActivityController<Single_Draw> controller;
	Single_Draw game;
	/**
	 * The id_frame layout, whose TextView children carry the win, lose and hand labels.
	 */
	RelativeLayout table;
	/**
	 * The pack for the DrawType the menu chose, against which the dealt cards are compared by
	 * identity.
	 */
	Card[] pack;

	/** One of the game's private button fields. */
	static View button(String name) {
		try {
			java.lang.reflect.Field field = Single_Draw.class.getDeclaredField(name);
			field.setAccessible(true);
			// get(null) reads the field without an instance, which works only because the buttons
			// are static.
			return (View) field.get(null);
		} catch (ReflectiveOperationException e) {
			// A wrong field name fails the test as an assertion rather than an error.
			throw new AssertionError(e);
		}
	}

	boolean shown(String k) {
		return button(k).getVisibility() == View.VISIBLE;
	}

	void tap(String k) {
		// performClick would still run a hidden button's listener, so visibility is asserted
		// first.
		assertTrue(shown(k));
		button(k).performClick();
		idle(3000);
	}

	/** The game as the menu's button starts it, dealt and with the ante in. */
	void startFromMenu(int menuButton) {
		// Five seconds of looper time is enough for the deal.
		startFromMenu(menuButton, 5000);
	}

	void startFromMenu(int menuButton, long dealing) {
		PPoker menu = PPokerTest.registeredMenu();
		PPokerTest.touch(PPokerTest.menuViews(menu).get(menuButton));
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(Single_Draw.class.getName(), intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(Single_Draw.class, intent).setup();
		game = controller.get();
		table = game.findViewById(R.id.id_frame);
		// Chosen after the menu touch, since that touch is what sets DrawType.
		pack = PPoker.DrawType == 1 ? Single_Draw.mPack21Cards : Single_Draw.mPack52Cards;
		// A dealing time of 0 leaves the deal pending, so a test can change an account before it
		// happens, as nearlyEmptyAccounts does.
		idle(dealing);
	}

	@After
	public void close() {
		// nearlyEmptyAccounts calls this in the middle of the test; resetting to null keeps the
		// @After call from destroying the same activity twice.
		if (controller != null) controller.pause().stop().destroy();
		controller = null;
	}

	String money(int account) {
		// For example, 49 followed by the moneyUnit string, the form the account views show.
		return account + game.getString(R.string.moneyUnit);
	}

	List<String> texts() {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < table.getChildCount(); i++) {
			View v = table.getChildAt(i);
			// MyTitle is a TextView too but is skipped, leaving only the notices and hand labels.
			if (v instanceof TextView && !(v instanceof MyTitle)) texts.add(((TextView) v).getText().toString());
		}
		return texts;
	}

	/** Five face-up cards to the player and five face-down to the computer, alternately from the pack. */
	void assertDealt() {
		for (int i = 0; i < 5; i++) {
			// The deal alternates from the top of the pack: for i = 2 the player gets pack[4] face
			// up and the computer pack[5] face down; getocStatus true means face up.
			assertSame(pack[2 * i], Single_Draw.mPlayer[0].getCard()[i]);
			assertTrue(pack[2 * i].getocStatus());
			assertSame(pack[2 * i + 1], Single_Draw.mPlayer[1].getCard()[i]);
			assertFalse(pack[2 * i + 1].getocStatus());
		}
	}

	void assertAccountsShownAndSaved() {
		assertEquals(money(Single_Draw.mPlayer[0].getAccount()), Single_Draw.mViewAcc[0].getText().toString());
		assertEquals(money(Single_Draw.mPlayer[1].getAccount()), Single_Draw.mViewAcc[1].getText().toString());
		// Both accounts are also saved, under PLAYER_ACCOUNT and account_computer.
		assertEquals(Single_Draw.mPlayer[0].getAccount(), PPokerTest.prefs().getInt("PLAYER_ACCOUNT", -1));
		assertEquals(Single_Draw.mPlayer[1].getAccount(), PPokerTest.prefs().getInt("account_computer", -1));
	}

	/** Bets or calls whatever the computer does, until `wanted` or New Game shows. */
	void playUntil(String wanted) {
		// At most ten taps. BET1 opens when the player may bet, otherwise CALL matches the
		// computer; if neither shows, tap's assertion fails.
		for (int i = 0; i < 10 && !shown(wanted) && !shown(NEW_GAME); i++) {
			tap(shown(BET1) ? BET1 : CALL);
		}
	}

	void playHand(int menuButton, int drawType) {
		startFromMenu(menuButton);
		assertEquals(drawType, PPoker.DrawType);
		assertDealt();
		// 50 less an ante of 1 each.
		assertEquals(49, Single_Draw.mPlayer[0].getAccount());
		assertEquals(49, Single_Draw.mPlayer[1].getAccount());
		assertEquals(money(49), Single_Draw.mViewAcc[0].getText().toString());
		boolean drawn = false;
		// A hand ends without a showdown when someone folds, so up to 30 hands are dealt until one
		// reaches the draw and then the showdown.
		for (int hand = 1; ; hand++) {
			assertTrue("no showdown in 30 hands", hand <= 30);
			playUntil(CHANGE_OK);
			if (shown(CHANGE_OK)) {
				// Slots 1 and 3 are marked for change and slot 2 stays; marking turns a card face
				// down.
				Card second = Single_Draw.mPlayer[0].getCard()[1], kept = Single_Draw.mPlayer[0].getCard()[2];
				second.performClick();
				Single_Draw.mPlayer[0].getCard()[3].performClick();
				assertFalse(second.getocStatus());
				tap(CHANGE_OK);
				// Ten cards went out in the deal, so the replacements are pack[10] and pack[11],
				// placed in slot order.
				assertSame(pack[10], Single_Draw.mPlayer[0].getCard()[1]);
				assertSame(pack[11], Single_Draw.mPlayer[0].getCard()[3]);
				assertSame(kept, Single_Draw.mPlayer[0].getCard()[2]);
				assertTrue(pack[10].getocStatus() && pack[11].getocStatus());
				drawn = true;
				playUntil(NEW_GAME);
			}
			assertTrue(shown(NEW_GAME));
			assertAccountsShownAndSaved();
			List<String> texts = texts();
			String mine = game.getString(HANDS[RuleDraw.score(Single_Draw.mPlayer[0].getCard())]);
			String cpu = game.getString(HANDS[RuleDraw.score(Single_Draw.mPlayer[1].getCard())]);
			// Both hand labels appear only at a showdown; otherwise the hand ended in a fold and
			// the next one is dealt.
			if (drawn && texts.contains(mine) && texts.contains(cpu)) {
				int winner = RuleDraw.Compare(game, Single_Draw.mPlayer[0].getCard(), Single_Draw.mPlayer[1].getCard());
				// Compare returns 1 when the player's hand wins; any other value means the lose
				// string.
				assertTrue(texts.contains(game.getString(winner == 1 ? R.string.winString : R.string.loseString)));
				// At the showdown the computer's cards are turned face up.
				for (Card c : Single_Draw.mPlayer[1].getCard()) assertTrue(c.getocStatus());
				break;
			}
			tap(NEW_GAME);
			// Together with tap's own three seconds, this gives the new deal six seconds.
			idle(3000);
			assertDealt();
		}
		// A new hand is still dealt after a showdown, and the game stays open.
		tap(NEW_GAME);
		idle(3000);
		assertDealt();
		assertFalse(game.isFinishing());
	}

	@Test
	public void handWith21CardsAndTheJoker() {
		playHand(0, 1);
	}

	@Test
	public void handWith52Cards() {
		playHand(1, 0);
	}

	@Test
	public void foldingAndRaising() {
		startFromMenu(0);
		// The player opens the first hand and folds: the computer takes the pot less 1, the player
		// pays 1 more.
		tap(FOLD);
		assertTrue(texts().contains(game.getString(R.string.loseString)));
		// Worked numbers: both start at 49, the computer gains the pot of 2 less 1 (49 + 1 = 50)
		// and the player loses 1 more (49 − 1 = 48).
		assertEquals(48, Single_Draw.mPlayer[0].getAccount());
		assertEquals(50, Single_Draw.mPlayer[1].getAccount());
		assertAccountsShownAndSaved();
		// The computer opens the next hands; a raise doubles its stake, paying only the part not in.
		for (int hand = 0; !shown(RAISE); hand++) {
			assertTrue("the computer never bet in 20 hands", hand < 20);
			if (!shown(NEW_GAME)) tap(FOLD);
			tap(NEW_GAME);
			idle(5000);
		}
		// useMoney2 is the computer's stake in the round. With a stake of 2 and an account of 47,
		// the raise leaves 47 − 4 = 43.
		int account = Single_Draw.mPlayer[0].getAccount(), stake = Single_Draw.useMoney2;
		// performClick without tap's idle reads the account before the computer's answer can
		// change it.
		button(RAISE).performClick();
		assertEquals(account - 2 * stake, Single_Draw.mPlayer[0].getAccount());
		assertEquals(money(account - 2 * stake), Single_Draw.mViewAcc[0].getText().toString());
		idle(3000);
		// Whatever the computer answers, the hand goes on: it folds, calls into the draw, or raises again.
		assertTrue(shown(NEW_GAME) || shown(CHANGE_OK) || shown(CALL));
	}

	@Test
	public void nearlyEmptyAccounts() {
		// No deal time yet, so the account is set to 2 before the ante is taken.
		startFromMenu(0, 0);
		Single_Draw.mPlayer[0].setAccount(2);
		idle(5000);
		// After the ante one chip is left: no bet of 2.
		assertTrue(shown(BET1));
		assertFalse(shown(BET2));
		tap(BET1);
		// With nothing left the computer matches the stake and the hands are compared at once.
		assertTrue(shown(NEW_GAME));
		assertAccountsShownAndSaved();
		// Exit shows exactly when the player has nothing left.
		assertEquals(Single_Draw.mPlayer[0].getAccount() <= 0, shown(EXIT));
		// A player below 8 cannot go on.
		tap(NEW_GAME);
		assertEquals(game.getString(R.string.emtyMoneyString), ShadowToast.getTextOfLatestToast());
		assertTrue(game.isFinishing());
		// The exit poll is captured before close so its removal from the static handler can be
		// checked after destroy.
		Runnable poll = game.runnableExitGame;
		close();
		assertFalse(Single_Draw.handler.hasCallbacks(poll));

		// A computer at 8 or less sends the player's score to the ranking.
		startFromMenu(0);
		tap(FOLD);
		// Set after the fold, so the next New Game meets a computer at 8.
		Single_Draw.mPlayer[1].setAccount(8);
		tap(NEW_GAME);
		Intent ranking = shadowOf(game).getNextStartedActivity();
		assertEquals(Ranking.class.getName(), ranking.getComponent().getClassName());
		// The score sent is the player's account after the fold: 49 − 1 = 48.
		assertEquals(48, ranking.getIntExtra("score", 0));
		assertEquals("Ann", ranking.getStringExtra("user_name"));
		assertTrue(ranking.getBooleanExtra("show_dialog", false));
		assertTrue(game.isFinishing());
	}

	@Test
	public void backAsksBeforeLeavingAndTheComputerTakesThePot() {
		startFromMenu(1);
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The dialog's layout holds the message at child 0, OK at 1 and Cancel at 2.
		ViewGroup ask = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		ask = (ViewGroup) ask.getChildAt(0);
		ask.getChildAt(2).performClick(); // Cancel
		idle(1000);
		assertFalse(game.isFinishing());

		// Read before leaving: after OK the computer's account grows by both players' totals, both
		// on screen and under account_computer.
		int pot = Single_Draw.totaluseMoney1 + Single_Draw.totaluseMoney2;
		int computer = Single_Draw.mPlayer[1].getAccount();
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ask = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(game.getString(R.string.alert1), ((TextView) ask.getChildAt(0)).getText().toString());
		ask.getChildAt(1).performClick(); // OK
		idle(1000);
		assertEquals(computer + pot, Single_Draw.mPlayer[1].getAccount());
		assertEquals(computer + pot, PPokerTest.prefs().getInt("account_computer", -1));
		assertTrue(game.isFinishing());
	}
}
