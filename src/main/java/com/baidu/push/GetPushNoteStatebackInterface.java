/*
 * Receiver interface for push-notification state results; GetPushNoteStateCallback_Manager
 * forwards each of its three methods unchanged.
 */
package com.baidu.push;

import com.sylato.bean.NoteInfoData;

/**
 * 获取设置的推送通知状态 的回调
 */
public interface GetPushNoteStatebackInterface {

    void GetPushNoteStatecallback(NoteInfoData mNoteInfoData, boolean state);

    void GetMotionedPushNoteStatecallback(String uid, NoteInfoData mNoteInfoData, boolean state);

    void SetPushNoteStatecallback(String uid, boolean state);
}
