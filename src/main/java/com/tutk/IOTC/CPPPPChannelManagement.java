/*
 * Keeps one lazily built process-wide manager; its getInstance hides the parent's, so the two
 * singletons are separate objects, yet both share the parent's static cameras, sessions and
 * broadcast list.
 */
package com.tutk.IOTC;

/**
 * The channel manager the main list and the event, alarm and settings screens use. It shares the
 * sessions of CPPPPIPCChannelManagement and keeps its own listener slots.
 */
public class CPPPPChannelManagement extends CPPPPIPCChannelManagement {
	private static CPPPPChannelManagement sInstance;

	public CPPPPChannelManagement() {
		super();
	}

	public static synchronized CPPPPChannelManagement getInstance() {
		if (sInstance == null) {
			sInstance = new CPPPPChannelManagement();
		}
		return sInstance;
	}
}
