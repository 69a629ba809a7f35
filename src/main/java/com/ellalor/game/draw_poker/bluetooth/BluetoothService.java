package com.ellalor.game.draw_poker.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ellalor.game.draw_poker.PPoker;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Holds one Bluetooth connection between the two phones: a thread listening for the guest, a
 * thread connecting to the host, and a thread reading from the connected socket. Everything is
 * reported to the handler with PPoker's MESSAGE_ codes.
 */
public class BluetoothService {
	private static final String TAG = "BluetoothService";

	// Name and UUID of the game's RFCOMM service, the same on both phones
	private static final String NAME = "DrawPoker";
	private static final UUID MY_UUID = UUID.fromString("98195790-c730-4ca4-8b80-fadda475c186");

	// States: 0 none, 1 listening, 2 connecting, 3 connected
	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private final BluetoothAdapter mAdapter;
	private final Handler mHandler;
	private AcceptThread mAcceptThread;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;
	private int mState;

	public BluetoothService(Context context, Handler handler) {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mState = STATE_NONE;
		mHandler = handler;
	}

	private synchronized void setState(int state) {
		Log.d(TAG, "setState() " + mState + " -> " + state);
		mState = state;
		mHandler.obtainMessage(PPoker.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	public synchronized int getState() {
		return mState;
	}

	/**
	 * Listens for one guest (the host side). Any connection in progress is dropped.
	 */
	public synchronized void start() {
		Log.d(TAG, "start");
		cancelConnection();
		setState(STATE_LISTEN);
		if (mAcceptThread == null) {
			mAcceptThread = new AcceptThread();
			mAcceptThread.start();
		}
	}

	/**
	 * Connects to the host's device (the guest side).
	 */
	public synchronized void connect(BluetoothDevice device, boolean secure) {
		Log.d(TAG, "connect to: " + device);
		cancelConnection();
		mConnectThread = new ConnectThread(device, secure);
		mConnectThread.start();
		setState(STATE_CONNECTING);
	}

	/**
	 * Starts reading from a connected socket and tells the handler the peer's name.
	 */
	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		Log.d(TAG, "connected");
		// Only one guest: stop listening
		cancelThreads();
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();

		Message msg = mHandler.obtainMessage(PPoker.MESSAGE_DEVICE_NAME);
		Bundle bundle = new Bundle();
		bundle.putString(PPoker.DEVICE_NAME, device.getName());
		msg.setData(bundle);
		mHandler.sendMessage(msg);

		setState(STATE_CONNECTED);
	}

	public synchronized void stop() {
		Log.d(TAG, "stop");
		cancelThreads();
		setState(STATE_NONE);
	}

	// Closes the connecting and the connected thread
	private void cancelConnection() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	// Closes the connecting, the connected and the listening thread
	private void cancelThreads() {
		cancelConnection();
		if (mAcceptThread != null) {
			mAcceptThread.cancel();
			mAcceptThread = null;
		}
	}

	/**
	 * Sends the bytes to the peer; nothing is sent unless connected.
	 */
	public void write(byte[] out) {
		ConnectedThread r;
		synchronized (this) {
			if (mState != STATE_CONNECTED) return;
			r = mConnectedThread;
		}
		r.write(out);
	}

	private void sendToast(String text) {
		Message msg = mHandler.obtainMessage(PPoker.MESSAGE_TOAST);
		Bundle bundle = new Bundle();
		bundle.putString(PPoker.TOAST, text);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	private synchronized void connectionFailed(ConnectThread thread) {
		// A connection given up by stop() or by a new connect() is not reported
		if (mConnectThread != thread) return;
		mConnectThread = null;
		sendToast("Unable to connect device");
		setState(STATE_NONE);
	}

	private synchronized void connectionLost(ConnectedThread thread) {
		// A connection closed by stop() or by a new connection is not reported
		if (mConnectedThread != thread) return;
		mConnectedThread = null;
		sendToast("Device connection was lost");
		setState(STATE_NONE);
	}

	/**
	 * Waits on the server socket until a guest connects.
	 */
	private class AcceptThread extends Thread {
		private final BluetoothServerSocket mmServerSocket;

		public AcceptThread() {
			BluetoothServerSocket tmp = null;
			try {
				tmp = mAdapter.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
			} catch (IOException e) {
				Log.e(TAG, "listen() failed", e);
			}
			mmServerSocket = tmp;
		}

		public void run() {
			setName("AcceptThread");
			if (mmServerSocket == null) return;
			BluetoothSocket socket;
			while (mState != STATE_CONNECTED) {
				try {
					socket = mmServerSocket.accept();
				} catch (IOException e) {
					Log.e(TAG, "accept() failed", e);
					break;
				}
				synchronized (BluetoothService.this) {
					if (mState == STATE_LISTEN || mState == STATE_CONNECTING) {
						connected(socket, socket.getRemoteDevice());
					} else {
						// Not ready or already connected: drop the new socket
						try {
							socket.close();
						} catch (IOException e) {
							Log.e(TAG, "Could not close unwanted socket", e);
						}
					}
				}
			}
		}

		public void cancel() {
			try {
				if (mmServerSocket != null) mmServerSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close() of server failed", e);
			}
		}
	}

	/**
	 * Opens a socket to the host; connect() blocks until it succeeds or fails.
	 */
	private class ConnectThread extends Thread {
		private final BluetoothSocket mmSocket;
		private final BluetoothDevice mmDevice;

		public ConnectThread(BluetoothDevice device, boolean secure) {
			mmDevice = device;
			BluetoothSocket tmp = null;
			try {
				if (secure) {
					tmp = device.createRfcommSocketToServiceRecord(MY_UUID);
				} else {
					tmp = device.createInsecureRfcommSocketToServiceRecord(MY_UUID);
				}
			} catch (IOException e) {
				Log.e(TAG, "create() failed", e);
			}
			mmSocket = tmp;
		}

		public void run() {
			setName("ConnectThread");
			// Discovery slows a connection down
			mAdapter.cancelDiscovery();
			try {
				mmSocket.connect();
			} catch (IOException e) {
				Log.e(TAG, "connect() failed", e);
				try {
					mmSocket.close();
				} catch (IOException e2) {
					Log.e(TAG, "unable to close() socket during connection failure", e2);
				}
				connectionFailed(this);
				return;
			}
			synchronized (BluetoothService.this) {
				mConnectThread = null;
			}
			connected(mmSocket, mmDevice);
		}

		public void cancel() {
			try {
				mmSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close() of connect socket failed", e);
			}
		}
	}

	/**
	 * Reads from the connected socket and writes to it.
	 */
	private class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;
		private final InputStream mmInStream;
		private final OutputStream mmOutStream;

		public ConnectedThread(BluetoothSocket socket) {
			mmSocket = socket;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;
			try {
				tmpIn = socket.getInputStream();
				tmpOut = socket.getOutputStream();
			} catch (IOException e) {
				Log.e(TAG, "temp sockets not created", e);
			}
			mmInStream = tmpIn;
			mmOutStream = tmpOut;
		}

		public void run() {
			setName("ConnectedThread");
			byte[] buffer = new byte[1024];
			int bytes;
			try {
				// Each read goes to the handler as one message, until the stream ends
				while ((bytes = mmInStream.read(buffer)) != -1) {
					mHandler.obtainMessage(PPoker.MESSAGE_READ, bytes, -1,
							Arrays.copyOf(buffer, bytes)).sendToTarget();
				}
			} catch (IOException e) {
				Log.e(TAG, "disconnected", e);
			}
			connectionLost(this);
		}

		public void write(byte[] buffer) {
			try {
				mmOutStream.write(buffer);
				mmOutStream.flush();
				mHandler.obtainMessage(PPoker.MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
			} catch (IOException e) {
				Log.e(TAG, "Exception during write", e);
			}
		}

		public void cancel() {
			try {
				mmSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close() of connect socket failed", e);
			}
		}
	}
}
