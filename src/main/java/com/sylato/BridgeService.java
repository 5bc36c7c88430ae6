package com.sylato;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sylato.bean.NvrDiskInfo;
import com.sylato.bean.UpdateType;
import com.tutk.IOTC.AVFrame;

import object.p2pipcam.system.SystemValue;

/**
 * Keeps the camera sessions' process alive while the app runs, and holds the interfaces through which
 * the channel managers hand the cameras' answers to the screens (every method optional; where screens
 * read a longer variant, both are declared).
 */
public class BridgeService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		SystemValue.ISRUN = true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		SystemValue.ISRUN = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Sensor, event and capability reports, which both screen interfaces receive. */
	public interface DeviceEventInterface {
		/** A 433 reply without its head; result < 0 is an error. */
		default void callBack433Data(String did, byte[] data, int cmdType, int editCmd, int allCounts, int saveIndex,
				int endFlag, int len, int result) {
		}

		default void CallBack_ProcessEventSensorReport(String did, byte[] data, int sensorIndex, int sensorType,
				int alarmType, int timeSec, int endFlag, int len) {
		}

		default void CallBack_ProcessEventSensorReport(String did, byte[] data, int sensorIndex, int sensorType,
				int alarmType, int timeSec, int endFlag, int len, int result) {
		}

		default void callBack_PushEventData(String did, byte[] data, int cmdType, int eventType, int timeOfDaySec,
				int alarmMode, int endFlag, int len, int result) {
		}

		default void callBack_PushEventData(String did, byte[] data, int cmdType, int eventType, int timeOfDaySec,
				int alarmMode, int endFlag, int len, int result, int channel) {
		}

		default void CallBack_CameraCapabilityInfo(String did, String model, String vendor, int c1, int c2, int c3,
				int c4, int c5, int c6, int c7, int c8, int c9, int c10, int c11, int c12, int c13, int c14, int c15,
				int c16, int c17, int c18, int c19, int c20, int c21, int c22, int c23, int c24, int c25) {
		}

		default void CallBack_CameraCapabilityInfo(String did, String model, String vendor, int c1, int c2, int c3,
				int c4, int c5, int c6, int c7, int c8, int c9, int c10, int c11, int c12, int c13, int c14, int c15,
				int c16, int c17, int c18, int c19, int c20, int c21, int c22, int c23, int c24, int c25, int c26,
				int c27) {
		}

		default void callback_GetPresetGuradsInfo(String did, String name, int index, int guardSwitch, int delay) {
		}
	}

	public interface PlayInterface extends DeviceEventInterface {
		/** msgType 0 = session status (0 connecting, 2 online, 3/5/6/7 lost, 8 wrong password, 9 too many
		 * sessions, 10 needs login, 12 sleeping), 1 = P2P mode, 2 = login result (200 = ok). */
		default void callBackMessageNotify(String did, int msgType, int param) {
		}

		default void callBackH264Data(String did, byte[] h264, int type, int size, int onlineNum, int timeSec) {
		}

		default void callBackH264Data(String did, byte[] h264, int frameType, int len, int onlineNum, int timestamp,
				int frameNo, AVFrame frame) {
		}

		default void callBackAudioData(byte[] pcm, int len, int codec, long sec) {
		}

		default void callBackRecordFileSearchResult(String did, byte[] data, int count, long dateSec, int event,
				int size, int lenSec, int end) {
		}

		default void callBack_PlayBackControlResult(String did, int type, int result) {
		}

		default void playStartError(int error) {
		}

		default void callBackSetSystemParamsResult(String did, int paramType, int result) {
		}

		default void callBackGetSystemParamsResult(String did, int paramType, int result) {
		}

		default void callBaceVideoData(String did, byte[] data, int type, int size, int width, int height, int time) {
		}

		default void callBackCameraParamInfo(String did, String model, String vendor, int resolution, int brightness,
				int contrast, int hue, int saturation, int flip, int mode, int ir, int osd, int frameRate, int bitRate,
				int quality) {
		}

		default void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int hue,
				int saturation, int flip, int mode) {
		}

		default void callBackCameraAdvanceInfo(String did, String model, String vendor, int version, int channel,
				int total, int free, int valid, int videoquality, int videoflips, int envmode, int motionsensitivity,
				int alarmmode, int recordmode, int audioCodec, int pirsetting, int irsetting, int speakervolume,
				int micvolume, int xStepTotal, int yStepTotal, int wifiSignal, int timezone, int osd, int dst,
				int alarmSound, int motionEnable, int deviceType, int privateMode, byte[] preset, String sysVer,
				String appVer, String kernelVer, String rootfsVer, String hwVer) {
		}

		default void callBackCameraAdvanceInfo(String did, String model, String vendor, int version, int channel,
				int total, int free, int valid, int videoquality, int videoflips, int envmode, int motionsensitivity,
				int alarmmode, int recordmode, int audioCodec, int pirsetting, int irsetting, int speakervolume,
				int micvolume, int xStepTotal, int yStepTotal, int wifiSignal, int timezone, int osd, int dst,
				int alarmSound, int motionEnable, int deviceType, int privateMode, byte[] preset, String sysVer,
				String appVer, String kernelVer, String rootfsVer, String hwVer, int battery) {
		}

		default void callBackGetWIFIList(String did, byte[] data, int len) {
		}

		/** One call per preset, then isEnd = true. */
		default void Callback_GetPresetList(String name, int index, boolean isEnd) {
		}

		default void callback_presetAddSuccess(boolean ok) {
		}

		default void callback_presetDelOneSuccess(boolean ok) {
		}

		default void callback_presetReSuccess(boolean ok) {
		}
	}

	public interface CallBack_GSetSystemParmCallbackResult extends DeviceEventInterface {
		default void CallBackCameraAdvanceInfo(String did, String model, String vendor, int version, int channel,
				int total, int free, int valid, int videoquality, int videoflips, int envmode, int motionsensitivity,
				int alarmmode, int recordmode, int audioCodec, int pirsetting, int irsetting, int speakervolume,
				int micvolume, int xStepTotal, int yStepTotal, int wifiSignal, int timezone, int osd, int dst,
				int alarmSound, int motionEnable, int deviceType, int privateMode, byte[] preset, String sysVer,
				String appVer, String kernelVer, String rootfsVer, String hwVer) {
		}

		default void CallBackCameraAdvanceInfo(String did, String model, String vendor, int version, int channel,
				int total, int free, int valid, int videoquality, int videoflips, int envmode, int motionsensitivity,
				int alarmmode, int recordmode, int audioCodec, int pirsetting, int irsetting, int speakervolume,
				int micvolume, int xStepTotal, int yStepTotal, int wifiSignal, int timezone, int osd, int dst,
				int alarmSound, int motionEnable, int deviceType, int privateMode, byte[] preset, String sysVer,
				String appVer, String kernelVer, String rootfsVer, String hwVer, int battery) {
		}

		default void CallBack_SetMICParamCallback(String did, int result, int value) {
		}

		default void CallBack_SetSpeakParamCallback(String did, int result, int value) {
		}

		default void CallBack_SetTimeZoneParamCallback(String did, int result, int value) {
		}

		default void CallBack_SetIRParamCallback(String did, int result, int value) {
		}

		default void CallBack_SetIRLedParamCallback(String did, int result, int value) {
		}

		/** (did, delay, channel) for a PIR set; (did, 0x2900, level | charging << 7) for a battery report. */
		default void CallBack_SetPIRParamCallback(String did, int msgType, int param) {
		}

		default void CallBack_SetMotiondetectParamCallback(String did, int result, int value) {
		}

		default void CallBack_SetAlarmModeParamCallback(String did, int result, int value) {
		}

		default void CallBack_SetRecordTypeParamCallback(String did, int result, int value) {
		}

		default void CallBack_SetVideoModeParamCallback(String did, int result, int value) {
		}

		default void CallBack_SetEnvironmentModeParamCallback(String did, int result, int value) {
		}

		default void CallBack_SetOSDItemParamCallback(String did, int result, int value) {
		}

		/** result 0 = ok. */
		default void CallBack_SetNewPasswordParamCallback(String did, int result, int type) {
		}

		default void CallBack_SetWifiParamCallback(String did, int result, int value) {
		}

		default void CallBack_SetFormatSDParamCallback(String did, int result, int value) {
		}

		default void CallBack_SetSensorAddPreset(boolean ok) {
		}

		default void CallBack_DelSensorToPreset(boolean ok) {
		}

		default void CallBackGetWIFIList(String did, byte[] data, int len) {
		}

		default void CallBack_GetRecordTimeWeekResult(String did, byte[] data, int len) {
		}

		default void CallBack_Get_Updatefileinfo(String did, UpdateType type) {
		}

		default void getWifiState(String did, int state, int signal) {
		}

		default void getNvrDeviceInfoCallback(String did, String model, String vendor, String sysVer, String appVer,
				String kernelVer, String hwVer, byte[] data) {
		}

		default void callBackIpcAllConfiguration(boolean ok) {
		}

		default void callBackGetNvrDiskInfo(NvrDiskInfo info) {
		}
	}

	public interface IpcamClientInterface {
		default void BSMsgNotifyData(String did, int type, int param) {
		}

		default void BSSnapshotNotify(String did, byte[] image, int len) {
		}

		default void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2,
				String user3, String pwd3) {
		}
	}

	public interface AddCameraInterface {
		default void callBackSearchResultData(int cameraType, String s1, String s2, String s3, String s4, int n) {
		}
	}
}
