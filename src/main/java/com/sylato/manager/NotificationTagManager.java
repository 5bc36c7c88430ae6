/*
 * Keeps the Baidu push tags in step with the stored devices. init keeps the Context and loads
 * every device UID from the device table into dbPushTags. addTag sends the whole growing tag list
 * to the push service, and checkExistDoDel drops the tag of a UID no longer stored. init must run
 * before any other call, because the push calls and the database read all use the stored Context.
 */
package com.sylato.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.sylato.db.DatabaseManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationTagManager {
	private Context mContext;
	/**
	 * Tags sent so far; setTags always receives this whole list, so it must hold every tag still
	 * wanted.
	 */
	private List<String> baiduPushTags = Collections.synchronizedList(new ArrayList<String>());
	private List<String> dbPushTags = Collections.synchronizedList(new ArrayList<String>());
	
	private static NotificationTagManager mManager;
	
	public static NotificationTagManager getInstance()
	{
		if (mManager == null)
		{
			mManager = new NotificationTagManager();
		}
		return mManager;
	}
	
	public void init(Context context)
	{
		// Only the first Context is kept; later calls only reload the UIDs.
		if (mContext == null)
		{
			mContext = context;
		}
		findDeviceUID();
	}
	public void addTag( String tag)
	{
		// A repeated tag is ignored and sends nothing to the push service.
		if(!baiduPushTags.contains(tag))
		{
			baiduPushTags.add(tag);
			Log.v("deviceinfo","deviceinfo = addTag："+tag);
			PushManager.setTags(mContext, baiduPushTags);
		}
	}
	
	public void listTags ()
	{
		Log.v("deviceinfo","deviceinfo = listTags");
		PushManager.listTags(mContext);
		PushManager.listTags(mContext);
		PushManager.listTags(mContext);
	}
	
	public void unbind ()
	{
		Log.v("deviceinfo","deviceinfo = stopWork");
		PushManager.stopWork(mContext);
	}
	
	private void findDeviceUID()
	{
		dbPushTags.clear();
		DatabaseManager mDataBaseManager = new DatabaseManager(mContext);
		SQLiteDatabase mDatabase = mDataBaseManager.getReadableDatabase();
		// Reads at most 50 rows in _id order, and only column 2, the UID, is kept.
		Cursor cursor = mDatabase.query("device", new String[] { "_id","dev_nickName","dev_uid","dev_name","dev_pwd","view_acc","view_pwd","event_notification","camera_channel","snapshot","ask_format_sdcard","camera_public" },
				null, null, null, null, "_id LIMIT 50");

		int count = cursor.getCount();

		while (cursor.moveToNext())
		{
			long database_id = cursor.getLong(0);
			String dev_NickName = cursor.getString(1);
			String dev_UID = cursor.getString(2);
			String view_Acc = cursor.getString(5);
			String view_Pwd = cursor.getString(6);
			int event_notification = cursor.getInt(7);
			int camera_channel = cursor.getInt(8);
			byte[] snapshot = cursor.getBlob(9);
			int ask_format_sdcard = cursor.getInt(10);
			int camera_public = cursor.getInt(11);
			dbPushTags.add(dev_UID);
		}
		cursor.close();
		mDatabase.close();
	}
	
	public boolean checkExistDoDel(String Uid)
	{
		boolean isDel = true;
		// Returns true when Uid is not a stored device, and then removes its tag; e.g. with stored
		// UIDs A and B, checkExistDoDel("C") removes C and returns true.
		for(String dbuid : dbPushTags)
		{
			if(Uid.equals(dbuid))
			{
				isDel = false;
				break;
			}
		}
		
		if(isDel)
			removeTag(Uid);
		
		return isDel;
	}
	public void removeTag(final String tag)
	{
		// The tag leaves the local list at once, while the delete request is sent three times, 300
		// ms apart, on a new thread so the caller never blocks.
		baiduPushTags.remove(tag);
		final List<String> tagList = new  ArrayList<String>();
		tagList.add(tag);
		
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				PushManager.delTags(mContext, tagList);  //删除一次
				try
				{
					Thread.sleep(300);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				
				PushManager.delTags(mContext, tagList);  //删除二次
				try
				{
					Thread.sleep(300);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				PushManager.delTags(mContext, tagList);  //删除三次
			}
		}).start();
	}

	public void removeAllTags()
	{
		// Walks backwards because removeTag deletes from the same list, and each tag gets its own
		// delete thread.
		for (int i = baiduPushTags.size() - 1; i >= 0; i--)
		{
			final String tag = baiduPushTags.get(i);
			removeTag(tag);
		}
	}
}
