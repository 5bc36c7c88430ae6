package com.sylato;

import android.content.Intent;

import com.keeper.keeperlive.R;
import com.sylato.bean.DeviceInfo;

/**
 * Menu entry "cloud video": the cameras; a camera opens its recorded events for playback.
 */
public class CloudDeviceFragment extends FileDeviceFragment {
	private static CloudDeviceFragment instance;

	public static CloudDeviceFragment getInstance() {
		if (instance == null) {
			instance = new CloudDeviceFragment();
		}
		return instance;
	}

	@Override
	protected int getTitleRes() {
		return R.string.menu_cloud_video;
	}

	@Override
	protected Intent getTargetIntent(DeviceInfo device) {
		Intent intent = new Intent(getActivity(), EventDeviceShowUpActivity.class);
		intent.putExtra("dev_uid", device.UID);
		return intent;
	}
}
