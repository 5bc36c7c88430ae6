/*
 * Forwards every NVR answer unchanged to one registered listener. The singleton itself implements
 * NvrManagerInterface, so the code producing the answers calls it while screens swap the listener
 * with setmCallback. The last listener set wins, and answers that arrive with none set are
 * dropped. Each method reads the field once before checking and calling it.
 */
package com.sylato.manager;

import android.graphics.Bitmap;

import com.sylato.bean.DeviceInfo;
import com.sylato.manager.callbackif.NvrManagerInterface;

/**
 * Relays the NVR answers to the one listener set by setmCallback.
 */
public class Nvr_Manager implements NvrManagerInterface {

	/**
	 * Created lazily by getInstance; nothing here clears it.
	 */
	private static Nvr_Manager manager = null;
	private NvrManagerInterface mCallback = null;

	/**
	 * Synchronized so two first calls at once still share a single instance.
	 */
	public static synchronized Nvr_Manager getInstance() {
		if (manager == null) {
			manager = new Nvr_Manager();
		}
		return manager;
	}

	/**
	 * Replaces any earlier listener, and null silences all answers. Passing getInstance() itself
	 * would make every forward call itself without end.
	 */
	public void setmCallback(NvrManagerInterface mCallback) {
		this.mCallback = mCallback;
	}

	@Override
	public void replaceNvrChildChannel(boolean suc) {
		// With a local copy, the listener checked for null is the one called, even if setmCallback
		// runs between the two steps.
		NvrManagerInterface c = mCallback;
		if (c != null) {
			c.replaceNvrChildChannel(suc);
		}
	}

	@Override
	public void nvrChildConectInfo(DeviceInfo deviceInfo, int gwIndex) {
		NvrManagerInterface c = mCallback;
		if (c != null) {
			c.nvrChildConectInfo(deviceInfo, gwIndex);
		}
	}

	@Override
	public void searchNvrDeviceInfo(boolean isEnd, DeviceInfo deviceInfo) {
		NvrManagerInterface c = mCallback;
		if (c != null) {
			c.searchNvrDeviceInfo(isEnd, deviceInfo);
		}
	}

	@Override
	public void addNvrDevice(String uid, boolean suc) {
		NvrManagerInterface c = mCallback;
		if (c != null) {
			c.addNvrDevice(uid, suc);
		}
	}

	@Override
	public void editNvrDevice(String uid, boolean suc) {
		NvrManagerInterface c = mCallback;
		if (c != null) {
			c.editNvrDevice(uid, suc);
		}
	}

	@Override
	public void editNvrDevicePwd(String uid, boolean suc) {
		NvrManagerInterface c = mCallback;
		if (c != null) {
			c.editNvrDevicePwd(uid, suc);
		}
	}

	@Override
	public void delNvrDevice(String uid, boolean suc) {
		NvrManagerInterface c = mCallback;
		if (c != null) {
			c.delNvrDevice(uid, suc);
		}
	}

	/**
	 * chmax and totalChannel go through as received; their range is not checked here.
	 */
	@Override
	public void getNvrInfo(String uid, boolean suc, int chmax, int totalChannel) {
		NvrManagerInterface c = mCallback;
		if (c != null) {
			c.getNvrInfo(uid, suc, chmax, totalChannel);
		}
	}

	@Override
	public void getNvrDeviceList(String uid, boolean isEnd, DeviceInfo deviceInfo) {
		NvrManagerInterface c = mCallback;
		if (c != null) {
			c.getNvrDeviceList(uid, isEnd, deviceInfo);
		}
	}

	/**
	 * The Bitmap reference is handed on, not copied, so the listener shares it with the sender.
	 */
	@Override
	public void getNvrChildDeviceCurrentImg(String uid, int channelId, Bitmap bitmap) {
		NvrManagerInterface c = mCallback;
		if (c != null) {
			c.getNvrChildDeviceCurrentImg(uid, channelId, bitmap);
		}
	}

	@Override
	public void getNvrChildDeviceConnectionState(String uid, int gwIndex, int newOnLine, int oldOnLine, boolean suc) {
		NvrManagerInterface c = mCallback;
		if (c != null) {
			c.getNvrChildDeviceConnectionState(uid, gwIndex, newOnLine, oldOnLine, suc);
		}
	}

	@Override
	public void getNvrApAccout(String uid, String account, boolean suc) {
		NvrManagerInterface c = mCallback;
		if (c != null) {
			c.getNvrApAccout(uid, account, suc);
		}
	}

	@Override
	public void startPlayLive(boolean suc) {
		NvrManagerInterface c = mCallback;
		if (c != null) {
			c.startPlayLive(suc);
		}
	}

	@Override
	public void channelHasNewChange(String uid) {
		NvrManagerInterface c = mCallback;
		if (c != null) {
			c.channelHasNewChange(uid);
		}
	}

	@Override
	public void startApConnectionListener(boolean suc) {
		NvrManagerInterface c = mCallback;
		if (c != null) {
			c.startApConnectionListener(suc);
		}
	}
}
