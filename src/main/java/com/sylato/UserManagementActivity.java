/*
 * Lists the users registered on one device and lets the person enable, take offline, delete or
 * invite users through swipe menus and a name dialog. onResume installs the callbacks and then
 * calls initData, which clears the lists, shows a loading bar and asks the channel manager for the
 * user list. Replies come back through the UserInfoInterface callback, which posts each user to
 * mHandler as message 995 and the end of the list as 996. The handler collects users in
 * userAllList and then calls fillData on the main thread, which splits them into a manager header
 * and three sections. isThisPage is true from onResume to onStop and gates most callbacks, because
 * the user-info callback stays installed after the page is hidden.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.push.UserInfoCallbackManager;
import com.baidu.push.UserInfoInterface;
import com.keeper.keeperlive.R;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Camera;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.SmartHomeUserInfo;
import com.sylato.bean.tempUser;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.Push_UserInfoChangeCallback_Manager;
import com.sylato.manager.callbackif.Push_UserInofChangeInterface;
import com.sylato.util.ColorUtil;
import com.sylato.util.LogHelper;
import com.sylato.util.StringUtils;
import com.sylato.util.ToastUtils;
import com.sylato.util.dpUtils;
import com.sylato.widget.LoadingProgressBar;
import com.sylato.widget.SlidingMenu;
import com.sylato.widget.SlidingMenuCreator;
import com.sylato.widget.SlidingMenuItem;
import com.sylato.widget.SlidingMenuListView;
import com.sylato.widget.SlidingMenuScrollViewInList;
import com.sylato.widget.UserManagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener for the title bar, the new-user row and the inline name form
 * that is shown in door-bell mode.
 */
public class UserManagementActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView left_iv, rightIco;
	private LinearLayout manager_info_ll, offline_user_info_ll,
			online_user_info_ll, un_enable_user_info_ll,kannsky_add_user_ll,new_user_ll;
	private SlidingMenuScrollViewInList online_user_lv ,un_enable_user_lv;
	private SlidingMenuListView offline_user_lv;
	private TextView name_change_cancel,name_change_ok;
	private EditText gateway_name_et;
	private TextView manager_name_tv, manager_login_num_tv;

	private Camera mMyCamera;
	private DeviceInfo mDeviceInfo;
	private boolean hasSetUpAllView;

	/**
	 * Filled one user at a time by message 995 and emptied by fillData once message 996 arrives.
	 */
	private List<SmartHomeUserInfo> userAllList = new ArrayList<SmartHomeUserInfo>();
	/**
	 * These three lists back the adapters, and the swipe-menu listeners index into them by row
	 * position, so each must hold what its adapter was last given.
	 */
	private List<SmartHomeUserInfo> userOnlineList = new ArrayList<SmartHomeUserInfo>();
	private List<SmartHomeUserInfo> userUnenableList = new ArrayList<SmartHomeUserInfo>();
	private List<SmartHomeUserInfo> userOfflineList = new ArrayList<SmartHomeUserInfo>();

	private UserManagerAdapter mUserOnlineUserManagerAdapter;
	private UserManagerAdapter mUserUnenableUserManagerAdapter;
	private UserManagerAdapter mUserOfflineUserManagerAdapter;
	private boolean isGetUserSuccess = false;
    private boolean isFromDoorBell;
	private CPPPPIPCChannelManagement mChannelManagement = CPPPPIPCChannelManagement
			.getInstance();
	private UserInfoCallbackManager mUserInfoCallbackManager = UserInfoCallbackManager
			.getInstance();
	/**
	 * The new-user name dialog, or null when none exists; the cancel button and a received
	 * authentication code both dismiss it and set it to null.
	 */
	Dialog mAlertDialog;
	/**
	 * The last name that passed validation, forwarded to NewUserInvitationActivity with the
	 * authentication code.
	 */
	private String gatewayNewName;
    private String dev_uid;
	/**
	 * Loading bar that initData shows and fillData dismisses; showDelDialog declares a local
	 * variable with the same name that hides this field.
	 */
	LoadingProgressBar dialog = null;
	/**
	 * Set true in onResume and false in onStop, so callbacks that check it are ignored while the
	 * page is not visible.
	 */
	private boolean isThisPage = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_management);

		// The uid extra is the key for the camera lookup, the device lookup and every channel
		// request this screen makes.
		dev_uid = this.getIntent().getStringExtra("uid");
		mMyCamera = mChannelManagement.getexistCamera(dev_uid);
		mDeviceInfo = MainCameraFragment.getexistDevice(dev_uid);
		isFromDoorBell = getIntent().getBooleanExtra("isFromDoorBell",false);
		// Sets the channel sleep time for this device to 200 while the screen exists; onDestroy
		// sets it back to 10.
		CPPPPIPCChannelManagement.getInstance().setSleepTime(dev_uid, 200);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CPPPPIPCChannelManagement.getInstance().setSleepTime(dev_uid, 10);
	}

	@Override
	protected void onPause() {
		// Removes the push listener while paused so a push cannot reload a hidden page;
		// setCallBack installs it again in onResume. The user-info callback is not removed here.
		Push_UserInfoChangeCallback_Manager.getInstance().setmCallback(null);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isThisPage = true;
		// The callbacks must be in place before initData sends the request, because its replies
		// arrive only through them.
		setCallBack();
		initData();
	}

	@Override
	protected void onStop() {
		isThisPage = false;
		super.onStop();
	}

	private void initView() {
        View line = findViewById(R.id.title_line);
        line.setVisibility(View.GONE);//去掉标题下的一条黑线
		left_iv = (ImageView) findViewById(R.id.back);
        left_iv.setImageResource(R.drawable.selector_back_img);
        left_iv.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.new_user_ll).setOnClickListener(this);
		manager_info_ll = (LinearLayout) findViewById(R.id.manager_info_ll);
		manager_name_tv = (TextView) findViewById(R.id.manager_name_tv);
		manager_login_num_tv = (TextView) findViewById(R.id.manager_login_num_tv);
        // The door-bell entry shows a different title; the same flag later chooses the layout
        // below.
        if(isFromDoorBell)
            ((TextView) findViewById(R.id.title)).setText(getString(R.string.shared_user));
        else
            ((TextView) findViewById(R.id.title)).setText(getString(R.string.home_user_management));
		rightIco = (ImageView) findViewById(R.id.right_image);
		rightIco.setImageResource(R.drawable.refresh_run);
		rightIco.setVisibility(View.VISIBLE);
		rightIco.setOnClickListener(this);
		
		// Created here so that the initData call in onResume can show it.
		dialog = new LoadingProgressBar(this);
        
        kannsky_add_user_ll = (LinearLayout) findViewById(R.id.kannsky_add_user_ll);
        gateway_name_et = (EditText) findViewById(R.id.gateway_name_et);
        name_change_cancel = (TextView) findViewById(R.id.name_change_cancel);
        name_change_ok = (TextView) findViewById(R.id.name_change_ok);
        new_user_ll = (LinearLayout) findViewById(R.id.new_user_ll);
        name_change_ok.setOnClickListener(this);
        name_change_cancel.setOnClickListener(this);
		
		// The adapters and menus must exist before fillData runs, since it hands them the sorted
		// lists.
		initOnlineView();
		initUnenableView();
		initOfflineView();
        RelativeLayout rl= (RelativeLayout) findViewById(R.id.user_list_root);
        // In door-bell mode the inline name form replaces the new-user row; otherwise only the
        // inline form is hidden.
        if(isFromDoorBell){
            //来自开门铃
            kannsky_add_user_ll.setVisibility(View.VISIBLE);
            new_user_ll.setVisibility(View.GONE);
            rl.setBackgroundColor(getResources().getColor(R.color.light_gray));
        }else{
            kannsky_add_user_ll.setVisibility(View.GONE);

        }
	}

	/**
	 * Sorts the users accumulated since the last fill into three lists, which it clears first, and
	 * then empties the accumulated list so a later fetch starts fresh. A user with bManager 1 only
	 * fills the header row and never enters a list. Any other user goes to the unenabled list when
	 * bEnable is not 1. Enabled users with one or more logins go to online, and enabled users with
	 * zero logins go to offline. The header stays hidden when no manager arrives. It also
	 * dismisses the loading dialog that initData showed.
	 */
	private void fillData() {
		LogHelper.d("用户管理，开始填充数据：userAllList.size()："+userAllList.size());
		dialog.dismiss();
		userUnenableList.clear();
		userOnlineList.clear();
		userOfflineList.clear();
		for (int i = 0; i < userAllList.size(); i++) {
			SmartHomeUserInfo mShui = userAllList.get(i);
			if (mShui.getbManager() == 1) {
				manager_info_ll.setVisibility(View.VISIBLE);
				manager_name_tv.setText(mShui.getcUserName());
				manager_login_num_tv.setText(String.format(
						getString(R.string.login_num), mShui.getbLoginNums()));
			} else if (mShui.getbEnable() != 1) {
				userUnenableList.add(mShui);
			} else if (mShui.getbEnable() == 1
					&& mShui.getbLoginNums() >= 1) {
				userOnlineList.add(mShui);
			} else if (mShui.getbEnable() == 1
					&& mShui.getbLoginNums() < 1) {
				userOfflineList.add(mShui);
			}
		}
		// Only a non-empty list is passed to its adapter; an empty list just hides its section.
		if (userOnlineList.size() > 0) {
			online_user_info_ll.setVisibility(View.VISIBLE);
			mUserOnlineUserManagerAdapter.setData(userOnlineList);
		} else {
			online_user_info_ll.setVisibility(View.GONE);
		}
		if (userUnenableList.size() > 0) {
			un_enable_user_info_ll.setVisibility(View.VISIBLE);
			mUserUnenableUserManagerAdapter.setData(userUnenableList);
		} else {
			un_enable_user_info_ll.setVisibility(View.GONE);
		}
		if (userOfflineList.size() > 0) {
			offline_user_info_ll.setVisibility(View.VISIBLE);
			mUserOfflineUserManagerAdapter.setData(userOfflineList);
		} else {
			offline_user_info_ll.setVisibility(View.GONE);
		}
		userAllList.clear();

	}

	/**
	 * Empties all four lists so that users from a new fetch are not added after the stale ones.
	 */
	public void clearData() {
		userAllList.clear();
		userUnenableList.clear();
		userOnlineList.clear();
		userOfflineList.clear();
	}

	/**
	 * Created with no Looper argument while the activity is built, so it runs on the main thread;
	 * callbacks post here so that every view change happens there.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Dismisses the name dialog.
			case 990: {
				mAlertDialog.dismiss();
				break;
			}
			// After a successful delete it refetches without the loading bar, and the next 995/996
			// sequence rebuilds the sections.
			case 991: {
				ToastUtils.showShort(UserManagementActivity.this,
						R.string.del_success);
				clearData();
				mChannelManagement.getUserList(dev_uid);
				break;
			}
			// Shared failure toast for the edit, delete and exit replies.
			case 992: {
				ToastUtils.showShort(UserManagementActivity.this,
						R.string.operation_error);
				break;
			}
			case 993: {
				ToastUtils.showShort(UserManagementActivity.this,
						R.string.push_success);
				break;
			}
			// Messages are handled in the order they were posted, so three 995 messages followed
			// by 996 leave three users in userAllList when fillData runs. A null user is skipped.
			case 995: {
				SmartHomeUserInfo mSmartHomeUserInfo = (SmartHomeUserInfo) msg.obj;
				if (mSmartHomeUserInfo != null) {
					userAllList.add(mSmartHomeUserInfo);
				}
				break;
			}
			case 996:{
				fillData();
				break;
			}
			}
		}
	};

	private void initOnlineView() {
		online_user_info_ll = (LinearLayout) findViewById(R.id.online_user_info_ll);
		online_user_lv = (SlidingMenuScrollViewInList) findViewById(R.id.online_user_lv);
		mUserOnlineUserManagerAdapter = new UserManagerAdapter(this);
		online_user_lv.setDividerHeight(0);
		online_user_lv.setAdapter(mUserOnlineUserManagerAdapter);
		// Each row gets two 70dp by 46dp items, and their order sets the index the listener
		// receives: 0 is Offline and 1 is Delete.
		SlidingMenuCreator creator = new SlidingMenuCreator() {

			@Override
			public void create(SlidingMenu menu) {
				SlidingMenuItem off = new SlidingMenuItem(
						getApplicationContext());
				off.setBackground(new ColorDrawable(Color.rgb(0xff, 0x84, 0x32)));
				off.setWidth(dpUtils.dp2px(UserManagementActivity.this, 70));
				off.setTitle(R.string.action_offline);
				off.setTitleSize(15);
				off.setTitleColor(Color.WHITE);
				off.setHeight(dpUtils.dp2px(UserManagementActivity.this, 46));
				menu.addMenuItem(off);

				SlidingMenuItem del = new SlidingMenuItem(
						getApplicationContext());
				del.setBackground(new ColorDrawable(Color.rgb(0xff, 0x00, 0x00)));
				del.setWidth(dpUtils.dp2px(UserManagementActivity.this, 70));
				del.setTitle(R.string.delete);
				del.setTitleSize(15);
				del.setTitleColor(Color.WHITE);
				del.setHeight(dpUtils.dp2px(UserManagementActivity.this, 46));
				menu.addMenuItem(del);
			}
		};
		online_user_lv.setMenuCreator(creator);
		online_user_lv
				.setOnMenuItemClickListener(new SlidingMenuListView.OnMenuItemClickListener() {

					@Override
					public void onMenuItemClick(int position, SlidingMenu menu,
							int index) {
						// position is a row in userOnlineList, so the list must not change between
						// fillData and the swipe.
						final SmartHomeUserInfo mShui = userOnlineList
								.get(position);
						switch (index) {
						case 0: {
							// Only devices that report versionData 5 or more receive
							// disapproveUser. For a device reporting 4, Offline opens the delete
							// confirmation instead.
							if (mMyCamera.versionData >= 5) {
								mChannelManagement.disapproveUser(dev_uid, mShui);
							} else {
								showDelDialog(mShui);
							}
							break;
						}
						case 1: {
							showDelDialog(mShui);
							break;
						}
						}
					}
				});
	}
	
	private void initUnenableView(){
		un_enable_user_info_ll=(LinearLayout) findViewById(R.id.un_enable_user_info_ll);
		un_enable_user_lv = (SlidingMenuScrollViewInList) findViewById(R.id.un_enable_user_lv);
		mUserUnenableUserManagerAdapter = new UserManagerAdapter(this);
		un_enable_user_lv.setDividerHeight(0);
		un_enable_user_lv.setAdapter(mUserUnenableUserManagerAdapter);
		// Index 0 is Enable, in the skin colour, and index 1 is Delete.
		SlidingMenuCreator creator = new SlidingMenuCreator() {

			@Override
			public void create(SlidingMenu menu) {
				SlidingMenuItem on = new SlidingMenuItem(getApplicationContext());
				on.setBackground(ColorUtil.getSkinColorDrawable());
				on.setWidth(dpUtils.dp2px(UserManagementActivity.this, 70));
				on.setTitle(R.string.action_enable);
				on.setTitleSize(15);
				on.setTitleColor(Color.WHITE);
				on.setHeight(dpUtils.dp2px(UserManagementActivity.this, 46));
				menu.addMenuItem(on);
				
				SlidingMenuItem del = new SlidingMenuItem(getApplicationContext());
				del.setBackground(ColorUtil.getDelColorDrawable());
				del.setWidth(dpUtils.dp2px(UserManagementActivity.this, 70));
				del.setTitle(R.string.del_tx);
				del.setTitleSize(15);
				del.setTitleColor(Color.WHITE);
				del.setHeight(dpUtils.dp2px(UserManagementActivity.this, 46));
				menu.addMenuItem(del);
			}
		};
		un_enable_user_lv.setMenuCreator(creator);
		un_enable_user_lv.
				setOnMenuItemClickListener(new SlidingMenuListView.OnMenuItemClickListener() {

					@Override
					public void onMenuItemClick(int position, SlidingMenu menu,
							int index) {
						final SmartHomeUserInfo mShui = userUnenableList
								.get(position);
						switch (index) {
						case 0: {
							// Approving sends the request only; the lists change when a later
							// refresh or push reloads them.
							mChannelManagement.approveUser(dev_uid, mShui);
							break;
						}
						case 1: {
							showDelDialog(mShui);
							break;
						}
						}
					}
				});
	}

	private void initOfflineView() {
		offline_user_info_ll = (LinearLayout) findViewById(R.id.offline_user_info_ll);
		offline_user_lv = (SlidingMenuListView) findViewById(R.id.offline_user_lv);
		mUserOfflineUserManagerAdapter = new UserManagerAdapter(this);
		offline_user_lv.setDividerHeight(0);
		offline_user_lv.setAdapter(mUserOfflineUserManagerAdapter);
		// The only item is Delete, so the listener below handles index 0 alone.
		SlidingMenuCreator creator = new SlidingMenuCreator() {
			@Override
			public void create(SlidingMenu menu) {
				SlidingMenuItem del = new SlidingMenuItem(getApplicationContext());
				del.setBackground(new ColorDrawable(Color.rgb(0xff, 0x00, 0x00)));
				del.setWidth(dpUtils.dp2px(UserManagementActivity.this, 70));
				del.setTitle(R.string.del_tx);
				del.setTitleSize(15);
				del.setTitleColor(Color.WHITE);
				del.setHeight(dpUtils.dp2px(UserManagementActivity.this, 46));
				menu.addMenuItem(del);
			}
		};
		offline_user_lv.setMenuCreator(creator);
		offline_user_lv
				.setOnMenuItemClickListener(new SlidingMenuListView.OnMenuItemClickListener() {

					@Override
					public void onMenuItemClick(int position, SlidingMenu menu,
							int index) {
						final SmartHomeUserInfo mShui = userOfflineList
								.get(position);
						switch (index) {
						case 0: {
							showDelDialog(mShui);
							break;
						}
						}
					}
				});
	}
	
	/**
	 * Replaces the callback on the shared UserInfoCallbackManager singleton, so whichever screen
	 * called this last receives the replies.
	 */
	private void setCallBack() {
		mUserInfoCallbackManager.setmCallback(new UserInfoInterface() {

			@Override
			public void temporaryAuthenticationCode(String msgBuf) {
				if(isThisPage){
					Intent intent = new Intent(UserManagementActivity.this,
							NewUserInvitationActivity.class);
					intent.putExtra("nikeName", msgBuf);
					intent.putExtra("gatewayNewName", gatewayNewName);
					intent.putExtra("dev_uid", dev_uid);
					startActivity(intent);
					if (mAlertDialog != null) {
						mAlertDialog.dismiss();
						mAlertDialog = null;
					}
				}
			}

			@Override
			public void applyforLoginback(tempUser temp) {

			}

			@Override
			public void applyforLoginback(boolean btalk) {

			}

			@Override
			public void createTempUserback(tempUser temp) {

			}

			@Override
			public void createUserback(boolean btalk) {

			}

			// A true result posts the success toast and a false one posts the failure toast.
			@Override
			public void editUserback(boolean btalk) {
				if(isThisPage){
					if (btalk)
						mHandler.sendEmptyMessage(993);
					else
						mHandler.sendEmptyMessage(992);
				}
			}

			// Unlike the other replies this one does not check isThisPage, so a delete that
			// finishes while the page is hidden still triggers the toast and the refetch.
			@Override
			public void delUserback(boolean btalk) {
				if (btalk)
					mHandler.sendEmptyMessage(991);
				else
					mHandler.sendEmptyMessage(992);
			}

			// isover true marks the end of the list and carries no user to add; otherwise the
			// message carries one user for message 995.
			@Override
			public void getUserListback(SmartHomeUserInfo mShumUserInfo,
					boolean isover) {
				if(isThisPage){
					if (isover) {
						isGetUserSuccess = true;
						mHandler.sendEmptyMessage(996);

					} else {
						Message mmg = new Message();
						mmg.what = 995;
						mmg.obj = mShumUserInfo;
						mHandler.sendMessage(mmg);
					}
				}
			}

			@Override
			public void newUserLoginSuccess() {
			}

			@Override
			public void applicationCovered() {

			}

			@Override
			public void exitUser(boolean isover) {
				if(isThisPage){
					if (isover)
						mHandler.sendEmptyMessage(993);
					else
						mHandler.sendEmptyMessage(992);
				}
			}

			@Override
			public void applyforLoginbackSHUI(SmartHomeUserInfo shui) {

			}

			@Override
			public void qrCodeTimeOut(boolean isover) {

			}
		});

		Push_UserInfoChangeCallback_Manager.getInstance().setmCallback(
				new Push_UserInofChangeInterface() {

					@Override
					public void push_UserInofChange(int uid_handle) {
						runOnUiThread(new Runnable() {
							public void run() {
								initData();
							}
						});
					}
				});
	}

	private void initData() {
		// When no device with this uid was found, nothing is fetched and no loading bar appears.
		if (mDeviceInfo != null) {
			// Dismissing first means a refresh during a fetch restarts the loading bar instead of
			// stacking calls.
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			dialog.show();
			dialog.setText(""+getText(R.string.refleshlisttxt));
			// Clearing before the request keeps a second refresh from adding the same users twice.
			userAllList.clear();
			userOnlineList.clear();
			userUnenableList.clear();
			userOfflineList.clear();
			mChannelManagement.getUserList(dev_uid);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The refresh icon sends the same request as onResume.
		case R.id.right_image: {
			initData();
			break;
		}
		case R.id.left_ll: {
			finish();
			break;
		}
		// A dialog that exists but is hidden, for example after an outside touch, is shown again
		// with its typed text kept. Otherwise a new dialog is built and replaces the reference.
		case R.id.new_user_ll:{
			if(mAlertDialog!=null){
				if(!mAlertDialog.isShowing()){
	                mAlertDialog.show();
				}else{
					showNameDialo();
				}
			}else{
				showNameDialo();
			}
			
			break;
		}
		case R.id.name_change_cancel:{
			gateway_name_et.setText("");
			break;
		}
		case R.id.name_change_ok:{
			// The trimmed name must be non-empty and shorter than 32 bytes in the default charset.
			// Under UTF-8, 31 ASCII letters pass, while 11 three-byte characters make 33 bytes and
			// are rejected.
			gatewayNewName = gateway_name_et.getText().toString().trim();
            if (gatewayNewName.length() == 0||StringUtils.isEmpty(gatewayNewName)) {
                getHelper().showMessage(R.string.tips_camera_name);
                return;
            }else if(gatewayNewName.getBytes().length>=32){
                getHelper().showMessage(R.string.tips_camera_name_length);
                return;
            }
            // The resulting code arrives later through temporaryAuthenticationCode, which opens
            // the invitation screen.
            mChannelManagement.createTempUserNew(dev_uid, new SmartHomeUserInfo(gatewayNewName,""));
			break;
		}
		}
	}

	/**
	 * Asks for confirmation before deleting the given user. The dialog is built fresh on each call
	 * and is not stored in a field.
	 */
	public void showDelDialog(final SmartHomeUserInfo shui) {
		final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
		LayoutInflater inflater2 = dialog.getLayoutInflater();
		View dialogView = inflater2.inflate(R.layout.dialog_device_del, null);
		// Only the two buttons can close this dialog.
		dialog.setCanceledOnTouchOutside(false);

		TextView del_device_content = (TextView) dialogView
				.findViewById(R.id.comfirm_del_device_content);
		TextView del_device_content2 = (TextView) dialogView
				.findViewById(R.id.comfirm_del_device_content2);
		TextView del_device_content3 = (TextView) dialogView
				.findViewById(R.id.comfirm_del_device_content3);
		TextView del_device_cancel = (TextView) dialogView
				.findViewById(R.id.comfirm_del_device_cancel);
		TextView del_device_comfirm = (TextView) dialogView
				.findViewById(R.id.comfirm_del_device_comfirm);
		TextView text_title = (TextView) dialogView.findViewById(R.id.text_title);
		del_device_content.setVisibility(View.GONE);
		del_device_content2.setVisibility(View.GONE);
		del_device_content3.setVisibility(View.VISIBLE);
		del_device_content3.setText(getString(R.string.comfirm_del_device_content8));
		text_title.setVisibility(View.GONE);
		del_device_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		del_device_comfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The reply comes through delUserback; on success, message 991 refetches the list.
				mChannelManagement.delUser(dev_uid, shui);
				dialog.dismiss();
			}
		});
		dialog.setContentView(dialogView);
		dialog.show();
	}
	
	/**
	 * Builds a new name dialog and stores it in mAlertDialog. An outside touch hides it but keeps
	 * the reference, so the next tap on the new-user row shows the same dialog again.
	 */
	private void showNameDialo(){
		mAlertDialog = new Dialog(this, R.style.Theme_Transparent);
    	LayoutInflater inflater = mAlertDialog.getLayoutInflater();
    	View dialogView = inflater.inflate(R.layout.item_gateway_name_change, null);
    	mAlertDialog.setCanceledOnTouchOutside(true);
		mAlertDialog.setContentView(dialogView);
		TextView setting_title_tv = (TextView) dialogView
				.findViewById(R.id.setting_title_tv);
		setting_title_tv.setText(getString(R.string.new_create_name_tx));
		final EditText camera_name_et = (EditText) dialogView.findViewById(R.id.gateway_name_et);
        TextView name_change_cancel = (TextView) dialogView.findViewById(R.id.name_change_cancel);
        TextView name_change_ok = (TextView) dialogView.findViewById(R.id.name_change_ok);
        
        name_change_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the same rules as the inline form, and the dialog stays open until an
				// authentication code arrives and closes it.
				gatewayNewName = camera_name_et.getText().toString().trim();
	            if (gatewayNewName.length() == 0||StringUtils.isEmpty(gatewayNewName)) {
	                getHelper().showMessage(R.string.tips_camera_name);
	                return;
	            }else if(gatewayNewName.getBytes().length>=32){
	                getHelper().showMessage(R.string.tips_camera_name_length);
	                return;
	            }
	            mChannelManagement.createTempUserNew(dev_uid, new SmartHomeUserInfo(gatewayNewName,""));
			}
		});
        
        name_change_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the reference makes the next tap build a fresh, empty dialog.
				mAlertDialog.dismiss();
                mAlertDialog = null;
				
			}
		});
		mAlertDialog.show();
	}

}
