package com.sylato;

import android.content.Intent;

import com.keeper.keeperlive.R;
import com.sylato.bean.DeviceInfo;

/**
 * Menu entry "camera settings": the cameras; a camera opens its settings.
 */
public class DeviceConfigFragment extends FileDeviceFragment {
	private static DeviceConfigFragment instance;

	public static DeviceConfigFragment getInstance() {
		if (instance == null) {
			instance = new DeviceConfigFragment();
		}
		return instance;
	}

	@Override
	protected int getTitleRes() {
		return R.string.change_ipc;
	}

	@Override
	protected Intent getTargetIntent(DeviceInfo device) {
		Intent intent = new Intent(getActivity(), DeviceInfoSettingActivity.class);
		intent.putExtra("dev_uuid", device.UUID);
		intent.putExtra("dev_uid", device.UID);
		return intent;
	}
}
