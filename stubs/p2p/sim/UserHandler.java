/*
 * STAND-IN (device): the users a simulated camera or door bell is shared with (IOTYPE_USER_REQ:
 * int op, name[32], pwd[32]). Each user has a name, a password, enable (1 approved), logins (how
 * many phones are logged in) and manager (1 for the owner). Answers: int op, int result (0 ok,
 * -1 no such user / name taken / the manager), then for USER_LIST name[32], pwd[32], int enable,
 * int logins, int manager per user, and for USER_CREATE the new user's temporary authentication
 * code[32]. A new user is enabled with no login until its phone logs in with the code. After a
 * user is approved or disabled the camera tells every session (USER_CHANGED).
 */
package p2p.sim;

import com.tutk.IOTC.Packet;

import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.tutk.IOTC.AVIOCTRLDEFs.*;

public class UserHandler implements FeatureHandler {
	private static final SecureRandom RANDOM = new SecureRandom();

	static class User {
		String name, pwd;
		int enable, logins, manager;

		User(String name, String pwd, int enable, int logins, int manager) {
			this.name = name;
			this.pwd = pwd;
			this.enable = enable;
			this.logins = logins;
			this.manager = manager;
		}
	}

	static List<User> users(final SimCamera c) {
		return c.state("users", new Callable<List<User>>() {
			@Override
			public List<User> call() {
				List<User> l = new CopyOnWriteArrayList<User>();
				l.add(new User("admin", c.password, 1, 1, 1));
				l.add(new User("Alice", "", 1, 2, 0));
				l.add(new User("Bob", "", 0, 0, 0));
				l.add(new User("Carol", "", 1, 0, 0));
				return l;
			}
		});
	}

	@Override
	public boolean handle(SimSession s, int type, byte[] d) {
		if (type != IOTYPE_USER_REQ) {
			return false;
		}
		SimCamera c = s.camera;
		int op = Sim.at(d, 0), result = -1;
		String name = Sim.str(d, 4, 32);
		User u = null;
		for (User o : users(c)) {
			if (o.name.equals(name)) {
				u = o;
			}
		}
		byte[] extra = new byte[0];
		synchronized (c) {
			switch (op) {
			case USER_LIST: {
				List<User> l = users(c);
				extra = new byte[l.size() * 76];
				for (int i = 0; i < l.size(); i++) {
					User o = l.get(i);
					System.arraycopy(Sim.text(o.name, 32), 0, extra, i * 76, 32);
					System.arraycopy(Sim.text(o.pwd, 32), 0, extra, i * 76 + 32, 32);
					Packet.putInt(extra, i * 76 + 64, o.enable);
					Packet.putInt(extra, i * 76 + 68, o.logins);
					Packet.putInt(extra, i * 76 + 72, o.manager);
				}
				result = 0;
				break;
			}
			case USER_APPROVE:
			case USER_DISAPPROVE:
				if (u != null && u.manager == 0) {
					u.enable = op == USER_APPROVE ? 1 : 0;
					u.logins = op == USER_APPROVE ? u.logins : 0;
					result = 0;
				}
				break;
			case USER_DEL:
				if (u != null && u.manager == 0) {
					users(c).remove(u);
					result = 0;
				}
				break;
			case USER_CREATE:
				if (u == null && !name.isEmpty()) {
					String code = String.format("%06d", RANDOM.nextInt(1000000));
					users(c).add(new User(name, code, 1, 0, 0));
					extra = Sim.text(code, 32);
					result = 0;
				}
				break;
			default:
				return false;
			}
		}
		s.reply(type + 1, Sim.join(Sim.ints(op, result), extra));
		if (result == 0 && (op == USER_APPROVE || op == USER_DISAPPROVE)) {
			for (SimSession o : P2PNetwork.sessions(c)) {
				o.reply(type + 1, Sim.ints(USER_CHANGED, 0));
			}
		}
		return true;
	}
}
