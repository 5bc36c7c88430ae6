/*
 * Receives one door-bell log answer from the device, with its success flag.
 */
package com.sylato.manager.callbackif;

import com.sylato.bean.DoorBellLog;

public interface DoorBellLogInterface {
	public void getDoorBellLog(boolean isSuccess, boolean didAclearOldData, DoorBellLog doorBellLog);
}
