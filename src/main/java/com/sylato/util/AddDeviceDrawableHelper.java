/*
 * Chooses drawable resource ids for the add-device screens from the static scanResult string and
 * the set-up check in UIFuntionUtil. getAdd_wifi_animation, getAp_connectted, getAdd_ap_animation
 * and getAdd_hot return their default drawable for any scanResult. The other three getters switch
 * drawables on that check and, for the modify-password button, on a 20-character scanResult.
 */
package com.sylato.util;

import com.keeper.keeperlive.R;

public class AddDeviceDrawableHelper {

	/**
	 * Shared, static input for every getter. It is upper-cased in place on each call, so later
	 * readers see the upper-case form; an empty string has length 0 and takes the non-20 branches.
	 */
	public static String scanResult = "";
	
	public static int getAdd_wifi_animation(){
		int resId = R.drawable.add_wifi_animation;
		
		scanResult = scanResult.toUpperCase();
		String target = scanResult;
		if(target.length() == 24){
			char min = target.charAt(35 - 14);
			switch(min){
			default:
				break;
			}
			target.substring(36 - 14,target.length());
		}
		return resId;
	}
	
	
	public static int getAp_connectted(){
		int resId = R.drawable.ap_connectted;
		
		scanResult = scanResult.toUpperCase();
		String target = scanResult;
		if(target.length() == 24){
			char min = target.charAt(35 - 14);
			switch(min){
			default:
				break;
			}
			target.substring(36 - 14,target.length());
		}
		return resId;
	}
	
	/**
	 * Trace: with a 20-character scanResult and the check false, the result is -1, which callers
	 * must treat as no image. Any other length with the check false gives
	 * add_btn_refresh_modify_password_none. With the check true, the default drawable is returned.
	 */
	public static int getAdd_btn_refresh_modify_password(){
		int resId = R.drawable.add_btn_refresh_modify_password;
		
		scanResult = scanResult.toUpperCase();
		String target = scanResult;
		if(target.length() == 20){
			if(!UIFuntionUtil.showKaanskySetUpDev()){
				resId = -1;
			}
		}else{
			if(target.length() == 24){
				char min = target.charAt(35 - 14);
				switch(min){
				default:
					break;
				}
				target.substring(36 - 14,target.length());
			}
			if(!UIFuntionUtil.showKaanskySetUpDev()){
				resId = R.drawable.add_btn_refresh_modify_password_none;
			}
		}
		
		return resId;
	}
	
	public static int getAdd_ap_animation(){
		int resId = R.drawable.add_ap_animation;
		
		scanResult = scanResult.toUpperCase();
		String target = scanResult;
		if(target.length() == 24){
			char min = target.charAt(35 - 14);
			switch(min){
			default:
				break;
			}
			target.substring(36 - 14,target.length());
		}
		return resId;
	}
	
	public static int getAdd_hot(){
		int resId = R.drawable.add_hot;
		
		scanResult = scanResult.toUpperCase();
		String target = scanResult;
		if(target.length() == 24){
			char min = target.charAt(35 - 14);
			switch(min){
			default:
				break;
			}
			target.substring(36 - 14,target.length());
		}
		return resId;
	}
	
	/**
	 * 下方设备离线或者无网络的背景
	 */
	public static int getDeviceAddWithOfflineDrawable() {
		int resId = R.drawable.add_btn_connection_failed;		
		scanResult = scanResult.toUpperCase();
		String target = scanResult;
		if(target.length() == 20){
			if(UIFuntionUtil.showKaanskySetUpDev()){
				resId = R.drawable.add_btn_connection_failed;
			}else{
				resId = R.drawable.add_pics_offline;
			}
		}else{
			if(target.length() == 24){
				char min = target.charAt(35 - 14);
				switch(min){
				default:
					break;
				}
				target.substring(36 - 14,target.length());
			}
			if(!UIFuntionUtil.showKaanskySetUpDev()){
				resId = R.drawable.add_pics_offline;
			}
		}
		return resId;
	}
	
	
	/**
	 * 便捷添加协议类型,下方设备离线或者无网络的背景
	 * @return int
	 */
	public static int getFastDeviceAddWithOfflineDrawable() {
		// Regardless of length, the result is ap_offconnectted when the UIFuntionUtil check is
		// true and add_btn_connection_failed when it is false.
		int resId = R.drawable.ap_offconnectted;
		scanResult = scanResult.toUpperCase();
		String target = scanResult;
		if(target.length() == 20){
			if(!UIFuntionUtil.showKaanskySetUpDev()){
				resId = R.drawable.add_btn_connection_failed;
			}
		}else{
			if(target.length() == 24){
				char min = target.charAt(35 - 14);
				switch(min){
				default:
					break;
				}
				target.substring(36 - 14,target.length());
			}
			if(!UIFuntionUtil.showKaanskySetUpDev()){
				resId = R.drawable.add_btn_connection_failed;
			}
		}
		return resId;
	}
}
