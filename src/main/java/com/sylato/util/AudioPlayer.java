/*
 * Plays audio frames taken from a shared CustomBuffer through an AudioTrack set up for 8000 Hz
 * mono 16-bit PCM. AudioPlayStart starts a worker thread that opens the device with initAudioDev
 * and then loops while bAudioPlaying is set. Frames tagged 143 are decoded with DecG726 before
 * writing; frames tagged 144 are written unchanged; any other frame is dropped. AudioPlayStop
 * clears the flag, waits for the thread to release the track, and only then tears down the native
 * decoder states. The public Stop flag pauses consumption without ending the thread.
 */
package com.sylato.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.decoder.util.DecG726;
import com.hikvh.media.amr.AmrDecoder;

public class AudioPlayer {
	private Context context;
	long timee;
	long times;
	public void FileService(Context c){
		this.context=c;
	}
	public boolean Stop=false;
	CustomBuffer audioBuffer=null;
	/**
	 * The buffer is filled elsewhere; ClearAudioPlayer empties the same instance.
	 */
	public AudioPlayer(CustomBuffer buf){
		this.audioBuffer=buf;
	}
	public long getSectongbu() {
		return sectongbu;
	}
	public void setSectongbu(long sectongbu) {
		this.sectongbu = sectongbu;
	}
	public void ClearAudioPlayer(){
		audioBuffer.ClearAll();
	}
	private boolean     bAudioPlaying = false;
    private Thread      audioThread = null;
    private AudioTrack  m_AudioTrack = null;

    private long sectongbu = 0;
    int  countframe = 0;
   @SuppressWarnings("unused")
private boolean mInitAudio;
   public boolean isAudioPlaying(){
   	return bAudioPlaying;
   }
   public boolean AudioPlayStart()
   {
       // Returns true even when a thread is already running; a second call while playing starts no
       // second thread.
       boolean blRet = false;
       synchronized (this){
           if(bAudioPlaying == false){
           	bAudioPlaying = true;
               audioThread = new Thread(new AudioPlayThread());
               audioThread.start();
           }

           blRet = true;
       }
       return blRet;
   }

   public void AudioPlayStop()
   {
       synchronized (this){
           if(bAudioPlaying == true && audioThread != null){

               bAudioPlaying = false;
               try{
                   // Joining first lets the loop see the cleared flag and release the AudioTrack
                   // before the decoder states below are destroyed, so no frame is mid-decode when
                   // they go.
                   audioThread.join();
               }
               catch (Exception e) {}
            	AmrDecoder.exit();
            	DecG726.g726_dec_state_destroy();
               audioThread = null;
           }
       }
   }
   
   class AudioPlayThread implements Runnable
   {
       @Override
	   public void run() {
    	   // If the device cannot be opened the thread only logs and ends, and bAudioPlaying stays
    	   // true, so AudioPlayStart does nothing until AudioPlayStop is called.
    	   if (initAudioDev())
           {           	
           	AmrDecoder.init();
           	   
           	byte[] G726OutBufByte = new byte[1024];
               // One-element array through which g726_decode reports how many bytes it wrote into
               // G726OutBufByte.
               long[] outG726BufLen = new long[1];
               
               while(bAudioPlaying)
               {         
               	// While paused the thread polls every 50 ms and leaves the buffer untouched, so
               	// queued frames wait rather than being discarded.
               	if(Stop){
               		try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} 
               		continue;
               	}
               	CustomBufferData data = audioBuffer.RemoveData();                	
               	if(data != null)  {
           			// Both the tag and the length must match: a 160-byte frame tagged 143 is
           			// decoded, while a 100-byte one falls to the last branch and is dropped after
           			// a 58 ms sleep.
           			if( (data.data.length % 80) == 0 && data.head.nCodecId == 143) {
           				//g726 decode
           				DecG726.g726_decode(data.data, data.data.length, G726OutBufByte, outG726BufLen);
           	  			m_AudioTrack.write(G726OutBufByte,0, (int) outG726BufLen[0]);
                    	try {
							// The sleeps pace consumption per frame type: 5 ms after G.726, 18 ms
							// after a frame tagged 144, 58 ms after a dropped frame.
							Thread.sleep(5);
						} catch (Exception e) {
							return;
						}
           			}else if( (data.data.length % 32) == 0 && data.head.nCodecId == 144) {
           				//AMR 
           				m_AudioTrack.write(data.data,0, data.data.length);
           				try {
							Thread.sleep(18);
						} catch (Exception e) {
							return;
						}
           			}
           			else {
               			try {
							Thread.sleep(58);
						} catch (Exception e) {
						return;
						}
           				}
           		}
           		else{
           			// An empty buffer is polled every 10 ms; if the sleep is interrupted, the
           			// track is stopped and the thread exits without releasing it.
           			try {
           				Thread.sleep(10);
           			} catch (Exception e) {
           				m_AudioTrack.stop();
           				return;
           			}
           		}
               }
               // Normal exit after AudioPlayStop: the track is stopped, released and cleared here,
               // on the thread that used it.
               Log.d("tag","stop/release Audio");
               m_AudioTrack.stop();
               m_AudioTrack.release();
               m_AudioTrack = null;
           }
           else Log.d("tag","\ufffd\ufffd\u02bc\ufffd\ufffdaudioTrack\u02a7\ufffd\ufffd");
       }
   }

   public  boolean initAudioDev()
   {
       boolean retVal = false;
       Log.d("tag","\ufffd\ufffd\u02bc\ufffd\ufffdAudioTrack");
       //amr init     	
   	AmrDecoder.init();
        int nSampleRateInHz = 8000;   
        int nChannelConfig  = AudioFormat.CHANNEL_CONFIGURATION_MONO;   
        int nAudioFormat    = AudioFormat.ENCODING_PCM_16BIT;

        // getMinBufferSize reports unsupported parameters as ERROR or ERROR_BAD_VALUE; in that
        // case no track is built and false is returned.
        int nMinBufSize = AudioTrack.getMinBufferSize(nSampleRateInHz,nChannelConfig,nAudioFormat);
        if(nMinBufSize != AudioTrack.ERROR && nMinBufSize != AudioTrack.ERROR_BAD_VALUE)
        {
            try{
                m_AudioTrack = new AudioTrack( AudioManager.STREAM_MUSIC,
                        nSampleRateInHz,
                        nChannelConfig,
                        nAudioFormat,
                        nMinBufSize,
                        AudioTrack.MODE_STREAM );
                //G726 init
                DecG726.g726_dec_state_create((byte)0x00,(byte)0x02);
                // The G.726 decoder state is created only after the track constructor succeeded; a
                // constructor failure returns false before reaching it.
                m_AudioTrack.setStereoVolume(1.0f, 1.0f);
            }
            catch(IllegalArgumentException iae1)
            {
                iae1.printStackTrace();
                return retVal;
            }

           	// The track must be playing before the worker starts writing in stream mode, otherwise
           	// written data is not output.
           	m_AudioTrack.play();//启动播放
            retVal = true;
        }
        return retVal;
   }
}
