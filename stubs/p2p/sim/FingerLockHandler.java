/*
 * STAND-IN (device): the users of the simulated finger locks (IOTYPE_LOCK_REQ). Each user has an
 * indicator, a name and the id of its registered finger (0 = none). Answers: int op, int result,
 * then (LOCK_LIST) one 160-byte record per user: int indicator, name[32] at 4, short finger id at 68.
 * LOCK_ADD answers the new user's indicator (-1 when the name is taken), LOCK_EDIT / LOCK_DEL 0 or
 * -1, LOCK_REGIST the registration outcome the app shows: 0 registered, 2 the user already has a
 * finger, 3 no such user.
 */
package p2p.sim;

import com.tutk.IOTC.Packet;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.tutk.IOTC.AVIOCTRLDEFs.*;

public class FingerLockHandler implements FeatureHandler {

	static class User {
		int indicator;
		String name;
		int finger;

		User(int indicator, String name, int finger) {
			this.indicator = indicator;
			this.name = name;
			this.finger = finger;
		}
	}

	static List<User> users(SimCamera c) {
		return c.state("lockUsers", new Callable<List<User>>() {
			@Override
			public List<User> call() {
				List<User> l = new CopyOnWriteArrayList<User>();
				l.add(new User(1, "Dad", 1));
				l.add(new User(2, "Mum", 2));
				return l;
			}
		});
	}

	static User find(SimCamera c, int indicator) {
		for (User u : users(c)) {
			if (u.indicator == indicator) {
				return u;
			}
		}
		return null;
	}

	@Override
	public boolean handle(SimSession s, int type, byte[] d) {
		SimCamera c = s.camera;
		if (type != IOTYPE_LOCK_REQ || !"fingerlock".equals(c.kind)) {
			return false;
		}
		int op = Sim.at(d, 0), indicator = Sim.at(d, 4), result = -1;
		User u = find(c, indicator);
		synchronized (c) {
			switch (op) {
			case LOCK_LIST: {
				List<User> l = users(c);
				byte[] r = new byte[8 + l.size() * 160];
				for (int i = 0; i < l.size(); i++) {
					Packet.putInt(r, 8 + i * 160, l.get(i).indicator);
					System.arraycopy(Sim.text(l.get(i).name, 32), 0, r, 8 + i * 160 + 4, 32);
					r[8 + i * 160 + 68] = (byte) l.get(i).finger;
					r[8 + i * 160 + 69] = (byte) (l.get(i).finger >> 8);
				}
				Packet.putInt(r, 0, op);
				s.reply(type + 1, r);
				return true;
			}
			case LOCK_ADD: {
				String name = Sim.str(d, 8, 32);
				boolean taken = name.isEmpty();
				int next = 1;
				for (User o : users(c)) {
					taken |= o.name.equals(name);
					next = Math.max(next, o.indicator + 1);
				}
				if (!taken) {
					users(c).add(new User(next, name, 0));
					result = next;
				}
				break;
			}
			case LOCK_EDIT:
				if (u != null) {
					u.name = Sim.str(d, 8, 32);
					result = 0;
				}
				break;
			case LOCK_DEL:
				if (u != null) {
					users(c).remove(u);
					result = 0;
				}
				break;
			case LOCK_REGIST:
				if (u == null) {
					result = 3;
				} else if (u.finger != 0) {
					result = 2;
				} else {
					int next = 1;
					for (User o : users(c)) {
						next = Math.max(next, o.finger + 1);
					}
					u.finger = next;
					result = 0;
				}
				break;
			default:
				return false;
			}
		}
		s.reply(type + 1, Sim.ints(op, result));
		return true;
	}
}
