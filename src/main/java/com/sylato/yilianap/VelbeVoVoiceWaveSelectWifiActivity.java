/*
 * Lets the user confirm the Wi-Fi network and enter its password before the device setup step. The
 * password can be remembered per network name in PreferenceUtil: initView and onResume load it for
 * the shown name, and nextStep stores or clears it. A connectivity broadcast receiver keeps the
 * scan list, the connected name and the shown name current; once connected, it posts message 404
 * so the handler works out the security mode. One second after each resume, message 1 checks the
 * connection and opens a dialog pointing to the Wi-Fi settings if there is none. nextStep sends
 * the name, password, security mode, addType and scanResult to FastConfigureKeeperCameraActivity,
 * and that screen's 1114 result is passed back to this screen's caller.
 */
package com.sylato.yilianap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.keeper.keeperlive.R;
import com.sylato.base.BaseActivity;
import com.sylato.bean.KeeperApWifiInfo;
import com.sylato.util.AddDeviceDrawableHelper;
import com.sylato.util.ENC_TYPE;
import com.sylato.util.PreferenceUtil;
import com.sylato.util.StringUtils;
import com.sylato.util.ToastUtils;
import com.sylato.widget.EditTextDrawable;
import com.velbevo.FastConfigureKeeperCameraActivity;

import java.util.ArrayList;
import java.util.List;

public class VelbeVoVoiceWaveSelectWifiActivity extends BaseActivity implements View.OnClickListener {
    //选择wifi结果标记
    public static final String SELECT_WIFI_RESULT = "select wifi result";
    //用于获取选择wifi结果
    public static final int WIFI_SELECT = 2;
    private TextView camera_reset_next;
    private ImageView back;
    private RelativeLayout change_wifi_ll;
    private ImageView ap_offconnectted;
    private ImageView save_wifi_pwd_img;
    //选择的wifi
    private ScanResult mCurScanResult;

    private EditTextDrawable wifi_pwd_edit;
    private TextView wifi_name_tv;
    private TextView change_wifi_tv;
    private View view_line;
    private LinearLayout save_wifi_pwd_ll;
    private RelativeLayout title_rel;
    private View title_line;
    private TextView title;
    //wifi
    private IntentFilter filter;
    private List<ScanResult> wifiList;
    private String mWifiSSID;
    private List<KeeperApWifiInfo> mWifiNameList = new ArrayList<KeeperApWifiInfo>();
    /**
     * Last seen connected state; it lets the receiver show the network error toast only when a
     * connection is lost, not on every disconnected broadcast.
     */
    private boolean isNetConnect;
    private PopupWindow mAlertDialog;
    private PreferenceUtil mPreferenceUtil;
    /**
     * Whether nextStep stores the typed password under the network name. The save row flips it,
     * and initView and onResume reset it from stored data.
     */
    private boolean isSavePwd;

    private int addType;

    private String scanResult;

    private String ssid;
    private int SECURITY_MODE;

    private boolean isShowWifiList;

    public void initView() {
        title_rel = (RelativeLayout) findViewById(R.id.title_father);
        title_rel.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.input_wifi_pwd2));
        back.setImageResource(R.drawable.selector_back_img);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        wifi_name_tv = (TextView) findViewById(R.id.wifi_name_tv);
        change_wifi_ll = (RelativeLayout) findViewById(R.id.change_wifi_ll);
        change_wifi_ll.setOnClickListener(this);
        change_wifi_tv = (TextView) findViewById(R.id.change_wifi_tv);
        view_line = findViewById(R.id.view_line);

        wifi_pwd_edit = (EditTextDrawable) findViewById(R.id.wifi_pwd_edit);
        save_wifi_pwd_img = (ImageView) findViewById(R.id.save_wifi_pwd_img);
        //点击下一步
        camera_reset_next = (TextView) findViewById(R.id.camera_reset_next);
        camera_reset_next.setOnClickListener(this);


        // Reads the value stored under the key "ssid"; onResume later replaces it with the value
        // stored under the shown network name.
        String pwd = mPreferenceUtil.getString("ssid");
        save_wifi_pwd_ll = (LinearLayout) findViewById(R.id.save_wifi_pwd_ll);
        save_wifi_pwd_ll.setOnClickListener(this);
        //初始wifi名称
        if (!StringUtils.isEmpty(ssid)) {
            wifi_name_tv.setText(ssid);
        }
        if (!StringUtils.isEmpty(pwd)) {
            wifi_pwd_edit.setText(pwd);
            isSavePwd = true;
            save_wifi_pwd_img.setImageResource(R.drawable.add_icon_save_password_normal);
        } else {
            isSavePwd = false;
            wifi_pwd_edit.setText("");
            save_wifi_pwd_img.setImageResource(R.drawable.add_icon_save_password);
        }

        TextPaint paint = change_wifi_tv.getPaint();
        // Measures the change-network text with its own paint so the line under it is exactly as
        // wide as the text.
        int width = (int) Layout.getDesiredWidth(change_wifi_tv.getText().toString(), 0, change_wifi_tv.getText().length(), paint);
        view_line.getLayoutParams().width = width;
        showpsdOn = getResources().getDrawable(R.drawable.add_icon_new_seen);
        showpsdOff = getResources().getDrawable(R.drawable.add_icon_new_unseen);
        // setCompoundDrawables draws a drawable only inside its bounds, so each icon is first
        // given its intrinsic size.
        showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(), showpsdOn.getIntrinsicHeight());
        showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(), showpsdOff.getIntrinsicHeight());
        wifi_pwd_edit.setDrawableListener(drawableListener);
        // Applies the starting state, with flag_showpsd false: the eye-off icon and masked text.
        toggleShowpsd();
        ap_offconnectted = (ImageView) findViewById(R.id.ap_offconnectted_iv);
        ap_offconnectted.setImageResource(AddDeviceDrawableHelper.getAp_connectted());
    }


    public void nextStep() {
        // Both values are trimmed, so a password made only of spaces counts as empty.
        String key_wifi = wifi_pwd_edit.getText().toString().trim();
        String ssid = wifi_name_tv.getText().toString().trim();

        // The password is saved or cleared before the checks below, so turning saving off erases
        // the stored value even when the step then stops.
        if (isSavePwd) {
            mPreferenceUtil.putString(ssid, key_wifi);
        } else {
            mPreferenceUtil.putString(ssid, "");
        }
        if (StringUtils.isEmpty(ssid)) {
            ToastUtils.show(this, R.string.selected_wifi, 0);
            return;
        }
        //判断密码
        if (key_wifi == null || key_wifi.length() == 0 || key_wifi.isEmpty()) {
            ToastUtils.show(this, R.string.tips_dev_security_code, 0);
            return;
        }

        // Refreshes SECURITY_MODE from the scan entry for the connected name mWifiSSID; if none
        // matches, the value from the intent or the picker is kept.
        getWifiSecurity();
        Intent mIntent = new Intent(this, FastConfigureKeeperCameraActivity.class);
        Bundle b = new Bundle();
        mIntent.putExtras(b);
        mIntent.putExtra("ssidStr", ssid);
        mIntent.putExtra("key", key_wifi);
        mIntent.putExtra("SECURITY_MODE", SECURITY_MODE);
        mIntent.putExtra("addType", addType);
        mIntent.putExtra("scanResult",StringUtils.dealUIDData(scanResult));
        // 1113 is the request code matched in onActivityResult.
        startActivityForResult(mIntent, 1113);
    }


    /**
     * True while the password is shown as plain text; the right-hand icon of the password field
     * toggles it.
     */
    private boolean flag_showpsd = false;
    private Drawable showpsdOn;
    private Drawable showpsdOff;

    /**
     * Tapping the right drawable of the password field flips visibility; the left one does
     * nothing.
     */
    EditTextDrawable.DrawableListener drawableListener = new EditTextDrawable.DrawableListener() {

        @Override
        public void onRight() {
            flag_showpsd = !flag_showpsd;
            toggleShowpsd();
        }

        @Override
        public void onLeft() {
        }
    };

    /**
     * Replaces only the right compound drawable (index 2) with the eye icon for the current state,
     * keeps the left, top and bottom ones, and switches between plain and masked text.
     */
    private void toggleShowpsd() {
        if (flag_showpsd) {
            wifi_pwd_edit.setCompoundDrawables(wifi_pwd_edit.getCompoundDrawables()[0], wifi_pwd_edit.getCompoundDrawables()[1], showpsdOn, wifi_pwd_edit.getCompoundDrawables()[3]);
            wifi_pwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            wifi_pwd_edit.setCompoundDrawables(wifi_pwd_edit.getCompoundDrawables()[0], wifi_pwd_edit.getCompoundDrawables()[1], showpsdOff, wifi_pwd_edit.getCompoundDrawables()[3]);
            wifi_pwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end of the text after the display change.
        wifi_pwd_edit.setSelection(wifi_pwd_edit.getText().length());
    }

    /**
     * Walks wifiList in order and takes the first entry whose SSID equals mWifiSSID; with no
     * match, mCurScanResult and SECURITY_MODE keep their previous values.
     */
    public void getWifiSecurity() {
        for (int i = 0; i < wifiList.size(); i++) {
            ScanResult scanResult = wifiList.get(i);
            if (mWifiSSID.equals(scanResult.SSID)) {
                mCurScanResult = scanResult;
                SECURITY_MODE = ENC_TYPE.getSecurity(mCurScanResult);
                break;
            }
        }
    }

    //获取wifi连接状态
    public void getWifiState() {
        // Reads the connected network name and strips its quotes, then opens the settings dialog
        // when there is no active connected network.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        WifiInfo wifi = wifiManager.getConnectionInfo();
        mWifiSSID = wifi.getSSID();
        if (!StringUtils.isEmpty(mWifiSSID)) {
            // Drops the first and last characters, the quotes around a readable name, e.g.
            // "\"Home\"" becomes Home.
            mWifiSSID = mWifiSSID.substring(1, mWifiSSID.length() - 1);
        }
        if (info == null || !info.isConnected()) {
            showWifiDialog();
        }
    }

    /**
     * Handles connectivity changes only. The scan list read here comes from the last finished
     * scan, since startScan only begins a new one.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 在线状态发生改变

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifi = wifiManager.getConnectionInfo();
                NetworkInfo info = cm.getActiveNetworkInfo();
                wifiManager.startScan();

                // A missing or empty result set is stored as an empty list, so getWifiSecurity
                // always has a list to walk.
                if (wifiManager.getScanResults() != null && wifiManager.getScanResults().size() > 0) {
                    wifiList = wifiManager.getScanResults();
                } else {
                    wifiList = new ArrayList<ScanResult>();
                }
                mWifiSSID = wifi.getSSID();

                // Quotes are stripped only when the name has at least two characters and a quote
                // at each end, e.g. "\"Office\"" becomes Office; other names are kept as given.
                boolean isWifiName = mWifiSSID != null && mWifiSSID.length() > 1 && mWifiSSID.startsWith("\"") && mWifiSSID.endsWith("\"");
                if (isWifiName) {
                    mWifiSSID = mWifiSSID.substring(1, mWifiSSID.length() - 1);
                }
                if (info != null) {
                    if (info.isConnected()) {
                        isNetConnect = true;
                        // The shown name follows the connected network only for a quoted name.
                        // Message 404 then refreshes the security mode.
                        if (isWifiName) {
                            wifi_name_tv.setText(mWifiSSID);
                        }
                        mHandler.sendEmptyMessage(404);
                    } else if (isNetConnect) {
                        Toast.makeText(VelbeVoVoiceWaveSelectWifiActivity.this, getString(R.string.network_error), Toast.LENGTH_LONG).show();
                        isNetConnect = false;
                    }
                } else {
                    if (isNetConnect) {
                        Toast.makeText(VelbeVoVoiceWaveSelectWifiActivity.this, getString(R.string.network_error), Toast.LENGTH_LONG).show();
                        isNetConnect = false;
                    }
                }
            }
        }
    };

    /**
     * Runs on the thread that created the activity: 404 refreshes the security mode after a
     * connection, and 1 checks the connection state after the delay set in onResume.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 404:
                    getWifiSecurity();
                    break;

                case 1:
                    getWifiState();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A 1114 result from the setup screen started with 1113 is forwarded with its data, or
        // without data when none came back, and this screen closes.
        if (resultCode == 1114 && requestCode == 1113) {
            //向上一个Activity传递结果
            if (data != null)
                setResult(1114, data);
            else
                setResult(1114);
            finish();
        } else if (requestCode == WIFI_SELECT && resultCode == 2 && data.getExtras() != null) {
            ScanResult scanResult = data.getExtras().getParcelable(SELECT_WIFI_RESULT);

            if (scanResult != null) {
                wifi_name_tv.setText(scanResult.SSID);
                SECURITY_MODE = ENC_TYPE.getSecurity(scanResult);
            }

        }


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.camera_reset_next:
                nextStep();
                break;
            case R.id.back:
                //返回按钮
                finish();
                break;
            case R.id.save_wifi_pwd_ll:
                // Only flips the flag and the icon; the password is written or cleared in
                // nextStep.
                isSavePwd = !isSavePwd;
                if (isSavePwd) {
                    save_wifi_pwd_img.setImageResource(R.drawable.add_icon_save_password_normal);
                } else {
                    save_wifi_pwd_img.setImageResource(R.drawable.add_icon_save_password);
                }
                break;
            case R.id.change_wifi_ll:
                // Opens the system Wi-Fi settings. On return, onResume reloads the saved password,
                // and the receiver updates the name if the connection changed.
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velbevo_select_wifi_activity);
        ssid = getIntent().getStringExtra("ssid");
        SECURITY_MODE = getIntent().getIntExtra("SECURITY_MODE", -1);
        scanResult = getIntent().getStringExtra("scanResult");

        // The preference helper must be ready before initView, which reads a stored password from
        // it.
        mPreferenceUtil = PreferenceUtil.getInstance();
        mPreferenceUtil.init(this);
        addType = getIntent().getIntExtra("addType", -1);
        // 注册wifi的广播 通过此类广播获取wifi状态，从而实时更新display wifi状态
        filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy, so name and scan updates also arrive
        // while another screen covers this one.
        registerReceiver(mReceiver, filter);
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed check so it cannot run after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the saved password for the network name now shown, which may have changed in the
        // Wi-Fi settings or the picker.
        String ssid = wifi_name_tv.getText().toString();

        String pwd = mPreferenceUtil.getString(ssid);
        if (!StringUtils.isEmpty(pwd)) {
            isSavePwd = true;
            save_wifi_pwd_img.setImageResource(R.drawable.add_icon_save_password_normal);
            wifi_pwd_edit.setText(pwd);
        } else {
            isSavePwd = false;
            wifi_pwd_edit.setText("");
            save_wifi_pwd_img.setImageResource(R.drawable.add_icon_save_password);
        }
        //延迟1秒检测wifi是否连接上
        mHandler.sendEmptyMessageDelayed(1, 1 * 1000);
    }

    public void showWifiDialog() {
        // Returns early while the dialog is open, so repeated checks never stack popups.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return;
        }
        View callphoneview = LayoutInflater.from(this).inflate(R.layout.dialog_ipc_replace, null);
        // A focusable full-screen popup. It reuses the replace dialog layout with its divider and
        // button row hidden and a single confirm button shown.
        mAlertDialog = new PopupWindow(callphoneview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        TextView title_dialog = (TextView) callphoneview.findViewById(R.id.replace_title);
        TextView replace_tv_dialog = (TextView) callphoneview.findViewById(R.id.replace_tv);
        View line_view = (View) callphoneview.findViewById(R.id.line_view);
        LinearLayout control_ll = (LinearLayout) callphoneview.findViewById(R.id.control_ll);
        TextView comfirm_tv = (TextView) callphoneview.findViewById(R.id.comfirm_tv);
        line_view.setVisibility(View.GONE);
        control_ll.setVisibility(View.GONE);
        comfirm_tv.setVisibility(View.VISIBLE);
        title_dialog.setText(R.string.wifi_indicate3);
        title_dialog.setTextColor(getResources().getColor(R.color.txt_black));
        replace_tv_dialog.setText(R.string.wifi_indicate4);
        comfirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.setOutsideTouchable(true);
        // Touches outside the popup dismiss it; returning false lets the touch go on to normal
        // handling.
        mAlertDialog.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mAlertDialog.dismiss();
                }
                return false;
            }
        });
        // Tapping the tran view inside the layout also dismisses the popup.
        View tran = callphoneview.findViewById(R.id.tran);
        tran.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        // Shown centered over this screen's root layout.
        mAlertDialog.showAtLocation(this.findViewById(R.id.root_ll), Gravity.CENTER, 0, 0);
    }
}
