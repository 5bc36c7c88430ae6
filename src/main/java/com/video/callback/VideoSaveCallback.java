/*
 * One callback, invoked after a recording's file has been written.
 */
package com.video.callback;

/** Told when a recording has been written to its file. */
public interface VideoSaveCallback {
	void saveVidio();
}
