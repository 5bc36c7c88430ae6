package com.baidu.push;

import com.sylato.bean.SmartHomeUserInfo;
import com.sylato.bean.tempUser;

public interface UserInfoInterface {
	public void temporaryAuthenticationCode(String msgBuf);

	public void applyforLoginback(tempUser temp);

	public void applyforLoginback(boolean btalk);

	public void createTempUserback(tempUser temp);

	public void createUserback(boolean btalk);

	public void editUserback(boolean btalk);

	public void delUserback(boolean btalk);

	public void getUserListback(SmartHomeUserInfo mShumUserInfo, boolean isover);

	public void newUserLoginSuccess();

	public void applicationCovered();

	public void exitUser(boolean isover);

	public void applyforLoginbackSHUI(SmartHomeUserInfo shui);

	public void qrCodeTimeOut(boolean isover);
}
