package com.ellalor.game.draw_poker.bluetooth;

import android.app.Activity;

public class DeviceListActivity extends Activity {
	public static String EXTRA_DEVICE_ADDRESS = "device_address";
}
