/*
 * Requests "/statuses" and turns the "statuses" array into ListStatus objects made of id, name and
 * updated, without touching the database. It returns null when no reply arrives, when status_code
 * is not 10000, or when the envelope fails to parse.
 */
package com.zalnero.app.costa.protocol.request;

import android.util.Log;

import com.zalnero.app.costa.protocol.HttpRequestImplGet;
import com.zalnero.app.costa.protocol.role.ListStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllList {
	public static final String URL = "/statuses";

	public ArrayList<ListStatus> getAll(){
		ArrayList<ListStatus> ls = null;
		HttpRequestImplGet statuses = new HttpRequestImplGet(null);
		int nTimeout = 10000;
		Log.d("Costa.", "Get statuses ...");
		Object obj = statuses.HttpRequest(URL, null, null, 0, nTimeout);
		
		if(obj != null){
			String json = (String)obj;
			JSONObject jsonObj;
			try{
				jsonObj = new JSONObject(json);
				// Both keys are read with throwing getters, so a missing status_code or message
				// ends in the catch before the list exists.
				int ErrorCode = jsonObj.getInt("status_code");
				String Error = jsonObj.getString("message");
				if(ErrorCode != 10000){
					Log.d("Costa.", "status code : " + Integer.toString(ErrorCode) + "\n" + "error message :" + Error);
					return null;
				}
				Log.d("Costa.", "status code : " + Integer.toString(ErrorCode));
				ls = new ArrayList<ListStatus>();
				JSONArray ja = jsonObj.getJSONArray("statuses");
				int iLength = ja.length();
				for(int i=0; i<iLength; ++i){
					jsonObj = ja.getJSONObject(i);
					int id = jsonObj.optInt("id");
					String name = jsonObj.optString("name");
					String updated = jsonObj.optString("updated");
					ListStatus l = new ListStatus(id, name, updated);
					if(ls != null){
						ls.add(l);
					}
				}
			}
			catch(JSONException e){
				// A parse error inside the array leaves the entries read so far, and that partial
				// list is returned.
				e.printStackTrace();
			}
		}
		
		return ls;
	}
}
