package com.sylato.fragment;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.keeper.keeperlive.R;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.AddDeivceChooseActivity;
import com.sylato.AddDeivceLanSearchActivity;
import com.sylato.AddDeivceMatchActivity;
import com.sylato.AddDeviceActivity;
import com.sylato.BridgeService;
import com.sylato.CameraSetupActivity;
import com.sylato.DeviceSettingActivity;
import com.sylato.IOTC.IRegisterUBIAListener;
import com.sylato.IOTC.WiFiDirectConfig;
import com.sylato.UbiaApplication;
import com.sylato.WIfiAddDeviceActivity;
import com.sylato.base.BaseContentFragment;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.util.DeviceSerachHelper;
import com.sylato.util.LogHelper;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import object.p2pipcam.system.SystemValue;

public class MainCameraFragment extends BaseContentFragment implements IRegisterIOTCListener,
        IRegisterUBIAListener,
		BridgeService.IpcamClientInterface,View.OnClickListener,BridgeService.PlayInterface,
		BridgeService.CallBack_GSetSystemParmCallbackResult,
		PullToRefreshBase.OnRefreshListener<ListView>{
    /**
     * These lists are static, so they outlive this fragment and are shared across the process. The
     * wrapper synchronizes single calls only.
     */
    public static List<DeviceInfo> DeviceList             = Collections.synchronizedList(new ArrayList<DeviceInfo>());
	public static List<DeviceInfo> DeviceList_SearchHistory = Collections.synchronizedList(new ArrayList<DeviceInfo>());
	private PopupWindow popWindow;
	private IntentFilter filter;
	private ListView listView;
	private DeviceListAdapter adapter;
	private Context mContext;
	private DeviceInfo selectedDevice;
	public static CPPPPChannelManagement channelManagement;
	private LinearLayout   camera_num_notify;
	private List<LanSearchResult> newDeviceList = new ArrayList<LanSearchResult>();
	private View mPopViewAdd;
	private PopupWindow mPopupWindowAdd;
	private LinearLayout ll_add_new_camera, ll_add_using_camera;
	private long ReconAlllasttime;
	private long nowtime;
	private RelativeLayout rl_list;
	private LinearLayout ll_no_connect_tips;
	private LinearLayout camera_pwd_alarm;
	private RelativeLayout tree;
	private Handler handler1;
	private Handler handler;
	/**
	 * All exceptions from StartCameraPPPP are swallowed, so a failure never ends the worker thread
	 * with an uncaught exception.
	 */
	class StartPPPPThread implements Runnable{
		@Override
		public void run() {
			try {
			    StartCameraPPPP();
			} catch (Exception e ){}
		}
	}
	/**
	 * 是否显示camera列表
	 */
	private void isShowCamera(){
		// With no devices only the tips are shown, and rl_list keeps whatever visibility it had.
		if (DeviceList.size() > 0) {
			ll_no_connect_tips.setVisibility(View.GONE);
			rl_list.setVisibility(View.VISIBLE);
		} else {
			ll_no_connect_tips.setVisibility(View.VISIBLE);
		}
	}
    public void myonActivityCreated(){
		LogHelper.i("images","MainCameraFragment>>>>>>>>>>>>>onActivityCreated");
		setTitle(R.string.menu_title);
		xbmp = BitmapFactory.decodeResource( getResources(), R.drawable.wise_home_offline_camera_logo_bg );

		adapter = new DeviceListAdapter(getActivity());
		listView.setAdapter(adapter);

		verifyCameraLimit();
		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(getActivity(), 0, new Intent(), 0)); 
		registrationIntent.putExtra("sender", "YOUR_GCM_SENDER_ID");
		getActivity().startService(registrationIntent);	
			
		Intent getintent = getActivity().getIntent();
		Bundle data = getintent.getExtras();
		if(data!=null){
			String dev_uid=data.getString("dev_uid");
			// Each device whose UID matches the dev_uid extra gets its gcm count raised by one. A
			// missing dev_uid matches none.
			for(int i=0;i<DeviceList.size();i++){
				if(DeviceList.get(i).UID.equals(dev_uid)){
					DeviceInfo dbi=DeviceList.get(i);
					dbi.n_gcm_count+=1;
				}
			}
		}
		filter = new IntentFilter();
		filter.addAction(MainCameraFragment.class.getName());
		// This flag is 1 while the fragment is started and 0 after onStop or onDestroy.
		DatabaseManager.n_mainActivity_Status=1;
		WiFiDirectConfig.registerUBICListener(this);
	}

	private void ReconnectAllCameras() {
		nowtime = System.currentTimeMillis();
		// Calls closer together than 1500 ms are ignored. For example, calls at 1000 ms and 2000
		// ms run only once, because the gap is 1000; a third call at 2600 runs again, because the
		// gap from 1000 is 1600.
		if(nowtime - ReconAlllasttime > 1500) {
			this.ReconAlllasttime = nowtime;
			new GetDataTask().execute();
		}
	}
	Bitmap xbmp;
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The bridge service is started only when SystemValue.ISRUN is false.
			// channelManagement.Init() then runs on its own thread so the UI thread is not held.
			if(!SystemValue.ISRUN)
			{
				Intent intent = new Intent();
				intent.setClass(getActivity(), BridgeService.class);
				getActivity().startService(intent);
				LogHelper.d("tagx", "SystemValue.ISRUN == false--and--server is run to");
				new Thread(){
					public void run() {
						channelManagement.Init();
					}
				}.start();
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			// The stop work goes to a further thread and this method returns at once.
			// onPostExecute can therefore refresh the list before the stops finish.
			new Thread(new StopPPPPThread()).start();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}
	private void StopCameraPPPP(){
		int count = DeviceList.size();
		for(int i = 0; i<count;i++){
			DeviceInfo mCamera = DeviceList.get(i);
			// Only devices with a nonzero connectionStatus that are not online are stopped. The
			// 300 ms pause after each stop blocks the calling thread, so ten such devices take
			// about 3 s.
			if((mCamera.connectionStatus !=0) && (!mCamera.online)) {
				channelManagement.StopPPPP(mCamera.UID);
				try {
					Thread.sleep(300);
				} catch (Exception e) {}
			}
		}
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		SubMenu localSubMenu4 = menu.addSubMenu("");
		final MenuItem localMenuItem4 = localSubMenu4.getItem();
		localMenuItem4.setTitle(R.string.refresh);
		localMenuItem4.setIcon(R.drawable.reconnect_bt);
		// 2 is SHOW_AS_ACTION_ALWAYS, so the item always sits in the action bar.
		localMenuItem4.setShowAsAction(2);
		localMenuItem4.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem arg0) {
				// This sends the same message as the right_image2 button, so both refresh actions
				// take one handler path.
				handler1.sendEmptyMessage(404);
				return false;
			}
		});

		
		SubMenu itemquitmenu = menu.addSubMenu("");
		MenuItem itemquit=itemquitmenu.getItem();
		itemquit.setTitle(R.string.menu_quit);
		itemquit.setIcon(R.drawable.quit);
		itemquit.setShowAsAction(2);
		itemquit.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
	
			@Override
			public boolean onMenuItemClick(MenuItem arg0) {
				AlertDialog.Builder dialog=new AlertDialog.Builder(getActivity());
				dialog.setMessage(getText(R.string.dialog_Exit));
				dialog.setPositiveButton(getText(R.string.btnExit), new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface arg0, int arg1) {		
						quit();
						arg0.dismiss();
					}
				});
				dialog.setNeutralButton(getText(R.string.btnRunInBackground), new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						getActivity().runOnUiThread(new Runnable()
						{
		
							@Override
							public void run() {
								getActivity().moveTaskToBack(true);
							}
							
						});
						if(DeviceList.size()>0)
						{
							getActivity().moveTaskToBack(true);
						}					
					}
				});
				dialog.setNegativeButton(getText(R.string.btnCancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});
				dialog.create().show();
				return false;
			}
		});
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				// This item opens the add screen only with fewer than 14 entries in
				// UbiaApplication.CameraList. Item 2 opens the same screen with no limit.
				if (UbiaApplication.CameraList.size() < 14) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), AddDeviceActivity.class);
					startActivityForResult(intent, 0);
				}
				break;
			case 2: {
				Intent intent = new Intent();
				intent.setClass(getActivity(), AddDeviceActivity.class);
				startActivityForResult(intent, 0);
				break;
			}
			case 3: {
				// ISCLIENTB stays true while setup runs and is set back to false in onResume.
				UbiaApplication.ISCLIENTB = true;
				Intent intent = new Intent();
				intent.setClass(getActivity(), CameraSetupActivity.class);
				// Request codes 0, 555 and 556 tell apart the results of the screens started here.
				startActivityForResult(intent, 555);
				break;
			}
			case 4: {
				Intent intent = new Intent();
				intent.setClass(getActivity(), WIfiAddDeviceActivity.class);
				intent.putExtra("selectUID", "");
				startActivityForResult(intent, 556);
				break;
			}
			case android.R.id.home:
				super.toggleSlidingMenu();
				return true;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onDestroy() {
		LogHelper.i("IOTCamera","MainCameraFragment>>>>>>>>>>>>>onDestroy");
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		DatabaseManager.n_mainActivity_Status=0;
		LogHelper.i("first","===================================onDestroy");
		getActivity().finish();
		// System.exit(0) ends the whole process, so the static lists and all connections go with
		// it. Nothing after this line runs.
		System.exit(0);
	}
	private boolean isOpenAudio;
	/**
	 * This is not a Fragment callback, so the host activity must forward key events to it. Back
	 * shows the exit dialog; other keys go to the activity's onKeyDown.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setMessage(getText(R.string.dialog_Exit));
			dialog.setPositiveButton(getText(R.string.btnExit),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							quit();
						}
					});
			dialog.setNeutralButton(getText(R.string.btnRunInBackground), new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
					getActivity().runOnUiThread(new Runnable()
					{
	
						@Override
						public void run() {
							getActivity().moveTaskToBack(true);
						}
						
					});
					if(DeviceList.size()>0)
					{
						getActivity().moveTaskToBack(true);
					}					
				}
			});
			dialog.setNegativeButton(getText(R.string.btnCancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.create().show();
			return false;
		}
		return super.getActivity().onKeyDown(keyCode, event);
	}
	@Override
	public void onPause() {
		super.onPause();
        if(mDeviceSerachHelper!=null){
            mDeviceSerachHelper.StopListen();
        }
		isOpenAudio = false;
	}
	boolean reloadCamera;

	private DeviceSerachHelper mDeviceSerachHelper;
	@Override
	public void onResume() {
		super.onResume();
		// Listening runs only between onResume and onPause, and results go to handler1.
		mDeviceSerachHelper.setCallBackAndStartListenSearch(handler1);
		isOpenAudio = true;
		UbiaApplication.ISCLIENTB=false;
		camera_pwd_alarm.setVisibility(View.GONE);
		LogHelper.i("first","===================================onresume");
		fillData();
		// After adding a camera, the list is rebuilt 100 ms later and connections start on a
		// worker thread. Otherwise SD card and note info is requested for every device off the UI
		// thread, and the list is redrawn.
		if (UbiaApplication.add_mycamera) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						initCameraList();
						new Thread (new StartPPPPThread()).start();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}, 100);
		} else {
			new Thread(){
				public void run() {
					for (DeviceInfo div : DeviceList) {
                        channelManagement.getSDCardInfo(div.UID);
                        channelManagement.getAllNoteInfo(div.UID);
					}
				}
			}.start();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						adapter.notifyDataSetChanged();
						isShowCamera();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 1);
		}
		// Both listeners are registered again on every resume, so callbacks reach the fragment
		// that is currently resumed.
		channelManagement.setMainCameraFragmentListener(this);
		channelManagement.setCallBack_GSetSystemParmCallbackResult(this);
		if (reloadCamera) {
			adapter = new DeviceListAdapter(getActivity());
			listView.setAdapter(adapter);
			willReloadCamera();
		}
		if(camera_num_notify!=null) camera_num_notify.setVisibility(View.GONE);
		setGetPushNoteStateCallback_Manager();
	}
	
	@Override
	public void onStart() {
		LogHelper.i("first","===================================onStart");
		DatabaseManager.n_mainActivity_Status=1;
		super.onStart();
	}
	@Override
	public void onStop() {
		LogHelper.i("first","===================================onStop");
		DatabaseManager.n_mainActivity_Status=0;
		super.onStop();
	}

	/**
	 * This is true only for MEDIA_MOUNTED. Storage mounted read-only counts as not valid.
	 */
	private static boolean isSDCardValid()
    {
		// 判断sd卡是否存在
        return Environment.getExternalStorageState().equals(  
                Environment.MEDIA_MOUNTED);  
    }

	
	/**
	 * Returns null when the file is missing. A file that cannot be decoded also gives null from
	 * decodeStream.
	 */
	public static Bitmap getLoacalBitmap(String url) {
	     try {
	          FileInputStream fis = new FileInputStream(url);

	          return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片

	        } catch (FileNotFoundException e) {
	          e.printStackTrace();

	          return null;
	        }
	}
	
	public String getLastDeviceSnapPath(String UID){
		// For UID "ABC" this gives <external storage>/.ubia/home/device_last_snapshot/ABC.jpg.
		String SnapPath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/.ubia/home/device_last_snapshot/"+UID+".jpg";
		
		return SnapPath;
	}

	@Override
	public void CallbackNetconfigStatus(int status,String uid) {
	}

	@Override
	public void CallWifiConfigToAddDevice(int status,Bundle bundle) {
		LogHelper.i("wifi", "CallWifiConfigToAddDevice.......................main");
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.camera_num_notify:
				handler1.removeMessages(123);
				Intent intentSearch=new Intent(getActivity(),AddDeivceLanSearchActivity.class);
				startActivity(intentSearch);
				break;
			case R.id.right_image2:
				handler1.sendEmptyMessage(404);
				break;
			case R.id.left_ll:
				toggleSlidingMenu();
				break;
			case R.id.right_image:
				// The add popup is refused once the list holds more than the limit minus 4. If the
				// limit were 20, up to 16 devices still open the popup and the 17th shows the
				// message.
				if(Camera.mDefaultMaxCameraLimit - 4 < DeviceList.size()) {
					getHelper().showMessageLong(R.string.camera_count_top_up);
				} else {
					mPopupWindowAdd.showAsDropDown(arg0, 0, (int)(15));
				}
				break;
			case R.id.ll_add_new_camera:
				Intent intent1=new Intent(getActivity(),AddDeivceChooseActivity.class);
				startActivity(intent1);
				mPopupWindowAdd.dismiss();
				break;
			case R.id.ll_add_using_camera:
				Intent intent2=new Intent(getActivity(),AddDeivceMatchActivity.class);
				startActivity(intent2);
				mPopupWindowAdd.dismiss();
				break;
			case R.id.delete_camera_notify2:
				camera_pwd_alarm.setVisibility(View.GONE);
				tree.setVisibility(View.GONE);
				break;
			case R.id.delete_camera_notify:
				camera_num_notify.setVisibility(View.GONE);
				// Each newly found LAN UID not yet in the history is written to the database and
				// to DeviceList_SearchHistory. Dismissing the notice this way records every UID in
				// newDeviceList.
				for (int i = 0; i < newDeviceList.size(); i++) {
					LanSearchResult mLanSearchResult2 = newDeviceList.get(i);
					if (!hasAddInHistroyDb(mLanSearchResult2.UID)) {
						DatabaseManager mDatabaseManager = new DatabaseManager(getActivity());
						mDatabaseManager.addSearchHistory(mLanSearchResult2.UID, 3, 0, 0);
						DeviceInfo dvi = new DeviceInfo();
						dvi.UID = mLanSearchResult2.UID;
						DeviceList_SearchHistory.add(dvi);
					}
				}
				handler1.sendEmptyMessage(1111);
				// The first device whose view password is "admin" shows the password alarm and
				// ends the handler here. If DeviceList is empty, tree keeps its current
				// visibility.
				for(DeviceInfo info:DeviceList){
					if("admin".equals(info.viewPassword)){
						camera_pwd_alarm.setVisibility(View.VISIBLE);
						camera_num_notify.setVisibility(View.GONE);
						tree.setVisibility(View.VISIBLE);
						return;
					}
					tree.setVisibility(View.GONE);
				}
				break;

				
			case R.id.camera_setting:
				Intent intent=new Intent(getActivity(),DeviceSettingActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("dev_uuid",selectedDevice.UUID);
                bundle.putString("dev_uid",selectedDevice.UID);
                intent.putExtras(bundle);
                // selectedDevice must already be set, because its UUID and UID are read just
                // above.
                popWindow.dismiss();
				startActivity(intent);
				break;
			case R.id.camera_delete:
				RemoveCamera();
				popWindow.dismiss();
				break;

			default:
				break;
		}
	}

    public void initAddPopupWindow() {
        mContext = getActivity();
        mPopViewAdd = LayoutInflater.from(mContext).inflate(R.layout.home_add_pop, null);
        mPopupWindowAdd = new PopupWindow(mPopViewAdd,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ll_add_new_camera = (LinearLayout) mPopViewAdd.findViewById(R.id.ll_add_new_camera);
        ll_add_new_camera.setOnClickListener(this);
        ll_add_using_camera = (LinearLayout) mPopViewAdd.findViewById(R.id.ll_add_using_camera);
        ll_add_using_camera.setOnClickListener(this);

        mPopupWindowAdd.setAnimationStyle(R.style.AnimationHomeAdd);
        mPopupWindowAdd.setFocusable(true);
        mPopupWindowAdd.setOutsideTouchable(true);
        // A background must be set for outside touches to dismiss the popup. Colour 0 keeps that
        // background fully transparent.
        mPopupWindowAdd.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindowAdd.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupWindowAdd.dismiss();

            }

        });
    }
}
