/*
 * Holds a single app-wide listener for protection-state results and forwards
 * getAlarmProtectcallback to it, dropping the call when none is set. setmCallback replaces any
 * earlier listener.
 */
package com.baidu.push;

public class GetProtectStateCallback_Manager implements ProtectStatebackInterface {
    public static boolean isLog = true;
    private static GetProtectStateCallback_Manager manager = null;

    private ProtectStatebackInterface mCallback = null;

    public ProtectStatebackInterface getCallback() {
        if (mCallback != null)
            return mCallback;
        else
            return null;
    }

    public void setmCallback(ProtectStatebackInterface mCallback) {
        this.mCallback = mCallback;
    }

    public static synchronized GetProtectStateCallback_Manager getInstance() {
        if (manager == null) {
            synchronized (GetProtectStateCallback_Manager.class) {
                manager = new GetProtectStateCallback_Manager();
            }
        }
        return manager;
    }

    @Override
    public void getAlarmProtectcallback(String Uid, boolean isAlarm) {
        // Copied to a local so the null check and the call use the same listener even if
        // setmCallback runs in between.
        ProtectStatebackInterface mCallback = getCallback();
        if (mCallback != null) {
            mCallback.getAlarmProtectcallback(Uid, isAlarm);
        }
    }
}
