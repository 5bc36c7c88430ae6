/*
 * Receives the type reported when a finger-lock ID is registered.
 */
package com.sylato.manager.callbackif;

public interface RegistFingerLockIDInterface {
	public void registType(int type);
}
