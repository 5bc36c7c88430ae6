/*
 * Downloads a new APK in the background and opens the installer when it finishes. onStartCommand
 * reads the app name and download URL from the Intent and has FileUtils create the target file. It
 * then posts a progress notification and starts the single download thread. That thread streams
 * the HTTP body into FileUtils.updateFile, refreshing the notification in steps of about three
 * percent, and reports the outcome to the main-thread handler, which rewrites the notification,
 * opens the installer on success and stops the service. isloading turns away a second start while
 * a download runs.
 */
package com.sylato.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.keeper.keeperlive.R;
import com.sylato.util.FileUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 获取最新版本Apk的服务类
 */
public class ApplicationUpdateService extends Service
{
	public static final String Install_Apk = "Install_Apk";
	// 更新进度条
	private Notification notification;
	private RemoteViews contentView;
	private NotificationManager notificationManager;
	private PendingIntent pendingIntent;
	// 应用程序名称
	private String app_name;
	/**
	 * Static, so the value lives beyond one instance; the download thread reads it after
	 * onStartCommand sets it.
	 */
	private static String down_url;

	/**
	 * Set when the thread starts and cleared only after a download ends without an exception.
	 */
	private boolean isloading = false;
	/**
	 * A Java Thread can be started only once, so one service instance runs at most one download.
	 */
	private DownLoadThread mDownLoadThread = new DownLoadThread();
	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A start during a download only shows a toast and leaves the running download untouched.
		if (isloading)
		{
			Toast.makeText(this, this.getString(R.string.auto_app_updateing), Toast.LENGTH_SHORT).show();
			return super.onStartCommand(intent, flags, startId);
		}
		// A null Intent, as on a restart of a sticky service, carries no URL, so the service
		// stops.
		if (intent == null)
		{
			Toast.makeText(this, this.getString(R.string.check_sd_card), Toast.LENGTH_SHORT).show();
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}
		
		app_name = intent.getStringExtra("Key_App_Name");
		down_url = intent.getStringExtra("Key_Down_Url");
		
		FileUtils.createFile(app_name);
		// The notification and thread start only when the flag FileUtils exposes reports that the
		// file was created; otherwise the user is told to check the SD card.
		if (FileUtils.isCreateFileSucess)
		{
			createNotification();
			createThread();
		}
		else
		{
			Toast.makeText(this, this.getString(R.string.check_sd_card), Toast.LENGTH_SHORT).show();
			stopSelf();
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

	
	private static final int DOWN_ERROR = 0;
	private static final int DOWN_OK = 1;
	/* 超时响应时间 */
	private static final int TIMEOUT = 10 * 1000;

	private class DownLoadThread extends Thread
	{
		@Override
		public void run()
		{
			Message message = new Message();
			isloading = true;
			try
			{
				long downloadSize = downloadUpdateFile(down_url, FileUtils.updateFile.toString());
				// A zero-byte download sends no message, so neither the install nor stopSelf
				// follows.
				if (downloadSize > 0)
				{
					// 下载成功
					message.what = DOWN_OK;
					handler.sendMessage(message);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Any exception, including the 404 thrown in downloadUpdateFile and connection
				// timeouts, ends as DOWN_ERROR.
				message.what = DOWN_ERROR;
				handler.sendMessage(message);
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case DOWN_OK:
				// 下载完成，点击安装
				Uri uri = Uri.fromFile(FileUtils.updateFile);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");

				// Tapping the notification opens the same installer view on the downloaded file.
				pendingIntent = PendingIntent.getActivity(ApplicationUpdateService.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				// Swaps the progress layout for the title and success text and reposts it under
				// the same id, which replaces the progress notification.
				setLatestEventInfo(notification, ApplicationUpdateService.this, app_name, getString(R.string.app_down_sucess), pendingIntent);
				
				notificationManager.notify(R.layout.item_uptate_notification, notification);

				// The installer also opens at once, without waiting for a tap.
				installApk();
				// 停止掉当前的服务
				stopSelf();
				break;
			case DOWN_ERROR:
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				// On failure the notification object is rewritten but not reposted here, and the
				// service stops.
				setLatestEventInfo(notification, ApplicationUpdateService.this, app_name, getString(R.string.app_down_fail), null);
				stopSelf();
				break;
			}
		}
	};

	@Override
	public void onDestroy()
	{
		stopForeground(true);
		if (notification != null)
		{
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		}
		super.onDestroy();
	}

	/**
	 * 安装下载后的apk文件
	 */
	private void installApk()
	{
		Uri uri = Uri.fromFile(FileUtils.updateFile);
		// 打开安装界面
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required to start an Activity from a Service context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * 开始下载文件
	 */
	public void createThread()
	{
		mDownLoadThread.start();
	}

	/**
	 * 初始化Notification显示的情况
	 */
	public void createNotification()
	{
		// The layout id doubles as the notification id, so every later notify with it updates this
		// one notification.
		notification = new Notification(R.drawable.icon_144, app_name + getString(R.string.downloading_name), System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		contentView = new RemoteViews(getPackageName(), R.layout.item_uptate_notification);

		contentView.setTextViewText(R.id.notificationTitle, app_name + getString(R.string.downloading_name));
		contentView.setTextViewText(R.id.notificationPercent, "0%");
		contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
		notification.contentView = contentView;
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(R.layout.item_uptate_notification, notification);
	}

	/*
	 * 从服务器中下载文件
	 */
	public long downloadUpdateFile(String down_url, String file) throws Exception
	{
		int down_step = 3;// 提示step
		int totalSize;// 文件总大小
		int downloadCount = 0;// 已经下载好的大小
		// Progress is reported whenever the percentage is at least down_step past the last report;
		// e.g. at 1,000,000 bytes every chunk reports while updateCount is 0, then reports come at
		// 1%, 4%, 7% and so on.
		int updateCount = 0;// 上次通知的进度百分比

		URL url = new URL(down_url);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
		httpURLConnection.setConnectTimeout(TIMEOUT);
		httpURLConnection.setReadTimeout(TIMEOUT);
		// 获取下载文件的size
		totalSize = httpURLConnection.getContentLength();
		// Only a 404 is handled as a failure here: it leaves foreground state, marks the
		// notification failed and throws, which the thread turns into DOWN_ERROR.
		if (httpURLConnection.getResponseCode() == 404)
		{
			stopForeground(true);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			setLatestEventInfo(notification, this, app_name, getString(R.string.app_down_fail), null);
			throw new Exception("fail!");
		}
		InputStream is = httpURLConnection.getInputStream();
		// false makes the file overwritten rather than appended to.
		OutputStream os = new FileOutputStream(file, false);
		byte buffer[] = new byte[1024];
		int readsize = 0;
		while ((readsize = is.read(buffer)) != -1)
		{
			os.write(buffer, 0, readsize);
			downloadCount += readsize;// 时时获取下载到的大小
			/*
			 * 每次增张3%
			 */
			if (updateCount == 0 || (downloadCount * 100 / totalSize - down_step) >= updateCount)
			{
				// Integer division gives whole percent; e.g. 40,960 of 1,000,000 bytes gives 4.
				updateCount = downloadCount * 100 / totalSize;
				// 改变通知栏
				contentView.setTextViewText(R.id.notificationPercent, updateCount + "%");

				contentView.setProgressBar(R.id.notificationProgress, 100, updateCount, false);
				notification.contentView = contentView;
				notificationManager.notify(R.layout.item_uptate_notification, notification);
			}
		}
		if (httpURLConnection != null)
		{
			httpURLConnection.disconnect();
		}
		is.close();
		os.close();
		// Reached only when the stream ends normally; the returned byte count is what the thread
		// checks for > 0.
		isloading = false;
		return downloadCount;
	}

	/**
	 * Shows the title and the text in the notification and runs intent when it is tapped, as
	 * Notification.setLatestEventInfo did before the platform dropped it.
	 */
	private static void setLatestEventInfo(Notification notification, Context context, CharSequence title,
			CharSequence text, PendingIntent intent)
	{
		// A fresh layout is built instead of reusing contentView, so the percent view holds the
		// text and the bar is hidden.
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.item_uptate_notification);
		views.setTextViewText(R.id.notificationTitle, title);
		views.setTextViewText(R.id.notificationPercent, text);
		views.setViewVisibility(R.id.notificationProgress, View.GONE);
		notification.contentView = views;
		notification.contentIntent = intent;
	}
}
