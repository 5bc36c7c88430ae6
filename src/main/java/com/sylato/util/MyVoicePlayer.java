/*
 * Lazily creates one VoicePlayer; the class lock keeps concurrent first calls from making two.
 */
package com.sylato.util;

import voice.encoder.VoicePlayer;

/**
 * One sound-wave player shared by the configuration screens.
 */
public class MyVoicePlayer {
	private static VoicePlayer player;

	public static synchronized VoicePlayer getInstance() {
		if (player == null) {
			player = new VoicePlayer();
		}
		return player;
	}
}
