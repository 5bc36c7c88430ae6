/*
 * Shows a dialog with the user's name and a cancel link; each time it starts, it sends the
 * registration request for the user's uIndicator on the device's UID.
 */
package com.sylato.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.FingerLockBean;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

/**
 * Registers a finger-lock user's ID on the lock: when shown it asks the lock to start the
 * registration for the user and tells the user to put a finger on the lock. The lock reports the
 * outcome through RegistFingerLockUserIDCallback; the screen that shows this dialog closes it then.
 */
public class RegistUserIDDialog extends Dialog {
	private final DeviceInfo mDeviceInfo;
	private final FingerLockBean mFingerLockBean;

	public RegistUserIDDialog(Context context, DeviceInfo deviceInfo, FingerLockBean fingerLockBean) {
		super(context, R.style.Theme_Transparent);
		mDeviceInfo = deviceInfo;
		mFingerLockBean = fingerLockBean;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_regist_user_id);
		// A touch outside does not close it; the cancel link dismisses it.
		setCanceledOnTouchOutside(false);
		((TextView) findViewById(R.id.regist_user_name_tv)).setText(mFingerLockBean.getName());
		findViewById(R.id.regist_user_cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every show, so showing the dialog again sends another request; the
		// cancel link only dismisses and sends nothing to the lock.
		CPPPPIPCChannelManagement.getInstance().registFingerLockUserID(mDeviceInfo.UID, mFingerLockBean.getuIndicator());
	}
}
