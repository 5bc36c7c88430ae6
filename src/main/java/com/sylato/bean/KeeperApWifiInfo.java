/*
 * Plain holder for a Wi-Fi name, its encryption type value and a selection flag.
 */
package com.sylato.bean;

public class KeeperApWifiInfo {
	public boolean isSelect;
	public String mWifiName;
	public int dwEncType;
}
