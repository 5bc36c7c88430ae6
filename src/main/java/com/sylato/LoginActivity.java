package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.keeper.keeperlive.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.sylato.base.BaseActivity;
import com.sylato.bean.User;
import com.sylato.http.HttpClient;
import com.sylato.manager.UserManager;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Log in with an account and its password against the account server. The token pair it hands out
 * is kept in the config, the user is set in UserManager and MainActivity opens.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText accountEt;
	private EditText passwordEt;
	private Button loginBt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_login);
		accountEt = (EditText) findViewById(R.id.login_account_et);
		passwordEt = (EditText) findViewById(R.id.login_password_et);
		loginBt = (Button) findViewById(R.id.login_bt);
		loginBt.setOnClickListener(this);
		accountEt.setText(getHelper().getConfig("USER_NAME"));
	}

	@Override
	public void onClick(View v) {
		final String account = accountEt.getText().toString().trim();
		final String password = passwordEt.getText().toString();
		if (TextUtils.isEmpty(account)) {
			showToast(R.string.login_account_empty);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			showToast(R.string.login_password_empty);
			return;
		}
		loginBt.setEnabled(false);
		new HttpClient().login(account, password, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				loginBt.setEnabled(true);
				if (!response.optBoolean("state")) {
					showToast(R.string.login_failed);
					return;
				}
				getHelper().saveConfig("USER_NAME", account);
				getHelper().saveConfig("USER_PASSWORD", password);
				getHelper().saveConfig("TOKEN", response.optString("Token"));
				getHelper().saveConfig("TOKEN_SECRET", response.optString("Token_secret"));
				getHelper().saveConfig("TOKEN_TIME", System.currentTimeMillis() + "");
				UserManager.getInstance().setUser(new User(getApplicationContext(), account, true));
				openHome();
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				loginBt.setEnabled(true);
				showToast(R.string.login_server_unreachable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String content, Throwable e) {
				loginBt.setEnabled(true);
				showToast(R.string.login_server_unreachable);
			}
		});
	}

	private void openHome() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
