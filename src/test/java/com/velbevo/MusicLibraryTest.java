/*
 * Drives the music screens under Robolectric against one speaker camera, reached through the P2P
 * channel manager, and checks each user action by reading that camera's MusicHandler.Player: its
 * state, play list, index, history, favourites, downloads and Bluetooth fields. Before each test
 * connectTheSpeaker opens the P2P session and waits for it. The tests then start screens with
 * intents, tap views or freshly built adapter rows, and poll with await until the player or the
 * screen shows the result. Where a screen launches another, the test takes that intent with
 * getNextStartedActivity and starts the next screen from it, so the data each screen passes on is
 * what drives the next. The chart tests point AlbumPlaylistActivity at a local HTTP API through a
 * system property and switch it to unreachable or wrong hosts.
 */
package com.velbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.SimTestSupport;
import com.sylato.bean.CustomAlbum;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceMusicInfo;
import com.sylato.bean.XiMaLaYaCategory;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sun.net.httpserver.HttpServer;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import p2p.sim.MusicHandler;
import server.MusicApiServer;
import p2p.sim.P2PNetwork;

/** The music library of the simulated speaker camera, with the Ximalaya stand-in's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTest {
	/**
	 * UID of the camera that every test connects to and whose player it reads.
	 */
	static final String SPEAKER = "SIMM-000005-EEEEE";
	private DeviceInfo device;
	/**
	 * Shared with the code under test. In these tests state 0 follows a play and 1 a pause; tests
	 * write 2 before opening a screen so that it reads a stopped player.
	 */
	private MusicHandler.Player player;

	@Before
	public void connectTheSpeaker() throws Exception {
		// StartPPPP only begins the session, so the wait below is needed: isConnected turns true
		// later, while the looper runs.
		final CPPPPIPCChannelManagement m = CPPPPIPCChannelManagement.getInstance();
		m.StartPPPP("Kitchen speaker", SPEAKER, "admin", "admin", "");
		await(() -> m.isConnected(SPEAKER));
		// withDevice puts this object into each screen's intent under "deviceInfo".
		device = new DeviceInfo(SPEAKER, "Kitchen speaker", "admin", "admin", 0);
		player = MusicHandler.player(P2PNetwork.camera(SPEAKER));
	}

	/** Waits until the condition holds, the main looper running and its clock going on. */
	static void await(Callable<Boolean> condition) throws Exception {
		// Up to 500 rounds of 50 ms of looper time and a 10 ms real sleep: about 25 s of simulated
		// clock and at least 5 s of wall time before failing. Idling runs the posted messages and
		// the delayed ones falling due, and the sleep lets other threads move on. The condition is
		// checked only after an idle, so even a condition that already holds costs one round.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		// An AssertionError makes a timeout fail the test the way a failed assertion does.
		throw new AssertionError("timed out");
	}

	private <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setClass fills in the component, so callers build only the extras; setup takes the
		// activity through create, start and resume before the test reads its views.
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	private Intent withDevice() {
		return new Intent().putExtra("deviceInfo", device);
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new row for that position each call, so the
		// row carries the listeners and state the adapter sets now, whether or not the list has
		// laid out its children.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void homeShowsTheTagsAndPlaysAndPausesAnAlbum() throws Exception {
		MusicLibraryScratchableLatexActivity home = start(MusicLibraryScratchableLatexActivity.class, withDevice());
		final GridView grid = (GridView) home.findViewById(R.id.album_gv);
		// five tags with albums, then children, favourites, history and more
		await(() -> grid.getAdapter().getCount() == 9);
		// The first card is a tag with an album behind it, so its id is positive.
		CustomAlbum radio = (CustomAlbum) grid.getAdapter().getItem(0);
		assertTrue(radio.getId() > 0);
		// The ninth card, index 8, is the "more" entry.
		assertEquals(home.getString(R.string.menu_more), ((CustomAlbum) grid.getAdapter().getItem(8)).getAlbumTitle());

		View card = grid.getAdapter().getView(0, null, grid);
		// The play image on a card plays that album on the camera rather than opening it.
		card.findViewById(R.id.album_grid_play_img).performClick();
		await(() -> player.state == 0 && player.list.size() > 0);
		final TextView playing = (TextView) home.findViewById(R.id.cur_music_name_tv);
		// The playing bar shows the first track's name only after the screen has read the camera's
		// state back.
		await(() -> player.list.get(0).name.equals(playing.getText().toString()));

		// With music playing, the status icon pauses it, so state goes to 1.
		home.findViewById(R.id.cur_play_status_img).performClick();
		await(() -> player.state == 1);
	}

	@Test
	public void categoriesOpenPagedAlbumsAndAnAlbumsTracks() throws Exception {
		// ShowTypeTag picks what the library lists: 0 categories here, 1 favourite albums and 2
		// the last played tracks further down.
		KeerPerMusicLibraryActivity library = start(KeerPerMusicLibraryActivity.class, withDevice().putExtra("ShowTypeTag", 0));
		final ListView categories = (ListView) library.findViewById(R.id.music_info_lv);
		await(() -> categories.getAdapter().getCount() == 5);
		// a category of three albums lists the three
		row(categories, 2).performClick();
		// getNextStartedActivity takes the intent off the queue, so the later call reads only the
		// intent of the next tap.
		Intent few = shadowOf(library).getNextStartedActivity();
		assertEquals("Audiobooks", ((XiMaLaYaCategory) few.getSerializableExtra("XiMaLaYaCategory")).getCategory_name());
		// The chart screen is started from the intent the tap built, so the category it carries
		// decides the three albums shown.
		final ListView three = (ListView) start(AlbumPlaylistActivity.class, few).findViewById(R.id.album_listview);
		await(() -> three.getAdapter().getCount() == 3);

		row(categories, 0).performClick();
		Intent next = shadowOf(library).getNextStartedActivity();
		assertEquals("Music", ((XiMaLaYaCategory) next.getSerializableExtra("XiMaLaYaCategory")).getCategory_name());

		AlbumPlaylistActivity playlist = start(AlbumPlaylistActivity.class, next);
		final ListView albums = (ListView) playlist.findViewById(R.id.album_listview);
		// the first page, then a page more each time the list is scrolled to its end: all 26
		await(() -> albums.getAdapter().getCount() == 10);
		long first = ((Album) albums.getAdapter().getItem(0)).getId();
		// await calls scrolledToEnd every round, so the end is reported again while a page is
		// still loading. The counts must hit exactly 20 and then 26; a page appended twice would
		// skip past them and time out.
		await(() -> scrolledToEnd(playlist, albums) == 20);
		await(() -> scrolledToEnd(playlist, albums) == 26);
		// The first album keeps its id, so pages are appended after the first page rather than
		// replacing it.
		assertEquals(first, ((Album) albums.getAdapter().getItem(0)).getId());

		row(albums, 0).performClick();
		// Tapping an album row opens AlbumsInfoActivity; its title must match the album tapped.
		AlbumsInfoActivity info = start(AlbumsInfoActivity.class, shadowOf(playlist).getNextStartedActivity());
		final ListView tracks = (ListView) info.findViewById(R.id.album_song_listview);
		await(() -> tracks.getAdapter() != null && tracks.getAdapter().getCount() > 0);
		assertEquals(((Album) albums.getAdapter().getItem(0)).getAlbumTitle(),
				((TextView) info.findViewById(R.id.album_title_tv)).getText().toString());
	}

	/** The list scrolled to its last row and come to rest (again while a page still loads, as a user does); its row count. */
	private static int scrolledToEnd(AlbumPlaylistActivity playlist, ListView albums) {
		// setSelection alone fires no scroll events. Idling lets the list lay out at the end, and
		// the direct onScrollStateChanged call stands for a fling coming to rest, which is when
		// the screen checks for the end of the list.
		albums.setSelection(albums.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		playlist.onScrollStateChanged(albums, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		return albums.getAdapter().getCount();
	}

	private AlbumsInfoActivity albumInfo(int albumId) {
		// Only the id and the name are set; each test uses its own id.
		com.sylato.bean.XiMaLaYaAlbum album = new com.sylato.bean.XiMaLaYaAlbum();
		album.setAlbumID(albumId);
		album.setAlbumName("Album " + albumId);
		return start(AlbumsInfoActivity.class, withDevice().putExtra("album", album));
	}

	@Test
	public void anAlbumPlaysOnTheCameraAndTheStateFollowsIt() throws Exception {
		AlbumsInfoActivity info = albumInfo(1002);
		final ListView tracks = (ListView) info.findViewById(R.id.album_song_listview);
		await(() -> tracks.getAdapter().getCount() > 0);
		final int count = tracks.getAdapter().getCount();
		// The download button plays the whole album: the player's list ends as long as the
		// screen's track list, and the screen finishes.
		info.findViewById(R.id.album_download_btn).performClick();
		await(() -> player.list.size() == count && player.state == 0);
		assertTrue(info.isFinishing());

		// one track alone, tapped while the player stands stopped; then one tap on the icon pauses it
		player.state = 2;
		AlbumsInfoActivity again = albumInfo(1002);
		final ListView list = (ListView) again.findViewById(R.id.album_song_listview);
		final ImageView icon = (ImageView) again.findViewById(R.id.cur_play_status_img);
		// the status read (stopped): the play icon
		await(() -> list.getAdapter().getCount() > 0 && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.play);
		final DeviceMusicInfo second = (DeviceMusicInfo) list.getAdapter().getItem(1);
		row(list, 1).performClick();
		// A single row tap plays just that track: a one-track list with its id.
		await(() -> player.list.size() == 1 && player.list.get(0).id == second.getTrack_id() && player.state == 0);
		// The track now plays, so the icon pauses it.
		icon.performClick();
		await(() -> player.state == 1);
	}

	@Test
	public void aTrackIsAddedToAndRemovedFromTheFavourites() throws Exception {
		AlbumsInfoActivity info = albumInfo(1003);
		final ListView tracks = (ListView) info.findViewById(R.id.album_song_listview);
		await(() -> tracks.getAdapter().getCount() > 0);
		final DeviceMusicInfo track = (DeviceMusicInfo) tracks.getAdapter().getItem(0);
		// The row is rebuilt for each tap so its love image shows the track's current flag. The
		// first tap adds the track to the camera's favourites and sets isCollection on the
		// adapter's own item; the second undoes both.
		row(tracks, 0).findViewById(R.id.song_love_img).performClick();
		await(() -> player.favourites.containsKey(track.getTrack_id()) && track.isCollection());
		row(tracks, 0).findViewById(R.id.song_love_img).performClick();
		await(() -> !player.favourites.containsKey(track.getTrack_id()) && !track.isCollection());
	}

	@Test
	public void aFavouriteAlbumIsListedAmongTheFavourites() throws Exception {
		AlbumsInfoActivity info = albumInfo(1004);
		// The love image on the album screen adds the album to the favourites.
		info.findViewById(R.id.music_details_love_img).performClick();
		KeerPerMusicLibraryActivity favourites = start(KeerPerMusicLibraryActivity.class, withDevice().putExtra("ShowTypeTag", 1));
		// The list is read straight after setup, without await, and found is or-ed over every row.
		ListView list = (ListView) favourites.findViewById(R.id.music_info_lv);
		boolean found = false;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			found |= ((Album) list.getAdapter().getItem(i)).getId() == 1004;
		}
		assertTrue(found);
		// A second tap on the same image takes the album off again, so a new favourites screen
		// lists no 1004.
		info.findViewById(R.id.music_details_love_img).performClick();
		favourites = start(KeerPerMusicLibraryActivity.class, withDevice().putExtra("ShowTypeTag", 1));
		list = (ListView) favourites.findViewById(R.id.music_info_lv);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertFalse(((Album) list.getAdapter().getItem(i)).getId() == 1004);
		}
	}

	@Test
	public void theLastPlayedTracksAreListedReplayedAndRemoved() throws Exception {
		// Emptied first, so the wait below ends only when the new album's tracks arrive.
		player.list.clear();
		CPPPPIPCChannelManagement.getInstance().playXMLYAlbum(SPEAKER, 1005);
		await(() -> !player.list.isEmpty());
		// The history's first element is the newest track, and the screen lists it first.
		final int newest = player.history.getFirst().id;
		KeerPerMusicLibraryActivity last = start(KeerPerMusicLibraryActivity.class, withDevice().putExtra("ShowTypeTag", 2));
		final ListView list = (ListView) last.findViewById(R.id.music_info_lv);
		await(() -> list.getAdapter().getCount() == player.history.size());
		assertEquals(newest, ((DeviceMusicInfo) list.getAdapter().getItem(0)).getTrack_id());

		// Stopped first, so the tap must start playback and set state 0.
		player.state = 2;
		row(list, 0).performClick();
		// A history row plays the whole history: as many tracks as rows.
		await(() -> player.state == 0 && player.list.size() == list.getAdapter().getCount());

		final int before = list.getAdapter().getCount();
		// The delete image drops the row and removes the track from the camera's history.
		row(list, 0).findViewById(R.id.music_del_img).performClick();
		await(() -> list.getAdapter().getCount() == before - 1);
		for (MusicHandler.Track t : player.history) {
			assertFalse(t.id == newest);
		}
	}

	@Test
	public void aTrackIsDownloadedToTheCamera() throws Exception {
		AlbumsInfoActivity info = albumInfo(1006);
		final ListView tracks = (ListView) info.findViewById(R.id.album_song_listview);
		await(() -> tracks.getAdapter().getCount() > 0);
		final DeviceMusicInfo track = (DeviceMusicInfo) tracks.getAdapter().getItem(0);
		// The row's download image asks the camera to fetch the track; downloads is keyed by track
		// id.
		row(tracks, 0).findViewById(R.id.song_download_img).performClick();
		await(() -> player.downloads.containsKey(track.getTrack_id()));
	}

	/** A newer camera's music home, then its new-songs chart, once the chart's first page is listed. */
	private AlbumPlaylistActivity newSongsChart() throws Exception {
		// A P2P version of 13 takes the newer camera's home, whose grid starts with the charts.
		device.setbP2pVersion((byte) 13);
		MusicLibraryScratchableLatexActivity home = start(MusicLibraryScratchableLatexActivity.class, withDevice());
		final GridView grid = (GridView) home.findViewById(R.id.album_gv);
		// three charts, the radio and pure-music tags, children, favourites, history, more
		await(() -> grid.getAdapter().getCount() == 9);
		assertEquals(home.getString(R.string.keerperap_baidu_newsong), ((CustomAlbum) grid.getAdapter().getItem(0)).getAlbumTitle());
		// Clicking the whole card, not its play image, opens the chart's song list.
		grid.getAdapter().getView(0, null, grid).performClick();

		AlbumPlaylistActivity chart = start(AlbumPlaylistActivity.class, shadowOf(home).getNextStartedActivity());
		ListView songs = (ListView) chart.findViewById(R.id.album_listview);
		await(() -> songs.getAdapter().getCount() == 10);
		return chart;
	}

	@Test
	public void newerCamerasListTheChartsOfTheOnlineMusicApi() throws Exception {
		// Port 0 lets the system pick a free port; getHost gives the host and port the screen
		// asks.
		MusicApiServer api = MusicApiServer.start(0);
		// chartAfterAFailedPage changes this while a chart is open, so the tests rely on it being
		// read for each request.
		System.setProperty(AlbumPlaylistActivity.MUSIC_API_HOST_KEY, api.getHost());
		try {
			AlbumPlaylistActivity chart = newSongsChart();
			final ListView songs = (ListView) chart.findViewById(R.id.album_listview);
			// A message with what 404 sent straight to the chart's handler, without any scrolling,
			// must bring the second page: 20 rows.
			chart.handler.sendEmptyMessage(404);
			await(() -> songs.getAdapter().getCount() == 20);

			row(songs, 0).performClick();
			AlbumsInfoActivity album = start(AlbumsInfoActivity.class, shadowOf(chart).getNextStartedActivity());
			final ListView tracks = (ListView) album.findViewById(R.id.album_song_listview);
			await(() -> tracks.getAdapter().getCount() > 0);
			album.findViewById(R.id.album_download_btn).performClick();
			final int count = tracks.getAdapter().getCount();
			// Tracks from the chart API reach the player with type 2.
			await(() -> player.list.size() == count && player.list.get(0).type == 2);
		} finally {
			// Cleared in finally so no later test asks a stopped server.
			System.clearProperty(AlbumPlaylistActivity.MUSIC_API_HOST_KEY);
			api.stop();
		}
	}

	/**
	 * Opens the new-songs chart of a newer camera, lets its next page be asked of the API at failing,
	 * then scrolls on with the API back; the row count once more than the first page lists.
	 */
	private int chartAfterAFailedPage(String failing) throws Exception {
		MusicApiServer api = MusicApiServer.start(0);
		System.setProperty(AlbumPlaylistActivity.MUSIC_API_HOST_KEY, api.getHost());
		try {
			AlbumPlaylistActivity chart = newSongsChart();
			final ListView songs = (ListView) chart.findViewById(R.id.album_listview);
			// Only the next page request goes to the failing host.
			System.setProperty(AlbumPlaylistActivity.MUSIC_API_HOST_KEY, failing);
			scrolledToEnd(chart, songs);
			// the spinner goes once the page has failed
			await(() -> !ShadowDialog.getLatestDialog().isShowing());
			// The API is back for the scrolls that follow.
			System.setProperty(AlbumPlaylistActivity.MUSIC_API_HOST_KEY, api.getHost());
			// Scrolling is repeated until a page is added, so a failed page must leave the list
			// able to load on a later scroll.
			await(() -> scrolledToEnd(chart, songs) > 10);
			return songs.getAdapter().getCount();
		} finally {
			System.clearProperty(AlbumPlaylistActivity.MUSIC_API_HOST_KEY);
			api.stop();
		}
	}

	@Test
	public void aChartPageLostToTheNetworkLoadsOnTheNextScroll() throws Exception {
		String down;
		// The socket is closed before use, so the port it held has nothing listening and requests
		// to it fail.
		try (ServerSocket free = new ServerSocket(0)) {
			down = "127.0.0.1:" + free.getLocalPort();
		}
		// 20 means the failed page added nothing and the next scroll added exactly one page.
		assertEquals(20, chartAfterAFailedPage(down));
	}

	@Test
	public void aChartAnswerThatIsNoSongListLetsTheNextPagesList() throws Exception {
		// a page that is no song list, as a busy proxy answers
		HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		busy.createContext("/", ex -> {
			// The length 4 matches the four bytes of "busy".
			ex.sendResponseHeaders(200, 4);
			ex.getResponseBody().write("busy".getBytes());
			ex.close();
		});
		busy.start();
		try {
			// The count is not checked here; the helper's wait for more than 10 rows is the test.
			chartAfterAFailedPage("127.0.0.1:" + busy.getAddress().getPort());
		} finally {
			busy.stop(0);
		}
	}

	@Test
	public void theLiveViewsPlayListPlaysFromATrackAndTakesOneOff() throws Exception {
		CPPPPIPCChannelManagement.getInstance().playXMLYAlbum(SPEAKER, 1007);
		await(() -> player.history.size() >= 2);
		// This screen takes the camera by "dev_uid" alone, not by a DeviceInfo.
		MusicPlayListActivity playList = start(MusicPlayListActivity.class, new Intent().putExtra("dev_uid", SPEAKER));
		final ListView list = (ListView) playList.findViewById(R.id.play_list_lv);
		await(() -> list.getAdapter().getCount() == player.history.size());
		final int second = ((DeviceMusicInfo) list.getAdapter().getItem(1)).getTrack_id();
		row(list, 1).performClick();
		// A tap on row 1 plays from that track to the end: with 5 rows the player holds 4 tracks,
		// starting with the tapped one.
		await(() -> player.list.get(0).id == second && player.list.size() == list.getAdapter().getCount() - 1);

		final int before = list.getAdapter().getCount();
		// The delete image removes the row from the play list.
		row(list, 0).findViewById(R.id.music_del_img).performClick();
		await(() -> list.getAdapter().getCount() == before - 1);
	}

	/** Opens the speaker's live view as the camera list's row tap does. */
	private org.robolectric.android.controller.ActivityController<LiveViewYLianIPCActivity> liveView() throws Exception {
		DeviceInfo row = com.sylato.SimTestSupport.connect(SPEAKER, "Kitchen speaker");
		// The row is marked online before the live view opens.
		row.online = true;
		com.sylato.SimTestSupport.onTop(LiveViewYLianIPCActivity.class);
		// The extras are the ones the camera list's row tap passes.
		return Robolectric.buildActivity(LiveViewYLianIPCActivity.class, new Intent(RuntimeEnvironment.getApplication(), LiveViewYLianIPCActivity.class)
				.putExtra("dev_uid", SPEAKER).putExtra("dev_uuid", row.UUID).putExtra("dev_nickName", "Kitchen speaker")
				.putExtra("conn_status", row.Status).putExtra("view_acc", "admin").putExtra("view_pwd", "admin")
				.putExtra("camera_channel", 0)).setup();
	}

	@Test
	public void theLiveViewsMusicIconTurnsWhileMusicPlays() throws Exception {
		// the speaker plays Bluetooth music only: the icon turns
		player.list.clear();
		// 1 makes the speaker report Bluetooth music playing while the album list is empty.
		player.btState = 1;
		org.robolectric.android.controller.ActivityController<LiveViewYLianIPCActivity> live = liveView();
		final View icon = live.get().findViewById(R.id.musicStateIcon);
		await(() -> icon.getAnimation() != null);
		// Torn down so the second live view is the only one open.
		live.pause().stop().destroy();

		// a speaker without Bluetooth plays an album: the icon turns; the music button pauses it and the icon stops
		player.bluetooth = false;
		CPPPPIPCChannelManagement.getInstance().playXMLYAlbum(SPEAKER, 1008);
		await(() -> !player.list.isEmpty() && player.state == 0);
		live = liveView();
		final View turning = live.get().findViewById(R.id.musicStateIcon);
		await(() -> turning.getAnimation() != null);
		View button = live.get().findViewById(R.id.bt_music_img);
		long t = android.os.SystemClock.uptimeMillis();
		// The tap goes in as a down and an up at the same time and point, the way a touch screen
		// delivers it, not through performClick.
		button.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		await(() -> player.state == 1 && turning.getAnimation() == null);
		live.pause().stop().destroy();
		// Set back so later tests find Bluetooth on.
		player.bluetooth = true;
	}

	@Test
	public void theLiveViewsNextAndPreviousPlayTheNeighbouringTracks() throws Exception {
		CPPPPIPCChannelManagement.getInstance().playXMLYAlbum(SPEAKER, 1008);
		// Album 1008 gives five tracks, played from index 0.
		await(() -> player.list.size() == 5 && player.state == 0);
		SimTestSupport.connect(SPEAKER, "Kitchen speaker");
		SimTestSupport.onTop(LiveViewYLianIPCActivity.class);
		ActivityController<LiveViewYLianIPCActivity> live = Robolectric.buildActivity(LiveViewYLianIPCActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LiveViewYLianIPCActivity.class).putExtra("dev_uid", SPEAKER)
						.putExtra("dev_nickName", "Kitchen speaker").putExtra("view_acc", "admin").putExtra("view_pwd", "admin")).setup();
		try {
			final LiveViewYLianIPCActivity a = live.get();
			// the screen knows the playing track once its music icon turns
			await(() -> a.findViewById(R.id.play_next_ll).isShown() && a.findViewById(R.id.musicStateIcon).getAnimation() != null);
			a.findViewById(R.id.play_next_ll).performClick();
			// Next moves from index 0 to 1.
			await(() -> player.index == 1 && player.state == 0);
			a.findViewById(R.id.play_last_ll).performClick();
			// Two previous from index 1 go 1 to 0, then wrap to the last of five, index 4.
			a.findViewById(R.id.play_last_ll).performClick();
			await(() -> player.index == 4 && player.state == 0);
		} finally {
			live.pause().stop().destroy();
			// Stopping the livestream in finally keeps a failed wait from leaving the stream
			// running.
			CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(SPEAKER);
		}
	}

	@Test
	public void bluetoothMusicPlaysAndPausesAndTellsTheLiveView() throws Exception {
		// The speaker starts with Bluetooth music paused.
		player.btState = 0;
		BlueToothMusicActivity bt = start(BlueToothMusicActivity.class, new Intent().putExtra("device_uid", SPEAKER));
		final TextView state = (TextView) bt.findViewById(R.id.bt_music_state_tv);
		await(() -> bt.getString(R.string.bt_music_paused).equals(state.getText().toString()));
		bt.findViewById(R.id.bt_music_play_img).performClick();
		await(() -> player.btState == 1 && bt.getString(R.string.bt_music_playing).equals(state.getText().toString()));
		// The result code tells the live view that Bluetooth music now plays.
		assertEquals(BlueToothMusicActivity.RESULT_PLAYING, shadowOf(bt).getResultCode());
		bt.findViewById(R.id.bt_music_play_img).performClick();
		// The second tap pauses it again and the result code changes to match.
		await(() -> player.btState == 0 && shadowOf(bt).getResultCode() == BlueToothMusicActivity.RESULT_PAUSED);
	}
}
