package com.sylato;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.base.BaseActivity;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.RecordTimeSettingItem;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.RecordTimeListAdapter;

/**
 * The camera's weekly record times: one switch per weekday, Sunday first. The camera's 64-byte
 * record parameters hold the record mode in int@0 and the day flags (1 = records that day) in bytes
 * 4-10; a switch change is sent at once, then the parameters are read back.
 */
public class RecodeTimeListActivity extends BaseActivity implements View.OnClickListener,
		BridgeService.CallBack_GSetSystemParmCallbackResult {

	private String devUid;
	private List<RecordTimeSettingItem> mItems = new ArrayList<RecordTimeSettingItem>();
	private RecordTimeListAdapter mAdapter;
	private byte[] mRecordParam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_time_list);
		getSupportActionBar().hide();
		devUid = getIntent().getStringExtra("dev_uid");
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setImageResource(R.drawable.selector_back_img);
		((TextView) findViewById(R.id.title)).setText(R.string.record_time_setting);
		findViewById(R.id.left_ll).setOnClickListener(this);
		mAdapter = new RecordTimeListAdapter(this, this, mItems);
		((ListView) findViewById(R.id.record_time_lv)).setAdapter(mAdapter);
		CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
		CPPPPIPCChannelManagement.getInstance().GetRecordTimeParam(devUid, 0);
	}

	/** Called by RecordTimeListAdapter after it switched one day. */
	public void showChangeis_enable(RecordTimeSettingItem item, int position, boolean enable) {
		mAdapter.notifyDataSetChanged();
		byte[] param = mRecordParam.clone();
		for (int i = 0; i < mItems.size(); i++) {
			param[4 + i] = (byte) (mItems.get(i).isIs_enable() ? 1 : 0);
		}
		CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(devUid, param, 64);
		CPPPPIPCChannelManagement.getInstance().GetRecordTimeParam(devUid, 0);
	}

	@Override
	public void CallBack_GetRecordTimeWeekResult(String did, final byte[] data, int length) {
		if (!devUid.equalsIgnoreCase(did) || data.length < 64) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String[] days = DateFormatSymbols.getInstance().getWeekdays();
				mRecordParam = data;
				mItems.clear();
				for (int i = 0; i < 7; i++) {
					mItems.add(new RecordTimeSettingItem(days[i + 1], data[4 + i] != 0));
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_ll) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
	}
}
