package com.elneren.echo;

import java.util.LinkedList;

/** A thread-safe first-in first-out queue of audio frames between the network and the player. */
public class CustomBuffer {
	private final LinkedList<CustomBufferData> frames = new LinkedList<>();

	public synchronized void addData(CustomBufferData data) {
		frames.addLast(data);
	}

	/** The oldest frame, or null when the queue is empty. */
	public synchronized CustomBufferData RemoveData() {
		return frames.isEmpty() ? null : frames.removeFirst();
	}

	public synchronized void ClearAll() {
		frames.clear();
	}

	public synchronized int getDataSize() {
		return frames.size();
	}
}
