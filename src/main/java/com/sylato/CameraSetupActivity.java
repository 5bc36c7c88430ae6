/*
 * Guides adding a camera. It scans for Wi-Fi networks whose SSID contains "MyAP" and lists them. A
 * tap joins that network, finds the camera on the LAN, opens a session and asks the camera for the
 * access points it can see. Session and IO-control callbacks arrive through the
 * IRegisterIOTCListener methods and are posted to one shared handler. Depending on the message
 * code, the handler turns the access-point bytes into a chooser dialog, requests that list once
 * connected, or restarts phone Wi-Fi and later opens AddDeivceConfigureActivity. The row list, the
 * progress bar and the mRunning and mIsSearchingEvent flags are shared by the UI thread, a
 * background search thread and an AsyncTask.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.keeper.keeperlive.R;
import com.ralvatia.messageManager.WifiApCallbackManager;
import com.ralvatia.messageManagerInterface.WifiCallBackInterface;
import com.my.IOTC.UBICAPIs;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.st_LanSearchInfo;
import com.sylato.base.BaseActionBarActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.util.WifiAdmin;
import com.sylato.manager.CameraManager;
import com.sylato.widget.MyProgressBar;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Besides the setup screen, the class is the camera listener: it is registered in connectToMyAp,
 * so session results and IO-control replies for the opened camera are delivered to
 * receiveSessionInfo and receiveIOCtrlData.
 */
@SuppressLint("NewApi")
public  class CameraSetupActivity extends BaseActionBarActivity  implements
		IRegisterIOTCListener
{

	/**
	 * Record keyed by a random UUID; onActivityResult finds an entry by comparing this UUID with
	 * the "event_uuid" extra, ignoring case.
	 */
	public class EventInfo
	{
		private UUID m_uuid;
		public int EventType;
		public long Time;
		public int EventStatus;
		/**
		 * Written to EventStatus by onActivityResult when the matching entry is found.
		 */
		public static final int EVENT_READED = 1;
		public static final int EVENT_NORECORD = 2;
		public AVIOCTRLDEFs.STimeDay EventTime;

		public EventInfo(int eventType, long eventTime, int eventStatus)
		{
			this.m_uuid = UUID.randomUUID();
			this.EventType = eventType;
			this.Time = eventTime;
			this.EventStatus = eventStatus;
		}

		public EventInfo(int eventType, AVIOCTRLDEFs.STimeDay eventTime, int eventStatus)
		{
			this.m_uuid = UUID.randomUUID();
			this.EventType = eventType;
			this.EventTime = eventTime;
			this.EventStatus = eventStatus;
		}

		public String getUUID()
		{
			return this.m_uuid.toString();
		}
	}

	/**
	 * Compared with Build.VERSION.SDK_INT in onCreate; 14 is the Android API level of Ice Cream
	 * Sandwich, and below it the action bar gets a tiled background.
	 */
	private static final int Build_VERSION_CODES_ICE_CREAM_SANDWICH = 14;
	private static final int OPT_MENU_ITEM_SEARCH = 0;

	private static final int REQUEST_CODE_EVENT_DETAIL = 0;
	private static final int REQUEST_CODE_EVENT_SEARCH = 1;

	private ListView eventListView = null;
	
	/**
	 * Set to true by the handler's case 2 once the camera session reports a connection.
	 */
	protected boolean online = false;
	/**
	 * Rewritten from two sources: the byte parser in the handler's case 833 and the
	 * WifiApCallbackManager callback set in onCreate; both clear it before adding.
	 */
	private ArrayList<AVIOCTRLDEFs.SWifiAp> mWifiList = null;
	
	private WifiAdmin wifiAdmin;
	/**
	 * Created by the background search thread in connectToMyAp when still null, then reused for
	 * later picks; the handler and the Wi-Fi dialog read its UID.
	 */
	private MyCamera myCamera;
	private int mCameraChannel;
	private DeviceInfo mDevice;
	
	/**
	 * Built as a field of the activity, so it is bound to the main looper and every branch below
	 * may touch views; the listener callbacks, which may come from other threads, only post to it.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{

				case 833:
				{
					if(mProgressBar!=null&&mProgressBar.isShowing()){
						mProgressBar.dismiss();
					}
					
					
					Log.i("wifi",
							"IOTYPE_USER_IPCAM_LISTWIFIAP_RESP......."
									+ System.currentTimeMillis());
					byte[] data = msg.getData().getByteArray("data");
					mWifiList.clear();
					// Reads a 4-byte little-endian count from offset 0. Null or shorter data gives
					// 0, and a negative count is clamped to 0 below, so the loop never runs on an
					// empty reply.
					int cnt = (data != null && data.length >= 4) ? Packet.byteArrayToInt_Little(data, 0) : 0;
					if (cnt < 0) {
						cnt = 0;
					}
					Log.i("wifi", "IOTYPE_USER_IPCAM_LISTWIFIAP_RESP......."
							+ "count:" + cnt);
					int getUnitSizeOfWifiAp = AVIOCTRLDEFs.SWifiAp
							.getTotalSize();
					byte[] ssid = new byte[32];
					
					// Each entry starts at i * getTotalSize() + 4 and holds a 32-byte SSID
					// followed by one byte each for mode, strength, flags and enctype.
					for (int i = 0; i < cnt; i++) {

						// Needs bytes up to offset i*size + 39, so the entry must end by i*size +
						// 40. The product is taken in long so a huge count cannot wrap. For
						// example, if the count says 5 but only two entries fit, the loop stops at
						// i = 2 and cnt becomes 2.
						long entryEnd = (long) i * getUnitSizeOfWifiAp + 4 + 32 + 4;
						if (entryEnd > data.length) {
							cnt = i;
							break;
						}

						System.arraycopy(data, i * getUnitSizeOfWifiAp + 4,
								ssid, 0, 32);
						byte mode = data[i * getUnitSizeOfWifiAp + 4 + 32];
						byte strength = data[i * getUnitSizeOfWifiAp + 4
								+ 32 + 1];
						byte flags = data[i * getUnitSizeOfWifiAp + 4 + 32
								+ 1 + 1];
						byte enctype = data[i * getUnitSizeOfWifiAp + 4 + 32
								+ 1 + 1 + 1];
				
						mWifiList.add(new AVIOCTRLDEFs.SWifiAp(ssid, mode, strength, flags, enctype));
					}

					// The chooser shows at most 7 names. When blank SSIDs are skipped, both
					// arrays are cut to the names kept.
					int len = cnt<7?cnt:7;
					AVIOCTRLDEFs.SWifiAp foundedAp[] = new AVIOCTRLDEFs.SWifiAp[len];
					String[] stringBuffer=new String[len];
					int psw = 0;
					for(AVIOCTRLDEFs.SWifiAp wifis:mWifiList)
					{
						// String.trim drops leading and trailing characters up to U+0020, which
						// includes NUL padding, so an SSID field holding only zero bytes becomes
						// empty and is skipped.
						String var=new String(wifis.ssid);
						var=var.trim();
						if(!var.isEmpty()){
							stringBuffer[psw] = var;
							foundedAp[psw]=wifis;
							psw+=1;

						}
						// Stops once seven names are kept. For example, with cnt 9 and entry 2
						// blank, len is 7 and the rows kept are entries 0, 1 and 3 to 7.
						if(psw>=7) break;
					}
					// For example, with cnt 3 and one blank SSID, psw ends at 2 while len is 3, so
					// both arrays shrink to two and index i in one still pairs with index i in the
					// other.
					if(psw<len){
						stringBuffer=Arrays.copyOf(stringBuffer,psw);
						foundedAp=Arrays.copyOf(foundedAp,psw);
					}
					
					
					showListDialog(stringBuffer,foundedAp);
					
				}
					break;
				
				
					
				case 835:
				{
					
					wifiAdmin.closeWifi();//关闭
					// Wi-Fi is switched back on 500 ms after being closed, on a new handler bound
					// to the same main looper.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							wifiAdmin.openWifi();//打开
						}
					}, 500);
					
					
					mProgressBar.show(getString(R.string.txtconnectmyWIFI));
					
					
					
					// After 10 seconds the screen closes and the configure screen is started with
					// the camera UID and the fixed password "admin", with request code 201.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							finish();
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),AddDeivceConfigureActivity.class);
							String mUid=myCamera.getUID();
							intent.putExtra("selectUID",mUid);
							intent.putExtra("selectPWD", "admin");
							startActivityForResult(intent, 201);
						}
					}, 10000);
					
					// Starts a fresh network scan while the 10-second wait runs.
					searchMyCameraList();
					
				}
					break;
					
				case 2: // connected
				{
					Log.i("wifi", "connect............................ok");
					if (myCamera != null)
					{
						Log.i("wifi", "connect............................1111");
						online = true;
						// The request goes out only after the session is up; the reply's type
						// becomes the message code in receiveIOCtrlData, and the 833 branch logs
						// its data as the list response.
						CPPPPIPCChannelManagement.getInstance().GetListWifiAp(myCamera.getUID());
						
						
					}
				}
					break;
					
				default:
					break;
			}

			super.handleMessage(msg);
		}
		
		
	};
	private MyProgressBar mProgressBar;
	private MyCamera mCamera;

	@Override
	public void receiveSessionInfo(String uid, int resultCode) {
		// The session result code is used directly as the message code, so result codes and
		// IO-control types share the handler's switch; 2 is the one handled here.
		handler.sendEmptyMessage(resultCode);
	}

	@Override
	public void receiveIOCtrlData(String uid, int avIOCtrlMsgType, byte[] data) {
		// The payload travels in a Bundle under the key "data", which the 833 branch reads back.
		Message msg = handler.obtainMessage(avIOCtrlMsgType);
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", data);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	//显示WIFI列表选择对话框
	private void showListDialog(final String[] sa, final AVIOCTRLDEFs.SWifiAp foundedAp[]) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this,
						R.style.AlertDialogCustom));

		builder.setTitle("请选择WIFI");
		builder.setItems(sa, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, final int which)
			{
				if(foundedAp!=null){

					
					final AlertDialog wifiselectDlg = new AlertDialog.Builder(new ContextThemeWrapper(
							CameraSetupActivity.this, R.style.HoloAlertDialog)).create();
					wifiselectDlg.setTitle(R.string.dialog_setwifi);
					wifiselectDlg.setIcon(android.R.drawable.ic_menu_more);
			
					View v = wifiselectDlg.getLayoutInflater()
							.inflate(R.layout.wifi_security_code, null);
					wifiselectDlg.setView(v);
					final EditText edtPassword = (EditText)v.findViewById(R.id.edtNewPassword);
					
					// The hint shows the chosen SSID, so the user can see which network the
					// password is for.
					edtPassword.setHint(sa[which]);
					
					Button btnOk;
					Button btnCancel;
					
					btnOk = (Button)v.findViewById(R.id.btnOK);
					btnCancel = (Button)v.findViewById(R.id.btnCancel);
					
					
					btnOk.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View view) {
							
							String password = edtPassword.getText().toString();
							final String ssid = sa[which];
							// Sends the SSID, the typed password and the access point's mode and
							// enctype to the camera in one call; an empty password is sent as is.
							CPPPPIPCChannelManagement.getInstance().SetWifiConnection(myCamera.getUID(), ssid, password,
									foundedAp[which].mode, foundedAp[which].enctype);
							Log.i("wifi","ssid:" + ssid);
							
							if(password.length()==0){
								wifiselectDlg.dismiss();
								
							}else{
								
								wifiselectDlg.dismiss();
								
							}
							
							// Clicking OK or Cancel also closes the progress bar left from the
							// earlier connecting step.
							if(mProgressBar!=null){
								mProgressBar.dismiss();
							}
						}
						
					});
					
					btnCancel.setOnClickListener(new View.OnClickListener(){
			
						@Override
						public void onClick(View view) {
							
							wifiselectDlg.dismiss();
							
							if(mProgressBar!=null){
								mProgressBar.dismiss();
							}
						}
						
					});
					
					wifiselectDlg.show();
				}
				
			}
		});
		builder.create().show();
	}
	
	
	private String mDevUID;
	private String mDevNickName;
	private String mViewAcc;
	private String mViewPwd;
	
	
	private void connectToMyAp(String myapxxx)
	{
		// Joins the camera's access point as an open network, then searches the LAN on a new
		// thread so the UI thread is not blocked.
		wifiAdmin.addAndEnableNetwork(wifiAdmin.createWifiInfo(myapxxx)); //连接没有密码的无线热点
		
		new Thread()//开启线程
		{
			public void run()
			{		
				boolean bSearched=false;
				String mUid=null;
				
				Log.i("wifi", "搜索UID");
				int cnt=0;
				// quit and onDestroy set this to false; the loop checks it before each search, so
				// a search already running still lasts its full 3000 ms.
				mRunning=true;
				st_LanSearchInfo r[];
				// Only searches that return nothing count toward the limit of 20; at 3000 ms each,
				// that bounds the empty searches to about a minute.
				while(mRunning&&cnt<20){
					r= UBICAPIs.IOTC_Lan_Search(new int[1], 3000);
				
					if(r!=null&&r.length>0){
						Log.i("wifi", "IOTC_Lan_Search is NOT null");
						for (st_LanSearchInfo info : r) {
							String uid=new String(info.UID);
							// A device matches when its UID prefixed with "MyAP" contains the
							// SSID. For example, the SSID "MyAPABC" matches UID "ABC123", because
							// "MyAPABC123" contains it at index 0.
							uid="MyAP"+uid;
							if(uid.indexOf(myapxxx)!=-1){
								mUid=new String(info.UID);
								Log.i("wifi", "IOTC_Lan_Search is "+mUid);

								bSearched=true;
								break;
								
							}
						
						}
						if(bSearched) break;
					}else{
						Log.i("wifi", "IOTC_Lan_Search is  null");
						cnt++;
						continue;
					}
					
				}
				if(mUid != null){
					Log.i("wifi", "开始连接设备。。。" + mUid);
					
					if(myCamera!=null){
						Log.i("wifi", "开始连接设备。。。1:" + mUid);
					}else{
						Log.i("wifi", "开始连接设备。。。2:" + mUid);
						myCamera=CameraManager.getCamera(new DeviceInfo(mUid, "", "admin", "admin", 0));
					}
					
					Log.i("wifi", "IOTYPE_USER_IPCAM_LISTWIFIAP_RESP...."+"start..." + System.currentTimeMillis());
					// the Wi-Fi list is asked for once the session is up (case 2)
					myCamera.registerIOTCListener(CameraSetupActivity.this);
					CameraManager.OpenCamera(myCamera);
					
				}
			}
		}.start();
	}
	
	
	
	
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setTitle(R.string.add_device);
		// Keeps the screen on while scanning and connecting, which can take minutes.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
			    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		setContentView(R.layout.event_view);

		if (Build.VERSION.SDK_INT < Build_VERSION_CODES_ICE_CREAM_SANDWICH)
		{
			// Action Bar Background
			BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(
					R.drawable.bg_striped);
			bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			getSupportActionBar().setBackgroundDrawable(bg);
		}
		
		// Created before the handler or the Wi-Fi callback can use it.
		mWifiList=new ArrayList<AVIOCTRLDEFs.SWifiAp>();

		mProgressBar= new MyProgressBar(this);
		
		// The adapter and the inflated footer and header views must exist before
		// searchMyCameraList runs at the end of this method, because it uses all of them.
		adapter = new EventListAdapter(this);

		refreshableView = (RefreshableView)findViewById(R.id.refreshable_view);
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
        	 	// 刷新处理
            	refreshableView.finishRefreshing();
           	 
           	 	// A pull-to-refresh during a running search is ignored after the refresh indicator
           	 	// is closed.
           	 	if(mIsSearchingEvent == true)
           	 		return;
            	
           	 	eventListView.removeFooterView(loadingView);
           	 	eventListView.removeFooterView(noResultView);
           	 	if(mCamera!=null){
           	 		initCloudVideoList(); //重新加载
           	 	}else{
           	 		searchMyCameraList();
           	 		eventListView.setAdapter(adapter);
           	 	}

            }
        }, 1);


		eventListView = (ListView) findViewById(R.id.lstEventList);
		eventListView.setOnItemClickListener(listViewOnItemClickListener);

		searchTimeView = getLayoutInflater().inflate(R.layout.search_softmyap_result, null);
		loadingView = getLayoutInflater().inflate(R.layout.loading_setup_camera, null);
		offlineView = getLayoutInflater().inflate(R.layout.camera_is_offline, null);		
		noResultView = getLayoutInflater().inflate(R.layout.no_result, null);
		

		wifiAdmin=new WifiAdmin(this);
	
		
		// Android reports an SSID in double quotes; the quotes are stripped when more than two
		// characters are present, so "\"Home\"" becomes "Home".
		mUserSelectedWifiSsid=wifiAdmin.getSSID();
		
		wifiAdmin.getConfiguration();
		if (mUserSelectedWifiSsid != null && mUserSelectedWifiSsid.startsWith("\"") && mUserSelectedWifiSsid.length() > 2) {
			mUserSelectedWifiSsid = mUserSelectedWifiSsid.substring(1, mUserSelectedWifiSsid.length() - 1);
		}
		searchMyCameraList();
		
		// The callback swaps the stored access points for the list it is given.
		WifiApCallbackManager.getInstance().setmCallback(new WifiCallBackInterface() {
			@Override
			public void getSWifiApCallback(List<AVIOCTRLDEFs.SWifiAp> mSWifiApList) {
				mWifiList.clear();
				mWifiList.addAll(mSWifiApList);	
			}
		});
		
		
    }
    
    /**
     * One row of the scan list: the SSID of a "MyAP" network and a fixed label shown in the second
     * text view.
     */
    public class SoftMyAPXXXXInfo
	{
		public SoftMyAPXXXXInfo(String ssid) {
			this.ssid = ssid;
			this.myap = "摄像机";
		}
		public String ssid;
		public String myap;
		
	}
    /**
     * Raw synchronized list shared by the scan task, the adapter and the click listener; the
     * adapter and the click listener cast its entries to SoftMyAPXXXXInfo.
     */
    private List list = Collections.synchronizedList(new ArrayList());
    private String mUserSelectedWifiSsid;
    
    /**
     * second is the delay in milliseconds that doInBackground sleeps after starting a scan before
     * the results are read.
     */
    private void loadWifiList(final int second){
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				
			}

			@Override
			protected Void doInBackground(Void... params) {
				wifiAdmin.openWifi();
				wifiAdmin.startScan();
				
				try {
					Thread.sleep(second);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			private String myap_ssid;
			private String[] wifiListItems;
			@Override
			protected void onPostExecute(Void unused) {
				
				// Runs on the UI thread, so the adapter and footers can be changed here.
				List<ScanResult> mWifiScanResults=wifiAdmin.getWifiList();
				if(mWifiScanResults!=null){
					
					boolean bFound = false;
					for(int u=0; u<mWifiScanResults.size(); u++){
						ScanResult so = mWifiScanResults.get(u);
						if(so.SSID.indexOf("MyAP") !=  -1){
							bFound = true;
							break;
						}
					}

					// With no "MyAP" network found, it scans again after 1000 ms. This repeats
					// until one appears or getWifiList returns null, and the loading footer stays
					// up meanwhile.
					if(mWifiScanResults.size() > 0 && bFound){
						wifiListItems = new String[mWifiScanResults.size()];
		
					
						for(int i=0;i<mWifiScanResults.size();i++){
							ScanResult result = mWifiScanResults.get(i);
							wifiListItems[i] = result.SSID;
			
							Log.i("wifi", "ssid:" + result.SSID);
							// Each matching SSID is appended to list. The list is cleared only by
							// searchMyCameraList, so a second scan without clearing would add the
							// same networks twice.
							if(result.SSID.indexOf("MyAP") !=  -1){
								myap_ssid = result.SSID;
								list.add(new SoftMyAPXXXXInfo(myap_ssid));
							}
						}
					
						adapter.notifyDataSetChanged();
						mIsSearchingEvent = false;
						eventListView.removeFooterView(loadingView);
						eventListView.removeFooterView(noResultView);

						if(list.size() == 0){
							Toast.makeText(CameraSetupActivity.this,
									getText(R.string.findnodevice),
									Toast.LENGTH_SHORT).show();
							
						}
					}else
						loadWifiList(1000);
					
				}else{
					adapter.notifyDataSetChanged();
					mIsSearchingEvent = false;
					eventListView.removeFooterView(loadingView);
					eventListView.removeFooterView(noResultView);

					if(list.size() == 0){
						Toast.makeText(CameraSetupActivity.this,
								getText(R.string.findnodevice),
								Toast.LENGTH_SHORT).show();
					}
					
				}		
				
				
			}
			
		}.execute();

	}
	
	

	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView arg0, View arg1, int position,
				long id)
		{
			if(list.size()==0){
				return;
			}
			
			// The search header occupies the first position, so positions are shifted. For
			// example, with one header, a tap at position 1 picks list index 0, and a tap on the
			// header gives -1 and is ignored.
			int selectSoftMyap = position - eventListView.getHeaderViewsCount();
			
			if (selectSoftMyap >= 0){
				mProgressBar.show(getString(R.string.txtconnectmyap));
				Log.i("wifi", "selectSoftMyap >= 0");
				
				SoftMyAPXXXXInfo softInfo=(SoftMyAPXXXXInfo)list.get(selectSoftMyap);
				connectToMyAp(softInfo.ssid);
			}else{
				Log.i("wifi", "!!!! selectSoftMyap >= 0");
			}
		}
	};
	private EventListAdapter adapter;

	private View loadingView = null;
	private Boolean mIsSearchingEvent = false;
	private View noResultView = null;
	private View offlineView = null;
	private View searchTimeView = null;
	RefreshableView refreshableView;

	private final class ViewHolder
	{
		public FrameLayout indicator;
		public TextView event;
		public TextView time;
	}

	/**
	 * Reads list directly on every call, so callers must call notifyDataSetChanged after changing
	 * it.
	 */
	public class EventListAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;

		public EventListAdapter(Context context)
		{
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public boolean isEnabled(int position)
		{
			// With no rows, every position is reported disabled.
			if (list.size() == 0)
				return false;
			return super.isEnabled(position);
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			SoftMyAPXXXXInfo allMessages =  (SoftMyAPXXXXInfo)getItem(position);

			ViewHolder holder = null;
			// Rows are recycled: a new view is inflated only when none is offered, and its child
			// views are cached in a ViewHolder tag.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.event_list, null);

				holder = new ViewHolder();

				holder.event = (TextView) convertView.findViewById(R.id.event);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.indicator = (FrameLayout) convertView
						.findViewById(R.id.eventLayout);
				convertView.setTag(holder);

			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
		
			holder.event.setText(allMessages.ssid);
			holder.time.setText(allMessages.myap);
			
			if (holder.indicator != null)
			{
				holder.indicator.setVisibility(View.VISIBLE);
			}

			holder.event.setTypeface(null, Typeface.BOLD);
			holder.event.setTextColor(Color.BLACK);

			return convertView;
		}
	}

	/**
	 * With the progress bar showing, it stops the search loop and closes the bar; otherwise it
	 * drops mCamera.
	 */
	private void quit()
	{
		Log.i("wifi", "退出窗口");
        if (mProgressBar != null && mProgressBar.isShowing()) {
            mRunning = false;
            mProgressBar.dismiss();
        }else{
        	if(this.mCamera != null){
        		mCamera = null;
        	}
        	
        }
	}

	
	boolean mRunning = false;

	private String mDevUUID;
	
	
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// For the detail request, it finds the entry whose UUID matches the "event_uuid" extra,
		// ignoring case, marks it read and redraws the list.
		if (requestCode == REQUEST_CODE_EVENT_DETAIL)
		{
			Bundle bundle = data.getExtras();
			String uuid = bundle.getString("event_uuid");
			Iterator iterator = list.iterator();
			while (iterator.hasNext())
			{
				EventInfo info = (EventInfo) iterator.next();
				if (info.getUUID().equalsIgnoreCase(uuid))
				{
					info.EventStatus = EventInfo.EVENT_READED;
					adapter.notifyDataSetChanged();
					break;
				}
			}

		}else if (requestCode == REQUEST_CODE_EVENT_SEARCH) {
	        if (resultCode == RESULT_OK) {
	            Bundle bundle = data.getExtras(); 
	        }
	    }
		

	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        Configuration cf = this.getResources().getConfiguration();
        int ori = cf.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
        	
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
        	
        }
    }

	@Override
	protected void onDestroy()
	{
		Log.i("wifi", "退出窗口1");
		if(myCamera!=null){
			mCamera=null;
		
		}
		// Stops the LAN search loop in connectToMyAp after its current search returns.
		mRunning=false;

		super.onDestroy();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
    /**
     * Returns null for a null source or unparseable text; a null pattern uses a default where "hh"
     * is the 12-hour field, 01 to 12.
     */
    public Date parseDate(String pattern, String source) {
        if (source == null)
       { return null;
        }

        if(pattern == null){
        	pattern = "yyyy-MM-dd hh:mm:ss";
        }
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = df.parse(source);
        }
        catch (ParseException pe) {
            return null;
        }
        return date;
    }
	
    /**
     * time is epoch milliseconds; the result is formatted in the device's default zone using
     * SimpleDateFormat's default pattern.
     */
    private static String getLocalTime(long time, boolean isPre) { 
    	
    	Calendar tarCcal = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
    	
    	tarCcal.setTimeInMillis(time); 
    	
    	SimpleDateFormat sdf = new SimpleDateFormat(); 
    	sdf.setTimeZone(TimeZone.getDefault()); 
    	
    	if(isPre){
    		// Calendar moves back one month and clamps the day when needed, so day 31 becomes day
    		// 30 when the previous month has 30 days.
    		tarCcal.add(Calendar.MONTH,-1);
    	}
    	return sdf.format(tarCcal.getTime());
    	
    }
	
	private void searchMyCameraList()
	{
		// Clearing and redrawing first keeps the adapter from showing rows of the last scan while
		// the new one runs.
		list.clear();
		adapter.notifyDataSetChanged();
		loadWifiList(0);

		eventListView.removeFooterView(noResultView);
		eventListView.addFooterView(loadingView);
		// The header is added only when none is present, so repeated searches do not stack copies
		// of it.
		if(eventListView.getHeaderViewsCount()==0)
			eventListView.addHeaderView(searchTimeView);
	    
		eventListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		mIsSearchingEvent = true;
		
		//启动计时器
		handler.postDelayed(new Runnable() {
			public void run() {
				if(mIsSearchingEvent){
		            mIsSearchingEvent = false;
		            eventListView.removeHeaderView(searchTimeView);
		            eventListView.removeFooterView(loadingView);
		            eventListView.addFooterView(noResultView);
		            adapter.notifyDataSetChanged();

				}
			}
		}, 3*60*1000);
		
		

	}
	
	/**
	 * Called from pull-to-refresh when mCamera is set; moves a local calendar back 30 days from
	 * now, e.g. from day 31 to day 1 of a 31-day month.
	 */
	private void initCloudVideoList(){

		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.DAY_OF_MONTH, -30);
		
	}

}
