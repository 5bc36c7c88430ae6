/*
 * Live-view answers: whether PTZ control is allowed, and a camera's zoom value.
 */
package com.sylato.manager.callbackif;

public interface LiveAboutInterface {
	public void controlPtz(boolean haveRight);

	public void getPtzZoomValue(String uid, int zoomValue);
}
