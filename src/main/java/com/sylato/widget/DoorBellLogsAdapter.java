/*
 * Shows one row per log entry: setData copies the values of the given map into a list in the map's
 * iteration order, and getView turns each entry's second-based time into HH:mm:ss, picks the ring
 * or PIR label from its type and writes the device's nickname, the same on every row.
 */
package com.sylato.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DoorBellLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Rows of a door bell's log for one day, in the order of the map given: the time of the event and
 * whether it was a ring or a motion (PIR) alarm.
 */
public class DoorBellLogsAdapter extends BaseAdapter {
	/** bAlarmType of a motion alarm; the other types are rings. */
	private static final int ALARM_TYPE_PIR = 44;
	private final Context mContext;
	private final DeviceInfo mDeviceInfo;
	private final List<DoorBellLog> mList = new ArrayList<DoorBellLog>();

	public DoorBellLogsAdapter(Context context, DeviceInfo deviceInfo) {
		mContext = context;
		mDeviceInfo = deviceInfo;
	}

	/**
	 * Replaces all rows and drops the map's keys; a map without a defined order, such as a
	 * HashMap, gives rows in no set order.
	 */
	public void setData(Map<Integer, DoorBellLog> logs) {
		mList.clear();
		mList.addAll(logs.values());
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_door_bell_log, parent, false);
		}
		DoorBellLog log = mList.get(position);
		// The time is in seconds; multiplying by 1000L keeps the product in long arithmetic, and
		// it is formatted in the device's default time zone, e.g. 3661 shows 01:01:01 on a device
		// set to UTC.
		String time = new SimpleDateFormat("HH:mm:ss").format(new Date(log.getDwAlarmTime() * 1000L));
		((TextView) convertView.findViewById(R.id.log_time_tv)).setText(time);
		((TextView) convertView.findViewById(R.id.log_type_tv)).setText(log.getbAlarmType() == ALARM_TYPE_PIR ? R.string.pir_title : R.string.SENSOR_STATE_DOORBELL_IN);
		((TextView) convertView.findViewById(R.id.log_device_tv)).setText(mDeviceInfo == null ? "" : mDeviceInfo.nickName);
		return convertView;
	}
}
