/*
 * Sends the user's phone number to the contact update endpoint as a POST, authenticated with the
 * Base64 credentials. It then copies status_code and message from the reply onto the same User
 * object and returns it, or null when no reply arrives or it cannot be parsed.
 */
package com.zalnero.app.costa.protocol.request;

import android.util.Log;

import com.zalnero.app.costa.protocol.HttpRequestImplPost;
import com.zalnero.app.costa.protocol.role.User;
import com.zalnero.app.costa.utils.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUpdate {
	public static final String contactUpdateURLPrefix = "/account/contact_update";
	
	private User mUser = null;
	public ContactUpdate(User u){
		mUser = u;
	}
	
	public User doContactUpdate(){
		// Username, password and phone must all be present and non-empty; otherwise no request is
		// sent.
		if(mUser == null || mUser.Username == null || mUser.Password == null 
		   || mUser.Phonenumber == null|| mUser.Username.length() <= 0 
		   || mUser.Password.length() <= 0 ||mUser.Phonenumber.length() <= 0){
			return null;
		}
		
		//user:password -> base64 
		String auth = mUser.Username + ":" + mUser.Password;
		auth = Base64.encode(auth);
		String contactUpdateURL = contactUpdateURLPrefix + "?phone=" + PasswordUpdate.encodeParam(mUser.Phonenumber);
		HttpRequestImplPost contactUpdate = new HttpRequestImplPost(null);
		int nTimeout = 10000;
		Log.d("Costa.", "DoContactUpdate ...");
		Object obj = contactUpdate.HttpRequest(contactUpdateURL, auth, null, 0, nTimeout);
		if(obj != null){
			String json = (String)obj;
			JSONObject jsonObj;
			try{
				jsonObj = new JSONObject(json);
				mUser.ErrorCode = jsonObj.optInt("status_code");
				mUser.Error = jsonObj.optString("message");
			}
			catch(JSONException e){
				e.printStackTrace();
				// Setting mUser to null makes this call return null, and every later call on this
				// instance then stops at the guard above.
				mUser = null;
			}
		}
		else{
			mUser = null;
		}
		
		return mUser;
	}
}
