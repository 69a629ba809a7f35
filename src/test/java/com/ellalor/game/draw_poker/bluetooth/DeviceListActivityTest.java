/*
 * Tests the device picker against Robolectric's Bluetooth adapter, which setUp gives the connect
 * and scan permissions and switches on. scan presses the scan button, checks the screen during
 * discovery, then sends the found and finished broadcasts itself and runs the looper so the
 * activity's receiver handles them. Picking a device row finishes the picker with that device's
 * address. Neither the none row nor back picks anything.
 */
package com.ellalor.game.draw_poker.bluetooth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ellalor.game.draw_poker.R;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device picker that joining a game opens. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {
	BluetoothAdapter adapter;
	DeviceListActivity list;

	@Before
	public void setUp() {
		// Granted before any activity starts, for the adapter calls behind scanning and the paired
		// list.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN);
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
	}

	BluetoothDevice device(String address, String name) {
		// The row text combines the name set here with the address, as name, newline, address.
		BluetoothDevice d = adapter.getRemoteDevice(address);
		shadowOf(d).setName(name);
		return d;
	}

	ListAdapter rows(int listId) {
		return ((ListView) list.findViewById(listId)).getAdapter();
	}

	/** Scans, reporting the devices found and then the scan's end. */
	void scan(BluetoothDevice... found) {
		list.findViewById(R.id.button_scan).performClick();
		assertEquals(list.getString(R.string.scanning), list.getTitle().toString());
		assertEquals(View.GONE, list.findViewById(R.id.button_scan).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.title_new_devices).getVisibility());
		assertTrue(adapter.isDiscovering());
		for (BluetoothDevice d : found) {
			// Sent through the activity's context, these reach the receiver it registered, as the
			// adapter's own broadcasts would.
			list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
		}
		list.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		// Lets the receiver's work finish before the title is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(list.getString(R.string.select_device), list.getTitle().toString());
	}

	@Test
	public void aFoundDeviceIsPickedByItsAddress() {
		list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		assertEquals(1, rows(R.id.paired_devices).getCount());
		// With no paired devices the list holds a single none_paired row and its title is hidden.
		assertEquals(list.getString(R.string.none_paired), rows(R.id.paired_devices).getItem(0));
		assertEquals(View.GONE, list.findViewById(R.id.title_paired_devices).getVisibility());
		// The "none" row is no device.
		shadowOf((ListView) list.findViewById(R.id.paired_devices)).performItemClick(0);
		assertFalse(list.isFinishing());

		scan(device("AA:BB:CC:DD:EE:FF", "Table"));
		assertEquals(1, rows(R.id.new_devices).getCount());
		assertEquals("Table\nAA:BB:CC:DD:EE:FF", rows(R.id.new_devices).getItem(0));

		shadowOf((ListView) list.findViewById(R.id.new_devices)).performItemClick(0);
		// Picking a device also stops discovery.
		assertFalse(adapter.isDiscovering());
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals("AA:BB:CC:DD:EE:FF", shadowOf(list).getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
	}

	@Test
	public void pairedDevicesAreListedAndBackPicksNone() {
		BluetoothDevice paired = device("00:11:22:33:44:55", "Host");
		shadowOf(paired).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
		list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		assertEquals(View.VISIBLE, list.findViewById(R.id.title_paired_devices).getVisibility());
		assertEquals(1, rows(R.id.paired_devices).getCount());
		assertEquals("Host\n00:11:22:33:44:55", rows(R.id.paired_devices).getItem(0));

		// A paired device the scan meets again is not listed twice.
		scan(paired);
		assertEquals(1, rows(R.id.new_devices).getCount());
		// With the bonded device left out, the finished scan shows the none_found row.
		assertEquals(list.getString(R.string.none_found), rows(R.id.new_devices).getItem(0));

		list.onBackPressed();
		assertTrue(list.isFinishing());
		// Back finishes without a pick, so the result is RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
	}
}
