/*
 * Both callbacks default to doing nothing; reply decoding calls TimeTickback with the seconds
 * played.
 */
package com.tutk.IOTC;

/** Playback progress: the buffer level in ms, and the seconds played. */
public interface getCountBack {

	default void countback(int ms) {
	}

	default void TimeTickback(int sec) {
	}
}
