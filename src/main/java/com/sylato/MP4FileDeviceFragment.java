package com.sylato;

import android.content.Intent;

import com.keeper.keeperlive.R;
import com.sylato.bean.DeviceInfo;

import cn.lanvarix.scview.FileListActivity;

/**
 * Menu entry "MP4": the cameras; a camera opens the videos recorded from it on the phone.
 */
public class MP4FileDeviceFragment extends FileDeviceFragment {
	private static MP4FileDeviceFragment instance;

	public static MP4FileDeviceFragment getInstance() {
		if (instance == null) {
			instance = new MP4FileDeviceFragment();
		}
		return instance;
	}

	@Override
	protected int getTitleRes() {
		return R.string.localfile;
	}

	@Override
	protected Intent getTargetIntent(DeviceInfo device) {
		Intent intent = new Intent(getActivity(), FileListActivity.class);
		intent.putExtra("dev_uuid", device.UUID);
		intent.putExtra("dev_uid", device.UID);
		intent.putExtra("dev_nickname", device.nickName);
		intent.putExtra("camera_channel", device.channelIndex);
		intent.putExtra("view_acc", device.viewAccount);
		intent.putExtra("view_pwd", device.viewPassword);
		return intent;
	}
}
