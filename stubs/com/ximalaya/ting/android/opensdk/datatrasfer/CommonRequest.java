/*
 * Stand-in for the Ximalaya open SDK's request entry (not served by any registry). It serves the
 * catalogue of stubs/com/ximalaya/ting/android/opensdk/catalog.json (setting "ximalaya.catalog"):
 * categories, the tags of a category, the albums of a category (optionally of one tag) and the
 * tracks of an album, filtered, sorted and paged by the request's parameters. Each query runs off
 * the calling thread and answers on the main thread, as the network SDK does.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommonRequest {
	public static final String CATALOG_KEY = "ximalaya.catalog";
	public static final String DEFAULT_CATALOG = "stubs/com/ximalaya/ting/android/opensdk/catalog.json";
	/** Page size when the request names no "count". */
	public static final int DEFAULT_COUNT = 10;
	/** Error codes: a missing or wrong parameter, an unknown id, an unreadable catalogue. */
	public static final int ERR_PARAM = 1001;
	public static final int ERR_NOT_FOUND = 1002;
	public static final int ERR_CATALOG = 1003;

	private static CommonRequest instance;
	private static final ExecutorService worker = Executors.newSingleThreadExecutor();
	private static JSONObject catalog;

	private String appKey;
	private String packId;
	private String appSecret;
	private Context context;

	public static synchronized CommonRequest getInstanse() {
		if (instance == null) {
			instance = new CommonRequest();
		}
		return instance;
	}

	public void setAppkey(String appKey) { this.appKey = appKey; }
	public void setPackid(String packId) { this.packId = packId; }

	/**
	 * The stored key, pack id and secret take no part in any query here, whereas the SDK sends
	 * them with each request to its server.
	 */
	public void init(Context context, String appSecret) {
		this.context = context.getApplicationContext();
		this.appSecret = appSecret;
	}

	public static void getCategories(Map<String, String> params, IDataCallBack<CategoryList> callBack) {
		run(callBack, new Query<CategoryList>() {
			public CategoryList answer(Map<String, String> p) throws Exception {
				JSONArray arr = catalog().getJSONArray("categories");
				List<Category> list = new ArrayList<Category>();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject c = arr.getJSONObject(i);
					list.add(new Category(c.getLong("id"), c.getString("name")));
				}
				return new CategoryList(list);
			}
		}, params);
	}

	/** Params: category_id (required), type (0 album tags, 1 track tags; default 0). */
	public static void getTags(Map<String, String> params, IDataCallBack<TagList> callBack) {
		run(callBack, new Query<TagList>() {
			public TagList answer(Map<String, String> p) throws Exception {
				long cat = longParam(p, "category_id", -1);
				if (cat < 0) throw new RequestError(ERR_PARAM, "category_id is required");
				int type = (int) longParam(p, "type", 0);
				JSONArray arr = catalog().getJSONArray("tags");
				List<Tag> list = new ArrayList<Tag>();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject t = arr.getJSONObject(i);
					if (t.getLong("category_id") == cat && t.optInt("type", 0) == type) {
						list.add(new Tag(t.getString("name")));
					}
				}
				return new TagList(list);
			}
		}, params);
	}

	/**
	 * Params: category_id (required), tag_name, calc_dimension (1 most played, 2 newest, 3 most
	 * tracks; default 1), page (from 1), count.
	 */
	public static void getAlbumList(Map<String, String> params, IDataCallBack<AlbumList> callBack) {
		run(callBack, new Query<AlbumList>() {
			public AlbumList answer(Map<String, String> p) throws Exception {
				long cat = longParam(p, "category_id", -1);
				if (cat < 0) throw new RequestError(ERR_PARAM, "category_id is required");
				String tag = p.get("tag_name");
				JSONArray arr = catalog().getJSONArray("albums");
				List<Album> all = new ArrayList<Album>();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject a = arr.getJSONObject(i);
					if (a.getLong("category_id") != cat) continue;
					if (tag != null && tag.length() > 0 && !hasTag(a.optString("tags"), tag)) continue;
					all.add(toAlbum(a));
				}
				final int dim = (int) longParam(p, "calc_dimension", 1);
				Collections.sort(all, new Comparator<Album>() {
					public int compare(Album l, Album r) {
						long d = dim == 2 ? r.getCreatedAt() - l.getCreatedAt()
								: dim == 3 ? r.getIncludeTrackCount() - l.getIncludeTrackCount()
								: r.getPlayCount() - l.getPlayCount();
						return d > 0 ? 1 : d < 0 ? -1 : (int) Math.signum(l.getId() - r.getId());
					}
				});
				int count = (int) longParam(p, "count", DEFAULT_COUNT);
				int page = (int) longParam(p, "page", 1);
				return new AlbumList(page(all, page, count), all.size(), pages(all.size(), count), page);
			}
		}, params);
	}

	/** Params: album_id (required), sort (asc or desc by order in the album; default asc), page, count. */
	public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callBack) {
		run(callBack, new Query<TrackList>() {
			public TrackList answer(Map<String, String> p) throws Exception {
				long albumId = longParam(p, "album_id", -1);
				if (albumId < 0) throw new RequestError(ERR_PARAM, "album_id is required");
				JSONObject album = null;
				JSONArray arr = catalog().getJSONArray("albums");
				for (int i = 0; i < arr.length() && album == null; i++) {
					if (arr.getJSONObject(i).getLong("id") == albumId) album = arr.getJSONObject(i);
				}
				if (album == null) throw new RequestError(ERR_NOT_FOUND, "no album " + albumId);
				JSONArray ts = album.getJSONArray("tracks");
				List<Track> all = new ArrayList<Track>();
				for (int i = 0; i < ts.length(); i++) {
					JSONObject t = ts.getJSONObject(i);
					Track track = new Track();
					track.setDataId(t.getLong("id"));
					track.setTrackTitle(t.getString("title"));
					track.setPlayCount(t.optInt("play_count"));
					track.setDuration(t.optInt("duration"));
					track.setCoverUrlSmall(album.optString("cover"));
					track.setPlayUrl64(t.optString("url"));
					all.add(track);
				}
				if ("desc".equals(p.get("sort"))) Collections.reverse(all);
				int count = (int) longParam(p, "count", DEFAULT_COUNT);
				return new TrackList(page(all, (int) longParam(p, "page", 1), count), all.size(), pages(all.size(), count));
			}
		}, params);
	}

	private interface Query<T> {
		T answer(Map<String, String> params) throws Exception;
	}

	private static class RequestError extends Exception {
		final int code;

		RequestError(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static <T> void run(final IDataCallBack<T> callBack, final Query<T> query, final Map<String, String> params) {
		final Handler main = new Handler(Looper.getMainLooper());
		worker.execute(new Runnable() {
			public void run() {
				try {
					final T result = query.answer(params);
					main.post(new Runnable() {
						public void run() {
							callBack.onSuccess(result);
						}
					});
				} catch (final Exception e) {
					final int code = e instanceof RequestError ? ((RequestError) e).code
							: e instanceof NumberFormatException ? ERR_PARAM : ERR_CATALOG;
					main.post(new Runnable() {
						public void run() {
							callBack.onError(code, String.valueOf(e.getMessage()));
						}
					});
				}
			}
		});
	}

	private static synchronized JSONObject catalog() throws Exception {
		if (catalog == null) {
			File f = new File(System.getProperty(CATALOG_KEY, DEFAULT_CATALOG));
			catalog = new JSONObject(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
		}
		return catalog;
	}

	private static long longParam(Map<String, String> p, String key, long def) {
		String v = p == null ? null : p.get(key);
		return v == null || v.length() == 0 ? def : Long.parseLong(v.trim());
	}

	private static boolean hasTag(String tags, String tag) {
		for (String t : tags.split(",")) {
			if (t.trim().equals(tag)) return true;
		}
		return false;
	}

	private static Album toAlbum(JSONObject a) throws Exception {
		Album album = new Album();
		album.setId(a.getLong("id"));
		album.setAlbumTitle(a.getString("title"));
		album.setAlbumIntro(a.optString("intro"));
		album.setAlbumTags(a.optString("tags"));
		album.setCategoryId(a.getLong("category_id"));
		album.setPlayCount(a.optLong("play_count"));
		album.setCreatedAt(a.optLong("created_at"));
		album.setIncludeTrackCount(a.getJSONArray("tracks").length());
		String cover = a.optString("cover");
		album.setCoverUrlSmall(cover);
		album.setCoverUrlMiddle(cover);
		album.setCoverUrlLarge(cover);
		return album;
	}

	private static <T> List<T> page(List<T> all, int page, int count) {
		int from = Math.max(0, (page - 1) * count);
		if (count <= 0 || from >= all.size()) return new ArrayList<T>();
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + count)));
	}

	private static int pages(int total, int count) {
		return count <= 0 ? 0 : (total + count - 1) / count;
	}
}
