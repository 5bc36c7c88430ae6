/*
 * Shows one day's doorbell log entries for one device, moving a day at a time with the previous
 * and next controls. The selected day is kept as epoch milliseconds in live_time_tv2. getStartTime
 * and getEndTime turn it into a window in seconds, which is sent to
 * CPPPPIPCChannelManagement.getDoorBellLogs on resume and on each day change. Logs cached by
 * SerializableDataUtil under key, the displayed date text, fill the list at once. Entries streamed
 * back through DoorBellLogCallBack are collected on the handler thread, cached under key and shown
 * newest first when the device reports the end; tapping one opens DoorBellPictureActivity.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DoorBellLog;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.DoorBellLogCallBack;
import com.sylato.manager.callbackif.DoorBellLogInterface;
import com.sylato.util.DateUtils;
import com.sylato.util.SerializableDataUtil;
import com.sylato.util.ToastUtils;
import com.sylato.widget.DoorBellLogsAdapter;

import java.util.Date;
import java.util.NavigableMap;
import java.util.TreeMap;

public class DoorBellLogActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout date_select_pre_v_ll;// 向前一天

    private LinearLayout date_select_next_v_ll;// 向后一天

    private TextView live_time_tv;

    // holds the selected day as epoch milliseconds
    private TextView live_time_tv2;
    /**
     * Cache key for the selected day, taken from the localized date text in live_time_tv; it is
     * set in onCreate and after each day change, and the handler writes a finished batch under
     * whatever value it holds at that moment.
     */
    private String key;

    /**
     * One day in milliseconds, 86,400,000; the int product fits before it is widened to long.
     */
    private long oneDay = 24 * 60 * 60 * 1000;

    /**
     * End of the query window in epoch seconds, exactly 86,400 seconds after getStartTime, so a
     * start of 1,700,000,000 gives 1,700,086,400.
     */
    public int getEndTime() {
        Long.decode(live_time_tv2.getText().toString().trim());
        return (int) ((getStartTime() + (oneDay / 1000))); // +24*60*60
    }

    /**
     * Creation time of the screen; its time of day is what getStartTime subtracts, so it must be
     * set before initView reads it.
     */
    private Date mDate;

    /**
     * Start of the selected day in epoch seconds. The stored value is always mDate.getTime()
     * shifted by whole days, so removing mDate's local hours, minutes and seconds normally lands
     * on local midnight; with mDate at 14:30:15 that removes 52,215,000 ms, and the leftover
     * milliseconds are dropped by the division by 1000.
     */
    public int getStartTime() {
        long start = Long.decode(live_time_tv2.getText().toString().trim());

        start -= (mDate.getHours() * 3600 + mDate.getMinutes() * 60 + mDate
                .getSeconds()) * 1000;
        return (int) (start / 1000);// 转换为秒数
    }

    private ListView log_lv;
    private String mDevUID;
    private DeviceInfo mDeviceInfo;
    private DoorBellLogsAdapter mDoorBellLogsAdapter;

    /**
     * Entries from the current request, keyed by alarm time so they stay sorted and a repeated
     * alarm time replaces the earlier entry; emptied after each finished batch.
     */
    private TreeMap<Integer, DoorBellLog> mDoorBellLogList = new TreeMap<Integer, DoorBellLog>();
    /**
     * Cached entries for the selected day as loaded by initData; an empty map when nothing is
     * cached.
     */
    private TreeMap<Integer, DoorBellLog> mSeriDoorBellLogList = new TreeMap<Integer, DoorBellLog>();

    /**
     * Shows the cached log for this device and key before the device answers; a missing cache
     * gives an empty list.
     */
    public void initData() {
        mSeriDoorBellLogList = (TreeMap<Integer, DoorBellLog>) SerializableDataUtil
                .readDoorRBellLogObject(mDeviceInfo, key);
        if (mSeriDoorBellLogList == null) {
            mSeriDoorBellLogList = new TreeMap<Integer, DoorBellLog>();
        }
        mDoorBellLogsAdapter.setData(mSeriDoorBellLogList);
    }

    /**
     * Builds the title bar, date controls and list; both date views start at the current time, and
     * initData runs last because it needs the adapter created here.
     */
    public void initView() {
        ImageView backImg = (ImageView) findViewById(R.id.back);
        backImg.setBackgroundResource(R.drawable.selector_back_img);
        backImg.setVisibility(View.VISIBLE);
        TextView titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText("" + getString(R.string.msg_history));
        findViewById(R.id.left_ll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DoorBellLogActivity.this.finish();
            }
        });
        date_select_pre_v_ll = (LinearLayout) findViewById(R.id.date_select_pre_v_ll);
        date_select_next_v_ll = (LinearLayout) findViewById(R.id.date_select_next_v_ll);
        live_time_tv = (TextView) findViewById(R.id.live_time_tv);
        live_time_tv2 = (TextView) findViewById(R.id.live_time_tv2);
        live_time_tv.setText("" + DateUtils.getLocalTime(System.currentTimeMillis()));
        live_time_tv2.setText("" + mDate.getTime());
        date_select_pre_v_ll.setOnClickListener(this);
        date_select_next_v_ll.setOnClickListener(this);

        log_lv = (ListView) findViewById(R.id.log_lv);
        mDoorBellLogsAdapter = new DoorBellLogsAdapter(this, mDeviceInfo);
        log_lv.setAdapter(mDoorBellLogsAdapter);
        log_lv.setOnItemClickListener(this);
        initData();
    }

    /**
     * Previous and next both shift the stored day by oneDay, refresh the visible date and key,
     * request the new window from the device and show any cached log for it at once; the adapter
     * gets the device result when that batch finishes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.date_select_pre_v_ll:
                long millis_pre = Long.decode(live_time_tv2.getText().toString().trim());

                live_time_tv.setText("" + DateUtils.getLocalTime(millis_pre - oneDay));
                live_time_tv2.setText("" + (millis_pre - oneDay));
                key = live_time_tv.getText().toString().trim();
                CPPPPIPCChannelManagement.getInstance().getDoorBellLogs(mDevUID,
                        getStartTime(), getEndTime());

                initData();
                break;

            case R.id.date_select_next_v_ll:
                long millis_next = Long.decode(live_time_tv2.getText().toString()
                        .trim());

                live_time_tv.setText("" + DateUtils.getLocalTime(millis_next + oneDay));
                live_time_tv2.setText("" + (millis_next + oneDay));
                key = live_time_tv.getText().toString().trim();
                CPPPPIPCChannelManagement.getInstance().getDoorBellLogs(mDevUID,
                        getStartTime(), getEndTime());
                initData();
                break;

            default:
                break;

        }

    }

    /**
     * Reads the device UID from the "uid" extra and sets mDate and key before initView, which uses
     * both through the date views and initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorbell_log);
        mDevUID = getIntent().getStringExtra("uid");

        mDeviceInfo = MainCameraFragment.getexistDevice(mDevUID);
        mDate = new Date();
        key = DateUtils.getLocalTime(System.currentTimeMillis());
        initView();
    }

    /**
     * Opens the picture screen for the tapped entry, passing the log and device as extras that
     * DoorBellPictureActivity reads back with getSerializableExtra.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        DoorBellLog mDoorBellLog = (DoorBellLog) parent.getItemAtPosition(position);
        Intent intent = new Intent(DoorBellLogActivity.this,DoorBellPictureActivity.class);
        intent.putExtra("mDoorBellLog", mDoorBellLog);
        intent.putExtra("mDeviceInfo", mDeviceInfo);
        this.startActivity(intent);
    }

    /**
     * Refreshes the device record and registers the log callback before requesting the selected
     * day, so replies have a receiver when they arrive.
     */
    @Override
    protected void onResume() {
        mDeviceInfo = MainCameraFragment.getexistDevice(mDevUID);
        super.onResume(mDeviceInfo);
        setCallBack();
        CPPPPIPCChannelManagement.getInstance().getDoorBellLogs(mDevUID,
                getStartTime(), getEndTime());
    }

    /**
     * Turns device callbacks into handler messages: 0 for failure, 1 carrying one DoorBellLog, 2
     * when the listing is finished.
     */
    public void setCallBack() {
        DoorBellLogCallBack.getInstance().setCallback(
                new DoorBellLogInterface() {

                    @Override
                    public void getDoorBellLog(boolean bSuccess,
                                               boolean finished, DoorBellLog mDoorBellLog) {
                        if (bSuccess) {
                            if (finished) {
                                mHandler.sendEmptyMessage(2);
                            } else {
                                Message msg = mHandler.obtainMessage(1);
                                msg.obj = mDoorBellLog;
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            mHandler.sendEmptyMessage(0);
                        }

                    }
                });
    }

    /**
     * Runs on the thread that created the activity, so the map and adapter are only touched there,
     * whatever thread the callback used.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:// 获取门铃日志失败
                    ToastUtils.show(
                            DoorBellLogActivity.this,
                            getString(R.string.get_doorbell_log_fail),
                            Toast.LENGTH_SHORT);
                    break;
                case 1:
                    DoorBellLog mLog = (DoorBellLog) msg.obj;
                    mDoorBellLogList.put(mLog.getDwAlarmTime(), mLog);
                    break;
                case 2:
                    // Publishes the batch: the ascending map is cached under the current key, its
                    // descending view with the newest alarm time first goes to the adapter, and
                    // then the collecting map is cleared for the next request.
                    NavigableMap<Integer, DoorBellLog> descendingMap = mDoorBellLogList.descendingMap();
                    SerializableDataUtil.writeDoorRBellLogObject(
                            mDoorBellLogList, mDeviceInfo, key);
                    mDoorBellLogsAdapter.setData(descendingMap);
                    mDoorBellLogList.clear();
                    break;
            }
        }
    };

}
