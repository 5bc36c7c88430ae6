package com.sylato.IOTC;

/** The answer of a choice dialog. */
public interface DialogCallback {

	void onSure();

	void onSelected(int which);
}
