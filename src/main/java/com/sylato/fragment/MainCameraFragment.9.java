package com.sylato.fragment;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.keeper.keeperlive.R;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.BridgeService;
import com.sylato.EditDeviceActivity;
import com.sylato.HomeActivity;
import com.sylato.IOTC.IRegisterUBIAListener;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseContentFragment;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.util.LogHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import object.p2pipcam.system.SystemValue;

@SuppressLint("HandlerLeak")
public class MainCameraFragment extends BaseContentFragment implements IRegisterIOTCListener, IRegisterUBIAListener, BridgeService.IpcamClientInterface,
		View.OnClickListener, BridgeService.PlayInterface, BridgeService.CallBack_GSetSystemParmCallbackResult, PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * Static, so every instance shares one list. The wrapper makes single calls thread-safe, but
	 * iteration still needs a lock on the list.
	 */
	public static List<DeviceInfo> DeviceList = Collections.synchronizedList(new ArrayList<DeviceInfo>());
	public static List<DeviceInfo> DeviceList_SearchHistory = Collections.synchronizedList(new ArrayList<DeviceInfo>());// get search_history allData;
	private List<LanSearchResult> LanSearchResultList = new ArrayList<LanSearchResult>();
	private List<LanSearchResult> newDeviceList = new ArrayList<LanSearchResult>();
	public static CPPPPChannelManagement channelManagement;
	private DeviceListAdapter adapter;
	private TextView newCameraNum;
	private DeviceInfo selectedDevice;
	private PullToRefreshListView mPullToRefreshListView;
	private boolean isPullRefresh;
	private RelativeLayout tree;
	private ImageView wise_home_newlabel_img;
	private ImageView delete_camera_notify;
	private LinearLayout camera_num_notify;
	private Handler handler1;
	private LinearLayout camera_pwd_alarm;
	private int selectdeviceIndex;

	/**
	 * goToEvent is called with the device's UID, not its UUID.
	 */
	public interface DialogCallBack {
		public void goToEvent(String uuid);
	}

	public final class ViewHolder {
		public ImageView cameraListItemThumbnail;
		public TextView cameraListItemPrimary;
		public ImageView alarmButton;
		public ImageButton mSettingBt;
		public ProgressBar mProgressBar;
		public FrameLayout eventLayout;
		public TextView tvCameraStateText;
		public TextView ivCameraState;
		public ImageView connection_status_iv;
		public TextView connection_status_tv;
		public TextView status;
		public TextView DevUID;
		public TextView onlinestatus;
		public TextView info;
		public TextView title;
		public TextView GCM_Prompt;
		public ImageView img;
		public ImageView motiondet;
		public ProgressBar progress_barlock;
		public ImageView myplayButton;
		public LinearLayout home_switch_ll;
		public ImageView home_switch_iv;
	}

	class UpdateNewDeviceTextTask extends AsyncTask<Void, Integer, Integer> {
		private Context context;

		UpdateNewDeviceTextTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {// 后台任务开始时调用，主要是初始化和开始UI

		}

		private int deviceNum;

		@Override
		protected Integer doInBackground(Void... params) {// 实际处理业务的方法

			DatabaseManager dbManager = new DatabaseManager(UbiaApplication.getInstance().getApplicationContext());
			SQLiteDatabase db = dbManager.getReadableDatabase();
			// When any search-history row exists, LAN results are matched only against history and
			// DeviceList is never consulted; DeviceList is used only when history is empty.
			DeviceList_SearchHistory.clear();
			// Passing "_id LIMIT 1000" as orderBy sorts by _id and caps the read at 1000 rows.
			// Column index 1 is dev_uid.
			Cursor searchHistoryCurosr = db.query("search_history", new String[] { "_id", "dev_uid",
					"search_event_type", "search_start_time", "search_stop_time" }, null, null, null, null,
					"_id LIMIT 1000");
			String uid;
			while (searchHistoryCurosr.moveToNext()) {
				uid = searchHistoryCurosr.getString(1);
				DeviceInfo searchHistory_DeviceInfo = new DeviceInfo();
				searchHistory_DeviceInfo.UID = uid;

				DeviceList_SearchHistory.add(searchHistory_DeviceInfo);
			}
			try {
				// LAN results are read only after a 2 s pause. An interrupt cuts the pause short
				// and is ignored.
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
			}
			newDeviceList.clear();
			// deviceNum starts at the LAN result count and drops by one per LAN entry whose UID is
			// already known. The inner break keeps it to one drop per entry, so 5 LAN results with
			// 2 known UIDs give 3.
			deviceNum = LanSearchResultList.size();
			newDeviceList.addAll(LanSearchResultList);
			if (DeviceList_SearchHistory.size() > 0) {

				for (int c = 0; c < LanSearchResultList.size(); c++) {
					for (int j = 0; j < DeviceList_SearchHistory.size(); j++) {
						if (LanSearchResultList.get(c).UID.equals(DeviceList_SearchHistory.get(j).UID)) {
							deviceNum--;
							// remove(Object) drops the first equal element from the copy, leaving
							// LanSearchResultList untouched.
							newDeviceList.remove(LanSearchResultList.get(c));

							break;
						}
					}
				}
				return null;
			}
			for (int i = 0; i < LanSearchResultList.size(); i++) {
				for (int j = 0; j < DeviceList.size(); j++) {
					if (LanSearchResultList.get(i).UID.equals(DeviceList.get(j).UID)) {
						deviceNum--;
						newDeviceList.remove(LanSearchResultList.get(i));
						break;
					}
				}
			}
			return null;

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {// 根据doInBackground回掉的方法，通过回调publishProgress方法，此方法在主线程中执行
		}

		@Override
		protected void onPostExecute(Integer result) {// 实际任务完成后的回掉方法
			// A positive count shows the "found" banner and clears the pull flag, so the next
			// empty result is not treated as a pull refresh.
			if (deviceNum > 0) {
				isPullRefresh = false;
				newCameraNum.setText(getString(R.string.camera_find1) + deviceNum + getString(R.string.camera_find2));
				newCameraNum.setTextColor(Color.WHITE);
				camera_num_notify.setVisibility(View.VISIBLE);
				delete_camera_notify.setVisibility(View.VISIBLE);
				wise_home_newlabel_img.setImageResource(R.drawable.wise_home_newlabel_icon);
				camera_num_notify.setBackgroundResource(R.color.pop_background_color);
				camera_pwd_alarm.setVisibility(View.GONE);
				tree.setVisibility(View.VISIBLE);
			} else {
				if (!isPullRefresh) {
					camera_num_notify.setVisibility(View.GONE);
					if (DeviceList.size() == 0) {
						camera_pwd_alarm.setVisibility(View.GONE);
					}
					// The loop hides tree for each device until one with view password "admin" is
					// found. So tree ends visible only if such a device exists, and is left as it
					// was when DeviceList is empty.
					for (DeviceInfo dev : DeviceList) {
						if ("admin".equals(dev.viewPassword)) {
							camera_pwd_alarm.setVisibility(View.VISIBLE);
							camera_num_notify.setVisibility(View.GONE);
							tree.setVisibility(View.VISIBLE);
							break;
						} else {
							tree.setVisibility(View.GONE);
						}
					}

				} else {
					isPullRefresh = false;
					camera_num_notify.setBackgroundResource(R.color.bg_color_pop);
					wise_home_newlabel_img.setImageResource(R.drawable.wise_home_newlabel_icon2);
					newCameraNum.setText(getString(R.string.camera_find3));
					newCameraNum.setTextColor(android.graphics.Color.rgb(0x4e, 0x4e, 0x4e));
					delete_camera_notify.setVisibility(View.GONE);
					tree.setVisibility(View.VISIBLE);
					camera_pwd_alarm.setVisibility(View.GONE);
					camera_num_notify.setVisibility(View.VISIBLE);
					handler1.sendEmptyMessageDelayed(123, 3000);

				}
			}
			adapter.notifyDataSetChanged();
			mPullToRefreshListView.onRefreshComplete();

		}

	}

	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The service start and channelManagement.Init happen only when SystemValue.ISRUN is
			// false. Init runs on its own thread, so the task does not wait for it.
			if (!SystemValue.ISRUN) {
				Intent ibintent = new Intent();
				ibintent.setClass(getActivity(), BridgeService.class);
				getActivity().startService(ibintent);
				LogHelper.d("tagx","SystemValue.ISRUN == false--and--server is run to");
				new Thread()
				{
					public void run()
					{
						channelManagement.Init();
					}
				}.start();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Connections run on a separate thread, so doInBackground returns at once and
			// onPostExecute refreshes the list before they finish.
			new Thread(new StopPPPPThread()).start();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			adapter.notifyDataSetChanged();

			super.onPostExecute(result);
		}
	}

	/**
	 * Despite the name, this calls StartCameraPPPP, the same as StartPPPPThread. Any exception is
	 * swallowed.
	 */
	class StopPPPPThread implements Runnable {
		@Override
		public void run() {
			try {

				StartCameraPPPP();
			} catch (Exception ignored) {

			}
		}
	}

	// 开始连接
	class StartPPPPThread implements Runnable {
		@Override
		public void run() {
			try {
				StartCameraPPPP();
			} catch (Exception ignored) {

			}
		}
	}

	private DialogCallBack callBack;

	class SettingDeviceDialog extends Dialog implements View.OnClickListener {
		private LinearLayout ll_viewEvent;

		public SettingDeviceDialog(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// requestWindowFeature must come before setContentView, or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_setting_device);
			findViewById(R.id.ll_reconnect).setOnClickListener(this);
			findViewById(R.id.ll_editCamera).setOnClickListener(this);

			ll_viewEvent = (LinearLayout) findViewById(R.id.ll_viewEvent);
			findViewById(R.id.ll_viewSnapshot).setOnClickListener(this);
			findViewById(R.id.ll_removeCamera).setOnClickListener(this);
			findViewById(R.id.ll_sensor_setting).setOnClickListener(this);
			// The event row is shown only for online devices. If neither online nor offline is
			// set, the layout's own visibility stays.
			if (selectedDevice.online) {
				ll_viewEvent.setVisibility(View.VISIBLE);
				ll_viewEvent.setOnClickListener(this);
			} else if (selectedDevice.offline) {
				ll_viewEvent.setVisibility(View.GONE);
			}

		}

		@Override
		public void onClick(View arg0) {
			Intent mIntentDialog = new Intent();
			Bundle mBundleDialog = new Bundle();
			switch (arg0.getId()) {
			case R.id.ll_editCamera:
				EditCamera(mIntentDialog, mBundleDialog);
				break;
			case R.id.ll_viewEvent:
				ViewEvents(mIntentDialog, mBundleDialog);
				break;
			case R.id.ll_viewSnapshot:
				ViewSnapshot();
				break;
			case R.id.ll_removeCamera:
				RemoveCamera();
				break;
			case R.id.ll_sensor_setting:
				SensorSetting(mIntentDialog, mBundleDialog);
				break;
			default:
				break;
			}
			// Every click dismisses the dialog, including ll_reconnect, which has no case and does
			// nothing else.
			this.dismiss();
		}

		private void EditCamera(Intent mIntentDialog, Bundle mBundleDialog) {
			mBundleDialog.putLong("db_id", selectedDevice.DBID);
			mBundleDialog.putString("dev_uuid", selectedDevice.UUID);
			mBundleDialog.putString("dev_uid", selectedDevice.UID);
			mBundleDialog.putString("view_acc", selectedDevice.viewAccount);
			mBundleDialog.putString("view_pwd", selectedDevice.viewPassword);
			mBundleDialog.putString("dev_nickName", selectedDevice.nickName);
			mBundleDialog.putInt("camera_channel", selectedDevice.channelIndex);
			// The boolean is sent as 1 or 0; the result comes back to onActivityResult with
			// request code 2.
			mBundleDialog.putInt("camera_public", selectedDevice.isPublic ? 1 : 0);
			mIntentDialog.putExtras(mBundleDialog);
			mIntentDialog.setClass(getActivity(), com.sylato.EditDeviceActivity.class);
			startActivityForResult(mIntentDialog, 2);
		}

		private void ViewEvents(Intent mIntentDialog, Bundle mBundleDialog) {

			// The unread count is cleared even when callBack is null and no navigation happens.
			selectedDevice.n_gcm_count = 0;
			if (callBack != null) {
				callBack.goToEvent(selectedDevice.UID);
			}
		}

		private void ViewSnapshot() {
			if (getActivity() != null) {

				Fragment mNewContent = new PhotoManageFragment();
				Bundle bundle = new Bundle();
				// PhotoManageFragment receives the list index under "key", not the UID. The switch
				// happens only when the host is HomeActivity, and menu id 3 is then selected.
				bundle.putInt("key", selectdeviceIndex);
				mNewContent.setArguments(bundle);
				if (getActivity() instanceof HomeActivity) {
					HomeActivity fca = (HomeActivity) getActivity();
					fca.switchContent(mNewContent, "");
					fca.getmFrag().setmSelectedMenuId(3);
				}
			}

		}

		private void RemoveCamera() {
			new AlertDialog.Builder(getActivity())
			// title
					.setIcon(android.R.drawable.ic_dialog_alert).setTitle(getActivity().getText(R.string.tips_warning))
					.setMessage(getActivity().getText(R.string.tips_remove_camera_confirm)).setPositiveButton(getActivity().getText(R.string.ok), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Deletion happens only on the positive button; cancel does nothing.
							doDeleteMyDevice();

						}
					}).setNegativeButton(getActivity().getText(R.string.cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
		}

		private void SensorSetting(Intent mIntentDialog, Bundle mBundleDialog) {
			// Same extras as EditCamera except camera_public, and it is started without a result.
			selectedDevice.n_gcm_count = 0;
			mBundleDialog.putLong("db_id", selectedDevice.DBID);
			mBundleDialog.putString("dev_uuid", selectedDevice.UUID);
			mBundleDialog.putString("dev_uid", selectedDevice.UID);
			mBundleDialog.putString("dev_nickName", selectedDevice.nickName);
			mBundleDialog.putString("view_acc", selectedDevice.viewAccount);
			mBundleDialog.putString("view_pwd", selectedDevice.viewPassword);
			mBundleDialog.putInt("camera_channel", selectedDevice.channelIndex);
			mIntentDialog.putExtras(mBundleDialog);
			mIntentDialog.setClass(getActivity(), SonserSettingsFragmentActivity.class);
			startActivity(mIntentDialog);
		}

	}
}
