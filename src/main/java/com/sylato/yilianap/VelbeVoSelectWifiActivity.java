/*
 * Lets the user pick the router the camera should join and enter its password while the phone is
 * on the camera's hotspot. On create, a KeerperAPWiFiHelper is started against the ipstring extra
 * and posts the camera's Wi‑Fi list as a byte array to mHandler; getWifiData parses it into
 * mWifiNameList and the adapter. The router passed in as ssid is preselected, and passwords are
 * kept per router name in PreferenceUtil when the save toggle is on. nextStep sends the chosen
 * name, password and encryption type to FastConfigureKeeperCameraActivity under request 1113, and
 * a 1114 result is passed back up. While resumed, a connectivity receiver shows a prompt whenever
 * the phone is not on Constants.AP_PRIVATE_WIFI_NAME, and confirming that prompt ends the screen
 * with 1114.
 */
package com.sylato.yilianap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.Packet;
import com.sylato.base.BaseActivity;
import com.sylato.bean.KeeperApWifiInfo;
import com.sylato.util.AddDeviceDrawableHelper;
import com.sylato.util.KeerperAPWiFiHelper;
import com.sylato.util.LogHelper;
import com.sylato.util.PreferenceUtil;
import com.sylato.util.StringUtils;
import com.sylato.util.ToastUtils;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.KeerperApWifiAdapter;
import com.velbevo.FastConfigureKeeperCameraActivity;

import java.util.ArrayList;
import java.util.List;

import object.p2pipcam.constants.Constants;

public class VelbeVoSelectWifiActivity extends BaseActivity implements View.OnClickListener{
	private String ipstring;
	private KeerperAPWiFiHelper mKeerperAPWiFiHelper;
	/**
	 * Router that nextStep sends on; seeded from the ssid extra in onCreate and replaced by the
	 * first entry marked isSelect in mWifiNameList.
	 */
	public KeeperApWifiInfo mCurSelectKeeperApWifiInfo;
	/**
	 * Filled only by getWifiData, which clears it first; nextStep scans it for the selected entry.
	 */
	private  List<KeeperApWifiInfo> mWifiNameList = new ArrayList<KeeperApWifiInfo>();
	/**
	 * Decides whether nextStep stores the typed password under the router name or blanks it; set
	 * from the stored value and flipped by the save row.
	 */
	private boolean isSavePwd;
	private static final int GET_WIFI_SUCCESS = 1111;
	private TextView wifi_name_tv;
	private RelativeLayout change_wifi_ll;
	private TextView change_wifi_tv;
	private EditTextDrawable wifi_pwd_edit;
	/**
	 * True shows the password as plain text; it starts false, so the toggleShowpsd call in
	 * initView masks the field.
	 */
	private boolean flag_showpsd;
	private Drawable showpsdOn;
	private Drawable showpsdOff;
	private LinearLayout save_wifi_pwd_ll;
	private ImageView save_wifi_pwd_img;
	private boolean isShowWifiList;
	private RelativeLayout list_ll;
	private ListView device_wifi_list;
	private int ipAddress;
	private String ssid;
	private int SECURITY_MODE;
	private int addType;
	private int enterType;
	private String scanResult;
	private TextView camera_reset_next;
	private PreferenceUtil mPreferenceUtil;
	private KeerperApWifiAdapter mKeerperApWifiAdapter;
	private TextView title;
	private RelativeLayout title_rel;
	private ImageView back;
	/**
	 * Built once by showWifiStatusPromptDialog; after that the receiver reshows this same popup
	 * instead of building a new one.
	 */
	private PopupWindow mSwitchWifiPopWindow;
	private boolean isNetConnect;
	private View view_line;
	private ImageView ap_offconnectted;

	/**
	 * Receives GET_WIFI_SUCCESS messages from mKeerperAPWiFiHelper, whose obj is the raw list
	 * packet.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_WIFI_SUCCESS:
				byte[] results = (byte[]) msg.obj;
				getWifiData(results);
				break;
			}
		};
	};
	EditTextDrawable.DrawableListener drawableListener = new EditTextDrawable.DrawableListener() {
		
		@Override
		public void onRight() {
			flag_showpsd=!flag_showpsd;
			toggleShowpsd();
		}
		
		@Override
		public void onLeft() {
			
		}
	};
	private IntentFilter filter;

	/**
	 * Swaps only the right compound drawable, keeping the other three, and switches between plain
	 * and masked text; the cursor is then put back at the end of the text.
	 */
	private void toggleShowpsd(){
		if (flag_showpsd) {
			wifi_pwd_edit.setCompoundDrawables(wifi_pwd_edit.getCompoundDrawables()[0], wifi_pwd_edit.getCompoundDrawables()[1], showpsdOn, wifi_pwd_edit.getCompoundDrawables()[3]);
			wifi_pwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		else{
			
			wifi_pwd_edit.setCompoundDrawables(wifi_pwd_edit.getCompoundDrawables()[0], wifi_pwd_edit.getCompoundDrawables()[1], showpsdOff, wifi_pwd_edit.getCompoundDrawables()[3]);
			wifi_pwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		wifi_pwd_edit.setSelection(wifi_pwd_edit.getText().length());
	}
	/**
	 * Clears the list before parsing, so a short or empty packet leaves it empty; the adapter is
	 * refreshed only when the count is positive and the packet has at least 18 bytes.
	 */
	public void getWifiData(byte[] results) {
		mWifiNameList.clear();
		// A little-endian short at offset 2 gives the count; a null packet or one under 4 bytes
		// counts as 0 and triggers the no-Wi‑Fi toast.
		int nWifiCount = (results != null && results.length >= 4) ? Packet.byteArrayToShort_Little(results, 2) : 0;
		if (nWifiCount<=0) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ToastUtils.show(VelbeVoSelectWifiActivity.this, R.string.camera_cant_found_wifi, Toast.LENGTH_SHORT);
				}
			});
		}else{
			if(results.length>=18){
				
				int wifi_data_size = 36;
				int wifi_property_size = 32;
				byte[] wifi_data = new byte[wifi_data_size];
				byte[] wifi_property = new byte[wifi_property_size];
				// The record count actually used is the short at offset 16, clamped to the number
				// of whole 36-byte records after the first 20 bytes: a 92-byte packet gives (92 -
				// 20) / 36 = 2, so a stated count of 5 parses only 2.
				int dwCount = Packet.byteArrayToShort_Little(results, 16);
				int maxCount = results.length > 20 ? (results.length - 20) / wifi_data_size : 0;
				if (dwCount > maxCount) {
					dwCount = maxCount;
				}
				
				for(int i = 0 ;i<dwCount;i++){
					// Record i starts at 20 + 36 * i; its first two bytes hold the encryption type
					// and bytes 4 to 35 the name.
					System.arraycopy(results, wifi_data_size*i+20, wifi_data, 0, wifi_data_size);
					System.arraycopy(wifi_data, 4, wifi_property, 0, wifi_property_size);
					KeeperApWifiInfo mKeeperApWifiInfo = new KeeperApWifiInfo();
					mKeeperApWifiInfo.mWifiName = StringUtils.getStringFromByte(wifi_property);
					mKeeperApWifiInfo.dwEncType = Packet.byteArrayToShort_Little(wifi_data, 0);
					mWifiNameList.add(mKeeperApWifiInfo);
					LogHelper.d("  mKeeperApWifiInfo.mWifiName :"+mKeeperApWifiInfo.mWifiName);
				}
				
				// stopListen is called after any packet of 18 bytes or more is parsed, even one
				// that yields no records.
				if (mKeerperAPWiFiHelper!=null) {
					mKeerperAPWiFiHelper.stopListen();
				}
				
				mKeerperApWifiAdapter.setData(mWifiNameList);
			}
		}			
	}
	/**
	 * Must run after onCreate has read ssid and set up mPreferenceUtil, because the saved password
	 * is looked up by ssid here.
	 */
	public void initView() {
		title_rel=(RelativeLayout) findViewById(R.id.title_father);
		back=(ImageView) findViewById(R.id.back);
		title=(TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.input_wifi_pwd2));
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		wifi_name_tv = (TextView) findViewById(R.id.wifi_name_tv);
		change_wifi_ll = (RelativeLayout) findViewById(R.id.change_wifi_ll);
		change_wifi_ll.setOnClickListener(this);
		change_wifi_tv = (TextView) findViewById(R.id.change_wifi_tv);
		view_line = (View) findViewById(R.id.view_line);
		wifi_pwd_edit = (EditTextDrawable) findViewById(R.id.wifi_pwd_edit);
		list_ll = (RelativeLayout) findViewById(R.id.list_ll);
		device_wifi_list = (ListView) findViewById(R.id.device_wifi_list);
		save_wifi_pwd_img = (ImageView) findViewById(R.id.save_wifi_pwd_img);
		camera_reset_next = (TextView) findViewById(R.id.camera_reset_next);
		camera_reset_next.setOnClickListener(this);
		
		mKeerperApWifiAdapter = new KeerperApWifiAdapter(this);
		device_wifi_list.setAdapter(mKeerperApWifiAdapter);
		mKeerperApWifiAdapter.isVelbeVoAP(true);
		
		String savePwd = mPreferenceUtil.getString(ssid);
		save_wifi_pwd_ll = (LinearLayout) findViewById(R.id.save_wifi_pwd_ll);
		save_wifi_pwd_ll.setOnClickListener(this);
		
		if (!StringUtils.isEmpty(ssid)) {
			wifi_name_tv.setText(ssid);
		}
		
		// A stored password turns the save toggle on and fills the field; otherwise both are
		// cleared.
		if (!StringUtils.isEmpty(savePwd)) {
			wifi_pwd_edit.setText(savePwd);
			isSavePwd = true;
			save_wifi_pwd_img.setImageResource(R.drawable.add_icon_save_password_normal);
		}else{
			isSavePwd = false;
			wifi_pwd_edit.setText("");
			save_wifi_pwd_img.setImageResource(R.drawable.add_icon_save_password);
		}
		
		// The underline under change_wifi_tv is sized to the measured width of that view's text.
		TextPaint paint = change_wifi_tv.getPaint();  
		String text = change_wifi_tv.getText().toString();  
		int textwidth = (int)android.text.Layout.getDesiredWidth(text, 0, change_wifi_tv.getText().length(), paint);  
		view_line.getLayoutParams().width = textwidth;
		showpsdOn = getResources().getDrawable(R.drawable.add_icon_new_seen);
		showpsdOff = getResources().getDrawable(R.drawable.add_icon_new_unseen);
		// Bounds must be set because setCompoundDrawables draws each drawable with the bounds it
		// already has.
		showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(), showpsdOn.getIntrinsicHeight());
		showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(), showpsdOff.getIntrinsicHeight());
		wifi_pwd_edit.setDrawableListener(drawableListener);
		
		toggleShowpsd();
		
		ap_offconnectted=(ImageView)findViewById(R.id.ap_offconnectted_iv);
		ap_offconnectted.setImageResource(AddDeviceDrawableHelper.getAp_connectted());
		// The Done key hides the soft keyboard and consumes the action; other actions get the
		// default handling.
		wifi_pwd_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
		            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		            if (imm.isActive()) {
		                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		            }
		            handled = true;
		        }
		        return handled;
			}
		});
	}
	
	/**
	 * Falls back to the router seeded in onCreate when no list entry is selected.
	 */
	public void nextStep(){
		for (KeeperApWifiInfo mKeeperApWifiInfo : mWifiNameList) {
			if(mKeeperApWifiInfo.isSelect==true){
				mCurSelectKeeperApWifiInfo=mKeeperApWifiInfo;
				break;
			}
		}
		String name="";
		//判断用户在保存路由密码处的状态
		String pwd =  wifi_pwd_edit.getText().toString().trim();

		if (mCurSelectKeeperApWifiInfo!=null) {
			name = mCurSelectKeeperApWifiInfo.mWifiName;
		}

		// The preference is written before the checks below, so it changes even when a toast stops
		// the flow; with no router selected, name stays empty.
		if (isSavePwd) {
			//把相应的路由名字和密码保存到共享配置中
			mPreferenceUtil.putString(name, pwd);
		}else{
			mPreferenceUtil.putString(name, "");
		}

		if (mCurSelectKeeperApWifiInfo == null ) {
			ToastUtils.show(this, R.string.selected_wifi, Toast.LENGTH_SHORT);
		}
		else if(pwd==null||pwd.length()==0||pwd.isEmpty()){
			ToastUtils.show(this, R.string.tips_dev_security_code, Toast.LENGTH_SHORT);
		}else{	
			Intent intent = new Intent(this,FastConfigureKeeperCameraActivity.class);
			Bundle b=new Bundle();
			intent.putExtras(b);
			intent.putExtra("ssidStr", name);
			intent.putExtra("key", pwd);
			intent.putExtra("ipAddress", ipAddress);
			intent.putExtra("ipString", ipstring);
			// The encryption type comes from the selected entry, not the SECURITY_MODE extra, and
			// enterType is fixed at 2.
			intent.putExtra("SECURITY_MODE", mCurSelectKeeperApWifiInfo.dwEncType);
			intent.putExtra("enterType", 2);
			intent.putExtra("addType", addType);
			intent.putExtra("scanResult",StringUtils.dealUIDData(scanResult));
			
			startActivityForResult(intent, 1113);
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(resultCode == 1114){//添加设备成功
    		if(requestCode==1113)
    		{

    			// Data is forwarded when present; otherwise 1114 is still returned, so this screen
    			// closes on a 1114 result either way.
    			if(data!=null){
    				setResult(1114, data);
    			}else{
    				setResult(1114);
    			}
    			finish();
    		}
    	}
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_reset_next:
			nextStep();
			break;
		case R.id.back:
			finish();
			break;
		// The save toggle changes only the flag and its icon; nothing is stored until nextStep
		// runs.
		case R.id.save_wifi_pwd_ll:
			isSavePwd = !isSavePwd;
			if (isSavePwd) {
				save_wifi_pwd_img.setImageResource(R.drawable.add_icon_save_password_normal);
			}else{
				save_wifi_pwd_img.setImageResource(R.drawable.add_icon_save_password);
			}
			break;
		// Shows or hides the router list; showSavePwd hides it again and resets the flag.
		case R.id.change_wifi_ll:
			isShowWifiList = !isShowWifiList;
			if (isShowWifiList) {
				list_ll.setVisibility(View.VISIBLE);
			}else{
				list_ll.setVisibility(View.GONE);
			}
			break;

		}


	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.velbevo_select_wifi_activity);
		ipAddress = getIntent().getIntExtra("ipAddress", -1);
		
		ipstring=getIntent().getStringExtra("ipstring");
		ssid = getIntent().getStringExtra("ssid").toString().trim();
		addType = getIntent().getIntExtra("addType", -1);
		enterType = getIntent().getIntExtra("enterType", -1);
		SECURITY_MODE = getIntent().getIntExtra("SECURITY_MODE", -1);
		scanResult = getIntent().getStringExtra("scanResult");
		mPreferenceUtil = PreferenceUtil.getInstance();
		mPreferenceUtil.init(this);
		
		// Without an IP string no list can be fetched, so only a toast asks the user to reconnect
		// to the device; the preselected router still lets nextStep proceed.
		if (ipstring!=null) {
			mKeerperAPWiFiHelper = new KeerperAPWiFiHelper();
			mKeerperAPWiFiHelper.ipString = ipstring;
			mKeerperAPWiFiHelper.setmHandler(mHandler);
			mKeerperAPWiFiHelper.startWork();
		}else{
			ToastUtils.show(this, getString(R.string.keerperap_connect_device_again), Toast.LENGTH_SHORT);
		}

		// Preselects the phone's router with the security mode passed in.
		if (!StringUtils.isEmpty(ssid)) {
			mCurSelectKeeperApWifiInfo = new KeeperApWifiInfo();
			mCurSelectKeeperApWifiInfo.mWifiName = ssid;
			mCurSelectKeeperApWifiInfo.dwEncType = SECURITY_MODE;
		}

		initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the helper and dismisses the prompt so that neither outlives the activity.
		if (mKeerperAPWiFiHelper!=null) {
			mKeerperAPWiFiHelper.stopListen();
		}
		if(mSwitchWifiPopWindow!=null){
			mSwitchWifiPopWindow.dismiss();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Undoes the registration made in onResume, so the receiver is active only while the
		// screen is in the foreground.
		unregisterReceiver(mReceiver );
	}
	@Override
	protected void onResume() {
		super.onResume();
		// CONNECTIVITY_ACTION is a sticky broadcast, so the receiver also runs once on
		// registration and checks the current network each time the screen resumes.
		filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//监听wifi是开关变化的状态
		registerReceiver(mReceiver, filter);
	}
	//查看是否已经保存用户名和密码
	public void showSavePwd(){
		// Refreshes the name label and password field for the current selection from the stored
		// passwords, then collapses the router list.
		String name = "";
		if (mCurSelectKeeperApWifiInfo!=null) {
			name = mCurSelectKeeperApWifiInfo.mWifiName;
		}
		String savePwd = mPreferenceUtil.getString(name);
		wifi_name_tv.setText(name);
		if (!StringUtils.isEmpty(savePwd)) {
			isSavePwd = true;
			save_wifi_pwd_img.setImageResource(R.drawable.add_icon_save_password_normal);
			wifi_pwd_edit.setText(savePwd);
		}else{
			isSavePwd = false;
			wifi_pwd_edit.setText("");
			save_wifi_pwd_img.setImageResource(R.drawable.add_icon_save_password);
		}
		
		isShowWifiList = false;
		list_ll.setVisibility(View.GONE);
	}
	/**
	 * Any state other than being connected to the camera's hotspot brings up the prompt: no active
	 * network, a network that is not connected, or a different SSID. The prompt is built the first
	 * time and reshown after that.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, android.content.Intent intent) {
			String action = intent.getAction();

			if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION))//当前连接wifi的状态
			{
				ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				WifiManager wifiManager = (WifiManager)VelbeVoSelectWifiActivity.this.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifiManager.getConnectionInfo();
				NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
				String currentWifi = info.getSSID();
				if(activeNetworkInfo == null)
				{
					if (mSwitchWifiPopWindow!=null) {
						mSwitchWifiPopWindow.showAtLocation(findViewById(R.id.root_ll), Gravity.CENTER, 0, 0);
					}else{
						showWifiStatusPromptDialog();
					}
				}else //可用网络连接
				{
					if (activeNetworkInfo.isConnected()) 
					{
						isNetConnect = true;
						if (!currentWifi.equals(Constants.AP_PRIVATE_WIFI_NAME)) {
							if (mSwitchWifiPopWindow!=null) {
								mSwitchWifiPopWindow.showAtLocation(findViewById(R.id.root_ll), Gravity.CENTER, 0, 0);
							}else{
								showWifiStatusPromptDialog();
							}
						}
					}else
					{
						if (mSwitchWifiPopWindow!=null) {
							mSwitchWifiPopWindow.showAtLocation(findViewById(R.id.root_ll), Gravity.CENTER, 0, 0);
						}else{
							showWifiStatusPromptDialog();
						}
					}
				}

			}
		}
	};
	/**
	 * 显示不是自己的wifi的窗口
	 */
	public void showWifiStatusPromptDialog(){
		// Builds a full-screen popup with a single OK button; control_rel is hidden so that only
		// this button remains.
		View view = getLayoutInflater().inflate(R.layout.dialog_system_private, null);
		mSwitchWifiPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	
		TextView cancle_tv = (TextView) view.findViewById(R.id.priavte_set_tv);
		TextView content_tv = (TextView) view.findViewById(R.id.content_tv);
		RelativeLayout control_rel=(RelativeLayout) view.findViewById(R.id.control_rel);
		TextView title = (TextView) view.findViewById(R.id.private_important_tv);
		title.setText(R.string.prompt);
		content_tv.setText(R.string.connect_to_hotdot);
		cancle_tv.setVisibility(View.VISIBLE);
		cancle_tv.setText(R.string.ok);
		control_rel.setVisibility(View.GONE);
		cancle_tv.setOnClickListener(this);
		// This listener replaces the one set just above on the same view, so OK dismisses the
		// popup, returns 1114 and closes the screen.
		view.findViewById(R.id.priavte_set_tv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSwitchWifiPopWindow.dismiss();
				setResult(1114);
				VelbeVoSelectWifiActivity.this.finish();
			}
		});
		mSwitchWifiPopWindow.showAtLocation(findViewById(R.id.root_ll), Gravity.CENTER, 0, 0);
	}
}
