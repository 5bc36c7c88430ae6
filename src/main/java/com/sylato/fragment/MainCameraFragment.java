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

// Main camera screen: callback interface, constants, shared static state and the
// instance fields used by the camera list and its related dialogs and popups.
public class MainCameraFragment extends BaseContentFragment implements
        IRegisterIOTCListener, IRegisterUBIAListener, BridgeService.IpcamClientInterface,
        View.OnClickListener, BridgeService.PlayInterface, BridgeService.CallBack_GSetSystemParmCallbackResult,
        PullToRefreshBase.OnRefreshListener<ListView> {

    private static final String STR_DID = "did";
    private static final String STR_MSG_PARAM = "msgparam";

    public static final int CAMERA_MAX_LIMITS = 4;
    public static CPPPPChannelManagement channelManagement;
    public static int nShowMessageCount = 0;
    public static String token = null;
    public static boolean mCameraLoaded = false;
    public static MainCameraFragment mainCameraFragment;
    public static MainCameraFragment pubCameraFragment;

    public static int g_isby = 0;
    public static boolean FormattingSD = false;
    private boolean isFirstEnter;
    boolean reloadCamera = false;

    private String did;

    private HttpClient mHttpClient;
    private String mAccount;
    private String mPassword;

    ConnectivityManager connectivityManager;
    NetworkInfo wifiNetworkInfo;
    /**
     * Same value as Build.VERSION_CODES.ICE_CREAM_SANDWICH, API level 14, kept here as a literal.
     */
    private static final int Build_VERSION_CODES_ICE_CREAM_SANDWICH = 14;

    /**
     * Static and shared by every instance. Each single call locks the list, but a loop over it
     * needs a synchronized block on the list itself, or a concurrent add or remove can throw
     * ConcurrentModificationException mid-loop.
     */
    public static List<DeviceInfo> DeviceList = Collections
            .synchronizedList(new ArrayList<DeviceInfo>());
    public static List<DeviceInfo> DeviceList_SearchHistory = Collections
            .synchronizedList(new ArrayList<DeviceInfo>());
    /**
     * Static, but unlike the two device lists this is a plain ArrayList with no locking of its
     * own, so access from several threads has to be guarded by the caller.
     */
    public static List<AVIOCTRLDEFs.SFileInfo> FlieList = new ArrayList<AVIOCTRLDEFs.SFileInfo>();
    private List<LanSearchResult> LanSearchResultList = new ArrayList<LanSearchResult>();
    private List<LanSearchResult> newDeviceList = new ArrayList<LanSearchResult>();
    private DeviceSerachHelper mDeviceSerachHelper;
    private boolean isOpenAudio;

    /**
     * Request codes must stay distinct from one another so a returned result can be matched to the
     * request that started it.
     */
    private static final int REQUEST_CODE_CAMERA_ADD = 0;
    private static final int REQUEST_CODE_CAMERA_VIEW = 1;
    private static final int REQUEST_CODE_CAMERA_EDIT = 2;
    private static final int REQUEST_CODE_CAMERA_HISTORY = 3;

    /**
     * Both counts are 3, so the number of reconnect attempts does not depend on whether Wi-Fi is
     * up.
     */
    private static final int CAMERA_RECONNECT_COUNT_WIFI = 3;
    private static final int CAMERA_RECONNECT_COUNT_NO_WIFI = 3;

    private static final int MENU_ADD = 1;

    private static final int OPT_MENU_ITEM_ADD_CAM = 1;
    private static final int OPT_MENU_ITEM_TWO_SEARCH = 2;
    private static final int OPT_MENU_ITEM_FIRST_SEARCH = 3;
    private static final int OPT_MENU_ITEM_FAST_SEARCH = 4;

    /**
     * These ids reuse values from the option menu ids above; they only need to be unique within
     * their own menu.
     */
    private static final int CTX_MENU_ITEM_RECONNECT = 1;
    private static final int CTX_MENU_ITEM_EDIT_CAM = 2;
    private static final int CTX_MENU_ITEM_VIEW_EVENT = 3;
    private static final int CTX_MENU_ITEM_VIEW_snapshot = 4;
    private static final int CTX_MENU_ITEM_REMOVE_CAM = 5;

    private static final int NORMAL_SENSOR_ALARM = 2;
    private static final int EMERAGENCY_SOS_ALARM = 18;

    public static final int DEVICE_UPDATE_REBOOT = 0x7b;

    /**
     * Same value, 0x7b (123), as DEVICE_UPDATE_REBOOT; if both pass through one handler or switch
     * they cannot be told apart.
     */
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
    private TextView newCameraNum;
    private long itemclicklasttime;
    private long lasttime, nowtime;
    private long ReconAlllasttime;
    private long disconAlllasttime;

    Bitmap xbmp;

    private Context mContext;

    private PopupWindow popWindow, mPopupWindowAdd;
    private ViewGroup mRootView;
    private DeviceInfo selectedDevice;
    private int selectdeviceIndex;
    boolean isNetConnect;
    public boolean v;
    public boolean message_check;

    /**
     * Final with no initializer, so every constructor must assign it exactly once or the class
     * does not compile.
     */
    private final int CONTEXT_MENU_ID;

    private View addDeviceView, mPopViewAdd;
    private SDCardInfoCallBck_Manager mSDCardInfoCallBck_Manager;
    private PullToRefreshListView mPullToRefreshListView;

    private boolean isPullRefresh;

    private TextView title;
    private ImageView back;
    public boolean bfcg_istrue;
    public boolean bfcg_isclick;
    private ImageView rightIco;
    private ImageView refIcon;
    private RelativeLayout re_root;
    private RelativeLayout rl_list;
    private ImageView g_imgbt;
    private RelativeLayout title_father;
    public  interface DialogCallBack {
            public void goToEvent(String did);
            }

    protected DataBaseHelper helper;
    protected boolean IsSound;
    private IntentFilter filter;
    private Handler mHandler;
    private Handler handler;
    private Handler handler1;
    private Handler PPPPMsgHandler;
    private Runnable connectdevice;
    private ImageView wise_home_newlabel_img;
	private DialogCallBack callBack;

    private AdapterView.OnItemClickListener listViewOnItemClickListener;
    private AdapterView.OnItemLongClickListener listViewOnItemLongClickListener;
    EditTextDrawable.DrawableListener drawableListener;
    private BroadcastReceiver mReceiver;

    /**
     * Message codes 0x11 (17) and 1111 must stay distinct from any other code posted to the same
     * handler.
     */
    private static final int SEARCHLAN_SUCCESS = 0x11;
    private static final int GET_ALL_LANSEARCH_ITEM = 1111;
    MediaPlayer alarmAudio;
}
