/*
 * Hosts one PhotoGridFragment in the activity's container, passing it a "key" argument of -1.
 */
package com.velbevo;

import android.os.Bundle;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import com.keeper.keeperlive.R;
import com.sylato.fragment.PhotoGridFragment;

/**
 * The photo album of one camera: the photo grid narrowed to the device of the "deviceInfo" extra
 * (PhotoGridFragment reads that extra from its activity).
 */
public class PhotoForSingleDeviceActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_for_single_device);
		// Only on a fresh start: after recreation the fragment manager restores the one already
		// added, and adding again would stack a second grid.
		if (savedInstanceState == null) {
			PhotoGridFragment fragment = new PhotoGridFragment();
			Bundle args = new Bundle();
			args.putInt("key", -1);
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.photo_content_fl, fragment).commit();
		}
	}
}
