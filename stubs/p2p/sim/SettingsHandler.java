/*
 * STAND-IN (device): settings, SD card, Wi-Fi, network addresses, passwords (login, privacy, security),
 * firmware and push-note switches of the simulated cameras, answered from and stored in SimCamera.settings.
 */
package p2p.sim;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;

import java.util.ArrayList;
import java.util.List;

import static com.tutk.IOTC.AVIOCTRLDEFs.*;

public class SettingsHandler implements FeatureHandler {

	/** The Wi-Fi networks a camera sees: ssid, signal. */
	static final String[][] WIFI = { { "HomeNet", "90" }, { "Office-5G", "60" }, { "Guest", "35" } };

	@Override
	public boolean handle(SimSession s, int type, byte[] d) {
		SimCamera c = s.camera;
		switch (type) {
		case IOTYPE_USER_IPCAM_DEVINFO_REQ: {
			byte[] r = new byte[48];
			boolean card = c.has("sd");
			Packet.putInt(r, 40, card ? c.setting("sdTotal", 30436) : 0);
			Packet.putInt(r, 44, card ? c.setting("sdFree", 20218) : 0);
			s.reply(IOTYPE_USER_IPCAM_DEVINFO_RESP, r);
			return true;
		}
		case IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_REQ: {
			byte[] r = new byte[8];
			if (c.has("sd")) {
				c.set("sdFree", c.setting("sdTotal", 30436));
			} else {
				r[4] = -1;
			}
			s.reply(IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_RESP, r);
			return true;
		}
		case IOTYPE_USER_IPCAM_LISTWIFIAP_REQ: {
			String current = ssid(c);
			byte[] r = new byte[4 + WIFI.length * 36];
			Packet.putInt(r, 0, WIFI.length);
			for (int i = 0; i < WIFI.length; i++) {
				byte[] ap = new AVIOCTRLDEFs.SWifiAp(WIFI[i][0].getBytes(), (byte) 1, (byte) 4,
						(byte) Integer.parseInt(WIFI[i][1]), (byte) (WIFI[i][0].equals(current) ? 3 : 1)).toByteArray();
				System.arraycopy(ap, 0, r, 4 + i * 36, 36);
			}
			s.reply(IOTYPE_USER_IPCAM_LISTWIFIAP_RESP, r);
			return true;
		}
		case IOTYPE_USER_IPCAM_SETWIFI_REQ: {
			String ssid = Sim.str(d, 0, 32);
			int found = -1;
			for (int i = 0; i < WIFI.length; i++) {
				if (WIFI[i][0].equals(ssid)) {
					found = i;
				}
			}
			if (found >= 0) {
				c.set("wifi", found);
			}
			s.reply(IOTYPE_USER_IPCAM_SETWIFI_RESP, Sim.ints(found >= 0 ? 0 : -1));
			return true;
		}
		case IOTYPE_WIFISTATE_REQ:
			s.reply(type + 1, Sim.ints(1, Integer.parseInt(WIFI[c.setting("wifi", 0)][1])));
			return true;
		case IOTYPE_DEVADVANCE_REQ:
			s.reply(type + 1, advanceInfo(c));
			return true;
		case IOTYPE_SETPARAM_REQ: {
			int param = Sim.at(d, 0), value = Sim.at(d, 4), value2 = Sim.at(d, 8);
			String text = Sim.str(d, 12, 64);
			int result = 0;
			if (param == PARAM_SECURITY) {
				result = text.equals(securityPassword(c)[0]) ? 0 : -1;
			} else if (param == PARAM_PRIVATEPWD) {
				// 2 with a new privacy password turns privacy on; 0 turns it off when the password is right
				String[] pwd = c.state("privacyPassword", () -> new String[] { c.password });
				if (value == 2) {
					pwd[0] = text;
				} else if (!text.equals(pwd[0])) {
					result = -1;
				}
				if (result == 0) {
					c.set("p" + PARAM_PRIVATEMODE, value);
				}
				value2 = value;
				value = c.setting("p" + PARAM_PRIVATEMODE, 0);
			} else {
				if (param == PARAM_PTZ && (value == 23 || value == 24)) {
					// zoom out / in, a tenth a step, from 1x (10) to 4x (40)
					c.set("p" + PARAM_ZOOM, Math.max(10, Math.min(40, c.setting("p" + PARAM_ZOOM, 10) + (value == 24 ? 1 : -1))));
				}
				c.set("p" + param, value);
				c.set("p" + param + "b", value2);
			}
			s.reply(type + 1, Sim.ints(param, result, param == PARAM_PIRLEVEL ? value2 : value, value2));
			return true;
		}
		case IOTYPE_GETPARAM_REQ: {
			int param = Sim.at(d, 0);
			s.reply(type + 1, Sim.ints(param, c.setting("p" + param, param == PARAM_ZOOM ? 10 : 0),
					c.setting("p" + param + "b", param == PARAM_PIRLEVEL ? 30 : 0)));
			return true;
		}
		case IOTYPE_SETPASSWORD_REQ: {
			boolean ok = Sim.str(d, 0, 32).equals(c.password);
			if (ok) {
				c.password = Sim.str(d, 32, 32);
			}
			s.reply(type + 1, Sim.ints(ok ? 0 : -1));
			return true;
		}
		case IOTYPE_GETIP_REQ: {
			int kind = Sim.at(d, 0);
			int[] net = c.state("network", () -> new int[] { 1, 127, 0, 0, 1, 255, 0, 0, 0, 127, 0, 0, 1, 127, 0, 0, 1 });
			if (kind == 2) {
				for (int i = 0; i < net.length; i++) {
					net[i] = Sim.at(d, 4 + i * 4);
				}
			}
			s.reply(type + 1, kind == 0 ? Sim.join(Sim.ints(0, 0), Sim.text(net[1] + "." + net[2] + "." + net[3] + "." + net[4], 16))
					: kind == 1 ? Sim.join(Sim.ints(1, 0), Sim.ints(net)) : Sim.ints(2, 0));
			return true;
		}
		case IOTYPE_UPDATEINFO_REQ: {
			boolean newer = c.setting("firmware", 1) < c.setting("firmwareOffered", 2);
			// the data version tells how the file is fetched: 0x20 in place on the camera, others by the app
			s.reply(type + 1, Sim.join(Sim.ints(c.setting("updateDataver", 0x20), newer ? 1 : 0, 0, 0, newer ? 1 : 0, 0, 0, 0, 0),
					Sim.text("V" + c.setting("firmwareOffered", 2) + ".0.0", 32)));
			return true;
		}
		case IOTYPE_UPDATE_REQ:
			c.set("firmware", c.setting("firmwareOffered", 2));
			c.set("lastUpdate", 1);
			s.reply(type + 1, Sim.ints(0));
			return true;
		case IOTYPE_LASTUPDATE_REQ:
			s.reply(type + 1, Sim.ints(1, c.setting("lastUpdate", 0)));
			return true;
		case IOTYPE_RECORDTIME_GET_REQ: {
			byte[] week = c.state("recordWeek", () -> {
				byte[] w = new byte[64];
				java.util.Arrays.fill(w, (byte) 1);
				return w;
			});
			s.reply(type + 1, week.clone());
			return true;
		}
		case IOTYPE_RECORDTIME_SET_REQ: {
			byte[] week = c.state("recordWeek", () -> new byte[64]);
			System.arraycopy(d, 0, week, 0, Math.min(64, d.length));
			s.reply(type + 1, Sim.ints(0));
			return true;
		}
		case IOTYPE_NOTE_LIST_REQ: {
			List<int[]> notes = notes(c);
			byte[] r = Sim.ints(notes.size());
			for (int i = 0; i < notes.size(); i++) {
				r = Sim.join(r, Sim.ints(notes.get(i)[0], notes.get(i)[1]), Sim.text(noteName(notes.get(i)[0]), 32));
			}
			s.reply(type + 1, r);
			return true;
		}
		case IOTYPE_NOTE_SET_REQ: {
			int result = -1;
			for (int[] n : notes(c)) {
				if (n[0] == Sim.at(d, 4)) {
					n[1] = Sim.at(d, 8);
					result = 0;
				}
			}
			s.reply(type + 1, Sim.ints(result));
			return true;
		}
		default:
			return false;
		}
	}

	/** The live view's security password, the camera's password until changed (LiveViewHandler). */
	static String[] securityPassword(SimCamera c) {
		return c.state("securityPassword", () -> new String[] { c.password });
	}

	static String ssid(SimCamera c) {
		return WIFI[c.setting("wifi", 0)][0];
	}

	/** Push-note switches: index, on; 253 is the camera's own motion alarm. */
	static List<int[]> notes(SimCamera c) {
		return c.state("notes", () -> {
			List<int[]> l = new ArrayList<int[]>();
			l.add(new int[] { 253, 1 });
			if (c.has("433")) {
				l.add(new int[] { 0, 1 });
				l.add(new int[] { 1, 0 });
			}
			return l;
		});
	}

	static String noteName(int index) {
		return index == 253 ? "Motion" : "Sensor " + (index + 1);
	}

	/**
	 * The 26 ints (version, channel, SD total, free, ... see Replies.advanceInfo) and one more, then 128
	 * bytes: a flag per preset index (0..31), and capability bytes (75: bit 0 alarm sound, bit 1 motion
	 * alarm; 79: P2P version, setting p2pVersion; 106: bit 5 music player), then five version strings of 32 bytes,
	 * then the device type in 32 bytes: DOORBELL for a door bell, else IPCAM.
	 */
	static byte[] advanceInfo(SimCamera c) {
		int[] v = new int[27];
		v[0] = c.setting("firmware", 1);
		v[1] = 0;
		v[2] = c.has("sd") ? c.setting("sdTotal", 30436) : 0;
		v[3] = c.has("sd") ? c.setting("sdFree", 20218) : 0;
		v[4] = 1;
		v[5] = c.setting("p" + PARAM_QUALITY, 1);
		v[6] = c.setting("p" + PARAM_VIDEOMODE, 0);
		v[7] = c.setting("p" + PARAM_ENVMODE, 0);
		v[8] = c.setting("p" + PARAM_MOTION, 3);
		v[9] = c.setting("p" + PARAM_ALARMMODE, 4);
		v[10] = c.setting("recordMode", 1);
		v[11] = 0x90; // the codec the camera takes talk in: AMR
		v[12] = c.setting("p" + PARAM_PIR, 1);
		v[13] = c.setting("p" + PARAM_IR, 0);
		v[14] = c.setting("p" + PARAM_SPEAK, 80);
		v[15] = c.setting("p" + PARAM_MIC, 80);
		v[16] = c.has("ptz") ? 100 : 0;
		v[18] = c.has("ptz") ? 50 : 0;
		v[20] = c.setting("p" + PARAM_ZOOM, 10);
		v[21] = c.setting("p" + PARAM_TIMEZONE, 55); // the time zone's index in the app's list (55: GMT+08:00)
		v[22] = c.setting("p" + PARAM_OSD, 1);
		v[23] = c.setting("p" + PARAM_MOTION + "b", 1);
		v[24] = c.setting("p" + PARAM_IRLED, 0);
		v[25] = (c.has("ptz") ? 1 : 0) | (c.has("zoom") ? 1 << 10 : 0);
		v[26] = c.setting("p" + PARAM_ALARMMODE, 4);
		byte[] r = new byte[108 + 128 + 5 * 32 + 32];
		for (int i = 0; i < 27; i++) {
			Packet.putInt(r, i * 4, v[i]);
		}
		for (PresetHandler.Preset p : PresetHandler.presets(c)) {
			r[108 + (p.index & 31)] = 1;
		}
		r[108 + 75] = (byte) (c.setting("p" + PARAM_ALARMSOUND, 1) | c.setting("p" + PARAM_MOTION + "b", 1) << 1);
		r[108 + 79] = (byte) c.setting("p2pVersion", 3);
		r[108 + 106] = (byte) (c.has("music") ? 0x20 : 0);
		String fw = "V" + c.setting("firmware", 1) + ".0.0";
		String[] vers = { "U1.0", "E1.0", "K3.10", "R" + fw, fw };
		for (int i = 0; i < 5; i++) {
			System.arraycopy(Sim.text(vers[i], 32), 0, r, 236 + i * 32, 32);
		}
		System.arraycopy(Sim.text("doorbell".equals(c.kind) ? "DOORBELL" : "IPCAM", 32), 0, r, 396, 32);
		return r;
	}
}
