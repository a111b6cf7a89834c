/*
 * Loads departure cities with a version-2 GET on /cities/depart and returns them as City objects
 * built from id, name, thumb and status. getAll logs the status code, and on 10000 it collects
 * every array entry. Any other code is logged with the server message and gives null, as do a JSON
 * error and a missing response.
 */
package com.zalnero.app.costa.v2.protocol.request;

import android.content.Context;
import android.util.Log;

import com.zalnero.app.costa.protocol.HttpRequestImplGet;
import com.zalnero.app.costa.protocol.role.City;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCities {	
	public static final String URL = "/cities/depart";
	
	Context mContext = null;
	public NewCities(Context c){
    	mContext = c;		
	}
		
	public ArrayList<City> getAll() {
    	ArrayList<City> cities = null;

    	HttpRequestImplGet cityListReq = new HttpRequestImplGet(null);
		String serverURL = URL;
		cityListReq.setAPIVersion(2);
		int nTimeout = 10 * 1000;

		Log.d("Costa.", "Get cities ...");

		Object obj = cityListReq.HttpRequest(serverURL, null, null, 0,
				nTimeout);
		
		if (obj != null) {
			try {
				String json = (String) obj;

				JSONObject jsonObj = new JSONObject(json);
				// getInt and getString throw if status_code or message is missing, so a reply
				// without a message fails as a JSON error even when the code is 10000.
				int code = jsonObj.getInt("status_code");
				String message = jsonObj.getString("message");	
				
				if(code == 10000) {
					Log.d("Costa.","status code : " + Integer.toString(code));

					// Unlike the facility and navigator requests, a success with an empty cities
					// array returns an empty list, not null.
					cities = new ArrayList<City>();
					JSONArray jsonArray = jsonObj.getJSONArray("cities");
		            int iSize = jsonArray.length();
		            String n, u;
		            int id, status;
		            for(int i=0; i< iSize; i++) {
		            	// getJSONObject throws on a non-object entry, so one bad entry discards
		            	// the whole list through the catch instead of being skipped.
		            	JSONObject jsonObj1 = jsonArray.getJSONObject(i);
		            	id = jsonObj1.optInt("id");
		            	n  = jsonObj1.optString("name");
		            	u  = jsonObj1.optString("thumb");
		            	status = jsonObj1.optInt("status");
		            	
		            	City city = new City(id, n, u, status);
		            	if(cities!=null)
		            		cities.add(city);
		            }		            
				}else {
					Log.d("Costa.","status code : " + Integer.toString(code) + "\nerror message :" + message);
													
					cities = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				cities = null;
			}
		}
		return cities;
	}
}
