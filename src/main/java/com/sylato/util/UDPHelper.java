/*
 * A worker thread started by StartListen binds the port and receives until StopListen clears
 * listening and closes the socket; matching announcements are posted to the handler, which
 * setCallBack must set beforehand or messages are dropped.
 */
package com.sylato.util;

import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

/**
 * Waits on a UDP port for the camera that has just joined the Wi-Fi to announce itself:
 * 0x1234 little-endian, type 61, a zero byte, then its UID ending with a zero. The handler gets
 * what=2 with the UID in the bundle ("UID"), or what=1 when the port cannot be listened on.
 */
public class UDPHelper {
	private static final int TYPE_DEVICE_JOINED = 61;

	private final int port;
	private final WifiManager.MulticastLock lock;
	private Handler mHandler;
	/**
	 * Written by the caller's thread and read by the listening thread, hence volatile.
	 */
	private volatile boolean listening;
	private DatagramSocket socket;

	public UDPHelper(int port, WifiManager manager) {
		this.port = port;
		this.lock = manager == null ? null : manager.createMulticastLock("UDPHelper");
	}

	public void setCallBack(Handler handler) {
		this.mHandler = handler;
	}

	public void StartListen() {
		listening = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				listen();
			}
		}).start();
	}

	public void StopListen() {
		listening = false;
		DatagramSocket s = socket;
		if (s != null) {
			// Closing ends a blocked receive at once; the resulting exception is not reported
			// because listening is already false.
			s.close();
		}
	}

	private void listen() {
		if (lock != null) {
			// The multicast lock lets the Wi-Fi stack pass on broadcast packets it may otherwise
			// filter.
			lock.acquire();
		}
		try {
			// Created unbound so address reuse can be set before bind.
			socket = new DatagramSocket(null);
			socket.setReuseAddress(true);
			// The half-second timeout makes the loop recheck listening even when nothing arrives.
			socket.setSoTimeout(500);
			socket.bind(new InetSocketAddress(port));
			byte[] buf = new byte[256];
			while (listening) {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				try {
					socket.receive(p);
				} catch (SocketTimeoutException e) {
					continue;
				}
				if (p.getLength() > 4 && buf[0] == 0x34 && buf[1] == 0x12 && buf[2] == TYPE_DEVICE_JOINED) {
					byte[] id = new byte[p.getLength() - 4];
					System.arraycopy(buf, 4, id, 0, id.length);
					// Every matching packet is posted, so a camera that repeats its announcement
					// gives several what=2 messages.
					send(2, StringUtils.getStringFromByte(id));
				}
			}
		} catch (Exception e) {
			if (listening) {
				LogHelper.d("UDPHelper", "listening on " + port + " failed: " + e);
				send(1, null);
			}
		} finally {
			if (socket != null) {
				socket.close();
			}
			if (lock != null && lock.isHeld()) {
				lock.release();
			}
		}
	}

	private void send(int what, String uid) {
		if (mHandler == null) {
			return;
		}
		Message msg = mHandler.obtainMessage(what);
		Bundle b = new Bundle();
		b.putString("UID", uid);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
}
