/*
 * Plays buffered 16-bit sample frames and delivers processed frames as shorts to an
 * AudioEchoShortResult listener. The constructor opens the native SHIXEcho state and sets the
 * music volume. AudioPlayStart then starts one worker thread that builds the track and recorder
 * and loops until AudioPlayStop clears bAudioPlaying and joins it. Each buffered frame is played,
 * one 160-sample microphone frame is read, and both go through SHIXEcho.DataEcho, so the
 * microphone is read only when a frame is available.
 */
package com.elneren.echo;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

public class AudioPlayerOrRecorderShort {

	CustomBuffer audioBuffer = null;
	private boolean bAudioPlaying = false;
	private Thread audioThread = null;
	private AudioTrack m_AudioTrack = null;
	private int m_in_buf_size = 0;
	private AudioRecord m_in_rec = null;
	private short[] m_in_bytes = null;
	private AudioEchoShortResult audioEchoResult;
	private AudioManager audioManager;
	private int maxVoid;

	public AudioPlayerOrRecorderShort(CustomBuffer buffer,AudioEchoShortResult audioEchoResult,Context context) {
		audioBuffer = buffer;
		this.audioEchoResult = audioEchoResult;
		// Native state is opened once, here, not in AudioPlayStart.
		SHIXEcho.open(0);
		SHIXEcho.openInit(160, 4000, 8000);
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.maxVoid = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		// Sets the stream to three fifths of maximum whatever its current level, e.g. 16/5*3 = 9.
		if (audioManager != null) {
			// 设置当前设置的音量
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVoid/5*3, 0);  
		}
		
	}

	private boolean isLog=false;
	
	public boolean isAudioPlaying() {
		return bAudioPlaying;
	}

	public boolean AudioPlayStart() {
		synchronized (this) {
			if (!bAudioPlaying) {
				bAudioPlaying = true;
				// A thread is created only when none exists; AudioPlayStop sets audioThread back
				// to null after join.
				if (audioThread == null) {
					audioThread = new Thread(new AudioPlayThread());
					audioThread.start();
				}
			}
			return true;
		}
	}

	public void AudioPlayStop() {
		synchronized (this) {
			if (bAudioPlaying) {
				if (audioThread != null) {
					bAudioPlaying = false;
					try {
						audioThread.join();

					} catch (Exception e) {
					}
					audioThread = null;
					releaseRecord();
				}
			}
		}
	}

	class AudioPlayThread implements Runnable {
		@Override
		public void run() {
			if (!initAudioDev()) {
				if (isLog) {

					Log.d("tag", "初始化initAudioDev失败");
				}
				return;
			}

			if (initRecorder()) {
			} else {
				if (isLog) {

					Log.d("tag", "初始化initRecorder失败");
				}
				return;
			}
			m_in_rec.startRecording();

			while (bAudioPlaying) {
				if (audioManager != null) {
				    int nowVolume = audioManager.getStreamVolume(  
				            AudioManager.STREAM_MUSIC);
				    
				    // Checks the volume on every pass and pulls the stream back to maxVoid/5*3
				    // whenever it has been raised or lowered.
				    if (nowVolume != maxVoid/5*3){
				        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVoid/5*3, 0);  
				    }
				}

				CustomBufferData data = audioBuffer.RemoveData();
				if (data != null) {

					// write takes a byte count, so head.length samples become head.length*2 bytes;
					// 160 gives 320.
					m_AudioTrack.write(BytesTransUtil.getInstance()
							.Shorts2Bytes(data.dataShort), 0,
							data.head.length * 2);

					// Reads 160 samples into the start of m_in_bytes; a read of 0 ends the thread.
					int nRet = m_in_rec.read(m_in_bytes, 0, 160);
					if (nRet == 0)
						return;

					short[] out = new short[160];
					if (isLog) {

					Log.d("", "SHIXEcho.DataEcho ==== start ");
					}
					SHIXEcho.DataEcho(m_in_bytes, data.dataShort, out);

					if (isLog) {

					Log.d("", "SHIXEcho.DataEcho ==== end ");
					}
					if (out != null) {

						if (isLog) {

						Log.d("", "AudioRecordData ==== out1.len: "
								+ out.length);
						}
						if (audioEchoResult!=null) {						
						audioEchoResult.AudioEchoDataShort(
								out,
								out.length);
						}
					} else {

						if (isLog) {

						Log.d("",
								"AudioRecordData ==== out1.len:====null ");
						}
					}

				} else {

					// With no frame buffered the loop sleeps 10 ms; an interrupt stops the track
					// and ends the thread.
					try {
						Thread.sleep(10);
					} catch (Exception e) {
						m_AudioTrack.stop();
						return;
					}
				}
			}
			if (isLog) {

			Log.d("tag", "stop/release Audio");
			}

			m_AudioTrack.stop();
			m_AudioTrack.release();
			m_AudioTrack = null;
			m_in_rec.stop();
		}
	}

	public void releaseRecord() {
		if (isLog) {

			Log.d("tag", "releaseRecord");
		}
		if (m_in_rec != null) {
			m_in_rec.release();
			m_in_rec = null;
		}
		SHIXEcho.Reset();
	}

	// 初始化AudioTrack
	public boolean initAudioDev() {
		if (isLog) {

			Log.d("tag", "初始化AudioTrack");
		}
		boolean bret = false;

		int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		int mMinBufSize = AudioTrack.getMinBufferSize(8000, channelConfig,
				audioFormat);
		if (isLog) {
			System.out.println("--audio, mMinBufSize=" + mMinBufSize);
		}
		if (mMinBufSize == AudioTrack.ERROR_BAD_VALUE
				|| mMinBufSize == AudioTrack.ERROR) {
			return bret;
		}

		try {
			m_AudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
					channelConfig, audioFormat, mMinBufSize * 2,
					AudioTrack.MODE_STREAM);
		} catch (IllegalArgumentException iae) {
			iae.printStackTrace();
			return false;
		}

		try {
			m_AudioTrack.play();
			bret = true;
		} catch (Exception e) {
		}

		return bret;
	}

	/**
	 * Creates an 8000 Hz mono 16-bit microphone recorder at the minimum buffer size; it returns
	 * false only when the object is null.
	 */
	public boolean initRecorder() {
		boolean bret = true;
		m_in_buf_size = AudioRecord.getMinBufferSize(8000,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		m_in_rec = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, m_in_buf_size);

		if (m_in_rec == null) {
			bret = false;
		} else {
			m_in_bytes = new short[m_in_buf_size];
		}

		return bret;
	}

	public interface AudioEchoShortResult {
		/**
		 * len is out.length, the sample count.
		 */
		void AudioEchoDataShort(short[] out, int len);
	}

}
