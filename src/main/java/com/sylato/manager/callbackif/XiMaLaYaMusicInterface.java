/*
 * Lists every music answer as an empty default method, so a screen implements only the answers it
 * asks for and the others do nothing. XiMaLaYaMusicCallback forwards each answer to one registered
 * listener. Answers take three shapes: a success flag, a raw byte packet with isLastPackage, or a
 * decoded bean.
 */
package com.sylato.manager.callbackif;

import com.sylato.bean.DeviceBlueToothMusicInfo;
import com.sylato.bean.DeviceBlueToothSystemInfo;
import com.sylato.bean.DeviceMusicInfo;

/**
 * The device's answers to the music requests. Each screen handles only the answers it asks for.
 */
public interface XiMaLaYaMusicInterface {
	/**
	 * Two overloads share this name. Overriding one leaves the other empty, so a screen that wants
	 * both the bean and the int status must override both.
	 */
	default void getCurrentMusicPlayStatusCallback(DeviceMusicInfo music) {
	}

	default void getCurrentMusicPlayStatusCallback(int status) {
	}

	default void controlMusicPlayStatusCallback(boolean isSuccess) {
	}

	default void controlMusicPlayStatusWithTimeCallback(boolean isSuccess) {
	}

	default void setMusicPlayModeCallback(boolean isSuccess) {
	}

	default void playXMLYAlbumCallback(boolean isSuccess) {
	}

	/**
	 * The list answers hand over raw bytes; decoding them, and acting on isLastPackage, is up to
	 * the listener.
	 */
	default void getMusicListCallback(boolean isSuccess, boolean isLastPackage, byte[] data) {
	}

	default void getSongListCallback(boolean isSuccess, boolean isLastPackage, byte[] data) {
	}

	default void getAlbumVoiceFileListCallback(boolean isSuccess, boolean isLastPackage, byte[] data) {
	}

	default void getMusicCategoryListCallback(boolean isSuccess, boolean isLastPackage, byte[] data) {
	}

	default void getMusicTagCallback(boolean isSuccess, boolean isLastPackage, byte[] data) {
	}

	default void getMusicAlbumListCallback(boolean isSuccess, boolean isLastPackage, byte[] data) {
	}

	default void getCategoryRecommendCallback(boolean isSuccess, boolean isLastPackage, byte[] data) {
	}

	default void searchMusicCallback(boolean isSuccess, boolean isLastPackage, byte[] data) {
	}

	default void getDownLoadMusicListCallback(boolean isSuccess, boolean isLastPackage, byte[] data) {
	}

	default void getDownLoadMusicStatusCallback(boolean isSuccess, boolean isLastPackage, byte[] data) {
	}

	default void getBlueToothMusicListCallback(boolean isSuccess, boolean isLastPackage, byte[] data) {
	}

	/**
	 * These three bring a DeviceMusicInfo bean rather than bytes.
	 */
	default void getLastTimePlayListCallback(boolean isSuccess, boolean isLastPackage, DeviceMusicInfo music) {
	}

	default void getCollectionMusicCallback(boolean isSuccess, boolean isLastPackage, DeviceMusicInfo music) {
	}

	/**
	 * The order here is music, then isLastPackage. A method written with the other order is a new
	 * overload, and the default stays silent.
	 */
	default void getHistoryPlayListCallback(boolean isSuccess, DeviceMusicInfo music, boolean isLastPackage) {
	}

	default void downLoadXMLYMusicCallback(boolean isSuccess) {
	}

	default void addFavoriteTrackCallback(boolean isSuccess) {
	}

	default void delHistoryMusicCallback(boolean isSuccess) {
	}

	default void delDownLoadMusicCallback(boolean isSuccess) {
	}

	default void delLastTimePlayListCallback(boolean isSuccess) {
	}

	default void delFavoriteTrackCallback(boolean isSuccess) {
	}

	default void playHistoryMusicCallback(boolean isSuccess) {
	}

	/**
	 * The Bt answers report only success, except the two status answers at the end, which bring
	 * beans.
	 */
	default void setBtPlayVoiceCallback(boolean isSuccess) {
	}

	default void setBtPlayProgressCallback(boolean isSuccess) {
	}

	default void setBtPlayInputModeCallback(boolean isSuccess) {
	}

	default void setBtPlayModeCallback(boolean isSuccess) {
	}

	default void controlBtPlayModeCallback(boolean isSuccess) {
	}

	default void selectBtPlayFileCallback(boolean isSuccess) {
	}

	default void getBtPlaySystemStatusCallback(boolean isSuccess, DeviceBlueToothSystemInfo info) {
	}

	default void getCurBtPlayMusicStatusCallback(boolean isSuccess, DeviceBlueToothMusicInfo info) {
	}
}
