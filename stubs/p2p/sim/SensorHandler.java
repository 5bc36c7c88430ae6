/*
 * STAND-IN (device): the 433 sensors, alarm areas and arming mode of the simulated cameras with the
 * feature "433". Requests carry the 16-byte head of SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT (int
 * editCmd, dataLen, saveIndex, allCounts, then data); every answer starts with the 24-byte
 * SMsgAVIoctrl_ReturnDataHead (editCmd, dataLen, saveIndex, allCounts, endFlag, result). Lists come
 * one record per answer (endFlag 0), then an empty answer with endFlag 1.
 *  8450 -> 8451 sensors: 3 list (sSensorInfoType), 1 delete, 2 add/update (40-byte record), 4 out of area.
 *  8454 -> 8455 areas: 2 list, 3 one, 5 edit (36-byte sDefenceAreaInfoType, answered with the edited
 *                record, then the closing answer), 0 delete.
 *  8456 -> 8457 area members: 2 list of sensors, 6 add / 0 remove the pair (int area, int sensor).
 *  8458 -> 8459 arming: 3 all, 4 none, 5 / 6 arm / disarm the area saveIndex, 7 query. Answered twice:
 *                the 4-byte mode (live view), then 24 spare bytes + the mode (alarm list).
 *  8528 -> 8529 area add (0, 36-byte record) / delete (1, saveIndex).
 * trigger(camera, sensor) sends the 8460 alarm event of a sensor to every open session.
 */
package p2p.sim;

import com.tutk.IOTC.AVIOCTRLDEFs;

import java.util.ArrayList;
import java.util.List;

import static com.tutk.IOTC.AVIOCTRLDEFs.*;

public class SensorHandler implements FeatureHandler {
	public static final int NONE = 0xFF;

	public static class Sensor {
		public int index, defence = NONE, preset = NONE, type;
		public String name;

		Sensor(int index, String name, int defence, int type) {
			this.index = index;
			this.name = name;
			this.defence = defence;
			this.type = type;
		}

		byte[] record() {
			return AVIOCTRLDEFs.sSensorInfoType.parseContent(name.getBytes(), index, defence, preset, type);
		}
	}

	public static class Area {
		public int saveIndex, enable = 1;
		public String name;

		Area(int saveIndex, String name) {
			this.saveIndex = saveIndex;
			this.name = name;
		}

		byte[] record(List<Sensor> sensors) {
			byte[] b = new byte[AVIOCTRLDEFs.SMsgAVIoctrlAlarmZoneInfoStruct.AlarmZoneInfoStructSize()];
			AVIOCTRLDEFs.sDefenceAreaInfoType t = AVIOCTRLDEFs.sDefenceAreaInfoType.parsesDefenceAreaInfoType(
					(short) saveIndex, name.getBytes());
			t.setbDefenseEnable((byte) enable);
			System.arraycopy(t.GetsDefenceAreaInfoType(), 0, b, 0, 36);
			int slot = 36;
			for (Sensor s : sensors) {
				if (s.defence == saveIndex && slot < b.length) {
					b[slot++] = (byte) (s.index + 1);
				}
			}
			return b;
		}
	}

	public static class State {
		public final List<Sensor> sensors = new ArrayList<Sensor>();
		public final List<Area> areas = new ArrayList<Area>();
		public int mode = 4;
	}

	public static State state(SimCamera c) {
		return c.state("433", () -> {
			State s = new State();
			if (c.has("433")) {
				s.areas.add(new Area(1, "Home"));
				s.areas.add(new Area(2, "Garage"));
				s.sensors.add(new Sensor(0, "Door sensor", 1, 1));
				s.sensors.add(new Sensor(1, "Window sensor", 1, 1));
				s.sensors.add(new Sensor(2, "Smoke detector", NONE, 2));
			}
			return s;
		});
	}

	static byte[] head(int cmd, int dataLen, int saveIndex, int allCounts, int end, int result) {
		return AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.parseContent(cmd, dataLen, saveIndex, allCounts, end, result);
	}

	static void one(SimSession s, int type, int cmd, int saveIndex, byte[] record) {
		s.reply(type, Sim.join(head(cmd, record.length, saveIndex, 1, 0, 0), record));
	}

	/** The last answer carries the operation's result as an int after the head (the list screens read it there). */
	static void end(SimSession s, int type, int cmd, int saveIndex, int result) {
		s.reply(type, Sim.join(head(cmd, 4, saveIndex, 0, 1, result), Sim.ints(result)));
	}

	@Override
	public boolean handle(SimSession s, int type, byte[] d) {
		if (type != IOTYPE_SENSOR_LIST_REQ && type != IOTYPE_ALARM_AREA_LIST_REQ && type != IOTYPE_EDIT_ALARM_AREA_SENSOR_LIST_REQ && type != IOTYPE_ALARM_MODE_REQ && type != IOTYPE_ALARM_AREA_EDIT_REQ) {
			return false;
		}
		State st = state(s.camera);
		int ed = Sim.at(d, 0), save = Sim.at(d, 8);
		synchronized (st) {
			switch (type) {
			case IOTYPE_SENSOR_LIST_REQ:
				sensors(s, st, ed, save, d);
				break;
			case IOTYPE_ALARM_AREA_LIST_REQ:
				areas(s, st, ed, save, d);
				break;
			case IOTYPE_EDIT_ALARM_AREA_SENSOR_LIST_REQ:
				members(s, st, ed, d);
				break;
			case IOTYPE_ALARM_MODE_REQ:
				arming(s, st, ed, save);
				break;
			default:
				editArea(s, st, ed, save, d);
				break;
			}
		}
		return true;
	}

	static Sensor sensor(State st, int index) {
		for (Sensor x : st.sensors) {
			if (x.index == index) {
				return x;
			}
		}
		return null;
	}

	static Area area(State st, int saveIndex) {
		for (Area a : st.areas) {
			if (a.saveIndex == saveIndex) {
				return a;
			}
		}
		return null;
	}

	void sensors(SimSession s, State st, int ed, int save, byte[] d) {
		switch (ed) {
		case 3:
			for (Sensor x : st.sensors) {
				one(s, IOTYPE_SENSOR_LIST_RSP, 3, x.index, x.record());
			}
			end(s, IOTYPE_SENSOR_LIST_RSP, 3, 0, 0);
			break;
		case 1: {
			boolean removed = st.sensors.remove(sensor(st, save));
			end(s, IOTYPE_SENSOR_LIST_RSP, 1, save, removed ? 0 : -1);
			break;
		}
		case 2: {
			AVIOCTRLDEFs.SMsgAVIoctrlSensorDataInfoStruct r = new AVIOCTRLDEFs.SMsgAVIoctrlSensorDataInfoStruct(
					AVIOCTRLDEFs.copyRange(d, 16, 40));
			Sensor x = sensor(st, r.getSaveIndex());
			if (x == null) {
				x = new Sensor(r.getSaveIndex(), "", NONE, 1);
				st.sensors.add(x);
			}
			x.name = Sim.str(r.getName(), 0, 32);
			x.preset = r.getLinkPreset() & 0xff;
			s.reply(IOTYPE_SENSOR_LIST_RSP, Sim.join(head(2, 40, x.index, 1, 1, 0), x.record()));
			break;
		}
		case 4: {
			Sensor x = sensor(st, save);
			if (x != null) {
				x.defence = NONE;
			}
			end(s, IOTYPE_SENSOR_LIST_RSP, 4, save, x != null ? 0 : -1);
			break;
		}
		default:
			end(s, IOTYPE_SENSOR_LIST_RSP, ed, save, -1);
		}
	}

	void areas(SimSession s, State st, int ed, int save, byte[] d) {
		switch (ed) {
		case 2:
			for (Area a : st.areas) {
				one(s, IOTYPE_ALARM_AREA_LIST_RSP, 2, a.saveIndex, a.record(st.sensors));
			}
			end(s, IOTYPE_ALARM_AREA_LIST_RSP, 2, 0, 0);
			break;
		case 3: {
			Area a = area(st, save);
			if (a != null) {
				one(s, IOTYPE_ALARM_AREA_LIST_RSP, 3, save, a.record(st.sensors));
			}
			end(s, IOTYPE_ALARM_AREA_LIST_RSP, 3, save, a != null ? 0 : -1);
			break;
		}
		case 5: {
			AVIOCTRLDEFs.sDefenceAreaInfoType t = new AVIOCTRLDEFs.sDefenceAreaInfoType(AVIOCTRLDEFs.copyRange(d, 16, 36));
			Area a = area(st, t.getSaveIndex());
			if (a == null) {
				end(s, IOTYPE_ALARM_AREA_LIST_RSP, 5, t.getSaveIndex(), -1);
				break;
			}
			a.name = Sim.str(t.getName(), 0, 32);
			a.enable = t.getbDefenseEnable();
			one(s, IOTYPE_ALARM_AREA_LIST_RSP, 5, a.saveIndex, AVIOCTRLDEFs.copyRange(a.record(st.sensors), 0, 36));
			end(s, IOTYPE_ALARM_AREA_LIST_RSP, 5, a.saveIndex, 0);
			break;
		}
		case 0:
			end(s, IOTYPE_ALARM_AREA_LIST_RSP, 0, save, removeArea(st, save) ? 0 : -1);
			break;
		default:
			end(s, IOTYPE_ALARM_AREA_LIST_RSP, ed, save, -1);
		}
	}

	static boolean removeArea(State st, int save) {
		Area a = area(st, save);
		if (a == null) {
			return false;
		}
		st.areas.remove(a);
		for (Sensor x : st.sensors) {
			if (x.defence == save) {
				x.defence = NONE;
			}
		}
		return true;
	}

	void members(SimSession s, State st, int ed, byte[] d) {
		if (ed == 2) {
			for (Sensor x : st.sensors) {
				one(s, IOTYPE_EDIT_ALARM_AREA_SENSOR_LIST_RSP, 2, x.index, x.record());
			}
			end(s, IOTYPE_EDIT_ALARM_AREA_SENSOR_LIST_RSP, 2, 0, 0);
			return;
		}
		int areaSave = Sim.at(d, 16), sensorIndex = Sim.at(d, 20);
		Sensor x = sensor(st, sensorIndex);
		boolean ok = x != null && area(st, areaSave) != null;
		if (ok) {
			x.defence = ed == 6 ? areaSave : NONE;
		}
		end(s, IOTYPE_EDIT_ALARM_AREA_SENSOR_LIST_RSP, ed, areaSave, ok ? 0 : -1);
	}

	void arming(SimSession s, State st, int ed, int save) {
		int result = 0;
		if (ed == 3 || ed == 4) {
			st.mode = ed;
			for (Area a : st.areas) {
				a.enable = ed == 3 ? 1 : 0;
			}
		} else if (ed == 5 || ed == 6) {
			Area a = area(st, save);
			if (a == null) {
				result = -1;
			} else {
				a.enable = ed == 5 ? 1 : 0;
				int on = 0;
				for (Area x : st.areas) {
					on += x.enable;
				}
				st.mode = on == 0 ? 4 : on == st.areas.size() ? 3 : 5;
			}
		} else if (ed != 7) {
			result = -1;
		}
		byte[] mode = Sim.ints(st.mode);
		s.reply(IOTYPE_ALARM_MODE_RSP, Sim.join(head(ed, 4, save, 1, 0, result), mode));
		s.reply(IOTYPE_ALARM_MODE_RSP, Sim.join(head(ed, 28, save, 1, 0, result), new byte[24], mode));
	}

	void editArea(SimSession s, State st, int ed, int save, byte[] d) {
		if (ed == 0) {
			AVIOCTRLDEFs.sDefenceAreaInfoType t = new AVIOCTRLDEFs.sDefenceAreaInfoType(AVIOCTRLDEFs.copyRange(d, 16, 36));
			int next = 1;
			for (Area a : st.areas) {
				next = Math.max(next, a.saveIndex + 1);
			}
			Area a = new Area(next, Sim.str(t.getName(), 0, 32));
			st.areas.add(a);
			s.reply(IOTYPE_ALARM_AREA_EDIT_RSP, Sim.join(head(0, 36, next, 1, 1, 0), AVIOCTRLDEFs.copyRange(a.record(st.sensors), 0, 36)));
		} else if (ed == 1) {
			end(s, IOTYPE_ALARM_AREA_EDIT_RSP, 1, save, removeArea(st, save) ? 0 : -1);
		} else {
			end(s, IOTYPE_ALARM_AREA_EDIT_RSP, ed, save, -1);
		}
	}

	/** A sensor's alarm (8460: int sensor, int alarm type, int time) to every open session. */
	public static void trigger(SimCamera c, int sensorIndex) {
		Sensor x = sensor(state(c), sensorIndex);
		for (SimSession s : P2PNetwork.sessions(c)) {
			s.reply(IOTYPE_SENSOR_ALARM_EVENT, Sim.ints(sensorIndex, x == null ? 0 : x.type, (int) (System.currentTimeMillis() / 1000)));
		}
	}
}
