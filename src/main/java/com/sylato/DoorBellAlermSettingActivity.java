package com.sylato;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.keeper.keeperlive.R;
import com.sylato.base.BaseActivity;
import com.sylato.util.PreferenceUtil;

/**
 * Alarm settings of the door bell named by the "uid" extra, kept per device where
 * MessageDealReceiver and NotificationUtils read them: how pushes arrive (MESSAGETYPE_CHECK: 0 off,
 * 1 notification, 2 incoming call), the do-not-disturb window (IS_NODISTRUB_CHECKED,
 * IS_DONT_DISTURE_START_TIME / _END_TIME as "H:mm") and the motion alarm sound (PIR_VOICE, 1 =
 * ringtone).
 */
public class DoorBellAlermSettingActivity extends BaseActivity implements View.OnClickListener {
	private String mDevUID;
	private TextView[] msgTypeViews;
	private ImageView disturbSwitchImg, pirVoiceSwitchImg;
	private TextView disturbStartTv, disturbEndTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_door_bell_alarm_setting);
		mDevUID = getIntent().getStringExtra("uid");
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title)).setText(R.string.alarm_tv);
		msgTypeViews = new TextView[] { (TextView) findViewById(R.id.msg_type_off_tv), (TextView) findViewById(R.id.msg_type_notify_tv),
				(TextView) findViewById(R.id.msg_type_call_tv) };
		disturbSwitchImg = (ImageView) findViewById(R.id.disturb_switch_img);
		pirVoiceSwitchImg = (ImageView) findViewById(R.id.pir_voice_switch_img);
		disturbStartTv = (TextView) findViewById(R.id.disturb_start_tv);
		disturbEndTv = (TextView) findViewById(R.id.disturb_end_tv);
		for (TextView v : msgTypeViews) {
			v.setOnClickListener(this);
		}
		findViewById(R.id.left_ll).setOnClickListener(this);
		disturbSwitchImg.setOnClickListener(this);
		pirVoiceSwitchImg.setOnClickListener(this);
		disturbStartTv.setOnClickListener(this);
		disturbEndTv.setOnClickListener(this);
		showSettings();
	}

	private void showSettings() {
		PreferenceUtil prefs = PreferenceUtil.getInstance();
		int msgType = Math.min(prefs.getInt("MESSAGETYPE_CHECK" + mDevUID, UbiaApplication.DefaultReceiverType), 2);
		for (int i = 0; i < msgTypeViews.length; i++) {
			msgTypeViews[i].setTextColor(getResources().getColor(i == msgType ? R.color.blue_light : R.color.music_color));
		}
		disturbSwitchImg.setImageResource(prefs.getBoolean("IS_NODISTRUB_CHECKED" + mDevUID, false) ? R.drawable.setting_switch_on : R.drawable.setting_switch_off);
		pirVoiceSwitchImg.setImageResource(prefs.getInt("PIR_VOICE" + mDevUID) == 1 ? R.drawable.setting_switch_on : R.drawable.setting_switch_off);
		disturbStartTv.setText(prefs.getString("IS_DONT_DISTURE_START_TIME" + mDevUID, "00:00"));
		disturbEndTv.setText(prefs.getString("IS_DONT_DISTURE_END_TIME" + mDevUID, "23:59"));
	}

	@Override
	public void onClick(View v) {
		PreferenceUtil prefs = PreferenceUtil.getInstance();
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			return;
		case R.id.msg_type_off_tv:
		case R.id.msg_type_notify_tv:
		case R.id.msg_type_call_tv:
			prefs.putInt("MESSAGETYPE_CHECK" + mDevUID, v.getId() == R.id.msg_type_off_tv ? 0 : v.getId() == R.id.msg_type_notify_tv ? 1 : 2);
			break;
		case R.id.disturb_switch_img:
			prefs.putBoolean("IS_NODISTRUB_CHECKED" + mDevUID, !prefs.getBoolean("IS_NODISTRUB_CHECKED" + mDevUID, false));
			break;
		case R.id.pir_voice_switch_img:
			prefs.putInt("PIR_VOICE" + mDevUID, prefs.getInt("PIR_VOICE" + mDevUID) == 1 ? 0 : 1);
			break;
		case R.id.disturb_start_tv:
			pickTime("IS_DONT_DISTURE_START_TIME" + mDevUID, disturbStartTv);
			return;
		case R.id.disturb_end_tv:
			pickTime("IS_DONT_DISTURE_END_TIME" + mDevUID, disturbEndTv);
			return;
		}
		showSettings();
	}

	private void pickTime(final String key, TextView shown) {
		String[] hm = shown.getText().toString().split(":");
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				PreferenceUtil.getInstance().putString(key, hourOfDay + ":" + (minute < 10 ? "0" : "") + minute);
				showSettings();
			}
		}, Integer.parseInt(hm[0]), Integer.parseInt(hm[1]), true).show();
	}
}
