/*
 * STAND-IN for the P2P network and the cameras behind it (the device, which is not rebuilt).
 * The app's channel managers (com.tutk.IOTC.CPPPPIPCChannelManagement) call connect/send/close here as
 * they would call a P2P SDK; the simulated cameras answer from their state.
 *
 * Core: the cameras listed in the data file (setting "p2p.sim.cameras", default
 * stubs/p2p/sim/cameras.txt: uid|password|name|kind|features), sessions (password checked at start,
 * status 0 connecting then 2 online, 8 wrong password, 6 unknown device, 9 too many sessions, 12 a
 * sleeping door bell; 3 when a session is dropped), answers a network's round trip (ROUND_TRIP_MS)
 * after each request, generated video frames and audio, and the LAN search / hotspot answers over UDP
 * (LanResponder).
 *
 * Requests are dispatched by message type to feature handlers. To add a feature: write a class in this
 * package, in a file of its own, that implements FeatureHandler (state kept on SimCamera, through
 * SimCamera.state(...)), answering with session.reply(type, payload) in the byte layouts the screens
 * read (com.tutk.IOTC.AVIOCTRLDEFs), then add one line "new YourHandler()," to HANDLERS below.
 * The first handler whose handle(...) returns true wins.
 */
package p2p.sim;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class P2PNetwork {

	/** What a session reports back, on the network's threads. */
	public interface Listener {
		void onStatus(String uid, int status);

		void onMessage(String uid, int type, byte[] data);

		/** onlineNum: how many sessions the camera has open (its viewers). */
		void onVideo(String uid, byte[] frame, int frameType, int frameNo, int timeSec, int onlineNum);

		void onAudio(String uid, byte[] pcm, int len, long timeSec);
	}

	static final FeatureHandler[] HANDLERS = {
		new SessionHandler(),
		new SettingsHandler(),
		new SensorHandler(),
		new FileDownloadHandler(),
		new PlaybackHandler(),
		new PresetHandler(),
		new DoorBellHandler(),
		new FingerLockHandler(),
		new UserHandler(),
		new AlarmTimeHandler(),
		new MusicHandler(),
		new LiveViewHandler(),
	};

	public static final int MAX_SESSIONS = 4;

	/** A request's way to the camera and its answer's way back (ms), as over a network: never inside the sending call. */
	public static final int ROUND_TRIP_MS = 50;

	private static Map<String, SimCamera> cameras;

	/** The cameras of the data file, loaded on first use. */
	public static synchronized Map<String, SimCamera> cameras() {
		if (cameras == null) {
			cameras = load(new File(System.getProperty("p2p.sim.cameras", "stubs/p2p/sim/cameras.txt")));
			LanResponder.start();
			HotspotResponder.start();
		}
		return cameras;
	}

	public static SimCamera camera(String uid) {
		// the app stores a UID without its dashes (StringUtils.dealUIDData): both forms name the camera
		return uid == null ? null : cameras().get(uid.toUpperCase().replace("-", ""));
	}

	/** Starts a session; its status arrives through the listener. */
	public static SimSession connect(String uid, String user, String pwd, Listener listener) {
		SimSession s = new SimSession(uid, user, pwd, listener);
		s.start(camera(uid));
		return s;
	}

	static Map<String, SimCamera> load(File f) {
		Map<String, SimCamera> m = new LinkedHashMap<String, SimCamera>();
		try (BufferedReader r = new BufferedReader(new FileReader(f))) {
			String line;
			while ((line = r.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] p = line.split("\\|", -1);
				SimCamera c = new SimCamera(p[0].trim(), p[1].trim(), p.length > 2 ? p[2].trim() : p[0],
						p.length > 3 ? p[3].trim() : "camera", p.length > 4 ? p[4].trim() : "");
				m.put(c.uid.toUpperCase().replace("-", ""), c);
			}
		} catch (Exception e) {
			System.err.println("p2p.sim: no cameras file " + f + ": " + e);
		}
		return m;
	}

	static void dispatch(SimSession s, int type, byte[] data) {
		for (FeatureHandler h : HANDLERS) {
			if (h.handle(s, type, data)) {
				return;
			}
		}
		s.camera.unanswered.add(type);
	}

	/** All sessions open on a camera. */
	static List<SimSession> sessions(SimCamera c) {
		synchronized (c.sessions) {
			return new ArrayList<SimSession>(c.sessions);
		}
	}
}
