package com.baidu.push;

/**
 * The camera's answer to a Wi-Fi setting: state 0 success, 1 failure, 2 to 4 the camera's own
 * progress and error states.
 */
public interface PushWifiStatebackInterface {
	void PushWifiStatecallback(String Uid, int state);
}
