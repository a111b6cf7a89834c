/*
 * Requests "/message" and wraps the reply's id, content and created fields, along with its
 * status_code and message, in a ServerMessage. It returns null when no reply arrives, when
 * status_code is not 10000, when either of those two keys is missing, or when the reply cannot be
 * parsed.
 */
package com.zalnero.app.costa.protocol.request;

import android.content.Context;
import android.util.Log;

import com.zalnero.app.costa.protocol.HttpRequestImplGet;
import com.zalnero.app.costa.protocol.role.ServerMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class GetServerMessage {
	public static final String URLPrefix = "/message";
	Context mContext = null;
	public GetServerMessage(Context c){
		mContext = c;
	}
	
	public ServerMessage getMessage(){
		ServerMessage serverMessage = null;
		HttpRequestImplGet request = new HttpRequestImplGet(null);
		String serverMessageURL = URLPrefix;
		int nTimeout = 10000;
		
		Log.d("Costa.", "get Server Message ...");
		Object obj = request.HttpRequest(serverMessageURL, null, null, 0, nTimeout);
		
		if(obj != null){
			String json = (String)obj;
			JSONObject jsonObj;
			
			try{
				jsonObj = new JSONObject(json);
				int ErrorCode = jsonObj.getInt("status_code");
				String Error = jsonObj.getString("message");
				if(ErrorCode != 10000){
					return null;
				}
				String content = jsonObj.optString("content");
				long created = jsonObj.optLong("created");
				long id = jsonObj.optLong("id");
				// On success the status passed in is always 10000, and the message text is
				// whatever the reply carried.
				serverMessage = new ServerMessage(id, content, Error, ErrorCode, created);
			}
			catch(JSONException e){
				e.printStackTrace();
			}
		}
		return serverMessage;
	}

}
