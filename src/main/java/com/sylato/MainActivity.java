/*
 * Hosts the main screen: a sliding side menu (MenuFragment) beside a content frame that shows
 * either the camera list or the event list. Pages are swapped by hiding and showing fragments, not
 * replacing them. onCreate sets up shared singletons, registers the refresh and logout receivers,
 * and may start a one-time update check; the check's result comes back through mUpdateHandler and
 * can open a download dialog. Back returns any other menu page to the camera page. From there a
 * second press within two seconds either sends the task to the background or frees camera channels
 * and kills the process. Logout clears static device lists in MainCameraFragment and
 * PublicCameraActivity before LoginActivity starts.
 */
package com.sylato;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.push.Utils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.keeper.keeperlive.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.sylato.base.AntsImageDownloader;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.fragment.MenuFragment;
import com.sylato.http.HttpClient;
import com.sylato.manager.NotificationTagManager;
import com.sylato.manager.UserManager;
import com.sylato.service.ApplicationUpdateService;
import com.sylato.util.ActivityHelper;
import com.sylato.util.PreferenceUtil;
import com.sylato.util.ShowDialogCallback;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import object.p2pipcam.system.SystemValue;

import org.json.JSONObject;

public class MainActivity  extends SlidingFragmentActivity
{
        /**
         * Log tag used by the two broadcast receivers.
         */
        private static String TAG = "MainActivity";
	/**
	 * Records the fragment most recently requested through switchContent.
	 */
	private Fragment mContent;
	/**
	 * Provides config storage, dialogs and toasts. It is built in onCreate and rebuilt in
	 * onResume, so renewToken, doLogout and the back-key warning rely on onCreate having run.
	 */
	private ActivityHelper mHelper;
	@SuppressWarnings("deprecation")
    public MainCameraFragment.DialogCallBack callBack=new MainCameraFragment.DialogCallBack()
	{
		@Override
		public void goToEvent(String uid)
		{
			// EventDeviceFragment is a shared instance, so the UID and the show-one flag set here
			// overwrite whatever an earlier caller set.
			EventDeviceFragment mFragment=EventDeviceFragment.getInstance();
			mFragment.setUID(uid);
			mFragment.setIsShowOne(false);
			// Skipping the case where the fragment already shows avoids adding the same fragment
			// to the container twice.
			if(currentFragment!=mFragment)
		    {
		    	FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
		    	// Three cases. With nothing shown yet, the fragment is added. A fragment never
		    	// added is added while the current one is hidden. One already added is just shown,
		    	// keeping its view state.
		    	if(currentFragment==null)
				transaction.add(R.id.content_frame, mFragment).commitAllowingStateLoss();				    		    	
				else if(!mFragment.isAdded())
				transaction.hide(currentFragment).add(R.id.content_frame, mFragment).commitAllowingStateLoss();				    		    	
				else
				transaction.hide(currentFragment).show(mFragment).commitAllowingStateLoss();
		    	mFrag.setmSelectedMenuId(7);
		    	currentFragment=mFragment;
		    }			
		}		
	};
	public MenuFragment getmFrag() {
		return mFrag;
	}
	public void setmFrag(MenuFragment mFrag) {
		this.mFrag = mFrag;
	}
	/**
	 * Side menu fragment. It is created on first launch and found again by container id after
	 * recreation, and its selected menu id drives the back-key logic.
	 */
	private MenuFragment mFrag;
	/**
	 * Configures the shared ImageLoader singleton. Downloads go through AntsImageDownloader, disc
	 * cache files are named by an MD5 of the URI, and LIFO order loads the most recently requested
	 * images first.
	 */
	public static void initImageLoader(Context context) {
		int memoryCacheSize;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
			// One eighth of the memory class, in MiB, and the integer division runs first. A 64 MB
			// class gives 64/8 = 8, times 1024*1024 = 8 MiB. A 12 MB class gives 12/8 = 1, so 1
			// MiB.
			memoryCacheSize = am.getMemoryClass() / 8 * 1024 * 1024;
		} else {
			memoryCacheSize = 3 * 1024 * 1024;
		}
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).memoryCacheSize(memoryCacheSize).denyCacheImageMultipleSizesInMemory().
			imageDownloader(new AntsImageDownloader(context))
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.app_name);
		setBehindContentView(R.layout.menu_frame);
		// Initialised with the application context before anything else, because the rest of
		// onCreate reads settings through PreferenceUtil.
		PreferenceUtil.getInstance().init(MainActivity.this.getApplicationContext());
		NotificationTagManager.getInstance().init(MainActivity.this.getApplicationContext());
		initImageLoader(this.getApplicationContext());
		PushManager.startWork(getApplicationContext(), 
		        0, 
		        Utils.getMetaValue(this, "api_key"));
		// After recreation the FragmentManager has already restored the menu fragment. It is
		// looked up by id instead of being added again, which would duplicate it.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			mFrag = new MenuFragment();
			t.replace(R.id.menu_frame, mFrag);
			t.commit();
		} else {
			mFrag = (MenuFragment) this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		}
		// customize the SlidingMenu
	   getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().hide();
		setContentView(R.layout.content_frame);

		Log.i("IOTCamera", "onCreate 登陆成功！！！！");
		// Static flags shared with MenuFragment and MainCameraFragment are reset here and again in
		// onResume.
		MenuFragment.tag = "private";
		MainCameraFragment.mCameraLoaded = false;
		
		// The isToEvent extra opens the event page instead of the camera list; only the camera
		// list receives callBack. currentFragment must match what was placed here, because later
		// switches hide it.
		if(getIntent().getBooleanExtra("isToEvent", false)){
			getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, EventDeviceFragment.getInstance())
				.commit();
			currentFragment=EventDeviceFragment.getInstance();
			}
		else {
			getSupportFragmentManager().beginTransaction()
			  .replace(R.id.content_frame, MainCameraFragment.getInstance())
			  .commit();
            MainCameraFragment.getInstance().setCallBack(callBack);
		    currentFragment=MainCameraFragment.getInstance();			
			}
		mHelper = new ActivityHelper(this);
		
		// Both receivers are unregistered in onDestroy. Registration and unregistration must stay
		// paired, since unregistering a receiver that was never registered throws.
		IntentFilter localIntentFilter1 = new IntentFilter();  
	    localIntentFilter1.addAction("action.refreshFriend");  
	    registerReceiver( this.mRefreshBroadcastReceiver, localIntentFilter1);
	        
	    IntentFilter localIntentFilter2 = new IntentFilter();  
	    localIntentFilter2.addAction("action.doLogout");  
	    registerReceiver( this.doLogoutReceiver, localIntentFilter2); 
	    
	    
	    //重启后自动检测更新
	    if(PreferenceUtil.getInstance().getBoolean("IS_AUTO_CHECK_UPDATE", false)
	    		&&UbiaApplication.isFirstCheckUpdate)
	    {
	    	UbiaApplication.isFirstCheckUpdate=false;
	    	autoCheckUpdate();
	    }
	    // Each setting is read with its default and written straight back, so after the first
	    // launch every key is stored explicitly. ISSHOW_P2PMODE is only copied into
	    // UbiaApplication and is not written back.
	    boolean isMessageChecked=PreferenceUtil.getInstance().getBoolean("IS_MESSAGE_CHECKED",true);
		boolean isPushMuteChecked=PreferenceUtil.getInstance().getBoolean("IS_PUSHMUTE_CHECKED",false);
		boolean isVibrateMuteChecked=PreferenceUtil.getInstance().getBoolean("IS_VIBRATE_CHECKED",true);
		boolean isthumbnailMuteChecked=PreferenceUtil.getInstance().getBoolean("IS_THUMBNAIL_CHECKED",false);
		boolean isAutoCheckUpdate=PreferenceUtil.getInstance().getBoolean("IS_AUTO_CHECK_UPDATE",false);
		boolean isrunningbackground=PreferenceUtil.getInstance().getBoolean("IS_RUNINBACKGROUND",true);		
		UbiaApplication.ISSHOW_P2PMODE=PreferenceUtil.getInstance().getBoolean("ISSHOW_P2PMODE", false);
		PreferenceUtil.getInstance().putBoolean("IS_MESSAGE_CHECKED", isMessageChecked);
		PreferenceUtil.getInstance().putBoolean("IS_PUSHMUTE_CHECKED", isPushMuteChecked);
		PreferenceUtil.getInstance().putBoolean("IS_VIBRATE_CHECKED", isVibrateMuteChecked);
		PreferenceUtil.getInstance().putBoolean("IS_THUMBNAIL_CHECKED", isthumbnailMuteChecked);
		PreferenceUtil.getInstance().putBoolean("IS_AUTO_CHECK_UPDATE", isAutoCheckUpdate);
		PreferenceUtil.getInstance().putBoolean("IS_RUNINBACKGROUND", isrunningbackground);
   
	}
	
	/**
	 * Sends the stored account, token and secret to HttpClient.renewToken. On success it saves the
	 * new pair plus the current time in milliseconds as TOKEN_TIME. optString turns missing keys
	 * into empty strings, and those are saved too. Only onSuccess is overridden, so on failure the
	 * stored values stay as they were.
	 */
	private void renewToken() {
        String token = mHelper.getConfig("TOKEN");
        String tokenSecret = mHelper.getConfig("TOKEN_SECRET");
        String account = mHelper.getConfig("USER_NAME");
        HttpClient httpClient = new HttpClient(token, tokenSecret);
        httpClient.renewToken(account, new JsonHttpResponseHandler() {
            
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                Log.d("response", response.toString());
                String token = response.optString("Token");
                String tokenSecret = response.optString("Token_secret");
                
                mHelper.saveConfig("TOKEN", token);
                mHelper.saveConfig("TOKEN_SECRET", tokenSecret);
                mHelper.saveConfig("TOKEN_TIME", System.currentTimeMillis()+"");
            }
        });
    }
	/**
	 * The fragment now visible in content_frame. switchContent and callBack hide it before showing
	 * the next one, so it must always name the shown fragment.
	 */
	private Fragment currentFragment=null;

	/**
	 * The tag doLogout is a sentinel that opens the logout confirmation; any other tag is ignored.
	 * This switch uses plain commit, which throws if it runs after the activity state has been
	 * saved.
	 */
	public void switchContent(Fragment fragment,String tag)
	{
		if("doLogout".equals(tag))
			doLogout();
		else
		{
		    Log.i("IOTCamera", "switchContent>>>>>>>>>>>>>");
		    mContent = fragment;
		    FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
		    if(currentFragment!=fragment)
		    {
		    	if(currentFragment==null)
				transaction.add(R.id.content_frame, fragment).commit();
		    	else if(!fragment.isAdded())
				transaction.hide(currentFragment).add(R.id.content_frame, fragment).commit();
		    	else
				transaction.hide(currentFragment).show(fragment).commit();
		    	
		    	currentFragment=fragment;
		    }
		    	
		    // Closes the side menu even when the requested fragment was already showing.
		    getSlidingMenu().showContent();
		}
	    
	}

	/**
	 * Reports every key-up as handled, so the framework's default key-up handling, including its
	 * back handling, never runs; back is handled in onKeyDown.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				 mFrag.switchToLastFragment();
			}
		}, 100);
	}


	/**
	 * The helper is rebuilt and the shared flags are reset on every resume.
	 */
	public void onResume() 
	{
		super.onResume();
		
		Log.i("IOTCamera", "onResume 登陆成功！！！！");
		MenuFragment.tag = "private";
		MainCameraFragment.mCameraLoaded = false;
		mHelper = new ActivityHelper(this);
	}

	public void onPause() 
	{
		super.onPause();
		
	}
	
	/**
	 * Shows a confirmation first. On yes it clears the user and the static lists and starts
	 * quitThread, which frees channels and also kills the process. It then starts LoginActivity,
	 * finishes, and kills the process itself in this callback.
	 */
	private void doLogout(){
        mHelper.showDialog(getString(R.string.prompt), getString(R.string.sure_to_logout), new ShowDialogCallback(){
            public void callback(boolean state) {
                if(state){
                    UserManager.getInstance().getUser().logout();
                    UserManager.getInstance().setUser(null);
                    // The device list is cleared here on the UI thread and again inside the
                    // thread.
                    MainCameraFragment.DeviceList.clear();
                	MainCameraFragment.mCameraLoaded = false;
            		PublicCameraActivity.mDeviceListLoaded = false;
            		
            		Log.i("IOTCamera", "quit...................1");
            		Thread quitThread = new Thread()
            		{
            			public void run()
            			{
            				quit();
            				MainCameraFragment.DeviceList.clear();
            				if(MainCameraFragment.mainCameraFragment != null){
            					MainCameraFragment.mainCameraFragment = null;
            					Log.i("IOTCamera", "MainCameraFragment.mainCameraFragment is finish");
            				}
            				PublicCameraActivity.CameraList.clear();
            				PublicCameraActivity.DeviceList.clear();
            				if(PublicCameraActivity.publicCameraFragment != null){
            					PublicCameraActivity.publicCameraFragment = null;
            					Log.i("IOTCamera", "PublicCameraActivity.publicCameraFragment is finish");
            				}
            			}
            		};
            		quitThread.start();
                    Intent intent = new Intent(MainActivity.this,LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
                    MainActivity.this.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }
        }); 
	}
	/**
	 * Same cleanup as the confirmed branch of doLogout but with no dialog; the doLogout broadcast
	 * triggers it. Here finish runs before LoginActivity starts, and the only process kill comes
	 * from quit on the background thread.
	 */
	private void logoutback(){
	    UserManager.getInstance().getUser().logout();
        UserManager.getInstance().setUser(null);
        MainCameraFragment.DeviceList.clear();
    	MainCameraFragment.mCameraLoaded = false;
		PublicCameraActivity.mDeviceListLoaded = false;
		
		Log.i("IOTCamera", "quit...................1");
		Thread quitThread = new Thread()
		{
			public void run()
			{
				quit();
				MainCameraFragment.DeviceList.clear();
				if(MainCameraFragment.mainCameraFragment != null){
					MainCameraFragment.mainCameraFragment = null;
					Log.i("IOTCamera", "MainCameraFragment.mainCameraFragment is finish");
				}
				PublicCameraActivity.CameraList.clear();
				PublicCameraActivity.DeviceList.clear();
				if(PublicCameraActivity.publicCameraFragment != null){
					PublicCameraActivity.publicCameraFragment = null;
					Log.i("IOTCamera", "PublicCameraActivity.publicCameraFragment is finish");
				}
			}
		};
		quitThread.start();
		
		Log.i("IOTCamera", "quit...................2");
		finish();
        Intent intent = new Intent(MainActivity.this,LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.slide_in_left,
            android.R.anim.slide_out_right);
	}
    /**
     * Cancels notifications 0 and 1 when either camera fragment still exists, frees
     * MainCameraFragment's channels, resets SystemValue.checkSDStatu and cancels notification
     * 1514. It then kills the process, so the calling thread does not continue after it.
     */
    private void quit(){
		Log.i("IOTCamera", "MainActivity>>>>>>>>>>>>>quit");
		
		if(MainCameraFragment.mainCameraFragment != null){
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(0);
			notificationManager.cancel(1);
		}
		
		if(PublicCameraActivity.publicCameraFragment != null){
			NotificationManager notificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(0);
			notificationManager.cancel(1);
		}
		
		// Requires MainCameraFragment.channelManagement to be set. A null here would throw before
		// the process kill is reached.
		MainCameraFragment.channelManagement.Free();
		
		
		SystemValue.checkSDStatu = 0;
		
		((NotificationManager)MainActivity.this.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1514);
		System.out.println("MainActivity kill process");
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * Not an override of onKeyDown, so it runs only when called directly. On back it opens
	 * ConfirmDialog and returns false.
	 */
	public boolean onKeyDown1(int keyCode,KeyEvent event)
    {
    	Log.i("IOTCamera", "main>>>>>>>>>>>>>quit");
    	System.out.println("selected is = " + mFrag.getmSelectedMenuId());
    	boolean bResult = true;
    	if(keyCode == KeyEvent.KEYCODE_BACK)
        {
    		
    		ConfirmDialog mConfirmDialog = new ConfirmDialog(this);
    		mConfirmDialog.show();
    		bResult = false;
        }
    	
    	return bResult;
    }
	
	/**
	 * Back presses step down in order. An open menu is closed. Any menu page other than 0 returns
	 * to the camera list. On the camera list two presses within 2000 ms exit. For example, a press
	 * at 10000 ms warns and stores 10000; a press at 11500 is 1500 ms later and exits; one at
	 * 12500 would warn again.
	 */
	public boolean onKeyDown(int keyCode,KeyEvent event)
    {
    	Log.i("IOTCamera", "main>>>>>>>>>>>>>quit");
    	boolean bResult=true;
    	// Auto-repeat events from a held key are ignored, so a long press counts as one press.
    	if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0)
        {    		
    	       if(!this.getSlidingMenu().isMenuShowing())
    	       {
    	    	   if(mFrag.getmSelectedMenuId()!=0)
    	    	   {
					Fragment newContent = (Fragment) MainCameraFragment.getInstance();
					switchContent(newContent, "MainCameraFragment");
					mFrag.setmSelectedMenuId(0);
    	    	   }else{
    	    		   long nowTime = new Date().getTime();
    	    		   if(nowTime - mBackPressTime > 2000){
    	    			   mHelper.showMessage(R.string.exit_app_warn);
    	    			   mBackPressTime = nowTime;
    	    		   }else{
    	    		       // onCreate always writes IS_RUNINBACKGROUND, so the false default here
    	    		       // matters only if that write has not happened.
    	    		       boolean isrunningbackground=PreferenceUtil.getInstance().getBoolean("IS_RUNINBACKGROUND",false);
            	    	   if(isrunningbackground){
        		    			   // moveTaskToBack is posted to the UI thread and, when devices
        		    			   // are loaded, also called directly.
        		    			   runOnUiThread(new Runnable() {							
        				    			@Override
        				    			public void run() {
        								moveTaskToBack(true);		  	 
        				    			}
        	    			   });
        	    			   if(MainCameraFragment.DeviceList.size()>0)
        	    				   moveTaskToBack(true);
        		    			   
        	    	   	    }else{
        	    	   	    	// Shows the logout spinner, then quit runs on a worker thread and
        	    	   	    	// ends the process.
        	    	   	    	showDialog();
                                new Thread(new Runnable() {
                                    public void run() {
                                    	quit();
                                    }
                                }).start();
        	    	   	    }
    	    		   }
    	    	   }
    	    	   
    	       }else{
    	    	   // With the menu open, back only closes it.
    	    	   getSlidingMenu().toggle();
    	       }
            bResult=true;
         }
    	
    	return bResult;
    }

	/**
	 * Time of the last warned back press, in milliseconds. It starts at 0, so the first press
	 * always warns.
	 */
	private long mBackPressTime;

	/**
	 * Three-button exit prompt. Cancel dismisses it. The bn_bg button sends the task to the
	 * background. The bn_exit button shows the spinner, runs quit on a worker thread, and
	 * schedules finish plus System.exit 1000 ms later on the UI thread.
	 */
	public class ConfirmDialog extends Dialog implements View.OnClickListener
	{
		@Override
		public void onClick(View arg0) {
			switch(arg0.getId())
			{
			case R.id.bn_cancel:
			{
				dismiss();
				break;
			}
			case R.id.bn_bg:
			{
				runOnUiThread(new Runnable() {							
	    			@Override
	    			public void run() {
					moveTaskToBack(true);		  	 
	    			}
				});
				if(MainCameraFragment.DeviceList.size()>0)
						moveTaskToBack(true);	
				
				dismiss();
				break;
			}
			case R.id.bn_exit:
			{
				showDialog();
				new Thread(new Runnable() {
					public void run() {
						quit();
					}
				}).start();
				
				new Handler().postDelayed(new Runnable(){
		            public void run() {
		            	finish();
	            		System.exit(0);
		            }
		        }, 1000);
				
				dismiss();
			    break;
			}
			}
		}
		
		/**
		 * getSupportActionBar resolves to the enclosing activity's action bar, because Dialog has
		 * no such method; the dialog's own content comes from dialog_confirm.
		 */
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().hide();
			getSupportActionBar().setDisplayShowTitleEnabled(false);

			setContentView(R.layout.dialog_confirm);
			
			findViewById(R.id.bn_cancel).setOnClickListener(this);
			findViewById(R.id.bn_bg).setOnClickListener(this);
			findViewById(R.id.bn_exit).setOnClickListener(this);		
		}

		public ConfirmDialog(Context context) {
			super(context,R.style.dialog);
					
		}
	}
	/**
	 * Unregisters the two receivers registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(mRefreshBroadcastReceiver);
		this.unregisterReceiver(doLogoutReceiver);
	}
	/**
	 * The spinner is not kept in a field and cannot be cancelled by touching outside it. It stays
	 * up until the process ends.
	 */
	public void showDialog()
    { 
       ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
       progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
       progressDialog.setMessage(getText(R.string.logout).toString());
       progressDialog.setCanceledOnTouchOutside(false);
       progressDialog.show();
    }
    /**
     * On action.refreshFriend it asks the camera fragment's adapter to redraw. It requires
     * MainCameraFragment.mainCameraFragment to be non-null when the broadcast arrives.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if(action.equals("action.refreshFriend") )
			{
				Log.i(TAG, "BroadcastReceiver 重新加载");
				MainCameraFragment.mainCameraFragment.setAdapternotifyDataSetChanged();
			}
		}
	};
	/**
	 * Logs out without asking, through logoutback.
	 */
	private BroadcastReceiver doLogoutReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("action.doLogout") )
            {
                Log.i(TAG, "BroadcastReceiver 退出登录");
                MainActivity.this.logoutback();
            }
        }
	};
	/**
	 * Filled by readAppUpdateInfo on the download thread and read later on the UI thread, after
	 * the handler message, by showUpdateInfoDialo and startDownloadApp.
	 */
	private int versionCode;
	private String versionName;
	private String versionIntroduce;
    private void autoCheckUpdate()
    {
        Thread downLoadThread = new DownloadUpdateFileThread();  
        downLoadThread.start();
    }
    
    /**
     * Picks the server with MainCameraFragment.isChinaSetting(), reads the whole response into one
     * string and parses it on this same thread. Network or read failures are only printed and send
     * no handler message, so nothing shows in the UI.
     */
    class DownloadUpdateFileThread extends Thread 
    {
        public void run() {    
            super.run();       

            try 
            {
            	new URL(UbiaApplication.UPDATE_APPLICATION_SERVER_TXT_URL_OUT);
            	
                URL url;
                if(MainCameraFragment.isChinaSetting()){
                	url = new URL(UbiaApplication.UPDATE_APPLICATION_SERVER_TXT_URL);
                }else{
                	url = new URL(UbiaApplication.UPDATE_APPLICATION_SERVER_TXT_URL_OUT);
                }
                
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
           
                InputStream is = conn.getInputStream();  
                // The response body is decoded as GB2312, not UTF-8.
                BufferedReader in = new BufferedReader(new InputStreamReader(is,"gb2312"));    
                StringBuffer buffer = new StringBuffer();  

                // readLine strips line terminators, so the lines are joined without newlines; the
                // JSON parse does not depend on them.
                while (true) 
                {  
                    String line = in.readLine();  
                    if (line == null)  
                        break;  
                    buffer.append(line);  
                }  
                
                readAppUpdateInfo(buffer.toString());               
            } catch (Exception e) {  
                e.printStackTrace();
            }  
        }
    }
    
    /**
     * Expects JSON with versionName, versionIntroduce and an integer versionCode. For example,
     * server code 12 against installed 11 sends message 4, which opens the dialog. An equal or
     * lower code sends 2, which does nothing. A missing key or bad JSON sends 3, which shows a
     * toast.
     */
    private void readAppUpdateInfo(String returnString)
    {
        try
        {
            JSONObject jObj = new JSONObject(returnString);            
            versionName = jObj.getString("versionName");
            versionIntroduce = jObj.getString("versionIntroduce");
            versionCode = jObj.getInt("versionCode");
            
            int currentVersionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
            if (versionCode > currentVersionCode)
            {
                mUpdateHandler.sendEmptyMessage(4);
            }
            else
            {
                mUpdateHandler.sendEmptyMessage(2);
            }
            
        }
        catch(Exception e)
        {
            e.printStackTrace();
            mUpdateHandler.sendEmptyMessage(3);
        }
    }
    
    /**
     * Created during construction on the main thread, so it uses the main looper. Messages sent
     * from the download thread are handled on the UI thread, where dialogs and toasts are allowed.
     */
    Handler mUpdateHandler = new Handler()
    {    
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {       
            case 2:
            	break;
            case 3:
            {
            	Toast.makeText(MainActivity.this, getString(R.string.abnormal_data), Toast.LENGTH_SHORT).show();
            	break;
            }
            case 4:
            	showUpdateInfoDialo();
            	break;
            }
        }
    };
    /**
     * versionIntroduce is rendered as HTML. OK builds the APK address as base URL +
     * UPDATE_APPLICATION_SERVER_APK_NAME + versionName + ".apk", using the same server choice as
     * the check; for versionName 2.1 the path ends in that name followed by 2.1.apk.
     */
    private void showUpdateInfoDialo()
    {
    	AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
		View mView = mAlertDialog.getLayoutInflater().inflate(R.layout.item_update_info, null);
		mAlertDialog.setCanceledOnTouchOutside(false);
		mAlertDialog.setView(mView);
		TextView update_describe_tv = (TextView)mView.findViewById(R.id.update_describe_tv);
		TextView update_version_name_tv =(TextView)mView.findViewById(R.id.update_version_name_tv);
		TextView name_change_cancel = (TextView)mView.findViewById(R.id.name_change_cancel);
		TextView name_change_ok = (TextView)mView.findViewById(R.id.name_change_ok);
		
		update_version_name_tv.setText(versionName);
		update_describe_tv.setText(Html.fromHtml(versionIntroduce));
		
    	name_change_ok.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(MainCameraFragment.isChinaSetting())
					startDownloadApp(UbiaApplication.UPDATE_APPLICATION_SERVER_APK_URL+
										UbiaApplication.UPDATE_APPLICATION_SERVER_APK_NAME+versionName+".apk");
				else
					startDownloadApp(UbiaApplication.UPDATE_APPLICATION_SERVER_APK_URL_OUT+UbiaApplication.UPDATE_APPLICATION_SERVER_APK_NAME+versionName+".apk");
				
				
				mAlertDialog.dismiss();
			}
		});
		
		name_change_cancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mAlertDialog.dismiss();
			}
		});
		
		mAlertDialog.show();
    }
    /**
     * Passes the file name and URL to ApplicationUpdateService under the extras Key_App_Name and
     * Key_Down_Url. These keys must match what the service reads.
     */
    private void startDownloadApp(String downloadUrl)
    {   	
    	Intent intent = new Intent(this,ApplicationUpdateService.class);
    	intent.putExtra("Key_App_Name", UbiaApplication.UPDATE_APPLICATION_SERVER_APK_NAME+versionName+".apk");
    	intent.putExtra("Key_Down_Url", downloadUrl);
		startService(intent);
    }
	
}
