package com.sylato.fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.keeper.keeperlive.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.LanSearchResult;
import com.tutk.IOTC.Packet;
import com.sylato.BridgeService;
import com.sylato.DeviceSettingActivity;
import com.sylato.IOTC.IRegisterUBIAListener;
import com.sylato.LiveViewActivity;
import com.sylato.MyCamera;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseContentFragment;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DataBaseHelper;
import com.sylato.db.DatabaseManager;
import com.sylato.http.HttpClient;
import com.sylato.manager.SDCardInfoCallBck_Manager;
import com.sylato.util.LogHelper;
import com.sylato.util.ToastUtils;
import com.sylato.widget.EditTextDrawable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MainCameraFragment extends BaseContentFragment implements IRegisterIOTCListener, IRegisterUBIAListener,
		BridgeService.IpcamClientInterface, View.OnClickListener, BridgeService.PlayInterface,
		BridgeService.CallBack_GSetSystemParmCallbackResult, PullToRefreshBase.OnRefreshListener<ListView>{
	private DeviceListAdapter adapter;
	ConnectivityManager connectivityManager;
	private Context mContext = null;
	private HttpClient mHttpClient = null;
    private long itemclicklasttime = 0;
	boolean isNetConnect = false;
	public boolean v = false;

	private PopupWindow popWindow;
	private LinearLayout camera_num_notify;
	private LinearLayout camera_pwd_alarm;
	private RelativeLayout tree;
	private EditTextDrawable camera_connect_pwd_et;
	private DialogCallBack callBack;
	private String did;
 
	private boolean flag_showpsd;
	private IconContextMenu iconContextMenu = null;
 
	protected DataBaseHelper helper = DataBaseHelper.getInstance(UbiaApplication.getInstance().getApplicationContext());

	private long lasttime = 0;
	private long disconAlllasttime = 0;
	private long ReconAlllasttime = 0;
	private long nowtime = 100000;

	private List<LanSearchResult> LanSearchResultList = new ArrayList<>();
	private final int CONTEXT_MENU_ID = 1;
	public boolean message_check = true;
	public boolean bfcg_istrue = false;
	public boolean bfcg_isclick = false;
	private ImageView g_imgbt = null;
	protected boolean IsSound = true;
	private boolean isCheckCmaera = false;
	private SDCardInfoCallBck_Manager mSDCardInfoCallBck_Manager = SDCardInfoCallBck_Manager.getInstance();
	private boolean isOpenAudio = false;
	private boolean isFirstEnter = true;
	boolean reloadCamera = false;

	/**
	 * Shared across fragments and handler callbacks, so it is wrapped as a synchronized list.
	 */
	public static List<DeviceInfo> DeviceList = Collections.synchronizedList(new ArrayList<>());
	public static boolean FormattingSD = false;
	// 处理P2P连接状态消息
	private Handler PPPPMsgHandler = new Handler() {
		public void handleMessage(Message msg) {
		    Bundle bd = msg.getData();
		    int msgParam = bd.getInt("msgparam");
		    int msgType = msg.what;
		    // Stored in a field because connectdevice reads it later to pick the device to retry.
		    did = bd.getString("did");
		    LogHelper.d("test", "did=="+did+"  msgType="+msgType+ "   msgParam =" + msgParam);
	        DeviceInfo var7 = getexistDevice(did);
	        DatabaseManager mDM = null;
	        //如果var7 ==null 直接判空
	        if (var7 != null){
	        switch(msgType) {
	        case 0:
	            //成功不成功的状态
	            var7.connectionStatus = msgParam;
	            String Status = "";
	            if (msgParam == 2) {//连接成功
	            	Status = UbiaApplication.getInstance().getResources().getString(R.string.state_connected);
	            	// Compared before the field is overwritten, so the early refresh happens only
	            	// when the status text actually changes.
	            	if (!var7.Status.equals(Status)) {
	            		adapter.notifyDataSetChanged();
	            	}
	            	isShowCamera();
	            	var7.Status = Status;
	            	LogHelper.i("main", " 2text ="+Status);
	            	var7.connect_count = 0;
	            	var7.online = true;
	            	var7.offline = false;
	            	var7.lineing = false;
	            	if (var7.ChangePassword){
	            		var7.ChangePassword = false;
	            		mDM = new DatabaseManager(getActivity());
	            		mDM.delete_remove_list(var7.UID);
	            	}
	            	if(!var7.viewAccount.equals("") && !var7.viewPassword.equals("")){
	            		handler.removeCallbacks(connectdevice);
	        		}else {
	        			handler.removeCallbacks(connectdevice);
	        			// This break leaves the whole switch, so the later status checks and the
	        			// list refresh at the end of case 0 are skipped when the view credentials
	        			// are empty.
	        			break;
	        		}
				}
			// Params 3, 5, 6, 7 and 8 all mark the device offline and stop its P2P session before
			// a reconnect is considered.
			if (msgParam == 5 || msgParam == 3 || msgParam == 6|| msgParam == 7 || msgParam == 8) {
				// 网络不在线，或断开
				if (var7!= null) {
					Status = UbiaApplication.getInstance().getResources().getString(R.string.state_disconnected);
					var7.Status = Status;
					var7.online = false;
					var7.offline = true;
					var7.lineing = false;
				}
				channelManagement.StopPPPP(did);
				nowtime=System.currentTimeMillis();
				// Reconnects are queued at most once per 3000 ms across all devices. For example,
				// a drop at 10000 ms with lasttime 0 queues connectdevice for 15000 ms, and a
				// second drop at 12000 ms queues nothing because 2000 < 3000.
				if((nowtime - lasttime) > 3000){
					lasttime = nowtime;
					handler.postDelayed(connectdevice, 5000);
				}
			}

			// Too many sessions marks the device offline without queueing a reconnect.
			if (msgParam == 9) {// 超出最大会话数
				if (var7 != null) {
					Status = UbiaApplication.getInstance().getResources().getString(R.string.IOTC_ER_EXCEED_MAX_SESSION);
					var7.Status = Status;
					var7.online = false;
					var7.offline = true;
					var7.lineing = false;
				}
				channelManagement.StopPPPP(did);
	        }

			if (msgParam == 0) {// 正在连接网络
				if (var7 != null) {
					Status = UbiaApplication.getInstance().getResources().getString(R.string.connstus_connecting);
					var7.Status = Status;
					var7.online = false;
					var7.offline = false;
					var7.lineing = true;
					isShowCamera();
				}
	        }
		               
			if (msgParam == 10){
				// Login is attempted only while the device is not marked online.
				if(!var7.online) {
					channelManagement.Logindevice(did, var7.viewAccount, var7.viewPassword);
					LogHelper.d("test", "channelManagement. Logindevice :" + did +"   var7.LoginCount="+var7.LoginCount);
					if(var7.viewAccount.equals("") || var7.viewPassword.equals("")){
						handler.removeCallbacks(connectdevice);
						break;
					}
					channelManagement.Logindevice(did, var7.viewAccount,var7.viewPassword);
					handler.removeCallbacks(connectdevice);
					channelManagement.LogindeviceSetPushName(did, var7.nickName);
					var7.LoginCount = var7.LoginCount + 1;
					// Only fires after the fourth login attempt while still offline. Counts 1 to 3
					// do nothing, count 4 queues a reconnect in 1000 ms and resets the counter to
					// 0.
					if (var7.LoginCount > 3){ // 登录超过三次后重新连接
						
						handler.postDelayed(connectdevice, 1000);
						var7.LoginCount = 0;
					}
				}
			}
			
			adapter.notifyDataSetChanged();
			isShowCamera();
			
			break;
		case 1:
			LogHelper.d("test", "shix PPPP_MSG_TYPE_PPPP_MODE:" + msgParam);
			// Message type 1 only records the P2P mode reported for the device.
			var7.StatusP2Pmode = msgParam;
			break;
		}
		}
	}
	};
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == -2) {
				if(callBack!=null){
					callBack.goToEvent(msg.obj.toString());
				}
			}else if (msg.arg1 == -3) {
				adapter.notifyDataSetChanged();
				isShowCamera();
			}
		}
	};
	private Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
		try{
			if (msg.what == 33) {
				Bundle bd = msg.getData();

				long dev_db_id = bd.getLong("db_id");
				String dev_nickName = bd.getString("dev_nickname");
				String dev_uid = bd.getString("dev_uid");
				String view_acc = bd.getString("view_acc");
				String view_pwd = bd.getString("view_pwd");
				int camera_channel = bd.getInt("camera_channel");
				LogHelper.i("wifi", " 添加设备: dev_nickName:" + dev_nickName + ",dev_uid:" + dev_uid
						+ ",view_acc:" + view_acc + ",camera_channel:" + camera_channel);
				
				MyCamera device = new MyCamera(dev_nickName, dev_uid, view_acc,
						view_pwd);
				DeviceInfo addDeivice = new DeviceInfo(dev_db_id, device.getUUID(),
						dev_nickName, dev_uid, view_acc, view_pwd, "",
						3, camera_channel,null);
				DeviceList.add(addDeivice);
				device.LastAudioMode = 1;

				adapter.notifyDataSetChanged();
				isShowCamera();
				if (DeviceList.size() == 0) {
					String appName = MainCameraFragment.this
							.getText(R.string.ntfAppRunning).toString();

					String.format(appName, MainCameraFragment.this
							.getText(R.string.app_name).toString());
				} else {
					String cameraName = MainCameraFragment.this
							.getText(R.string.ntfCameraRunning).toString();

					String.format(cameraName, DeviceList.size());
				}
				verifyCameraLimit();
			} else if (msg.what == 404) {
				ReconnectAllCameras();
			} else if(msg.what == 17){
				LanSearchResult mLanSearchResult = (LanSearchResult) msg.obj;
				if (mLanSearchResult != null){
					// isCheck marks results already in DeviceList. Only camera-capable UIDs not
					// yet listed are kept.
					mLanSearchResult.isCheck = CheckgetexistDevice(mLanSearchResult.UID);//判断是否已经添加到当前的设备Listview里面
					mLanSearchResult.iscamera = (mLanSearchResult.getFgSupportCamera() == 1);
					if(!hasContain(mLanSearchResult.UID)){
						if(mLanSearchResult.iscamera){
						LanSearchResultList.add(mLanSearchResult);
						}
					}
				}
			} else if(msg.what == 1111){
				UpdateNewDeviceTextTask task = new UpdateNewDeviceTextTask(UbiaApplication.getInstance().getApplicationContext());
				task.execute();
			} else if (msg.what == 123) {
	            camera_num_notify.setVisibility(View.GONE);
	            // The loop stops at the first device whose password is "admin" and leaves tree
	            // visible. Otherwise tree ends hidden. With an empty list, tree keeps its previous
	            // visibility.
	            for (DeviceInfo info : DeviceList) {
	                if("admin".equals(info.viewPassword)) {
	                	camera_pwd_alarm.setVisibility(View.VISIBLE);
	    				camera_num_notify.setVisibility(View.GONE);
                        tree.setVisibility(View.VISIBLE);
                        return;
	                }else {
	                	tree.setVisibility(View.GONE);
	                }
	            }
	        }
		}catch(Exception e){
			e.printStackTrace();
		}
		}
	};

	// 处理设备命令回应和报警上报
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		try {
			Bundle data = msg.getData();
			String requestDevice = data.getString("requestDevice");
			byte[] payload = data.getByteArray("data");
			int Eventtype = data.getInt("Eventtype");
			// 按UUID查找设备
			DeviceInfo uuidDevice = null;
			for (int i = 0; i < DeviceList.size(); i++) {
				if (DeviceList.get(i).UUID.equalsIgnoreCase(requestDevice)) {
					uuidDevice = DeviceList.get(i);
					break;
				}
			}
			// 按UID查找设备
			DeviceInfo uidDevice = null;
			for (int i = 0; i < DeviceList.size(); i++) {
				if (DeviceList.get(i).UID.equalsIgnoreCase(requestDevice)) {
					uidDevice = DeviceList.get(i);
					break;
				}
			}
			boolean showEvent = false;
			switch (msg.what) {
			case 805:
				// Byte 0 must be 0 before byte 4 decides bfcg_istrue.
				if (payload[0] == 0) {
					if (payload[4] == 0) {
						bfcg_istrue = true;
					} else {
						bfcg_istrue = false;
					}
				}
				break;
			case 807:
				LogHelper.i("main", " 移动侦测 bfcg_istrue =" + bfcg_istrue);
				// Motion state is applied only after an 805 reply set bfcg_istrue. bfcg_isclick
				// makes the alarm icon change once per tap and is then cleared.
				if (bfcg_istrue) {
					if (payload[4] == 0) {
						if (bfcg_isclick) {
							if (g_imgbt != null) {
								g_imgbt.setImageResource(R.drawable.stop_alarm);
							}
							bfcg_isclick = false;
						}
						uidDevice.bIsIOAlarm = false;
					} else {
						if (bfcg_isclick) {
							if (g_imgbt != null) {
								g_imgbt.setImageResource(R.drawable.start_alarm);
							}
							bfcg_isclick = false;
						}
						uidDevice.bIsIOAlarm = true;
					}
					adapter.notifyDataSetChanged();
					isShowCamera();
				}
				break;
			case 817:
				// Byte 53 of the 817 reply holds the alarm mode.
				int alarmmode = payload[53];
				uuidDevice.EventNotification = alarmmode;
				LogHelper.v("deviceinfo", "deviceinfo 设备重新连接 alarmmode :" + alarmmode);
				if (Packet.byteArrayToInt_Little(payload, 40) == -1 && uidDevice != null && uuidDevice != null) {
					boolean showTips = uuidDevice.ShowTipsForFormatSDCard;
				}
				break;
			case 897:
				if (payload[4] == 0) {
					Toast.makeText(getActivity(), getText(R.string.tips_format_sdcard_success).toString(),
							Toast.LENGTH_SHORT).show();
					break;
				}
				Toast.makeText(getActivity(), getText(R.string.tips_format_sdcard_failed).toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case 8192:
				showEvent = true;
				break;
			case 8193:
				LogHelper.v("IOTCamera", "IOTYPE_USER_IPCAM_SENSOR_REPORT Eventtype Eventtype=" + Eventtype);
				// 传感器上报：3、7 转换后作为报警提示
				if (Eventtype == 3) {
					Eventtype = 2;
					showEvent = true;
				} else if (Eventtype == 7) {
					Eventtype = 18;
					showEvent = true;
				} else if (Eventtype == 0 || Eventtype == 1 || Eventtype == 2) {
					UbiaApplication.ISMATCHCODING = false;
				}
				break;
			case 8459:
				String Deviceuid = msg.getData().getString("requestDevice");
				// Accepted only when EndFlag is 0 and the payload is exactly 4 bytes. The
				// little-endian int at offset 0 equal to 1 means the alarm is on, and it is saved
				// as 1 or 0.
				if (msg.getData().getInt("EndFlag") == 0 && payload.length == 4) {
					int mProtectionType = Packet.byteArrayToInt_Little(payload, 0);
					LogHelper.v("main", "IOTYPE_USER_IPCAM_EDIT_ALARM_STATUS_RSP 防区状态返回 mProtectionType=" + mProtectionType);
					getexistCamera(Deviceuid).isAlarm = mProtectionType == 1;
					DatabaseManager mDM = new DatabaseManager(getActivity());
					if (!getexistCamera(Deviceuid).isAlarm) {
						mDM.updateIsHarassment(getexistCamera(Deviceuid).UID, 0);
					} else {
						mDM.updateIsHarassment(getexistCamera(Deviceuid).UID, 1);
					}
					adapter.notifyDataSetChanged();
				}
				break;
			case 8460:
				LogHelper.i("R", " \u2776\u2777\u2778\u277a\u277b\u277c\u277d\u277e\u277e \u62a5\u8b66\u4fe1\u606f\u4e0a\u62a5\u3002\u3002");
				new AVIOCTRLDEFs.SMsgAVIoCtrlSensorAlarmEvent(payload);
				data.getInt("EditCmd");
				data.getInt("SaveIndex");
				data.getInt("EndFlag");
				break;
			default:
				break;
			}
			if (showEvent) {
				// All event notifications are suppressed while ISMATCHCODING is set.
				if (UbiaApplication.ISMATCHCODING) {
					return;
				}
				// Type 35 ends SD formatting and asks every device for fresh SD card info. Type 36
				// only ends formatting.
				if (Eventtype == 35) {
					ToastUtils.showLong(getActivity(), R.string.tips_format_sdcard_success);
					FormattingSD = false;
					for (DeviceInfo div : DeviceList) {
						channelManagement.getSDCardInfo(div.UID);
					}
					return;
				}
				if (Eventtype == 36) {
					FormattingSD = false;
					ToastUtils.showLong(getActivity(), R.string.tips_format_sdcard_failed);
					return;
				}
				uuidDevice.EventNotification = data.getInt("alarm_mode");
				LogHelper.i("first", "=====================================showNotification ((long)var2.getInt( t_of_day_sec )) ="
						+ (long) data.getInt("t_of_day_sec"));
				// t_of_day_sec is in seconds, so 90 becomes 90000 ms. The 1000L keeps the product
				// in long arithmetic.
				showNotification(uuidDevice, 0, Eventtype, data.getInt("t_of_day_sec") * 1000L,
						"" + getEventType(getActivity(), Eventtype, false), data.getString("AreaName"),
						data.getString("SensorName"));
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss");
				String eventdate = sDateFormat.format(new Date());
				helper = DataBaseHelper.getInstance(UbiaApplication.getInstance().getApplicationContext());
				helper.insertAlarmLogToDB(uuidDevice.UID,
						uuidDevice.nickName + ":" + getEventType(getActivity(), data.getInt("Eventtype"), false),
						AVIOCTRLDEFs.STimeDay.getLocalTime(data.getInt("t_of_day_sec") * 1000), eventdate);
				adapter.notifyDataSetChanged();
				isShowCamera();
			}
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	};

	public static CPPPPChannelManagement channelManagement;
	
	/**
	 * 接收网络广播事件，进行实时判断
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager manager = (ConnectivityManager) mContext
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo currentNetworkInfo = manager
						.getActiveNetworkInfo();
				if(currentNetworkInfo != null)
				{
					if (currentNetworkInfo.isConnected())
					{
						isNetConnect = true;
						// Reconnecting all cameras waits 2000 ms after the network comes up.
						// Losing the network cancels that pending request.
						handler1.sendEmptyMessageDelayed(404, 2000);
						LogHelper.v("main", "message_net_connect!");
					}
					else
					{
						LogHelper.v("main", "network_error");
						// The error toast shows only on the change from connected to not
						// connected, not on every broadcast.
						if(isNetConnect)
						{
							Toast.makeText(mContext, getString(R.string.network_error),Toast.LENGTH_LONG)
							.show();
							isNetConnect = false;
						}
						handler1.removeMessages(404);
					}
					if (currentNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
					{
						LogHelper.v("main", "Connetcing to NETWORK_WIFI!");
					}
					else
					{
						LogHelper.v("main", "Connetcing to NETWORK_2GOR3G!");
					}
				}else{
					if(isNetConnect)
					{
						Toast.makeText(mContext, getString(R.string.network_error),Toast.LENGTH_LONG)
						.show();
						isNetConnect = false;
					}
				}
			}
		}
	};

	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView parent, final View view, int sel, long id) {
			try {
				LogHelper.v("main", "设备列表点击！OnItemClickListener");
				if ((popWindow == null) || (!popWindow.isShowing())) {
					// Positions are shifted down by one, and position 0 stays 0, so position 1 is
					// DeviceList index 0.
					if (sel > 0) {
						sel = sel - 1;
					}
					nowtime= System.currentTimeMillis();
					
					LogHelper.v("main", "设备列表点击！OnItemClickListener   nowtime ="+nowtime+"   nowtimlasttimee="+itemclicklasttime+"   "+(nowtime-itemclicklasttime));
					// Taps closer than 1500 ms to the previous accepted tap are ignored.
					if((nowtime-itemclicklasttime)>1500){
						itemclicklasttime =nowtime;
						// One past the last device is the add-device row.
						if (sel == DeviceList.size()) {
							Intent intentadd = new Intent(getActivity(), AddCarmeraFragmentActivity.class);
							startActivityForResult(intentadd, 1);
						} else {
					LogHelper.v("main", "设备列表点击！OnItemClickListener333333");
					String state = getResources().getString(R.string.state_connected);
					
						selectedDevice = DeviceList.get(sel);
						selectedDevice.connectionNumber = (selectedDevice.connectionNumber + 1);
						// Status 8 asks for the password instead of reconnecting.
						if ((selectedDevice.connectionStatus != 2) && selectedDevice.connectionStatus == 8) {
							showPWDDialo();
						} else {
					LogHelper.v("main", "设备列表点击！OnItemClickListener22222r");
					final int selIndex = sel;
							if(selIndex < DeviceList.size()){
								new Thread(new Runnable() {
									public void run() {
										// This reads the selectedDevice field when the thread
										// runs, so a later click can change which device it acts
										// on.
										if ((selectedDevice.connectionStatus != 2) && selectedDevice.connectionStatus != 8) {
											LogHelper.d("test", "重连设备！！！  selectedDevice.UID=" + selectedDevice.UID);
											selectedDevice.connect_count = 0;
											String did = selectedDevice.UID;
											String user = selectedDevice.viewAccount;
											String pwd = selectedDevice.viewPassword;
												channelManagement.StopPPPP(did);
												try {
                                                    // Short pause between StopPPPP and StartPPPP on the
                                                    // same did.
                                                    Thread.sleep(300);
                                                } catch (Exception e) {
                                                }
												StartPPPP(selectedDevice.nickName , did, user, pwd);
										} else if(selectedDevice.connectionStatus == 2){
											LogHelper.d("test", "进入直播界面，开启直播  selectedDevice.UID="+selectedDevice.UID);
											Bundle localBundle = new Bundle();
											localBundle.putString("dev_uid", DeviceList.get(selIndex).UID);
											localBundle.putString("dev_uuid", DeviceList.get(selIndex).UUID);
											localBundle.putString("dev_nickName", DeviceList.get(selIndex).nickName);
											localBundle.putString("conn_status", DeviceList.get(selIndex).Status);
											localBundle.putString("view_acc", DeviceList.get(selIndex).viewAccount);
											localBundle.putString("view_pwd", DeviceList.get(selIndex).viewPassword);
											localBundle.putInt("camera_channel", DeviceList.get(selIndex).channelIndex);
											Intent localIntent = new Intent();
											localIntent.putExtras(localBundle);

											// The live view and settings screens reach this
											// fragment through these static handlers. mHandler
											// then receives arg1 -2 to open an event and -3 to
											// refresh the list.
											if (mHandler != null)
												LiveViewActivity.goEventHandler = mHandler;
											if (handler != null)
												DeviceSettingActivity.cameraListHandle = handler;
											if (mHttpClient != null)
												DeviceSettingActivity.mHttpClient = mHttpClient;
											
											localIntent.setClass(getActivity(), LiveViewActivity.class);
											startActivityForResult(localIntent, 1);
											LogHelper.v("test", "MainCameraFragment Current time = "+System.currentTimeMillis());
											DeviceInfo tempDevice = getexistCamera(DeviceList.get(selIndex).UID);
											tempDevice.hasMotiondetection = false;
										}
									}
								}).start();
							}
						}
					}
				}
			}
			} catch (Exception localException) {
						LogHelper.v("IOTCamera", "IOTCamera listViewOnItemClickListener Exception ");
						localException.printStackTrace();
				}
			}
	};

	private int selectdeviceIndex = -1;
	private DeviceInfo selectedDevice = null;   
	
	private AdapterView.OnItemLongClickListener listViewOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {

			// The position is used as given. Rows outside DeviceList return false, so the long
			// click is not consumed.
			if (position < DeviceList.size()){
				selectedDevice = DeviceList.get(position);
				selectdeviceIndex = position;
				initSetting2();
				return true;
			}
			
			return false;
		}
	};
	 
	EditTextDrawable.DrawableListener drawableListener = new EditTextDrawable.DrawableListener() {
		@Override
		public void onRight() {
			if (camera_connect_pwd_et != null) {
				// Tapping the right drawable flips password visibility.
				flag_showpsd = !flag_showpsd;
				toggleShowpsd();
			}
		}
		@Override
		public void onLeft() {
		}
	};

	// 离线设备的重连任务，最多重试两次
	private Runnable connectdevice = new Runnable() {
		Object mute = new Object();

		@Override
		public void run() {
			synchronized (mute) {
				LogHelper.i("test", " 2text  handler.postDelayed  did = " + did);
				// did is the field last written by PPPPMsgHandler, so this retries whichever
				// device the most recent status message named, not the device that first queued
				// the task.
				DeviceInfo device = getexistDevice(did);
				// The retry is capped per device: connect_count 0 and 1 pass, so StartPPPP runs at
				// most twice before the chain stops, with each run queueing the next check 3000 ms
				// later. connect_count goes back to 0 on a successful connect and on a manual tap
				// of the row.
				if (device != null && device.offline && device.connect_count < 2) {
					device.connect_count++;
					handler.postDelayed(this, 3000);
					StartPPPP(device.nickName, device.UID, device.viewAccount, device.viewPassword);
				} else {
					handler.removeCallbacks(connectdevice);
				}
			}
		}
	};

}
