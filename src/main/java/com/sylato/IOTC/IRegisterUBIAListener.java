package com.sylato.IOTC;

import android.os.Bundle;

/** What the Wi-Fi configuration (WiFiDirectConfig) reports: a camera that joined, by UID. */
public interface IRegisterUBIAListener {

	default void CallbackNetconfigStatus(int status, String uid) {
	}

	default void CallWifiConfigToAddDevice(int status, Bundle bundle) {
	}
}
