package com.sylato.base;

import android.os.Bundle;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.sylato.bean.DeviceInfo;
import com.sylato.util.ActivityHelper;

/**
 * Base activity that supplies a lazily created ActivityHelper and toast shortcuts.
 */
public class BaseActivity extends SherlockActivity implements IRegisterIOTCListener{
	
	private ActivityHelper mHelper;
	public BaseActivity() {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}
	
	
	public ActivityHelper getHelper()
	{
		// Created on first use, once per activity. There is no locking, so call this from the UI
		// thread.
		if (mHelper == null)
		{
			mHelper = new ActivityHelper(this);

		}
		return mHelper;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	  
	}

	/**
	 * The resume of a screen that shows one device; the device may be null when it is not in the
	 * list (any more).
	 */
	protected void onResume(DeviceInfo deviceInfo) {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	/** Whether this user manages the device: a device shared with the user is only watched. */
	public boolean checkisManager(DeviceInfo deviceInfo) {
		return deviceInfo != null && !deviceInfo.isShare;
	}

	public void showToast(int resid) {
		Toast.makeText(this, getResources().getString(resid),
				Toast.LENGTH_SHORT).show();
	}

	public void showToastLong(int resid) {
		Toast.makeText(this, getResources().getString(resid),
				Toast.LENGTH_LONG).show();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToastLong(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * The sensor and defence-area hooks do nothing by default; subclasses override the ones they
	 * handle.
	 */
	public void showLiandong(AVIOCTRLDEFs.sDefenceAreaInfoType AlarmBean){};

	public void showEdit(AVIOCTRLDEFs.sDefenceAreaInfoType AlarmBean){};

	public void showDel(AVIOCTRLDEFs.sDefenceAreaInfoType AlarmBean){};

	public   void showLiandong(AVIOCTRLDEFs.sSensorInfoType AlarmBean){};
	public   void showEdit(AVIOCTRLDEFs.sSensorInfoType AlarmBean){};
	public   void showDel(AVIOCTRLDEFs.sSensorInfoType AlarmBean){};
}
