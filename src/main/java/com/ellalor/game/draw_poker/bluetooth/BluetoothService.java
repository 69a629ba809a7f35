package com.ellalor.game.draw_poker.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

public class BluetoothService {
	public BluetoothService(Context c, Handler h) {}
	public synchronized int getState() { return 0; }
	public synchronized void start() {}
	public synchronized void connect(BluetoothDevice d, boolean secure) {}
	public void write(byte[] b) {}
	public synchronized void stop() {}
}
