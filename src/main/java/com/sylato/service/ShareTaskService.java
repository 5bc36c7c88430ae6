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
import com.sylato.MyCamera;
import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;
import com.sylato.manager.CameraManager;
import com.sylato.util.ActivityHelper;
import com.sylato.util.DateUtil;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ShareTaskService extends Service implements IRegisterIOTCListener
{
	public static Object REC = new Object();

	private MyCamera mCamera;
	private ActivityHelper mhelper;
	private CutTaskManager.CutTask mCurTask;

	private int mPlaybackChannel;
	private AVIOCTRLDEFs.STimeDay mEvtTime;

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
		}
	};

	private Runnable stopRecordRunnable = new Runnable()
	{
		@Override
		public void run()
		{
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
					doRecord(t);
					synchronized (REC)
					{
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
				while (CutTaskManager.isEmpty());
				stopSelf();
			}
		}.start();
	}

	private void doRecord(CutTaskManager.CutTask task)
	{
		DeviceInfo dvi = findDeviceInfo(task.UID);
		if (dvi==null)
		{
			notifyEndRecord();
		}
		mCamera = CameraManager.getCamera(dvi);
		CameraManager.OpenCamera(mCamera);
		mCurTask = task;

		Calendar cal = new GregorianCalendar();
		cal.setTimeInMillis(task.startTime);
		mEvtTime = new AVIOCTRLDEFs.STimeDay(AVIOCTRLDEFs.STimeDay.parseContent(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.DAY_OF_WEEK), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), 0));
		Log.d("evtTime", DateUtil.formatToNormalStyle(mEvtTime.getTimeInMillis()));
	}

	private void notifyEndRecord()
	{
		synchronized (REC)
		{
			REC.notify();
		}
	}
	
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
