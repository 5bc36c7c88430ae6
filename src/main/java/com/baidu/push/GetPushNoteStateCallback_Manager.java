/*
 * Relays push-notification state results from one app-wide instance to the single listener last
 * given to setmCallback. Each of the three interface methods forwards its arguments unchanged, and
 * a result that arrives with no listener set is dropped. getInstance creates the instance on first
 * use.
 */
package com.baidu.push;

import com.sylato.bean.NoteInfoData;

/**
 * 获取设置的推送通知状态
 */
public class GetPushNoteStateCallback_Manager implements GetPushNoteStatebackInterface {
    public static boolean isLog = true;
    private static GetPushNoteStateCallback_Manager manager = null;

    /**
     * Null until setmCallback is called; a later call replaces the earlier listener, so only one
     * receiver gets results at a time.
     */
    private GetPushNoteStatebackInterface mCallback = null;

    public GetPushNoteStatebackInterface getCallback() {
        if (mCallback != null)
            return mCallback;
        else
            return null;
    }

    public void setmCallback(GetPushNoteStatebackInterface mCallback) {
        this.mCallback = mCallback;
    }

    public static synchronized GetPushNoteStateCallback_Manager getInstance() {
        if (manager == null) {
            synchronized (GetPushNoteStateCallback_Manager.class) {
                manager = new GetPushNoteStateCallback_Manager();
            }
        }
        return manager;
    }

    @Override
    public void GetPushNoteStatecallback(NoteInfoData mNoteInfoData, boolean state) {
        // Read once into a local so the check and the call use the same listener.
        GetPushNoteStatebackInterface mCallback = getCallback();
        if (mCallback != null) {
            mCallback.GetPushNoteStatecallback(mNoteInfoData, state);
        }
    }

    @Override
    public void GetMotionedPushNoteStatecallback(String uid, NoteInfoData mNoteInfoData, boolean state) {
        GetPushNoteStatebackInterface mCallback = getCallback();
        if (mCallback != null) {
            mCallback.GetMotionedPushNoteStatecallback(uid, mNoteInfoData, state);
        }
    }

    @Override
    public void SetPushNoteStatecallback(String uid, boolean state) {
        GetPushNoteStatebackInterface mCallback = getCallback();
        if (mCallback != null) {
            mCallback.SetPushNoteStatecallback(uid, state);
        }
    }
}
