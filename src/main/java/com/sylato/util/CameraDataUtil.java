/*
 * Stores and restores the user's device ordering in the database. sortCamera reloads every stored
 * row into the static cache allCameradb and copies each stored sortid onto the device in
 * MainCameraFragment.DeviceList with the same UID. When the database had rows, it sorts that list
 * in DeviceInfo's natural order. It then rewrites the table through sortingCameraList, so list and
 * table end up in the same order.
 */
package com.sylato.util;

import android.database.Cursor;
import android.util.Log;

import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DataBaseHelper;
import com.sylato.fragment.MainCameraFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraDataUtil {
	/**
	 * Fetched once when the class loads, from the application context.
	 */
	protected static DataBaseHelper helper=DataBaseHelper.getInstance(UbiaApplication.getInstance().getApplicationContext());
	private static List<DeviceInfo> allCameradb=new ArrayList<DeviceInfo>();
	/**
	 * 通过ＤＢ排序
	 * @param DeviceList
	 * @param helper
	 */
	public static void sortingCameraList(List<DeviceInfo> DeviceList,DataBaseHelper helper){	
		
		// All rows are deleted and the list re-inserted in order, renumbering sortid from 1; a
		// three-device list is stored with sort ids "1", "2", "3".
		delCameraDataByDB(helper);
		int itemindex=1;
		for (DeviceInfo cameraInfodb : DeviceList) {
			cameraInfodb.sortid=itemindex;	
			helper.createCamera(cameraInfodb.nickName, cameraInfodb.UID, cameraInfodb.viewAccount,cameraInfodb.viewPassword,cameraInfodb.sortid+"");
			itemindex++;			
		}
}
	/**
	 * 讀取ＤＢ中所有設備數據
	 * @param helper
	 * @return
	 */
	public static List<DeviceInfo> getCameraByDB(DataBaseHelper helper){
		List<DeviceInfo> allRoomdb=new ArrayList<DeviceInfo>();
		// Column 5 holds the sort id as text; Integer.parseInt throws NumberFormatException if it
		// is null or not numeric.
		Cursor cameraCursor=helper.fetchAllCameras();
		while (cameraCursor.moveToNext()) {						
						
			DeviceInfo mDeviceInfo = new DeviceInfo(cameraCursor.getString(2)
					, cameraCursor.getString(1), cameraCursor.getString(3)
					, cameraCursor.getString(4)
					,Integer.parseInt(cameraCursor.getString(5)));

			Log.i("op", cameraCursor.getColumnName(2)+"===="+cameraCursor.getColumnName(1)+"==="+cameraCursor.getColumnName(3)+"==="+cameraCursor.getColumnName(4)+"==="+cameraCursor.getColumnName(5));
			allRoomdb.add(mDeviceInfo);
			}
		
		
		Log.i("op", allRoomdb.size()+"====");
		
		return allRoomdb;
	}
	/**
	 * 刪除ＤＢ數據
	 * @param helper
	 */
	public static void delCameraDataByDB(DataBaseHelper helper){    
	    helper.deleteAllCamera();
	   
	}
	//获得db所有设备表信息
	private static void getAllCameraIndb(){
		allCameradb.clear();
		allCameradb.addAll(CameraDataUtil.getCameraByDB(helper));
	}
	public static void sortCamera(){		
		CameraDataUtil.getAllCameraIndb();
		for (DeviceInfo cameraInfo : MainCameraFragment.DeviceList) {
			for (DeviceInfo cameraInfodb:allCameradb){
				// The first row with an equal UID supplies the sortid; a device with no stored row
				// keeps whatever sortid it already had.
				if(cameraInfodb.UID.equals(cameraInfo.UID)){
					cameraInfo.sortid=cameraInfodb.sortid; 
					break;
				}
			}
		}
		
		// With an empty table the list order is left alone and nothing is written back.
		if(allCameradb.size()>0)
	{
		Collections.sort(MainCameraFragment.DeviceList);
		CameraDataUtil.sortingCameraList(MainCameraFragment.DeviceList, DataBaseHelper.getInstance(UbiaApplication.getInstance().getApplicationContext()));		
	}
		
	}
}
