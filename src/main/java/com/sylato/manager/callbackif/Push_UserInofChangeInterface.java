/*
 * Notified with a change type when the user's info changes.
 */
package com.sylato.manager.callbackif;

public interface Push_UserInofChangeInterface {
	public void push_UserInofChange(int changeType);
}
