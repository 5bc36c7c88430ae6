/*
 * Answers about device passwords: charmPassword, the private-mode password reset and check, and a
 * new security password.
 */
package com.sylato.manager.callbackif;

public interface LoginDeviceCallback {
	public void charmPassword(boolean isCharmPassword);

	public void resetPrivateModePassword(String newPassword, boolean isResetPDModePassword);

	public void checkPrivateModePassword(int mark, boolean isCheckPDModePassword);

	public void CallBack_SetNewSecurityPassword(String deviceUID, boolean enable);
}
