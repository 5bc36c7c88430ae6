/*
 * Decodes two reply types passed on from Replies: the security password answer goes to the login
 * callback, and every other type is treated as a day's recording bitmap.
 */
package com.tutk.IOTC;

import com.playback.timeline.BitMapTimeDataManager;
import com.sylato.bean.BitMapTimeData;
import com.sylato.manager.LoginDeviceCallback_Manager;

import java.util.Arrays;

import static com.tutk.IOTC.AVIOCTRLDEFs.IOTYPE_SECURITY_PASSWORD_REQ;
import static com.tutk.IOTC.CPPPPIPCChannelManagement.at;

/** The answers the live view asks for: security password changes and the recorded minutes of a day. */
class LiveReplies {

	static void handle(String uid, int type, byte[] d) {
		if (type == IOTYPE_SECURITY_PASSWORD_REQ + 1) {
			// Success is reported only when the first int is 0.
			LoginDeviceCallback_Manager.getInstance().CallBack_SetNewSecurityPassword(uid, at(d, 0) == 0);
			return;
		}
		BitMapTimeData data = new BitMapTimeData();
		data.mDevUid = uid;
		data.event = at(d, 0);
		// Everything after the first int is the bitmap, so the reply must hold at least those 4
		// bytes or copyOfRange throws.
		data.bitmap = Arrays.copyOfRange(d, 4, d.length);
		BitMapTimeDataManager.getInstance().onTimeDataReceived(data, true);
	}
}
