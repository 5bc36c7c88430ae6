/*
 * Gives the talk encoder a result type that also accepts echo frames, so one listener object
 * serves both.
 */
package com.sylato.util;

import com.elneren.echo.AudioPlayerOrRecorder;

/**
 * The talk encoder: a CustomAudioRecorder (it encodes the PCM handed to callBackAudioData and
 * gives the packets to its AudioRecordResult). The result listener here also takes the
 * echo-cancelled microphone frames of the echo player, which it passes on for encoding.
 */
public class AudioEncoder extends CustomAudioRecorder {
	/**
	 * Declares no methods of its own; it only joins the two callback interfaces.
	 */
	public interface AudioRecordResult extends CustomAudioRecorder.AudioRecordResult,
			AudioPlayerOrRecorder.AudioEchoResult {
	}

	public AudioEncoder(AudioRecordResult callback) {
		super(callback);
	}
}
