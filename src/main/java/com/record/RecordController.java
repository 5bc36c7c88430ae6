package com.record;

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.VideoInfo;
import com.video.callback.VideoSaveCallback;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the live video: the frames handed to writeFrame are written, as they came from the
 * camera, to the file named at startRecord. stopRecord closes the file and tells the callback.
 */
public class RecordController {
	private FileOutputStream out;
	private String path;
	private VideoInfo videoInfo;
	private VideoSaveCallback callback;

	public synchronized boolean isRecording() {
		return out != null;
	}

	public synchronized void startRecord(String path, VideoInfo info) {
		if (out != null) {
			return;
		}
		try {
			this.out = new FileOutputStream(path);
			this.path = path;
			this.videoInfo = info;
		} catch (IOException e) {
			e.printStackTrace();
			out = null;
		}
	}

	public synchronized void writeFrame(AVFrame frame) {
		if (out == null || frame == null || frame.frmData == null) {
			return;
		}
		try {
			out.write(frame.frmData, 0, Math.min(frame.frmSize, frame.frmData.length));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void stopRecord() {
		synchronized (this) {
			if (out == null) {
				return;
			}
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			out = null;
		}
		if (callback != null) {
			callback.saveVidio();
		}
	}

	public String getPath() {
		return path;
	}

	public void setCallback(VideoSaveCallback callback) {
		this.callback = callback;
	}
}
