/*
 * Fetches the cruise list from "/cruises" and saves each Cruise through DataHelper. The list is
 * returned only if every save succeeds. No reply, a status_code other than 10000, a parse error or
 * any failed save all yield null.
 */
package com.zalnero.app.costa.protocol.request;

import android.content.Context;
import android.util.Log;

import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.protocol.HttpRequestImplGet;
import com.zalnero.app.costa.protocol.role.Cruise;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cruises {
	public static final String URL = "/cruises";
	Context mContext = null;
	public Cruises(Context c){
		mContext = c;
	}
	public ArrayList<Cruise> getAll(){
		ArrayList<Cruise> cruises = null;
		HttpRequestImplGet server = new HttpRequestImplGet(null);
		int nTimeout = 10000;
		
		Log.d("Costa.", "Get cruises ...");
		Object obj = server.HttpRequest(URL, null, null, 0, nTimeout);
		if(obj != null){
			String json = (String)obj;
			JSONObject cruiseObj;

			try{
				cruiseObj = new JSONObject(json);
				
				int ErrorCode = cruiseObj.getInt("status_code");
				String Error = cruiseObj.getString("message");
				if(ErrorCode != 10000){
					Log.d("Costa.", "status code : " + Integer.toString(ErrorCode) + "\n" + "error message :" + Error);
					return null;
				}
				
				Log.d("Costa.", "status code : " + Integer.toString(ErrorCode));
				cruises = new ArrayList<Cruise>();
				
				JSONArray ja = cruiseObj.getJSONArray("cruises");
				int iLength = ja.length();
				for(int i=0; i<iLength; ++i){
					cruiseObj = ja.getJSONObject(i);
					// The id is read as a long, unlike the int ids of the agent and city lists.
					long id = cruiseObj.optLong("id");
					String name = cruiseObj.optString("name");
					String thumb = cruiseObj.optString("thumb");
					int status = cruiseObj.optInt("status");
					Cruise cruise = new Cruise(id, name, thumb, status);
					if(cruises != null){
						// A cruise joins the list only after its save returns a positive value.
						// The first non-positive result discards the whole list and ends the loop,
						// and earlier saves are not undone here.
						long r = DataHelper.saveCruise(mContext, cruise);
						if(r > 0){
							cruises.add(cruise);
						}
						else{
							cruises = null;
							break;
						}
					}
				}
			}
			catch(JSONException e){
				e.printStackTrace();
				// Any parse error, even after some cruises were saved, gives null rather than a
				// partial list.
				if(cruises != null){
					cruises.clear();
				}
				cruises = null;
			}
		}
		return cruises;
	}
}
