/*
 * Forwards every music answer the device sends to the one listener stored by setCallback,
 * unchanged and on the caller's thread. Callers reach it through getInstance. The interface has
 * empty defaults, so a listener that skips an answer simply ignores it, and with no listener every
 * answer is dropped. Each method copies the field to a local before testing it, so the listener
 * tested is the one called.
 */
package com.sylato.manager;

import com.sylato.bean.DeviceBlueToothMusicInfo;
import com.sylato.bean.DeviceBlueToothSystemInfo;
import com.sylato.bean.DeviceMusicInfo;
import com.sylato.manager.callbackif.XiMaLaYaMusicInterface;

/**
 * Relays the device's music answers to the one listener set by setCallback.
 */
public class XiMaLaYaMusicCallback implements XiMaLaYaMusicInterface {

	/**
	 * Made on the first getInstance call; nothing here resets it, so all senders share it.
	 */
	private static XiMaLaYaMusicCallback manager = null;
	private XiMaLaYaMusicInterface mCallback = null;

	/**
	 * Synchronized, so concurrent first calls cannot build two relays with separate listeners.
	 */
	public static synchronized XiMaLaYaMusicCallback getInstance() {
		if (manager == null) {
			manager = new XiMaLaYaMusicCallback();
		}
		return manager;
	}

	/**
	 * Only one listener at a time: a new screen setting itself cuts off the previous one, and null
	 * stops all delivery.
	 */
	public void setCallback(XiMaLaYaMusicInterface mCallback) {
		this.mCallback = mCallback;
	}

	/**
	 * Overrides every default, because a relay that kept the empty defaults would lose those
	 * answers.
	 */
	@Override
	public void getCurrentMusicPlayStatusCallback(DeviceMusicInfo music) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.getCurrentMusicPlayStatusCallback(music);
		}
	}

	/**
	 * The int overload has to be relayed apart from the DeviceMusicInfo one; leaving either out
	 * here would send that form nowhere.
	 */
	@Override
	public void getCurrentMusicPlayStatusCallback(int status) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.getCurrentMusicPlayStatusCallback(status);
		}
	}

	/**
	 * Success flags are passed straight through; no retry is made and no state is kept here.
	 */
	@Override
	public void controlMusicPlayStatusCallback(boolean isSuccess) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.controlMusicPlayStatusCallback(isSuccess);
		}
	}

	/**
	 * The timed variant has its own listener method, so a screen may handle one control answer and
	 * not the other.
	 */
	@Override
	public void controlMusicPlayStatusWithTimeCallback(boolean isSuccess) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.controlMusicPlayStatusWithTimeCallback(isSuccess);
		}
	}

	@Override
	public void setMusicPlayModeCallback(boolean isSuccess) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.setMusicPlayModeCallback(isSuccess);
		}
	}

	@Override
	public void playXMLYAlbumCallback(boolean isSuccess) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.playXMLYAlbumCallback(isSuccess);
		}
	}

	/**
	 * The byte array is handed on by reference and undecoded, with isLastPackage as received.
	 */
	@Override
	public void getMusicListCallback(boolean isSuccess, boolean isLastPackage, byte[] data) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.getMusicListCallback(isSuccess, isLastPackage, data);
		}
	}

	/**
	 * Song lists come in the same raw-packet form; decoding them is left to the listener.
	 */
	@Override
	public void getSongListCallback(boolean isSuccess, boolean isLastPackage, byte[] data) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.getSongListCallback(isSuccess, isLastPackage, data);
		}
	}

	/**
	 * Same packet shape as the other list answers; nothing is buffered between packets here.
	 */
	@Override
	public void getAlbumVoiceFileListCallback(boolean isSuccess, boolean isLastPackage, byte[] data) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.getAlbumVoiceFileListCallback(isSuccess, isLastPackage, data);
		}
	}

	@Override
	public void getMusicCategoryListCallback(boolean isSuccess, boolean isLastPackage, byte[] data) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.getMusicCategoryListCallback(isSuccess, isLastPackage, data);
		}
	}

	@Override
	public void getMusicTagCallback(boolean isSuccess, boolean isLastPackage, byte[] data) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.getMusicTagCallback(isSuccess, isLastPackage, data);
		}
	}

	@Override
	public void getMusicAlbumListCallback(boolean isSuccess, boolean isLastPackage, byte[] data) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.getMusicAlbumListCallback(isSuccess, isLastPackage, data);
		}
	}

	@Override
	public void getCategoryRecommendCallback(boolean isSuccess, boolean isLastPackage, byte[] data) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.getCategoryRecommendCallback(isSuccess, isLastPackage, data);
		}
	}

	/**
	 * Search results arrive like the list answers, as raw bytes per packet.
	 */
	@Override
	public void searchMusicCallback(boolean isSuccess, boolean isLastPackage, byte[] data) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.searchMusicCallback(isSuccess, isLastPackage, data);
		}
	}

	@Override
	public void getDownLoadMusicListCallback(boolean isSuccess, boolean isLastPackage, byte[] data) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.getDownLoadMusicListCallback(isSuccess, isLastPackage, data);
		}
	}

	/**
	 * Download status also comes as raw bytes rather than a flag, unlike downLoadXMLYMusicCallback
	 * below.
	 */
	@Override
	public void getDownLoadMusicStatusCallback(boolean isSuccess, boolean isLastPackage, byte[] data) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.getDownLoadMusicStatusCallback(isSuccess, isLastPackage, data);
		}
	}

	@Override
	public void getBlueToothMusicListCallback(boolean isSuccess, boolean isLastPackage, byte[] data) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.getBlueToothMusicListCallback(isSuccess, isLastPackage, data);
		}
	}

	/**
	 * From here on, some answers carry a decoded DeviceMusicInfo instead of raw bytes.
	 */
	@Override
	public void getLastTimePlayListCallback(boolean isSuccess, boolean isLastPackage, DeviceMusicInfo music) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.getLastTimePlayListCallback(isSuccess, isLastPackage, music);
		}
	}

	/**
	 * Collection entries come as one decoded bean per call, with isLastPackage alongside.
	 */
	@Override
	public void getCollectionMusicCallback(boolean isSuccess, boolean isLastPackage, DeviceMusicInfo music) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.getCollectionMusicCallback(isSuccess, isLastPackage, music);
		}
	}

	/**
	 * Keeps the interface's own order, music before isLastPackage, which differs from the two
	 * answers above.
	 */
	@Override
	public void getHistoryPlayListCallback(boolean isSuccess, DeviceMusicInfo music, boolean isLastPackage) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.getHistoryPlayListCallback(isSuccess, music, isLastPackage);
		}
	}

	/**
	 * The remaining answers up to the Bt ones report only whether a request succeeded.
	 */
	@Override
	public void downLoadXMLYMusicCallback(boolean isSuccess) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.downLoadXMLYMusicCallback(isSuccess);
		}
	}

	@Override
	public void addFavoriteTrackCallback(boolean isSuccess) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.addFavoriteTrackCallback(isSuccess);
		}
	}

	/**
	 * The delete answers for history, downloads, the last-time list and favourites each have their
	 * own method, so a listener can tell which request was answered.
	 */
	@Override
	public void delHistoryMusicCallback(boolean isSuccess) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.delHistoryMusicCallback(isSuccess);
		}
	}

	@Override
	public void delDownLoadMusicCallback(boolean isSuccess) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.delDownLoadMusicCallback(isSuccess);
		}
	}

	@Override
	public void delLastTimePlayListCallback(boolean isSuccess) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.delLastTimePlayListCallback(isSuccess);
		}
	}

	@Override
	public void delFavoriteTrackCallback(boolean isSuccess) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.delFavoriteTrackCallback(isSuccess);
		}
	}

	@Override
	public void playHistoryMusicCallback(boolean isSuccess) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.playHistoryMusicCallback(isSuccess);
		}
	}

	/**
	 * The Bt setting answers carry success only, and each goes to the listener as is.
	 */
	@Override
	public void setBtPlayVoiceCallback(boolean isSuccess) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.setBtPlayVoiceCallback(isSuccess);
		}
	}

	@Override
	public void setBtPlayProgressCallback(boolean isSuccess) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.setBtPlayProgressCallback(isSuccess);
		}
	}

	@Override
	public void setBtPlayInputModeCallback(boolean isSuccess) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.setBtPlayInputModeCallback(isSuccess);
		}
	}

	@Override
	public void setBtPlayModeCallback(boolean isSuccess) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.setBtPlayModeCallback(isSuccess);
		}
	}

	/**
	 * Controlling the Bt play mode is answered separately from setting it, just above.
	 */
	@Override
	public void controlBtPlayModeCallback(boolean isSuccess) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.controlBtPlayModeCallback(isSuccess);
		}
	}

	@Override
	public void selectBtPlayFileCallback(boolean isSuccess) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.selectBtPlayFileCallback(isSuccess);
		}
	}

	/**
	 * Passes the system-status bean on without reading it; a null info reaches the listener as
	 * null.
	 */
	@Override
	public void getBtPlaySystemStatusCallback(boolean isSuccess, DeviceBlueToothSystemInfo info) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.getBtPlaySystemStatusCallback(isSuccess, info);
		}
	}

	/**
	 * The last answer: the current Bt track's bean, passed on unread.
	 */
	@Override
	public void getCurBtPlayMusicStatusCallback(boolean isSuccess, DeviceBlueToothMusicInfo info) {
		XiMaLaYaMusicInterface callback = mCallback;
		if (callback != null) {
			callback.getCurBtPlayMusicStatusCallback(isSuccess, info);
		}
	}
}
