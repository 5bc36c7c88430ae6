/*
 * Shows and edits one device's per-sensor push-notification settings. Each resume registers a
 * callback with the push callback manager and asks channelManagement for every entry. The callback
 * posts entries, the end-of-list signal and set results to mHandler, which builds the list and
 * updates the adapter. Tapping a row asks the device for the opposite push state, and the local
 * item changes only once the device reports success.
 */
package com.sylato;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.push.GetPushNoteStateCallback_Manager;
import com.baidu.push.GetPushNoteStatebackInterface;
import com.kankan.wheel.adapter.NoteInfoAdapter;
import com.keeper.keeperlive.R;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.NoteInfoData;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PushManagementActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;// 返回
    private TextView title;// 标题
    private ListView push_management_msg_lv;
    private ImageView motion_notify_img;
    private ImageView infrared_notify_img;
    private ImageView Remote_control_img;
    private boolean isOpenMotion;
    private boolean isOpenInfrared;
    private boolean isOpenRemote;
    private GetPushNoteStateCallback_Manager mGetPushNoteStateCallback_Manager = GetPushNoteStateCallback_Manager.getInstance();
    private List<NoteInfoData> dataList = new ArrayList<>();
    private NoteInfoAdapter mAdapter;
    private NoteInfoData mNoteInfoData;
    /**
     * Message codes: 1 means the list is complete and hands dataList to the adapter; 2 appends one
     * entry; 999 means a set succeeded; 1000 means it failed. Entries added under code 2 are not
     * passed to the adapter until code 1 arrives.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mAdapter.setData(dataList);
                    break;
                case 2:
                    NoteInfoData noteData = (NoteInfoData) msg.obj;
                    dataList.add(noteData);
                    break;
                // Flips the item last passed to changeOnePro, so mNoteInfoData must be set before
                // any success reply comes in. For example, fgDisplayPush 1 becomes 0, and any
                // value of 0 or below becomes 1.
                case 999:
                    if (mNoteInfoData.fgDisplayPush > 0) {
                        mNoteInfoData.fgDisplayPush = 0;
                    } else {
                        mNoteInfoData.fgDisplayPush = 1;
                    }
                    // sensor index 0xfd mirrors its push state into the device's alarm flag
                    if ((mNoteInfoData.bSensorIndex & 0xff) == 0xfd) {
                        DeviceInfo mDeviceInfo = MainCameraFragment.getexistDevice(dev_uid);
                        mDeviceInfo.isAlarm = mNoteInfoData.fgDisplayPush > 0 ? true : false;
                    }
                    mAdapter.notifyDataSetChanged();
                    ToastUtils.showShort(PushManagementActivity.this, getString(R.string.push_success));
                    break;
                case 1000:
                    ToastUtils.showShort(PushManagementActivity.this, getString(R.string.push_fail));
                    break;

            }
        }
    };
    private String dev_uid;
    /**
     * Handles a row toggle by remembering the item so the 999 reply can flip it, then requesting
     * the inverse state: 0 when fgDisplayPush is above zero, otherwise 1. The item itself is left
     * unchanged here.
     */
    private NoteInfoAdapter.ChangePro mChangePro = new NoteInfoAdapter.ChangePro() {
        @Override
        public void changeOnePro(String uid, NoteInfoData item) {
            Log.i("oop", "changeOnePro========" + item);
            mNoteInfoData = item;
            if (item.fgDisplayPush > 0) {
                MainCameraFragment.channelManagement.setNoteInfo(uid, item.bSensorIndex, 0);
            } else {
                MainCameraFragment.channelManagement.setNoteInfo(uid, item.bSensorIndex, 1);
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_management);
        getSupportActionBar().hide();
        initView();
    }

    /**
     * The callback is registered again on every resume. The list is cleared before the new
     * request, so returning to this screen does not append duplicate entries.
     */
    protected void onResume() {
        super.onResume();
        setCallBack();
        if (dataList != null && dataList.size() > 0) {
            dataList.clear();
        }
        MainCameraFragment.channelManagement.getAllNoteInfo(dev_uid);
    }


    private void initView() {
        // The "uid" extra identifies the device for the adapter, the note queries and the device
        // lookups in both the handler and the callback.
        dev_uid = getIntent().getStringExtra("uid");
        back = (ImageView) findViewById(R.id.back);
        back.setBackgroundResource(R.drawable.selector_back_img);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.push_management));
        back.setVisibility(View.VISIBLE);
        push_management_msg_lv = (ListView) findViewById(R.id.push_management_msg_lv);
        mAdapter = new NoteInfoAdapter(PushManagementActivity.this, dev_uid);
        mAdapter.setChangePro(mChangePro);
        push_management_msg_lv.setAdapter(mAdapter);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    public void setCallBack() {
        mGetPushNoteStateCallback_Manager.setmCallback(new GetPushNoteStatebackInterface() {
            @Override
            public void GetMotionedPushNoteStatecallback(String uid, NoteInfoData mNoteInfoData, boolean cGetMotionedPushNoteState) {

            }

            @Override
            public void SetPushNoteStatecallback(String uid, boolean cErrorCode) {
                Log.i("oop", "SetPushNoteStatecallback========" + cErrorCode);
                // A true value is treated as success and leads to the local toggle. False only
                // shows the failure toast, leaving the item as it was.
                if (cErrorCode) {
                    mHandler.sendEmptyMessage(999);

                } else {
                    mHandler.sendEmptyMessage(1000);
                }
            }

            @Override
            public void GetPushNoteStatecallback(NoteInfoData mNoteInfoData, boolean end) {
                // Entries arrive one per call with end false, and a final call with end true
                // triggers the adapter refresh. The adapter therefore receives the whole list at
                // once rather than growing row by row.
                if (end) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = mNoteInfoData;
                    msg.what = 2;
                    // For the 0xfd sensor, the device's alarm flag is updated directly inside the
                    // callback, before the entry is queued for the handler.
                    if (0xfd == (mNoteInfoData.bSensorIndex & 0xff)) {
                        DeviceInfo mDeviceInfo = MainCameraFragment.getexistDevice(dev_uid);
                        mDeviceInfo.isAlarm = mNoteInfoData.fgDisplayPush > 0 ? true : false;
                    }
                    mHandler.sendMessage(msg);
                    Log.i("oop", "   GetMotionedPushNoteStatecallback========" + (int) mNoteInfoData.fgDisplayPush);
                }
            }
        });
    }
}
