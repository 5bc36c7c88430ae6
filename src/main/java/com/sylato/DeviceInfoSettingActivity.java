/*
 * Shows and edits one camera's settings screen: it finds the device in
 * MainCameraFragment.DeviceList by the UUID and UID extras, shows its UID as a QR code, and asks
 * the device for its model, vendor and firmware versions. It also fetches the device IP and lets
 * the user rename the camera or change its password. It can check for a firmware update and then
 * follow the upgrade with a progress dialog and a reconnect-and-poll loop. Device replies come in
 * through the BridgeService callback that onCreate registers and through the DevIpAddressInterface
 * callback that initData registers. Each reply is moved onto the main thread with runOnUiThread,
 * handler or checkHandler before any view is touched. The upgrade state is spread over checkCount,
 * progressValue, firmWareVersionName and the two progress views, which checkHandler reads and
 * writes.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.push.DevIpAddressCallback_Manager;
import com.baidu.push.DevIpAddressInterface;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.keeper.keeperlive.R;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.UpdateType;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.ToastUtils;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.MyProgressBar;

import java.util.Hashtable;

/**
 * Implements only a few BridgeService callbacks: advance info, new-password result and update-file
 * info. The rest are empty, so those events are ignored while this screen is the registered
 * callback.
 */
public class DeviceInfoSettingActivity extends BaseActivity implements
        OnClickListener, BridgeService.CallBack_GSetSystemParmCallbackResult {
    /** The camera list's handler and account client, handed over when the list opens a camera. */
    public static Handler cameraListHandle;
    public static com.sylato.http.HttpClient mHttpClient;
    /**
     * Holds the new password between sending the change request and
     * CallBack_SetNewPasswordParamCallback, which copies it into mDeviceInfo. Because it is
     * static, a second request sent before the first reply overwrites it.
     */
    private static String newPassword;
    private TextView title;
    private ImageView back;
    RelativeLayout camera_checkupdate_change_rl;
    private EditTextDrawable camera_new_pwd_et;
    private MyProgressBar mProgressBar;
    private ImageView qr_code_iv;
    private TextView nike_name_tv;
    private TextView vender_name_tv;
    private TextView firmware_version_tv;
    private TextView firmware_kernel_tv;
    private TextView firmware_filessystem_tv;
    private TextView device_uboot_tv;
    private RelativeLayout ip_rl;
    private TextView ip_tv;
    private DeviceInfo mDeviceInfo;
    /**
     * Size asked of the QR encoder; createQRImage crops the quiet-zone margin away, so the shown
     * bitmap is usually smaller than 220 by 220.
     */
    private int QR_WIDTH = 220, QR_HEIGHT = 220;
    private String vender = "";
    private String firmware_version = "";
    private String device_model = "";
    String dwUbootVer = "", dwEnvVer = "";
    String dwKernelVer = "", dwRootfsVer = "";
    String sAppVer = "";
    private TextView device_model_tv;
    /**
     * Loading dialog shown while the update-file query is pending; it is dismissed when the answer
     * says there is no new version, or by showUpdateDialo.
     */
    private LoadingDialog dialog = null;
    /**
     * Counts reconnect attempts while waiting for the device to come back online after an upgrade.
     * It is reset to 0 on success or when the 50-attempt limit is reached.
     */
    private int checkCount = 0;
    private String firmWareVersionName = "";// 固件升级版本
    /**
     * Created as a field during activity construction, so it is bound to the main looper.
     * CallBackCameraAdvanceInfo posts here so that the labels are set on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            byte[] temp = msg.getData().getByteArray("data");
            Bundle bd = msg.getData();
            switch (msg.what){
                // Posted by CallBackCameraAdvanceInfo after it has stored the strings. The values
                // are copied from the fields, not from the message, so the fields must be set
                // before the message is sent.
                case 817:
                    Log.i("deviceinfo","817..............");

                    device_model_tv.setText(device_model);
                    firmware_version_tv.setText(sAppVer);
                    vender_name_tv.setText(vender);
                    device_uboot_tv.setText(dwUbootVer);
                    firmware_kernel_tv.setText(dwKernelVer);
                    firmware_filessystem_tv.setText(dwRootfsVer);

                    break;
            }
        }
    };
    private boolean flag_showpsd = true;// 是否显示密码的标志 true代表显示密码 false代表不显示密码
    private Drawable showpsdOn;
    private Drawable showpsdOff;
    /**
     * Handles a tap on the right-hand icon of the new-password field. Since flag_showpsd is a
     * field starting at true, the first password dialog opens with the password visible, and later
     * dialogs keep the last choice.
     */
    EditTextDrawable.DrawableListener drawableListener = new EditTextDrawable.DrawableListener() {
        @Override
        public void onRight() {
            if (camera_new_pwd_et != null) {
                flag_showpsd = !flag_showpsd;// 取反
                toggleShowpsd();
            }
        }

        @Override
        public void onLeft() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_deviceinfo);
        getSupportActionBar().hide();

        // Expects both dev_uuid and dev_uid extras; if either is missing, the equalsIgnoreCase
        // call below throws.
        Bundle mBundle = getIntent().getExtras();
        String dev_uuid = mBundle.getString("dev_uuid");
        String dev_uid = mBundle.getString("dev_uid");
        // Matching is case-insensitive on both UUID and UID, and the first matching entry wins.
        for (DeviceInfo mDeviceInfo : MainCameraFragment.DeviceList) {
            if (dev_uuid.equalsIgnoreCase(mDeviceInfo.UUID)
                    && dev_uid.equalsIgnoreCase(mDeviceInfo.UID)) {
                this.mDeviceInfo = mDeviceInfo;
                break;
            }
        }
        // With no match the screen cannot work, so it shows a toast and closes before any view or
        // callback is set up.
        if (mDeviceInfo == null) {
            ToastUtils.showShort(this, "设备信息未读取到");
            finish();
        } else {
            initView();
            TextView uid_tv = (TextView) findViewById(R.id.uid_tv);
            uid_tv.setText(dev_uid);
            createQRImage(dev_uid);

            // Registers this activity so device replies, such as advance info and password
            // results, are delivered to the callbacks below. This must happen before the request
            // is sent 500 ms later.
            MainCameraFragment.channelManagement
                    .setCallBack_GSetSystemParmCallbackResult(this);
            // The advance-info request is delayed 500 ms and rechecks mDeviceInfo; the reply
            // arrives asynchronously in CallBackCameraAdvanceInfo.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mDeviceInfo != null)
                        MainCameraFragment.channelManagement
                                .PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                }
            }, 500);
            // Runs after initView, because initData writes to nike_name_tv, ip_rl and ip_tv.
            initData();
        }
    }

    /**
     * Looks up the views and wires the back, rename, password and update rows to onClick. It also
     * creates the progress bar (hidden at first) and the cancelable loading dialog.
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setBackgroundResource(R.drawable.selector_back_img);
        title = (TextView) findViewById(R.id.title);
        back.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(R.string.camera_setting));
        qr_code_iv = (ImageView) findViewById(R.id.fq_code_iv);
        nike_name_tv = (TextView) findViewById(R.id.nike_name_tv);
        vender_name_tv = (TextView) findViewById(R.id.vender_name_tv);
        firmware_version_tv = (TextView) findViewById(R.id.firmware_version_tv);// app程序版本号
        device_uboot_tv = (TextView) findViewById(R.id.device_uboot_tv);// 底层程序uboot版本号
        firmware_kernel_tv = (TextView) findViewById(R.id.firmware_kernel_tv);// 底层程序kernel版本号
        firmware_filessystem_tv = (TextView) findViewById(R.id.firmware_filessystem_tv);// 底层程序rootfs版本号//文件系统
        device_model_tv = (TextView) findViewById(R.id.device_model_tv);
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.nike_name_change_rl).setOnClickListener(this);
        findViewById(R.id.camera_pwd_change_rl).setOnClickListener(this);
        findViewById(R.id.camera_checkupdate_change_rl).setOnClickListener(this);

        // This progress bar is shown after a password change and hidden by the IP, password and
        // update callbacks.
        mProgressBar = new MyProgressBar(this, null);
        mProgressBar.hide();

        ip_rl = (RelativeLayout) findViewById(R.id.ip_rl);
        ip_tv = (TextView) findViewById(R.id.ip_tv);

        dialog = new LoadingDialog(this);
        dialog.setCancelable(true);
    }

    /**
     * Shows the stored nickname, then asks the device for its IP address and registers the
     * callback that receives both the IP result and the result of the post-upgrade state query.
     */
    private void initData() {
         nike_name_tv.setText(mDeviceInfo.nickName);
        if(mDeviceInfo !=null){
            Log.i("deviceinfo","816..............");
        }
        // The IP answer arrives later through the callback registered below.
        MainCameraFragment.channelManagement.getDevIpAddress(mDeviceInfo.UID);
        // The callback is set on a shared singleton after the request is sent, so any result for
        // this screen is only handled once this registration is in place.
        DevIpAddressCallback_Manager.getInstance().setmCallback(
                new DevIpAddressInterface() {

                    @Override
                    public void getDevIpAddress(boolean getSuccess,
                                                final String ipAddress) {
                        // The callback may run off the UI thread, so the views are changed inside
                        // runOnUiThread. The IP row stays hidden when the lookup fails.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressBar.hide();
                                if (getSuccess) {
                                    ip_rl.setVisibility(View.VISIBLE);
                                    ip_tv.setText(ipAddress);
                                }
                            }
                        });

                    }

                    @Override
                    public void getNetGateLastUpdateState(boolean reqSuccess,
                                                          boolean updateSuccess) {
                        // Turns the upgrade-state answer into a checkHandler message: 101 when the
                        // request failed, 102 when the device reports a failed update, 103 when
                        // the update succeeded. Using checkHandler moves the handling onto the
                        // main thread.
                        if (reqSuccess) {
                            if (updateSuccess) {
                                checkHandler.sendEmptyMessage(103);
                            } else {
                                checkHandler.sendEmptyMessage(102);
                            }
                        } else {
                            checkHandler.sendEmptyMessage(101);
                        }
                    }

                });
    }

    /**
     * Encodes the given text as a QR code with ZXing. It then crops the result to the code's
     * enclosing rectangle, paints set modules black and others white, and shows the bitmap. An
     * encoding failure is only printed, and the view keeps its previous state.
     */
    public void createQRImage(String url) {
        try {
            // A null or empty UID hides the QR view instead of encoding anything.
            if (url == null || "".equals(url) || url.length() < 1) {
                qr_code_iv.setVisibility(View.GONE);
                return;
            }
            // UTF-8 is set so that characters outside the encoder's default set are encoded
            // correctly.
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE,
                    QR_WIDTH, QR_HEIGHT, hints);
            // The rectangle holds left, top, width and height of the set modules. The copy below
            // takes width and height plus one, starting at left and top, which strips the white
            // margin the writer adds around the code.
            int[] rec = bitMatrix.getEnclosingRectangle();
            int resWidth = rec[2] + 1;
            int resHeight = rec[3] + 1;

            // Each module at (i + left, j + top) in the full matrix becomes (i, j) in the cropped
            // matrix, which starts all clear.
            BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
            resMatrix.clear();
            for (int i = 0; i < resWidth; i++) {
                for (int j = 0; j < resHeight; j++) {
                    if (bitMatrix.get(i + rec[0], j + rec[1])) {
                        resMatrix.set(i, j);
                    }
                }
            }

            // Pixels are stored row by row, so pixel (x, y) sits at index y * width + x. For
            // example, with width 100, pixel (3, 2) goes to index 203.
            int width = resMatrix.getWidth();
            int height = resMatrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < height; x++) {
                    if (resMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }

                }
            }
            // ARGB_8888 keeps the opaque black 0xff000000 and white 0xffffffff exactly.
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            qr_code_iv.setImageBitmap(bitmap);
            qr_code_iv.setVisibility(View.VISIBLE);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes the four clickable rows. Password change and update check both require
        // mDeviceInfo.online, and otherwise show the offline toast; renaming works offline because
        // it only touches the local database and the push name.
        switch (v.getId()) {
            case R.id.nike_name_change_rl:
                showNameDialo();
                break;
            case R.id.camera_pwd_change_rl:
                if (!mDeviceInfo.online) {
                    showToast(R.string.this_camera_offline);
                } else {
                    showPWDDialo();
                }
                break;

            case R.id.camera_checkupdate_change_rl:
                // Sends the update-file query and shows the loading dialog. The answer comes back
                // in CallBack_Get_Updatefileinfo.
                if (mDeviceInfo.online) {
                    MainCameraFragment.channelManagement
                            .GetUpdatefileinfo(mDeviceInfo.UID);
                    dialog.show();
                    dialog.setContent(getText(R.string.update_firmware_tip4)
                            + "");
                } else {
                    showToast(R.string.this_camera_offline);
                }
                break;
            case R.id.left_ll:
                finish();
                break;
            default:
                break;
        }
    }

    private String getVersion(int intVersion) {
        byte[] b = new byte[4];
        StringBuffer sb = new StringBuffer();
        b[3] = (byte) intVersion;
        b[2] = (byte) (intVersion >>> 8);
        b[1] = (byte) (intVersion >>> 16);
        b[0] = (byte) (intVersion >>> 24);
        sb.append(b[0] & 0xff);
        sb.append('.');
        sb.append(b[1] & 0xff);
        sb.append('.');
        sb.append(b[2] & 0xff);
        sb.append('.');
        sb.append(b[3] & 0xff);
        return sb.toString();
    }

    /**
     * Reads a zero-terminated byte buffer into a String, stopping at the first 0 byte or at the
     * buffer end. Each byte becomes one char; since bytes are signed, values above 0x7F are
     * sign-extended to chars from U+FF80 up.
     */
    private static String getString(byte[] buff) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < buff.length; i++) {
            if (buff[i] != 0) {
                result.append((char) buff[i]);
            } else {
                break;
            }
        }
        return result.toString();
    }

    /**
     * Opens a dialog pre-filled with the current nickname. On OK it validates the input, saves the
     * new name to the database, updates memory and the label, and sends it to the device as the
     * push name.
     */
    private void showNameDialo() {
        final AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
        View mView = mAlertDialog.getLayoutInflater().inflate(
                R.layout.item_camera_name_change, null);
        mAlertDialog.setView(mView);
        final EditText camera_name_et = (EditText) mView
                .findViewById(R.id.camera_name_et);
        TextView name_change_cancel = (TextView) mView
                .findViewById(R.id.name_change_cancel);
        TextView name_change_ok = (TextView) mView
                .findViewById(R.id.name_change_ok);

        camera_name_et.setText(mDeviceInfo.nickName);

        name_change_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name is trimmed, so a name made only of spaces counts as empty and is
                // refused.
                String cameraNewName = camera_name_et.getText().toString()
                        .trim();
                if (cameraNewName.length() == 0) {
                    getHelper().showMessage(R.string.tips_camera_name);
                    return;
                }

                 // The comparison ignores case, so changing "Door" to "door" saves nothing and
                 // just closes the dialog.
                 if (!cameraNewName
                 .equalsIgnoreCase(mDeviceInfo.nickName)) {
                 DatabaseManager manager = new DatabaseManager(DeviceInfoSettingActivity.this);
                 // Rewrites the whole row by DBID, passing the existing account, password,
                 // notification, channel and public values so only the name changes.
                 manager.updateDeviceInfoByDBID(mDeviceInfo.DBID,
                 mDeviceInfo.UID, cameraNewName, "", "",
                 mDeviceInfo.viewAccount,
                 mDeviceInfo.viewPassword,
                 mDeviceInfo.EventNotification,
                 mDeviceInfo.channelIndex,
                 mDeviceInfo.isPublic);

                // temp refers to the same object as mDeviceInfo, so both assignments change the
                // single shared DeviceInfo in MainCameraFragment.DeviceList.
                mDeviceInfo.nickName = cameraNewName;
                DeviceInfo temp = mDeviceInfo;
                temp.nickName = cameraNewName;
                nike_name_tv.setText(cameraNewName);

                // Tells the device the new name after the local copy is updated, so the value sent
                // is the new one.
                MainCameraFragment.channelManagement
                .LogindeviceSetPushName(mDeviceInfo.UID, mDeviceInfo.nickName);
                 }
                mAlertDialog.dismiss();
            }
        });

        name_change_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });

        mAlertDialog.show();
    }

    /**
     * Builds the password-change dialog. The new-password field is kept in a field so that
     * toggleShowpsd and the drawable listener can reach it after this method returns.
     */
    private void showPWDDialo() {
        final AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
        View mView = mAlertDialog.getLayoutInflater().inflate(
                R.layout.item_camera_pwd_change, null);
        mAlertDialog.setView(mView);
        final EditText camera_old_pwd_et = (EditText) mView
                .findViewById(R.id.camera_old_pwd_et);
        // Overwrites the field on each dialog opening, so the show/hide toggle always acts on the
        // newest dialog.
        camera_new_pwd_et = (EditTextDrawable) mView
                .findViewById(R.id.camera_new_pwd_et);
        TextView name_change_cancel = (TextView) mView
                .findViewById(R.id.name_change_cancel);
        TextView name_change_ok = (TextView) mView
                .findViewById(R.id.name_change_ok);

        name_change_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String cameraOldPwd = camera_old_pwd_et.getText().toString();
                String cameraNewPwd = camera_new_pwd_et.getText().toString();
                // Both fields are required. The old password is then compared with the stored
                // viewPassword before anything is sent.
                if (cameraOldPwd.length() == 0 || cameraNewPwd.length() == 0) {
                    getHelper().showMessage(R.string.configuration_info);
                    return;
                }

                // 检查原始密码是否正确
                if (!cameraOldPwd.equals(mDeviceInfo.viewPassword)) {
                    showToast(R.string.tips_old_password_is_wrong);
                    return;
                }

                // A new password equal to the old one is refused before any request goes to the
                // device.
                if (cameraOldPwd.equals(cameraNewPwd)) {
                    showToast(R.string.password_new_old_equal);
                    return;
                }
                // Only sends the request; success is known when
                // CallBack_SetNewPasswordParamCallback reports result 0.
                if (mDeviceInfo != null) {
                    MainCameraFragment.channelManagement.SetNewPasswordParam(
                            mDeviceInfo.UID, cameraOldPwd, cameraNewPwd);
                }
                // Saved so the callback can store the password; the progress bar stays visible
                // until that callback hides it.
                newPassword = cameraNewPwd;
                mAlertDialog.dismiss();
                mProgressBar.show();
            }
        });

        name_change_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });

        // 获得显示密码按钮图片
        showpsdOn = getResources().getDrawable(
                R.drawable.guide_connect_step03_icon_seen);
        // Both icons are loaded each time the dialog opens, and toggleShowpsd picks one of them.
        showpsdOff = getResources().getDrawable(
                R.drawable.guide_connect_step03_icon_unseen);

        // setCompoundDrawables uses each drawable's current bounds, so the bounds are set to the
        // intrinsic size first; without this the icons would have zero size.
        showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(),
                showpsdOn.getIntrinsicHeight());
        showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(),
                showpsdOff.getIntrinsicHeight());

        // Sets the field's icon and text mode from the current flag before showing, so the first
        // frame already matches flag_showpsd.
        camera_new_pwd_et.setDrawableListener(drawableListener);
        toggleShowpsd();
        mAlertDialog.show();
    }

    /**
     * Swaps only the right-hand icon and keeps the left, top and bottom drawables. When
     * flag_showpsd is true the text is shown plainly, otherwise masked. Then the cursor is put
     * back after the last character.
     */
    private void toggleShowpsd() {
        if (flag_showpsd) {
            camera_new_pwd_et.setCompoundDrawables(
                    camera_new_pwd_et.getCompoundDrawables()[0],
                    camera_new_pwd_et.getCompoundDrawables()[1],
                    showpsdOn,
                    camera_new_pwd_et.getCompoundDrawables()[3]);
            camera_new_pwd_et
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
        } else {
            camera_new_pwd_et.setCompoundDrawables(
                    camera_new_pwd_et.getCompoundDrawables()[0],
                    camera_new_pwd_et.getCompoundDrawables()[1],
                    showpsdOff,
                    camera_new_pwd_et.getCompoundDrawables()[3]);
            camera_new_pwd_et.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
        // 重新设置光标的位置
        camera_new_pwd_et.setSelection(camera_new_pwd_et.getText().length());
    }

    /**
     * Set by showUpdateProgressDialog; messages 103 and 104 on checkHandler write to them, so they
     * are only used once that dialog has been built.
     */
    private ProgressBar configure_pb;
    private TextView configure_tv;

    /**
     * Receives the device's advance info after PPPPGetDevAdvanceInfoCTL. It stores model, vendor
     * and version strings in fields, then posts 817 so the labels are updated on the main thread.
     * It is also reached after a successful upgrade, which refreshes the shown versions.
     */
    @Override
    public void CallBackCameraAdvanceInfo(String jdid, String jmodel, String jvendor,
                                    int version, int channel, int total, int free,
                                    int valid, int videoquality, int videoflips,
                                    int envmode, int motionsensitivity, int alarmmode,
                                    int recordmode, int audioCodec, int pirsetting,
                                    int irsetting, int speakervolume, int micvolume,
                                    int Xstep_total, int Xstep_pos, int Ystep_total,
                                    int Ystep_pos, int zoomsetting, int nGMTDiff,
                                    int osdEnable, int isMotionEnable, int ir_led_mode,
                                    int capability, byte[] preset, String mdwUbootVer,
                                    String mdwEnvVer, String mdwKernelVer, String mdwRootfsVer,
                                    String msAppVer) {
        Log.i("IOTCamera", "DeviceInfoSetting callBackCameraAdvanceInfo did ="
                + jdid + ", jmodel = " + jmodel + ", jvendor = "
                + jvendor + ", version = " + version);
        firmware_version = "" + version;
        device_model = jmodel;
        vender = jvendor;
        dwUbootVer = mdwUbootVer;
        dwEnvVer = mdwEnvVer;
        dwKernelVer = mdwKernelVer;
        dwRootfsVer = mdwRootfsVer;
        sAppVer = msAppVer;
        // sendEmptyMessage carries no data, so the handler relies on the fields written just
        // above.
        handler.sendEmptyMessage(817);
    }

    @Override
    public void CallBackGetWIFIList(String did, byte[] pcm, int len) {

    }

    @Override
    public void CallBack_SetMICParamCallback(final String did, final int result,
                                             final int type) {

    }

    @Override
    public void CallBack_SetSpeakParamCallback(final String did,
            final int result, final int type) {

    }

    @Override
    public void CallBack_SetTimeZoneParamCallback(final String did,
            final int result, final int type) {

    }

    @Override
    public void CallBack_SetIRParamCallback(final String did, final int result,
            final int type) {
    }

    @Override
    public void CallBack_SetPIRParamCallback(final String did,
            final int result, final int type) {

    }

    @Override
    public void CallBack_SetMotiondetectParamCallback(final String did,
            final int result, final int type) {

    }

    @Override
    public void CallBack_SetAlarmModeParamCallback(final String did,
            final int result, final int type) {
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

    /**
     * Handles the device's answer to the password change on the UI thread. Result 0 stores the new
     * password in memory and in the database, then marks the device disconnected and stops its
     * connection after 500 ms. Any other result only shows the failure toast.
     */
    @Override
    public void CallBack_SetNewPasswordParamCallback(final String did,
                                              final int result, final int type) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.hide();
                    if (result == 0) {

                        showToast(R.string.tips_modify_security_code_ok);

                        // newPassword is the static field set when the request was sent; the
                        // database row is written with the account "admin" and the new password.
                        mDeviceInfo.viewPassword = newPassword;
                        DatabaseManager manager = new DatabaseManager(DeviceInfoSettingActivity.this);
                        manager.updateDeviceInfoByDBID(mDeviceInfo.DBID, mDeviceInfo.UID, mDeviceInfo.nickName,
                                "", "", "admin", mDeviceInfo.viewPassword, mDeviceInfo.EventNotification, mDeviceInfo.channelIndex,
                                mDeviceInfo.isPublic);
                            // The 500 ms delay lets the toast and the database write happen before
                            // the session is stopped. The status fields are set so the rest of the
                            // app sees the device as offline.
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    String sStatus = getHelper().getString(
                                            R.string.state_disconnected);
                                    mDeviceInfo.Status = sStatus;
                                    mDeviceInfo.online = false;
                                    mDeviceInfo.offline = true;
                                    mDeviceInfo.lineing = false;
                                    MainCameraFragment.channelManagement
                                            .StopPPPP(mDeviceInfo.UID);// 断开设备连接
                                }
                            }, 500);

                    } else {
                        showToast(R.string.tips_modify_security_code_no);
                    }

                }
            });

    }

    @Override
    public void CallBack_SetWifiParamCallback(String did, int result, int type) {
    }

    @Override
    public void CallBack_SetFormatSDParamCallback(String did, int result,
            int type) {

    }

    @Override
    public void CallBack_SetIRLedParamCallback(String did, int result, int type) {

    }

    @Override
    public void CallBack_GetRecordTimeWeekResult(String did, byte[] bt, int length) {

    }

    @Override
    public void callBack433Data(String did, byte[] callback433data, int cmdtype, int EditCmd,
            int AllCounts, int saveIndex, int EndFlag, int len, int result) {
    }

    @Override
    public void CallBack_ProcessEventSensorReport(String did,
            byte[] callbackdata, int cmdtype, int Eventtype, int t_of_day_sec,
            int EndFlag, int len, int result) {

    }

    @Override
    public void callBack_PushEventData(String did, byte[] callbackdata,
            final int cmdtype, final int Eventtype, final int t_of_day_sec,
            final int alarmmode, final int EndFlag, final int len,
            final int result) {

    }

    @Override
    public void CallBack_SetSensorAddPreset(boolean isAddSuccess) {

    }

    @Override
    public void CallBack_DelSensorToPreset(boolean isDelSuccess) {

    }

    @Override
    public void CallBack_CameraCapabilityInfo(String did, String jcDevType,
            String jcProvider, int fgSupportPir, int fgSupportRF,
            int fgSupportMotor, int fgSupportAudioDuplex, int fgSupportBt,
            int fgIrLedUseArrayLed, int fgUseAudioAmpSw,
            int fgIrcutLineInverse, int fgIrcutDrvUseAmp,
            int fgIrcutDetectInverse, int fgDsaCtrlMotor,
            int fgDefaultTimeZone, int fgUseDsa, int fgUartRecvEn,
            int fgUserSettingAr0130Type, int fgCmosResetDirNormal,
            int fgSupportZibeeMode, int fgConnWifiUseNl80211,
            int fgDefaultEncodeModeIsNTSC, int fgSupportPreset,
            int fgSupportUpg, int fgSupportSetMotorTimer,
            int fgSupportTimerRf, int fgSupportAfsk, int bVer) {

    }

    /**
     * Handles the update-file answer only while MainCameraFragment.getRunningActivityName reports
     * this class as running. The UI work is done in runOnUiThread, where the progress bar is
     * hidden and the new-version case is split by data version.
     */
    @Override
    public void CallBack_Get_Updatefileinfo(String did,
            final UpdateType mUpdateType) {
        if (MainCameraFragment.getRunningActivityName(getClass()
                .getSimpleName())) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mProgressBar.hide();
                    if (mUpdateType.hasNewVersion()) {
                        Log.v("main", "mDeviceInfo   有新版本:" + mUpdateType.getIpcupgVer());
                        // A data version of 0x20 is handled in place by showUpdateDialo, which
                        // later sends the same 0x20 value as the file mask. Any other value opens
                        // CheckUpdateFilesActivity with the update info and the device's UUID and
                        // UID.
                        if (mUpdateType.getDataver() == 0x20) {
                            showUpdateDialo(mUpdateType);
                        } else {
                            Intent intent = new Intent(DeviceInfoSettingActivity.this,
                                    CheckUpdateFilesActivity.class).putExtra(
                                    "mUpdateType", mUpdateType);
                            Bundle mBundle = new Bundle();
                            mBundle.putString("dev_uuid", mDeviceInfo.UUID);
                            mBundle.putString("dev_uid", mDeviceInfo.UID);
                            intent.putExtras(mBundle);
                            startActivityForResult(intent, 0);
                        }
                    } else {
                        // With no new version only the loading dialog is closed and the "newest
                        // version" toast shown; checkHandler is not started.
                        dialog.dismiss();
                        showToast(getHelper().getString(R.string.current_is_the_newest_version));
                    }
                }
            });
        }
    }

    /**
     * Asks the user to confirm the upgrade, showing the nickname and target version. On OK it
     * sends the file mask to the device, schedules the first state check 30 s later and opens the
     * progress dialog.
     */
    private void showUpdateDialo(final UpdateType mUpdateType) {
        dialog.dismiss();

        // Kept in a field because showUpdatedResult builds its success text from it after the
        // upgrade.
        firmWareVersionName = mUpdateType.getIpcupgVer();
        final AlertDialog mAlertDialog = new AlertDialog.Builder(this,
                R.style.Theme_Transparent).create();
        View mView = mAlertDialog.getLayoutInflater().inflate(
                R.layout.dialog_update_netgate, null);
        mAlertDialog.setView(mView);

        TextView sys_show_tv = (TextView) mView.findViewById(R.id.sys_show_tv);
        sys_show_tv.setText(getText(R.string.update_firmware_tip1)
                + mDeviceInfo.nickName
                + getText(R.string.update_firmware_tip2)
                + firmWareVersionName);
        TextView name_change_cancel = (TextView) mView
                .findViewById(R.id.name_change_cancel);
        TextView name_change_ok = (TextView) mView
                .findViewById(R.id.name_change_ok);
        name_change_ok.setText(getString(R.string.ok));

        name_change_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The mask starts at 0 and gets 0x20 set, so byte 0 of the 8-byte request is 0x20
                // and the other seven bytes stay 0.
                byte FirmwareFileMask = 0;
                FirmwareFileMask |= 0x20;

                byte checkdata[] = new byte[8];
                checkdata[0] = FirmwareFileMask;
                if (FirmwareFileMask == 0) {
                    showToast(getText(R.string.please_select_update_files)
                            .toString());
                } else {
                    MainCameraFragment.channelManagement.setUpdatefileinfo(
                            mDeviceInfo.UID, checkdata);

                    // The first check waits 30 s, giving the device time to install and restart
                    // before message 100 tests mDeviceInfo.online.
                    checkHandler.sendEmptyMessageDelayed(100, 30 * 1000);
                    mAlertDialog.dismiss();

                    // The dialog starts the 104 ticks that move the bar while waiting.
                    showUpdateProgressDialog();
                }
            }
        });

        name_change_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 123 from the update screen is passed on to this screen's caller, and this screen
        // closes too.
        if (resultCode == 123) {
            setResult(123);
            finish();
        }
    }

    @Override
    public void getWifiState(String ssid, int state, int result) {

    }
    /**
     * Drives the upgrade wait on the main thread. It handles 100 (check online state, or reconnect
     * and retry), 1001 (stop the connection), 1002 (start it again), 101, 102 and 103 (final state
     * from the device) and 104 (fake progress ticks every 2 s).
     */
    @SuppressLint("HandlerLeak")
    private Handler checkHandler = new Handler() {

        public void handleMessage(Message msg) {
            Log.v("main", "mDeviceInfo   升级新版本:" + msg.what+"    checkCount ="+checkCount+"   mDeviceInfo.online="+mDeviceInfo.online);
            if (msg.what == 1001) {
                MainCameraFragment.channelManagement
                        .StopPPPP(mDeviceInfo.UID);
            }
            if (msg.what == 1002) {
                StartPPPP(mDeviceInfo.nickName, mDeviceInfo.UID,
                        mDeviceInfo.viewAccount, mDeviceInfo.viewPassword);
            }

            // If the device is online, its last update state is requested and the answer comes
            // back as 101, 102 or 103. If it is offline, a reconnect is tried.
            if (msg.what == 100) {
                if (mDeviceInfo.online) {

                    removeMessages(100);
                    checkCount = 0;
                    MainCameraFragment.channelManagement
                            .getLastUpdateState(mDeviceInfo.UID);
                } else { // 重新检测状态.

                    // Each retry stops the connection at 100 ms, restarts it at 1 s and checks
                    // again at 10 s. After 50 retries, about 500 s after the first 30 s check, the
                    // upgrade is reported as failed and ticks stop.
                    if (checkCount < 50) {

                        checkCount++;

                        sendEmptyMessageDelayed(1001, 100);
                        sendEmptyMessageDelayed(1002, 1000);
                        sendEmptyMessageDelayed(100, 10 * 1000);
                    } else {
                        removeMessages(100);
                        removeMessages(104);
                        showUpdatedResult(false);
                        checkCount = 0;
                    }
                }
            } else if (msg.what == 101) {
                // On 101 (request failed) and 102 (update failed), the ticks stop and the failure
                // dialog is shown; the two differ only in the order of these two steps.
                removeMessages(104);
                showUpdatedResult(false);
            } else if (msg.what == 102) {
                showUpdatedResult(false);
                removeMessages(104);
            } else if (msg.what == 103) {
                // On success the bar jumps to its maximum of 125 and the text to 100%. Then
                // advance info is requested again, so the labels show the new versions.
                progressValue = 125;
                configure_pb.setProgress((int) progressValue);
                configure_tv.setText("100%");
                removeMessages(104);
                showUpdatedResult(true);
                MainCameraFragment.channelManagement
                        .PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
            } else if (msg.what == 104) {
                // progressValue grows by 4 when it is a multiple of 3, else by 1. From 0 this
                // gives 4, 5, 6, 10, 11, 12, 16 and so on, so each three ticks add 6.
                if (progressValue % 3 == 0) {
                    progressValue += 4;
                } else {
                    progressValue += 1;
                }
                // Values at or above 97 are not shown and stop the ticking. From the sequence
                // above, the last shown value is 96 and the next, 100, ends it, leaving the bar at
                // 96% until 103 sets 100%.
                if (progressValue < 97) {
                    configure_pb.setProgress((int) progressValue);
                    configure_tv.setText(progressValue + "%");
                    sendEmptyMessageDelayed(104, 1000 * 2);
                }
            }
        }

    };

    /**
     * Reconnects to a device by UID through MainCameraFragment.channelManagement.StartPPPP,
     * passing the fixed server string below.
     */
    public void StartPPPP(String nickname, String did, String user, String pwd) {



        // did must be at least 3 characters or substring throws; the prefix check only decides
        // whether a log line is written, and the same server string is used either way.
        String serTag = did.substring(0, 3);
        if (serTag.equalsIgnoreCase("XTS") || serTag.equalsIgnoreCase("XIP")
                || serTag.equalsIgnoreCase("UID")
                || serTag.equalsIgnoreCase("SID")
                || serTag.equalsIgnoreCase("AID")
                || serTag.equalsIgnoreCase("MGW")
                || serTag.equalsIgnoreCase("XDB")
                || serTag.equalsIgnoreCase("PCS")) {
            Log.d("server", "server-\u01bd\u0328LNK");
        }
        String server = "PFLXPHPGLKASSULNHUPELQPCEEHXEPEHIHLRIAAOLOARIBSQSTLPHZPAHYEJLUERPDLMLNLKEIHWEGHUHXIEEOEEEHELEK-$$";

        Log.d("test", "server:" + serTag);
        // A password of 12 or more characters is cut to its first 11 before connecting; for
        // example, a 14-character password is sent as 11 characters.
        if (pwd.length() >= 12) {
            pwd = pwd.substring(0, 11);
        }

        MainCameraFragment.channelManagement.StartPPPP(nickname, did, user,
                pwd, server);
    }

    /**
     * Set by showUpdateProgressDialog and closed by showUpdatedResult when the result is known; it
     * stays null if no upgrade was started.
     */
    private AlertDialog mUpdateProgressDialog;

    /**
     * Closes the progress dialog if one exists, then shows a one-button result dialog. Success
     * uses the tip5 title and a text ending with the target version; failure uses the tip6 title
     * in red and a text without a version.
     */
    private void showUpdatedResult(boolean isSuccess) {
        if (mUpdateProgressDialog != null)
            mUpdateProgressDialog.dismiss();

        String titleStr = getString(R.string.update_firmware_tip5);
        String contentStr = getString(R.string.update_firmware_tip7)
                + mDeviceInfo.nickName + getString(R.string.update_firmware_tip8)
                + firmWareVersionName;
        final AlertDialog mUpdatedResultDialog = new AlertDialog.Builder(this,
                R.style.Theme_Transparent).create();
        View mUpdatedResultView = mUpdatedResultDialog.getLayoutInflater()
                .inflate(R.layout.dialog_addscenario_commit_, null);
        mUpdatedResultDialog.setView(mUpdatedResultView);

        TextView mUpdatedResultTitle_tv = (TextView) mUpdatedResultView
                .findViewById(R.id.sys_title_tv);
        TextView mUpdatedResultContent_tv = (TextView) mUpdatedResultView
                .findViewById(R.id.sys_show_tv);
        if (!isSuccess) {
            titleStr = getString(R.string.update_firmware_tip6);
            mUpdatedResultTitle_tv.setTextColor(getResources().getColor(
                    R.color.red));
            contentStr = getString(R.string.update_firmware_tip7)
                    + mDeviceInfo.nickName
                    + getString(R.string.update_firmware_tip9);
        }
        mUpdatedResultTitle_tv.setText(titleStr);
        mUpdatedResultContent_tv.setText(contentStr);
        mUpdatedResultContent_tv.setSingleLine(false);
        mUpdatedResultContent_tv.setGravity(Gravity.NO_GRAVITY);
        // The separator and cancel button are hidden because this dialog only needs OK.
        mUpdatedResultView.findViewById(R.id.separator).setVisibility(
                View.GONE);
        TextView name_change_cancel = (TextView) mUpdatedResultView
                .findViewById(R.id.name_change_cancel);
        name_change_cancel.setVisibility(View.GONE);

        TextView name_change_ok = (TextView) mUpdatedResultView
                .findViewById(R.id.name_change_ok);
        name_change_ok.setText(getString(R.string.ok));
        name_change_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mUpdatedResultDialog.dismiss();
            }
        });
        mUpdatedResultDialog.show();
    }

    /**
     * Resets progressValue to 0 before showing, so each upgrade starts from 0%. The bar's maximum
     * of 125 matches the value set on success.
     */
    private void showUpdateProgressDialog() {
        progressValue = 0;
        mUpdateProgressDialog = new AlertDialog.Builder(this,
                R.style.Theme_Transparent).create();
        View mUpdateProgressView = mUpdateProgressDialog.getLayoutInflater()
                .inflate(R.layout.dialog_progress_value, null);
        mUpdateProgressDialog.setView(mUpdateProgressView);

        configure_pb = (ProgressBar) mUpdateProgressView
                .findViewById(R.id.configure_pb);
        configure_tv = (TextView) mUpdateProgressView
                .findViewById(R.id.configure_tv);
        configure_pb.setMax(125);
        configure_tv.setText("0%");
        mUpdateProgressDialog.setCanceledOnTouchOutside(false);
        mUpdateProgressDialog.show();
        // The first tick fires after 2 s; each 104 message schedules the next one until 97 is
        // reached or a result message removes them.
        checkHandler.sendEmptyMessageDelayed(104, 2000);
    }

    private float progressValue = 0;


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Clears every pending checkHandler message, so retries, reconnects and progress ticks do not
     * run against a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        checkHandler.removeMessages(1001);
        checkHandler.removeMessages(1002);
        checkHandler.removeMessages(100);
        checkHandler.removeMessages(101);
        checkHandler.removeMessages(102);
        checkHandler.removeMessages(103);
        checkHandler.removeMessages(104);
    }

}
