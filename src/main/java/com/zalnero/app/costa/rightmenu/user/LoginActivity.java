/*
 * Shows either a login form or, when launched with the "login" extra set to true, a logoff button
 * that names the current user. Login trims both fields, checks connectivity, and calls
 * Login.doLogin. On code 10000 it stores the user with the typed password through
 * DataHelper.saveUser, hands it to AppGlobal.setUser and finishes. Logoff switches the form back
 * in place: the fields reappear, the button is rewired to clickLogin, and the stored user is
 * marked Logoff and saved again. The register button opens RegisterActivity and closes this
 * screen.
 */
package com.zalnero.app.costa.rightmenu.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.protocol.request.Login;
import com.zalnero.app.costa.protocol.role.User;
import com.zalnero.app.costa.utils.NetworkUtils;

public class LoginActivity extends Activity {
	Context mContext;
	/**
	 * Read once from the "login" intent extra in onCreate, before getView runs; it decides which
	 * listener and text the main button gets.
	 */
	boolean mLogin = false;
	Button mBtnLogin = null;
	EditText mUser, mPass;
	private final OnClickListener clickRegister = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			it.setClass(v.getContext(), RegisterActivity.class);
			startActivity(it);

			// Finishing after starting RegisterActivity keeps this screen off the back stack.
			finish();
		}

	};
	private final OnClickListener clickLogoff = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 注销
			mUser.setVisibility(View.VISIBLE);
			mPass.setVisibility(View.VISIBLE);
			// Swapping the listener lets the same button log in again without recreating the
			// activity; the register button keeps the "注册新用户" text set in getView.
			mBtnLogin.setText(R.string.app_btn_login);
			mBtnLogin.setOnClickListener(clickLogin);

			AppGlobal app = (AppGlobal) mContext.getApplicationContext();
			if (app == null) {
				return;
			}
			User user = app.getUser_2();
			if (user == null) {
				return;
			}
			// The user object is not cleared: it stays in AppGlobal with Logoff set, and the same
			// flag is written to the local store.
			user.Logoff = true;
			DataHelper.saveUser(mContext, user);
			app.setUser(user);
		}

	};
	private final OnClickListener clickLogin = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 收起虚拟键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			String username = mUser.getText().toString();
			String pass = mPass.getText().toString();

			// 去掉空格
			username = username.trim();
			pass = pass.trim();
			// Both fields are checked together, so one message covers either being empty.
			if ((username.length() <= 0) || (pass.length() <= 0)) {
				Toast.makeText(mContext,
						getResources().getString(R.string.app_login_fail1),
						Toast.LENGTH_SHORT).show();
				return;
			}

			// 判断网络情况
			int Connectivitys = NetworkUtils.getNetworkState(mContext);
			if (Connectivitys == NetworkUtils.NETWORK_NONE) {
				Toast.makeText(mContext,
						getResources().getString(R.string.app_movement_shot_openweb_tip) , Toast.LENGTH_SHORT).show();
				return;
			} 

			Login login = new Login(username, pass);
			User user = login.doLogin();
			if (user != null && user.ErrorCode == 10000) {
				// 保存用户信息到本地
				user.Password = pass;
				user.ID = DataHelper.saveUser(mContext, user);
				if (user.ID > 0) {
					AppGlobal app = (AppGlobal) mContext.getApplicationContext();
					if (app != null) {
						app.setUser(user);
					}
					Toast.makeText(mContext, "登录成功！", Toast.LENGTH_SHORT)
							.show();
					finish();
				} else {
					Toast.makeText(mContext, "数据保存失败！", Toast.LENGTH_SHORT)
							.show();
				}

			} else if (user != null) {
				String errInfo = "错误！";
				// Codes not listed here leave only the "错误！" prefix in the toast.
				switch (user.ErrorCode) {
				case 10001:
					errInfo += "需要登录。";
					break;
				case 10002:
					errInfo += "认证失败。";
					break;
				case 10003:
					errInfo += "你已经认证。";
					break;
				case 20001:
					errInfo += "参数为空。";
					break;
				case 20002:
					errInfo += "密码不匹配。";
					break;
				case 20003:
					errInfo += "EMail已被注册。";
					break;
				case 20004:
					errInfo += "用户名已被使用。";
					break;

				}
				Toast.makeText(mContext, errInfo, Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(mContext, "服务器错误！", Toast.LENGTH_SHORT).show();

				return;
			}
		}

	};
	private final OnClickListener clickBack = new OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mLogin = getIntent().getBooleanExtra("login", false);

		setContentView(R.layout.activity_rightmenu_login);
		mContext = this;
		getView();

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void getView() {
		Display display = getWindowManager().getDefaultDisplay();
		int ScreenW = display.getWidth();
		int ScreenH = display.getHeight(); // deprecated

		// The width is clamped to the shorter display side; a 1280x720 landscape display gives
		// 720, so the fields become 600 px and the buttons 288 px wide.
		if (ScreenW > ScreenH) {
			ScreenW = ScreenH;
		}

		mUser = (EditText) findViewById(R.id.edusername);
		mPass = (EditText) findViewById(R.id.edpassword);
		mPass.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		ViewGroup.LayoutParams params = mUser.getLayoutParams();
		params.width = ScreenW * 5 / 6; // 设置控件的宽度
		mUser.setLayoutParams(params);

		params = mPass.getLayoutParams();
		params.width = ScreenW * 5 / 6; // 设置控件的宽度
		mPass.setLayoutParams(params);

		Button btnRegister = (Button) findViewById(R.id.app_register);
		mBtnLogin = (Button) findViewById(R.id.app_login);

		params = btnRegister.getLayoutParams();
		params.width = ScreenW * 2 / 5; // 设置控件的宽度
		btnRegister.setLayoutParams(params);

		params = mBtnLogin.getLayoutParams();
		params.width = ScreenW * 2 / 5; // 设置控件的宽度
		mBtnLogin.setLayoutParams(params);

		Button btnBack = (Button) findViewById(R.id.app_back);

		// In logged-in mode the input fields are removed from layout (GONE), and the button text
		// becomes "注销" plus a space and the username when a user is known.
		if (mLogin) {
			mUser.setVisibility(View.GONE);
			mPass.setVisibility(View.GONE);
			String strLogoff = "注销";
			AppGlobal app = (AppGlobal) getApplication();
			if (app != null) {
				User user = app.getUser_2();
				if (user != null) {
					strLogoff += " ";
					strLogoff += user.Username;
				}
			}
			mBtnLogin.setText(strLogoff);
			mBtnLogin.setOnClickListener(clickLogoff);
			btnRegister.setText("注册新用户");
		} else {
			mBtnLogin.setOnClickListener(clickLogin);
		}

		btnBack.setOnClickListener(clickBack);
		btnRegister.setOnClickListener(clickRegister);

	}
}
