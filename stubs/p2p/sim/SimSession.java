/* STAND-IN (device/P2P): one session between the app and a simulated camera. */
package p2p.sim;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class SimSession {
	public final String uid;
	final String user, pwd;
	final P2PNetwork.Listener listener;
	public SimCamera camera;
	private final BlockingQueue<Object[]> inbox = new LinkedBlockingQueue<Object[]>();
	private volatile boolean open, closed;
	private volatile Thread video, audio;
	public volatile int videoChannel;

	SimSession(String uid, String user, String pwd, P2PNetwork.Listener listener) {
		this.uid = uid;
		this.user = user;
		this.pwd = pwd;
		this.listener = listener;
	}

	void start(final SimCamera c) {
		camera = c;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				listener.onStatus(uid, 0);
				int status = login(c);
				if (status != 2) {
					closed = true;
					inbox.clear();
					listener.onStatus(uid, status);
					return;
				}
				if (closed) {
					synchronized (c.sessions) {
						c.sessions.remove(SimSession.this);
					}
					return;
				}
				open = true;
				listener.onStatus(uid, 2);
				loop();
			}
		}, "p2p-sim-" + uid);
		t.setDaemon(true);
		t.start();
	}

	private int login(SimCamera c) {
		if (c == null || !c.online) {
			return 6;
		}
		if (c.sleeping) {
			return 12;
		}
		if (!c.password.equals(pwd)) {
			return 8;
		}
		synchronized (c.sessions) {
			if (c.sessions.size() >= P2PNetwork.MAX_SESSIONS) {
				return 9;
			}
			c.sessions.add(this);
		}
		return 2;
	}

	private void loop() {
		try {
			while (open) {
				Object[] m = inbox.take();
				if (m.length == 0) {
					break;
				}
				// answered a network's round trip after the app sent it
				sleep(Math.max(0, ((Long) m[2] - System.nanoTime()) / 1000000L));
				try {
					P2PNetwork.dispatch(this, (Integer) m[0], (byte[]) m[1]);
				} catch (RuntimeException e) {
					System.err.println("p2p.sim: request " + m[0] + " failed: " + e);
				}
			}
		} catch (InterruptedException e) {
			// closed
		}
	}

	public boolean isOpen() {
		return open;
	}

	/**
	 * A request from the app; answered in order on the session's thread (once connected), no sooner than
	 * P2PNetwork.ROUND_TRIP_MS after it was sent, so the answer comes after the sending call has returned.
	 */
	public void send(int type, byte[] data) {
		if (!closed) {
			inbox.add(new Object[] { type, data == null ? new byte[0] : data, System.nanoTime() + P2PNetwork.ROUND_TRIP_MS * 1000000L });
		}
	}

	public void reply(int type, byte[] data) {
		if (open) {
			listener.onMessage(uid, type, data);
		}
	}

	/** The app ends the session. */
	public void close() {
		end();
	}

	void drop(int status) {
		if (open) {
			end();
			listener.onStatus(uid, status);
		}
	}

	private void end() {
		open = false;
		closed = true;
		stopVideo();
		stopAudio();
		inbox.add(new Object[0]);
		if (camera != null) {
			synchronized (camera.sessions) {
				camera.sessions.remove(this);
			}
		}
	}

	/** Subtracted from the frames' times (seconds): a playback's frames carry their place in the recording. */
	public volatile int videoTimeBase;

	/** Plain generated frames: MediaFrames.video(...) at 10 a second, none in privacy mode. */
	public synchronized void startVideo(int channel) {
		videoChannel = channel;
		if (video != null) {
			return;
		}
		video = new Thread(new Runnable() {
			@Override
			public void run() {
				int n = 0;
				while (open && video == Thread.currentThread()) {
					// privacy mode (2) turns the lens away: no video until it is off again
					if (camera != null && camera.setting("p" + com.tutk.IOTC.AVIOCTRLDEFs.PARAM_PRIVATEMODE, 0) == 2) {
						sleep(100);
						continue;
					}
					byte[] f = MediaFrames.video(n, camera == null ? "" : camera.name);
					try {
						listener.onVideo(uid, f, n % 10 == 0 ? 1 : 0, n, (int) (System.currentTimeMillis() / 1000) - videoTimeBase,
								camera == null ? 1 : camera.sessionCount());
					} catch (RuntimeException e) {
						System.err.println("p2p.sim: video frame of " + uid + " not taken: " + e);
					}
					n++;
					sleep(100);
				}
			}
		}, "p2p-sim-video-" + uid);
		video.setDaemon(true);
		video.start();
	}

	public synchronized void stopVideo() {
		video = null;
	}

	public boolean isVideoOn() {
		return video != null;
	}

	/** A 440 Hz tone, 8 kHz 16-bit PCM, in 40 ms blocks. */
	public synchronized void startAudio() {
		if (audio != null) {
			return;
		}
		audio = new Thread(new Runnable() {
			@Override
			public void run() {
				int n = 0;
				while (open && audio == Thread.currentThread()) {
					byte[] pcm = MediaFrames.audio(n++, 320);
					try {
						listener.onAudio(uid, pcm, pcm.length, System.currentTimeMillis() / 1000);
					} catch (RuntimeException e) {
						System.err.println("p2p.sim: audio of " + uid + " not taken: " + e);
					}
					sleep(40);
				}
			}
		}, "p2p-sim-audio-" + uid);
		audio.setDaemon(true);
		audio.start();
	}

	public synchronized void stopAudio() {
		audio = null;
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
