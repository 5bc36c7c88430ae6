/* STAND-IN (device): the state of one simulated camera; feature handlers keep theirs in state(). */
package p2p.sim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SimCamera {
	public final String uid;
	public volatile String password;
	public final String name;
	/** camera, doorbell, fingerlock or music. */
	public final String kind;
	public final String features;
	public volatile boolean sleeping;
	public volatile boolean online = true;
	final List<SimSession> sessions = new ArrayList<SimSession>();
	/** Request types no handler answered (for tests and logs). */
	public final List<Integer> unanswered = new java.util.concurrent.CopyOnWriteArrayList<Integer>();
	private final Map<String, Object> state = new ConcurrentHashMap<String, Object>();
	/** Plain integer settings (motion sensitivity, volumes, modes ...), by name. */
	public final Map<String, Integer> settings = new HashMap<String, Integer>();

	public SimCamera(String uid, String password, String name, String kind, String features) {
		this.uid = uid;
		this.password = password;
		this.name = name;
		this.kind = kind;
		this.features = features;
		sleeping = features.contains("sleeping");
	}

	public boolean has(String feature) {
		return ("," + features + ",").contains("," + feature + ",");
	}

	public synchronized int setting(String key, int dflt) {
		Integer v = settings.get(key);
		return v == null ? dflt : v;
	}

	public synchronized void set(String key, int value) {
		settings.put(key, value);
	}

	/** The state object a handler keeps under key, made on first use. */
	@SuppressWarnings("unchecked")
	public <T> T state(String key, java.util.concurrent.Callable<T> make) {
		synchronized (state) {
			Object o = state.get(key);
			if (o == null) {
				try {
					o = make.call();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				state.put(key, o);
			}
			return (T) o;
		}
	}

	/** Drops every open session (they are told status 3), as when the camera loses its network. */
	public void dropSessions() {
		for (SimSession s : P2PNetwork.sessions(this)) {
			s.drop(3);
		}
	}

	public int sessionCount() {
		synchronized (sessions) {
			return sessions.size();
		}
	}
}
