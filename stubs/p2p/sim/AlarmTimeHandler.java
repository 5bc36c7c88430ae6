/*
 * STAND-IN (device): the cameras' alarm time windows (com.sylato.CameraAlarmSettingActivity).
 * Request 0x3300 reads them, 0x3302 replaces them; both are answered (0x3301 / 0x3303) with the list
 * the camera keeps: int count, then per window 8 bytes: type, start hour, start minute, end hour,
 * end minute, 3 zero bytes. A window whose times are out of range or whose end is not after its
 * start is not kept.
 */
package p2p.sim;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class AlarmTimeHandler implements FeatureHandler {
	static final int GET_REQ = 0x3300, GET_RESP = 0x3301, SET_REQ = 0x3302, SET_RESP = 0x3303;

	@Override
	public boolean handle(SimSession session, int type, byte[] data) {
		if (type != GET_REQ && type != SET_REQ) {
			return false;
		}
		List<byte[]> windows = session.camera.state("alarmTimes", new Callable<List<byte[]>>() {
			@Override
			public List<byte[]> call() {
				return new ArrayList<byte[]>();
			}
		});
		synchronized (windows) {
			if (type == SET_REQ && data.length >= 4) {
				windows.clear();
				int count = le(data, 0);
				for (int i = 0; i < count && 4 + 8 * i + 8 <= data.length; i++) {
					byte[] w = new byte[8];
					System.arraycopy(data, 4 + 8 * i, w, 0, 5);
					if (w[1] >= 0 && w[1] < 24 && w[3] >= 0 && w[3] < 24 && w[2] >= 0 && w[2] < 60 && w[4] >= 0
							&& w[4] < 60 && w[3] * 60 + w[4] > w[1] * 60 + w[2]) {
						windows.add(w);
					}
				}
			}
			byte[] reply = new byte[4 + 8 * windows.size()];
			reply[0] = (byte) windows.size();
			for (int i = 0; i < windows.size(); i++) {
				System.arraycopy(windows.get(i), 0, reply, 4 + 8 * i, 8);
			}
			session.reply(type == GET_REQ ? GET_RESP : SET_RESP, reply);
		}
		return true;
	}

	private static int le(byte[] b, int off) {
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
	}
}
