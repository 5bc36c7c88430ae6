/*
 * Holds a user name and password as public fields, set once by the constructor.
 */
package com.sylato.bean;

/**
 * A temporary user created on a device, waiting to be approved.
 */
public class tempUser {
	public String userName;
	public String password;

	public tempUser(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}
}
