/*
 * Lists the users stored on one fingerprint lock and lets the person add, rename, delete, or
 * register an ID for a user. onResume installs listeners on three shared callback singletons and
 * then requests the user list from the channel manager. Each listener turns its result into a
 * message code that it posts to mHandler. The handler shows a toast and, after a change succeeds,
 * requests the list again. List entries build up in mFingerLockUserList until a finish signal
 * arrives, and then they are handed to the adapter.
 */
package com.sylato;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.adapter.FingerLockUserAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.FingerLockBean;
import com.sylato.manager.FingerLockUserManagerCallback;
import com.sylato.manager.Push_ErrorMessageCallback_Manager;
import com.sylato.manager.RegistFingerLockUserIDCallback;
import com.sylato.manager.callbackif.FingerLockUserManagerInterface;
import com.sylato.manager.callbackif.Push_ErrorMessageInterface;
import com.sylato.manager.callbackif.RegistFingerLockIDInterface;
import com.sylato.util.StringUtils;
import com.sylato.util.ToastUtils;
import com.sylato.widget.RegistUserIDDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:指纹锁用户类
*/
public class FingerLockUseManagerActivity extends BaseActivity implements OnClickListener{
	/**
	 * These two values arrive as push error codes through setErrorCodeCallback and are matched in
	 * the same handler switch as the message codes.
	 */
	private static final int SYS_ERROR_FINGERPRINT_REGISTER_BUSY=-400;
	private static final int SYS_ERROR_FINGERPRINT_ALREADY_REGISTER=-401;
	
	private ProgressBar ListprogressBar;
	private ListView list;
	private FingerLockUserAdapter mFingerLockUserAdapter;
	private DeviceInfo mDeviceInfo;
	private PopupWindow popupWindow_group_d;
	private Dialog mAlertDialog;
	/**
	 * Holds the row the adapter last acted on; the rename dialog, the register dialog and the
	 * delete popup all read it.
	 */
	private FingerLockBean mCurSelectedFingerLockUser;
	/**
	 * Only the add branch of showNameDialo sets this field; the same-name check during rename
	 * compares against it.
	 */
	private FingerLockBean mCurNewFingerLockUser;
	private String mNewfingerLockUserName;
	/**
	 * The adapter's edit action sets this to true before it opens the name dialog; the dialog's
	 * dismiss listener sets it back to false.
	 */
	private boolean isEdit;
	private RegistUserIDDialog mRegistUserIDDialog;
	private ImageView left_iv;
	/**
	 * Receives one bean per list callback until the finish callback posts code 1110.
	 */
	private List<FingerLockBean> mFingerLockUserList=new ArrayList<>();
	/**
	 * Turns every callback result into UI work. Codes 0-6 are registration outcomes, 1110-1116 are
	 * list, add, edit and delete results, and -400/-401 are push errors.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 用户id注册成功
				ToastUtils.show(FingerLockUseManagerActivity.this, R.string.user_id_regist_success, Toast.LENGTH_SHORT);
				registDialogDismiss();
				// Requests the list again after a registration succeeds, so the rows show the new
				// registration.
				CPPPPIPCChannelManagement.getInstance().getFingerLockUsersList(mDeviceInfo.UID);
				break;
			case 1:// 用户id注册超时
				ToastUtils.show(FingerLockUseManagerActivity.this, R.string.user_id_regist_timeout, Toast.LENGTH_SHORT);
				registDialogDismiss();
				break;
			case 2:// 用户id注册相同
				ToastUtils.show(FingerLockUseManagerActivity.this, R.string.user_id_regist_same, Toast.LENGTH_SHORT);
				registDialogDismiss();
				break;
			case 3:// 用户id注册未知错误
				ToastUtils.show(FingerLockUseManagerActivity.this, R.string.user_id_regist_unkonwn_error, Toast.LENGTH_SHORT);
				registDialogDismiss();
				break;
			case 4:// 用户id注册取消
				ToastUtils.show(FingerLockUseManagerActivity.this, R.string.user_id_regist_cancel, Toast.LENGTH_SHORT);
				registDialogDismiss();
				break;
			case 5:// 用户id正在注册中
				ToastUtils.show(FingerLockUseManagerActivity.this, R.string.user_id_regist_doing, Toast.LENGTH_SHORT);
				registDialogDismiss();
				break;
			case 1110:
				ListprogressBar.setVisibility(View.GONE);
				// The buffered entries are passed to the adapter and then cleared, so the next
				// list request starts from empty.
				mFingerLockUserAdapter.setData(mFingerLockUserList);
				mFingerLockUserList.clear();
				break;
			case 1111:
				ToastUtils.show(FingerLockUseManagerActivity.this, R.string.addscuess,Toast.LENGTH_SHORT);
				CPPPPIPCChannelManagement.getInstance().getFingerLockUsersList(mDeviceInfo.UID);
				break;
			case 1112:
				ToastUtils.show(FingerLockUseManagerActivity.this, R.string.addfail,Toast.LENGTH_SHORT);
				break;
			case 1113:
				ToastUtils.show(FingerLockUseManagerActivity.this, R.string.push_success,Toast.LENGTH_SHORT);
				// The row's bean was already renamed locally before the request, so this redraws
				// it before the fresh list arrives.
				mFingerLockUserAdapter.notifyDataSetChanged();
				CPPPPIPCChannelManagement.getInstance().getFingerLockUsersList(mDeviceInfo.UID);
				break;
			case 1114:
				ToastUtils.show(FingerLockUseManagerActivity.this, R.string.push_fail,Toast.LENGTH_SHORT);
				break;
			case 1115:
				ToastUtils.show(FingerLockUseManagerActivity.this, R.string.del_success,Toast.LENGTH_SHORT);
				CPPPPIPCChannelManagement.getInstance().getFingerLockUsersList(mDeviceInfo.UID);
				break;
			case 1116:
				ToastUtils.show(FingerLockUseManagerActivity.this, R.string.del_error,Toast.LENGTH_SHORT);
				break;
			case SYS_ERROR_FINGERPRINT_REGISTER_BUSY:
				ToastUtils.show(FingerLockUseManagerActivity.this, R.string.user_id_registing, Toast.LENGTH_SHORT);
				registDialogDismiss();
				break;
			case SYS_ERROR_FINGERPRINT_ALREADY_REGISTER:
				ToastUtils.show(FingerLockUseManagerActivity.this, R.string.user_id_exist, Toast.LENGTH_SHORT);
				registDialogDismiss();
				break;
			case 6:
				ToastUtils.show(FingerLockUseManagerActivity.this, R.string.finger_lock_user_exist, Toast.LENGTH_SHORT);
				registDialogDismiss();
				break;
			default:
				break;
			}
		}
	};
	
	
	public void initView(){
		findViewById(R.id.title_line).setVisibility(View.VISIBLE);
		left_iv=(ImageView) findViewById(R.id.back);
		left_iv.setImageResource(R.drawable.selector_back_img);
		left_iv.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView)findViewById(R.id.title)).setText(getString(R.string.finger_lock_user));
		ListprogressBar=(ProgressBar) findViewById(R.id.ListprogressBar);
		list=(ListView) findViewById(R.id.list);
		mFingerLockUserAdapter=new FingerLockUserAdapter(this);
		mFingerLockUserAdapter.setFingerLockUserInterface(mFingerLockUserInterface);
		list.setAdapter(mFingerLockUserAdapter);
		findViewById(R.id.new_user_ll).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_user_ll:
			// A dialog that exists and is hidden is shown again with its earlier text and title.
			// Otherwise a new one is built. Cancel and OK null mAlertDialog so the next click rebuilds
			// it.
			if(mAlertDialog!=null&&!mAlertDialog.isShowing()){
				mAlertDialog.show();
			}else{
				showNameDialo();
			}
			break;
		case R.id.left_ll:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finger_lock_user);
		// Needs the launching intent to carry extras with a Serializable "mDeviceInfo".
		// getExtras() returns null when there are no extras, and then this line throws.
		mDeviceInfo=(DeviceInfo)getIntent().getExtras().getSerializable("mDeviceInfo");
		// Sets this device's channel sleep time to 300 while the screen exists; onDestroy sets it
		// to 10.
		CPPPPIPCChannelManagement.getInstance().setSleepTime(mDeviceInfo.UID, 300);
		initView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CPPPPIPCChannelManagement.getInstance().setSleepTime(mDeviceInfo.UID, 10);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// The listeners are installed again on every resume, before the list request, so that
		// results reach this activity's handler.
		setCallback();
		setErrorCodeCallback();
		setPushRegitUserIDCallback();
		CPPPPIPCChannelManagement.getInstance().getFingerLockUsersList(mDeviceInfo.UID);
	}
	
	public void registDialogDismiss() {
		if (null != mRegistUserIDDialog && mRegistUserIDDialog.isShowing()) {
			mRegistUserIDDialog.dismiss();
		}
	}
	
	/**
	 * Maps each boolean result to a success or failure code. Each list callback that is not
	 * finished adds one bean to the buffer; the finished callback posts 1110.
	 */
	public void setCallback() {
		FingerLockUserManagerCallback.getInstance().setCallback(
				new FingerLockUserManagerInterface() {

					@Override
					public void addFingerLockUser(boolean ret, int addtype) {
						if (ret) {
							mHandler.sendEmptyMessage(1111);
						} else {
							mHandler.sendEmptyMessage(1112);
						}

					}

					@Override
					public void delFingerLockUser(boolean ret) {
						if (ret) {
							mHandler.sendEmptyMessage(1115);
						} else {
							mHandler.sendEmptyMessage(1116);
						}
					}

					@Override
					public void editFingerLockUser(boolean ret) {
						if (ret) {
							mHandler.sendEmptyMessage(1113);
						} else {
							mHandler.sendEmptyMessage(1114);
						}
					}

					@Override
					public void getFingerLockUsersList(boolean finish,FingerLockBean listfingerLockBean) {
						if(finish){
							mHandler.sendEmptyMessage(1110);
						}else{
							mFingerLockUserList.add(listfingerLockBean);
							// The progress bar is a view and is changed through runOnUiThread, so
							// it hides once the first entry arrives, without waiting for the
							// finish signal.
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									ListprogressBar.setVisibility(View.GONE);
								}
							});
						}
					}

				});
	}
	public void setErrorCodeCallback() {
		Push_ErrorMessageCallback_Manager.getInstance().setmCallback(
				new Push_ErrorMessageInterface() {

					@Override
					public void push_ErrorMessage(String uid, int ret) {
						// Drops errors for other devices. The int is then used as the message
						// code, so only values that match a handler case show anything.
						if(mDeviceInfo.UID.equals(uid)){
							mHandler.sendEmptyMessage(ret);
						}
					}
				});
	}
	public void setPushRegitUserIDCallback(){
		RegistFingerLockUserIDCallback.getInstance().setCallback(new RegistFingerLockIDInterface() {
			
			@Override
			public void registType(int registType) {
					// The registration type becomes the message code directly; for example, 1
					// shows the timeout toast and closes the register dialog.
					mHandler.sendEmptyMessage(registType);
			}
		});
	}
	
	FingerLockUserAdapter.FingerLockUserInterface mFingerLockUserInterface=new FingerLockUserAdapter.FingerLockUserInterface() {
		
		@Override
		public void registFingerLockUserID(FingerLockBean mFingerLockBean) {
			mCurSelectedFingerLockUser=mFingerLockBean;
			// A new dialog is built for every request, and registDialogDismiss closes only the
			// latest one.
			mRegistUserIDDialog = new RegistUserIDDialog(FingerLockUseManagerActivity.this, mDeviceInfo, mCurSelectedFingerLockUser);
			mRegistUserIDDialog.show();
		}
		
		@Override
		public void editFingerLockUser(FingerLockBean mFingerLockBean) {
			isEdit=true;
			mCurSelectedFingerLockUser=mFingerLockBean;
			showNameDialo();	
		}
		@Override
		public void delteFingerLockUser(FingerLockBean mFingerLockBean) {
			mCurSelectedFingerLockUser=mFingerLockBean;
			// The delete popup is built once and shown again on later requests; 17 is
			// Gravity.CENTER.
			if (popupWindow_group_d != null && !popupWindow_group_d.isShowing()) {
				popupWindow_group_d.showAtLocation(findViewById(R.id.root_rel), 17, 0, 0);
			} else { // 否则重新创建
				showDelFingerLockUserDialog();
			}
		}
	};
	
	/**
	 * Builds the add or rename dialog. isEdit chooses the title and whether the current name is
	 * filled in.
	 */
	private void showNameDialo(){
		mAlertDialog = new Dialog(this,R.style.Theme_Transparent);
		View view = mAlertDialog.getLayoutInflater().inflate(R.layout.item_gateway_name_change, null);
		mAlertDialog.setCanceledOnTouchOutside(true);
		mAlertDialog.setContentView(view);
		
		TextView setting_title_tv=view.findViewById(R.id.setting_title_tv);
		final EditText camera_name_et=view.findViewById(R.id.gateway_name_et);
		
		TextView camera_name_cancel=view.findViewById(R.id.name_change_cancel);
		TextView camera_name_change=view.findViewById(R.id.name_change_ok);
		if(isEdit){
			if(mCurSelectedFingerLockUser!=null){
				camera_name_et.setText(mCurSelectedFingerLockUser.getName());
			}
			setting_title_tv.setText(getString(R.string.editfinger_lock_user));
		}else{
			setting_title_tv.setText(getString(R.string.new_create_name_tx));
		}
		camera_name_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mNewfingerLockUserName = camera_name_et.getText().toString().trim();
				// Checks run in order. Input of only spaces trims to empty and shows the name tip.
				// Otherwise 32 or more bytes are rejected, so 31 ASCII letters pass but 11
				// characters that take 3 bytes each (33 bytes) fail.
				if (mNewfingerLockUserName.length() == 0||StringUtils.isEmpty(mNewfingerLockUserName)) {
					getHelper().showMessage(R.string.tips_camera_name);
				}else if (mNewfingerLockUserName.getBytes().length >= 32) {
					getHelper().showMessage(R.string.tips_camera_name_length);
				} else if(isEdit&&mCurNewFingerLockUser!=null&&mCurNewFingerLockUser.getName().equals(mNewfingerLockUserName)) {
					getHelper().showMessage(R.string.finger_lock_user_same_name);
				}
				else {
					if(isEdit){
						if(mCurSelectedFingerLockUser!=null){
							// The selected bean is renamed in place before the request is sent;
							// the result returns through editFingerLockUser as code 1113 or 1114.
							mCurSelectedFingerLockUser.setName(mNewfingerLockUserName);
							CPPPPIPCChannelManagement.getInstance().editFingerLockUser(mDeviceInfo.UID,mCurSelectedFingerLockUser);
						}
					}else{
						mCurNewFingerLockUser=new FingerLockBean();
						mCurNewFingerLockUser.setName(mNewfingerLockUserName);
						CPPPPIPCChannelManagement.getInstance().addFingerLockUser(mDeviceInfo.UID, mCurNewFingerLockUser);;
					}
					// Dismissing runs the listener that clears isEdit. Setting the field to null
					// makes the next new-user click build a fresh dialog.
					mAlertDialog.dismiss();
					mAlertDialog = null;
				}
			}

		});
		camera_name_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mAlertDialog.dismiss();
				mAlertDialog = null;
			}
		});
		// Any dismissal clears edit mode, including a touch outside the dialog, so the next dialog
		// opens in add mode unless the edit action sets it again.
		mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				isEdit=false;
			}
		});
		mAlertDialog.show();
	}
	
	/**
	 * Builds a full-screen confirmation popup. Confirming deletes the selected user; tapping the
	 * background or cancel only closes the popup.
	 */
	public void showDelFingerLockUserDialog() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.popup_create_group_d, null);
		TextView camera_name_title = (TextView) contentView.findViewById(R.id.delsonsertxt);
		camera_name_title.setText(R.string.del_lock_user);
		Button cancel = (Button) contentView.findViewById(R.id.popup_create_group_cancel_d);
		Button create = (Button) contentView.findViewById(R.id.popup_create_group_create_d);
		// -1 is MATCH_PARENT for both width and height.
		popupWindow_group_d = new PopupWindow(contentView, -1, -1);
		popupWindow_group_d.setFocusable(true);
		popupWindow_group_d.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow_group_d.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow_group_d.setOutsideTouchable(true);

		contentView.findViewById(R.id.tran_img).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow_group_d.dismiss();
			}
		});
		create.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mDeviceInfo != null) {
					if(mCurSelectedFingerLockUser!=null){
						// Deletes by the selected user's getuIndicator() value; the outcome comes
						// back as code 1115 or 1116, and 1115 reloads the list.
						CPPPPIPCChannelManagement.getInstance().delFingerLockUser(mDeviceInfo.UID, mCurSelectedFingerLockUser.getuIndicator());
					}
				}
				popupWindow_group_d.dismiss();
			}

		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow_group_d.dismiss();
			}
		});
		popupWindow_group_d.showAtLocation(findViewById(R.id.root_rel), 17, 0, 0);
	}
	
}
