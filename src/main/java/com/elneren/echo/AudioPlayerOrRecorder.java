/*
 * Plays PCM frames taken from a shared buffer through an 8 kHz mono AudioTrack while reading
 * 160-sample microphone frames, and hands the result to an AudioEchoResult listener.
 * AudioPlayStart opens the native SHIXEcho state and starts one worker thread. That thread builds
 * the track and recorder, loops while bAudioPlaying is set, and stops both devices when it exits.
 * AudioPlayStop clears the flag, joins the worker, then releases the recorder and resets native
 * state. ControlType chooses playback with processing (0), playback only (1) or recording only
 * (2).
 */
package com.elneren.echo;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

public class AudioPlayerOrRecorder {

	CustomBuffer audioBuffer = null;
	private boolean bAudioPlaying = false;
	private Thread audioThread = null;
	private AudioTrack m_AudioTrack = null;
	private int m_in_buf_size = 0;
	private AudioRecord m_in_rec = null;
	private short[] m_in_bytes = null;
	private AudioEchoResult audioEchoResult;
	private AudioManager audioManager;
	private int maxVoid;
	private static AudioPlayerOrRecorder audioPlayerOrRecorder;

	/**
	 * Returns one shared instance; when it already exists, the new buffer, listener and context
	 * replace the old ones and the volume cap is applied again.
	 */
	public static AudioPlayerOrRecorder getInstance(CustomBuffer buffer,AudioEchoResult audioEchoResult,Context context){
		
		if (audioPlayerOrRecorder==null) {
			
			audioPlayerOrRecorder = new AudioPlayerOrRecorder(buffer,audioEchoResult,context);
		}else {
			
			audioPlayerOrRecorder.setInterface(buffer,audioEchoResult,context);
		}
		return audioPlayerOrRecorder;
	}
	
	public AudioPlayerOrRecorder(CustomBuffer buffer,AudioEchoResult audioEchoResult,Context context) {
		audioBuffer = buffer;
		this.audioEchoResult = audioEchoResult;
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.maxVoid = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		if (audioManager != null) {
		    int nowVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);  
		    // Caps the music stream at three fifths of its maximum, dividing first: a maximum of
		    // 15 gives 15/5*3 = 9, and 16 also gives 9. A volume already below the cap is left
		    // alone.
		    if (nowVolume > maxVoid/5*3){
		        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVoid/5*3, 0);  
		    }
		}
		
	}
	
	public void setInterface(CustomBuffer buffer,AudioEchoResult audioEchoResult,Context context){
		this.audioBuffer = buffer;
		this.audioEchoResult = audioEchoResult;
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.maxVoid = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		if (audioManager != null) {
		    int nowVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);  
		    if (nowVolume > maxVoid/5*3){
		        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVoid/5*3, 0);  
		    }
		}
		
	}
	
	/**
	 * Stops the worker and drops the shared instance, so the next getInstance builds a new one.
	 */
	public void releseAudioObject(){
		AudioPlayStop();
		audioPlayerOrRecorder=null;
	}

	private boolean isLog=false;
	private int ControlType;
	
	public void Islog(boolean islog) {
		isLog = islog;
	}

	public boolean isAudioPlaying() {
		if (isLog) {

			Log.d("tag", "isAudioPlaying:" + bAudioPlaying);
		}
		return bAudioPlaying;
	}

	public boolean AudioPlayStart() {
		ControlType = 0;
		if (isLog) {

			Log.d("tag", "AudioPlayStart");
		}
		synchronized (this) {
			// A second start while playing starts no thread and still returns true.
			if (!bAudioPlaying) {
				SHIXEcho.open(0);
				SHIXEcho.openInit(160, 4000, 8000);
				bAudioPlaying = true;
				audioThread = new Thread(new AudioPlayThread());
				audioThread.start();

			}
			return true;
		}
	}

   /**
    * Values outside 0 to 2 fall back to 0, so 5 selects mode 0.
    */
   public void ControlType(int cotrolType) {
	   ControlType = cotrolType;
	   if (ControlType != 0 && ControlType != 1 && ControlType != 2) {
		ControlType = 0;
	}
   }
	
	public boolean AudioPlayStart(int cotrolType) {
	    ControlType = cotrolType;
		if (ControlType != 0 && ControlType != 1 && ControlType != 2) {
		  ControlType = 0;
		}
		if (isLog) {

			Log.d("tag", "AudioPlayStart");
		}
		synchronized (this) {
			if (!bAudioPlaying) {
				SHIXEcho.open(0);
				SHIXEcho.openInit(160, 4000, 8000);
				bAudioPlaying = true;
				audioThread = new Thread(new AudioPlayThread());
				audioThread.start();
			}
			return true;
		}
	}

	public void AudioPlayStop() {
		if (isLog) {

			Log.d("tag", "AudioPlayStop");
		}
		synchronized (this) {
			if (bAudioPlaying) {
				if (audioThread != null) {
					// The flag is cleared before join so the worker loop sees it and exits; the
					// recorder is released only after join, once the worker has stopped it.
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
	
	private void releaseRecord() {
		if (isLog) {

			Log.d("tag", "releaseRecord");
		}
		if (m_in_rec != null) {
			m_in_rec.release();
			m_in_rec = null;
		}
		SHIXEcho.Reset();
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
				m_AudioTrack.stop();
				m_AudioTrack.release();
				m_AudioTrack = null;
				return;
			}
			m_in_rec.startRecording();

			while (bAudioPlaying) {
				// A frame is removed on every pass, so in mode 2 buffered frames are drained and
				// discarded rather than played; a null result means nothing is buffered.
				CustomBufferData data = audioBuffer.RemoveData();
				if (data != null && ControlType!=2) {
					m_AudioTrack.write(data.data, 0, data.head.length);
				}
				
				if (ControlType==1) {//只播放
					// Play-only mode never reads the microphone; an empty buffer waits 10 ms so
					// the loop does not spin.
					if (data == null) {
						
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
					}
					continue;
				}
				
				// Reads 160 samples into m_in_bytes; a read of 0 ends the thread.
				int nRet = m_in_rec.read(m_in_bytes, 0, 160);
				if (nRet == 0)
					return;

				short[] out = new short[160];
				if (isLog) {

					Log.d("", "SHIXEcho.DataEcho ==== start ");
				}

				// Native processing runs only when a played frame exists and the mode is not 2,
				// which is exactly the case in which out is delivered below.
				if (data != null&& ControlType!=2) {
					SHIXEcho.DataEcho(m_in_bytes,
							BytesTransUtil.getInstance().Bytes2Shorts(data.data), out);

				}

				if (isLog) {

					Log.d("", "SHIXEcho.DataEcho ==== end ");
				}
				if (out != null) {

					if (isLog) {

						Log.d("", "AudioRecordData ==== out1.len: " + out.length);
					}
					if (ControlType==2) {//只录不播
						if (audioEchoResult!=null) {							
						// Record-only mode delivers the raw microphone frame: 160 samples become
						// 160*2 = 320 bytes.
						audioEchoResult.AudioEchoData(
								BytesTransUtil.getInstance().Shorts2Bytes(m_in_bytes),
								m_in_bytes.length * 2);

						}
						
					}else{
						
						// With a played frame the processed out frame is delivered; with none, the
						// raw microphone frame.
						if (data!=null) {
							if (audioEchoResult!=null) {						
							audioEchoResult
							.AudioEchoData(
									BytesTransUtil.getInstance().Shorts2Bytes(
											out),
									BytesTransUtil.getInstance().Shorts2Bytes(out).length);
							
							}
						}else {
							if (audioEchoResult!=null) {						
							audioEchoResult.AudioEchoData(
									BytesTransUtil.getInstance().Shorts2Bytes(m_in_bytes),
									m_in_bytes.length * 2);
							
							}
						}
					}
					

				} else {

					if (isLog) {

						Log.d("",
								"AudioRecordData ==== out1.len:====null ");
					}
				}

			}
			if (isLog) {

				Log.d("tag", "stop/release Audio");
			}

			// After a normal stop the track is released here, but the recorder is only stopped,
			// since AudioPlayStop releases it after join.
			m_AudioTrack.stop();
			m_AudioTrack.release();
			m_AudioTrack = null;
			m_in_rec.stop();
		}
	}

	// 初始化AudioTrack
	private boolean initAudioDev() {
		if (isLog) {

			Log.d("tag", "初始化AudioTrack");
		}
		boolean bret = false;

		// Builds and starts an 8000 Hz mono 16-bit streaming track with twice the minimum buffer;
		// an error size, a constructor exception or a failing play() all return false.
		int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		int mMinBufSize = AudioTrack.getMinBufferSize(8000, channelConfig,
				audioFormat);
		System.out.println("--audio, mMinBufSize=" + mMinBufSize);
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

	private boolean initRecorder() {
		boolean bret = true;
		if (isLog) {

			Log.d("tag", "initRecorder");
		}
		m_in_buf_size = AudioRecord.getMinBufferSize(8000,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		m_in_rec = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, m_in_buf_size);

		// A recorder that does not reach STATE_INITIALIZED counts as failure, and run then stops
		// and releases the track.
		if (m_in_rec == null || m_in_rec.getState() != AudioRecord.STATE_INITIALIZED) {
			bret = false;
		} else {
			// Frame buffer of 160 samples, the same frame size given to openInit and to each read.
			m_in_bytes = new short[160];
		}

		return bret;
	}

	public interface AudioEchoResult {

		/**
		 * len is the byte count of out.
		 */
		void AudioEchoData(byte[] out, int len);

	}

}
