/*
 * Singleton relay for SD card status: getSDCardInfo passes the camera UID and the seven flags
 * unchanged to the one registered listener, or drops them while none is set.
 */
package com.sylato.manager;

public class SDCardInfoCallBck_Manager implements SDCardInfoInterface{

    private static SDCardInfoCallBck_Manager manager = null;
    private SDCardInfoInterface mCallback = null;

    /**
     * Private, so getInstance is the only way to reach the shared instance.
     */
    private SDCardInfoCallBck_Manager() {
    }
    public SDCardInfoInterface getCallback() {
        if (mCallback != null) {
            return mCallback;
        }else {
            return null;
        }
    }

    public void setmCallback(SDCardInfoInterface mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * @return the manager
     */
    public static synchronized SDCardInfoCallBck_Manager getInstance() {
        if (manager ==null) { 
            synchronized (SDCardInfoCallBck_Manager.class) { 
                manager = new SDCardInfoCallBck_Manager(); 
            } 
        } 
        return manager; 
    }

    @Override
    public void getSDCardInfo(String uid,
            int fgAttach,
            int fgMount, 
            int fgFormatNoSupport, 
            int fgErrorWrite, 
            int fgErrorRead, 
            int fgHasBadBlock, 
            int fgFull) {
        // With no listener the report is lost; nothing is queued for a listener set later.
        if (mCallback != null) {
            mCallback.getSDCardInfo(uid, fgAttach, fgMount, fgFormatNoSupport, fgErrorWrite, fgErrorRead, fgHasBadBlock, fgFull);
        }
    }

}
