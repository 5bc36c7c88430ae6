/*
 * Listener for one camera's SD card status, keyed by UID, with each condition as an int flag.
 */
package com.sylato.manager;

public interface SDCardInfoInterface {
	public void getSDCardInfo(String uid,
            int fgAttach,
            int fgMount, 
            int fgFormatNoSupport, 
            int fgErrorWrite, 
            int fgErrorRead, 
            int fgHasBadBlock, 
            int fgFull);
}
