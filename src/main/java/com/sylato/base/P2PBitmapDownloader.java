/*
 * Fills ImageViews with bitmaps one at a time from a queue; each view's tag must be an
 * AVIOCTRLDEFs.STimeDay. The background DisplayThread waits while the queue is empty, polling once
 * per second. Otherwise it arms a 30-second timeout and blocks on the shared FINISHED monitor. The
 * handler wakes it when a 797 message of a qualifying type arrives, and the timeout runnable wakes
 * it after dropping the head view. A RECEVIER_BITMAP_MESSAGE places a live bitmap in the head
 * view, removes that view and cancels the timeout.
 */
package com.sylato.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.sylato.MyCamera;
import com.sylato.util.DateUtil;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class P2PBitmapDownloader implements  IRegisterIOTCListener {
	private static final String TAG = "P2PBitmapDownloader";
	private MyCamera camera;
	private int mPlaybackChannel;
	
	
	/**
	 * Static, so the monitor is shared by all instances, and a notify from any instance can wake a
	 * thread waiting for another one.
	 */
	private static Object FINISHED = new Object();
	/**
	 * The head is the view currently being filled; it leaves the queue only when a live bitmap
	 * arrives or the timeout fires.
	 */
	private Queue<ImageView> imageViews = new LinkedBlockingQueue<ImageView>();
	private DisplayThread mDisplayThread;
	
	private P2PBitmapDownloader() {
	}

	/**
	 * Each call builds a new instance with its own queue and thread.
	 */
	public static P2PBitmapDownloader getInstance() {
		
		return new P2PBitmapDownloader();
	}
	
	public void startBitmapDisplayThread() {
		// Only the first call starts a thread; because stop leaves the field set, later calls do
		// nothing.
		if (mDisplayThread == null) {
			mDisplayThread = new DisplayThread();
			mDisplayThread.start();
		}
	}
	
	public void stopBitmapDisplayThread() {
		if (mDisplayThread != null) {
			mDisplayThread.interrupt();
		}
	}
	/**
	 * 显示位图
	 */
	class DisplayThread extends Thread {
		@Override
		public void run() {
			
			while (true) {
				if (!imageViews.isEmpty()) {
					ImageView image = imageViews.peek();
					AVIOCTRLDEFs.STimeDay evtTime = (AVIOCTRLDEFs.STimeDay) image.getTag();
					Log.d("evtTime", DateUtil.formatToNormalStyle(evtTime.getTimeInMillis()));
					
					// Armed before waiting, so the thread is released after 30 seconds even if no
					// reply ever arrives.
					handler.postDelayed(mStopRunnable, 30000);
					
					synchronized (FINISHED) {
						try {
							FINISHED.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
							return;
						}
					}
				} else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
			}
		}
	}
	protected static final int RECEVIER_BITMAP_MESSAGE = 9999;//截图数据接收
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 797:
				Bundle b = msg.getData();
				byte[] data = b.getByteArray("data");
				// The payload starts with a little-endian type in bytes 0 to 3 and a channel in
				// bytes 4 to 7.
				int Type = Packet.byteArrayToInt_Little(data, 0);
				int nChanal = Packet.byteArrayToInt_Little(data, 4);
				// Type 1 goes on to wake the display thread; type 16 with a channel from 0 to 31
				// only stores the channel and returns, while an out-of-range channel wakes it; any
				// other type returns.
				switch (Type) {
				case 1:
				    break;
				case 16:
					if (nChanal >= 0 && nChanal <= 31) {
						mPlaybackChannel = nChanal;
						return;
					}
					break;
				default:
					return;
				}
				
				synchronized (FINISHED) {
					FINISHED.notify();
				}
				break;
				
			case RECEVIER_BITMAP_MESSAGE: {
				Bitmap bmp = (Bitmap)msg.obj;
				ImageView image = imageViews.peek();
				if (image != null) {
					AVIOCTRLDEFs.STimeDay evtTime = (AVIOCTRLDEFs.STimeDay) image.getTag();
					if (camera != null) new StringBuilder(String.valueOf(camera.getUID())).append(evtTime.getTimeInMillis()).toString();

					// A null or recycled bitmap leaves the head in place, and the pending timeout
					// later drops it.
					if (bmp != null && !bmp.isRecycled()) {
						handler.removeCallbacks(mStopRunnable);
						image.setImageBitmap(bmp);
						imageViews.poll();
					}
				}
			}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 定时stop
	 */
	Runnable mStopRunnable = new Runnable() {
		@Override
		public void run() {
			// Drops the head view so the next round moves on to the following view instead of
			// retrying the same one.
			imageViews.poll();
			synchronized (FINISHED) {
				FINISHED.notify();
			}
		}
	};
}
