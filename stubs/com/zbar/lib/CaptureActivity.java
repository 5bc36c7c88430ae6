package com.zbar.lib;

import android.content.Intent;

/**
 * Stand-in for the zbar scanner screen (not served), on the same picture decoding as the p2pipcam
 * one. As the wired-install step expects, a scanned code goes on to the offline add screen
 * (request 1113) with the entry type it was given, and its result 1114 is passed back.
 */
public class CaptureActivity extends object.p2pipcam.zxingtwodimensioncode.CaptureActivity {

	@Override
	protected void onScanned(String code) {
		Intent intent = new Intent();
		intent.setClassName(this, "com.velbevo.VelbevoDeviceAddWithOfflineActivity");
		intent.putExtra("scanResult", code);
		intent.putExtra("enterType", getIntent().getIntExtra("enterType", -1));
		startActivityForResult(intent, 1113);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1113 && resultCode == 1114) {
			setResult(1114, data);
			finish();
		}
	}
}
