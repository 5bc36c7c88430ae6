/*
 * Guides the user onto a device's Wi-Fi hotspot (an SSID containing "IPC_"). It then either passes
 * the hotspot's gateway address to the Wi-Fi selection screen or searches the LAN for the device
 * directly. onResume and a connectivity receiver (registered in onCreate, removed in onDestroy)
 * call getHotDotWifi, which sets ipstring and hasConnectHotDot and swaps the animation and texts.
 * The next button reads hasConnectHotDot to choose between the selection screen and system Wi-Fi
 * settings. The direct row starts a DeviceSerachHelper whose results reach MyHandle, which records
 * UIDs and opens the add-device config screen; a 1114 result for request 1113 is passed up and
 * closes this screen.
 */
package com.sylato.keeperap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.BridgeService;
import com.sylato.base.BaseActivity;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.DeviceSerachHelper;
import com.sylato.util.PermissionUtils;
import com.sylato.util.PreferenceUtil;
import com.sylato.util.StringUtils;
import com.sylato.util.ToastUtils;
import com.sylato.util.WifiAdmin;
import com.sylato.yilianap.VelbeVoSelectWifiActivity;
import com.velbevo.ConfigAddDeviceInfoActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import object.p2pipcam.wifi.ApConfig;

public class KeerperApConnectActivity extends BaseActivity implements View.OnClickListener, BridgeService.AddCameraInterface {
    private TextView title, camera_reset_next, tv22, tv23, direct_tv;
    private ImageView back;
    /**
     * Read from the "ipAddress" extra in onCreate (-1 when absent) and forwarded unchanged to the
     * Wi-Fi selection screen.
     */
    private int ipAddress;
    private RelativeLayout title_rel, direct_ll;
    private LinearLayout tv_ll;
    private View title_line, view_line;
    private WifiInfo wifiInfo;
    private WeakReference<WifiManager> wifiManager;
    private MyHandle mHandle;
    private String mWifiSSID;
    private boolean isNetConnect;
    private IntentFilter filter;
    /**
     * The receiver leaves the UI alone while this is true, so connectivity broadcasts arriving
     * before the user first presses next cannot overwrite what onResume set.
     */
    private boolean isFirstEnter = true;
    /**
     * Results of the current LAN search; cleared by initData. MyHandle adds a UID only if it is
     * not already present, while callBackSearchResultData appends without checking.
     */
    private List<LanSearchResult> mList = new ArrayList<LanSearchResult>();
    private PreferenceUtil mPreferenceUtil;
    private String mUserSelectedWifiSsid;
    private String ipstring;
    /**
     * True only when getHotDotWifi found an "IPC_" network with a usable address; it decides which
     * path the next button takes.
     */
    private boolean hasConnectHotDot;
    private DeviceSerachHelper mDeviceSerachHelper;
    /**
     * MyHandle has cases for SEARCHLAN_SUCCESS and GET_ALL_LANSEARCH_ITEM only; any other code
     * just reaches super.handleMessage.
     */
    private static final int GET_ALL_LANSEARCH_ITEM = 2222;
    private static final int SEARCHLAN_ERROR = 18;
    private static final int SEARCHLAN_SUCCESS = 17;
    private ImageView mIvFrame;
    private AnimationDrawable mIvFrameAnim;
    private ImageView tip_bg_iv2;
    private ImageView tip_bg_iv3;

    /**
     * Updates the screen on every connectivity change after the first press of next, mirroring the
     * connected-to-hotspot state that onResume sets up.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
                WifiManager wifi = (WifiManager) getSystemService(WIFI_SERVICE);
                WifiInfo wi = wifi.getConnectionInfo();
                NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();

                mWifiSSID = wi.getSSID();
                // Strips the quotes Android puts around an SSID, so "IPC_1234" in quotes becomes
                // IPC_1234 and the contains checks see the bare name.
                mWifiSSID = mWifiSSID.substring(1, mWifiSSID.length() - 1);
                if(!isFirstEnter){
                    if (mNetworkInfo != null) {
                        boolean isConnected = mNetworkInfo.isConnected();
                        if (isConnected) {
                            isNetConnect = true;
                            // On the device hotspot this restarts the frame with the second
                            // animation and relabels next. It also recomputes hasConnectHotDot,
                            // which stays false if the address is not assigned yet.
                            if(mWifiSSID.contains("IPC_")){
                                if(mIvFrameAnim.isRunning()){
                                    mIvFrameAnim.stop();
                                }
                                mIvFrame.setBackgroundResource(R.drawable.keerper_wifi_connect_anim2);
                                mIvFrameAnim = (AnimationDrawable) mIvFrame.getBackground();
                                if(!mIvFrameAnim.isRunning()){
                                    mIvFrameAnim.start();
                                }
                                camera_reset_next.setText(R.string.device_to_net);
                                tv_ll.setVisibility(View.GONE);
                                tv23.setVisibility(View.VISIBLE);
                                tv23.setText(R.string.connected_device_wifi);
                                direct_ll.setVisibility(View.VISIBLE);
                                hasConnectHotDot = getHotDotWifi();
                            }else{
                                hasConnectHotDot = false;
                                camera_reset_next.setText(R.string.keerperap_red_dot2);
                                tv_ll.setVisibility(View.GONE);
                                tv23.setVisibility(View.VISIBLE);
                                tv23.setText(R.string.connected_device_wifi2);
                                direct_ll.setVisibility(View.GONE);
                            }
                        } else {
                            tv23.setText(R.string.tips_wifi_remote_device_connecting);
                            hasConnectHotDot = false;
                            isNetConnect = false;
                        }
                    }else{
                        tv23.setText(R.string.tips_wifi_remote_device_connecting);
                        if(isNetConnect){
                            isNetConnect = false;
                        }
                    }
                }
            }
        }
    };

    /**
     * Linear scan of MainCameraFragment's static search history, stopping at the first UID match.
     * Callers use it so that addSearchHistory is not called for a UID already listed.
     */
    private boolean hasAddInDb(String UID) {
        boolean isheImeiExisted = false;
        for (int i = 0; i < MainCameraFragment.DeviceList_SearchHistory.size(); i++) {
            if (MainCameraFragment.DeviceList_SearchHistory.get(i).UID.equals(UID)) {
                isheImeiExisted = true;
                break;
            }
        }
        return isheImeiExisted;
    }


    /**
     * Stops any earlier listener before replacing it, so only one search listens on port 24220.
     * Results are posted to mHandle, so mHandle must exist before this runs.
     */
    private void initData() {
        mList.clear();
        if (mDeviceSerachHelper != null) {
            mDeviceSerachHelper.StopListen();
        }
        mDeviceSerachHelper = new DeviceSerachHelper(24220);
        mDeviceSerachHelper.setCallBackAndStartListenSearch(mHandle);
    }

    /**
     * Adds a result without the duplicate check or the isCheck/iscamera flags that MyHandle
     * applies.
     */
    @Override
    public void callBackSearchResultData(int type, String devName, String devIp,
                                         String devMac, String UID, int fgSupportCamera) {
        LanSearchResult mLanSearchResult = new LanSearchResult( UID, StringUtils.replaceStr(devMac, "-", ""), devName, fgSupportCamera);
        mList.add(mLanSearchResult);
    }

    /**
     * Returns true only when Wi-Fi is enabled, the SSID contains "IPC_" and the address has
     * non-zero first and second octets. On success it also sets ApConfig.apSsid and ipstring.
     */
    public boolean getHotDotWifi() {
        boolean iscon = false;
        WifiAdmin mWifiAdmin = new WifiAdmin(this);
        mUserSelectedWifiSsid = mWifiAdmin.getSSID();
        // An SSID containing "unknown" is taken to mean Wi-Fi is on but the SSID is hidden from
        // the app, so permission request code 6 is made.
        if(mWifiAdmin.isWifiEnabled() && mUserSelectedWifiSsid.contains("unknown")){
            PermissionUtils.requestPermission(this, 6);
        }
        if (mUserSelectedWifiSsid.contains("IPC_") && mWifiAdmin.isWifiEnabled()) {
            ApConfig.apSsid = mUserSelectedWifiSsid;
            mPreferenceUtil = PreferenceUtil.getInstance();
            if (!mWifiAdmin.isWifiEnabled()) {
                ToastUtils.showShort(this, "" + getString(R.string.set_wifi_4));
                return iscon;
            } else {
                mUserSelectedWifiSsid = mWifiAdmin.getSSID();
                mWifiAdmin.startScan();

                mWifiAdmin.getConfiguration();
                int ipAddress = mWifiAdmin.getIPAddress();
                int dhcp_mark = ipAddress >> 24 & 0xFF;
                int dhcp_mask = ipAddress >> 16 & 0xFF;
                int dhcp_arp = ipAddress >> 8 & 0xFF;
                int dhcp_lrp = ipAddress & 0xFF;
                // A zero first or second octet means the hotspot has not handed out an address
                // yet, so a connecting toast is shown and false is returned.
                if( dhcp_lrp == 0 || dhcp_arp == 0){
                    ToastUtils.showShort(KeerperApConnectActivity.this, "" + getString(R.string.connstus_connecting));
                }else{
                    // The device's hotspot gateway is x.y.z.1 on the current subnet
                    ipstring =  (dhcp_lrp & 0xFF)+ "." + (dhcp_arp & 0xFF)+ "." + (dhcp_mask & 0xFF) + ".1";
                    iscon = true;
                }
            }
        }
        return iscon;
    }

    /**
     * Created in onClick on the UI thread, so its messages run there and may touch views and start
     * activities. mLanSearchResult holds the most recent result received.
     */
    class MyHandle extends Handler {
        LanSearchResult mLanSearchResult;
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEARCHLAN_SUCCESS:
                    Log.d("deviceinfo", "Search device in lan -- End. listSize = " + mList.size());
                    mLanSearchResult = (LanSearchResult) msg.obj;
                    if(null != mLanSearchResult){
                        Log.d("deviceinfo", "Search device in lan mLanSearchResult= " + mLanSearchResult.UID
                                + "==============");
                        // isCheck records whether MainCameraFragment already knows this UID.
                        mLanSearchResult.isCheck = MainCameraFragment.CheckgetexistDevice(mLanSearchResult.UID);
                        // Only fgSupportCamera == 1 marks the result as a camera; any other value
                        // clears the flag.
                        if(mLanSearchResult.getFgSupportCamera() == 1){
                            mLanSearchResult.iscamera = true;
                        }else{
                            mLanSearchResult.iscamera = false;
                        }
                        if(!hasContain(mLanSearchResult.UID)){
                            mList.add(mLanSearchResult);
                        }
                        if(!hasAddInDb(mLanSearchResult.UID)){
                            new DatabaseManager(KeerperApConnectActivity.this).addSearchHistory(
                                    mLanSearchResult.UID, 3,
                                    0, 0);
                        }
                        // Always true here, because this UID is now in the list. Listening is
                        // stopped first, then the config screen opens once, with the UID of the
                        // device just received.
                        if (mList.size() > 0) {
                            // Also stores UIDs that reached mList through
                            // callBackSearchResultData.
                            for(LanSearchResult mLan : mList){
                                if(!hasAddInDb(mLan.UID)){
                                    new DatabaseManager(KeerperApConnectActivity.this).addSearchHistory(
                                            mLan.UID, 3,
                                            0, 0);
                                }
                            }
                            // A null helper means an earlier SEARCHLAN_SUCCESS already opened the
                            // config screen, so later results leave the switch without opening it
                            // again.
                            if (mDeviceSerachHelper == null) {
                                break;
                            }
                            mDeviceSerachHelper.StopListen();
                            mDeviceSerachHelper = null;
                            Intent intent = new Intent(KeerperApConnectActivity.this, ConfigAddDeviceInfoActivity.class);
                            intent.putExtra("scanResult", mLanSearchResult.UID);
                            intent.putExtra("hasAdd", true);
                            // Request 1113 lets a 1114 result from the config screen flow through
                            // onActivityResult and close this screen too.
                            startActivityForResult(intent, 1113);

                        }
                    }
                    break;
                // Saves to search history every listed UID not already there, without stopping the
                // search or opening a screen.
                case GET_ALL_LANSEARCH_ITEM:
                    for (int i = 0; i < mList.size(); i++) {
                        LanSearchResult mLanSearchResult = mList.get(i);
                        if(!hasAddInDb(mLanSearchResult.UID)){
                            new DatabaseManager(KeerperApConnectActivity.this).addSearchHistory(
                                    mLanSearchResult.UID, 3,
                                    0, 0);
                        }
                    }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Linear UID match over mList, used so each UID is added to the list only once.
     */
    boolean hasContain(String inputUid) {
        boolean isContain = false;
        for (LanSearchResult mLanSearchResult : mList) {
            if (mLanSearchResult.UID.equals(inputUid)) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    public void initView() {
        title_rel = (RelativeLayout) findViewById(R.id.title_father);
        title_rel.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
        title_line = findViewById(R.id.title_line);
        title_line.setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.open_ap_mode));
        back.setImageResource(R.drawable.selector_back_img);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        camera_reset_next = (TextView) findViewById(R.id.camera_reset_next);
        camera_reset_next.setOnClickListener(this);
        tv_ll = (LinearLayout) findViewById(R.id.tv_ll);
        tv22 = (TextView) findViewById(R.id.tv22);
        tv23 = (TextView) findViewById(R.id.tv23);
        direct_tv = (TextView) findViewById(R.id.direct_tv);
        view_line = findViewById(R.id.view_line);
        TextPaint tp = direct_tv.getPaint();
        // Measures the pixel width of direct_tv's text so that view_line becomes a 3-pixel
        // underline of exactly that width, centred at the bottom.
        int width = (int) Layout.getDesiredWidth(direct_tv.getText().toString(), 0, direct_tv.getText().length(), tp );
        RelativeLayout.LayoutParams layout_lp = new RelativeLayout.LayoutParams(width, 3);
        layout_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        view_line.setLayoutParams(layout_lp);
        direct_ll = (RelativeLayout) findViewById(R.id.direct_ll);
        direct_ll.setOnClickListener(this);

        mIvFrame = (ImageView)findViewById(R.id.tip_bg_iv3);
        mIvFrame.setBackgroundResource(R.drawable.keeper_wifi_connect_anim);
        // The first animation is only loaded here; it starts when next opens Wi-Fi settings, and
        // it is replaced when the hotspot is detected.
        mIvFrameAnim = (AnimationDrawable) mIvFrame.getBackground();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the config result to this screen's caller and closes, so the whole setup chain
        // unwinds together.
        if(resultCode == 1114 && requestCode == 1113){
            setResult(1114, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_reset_next:
                // From now on the connectivity receiver updates the screen.
                isFirstEnter = false;
                if(hasConnectHotDot){
                    Intent intent = new Intent(this, VelbeVoSelectWifiActivity.class);
                    // Copies every extra this screen received, such as "ssid", before overriding
                    // "ipAddress" and adding the gateway string.
                    intent.putExtras(getIntent());
                    intent.putExtra("ipAddress", ipAddress);
                    intent.putExtra("ipstring", ipstring);
                    startActivityForResult(intent, 1113);
                }else{
                    // Not yet on the hotspot: the animation starts and system Wi-Fi settings open,
                    // and onResume re-checks the network when the user comes back.
                    if(!mIvFrameAnim.isRunning()) {
                        mIvFrameAnim.start();
                    }
                    Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.direct_ll:
                wifiManager = new WeakReference<>((WifiManager)getSystemService(WIFI_SERVICE));
                wifiInfo = wifiManager.get().getConnectionInfo();

                // The handler is created before initData because the new search posts its results
                // to mHandle.
                mHandle = new MyHandle();
                initData();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keerperap_connect_activity);
        ipAddress = getIntent().getIntExtra("ipAddress", -1);
        filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered once per instance and unregistered in onDestroy, so the two calls must stay
        // paired.
        this.registerReceiver(mReceiver, filter);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        // Stops a search still listening when the screen closes without having opened the config
        // screen.
        if (mDeviceSerachHelper != null) {
            mDeviceSerachHelper.StopListen();
            mDeviceSerachHelper = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on every return to the screen, for example after joining the hotspot in
        // Wi-Fi settings.
        hasConnectHotDot = getHotDotWifi();
        if(hasConnectHotDot){
            if(mIvFrameAnim.isRunning()){
                mIvFrameAnim.stop();
            }
            mIvFrame.setBackgroundResource(R.drawable.keerper_wifi_connect_anim2);
            mIvFrameAnim = (AnimationDrawable) mIvFrame.getBackground();
            if(!mIvFrameAnim.isRunning()){
                mIvFrameAnim.start();
            }
            camera_reset_next.setText(R.string.device_to_net);
            tv_ll.setVisibility(View.GONE);
            tv23.setVisibility(View.VISIBLE);
            tv23.setText(R.string.connected_device_wifi);
            direct_ll.setVisibility(View.VISIBLE);
        }else{
            // Off the hotspot only the button label changes; visibility and animation keep their
            // current state.
            camera_reset_next.setText(R.string.keerperap_red_dot2);
        }
    }
}
