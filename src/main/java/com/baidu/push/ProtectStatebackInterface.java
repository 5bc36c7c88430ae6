/*
 * Callback reporting an alarm protection state string and whether protection is on.
 */
package com.baidu.push;

public interface ProtectStatebackInterface {
	  public void getAlarmProtectcallback(String state,boolean isProtect);
}
