/*
 * Lets the signed-in user set a phone number and sends it to the server. getView fills the field
 * from the user held by the application object and limits input to 30 characters. The confirm
 * button's listener trims the input, checks connectivity, copies the held user's credentials into
 * a new User carrying the phone, and runs ContactUpdate. On the success code it stores the result
 * through DataHelper, writes the phone back into the application's user and closes the screen;
 * other outcomes show a toast.
 */
package com.zalnero.app.costa.rightmenu.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.protocol.request.ContactUpdate;
import com.zalnero.app.costa.protocol.role.User;
import com.zalnero.app.costa.utils.NetworkUtils;

public class UserContactActivity extends Activity {

	/**
	 * Static, set in onCreate before getView reads it. onDestroy clears it only while it still
	 * refers to this instance, so a newer instance's value is kept.
	 */
	static Context mContext = null;
	EditText etPhone = null;
	
	private final View.OnClickListener clickPhone = new View.OnClickListener(){
		public void onClick(View view) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			String phone = etPhone.getText().toString();
			phone = phone.trim();
			// Blank input does nothing at all, with no toast and no request; for example "  "
			// trims to "" with length 0.
			if (phone.length() > 0) {
				if (NetworkUtils.getNetworkState(mContext) == NetworkUtils.NETWORK_NONE) {
					Toast.makeText(mContext, getResources().getString(R.string.app_movement_shot_openweb_tip), Toast.LENGTH_SHORT).show();
				} else {
					AppGlobal app = (AppGlobal) mContext.getApplicationContext();
					User gUser = null;
					if (app != null) {
						gUser = app.getUser_2();
					}
					// A new User carries the request, so the held user is not changed unless the
					// server call and the local save both succeed. If no user is held, the request
					// goes out with an empty User.
					User user = new User();
					if (gUser != null) {
						user.Email = gUser.Email;
						user.Username = gUser.Username;
						user.Password = gUser.Password;
						user.UID = gUser.UID;
						user.Phonenumber = phone;
					}
					
					ContactUpdate cu = new ContactUpdate(user);
					// The result is either a User carrying ErrorCode and Error, or null. A null
					// result falls through to the generic server-error toast.
					user = cu.doContactUpdate();
					// 10000 is the server's success code
					if ( (user != null) && (user.ErrorCode == 10000) ) {
						// The phone is set again on the returned object because that object, not
						// the request, is what gets saved. saveUser's returned ID decides the
						// outcome: an ID of 0 or less shows the save-failure toast and keeps the
						// screen open.
						user.Phonenumber = phone;
						user.ID = DataHelper.saveUser(mContext, user);
						if (user.ID > 0) {
							// Only the phone field of the held user changes, and setUser then
							// hands that user back to the application.
							gUser.Phonenumber = user.Phonenumber;
							if (app != null) {
								app.setUser(gUser);
							}
						
							Toast.makeText(mContext, "设置手机号码成功！", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(mContext, "数据保存失败！", Toast.LENGTH_SHORT).show();
						}
					} else {
						if (user != null) {
							String error = "错误！";
							Toast.makeText(mContext, error+user.Error, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "服务器错误！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	};
	
	
	private final View.OnClickListener clickBack = new View.OnClickListener(){
		public void onClick(View view) {
			onBackPressed();
		}
	};
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.activity_usercontact);
		mContext = this;
		getView();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
	
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
		
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		if (mContext == this) {
			mContext = null;
		}
		super.onDestroy();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	private void getView() {
		TextView tvTitle = (TextView)findViewById(R.id.app_title);
		Button btnCancel = (Button)findViewById(R.id.app_cancel);
		Button btnBack = (Button)findViewById(R.id.app_back);
		Button btnPhone = (Button)findViewById(R.id.app_register);
		etPhone = (EditText)findViewById(R.id.edtphonenumber);
		TextView tvTip = (TextView)findViewById(R.id.tv_pn_hint);
		String tip = "*手机号码是发放奖品时重要的联系方式\n请参加iCosta有奖活动的用户正确填写";
		tvTip.setText(tip);
		etPhone.setHint("请输入您的手机号码");
		AppGlobal app = (AppGlobal) mContext.getApplicationContext();
		User gUser = null;
		if (app != null) {
			gUser = app.getUser_2();
		}
		if ( (gUser != null) && (gUser.Phonenumber != null) && (gUser.Phonenumber.length() > 0) ) {
			etPhone.setText(gUser.Phonenumber);
		}
		// LengthFilter(30) stops edits that would make the text longer than 30 characters.
		InputFilter[] filters = {new InputFilter.LengthFilter(30)};
		etPhone.setFilters(filters);
		
		tvTitle.setText("联系方式");
		btnPhone.setText("确定");
		
		// Back and cancel both run onBackPressed. The confirm button, found as R.id.app_register,
		// runs clickPhone.
		btnBack.setOnClickListener(clickBack);
		btnCancel.setOnClickListener(clickBack);
		btnPhone.setOnClickListener(clickPhone);
	}
}
