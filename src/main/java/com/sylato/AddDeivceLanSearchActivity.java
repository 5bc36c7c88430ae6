/*
 * Searches the local network for devices and lists the ones that report camera support. A
 * DeviceSerachHelper created with 24220 delivers each found LanSearchResult to the MyHandle
 * handler, which runs on the main thread. The handler marks whether the UID is already known,
 * appends new camera UIDs to mList, redraws the adapter and records unseen UIDs as search history
 * through DatabaseManager. The top-right icon asks the helper to search again, and a label shows
 * the current Wi-Fi name. onDestroy records any listed UIDs still missing from history and stops
 * the listener.
 */
package com.sylato;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.adapter.SerachLanDeivceAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.DeviceSerachHelper;
import com.sylato.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AddDeivceLanSearchActivity extends BaseActivity implements View.OnClickListener, BridgeService.AddCameraInterface{

	private static String TAG = "AddDeivceLanSearchActivity";

	private ImageView back;
	private TextView title;
	private ImageView rightIco;
	private TextView data_suggest_tv;
	private ListView lv_deivce_list;
	/**
	 * Used as both the request code and the result code that onActivityResult waits for before
	 * forwarding the result and closing.
	 */
	public static final int MATCH_GATEWAY_RESULT = 0x12;

	private SerachLanDeivceAdapter mSerachLanDeivceAdapter;

	/**
	 * True from initData until the handler receives its first success or error message.
	 */
	private boolean isSearching = false;

	/**
	 * Devices shown in the list; entries added by the handler are unique by UID. Also the source
	 * for the history writes in GET_ALL_LANSEARCH_ITEM and onDestroy.
	 */
	private List<LanSearchResult> mList = new ArrayList<LanSearchResult>();
	public List<LanSearchResult> mSelectedCamera = new ArrayList<LanSearchResult>();
	private View addTipView;
	private MyHandle mHandle;
	private static final int SEARCHLAN_SUCCESS = 0x11;
	private static final int SEARCHLAN_ERROR = 0x12;
	private static final int GET_ALL_LANSEARCH_ITEM = 2222;

	private WifiManager wifiManager;
	private WifiInfo wifiInfo;
	private TextView wifi_name;
	
	private Button camera_select_finish;

	DeviceSerachHelper mDeviceSerachHelper;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().hide();
		

		setContentView(R.layout.activity_add_device_lan_search);

		wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		wifiInfo = wifiManager.getConnectionInfo();

		initView();

		// The handler must exist before initData, which passes it to DeviceSerachHelper as the
		// callback target; swapping these two lines would hand over null.
		mHandle = new MyHandle();

		initData();
	}

	class MyHandle extends Handler{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEARCHLAN_SUCCESS:
				{
					Log.d("deviceinfo", "Search device in lan -- End. listSize = " + mList.size());
					LanSearchResult mLanSearchResult = (LanSearchResult)msg.obj;
					if(mLanSearchResult != null)
					{
						Log.d("deviceinfo", "Search device in lan mLanSearchResult= " + mLanSearchResult.UID+"==============");
						// isCheck records whether MainCameraFragment already knows this UID.
						// iscamera is true only when the support flag equals 1, so a result with
						// flag 0 is never listed but is still written to history below.
						mLanSearchResult.isCheck = MainCameraFragment.CheckgetexistDevice(mLanSearchResult.UID);
						mLanSearchResult.iscamera = mLanSearchResult.getFgSupportCamera() == 1;
						if (!hasContain(mLanSearchResult.UID) && mLanSearchResult.iscamera) {
							mList.add(mLanSearchResult);
						}

						// History is written for any result, camera or not, whose UID is not yet
						// in DeviceList_SearchHistory.
						if(hasAddInDb(mLanSearchResult.UID)==false)
						{
							DatabaseManager mDatabaseManager = new DatabaseManager(AddDeivceLanSearchActivity.this);
							mDatabaseManager.addSearchHistory(mLanSearchResult.UID, 3, 0, 0);
						}
					}

					// Every success message, with or without a result, ends the searching state
					// and redraws. A non-empty mList is passed whole to the adapter; otherwise the
					// "no camera" text is shown.
					isSearching = false;
					if(mList.size() > 0)
					{
						mSerachLanDeivceAdapter.addAll(mList);
						data_suggest_tv.setVisibility(View.GONE);
						lv_deivce_list.setVisibility(View.VISIBLE);
					}else {
						data_suggest_tv.setText(getResources().getString(R.string.no_search_camera));
						data_suggest_tv.setVisibility(View.VISIBLE);
					}
				}
				break;

			case SEARCHLAN_ERROR:
			{
				isSearching = false;
				data_suggest_tv.setText(getResources().getString(R.string.no_search_camera));
				data_suggest_tv.setVisibility(View.VISIBLE);
			}
				break;

			// Writes each listed UID that is not yet in search history, by the same rule onDestroy
			// uses.
			case GET_ALL_LANSEARCH_ITEM:
			{
				for (int i = 0; i < mList.size(); i++) {
					LanSearchResult mLanSearchResult = mList.get(i);
					if(hasAddInDb(mLanSearchResult.UID) == false)
					{
						DatabaseManager mDatabaseManager = new DatabaseManager(AddDeivceLanSearchActivity.this);
						mDatabaseManager.addSearchHistory(mLanSearchResult.UID, 3, 0, 0);
					}
				}

			}
				break;
			}
			super.handleMessage(msg);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Only the disabled state hides the label; in transitional states such as enabling, the
		// label keeps whatever it showed before.
		if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {

			wifi_name.setVisibility(View.GONE);

		} else {

			wifiInfo = wifiManager.getConnectionInfo();
			
			if (wifiInfo != null && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {

				wifi_name.setVisibility(View.VISIBLE);

				// getSSID returns the network name wrapped in double quotes, so the first and last
				// characters are cut: a quoted HomeNet becomes "Wi-Fi: HomeNet".
				String str = "Wi-Fi: "+wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length()-1);
				wifi_name.setText(str);
				

			}

		}

	}

	private void initView() {
		
		
		
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		rightIco = (ImageView) findViewById(R.id.right_image2);
		wifi_name = (TextView) findViewById(R.id.add_camera_wifi_name);
		data_suggest_tv = (TextView) findViewById(R.id.data_suggest_tv);
		lv_deivce_list = (ListView) findViewById(R.id.lv_deivce_list);
		title.setText(this.getResources().getString(R.string.lan_search_add));
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		
		findViewById(R.id.left_ll).setOnClickListener(this);

		rightIco.setImageResource(R.drawable.selector_search_img);
		rightIco.setVisibility(View.VISIBLE);
		
		findViewById(R.id.left_ll).setOnClickListener(this);
		rightIco.setOnClickListener(this);

		mSerachLanDeivceAdapter = new SerachLanDeivceAdapter(AddDeivceLanSearchActivity.this);
		lv_deivce_list.setVisibility(View.VISIBLE);
		lv_deivce_list.setAdapter(mSerachLanDeivceAdapter);
		
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.left_ll:{
			close();
		}
			break;
			case R.id.right_image2:{

				// mDeviceSerachHelper is created in onCreate through initData, so it exists by the
				// time the icon can be tapped. The Wi-Fi label is then refreshed the same way as
				// in onResume.
				mDeviceSerachHelper.Research();

				if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {

					wifi_name.setVisibility(View.GONE);

				} else {

					wifiInfo = wifiManager.getConnectionInfo();

					if (wifiInfo != null && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {

						wifi_name.setVisibility(View.VISIBLE);

						String str = "Wi-Fi: "+wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length()-1);
						wifi_name.setText(str);


					}

				}
			}
			break;

		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// Back is consumed by returning true after close(); any other key also sets add_mycamera
		// before the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
		} else {
			UbiaApplication.add_mycamera = true;
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	private void close(){
		UbiaApplication.add_mycamera = true;
		finish();
	}

	private void initData() {
		mList.clear();
		isSearching = true;
		data_suggest_tv.setText(this.getResources().getString(R.string.searching_now));
		data_suggest_tv.setVisibility(View.VISIBLE);

		// The listener started here keeps running until onDestroy calls StopListen.
		mDeviceSerachHelper = new DeviceSerachHelper(24220);
		mDeviceSerachHelper.setCallBackAndStartListenSearch(mHandle);

	}

	private void startSearch() {
		mList.clear();
		data_suggest_tv.setText(this.getResources().getString(R.string.searching_now));
		data_suggest_tv.setVisibility(View.VISIBLE);

		new Thread(new SearchThread()).start();
		// SEARCHLAN_SUCCESS is posted after 3000 ms with no obj. The handler therefore skips the
		// result branch and only redraws from whatever mList holds by then.
		mHandle.sendEmptyMessageDelayed(SEARCHLAN_SUCCESS, 3000);

	}

	private class SearchThread implements Runnable
	{
		@Override
		public void run()
		{
			Log.d("deviceinfo", "Search device in lan -- Start");
		}
	}

	@Override
	public void callBackSearchResultData(int cameraType, String strMac,
										 String strName, String strDeviceID, String strIpAddr,
										 int port) {


		Log.i("IOTCamera"	,"have resouce.  IPAddress = " + strIpAddr +", DeviceID = " + strDeviceID +
				", strMac = " + strMac + ", prot = " + port);

				
		// The UID is the device ID passed through replaceStr with "-" and "". The entry is
		// appended without the hasContain check and without touching the adapter, so it appears
		// only at the next handler redraw.
		LanSearchResult mLanSearchResult = new LanSearchResult(strIpAddr, StringUtils.replaceStr(strDeviceID, "-",""), strMac, port);
		mList.add(mLanSearchResult);
		

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// 处理我们自已的结果
		if (MATCH_GATEWAY_RESULT == requestCode
				&& MATCH_GATEWAY_RESULT == resultCode) {
			// 退出 本 界面
			setResult(resultCode, data);
			finish();
		}
	}

	/**
	 * 判断此UID是否已经存在
	 * @param Uid
	 * @return
	 */
	boolean hasContain(String Uid)
	{
		// The match is exact and case-sensitive, unlike the equalsIgnoreCase check used when a
		// device is saved.
		for (LanSearchResult mLanSearchResult : mList) 
			if(mLanSearchResult.UID.equals(Uid))
				return true;
		return false;
	}

	
	
	/**
	 * 在关闭Activity之前，将局域网内所有的设备自动添加至本地设备列表 (非本地设备标识)
	 */
	@Override
	protected void onDestroy() {

		// History writes happen before StopListen and super.onDestroy. Whether a UID counts as
		// recorded depends on hasAddInDb, which reads an in-memory list rather than the database.
		for (LanSearchResult mLanSearchResult : mList) {
			if(hasAddInDb(mLanSearchResult.UID) == false)
			{
				DatabaseManager mDatabaseManager = new DatabaseManager(AddDeivceLanSearchActivity.this);
				mDatabaseManager.addSearchHistory(mLanSearchResult.UID, 3, 0, 0);
			}
		}

		if(mDeviceSerachHelper != null) {
			mDeviceSerachHelper.StopListen();
		}

		super.onDestroy();
	}
	
	private boolean hasAddInDb(String UID)
	{
		// Looks only at MainCameraFragment.DeviceList_SearchHistory, so a UID written to the
		// database by this screen counts as absent here until that list contains it.
		for (DeviceInfo mDeviceInfo : MainCameraFragment.DeviceList_SearchHistory)
			if(mDeviceInfo.UID.equals(UID))
				return true;
		return false;
	}
}
