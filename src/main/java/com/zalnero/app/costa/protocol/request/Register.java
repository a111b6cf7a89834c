/*
 * Creates an account by posting email, username, password and confirmation as form pairs, and
 * turns the JSON reply into a new User. doRegister needs non-null username and password; email and
 * confirmation are not checked.
 */
package com.zalnero.app.costa.protocol.request;

import android.util.Log;

import com.zalnero.app.costa.protocol.HttpRequestImpHttpClientPost;
import com.zalnero.app.costa.protocol.role.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Register {
	public static final String registerURLPrefix = "/account/create";
	
	private String Username = null;
	private String Password = null;
	private String Repassword = null;
	private String Email = null;

	public Register(String username,
				String email, 
				String password, 
				String repassword) {
		this.Username = username;
		this.Password = password;
		this.Email = email;
		this.Repassword = repassword;
	}
	
	public User doRegister() {
		Object mResponse = null;
		User user = null;
		
		if (Username == null || Password == null)
			return null;

		HttpRequestImpHttpClientPost mRegister = 
			new HttpRequestImpHttpClientPost(null);
		
		final String mRegisterURL = registerURLPrefix;
		final int nTimeout = 10000;
		
		
		Log.d("Costa.", "doRegister ...");
		
		// Both the list and its size are handed to HttpRequest.
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("email", Email));
		params.add(new BasicNameValuePair("username", Username));
		params.add(new BasicNameValuePair("password", Password));
		params.add(new BasicNameValuePair("password_confirm", Repassword));
		mResponse = mRegister.HttpRequest(mRegisterURL, null, params, params.size(), nTimeout);

		if (mResponse != null) {
			String sResult = (String)mResponse;
			JSONObject mJSONObject;
			// A User is returned whenever any response arrives, even if the reply cannot be
			// parsed, in which case its fields keep the User defaults. A null response returns
			// null.
			user = new User();
			try {
				mJSONObject = new JSONObject(sResult);
				user.Username = mJSONObject.optString("username");
				user.UID = mJSONObject.optString("uid");
				user.Email = mJSONObject.optString("email");
				user.ErrorCode = mJSONObject.optInt("status_code");
				user.Error = mJSONObject.optString("message");
				
				// Logoff is false only for status 10000. Any other code, including a missing one
				// read as 0, leaves the user logged off.
				if(user.ErrorCode == 10000)
					user.Logoff = false;
				else
					user.Logoff = true;
				
			} catch (JSONException e) {
				e.printStackTrace();
				try {
					mJSONObject = new JSONObject(sResult);
					user.ErrorCode = mJSONObject.optInt("status_code");
					user.Error = mJSONObject.optString("message");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
		
		return user;
	}
}
