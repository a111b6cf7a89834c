/*
 * Lets a signed-in user change the account password: getView builds the form, and clickChangePWD
 * checks the three fields, compares the old password with the in-memory user from AppGlobal, and
 * then sends a PasswordUpdate request. On an ErrorCode of 10000 the new password is saved locally
 * through DataHelper.saveUser and copied into the shared user object before the screen closes.
 * Every other outcome ends in a toast and leaves the screen open. The static mContext is set in
 * onCreate and cleared in onDestroy.
 */
package com.zalnero.app.costa.rightmenu.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.protocol.request.PasswordUpdate;
import com.zalnero.app.costa.protocol.role.User;
import com.zalnero.app.costa.utils.NetworkUtils;

public class ChangePasswordActivity extends Activity {
	/**
	 * Static, so it outlives the instance; onDestroy clears it only when it still refers to this
	 * activity, which leaves a newer instance's value in place.
	 */
	static Context mContext = null;
	private final OnClickListener clickBack = new OnClickListener() {

		@Override
		public void onClick(View v) {

			onBackPressed();
		}

	};

	EditText oldPwd = null, newPwd = null, newPwd2 = null;
	private final OnClickListener clickChangePWD = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 收起虚拟键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus() is dereferenced directly, so this relies on some view holding
			// focus when the button is tapped.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			String oldpwd = oldPwd.getText().toString().trim();
			String newpwd = newPwd.getText().toString().trim();
			String newpwd2 = newPwd2.getText().toString().trim();
			// The checks run in a fixed order and stop at the first failure, each with its own
			// toast: empty old, empty new, empty confirmation, wrong old, then confirmation
			// mismatch.
			if (oldpwd == null || oldpwd.length() <= 0) {
				Toast.makeText(mContext, "请输入旧密码。", Toast.LENGTH_SHORT).show();
				return;
			}
			if (newpwd == null || newpwd.length() <= 0) {
				Toast.makeText(mContext, "请输入新密码。", Toast.LENGTH_SHORT).show();
				return;
			}
			if (newpwd2 == null || newpwd2.length() <= 0) {
				Toast.makeText(mContext, "请再次输入新密码。", Toast.LENGTH_SHORT).show();
				return;
			}
			AppGlobal app = (AppGlobal) mContext.getApplicationContext();

			// 获取当前数据
			User gUser = app.getUser_2();
			// The old password is compared only with the copy held in memory by AppGlobal, before
			// any network access; a mismatch stops here.
			if (!oldpwd.equals(gUser.Password)) {
				Toast.makeText(mContext, "错误！旧密码不正确。", Toast.LENGTH_SHORT).show();
				return;
			}

			if (!newpwd.equals(newpwd2)) {
				Toast.makeText(mContext, "错误！两次输入的新密码不一致。", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// When the new password equals the old one, the success toast is shown and the method
			// returns without a request or local save, and the screen stays open.
			if (oldpwd.equals(newpwd)) {
				Toast.makeText(mContext, "修改密码成功！", Toast.LENGTH_SHORT).show();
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

			// 用户信息
			User user = new User();
			user.Email = gUser.Email;
			user.Username = gUser.Username;
			user.Password = gUser.Password;
			user.NewPassword = newpwd;
			user.UID = gUser.UID;
			user.Phonenumber = gUser.Phonenumber;

			PasswordUpdate passwordUpdate = new PasswordUpdate(user);
			// doUpdate's result replaces user; a null result falls through to the server-error
			// toast at the end.
			user = passwordUpdate.doUpdate();
			if (user != null && user.ErrorCode == 10000) {
				// 保存用户信息到本地
				user.Password = newpwd;
				user.ID = DataHelper.saveUser(mContext, user);
				if (user.ID > 0) {
					// The shared in-memory user is updated only after a successful local save, so
					// the next change is checked against the new password.
					gUser.Password = user.Password;
					Toast.makeText(mContext, "修改密码成功！", Toast.LENGTH_SHORT)
							.show();
					finish(); // 返回
				} else {
					Toast.makeText(mContext, "数据保存失败！", Toast.LENGTH_SHORT)
							.show();
				}

			} else if (user != null) {
				// Any code other than 10000 shows the server's Error text after the prefix.
				String errInfo = "错误！";
				errInfo += user.Error;
				Toast.makeText(mContext, errInfo, Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(mContext, "服务器错误！", Toast.LENGTH_SHORT).show();
			}

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userpassword);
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

	@Override
	protected void onDestroy() {
		if (mContext == this) {
			mContext = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void getView() {
		TextView tvTitle = null;
		Button btnCancel = null, btnBack = null, btnChangePWD = null;
		tvTitle = (TextView) findViewById(R.id.app_title);
		btnCancel = (Button) findViewById(R.id.app_cancel);
		btnBack = (Button) findViewById(R.id.app_back);
		btnChangePWD = (Button) findViewById(R.id.app_register);
		oldPwd = (EditText) findViewById(R.id.edtoldpwd);
		newPwd = (EditText) findViewById(R.id.edtnewpwd);
		newPwd2 = (EditText) findViewById(R.id.edtnewpwd2);

		// 输入限制
		oldPwd.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPwd.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPwd2.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		oldPwd.setHint("请输入您的旧密码");
		// Each of the three fields accepts at most 30 characters.
		oldPwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
		newPwd.setHint("请输入您的新密码");
		newPwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
		newPwd2.setHint("请再次输入您的新密码");
		newPwd2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });

		tvTitle.setText("修改密码");
		btnChangePWD.setText("确定");

		// button handle
		btnBack.setOnClickListener(clickBack);
		// Cancel and back share clickBack, so both end in onBackPressed, which finishes the
		// activity.
		btnCancel.setOnClickListener(clickBack);
		btnChangePWD.setOnClickListener(clickChangePWD);
	}

}
