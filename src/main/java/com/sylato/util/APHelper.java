/*
 * Sends account and password to a device over UDP on port 24216 and waits for its reply. startWork
 * binds one shared socket and starts two threads. The sender rebuilds and sends the packet every
 * second while the phone's SSID matches a.a. The listener waits for a packet whose second byte is
 * 0x1D. Both loops stop when isSending and isListening go false. Results reach mHandler as message
 * 1111 on a reply, or 1112 when the SSID changes. Set mHandler and the public fields before
 * startWork.
 */
package com.sylato.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.tutk.IOTC.Packet;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

import object.p2pipcam.a.a;

public class APHelper {

	public String account = "";
	public String password = "";

	public String ipString = "";
	public int ipAddress = 0;

	public boolean isSending = true;
	public boolean isListening = true;

	private Context mContext;
	private DatagramSocket socket;

	private static final int GET_MESSAGE_SUCCESS = 1111;
	private static final int GET_MESSAGE_ERROR = 1112;

	public Handler mHandler;

	public APHelper(Context context) {
		super();
		mContext = context;
	}

	/**
	 * Builds a 120-byte packet. Bytes 0-1 are fixed marker bytes and bytes 2-3 hold 100 as a
	 * little-endian short; bytes 4-15 stay zero. The 104-byte payload goes to bytes 16-119: mode 2
	 * as a little-endian int, then the password at offset 4 (max 64 bytes), then the account at
	 * offset 68 (max 32 bytes). Finally ipAddress is written little-endian into bytes 116-119,
	 * over the payload's zero tail.
	 */
	private byte[] initSendData() {
		byte[] buffer = new byte[120];
		byte[] payload = new byte[104];
		buffer[0] = (byte) 0xA8;
		buffer[1] = (byte) 0x1D;
		byte[] length = Packet.shortToByteArray_Little((short) 100);
		System.arraycopy(length, 0, buffer, 2, 2);
		byte[] mode = Packet.intToByteArray_Little(2);
		System.arraycopy(mode, 0, payload, 0, 4);
		byte[] pwdByte = password.getBytes();
		byte[] accountByte = account.getBytes();
		// Longer values are cut off and shorter ones are zero-padded. For example, a 70-byte
		// password keeps its first 64 bytes, while "abc" fills payload bytes 4-6 (buffer bytes
		// 20-22).
		if (pwdByte.length >= 64) {
			System.arraycopy(pwdByte, 0, payload, 4, 64);
		} else {
			System.arraycopy(pwdByte, 0, payload, 4, pwdByte.length);
		}
		if (accountByte.length >= 32) {
			System.arraycopy(accountByte, 0, payload, 68, 32);
		} else {
			System.arraycopy(accountByte, 0, payload, 68, accountByte.length);
		}
		System.arraycopy(payload, 0, buffer, 16, payload.length);

		byte[] ipadr = Packet.intToByteArray_Little(ipAddress);
		System.arraycopy(ipadr, 0, buffer, 116, 4);
		LogHelper.d("ipadress>>>>>" + StringUtils.getHex(ipadr, ipadr.length));

		return buffer;
	}

	/**
	 * True only when a non-empty current SSID equals a.a; the sender loop stops on the first
	 * false.
	 */
	public boolean getCurSSID() {

		String ssid = NetworkUtil.getCurrentSSID(mContext);
		if (!StringUtils.isEmpty(ssid)) {
			if (ssid.equals(a.a)) {
				return true;
			}
		}
		return false;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public void startRecive() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Each pass allocates a fresh 1024-byte buffer, so the log line before receive
				// always shows zeros.
				while (isListening) {
					byte[] data = new byte[1024];
					DatagramPacket packet = new DatagramPacket(data,
							data.length);
					try {
						Log.d("", "监听数据开始："+StringUtils.bytesToHexString(data));
						// Setting both flags false ends this loop on the next check; this is
						// reached when stopListen has already cleared the socket.
						if (socket == null){
							isSending = false;
							isListening = false;
							continue;
						}
						// Blocks until a datagram arrives. If stopListen closes the socket
						// meanwhile, an IOException is thrown, printed, and the loop then exits
						// because the flags are false.
						socket.receive(packet);
						Log.d("", "监听数据返回："+StringUtils.bytesToHexString(data));
						// 0x1D matches the second marker byte the sender writes. Any other packet
						// is ignored and listening continues.
						int mark = data[1] & 0xFF;
						if (mark == 0x1D) {
							// handler 切换
							isSending = false;
							isListening = false;
							mHandler.sendEmptyMessage(GET_MESSAGE_SUCCESS);

						}

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	public void startSend() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (isSending) {
					if (getCurSSID()) {
						// The packet is rebuilt on every pass, so changes to account, password or
						// ipAddress take effect on the next send.
						byte[] data = initSendData();
						InetAddress ipAddress;
						try {
							ipAddress = InetAddress.getByName(ipString);

							DatagramPacket packet1 = new DatagramPacket(data,
									data.length, ipAddress, 24216);
							socket.send(packet1);
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {// 切换网络
						// Closes the socket and clears both flags before reporting, which also
						// ends the receive loop.
						stopListen();
						mHandler.sendEmptyMessage(GET_MESSAGE_ERROR);
						break;
					}
				}

			}
		}).start();
	}

	/**
	 * Both flags are reset first, so a helper stopped earlier can be restarted. If binding fails,
	 * the exception is only printed and both threads still start.
	 */
	public void startWork() {
		isSending = true;
		isListening = true;
		try {
			socket = new DatagramSocket(null);
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(24216));
		} catch (SocketException e1) {
			e1.printStackTrace();
		}

		startSend();
		startRecive();
	}

	public void stopListen() {
		isSending = false;
		isListening = false;
		if (socket != null){
			socket.close();
			socket = null;
		}
	}

}
