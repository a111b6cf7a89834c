/*
 * Asks "/version" for the newest release and returns a VersionInfo of version, description and
 * url. It returns null when no reply arrives, when status_code is not 10000, or when the reply
 * cannot be parsed. The method is static, so it needs no instance or Context.
 */
package com.zalnero.app.costa.protocol.request;

import android.util.Log;

import com.zalnero.app.costa.protocol.HttpRequestImplGet;
import com.zalnero.app.costa.protocol.role.VersionInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LatestVersion {
	public static final String URL = "/version";

	public static VersionInfo getVersion(){
		VersionInfo info = null;
		HttpRequestImplGet request = new HttpRequestImplGet(null);
		int nTimeout = 10000;
		
		Log.d("Costa.", "Get version ...");
		Object obj = request.HttpRequest(URL, null, null, 0, nTimeout);
		
		try {
			if(obj != null){
				JSONObject jsonObj = new JSONObject((String)obj);
				int ErrorCode = jsonObj.getInt("status_code");
				String Error = jsonObj.getString("message");
				if(ErrorCode != 10000){
					Log.d("Costa.", "status code : " + Integer.toString(ErrorCode) + "\n" + "error message :" + Error);
					return info;
				}
				Log.d("Costa.", "status code : " + Integer.toString(ErrorCode));
				// Missing fields fall back to defaults: "-1" for the version and empty strings for
				// description and url.
				String v = jsonObj.optString("version", "-1");
				String d = jsonObj.optString("description", "");
				String u = jsonObj.optString("url", "");
				info = new VersionInfo(v, d, u);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return info;
	}
}
