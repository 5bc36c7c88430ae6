/*
 * Encodes PCM frames supplied through callBackAudioData and passes the encoded bytes to an
 * AudioRecordResult callback. StartRecord sets up both encoders, creates a fresh CustomBuffer and
 * starts RecordThread. callBackAudioData queues frames only while that thread is running. The
 * thread pulls frames and encodes them with G.726 when audioCodec is 143, giving one callback per
 * frame. When audioCodec is 144 it uses AMR MR122 and sends ten 32-byte frames together as one
 * 320-byte callback. StopRecord clears the flag, waits at most one second, releases the encoders
 * and drops the buffer.
 */
package com.sylato.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.util.Log;

import com.encoder.util.EncG726;
import com.hikvh.media.amr.AmrEncoder;
import com.tutk.IOTC.Packet;

import java.util.Arrays;

public class CustomAudioRecorder {
	public interface AudioRecordResult{
		void AudioRecordData(byte[] data, int len, int AudioCode);
	}
	private AudioRecordResult audioResult = null;
	/**
	 * The callback may be null; frames are then still pulled from the buffer but never encoded.
	 */
	public CustomAudioRecorder(AudioRecordResult Callback){this.audioResult=Callback;}
	
	private Thread recordThread = null;
	private boolean bRecordThreadRuning = false;
	private int m_in_buf_size=0;
	/**
	 * 0x90 equals 144, so the AMR path is used until setAudioCodec changes it.
	 */
	private int audioCodec = 0x90;

	private boolean bInitG726Enc = false;

	public int getAudioCodec() {
		return audioCodec;
	}
	public void setAudioCodec(int audioCodec) {
		Log.v("main", "CustomAudioRecorder setAudioCodec ="+audioCodec);
		this.audioCodec = audioCodec;
	}

	CustomBuffer AudioBuffer = null;
	public void StartRecord()
	{
		synchronized(this){
			Log.d("tag","startRecord");
			if(bRecordThreadRuning) Log.d("tag","is startRecord");
			else{
				Log.d("tag","begin startRecord");
				bRecordThreadRuning = true;
				// Encoders are set up and the buffer created before the thread starts, so the
				// first RemoveData has a buffer to read from.
				initRecorder();
				recordThread = new Thread(new RecordThread());
				AudioBuffer = new CustomBuffer();
				recordThread.start();
			}
		}
	}

	public void StopRecord()
	{
		synchronized(this){
			if(bRecordThreadRuning == true){
				bRecordThreadRuning = false;
				try{
					// The wait is bounded to one second; releaseRecord runs afterwards even if the
					// thread has not finished by then.
					recordThread.join(1000);
					releaseRecord();
					Log.d("tag","stopRecord()");
				}
				catch (Exception e) {}
				AudioBuffer.ClearAll();
				// With the buffer set to null, later calls to callBackAudioData are ignored.
				AudioBuffer = null;
				recordThread = null;
			}
		}
	}

	public  void releaseRecord(){
		Log.d("tag","releaseRecord");
		// The flag ensures the G.726 state is destroyed only after initRecorder created it.
		if(bInitG726Enc)
		{
			EncG726.g726_enc_state_destroy();
		}

		bInitG726Enc = false;
		//		AMR encoder exit       	              
        AmrEncoder.exit();
	}

	public  boolean initRecorder(){
		// The minimum buffer size is only logged; no AudioRecord is created here.
		m_in_buf_size=AudioRecord.getMinBufferSize(8000,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

	 	//encoder init       	              
	 	AmrEncoder.init(0);
		EncG726.g726_enc_state_create((byte)0x00,(byte)0x02);
        bInitG726Enc = true;
        
		Log.i("IOTCamera","G726 encoder init nMinBufSize:"+m_in_buf_size);

		return true;

	}
	class RecordThread implements Runnable
	{
		@Override
		public void run()
		{
			try
			{

				int	nReadBytes  = 0;
				// 160 samples make 320 bytes of 16-bit PCM; amrAllBuf holds the ten 32-byte AMR
				// frames of one packet, 320 of its 512 bytes.
				short[] inG726Buf = new short[160];
				byte[] inG726BufByte = new byte[1280];  //160*8
				byte[] outG726Buf = new byte[320];    //160*8/4
				byte[] amrAllBuf = new byte[512];
				long[] outG726BufLen = new long[1];

				Arrays.fill(outG726Buf, (byte)0x00); 
				Arrays.fill(amrAllBuf, (byte)0x00); 
				Arrays.fill(inG726Buf, (short)0); 

				while(bRecordThreadRuning){	
					int i = 0;
					// 10 frames per packet; a missing frame is retried without advancing
					while (i < 10) {
						// Frames are pulled from the buffer for both G.726 (143) and AMR (144).
						if(143 == audioCodec || 144 == audioCodec)
						{
							CustomBufferData data = AudioBuffer.RemoveData();
							if(data == null)
							{		
								Thread.sleep(5);
								// The break leaves the frame loop at once when recording stops
								// while the buffer is empty.
								if( !bRecordThreadRuning )	break;
								Log.i("IOTCamera","G726   data==null Thread.currentThread(): "+Thread.currentThread()+"  AudioBuffer.count="+AudioBuffer.getDataSize()+"   bRecordThreadRuning="+bRecordThreadRuning+" this="+CustomAudioRecorder.this);
								continue;
							}
							nReadBytes = data.data.length;
							// Every two little-endian bytes become one sample; a 320-byte frame
							// fills all 160 entries.
							for(int j = 0; j<nReadBytes; j+=2)
							{
								inG726Buf[j/2] = Packet.byteArrayToShort_Little(data.data, j);
							}
							System.arraycopy(data.data, 0, inG726BufByte, 0, nReadBytes);
						}

						// For codecs other than 143 or 144 nothing is pulled, so the loop just
						// sleeps 15 ms per frame slot and sends nothing.
						if(audioResult != null && nReadBytes >0)
						{
							if(143 == audioCodec)
							{
								EncG726.g726_encode(inG726BufByte, nReadBytes, outG726Buf,outG726BufLen);
								audioResult.AudioRecordData(outG726Buf, (int)outG726BufLen[0],143);
							}
							else if(144 == audioCodec) { 
								AmrEncoder.encode(AmrEncoder.Mode.MR122.ordinal(), inG726Buf, outG726Buf);
								// Each AMR frame lands at offset 32*i; the fourth frame (i=3)
								// fills bytes 96 to 127.
								System.arraycopy(outG726Buf, 0, amrAllBuf, 0+32*i, 32);
							}							
						}

						i++;
						Thread.sleep(15);
					}
					// The test reduces to audioCodec being 144; the 320 bytes sent are the ten
					// frames gathered above.
					if(143 != audioCodec && 144 == audioCodec)
					{
						audioResult.AudioRecordData(amrAllBuf, 320, 144);
					}
					Thread.sleep(5);
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * The pcm array is queued as given without a copy, and the header's codec id is left unset.
	 */
	public  void callBackAudioData(byte[] pcm, int len){
		if(AudioBuffer != null && bRecordThreadRuning){	
			Log.d("tag","customAudioRecorder AudioData: len :+ "+len+"     bRecordThreadRuning="+bRecordThreadRuning+" this="+AudioBuffer.getDataSize());
			CustomBufferHead head = new CustomBufferHead();
			CustomBufferData data = new CustomBufferData();	

			head.length    = len;
			head.startcode = 0x00FF00FF;
			data.head = head;
			data.data = pcm;
			AudioBuffer.addData(data);
		}		
	}
	public void clearAllBuffer(){
		if(AudioBuffer != null)
			AudioBuffer.ClearAll();
	}

}
