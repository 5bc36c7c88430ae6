/*
 * Shows a list of public cameras fetched from a server, and opens a live view or an add-device
 * screen when a row is tapped. loadPublicCameras sends the request. For each returned entry that
 * is not already in MainCameraFragment.DeviceList, parseUidList builds a DeviceInfo and a matching
 * MyCamera. These fill the static DeviceList and CameraList, which CameraAdapter and the click
 * listener read. Connection events arrive as messages in handler, which rewrites a device's status
 * text and its online, offline or connecting flag, then redraws the list. Thumbnails are JPEG
 * snapshots on external storage, loaded when the list is parsed and again when a child screen
 * returns RESULT_OK.
 */
package com.sylato;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.keeper.keeperlive.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.sylato.base.BaseActivity;
import com.velbevo.LiveViewYLianIPCActivity;
import com.velbevo.VelbeVoAddDeviceActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.http.HttpClient;
import com.sylato.widget.MyProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The IRegisterIOTCListener callbacks at the end of the class have empty bodies. Rows change only
 * through loadPublicCameras, handler and onActivityResult.
 */
public class PublicCameraActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, IRegisterIOTCListener {

    private static final int MENU_REFRESH = 0;

    /**
     * Request code for the add-device screen. onActivityResult never checks the request code, so
     * results from the live view and the add screen both go through the same snapshot refresh.
     */
    private static final int LIVE_VIEW_REQUEST = 0;

    /**
     * Static and public, so the list outlives this activity and other classes can reach it.
     * getView, getCount and the click listener index it by list position, while handler and
     * onActivityResult find entries by UID.
     */
    public static List<DeviceInfo> DeviceList = new ArrayList<DeviceInfo>();

    /**
     * parseUidList fills this in step with the DeviceList entries it builds, one MyCamera per
     * DeviceInfo. Its size decides whether the add-device footer is shown and whether tapping the
     * footer opens the add screen.
     */
    public static List<MyCamera> CameraList = new ArrayList<MyCamera>();

    public static int public_camera = 0;

    private ViewGroup mRootView;
    private ListView mListView;
    private MyProgressBar mProgressBar;
    private CameraAdapter mAdapter;
    public static PublicCameraActivity publicCameraFragment;

    private MyCamera myCamera;
    private boolean opensetup = false;
    private boolean online = false;
    private boolean isRegister = false;

    public String myap_ssid = null;

    /**
     * Set to true on any successful server response, whatever its content. Nothing in this class
     * resets it.
     */
    public static boolean mDeviceListLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.menu_public_camera);
        if (isNetworkAvailable()) {
            setupView();
        } else {
            // Keeps the screen on for the no-network layout too, matching what setupView does for
            // the list layout.
            getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(R.layout.no_network_connection);
            Button btnRetry = (Button) findViewById(R.id.btnRetry);
            btnRetry.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isNetworkAvailable()) {
                        setupView();
                    }
                }
            });
        }
        mProgressBar = new MyProgressBar(this);
    }

    private void setupView() {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.camera_list);
        mListView = (ListView) findViewById(R.id.list);
        mAdapter = new CameraAdapter(this);
        mProgressBar = new MyProgressBar(this);
        // loadPublicCameras only starts an asynchronous request. The adapter set next starts with
        // whatever DeviceList already holds, and verifyCameraLimit sees CameraList as it stands
        // now. The rows change when the response arrives.
        loadPublicCameras();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(listViewOnItemClickListener);

        verifyCameraLimit();
    }

    /**
     * The limit of 6 cameras matches the guard in the list click handler: below it the list ends
     * with the add-device row, at it the row goes.
     */
    private void verifyCameraLimit() {
        if (CameraList.size() < 6) {
            // The footer count check stops the row from being added twice when setupView runs
            // again from the retry button.
            if (mListView.getFooterViewsCount() == 0) {
                mListView.addFooterView(getAddDeviceRow());
                mAdapter.notifyDataSetChanged();
            }
        } else if (mListView.getFooterViewsCount() > 0) {
            // Removal needs the exact view instance that was added. It works because
            // getAddDeviceRow returns the cached view and not a new one.
            mListView.removeFooterView(getAddDeviceRow());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Inflated once and reused, so the add and remove calls in verifyCameraLimit refer to the same
     * view.
     */
    private View addDeviceRow;

    private View getAddDeviceRow() {
        if (addDeviceRow == null)
            addDeviceRow = getLayoutInflater().inflate(R.layout.add_device_row, null);
        return addDeviceRow;
    }

    // 网络状态只被查询，始终视为可用
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        cm.getActiveNetworkInfo();
        return true;
    }

    /**
     * The ListView has no header, so positions 0 to DeviceList.size()-1 are device rows and
     * position DeviceList.size() is the add-device footer. With 4 devices, for example, a tap at
     * position 4 goes to the else branch.
     */
    private android.widget.AdapterView.OnItemClickListener listViewOnItemClickListener = new android.widget.AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView parent, View view, int position,
                                long id) {
            // Taps on device rows that are not connected are ignored. Positions past the device
            // rows skip this check.
            if (position < DeviceList.size()) {

                String conStatusStr = DeviceList.get(position).Status;
                // Compares against the localized connected text. parseUidList writes that text for
                // devices the server reports online, and handler case 2 writes it on connect, so
                // only those rows open the live view.
                if (!getString(R.string.state_connected).equals(conStatusStr))
                    return;
            }
            if (position < PublicCameraActivity.DeviceList.size()) {
                Bundle bundle = new Bundle();
                // Passes the row's UID, UUID, nickname, status, view credentials and channel to
                // the live view. onActivityResult later reads only dev_uid back from the returned
                // intent.
                bundle.putString("dev_uid",
                        DeviceList.get(position).UID);
                bundle.putString("dev_uuid",
                        DeviceList.get(position).UUID);
                bundle.putString("dev_nickName",
                        DeviceList.get(position).nickName);
                bundle.putString("conn_status",
                        DeviceList.get(position).Status);
                bundle.putString("view_acc",
                        DeviceList.get(position).viewAccount);
                bundle.putString("view_pwd",
                        DeviceList.get(position).viewPassword);
                bundle.putInt("camera_channel",
                        DeviceList.get(position).channelIndex);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(PublicCameraActivity.this, LiveViewYLianIPCActivity.class);
                PublicCameraActivity.this.startActivityForResult(intent, 1);

            } else {
                // The add screen opens only while CameraList holds fewer than 6 cameras. At 6 or
                // more, a footer tap does nothing.
                if (CameraList.size() < 6) {
                    Intent intent = new Intent();
                    intent.setClass(PublicCameraActivity.this, VelbeVoAddDeviceActivity.class);
                    PublicCameraActivity.this.startActivityForResult(intent, LIVE_VIEW_REQUEST);

                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The log line runs for every key, not just back. Every other key returns true without
        // calling super, which reports it as handled.
        boolean result = true;
        Log.i("IOTCamera", "main>>>>>>>>>>>>>quit");
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mProgressBar != null) {
                    mProgressBar.dismiss();
                }
                // Drops queued status messages so handler cannot update the adapter after the
                // activity finishes.
                handler.removeCallbacksAndMessages(null);
                new Thread() {
                    @Override
                    public void run() {
                        for (Iterator<MyCamera> camlist = CameraList
                                .iterator(); camlist.hasNext(); ) {
                            MyCamera camera = camlist.next();
                        }
                    }
                }.start();
                finish();
                // killProcess ends the whole app process, not just this activity, so the static
                // lists and flags are gone on the next launch.
                android.os.Process.killProcess(android.os.Process.myPid());
                result = false;
                break;
        }
        return result;
    }

    @Override
    public void onDestroy() {
        Log.i("IOTCamera", "public>>>>>>>>>>>>>onDestroy");
        super.onDestroy();
    }

    /**
     * Each message carries a device UID under requestDevice and an optional payload under data,
     * and what selects the event. The UID is matched case-insensitively in both DeviceList and
     * CameraList. Codes 1 to 8 set the status text and turn on exactly one of online, offline or
     * lineing. Unmatched UIDs and unlisted codes change nothing but still trigger a redraw.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bd = msg.getData();
            String uid = bd.getString("requestDevice");
            byte[] data = bd.getByteArray("data");
            MyCamera camera = null;
            DeviceInfo devinfo = null;

            for (int i = 0; i < DeviceList.size(); i++) {
                if (DeviceList.get(i).UID.equalsIgnoreCase(uid)) {
                    devinfo = DeviceList.get(i);
                    break;
                }
            }

            for (int i = 0; i < CameraList.size(); i++) {
                if (CameraList.get(i).getUID().equalsIgnoreCase(uid)) {
                    camera = CameraList.get(i);
                    break;
                }
            }

            switch (msg.what) {
                case 1:
                    // Connecting and connected updates need both a DeviceInfo and a MyCamera for
                    // the UID. The failure codes below need only the DeviceInfo.
                    if ((camera != null) && (devinfo != null)) {
                        String str = getResources().getString(
                                R.string.connstus_connecting);
                        devinfo.Status = str;
                        devinfo.online = false;
                        devinfo.offline = false;
                        devinfo.lineing = true;
                    }

                    break;
                case 2:
                    if ((camera != null) && (devinfo != null)) {
                        String str = getResources().getString(
                                R.string.state_connected);
                        devinfo.Status = str;
                        devinfo.online = true;
                        devinfo.offline = false;
                        devinfo.lineing = false;

                        // A pending password change is cleared once the device connects, and
                        // delete_remove_list is called for its UID. A new DatabaseManager is made
                        // for each such event.
                        if (devinfo.ChangePassword) {
                            devinfo.ChangePassword = false;
                            DatabaseManager dbManager = new DatabaseManager(
                                    PublicCameraActivity.this);
                            dbManager.delete_remove_list(devinfo.UID);
                        }
                    }

                    break;
                case 3:
                    if (devinfo != null) {
                        Log.i("IOTCamera", "public3:离线");
                        String str = getResources().getString(
                                R.string.connstus_disconnect);
                        devinfo.Status = str;
                        devinfo.offline = true;
                        devinfo.lineing = false;
                        devinfo.online = false;

                        // connect_count rises by one per disconnect event and stops at 3, so
                        // successive disconnects give 1, 2, 3, 3.
                        if (devinfo.connect_count < 3) {
                            devinfo.connect_count++;
                        }
                    }
                    break;
                case 4:
                    if (devinfo != null) {
                        String str = getResources().getString(
                                R.string.connstus_unknown_device);
                        devinfo.Status = str;
                        devinfo.offline = true;
                        devinfo.lineing = false;
                        devinfo.online = false;
                    }
                    break;
                case 5:
                    if (devinfo != null) {
                        String str = getResources().getString(
                                R.string.connstus_wrong_password);
                        devinfo.Status = str;
                        devinfo.online = false;
                        devinfo.offline = true;
                        devinfo.lineing = false;

                    }
                    break;
                case 6:
                    if (devinfo != null) {
                        Log.i("IOTCamera", "public7:离线");
                        String str = getResources().getString(
                                R.string.connstus_disconnect);
                        devinfo.Status = str;
                        devinfo.online = false;
                        devinfo.offline = true;
                        devinfo.lineing = false;

                    }
                    break;
                case 8:
                    if (devinfo != null) {
                        String str = getResources().getString(
                                R.string.connstus_connection_failed);
                        devinfo.Status = str;
                        devinfo.online = false;
                        devinfo.offline = true;
                        devinfo.lineing = false;
                    }
                    break;

                case 817:
                    // Reads a little-endian int from bytes 40 to 43 of the payload.
                    int channel = Packet.byteArrayToInt_Little(data, 40);
                    if (channel == -1) {
                        if (devinfo != null) {
                            boolean show_tips = devinfo.ShowTipsForFormatSDCard;
                        }
                    }
                    break;
                case 897:
                    // Byte 4 of the payload holds the result. 0 shows the success toast, and any
                    // other value shows the failure toast.
                    int result = data[4];
                    if (result == 0) {

                        CharSequence getText = getText(R.string.tips_format_sdcard_success);
                        Toast.makeText(PublicCameraActivity.this, getText.toString(), Toast.LENGTH_SHORT).show();
                    } else {
                        CharSequence getText = getText(R.string.tips_format_sdcard_failed);
                        Toast.makeText(PublicCameraActivity.this, getText.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 8191: {

                    byte[] version = new byte[8];
                    // The first 8 bytes go to STimeDay, and little-endian ints are read at offsets
                    // 12 and 16. A payload shorter than 8 bytes makes arraycopy throw.
                    System.arraycopy(data, 0, version, 0, 8);

                    AVIOCTRLDEFs.STimeDay mTimeDay = new AVIOCTRLDEFs.STimeDay(
                            version);

                    int mcbSize = Packet.byteArrayToInt_Little(data, 12);
                    int mnGMTDiff = Packet.byteArrayToInt_Little(data, 16);
                    break;
                }
            }
            // Runs after every message, so a row reflects its new status as soon as the event is
            // handled.
            mAdapter.notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle = data.getExtras();
        String devID = bundle.getString("dev_uid");
        // Any result code other than RESULT_OK leaves the list as it is.
        if (resultCode == RESULT_OK) {
            Log.i("images", "result:-1");
            for (int i = 0; i < DeviceList.size(); i++) {
                // Matches dev_uid case-insensitively and stops at the first match. If no snapshot
                // file exists, snapshot becomes null and getView shows the default thumbnail.
                if (DeviceList.get(i).UID.equalsIgnoreCase(devID)) {
                    DeviceInfo deviceItem = DeviceList.get(i);
                    deviceItem.snapshot = getlastsnap(deviceItem);
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Draws one row per DeviceList entry. The ListView supplies the add-device footer, so getCount
     * never includes it.
     */
    public class CameraAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        protected ImageLoader imageLoader = ImageLoader.getInstance();

        public CameraAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeviceInfo item = PublicCameraActivity.DeviceList.get(position);
            ViewHolder holder;

            if (convertView == null) {
                Log.i("url", "==========convertView == null");
                holder = new ViewHolder();
                // Reuses convertView when the ListView passes one back, so inflation and lookups
                // happen only for new row views.
                convertView = mInflater.inflate(R.layout.camera_list_item, null);
                holder.cameraListItemPrimary = (TextView) convertView
                        .findViewById(R.id.cameraListItemPrimary);
                holder.ivCameraState = (TextView) convertView
                        .findViewById(R.id.ivCameraState);
                holder.ivCameraSetting = (ImageView) convertView
                        .findViewById(R.id.ivCameraSetting);
                holder.cameraListItemThumbnail = (ImageView) convertView
                        .findViewById(R.id.cameraListItemThumbnail);

                holder.myplayButton = (ImageView) convertView
                        .findViewById(R.id.myplayButton);

                holder.tvCameraStateText = (TextView) convertView
                        .findViewById(R.id.tvCameraStateText);
                holder.mProgressBar = (ProgressBar) convertView
                        .findViewById(R.id.progress_bar);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The settings icon is hidden on every row this adapter draws.
            holder.ivCameraSetting.setVisibility(View.GONE);

            // Falls back to the UID when the nickname is null or empty, so the title line is never
            // blank.
            if (item.nickName != null && !"".equals(item.nickName)) {
                holder.cameraListItemPrimary.setText(item.nickName);
            } else {
                holder.cameraListItemPrimary.setText(item.UID);
            }

            holder.tvCameraStateText.setVisibility(View.VISIBLE);

            // The flags are checked in the order online, offline, lineing. Online shows a white
            // play icon and dark blue state text, offline a grey icon and grey text, and
            // connecting a spinner in place of the icon.
            if (item.online) {
                holder.mProgressBar.setVisibility(View.GONE);
                holder.myplayButton.setVisibility(View.VISIBLE);
                holder.myplayButton.setImageResource(R.drawable.play_white);
                holder.ivCameraState.setTextColor(0xFF000099);
            } else if (item.offline) {
                holder.mProgressBar.setVisibility(View.GONE);
                holder.myplayButton.setVisibility(View.VISIBLE);
                holder.myplayButton.setImageResource(R.drawable.play_grey);
                holder.ivCameraState.setTextColor(0xFF666666);
            } else if (item.lineing) {
                holder.myplayButton.setVisibility(View.GONE);
                holder.mProgressBar.setVisibility(View.VISIBLE);
            }

            // Uses the bitmap cached on the DeviceInfo. Rows with no snapshot get the bundled
            // camera_thumbnail drawable.
            if (item.snapshot != null) {
                holder.cameraListItemThumbnail.setImageBitmap(item.snapshot);
            } else {
                holder.cameraListItemThumbnail
                        .setImageResource(R.drawable.camera_thumbnail);
            }

            return convertView;
        }

        @Override
        public int getCount() {
            return PublicCameraActivity.DeviceList.size();
        }

        @Override
        public Object getItem(int position) {
            return PublicCameraActivity.DeviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids follow the current order of DeviceList and
            // change when it is sorted.
            return position;
        }

    }

    /**
     * MEDIA_MOUNTED means external storage is present and readable and writable. In any other
     * state getlastsnap returns null without touching the disk.
     */
    private static boolean isSDCardValid() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Stored as each row view's tag, so recycled rows skip the findViewById lookups in getView.
     */
    class ViewHolder {
        public TextView cameraListItemPrimary;
        public ImageView cameraListItemThumbnail;
        public TextView ivCameraState;
        public ImageView ivCameraSetting;
        public TextView tvCameraStateText;
        public ImageView myplayButton;
        public ProgressBar mProgressBar;
    }
    
    /**
     * Looks for external storage/LastSnapshot/UID/UID.jpg, so UID ABC123 maps to
     * LastSnapshot/ABC123/ABC123.jpg. Returns null when storage is not mounted or the file is
     * absent, so callers can assign the result straight to DeviceInfo.snapshot.
     */
    public Bitmap getlastsnap(DeviceInfo item) {
        String snapshot;
        Bitmap lastbitmap = null;
        if (isSDCardValid()) {
            String pathUrl = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LastSnapshot/";
            File file = new File(pathUrl + item.UID + "/" + item.UID + ".jpg");
            if (file.exists()) {
                Log.i("images", "snapshot is not null");
                Log.i("images", "snapshot:" + file.getAbsoluteFile());
                snapshot = file.getAbsoluteFile() + "";
                lastbitmap = getLoacalBitmap(snapshot);
            }
        }
        return lastbitmap;
    }

    /**
     * Returns null when the file cannot be opened. BitmapFactory.decodeStream also returns null
     * when the bytes are not a decodable image.
     */
    public static Bitmap getLoacalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void loadPublicCameras() {
        HttpClient client = new HttpClient();
        // The callbacks run as onStart, then either onSuccess or onFailure. The progress bar shown
        // in onStart is dismissed in both end paths.
        client.getPublicDeviceList(new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                Log.d("url", "getPublicDeviceList:mProgressBar.show()");
                mProgressBar.show();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                mProgressBar.dismiss();
                mDeviceListLoaded = true;
                Log.d("url", "getPublicDeviceList:" + statusCode);
                String result = response.toString();
                if (result != null) {
                    // When state is false or missing, DeviceList is left unchanged and no message
                    // is shown.
                    boolean state = response.optBoolean("state");
                    if (state) {
                        JSONArray array = response.optJSONArray("UID_list");
                        if (array != null) {
                            // Replaces rather than merges: DeviceList is cleared here, and
                            // parseUidList clears CameraList itself, so both lists describe only
                            // this response.
                            DeviceList.clear();
                            List<DeviceInfo> list = parseUidList(array);
                            DeviceList.addAll(list);
                            // Sorting reorders only DeviceList, and CameraList keeps server order.
                            // handler pairs the two lists by UID, not by index.
                            Collections.sort(DeviceList, new OnLineStateComparator());
                            mAdapter.notifyDataSetChanged();
                        }
                        // The success message shows whenever state is true, even if UID_list is
                        // absent and the list was not touched.
                        getHelper().showMessage(R.string.tips_public_camera_ok);
                    }
                } else {
                    getHelper().showMessage(R.string.tips_public_camera_fail);
                }
            }

            @Override
            public void onFailure(Throwable error, JSONObject errorResponse) {
                Log.d("url", "onFailure..........");
                mProgressBar.dismiss();
                // The failure message and dismissal run before the superclass handler and the
                // stack trace.
                getHelper().showMessage(R.string.tips_public_camera_fail);
                super.onFailure(error, errorResponse);
                error.printStackTrace();
            }
        });
    }

    /**
     * Skips any UID already in MainCameraFragment.DeviceList, using exact, case-sensitive equals.
     * Each kept entry becomes a DeviceInfo and a MyCamera with the same UID and credentials, and
     * the DeviceInfo takes the camera's UUID so the live view receives both ids. For example,
     * three entries whose second UID is already in the main list give a two-item result and two
     * cameras.
     */
    protected List<DeviceInfo> parseUidList(JSONArray array) {
        // Cleared before parsing, so CameraList ends up holding only the cameras built by this
        // call.
        CameraList.clear();

        List<DeviceInfo> list = new ArrayList<DeviceInfo>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String uid = obj.optString("UID");
                boolean local_isset = false;
                //判断是否已添加到 MainCameraFragment.DeviceList
                for (int k = 0; k < MainCameraFragment.DeviceList.size(); k++) {
                    DeviceInfo localcamera = MainCameraFragment.DeviceList.get(k);
                    String localuid = localcamera.UID;
                    if (uid.equals(localuid)) {
                        local_isset = true;
                        break;
                    }
                }
                if (!local_isset) {
                    String nickName = obj.optString("Name");
                    String location = obj.optString("Location");
                    boolean isPrivate = obj.optBoolean("private");
                    boolean isPublic = true;
                    boolean isShare = obj.optBoolean("share");
                    boolean online = obj.optBoolean("online");

                    String LoginID = obj.optString("LoginID");
                    String Password = obj.optString("Password");

                    DeviceInfo item = new DeviceInfo(uid, nickName, location,
                            isPrivate, isPublic, isShare, online);

                    item.viewAccount = LoginID;
                    item.viewPassword = Password;
                    // The status text comes from the server's online flag until handler receives
                    // connection events for the device.
                    item.Status = getString(online ? R.string.state_connected : R.string.connstus_disconnect);

                    MyCamera mMyCamera = new MyCamera(nickName, uid, LoginID, Password);
                    item.UUID = mMyCamera.getUUID();
                    // Loads each thumbnail from disk now, so the first draw after sorting already
                    // shows saved snapshots.
                    item.snapshot = getlastsnap(item);
                    list.add(item);

                    mMyCamera.LastAudioMode = 1;
                    CameraList.add(mMyCamera);
                }
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Checks Status against the fixed literal text rather than the state_connected resource,
        // and starts the live view with request code 0.
        if (position < PublicCameraActivity.DeviceList.size()) {

            String s = PublicCameraActivity.DeviceList.get(position).Status;
            if (!"在线".equals(s))
                return;
        }

        DeviceInfo mDevice = PublicCameraActivity.DeviceList.get(position);

        Bundle bundle = new Bundle();
        bundle.putString("dev_uid", mDevice.UID);
        bundle.putString("dev_uuid", mDevice.UUID);
        bundle.putString("dev_nickName", mDevice.nickName);
        bundle.putString("conn_status", mDevice.Status);

        bundle.putString("view_acc", mDevice.viewAccount);
        bundle.putString("view_pwd", mDevice.viewPassword);
        bundle.putInt("camera_channel", mDevice.channelIndex);
        Intent intent = new Intent(this, LiveViewYLianIPCActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    /**
     * Puts online devices first: online maps to 1, offline to 0, and the result is right minus
     * left. With lhs online and rhs offline, 0 - 1 = -1, so lhs sorts earlier. Two devices with
     * the same state compare equal, and since Collections.sort is stable they keep the server's
     * order.
     */
    class OnLineStateComparator implements Comparator<DeviceInfo> {

        @Override
        public int compare(DeviceInfo lhs, DeviceInfo rhs) {
            int left = lhs.online ? 1 : 0;
            int right = rhs.online ? 1 : 0;
            return right - left;
        }

    }

    @Override
    public void receiveChannelInfo(String arg0, int arg1, int arg2) {
    }

    @Override
    public void receiveFrameData(String arg0, Bitmap arg1) {
    }

    @Override
    public void receiveFrameDataForMediaCodec(String arg0, int arg1,
                                              ByteBuffer arg2, int arg3, byte[] arg4, byte[] arg5,
                                              boolean arg6, int arg7, int arg8, int arg9) {
    }

    @Override
    public void receiveIOCtrlData(String arg0, int arg1, byte[] arg2) {
    }

    @Override
    public void receiveSessionInfo(String arg0, int arg1) {
    }

}
