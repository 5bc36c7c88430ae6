/*
 * STAND-IN (device): what the live view asks the simulated cameras for beside the shared features.
 *  0x3100 -> 0x3101 security password change: request old[32], new[32]; answer int 0 (changed) or -1
 *                   (old password wrong). The security password starts as the camera's password.
 *  0x3102 -> 0x3103 recorded minutes: request int start, int end (seconds), int event type (0 = all);
 *                   answer int event type, then 180 bytes, one bit a minute from start (minute m in
 *                   byte m / 8, bit m % 8), set where a recorded event (PlaybackHandler) runs.
 */
package p2p.sim;

import com.tutk.IOTC.AVIOCTRLDEFs;

public class LiveViewHandler implements FeatureHandler {

	@Override
	public boolean handle(SimSession s, int type, byte[] d) {
		SimCamera c = s.camera;
		switch (type) {
		case AVIOCTRLDEFs.IOTYPE_SECURITY_PASSWORD_REQ: {
			String[] pwd = c.state("securityPassword", () -> new String[] { c.password });
			boolean ok;
			synchronized (pwd) {
				ok = Sim.str(d, 0, 32).equals(pwd[0]);
				if (ok) {
					pwd[0] = Sim.str(d, 32, 32);
				}
			}
			s.reply(type + 1, Sim.ints(ok ? 0 : -1));
			return true;
		}
		case AVIOCTRLDEFs.IOTYPE_RECORD_BITMAP_REQ: {
			int start = Sim.at(d, 0), end = Sim.at(d, 4), kind = Sim.at(d, 8);
			byte[] minutes = new byte[180];
			for (int[] e : PlaybackHandler.events(c)) {
				if (kind != 0 && kind != e[1]) {
					continue;
				}
				for (int t = Math.max(e[0], start); t < Math.min(e[0] + e[3], end + 1); t += 60) {
					int m = (t - start) / 60;
					if (m < 1440) {
						minutes[m / 8] |= 1 << (m % 8);
					}
				}
			}
			s.reply(type + 1, Sim.join(Sim.ints(kind), minutes));
			return true;
		}
		default:
			return false;
		}
	}
}
