/*
 * Checks a username and password against "/account/verify_credentials" with a GET carrying the
 * Base64 credentials, and builds a User from the reply. The User is returned whatever the
 * status_code, so callers must inspect ErrorCode and Error. Null comes back when either credential
 * is null or no reply arrives.
 */
package com.zalnero.app.costa.protocol.request;

import android.util.Log;

import com.zalnero.app.costa.protocol.HttpRequestImplGet;
import com.zalnero.app.costa.protocol.role.User;
import com.zalnero.app.costa.utils.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class Login {
	public static final String loginURLPrefix = "/account/verify_credentials";
	
	private String Username = null;
	private String Password = null;
	public Login(String username, String password){
		Username = username;
		Password = password;
	}
	
	public User doLogin(){
		// Empty strings pass this check; only null stops the request.
		if(Username == null || Password == null)
			return null;
		
		HttpRequestImplGet login = new HttpRequestImplGet(null);
		//user:password -> base64 
		String auth = Username + ":" + Password;
		auth = Base64.encode(auth);
		String loginURL = loginURLPrefix;
		int nTimeout = 10000;
		
		Log.d("Costa.", "DoLogin ...");
		Object obj = login.HttpRequest(loginURL, auth, null, 0, nTimeout);
		User user = null;
		if(obj != null){
			String json = (String)obj;
			JSONObject jsonObj;
			
			try{
				jsonObj = new JSONObject(json);
				// Every read below uses an opt getter, so fields missing from the reply become
				// empty strings and ErrorCode becomes 0.
				user = new User();
				user.Username = jsonObj.optString("username");
				user.UID = jsonObj.optString("uid");
				user.Email = jsonObj.optString("email");
				user.Phonenumber = jsonObj.optString("phone");
				user.ErrorCode = jsonObj.optInt("status_code");
				user.Error = jsonObj.optString("message");
				// Logoff is cleared whenever the reply parses, even when status_code reports a
				// failed login.
				user.Logoff = false; //logged in
			}
			catch(JSONException e){
				e.printStackTrace();
				
				try{
					JSONObject jsonObj2 = new JSONObject(json);
					user.ErrorCode = jsonObj2.getInt("status_code");
					user.Error = jsonObj2.getString("message");
					user.Logoff = false; //logged in
				}
				catch(JSONException e1){
					e1.printStackTrace();
				}
			}
		}
		
		return user;
	}

}
