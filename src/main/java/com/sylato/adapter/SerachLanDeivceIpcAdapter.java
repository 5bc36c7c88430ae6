/*
 * Backs a list of LAN search results. Each row shows a result's UID and IP. The UID is blue when
 * it is in neither the search_history table nor the device table, black otherwise, and red for any
 * result that is not a camera, overriding both. addAll replaces the rows and changeCheck marks one
 * row as checked. Tapping an unchecked row toggles its isSelect flag, adds or removes it in the
 * hosting AddDeivceLanSearchActivity's mSelectedCamera list, and sends the handler a
 * SELECT_IPC_CHANGE message. The click handler casts mContext to that activity, so the context
 * must be one.
 */
package com.sylato.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.AddDeivceLanSearchActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class SerachLanDeivceIpcAdapter extends BaseAdapter{
	
	/**
	 * Rows currently shown. addAll copies entries into this list, so later changes to the caller's
	 * list do not reach it.
	 */
	private List<LanSearchResult> mList = new ArrayList<LanSearchResult>();
	private Context mContext;
	private String cameraName = "admin";
	private String cameraPwd = "admin";
	private boolean isNext = false;
	/**
	 * Recomputed on every row click as the number of checked rows, then added to the activity's
	 * selection size in the handler message.
	 */
	private int hasSelectCount = 0;
	private Handler mHandler;
	class ViewHolder{
		TextView deivce_name_tv,deivce_ip_tv,has_add_iv;
		ImageView choose_iv;
		LinearLayout footer_lan,item_root;
	}
	/**
	 * mContext must be assigned before getAllHistoryDevice runs, because that method opens the
	 * database with it. The history is read only here, so rows added to search_history later are
	 * not seen by this adapter.
	 */
	public SerachLanDeivceIpcAdapter(Context context,Handler mHandler){
		this.mContext = context;
		this.mHandler = mHandler;
		getAllHistoryDevice();
	}
	public void addAll(List<LanSearchResult> elem) {
		mList.clear();
		for(int i=0;i<elem.size();i++){
			mList.add(elem.get(i));
		}
		notifyDataSetChanged();
	}
	/**
	 * Leaves at most one row checked by setting the given position and clearing every other row.
	 * An out-of-range position clears them all.
	 */
	public void changeCheck(int position){
		for(int i=0;i<mList.size();i++){
			if(i==position){
				mList.get(i).isCheck = true;
			}else{
				mList.get(i).isCheck = false;
			}
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mList.size();
	}
	/**
	 * Returns an Integer 0 instead of a result when position is past the end, so callers must
	 * check the type before casting.
	 */
	@Override
	public Object getItem(int position) {
		return position < mList.size() ? mList.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position , View convertView , ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null){
			convertView = View.inflate(mContext, R.layout.item_lan_search_ipc_list, null);
			vh = new ViewHolder();
			vh.deivce_name_tv = (TextView) convertView.findViewById(R.id.deivce_name_tv);
			vh.choose_iv = (ImageView) convertView.findViewById(R.id.choose_iv);
			vh.deivce_ip_tv = (TextView) convertView.findViewById(R.id.deivce_ip_tv);
			vh.has_add_iv =  (TextView) convertView.findViewById(R.id.has_add_iv);
			vh.item_root =  (LinearLayout) convertView.findViewById(R.id.item_root);
			convertView.setTag(vh);
		}else
			vh = (ViewHolder) convertView.getTag();
		LanSearchResult mSearchResult = mList.get(position);
		vh.item_root.setVisibility(View.VISIBLE);
			if(mSearchResult!=null){
				vh.deivce_name_tv.setText(mSearchResult.UID);
				// The colour steps run in order. The new-device check picks blue or black, then
				// the non-camera test below can replace that with red.
				if(checkIsNewDevice(mSearchResult.UID)){
					vh.deivce_name_tv.setTextColor(mContext.getResources().getColor(R.color.blue_light));
				}else{
					vh.deivce_name_tv.setTextColor(0);
					vh.deivce_name_tv.setTextColor(mContext.getResources().getColor(R.color.txt_black));
				}
				if(!mSearchResult.iscamera){
					vh.deivce_name_tv.setTextColor(0);
					vh.deivce_name_tv.setTextColor(mContext.getResources().getColor(R.color.red));
				}
				vh.deivce_ip_tv.setText("IP:"+mSearchResult.IP);
				// The has_add label shows for checked rows. Non-cameras always show it, with the
				// invalid-device text in red.
				if(mSearchResult.isCheck){
					vh.has_add_iv.setVisibility(View.VISIBLE);
				}else{
					vh.has_add_iv.setVisibility(View.GONE);
				}
				if(!mSearchResult.iscamera){
					vh.has_add_iv.setText(mContext.getText(R.string.AV_ER_INVALID_DEV));
					vh.has_add_iv.setTextColor(mContext.getResources().getColor(R.color.red));
					vh.has_add_iv.setVisibility(View.VISIBLE);
				}else{
					vh.has_add_iv.setText(mContext.getText(R.string.has_choose_add));
					vh.has_add_iv.setTextColor(mContext.getResources().getColor(R.color.bg_color_pop));
				}
				// The choose icon marks rows selected in this session that are not already
				// checked.
				if(mSearchResult.isSelect&&!mSearchResult.isCheck){
					vh.choose_iv.setVisibility(View.VISIBLE);
				}else{
					vh.choose_iv.setVisibility(View.GONE);
				}
			}
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mSearchResult!=null){
							if(!mSearchResult.iscamera){
								ToastUtils.showShort(mContext, R.string.SENSOR_INDEX_TOO_BIG_ERROR);
							}
							// Checked rows only show the duplicate toast and are never toggled. A
							// non-camera shows its own toast and, if unchecked, is still toggled
							// below.
							if(mSearchResult.isCheck){
								ToastUtils.showShort(mContext, R.string.tips_add_camera_duplicated);
							}else{
								mSearchResult.isSelect = !mSearchResult.isSelect;
								hasSelectCount = 0;
								for(LanSearchResult mResult:mList){
									if(mResult.isCheck){
										hasSelectCount++;
									}
								}
								if(mSearchResult.isSelect){
									((AddDeivceLanSearchActivity)mContext).mSelectedCamera.add(mSearchResult);
								}else{
									((AddDeivceLanSearchActivity)mContext).mSelectedCamera.remove(mSearchResult);
								}
								// The payload is checked rows plus selected cameras: two checked
								// rows and three selected entries send 5. notifyDataSetChanged
								// then redraws the choose icons.
								Message mMessage = new Message();
								mMessage.obj = hasSelectCount+((AddDeivceLanSearchActivity)mContext).mSelectedCamera.size();
								mMessage.what = SELECT_IPC_CHANGE;
								mHandler.sendMessage(mMessage);
								notifyDataSetChanged();
							}
						}
					}
				});
		return convertView;
	}
	/**
	 * Handler what-code for selection changes; the receiving handler has to test for 1111.
	 */
	private final int SELECT_IPC_CHANGE = 1111;
	private List<DeviceInfo> DeviceList_SearchHistory = Collections
			.synchronizedList(new ArrayList<DeviceInfo>());
	/**
	 * A UID found in the history is never new. Otherwise it is new only when checkCameraUid finds
	 * no matching device row, so each such row in getView opens the database.
	 */
	private boolean checkIsNewDevice(String searchDevice){
		boolean c = false;
		for(DeviceInfo mInfo:DeviceList_SearchHistory){
			if(searchDevice.equals(mInfo.UID)){
				c = false;
				return c;
			}
		}
		c = !checkCameraUid(searchDevice);
		return c;
	}
	/**
	 * Scans the device table in _id order, at most 100 rows because LIMIT is appended to the order
	 * clause. Returns true at the first row whose built DeviceInfo has an equal UID. Some columns
	 * are read and dropped. The cursor and database are closed before returning.
	 */
	protected boolean checkCameraUid(String UID) {
		boolean ret = false;
		mContext.getResources();
		DatabaseManager databaseManager = new DatabaseManager(mContext);
		SQLiteDatabase db = databaseManager.getReadableDatabase();
		Cursor cursor = db.query("device", new String[] { "_id",
				"dev_nickName",
				"dev_uid",
				"dev_name",
				"dev_pwd",
				"view_acc",
				"view_pwd",
				"event_notification",
				"camera_channel",
				"snapshot",
				"ask_format_sdcard",
				"camera_public",
				"is_harassment" }, null, null, null, null,
				"_id LIMIT 100");
		while (cursor.moveToNext()) {
			long index = cursor.getLong(0);
			String nickname = cursor.getString(1);
			String UIDall = cursor.getString(2);
			String acc = cursor.getString(5);
			String pwd = cursor.getString(6);
			int devSafetyState = cursor.getInt(7);
			
			int videoChannel = cursor.getInt(8);
			byte[] snapshot = cursor.getBlob(9);
			int askformatsdcard = cursor.getInt(10);
			cursor.getInt(11);
			cursor.getInt(12);
			DeviceInfo devInfo = new DeviceInfo(index, UIDall, nickname, UIDall,
					acc, pwd, "",
					devSafetyState, videoChannel, null);
			if (devInfo.UID.equals(UID)) {
				ret = true;
				break;
			}
			
		}
		cursor.close();
		db.close();
		return ret;
	}
	/**
	 * Loads up to 1000 search_history rows in _id order and keeps only dev_uid, each in a bare
	 * DeviceInfo. Duplicate UIDs are kept.
	 */
	private void getAllHistoryDevice(){
		DatabaseManager databaseManager = new DatabaseManager(mContext);
		SQLiteDatabase db = databaseManager.getReadableDatabase();
		Cursor cursor = db.query("search_history", new String[] { "_id",
				"dev_uid",
				"search_event_type",
				"search_start_time",
				"search_stop_time"
				}, null, null, null, null,
				"_id LIMIT 1000");
		while (cursor.moveToNext()) {
			String UID = cursor.getString(1);
			DeviceInfo mInfo = new DeviceInfo();
			mInfo.UID = UID;
			DeviceList_SearchHistory.add(mInfo);
		}
		cursor.close();
		db.close();
	}
	/**
	 * Returns the first checked row, or null if none is checked.
	 */
	public LanSearchResult getCheckItem(){
		LanSearchResult mResult = null;
		for(int i=0;i<mList.size();i++){
			if(mList.get(i).isCheck){
				mResult = mList.get(i);
				break;
			}
		}
		return mResult;
	}
}
