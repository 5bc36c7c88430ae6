/*
 * Shows the account settings screen, which only sets its title on top of the shared action-bar
 * activity base.
 */
package com.sylato;

import android.os.Bundle;

import com.keeper.keeperlive.R;
import com.sylato.base.BaseActionBarActivity;

public class AccountSettingActivity extends BaseActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.account_settting);
	}

}
