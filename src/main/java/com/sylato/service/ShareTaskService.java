/*
 * Records queued cut tasks one after another on a background thread. For each task it finds the
 * device, opens its camera, plays back the camera's recording from the task's start time, and
 * writes the incoming frames to a file named after the task id. A delayed runnable on the
 * main-thread handler stops playback after the task's length, closes the file and notifies REC,
 * which lets the worker take the next task. The service's own monitor guards the file stream,
 * since frame callbacks write it while the main thread closes it.
 */
package com.sylato.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.sylato.BridgeService;
import com.sylato.MyCamera;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;
import com.sylato.manager.CameraManager;
import com.sylato.util.ActivityHelper;
import com.sylato.util.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ShareTaskService extends Service implements IRegisterIOTCListener
{
	/**
	 * The worker thread waits on this after starting each piece, and notifyEndRecord wakes it.
	 */
	public static Object REC = new Object();

	private MyCamera mCamera;
	private ActivityHelper mhelper;
	/**
	 * The frame callback writes only frames whose device UID matches this task.
	 */
	private CutTaskManager.CutTask mCurTask;

	private int mPlaybackChannel;
	/**
	 * Start time of the current piece, reused when stopping playback.
	 */
	private AVIOCTRLDEFs.STimeDay mEvtTime;

	/**
	 * Bound to the looper of the thread that builds the service, and used only to post
	 * stopRecordRunnable.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
		}
	};

	/** Ends the piece being recorded: playback stopped, file closed, the next task may start. */
	private Runnable stopRecordRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (mCurTask != null)
			{
				mChannel.StopPlayBack(mCurTask.UID, mEvtTime.getTimeInMillis() / 1000);
			}
			mChannel.setPlayInterface(null);
			synchronized (ShareTaskService.this)
			{
				try
				{
					if (mOut != null)
					{
						mOut.close();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				// Once this is null, frames that arrive later are skipped instead of written.
				mOut = null;
			}
			// Runs only after the file is closed, so the next task never starts while this one
			// still writes.
			notifyEndRecord();
		}
	};

	/** Its own listener slot, so the screens' listeners stay as they are. */
	private final CPPPPIPCChannelManagement mChannel = new CPPPPIPCChannelManagement();
	private OutputStream mOut;

	/** Writes the frames of the camera being recorded to the task's file. */
	private final BridgeService.PlayInterface mRecorder = new BridgeService.PlayInterface()
	{
		@Override
		public void callBackH264Data(String did, byte[] h264, int type, int size, int onlinenum, int timesec)
		{
			synchronized (ShareTaskService.this)
			{
				if (mOut != null && mCurTask != null && mCurTask.UID.equals(did))
				{
					try
					{
						// Writes size bytes of the frame; a failed write is logged and the next
						// frame is still tried.
						mOut.write(h264, 0, size);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		mhelper = new ActivityHelper(this);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (CutTaskManager.hasTask())
		{
			startCutTask();
		}
		else
		{
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void startCutTask()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				do
				{
					CutTaskManager.CutTask t = CutTaskManager.getTask();
					// REC is held across doRecord and wait, so notifyEndRecord cannot signal
					// before this thread waits, even when doRecord posts the stop at once.
					synchronized (REC)
					{
						doRecord(t);
						try
						{
							REC.wait();
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}
				while (!CutTaskManager.isEmpty());
				stopSelf();
			}
		}.start();
	}

	private void doRecord(CutTaskManager.CutTask task)
	{
		DeviceInfo dvi = findDeviceInfo(task.UID);
		if (dvi==null)
		{
			// Ended on the main thread, once this thread waits.
			handler.post(stopRecordRunnable);
			return;
		}
		mCamera = CameraManager.getCamera(dvi);
		CameraManager.OpenCamera(mCamera);
		mCurTask = task;

		Calendar cal = new GregorianCalendar();
		cal.setTimeInMillis(task.startTime);
		// Calendar months are zero-based, hence the +1; seconds are set to 0, so a start at
		// 10:15:42 plays from 10:15:00.
		mEvtTime = new AVIOCTRLDEFs.STimeDay(AVIOCTRLDEFs.STimeDay.parseContent(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.DAY_OF_WEEK), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), 0));
		Log.d("evtTime", DateUtil.formatToNormalStyle(mEvtTime.getTimeInMillis()));

		// The piece: the camera plays its recording from the start time, the frames go to the
		// task's file, and the recording stops after the task's length.
		String path = getFilePath(task);
		synchronized (this)
		{
			try
			{
				// Without a valid SD card the path is null and no frames are kept, but playback
				// still runs and stops on time.
				mOut = path == null ? null : new FileOutputStream(path);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		mChannel.setPlayInterface(mRecorder);
		mChannel.StartPlayBack(task.UID, mEvtTime.getTimeInMillis() / 1000);
		// The length is in seconds: a length of 30 posts the stop 30000 ms later, and the long
		// multiplication avoids int overflow.
		handler.postDelayed(stopRecordRunnable, task.length * 1000L);
	}

	private void notifyEndRecord()
	{
		synchronized (REC)
		{
			REC.notify();
		}
	}
	
	/**
	 * Searches the app's device list in order and returns null when no UID matches, which doRecord
	 * treats as a task to skip.
	 */
	private DeviceInfo findDeviceInfo(String UID)
	{
		for(DeviceInfo dvi:UbiaApplication.myDeviceList)
		{
			if (UID.equals(dvi.UID))
			{
				return dvi;
			}
		}
		return null;
	}
	
	private String getFilePath(CutTaskManager.CutTask task)
	{
		String ret = null;
		if (mhelper.isSDCardValid())
		{
			// Files go into a cuttask folder under this directory, named by the task id with no
			// extension.
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.ubia/home/video/";
			File dir = new File(path);
			File devdir = new File(dir.getAbsolutePath() + "/" + "cuttask");
			if (!dir.exists())
			{
				dir.mkdirs();
			}
			if (!devdir.exists())
			{
				devdir.mkdirs();
			}
			try
			{
				ret = devdir.getAbsoluteFile() + "/" + task.id;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return ret;
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
}
