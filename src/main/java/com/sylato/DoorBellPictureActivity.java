/*
 * Shows the picture stored for one doorbell log entry, received as extras from the log list.
 * getImage decodes the first file in the entry's local folder on a background task when one exists
 * and the SD card check passes; otherwise it asks CPPPPIPCChannelManagement for the picture. A
 * bitmap delivered through the Nvr_Manager callback getNvrChildDeviceCurrentImg for this UID is
 * moved to mHandler, saved through SavePhoto and displayed. Both paths dismiss the loading dialog
 * shown in onResume, and onDestroy stops the device live stream.
 */
package com.sylato;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DoorBellLog;
import com.sylato.manager.Nvr_Manager;
import com.sylato.manager.callbackif.NvrManagerInterface;
import com.sylato.util.SavePhoto;
import com.sylato.widget.LoadingDialog;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class DoorBellPictureActivity extends BaseActivity implements
        NvrManagerInterface {
    /**
     * Loading dialog created once in onResume; it is null until then, which is why both dismiss
     * sites check it.
     */
    LoadingDialog dialog = null;

    private PhotoView door_bell_img;
    private DeviceInfo mDeviceInfo;
    private DoorBellLog mDoorBellLog;

    /**
     * Builds a thumbnail of the video at videoPath and scales it to width by height; kind goes
     * straight to createVideoThumbnail, and OPTIONS_RECYCLE_INPUT recycles the unscaled frame. A
     * null frame is only logged before the scaling step.
     */
    public static Bitmap getVideoThumbnail(String videoPath, int width,
                                           int height, int kind) {
        Log.v("videoPath", "videoPath =" + videoPath);

        Bitmap bitmap;

        // 获取视频的缩略图

        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);

        if (bitmap == null) {
            Log.e("videoPath", "videoPath = bitmap==null");
        }

        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

        return bitmap;

    }

    /**
     * Looks for a cached picture in a folder named by DATA_DOOR_BELL_IMAGE_URL, the device UID and
     * the alarm time. The device is asked for the picture when the SD card check fails, the folder
     * is missing or it lists no files.
     */
    public void getImage() {
        File file = new File(UbiaApplication.DATA_DOOR_BELL_IMAGE_URL
                + mDeviceInfo.UID + "/" + mDoorBellLog.getDwAlarmTime()
                + "/");
        if (getHelper().isSDCardValid()) {
            Log.i("IOTCamera", "getAllImages:00000000");
            Log.i("IOTCamera", "getAllImages:11211221111>>>"
                    + file.getAbsolutePath());

            if (!file.exists()) {
                CPPPPIPCChannelManagement.getInstance().getDoorBellBitmap(mDeviceInfo.UID,
                        mDoorBellLog.getDwAlarmTime());
            } else {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    // Only the first listed file is used; File.listFiles gives no order guarantee,
                    // so with several files any one of them may be shown.
                    File imageFile = files[0];
                    new LoadImageAsyncTask().execute(imageFile.getAbsolutePath());
                } else {
                    CPPPPIPCChannelManagement.getInstance()
                            .getDoorBellBitmap(mDeviceInfo.UID,
                                    mDoorBellLog.getDwAlarmTime());
                }
            }
        } else {
            CPPPPIPCChannelManagement.getInstance().getDoorBellBitmap(mDeviceInfo.UID,
                    mDoorBellLog.getDwAlarmTime());
        }

    }

    /**
     * Main-thread end of the device path: message 0 carries the bitmap, which is saved under the
     * entry's alarm time and then displayed; System.gc is only a request to the runtime.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 0:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Bitmap bitmap = (Bitmap) msg.obj;
                    SavePhoto save = new SavePhoto(bitmap, mDeviceInfo,
                            DoorBellPictureActivity.this, mHandler);
                    save.saveDoorBellPhotoToSystem(mDoorBellLog.getDwAlarmTime());
                    door_bell_img.setImageBitmap(bitmap);
                    System.gc();
                    break;

            }
        }

    };


    /**
     * Of the NvrManagerInterface callbacks here, only getNvrChildDeviceCurrentImg acts; the rest
     * have empty bodies.
     */
    @Override
    public void replaceNvrChildChannel(boolean bSuccess) {

    }

    @Override
    public void nvrChildConectInfo(DeviceInfo deviceInfo, int gwIndex) {

    }

    @Override
    public void searchNvrDeviceInfo(boolean isFind, DeviceInfo mDeviceInfo) {

    }

    @Override
    public void addNvrDevice(String nvrUID, boolean bSuccess) {

    }

    @Override
    public void editNvrDevice(String nvrUID, boolean bSuccess) {

    }

    @Override
    public void editNvrDevicePwd(String nvrUID, boolean bsuccess) {

    }

    @Override
    public void delNvrDevice(String nvrUID, boolean success) {

    }

    @Override
    public void getNvrInfo(String nvrUID, boolean isSuccess, int chmax, int totalChannel) {

    }

    @Override
    public void getNvrDeviceList(String nvrUID, boolean success, DeviceInfo deviceInfo) {

    }

    /**
     * Forwards a bitmap to mHandler only when it belongs to this screen's device, so pictures for
     * other UIDs are dropped; channelId is ignored, and the view is updated only in the handler.
     */
    @Override
    public void getNvrChildDeviceCurrentImg(String nvrUID, int channelId, Bitmap bitMap) {
        if (nvrUID.equals(mDeviceInfo.UID)) {
            Message msg = mHandler.obtainMessage(0);
            msg.obj = bitMap;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void getNvrChildDeviceConnectionState(String nvrUID, int gwIndex, int newCurOnLine,
                                                 int oldCurOnLine, boolean bSuccess) {

    }

    @Override
    public void getNvrApAccout(String nvrUID, String account, boolean bSuccess) {

    }

    @Override
    public void startPlayLive(boolean bSuccess) {

    }

    @Override
    public void channelHasNewChange(String nvrUID) {

    }

    @Override
    public void startApConnectionListener(boolean iscsuccess) {

    }

    /**
     * 异步加载本地图片
     *
     */
    public class LoadImageAsyncTask extends AsyncTask<String, Integer, Bitmap> {

        /**
         * Decodes the file at params[0] off the main thread; BitmapFactory.decodeFile returns null
         * for a file it cannot decode, and that null is then set on the view.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            String urlString = params[0];
            // 从本地读取图片并分配内存
            Bitmap bitmap = BitmapFactory.decodeFile(urlString);
            return bitmap;
        }

        /**
         * Runs on the main thread, closing the dialog and showing the result; the view check
         * covers a task that finishes before initView has run.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (door_bell_img != null) {
                door_bell_img.setImageBitmap(result);
            }
        }
    }

    public void initView() {
        ImageView backImg = (ImageView) findViewById(R.id.back);
        backImg.setBackgroundResource(R.drawable.selector_back_img);
        backImg.setVisibility(View.VISIBLE);
        TextView titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText("" + getString(R.string.msg_history));
        findViewById(R.id.left_ll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DoorBellPictureActivity.this.finish();
            }
        });
        door_bell_img = (PhotoView) findViewById(R.id.door_bell_img);
    }

    /**
     * Reads the log entry and device from the extras written by the log list, builds the views,
     * and registers the Nvr_Manager callback before getImage so a device reply can reach this
     * screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_bell_picture);
        mDoorBellLog = (DoorBellLog) getIntent().getSerializableExtra(("mDoorBellLog"));
        mDeviceInfo = (DeviceInfo) getIntent().getSerializableExtra(("mDeviceInfo"));
        initView();
        Nvr_Manager.getInstance().setmCallback(this);
        getImage();
    }

    /**
     * Stops the device live stream for this UID when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CPPPPIPCChannelManagement.getInstance().StopPPPPLivestream(mDeviceInfo.UID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen for Nvr_Manager callbacks on every resume and shows the loading
        // dialog on the first one. The dialog is dismissed when either picture path finishes.
        Nvr_Manager.getInstance().setmCallback(this);
        if (dialog == null) {
            dialog = new LoadingDialog(DoorBellPictureActivity.this);
            dialog.setCancelable(true);
            dialog.setContent("" + getString(R.string.loading));
            dialog.show();
        }
    }

}
