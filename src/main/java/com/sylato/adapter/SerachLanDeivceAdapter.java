/*
 * Shows LAN search results as a list with one extra trailing footer row that holds a finish
 * button, and adds the chosen cameras. A row's UID is drawn blue when it is found neither in the
 * search_history table, read once in the constructor, nor in the device table, which is queried on
 * every bind. Tapping a row toggles its isSelect flag and keeps mSelectedCamera in step. The
 * footer button then reacts to the selection count: with one camera it opens the login screen,
 * with several it stores each camera with default credentials, and with none it shows a toast. The
 * footer paths cast the context to AddDeivceLanSearchActivity, so the adapter must be built with
 * that activity.
 */
package com.sylato.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.AddDeivceLanSearchActivity;
import com.sylato.AddDeivceLoginCameraActivity;
import com.sylato.MainActivity;
import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SerachLanDeivceAdapter extends BaseAdapter {
	/**
	 * Default account and password stored with every camera added through the multi-selection path
	 * of the footer button.
	 */
	private String cameraName = "admin";
	private String cameraPwd = "admin";
	private Context mContext;
	private boolean isNext = false;
	/**
	 * mList holds the current search results; mSelectedCamera holds the rows toggled on, in tap
	 * order, and a row enters it only when its isSelect flips to true, so the same row is never in
	 * it twice.
	 */
	private List<LanSearchResult> mList = new ArrayList<LanSearchResult>();
	private List<LanSearchResult> mSelectedCamera = new ArrayList<LanSearchResult>();
	/**
	 * Filled once from the database by the constructor and not reloaded, so history rows written
	 * later by the footer do not change row colors until a new adapter is built.
	 */
	private List<DeviceInfo> DeviceList_SearchHistory = Collections.synchronizedList(new ArrayList<DeviceInfo>());
	public SerachLanDeivceAdapter(Context context){
		this.mContext=context;
		// The history has to be loaded before the first getView, because checkIsNewDevice reads
		// it.
		getAllHistoryDevice();
	}
	//读取搜索历史中的设备,用于检测设备是否之前搜索过
	private void getAllHistoryDevice()
	{
		DatabaseManager dbm = new DatabaseManager(mContext);
		SQLiteDatabase db = dbm.getReadableDatabase();
		
		// Reads up to 1000 history rows ordered by _id; only dev_uid, column 1, is used.
		Cursor c = db.query("search_history", new String[] { "_id", "dev_uid", "search_event_type", "search_start_time", "search_stop_time" }, null,
				null, null, null, "_id LIMIT 1000");
		
		while (c.moveToNext()) {
			String DeviceUID = c.getString(1);

			
			DeviceInfo searchHistory_DeviceInfo = new DeviceInfo();
			searchHistory_DeviceInfo.UID = DeviceUID;
			DeviceList_SearchHistory.add(searchHistory_DeviceInfo);
		}
		
		c.close();
		db.close();
	}
	
	
	/**
	 * A UID counts as new only if it matches no history UID and no row of the device table; both
	 * comparisons use case-sensitive equals.
	 */
	private boolean checkIsNewDevice(String UID)
	{
		for (DeviceInfo dInfo : DeviceList_SearchHistory) {
			if (UID.equals(dInfo.UID))
			{
				return false;
			}
		}
		boolean _checkCameraUid = checkCameraUid(UID);
		if (_checkCameraUid) {
			return false;
		}
		return true;
	}
	
	/**
	 * Replaces the whole content rather than appending; the result objects are shared with the
	 * caller, not copied.
	 */
	public void addAll(List<LanSearchResult> mLists){
		mList.clear();
		for (int i = 0; i < mLists.size(); i++) {
			mList.add(mLists.get(i));
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the first result whose isCheck is set, or null when there is none.
	 */
	public LanSearchResult getCheckItem(){
		LanSearchResult mResult=null;
		for (int i = 0; i < mList.size(); i++) {
			if(mList.get(i).isCheck){
				mResult=mList.get(i);
				break;
				
			}
		}
		return mResult;
	}
	
	/**
	 * Makes position the only checked result: for a list of 4 and position 2, only index 2 ends up
	 * true, and an out-of-range position clears them all.
	 */
	public void changeCheck(int position){
		for (int i = 0; i < mList.size(); i++) {
			if(i==position){
				mList.get(i).isCheck=true;
			}else{
				mList.get(i).isCheck=false;
			}			
		}
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		// One row more than the results, for the footer: 3 results give 4 rows with the footer at
		// index 3, while an empty list gives 0 rows, so the footer is hidden too.
		return mList.size() == 0 ? 0 : mList.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// For the footer position there is no result, so the Integer 0 is returned instead.
		return position<mList.size() ? mList.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Footer and result rows share one layout, so a recycled view can come from either kind,
		// and each branch below sets the visibility of both parts.
		if (convertView == null) {
			convertView=View.inflate(mContext, R.layout.item_deivce_list, null);
			viewHolder=new ViewHolder();
			viewHolder.deivce_name_tv=(TextView)convertView.findViewById(R.id.deivce_name_tv);
			viewHolder.choose_iv=(ImageView)convertView.findViewById(R.id.choose_iv);
			viewHolder.deivce_ip_tv=(TextView)convertView.findViewById(R.id.deivce_ip_tv);
			viewHolder.has_add_iv=(TextView)convertView.findViewById(R.id.has_add_iv);
			viewHolder.footer_lan = (LinearLayout) convertView.findViewById(R.id.footer_lan);
			viewHolder.item_root = (LinearLayout)convertView.findViewById(R.id.item_root);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		//由于使用的是footerview,所以当这一条显示的是footerview时(即最后一条),不会出现正常的处理结果,
		//需要单独处理,屏蔽正常情况下的显示
		if (position == mList.size()) {
			viewHolder.footer_lan.setVisibility(View.VISIBLE);
			// Clears the row listener that a recycled result row may still carry.
			convertView.setOnClickListener(null);
			viewHolder.item_root.setVisibility(View.GONE);
			viewHolder.has_add_iv.setVisibility(View.GONE);
			viewHolder.choose_iv.setVisibility(View.GONE);
			Button camera_select_finish = (Button)viewHolder.footer_lan.findViewById(R.id.camera_select_finish);
			camera_select_finish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a single camera, a history row is written only if none exists yet, and
					// the UID is passed to the login screen without checking the device list.
					if(mSelectedCamera.size()==1){
						if (!MainCameraFragment.hasAddInHistroyDb(mSelectedCamera.get(0).UID))
						{
							DatabaseManager dbm = new DatabaseManager(mContext);
							
							dbm.addSearchHistory(mSelectedCamera.get(0).UID, 3, 0L, 0L);
						}
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// The login screen is started for a result with request code 18, so its
						// answer comes back to the hosting activity.
						Intent intent = new Intent(mContext, AddDeivceLoginCameraActivity.class);
						intent.putExtra("cameraUid", mSelectedCamera.get(0).UID);
						((AddDeivceLanSearchActivity)mContext).startActivityForResult(intent, 18);
					}else if(mSelectedCamera.size() > 1){
						for (int i=0;i< mSelectedCamera.size();i++) {
							LanSearchResult mLanSearchResult=mSelectedCamera.get(i);
							// In the multi-selection path every selected UID gets a history row,
							// including UIDs that are skipped below as duplicates.
							DatabaseManager dbm = new DatabaseManager(mContext);
							dbm.addSearchHistory(mLanSearchResult.UID, 3, 0L, 0L);
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							boolean isHas=false;
							// A UID already present in the device list, compared ignoring case, is
							// reported and skipped.
							for (DeviceInfo deviceInfo : MainCameraFragment.DeviceList) {
								if(mLanSearchResult.UID.equalsIgnoreCase(deviceInfo.UID)){
									isHas=true;
									break;
								}
							}
							if(isHas){
								((AddDeivceLanSearchActivity)mContext).getHelper().showMessage(R.string.tips_add_camera_duplicated);
								continue;
							}
							
							// The nickname is the camera label followed by the first three
							// characters of the UID, so "ABC123" gets the label plus "ABC"; UIDs
							// are expected to have at least three characters.
							new DatabaseManager(mContext).addDevice(mContext.getString(R.string.camera)+mLanSearchResult.UID.substring(0, 3),mLanSearchResult.UID,"","", cameraName, cameraPwd, 3, 0,0);
							Toast.makeText(mContext, mContext.getText(R.string.tips_add_camera_ok).toString(), Toast.LENGTH_SHORT).show();
							UbiaApplication.add_mycamera = true;
						}
						// Runs after the loop even when every camera was skipped, returning to
						// MainActivity and closing the search screen.
						Intent mIntent = new Intent(mContext, MainActivity.class);
						mContext.startActivity(mIntent);
						((AddDeivceLanSearchActivity)mContext).finish();
					}
					else
					{
						Toast.makeText(mContext, mContext.getText(R.string.choose_need_camera).toString(), Toast.LENGTH_SHORT).show();
						return;
					}
				}
			});
		}else{
			//改变数据的选择状态,当点击了某一项时,该项的选择状态是取反的,
			final LanSearchResult mSearchResult=mList.get(position);
			
			//正常情况下的显示
			viewHolder.footer_lan.setVisibility(View.GONE);
			viewHolder.item_root.setVisibility(View.VISIBLE); 
			
			if (mSearchResult != null) {
				viewHolder.deivce_name_tv.setText(mSearchResult.UID);
				// Rows with a new device are drawn in blue (0, 180, 255); all other rows use the
				// txt_black resource color.
				boolean isNewDevice = checkIsNewDevice(mSearchResult.UID);
				if (isNewDevice) {
					viewHolder.deivce_name_tv.setTextColor(Color.rgb(0, 180, 255));
				}else {
					viewHolder.deivce_name_tv.setTextColor(0);
					viewHolder.deivce_name_tv.setTextColor(mContext.getResources().getColor(R.color.txt_black));
				}
				viewHolder.deivce_ip_tv.setText("IP:"+mSearchResult.IP);
				//设备已经添加的显示
				if(mSearchResult.isCheck){
					viewHolder.has_add_iv.setVisibility(View.VISIBLE);
				}else{
					viewHolder.has_add_iv.setVisibility(View.GONE);
				}
				//设备是否选中的效果
				if(mSearchResult.isSelect){
					viewHolder.choose_iv.setVisibility(View.VISIBLE);
				}else{
					viewHolder.choose_iv.setVisibility(View.GONE);
				}
			}
				
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(mSearchResult!=null){
						// A result with isCheck set cannot be selected, and tapping it only shows
						// the duplicate tip.
						if(mSearchResult.isCheck){
							ToastUtils.showShort(mContext, R.string.tips_add_camera_duplicated);
						}else {
							mSearchResult.isSelect=!mSearchResult.isSelect;
							if(mSearchResult.isSelect){
								mSelectedCamera.add(mSearchResult);
							}else{
								mSelectedCamera.remove(mSearchResult);
							}
							notifyDataSetChanged();
						}
					}
				}
			});
		}
		return convertView;
	}
	class ViewHolder{
		TextView deivce_name_tv;//姓名
		ImageView choose_iv;//是否已选
		TextView deivce_ip_tv;//IP
		TextView has_add_iv;//是否已添加
		LinearLayout footer_lan;//底部下一步
		LinearLayout item_root;
	}
	
	/**
	 * Scans up to 100 device rows ordered by _id and returns true at the first row whose dev_uid
	 * equals newUid exactly; a DeviceInfo is built per row only for this comparison.
	 */
	protected boolean checkCameraUid(String newUid) {
		boolean ret = false;
		mContext.getResources();

		DatabaseManager dbm = new DatabaseManager(mContext);
		SQLiteDatabase db = dbm.getReadableDatabase();
		
		Cursor c = db.query("device", new String[] { "_id", "dev_nickName", "dev_uid", "dev_name",
				"dev_pwd", "view_acc", "view_pwd",
				"event_notification", "camera_channel",
				"snapshot", "ask_format_sdcard",
				"camera_public", "is_harassment" }, null,
				null, null, null, "_id LIMIT 100");
		
		while (c.moveToNext()) {
			long _id = c.getLong(0);
			String camera_nickName = c.getString(1);
			String camera_uid = c.getString(2);
			String viewAcc = c.getString(5);
			String viewPwd = c.getString(6);
			int eventNotification = c.getInt(7);
			int camera_channel = c.getInt(8);
			c.getBlob(9);
			c.getInt(10);
			c.getInt(11);
			c.getInt(12);
			
			DeviceInfo dInfo = new DeviceInfo(_id, camera_uid, camera_nickName, camera_uid, viewAcc, viewPwd, "",
					eventNotification, camera_channel, null);
			if (dInfo.UID.equals(newUid))
			{
				ret = true;
				break;
			}
		}
		c.close();
		db.close();
		return ret;
	}
}
