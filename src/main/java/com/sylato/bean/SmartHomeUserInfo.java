/*
 * Holds a device user's name and password, and optionally the enable, login count and manager
 * values; nothing changes them after construction.
 */
package com.sylato.bean;

/**
 * A user shared on a device: name, password and its state there.
 */
public class SmartHomeUserInfo {
	private String cUserName;
	private String cPassword;
	private int bEnable;
	private int bLoginNums;
	private int bManager;

	/**
	 * The two-argument form leaves bEnable, bLoginNums and bManager at 0.
	 */
	public SmartHomeUserInfo(String name, String pwd) {
		this.cUserName = name;
		this.cPassword = pwd;
	}

	public SmartHomeUserInfo(String name, String pwd, int bEnable, int bLoginNums, int bManager) {
		// Delegates so name and password are set in one place.
		this(name, pwd);
		this.bEnable = bEnable;
		this.bLoginNums = bLoginNums;
		this.bManager = bManager;
	}

	public String getcUserName() {
		return cUserName;
	}

	public String getcPassword() {
		return cPassword;
	}

	public int getbEnable() {
		return bEnable;
	}

	public int getbLoginNums() {
		return bLoginNums;
	}

	public int getbManager() {
		return bManager;
	}
}
