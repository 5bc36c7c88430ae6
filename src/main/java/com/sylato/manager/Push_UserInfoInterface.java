/*
 * Answers to registering an admin user, with its ID and password, and a guest.
 */
package com.sylato.manager;

public interface Push_UserInfoInterface {
	public void push_admin_registerUser(String UserID, String userPwd);

	public void push_guest_registerUser(boolean suc);
}
