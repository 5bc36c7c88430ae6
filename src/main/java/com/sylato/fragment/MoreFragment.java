/*
 * Builds the "more" settings screen. onCreate sets the title, and onCreateView inflates the
 * layout, registers this class as click listener on each row and hides logout for a guest. onClick
 * routes the handled row ids either straight to activities or to helper methods. The helper
 * methods use getHelper() for confirmation dialogs and for the check that the phone is on the
 * camera's access point.
 */
package com.sylato.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.keeper.keeperlive.R;
import com.sylato.AboutActivity;
import com.sylato.AddDeivceLanSearchActivity;
import com.sylato.CameraSetupActivity;
import com.sylato.CheckUpdateFilesActivity;
import com.sylato.LoginActivity;
import com.sylato.WelcomeGuideActivity;
import com.sylato.base.BaseContentFragment;
import com.sylato.db.DatabaseManager;
import com.sylato.manager.UserManager;
import com.sylato.util.ShowDialogCallback;

public class MoreFragment extends BaseContentFragment implements View.OnClickListener{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title is set here, in onCreate, before the view is created.
		setTitle(R.string.menu_more);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = View.inflate(getActivity(), R.layout.more, null);
		v.findViewById(R.id.btnLogout).setOnClickListener(this);
		v.findViewById(R.id.rlAccountSetting).setOnClickListener(this);
		v.findViewById(R.id.rlInitSetting).setOnClickListener(this);
		v.findViewById(R.id.rlAbout).setOnClickListener(this);
		v.findViewById(R.id.rlUserFeekback).setOnClickListener(this);
		v.findViewById(R.id.rlVersionUpdate).setOnClickListener(this);
		v.findViewById(R.id.rlAppRecommend).setOnClickListener(this);
		v.findViewById(R.id.rlAppIntroduce).setOnClickListener(this);
		v.findViewById(R.id.rlCameraUpgrade).setOnClickListener(this);
		v.findViewById(R.id.rlAddDevice).setOnClickListener(this);
		// Guests cannot log out, so the button is removed from the layout entirely, not just
		// disabled.
		if(!UserManager.getInstance().getUser().isLogin()){
			v.findViewById(R.id.btnLogout).setVisibility(View.GONE);
		}
		return v;
	}
	
	/**
	 * CameraSetupActivity starts only when the user confirms; declining does nothing.
	 */
	private void doAutoFirstWifiSetting(){
		getHelper().showDialog(getString(R.string.first_config_title), getString(R.string.first_config_message), new ShowDialogCallback(){
			@Override
			public void callback(boolean state) {
				if(state){
					Intent intent = new Intent(getActivity(), CameraSetupActivity.class); 
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * When the phone is not on the camera's access point, a dialog offers the Wi-Fi settings
	 * screen; confirming opens those settings and does not start CameraSetupActivity. When it is
	 * connected, setup opens directly.
	 */
	private void doCameraSetting(){
		if(!getHelper().isConnectedToMyAp()){
			getHelper().showDialog(getString(R.string.prompt), getString(R.string.please_select_my_ap_first), new ShowDialogCallback(){
				@Override
				public void callback(boolean state) {
					if(state){
						startActivity(getHelper().getWifiSettingIntent());
					}
				}
			});
		}
		else
		{
			Intent intent = new Intent(getActivity(), CameraSetupActivity.class); 
			startActivity(intent);
		}
	}

	
	/**
	 * Same connection check as doCameraSetting, used by the initial setup row: Wi-Fi settings when
	 * not connected, CameraSetupActivity when connected.
	 */
	private void doFirstWifiSetting(){
		if(!getHelper().isConnectedToMyAp()){
			getHelper().showDialog(getString(R.string.prompt), getString(R.string.please_select_my_ap_first), new ShowDialogCallback(){
				@Override
				public void callback(boolean state) {
					if(state){
						startActivity(getHelper().getWifiSettingIntent());
					}
				}
			});
		}
		else
		{
			Intent intent = new Intent(getActivity(), CameraSetupActivity.class); 
			startActivity(intent);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rlAddDevice:
			 Intent intent = new Intent(getActivity(), AddDeivceLanSearchActivity.class);
			 // The LAN search screen is started with searchType 0.
			 intent.putExtra("searchType",0);
			 startActivity(intent);
			break;
		case R.id.rlCameraUpgrade:
			Intent intent1 = new Intent(getActivity(), CheckUpdateFilesActivity.class);
			startActivity(intent1);
			break;
		case R.id.rlInitSetting:
			doFirstWifiSetting();
			break;
		case R.id.rlAppIntroduce:
			Intent wifiSettingCourseIntent = new Intent(getActivity(), WelcomeGuideActivity.class);
			// is_introduce=true tells WelcomeGuideActivity it was opened from this screen as an
			// introduction.
			wifiSettingCourseIntent.putExtra("is_introduce",true);
			startActivity(wifiSettingCourseIntent);
			break;
		case R.id.rlAbout:
			Intent aboutIntent = new Intent(getActivity(), AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.btnLogout:
			doLogout();
			break;
		}
	}
	/**
	 * Same confirmation flow as the side menu's logout. It also constructs a DatabaseManager for
	 * the activity before finishing; the instance is not stored, so only its constructor's effects
	 * matter.
	 */
	private void doLogout(){
		getHelper().showDialog( getString(R.string.prompt), getString(R.string.sure_to_logout), new ShowDialogCallback(){
			@Override
			public void callback(boolean state) {
				if(state){
					UserManager.getInstance().getUser().logout();
					UserManager.getInstance().setUser(null);
					new DatabaseManager(getActivity());
					getActivity().finish();
					Intent intent = new Intent(getActivity(), LoginActivity.class); 
					startActivity(intent);
				}
			}
		});
	}
}
