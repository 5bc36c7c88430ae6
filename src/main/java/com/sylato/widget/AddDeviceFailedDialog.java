/*
 * Builds its list and button in onCreate from a layout and a string array, forwarding both kinds
 * of input to the DialogCallback.
 */
package com.sylato.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.keeper.keeperlive.R;
import com.sylato.IOTC.DialogCallback;

/**
 * Tells why adding a camera failed. Picking a reason reports its position; the button closes the dialog
 * and reports it (onSure), on which the callers close their screen.
 */
public class AddDeviceFailedDialog extends Dialog {
	private DialogCallback mCallback;

	public AddDeviceFailedDialog(Context context, DialogCallback callback) {
		super(context);
		// A non-null callback is required: both listeners call it directly.
		mCallback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.add_device_failed);
		setContentView(R.layout.dialog_add_device_failed);
		ListView reasons = (ListView) findViewById(R.id.failed_reason_lv);
		reasons.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1,
				getContext().getResources().getStringArray(R.array.add_device_failed_reasons)));
		reasons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the index into R.array.add_device_failed_reasons; the dialog stays
				// open.
				mCallback.onSelected(position);
			}
		});
		findViewById(R.id.failed_retry_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before onSure so the dialog is gone before a caller closes its screen.
				dismiss();
				mCallback.onSure();
			}
		});
	}
}
