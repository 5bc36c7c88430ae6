/*
 * Screen that shows and controls a camera's Bluetooth music playback. onResume registers the music
 * callback and asks for the Bluetooth system status. A successful answer triggers a request for
 * the current music status, whose play state is stored and posted to the handler, which then
 * updates the label, the button and the activity result. Play/pause clicks and volume changes are
 * sent to the device; a successful mode change triggers a fresh status request, and any failure
 * posts a toast through the same handler.
 */
package com.velbevo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceBlueToothMusicInfo;
import com.sylato.bean.DeviceBlueToothSystemInfo;
import com.sylato.manager.XiMaLaYaMusicCallback;
import com.sylato.manager.callbackif.XiMaLaYaMusicInterface;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

/**
 * The music a camera plays from a phone over Bluetooth (extra "device_uid"): its play state with
 * play and pause, and the volume. Closing it answers 112 when the music plays, 113 when it does not.
 */
public class BlueToothMusicActivity extends BaseActivity implements View.OnClickListener {
	public static final int RESULT_PLAYING = 112;
	public static final int RESULT_PAUSED = 113;
	private static final int MSG_STATE = 1;
	private static final int MSG_ERROR = 2;

	private final CPPPPIPCChannelManagement channel = CPPPPIPCChannelManagement.getInstance();
	private String uid;
	/** 1 playing, 0 paused or stopped, -1 not known yet. */
	private int playState = -1;
	private TextView stateView;
	private ImageView playButton;

	/**
	 * Views are changed only in here, on the thread whose looper the handler uses, which is the
	 * one that built the activity.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_STATE) {
				stateView.setText(playState == 1 ? R.string.bt_music_playing : R.string.bt_music_paused);
				playButton.setImageResource(playState == 1 ? R.drawable.pause : R.drawable.play);
				// The result is replaced on every state update, so the caller sees the last state
				// reported before the screen closed.
				setResult(playState == 1 ? RESULT_PLAYING : RESULT_PAUSED);
			} else {
				showToast(R.string.operation_error);
			}
		}
	};

	private final XiMaLaYaMusicInterface callback = new XiMaLaYaMusicInterface() {
		@Override
		public void getCurBtPlayMusicStatusCallback(boolean success, DeviceBlueToothMusicInfo info) {
			if (success) {
				// playState is written here and read by onClick, so a click before the first
				// answer still sees -1.
				playState = info.getPlayState();
				handler.sendEmptyMessage(MSG_STATE);
			}
		}

		@Override
		public void getBtPlaySystemStatusCallback(boolean success, DeviceBlueToothSystemInfo info) {
			if (success) {
				// The system status answer is used only as the trigger for the music status
				// request.
				channel.getCurBtPlayMusicStatus(uid);
			}
		}

		@Override
		public void controlBtPlayModeCallback(boolean success) {
			if (success) {
				channel.getCurBtPlayMusicStatus(uid);
			} else {
				handler.sendEmptyMessage(MSG_ERROR);
			}
		}

		@Override
		public void setBtPlayVoiceCallback(boolean success) {
			if (!success) {
				handler.sendEmptyMessage(MSG_ERROR);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bluetooth_music);
		uid = getIntent().getStringExtra("device_uid");
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(R.string.bt_music);
		stateView = (TextView) findViewById(R.id.bt_music_state_tv);
		playButton = (ImageView) findViewById(R.id.bt_music_play_img);
		playButton.setOnClickListener(this);
		SeekBar volume = (SeekBar) findViewById(R.id.bt_music_volume_sb);
		// The slider spans 0 to 255, and its value is sent once, when the user releases the thumb,
		// not on every step.
		volume.setMax(255);
		volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				channel.setBtPlayVoice(uid, seekBar.getProgress());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		XiMaLaYaMusicCallback.getInstance().setCallback(callback);
		// This runs on every resume, so returning to the screen refreshes the play state.
		channel.getBtPlaySystemStatus(uid);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (playState == 1) {
			// As the live view does: 2 pauses what plays, 1 plays.
			channel.controlBtPlayMode(uid, 2);
		} else {
			// This branch is also reached while the state is still unknown (-1), so the first
			// click before any answer sends play.
			channel.controlBtPlayMode(uid, 1);
		}
	}
}
