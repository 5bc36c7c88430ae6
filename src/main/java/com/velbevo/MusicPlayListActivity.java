/*
 * Shows a camera's last-played track list and a now-playing bar, and drives play, pause,
 * favourites, downloads and removals through the shared channel singleton. Requests go out on the
 * channel. Answers come back through one callback object registered in onResume, which only
 * records results in fields and posts message codes to the Handler, where the list, icon and bar
 * are updated. Row buttons reach the activity through the adapter's action interface and become
 * channel requests. Removals and play commands are confirmed by refetching the list or the play
 * status, not by editing local state.
 */
package com.velbevo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.adapter.MusicAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceMusicInfo;
import com.sylato.manager.XiMaLaYaMusicCallback;
import com.sylato.manager.callbackif.XiMaLaYaMusicInterface;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

import java.util.ArrayList;
import java.util.List;

/**
 * The play list of a music camera (extra "dev_uid"): the tracks it plays, the one playing with
 * play and pause. A track plays the list from there; its buttons add or remove it from the
 * favourites, download it to the camera or take it off the list.
 */
public class MusicPlayListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Each callback records state and posts one of these codes, so all view changes happen in
	 * handleMessage.
	 */
	private static final int MSG_LIST = 1;
	private static final int MSG_STATUS = 2;
	private static final int MSG_MUSIC = 3;
	private static final int MSG_RELOAD = 4;
	private static final int MSG_ERROR = 5;

	private final CPPPPIPCChannelManagement channel = CPPPPIPCChannelManagement.getInstance();
	private String uid;
	private MusicAdapter adapter;
	/**
	 * Tracks gathered from list packets as they arrive. MSG_LIST copies them into musics and
	 * empties this list, so the next request starts from empty.
	 */
	private final List<DeviceMusicInfo> received = new ArrayList<DeviceMusicInfo>();
	private List<DeviceMusicInfo> musics = new ArrayList<DeviceMusicInfo>();
	private DeviceMusicInfo currentMusic;
	/**
	 * The track whose favourite toggle is in flight; the device's answer carries only success, so
	 * favouriteChanged reads the track from here.
	 */
	private DeviceMusicInfo changedMusic;
	/**
	 * Stays -1 until the first status reply; neither MSG_STATUS nor onClick matches -1, so the
	 * icon and the button do nothing before then.
	 */
	private int playState = -1;
	private TextView emptyView;
	private RelativeLayout curMusicLayout;
	private TextView curMusicName;
	private ImageView playStatusImage;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LIST:
				// A copy, so the clear on the next line and later packets never touch the list
				// handed to the adapter.
				musics = new ArrayList<DeviceMusicInfo>(received);
				received.clear();
				adapter.setData(musics);
				emptyView.setVisibility(musics.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			case MSG_STATUS:
				// 1 and 2 show the play icon, 0, 3 and 4 the pause icon, as in the library screens.
				if (playState == 1 || playState == 2) {
					playStatusImage.setImageResource(R.drawable.play);
				} else if (playState == 0 || playState == 3 || playState == 4) {
					playStatusImage.setImageResource(R.drawable.pause);
				}
				break;
			case MSG_MUSIC:
				curMusicLayout.setVisibility(View.VISIBLE);
				curMusicName.setText(currentMusic.getSongName());
				break;
			case MSG_RELOAD:
				// After a successful removal the list is fetched again, so it shows the device's
				// list rather than a local edit.
				channel.getLastTimePlayList(uid);
				break;
			case MSG_ERROR:
				showToast(R.string.operation_error);
				break;
			}
		}
	};

	private final XiMaLaYaMusicInterface callback = new XiMaLaYaMusicInterface() {
		@Override
		public void getLastTimePlayListCallback(boolean success, boolean isLastPackage, DeviceMusicInfo music) {
			if (!success) {
				handler.sendEmptyMessage(MSG_ERROR);
			} else if (isLastPackage) {
				// The last packet's track is not added; that packet only hands the collected list
				// over.
				handler.sendEmptyMessage(MSG_LIST);
			} else {
				received.add(music);
			}
		}

		@Override
		public void getCurrentMusicPlayStatusCallback(int status) {
			playState = status;
			handler.sendEmptyMessage(MSG_STATUS);
		}

		@Override
		public void getCurrentMusicPlayStatusCallback(DeviceMusicInfo music) {
			// Replies whose total time is not positive are ignored, and the bar keeps the track it
			// already shows.
			if (music.getTotal_time_sec() > 0) {
				currentMusic = music;
				handler.sendEmptyMessage(MSG_MUSIC);
			}
		}

		@Override
		public void controlMusicPlayStatusCallback(boolean success) {
			if (success) {
				// The command's answer does not carry the new state; a fresh status request does,
				// and its reply updates the icon.
				channel.getCurrentMusicPlayStatus(uid);
			} else {
				handler.sendEmptyMessage(MSG_ERROR);
			}
		}

		@Override
		public void addFavoriteTrackCallback(boolean success) {
			favouriteChanged(success, true);
		}

		@Override
		public void delFavoriteTrackCallback(boolean success) {
			favouriteChanged(success, false);
		}

		@Override
		public void delLastTimePlayListCallback(boolean success) {
			handler.sendEmptyMessage(success ? MSG_RELOAD : MSG_ERROR);
		}

		@Override
		public void downLoadXMLYMusicCallback(boolean success) {
			if (!success) {
				handler.sendEmptyMessage(MSG_ERROR);
			}
		}
	};

	/**
	 * Called for both add and remove answers. collected is the flag the track gets on success; a
	 * failure, or no toggle on record, shows the error instead.
	 */
	private void favouriteChanged(boolean success, final boolean collected) {
		final DeviceMusicInfo music = changedMusic;
		if (!success || music == null) {
			handler.sendEmptyMessage(MSG_ERROR);
			return;
		}
		// The flag changes on the handler, the same thread that redraws the list after
		// notifyDataSetChanged.
		handler.post(new Runnable() {
			@Override
			public void run() {
				music.setCollection(collected);
				adapter.notifyDataSetChanged();
			}
		});
	}

	private final MusicAdapter.MusicInterface actions = new MusicAdapter.MusicInterface() {
		@Override
		public void setCollectionStatus(DeviceMusicInfo music) {
			changedMusic = music;
			// A favourite is removed by a one-id list; a non-favourite is added with its name and
			// downloaded state.
			if (music.isCollection()) {
				List<Integer> ids = new ArrayList<Integer>();
				ids.add(music.getTrack_id());
				channel.delFavoriteTrack(uid, ids);
			} else {
				channel.addFavoriteTrack(uid, music.getTrack_id(), music.getSongName(), music.getDownloadedState());
			}
		}

		@Override
		public void playFavoriteMusic(DeviceInfo device, DeviceMusicInfo music, List<Integer> ids) {
			// The bar shows the chosen track at once, then a status request brings the icon in
			// line with the device.
			channel.playSelectMusics(uid, ids);
			currentMusic = music;
			handler.sendEmptyMessage(MSG_MUSIC);
			channel.getCurrentMusicPlayStatus(uid);
		}

		@Override
		public void playHistoryMusic(DeviceInfo device, DeviceMusicInfo music) {
			channel.playHistoryMusic(uid);
		}

		@Override
		public void delLastTimeMusic(DeviceMusicInfo music) {
			removeFromList(music);
		}

		@Override
		public void delMyFavoriteMusic(DeviceMusicInfo music) {
			removeFromList(music);
		}

		@Override
		public void downLoadMusic(DeviceInfo device, DeviceMusicInfo music) {
			channel.downLoadXMLYMusic(uid, music.getTrack_id());
		}

		@Override
		public void delLocalMusic(DeviceMusicInfo music) {
			removeFromList(music);
		}
	};

	/**
	 * All three delete actions end here, removing the track from the last-time list by a one-id
	 * list; a successful answer posts MSG_RELOAD.
	 */
	private void removeFromList(DeviceMusicInfo music) {
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(music.getTrack_id());
		channel.delLastTimePlayList(uid, ids);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_play_list);
		// The intent must carry extras, or getExtras() returns null and this throws.
		uid = getIntent().getExtras().getString("dev_uid");
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(R.string.music_play_list);
		emptyView = (TextView) findViewById(R.id.play_list_empty_tv);
		curMusicLayout = (RelativeLayout) findViewById(R.id.cur_music_rel);
		curMusicName = (TextView) findViewById(R.id.cur_music_name_tv);
		playStatusImage = (ImageView) findViewById(R.id.cur_play_status_img);
		playStatusImage.setOnClickListener(this);
		adapter = new MusicAdapter(this, null, actions);
		((ListView) findViewById(R.id.play_list_lv)).setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The callback is registered before the requests go out, so their answers reach this
		// activity.
		XiMaLaYaMusicCallback.getInstance().setCallback(callback);
		channel.getLastTimePlayList(uid);
		channel.getCurrentMusicPlayStatus(uid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.cur_play_status_img:
			// Mirrors MSG_STATUS: states 1 and 2 send command 0, states 0, 3 and 4 send command 1,
			// and any other state sends nothing.
			if (playState == 1 || playState == 2) {
				channel.controlMusicPlayStatus(uid, 0);
			} else if (playState == 0 || playState == 3 || playState == 4) {
				channel.controlMusicPlayStatus(uid, 1);
			}
			break;
		}
	}
}
