/*
 * Fetches departure cities from "/depart_cities" and turns each element of the "departcities"
 * array into a DepartCity of id and name. Each one is saved through DataHelper right after it is
 * added. It returns null when no reply arrives, when status_code is not 10000, or when the
 * envelope fails to parse. A parse error inside the array returns what was read so far.
 */
package com.zalnero.app.costa.protocol.request;

import android.content.Context;
import android.util.Log;

import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.protocol.HttpRequestImplGet;
import com.zalnero.app.costa.protocol.role.DepartCity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartCities {
	public static final String URL = "/depart_cities";
	Context mContext = null;
	public DepartCities(Context c){
		mContext = c;
	}
	public ArrayList<DepartCity> getAll(){
		ArrayList<DepartCity> cities = null;
		HttpRequestImplGet server = new HttpRequestImplGet(null);
		int nTimeout = 10000;
		
		Log.d("Costa.", "Get depart cities ...");
		Object obj = server.HttpRequest(URL, null, null, 0, nTimeout);
		if(obj != null){
			String json = (String)obj;
			JSONObject obj_json;

			try{
				obj_json = new JSONObject(json);
				
				int ErrorCode = obj_json.getInt("status_code");
				String Error = obj_json.getString("message");
				if(ErrorCode != 10000){
					Log.d("Costa.", "status code : " + Integer.toString(ErrorCode) + "\n" + "error message :" + Error);
					return null;
				}
				
				Log.d("Costa.", "status code : " + Integer.toString(ErrorCode));
				cities = new ArrayList<DepartCity>();
				
				JSONArray ja = obj_json.getJSONArray("departcities");
				int iLength = ja.length();
				for(int i=0; i<iLength; ++i){
					obj_json = ja.getJSONObject(i);
					// The id is kept as a string, so optString gives its text form even when the
					// reply holds a number.
					String id = obj_json.optString("id"); 
					String name = obj_json.optString("name");
					DepartCity city = new DepartCity(id, name);
					if(cities != null){
						cities.add(city);
						// The save result is ignored, so the returned list does not depend on
						// whether storing succeeded.
						DataHelper.saveDepartCity(mContext, city);
					}
				}
			}
			catch(JSONException e){
				e.printStackTrace();
			}
		}
		return cities;
	}
}
