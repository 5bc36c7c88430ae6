package com.sylato;

import com.sylato.bean.DeviceInfo;
import com.tutk.IOTC.Camera;

/** A camera of the app: its credentials, its session and the state the screens read. */
public class MyCamera extends Camera {
	public String nickName;
	public int LastAudioMode;
	/** 1 for cameras that answer the newer push-note list. */
	public int mBIpcType;
	/** Session status as callBackMessageNotify reports it (0 connecting, 2 online, 8 wrong password ...). */
	public volatile int connectionStatus = -1;
	/** The device row this camera stands for, kept in step with the session status. */
	public volatile DeviceInfo deviceInfo;
	private volatile boolean startLiveStream;
	private volatile boolean showing;

	public MyCamera(String nick, String uid, String acc, String pwd) {
		super(uid, acc, pwd);
		this.nickName = nick;
	}

	public boolean isStartLiveStream() {
		return startLiveStream;
	}

	public void setStartLiveStream(boolean start) {
		startLiveStream = start;
	}

	public boolean isShowing() {
		return showing;
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
	}

	/** Records a session status here and on the device row. */
	public void setConnectionStatus(int status) {
		connectionStatus = status;
		DeviceInfo d = deviceInfo;
		if (d != null) {
			d.connectionStatus = status;
			d.online = status == 2;
			d.lineing = status == 0 || status == 10;
			d.offline = !d.online && !d.lineing;
		}
	}
}
