package com.baidu.push;

/**
 * 获取设备信息状态的回调
 */
public interface DevIpAddressInterface {

	/**
	 * Listeners get the flag and address exactly as the relay received them.
	 */
	void getDevIpAddress(boolean getSuccess, String ipAddress);

	void getNetGateLastUpdateState(boolean reqSuccess, boolean updateSuccess);

	/** The camera's address settings (DHCP, IP, mask, gateway, DNS). */
	default void getDevIpAndType(com.sylato.bean.DevIpInfo dii) {
	}

	/** Whether the camera took new address settings. */
	default void setNetWorkInfo(boolean success) {
	}

}
