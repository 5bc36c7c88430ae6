package com.sylato;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.base.BaseActivity;

/**
 * Shows the invitation of a new user of a device: the user's name, the device and the temporary
 * authentication code the device made for it, which the new user enters to log in.
 * Extras: nikeName (the code), gatewayNewName (the user's name), dev_uid.
 */
public class NewUserInvitationActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_user_invitation);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.invitation_done_tv).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(R.string.new_user_invitation);
		((TextView) findViewById(R.id.invitation_user_name_tv)).setText(getIntent().getStringExtra("gatewayNewName"));
		((TextView) findViewById(R.id.invitation_uid_tv)).setText(getIntent().getStringExtra("dev_uid"));
		((TextView) findViewById(R.id.invitation_code_tv)).setText(getIntent().getStringExtra("nikeName"));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
