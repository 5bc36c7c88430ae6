/*
 * STAND-IN (device): the music player of the simulated speaker cameras (feature "music").
 * Requests 0x3080: int op, args (com.tutk.IOTC.AVIOCTRLDEFs MUSIC_*); answers 0x3081: int op,
 * int result (< 0 failed; for the status, the play state), int last (1 = last answer of a list), data.
 * State: the play list and the playing track, play state (0 playing, 1 paused, 2 stopped; play
 * command 0 plays, 1 pauses, 3 and 4 play the previous and the next track of the list, round it),
 * play mode and position, favourites, the last played tracks (newest first), the tracks downloaded
 * to the card, the Bluetooth player (state 1 playing, 0 not; mode 1 plays, 2 pauses; volume; its
 * status record: int state, int volume; a speaker without one fails the Bluetooth requests). Albums
 * and tracks come from the catalogue of the Ximalaya stand-in (stubs/com/ximalaya/.../catalog.json,
 * type 0) and of the music API stand-in (stubs/server/music.json, type 2).
 * Track record (status, last played list): int id, int total s, int position s, int type,
 * int favourite, name[64], album[64].
 */
package p2p.sim;

import com.tutk.IOTC.AVIOCTRLDEFs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MusicHandler implements FeatureHandler {
	static final int REQ = AVIOCTRLDEFs.IOTYPE_MUSIC_REQ;
	static final int STATUS = 0, CONTROL = 1, SEEK = 2, MODE = 3, PLAY_ALBUM = 4, ALBUMS = 5, TRACKS = 6,
			PLAY_TRACKS = 7, PLAY_HISTORY = 8, DOWNLOAD = 9, FAV_ADD = 10, FAV_DEL = 11, LAST_LIST = 12,
			LAST_DEL = 13, BT_STATUS = 14, BT_MUSIC = 15, BT_MODE = 16, BT_VOICE = 17;
	static final int HISTORY_MAX = 50;
	static final int CHUNK = 1024;
	static final long LATENCY_MS = 30;

	/** One track the player knows. */
	public static class Track {
		public final int id, seconds, type;
		public final String name, album;

		Track(int id, int seconds, int type, String name, String album) {
			this.id = id;
			this.seconds = seconds;
			this.type = type;
			this.name = name;
			this.album = album;
		}
	}

	/** The player of one camera. */
	public static class Player {
		public final List<Track> list = new ArrayList<Track>();
		public int index;
		public int state = 2;
		public int position;
		public int mode;
		public final Map<Integer, Track> favourites = new LinkedHashMap<Integer, Track>();
		public final LinkedList<Track> history = new LinkedList<Track>();
		public final Map<Integer, Track> downloads = new LinkedHashMap<Integer, Track>();
		public int btState;
		public int btVolume = 128;
		public boolean bluetooth = true;

		Track current() {
			return index < list.size() ? list.get(index) : null;
		}

		void play(List<Track> tracks) {
			list.clear();
			list.addAll(tracks);
			index = 0;
			position = 0;
			state = list.isEmpty() ? 2 : 0;
			for (Track t : tracks) {
				played(t);
			}
		}

		void played(Track t) {
			for (Track h : new ArrayList<Track>(history)) {
				if (h.id == t.id) {
					history.remove(h);
				}
			}
			history.addFirst(t);
			while (history.size() > HISTORY_MAX) {
				history.removeLast();
			}
		}
	}

	public static Player player(SimCamera c) {
		return c.state("music", Player::new);
	}

	private static JSONObject xmly;
	private static JSONObject api;

	static synchronized JSONObject xmly() throws Exception {
		if (xmly == null) {
			xmly = read(System.getProperty("ximalaya.catalog", "stubs/com/ximalaya/ting/android/opensdk/catalog.json"));
		}
		return xmly;
	}

	static synchronized JSONObject api() throws Exception {
		if (api == null) {
			api = read("stubs/server/music.json");
		}
		return api;
	}

	static JSONObject read(String path) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
	}

	/** The tracks of an album: type 0 the Ximalaya catalogue's, otherwise the music API's; null if unknown. */
	static List<Track> album(int id, int type) throws Exception {
		JSONArray albums = (type == 0 ? xmly() : api()).getJSONArray("albums");
		for (int i = 0; i < albums.length(); i++) {
			JSONObject a = albums.getJSONObject(i);
			if (a.getInt(type == 0 ? "id" : "album_id") != id) {
				continue;
			}
			List<Track> l = new ArrayList<Track>();
			JSONArray ts = a.getJSONArray(type == 0 ? "tracks" : "songs");
			for (int k = 0; k < ts.length(); k++) {
				JSONObject t = ts.getJSONObject(k);
				l.add(type == 0 ? new Track(t.getInt("id"), t.optInt("duration", 180), 0, t.getString("title"), a.getString("title"))
						: new Track(t.getInt("song_id"), 200, 2, t.getString("title"), a.getString("title")));
			}
			return l;
		}
		return null;
	}

	/** A track by id in either catalogue; null if unknown. */
	static Track track(int id) throws Exception {
		for (int type : new int[] {0, 2}) {
			JSONArray albums = (type == 0 ? xmly() : api()).getJSONArray("albums");
			for (int i = 0; i < albums.length(); i++) {
				for (Track t : album(albums.getJSONObject(i).getInt(type == 0 ? "id" : "album_id"), type)) {
					if (t.id == id) {
						return t;
					}
				}
			}
		}
		return null;
	}

	static byte[] record(Player p, Track t, int position) {
		return Sim.join(Sim.ints(t.id, t.seconds, position, t.type, p.favourites.containsKey(t.id) ? 1 : 0),
				Sim.text(t.name, 64), Sim.text(t.album, 64));
	}

	static int[] args(byte[] d) {
		int[] v = new int[Math.max(0, d.length / 4 - 1)];
		for (int i = 0; i < v.length; i++) {
			v[i] = Sim.at(d, 4 + 4 * i);
		}
		return v;
	}

	@Override
	public boolean handle(SimSession s, int type, byte[] d) {
		if (type != REQ || !s.camera.has("music")) {
			return false;
		}
		int op = Sim.at(d, 0);
		int[] a = args(d);
		Player p = player(s.camera);
		// a network's delay: screens that ask while opening set their listener right after
		SimSession.sleep(LATENCY_MS);
		try {
			synchronized (p) {
				answer(s, p, op, a, d);
			}
		} catch (Exception e) {
			s.reply(REQ + 1, Sim.ints(op, -1, 1));
		}
		return true;
	}

	private void answer(SimSession s, Player p, int op, int[] a, byte[] d) throws Exception {
		int result = 0;
		if (op >= BT_STATUS && !p.bluetooth) {
			// a speaker without a Bluetooth player fails its Bluetooth requests
			s.reply(REQ + 1, Sim.ints(op, -1, 1));
			return;
		}
		switch (op) {
		case STATUS: {
			Track t = p.current();
			s.reply(REQ + 1, Sim.join(Sim.ints(op, t == null ? 2 : p.state, 1), t == null ? new byte[0] : record(p, t, p.position)));
			return;
		}
		case CONTROL:
			if (p.current() == null || a[0] < 0 || a[0] > 4 || a[0] == 2) {
				result = -1;
			} else if (a[0] < 2) {
				p.state = a[0];
			} else {
				p.index = (p.index + (a[0] == 3 ? p.list.size() - 1 : 1)) % p.list.size();
				p.position = 0;
				p.state = 0;
			}
			break;
		case SEEK:
			if (p.current() == null || a[0] < 0 || a[0] > p.current().seconds) {
				result = -1;
			} else {
				p.position = a[0];
			}
			break;
		case MODE:
			p.mode = a[0];
			break;
		case PLAY_ALBUM: {
			List<Track> l = album(a[0], a.length > 1 ? a[1] : 0);
			if (l == null || l.isEmpty()) {
				result = -1;
			} else {
				p.play(l);
			}
			break;
		}
		case PLAY_TRACKS: {
			List<Track> l = new ArrayList<Track>();
			for (int id : a) {
				Track t = track(id);
				if (t != null) {
					l.add(t);
				}
			}
			if (l.isEmpty()) {
				result = -1;
			} else {
				p.play(l);
			}
			break;
		}
		case PLAY_HISTORY:
			if (p.history.isEmpty()) {
				result = -1;
			} else {
				p.play(new ArrayList<Track>(p.history));
			}
			break;
		case ALBUMS:
			sendChunks(s, op, albums(a[0], a[1], a[2], a[3]));
			return;
		case TRACKS:
			sendChunks(s, op, tracks(a[0], a[1], a[2], a[3]));
			return;
		case DOWNLOAD: {
			Track t = track(a[0]);
			if (t == null) {
				result = -1;
			} else {
				p.downloads.put(t.id, t);
			}
			break;
		}
		case FAV_ADD: {
			Track t = track(a[0]);
			String name = Sim.str(d, 12, 64);
			p.favourites.put(a[0], t != null ? t : new Track(a[0], 180, 0, name, ""));
			break;
		}
		case FAV_DEL:
			result = -1;
			for (int id : a) {
				if (p.favourites.remove(id) != null) {
					result = 0;
				}
			}
			break;
		case LAST_LIST:
			for (Track t : p.history) {
				s.reply(REQ + 1, Sim.join(Sim.ints(op, 0, 0), record(p, t, 0)));
			}
			break;
		case LAST_DEL:
			result = -1;
			for (int id : a) {
				for (Track t : new ArrayList<Track>(p.history)) {
					if (t.id == id) {
						p.history.remove(t);
						result = 0;
					}
				}
			}
			break;
		case BT_STATUS:
			s.reply(REQ + 1, Sim.ints(op, 0, 1, p.btState, p.btVolume));
			return;
		case BT_MUSIC:
			result = p.btState;
			break;
		case BT_MODE:
			if (a[0] == 1 || a[0] == 2) {
				p.btState = a[0] == 1 ? 1 : 0;
			} else {
				result = -1;
			}
			break;
		case BT_VOICE:
			if (a[0] < 0 || a[0] > 255) {
				result = -1;
			} else {
				p.btVolume = a[0];
			}
			break;
		default:
			result = -1;
			break;
		}
		s.reply(REQ + 1, Sim.ints(op, result, 1));
	}

	/** A page (from 1) of a category's albums, as JSON {"albums":[...]} with the keys the app reads. */
	static String albums(int category, int sort, int page, int size) throws Exception {
		JSONArray all = xmly().getJSONArray("albums");
		JSONArray out = new JSONArray();
		int n = 0;
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.getJSONObject(i);
			if (a.getInt("category_id") != category || n++ < Math.max(0, page - 1) * size || out.length() >= size) {
				continue;
			}
			out.put(new JSONObject().put("id", a.getInt("id")).put("category_id", category).put("album_title", a.getString("title"))
					.put("album_intro", a.optString("intro")).put("cover_url_large", a.optString("cover")).put("play_count", a.optInt("play_count")));
		}
		return new JSONObject().put("albums", out).toString();
	}

	/** A page (from 1) of an album's tracks, as JSON {"tracks":[...]}; sort 1 = newest first. */
	static String tracks(int albumId, int sort, int page, int size) throws Exception {
		List<Track> l = album(albumId, 0);
		JSONArray out = new JSONArray();
		if (l != null) {
			if (sort == 1) {
				java.util.Collections.reverse(l);
			}
			for (int i = Math.max(0, page - 1) * size; i < l.size() && out.length() < size; i++) {
				out.put(new JSONObject().put("id", l.get(i).id).put("track_title", l.get(i).name).put("play_count", 0));
			}
		}
		return new JSONObject().put("tracks", out).toString();
	}

	static void sendChunks(SimSession s, int op, String json) throws Exception {
		byte[] b = json.getBytes("UTF-8");
		for (int off = 0; off < b.length || off == 0; off += CHUNK) {
			int n = Math.min(CHUNK, b.length - off);
			byte[] part = new byte[Math.max(0, n)];
			System.arraycopy(b, off, part, 0, part.length);
			s.reply(REQ + 1, Sim.join(Sim.ints(op, 0, off + CHUNK >= b.length ? 1 : 0), part));
			if (b.length == 0) {
				break;
			}
		}
	}
}
