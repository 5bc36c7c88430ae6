/*
 * Stand-in for the online music API that AlbumPlaylistActivity and AlbumsInfoActivity call (not
 * available): a small local HTTP server on 127.0.0.1 that answers /v1/restserver/ting from the
 * albums, songs and billboards of stubs/server/music.json:
 *  - method=baidu.ting.billboard.billList&type=T&offset=O&size=N: {"song_list":[...]}, the songs of
 *    billboard T in rank order from O, at most N (unknown type: error_code 22000, empty list);
 *  - method=baidu.ting.album.getAlbumInfo&album_id=A: {"albumInfo":{...},"songlist":[...]}.
 * Start: MusicApiServer.start(port); the app reaches it through the setting
 * AlbumPlaylistActivity.MUSIC_API_HOST_KEY ("music.api.host", host[:port]).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class MusicApiServer {

	public static final String DATA_FILE = "stubs/server/music.json";

	private final HttpServer server;
	private final JSONObject data;
	private final Map<Long, JSONObject> songs = new HashMap<Long, JSONObject>();
	private final Map<Long, JSONObject> albums = new HashMap<Long, JSONObject>();

	private MusicApiServer(int port, File file) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		JSONArray arr = data.getJSONArray("albums");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject a = arr.getJSONObject(i);
			albums.put(a.getLong("album_id"), a);
			JSONArray s = a.getJSONArray("songs");
			for (int k = 0; k < s.length(); k++) {
				songs.put(s.getJSONObject(k).getLong("song_id"), a);
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/v1/restserver/ting", this::handle);
		server.start();
	}

	/** Starts a server with the data file; port 0 picks a free port. */
	public static MusicApiServer start(int port) throws IOException, JSONException {
		return new MusicApiServer(port, new File(DATA_FILE));
	}

	/** host:port, the value for the app's music API host setting. */
	public String getHost() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String body;
		try {
			body = answer(query(ex.getRequestURI().getRawQuery())).toString();
		} catch (JSONException | NumberFormatException e) {
			body = "{\"error_code\":22001,\"error_message\":\"" + e.getClass().getSimpleName() + "\"}";
		}
		byte[] out = body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private JSONObject answer(Map<String, String> p) throws JSONException {
		String method = String.valueOf(p.get("method"));
		if (method.equals("baidu.ting.billboard.billList")) {
			JSONArray board = data.getJSONObject("billboards").optJSONArray(String.valueOf(p.get("type")));
			JSONArray list = new JSONArray();
			if (board == null) {
				return new JSONObject().put("error_code", 22000).put("song_list", list);
			}
			int offset = Integer.parseInt(p.containsKey("offset") ? p.get("offset") : "0");
			int size = Integer.parseInt(p.containsKey("size") ? p.get("size") : "10");
			for (int i = Math.max(0, offset); i < board.length() && list.length() < size; i++) {
				long id = board.getLong(i);
				list.put(song(id, songs.get(id)).put("rank", i + 1));
			}
			return new JSONObject().put("error_code", 22000).put("song_list", list)
					.put("billboard", new JSONObject().put("billboard_type", p.get("type")).put("billboard_songnum", board.length()));
		}
		if (method.equals("baidu.ting.album.getAlbumInfo")) {
			JSONObject a = albums.get(Long.parseLong(String.valueOf(p.get("album_id"))));
			if (a == null) {
				return new JSONObject().put("error_code", 22001).put("songlist", new JSONArray());
			}
			JSONArray list = new JSONArray();
			JSONArray s = a.getJSONArray("songs");
			for (int k = 0; k < s.length(); k++) {
				list.put(song(s.getJSONObject(k).getLong("song_id"), a));
			}
			return new JSONObject().put("albumInfo", new JSONObject().put("album_id", String.valueOf(a.getLong("album_id")))
					.put("title", a.getString("title")).put("author", a.getString("author"))).put("songlist", list);
		}
		return new JSONObject().put("error_code", 22005).put("error_message", "unknown method " + method);
	}

	/** One song as both methods list it; the numbers are strings, as the app parses them. */
	private JSONObject song(long id, JSONObject album) throws JSONException {
		JSONArray s = album.getJSONArray("songs");
		JSONObject song = null;
		for (int k = 0; k < s.length() && song == null; k++) {
			if (s.getJSONObject(k).getLong("song_id") == id) song = s.getJSONObject(k);
		}
		return new JSONObject().put("song_id", String.valueOf(id)).put("title", song.getString("title"))
				.put("author", album.getString("author")).put("artist_name", album.getString("author"))
				.put("album_id", String.valueOf(album.getLong("album_id"))).put("album_title", album.getString("title"))
				.put("hot", String.valueOf(song.getInt("hot")))
				.put("pic_premium", "").put("pic_small", "");
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
		return p;
	}
}
