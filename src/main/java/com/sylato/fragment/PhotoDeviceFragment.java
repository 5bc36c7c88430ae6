/*
 * Copies MainCameraFragment.DeviceList each time the view is created, shows each camera's nickname
 * with its file count, and opens PhotoForSingleDeviceActivity for the tapped camera. The counts
 * come from the directory PHOTO_SAVE_URL plus the uid at that moment, so they stay the same until
 * the view is recreated.
 */
package com.sylato.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.keeper.keeperlive.R;
import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;
import com.velbevo.PhotoForSingleDeviceActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The album's "by device" tab: the cameras with the number of photos and recordings saved for
 * each; a camera opens its own album.
 */
public class PhotoDeviceFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * A copy, so list positions stay matched to devices even if DeviceList changes later.
	 */
	private final List<DeviceInfo> mDevices = new ArrayList<DeviceInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.photo_device, container, false);
		ListView list = (ListView) v.findViewById(R.id.lv_photo_device);
		list.setEmptyView(v.findViewById(R.id.photo_device_empty));
		mDevices.clear();
		mDevices.addAll(MainCameraFragment.DeviceList);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (DeviceInfo d : mDevices) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", d.nickName);
			// photo_count is a format string that takes the count as its argument.
			row.put("count", getString(R.string.photo_count, countFiles(d.UID)));
			rows.add(row);
		}
		list.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
				new String[] {"name", "count"}, new int[] {android.R.id.text1, android.R.id.text2}));
		list.setOnItemClickListener(this);
		return v;
	}

	/** Photos (.jpg) and recordings (.mp4) saved for the camera. */
	private static int countFiles(String uid) {
		// A missing directory or a read error makes listFiles return null, which counts as 0.
		File[] files = new File(UbiaApplication.PHOTO_SAVE_URL + uid + "/").listFiles();
		int n = 0;
		if (files != null) {
			for (File f : files) {
				String name = f.getName().toUpperCase();
				// The upper-cased name only has to contain the extension, so "A.Jpg" counts and so
				// does "a.mp4.bak".
				if (f.isFile() && (name.contains(".JPG") || name.contains(".MP4"))) {
					n++;
				}
			}
		}
		return n;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), PhotoForSingleDeviceActivity.class);
		// DeviceInfo is passed as an extra, so it has to be Serializable or Parcelable.
		intent.putExtra("deviceInfo", mDevices.get(position));
		startActivity(intent);
	}
}
