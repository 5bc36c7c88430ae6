/*
 * STAND-IN (device): a camera learning a 433 sensor's match code, as when a sensor's button is pressed
 * while the camera listens (nothing in the app starts the listening). The camera tells every open
 * session with message 8461, a 40-byte sSensorMatchCodeInfoType: event (1 added, 2 nothing heard,
 * 3 known already, 4 invalid), sensor index, sensor type, sensor count, the sensor's name[32].
 * A new code of a known type (1 door/window, 2 smoke, 3 motion, 4 remote) becomes a sensor of the
 * camera (SensorHandler's list), in no area; a code heard before is reported with its sensor.
 */
package p2p.sim;

import com.tutk.IOTC.AVIOCTRLDEFs;

import java.util.HashMap;
import java.util.Map;

public final class SensorLearn {
	public static final int EVENT = AVIOCTRLDEFs.IOTYPE_SENSOR_MATCHCODE_EVENT;
	static final String[] TYPES = { null, "Door sensor", "Smoke detector", "Motion sensor", "Remote" };

	/** The sensor heard: its code and type. Returns the event reported. */
	public static int hear(SimCamera c, int code, int type) {
		SensorHandler.State st = SensorHandler.state(c);
		Map<Integer, Integer> codes = c.state("matchCodes", () -> new HashMap<Integer, Integer>());
		int event;
		SensorHandler.Sensor s = null;
		synchronized (st) {
			Integer known = codes.get(code);
			if (type <= 0 || type >= TYPES.length) {
				event = 4;
			} else if (known != null) {
				event = 3;
				s = SensorHandler.sensor(st, known);
			} else {
				int index = 0;
				while (SensorHandler.sensor(st, index) != null) {
					index++;
				}
				s = new SensorHandler.Sensor(index, TYPES[type] + " " + (index + 1), SensorHandler.NONE, type);
				st.sensors.add(s);
				codes.put(code, index);
				event = 1;
			}
			report(c, event, s, st.sensors.size());
		}
		return event;
	}

	/** The camera stopped listening and heard no sensor. */
	public static void timeout(SimCamera c) {
		report(c, 2, null, SensorHandler.state(c).sensors.size());
	}

	private static void report(SimCamera c, int event, SensorHandler.Sensor s, int count) {
		byte[] r = new byte[40];
		r[0] = (byte) event;
		r[3] = (byte) count;
		if (s != null) {
			r[1] = (byte) s.index;
			r[2] = (byte) s.type;
			byte[] name = Sim.text(s.name, 32);
			System.arraycopy(name, 0, r, 4, 32);
		}
		for (SimSession session : P2PNetwork.sessions(c)) {
			session.reply(EVENT, r);
		}
	}
}
