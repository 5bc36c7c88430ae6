package com.lib.view;

/** Holds the listener that the audio player tells the play time to. */
public class ViewFactoryManager {
	public interface ViewFactoryListener {
		/** The second of the recording now playing. */
		void onPlayTimeUpdate(int time);

		/** One tick of the player's clock. */
		void TimeTickback(int time);
	}
}
