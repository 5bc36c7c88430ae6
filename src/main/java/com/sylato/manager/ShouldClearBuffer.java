/*
 * Has one abstract method, so a lambda or method reference can implement it.
 */
package com.sylato.manager;

/** Asked by the audio player to drop the audio queued for playing. */
public interface ShouldClearBuffer {
	void shouldClearBuffer();
}
