/*
 * Edits one CameraAlarm schedule entry: a wheel picks its type, and two time pickers pick the
 * start and end. onCreate fills the widgets from a Serializable "cameraAlarm" extra. When that
 * extra is absent it starts a new alarm of type 0 at 00:00–00:00, and isAdd records which case
 * applies. The OK button runs doSave, which copies the widget values back and rejects an end that
 * is not after the start. Otherwise it returns the alarm and isAdd to the caller with RESULT_OK.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.keeper.keeperlive.R;
import com.sylato.base.BaseActionBarActivity;
import com.sylato.bean.CameraAlarm;
import com.sylato.widget.CustomTimePicker;
import com.sylato.widget.MyArrayWheelAdapter;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;

public class AddAlarmSettingActivity extends BaseActionBarActivity implements View.OnClickListener {

	private static final int MENU_SAVE = 0;
	private CameraAlarm mCameraAlarm;
	
	/**
	 * False only when an existing alarm was passed in, so the caller can tell an add from an edit.
	 */
	boolean isAdd = true;

	private WheelView wvAlarmTimeType;
	private CustomTimePicker startTimePicker;
	private CustomTimePicker endTimePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_alarm_setting);

		String[] items = this.getResources().getStringArray(R.array.alarm_time_type);
		wvAlarmTimeType = (WheelView) this.findViewById(R.id.wvAlarmTimeType);
		wvAlarmTimeType.setWheelBackground(R.drawable.wheel_bg_holo);
		wvAlarmTimeType.setWheelForeground(R.drawable.wheel_val_holo);
		wvAlarmTimeType.setShadowColor(0, 0, 0);

		wvAlarmTimeType.setViewAdapter(new MyArrayWheelAdapter<String>(this, items, 16));
		wvAlarmTimeType.setVisibleItems(3);

		// Tapping a visible row scrolls the wheel to it with animation, instead of requiring a
		// drag.
		wvAlarmTimeType.addClickingListener(new OnWheelClickedListener() {

			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		});

		startTimePicker = (CustomTimePicker) this.findViewById(R.id.startTimePicker);
		endTimePicker = (CustomTimePicker) this.findViewById(R.id.endTimePicker);

		mCameraAlarm = (CameraAlarm) this.getIntent().getSerializableExtra("cameraAlarm");
		if (mCameraAlarm == null) {
			this.setTitle(R.string.add_alarm_setting);
			mCameraAlarm = new CameraAlarm();
			mCameraAlarm.setType(0);
			startTimePicker.setCurrentHour(0);
			startTimePicker.setCurrentMinute(0);
			endTimePicker.setCurrentHour(0);
			endTimePicker.setCurrentMinute(0);
			this.isAdd = true;
		} else {
			this.isAdd = false;
			this.setTitle(R.string.modify_alarm_setting);
			// Any type other than 0 is shown as the second wheel entry.
			if (mCameraAlarm.getType() == 0) {
				wvAlarmTimeType.setCurrentItem(0);
			} else {
				wvAlarmTimeType.setCurrentItem(1);
			}
			startTimePicker.setCurrentHour(mCameraAlarm.getStartTime().getHour());
			startTimePicker.setCurrentMinute(mCameraAlarm.getStartTime().getMinute());
			endTimePicker.setCurrentHour(mCameraAlarm.getEndTime().getHour());
			endTimePicker.setCurrentMinute(mCameraAlarm.getEndTime().getMinute());
		}

		findViewById(R.id.btnOK).setOnClickListener(this);

	}

	/**
	 * Copies the type and times into mCameraAlarm before validating. A refused save therefore
	 * leaves the object changed, but nothing is returned and the screen stays open.
	 */
	private void doSave() {
		int alarmTypeIndex = wvAlarmTimeType.getCurrentItem();
		// Only indices 0 and 1 change the type; any other index keeps the previous value.
		if (alarmTypeIndex == 0) {
			mCameraAlarm.setType(0);
		} else if (alarmTypeIndex == 1) {
			mCameraAlarm.setType(1);
		}
		CameraAlarm.AlarmTime startTime = new CameraAlarm.AlarmTime(startTimePicker.getCurrentHour(), startTimePicker.getCurrentMinute());
		CameraAlarm.AlarmTime endTime = new CameraAlarm.AlarmTime(endTimePicker.getCurrentHour(), endTimePicker.getCurrentMinute());
		mCameraAlarm.setStartTime(startTime);
		mCameraAlarm.setEndTime(endTime);

		// Times are compared through toMinute(). For example, start 08:30 with end 08:15 shows the
		// end-before-start message, and 08:30 with 08:30 shows the equal-times message.
		if (mCameraAlarm.getEndTime().toMinute() < mCameraAlarm.getStartTime().toMinute()) {
			getHelper().showMessage(R.string.endtime_cant_less_than_starttime);
		} else if (mCameraAlarm.getEndTime().toMinute() == mCameraAlarm.getStartTime().toMinute()) {
			getHelper().showMessage(R.string.starttime_cant_equals_endtime);
		} else {
			Intent intent = new Intent();
			// Sent back as a Serializable, so the caller reads it with getSerializableExtra under
			// the same key used for input.
			intent.putExtra("cameraAlarm", mCameraAlarm);
			intent.putExtra("isAdd", isAdd);

			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
			doSave();
			break;
		}
	}
}
