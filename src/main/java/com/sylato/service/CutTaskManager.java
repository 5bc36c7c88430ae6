/*
 * Holds pending cut tasks in a static FIFO queue that any thread may fill with addTask and drain
 * with getTask.
 */
package com.sylato.service;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The queue of cut tasks (a piece of a camera's recording, from its start time, to be saved for
 * sharing) that ShareTaskService works through.
 */
public class CutTaskManager {

	public static class CutTask {
		public final long id;
		public final String UID;
		/** Start of the piece, in ms. */
		public final long startTime;
		/** Length of the piece, in seconds. */
		public final int length;

		CutTask(long id, String uid, long startTime, int length) {
			this.id = id;
			this.UID = uid;
			this.startTime = startTime;
			this.length = length;
		}
	}

	/**
	 * Lock-free and unbounded; tasks come out in the order they went in.
	 */
	private static final ConcurrentLinkedQueue<CutTask> tasks = new ConcurrentLinkedQueue<CutTask>();
	/**
	 * Seeded with the clock, so the first id is the current time in ms plus one, and later ids
	 * only grow within a run.
	 */
	private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

	/** Queues a piece of the camera's recording; ShareTaskService takes it when started. */
	public static CutTask addTask(String uid, long startTime, int length) {
		CutTask task = new CutTask(nextId.incrementAndGet(), uid, startTime, length);
		tasks.add(task);
		return task;
	}

	/**
	 * Both checks are snapshots: another thread may take the task before getTask runs, and getTask
	 * then returns null.
	 */
	public static boolean hasTask() {
		return !tasks.isEmpty();
	}

	public static boolean isEmpty() {
		return tasks.isEmpty();
	}

	/** The next task, taken off the queue, or null. */
	public static CutTask getTask() {
		return tasks.poll();
	}
}
