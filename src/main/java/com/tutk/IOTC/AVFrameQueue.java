/*
 * Hands video frames between threads in arrival order: every method holds the queue's lock, so one
 * thread can add while another removes.
 */
package com.tutk.IOTC;

import java.util.LinkedList;

/** A queue of received video frames. */
public class AVFrameQueue {
	private final LinkedList<AVFrame> frames = new LinkedList<AVFrame>();

	public synchronized void addLast(AVFrame frame) {
		frames.addLast(frame);
	}

	public synchronized AVFrame removeHead() {
		// Returns null instead of throwing when the queue is empty, so callers must check for
		// null.
		return frames.isEmpty() ? null : frames.removeFirst();
	}

	public synchronized int getCount() {
		return frames.size();
	}

	public synchronized void removeAll() {
		frames.clear();
	}
}
