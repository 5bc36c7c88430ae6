/*
 * STAND-IN (device): the simulated door bells' battery and ring log with a picture per ring.
 * The battery level (setting "battery", 0..100) and charging flag (setting "charging") answer
 * IOTYPE_DB_BATTERY_REQ as level | charging << 7. The log holds rings (type 50) and motion alarms
 * (type 44) of the last three days, made when the door bell is first asked (at fixed fractions of
 * each day, today only up to now); ring(...) adds one as a press of the button does. Each entry has
 * a picture (IOTYPE_DB_PICTURE_REQ: int time, int width, int height, RGB565 pixels), coloured from
 * the entry's time. The motion (PIR) switch and delay are plain settings (SettingsHandler).
 */
package p2p.sim;

import com.tutk.IOTC.Packet;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.tutk.IOTC.AVIOCTRLDEFs.*;

public class DoorBellHandler implements FeatureHandler {
	public static final int RING = 50, MOTION = 44;
	static final int PIC_W = 64, PIC_H = 48;

	/** One log entry: int[] { time (epoch seconds), type }. */
	static List<int[]> log(SimCamera c) {
		return c.state("doorbellLog", new Callable<List<int[]>>() {
			@Override
			public List<int[]> call() {
				List<int[]> l = new CopyOnWriteArrayList<int[]>();
				Calendar day = Calendar.getInstance();
				day.set(Calendar.HOUR_OF_DAY, 0);
				day.set(Calendar.MINUTE, 0);
				day.set(Calendar.SECOND, 0);
				day.set(Calendar.MILLISECOND, 0);
				long now = System.currentTimeMillis() / 1000;
				day.add(Calendar.DAY_OF_MONTH, -2);
				for (int d = 0; d < 3; d++, day.add(Calendar.DAY_OF_MONTH, 1)) {
					long start = day.getTimeInMillis() / 1000;
					long span = Math.min(86400, now - start);
					int[][] at = { { 3, RING }, { 5, MOTION }, { 8, RING } };
					for (int[] a : at) {
						long t = start + span * a[0] / 10;
						if (span > 60) {
							l.add(new int[] { (int) t, a[1] });
						}
					}
				}
				return l;
			}
		});
	}

	/** A press of the door bell's button (or a motion alarm) now. */
	public static void ring(SimCamera c, int type) {
		log(c).add(new int[] { (int) (System.currentTimeMillis() / 1000), type });
	}

	@Override
	public boolean handle(SimSession s, int type, byte[] d) {
		SimCamera c = s.camera;
		if (!"doorbell".equals(c.kind)) {
			return false;
		}
		switch (type) {
		case IOTYPE_DB_BATTERY_REQ:
			s.reply(type + 1, Sim.ints(Math.max(0, Math.min(100, c.setting("battery", 85))) | (c.setting("charging", 0) != 0 ? 0x80 : 0)));
			return true;
		case IOTYPE_DB_LOGS_REQ: {
			int start = Sim.at(d, 0), end = Sim.at(d, 4), n = 0;
			byte[] r = new byte[4 + log(c).size() * 8];
			for (int[] e : log(c)) {
				if (e[0] >= start && e[0] < end) {
					r[4 + n * 8] = 1;
					r[4 + n * 8 + 1] = (byte) e[1];
					Packet.putInt(r, 4 + n * 8 + 4, e[0]);
					n++;
				}
			}
			Packet.putInt(r, 0, n);
			s.reply(type + 1, java.util.Arrays.copyOf(r, 4 + n * 8));
			return true;
		}
		case IOTYPE_DB_PICTURE_REQ: {
			int time = Sim.at(d, 0);
			boolean found = false;
			for (int[] e : log(c)) {
				found |= e[0] == time;
			}
			s.reply(type + 1, found ? picture(time) : Sim.ints(time, 0, 0));
			return true;
		}
		default:
			return false;
		}
	}

	/** The ring's snapshot: a plain picture whose colour comes from the time, with a lighter door. */
	static byte[] picture(int time) {
		byte[] r = new byte[12 + PIC_W * PIC_H * 2];
		Packet.putInt(r, 0, time);
		Packet.putInt(r, 4, PIC_W);
		Packet.putInt(r, 8, PIC_H);
		int base = ((time >> 4) & 0x1F) << 11 | ((time >> 9) & 0x3F) << 5 | (time & 0x1F);
		for (int y = 0; y < PIC_H; y++) {
			for (int x = 0; x < PIC_W; x++) {
				int col = x > 24 && x < 40 && y > 12 ? 0xC618 : base;
				r[12 + (y * PIC_W + x) * 2] = (byte) col;
				r[12 + (y * PIC_W + x) * 2 + 1] = (byte) (col >> 8);
			}
		}
		return r;
	}
}
