/*
 * Shows and toggles the local sensor push entries of an NVR, with every request going through
 * CPPPPChannelManagement: getHaichAllNoteInfo loads them and setNVRLocalNoteInfo changes one. Each
 * resume registers a listener with the shared GetPushNoteStateCallback_Manager and reloads
 * dataList. Entries arrive one per callback and are queued through mHandler, and the success
 * callback hands the gathered list to the adapter. A tap stores the row in mNoteInfoData and sends
 * the inverted value. The local value flips only when SetPushNoteStatecallback reports success.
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
import com.tutk.IOTC.CPPPPChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.NoteInfoData;
import com.sylato.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PushManagementNVRLocalActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Taken from the "uid" extra; it is given to the adapter, which passes it back in
	 * changeOnePro, and to the load request.
	 */
	private String dev_uid;
	private MyCamera mMyCamera = null;
	private ImageView back;
	private TextView title;
	private ImageView motion_notify_img;
	private ImageView infrared_notify_img;
	private ImageView Remote_control_img;
	private ListView push_management_msg_lv;
	private boolean isOpenMotion;
	private boolean isOpenInfrared;
	private boolean isOpenRemote;

	private NoteInfoAdapter mAdapter;
	/**
	 * Set by changeOnePro before the set request is sent; handler case 999 reads it to apply the
	 * confirmed change.
	 */
	private NoteInfoData mNoteInfoData;

	private GetPushNoteStateCallback_Manager mGetPushNoteStateCallback_Manager = GetPushNoteStateCallback_Manager
			.getInstance();
	/**
	 * Holds the entries of the current fetch; onResume empties it so that a reload replaces the
	 * rows instead of appending to them.
	 */
	private List<NoteInfoData> dataList = new ArrayList<NoteInfoData>();

	private void initView() {
		dev_uid = getIntent().getStringExtra("uid");
		mMyCamera = CPPPPChannelManagement.getInstance().getexistCamera(dev_uid);
		back = (ImageView) findViewById(R.id.back);
		back.setImageResource(R.drawable.selector_back_img);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.push_management));
		back.setVisibility(View.VISIBLE);
		push_management_msg_lv = (ListView) findViewById(R.id.push_management_msg_lv);
		mAdapter = new NoteInfoAdapter(this,dev_uid);
		mAdapter.setChangePro(mChangePro);
		push_management_msg_lv.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_management);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering before the load request means the first answers already find this activity's
		// listener.
		setCallBack();
		if (dataList!=null&&dataList.size()>0){
			dataList.clear();
		}
		// Answers come back asynchronously through GetPushNoteStatecallback rather than as a
		// return value.
		CPPPPChannelManagement.getInstance().getHaichAllNoteInfo(dev_uid);

	}

	public void setCallBack() {
		mGetPushNoteStateCallback_Manager.setmCallback(new GetPushNoteStatebackInterface() {

			@Override
			public void GetPushNoteStatecallback(NoteInfoData info, boolean isSuc) {
				// isSuc true ends the batch and shows the list; isSuc false delivers one entry.
				if(isSuc){
					mHandler.sendEmptyMessage(1);
				}else{
					// The entry is handed over as msg.obj, so dataList is only changed on the
					// handler's thread.
					Message msg = mHandler.obtainMessage();
					msg.obj = info;
					msg.what = 2;
					mHandler.sendMessage(msg);
					Log.i("oop", info.cSensorName+"====="+(int) info.fgDisplayPush);
				}
			}

			@Override
			public void GetMotionedPushNoteStatecallback(String uid, NoteInfoData info, boolean state) {
			}

			@Override
			public void SetPushNoteStatecallback(String uid, boolean isSuc) {
				Log.i("oop", "SetPushNoteStatecallback========"+isSuc);
				if (isSuc) {
					mHandler.sendEmptyMessage(999);
				}else{
					mHandler.sendEmptyMessage(1000);
				}
			}
		});
	}

	
	/**
	 * Messages are handled in send order, so the entries (2) posted before the end signal (1) are
	 * all present when the list is shown. Codes: 1 show list, 2 add entry, 999 set succeeded, 1000
	 * set failed.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 999:
					// Mirrors the value sent in changeOnePro, e.g. a row at 0 that sent 1 now
					// becomes 1; notifyDataSetChanged then redraws it.
					if (mNoteInfoData.fgDisplayPush>0) {
						mNoteInfoData.fgDisplayPush = 0;
					}else{
						mNoteInfoData.fgDisplayPush = 1;
					}
					mAdapter.notifyDataSetChanged();
					ToastUtils.showShort(PushManagementNVRLocalActivity.this, getString(R.string.push_success));
				break;
			case 1000:
				ToastUtils.showShort(PushManagementNVRLocalActivity.this, getString(R.string.push_fail));
				break;
			case 2:
				NoteInfoData info = (NoteInfoData) msg.obj;
				dataList.add(info);
				break;
			case 1:
				//刷新表格
				mAdapter.setData(dataList);
				break;
			}
		}
	};
	
	private NoteInfoAdapter.ChangePro mChangePro = new NoteInfoAdapter.ChangePro() {
		
		@Override
		public void changeOnePro(String uid, NoteInfoData mnoteInfo) {
			Log.i("oop", "changeOnePro========"+mnoteInfo);
			mNoteInfoData = mnoteInfo;
			// A positive value sends 0 and 0 sends 1 for the row's bSensorIndex; the row keeps its
			// old value until the device confirms.
			if (mnoteInfo.fgDisplayPush>0) {
				 CPPPPChannelManagement.getInstance().setNVRLocalNoteInfo(uid,
							mnoteInfo.bSensorIndex, 0);
			} else {
				CPPPPChannelManagement.getInstance().setNVRLocalNoteInfo(uid,
						mnoteInfo.bSensorIndex, 1);
			}

		}
	};
}
