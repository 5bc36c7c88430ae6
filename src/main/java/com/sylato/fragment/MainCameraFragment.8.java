package com.sylato.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.baidu.push.GetPushNoteStateCallback_Manager;
import com.baidu.push.GetPushNoteStatebackInterface;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.keeper.keeperlive.R;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.sylato.BridgeService;
import com.sylato.IOTC.IRegisterUBIAListener;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseContentFragment;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.NoteInfoData;
import com.sylato.db.DatabaseManager;
import com.sylato.manager.SDCardInfoCallBck_Manager;
import com.sylato.manager.SDCardInfoInterface;
import com.sylato.util.CameraDataUtil;
import com.sylato.util.DeviceSerachHelper;
import com.sylato.util.PreferenceUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainCameraFragment extends BaseContentFragment implements
		IRegisterIOTCListener, IRegisterUBIAListener,
		BridgeService.IpcamClientInterface, View.OnClickListener,
		BridgeService.PlayInterface, BridgeService.CallBack_GSetSystemParmCallbackResult,
		PullToRefreshBase.OnRefreshListener<ListView> {

	private DeviceListAdapter adapter;
	public static CPPPPChannelManagement channelManagement;

	/**
	 * Static and synchronized so every fragment instance and callback thread shares one device
	 * list.
	 */
	public static List<DeviceInfo> DeviceList = Collections
			.synchronizedList(new ArrayList<DeviceInfo>());
	public static List<DeviceInfo> DeviceList_SearchHistory = Collections
			.synchronizedList(new ArrayList<DeviceInfo>());

	private DeviceSerachHelper mDeviceSerachHelper;

	private SDCardInfoCallBck_Manager mSDCardInfoCallBck_Manager;

	private Handler handler1;

	private boolean isPullRefresh;
	public static int nShowMessageCount = 0;
	Bitmap xbmp;

	public final class ViewHolder {

		public ProgressBar progress_barlock;
		public TextView title;
		public TextView info;
		public ImageView img;
		public ProgressBar mProgressBar;
		public ImageView connection_status_iv;
		public TextView connection_status_tv;
		public TextView onlinestatus;
		public FrameLayout eventLayout;
		public TextView cameraListItemPrimary;
		public TextView ivCameraState;
		public ImageView cameraListItemThumbnail;
		public TextView tvCameraStateText;
		public ImageView myplayButton;
		public ImageView alarmButton;
		public ImageView motiondet;
		public ImageButton mSettingBt;
		public TextView status;
		public TextView GCM_Prompt;
		public TextView DevUID;
		public ImageView home_switch_iv;
		public LinearLayout home_switch_ll;

	}

	public void fillData() {
		// An empty list skips both the sort and setData, so the adapter is not notified and keeps
		// its last rows.
		if (DeviceList.size() != 0) {
			CameraDataUtil.sortCamera();
			this.adapter.setData(DeviceList);
		}

	}

	public void setCallBack() {
		mSDCardInfoCallBck_Manager.setmCallback(new SDCardInfoInterface() {

			@Override
			public void getSDCardInfo(String UID, int fgAttach, int fgMount,
					int fgFormatNoSupport, int fgErrorWrite, int fgErrorRead,
					int fgHasBadBlock, int fgFull) {
				// Index order is fixed: 0 attach, 1 mount, 2 format not supported, 3 write error,
				// 4 read error, 5 bad block, 6 full.
				int data[] = new int[] { fgAttach, fgMount, fgFormatNoSupport,
						fgErrorWrite, fgErrorRead, fgHasBadBlock, fgFull };
				DeviceInfo dvi = getexistDevice(UID);

				// Reports for a UID not in the device list are dropped.
				if (dvi != null) {
					dvi.mdata = data;
					dvi.hasData = true;

				}

			}
		});

	}

	private class DeviceListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		public List<DeviceInfo> mCameraList = new ArrayList<DeviceInfo>();
		private ViewHolder Thumbnail;
		private ViewHolder UnThumbnail;
		private boolean isThumbnail;

		public DeviceListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public void setData(List<DeviceInfo> CameraList) {
			mCameraList.clear();
			mCameraList.addAll(CameraList);
			this.notifyDataSetChanged();
		}

		/**
		 * Count and items are read from the shared static DeviceList, not from mCameraList, so
		 * rows follow whatever DeviceList holds when the list redraws.
		 */
		public int getCount() {

			return DeviceList.size();
		}

		public Object getItem(int position) {

			return DeviceList.get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// The preference is reread after the base class has scheduled the redraw.
			isThumbnail = PreferenceUtil.getInstance().getBoolean(
					"IS_THUMBNAIL_CHECKED");
		}

		private void setViewHolder(final DeviceInfo mDeviceInfo,
				ViewHolder AllViewHolder) {
			// A missing snapshot is replaced with xbmp while the offline placeholder image is
			// shown.
			mDeviceInfo.snapshot = getlastsnap(mDeviceInfo);
			if (mDeviceInfo.snapshot != null) {
				AllViewHolder.cameraListItemThumbnail
						.setImageBitmap(mDeviceInfo.snapshot);
			} else {
				mDeviceInfo.snapshot = xbmp;
				AllViewHolder.cameraListItemThumbnail
						.setImageResource(R.drawable.wise_home_offline_camera_logo_bg);
			}
			AllViewHolder.home_switch_ll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The local isAlarm flag is flipped before the request is sent, and the value
					// sent is the new state: 1 for on, 0 for off.
					new DatabaseManager(getActivity());
					if (mDeviceInfo.isAlarm) {
						mDeviceInfo.isAlarm = false;
						channelManagement.setNoteInfo(mDeviceInfo.UID, 253, 0);
						
					}else {
						mDeviceInfo.isAlarm = true;
						channelManagement.setNoteInfo(mDeviceInfo.UID, 253, 1);
					}
				}
			});
			AllViewHolder.cameraListItemPrimary
			.setText(mDeviceInfo.nickName);
			if (UbiaApplication.ISSHOW_P2PMODE) {
				int PPPP_MODE = channelManagement.GetP2Pmode(
						mDeviceInfo.UID, mDeviceInfo.StatusP2Pmode);
				// Mode 2 is labelled RELAY and mode 3 LAN; any other value, including unknown
				// ones, is labelled P2P.
				if (PPPP_MODE == 2)
				{
					AllViewHolder.cameraListItemPrimary.setText(mDeviceInfo.nickName
							+ "   " + "RELAY");
				} else if (PPPP_MODE == 3)
				{
					AllViewHolder.cameraListItemPrimary.setText(mDeviceInfo.nickName
							+ "   " + "LAN");
				} else {
					AllViewHolder.cameraListItemPrimary.setText(mDeviceInfo.nickName
							+ "   " + "P2P");
				}
			} else {
				AllViewHolder.cameraListItemPrimary
						.setText(mDeviceInfo.nickName);
			}

			// A nonzero nShowMessageCount overrides every device state: all rows show the spinner
			// and hide play and switch icons.
			if (nShowMessageCount == 0) {
				AllViewHolder.ivCameraState.setText(mDeviceInfo.Status);
				// Checks run in a fixed order: online first, then status 8, status 9, offline, and
				// connecting. A row matching none of them has its status views left as they were.
				if (mDeviceInfo.online) {
					AllViewHolder.connection_status_iv.setBackgroundResource(R.drawable.wise_home_online_icon);
					AllViewHolder.connection_status_tv.setText(R.string.camer_online);
					AllViewHolder.mProgressBar.setVisibility(View.GONE);
					AllViewHolder.myplayButton.setVisibility(View.VISIBLE);
					AllViewHolder.onlinestatus.setVisibility(View.VISIBLE);
					AllViewHolder.onlinestatus.setText(R.string.camer_online); 
					// Colours are ARGB with full alpha: dark blue when online, grey when offline.
					AllViewHolder.ivCameraState.setTextColor(0xff000099);
					if (mDeviceInfo.isAlarm) {
						AllViewHolder.home_switch_iv.setBackgroundResource(R.drawable.wise_home_switch_on);
					} else {
						AllViewHolder.home_switch_iv.setBackgroundResource(R.drawable.wise_home_switch_off);
					}
				} else if (mDeviceInfo.connectionStatus == 8) {
					AllViewHolder.myplayButton.setVisibility(View.GONE);
					AllViewHolder.connection_status_iv.setBackgroundResource(0);
					AllViewHolder.home_switch_iv.setBackgroundResource(0);
					AllViewHolder.connection_status_tv.setText(R.string.connstus_wrong_password);
					AllViewHolder.mProgressBar.setVisibility(View.GONE);
				} else if (mDeviceInfo.connectionStatus == 9) {
					AllViewHolder.myplayButton.setVisibility(View.GONE);
					AllViewHolder.connection_status_iv.setBackgroundResource(0);
					AllViewHolder.home_switch_iv.setBackgroundResource(0);
					AllViewHolder.connection_status_tv.setText(R.string.IOTC_ER_EXCEED_MAX_SESSION);
					AllViewHolder.mProgressBar.setVisibility(View.GONE);
				} else if (mDeviceInfo.offline && !mDeviceInfo.ChangePassword) {
					AllViewHolder.home_switch_iv.setBackgroundResource(0);
					AllViewHolder.connection_status_iv.setBackgroundResource(R.drawable.wise_home_offline_icon);
					AllViewHolder.connection_status_tv.setText(R.string.camer_offline);
					AllViewHolder.mProgressBar.setVisibility(View.GONE);
					AllViewHolder.myplayButton.setVisibility(View.GONE);
					AllViewHolder.onlinestatus.setVisibility(View.VISIBLE);
					AllViewHolder.onlinestatus.setText(R.string.camer_offline);
					AllViewHolder.ivCameraState.setTextColor(0xff666666);
				} else if (mDeviceInfo.lineing) {
					AllViewHolder.myplayButton.setVisibility(View.GONE);
					AllViewHolder.connection_status_iv.setBackgroundResource(0);
					AllViewHolder.home_switch_iv.setBackgroundResource(0);
					AllViewHolder.connection_status_tv.setText(R.string.connecting);
					AllViewHolder.mProgressBar.setVisibility(View.VISIBLE);
				}

			} else {
				AllViewHolder.myplayButton.setVisibility(View.GONE);
				AllViewHolder.connection_status_iv.setBackgroundResource(0);
				AllViewHolder.home_switch_iv.setBackgroundResource(0);
				AllViewHolder.mProgressBar.setVisibility(View.VISIBLE);
			}

			
			// 显示信息
			if (!"".equals(mDeviceInfo.tvCameraStateText)) {
				AllViewHolder.tvCameraStateText.setVisibility(View.GONE);
				AllViewHolder.tvCameraStateText.setTextColor(0xff000099);
				AllViewHolder.tvCameraStateText
						.setText(mDeviceInfo.tvCameraStateText);
			} else {
				AllViewHolder.tvCameraStateText.setVisibility(View.GONE);
			}

			AllViewHolder.onlinestatus.setVisibility(View.GONE);

			// Retry an offline device at most twice
			if (mDeviceInfo.offline && !mDeviceInfo.ChangePassword) {
				if (mDeviceInfo.connectionStatus != 0 && mDeviceInfo.connectionStatus != 8) {
					if (mDeviceInfo.connect_count < 2) {
						mDeviceInfo.connect_count++;
						ReconnectOne(mDeviceInfo);
					}
				}
			}
			
		}

		public View getView(final int position, View convertView, ViewGroup arg2) {
			View view = null;
			final DeviceInfo mDeviceInfo = DeviceList.get(position);

			// The layout preference is read again for every row, so a change shows on the next
			// redraw without a setData call.
			isThumbnail = PreferenceUtil.getInstance().getBoolean(
					"IS_THUMBNAIL_CHECKED");

			// A null entry in DeviceList makes this row return a null view.
			if (mDeviceInfo != null) {
				if (convertView == null) {
					// Thumbnail and list rows use different layouts but share one ViewHolder type,
					// and each fills only the fields its layout has.
					if (isThumbnail) {
						Thumbnail = new ViewHolder();
						convertView = mInflater.inflate(
								R.layout.camera_thumbnail_list_item, null);
						Thumbnail.cameraListItemThumbnail = (ImageView) convertView
								.findViewById(R.id.cameraListItemThumbnail);
						Thumbnail.connection_status_iv = (ImageView) convertView.findViewById(R.id.connection_status_iv);
						Thumbnail.connection_status_tv = (TextView) convertView.findViewById(R.id.connection_status_tv);
						Thumbnail.onlinestatus = (TextView) convertView.findViewById(R.id.myplayTextView);
						Thumbnail.home_switch_iv = (ImageView) convertView.findViewById(R.id.home_switch_iv);
						Thumbnail.home_switch_ll = (LinearLayout) convertView.findViewById(R.id.home_switch_ll);
						Thumbnail.cameraListItemPrimary = (TextView) convertView
								.findViewById(R.id.cameraListItemPrimary);
						Thumbnail.ivCameraState = (TextView) convertView
								.findViewById(R.id.ivCameraState);
						Thumbnail.tvCameraStateText = (TextView) convertView
								.findViewById(R.id.tvCameraStateText);
						Thumbnail.mProgressBar = (ProgressBar) convertView
								.findViewById(R.id.progress_bar);
						Thumbnail.myplayButton = (ImageView) convertView
								.findViewById(R.id.myplayButton);

						Thumbnail.myplayButton.setTag(Integer.valueOf(position));
						convertView.setTag(Thumbnail);
					} else {
						UnThumbnail = new ViewHolder();
						convertView = mInflater.inflate(
								R.layout.camera_list_item, null);
						UnThumbnail.motiondet = (ImageView) convertView
								.findViewById(R.id.motiondet);
						UnThumbnail.mSettingBt = (ImageButton) convertView
								.findViewById(R.id.Settingbt);
						UnThumbnail.mSettingBt.setTag(Integer.valueOf(position));
						UnThumbnail.mSettingBt
								.setOnClickListener(new View.OnClickListener() {

									public void onClick(View v) {
										ImageButton imgbt = (ImageButton) v;
										// The position comes from the tag set when this row was
										// inflated.
										Integer curPosition = (Integer) imgbt
												.getTag();
										selectedDevice = DeviceList
												.get(curPosition);
										// initSetting runs after selectedDevice is set but before
										// selectdeviceIndex is updated, so during that call the
										// index still holds the previous selection.
										initSetting();
										selectdeviceIndex = curPosition
												.intValue();
									}
								});

						UnThumbnail.progress_barlock = (ProgressBar) convertView
								.findViewById(R.id.progress_barlock);
						UnThumbnail.progress_barlock
								.setVisibility(View.GONE);
						UnThumbnail.alarmButton = (ImageView) convertView
								.findViewById(R.id.AlarmButton);
						UnThumbnail.alarmButton
								.setTag(Integer.valueOf(position));
						if (mDeviceInfo.bIsIOAlarm) {

							UnThumbnail.alarmButton
									.setImageResource(R.drawable.start_alarm);
						} else {

							UnThumbnail.alarmButton
									.setImageResource(R.drawable.stop_alarm);
						}

						UnThumbnail.alarmButton
								.setOnClickListener(new View.OnClickListener() {

									public void onClick(View v) {
									}
								});

						if (mDeviceInfo.hasMotiondetection) {
							UnThumbnail.motiondet.setVisibility(View.VISIBLE);
						} else {
							UnThumbnail.motiondet.setVisibility(View.GONE);
						}
						

						UnThumbnail.connection_status_iv = (ImageView) convertView.findViewById(R.id.connection_status_iv);
						UnThumbnail.connection_status_tv = (TextView) convertView.findViewById(R.id.connection_status_tv);
						UnThumbnail.home_switch_iv = (ImageView) convertView.findViewById(R.id.home_switch_iv);
						
						UnThumbnail.cameraListItemPrimary = (TextView) convertView
								.findViewById(R.id.cameraListItemPrimary);
						UnThumbnail.ivCameraState = (TextView) convertView
								.findViewById(R.id.ivCameraState);
						UnThumbnail.cameraListItemThumbnail = (ImageView) convertView
								.findViewById(R.id.cameraListItemThumbnail);
						UnThumbnail.myplayButton = (ImageView) convertView
								.findViewById(R.id.myplayButton);

						UnThumbnail.myplayButton
								.setTag(Integer.valueOf(position));
						UnThumbnail.onlinestatus = (TextView) convertView
								.findViewById(R.id.myplayTextView);

						UnThumbnail.mProgressBar = (ProgressBar) convertView
								.findViewById(R.id.progress_bar);

						UnThumbnail.tvCameraStateText = (TextView) convertView
								.findViewById(R.id.tvCameraStateText);
						UnThumbnail.tvCameraStateText.setVisibility(View.GONE);
						
						UnThumbnail.home_switch_ll = (LinearLayout) convertView.findViewById(R.id.home_switch_ll);
						convertView.setTag(UnThumbnail);
					}

				} else if (isThumbnail) {
					Thumbnail = (ViewHolder) convertView.getTag();
					if (Thumbnail != null)
						setViewHolder(mDeviceInfo, Thumbnail);
				} else {
					UnThumbnail = (ViewHolder) convertView.getTag();
					if (UnThumbnail != null)
						setViewHolder(mDeviceInfo, UnThumbnail);
				}
				view = convertView;
			}

			return view;
		}

	}

	private int selectdeviceIndex;
	private DeviceInfo selectedDevice;

	@Override
	public void playStartError(int result) {

	}

	@Override
	public void getWifiState(final String UID, final int type,
			final int wifiState) {

	}

	private void RemoveCamera() {
		new AlertDialog.Builder(getActivity())
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getActivity().getText(R.string.tips_warning))
				.setMessage(
						getActivity().getText(
								R.string.tips_remove_camera_confirm))
				.setPositiveButton(getActivity().getText(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Deletion runs only from the positive button; cancel does
								// nothing.
								doDeleteMyDevice();

							}
						})
				.setNegativeButton(getActivity().getText(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		isPullRefresh = true;
		mDeviceSerachHelper.Research();
		// Both messages go to the same handler, so 1111 at 500 ms is always handled before 404 at
		// 2000 ms.
		handler1.sendEmptyMessageDelayed(1111, 500);
		handler1.sendEmptyMessageDelayed(404, 1000 * 2);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The list position runs one ahead of DeviceList except at the first row, so position 3
		// selects index 2 while positions 0 and 1 both select index 0.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int mi = info.position;
		if (mi > 0)
			mi--;

		// A position past the end leaves selectedDevice and selectdeviceIndex unchanged and opens
		// no settings.
		if (mi < DeviceList.size()) {
			selectedDevice = DeviceList.get(mi);
			selectdeviceIndex = mi;
			initSetting2();
		}

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Matches by exact UID equality, and every history entry must have a non-null UID.
	 */
	public static boolean hasAddInHistroyDb(String UID) {
		for (DeviceInfo mDeviceInfo : DeviceList_SearchHistory) {
			if (mDeviceInfo.UID.equals(UID)) {
				return true;
			}
		}
		return false;
	}

	public void setGetPushNoteStateCallback_Manager() {
		GetPushNoteStateCallback_Manager.getInstance().setmCallback(
				new GetPushNoteStatebackInterface() {
					@Override
					public void SetPushNoteStatecallback(String UID,
							boolean Isopen) {
						// 设置通知成功与失败，对于所有的通知都是一样的处理：
						Log.i("oop", "SetPushNoteStatecallback========" +Isopen);
						// When Isopen is false, protection is applied with the opposite of the
						// current isAlarm flag, so a rejected toggle puts back the state it had
						// before the flip.
						if (Isopen) {
							DeviceInfo mDeviceInfo = getexistDevice(UID);
							ChangeProtection(mDeviceInfo,
									mDeviceInfo.isAlarm ? 1 : 0);
						}else {
							DeviceInfo mDeviceInfo = getexistDevice(UID);
							ChangeProtection(mDeviceInfo,
									mDeviceInfo.isAlarm ? 0 : 1);
						}
					}

					@Override
					public void GetPushNoteStatecallback(
							NoteInfoData mNoteInfoData, boolean Isopen) {
					}

					@Override
					public void GetMotionedPushNoteStatecallback(
							String unique_id, NoteInfoData mNoteInfoData,
							boolean Isopen) {
						Log.i("oop", unique_id
								+ "   GetMotionedPushNoteStatecallback========"
								+ mNoteInfoData.fgDisplayPush);
						// 开启或关闭通知
						ChangeProtection(getexistDevice(unique_id),
								mNoteInfoData.fgDisplayPush == 0 ? 0 : 1);
					}
				});
	}
}
