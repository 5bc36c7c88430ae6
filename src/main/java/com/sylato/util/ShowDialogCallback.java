/*
 * Single-method callback that hands one boolean to its implementer.
 */
package com.sylato.util;

public interface ShowDialogCallback {
	public void callback(boolean sure);
}
