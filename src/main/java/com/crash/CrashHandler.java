package com.crash;

import com.elneren.echo.AudioPlayerOrRecorder;

/**
 * Set as the default handler of uncaught exceptions while the live view is open: it stops the
 * audio player (so the microphone and speaker are let go) and then hands the exception on to
 * the handler that was there before (or prints it, as the runtime does without a handler). release() puts
 * that handler back.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private final AudioPlayerOrRecorder player;
	private final Thread.UncaughtExceptionHandler previous;

	public CrashHandler(AudioPlayerOrRecorder player) {
		this.player = player;
		this.previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		if (player != null) {
			player.AudioPlayStop();
		}
		if (previous != null) {
			previous.uncaughtException(t, e);
		} else {
			System.err.print("Exception in thread \"" + t.getName() + "\" ");
			e.printStackTrace();
		}
	}

	public void release() {
		if (Thread.getDefaultUncaughtExceptionHandler() == this) {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}
}
