/*
 * Builds the popup from a layout, fills a single-choice list with the nicknames from a copy of
 * MainCameraFragment.DeviceList taken at construction, and preselects the first camera, the given
 * range when it matches an offered length, and the all-events type. RANGE_IDS/RANGES and
 * TYPE_IDS/TYPES are parallel arrays, so indexOf maps a checked button's id to its value by
 * position. onClick counts the search window back from the moment of the tap.
 */
package com.sylato.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.keeper.keeperlive.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Event filter popup: a time range ending now, an event type and (when the camera list is shown)
 * a camera. The search button posts message 1001 to the handler with startTime and endTime (ms),
 * eventType and deviceUid.
 */
public class PopEventScreening extends PopupWindow implements View.OnClickListener {
	public static final int MSG_SEARCH_EVENT = 1001;
	/** Event type that matches every recorded event. */
	public static final int EVENT_ALL = 0;

	private static final long HOUR = 3600 * 1000L;
	private static final int[] RANGE_IDS = {R.id.range_hour, R.id.range_half_day, R.id.range_day, R.id.range_week, R.id.range_month};
	private static final long[] RANGES = {HOUR, 12 * HOUR, 24 * HOUR, 7 * 24 * HOUR, 30 * 24 * HOUR};
	private static final int[] TYPE_IDS = {R.id.type_all, R.id.type_motion, R.id.type_pir, R.id.type_alarm};
	private static final int[] TYPES = {EVENT_ALL, 43, 44, 2};

	private final Handler mHandler;
	private final RadioGroup mRangeGroup;
	private final RadioGroup mTypeGroup;
	private final ListView mCameraList;
	/**
	 * The snapshot keeps list positions in step with mDevices even if the shared list changes
	 * while the popup is open.
	 */
	private final List<DeviceInfo> mDevices = new ArrayList<DeviceInfo>(MainCameraFragment.DeviceList);

	public PopEventScreening(Context context, View anchor, Handler handler, long startTime, long endTime) {
		super(LayoutInflater.from(context).inflate(R.layout.pop_event_screening, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mHandler = handler;
		View v = getContentView();
		setBackgroundDrawable(new ColorDrawable(0xeeffffff));
		// Together with the background set above, a touch outside the popup dismisses it.
		setOutsideTouchable(true);
		mRangeGroup = (RadioGroup) v.findViewById(R.id.range_group);
		mTypeGroup = (RadioGroup) v.findViewById(R.id.type_group);
		mCameraList = (ListView) v.findViewById(R.id.camera_list);
		List<String> names = new ArrayList<String>();
		for (DeviceInfo d : mDevices) {
			names.add(d.nickName);
		}
		mCameraList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, names));
		mCameraList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if (!mDevices.isEmpty()) {
			mCameraList.setItemChecked(0, true);
		}
		// The last searched range stays chosen when it is one of the offered lengths.
		int range = 2;
		for (int i = 0; i < RANGES.length; i++) {
			if (endTime - startTime == RANGES[i]) {
				range = i;
			}
		}
		mRangeGroup.check(RANGE_IDS[range]);
		mTypeGroup.check(R.id.type_all);
		// The camera list starts hidden; a caller that shows it makes the search carry the checked
		// camera's UID.
		setIsShwoCameraList(false);
		((Button) v.findViewById(R.id.btn_search)).setOnClickListener(this);
	}

	/** Shows the camera list (no camera chosen by the caller) or hides it. */
	public void setIsShwoCameraList(boolean show) {
		mCameraList.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		long end = System.currentTimeMillis();
		// The given start and end only preselect the length; the searched window always ends at
		// the time of the tap.
		long start = end - RANGES[indexOf(RANGE_IDS, mRangeGroup.getCheckedRadioButtonId())];
		// A hidden list, or one with nothing checked, gives INVALID_POSITION, and the UID sent is
		// then empty.
		int pos = mCameraList.getVisibility() == View.VISIBLE ? mCameraList.getCheckedItemPosition() : ListView.INVALID_POSITION;
		Bundle bundle = new Bundle();
		bundle.putLong("startTime", start);
		bundle.putLong("endTime", end);
		bundle.putInt("eventType", TYPES[indexOf(TYPE_IDS, mTypeGroup.getCheckedRadioButtonId())]);
		bundle.putString("deviceUid", pos >= 0 && pos < mDevices.size() ? mDevices.get(pos).UID : "");
		Message msg = mHandler.obtainMessage(MSG_SEARCH_EVENT);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	private static int indexOf(int[] ids, int id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				return i;
			}
		}
		// An id not in the table, such as -1 when no button is checked, maps to the first entry:
		// one hour, or EVENT_ALL.
		return 0;
	}
}
