/*
 * Plays the guest side of a two-phone game. The menu's option opens the multiplayer dialog, Join
 * asks for Bluetooth to be switched on, the paired host is picked in the device list, and the app
 * connects over the one RFCOMM socket Robolectric provides. The test acts as the host: it writes
 * text messages into that socket's input feeder and reads what the guest wrote from its output
 * sink. The guest reads on background threads and posts to the main looper, so until alternates
 * real sleeps with looper idling. The game's state is read from static fields of PPoker and
 * ClientActivity_Draw, and tearDown destroys the game and closes Bluetooth.
 */
package com.ellalor.game.draw_poker.client;

import static com.ellalor.game.draw_poker.PPokerTest.idle;
import static com.ellalor.game.draw_poker.PPokerTest.nameNetworks;
import static com.ellalor.game.draw_poker.PPokerTest.prefs;
import static com.ellalor.game.draw_poker.PPokerTest.registeredMenu;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.ellalor.game.draw_poker.PPoker;
import com.ellalor.game.draw_poker.R;
import com.ellalor.game.draw_poker.bluetooth.DeviceListActivity;
import com.ellalor.game.draw_poker.define.CardImage;
import com.ellalor.game.draw_poker.define.RuleDraw;
import com.ellalor.game.draw_poker.server.ServerHostTest;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.UUID;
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
import org.robolectric.shadows.ShadowToast;

/**
 * Joining a two-phone game from the menu. Robolectric's Bluetooth shadows stand for the radio, and
 * the test plays the host on the socket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ClientJoinTest {
	static final String HOST = "00:11:22:33:44:55";
	// Buttons in the order createButton adds them, from bet1chipBtn.
	static final int BET1 = 0, CALL = 3, RAISE = 4, FOLD = 2;

	// The host's pack, index: value, suit. The guest is dealt the odd indices, the host the even
	// ones; the host changes its slot 0 (index 10 comes in), then the guest its slots 3 and 4
	// (11 and 12): four aces against a pair of tens.
	static final int[][] PACK = { { 12, 1 }, { 1, 1 }, { 10, 1 }, { 1, 2 }, { 11, 3 }, { 1, 3 }, { 12, 4 },
			{ 11, 1 }, { 13, 1 }, { 11, 2 }, { 10, 2 }, { 1, 4 }, { 13, 2 }, { 10, 3 }, { 10, 4 }, { 11, 4 },
			{ 12, 2 }, { 12, 3 }, { 13, 3 }, { 13, 4 }, { 0, 0 } };

	PPoker menu;
	BluetoothDevice host;
	BluetoothSocket socket;
	ActivityController<ClientActivity_Draw> game;

	/** Lets the radio's threads catch up until the condition holds. */
	static void until(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of 10 ms real sleep plus 10 ms of looper time, about five seconds,
		// before the final assertion fails. The sleep gives the radio threads real time; the idle
		// runs what they posted.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	static String packString() {
		// Builds T1_1, then each value as a dot and two digits, then sub, then each suit as .0 and
		// the digit, then _nameHost_acc50. The first two cards begin it as T1_1.12.01.
		StringBuilder s = new StringBuilder("T1_1");
		for (int[] c : PACK) s.append(String.format(".%02d", c[0]));
		s.append("sub");
		for (int[] c : PACK) s.append(".0").append(c[1]);
		return s.append("_nameHost_acc50").toString();
	}

	@Before
	public void setUp() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The adapter starts off, so Join must ask to switch it on.
		shadowOf(adapter).setEnabled(false);
		host = adapter.getRemoteDevice(HOST);
		shadowOf(host).setName("Host");
		shadowOf(host).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(Collections.singleton(host));
		nameNetworks();
		menu = registeredMenu();
	}

	@After
	public void tearDown() {
		if (game != null) game.pause().stop().destroy();
		// closeBluetooth is static and runs after every test, whether or not a game was built.
		PPoker.closeBluetooth();
	}

	/** The menu item, join, Bluetooth switched on, and the host picked from the paired list. */
	void join() throws Exception {
		// RoboMenu lets onCreateOptionsMenu be called directly; it adds a single multi_player
		// item.
		Menu options = new RoboMenu(menu);
		assertTrue(menu.onCreateOptionsMenu(options));
		assertEquals(1, options.size());
		assertEquals(menu.getString(R.string.multi_player), options.getItem(0).getTitle().toString());
		// Selects the item through the window, as a tap would, which shows the menu's dialog 0.
		assertTrue(menu.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, options.getItem(0).getItemId(), 0));
		shadowOf(menu).getDialogById(0).findViewById(R.id.join).performClick();
		assertTrue(PPoker.dialog.isShowing());

		// Join started the enable request; answering RESULT_OK makes the menu open the device list
		// next.
		Intent enable = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
		shadowOf(menu).receiveResult(enable, Activity.RESULT_OK, null);

		Intent pick = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(DeviceListActivity.class.getName(), pick.getComponent().getClassName());
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, pick).setup().get();
		// Robolectric hands out one RFCOMM socket, the one the service connects with.
		socket = host.createRfcommSocketToServiceRecord(UUID.randomUUID());
		// blockConnect holds the service's connect call, so the status stays at title_connecting
		// until connect() releases it.
		shadowOf(socket).blockConnect();
		assertTrue(shadowOf((ListView) list.findViewById(R.id.paired_devices)).performItemClick(0));
		assertTrue(list.isFinishing());
		shadowOf(menu).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		// Runs the status update the connecting thread posted.
		idle(10);
		assertEquals(menu.getString(R.string.title_connecting), PPoker.clientStatus.getText().toString());
	}

	void connect() throws Exception {
		shadowOf(socket).unblockConnect();
		// Once connected, the status shows the host's name and a toast names it.
		until(() -> "Host".equals(PPoker.clientStatus.getText().toString()));
		assertEquals("Connected to Host", ShadowToast.getTextOfLatestToast());
	}

	void send(String message) throws Exception {
		// Bytes written here come out of the socket's input stream, which the guest reads.
		OutputStream toGuest = shadowOf(socket).getInputStreamFeeder();
		toGuest.write(message.getBytes());
		toGuest.flush();
	}

	String received() throws Exception {
		InputStream fromGuest = shadowOf(socket).getOutputStreamSink();
		// Takes everything that has arrived so far: an empty string when nothing was sent, and two
		// messages sent back to back would come out joined.
		byte[] b = new byte[fromGuest.available()];
		fromGuest.read(b);
		return new String(b);
	}

	View button(int k) {
		return ClientActivity_Draw.parent.getChildAt(ClientActivity_Draw.parent.indexOfChild(ClientActivity_Draw.bet1chipBtn) + k);
	}

	boolean shown(int k) {
		return button(k).getVisibility() == View.VISIBLE;
	}

	@Test
	public void guestJoinsAndPlaysAHand() throws Exception {
		// The guest plays with its saved account.
		prefs().edit().putInt("PLAYER_ACCOUNT", 40).commit();
		join();
		connect();

		CardImage.Button = null;
		send(packString());
		// The pack message is read on a background thread; it makes the menu start
		// ClientActivity_Draw for a result.
		until(() -> shadowOf(menu).peekNextStartedActivityForResult() != null);
		Intent start = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(ClientActivity_Draw.class.getName(), start.getComponent().getClassName());
		// The game receives the message without its first three characters, T1_.
		assertEquals(packString().substring(3), start.getStringExtra("STRING_INIT"));
		game = Robolectric.buildActivity(ClientActivity_Draw.class, start).setup();
		// On start the guest sends its name and account back to the host.
		assertEquals("1Ann_acc40", received());
		assertNotNull(((BitmapDrawable) ClientActivity_Draw.bet1chipBtn.getBackground()).getBitmap());

		// Six seconds of looper time for the deal.
		idle(6000);
		for (int i = 0; i < 5; i++) {
			assertSame(ClientActivity_Draw.mPackOfCards[2 * i + 1], ClientActivity_Draw.mPlayer[0].getCard()[i]);
			assertSame(ClientActivity_Draw.mPackOfCards[2 * i], ClientActivity_Draw.mPlayer[1].getCard()[i]);
		}
		assertEquals("Host", ClientActivity_Draw.mPlayer[1].getName());
		// 40 less the ante of 1.
		assertEquals(39, ClientActivity_Draw.mPlayer[0].getAccount());
		assertFalse(shown(CALL));

		// The host bets one chip: call, raise and fold come up.
		send("1_0");
		until(() -> shown(CALL));
		assertTrue(shown(RAISE) && shown(FOLD));
		assertEquals(48, ClientActivity_Draw.mPlayer[1].getAccount());

		button(CALL).performClick();
		// Calling sends 0_4 and costs the guest 1, from 39 to 38.
		assertEquals("0_4", received());
		assertEquals(38, ClientActivity_Draw.mPlayer[0].getAccount());
		idle(3000);

		// The draw: slots 3 and 4 marked, OK, then the host's own change comes first.
		ClientActivity_Draw.mPlayer[0].getCard()[3].performClick();
		ClientActivity_Draw.mPlayer[0].getCard()[4].performClick();
		// Marking a card turns it face down.
		assertFalse(ClientActivity_Draw.mPlayer[0].getCard()[3].getocStatus());
		Button ok = null;
		for (int i = 0; i < ClientActivity_Draw.parent.getChildCount(); i++) {
			// The OK button is the last child whose class is exactly Button; subclasses are
			// skipped.
			if (ClientActivity_Draw.parent.getChildAt(i).getClass() == Button.class) ok = (Button) ClientActivity_Draw.parent.getChildAt(i);
		}
		ok.performClick();
		// The change follows a fixed order: the guest sends c_ready, the host answers c_ready, the
		// host sends its change c_0 for slot 0, and only then does the guest send c_34 for its
		// slots 3 and 4.
		assertEquals("c_ready", received());
		send("c_ready");
		until(() -> ClientActivity_Draw.cardChangeReadyServer);
		send("c_0");
		until(() -> ClientActivity_Draw.isCardsChanged);
		assertEquals("c_34", received());
		// The changes draw from index 10 onward in that order: 10 goes to the host, then 11 and 12
		// to the guest.
		assertSame(ClientActivity_Draw.mPackOfCards[10], ClientActivity_Draw.mPlayer[1].getCard()[0]);
		assertSame(ClientActivity_Draw.mPackOfCards[11], ClientActivity_Draw.mPlayer[0].getCard()[3]);
		assertSame(ClientActivity_Draw.mPackOfCards[12], ClientActivity_Draw.mPlayer[0].getCard()[4]);
		idle(3000);

		// The guest opens the second round, the host calls, and the showdown pays the guest.
		button(BET1).performClick();
		// The guest opens the second round with 2_0, and the host's 3_4 answers with a call.
		assertEquals("2_0", received());
		idle(3000);
		send("3_4");
		until(() -> ClientActivity_Draw.noticeTv1.getText().toString().equals(menu.getString(R.string.winString)));
		idle(3000);
		assertEquals(41, ClientActivity_Draw.mPlayer[0].getAccount());
		// The host ends at 47 after its ante, opening chip and call; the guest's 41 is saved to
		// preferences as well.
		assertEquals(47, ClientActivity_Draw.mPlayer[1].getAccount());
		assertEquals(41, prefs().getInt("PLAYER_ACCOUNT", 0));
		assertEquals(7, RuleDraw.score1);
		assertEquals(1, RuleDraw.score2);

		// The host's goodbye ends the game; leaving the screen drops its exit poll and the pot.
		send("bye");
		ServerHostTest.until(() -> ClientActivity_Draw.flagExitGame);
		// Captured before destroy so its removal from the static handler can be checked
		// afterwards, along with the pot totals being back to zero.
		Runnable poll = game.get().runnableExitGame;
		game.pause().stop().destroy();
		game = null;
		assertFalse(ClientActivity_Draw.handler.hasCallbacks(poll));
		assertEquals(0, ClientActivity_Draw.totaluseMoney1 + ClientActivity_Draw.totaluseMoney2);
	}

	@Test
	public void nothingIsSentUnconnectedAndALostConnectionClosesTheDialog() throws Exception {
		join();
		// Before the connection a send only shows the not_connected toast, and the empty sink
		// after connecting confirms nothing went out.
		PPoker.sendMessageClient("1Ann_acc50");
		assertEquals(menu.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
		connect();
		assertEquals("", received());

		// The host goes away.
		shadowOf(socket).getInputStreamFeeder().close();
		until(() -> !PPoker.dialog.isShowing());
		assertEquals("Device connection was lost", ShadowToast.getTextOfLatestToast());
	}
}
