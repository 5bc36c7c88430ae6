/*
 * Decodes the device's music-player replies and forwards each one to the music callback singleton
 * by its operation code. List replies pass their raw list bytes on, while status and last-played
 * replies are decoded into a DeviceMusicInfo through track.
 */
package com.tutk.IOTC;

import com.sylato.bean.DeviceBlueToothMusicInfo;
import com.sylato.bean.DeviceBlueToothSystemInfo;
import com.sylato.bean.DeviceMusicInfo;
import com.sylato.manager.XiMaLaYaMusicCallback;

import static com.tutk.IOTC.AVIOCTRLDEFs.*;

/**
 * The music player's answers: int op, int result, then (for lists) int last and the list bytes as the
 * music screens read them, handed on to XiMaLaYaMusicCallback.
 */
class MusicReplies {

	/** A track record: int id, int total s, int position s, int type, int favourite, name[64], album[64]. */
	static final int TRACK_SIZE = 148;

	/**
	 * Reads one 148-byte record from offset 0, made of five ints (20 bytes) and then two 64-byte
	 * strings; playStatus is supplied by the caller and is not read from the bytes.
	 */
	static DeviceMusicInfo track(byte[] b, int playStatus) {
		DeviceMusicInfo m = new DeviceMusicInfo();
		m.setTrack_id(CPPPPIPCChannelManagement.at(b, 0));
		m.setTotal_time_sec(CPPPPIPCChannelManagement.at(b, 4));
		m.setCur_play_sec(CPPPPIPCChannelManagement.at(b, 8));
		m.setMusicType(CPPPPIPCChannelManagement.at(b, 12));
		m.setCollection(CPPPPIPCChannelManagement.at(b, 16) == 1);
		m.setSongName(CPPPPIPCChannelManagement.str(b, 20, 64));
		m.setAlbumName(CPPPPIPCChannelManagement.str(b, 84, 64));
		m.setPlayStatus(playStatus);
		return m;
	}

	static void handle(String uid, int op, int result, byte[] d) {
		XiMaLaYaMusicCallback m = XiMaLaYaMusicCallback.getInstance();
		// Any non-negative result counts as success here.
		boolean ok = result >= 0;
		// The end-of-list flag is set only when the int at 8 is exactly 1.
		boolean last = CPPPPIPCChannelManagement.at(d, 8) == 1;
		// Takes the bytes from 12 on; Math.max gives a zero length, not a negative one, for a
		// reply shorter than 12 bytes.
		byte[] list = copyOf(d, 12, Math.max(0, d.length - 12));
		switch (op) {
		case MUSIC_STATUS:
			// In a status reply the result field carries the play state itself, and a track is
			// decoded only when a full record follows.
			m.getCurrentMusicPlayStatusCallback(result);
			if (list.length >= TRACK_SIZE) {
				m.getCurrentMusicPlayStatusCallback(track(list, result));
			}
			break;
		case MUSIC_CONTROL:
			m.controlMusicPlayStatusCallback(ok);
			break;
		case MUSIC_SEEK:
			m.controlMusicPlayStatusWithTimeCallback(ok);
			break;
		case MUSIC_MODE:
			m.setMusicPlayModeCallback(ok);
			break;
		case MUSIC_PLAY_ALBUM:
		case MUSIC_PLAY_TRACKS:
			m.playXMLYAlbumCallback(ok);
			break;
		case MUSIC_ALBUMS:
			m.getMusicAlbumListCallback(ok, last, list);
			break;
		case MUSIC_TRACKS:
			m.getAlbumVoiceFileListCallback(ok, last, list);
			break;
		case MUSIC_PLAY_HISTORY:
			m.playHistoryMusicCallback(ok);
			break;
		case MUSIC_DOWNLOAD:
			m.downLoadXMLYMusicCallback(ok);
			break;
		case MUSIC_FAV_ADD:
			m.addFavoriteTrackCallback(ok);
			break;
		case MUSIC_FAV_DEL:
			m.delFavoriteTrackCallback(ok);
			break;
		case MUSIC_LAST_LIST:
			// Only the first record of the list is decoded; a list shorter than one record gives
			// null.
			m.getLastTimePlayListCallback(ok, last, list.length >= TRACK_SIZE ? track(list, 0) : null);
			break;
		case MUSIC_LAST_DEL:
			m.delLastTimePlayListCallback(ok);
			break;
		case MUSIC_BT_STATUS:
			// The system info is passed on empty; only the success flag comes from the reply.
			m.getBtPlaySystemStatusCallback(ok, new DeviceBlueToothSystemInfo());
			break;
		case MUSIC_BT_MUSIC:
			m.getCurBtPlayMusicStatusCallback(ok, new DeviceBlueToothMusicInfo(result));
			break;
		case MUSIC_BT_MODE:
			m.controlBtPlayModeCallback(ok);
			break;
		case MUSIC_BT_VOICE:
			m.setBtPlayVoiceCallback(ok);
			break;
		default:
			break;
		}
	}
}
