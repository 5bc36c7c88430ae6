/*
 * Holds one camera's UID, credentials and a listener list that its session's reports are read into
 * on the network's threads; the copy-on-write list lets screens register and unregister while a
 * report is being delivered. Requests go out through the shared channel manager.
 */
package com.tutk.IOTC;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One camera: its UID and credentials, and the listeners that get what its session reports
 * (status, IO control replies, frames) through CPPPPIPCChannelManagement.
 */
public class Camera {
	/** How many cameras the app keeps sessions for. */
	public static int mDefaultMaxCameraLimit = 20;
	public final String UID;
	public String account;
	public String password;
	/** Protocol version the device reported (5 and later can disapprove shared users). */
	public int versionData = 5;
	/**
	 * Random for each object, so it changes whenever the camera object is rebuilt.
	 */
	private final String mUUID = UUID.randomUUID().toString();
	protected final List<IRegisterIOTCListener> mIOTCListeners = new CopyOnWriteArrayList<IRegisterIOTCListener>();

	public Camera(String uid, String account, String password) {
		this.UID = uid;
		this.account = account;
		this.password = password;
	}

	public String getUID() {
		return UID;
	}

	public String getUUID() {
		return mUUID;
	}

	public boolean registerIOTCListener(IRegisterIOTCListener listener) {
		// A listener already present, by equals, is refused and the call returns false.
		return !mIOTCListeners.contains(listener) && mIOTCListeners.add(listener);
	}

	public boolean unregisterIOTCListener(IRegisterIOTCListener listener) {
		return mIOTCListeners.remove(listener);
	}

	public List<IRegisterIOTCListener> getIOTCListeners() {
		// The live list, not a copy; callers may iterate it while others change it.
		return mIOTCListeners;
	}

	/** Sends an IO control request on this camera's session; the answer reaches receiveIOCtrlData. */
	public void sendIOCtrl(int avChannel, int type, byte[] data) {
		// avChannel is not sent; the request goes to whichever session the shared maps hold for
		// this UID, and is dropped if there is none.
		CPPPPIPCChannelManagement.getInstance().sendIOCtrl(UID, type, data);
	}
}
