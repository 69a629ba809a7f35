package com.ellalor.game.draw_poker.server;

import static com.ellalor.game.draw_poker.PPokerTest.idle;
import static com.ellalor.game.draw_poker.PPokerTest.nameNetworks;
import static com.ellalor.game.draw_poker.PPokerTest.prefs;
import static com.ellalor.game.draw_poker.PPokerTest.registeredMenu;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ellalor.game.draw_poker.PPoker;
import com.ellalor.game.draw_poker.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Hosting a two-phone game from the menu. Robolectric's Bluetooth shadows stand for the radio, and
 * the test plays the guest on the socket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ServerHostTest {
	// Buttons in the order createButton adds them, from bet1chipBtn.
	static final int BET1 = 0, FOLD = 2, CALL = 3, RAISE = 4, NEW_GAME = 5;

	PPoker menu;
	BluetoothAdapter adapter;
	BluetoothSocket socket;
	Intent start;
	ActivityController<ServerActivity_Draw> game;

	/** Lets the radio's threads catch up, without moving the game's clock, until the condition holds. */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	@Before
	public void setUp() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE);
		adapter = BluetoothAdapter.getDefaultAdapter();
		nameNetworks();
		// A fixed shuffle, so the showdown is the same on every run.
		ReflectionHelpers.setStaticField(ServerActivity_Draw.class, "rnd", new Random(5));
		menu = registeredMenu();
	}

	@After
	public void tearDown() {
		if (game != null) game.pause().stop().destroy();
		PPoker.closeBluetooth();
	}

	/**
	 * The menu item and create, the discoverable request answered if one is made (the answer that
	 * returns; it also turns Bluetooth on); then the guest connects and the host's game starts.
	 * Returns whether the request was made.
	 */
	boolean host() throws Exception {
		Menu options = new RoboMenu(menu);
		assertTrue(menu.onCreateOptionsMenu(options));
		assertTrue(menu.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, options.getItem(0).getItemId(), 0));
		shadowOf(menu).getDialogById(0).findViewById(R.id.create).performClick();
		assertTrue(PPoker.dialog.isShowing());
		ShadowActivity.IntentForResult request = shadowOf(menu).getNextStartedActivityForResult();
		if (request != null) {
			assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, request.intent.getAction());
			assertEquals(300, request.intent.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
			assertEquals(menu.getString(R.string.not_connected), PPoker.serverStatus.getText().toString());
			shadowOf(adapter).setEnabled(true);
			shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
			shadowOf(menu).receiveResult(request.intent, 300, null);
		}
		idle(10);
		assertEquals(menu.getString(R.string.waitToConnect), PPoker.serverStatus.getText().toString());

		BluetoothDevice guest = adapter.getRemoteDevice("00:11:22:33:44:66");
		shadowOf(guest).setName("Bob");
		Object service = ReflectionHelpers.getStaticField(PPoker.class, "mBluetoothServer");
		Object listener = ReflectionHelpers.getField(service, "mAcceptThread");
		BluetoothServerSocket server = ReflectionHelpers.getField(listener, "mmServerSocket");
		socket = shadowOf(server).deviceConnected(guest);
		until(() -> shadowOf(menu).peekNextStartedActivityForResult() != null);
		assertEquals("Bob", PPoker.serverStatus.getText().toString());
		assertEquals("Connected to Bob", ShadowToast.getTextOfLatestToast());
		assertTrue(PPoker.IS_DRAW_POKER);
		start = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(ServerActivity_Draw.class.getName(), start.getComponent().getClassName());
		game = Robolectric.buildActivity(ServerActivity_Draw.class, start).setup();
		assertEquals(packString(), received());
		return request != null;
	}

	/** The pack the host holds, as the guest must receive it. */
	static String packString() {
		StringBuilder s = new StringBuilder("T1_1");
		for (int i = 0; i < 21; i++) s.append(String.format(".%02d", ServerActivity_Draw.mPackOfCards[i].getValue()));
		s.append("sub");
		for (int i = 0; i < 21; i++) s.append(".0").append(ServerActivity_Draw.mPackOfCards[i].getSub());
		return s.append("_nameAnn_acc").append(ServerActivity_Draw.mPlayer[0].getAccount()).toString();
	}

	/** The guest's account comes in, then the deal and the ante. */
	void deal(int guestAccount) throws Exception {
		int count = ServerActivity_Draw.CountReceive;
		send("1Bob_acc" + guestAccount);
		until(() -> ServerActivity_Draw.CountReceive > count);
		idle(6000);
		assertEquals(guestAccount - 1, account(1));
		for (int i = 0; i < 5; i++) {
			assertSame(ServerActivity_Draw.mPackOfCards[2 * i], ServerActivity_Draw.mPlayer[0].getCard()[i]);
			assertSame(ServerActivity_Draw.mPackOfCards[2 * i + 1], ServerActivity_Draw.mPlayer[1].getCard()[i]);
			assertTrue(ServerActivity_Draw.mPlayer[0].getCard()[i].getocStatus());
			assertFalse(ServerActivity_Draw.mPlayer[1].getCard()[i].getocStatus());
		}
	}

	void send(String message) throws Exception {
		OutputStream toHost = shadowOf(socket).getInputStreamFeeder();
		toHost.write(message.getBytes());
		toHost.flush();
	}

	String received() throws Exception {
		InputStream fromHost = shadowOf(socket).getOutputStreamSink();
		byte[] b = new byte[fromHost.available()];
		fromHost.read(b);
		return new String(b);
	}

	RelativeLayout table() {
		return (RelativeLayout) game.get().findViewById(R.id.id_frame);
	}

	View button(int k) {
		return table().getChildAt(table().indexOfChild(ServerActivity_Draw.bet1chipBtn) + k);
	}

	boolean shown(int k) {
		return button(k).getVisibility() == View.VISIBLE;
	}

	/** The draw's OK button, which shows once the betting round is called. */
	Button ok() {
		for (int i = 0; i < table().getChildCount(); i++) {
			if (table().getChildAt(i).getClass() == Button.class) return (Button) table().getChildAt(i);
		}
		throw new AssertionError("no OK button on the table");
	}

	int account(int player) {
		return ServerActivity_Draw.mPlayer[player].getAccount();
	}

	@Test
	public void hostPlaysAHandAgainstTheGuest() throws Exception {
		shadowOf(adapter).setEnabled(false);
		// The host plays with its saved account.
		prefs().edit().putInt("PLAYER_ACCOUNT", 40).commit();
		assertTrue(host());
		// The 21-card pack of Single_Draw: A, 10, J, Q and K of each suit, and the joker.
		int[] values = new int[21];
		for (int i = 0; i < 21; i++) values[i] = ServerActivity_Draw.mPackOfCards[i].getValue();
		Arrays.sort(values);
		assertEquals("[0, 1, 1, 1, 1, 10, 10, 10, 10, 11, 11, 11, 11, 12, 12, 12, 12, 13, 13, 13, 13]", Arrays.toString(values));
		deal(50);
		assertEquals(39, account(0));

		// The host opens; the guest calls, and the draw comes up.
		assertTrue(shown(BET1));
		button(BET1).performClick();
		assertEquals("1_0", received());
		idle(2000);
		send("1_4");
		until(() -> account(1) == 48);
		idle(2000);
		assertEquals(View.VISIBLE, ok().getVisibility());

		// The host changes its slot 0 (pack index 10), then the guest its slots 3 and 4.
		ServerActivity_Draw.mPlayer[0].getCard()[0].performClick();
		ok().performClick();
		assertEquals("c_ready", received());
		send("c_ready");
		until(() -> ServerActivity_Draw.cardChangeReadyClient);
		idle(600);
		assertEquals("c_0", received());
		send("c_34");
		until(() -> ServerActivity_Draw.isOpponentChangeDone);
		assertSame(ServerActivity_Draw.mPackOfCards[10], ServerActivity_Draw.mPlayer[0].getCard()[0]);
		assertSame(ServerActivity_Draw.mPackOfCards[11], ServerActivity_Draw.mPlayer[1].getCard()[3]);
		assertSame(ServerActivity_Draw.mPackOfCards[12], ServerActivity_Draw.mPlayer[1].getCard()[4]);
		idle(2000);

		// The guest opens the second round, the host calls, and the showdown pays the pot less 2.
		assertFalse(shown(BET1));
		send("2_0");
		until(() -> account(1) == 47);
		idle(2000);
		assertTrue(shown(CALL));
		button(CALL).performClick();
		assertEquals("1_4", received());
		idle(3000);
		boolean won = ServerActivity_Draw.noticeTv1.getText().toString().equals(menu.getString(R.string.winString));
		if (!won) assertEquals(menu.getString(R.string.loseString), ServerActivity_Draw.noticeTv1.getText().toString());
		assertEquals(won ? 41 : 37, account(0));
		assertEquals(won ? 47 : 51, account(1));
		assertEquals(account(0), prefs().getInt("PLAYER_ACCOUNT", 0));
		assertTrue(ServerActivity_Draw.mPlayer[1].getCard()[0].getocStatus());

		// New Game deals the next pack, and the guest opens this time.
		assertTrue(shown(NEW_GAME));
		button(NEW_GAME).performClick();
		idle(10);
		assertEquals(packString(), received());
		deal(account(1));
		assertEquals(won ? 40 : 36, account(0));
		assertFalse(shown(BET1));

		// Leaving the screen drops its exit poll.
		Runnable poll = game.get().runnableExitGame;
		game.pause().stop().destroy();
		game = null;
		assertFalse(ServerActivity_Draw.handler.hasCallbacks(poll));
	}

	@Test
	public void guestRaisesFoldsAndLeaves() throws Exception {
		// Already discoverable: no request is made, and the host listens at once.
		shadowOf(adapter).setEnabled(true);
		shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
		assertFalse(host());
		deal(50);

		// The guest raises the host's chip: 2 more from it, and the host may only call or fold.
		button(BET1).performClick();
		assertEquals("1_0", received());
		idle(2000);
		send("1_5");
		until(() -> account(1) == 47);
		idle(2000);
		assertTrue(shown(CALL) && shown(FOLD));
		assertFalse(shown(RAISE));
		button(CALL).performClick();
		assertEquals("1_4", received());
		assertEquals(47, account(0));
		idle(2000);

		// The draw with no card changed, then the guest folds: the whole pot of 6, its cards unseen.
		ok().performClick();
		assertEquals("c_ready", received());
		send("c_ready");
		until(() -> ServerActivity_Draw.cardChangeReadyClient);
		idle(600);
		assertEquals("c_", received());
		send("c_");
		until(() -> ServerActivity_Draw.isOpponentChangeDone);
		idle(1000);
		send("2_3");
		until(() -> ServerActivity_Draw.opponentStep == 3);
		idle(2000);
		assertEquals(menu.getString(R.string.winString), ServerActivity_Draw.noticeTv1.getText().toString());
		assertEquals(53, account(0));
		assertEquals(47, account(1));
		assertFalse(ServerActivity_Draw.mPlayer[1].getCard()[0].getocStatus());

		// The guest leaves: the host's game ends, and the menu closes the host dialog and Bluetooth.
		send("n_1");
		until(() -> ServerActivity_Draw.flagExitGame);
		idle(500);
		assertEquals(menu.getString(R.string.goOutString), ServerActivity_Draw.noticeTv1.getText().toString());
		assertTrue(game.get().isFinishing());
		shadowOf(menu).receiveResult(start, Activity.RESULT_CANCELED, null);
		idle(10);
		assertFalse(PPoker.dialog.isShowing());
		assertFalse(adapter.isEnabled());
	}
}
