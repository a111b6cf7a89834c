/*
 * Sends a password change for a User and writes the server's reply back into the same User.
 * doUpdate checks that username, current password and new password are present and not empty. It
 * builds a Base64 auth string from username and current password, then puts the current password
 * and the new password (twice, as new and repeat) into the query string. It posts this and copies
 * status_code and message onto the User.
 */
package com.zalnero.app.costa.protocol.request;

import android.util.Log;

import com.zalnero.app.costa.protocol.HttpRequestImplPost;
import com.zalnero.app.costa.protocol.role.User;
import com.zalnero.app.costa.utils.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordUpdate {
	public static final String passwordUpdateURLPrefix = "/account/password_update";
	
	/**
	 * Set to null by any failed doUpdate, so every later call on this instance returns null at the
	 * first check.
	 */
	User mUser = null;
	
	public PasswordUpdate(User user) {
		mUser = user;
	}
	
	public User doUpdate() {
		
		if (mUser == null 
			|| mUser.Username == null 
			|| mUser.Password == null
			|| mUser.NewPassword == null
			|| mUser.Username.length() <= 0
			|| mUser.Password.length() <= 0
			|| mUser.NewPassword.length() <= 0)
			return null;
		
		// username/password 
		String auth = mUser.Username + ":" + mUser.Password;
		auth = Base64.encode(auth);

		final String mPasswordUpdateURL = passwordUpdateURLPrefix
											+ "?" + "current_password=" + encodeParam(mUser.Password)
											+ "&new_password=" + encodeParam(mUser.NewPassword)
											+ "&repeat_password=" + encodeParam(mUser.NewPassword);
		HttpRequestImplPost request = 
			new HttpRequestImplPost(null);
		
		final int nTimeout = 10000;
		
		Object mResponse = null;
		
		Log.d("Costa.", "DoContactUpdate ...");
		
		// The auth string is the second argument and no form params are passed; all password
		// values travel in the URL built above.
		mResponse = request.HttpRequest(mPasswordUpdateURL, auth, null, 0, nTimeout);
		
		if (mResponse != null) {
			String sResult = (String)mResponse;
			JSONObject mJSONObject;
			try {
				mJSONObject = new JSONObject(sResult);
				mUser.ErrorCode = mJSONObject.optInt("status_code");
				mUser.Error =  mJSONObject.optString("message");
				
			} catch (JSONException e) {
				e.printStackTrace();
				mUser = null;
			}
		} else {
			mUser = null;
		}
		
		return mUser;
	}
	
	/**
	 * URL-encodes one query value as UTF-8, e.g. "a b&c" becomes "a+b%26c". UTF-8 is a charset
	 * every Java runtime must support, so the catch branch is not expected to run.
	 */
	static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
