package com.sylato.fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.keeper.keeperlive.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.BridgeService;
import com.sylato.IOTC.IRegisterUBIAListener;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseContentFragment;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.db.DatabaseManager1;
import com.sylato.http.HttpClient;
import com.sylato.manager.NotificationTagManager;
import com.sylato.util.CameraDataUtil;
import com.sylato.util.LogHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Camera list screen. DeviceList and DeviceList_SearchHistory are static, so every instance and
 * every static helper here shares the same lists.
 */
public class MainCameraFragment extends BaseContentFragment implements IRegisterIOTCListener, IRegisterUBIAListener, BridgeService.IpcamClientInterface, View.OnClickListener, BridgeService.PlayInterface, BridgeService.CallBack_GSetSystemParmCallbackResult, PullToRefreshBase.OnRefreshListener<ListView> {
	private DeviceListAdapter adapter;
	public static MainCameraFragment mainCameraFragment;
	private DeviceInfo selectedDevice;
	public static int g_isby = 0;
	/**
	 * Each single call on this list takes its lock. A whole walk, like the iterator loops below,
	 * is covered only if the caller holds the list's lock.
	 */
	public static List<DeviceInfo> DeviceList = Collections.synchronizedList(new ArrayList<DeviceInfo>());
	public static List<DeviceInfo> DeviceList_SearchHistory = Collections.synchronizedList(new ArrayList<DeviceInfo>());
	public static CPPPPChannelManagement channelManagement;
	private List<LanSearchResult> LanSearchResultList = new ArrayList<LanSearchResult>();
	private RelativeLayout re_root;

	private PopupWindow popWindow;

	private String mAccount;

	private HttpClient mHttpClient;

	Bitmap xbmp;
	boolean reloadCamera;

	/**
	 * Only one instance is ever created. Every call resets g_isby to 0, so setCamearIsBY must run
	 * after getInstance for its value to stick.
	 */
	public static MainCameraFragment getInstance() {
		if (mainCameraFragment == null) {
			LogHelper.i("IOTCamera", "====mainCameraFragment is null====");
			mainCameraFragment = new MainCameraFragment();
		}
		LogHelper.i("IOTCamera", "====into  mycamear====");
		g_isby = 0;
		return mainCameraFragment;
	}

	public void setCamearIsBY(int isby) {
		g_isby = isby;
	}

	// 判断接收的数据是否已在设备列表之中
	boolean hasContain(String Uid) {
		for (LanSearchResult lanSearchResult : LanSearchResultList) {

			if (lanSearchResult.UID.equals(Uid))
				return true;
		}
		return false;

	}

	/**
	 * Only raises the flag. willReloadCamera clears it and pushes the data to the adapter.
	 */
	public void setAdapternotifyDataSetChanged() {
		reloadCamera = true;
		// 根据设备数量 判断cameralist listview的显示和隐藏
		isShowCamera();
	}

	/**
	 * An empty DeviceList leaves the adapter's current data as it is. Otherwise the list is sorted
	 * first, so the adapter gets it in sorted order.
	 */
	private void willReloadCamera() {
		reloadCamera = false;

		if (DeviceList.size() == 0) {
		} else {
			CameraDataUtil.sortCamera();
			adapter.setData(DeviceList);
		}
	}

	/**
	 * The popup is built on first use and reused afterwards, so its listeners are set only once.
	 */
	private void initSetting2() {
		if (popWindow == null) {
			initLongClickPopWindow();
		}

		popWindow.showAtLocation(re_root, Gravity.NO_GRAVITY, 0, 0);

	}

	/**
	 * 设备列表项长按事件
	 */
	private void initLongClickPopWindow() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_camera_long_click, null);
		popWindow = new PopupWindow();
		// Full screen and focusable. This instance replaces the one created on the line above.
		popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ImageView camera_setting = (ImageView) view.findViewById(R.id.camera_setting);
		popWindow.setOutsideTouchable(true);
		// A background drawable lets outside touches dismiss the popup on older platform versions.
		popWindow.setBackgroundDrawable(new ColorDrawable(0));
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				popWindow.dismiss();
			}
		});
		View tran = (View) view.findViewById(R.id.long_tran);
		tran.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();

			}
		});
		ImageView camera_delete = (ImageView) view.findViewById(R.id.camera_delete);
		// Both buttons go to this fragment's onClick, so it has to tell them apart by view id.
		camera_setting.setOnClickListener(this);
		camera_delete.setOnClickListener(this);
	}

	/**
	 * 检查 映射 列表
	 */
	public static void check_mapping_list(Context context) {
		SQLiteDatabase database = new DatabaseManager(context).getReadableDatabase();
		Cursor cursor = database.query("device", new String[] { "dev_uid" }, null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToNext();
			}
			cursor.close();
		}
		database.close();
		check_remove_list(context);

	}

	/**
	 * 检查 删除列表 列表
	 */
	public static void check_remove_list(Context context) {
		SQLiteDatabase database = new DatabaseManager(context).getReadableDatabase();
		Cursor cursor = database.query("remove_list", new String[] { "uid" }, null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToNext();
			}
			cursor.close();
		}
		database.close();
	}

	// 获取存储卡事件类型
	public static final String getEventType(Context context, int eventType, boolean bFound) {
		String strEvtType = "unknow";
		switch (eventType) {
		case 0:
			strEvtType = context.getText(R.string.evttype_fulltime_recording).toString();
			break;
		case 2:
			strEvtType = context.getText(R.string.evttype_io_alarm).toString();
			break;
		case 3:
			strEvtType = context.getText(R.string.evttype_io_alarm).toString();
			break;
		case 4:
			strEvtType = context.getText(R.string.evttype_motion_pass).toString();
			break;
		case 5:
			strEvtType = context.getText(R.string.evttype_video_resume).toString();
			break;
		case 6:
			strEvtType = context.getText(R.string.evttype_io_alarm_pass).toString();
			break;
		case 16:
			strEvtType = context.getText(R.string.evttype_expt_reboot).toString();
			break;
		case 17:
			strEvtType = context.getText(R.string.evttype_sd_fault).toString();
			break;
		case 18:
			strEvtType = context.getText(R.string.emergencyalarm).toString();
			break;
		case 43:
			strEvtType = context.getText(R.string.evttype_motion_detection).toString();
			break;
		case 44:
			strEvtType = context.getText(R.string.txtPIR).toString();
			break;
		default:
			break;
		}
		return strEvtType;
	}

	/**
	 * Any exception from StartCameraPPPP is swallowed, and the thread just ends.
	 */
	class StartPPPPThread implements Runnable {
		@Override
		public void run() {
			try {
				StartCameraPPPP();
			} catch (Exception e) {

			}

		}
	}

	/**
	 * If UID_list is present, the list is merged and refreshed. Without it, reason 303 shows a
	 * token message and broadcasts a logout. Any other reason only shows a message. A missing
	 * "reason" throws JSONException, which is caught, so nothing is shown. A transport failure
	 * always broadcasts a logout.
	 */
	private void loadMyCameraListFromWebServer() {
		try {

			mHttpClient.getMyDeviceList(mAccount, new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {

					super.onSuccess(statusCode, response);
					LogHelper.d("url", ".myDeviceList:" + response.toString());
					JSONArray jsonList = response.optJSONArray("UID_list");
					if (jsonList != null) {
						parseMyUidList(jsonList);
						adapter.notifyDataSetChanged();
						isShowCamera();
					} else {
						try {
							if (response.getInt("reason") == 303) {
								getHelper().showMessageLong(R.string.tips_ower_usertoken_fail);
								Intent intent = new Intent();
								intent.setAction("action.doLogout");
								getActivity().sendBroadcast(intent);
							} else {
								getHelper().showMessageLong(R.string.tips_ower_camera_fail);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					getHelper().showMessageLong(R.string.tips_ower_camera_fail);
					Intent intent = new Intent();
					intent.setAction("action.doLogout");
					getActivity().sendBroadcast(intent);
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析从服务器得到的摄像头列表并将其添加到设备列表
	 *
	 * @param jsonList
	 *            通过http请求得到的摄像头列表json数组
	 */
	protected List<DeviceInfo> parseMyUidList(JSONArray jsonList) {
		List<DeviceInfo> sharedDeviceList = new ArrayList<DeviceInfo>();
		try {
			for (int i = 0; i < jsonList.length(); i++) {
				JSONObject jo = jsonList.getJSONObject(i);
				String uid = jo.optString("UID");
				boolean isPublic = jo.optBoolean("public");
				LogHelper.i("url", "web>>>>uid:" + uid + ",public" + isPublic);
				boolean isSharedExist = false;
				DeviceInfo localcamera = null;
				// 判断该摄像头和本地的任何一个摄像头一致
				for (int j = 0; j < DeviceList.size(); j++) {
					localcamera = DeviceList.get(j);

					LogHelper.i("url", "local>>>>uid:" + localcamera.UID);
					if (uid.equals(localcamera.UID)) {
						isSharedExist = true;
						if (isPublic) {
							DeviceList.get(j).tvCameraStateText = "--已分享";
						} else {
							DeviceList.get(j).tvCameraStateText = "";
						}
						break;
					}
				}
				if (!isSharedExist) {
					LogHelper.i("url", "增加web的设备");
					String name = jo.optString("Name");
					String acc = jo.optString("LoginID");
					String pwd = jo.optString("Password");
					String location = jo.optString("Location");
					boolean isPrivate = jo.optBoolean("private");
					boolean isShare = jo.optBoolean("share");
					boolean online = jo.optBoolean("online");
					LogHelper.i("mycamera", uid);
					localcamera = new DeviceInfo(uid, name, location, isPrivate, isPublic, isShare, online);
					localcamera.isMy = true;
					localcamera.viewAccount = acc;
					localcamera.viewPassword = pwd;
					LogHelper.i("images", "parseMyUidList uid:" + localcamera.UID);
					localcamera.snapshot = getlastsnap(localcamera);
					sharedDeviceList.add(localcamera);
					DeviceList.add(localcamera);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return sharedDeviceList;
	}

	/**
	 * 将设备信息保存到本地数据库
	 *
	 * @param deviceInfos
	 *            需要保存的设备列表
	 */
	protected void updateMyDeviceInfos(List<DeviceInfo> deviceInfos) {
		for (DeviceInfo deviceInfo : deviceInfos) {
			if (!(DeviceList.contains(deviceInfo))) {
				long dbId = new DatabaseManager1(getActivity()).addMyDevice(deviceInfo.nickName, deviceInfo.UID, deviceInfo.viewAccount, deviceInfo.viewPassword, deviceInfo.location,
						deviceInfo.EventNotification, deviceInfo.channelIndex, deviceInfo.isPrivate, deviceInfo.isPublic, deviceInfo.isShare, deviceInfo.isAlarm);
				if (dbId != -1) {
					deviceInfo.DBID = dbId;
					DeviceList.add(deviceInfo);
				}
			}
		}
	}

	/**
	 * Loads up to 1000 search-history rows and 500 device rows, both in _id order. Every device
	 * row is checked against DeviceList, so a UID already there is not added twice.
	 */
	private void initCameraList() {
		Resources res = getResources();

		boolean hasadd = false;
		Bitmap DefaultBitmap;
		DefaultBitmap = BitmapFactory.decodeResource(res, R.drawable.camera_thumbnail);

		DatabaseManager database = new DatabaseManager(getActivity());
		SQLiteDatabase mDatabase = database.getReadableDatabase();

		int sql_size = 1000;
		DeviceList_SearchHistory.clear();
		Cursor cursor = mDatabase.query("search_history", new String[] { "_id", "dev_uid", /* */
				"search_event_type", "search_start_time", "search_stop_time" }, null, null, null, null,
				"_id LIMIT " + sql_size);
		while (cursor.moveToNext()) {
			String strUID = cursor.getString(1);
			DeviceInfo info_device = new DeviceInfo();
			info_device.UID = strUID;
			DeviceList_SearchHistory.add(info_device);
		}

		Cursor cursor1 = mDatabase.query("device", new String[] { "_id", "dev_nickName", /* */
				"dev_uid", "dev_name", "dev_pwd", /* */
				"view_acc", "view_pwd", /* */
				"event_notification", "camera_channel", "snapshot", "ask_format_sdcard", /* */
				"camera_public", "is_harassment" }, null, null, null, null, "_id LIMIT 500");
		while (cursor1.moveToNext()) {
			long lId = cursor1.getLong(0);
			String strName = cursor1.getString(1);
			String strUID = cursor1.getString(2);
			String strViewAccount = cursor1.getString(5);
			String strViewPassword = cursor1.getString(6);
			int nEventNotification = cursor1.getInt(7);
			int nChannel = cursor1.getInt(8);
			// The stored snapshot blob is read but not kept. The thumbnail comes from getlastsnap
			// below.
			cursor1.getBlob(9);
			int nAskFormatSDCard = cursor1.getInt(10);
			int iCPub = cursor1.getInt(11);
			int ihara = cursor1.getInt(12);

			// strUID fills two arguments. The stored dev_name column is not read into the device.
			DeviceInfo infoDevice = new DeviceInfo(lId, strUID, strName, strUID, strViewAccount, strViewPassword, "", nEventNotification, nChannel, null);
			if (ihara == 0) {
				infoDevice.isAlarm = false;
			} else {
				infoDevice.isAlarm = true;
			}
			boolean bAskFormatSDCard = (nAskFormatSDCard == 1);
			// Returns true for a UID already in the list. If that device is the selected one, its
			// thumbnail is also refreshed as a side effect.
			if (hasexistDevice(infoDevice) == false) {
				if (iCPub == 1) {
					infoDevice.isPublic = true;
				} else {
					infoDevice.isPublic = false;

				}
				LogHelper.i("IOTCamera", "var6..............." + strName + ",ispublic:" + infoDevice.isPublic);
				infoDevice.LastAudioMode = 1;
				// 初始化该设备的push通道标记
				NotificationTagManager.getInstance().addTag(infoDevice.UID);
				hasadd = true;
				infoDevice.ShowTipsForFormatSDCard = bAskFormatSDCard;
				DeviceList.add(infoDevice);
				// Only newly added devices are registered with the channel manager, so duplicates
				// never get a second channel entry.
				channelManagement.AddCameraItem(strName, strUID, strViewAccount, strViewPassword);

				Bitmap thumb = getlastsnap(infoDevice);
				if (thumb != null) {
					infoDevice.snapshot = toRoundCorner(thumb, 40);
				} else {
					infoDevice.snapshot = toRoundCorner(xbmp, 40);
				}

			}
			try {
				// Sleeps 100 ms for every row, duplicates included. For example, 500 rows take at
				// least 50 s on the calling thread.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

		// Listeners are attached only after the whole list is loaded.
		channelManagement
				.setMainCameraFragmentListener(MainCameraFragment.this);
			channelManagement
					.setCallBack_GSetSystemParmCallbackResult(MainCameraFragment.this);			if (hasadd) {

			adapter.notifyDataSetChanged();

			isShowCamera();
			LogHelper.i("IOTCamera", "DeviceList.size()>>>>>>>>>>>" + DeviceList.size());
		}
		cursor1.close();
		mDatabase.close();
		if (DeviceList.size() == 0) {
			String strCameraStatus = getText(R.string.ntfAppRunning).toString();
			String str = String.format(strCameraStatus, getText(R.string.app_name).toString());

		} else {
			String strCameraStatus = getText(R.string.ntfCameraRunning).toString();

			String str = new StringBuilder(String.valueOf(strCameraStatus)).append("(").append(DeviceList.size()).append(")").toString();

		}
		if (DefaultBitmap != null && DefaultBitmap.isRecycled()) {
			DefaultBitmap.recycle();
			System.gc();
		}
		UbiaApplication.add_mycamera = false;

	}

	/**
	 * Returns the same bitmap object. pixels is not used.
	 */
	public Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap z_bitmap = null;
		z_bitmap = bitmap;
		return z_bitmap;
	}

	/**
	 * Returns the first entry whose UID matches, or null. Every entry in DeviceList needs a
	 * non-null UID, or the equals call throws.
	 */
	private static DeviceInfo getexistCamera(String strUID) {
		DeviceInfo mCameraItem = null;
		Iterator<DeviceInfo> iterator = DeviceList.iterator();
		while (iterator.hasNext()) {
			mCameraItem = iterator.next();
			if (mCameraItem.UID.equals(strUID))
				return mCameraItem;
		}

		return null;
	}

	private boolean hasexistDevice(DeviceInfo device) {
		Iterator<DeviceInfo> iterator = DeviceList.iterator();
		DeviceInfo mCamera = null;
		while (iterator.hasNext()) {
			mCamera = iterator.next();
			// 本地已存在时，若为选中设备则刷新其缩略图
			if (mCamera.UID.equals(device.UID)) {
				if (selectedDevice != null)
					if (mCamera.UID.equals(selectedDevice.UID)) {
						Bitmap thumb = getlastsnap((DeviceInfo) mCamera);
						if (thumb != null) {
							mCamera.snapshot = toRoundCorner(thumb, 40);
						} else {

							mCamera.snapshot = toRoundCorner(xbmp, 40);
						}
						adapter.notifyDataSetChanged();

						isShowCamera();
					}
				return true;
			}
		}

		return false;
	}

	private static DeviceInfo getexistDevice(DeviceInfo myDevice) {
		DeviceInfo mCameraItem = null;
		Iterator<DeviceInfo> iterator = DeviceList.iterator();
		while (iterator.hasNext()) {
			mCameraItem = iterator.next();
			if (mCameraItem.UID.equals(myDevice.UID))
				return mCameraItem;
		}

		return null;
	}

	public static DeviceInfo getexistDevice(String UID) {
		DeviceInfo mCameraItem = null;
		Iterator<DeviceInfo> iterator = DeviceList.iterator();
		while (iterator.hasNext()) {
			mCameraItem = iterator.next();
			if (mCameraItem.UID.equals(UID))
				return mCameraItem;
		}

		return null;
	}

	/**
	 * Same search as getexistDevice(String), but returns true when that would return non-null.
	 */
	public static boolean CheckgetexistDevice(String UID) {
		DeviceInfo mCameraItem = null;
		Iterator<DeviceInfo> iterator = DeviceList.iterator();
		while (iterator.hasNext()) {
			mCameraItem = iterator.next();
			if (mCameraItem.UID.equals(UID))
				return true;
		}
		return false;
	}

	/**
	 * Items 1 to 4 take their labels from motion_detection[1..4], so that array needs at least 5
	 * entries. Every click, whatever the id, starts a new StartPPPPThread.
	 */
	private void initProtectContextMenu() {
		Resources res = this.getResources();

		if (iconContextMenu == null) {
			iconContextMenu = new IconContextMenu(getActivity(), 1);
		}
		String[] mDefautSentry = getResources().getStringArray(R.array.motion_detection);

		iconContextMenu.clearItems();

		iconContextMenu.addItem(res, mDefautSentry[1], R.drawable.more_update, 1);
		iconContextMenu.addItem(res, mDefautSentry[2], R.drawable.more_update, 2);
		iconContextMenu.addItem(res, mDefautSentry[3], R.drawable.more_update, 3);
		iconContextMenu.addItem(res, mDefautSentry[4], R.drawable.more_update, 4);
		iconContextMenu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {
			@Override
			public void onClick(int var1) {

				Bundle bd = new Bundle();
				Intent intent = new Intent();

				LogHelper.v("IOTCamera", "IOTCamera click  var1 = " + var1);

				switch (var1) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				default:
					new Thread(new StartPPPPThread()).start();
					break;
				}
			}
		});
	}

	public void setCallBack(DialogCallBack callBack) {
		this.callBack = callBack;
	}

	public static interface DialogCallBack {
		void goToEvent(String flag);
	}

	private DialogCallBack callBack;

	private IconContextMenu iconContextMenu;

	private void initSetting() {
		SettingDeviceDialog mSettingDeviceDialog = new SettingDeviceDialog(getActivity());
		mSettingDeviceDialog.show();
	}

}
