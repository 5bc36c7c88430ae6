/*
 * Answers to the finger-lock user list, add, delete and edit requests; only adding returns a user
 * index.
 */
package com.sylato.manager.callbackif;

import com.sylato.bean.FingerLockBean;

public interface FingerLockUserManagerInterface {
	public void getFingerLockUsersList(boolean suc, FingerLockBean mFingerLockBean);

	public void addFingerLockUser(boolean suc, int userIndex);

	public void delFingerLockUser(boolean suc);

	public void editFingerLockUser(boolean suc);
}
