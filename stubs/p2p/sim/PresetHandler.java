/*
 * STAND-IN (device): the PTZ presets of the simulated cameras (index 1..20, name, guard switch and
 * delay) and the presets linked to 433 sensors (SensorHandler's sensors).
 *  IOTYPE_PRESET_LIST_REQ   -> int count, per preset int index + name[32].
 *  IOTYPE_PRESET_EDIT_REQ   int op, index (0 or 31 = the next free one), sensor, guard, delay, name[32]
 *                           -> int op, int result (0 ok, -1 failed).
 *  IOTYPE_PRESET_GUARDS_REQ -> int count, per preset int index, guard, delay, name[32].
 */
package p2p.sim;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.tutk.IOTC.AVIOCTRLDEFs.*;

public class PresetHandler implements FeatureHandler {
	public static final int MAX = 20;

	/** Presets: {index, guard, delay} with the name in names. */
	public static class Preset {
		public int index, guard, delay;
		public String name;

		Preset(int index, String name) {
			this.index = index;
			this.name = name;
		}
	}

	public static List<Preset> presets(SimCamera c) {
		return c.state("presets", () -> {
			List<Preset> l = new CopyOnWriteArrayList<Preset>();
			if (c.has("ptz")) {
				l.add(new Preset(1, "Door"));
				l.add(new Preset(2, "Window"));
			}
			return l;
		});
	}

	static Preset find(List<Preset> l, int index) {
		for (Preset p : l) {
			if (p.index == index) {
				return p;
			}
		}
		return null;
	}

	@Override
	public boolean handle(SimSession s, int type, byte[] d) {
		List<Preset> l = presets(s.camera);
		switch (type) {
		case IOTYPE_PRESET_LIST_REQ: {
			byte[] r = Sim.ints(l.size());
			for (Preset p : l) {
				r = Sim.join(r, Sim.ints(p.index), Sim.text(p.name, 32));
			}
			s.reply(type + 1, r);
			return true;
		}
		case IOTYPE_PRESET_GUARDS_REQ: {
			byte[] r = Sim.ints(l.size());
			for (Preset p : l) {
				r = Sim.join(r, Sim.ints(p.index, p.guard, p.delay), Sim.text(p.name, 32));
			}
			s.reply(type + 1, r);
			return true;
		}
		case IOTYPE_PRESET_EDIT_REQ: {
			int op = Sim.at(d, 0);
			s.reply(type + 1, Sim.ints(op, edit(s.camera, l, op, Sim.at(d, 4), Sim.at(d, 8), Sim.at(d, 12),
					Sim.at(d, 16), Sim.str(d, 20, 32)) ? 0 : -1));
			return true;
		}
		default:
			return false;
		}
	}

	static boolean edit(SimCamera c, List<Preset> l, int op, int index, int sensor, int guard, int delay, String name) {
		Preset p = find(l, index);
		switch (op) {
		case PRESET_ADD:
		case PRESET_GUARD_SET:
			if (p == null) {
				if (index == 0 || index == 31) {
					for (index = 1; index <= MAX && find(l, index) != null; index++) {
					}
				}
				if (index < 1 || index > MAX) {
					return false;
				}
				p = new Preset(index, name);
				l.add(p);
			}
			p.name = name.isEmpty() ? p.name : name;
			if (op == PRESET_GUARD_SET) {
				p.guard = guard;
				p.delay = delay;
			}
			return true;
		case PRESET_DEL:
			return p != null && l.remove(p);
		case PRESET_GO:
			if (p != null) {
				c.set("ptzAt", index);
			}
			return p != null;
		case PRESET_RENAME:
			if (p != null) {
				p.name = name;
			}
			return p != null;
		case PRESET_SENSOR_ADD:
		case PRESET_SENSOR_DEL: {
			SensorHandler.State st = SensorHandler.state(c);
			synchronized (st) {
				SensorHandler.Sensor x = SensorHandler.sensor(st, sensor);
				if (x == null || (op == PRESET_SENSOR_ADD && p == null)) {
					return false;
				}
				x.preset = op == PRESET_SENSOR_ADD ? index : SensorHandler.NONE;
				return true;
			}
		}
		default:
			return false;
		}
	}
}
