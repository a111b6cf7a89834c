/*
 * Requests the departure city list, builds a City from each element of the "cities" array, and
 * writes each one through DataHelper right after adding it. It returns null when no reply arrives,
 * when status_code is not 10000, or when the envelope fails to parse. A failure inside the array
 * returns the cities read so far.
 */
package com.zalnero.app.costa.protocol.request;

import android.content.Context;
import android.util.Log;

import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.protocol.HttpRequestImplGet;
import com.zalnero.app.costa.protocol.role.City;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cities {
	public static final String URL = "/cities/depart";
	Context mContext = null;
	public Cities(Context c){
		mContext = c;
	}
	
	public ArrayList<City> getAll(){
		ArrayList<City> cities = null;
		HttpRequestImplGet cityListReq = new HttpRequestImplGet(null);
		// Unlike the other list requests here, this one sets API version 2 on the request before
		// sending it.
		cityListReq.setAPIVersion(2);
		int nTimeout = 10000;
		
		Log.d("Costa.", "Get cities ...");
		Object obj = cityListReq.HttpRequest(URL, null, null, 0, nTimeout);
		if(obj != null){
			String json = (String)obj;
			JSONObject jsonObj;

			try{
				jsonObj = new JSONObject(json);
				int ErrorCode = jsonObj.getInt("status_code");
				String Error = jsonObj.getString("message");
				if(ErrorCode != 10000){
					Log.d("Costa.", "status code : " + Integer.toString(ErrorCode) + "\n" + "error message :" + Error);
					return null;
				}
				
				Log.d("Costa.", "status code : " + Integer.toString(ErrorCode));
				cities = new ArrayList<City>();
				
				JSONArray ja = jsonObj.getJSONArray("cities");
				int iLength = ja.length();
				for(int i=0; i<iLength; ++i){
					jsonObj = ja.getJSONObject(i);
					int id = jsonObj.optInt("id");
					String name = jsonObj.optString("name");
					String thumb = jsonObj.optString("thumb");
					// The status is stored as read and does not filter entries, unlike the agent
					// list.
					int status = jsonObj.optInt("status");
					City city = new City(id, name, thumb, status);
					if(cities != null){
						cities.add(city);
						// The save result is not checked, so the city stays in the returned list
						// whatever DataHelper reports.
						DataHelper.saveCity(mContext, city);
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
