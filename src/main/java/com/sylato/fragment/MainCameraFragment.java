/*
 * Shows the list of cameras and keeps each one connected: initCameraList reads the device table
 * into the static DeviceList, StartCameraPPPP opens a P2P session per camera through the static
 * channelManagement, and DeviceListAdapter draws rows straight from DeviceList. Status and event
 * callbacks are packed into Bundles and posted to PPPPMsgHandler (connection state, login,
 * retries) or handler (alarms, sensor reports, SD card and arming replies). Those handlers update
 * the shared DeviceInfo objects, raise notifications and refresh the adapter. handler1 carries
 * UI-side jobs such as reconnect-all (404), LAN search results (17) and the new-device banner
 * (1111). onCreate must create and Init channelManagement before onCreateView runs setupView,
 * myonActivityCreated, initView and initCameraList in that order, since each step uses views or
 * objects the one before it made.
 */
package com.sylato.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.BridgeService;
import com.sylato.IOTC.IRegisterUBIAListener;
import com.sylato.base.BaseContentFragment;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DataBaseHelper;
import com.sylato.http.HttpClient;
import com.sylato.manager.SDCardInfoCallBck_Manager;
import com.sylato.util.DeviceSerachHelper;
import com.sylato.widget.EditTextDrawable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;
import com.keeper.keeperlive.R;
import com.tutk.IOTC.Packet;
import com.sylato.DeviceInfoSettingActivity;
import com.velbevo.LiveViewYLianIPCActivity;
import com.sylato.MyCamera;
import com.sylato.UbiaApplication;
import com.sylato.db.DatabaseManager;
import com.sylato.util.LogHelper;
import com.sylato.util.ToastUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.sylato.manager.NotificationTagManager;
import com.sylato.util.CameraDataUtil;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sylato.MainActivity;
import java.io.File;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.res.Configuration;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.Button;
import com.baidu.push.AlarmMessageActivity;
import com.baidu.push.PushWifiStateCallback_Manager;
import com.baidu.push.PushWifiStatebackInterface;
import com.sylato.EventDeviceShowUpActivity;
import com.sylato.bean.AlarmMessage;
import com.sylato.util.PreferenceUtil;
import java.util.Calendar;
import java.util.TimeZone;
import android.os.AsyncTask;
import android.view.KeyEvent;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.tutk.IOTC.Camera;
import com.velbevo.VelbeVoAddDeviceActivity;
import com.sylato.AddDeivceLanSearchActivity;
import com.sylato.AddDeivceMatchActivity;
import com.sylato.CameraSetupActivity;
import com.sylato.IOTC.WiFiDirectConfig;
import com.sylato.AddDeivceConfigureActivity;
import com.sylato.AlarmListActivity;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import object.p2pipcam.system.SystemValue;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import com.sylato.bean.UpdateType;
import java.util.Locale;
import android.util.Log;
import android.view.ContextMenu;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import com.baidu.push.GetPushNoteStateCallback_Manager;
import com.baidu.push.GetPushNoteStatebackInterface;
import com.sylato.bean.NoteInfoData;
import com.sylato.manager.SDCardInfoInterface;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Window;


// Main camera screen: callback interface, constants, shared static state and the
// instance fields used by the camera list and its related dialogs and popups.
public class MainCameraFragment extends BaseContentFragment implements
        IRegisterIOTCListener, IRegisterUBIAListener, BridgeService.IpcamClientInterface,
        View.OnClickListener, BridgeService.PlayInterface, BridgeService.CallBack_GSetSystemParmCallbackResult,
        PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Bundle keys that PPPPMsgHandler reads; BSMsgNotifyData and callBackMessageNotify write the
     * same literals rather than these constants, so a rename must touch all three places.
     */
    private static final String STR_DID = "did";
    private static final String STR_MSG_PARAM = "msgparam";

    public static final int CAMERA_MAX_LIMITS = 4;
    /**
     * Static so the static helpers and background threads share one channel manager; onCreate
     * replaces it with a new instance and calls Init, and every start, stop, login and query for a
     * camera goes through it by UID.
     */
    public static CPPPPChannelManagement channelManagement;
    /**
     * While non-zero, setViewHolder skips the per-state drawing and shows every row as busy:
     * progress bar on, play button and status icons cleared.
     */
    public static int nShowMessageCount = 0;
    public static String token = null;
    public static boolean mCameraLoaded = false;
    /**
     * Singleton returned by getInstance; ChangeProtection reaches the UI thread through this
     * instance's activity rather than through this.
     */
    public static MainCameraFragment mainCameraFragment;
    public static MainCameraFragment pubCameraFragment;

    /**
     * Reset to 0 on each getInstance call and set by setCamearIsBY.
     */
    public static int g_isby = 0;
    /**
     * Set by setFormattingSD and cleared either 15 s later or when handler sees event type 35 or
     * 36.
     */
    public static boolean FormattingSD = false;
    private boolean isFirstEnter = true;
    /**
     * Raised by setAdapternotifyDataSetChanged; the next onResume then builds a fresh adapter and
     * reloads it from DeviceList.
     */
    boolean reloadCamera = false;

    /**
     * Id of the device named in the last message PPPPMsgHandler handled; the connectdevice retry
     * reads it when it runs, so a retry targets whichever device reported last, not necessarily
     * the one that scheduled it.
     */
    private String did;

    /**
     * Client and account used for the web device list and remote removal; the account and password
     * come from the stored config in onCreate.
     */
    private HttpClient mHttpClient;
    private String mAccount;
    private String mPassword;

    ConnectivityManager connectivityManager;
    NetworkInfo wifiNetworkInfo;
    private static final int Build_VERSION_CODES_ICE_CREAM_SANDWICH = 14;

    /**
     * Cameras shown on the screen, shared statically with other classes and matched by UID.
     * DeviceListAdapter reads it directly for its count and rows, so any add or remove must be
     * followed by adapter.notifyDataSetChanged on the UI thread. Iterating it needs a lock on the
     * list itself, as getLoaclDevice takes.
     */
    public static List<DeviceInfo> DeviceList = Collections
            .synchronizedList(new ArrayList<DeviceInfo>());
    /**
     * UIDs saved in the search_history table; each entry only carries its UID. initCameraList and
     * UpdateNewDeviceTextTask rebuild it from the table, and dismissing the new-device banner
     * appends to both the table and this list.
     */
    public static List<DeviceInfo> DeviceList_SearchHistory = Collections
            .synchronizedList(new ArrayList<DeviceInfo>());
    public static List<AVIOCTRLDEFs.SFileInfo> FlieList = new ArrayList<AVIOCTRLDEFs.SFileInfo>();
    /**
     * LAN search results for cameras, one per UID, filled by handler1 message 17 while the
     * fragment is resumed; UpdateNewDeviceTextTask counts the new ones among them.
     */
    private List<LanSearchResult> LanSearchResultList = new ArrayList<LanSearchResult>();
    /**
     * Search results not yet in search history, worked out by UpdateNewDeviceTextTask; dismissing
     * the banner saves each of them to history so it is not announced again.
     */
    private List<LanSearchResult> newDeviceList = new ArrayList<LanSearchResult>();
    /**
     * Created in onCreateView with 24220; it listens between onResume and onPause and posts hits
     * to handler1, and onRefresh asks it to search again.
     */
    private DeviceSerachHelper mDeviceSerachHelper;
    private boolean isOpenAudio;

    /**
     * onActivityResult tests the literals 0, 1 and 2, which match these codes; the list click also
     * starts the add screen with code 1.
     */
    private static final int REQUEST_CODE_CAMERA_ADD = 0;
    private static final int REQUEST_CODE_CAMERA_VIEW = 1;
    private static final int REQUEST_CODE_CAMERA_EDIT = 2;
    private static final int REQUEST_CODE_CAMERA_HISTORY = 3;

    private static final int CAMERA_RECONNECT_COUNT_WIFI = 3;
    private static final int CAMERA_RECONNECT_COUNT_NO_WIFI = 3;

    private static final int MENU_ADD = 1;

    /**
     * Match the item ids onOptionsItemSelected switches on.
     */
    private static final int OPT_MENU_ITEM_ADD_CAM = 1;
    private static final int OPT_MENU_ITEM_TWO_SEARCH = 2;
    private static final int OPT_MENU_ITEM_FIRST_SEARCH = 3;
    private static final int OPT_MENU_ITEM_FAST_SEARCH = 4;

    /**
     * Match the ids initContextMenu gives its entries and switches on.
     */
    private static final int CTX_MENU_ITEM_RECONNECT = 1;
    private static final int CTX_MENU_ITEM_EDIT_CAM = 2;
    private static final int CTX_MENU_ITEM_VIEW_EVENT = 3;
    private static final int CTX_MENU_ITEM_VIEW_snapshot = 4;
    private static final int CTX_MENU_ITEM_REMOVE_CAM = 5;

    /**
     * Event codes the sensor report case maps device values 3 and 7 to; 18 is the emergency code
     * that showNotification always sounds and vibrates for, even when the camera is not armed.
     */
    private static final int NORMAL_SENSOR_ALARM = 2;
    private static final int EMERAGENCY_SOS_ALARM = 18;

    public static final int DEVICE_UPDATE_REBOOT = 0x7b;

    private static final int CLICK_DELAY_TIME = 0x7b;

    private ListView listView;
    private DeviceListAdapter adapter;
    private IconContextMenu iconContextMenu = null;

    private LinearLayout ll_add_new_camera, ll_add_using_camera;
    private LinearLayout camera_num_notify, ll_no_connect_tips;
    private boolean isCheckCmaera, flag_showpsd;
    private RelativeLayout tree;
    private LinearLayout camera_pwd_alarm;
    private EditTextDrawable camera_connect_pwd_et;
    private ImageView delete_camera_notify, delete_camera_notify2;
    private Drawable showpsdOn;
    private Drawable showpsdOff;
    /**
     * Time of the last accepted list tap; taps within 1500 ms of it are ignored.
     */
    private TextView newCameraNum;
    private long itemclicklasttime;
    /**
     * lasttime and nowtime throttle the offline retry in PPPPMsgHandler to one schedule per 3000
     * ms; nowtime is also reused as a scratch clock by the other throttles.
     */
    private long lasttime, nowtime = 100000;
    /**
     * Time of the last accepted reconnect-all; ReconnectAllCameras drops calls within 1500 ms of
     * it.
     */
    private long ReconAlllasttime;
    private long disconAlllasttime;

    /**
     * Placeholder picture decoded in myonActivityCreated, used for rows whose last snapshot file
     * is missing.
     */
    Bitmap xbmp;

    private Context mContext;

    private PopupWindow popWindow, mPopupWindowAdd;
    private ViewGroup mRootView;
    /**
     * Camera the popup, settings dialog, password dialog and delete act on, with its index in
     * DeviceList; the index stays -1 until a row is picked, and delete on the local path uses the
     * index, not the object.
     */
    private DeviceInfo selectedDevice;
    private int selectdeviceIndex = -1;
    /**
     * Last known connectivity; the network error toast shows only on a change from true to false,
     * so repeated lost-network broadcasts toast once.
     */
    boolean isNetConnect;
    private boolean gotoDoolbell;
    public boolean v;
    public boolean message_check = true;

    private final int CONTEXT_MENU_ID = 1;

    private View addDeviceView, mPopViewAdd;
    private SDCardInfoCallBck_Manager mSDCardInfoCallBck_Manager = SDCardInfoCallBck_Manager.getInstance();
    private PullToRefreshListView mPullToRefreshListView;

    private boolean isPullRefresh;

    private TextView title;
    private ImageView back;
    /**
     * bfcg_istrue is set by handler message 805 and gates message 807; bfcg_isclick makes 807
     * update the g_imgbt icon once and then clears itself.
     */
    public boolean bfcg_istrue;
    public boolean bfcg_isclick;
    private ImageView rightIco;
    private ImageView refIcon;
    private RelativeLayout re_root;
    private RelativeLayout rl_list;
    private ImageView g_imgbt;
    private RelativeLayout title_father;
    /**
     * Implemented by the host to open the event screen for a device id; called from mHandler, from
     * the settings dialog's event entry and by AlarmMessageActivity through its static callBack.
     */
    public  interface DialogCallBack {
            public void goToEvent(String did);
            }

    /**
     * Alarm log database; handler fetches the instance again before each insert.
     */
    protected DataBaseHelper helper = DataBaseHelper.getInstance(UbiaApplication.getInstance().getApplicationContext());
    protected boolean IsSound = true;
    private IntentFilter filter;
    /**
     * Handler for messages from the live view screen, which receives it as
     * LiveViewYLianIPCActivity.goEventHandler when a row is opened. It branches on arg1, not what:
     * -2 opens events for the device id in obj, -3 redraws the list.
     */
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
    /**
     * Device event handler on the UI thread. msg.what is the command type the callbacks pass as
     * cmdtype, and the Bundle carries requestDevice, the raw payload under data (433 replies) and
     * event fields; any exception, such as one from a device missing from the list, is printed and
     * the message dropped.
     */
    private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		try {
			Bundle data = msg.getData();
			String requestDevice = data.getString("requestDevice");
			byte[] payload = data.getByteArray("data");
			int Eventtype = data.getInt("Eventtype");
			// 按UUID查找设备
			DeviceInfo uuidDevice = null;
			// The sender is looked up twice, once by UUID and once by UID, both ignoring case;
			// later cases pick one or the other, so a device whose UUID differs from its UID is
			// found only by the lookup that matches the id sent.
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
			// Cases that announce an alarm set this; the shared tail below then shows the
			// notification and writes the alarm log.
			boolean showEvent = false;
			switch (msg.what) {
			case 805:
				// Only a reply whose first byte is 0 updates the flag, taken from byte 4; any
				// other first byte leaves bfcg_istrue as it was.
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
				// Ignored until a 805 reply has set bfcg_istrue. Byte 4 zero clears bIsIOAlarm on
				// the UID match and shows the stop icon; non-zero sets it and shows the start
				// icon.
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
				// Byte 53 of the reply becomes the UUID match's EventNotification, the mode
				// showNotification maps to sound and vibration.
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
			// Push events from callBack_PushEventData reach the notification tail unchanged.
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
				// Acts only on the last packet (EndFlag 0) carrying exactly four bytes, read as a
				// little-endian int where 1 means armed. Example: payload {1,0,0,0} gives 1, so
				// isAlarm becomes true and is_harassment is stored as 1.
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
				// While a code is being matched, events are dropped without a notification.
				if (UbiaApplication.ISMATCHCODING) {
					return;
				}
				// Types 35 and 36 report the end of SD formatting instead of an alarm: both clear
				// FormattingSD, and success also asks every camera for fresh SD card info.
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
				// alarm_mode is byte 16 of a push event or byte 88 of a long sensor report;
				// Bundle.getInt gives 0 when the key was never put.
				uuidDevice.EventNotification = data.getInt("alarm_mode");
				LogHelper.i("first", "=====================================showNotification ((long)var2.getInt( t_of_day_sec )) ="
						+ (long) data.getInt("t_of_day_sec"));
				// Device time comes in seconds and the 1000L factor makes the product a long, so
				// 1,700,000,000 s becomes 1,700,000,000,000 ms without overflowing an int.
				showNotification(uuidDevice, 0, Eventtype, data.getInt("t_of_day_sec") * 1000L,
						"" + getEventType(getActivity(), Eventtype, false), data.getString("AreaName"),
						data.getString("SensorName"));
				// The log row stores both the device time and the phone's current time.
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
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
    /**
     * UI-side job queue: 33 adds a camera from a Bundle, 404 reconnects everything (posted by the
     * connectivity receiver, refresh icon, menu and pull refresh), 17 takes a LAN search hit, 1111
     * recounts new devices and 123 swaps the banner for the password hint. Exceptions are printed
     * and the message dropped.
     */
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
				
				// MyCamera is built only for its UUID; the 3 sits where initCameraList passes the
				// stored event_notification, which showNotification reads as sound plus vibration.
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
				// isCheck marks results already in DeviceList; only results with camera support
				// are kept, and each UID only once, checked against LanSearchResultList.
				if (mLanSearchResult != null){
					mLanSearchResult.isCheck = CheckgetexistDevice(mLanSearchResult.UID);//判断是否已经添加到当前的设备Listview里面
					mLanSearchResult.iscamera = (mLanSearchResult.getFgSupportCamera() == 1);
					if(!hasContain(mLanSearchResult.UID)){
						if(mLanSearchResult.iscamera){
						LanSearchResultList.add(mLanSearchResult);
						}
					}
				}
			} else if(msg.what == 1111){
				// The counting runs in the background; the task waits 2 s there and updates the
				// banner afterwards.
				UpdateNewDeviceTextTask task = new UpdateNewDeviceTextTask(UbiaApplication.getInstance().getApplicationContext());
				task.execute();
			} else if (msg.what == 123) {
	            // Replaces the new-device banner with the default-password hint: the hint shows if
	            // any camera's view password is "admin", and the tree panel ends hidden only when
	            // none is.
	            camera_num_notify.setVisibility(View.GONE);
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
    /**
     * Connection-state handler. msg.what 0 carries a status code in msgparam, stored as
     * connectionStatus: 0 connecting, 2 connected, 3, 5, 6, 7 and 8 offline (8 is drawn as a wrong
     * password), 9 too many sessions, 10 ready for login; msg.what 1 carries the P2P mode.
     * Messages for a UID not in DeviceList are ignored.
     */
    private Handler PPPPMsgHandler = new Handler() {
		public void handleMessage(Message msg) {
		    Bundle bd = msg.getData();
		    int msgParam = bd.getInt("msgparam");
		    int msgType = msg.what;
		    // Writes the shared field, so a pending connectdevice retry will act on this device.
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
	            	// The adapter is told only when the status text changes, while the empty-list
	            	// tips are rechecked every time.
	            	if (!var7.Status.equals(Status)) {
	            		adapter.notifyDataSetChanged();
	            	}
	            	isShowCamera();
	            	var7.Status = Status;
	            	LogHelper.i("main", " 2text ="+Status);
	            	// A successful connection resets the retry budget that connectdevice and
	            	// setViewHolder count.
	            	var7.connect_count = 0;
	            	var7.online = true;
	            	var7.offline = false;
	            	var7.lineing = false;
	            	// After a password change connects, the camera's entry in remove_list is
	            	// deleted.
	            	if (var7.ChangePassword){
	            		var7.ChangePassword = false;
	            		mDM = new DatabaseManager(getActivity());
	            		mDM.delete_remove_list(var7.UID);
	            	}
	            	// Both branches cancel the pending retry; with an empty account or password
	            	// the break also skips the list refresh at the end of the case.
	            	if(!var7.viewAccount.equals("") && !var7.viewPassword.equals("")){
	            		handler.removeCallbacks(connectdevice);
	        		}else {
	        			handler.removeCallbacks(connectdevice);
	        			break;
	        		}
				}
			// Offline codes stop the session and schedule connectdevice 5 s later, but only if
			// 3000 ms have passed since the last schedule. Example: devices A and B drop 1 s
			// apart; A schedules the retry, B's message falls in the window, and since did now
			// holds B the retry runs for B.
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
				if((nowtime - lasttime) > 3000){
					lasttime = nowtime;
					handler.postDelayed(connectdevice, 5000);
				}
			}

			// The camera refused a further session; it is marked offline and stopped without a
			// retry.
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
		               
			// Status 10 logs in with the stored account unless the camera is already online. Each
			// attempt counts in LoginCount; on the fourth the count is 4, above 3, so a reconnect
			// is posted after 1 s and the count restarts at 0. Empty credentials cancel retries
			// and skip the list refresh.
			if (msgParam == 10){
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
					if (var7.LoginCount > 3){ // 登录超过三次后重新连接
						
						handler.postDelayed(connectdevice, 1000);
						var7.LoginCount = 0;
					}
				}
			}
			
			adapter.notifyDataSetChanged();
			isShowCamera();
			
			break;
		// Stored so the adapter can show RELAY, LAN or P2P through GetP2Pmode when ISSHOW_P2PMODE
		// is on.
		case 1:
			LogHelper.d("test", "shix PPPP_MSG_TYPE_PPPP_MODE:" + msgParam);
			var7.StatusP2Pmode = msgParam;
			break;
		}
		}
	}
	};
    /**
     * Retries the camera in did while it is offline, up to two tries (connect_count 0 to 2),
     * reposting itself every 3 s before each StartPPPP. Any other state, or an unknown did,
     * cancels further runs.
     */
    private Runnable connectdevice = new Runnable() {
		Object mute = new Object();

		@Override
		public void run() {
			synchronized (mute) {
				LogHelper.i("test", " 2text  handler.postDelayed  did = " + did);
				DeviceInfo device = getexistDevice(did);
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
    private ImageView wise_home_newlabel_img;
	private DialogCallBack callBack;

    /**
     * Opens a row: the add screen for the row after the last camera, the password dialog for
     * status 8, a reconnect for any other non-connected status and the live view for status 2.
     * Taps are ignored while the long-click popup is showing or within 1500 ms of the last
     * accepted tap; taps at 10,000 and 11,000 ms accept only the first.
     */
    private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView parent, final View view, int sel, long id) {
			try {
				LogHelper.v("main", "设备列表点击！OnItemClickListener");
				if ((popWindow == null) || (!popWindow.isShowing())) {
					// Positions above 0 are shifted down by one to index DeviceList, the same
					// shift onCreateContextMenu applies.
					if (sel > 0) {
						sel = sel - 1;
					}
					nowtime= System.currentTimeMillis();
					
					LogHelper.v("main", "设备列表点击！OnItemClickListener   nowtime ="+nowtime+"   nowtimlasttimee="+itemclicklasttime+"   "+(nowtime-itemclicklasttime));
					if((nowtime-itemclicklasttime)>1500){
						itemclicklasttime =nowtime;
						if (sel == DeviceList.size()) {
							Intent intentadd = new Intent(getActivity(), VelbeVoAddDeviceActivity.class);
							startActivityForResult(intentadd, 1);
						} else {
					LogHelper.v("main", "设备列表点击！OnItemClickListener333333");
					String state = getResources().getString(R.string.state_connected);
					
						selectedDevice = DeviceList.get(sel);
						selectedDevice.connectionNumber = (selectedDevice.connectionNumber + 1);
						// The first test is implied by the second, so this holds exactly for
						// status 8, the code the rows draw as a wrong password.
						if ((selectedDevice.connectionStatus != 2) && selectedDevice.connectionStatus == 8) {
							showPWDDialo();
						} else {
					LogHelper.v("main", "设备列表点击！OnItemClickListener22222r");
					final int selIndex = sel;
							if(selIndex < DeviceList.size()){
								// Stopping, the 300 ms wait and restarting run on a new thread so
								// the sleep does not hold the UI thread.
								new Thread(new Runnable() {
									public void run() {
										if ((selectedDevice.connectionStatus != 2) && selectedDevice.connectionStatus != 8) {
											LogHelper.d("test", "重连设备！！！  selectedDevice.UID=" + selectedDevice.UID);
											selectedDevice.connect_count = 0;
											String did = selectedDevice.UID;
											String user = selectedDevice.viewAccount;
											String pwd = selectedDevice.viewPassword;
												channelManagement.StopPPPP(did);
												try {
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

											// Hands this fragment's handlers and HTTP client to
											// the next screens through their static fields, so
											// they can post events (goEventHandler into mHandler)
											// and device changes back here.
											if (mHandler != null)
												LiveViewYLianIPCActivity.goEventHandler = mHandler;
											if (handler != null)
												DeviceInfoSettingActivity.cameraListHandle = handler;
											if (mHttpClient != null)
												DeviceInfoSettingActivity.mHttpClient = mHttpClient;
											
											localIntent.setClass(getActivity(), LiveViewYLianIPCActivity.class);
											startActivityForResult(localIntent, 1);
											LogHelper.v("test", "MainCameraFragment Current time = "+System.currentTimeMillis());
											DeviceInfo tempDevice = getexistCamera(DeviceList.get(selIndex).UID);
											// Opening the live view clears the motion flag that
											// showNotification set, so the row's motion icon goes
											// away.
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
    private AdapterView.OnItemLongClickListener listViewOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {

			if (position < DeviceList.size()){
				selectedDevice = DeviceList.get(position);
				selectdeviceIndex = position;
				initSetting2();
				return true;
			}
			
			return false;
		}
	};
    /**
     * Tapping the right drawable of the password field flips its visibility; registered by
     * showPWDDialo.
     */
    EditTextDrawable.DrawableListener drawableListener = new EditTextDrawable.DrawableListener() {
		@Override
		public void onRight() {
			if (camera_connect_pwd_et != null) {
				flag_showpsd = !flag_showpsd;
				toggleShowpsd();
			}
		}
		@Override
		public void onLeft() {
		}
	};
    /**
     * Connectivity receiver: a connected network schedules reconnect-all after 2000 ms, a lost one
     * cancels any pending reconnect and toasts once per loss; a null active network counts as
     * lost.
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
						// Repeated connected broadcasts can queue several 404 messages, which
						// ReconnectAllCameras collapses with its 1500 ms throttle.
						handler1.sendEmptyMessageDelayed(404, 2000);
						LogHelper.v("main", "message_net_connect!");
					}
					else
					{
						LogHelper.v("main", "network_error");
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

    private static final int SEARCHLAN_SUCCESS = 0x11;
    private static final int GET_ALL_LANSEARCH_ITEM = 1111;
    MediaPlayer alarmAudio;

	/**
	 * Lazily creates the single instance on the first call and resets g_isby on every call.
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
	 * Only marks the list for rebuild; the rebuild happens in the next onResume.
	 */
	public void setAdapternotifyDataSetChanged() {
		reloadCamera = true;
		// 根据设备数量 判断cameralist listview的显示和隐藏
		isShowCamera();
	}

	/**
	 * Rebuilds the adapter's copy from DeviceList after CameraDataUtil.sortCamera; with no cameras
	 * the copy is left as it was.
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
	 * Builds the long-click popup once, then reuses it, showing it over the whole root layout.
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
		// MATCH_PARENT in both directions plus focus make the popup cover the screen; the
		// transparent background lets touches outside it dismiss it.
		popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ImageView camera_setting = (ImageView) view.findViewById(R.id.camera_setting);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new ColorDrawable(0));
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				popWindow.dismiss();
			}
		});
		// The area around the buttons dismisses the popup; the two buttons are handled in onClick
		// by their ids.
		View tran = (View) view.findViewById(R.id.long_tran);
		tran.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();

			}
		});
		ImageView camera_delete = (ImageView) view.findViewById(R.id.camera_delete);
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
	 * Runs StartCameraPPPP off the UI thread, since it sleeps 200 ms per camera; any exception
	 * ends the pass silently.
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
	 * Fetches the account's devices. A UID_list in the reply is merged into DeviceList; a reply
	 * without it gives the token failure message plus a logout broadcast for reason 303, or just a
	 * failure message otherwise; a failed request also broadcasts logout.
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
				long dbId = new DatabaseManager(getActivity()).addMyDevice(deviceInfo.nickName, deviceInfo.UID, deviceInfo.viewAccount, deviceInfo.viewPassword, deviceInfo.location,
						deviceInfo.EventNotification, deviceInfo.channelIndex, deviceInfo.isPrivate, deviceInfo.isPublic, deviceInfo.isShare, deviceInfo.isAlarm);
				if (dbId != -1) {
					deviceInfo.DBID = dbId;
					DeviceList.add(deviceInfo);
				}
			}
		}
	}

	/**
	 * Reloads search history (up to 1000 rows) and the device table (up to 500 rows); for each
	 * camera not yet in DeviceList by UID it builds the DeviceInfo, registers it with
	 * channelManagement, opens its push tag and sets its thumbnail. It sleeps 100 ms per device
	 * row, so five rows hold the caller about half a second. Ends by clearing add_mycamera, which
	 * tells onResume the list is loaded.
	 */
	public void initCameraList() {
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

		// The column indices below follow this projection order, so a new column must go at the
		// end or the getters must be renumbered.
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
			cursor1.getBlob(9);
			int nAskFormatSDCard = cursor1.getInt(10);
			int iCPub = cursor1.getInt(11);
			int ihara = cursor1.getInt(12);

			// The UID string fills the argument position where the other add paths put
			// MyCamera.getUUID().
			DeviceInfo infoDevice = new DeviceInfo(lId, strUID, strName, strUID, strViewAccount, strViewPassword, "", nEventNotification, nChannel, null);
			database.readModes(infoDevice);
			// is_harassment holds the armed state: 0 is disarmed, anything else armed.
			if (ihara == 0) {
				infoDevice.isAlarm = false;
			} else {
				infoDevice.isAlarm = true;
			}
			boolean bAskFormatSDCard = (nAskFormatSDCard == 1);
			// Rows already loaded are skipped, so repeated calls do not duplicate cameras;
			// hasexistDevice also refreshes the thumbnail when the row is the selected camera.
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
				// Registering here lets StartCameraPPPP and the callbacks find the camera by UID.
				channelManagement.AddCameraItem(strName, strUID, strViewAccount, strViewPassword);

				Bitmap thumb = getlastsnap(infoDevice);
				if (thumb != null) {
					infoDevice.snapshot = toRoundCorner(thumb, 40);
				} else {
					infoDevice.snapshot = toRoundCorner(xbmp, 40);
				}

			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

		// Set again after loading so the channel manager reports to this fragment whatever
		// listener it held before.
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
	 * Returns the same bitmap unchanged; the radius is not applied.
	 */
	public Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap z_bitmap = null;
		z_bitmap = bitmap;
		return z_bitmap;
	}

	/**
	 * First camera whose UID equals strUID exactly (case matters), or null.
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

	/**
	 * True when a camera with the same UID is already listed; if that camera is also the selected
	 * one, its thumbnail is reloaded from disk (or set to the placeholder) and the list redrawn.
	 */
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

	/**
	 * Same exact-UID search as getexistDevice(String), keyed by a DeviceInfo.
	 */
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

	/**
	 * The camera of the list with this UID, compared without case as push messages may spell it
	 * otherwise; null when the list has none.
	 */
	public static DeviceInfo getLoaclDevice(String UID) {
		if (UID == null)
			return null;
		// A synchronized list guards single calls only, so iteration holds the list's own lock.
		synchronized (DeviceList) {
			for (DeviceInfo mCameraItem : DeviceList) {
				if (UID.equalsIgnoreCase(mCameraItem.UID))
					return mCameraItem;
			}
		}
		return null;
	}

	/** Set when a door bell call screen is opened from a push while the app is in front. */
	public void setGotoDoolbell(boolean gotoDoolbell) {
		this.gotoDoolbell = gotoDoolbell;
	}

	/**
	 * Reads the network state: a lost network shows the network error once, as the connectivity
	 * receiver does, and a network that is back reconnects the cameras after 2000 ms.
	 */
	public boolean checkNetworkIsConnection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		boolean connected = info != null && info.isConnected();
		if (connected && !isNetConnect && handler1 != null) {
			handler1.sendEmptyMessageDelayed(404, 2000);
		} else if (!connected && isNetConnect) {
			Toast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_LONG).show();
		}
		// Stored after the comparisons so each transition fires once: connected after being
		// offline queues one reconnect, staying connected queues none.
		isNetConnect = connected;
		return connected;
	}

	/**
	 * Exact, case-sensitive UID match; returns null when no camera matches or the UID is null.
	 * Callbacks and handlers use it to find the DeviceInfo to update.
	 */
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
	 * True when a camera with this exact UID is listed; handler1 uses it to flag search results
	 * already added.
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
	 * Fills the shared context menu with entries 1 to 4 of the motion_detection array, so that
	 * array needs at least five entries; picking any entry reconnects every camera in the
	 * background.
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

	/**
	 * The host sets the event callback here; AlarmMessageActivity and the settings dialog reuse
	 * it.
	 */
	public void setCallBack(DialogCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Opens the row settings dialog, which acts on selectedDevice, so callers set that first.
	 */
	private void initSetting() {
		SettingDeviceDialog mSettingDeviceDialog = new SettingDeviceDialog(getActivity());
		mSettingDeviceDialog.show();
	}

	/**
	 * Builds the row menu with entries 1, 2, 4 and 5; the handler also has branches for 3 and 6,
	 * reached only if those ids are added. Editing returns to onActivityResult with code 2, which
	 * redraws the list.
	 */
	private void initContextMenu() {
		Resources r = getResources();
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
							// Editing passes the database id too, so the settings screen can
							// update the same row.
							bb.putLong("db_id", selectedDevice.DBID);
							bb.putString("dev_uuid", selectedDevice.UUID);
							bb.putString("dev_uid", selectedDevice.UID);
							bb.putString("view_acc", selectedDevice.viewAccount);
							bb.putString("view_pwd", selectedDevice.viewPassword);
							bb.putString("dev_nickName", selectedDevice.nickName);
							bb.putInt("camera_channel", selectedDevice.channelIndex);
							bb.putInt("camera_public", selectedDevice.isPublic?1:0);

							it.putExtras(bb);
							it.setClass(getActivity(), DeviceInfoSettingActivity.class);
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
							it.setClass(getActivity(), EventDeviceShowUpActivity.class);
							startActivity(it);
							break;
						}
						// Snapshots open in PhotoManageFragment with the list index under "key",
						// and only when the host is MainActivity.
						case 4: {
							if (getActivity()!=null) {
								Fragment snapshotFragment = new PhotoManageFragment();
								Bundle profileBundle = new Bundle();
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
							it.setClass(getActivity(), AlarmListActivity.class);
							startActivity(it);
							break;
						}
						default:
							break;
						}
					}
				});
	}

	/**
	 * Removes the selected camera. Locally it deletes its snapshot files, push tag, database rows,
	 * list entry and search history entry, then recounts new devices; on the web path the same
	 * cleanup runs only after the server confirms removal. A recount (1111) is also queued at the
	 * end for both paths.
	 */
	private void doDeleteMyDevice() {
		String dev_pwd = selectedDevice.viewPassword;
		String dev_uid = selectedDevice.UID;
		String dev_name = selectedDevice.nickName;
		if (UbiaApplication.ISWEB == false) {
			// The local path takes the camera by selectdeviceIndex, so that index must still point
			// at the selected camera.
			DeviceInfo device = DeviceList.get(selectdeviceIndex);
			DatabaseManager dbManager = new DatabaseManager(getActivity());

			SQLiteDatabase dbx = dbManager.getReadableDatabase();
			// At most four snapshot rows are read, so only those files are deleted from storage
			// before the rows themselves are removed; column 2 is file_path.
			Cursor cursor = dbx.query("snapshot", new String[] { "_id", "dev_uid", "file_path", "time" }, "dev_uid = ?",
					new String[] { device.UID }, null, null, "_id LIMIT 4");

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
			cursor.close();
			dbx.close();
			adapter.notifyDataSetChanged();
			isShowCamera();
			handler1.sendEmptyMessage(1111);

		} else {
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
		handler1.sendEmptyMessage(1111);
	}

	/**
	 * Removes every history entry with this UID. Example: [A, B, B, C] with B: index 1 is removed,
	 * the index steps back, the next B shifts into index 1 and is removed, leaving [A, C].
	 */
	public static void removeByUidDeviceList_SearchHistory(String uid){
		DeviceInfo mdDeviceInfo;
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
	 * Shares the selected camera using a client built from the stored token; an empty response
	 * body counts as success and anything else as failure.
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
	 * Writes selectedDevice's fields to its database row, found by DBID.
	 */
	private void updateDevice(DeviceInfo deviceToBeUpdated){
		DatabaseManager dbManager = new DatabaseManager(getActivity());
		dbManager.updateDeviceInfoByDBID(selectedDevice.DBID, selectedDevice.UID, selectedDevice.nickName, "", "",
				selectedDevice.viewAccount, selectedDevice.viewPassword, selectedDevice.EventNotification, selectedDevice.channelIndex, selectedDevice.isPublic);
	}

	/**
	 * Unshares the selected camera; only a response containing "successful" clears isPublic and
	 * stores it, any other reply shows the failure message.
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
	 * Frees the channels first, then kills the process, so sessions are closed before the process
	 * ends.
	 */
	private void quit() {
		LogHelper.i("IOTCamera", "MainActivity>>>>>>>>>>>>>quit");
		channelManagement.Free();
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
		System.exit(0);
	}


	/**
	 * Inflates the list layout and keeps listView, which myonActivityCreated needs for the
	 * adapter, so this runs first. Pull-to-refresh goes to onRefresh and the context menu
	 * registration routes long presses to onCreateContextMenu.
	 */
	private View setupView() {

		this.setHasOptionsMenu(true);
		View v = View.inflate(getActivity(), R.layout.camera_list, null);

		mRootView = (ViewGroup)v;

		mPullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
		mPullToRefreshListView.setOnRefreshListener(this);
		listView = mPullToRefreshListView.getRefreshableView();
		registerForContextMenu(listView);

		addDeviceView = getActivity().getLayoutInflater().inflate(R.layout.add_device_row, null);
		listView.setOnItemClickListener(listViewOnItemClickListener);
		registerForContextMenu(listView);

		return v;
	}

	/**
	 * Plain warning dialog whose only button just closes it.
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

    /**
     * Raises the alarm for a camera event: marks motion, shows the alarm screen unless the live
     * view or event screen is on top, and posts notification id 1, which replaces the previous
     * one. Non-emergency events need the camera armed and message alerts enabled in settings;
     * emergency type 18 always sounds and vibrates and stores mode 3.
     */
    private void showNotification(DeviceInfo deviceInfo, int devicefrom,
                                  int eventtype, long time_ms, String uids, String Messagepar1,
                                  String Messagepar2) {
        // The motion flag is set even when the camera is disarmed and nothing is shown.
        getexistCamera(deviceInfo.UID).hasMotiondetection = true;
        if (!deviceInfo.isAlarm && eventtype != 18) { // 没有布防
            return;
        }

        try {

            LogHelper.i("first",
                    "=====================================showNotification");
            NotificationManager nm = (NotificationManager) getActivity()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            LogHelper
                    .i("first",
                            "=====================================showNotification time_ms ="
                                    + time_ms);

            Bundle b = new Bundle();
            b.putString("dev_uuid", deviceInfo.UUID);
            b.putString("dev_uid", deviceInfo.UID);
            b.putString("dev_nickName", deviceInfo.nickName);
            b.putInt("camera_channel", devicefrom);
            b.putString("view_acc", deviceInfo.viewAccount);
            b.putString("view_pwd", deviceInfo.viewPassword);

            Intent contentIntent = new Intent(getActivity(),
                    EventDeviceShowUpActivity.class);
            contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent.putExtras(b);

            // FLAG_UPDATE_CURRENT with request code 0 means every event reuses one PendingIntent
            // and the latest camera's extras replace the earlier ones.
            PendingIntent pi = PendingIntent.getActivity(getActivity(), 0,
                    contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getDefault());
            // Time 0 uses the current clock instead.
            if (time_ms == 0) {
                calendar.setTimeInMillis(System.currentTimeMillis());
            } else {
                calendar.setTimeInMillis(time_ms);
            }

            calendar.add(Calendar.MONTH, 0);

            Notification notification = new Notification(
                    R.drawable.icon_144,
                    String.format(getText(R.string.ntfIncomingEvent).toString(),
                            new Object[]{deviceInfo.nickName}),
                    calendar.getTimeInMillis());
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            if (eventtype != 18) {
                // Non-emergency events stop here when message alerts are off in settings, after
                // the motion flag was already set.
                boolean IS_MESSAGE_UNCHECKED = PreferenceUtil.getInstance()
                        .getBoolean("IS_MESSAGE_CHECKED");
                /** 设置界面 消息提醒没打开 */
                if (!IS_MESSAGE_UNCHECKED) {
                    return;
                }

                LogHelper.v("deviceinfo",
                        "  var1.EventNotification = " + deviceInfo.EventNotification);
                // EventNotification is a mode: 3 sound and vibration, 2 vibration, 1 sound, 0
                // silent.
                if (deviceInfo.EventNotification == 3) {
                    notification.defaults = Notification.DEFAULT_SOUND
                            | Notification.DEFAULT_VIBRATE;
                } else if (deviceInfo.EventNotification == 2) {
                    notification.defaults = Notification.DEFAULT_VIBRATE;
                } else if (deviceInfo.EventNotification == 1) {
                    notification.defaults = Notification.DEFAULT_SOUND;
                } else if (deviceInfo.EventNotification == 0) {
                    notification.defaults = 0;
                }

                boolean Pushmute = PreferenceUtil.getInstance().getBoolean(
                        "IS_PUSHMUTE_CHECKED");
                boolean Pushvirable = PreferenceUtil.getInstance().getBoolean(
                        "IS_VIBRATE_CHECKED");
                LogHelper.v("deviceinfo",
                        "  IS_MESSAGE_UNCHECKED = " + IS_MESSAGE_UNCHECKED);
                // The global mute and vibrate settings narrow the mode and store it back on the
                // camera, so later events start from the narrowed mode. Example: mode 3 with mute
                // on and vibrate on keeps only vibration, giving mode 2; mute on and vibrate off
                // gives 0.
                if (Pushmute == true || Pushvirable == false) {
                    if (Pushmute == true && Pushvirable == false) {
                        notification.defaults = 0;
                        deviceInfo.EventNotification = 0;
                    } else if (Pushmute == false && Pushvirable == false) {
                        if (deviceInfo.EventNotification == 1
                                || deviceInfo.EventNotification == 3) {
                            notification.defaults = Notification.DEFAULT_SOUND;
                            deviceInfo.EventNotification = 1;
                        } else {
                            notification.defaults = 0;
                            deviceInfo.EventNotification = 0;
                        }
                    } else if (Pushmute == true && Pushvirable == true) {
                        if (deviceInfo.EventNotification == 2
                                || deviceInfo.EventNotification == 3) {
                            notification.defaults = Notification.DEFAULT_VIBRATE;
                            deviceInfo.EventNotification = 2;
                        } else {
                            notification.defaults = 0;
                            deviceInfo.EventNotification = 0;
                        }
                    }
                }
                LogHelper.v("deviceinfo",
                        "  var1.EventNotification = " + deviceInfo.EventNotification);
            } else {
                notification.defaults = Notification.DEFAULT_SOUND
                        | Notification.DEFAULT_VIBRATE;
                deviceInfo.EventNotification = 3;
            }
            String notificationTitle = String.format(
                    getText(R.string.ntfIncomingEvent).toString(), deviceInfo.nickName);
            String notificationText = String.format(
                    getText(R.string.ntfLastEventIs).toString(),
                    getEventType(getActivity(), eventtype, false));
            notification.setLatestEventInfo(getActivity(), notificationTitle,
                    notificationText, pi);

            // The alarm screen is skipped while the live view or the event screen is on top, but
            // the notification is still posted.
            if (getRunningActivityName("LiveViewYLianIPCActivity")
                    || getRunningActivityName("EventDeviceShowUpActivity")) {// 正在视频界面、或者是事件弹出页面不弹出消息
            } else {
                AlarmMessage alarmMessage = new AlarmMessage(uids, deviceInfo.UID,
                        deviceInfo.nickName, deviceInfo.EventNotification, Messagepar1,
                        Messagepar2, eventtype);// 进入alarmmessageactivit
                DeviceInfo device = getexistDevice(deviceInfo.UID);
                // The alarm screen also gets the SD card size reported in the camera's advance
                // info.
                alarmMessage.sdSize = device.sdSize;
                Intent intent = new Intent(getActivity(),
                        AlarmMessageActivity.class).putExtra("alarmMessage",
                        alarmMessage);
                AlarmMessageActivity.callBack = callBack;
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            }
            nm.notify(1, notification);// 发送消息
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the top activity of the foreground task has a class name containing name, so a
     * short name matches the fully qualified one.
     */
    public static boolean getRunningActivityName(String name) {// name代表activity名字
        ActivityManager activityManager = (ActivityManager) UbiaApplication
                .getInstance().getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String runningActivity = activityManager.getRunningTasks(1).get(0).topActivity
                .getClassName();
        if (runningActivity.contains(name)) {
            return true;
        } else {
            LogHelper.v("deviceinfo", "name runningActivity =" + runningActivity
                    + "    name=" + name);
            return false;
        }
    }

    /**
     * Posts the ongoing app notification under id 0, which reopens MainActivity without stacking a
     * new copy.
     */
    private void startOnGoingNotification(String info) {
        try {
            LogHelper.i("first",
                    "====================================startOnGoingNotification");
            NotificationManager nm = (NotificationManager) getActivity()
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pi = PendingIntent.getActivity(getActivity(),
                    0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification;

            String tickerText = String.format(
                    getText(R.string.ntfAppRunning).toString(), getText(
                            R.string.app_name).toString());

            notification = new Notification(R.drawable.nty_app, tickerText,
                    0);

            notification.setLatestEventInfo(getActivity(),
                    getText(R.string.app_name), info, pi);
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            nm.notify(0, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancels both notifications: id 0 the ongoing one and id 1 the camera event.
     */
    public void stopOnGoingNotification() {
        NotificationManager nm = (NotificationManager) getActivity()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(0);
        nm.cancel(1);
    }

    private void verifyCameraLimit() {
        LogHelper.i("wifi", "verifyCameraLimit");
    }

    /**
     * Request 0 adds the returned camera to the list. Request 1 is used both by the live view
     * opened from a row and by the add screen opened from the last row; RESULT_OK reloads that
     * camera's snapshot, and result 123 also reloads it and reconnects the camera 200 ms after
     * stopping it. Request 2 (editing) redraws the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogHelper.i("wifi", " MainCameraFragment onActivityResult:"
                + requestCode + "," + resultCode);
        if (requestCode == 0) { // camera added
            switch (resultCode) {
                case Activity.RESULT_OK: {
                    Bundle b = data.getExtras();
                    long dbId = b.getLong("db_id");
                    String dev_nickName = b.getString("dev_nickname");
                    String dev_uid = b.getString("dev_uid");
                    String view_acc = b.getString("view_acc");
                    String view_pwd = b.getString("view_pwd");
                    int camera_channel = b.getInt("camera_channel");
                    LogHelper.i("IOTCamera",
                            " 添加设备: dev_nickName:" + dev_nickName + ",dev_uid:"
                                    + dev_uid + ",view_acc:" + view_acc
                                    + ",view_pwd:" + view_pwd
                                    + ",camera_channel:" + camera_channel);

                    MyCamera camera = new MyCamera(dev_nickName, dev_uid,
                            view_acc, view_pwd);
                    DeviceInfo deviceInfo = new DeviceInfo(dbId,
                            camera.getUUID(), dev_nickName, dev_uid, view_acc,
                            view_pwd, "", 3,
                            camera_channel, null);
                    DeviceList.add(deviceInfo);

                    camera.LastAudioMode = 1;
                    adapter.notifyDataSetChanged();

                    isShowCamera();

                    if (DeviceList.size() == 0) {
                        String tickerText = String.format(
                                getText(R.string.ntfAppRunning).toString(),
                                getText(R.string.app_name).toString());

                    } else {
                        String tickerText = String.format(getText(
                                R.string.ntfCameraRunning).toString(),
                                DeviceList.size());
                    }

                    verifyCameraLimit();
                }
                break;
            }
        } else if (requestCode == 1) { // returned from settings
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Bundle b = data.getExtras();
                    String uuid = b.getString("dev_uuid");
                    String uid = b.getString("dev_uid");
                    byte[] snapshot = b.getByteArray("snapshot");
                    int camera_channel = b.getInt("camera_channel");

                    for (int i = 0; i < DeviceList.size(); i++) {
                        DeviceInfo devinfo = DeviceList.get(i);
                        // The UID is compared without case and only the first match is refreshed.
                        if (uid.equalsIgnoreCase(devinfo.UID)) {
                            LogHelper.i("images", "onActivityResult uid:" + devinfo.UID);
                            devinfo.snapshot = getlastsnap(devinfo);
                            adapter.notifyDataSetChanged();
                            isShowCamera();
                            break;
                        }
                    }
                    break;
                case 123:
                    Bundle c = data.getExtras();
                    String uuid2 = c.getString("dev_uuid");
                    String uid2 = c.getString("dev_uid");
                    byte[] snapshot2 = c.getByteArray("snapshot");
                    int camera_channel2 = c.getInt("camera_channel");

                    final DeviceInfo devinfo = getexistDevice(uid2);
                    if (devinfo != null) {
                        LogHelper.i("main", "onActivityResult uid:" + devinfo.UID);
                        devinfo.snapshot = getlastsnap(devinfo);
                        adapter.notifyDataSetChanged();
                        isShowCamera();
                    }
                    // reconnect the device after a short delay
                    channelManagement.StopPPPP(uid2);
                    // Created on the UI thread, so the delayed restart runs on the UI thread too.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            StartPPPP(devinfo.nickName, devinfo.UID,
                                    devinfo.viewAccount, devinfo.viewPassword);
                        }
                    }, 200);
                    break;
            }
        } else if (requestCode == 2) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    adapter.notifyDataSetChanged();
                    isShowCamera();
                    break;
            }
        }
    }

    /**
     * Reads the last snapshot from external storage at LastSnapshot/UID/UID.jpg (UID ABC gives
     * .../LastSnapshot/ABC/ABC.jpg); returns null when storage is not mounted or the file is
     * missing. setViewHolder calls it on every row bind, so each redraw decodes the file again.
     */
    public Bitmap getlastsnap(DeviceInfo item) {
        Bitmap bitmap = null;
        if (isSDCardValid()) {
            File file = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/LastSnapshot/"
                    + item.UID
                    + "/"
                    + item.UID + ".jpg");
            if (file.exists()) {
                String imageurl = "" + file.getAbsoluteFile();
                bitmap = getLoacalBitmap(imageurl);
            }
        }
        return bitmap;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        Configuration config = getResources().getConfiguration();

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            System.out.println("ORIENTATION_LANDSCAPE");

        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {

            System.out.println("ORIENTATION_PORTRAIT");

        }

    }

    /**
     * Reads the stored token and account, builds the add popup, and replaces channelManagement
     * with a new, initialised instance bound to this fragment. add_mycamera is set here and
     * cleared by initCameraList, and that flag decides what onResume does.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String accessToken = getHelper().getConfig("TOKEN");
        String accessTokenSecret = getHelper().getConfig("TOKEN_SECRET");
        mAccount = getHelper().getConfig("USER_NAME");
        mPassword = getHelper().getConfig("USER_PASSWORD");

        LogHelper.i("images", "===================================onCreate");

        connectivityManager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 添加摄像头
        channelManagement = new CPPPPChannelManagement();
        UbiaApplication.add_mycamera = true;

        initAddPopupWindow();

        filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        UbiaApplication.ISCLIENTB = false;
        channelManagement.Init();
        channelManagement.setMainCameraFragmentListener(this);
        channelManagement.setCallBack_GSetSystemParmCallbackResult(this);

        // Wi-Fi setting results arrive through a callback and are shown on the UI thread: 0
        // success, 1 failure, 2 to 4 their own messages, other states nothing.
        PushWifiStateCallback_Manager.getInstance().setmCallback(
                new PushWifiStatebackInterface() {

                    @Override
                    public void PushWifiStatecallback(String Uid, final int state) {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (state == 1) {
                                    ToastUtils.showShort(getActivity(),
                                            getText(R.string.set_wifi_fail));
                                } else if (state == 0) {
                                    ToastUtils.showShort(getActivity(),
                                            getText(R.string.set_wifi_success));
                                } else if (state == 2) {
                                    ToastUtils.showShort(getActivity(),
                                            getText(R.string.set_wifi_2));
                                } else if (state == 3) {
                                    ToastUtils.showShort(getActivity(),
                                            getText(R.string.set_wifi_3));
                                } else if (state == 4) {
                                    ToastUtils.showShort(getActivity(),
                                            getText(R.string.set_wifi_4));
                                }
                            }
                        });

                    }

                });

    }

    /**
     * For each camera: stop its session if offline, ask for SD card info, start a session, then
     * ask for advance info, with 100 ms pauses between. The count is read once, so the loop covers
     * the cameras present when it starts.
     */
    private void StartCameraPPPP() {
        int count = DeviceList.size();
        for (int i = 0; i < count; i++) {
            DeviceInfo bean = DeviceList.get(i);
            if (bean.offline) {
                channelManagement.StopPPPP(bean.UID);
            }
            channelManagement.getSDCardInfo(bean.UID);
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
            LogHelper.i("test", "janedoe==StartCameraPPPP  bean.uid ="
                    + bean.UID + "bean.count =" + count);
            StartPPPP(bean.nickName, bean.UID, bean.viewAccount,
                    bean.viewPassword);
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
            channelManagement.PPPPGetDevAdvanceInfoCTL(bean.UID);
        }
    }

    /**
     * Builds the screen in order: search helper, views, adapter, title bar, cameras from the
     * database, a background connect of every camera, the sorted adapter data and the SD card
     * callback; the new-device count runs 3 s later so LAN search results have time to arrive.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogHelper.i("images",
                "===================================onCreateView");
        mDeviceSerachHelper = new DeviceSerachHelper(24220);
        View view;
        if (isNetworkAvailable()) {
            view = setupView();
        } else {
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            view = View.inflate(getActivity(), R.layout.camera_list, null);

            Button btnRetry = (Button) getActivity().findViewById(
                    R.id.btnRetry);
            btnRetry.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (isNetworkAvailable()) {
                        setupView();
                    }
                }
            });

        }// end else
        myonActivityCreated();

        initView(view);

        initCameraList();
        // connect all cameras in the background
        new Thread(new StartPPPPThread()).start();
        fillData();

        setCallBack();

        handler1.sendEmptyMessageDelayed(1111, 3000);
        return view;
    }

    /**
     * Binds the title bar, banners and list containers; isShowCamera uses ll_no_connect_tips and
     * rl_list, so this runs before initCameraList.
     */
    private void initView(View view) {
        ll_no_connect_tips = (LinearLayout) view
                .findViewById(R.id.ll_no_connect_tips);
        title_father = (RelativeLayout) view.findViewById(R.id.title_father);
        rl_list = (RelativeLayout) view.findViewById(R.id.rl_list);
        back = (ImageView) view.findViewById(R.id.back);
        title = (TextView) view.findViewById(R.id.title);
        re_root = (RelativeLayout) view.findViewById(R.id.re_root);
        refIcon = (ImageView) view.findViewById(R.id.right_image2);
        refIcon.setImageResource(R.drawable.selector_refresh_img);
        refIcon.setVisibility(View.VISIBLE);
        refIcon.setOnClickListener(this);
        rightIco = (ImageView) view.findViewById(R.id.right_image);

        tree = (RelativeLayout) view.findViewById(R.id.tree);

        title.setText(getResources().getString(R.string.app_name));
        back.setImageResource(R.drawable.title_bar_guide_top_menu_press);
        back.setVisibility(View.VISIBLE);

        rightIco.setImageResource(R.drawable.title_bar_guide_connect_add_press);
        rightIco.setVisibility(View.VISIBLE);
        view.findViewById(R.id.left_ll).setOnClickListener(this);

        newCameraNum = (TextView) view.findViewById(R.id.camera_num);
        delete_camera_notify = (ImageView) view
                .findViewById(R.id.delete_camera_notify);
        wise_home_newlabel_img = (ImageView) view
                .findViewById(R.id.wise_home_newlabel_img);
        delete_camera_notify.setOnClickListener(this);
        delete_camera_notify2 = (ImageView) view
                .findViewById(R.id.delete_camera_notify2);
        delete_camera_notify2.setOnClickListener(this);
        camera_num_notify = (LinearLayout) view
                .findViewById(R.id.camera_num_notify);
        camera_pwd_alarm = (LinearLayout) view
                .findViewById(R.id.camera_pwd_alarm);
        camera_num_notify.setOnClickListener(this);
        rightIco.setOnClickListener(this);
    }
	/**
	 * 是否显示camera列表
	 */
	private void isShowCamera(){
		if (DeviceList.size() > 0) {
			ll_no_connect_tips.setVisibility(View.GONE);
			rl_list.setVisibility(View.VISIBLE);
		} else {
			ll_no_connect_tips.setVisibility(View.VISIBLE);
		}
	}
    /**
     * Creates the adapter on listView, starts push registration, and counts a launch from a
     * notification: the launch intent's dev_uid adds one to that camera's n_gcm_count. Only
     * cameras already in the static list are counted, since onCreateView loads the database after
     * this call.
     */
    public void myonActivityCreated(){
		LogHelper.i("images","MainCameraFragment>>>>>>>>>>>>>onActivityCreated");
		setTitle(R.string.menu_title);
		xbmp = BitmapFactory.decodeResource( getResources(), R.drawable.wise_home_offline_camera_logo_bg );

		adapter = new DeviceListAdapter(getActivity());
		listView.setAdapter(adapter);

		verifyCameraLimit();
		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		// The registration goes to the push service's package: a service intent must name it
		registrationIntent.setPackage("com.google.android.gms");
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(getActivity(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE)); 
		registrationIntent.putExtra("sender", "YOUR_GCM_SENDER_ID");
		getActivity().startService(registrationIntent);	
			
		Intent getintent = getActivity().getIntent();
		Bundle data = getintent.getExtras();
		if(data!=null){
			String dev_uid=data.getString("dev_uid");
			for(int i=0;i<DeviceList.size();i++){
				if(DeviceList.get(i).UID.equals(dev_uid)){
					DeviceInfo dbi=DeviceList.get(i);
					dbi.n_gcm_count+=1;
				}
			}
		}
		// The filter created in onCreate is replaced by one for this class's own name as action.
		filter = new IntentFilter();
		filter.addAction(MainCameraFragment.class.getName());
		// n_mainActivity_Status is 1 while this screen is shown; onStart, onStop and onDestroy
		// keep it in step.
		DatabaseManager.n_mainActivity_Status=1;
		WiFiDirectConfig.registerUBICListener(this);
	}

	/**
	 * Throttled to one run per 1500 ms; the connectivity receiver, refresh icon, menu and pull
	 * refresh all post 404, and a burst of them reconnects once.
	 */
	private void ReconnectAllCameras() {
		nowtime = System.currentTimeMillis();
		if(nowtime - ReconAlllasttime > 1500) {
			this.ReconAlllasttime = nowtime;
			new GetDataTask().execute();
		}
	}
	/**
	 * Reconnect-all task: restarts BridgeService and reinitialises channelManagement on a new
	 * thread when SystemValue.ISRUN is false, then reconnects every camera on another thread and
	 * redraws the list without waiting for it.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if(!SystemValue.ISRUN)
			{
				Intent intent = new Intent();
				intent.setClass(getActivity(), BridgeService.class);
				getActivity().startService(intent);
				LogHelper.d("tagx", "SystemValue.ISRUN == false--and--server is run to");
				new Thread(){
					public void run() {
						channelManagement.Init();
					}
				}.start();
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			// StopPPPPThread runs StartCameraPPPP; doInBackground returns at once, so
			// onPostExecute redraws before the connections change.
			new Thread(new StopPPPPThread()).start();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}
	private void StopCameraPPPP(){
		int count = DeviceList.size();
		for(int i = 0; i<count;i++){
			DeviceInfo mCamera = DeviceList.get(i);
			if((mCamera.connectionStatus !=0) && (!mCamera.online)) {
				channelManagement.StopPPPP(mCamera.UID);
				try {
					Thread.sleep(300);
				} catch (Exception e) {}
			}
		}
	}
	/**
	 * Refresh posts 404; quit asks whether to exit the process, run in the background or cancel.
	 * setShowAsAction(2) is the always-show flag.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		SubMenu localSubMenu4 = menu.addSubMenu("");
		final MenuItem localMenuItem4 = localSubMenu4.getItem();
		localMenuItem4.setTitle(R.string.refresh);
		localMenuItem4.setIcon(R.drawable.reconnect_bt);
		localMenuItem4.setShowAsAction(2);
		localMenuItem4.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem arg0) {
				handler1.sendEmptyMessage(404);
				return false;
			}
		});

		
		SubMenu itemquitmenu = menu.addSubMenu("");
		MenuItem itemquit=itemquitmenu.getItem();
		itemquit.setTitle(R.string.menu_quit);
		itemquit.setIcon(R.drawable.quit);
		itemquit.setShowAsAction(2);
		itemquit.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
	
			@Override
			public boolean onMenuItemClick(MenuItem arg0) {
				AlertDialog.Builder dialog=new AlertDialog.Builder(getActivity());
				dialog.setMessage(getText(R.string.dialog_Exit));
				dialog.setPositiveButton(getText(R.string.btnExit), new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface arg0, int arg1) {		
						quit();
						arg0.dismiss();
					}
				});
				dialog.setNeutralButton(getText(R.string.btnRunInBackground), new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						getActivity().runOnUiThread(new Runnable()
						{
		
							@Override
							public void run() {
								getActivity().moveTaskToBack(true);
							}
							
						});
						if(DeviceList.size()>0)
						{
							getActivity().moveTaskToBack(true);
						}					
					}
				});
				dialog.setNegativeButton(getText(R.string.btnCancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});
				dialog.create().show();
				return false;
			}
		});
	}
	/**
	 * Ids follow the OPT_MENU_ITEM constants. Id 1 opens the add screen only while
	 * UbiaApplication.CameraList has fewer than 14 entries; ids 3 and 4 use request codes 555 and
	 * 556, which onActivityResult has no branch for.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				if (UbiaApplication.CameraList.size() < 14) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), VelbeVoAddDeviceActivity.class);
					startActivityForResult(intent, 0);
				}
				break;
			case 2: {
				Intent intent = new Intent();
				intent.setClass(getActivity(), VelbeVoAddDeviceActivity.class);
				startActivityForResult(intent, 0);
				break;
			}
			case 3: {
				UbiaApplication.ISCLIENTB = true;
				Intent intent = new Intent();
				intent.setClass(getActivity(), CameraSetupActivity.class);
				startActivityForResult(intent, 555);
				break;
			}
			case 4: {
				Intent intent = new Intent();
				intent.setClass(getActivity(), AddDeivceConfigureActivity.class);
				intent.putExtra("selectUID", "");
				startActivityForResult(intent, 556);
				break;
			}
			case android.R.id.home:
				super.toggleSlidingMenu();
				return true;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Cancels everything queued on handler, marks the screen gone, then finishes the activity and
	 * exits the process.
	 */
	@Override
	public void onDestroy() {
		LogHelper.i("IOTCamera","MainCameraFragment>>>>>>>>>>>>>onDestroy");
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		DatabaseManager.n_mainActivity_Status=0;
		LogHelper.i("first","===================================onDestroy");
		getActivity().finish();
		System.exit(0);
	}
	/**
	 * Not a fragment override, so the host activity must forward key presses; back shows the exit
	 * dialog and returns false, other keys go to the activity's own onKeyDown.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setMessage(getText(R.string.dialog_Exit));
			dialog.setPositiveButton(getText(R.string.btnExit),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							quit();
						}
					});
			dialog.setNeutralButton(getText(R.string.btnRunInBackground), new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
					getActivity().runOnUiThread(new Runnable()
					{
	
						@Override
						public void run() {
							getActivity().moveTaskToBack(true);
						}
						
					});
					if(DeviceList.size()>0)
					{
						getActivity().moveTaskToBack(true);
					}					
				}
			});
			dialog.setNegativeButton(getText(R.string.btnCancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.create().show();
			return false;
		}
		return super.getActivity().onKeyDown(keyCode, event);
	}
	/**
	 * LAN search listens only while resumed; onResume hands handler1 back to it.
	 */
	@Override
	public void onPause() {
		super.onPause();
        if(mDeviceSerachHelper!=null){
            mDeviceSerachHelper.StopListen();
        }
		isOpenAudio = false;
	}
	/**
	 * If add_mycamera is still set, loads cameras and reconnects after 100 ms; otherwise refreshes
	 * SD card and note info for every camera in the background and redraws on the next loop pass.
	 * The channel listeners are then set again so callbacks come back here, and a pending
	 * reloadCamera rebuilds the adapter.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mDeviceSerachHelper.setCallBackAndStartListenSearch(handler1);
		isOpenAudio = true;
		UbiaApplication.ISCLIENTB=false;
		camera_pwd_alarm.setVisibility(View.GONE);
		LogHelper.i("first","===================================onresume");
		fillData();
		if (UbiaApplication.add_mycamera) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						initCameraList();
						new Thread (new StartPPPPThread()).start();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}, 100);
		} else {
			new Thread(){
				public void run() {
					for (DeviceInfo div : DeviceList) {
                        channelManagement.getSDCardInfo(div.UID);
                        channelManagement.getAllNoteInfo(div.UID);
					}
				}
			}.start();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						adapter.notifyDataSetChanged();
						isShowCamera();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 1);
		}
		channelManagement.setMainCameraFragmentListener(this);
		channelManagement.setCallBack_GSetSystemParmCallbackResult(this);
		if (reloadCamera) {
			adapter = new DeviceListAdapter(getActivity());
			listView.setAdapter(adapter);
			willReloadCamera();
		}
		if(camera_num_notify!=null) camera_num_notify.setVisibility(View.GONE);
		setGetPushNoteStateCallback_Manager();
	}
	
	@Override
	public void onStart() {
		LogHelper.i("first","===================================onStart");
		DatabaseManager.n_mainActivity_Status=1;
		super.onStart();
	}
	@Override
	public void onStop() {
		LogHelper.i("first","===================================onStop");
		DatabaseManager.n_mainActivity_Status=0;
		super.onStop();
	}

	/**
	 * True only when external storage is mounted.
	 */
	private static boolean isSDCardValid()
    {
		// 判断sd卡是否存在
        return Environment.getExternalStorageState().equals(  
                Environment.MEDIA_MOUNTED);  
    }

	
	/**
	 * Decodes the file into a bitmap; a missing file returns null.
	 */
	public static Bitmap getLoacalBitmap(String url) {
	     try {
	          FileInputStream fis = new FileInputStream(url);

	          return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片

	        } catch (FileNotFoundException e) {
	          e.printStackTrace();

	          return null;
	        }
	}
	
	/**
	 * Builds a path under .ubia/home/device_last_snapshot, a different folder from the one
	 * getlastsnap reads.
	 */
	public String getLastDeviceSnapPath(String UID){
		String SnapPath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/.ubia/home/device_last_snapshot/"+UID+".jpg";
		
		return SnapPath;
	}

	@Override
	public void CallbackNetconfigStatus(int status,String uid) {
	}

	@Override
	public void CallWifiConfigToAddDevice(int status,Bundle bundle) {
		LogHelper.i("wifi", "CallWifiConfigToAddDevice.......................main");
	}

	/**
	 * Clicks from the title bar, the banners, the add popup and the long-click popup.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.camera_num_notify:
				// Cancels the timed banner swap before leaving for the LAN search screen.
				handler1.removeMessages(123);
				Intent intentSearch=new Intent(getActivity(),AddDeivceLanSearchActivity.class);
				startActivity(intentSearch);
				break;
			case R.id.right_image2:
				handler1.sendEmptyMessage(404);
				break;
			case R.id.left_ll:
				toggleSlidingMenu();
				break;
			case R.id.right_image:
				// With the camera limit L from Camera, the add popup opens only while the list
				// holds at most L − 4 cameras; beyond that a limit message shows.
				if(Camera.mDefaultMaxCameraLimit - 4 < DeviceList.size()) {
					getHelper().showMessageLong(R.string.camera_count_top_up);
				} else {
					mPopupWindowAdd.showAsDropDown(arg0, 0, (int)(15));
				}
				break;
			case R.id.ll_add_new_camera:
				Intent intent1=new Intent(getActivity(),VelbeVoAddDeviceActivity.class);
				startActivity(intent1);
				mPopupWindowAdd.dismiss();
				break;
			case R.id.ll_add_using_camera:
				Intent intent2=new Intent(getActivity(),AddDeivceMatchActivity.class);
				startActivity(intent2);
				mPopupWindowAdd.dismiss();
				break;
			case R.id.delete_camera_notify2:
				camera_pwd_alarm.setVisibility(View.GONE);
				tree.setVisibility(View.GONE);
				break;
			case R.id.delete_camera_notify:
				camera_num_notify.setVisibility(View.GONE);
				// Dismissing the banner saves every announced camera to search history (once per
				// UID) so the next count skips it, then recounts and shows the default-password
				// hint if any camera uses "admin".
				for (int i = 0; i < newDeviceList.size(); i++) {
					LanSearchResult mLanSearchResult2 = newDeviceList.get(i);
					if (!hasAddInHistroyDb(mLanSearchResult2.UID)) {
						DatabaseManager mDatabaseManager = new DatabaseManager(getActivity());
						mDatabaseManager.addSearchHistory(mLanSearchResult2.UID, 3, 0, 0);
						DeviceInfo dvi = new DeviceInfo();
						dvi.UID = mLanSearchResult2.UID;
						DeviceList_SearchHistory.add(dvi);
					}
				}
				handler1.sendEmptyMessage(1111);
				for(DeviceInfo info:DeviceList){
					if("admin".equals(info.viewPassword)){
						camera_pwd_alarm.setVisibility(View.VISIBLE);
						camera_num_notify.setVisibility(View.GONE);
						tree.setVisibility(View.VISIBLE);
						return;
					}
					tree.setVisibility(View.GONE);
				}
				break;

				
			// Settings open with the selected camera's UUID and UID only.
			case R.id.camera_setting:
				Intent intent=new Intent(getActivity(),DeviceInfoSettingActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("dev_uuid",selectedDevice.UUID);
                bundle.putString("dev_uid",selectedDevice.UID);
                intent.putExtras(bundle);
                popWindow.dismiss();
				startActivity(intent);
				break;
			case R.id.camera_delete:
				RemoveCamera();
				popWindow.dismiss();
				break;

			default:
				break;
		}
	}

    /**
     * Builds the add popup and sets mContext, which the connectivity receiver uses; called from
     * onCreate, before any broadcast can arrive.
     */
    public void initAddPopupWindow() {
        mContext = getActivity();
        mPopViewAdd = LayoutInflater.from(mContext).inflate(R.layout.home_add_pop, null);
        mPopupWindowAdd = new PopupWindow(mPopViewAdd,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ll_add_new_camera = (LinearLayout) mPopViewAdd.findViewById(R.id.ll_add_new_camera);
        ll_add_new_camera.setOnClickListener(this);
        ll_add_using_camera = (LinearLayout) mPopViewAdd.findViewById(R.id.ll_add_using_camera);
        ll_add_using_camera.setOnClickListener(this);

        mPopupWindowAdd.setAnimationStyle(R.style.AnimationHomeAdd);
        mPopupWindowAdd.setFocusable(true);
        mPopupWindowAdd.setOutsideTouchable(true);
        mPopupWindowAdd.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindowAdd.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupWindowAdd.dismiss();

            }

        });
    }

    /**
     * Asks for a new password for a camera that reported status 8. Saving stores it in the
     * database and on the camera, sets status 6 so a later tap reconnects instead of reopening
     * this dialog, and restarts the session after a 300 ms pause on the UI thread; an empty entry
     * only shows a hint.
     */
    private void showPWDDialo() {
        AlertDialog mAlertDialog = new AlertDialog.Builder(getActivity())
                .create();
        LayoutInflater inflater = mAlertDialog.getLayoutInflater();
        View mView = inflater.inflate(R.layout.item_camera_pwd_change_home,
                null);
        mAlertDialog.setView(mView);
        camera_connect_pwd_et = (EditTextDrawable) mView
                .findViewById(R.id.camera_connect_pwd_et);
        TextView name_change_cancel = (TextView) mView
                .findViewById(R.id.name_change_cancel);

        TextView name_change_ok = (TextView) mView
                .findViewById(R.id.name_change_ok);

        name_change_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String cameraConnectPwd = camera_connect_pwd_et.getText().toString();
                if (cameraConnectPwd.length() == 0) {
                    getHelper().showMessage(R.string.configuration_info);
                } else {
                    if (selectedDevice != null) {
                        new DatabaseManager(getActivity())
                                .updateDeviceInfoByDBID(selectedDevice.DBID,
                                        selectedDevice.UID,
                                        selectedDevice.nickName, "",
                                        "", selectedDevice.viewAccount,
                                        cameraConnectPwd,
                                        selectedDevice.EventNotification,
                                        selectedDevice.channelIndex,
                                        selectedDevice.isPublic);
                        selectedDevice.viewPassword = cameraConnectPwd;
                        selectedDevice.connectionStatus = 6;
                        mAlertDialog.dismiss();
                        LogHelper.d("test", "33333333");
                        LogHelper.d("test", "55555555");
                        String did = selectedDevice.UID;
                        String user = selectedDevice.viewAccount;
                        String pwd = selectedDevice.viewPassword;

                        channelManagement.StopPPPP(did);
                        try {
                            Thread.sleep(300);
                        } catch (Exception e) {
                        }

                        StartPPPP(selectedDevice.nickName, did, user, pwd);
                    }

                }
            }
        });
        name_change_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        showpsdOn = getResources().getDrawable(
                R.drawable.guide_connect_step03_icon_seen);
        showpsdOff = getResources().getDrawable(
                R.drawable.guide_connect_step03_icon_unseen);
        showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(),
                showpsdOn.getIntrinsicHeight());
        showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(),
                showpsdOff.getIntrinsicHeight());
        camera_connect_pwd_et.setDrawableListener(drawableListener);
        mAlertDialog.show();
    }

    /**
     * Shows or hides the password text and swaps the right-side eye icon, keeping the other three
     * drawables, then puts the cursor at the end.
     */
    private void toggleShowpsd() {
        if (flag_showpsd) {// 设为可见
            camera_connect_pwd_et
                    .setCompoundDrawables(camera_connect_pwd_et
                            .getCompoundDrawables()[0], camera_connect_pwd_et
                            .getCompoundDrawables()[1],
                            showpsdOn, camera_connect_pwd_et.getCompoundDrawables()[3]);
            camera_connect_pwd_et
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
        } else {// 设为不可见
            camera_connect_pwd_et
                    .setCompoundDrawables(camera_connect_pwd_et
                            .getCompoundDrawables()[0], camera_connect_pwd_et
                            .getCompoundDrawables()[1],
                            showpsdOff, camera_connect_pwd_et.getCompoundDrawables()[3]);
            camera_connect_pwd_et
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
        }
        camera_connect_pwd_et.setSelection(camera_connect_pwd_et.getText().length());
    }

    /***
     * @see 监测是否wifi在连接上
     * @return 返回true即连接上了
     * */
    public boolean isWifiConnected() {
        boolean result = false;
        wifiNetworkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetworkInfo.isConnected()) {
            result = true;
            LogHelper.v("main", "Connetcing to wifi true!");
        } else {
            LogHelper.v("main", "Connetcing to wifi false!");

        }
        return result;
    }

    /**
     * Stops the camera's session and restarts it 1.5 s later on a new thread, passing an empty
     * server string, unlike StartPPPP.
     */
    protected void ReconnectOne(final DeviceInfo mDeviceInfo) {
        new Thread(new Runnable() {// 在新的线程里断开并重新连接设备
            @Override
            public void run() {
                channelManagement.StopPPPP(mDeviceInfo.UID);
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                channelManagement.StartPPPP(mDeviceInfo.nickName,
                        mDeviceInfo.UID, mDeviceInfo.viewAccount,
                        mDeviceInfo.viewPassword, "");

            }
        }).start();

    }

    protected void DisAllconnect() {
        nowtime = System.currentTimeMillis();
        if (nowtime - disconAlllasttime > 1500) {
            disconAlllasttime = nowtime;
            new Thread() {
                @Override
                public void run() {
                }
            }.start();

        }
    }

    /**
     * Starts a session for a device id with one fixed server string for every id; the prefix check
     * only logs. The id needs at least three characters for substring.
     */
    public void StartPPPP(String nickname, String did, String user, String pwd) {
        String serTag = did.substring(0, 3);
        String server;
        if (serTag.equalsIgnoreCase("XTS")
                || serTag.equalsIgnoreCase("XIP")
                || serTag.equalsIgnoreCase("UID")
                || serTag.equalsIgnoreCase("SID")
                || serTag.equalsIgnoreCase("AID")
                || serTag.equalsIgnoreCase("MGW")
                || serTag.equalsIgnoreCase("XDB")
                || serTag.equalsIgnoreCase("PCS")) {
            LogHelper.d("server", "server-\u01bd\u0328LNK");

        }
        server = "AVTDHXIDAULKEHHYPLHUPFSWEEARTAPKPNSTPDPGAOLNHXEISQSXLPPAASEHLQLXARLUSULKLVPEHUSTHWHZEEIAPDIHPHIEAOIFEMSQLNENLRPALOEGEJERIBHYLKEIEPHUHXEKEEEHEOEL-$$";
        LogHelper.d("test", "server:" + serTag);

        channelManagement.StartPPPP(nickname, did, user, pwd, server);
    }

    /**
     * Status callback: copies the device id and status into a pooled Message so PPPPMsgHandler
     * handles it on the UI thread.
     */
    @Override
    public void BSMsgNotifyData(String did, int type, int param) {
        LogHelper.d("test", "type:" + type + " param:" + param);

        Bundle bd = new Bundle();
        Message msg = PPPPMsgHandler.obtainMessage();
        msg.what = type;
        bd.putInt("msgparam", param);
        bd.putString("did", did);
        msg.setData(bd);
        PPPPMsgHandler.sendMessage(msg);
    }

    @Override
    public void BSSnapshotNotify(String did, byte[] bImage, int len) {

    }

    @Override
    public void callBackUserParams(String did, String user1, String pwd1,
                                   String user2, String pwd2, String user3, String pwd3) {

    }

    /**
     * Push event callback: alarm mode is byte 16 of callbackdata, and cmdtype becomes msg.what so
     * handler picks the case; no payload is attached under data.
     */
    @Override
    public void callBack_PushEventData(String did, byte[] callbackdata,
                                       int cmdtype, int Eventtype, int t_of_day_sec, int alarmmode,
                                       int EndFlag, int len, int result) {
        LogHelper.d("ddd", "xiao callBack_PushEventData  this.handler.sendMessage(Eventtype =" + Eventtype +"  t_of_day_sec="+t_of_day_sec);

        Bundle bundle = new Bundle();
        bundle.putInt("alarm_mode", callbackdata[16]);
        bundle.putString("requestDevice", did);
        bundle.putInt("EditCmd", cmdtype);
        bundle.putInt("EndFlag", EndFlag);

        bundle.putInt("Eventtype", Eventtype);
        bundle.putInt("t_of_day_sec", t_of_day_sec);

        Message message = new Message();
        message.what = cmdtype;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Sensor report: the sensor name is bytes 24-55 and the area name bytes 56-87, decoded with
     * the default charset and trimmed, which drops the zero padding since NUL is below space.
     * callbackdata needs at least 88 bytes for the copies; the alarm mode, byte 88, is added only
     * when the array is longer.
     */
    @Override
    public void CallBack_ProcessEventSensorReport(String did, byte[] callbackdata,
                                                  int cmdtype, int Eventtype, int t_of_day_sec, int EndFlag,
                                                  int len, int result) {
        LogHelper.d("ddd", "xiao CallBack_ProcessEventSensorReport  this.handler.sendMessage(Eventtype =" + Eventtype +" t_of_day_sec="+t_of_day_sec);
        byte[] cSensorName = new byte[32];
        byte[] cDefeneAreaName = new byte[32];
        System.arraycopy(callbackdata, 24, cSensorName, 0, 32);
        System.arraycopy(callbackdata, 56, cDefeneAreaName, 0, 32);
        Bundle bundle = new Bundle();
        if (callbackdata.length > 88){
            bundle.putInt("alarm_mode", callbackdata[88]);
        }

        bundle.putString("requestDevice", did);
        bundle.putInt("EditCmd", cmdtype);
        bundle.putString("SensorName", new String(cSensorName).trim());
        bundle.putString("AreaName", new String(cDefeneAreaName).trim());
        LogHelper.d("ddd", "xiao CallBack_ProcessEventSensorReport  this.handler.sendMessage(Eventtype =" + Eventtype
                +"SensorName ="+new String(cSensorName).trim() +"AreaName"+new String(cDefeneAreaName).trim());
        bundle.putInt("EndFlag", EndFlag);
        bundle.putInt("Eventtype", Eventtype);
        bundle.putInt("t_of_day_sec", t_of_day_sec);

        Message message = new Message();
        message.what = cmdtype;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Sets the armed flag (1 armed, anything else disarmed), stores it as is_harassment and
     * redraws the list on the UI thread.
     */
    private void ChangeProtection(DeviceInfo deviceInfo, int protectionType) {

        deviceInfo.isAlarm = protectionType == 1 ? true : false;
        DatabaseManager mDM = new DatabaseManager(getActivity());

        if (!deviceInfo.isAlarm) {
            mDM.updateIsHarassment(deviceInfo.UID, 0);
        } else {
            mDM.updateIsHarassment(deviceInfo.UID, 1);
        }
        // 更新列表
        getInstance().getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });

    }

    private void setProtection(int protectionType) {

    }

    @Override
    public void callBackCameraParamNotify(String did, int resolution,
                                          int brightness, int contrast, int hue, int saturation, int flip,
                                          int fram) {

    }

    @Override
    public void callBackCameraParamInfo(String jdid, String jmodel,
                                        String jvendor, int version, int channel, int total, int free,
                                        int valid, int videoquality, int videoflips, int envmode,
                                        int motionsensitivity, int alarmmode, int recordmode, int audioCodec) {

    }

    @Override
    public void callBaceVideoData(String did, byte[] videobuf, int h264Data,
                                  int len, int width, int height, int time) {

    }

    @Override
    public void callBackMessageNotify(String did, int msgType, int param) {
        LogHelper.i("MainCameraFragment", "MainCameraFragment>>>>>>>>>>>>>callBackMessageNotify   did =" + did + "   type:" + msgType + " param:" + param);
        Bundle bd = new Bundle();
        Message msg = PPPPMsgHandler.obtainMessage();
        msg.what = msgType;
        bd.putInt("msgparam", param);
        bd.putString("did", did);
        msg.setData(bd);
        PPPPMsgHandler.sendMessage(msg);
    }

    @Override
    public void callBackAudioData(byte[] pcm, int len, int nCodecId, long sec) {

    }

    @Override
    public void callBackH264Data(String did, byte[] h264, int type,
                                 int size, int ss, int onlinenum) {

    }

    @Override
    public void callBackSetSystemParamsResult(String did, int paramType,
                                              int result) {

    }

    @Override
    public void callBackGetSystemParamsResult(String did, int paramType,
                                              int result) {

    }

    /**
     * Keeps the camera's audio codec, whether its model is exactly "DOORBELL", and its SD size
     * from total; showNotification passes sdSize on to the alarm screen.
     */
    @Override
    public void callBackCameraAdvanceInfo(String jdid, String jmodel,
                                          String jvendor, int version, int channel, int total, int free,
                                          int valid, int videoquality, int videoflips, int envmode,
                                          int motionsensitivity, int alarmmode, int recordmode,
                                          int audioCodec, int pirsetting, int irsetting,
                                          int speakervolume, int micvolume, int Xstep_total,
                                          int Xstep_pos, int Ystep_total, int Ystep_pos, int zoomsetting,
                                          int nGMTDiff, int osdEnable, int isMotionEnable,
                                          int ir_led_mode, int capability, byte[] preset,
                                          String dwUbootVer, String dwEnvVer, String dwKernelVer,
                                          String dwRootfsVer, String sAppVer) {
        LogHelper.v("main", "CallBackCameraAdvanceInfo audioCodec=" + audioCodec);
        // The audio codec and sdSize both go to the device matching jdid.
        DeviceInfo dvi = getexistDevice(jdid);
        if (dvi != null) {
            dvi.setAudioCodec(audioCodec);
        }
        DeviceInfo dvi2 = getexistDevice(jdid);
        if (dvi2 != null) {
            dvi2.isDoolBell = "DOORBELL".equals(jmodel);
            dvi2.sdSize = total;
        }

    }

    @Override
    public void CallBack_CameraCapabilityInfo(String did, String jcDevType,
                                              String jcProvider, int fgSupportPir, int fgSupportRF,
                                              int fgSupportMotor, int fgSupportAudioDuplex,
                                              int fgSupportBt, int fgIrLedUseArrayLed,
                                              int fgUseAudioAmpSw, int fgIrcutLineInverse,
                                              int fgIrcutDrvUseAmp, int fgIrcutDetectInverse,
                                              int fgDsaCtrlMotor, int fgDefaultTimeZone, int fgUseDsa,
                                              int fgUartRecvEn, int fgUserSettingAr0130Type,
                                              int fgCmosResetDirNormal, int fgSupportZibeeMode,
                                              int fgConnWifiUseNl80211, int fgDefaultEncodeModeIsNTSC,
                                              int fgSupportPreset, int fgSupportUpg,
                                              int fgSupportSetMotorTimer, int fgSupportTimerRf,
                                              int fgSupportAfsk, int bVer) {

    }

    @Override
    public void callBackGetWIFIList(String did, byte[] pcm, int len) {

    }

    @Override
    public void callBackRecordFileSearchResult(String did, byte[] buf,
                                               int count, long datein_sec, int event, int status, int length,
                                               int end) {

    }

    @Override
    public void callBack_PlayBackControlResult(String did, int paramType,
                                               int result) {

    }

    @Override
    public void Callback_GetPresetList(String name, int bIndex, boolean isEnd) {

    }

    @Override
    public void callback_presetAddSuccess(boolean isAddSuccess) {

    }

    @Override
    public void callback_presetDelOneSuccess(boolean isDelOneSuccess) {

    }

    /**
     * Sets the flag and clears it 15 s later on the caller's looper, so it must be called from a
     * thread that has one. A later call does not extend the time: calls at 0 s and 10 s leave it
     * cleared from 15 s on.
     */
    public static void setFormattingSD(boolean b) {
        FormattingSD = b;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                FormattingSD = false;

            }
        }, 1000 * 15);
    }

    @Override
    public void CallBackGetWIFIList(String did, byte[] pcm, int len) {

    }

    @Override
    public void CallBack_GetRecordTimeWeekResult(String did, byte[] bt,
                                                 int length) {

    }

    /**
     * Same handling as callBackCameraAdvanceInfo, for the other callback interface.
     */
    @Override
    public void CallBackCameraAdvanceInfo(String jdid, String jmodel,
                                          String jvendor, int version, int channel, int total, int free,
                                          int valid, int videoquality, int videoflips, int envmode,
                                          int motionsensitivity, int alarmmode, int recordmode,
                                          int audioCodec, int pirsetting, int irsetting,
                                          int speakervolume, int micvolume, int Xstep_total,
                                          int Xstep_pos, int Ystep_total, int Ystep_pos, int zoomsetting,
                                          int nGMTDiff, int osdEnable, int isMotionEnable,
                                          int ir_led_mode, int capability, byte[] preset,
                                          String dwUbootVer, String dwEnvVer, String dwKernelVer,
                                          String dwRootfsVer, String sAppVer) {
        LogHelper.v("main", "CallBackCameraAdvanceInfo audioCodec=" + audioCodec);
        DeviceInfo dvi = getexistDevice(jdid);
        if (dvi != null) {
            dvi.setAudioCodec(audioCodec);
        }
        DeviceInfo dvi2 = getexistDevice(jdid);
        if (dvi2 != null) {
            dvi2.isDoolBell = "DOORBELL".equals(jmodel);
            dvi2.sdSize = total;
        }

    }

    /**
     * 433 reply: an empty array is dropped; otherwise the raw bytes go under data with cmdtype as
     * msg.what, for the 805, 807, 817, 897, 8459 and 8460 cases in handler.
     */
    @Override
    public void callBack433Data(String did, byte[] callback433data,
                                int cmdtype, int EditCmd, int AllCounts, int saveIndex,
                                int EndFlag, int len, int result) {

        LogHelper.v("callBack433Data", "callBack433Data len=" + len + "    callback433data.length  =" + callback433data.length + "  cmdtype=" + cmdtype);
        if (callback433data.length > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("requestDevice", did);
            bundle.putByteArray("data", callback433data);
            bundle.putInt("EditCmd", EditCmd);
            bundle.putInt("SaveIndex", saveIndex);
            bundle.putInt("EndFlag", EndFlag);
            Message message = new Message();
            message.what = cmdtype;
            message.setData(bundle);
            handler.sendMessage(message);
        }

    }

    @Override
    public void CallBack_SetMICParamCallback(String did, int result, int type) {

    }

    @Override
    public void CallBack_SetSpeakParamCallback(String did, int result, int type) {

    }

    @Override
    public void CallBack_SetTimeZoneParamCallback(String did, int result,
                                                  int type) {

    }

    @Override
    public void CallBack_SetIRParamCallback(String did, int result, int type) {

    }

    @Override
    public void CallBack_SetIRLedParamCallback(String did, int result, int type) {

    }

    @Override
    public void CallBack_SetPIRParamCallback(String did, int result, int type) {

    }

    @Override
    public void CallBack_SetMotiondetectParamCallback(String did, int result,
                                                      int type) {

    }

    @Override
    public void CallBack_SetAlarmModeParamCallback(String did, int result,
                                                   int type) {

    }

    @Override
    public void CallBack_SetRecordTypeParamCallback(String did, int result,
                                                    int type) {

    }

    @Override
    public void CallBack_SetVideoModeParamCallback(String did, int result,
                                                   int type) {

    }

    @Override
    public void CallBack_SetEnvironmentModeParamCallback(String did,
                                                         int result, int type) {

    }

    @Override
    public void CallBack_SetOSDItemParamCallback(String did, int result,
                                                 int type) {

    }


    @Override
    public void CallBack_SetNewPasswordParamCallback(String did, int result,
                                                     int type) {

    }

    @Override
    public void CallBack_SetWifiParamCallback(String did, int result, int type) {

    }

    @Override
    public void CallBack_SetFormatSDParamCallback(String did, int result,
                                                  int type) {

    }

    @Override
    public void CallBack_SetSensorAddPreset(boolean isAddSuccess) {

    }

    @Override
    public void CallBack_DelSensorToPreset(boolean isDelSuccess) {

    }

    @Override
    public void callback_presetReSuccess(boolean isReSuccess) {

    }

    @Override
    public void CallBack_Get_Updatefileinfo(String did,
                                            UpdateType mUpdateType) {

    }

    /**
     * True only for the zh-CN and zh-TW settings.
     */
    public static boolean isChinaSetting() {
        String currStr = getLanguageEnv();

        if (currStr == null) {
            return false;
        }
        return currStr.trim().equals("zh-CN") || currStr.trim().equals("zh-TW") ? true
                : false;
    }

    /**
     * Adds the region only for Chinese and Portuguese: zh with CN or TW, pt with BR or PT; any
     * other locale gives the bare language code, so en-US gives "en".
     */
    private static String getLanguageEnv() {
        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        String country = l.getCountry().toLowerCase();
        if ("zh".equals(language)) {
            if ("cn".equals(country)) {
                language = "zh-CN";
            } else if ("tw".equals(country)) {
                language = "zh-TW";
            }
        } else if ("pt".equals(language)) {
            if ("br".equals(country)) {
                language = "pt-BR";
            } else if ("pt".equals(country)) {
                language = "pt-PT";
            }
        }
        return language;
    }

	/**
	 * One holder class for both row layouts; fields a layout lacks stay null, such as mSettingBt,
	 * motiondet and alarmButton in the thumbnail layout.
	 */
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

	/**
	 * Same copy into the adapter as willReloadCamera; an empty DeviceList leaves the adapter's
	 * copy as it was.
	 */
	public void fillData() {
		if (DeviceList.size() != 0) {
			CameraDataUtil.sortCamera();
			this.adapter.setData(DeviceList);
		}

	}

	/**
	 * Stores each SD card report on its camera as an int array in parameter order, fgAttach first
	 * and fgFull last, and marks hasData; reports for unknown UIDs are dropped.
	 */
	public void setCallBack() {
		mSDCardInfoCallBck_Manager.setmCallback(new SDCardInfoInterface() {

			@Override
			public void getSDCardInfo(String UID, int fgAttach, int fgMount,
					int fgFormatNoSupport, int fgErrorWrite, int fgErrorRead,
					int fgHasBadBlock, int fgFull) {
				int data[] = new int[] { fgAttach, fgMount, fgFormatNoSupport,
						fgErrorWrite, fgErrorRead, fgHasBadBlock, fgFull };
				DeviceInfo dvi = getexistDevice(UID);

				if (dvi != null) {
					dvi.mdata = data;
					dvi.hasData = true;

				}

			}
		});

	}

	/**
	 * Row count and items come from DeviceList itself; mCameraList is only a copy filled by
	 * setData. The thumbnail preference is reread on every notify and every getView.
	 */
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
			isThumbnail = PreferenceUtil.getInstance().getBoolean(
					"IS_THUMBNAIL_CHECKED");
		}

		/**
		 * Draws one row: reloads its snapshot, wires the arm switch, shows the name (with the P2P
		 * mode when enabled) and the state, checked in order online, wrong password (8), too many
		 * sessions (9), offline, connecting. An offline row also starts a reconnect, at most twice
		 * per camera until a connection resets connect_count.
		 */
		private void setViewHolder(final DeviceInfo mDeviceInfo,
				ViewHolder AllViewHolder) {
			mDeviceInfo.snapshot = getlastsnap(mDeviceInfo);
			if (mDeviceInfo.snapshot != null) {
				AllViewHolder.cameraListItemThumbnail
						.setImageBitmap(mDeviceInfo.snapshot);
			} else {
				mDeviceInfo.snapshot = xbmp;
				AllViewHolder.cameraListItemThumbnail
						.setImageResource(R.drawable.wise_home_offline_camera_logo_bg);
			}
			// The switch flips isAlarm at once and sends the new value to the camera; the
			// note-state callback later keeps it or flips it back.
			AllViewHolder.home_switch_ll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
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

			if (nShowMessageCount == 0) {
				AllViewHolder.ivCameraState.setText(mDeviceInfo.Status);
				if (mDeviceInfo.online) {
					AllViewHolder.connection_status_iv.setBackgroundResource(R.drawable.wise_home_online_icon);
					AllViewHolder.connection_status_tv.setText(R.string.camer_online);
					AllViewHolder.mProgressBar.setVisibility(View.GONE);
					AllViewHolder.myplayButton.setVisibility(View.VISIBLE);
					AllViewHolder.onlinestatus.setVisibility(View.VISIBLE);
					AllViewHolder.onlinestatus.setText(R.string.camer_online); 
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
				// Statuses 0 (connecting) and 8 (wrong password) are not retried here.
				if (mDeviceInfo.connectionStatus != 0 && mDeviceInfo.connectionStatus != 8) {
					if (mDeviceInfo.connect_count < 2) {
						mDeviceInfo.connect_count++;
						ReconnectOne(mDeviceInfo);
					}
				}
			}
			
		}

		/**
		 * A new row is inflated with the layout the thumbnail preference picks at that moment;
		 * recycled rows are rebound with setViewHolder, and only the settings button's position
		 * tag is updated on reuse.
		 */
		public View getView(final int position, View convertView, ViewGroup arg2) {
			View view = null;
			final DeviceInfo mDeviceInfo = DeviceList.get(position);

			isThumbnail = PreferenceUtil.getInstance().getBoolean(
					"IS_THUMBNAIL_CHECKED");

			if (mDeviceInfo != null) {
				if (convertView == null) {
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
										// last bound.
										Integer curPosition = (Integer) imgbt
												.getTag();
										selectedDevice = DeviceList
												.get(curPosition);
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
					setViewHolder(mDeviceInfo, (ViewHolder) convertView.getTag());

				} else if (isThumbnail) {
					Thumbnail = (ViewHolder) convertView.getTag();
					if (Thumbnail != null)
						setViewHolder(mDeviceInfo, Thumbnail);
				} else {
					UnThumbnail = (ViewHolder) convertView.getTag();
					if (UnThumbnail != null && UnThumbnail.mSettingBt != null)
						UnThumbnail.mSettingBt.setTag(Integer.valueOf(position));
					if (UnThumbnail != null)
						setViewHolder(mDeviceInfo, UnThumbnail);
				}
				view = convertView;
			}

			return view;
		}

	}

	@Override
	public void playStartError(int result) {

	}

	@Override
	public void getWifiState(final String UID, final int type,
			final int wifiState) {

	}

	/**
	 * Asks for confirmation, then deletes selectedDevice through doDeleteMyDevice; cancel does
	 * nothing.
	 */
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

	/**
	 * Pull refresh: search the LAN again, recount new devices after 500 ms and reconnect all after
	 * 2 s; isPullRefresh makes the count show the nothing-found banner when no new camera turned
	 * up.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		isPullRefresh = true;
		mDeviceSerachHelper.Research();
		handler1.sendEmptyMessageDelayed(1111, 500);
		handler1.sendEmptyMessageDelayed(404, 1000 * 2);

	}

	/**
	 * Shifts the position like the click listener and opens the long-click popup for that camera
	 * instead of filling the menu.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int mi = info.position;
		if (mi > 0)
			mi--;

		if (mi < DeviceList.size()) {
			selectedDevice = DeviceList.get(mi);
			selectdeviceIndex = mi;
			initSetting2();
		}

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Looks in the in-memory history list, which initCameraList and UpdateNewDeviceTextTask load
	 * from the table.
	 */
	public static boolean hasAddInHistroyDb(String UID) {
		for (DeviceInfo mDeviceInfo : DeviceList_SearchHistory) {
			if (mDeviceInfo.UID.equals(UID)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Arming replies from the push-note service. A successful set keeps the camera's current
	 * isAlarm and stores it; a failed set inverts it, undoing the switch flip in setViewHolder.
	 * Example: switch turned on, reply false, so ChangeProtection(…, 0) disarms again. A motion
	 * note reply arms when fgDisplayPush is non-zero.
	 */
	public void setGetPushNoteStateCallback_Manager() {
		GetPushNoteStateCallback_Manager.getInstance().setmCallback(
				new GetPushNoteStatebackInterface() {
					@Override
					public void SetPushNoteStatecallback(String UID,
							boolean Isopen) {
						// 设置通知成功与失败，对于所有的通知都是一样的处理：
						Log.i("oop", "SetPushNoteStatecallback========" +Isopen);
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

	/**
	 * Counts LAN search results that are new. In the background it reloads search history, waits 2
	 * s for more results, then removes results found in history; when history is empty it instead
	 * removes results already in DeviceList. Example: results A, B, C with history {B} give 2 new,
	 * [A, C].
	 */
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
			DeviceList_SearchHistory.clear();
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
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
			}
			newDeviceList.clear();
			deviceNum = LanSearchResultList.size();
			newDeviceList.addAll(LanSearchResultList);
			if (DeviceList_SearchHistory.size() > 0) {

				for (int c = 0; c < LanSearchResultList.size(); c++) {
					for (int j = 0; j < DeviceList_SearchHistory.size(); j++) {
						if (LanSearchResultList.get(c).UID.equals(DeviceList_SearchHistory.get(j).UID)) {
							deviceNum--;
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

		/**
		 * More than zero new cameras shows the count banner. Otherwise a pull refresh shows a
		 * nothing-found banner replaced by the password hint 3 s later (message 123), and any
		 * other run shows the hint if a camera's password is "admin". The pull-to-refresh spinner
		 * is closed in every case.
		 */
		@Override
		protected void onPostExecute(Integer result) {// 实际任务完成后的回掉方法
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

	/**
	 * Runs StartCameraPPPP, which stops each offline session and then starts every camera.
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

	/**
	 * Settings dialog for selectedDevice; the event entry is shown and clickable only while the
	 * camera is online, and every choice closes the dialog.
	 */
	class SettingDeviceDialog extends Dialog implements View.OnClickListener {
		private LinearLayout ll_viewEvent;

		public SettingDeviceDialog(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_setting_device);
			findViewById(R.id.ll_reconnect).setOnClickListener(this);
			findViewById(R.id.ll_editCamera).setOnClickListener(this);

			ll_viewEvent = (LinearLayout) findViewById(R.id.ll_viewEvent);
			findViewById(R.id.ll_viewSnapshot).setOnClickListener(this);
			findViewById(R.id.ll_removeCamera).setOnClickListener(this);
			findViewById(R.id.ll_sensor_setting).setOnClickListener(this);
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
			this.dismiss();
		}

		/**
		 * Same extras and request code 2 as the row menu's edit entry, so the list redraws on
		 * return.
		 */
		private void EditCamera(Intent mIntentDialog, Bundle mBundleDialog) {
			mBundleDialog.putLong("db_id", selectedDevice.DBID);
			mBundleDialog.putString("dev_uuid", selectedDevice.UUID);
			mBundleDialog.putString("dev_uid", selectedDevice.UID);
			mBundleDialog.putString("view_acc", selectedDevice.viewAccount);
			mBundleDialog.putString("view_pwd", selectedDevice.viewPassword);
			mBundleDialog.putString("dev_nickName", selectedDevice.nickName);
			mBundleDialog.putInt("camera_channel", selectedDevice.channelIndex);
			mBundleDialog.putInt("camera_public", selectedDevice.isPublic ? 1 : 0);
			mIntentDialog.putExtras(mBundleDialog);
			mIntentDialog.setClass(getActivity(), DeviceInfoSettingActivity.class);
			startActivityForResult(mIntentDialog, 2);
		}

		/**
		 * Clears the camera's new-event count and lets the host open its events.
		 */
		private void ViewEvents(Intent mIntentDialog, Bundle mBundleDialog) {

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
				// happens only when the host is MainActivity, and menu id 3 is then selected.
				bundle.putInt("key", selectdeviceIndex);
				mNewContent.setArguments(bundle);
				if (getActivity() instanceof MainActivity) {
					MainActivity fca = (MainActivity) getActivity();
					fca.switchContent(mNewContent, "");
					fca.getmFrag().setmSelectedMenuId(3);
				}
			}

		}

		/**
		 * Same confirmation as the fragment's RemoveCamera, ending in doDeleteMyDevice.
		 */
		private void RemoveCamera() {
			new AlertDialog.Builder(getActivity())
			// title
					.setIcon(android.R.drawable.ic_dialog_alert).setTitle(getActivity().getText(R.string.tips_warning))
					.setMessage(getActivity().getText(R.string.tips_remove_camera_confirm)).setPositiveButton(getActivity().getText(R.string.ok), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							doDeleteMyDevice();

						}
					}).setNegativeButton(getActivity().getText(R.string.cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
		}

		/**
		 * Clears the new-event count and opens the alarm list with the camera's extras.
		 */
		private void SensorSetting(Intent mIntentDialog, Bundle mBundleDialog) {
			selectedDevice.n_gcm_count = 0;
			mBundleDialog.putLong("db_id", selectedDevice.DBID);
			mBundleDialog.putString("dev_uuid", selectedDevice.UUID);
			mBundleDialog.putString("dev_uid", selectedDevice.UID);
			mBundleDialog.putString("dev_nickName", selectedDevice.nickName);
			mBundleDialog.putString("view_acc", selectedDevice.viewAccount);
			mBundleDialog.putString("view_pwd", selectedDevice.viewPassword);
			mBundleDialog.putInt("camera_channel", selectedDevice.channelIndex);
			mIntentDialog.putExtras(mBundleDialog);
			mIntentDialog.setClass(getActivity(), AlarmListActivity.class);
			startActivity(mIntentDialog);
		}

	}
}
