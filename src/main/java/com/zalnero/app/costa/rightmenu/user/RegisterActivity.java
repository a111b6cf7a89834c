/*
 * Registers a new account: clickRegister trims four fields, checks them in order, checks
 * connectivity and calls Register.doRegister. On code 10000 the returned user gets the typed
 * password, is saved through DataHelper.saveUser and is set on AppGlobal. The "mainuilaunch"
 * intent extra decides what happens on leaving. When it is false, both a successful registration
 * and the back path start AppMainActivity before finishing, so the user lands on the main screen.
 * Back and cancel share one listener that goes through the overridden onBackPressed.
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
import com.zalnero.app.costa.AppMainActivity;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.protocol.request.Register;
import com.zalnero.app.costa.protocol.role.User;
import com.zalnero.app.costa.utils.NetworkUtils;

public class RegisterActivity extends Activity {
	Context mContext;
	/**
	 * Defaults to true when the "mainuilaunch" extra is absent; only an explicit false makes
	 * leaving this screen open AppMainActivity.
	 */
	boolean mMainUILaunch = true;
	EditText mUser, mMail;
	EditText mPass, mRepass;
	private final OnClickListener clickBack = new OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}

	};
	private final OnClickListener clickRegister = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 收起虚拟键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus() is dereferenced directly, so this relies on some view holding
			// focus when the button is tapped.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			String username = mUser.getText().toString();
			String pass = mPass.getText().toString();
			String mail = mMail.getText().toString();
			String repass = mRepass.getText().toString();

			// 去掉空格
			username = username.trim();
			pass = pass.trim();
			mail = mail.trim();
			repass = repass.trim();

			// The checks run in the order username, password, confirmation, email, then equality,
			// each with its own string resource and an early return; the email is only required to
			// be non-empty.
			if (username.length() <= 0) {
				Toast.makeText(
						mContext,
						getResources().getString(R.string.app_register_fail1),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (pass.length() <= 0) {
				Toast.makeText(
						mContext,
						getResources().getString(R.string.app_register_fail2),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (repass.length() <= 0) {
				Toast.makeText(
						mContext,
						getResources().getString(R.string.app_register_fail3),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (mail.length() <= 0) {
				Toast.makeText(
						mContext,
						getResources().getString(R.string.app_register_fail4),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!pass.equals(repass)) {
				Toast.makeText(
						mContext,
						getResources().getString(R.string.app_register_fail5),
						Toast.LENGTH_SHORT).show();
				return;
			}

			// 判断网络情况
			int Connectivitys = NetworkUtils.getNetworkState(mContext);
			if (Connectivitys == NetworkUtils.NETWORK_NONE) {
				Toast.makeText(
						mContext,
						getResources().getString(
								R.string.app_movement_shot_openweb_tip),
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Both the password and its confirmation are passed to Register.
			Register register = new Register(username, mail, pass, repass);
			User user = register.doRegister();
			if (user != null && user.ErrorCode == 10000) {
				// 保存用户信息到本地
				user.Password = pass;
				user.ID = DataHelper.saveUser(mContext, user);
				if (user.ID > 0) {
					AppGlobal app = (AppGlobal) mContext.getApplicationContext();
					if (app != null) {
						app.setUser(user);
					}
					Toast.makeText(mContext, "注册成功！", Toast.LENGTH_SHORT)
							.show();

					// AppMainActivity is started only when this screen was not opened from the
					// main UI; in both cases the activity then finishes.
					if (!mMainUILaunch) {
						Intent it = new Intent();
						it.setClass(RegisterActivity.this,
								AppMainActivity.class);
						startActivity(it);
					}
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

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rightmenu_register);
		mMainUILaunch = getIntent().getBooleanExtra("mainuilaunch", true);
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

		// The width is clamped to the shorter display side; a 1080x1920 portrait display gives
		// 1080, so each field is 900 px and each button 432 px wide.
		if (ScreenW > ScreenH) {
			ScreenW = ScreenH;
		}

		mUser = (EditText) findViewById(R.id.edusername);
		mMail = (EditText) findViewById(R.id.edmail);
		mPass = (EditText) findViewById(R.id.edpassword);
		mRepass = (EditText) findViewById(R.id.edrepassword);

		mMail.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		mPass.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mRepass.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		ViewGroup.LayoutParams params = mUser.getLayoutParams();
		params.width = ScreenW * 5 / 6; // 设置控件的宽度
		mUser.setLayoutParams(params);

		params = mMail.getLayoutParams();
		params.width = ScreenW * 5 / 6; // 设置控件的宽度
		mMail.setLayoutParams(params);

		params = mPass.getLayoutParams();
		params.width = ScreenW * 5 / 6; // 设置控件的宽度
		mPass.setLayoutParams(params);

		params = mRepass.getLayoutParams();
		params.width = ScreenW * 5 / 6; // 设置控件的宽度
		mRepass.setLayoutParams(params);

		Button btnRegister = (Button) findViewById(R.id.app_register);
		Button btnCancel = (Button) findViewById(R.id.app_cancel);

		params = btnRegister.getLayoutParams();
		params.width = ScreenW * 2 / 5; // 设置控件的宽度
		btnRegister.setLayoutParams(params);

		params = btnCancel.getLayoutParams();
		params.width = ScreenW * 2 / 5; // 设置控件的宽度
		btnCancel.setLayoutParams(params);

		Button btnBack = (Button) findViewById(R.id.app_back);

		// Back and cancel share clickBack, so both go through the overridden onBackPressed and its
		// main-screen redirect.
		btnBack.setOnClickListener(clickBack);
		btnCancel.setOnClickListener(clickBack);
		btnRegister.setOnClickListener(clickRegister);

	}

	@Override
	public void onBackPressed() {
		// 非主界面启动时返回主界面
		if(!mMainUILaunch){
			Intent it = new Intent();
			it.setClass(this, AppMainActivity.class);
			startActivity(it);

			finish();
		}
		super.onBackPressed();
	}
}
