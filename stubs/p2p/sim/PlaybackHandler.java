/*
 * STAND-IN (device): the recorded events and files of the simulated cameras' SD cards.
 *  792 -> 793 event list: request int start, int end (seconds), int event type (0 = all), int channel;
 *             answer int count, int end (1 = last answer), then per event int time, int type,
 *             int size (KB), int length (s); at most 20 events an answer.
 *  794 -> 795 playback control: request int command (16 start, 1 stop, 0 pause, 6 resume, 8 seek),
 *             int channel, int time, int offset; answer int command, int channel (-1 = failed).
 *             A started playback sends the event's frames and ends with command 7.
 *  4864 -> 4865 file list: 16-byte SMsgFileIoctrlListFileResp head + 48-byte SFileInfo entries.
 *  4866 (download) is FileDownloadHandler's.
 * Events: one every 2 hours over the last 3 days (motion 43, then alarm input 2, in turn: the
 * app's event codes), 30 s each.
 */
package p2p.sim;

import com.tutk.IOTC.AVIOCTRLDEFs;

import java.util.ArrayList;
import java.util.List;

import static com.tutk.IOTC.AVIOCTRLDEFs.*;

public class PlaybackHandler implements FeatureHandler {

	/** Events: {time, type, sizeKB, lengthSec}. */
	public static List<int[]> events(SimCamera c) {
		return c.state("events", () -> {
			List<int[]> l = new ArrayList<int[]>();
			if (c.has("sd")) {
				int now = (int) (System.currentTimeMillis() / 1000);
				int first = now - now % 7200 - 3 * 86400;
				for (int t = first, i = 0; t < now; t += 7200, i++) {
					l.add(new int[] { t, i % 2 == 0 ? 43 : 2, 2048, 30 });
				}
			}
			return l;
		});
	}

	@Override
	public boolean handle(final SimSession s, int type, byte[] d) {
		SimCamera c = s.camera;
		switch (type) {
		case IOTYPE_USER_IPCAM_LISTEVENT_REQ: {
			int start = Sim.at(d, 0), end = Sim.at(d, 4), kind = Sim.at(d, 8);
			List<int[]> found = new ArrayList<int[]>();
			for (int[] e : events(c)) {
				if (e[0] >= start && e[0] <= end && (kind == 0 || kind == e[1])) {
					found.add(e);
				}
			}
			int i = 0;
			do {
				int n = Math.min(20, found.size() - i);
				byte[] r = Sim.ints(n, i + n >= found.size() ? 1 : 0);
				for (int k = 0; k < n; k++) {
					r = Sim.join(r, Sim.ints(found.get(i + k)));
				}
				s.reply(IOTYPE_USER_IPCAM_LISTEVENT_RESP, r);
				i += n;
			} while (i < found.size());
			return true;
		}
		case IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL:
			control(s, Sim.at(d, 0), Sim.at(d, 8), Sim.at(d, 12));
			return true;
		case IOTYPE_USER_FILE_LIST_REQ: {
			List<int[]> ev = events(c);
			byte[] r = AVIOCTRLDEFs.SMsgFileIoctrlListFileResp.parseContent(Sim.at(d, 0), ev.size(), 0, ev.size(), 1);
			for (int[] e : ev) {
				r = Sim.join(r, AVIOCTRLDEFs.SFileInfo.parseContent(fileName(e).getBytes(), e[2] * 1024, 0));
			}
			s.reply(IOTYPE_USER_FILE_LIST_RSP, r);
			return true;
		}
		default:
			return false;
		}
	}

	static String fileName(int[] e) {
		return String.format("%d_%d.mp4", e[0], e[1]);
	}

	void control(final SimSession s, int command, int time, int offset) {
		int result = 0;
		if (command == 16) {
			int[] ev = null;
			for (int[] e : events(s.camera)) {
				if (time >= e[0] && time < e[0] + e[3]) {
					ev = e;
				}
			}
			if (ev == null) {
				result = -1;
			} else {
				final int token = s.camera.setting("playToken", 0) + 1;
				s.camera.set("playToken", token);
				s.videoTimeBase = (int) (System.currentTimeMillis() / 1000);
				s.startVideo(0);
				final int len = Math.min(ev[3], 5);
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						SimSession.sleep(len * 1000L);
						if (s.camera.setting("playToken", 0) == token && s.isVideoOn()) {
							s.stopVideo();
							s.videoTimeBase = 0;
							s.reply(IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL_RESP, Sim.ints(7, 0));
						}
					}
				});
				t.setDaemon(true);
				t.start();
			}
		} else if (command == 1) {
			s.camera.set("playToken", s.camera.setting("playToken", 0) + 1);
			s.stopVideo();
		} else if (command == 0) {
			s.stopVideo();
		} else if (command == 6 || command == 8) {
			if (command == 8) {
				s.videoTimeBase = (int) (System.currentTimeMillis() / 1000) - offset;
			}
			s.startVideo(0);
		}
		s.reply(IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL_RESP, Sim.ints(command, result));
	}
}
