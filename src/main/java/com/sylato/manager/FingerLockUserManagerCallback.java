/*
 * Relays finger-lock user-management results (user list, add, delete, edit) from the single
 * instance to the listener last passed to setCallback. The listener sits in a static field, so a
 * later setCallback replaces the earlier one for every caller and only the newest listener hears
 * results. Each of the four overrides reads the listener once through getCallback and skips the
 * call when it is null, so results that arrive before registration are lost.
 */
package com.sylato.manager;

import com.sylato.bean.FingerLockBean;
import com.sylato.manager.callbackif.FingerLockUserManagerInterface;

public class FingerLockUserManagerCallback implements FingerLockUserManagerInterface{
	
	private static FingerLockUserManagerCallback mFingerLockUserManagerCallback = null;
	private static FingerLockUserManagerInterface mFingerLockUserManagerInterface = null;
	
	
	/**
	 * The whole check-and-create runs under the class lock, so concurrent first callers all
	 * receive the same instance.
	 */
	public static FingerLockUserManagerCallback getInstance() {
		synchronized (FingerLockUserManagerCallback.class) {
			if (mFingerLockUserManagerCallback == null) {
				mFingerLockUserManagerCallback = new FingerLockUserManagerCallback();
			}

			return mFingerLockUserManagerCallback;
		}

	}

	
	private FingerLockUserManagerCallback() {

	}

	public FingerLockUserManagerInterface getCallback() {
		FingerLockUserManagerInterface doorbell = null;
		if (mFingerLockUserManagerInterface != null) {
			doorbell = mFingerLockUserManagerInterface;
		}

		return doorbell;
	}

	public void setCallback(FingerLockUserManagerInterface FingerLockUserManagerInterface) {
		mFingerLockUserManagerInterface = FingerLockUserManagerInterface;
	}
	
	
	@Override
	public void getFingerLockUsersList(boolean suc, FingerLockBean mFingerLockBean) {
		FingerLockUserManagerInterface inteface = getCallback();
		if (inteface != null) {
			inteface.getFingerLockUsersList(suc, mFingerLockBean);
		}
	}


	@Override
	public void addFingerLockUser(boolean suc, int userIndex) {
		FingerLockUserManagerInterface inteface = getCallback();
		if (inteface != null) {
			inteface.addFingerLockUser(suc, userIndex);
		}
		
	}


	@Override
	public void delFingerLockUser(boolean suc) {
		FingerLockUserManagerInterface inteface = getCallback();
		if (inteface != null) {
			inteface.delFingerLockUser(suc);
		}
	}


	@Override
	public void editFingerLockUser(boolean suc) {
		FingerLockUserManagerInterface inteface = getCallback();
		if (inteface != null) {
			inteface.editFingerLockUser(suc);
		}
	}
}
