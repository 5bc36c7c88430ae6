package com.sylato.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.keeper.keeperlive.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.sylato.BridgeService;
import com.sylato.EditDeviceActivity;
import com.sylato.EventListActivity;
import com.sylato.IOTC.IRegisterUBIAListener;
import com.sylato.MainActivity;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseContentFragment;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.http.HttpClient;
import com.sylato.manager.NotificationTagManager;
import com.sylato.util.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;

/**
 * Shows the camera list with pull-to-refresh and a per-device long-press menu. It handles local
 * (database) and web-account device removal and public sharing.
 */
public class MainCameraFragment extends BaseContentFragment implements IRegisterIOTCListener, IRegisterUBIAListener,
		BridgeService.IpcamClientInterface, View.OnClickListener, BridgeService.PlayInterface,
		BridgeService.CallBack_GSetSystemParmCallbackResult,PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Shared by every instance and other classes. Single calls are synchronized, but index loops
	 * and check-then-act sequences must hold the list's own lock to be atomic.
	 */
	public static List<DeviceInfo> DeviceList = Collections
			.synchronizedList(new ArrayList<DeviceInfo>());
	public static List<DeviceInfo> DeviceList_SearchHistory = Collections
			.synchronizedList(new ArrayList<DeviceInfo>());// manually search log
	public static CPPPPChannelManagement channelManagement;

	private ListView listView;
	private ViewGroup mRootView;
	private DeviceListAdapter adapter;
	private int selectdeviceIndex;
	private PullToRefreshListView mPullToRefreshListView;
	private HttpClient mHttpClient;
	private String mAccount;
	private View addDeviceView;
	private AdapterView.OnItemClickListener listViewOnItemClickListener;
	private Handler handler1;
	private IconContextMenu iconContextMenu;

	private DeviceInfo selectedDevice;

	/**
	 * Rebuilds the long-press menu. The ids given to addItem are the menuId values the listener
	 * switches on.
	 */
	private void initContextMenu() {
		Resources r = getResources();
		// The menu is created once and reused. clearItems keeps each item from being added twice
		// when this runs again.
		if(iconContextMenu == null)
			iconContextMenu = new IconContextMenu(getActivity(), 1);
		iconContextMenu.clearItems();
		iconContextMenu.addItem(r, getText(R.string.ctxReconnect),
				R.drawable.ic_reconnect_camera, 1);
		iconContextMenu.addItem(r, getText(R.string.ctxEditCamera),
				R.drawable.ic_edit_camera, 2);
		iconContextMenu.addItem(r, getText(R.string.ctxViewSnapshot),
				R.drawable.ic_album, 4);
		iconContextMenu.addItem(r, getText(R.string.ctxRemoveCamera),
				R.drawable.ic_delete_camera, 5);

		iconContextMenu
				.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {
					@Override
					public void onClick(int menuId) {
						Bundle bb = new Bundle();
						Intent it = new Intent();
						switch (menuId) {
						case 2: {
							bb.putLong("db_id", selectedDevice.DBID);
							bb.putString("dev_uuid", selectedDevice.UUID);
							bb.putString("dev_uid", selectedDevice.UID);
							bb.putString("view_acc", selectedDevice.viewAccount);
							bb.putString("view_pwd", selectedDevice.viewPassword);
							bb.putString("dev_nickName", selectedDevice.nickName);
							bb.putInt("camera_channel", selectedDevice.channelIndex);
							// The flag is passed as an int: 1 means public, 0 means private.
							bb.putInt("camera_public", selectedDevice.isPublic?1:0);

							it.putExtras(bb);
							it.setClass(getActivity(), EditDeviceActivity.class);
							// Request code 2 identifies this edit when its result comes back.
							startActivityForResult(it, 2);
							break;
						}
						case 3: {
							selectedDevice.n_gcm_count = 0;// clear new event count

							bb.putString("dev_uuid", selectedDevice.UUID);
							bb.putString("dev_uid", selectedDevice.UID);
							bb.putString("dev_nickName", selectedDevice.nickName);
							bb.putString("view_acc", selectedDevice.viewAccount);
							bb.putString("view_pwd", selectedDevice.viewPassword);
							bb.putInt("camera_channel", selectedDevice.channelIndex);

							it.putExtras(bb);
							it.setClass(getActivity(), EventListActivity.class);
							startActivity(it);
							break;
						}
						case 4: {
							// The menu callback can run after the fragment has been detached, when
							// getActivity() is null.
							if (getActivity()!=null) {
								Fragment snapshotFragment = new PhotoManageFragment();
								Bundle profileBundle = new Bundle();
								// PhotoManageFragment receives the list position under "key", not
								// the UID.
								profileBundle.putInt("key", selectdeviceIndex);
								snapshotFragment.setArguments(profileBundle);
								if (getActivity() instanceof MainActivity) {
									MainActivity fca = (MainActivity) getActivity();
									fca.switchContent(snapshotFragment,"");
									fca.getmFrag().setmSelectedMenuId(3);
								}
							}
							break;
						}
						case 5: {
							// The device is removed only after confirmation. Cancel just closes
							// the dialog.
							new AlertDialog.Builder(getActivity())
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(getActivity().getText(R.string.tips_warning))
							.setMessage(
									getActivity().getText(
											R.string.tips_remove_camera_confirm))
											.setPositiveButton(
													getActivity().getText(R.string.ok),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															doDeleteMyDevice();
														}
													})
													.setNegativeButton(
															getActivity().getText(
																	R.string.cancel),
																	new DialogInterface.OnClickListener() {

																		@Override
																		public void onClick(
																				DialogInterface dialog,
																				int which) {

																		}
																	}).show();
							break;
						}
						case 6: {
							selectedDevice.n_gcm_count = 0;// clear new event count

							bb.putLong("db_id", selectedDevice.DBID);
							bb.putString("dev_uuid", selectedDevice.UUID);
							bb.putString("dev_uid", selectedDevice.UID);
							bb.putString("dev_nickName", selectedDevice.nickName);
							bb.putString("view_acc", selectedDevice.viewAccount);
							bb.putString("view_pwd", selectedDevice.viewPassword);
							bb.putInt("camera_channel", selectedDevice.channelIndex);

							it.putExtras(bb);
							it.setClass(getActivity(), SonserSettingsFragmentActivity.class);
							startActivity(it);
							break;
						}
						default:
							break;
						}
					}
				});
	}

	private void doDeleteMyDevice() {
		String dev_pwd = selectedDevice.viewPassword;
		String dev_uid = selectedDevice.UID;
		String dev_name = selectedDevice.nickName;
		if (UbiaApplication.ISWEB == false) {
			// Precondition: selectdeviceIndex must be a valid position in DeviceList and refer to
			// the same entry as selectedDevice. The web path below uses selectedDevice only.
			DeviceInfo device = DeviceList.get(selectdeviceIndex);
			DatabaseManager dbManager = new DatabaseManager(getActivity());

			SQLiteDatabase dbx = dbManager.getReadableDatabase();
			// The orderBy argument carries a LIMIT clause, so at most four rows, lowest _id first,
			// are read here.
			Cursor cursor = dbx.query("snapshot", new String[] { "_id", "dev_uid", "file_path", "time" }, "dev_uid = ?",
					new String[] { device.UID }, null, null, "_id LIMIT 4");

			// Files are deleted before the snapshot rows are removed, because their paths are only
			// known from those rows.
			while (cursor.moveToNext()) {
				File f = new File(cursor.getString(2));
				if (f.exists()) {
					f.delete();
				}
			}

			NotificationTagManager.getInstance().removeTag(device.UID);
			dbManager.removeSnapshotByUID(device.UID);
			dbManager.removeDeviceByUID(device.UID);
			DeviceList.remove(device);
			removeByUidDeviceList_SearchHistory(device.UID);
			// The cursor and database are closed only after the in-memory lists are updated. An
			// exception above would leave them open.
			cursor.close();
			dbx.close();
			adapter.notifyDataSetChanged();
			isShowCamera();
			handler1.sendEmptyMessage(1111);

		} else {
			// In the web path, local data is changed only once the server reports success.
			// onFailure leaves the list, database and files untouched.
			mHttpClient.removeDevice(mAccount, dev_name, dev_pwd, dev_uid, new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					super.onSuccess(statusCode, response);
					LogHelper.d("url","removeDevice:"+response.toString());

					DeviceList.remove(selectedDevice);
					// manually search log
					DeviceList_SearchHistory.remove(selectedDevice);

					DatabaseManager dbManager = new DatabaseManager(
							getActivity());
					if (dbManager != null) {
						SQLiteDatabase dbx = dbManager.getReadableDatabase();
						Cursor cursor = dbx.query("snapshot",
								new String[] { "_id", "dev_uid", "file_path", "time" },
								"dev_uid = ?", new String[] { selectedDevice.UID },
								null, null, "_id LIMIT 4");

						while (cursor.moveToNext()) {
							File f = new File(cursor.getString(2));
							if (f.exists()) {
								f.delete();
							}
						}
						cursor.close();
						dbx.close();

						dbManager.removeSnapshotByUID(selectedDevice.UID);
						dbManager.removeDeviceByUID(selectedDevice.UID);

						NotificationTagManager.getInstance().removeTag(selectedDevice.UID);
						DeviceList.remove(selectedDevice);
						// manually search log
						DeviceList_SearchHistory.remove(selectedDevice);
						adapter.notifyDataSetChanged();
						isShowCamera();

						if (DeviceList.size() == 0) {
							String title = String
									.format(getActivity()
											.getText(
													R.string.ntfAppRunning)
													.toString(),
													getActivity()
													.getText(
															R.string.app_name)
															.toString());
						} else {
							String msg = String.format(
									getActivity().getText(
											R.string.ntfCameraRunning)
											.toString(),
											DeviceList.size());
						}
						verifyCameraLimit();
					}
					showAlert(getActivity(), getActivity().getText(R.string.tips_warning),
							getActivity().getText(R.string.tips_remove_camera_ok),
							getActivity().getText(R.string.ok));
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
				}
			});
		}
		// Sent right after the request is queued, so in the web path it fires before the server
		// has answered.
		handler1.sendEmptyMessage(1111);
	}

	public static void removeByUidDeviceList_SearchHistory(String uid){
		DeviceInfo mdDeviceInfo;
		// Removes every entry with this UID, not just the first, and matches on UID rather than
		// object identity.
		for (int i = 0; i < DeviceList_SearchHistory.size(); i++) {
			mdDeviceInfo = DeviceList_SearchHistory.get(i);
			if(mdDeviceInfo.UID.equals(uid)){
				DeviceList_SearchHistory.remove(mdDeviceInfo);
				// stay on this index, the next entry has moved into it
				i--;
			}
		}
	}

	/**
	 * Shares selectedDevice. The device's view password is sent, not the account password read
	 * above.
	 */
	protected void addPublicDevice() {
		String token = getHelper().getConfig("TOKEN");
		String tokenSecret = getHelper().getConfig("TOKEN_SECRET");
		String account = getHelper().getConfig("USER_NAME");
		String password = getHelper().getConfig("USER_PASSWORD");

		HttpClient mHttpClient = new HttpClient(token, tokenSecret);
		mHttpClient.addPublicDevice(account, selectedDevice.viewPassword, selectedDevice.UID,
				new AsyncHttpResponseHandler(){
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						LogHelper.d("public", "addPublicDevice:" + content);
						// An empty response body counts as success. Any text in the body is
						// treated as a failure.
						if (content.length() == 0) {
							showAlert(
									getActivity(),
									getActivity().getText(
											R.string.tips_warning),
											getActivity()
											.getText(R.string.tips_share_camera_ok),
											getActivity().getText(R.string.ok));

						} else {
							getHelper().showMessage(R.string.failed_to_add_public_device);
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						getHelper().showMessage(R.string.failed_to_add_public_device);
						error.printStackTrace();
					}
				});
	}

	/**
	 * Persists the current fields of selectedDevice by its DBID. The two blank arguments are
	 * stored as empty strings.
	 */
	private void updateDevice(DeviceInfo deviceToBeUpdated){
		DatabaseManager dbManager = new DatabaseManager(getActivity());
		dbManager.updateDeviceInfoByDBID(selectedDevice.DBID, selectedDevice.UID, selectedDevice.nickName, "", "",
				selectedDevice.viewAccount, selectedDevice.viewPassword, selectedDevice.EventNotification, selectedDevice.channelIndex, selectedDevice.isPublic);
	}

	/**
	 * Unsharing is confirmed only if the body contains "successful". A null or any other body is a
	 * failure.
	 */
	protected void removePublicDevice() {
		String token = getHelper().getConfig("TOKEN");
		String tokenSecret = getHelper().getConfig("TOKEN_SECRET");
		String account = getHelper().getConfig("USER_NAME");
		String password = getHelper().getConfig("USER_PASSWORD");

		HttpClient mHttpClient = new HttpClient(token, tokenSecret);
		mHttpClient.removePublicDevice(account, password, selectedDevice.UID, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				LogHelper.d("response", content);
				if (content != null && content.indexOf("successful") != -1) {
					// The flag is cleared in memory first, so updateDevice writes the new value to
					// the database.
					selectedDevice.isPublic = false;
					updateDevice(selectedDevice);
					getHelper().showMessage(R.string.success_to_remove_public_device);
				} else {
					getHelper().showMessage(R.string.failed_to_remove_public_device);
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				getHelper().showMessage(R.string.failed_to_add_public_device);
				error.printStackTrace();
			}
		});

	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		connectivityManager.getActiveNetworkInfo();
		return true;
	}

	/**
	 * Free() must run first, since nothing in this process runs after killProcess.
	 */
	private void quit() {
		LogHelper.i("IOTCamera", "MainActivity>>>>>>>>>>>>>quit");
		channelManagement.Free();
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
		System.exit(0);
	}


	/**
	 * Builds the device list view. listViewOnItemClickListener must be assigned before this runs,
	 * because its current value is what gets attached.
	 */
	private View setupView() {

		this.setHasOptionsMenu(true);
		View v = View.inflate(getActivity(), R.layout.camera_list, null);

		mRootView = (ViewGroup)v;

		mPullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
		mPullToRefreshListView.setOnRefreshListener(this);
		listView = mPullToRefreshListView.getRefreshableView();
		registerForContextMenu(listView);

		// Inflated with no parent, so the row's root layout parameters from XML are not applied.
		addDeviceView = getActivity().getLayoutInflater().inflate(R.layout.add_device_row, null);
		listView.setOnItemClickListener(listViewOnItemClickListener);
		registerForContextMenu(listView);

		return v;
	}

	/**
	 * Static helper for a one-button alert. The button only dismisses the dialog. ctx must be an
	 * Activity, because a dialog needs a window token to show.
	 */
	public static void showAlert(Context ctx, CharSequence title,
			CharSequence content, CharSequence strOK) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog.setTitle(title);
		alertDialog.setMessage(content);
		alertDialog.setPositiveButton(strOK,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
}
