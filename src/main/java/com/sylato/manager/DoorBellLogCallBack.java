/*
 * Relays door-bell log results to one replaceable listener. getInstance lazily builds a single
 * relay under the class lock, and setCallback stores the listener in a static field.
 * getDoorBellLog then forwards its three arguments unchanged. With no listener set, or after
 * setCallback(null), a result is silently dropped, so the listener must be registered before the
 * answer it expects arrives.
 */
package com.sylato.manager;

import com.sylato.bean.DoorBellLog;
import com.sylato.manager.callbackif.DoorBellLogInterface;

public class DoorBellLogCallBack implements DoorBellLogInterface {

	
	private static DoorBellLogCallBack mDoorBellLogCallBack = null;
	private static DoorBellLogInterface mDoorBellLogInterface = null;

	public static DoorBellLogCallBack getInstance() {
		synchronized (DoorBellLogCallBack.class) {
			if (mDoorBellLogCallBack == null) {
				mDoorBellLogCallBack = new DoorBellLogCallBack();
			}

			return mDoorBellLogCallBack;
		}

	}

	
	private DoorBellLogCallBack() {

	}

	/**
	 * Returns the stored listener, or null when none has been set; callers below test for null
	 * before forwarding.
	 */
	public DoorBellLogInterface getCallback() {
		DoorBellLogInterface doorbell = null;
		if (mDoorBellLogInterface != null) {
			doorbell = mDoorBellLogInterface;
		}

		return doorbell;
	}

	public void setCallback(DoorBellLogInterface DoorBellLogInterface) {
		mDoorBellLogInterface = DoorBellLogInterface;
	}

	@Override
	public void getDoorBellLog(boolean isSuccess, boolean didAclearOldData,
			DoorBellLog doorBellLog) {
		DoorBellLogInterface inteface = getCallback();
		if (inteface != null) {
			inteface.getDoorBellLog(isSuccess, didAclearOldData, doorBellLog);
		}
	}
	
}
