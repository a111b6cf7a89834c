/*
 * Loads the ship list with a version-2 GET on /ships and returns one Cruise per entry, built from
 * id, name, thumb and status. On status_code 10000 it logs the code and fills the list. Other
 * codes are logged with the server message and return null. A missing response or any JSON error
 * also gives null.
 */
package com.zalnero.app.costa.v2.protocol.request;

import android.content.Context;
import android.util.Log;

import com.zalnero.app.costa.protocol.HttpRequestImplGet;
import com.zalnero.app.costa.protocol.role.Cruise;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewShips {	
	public static final String URL = "/ships";
	
	Context mContext = null;
	public NewShips(Context c){
    	mContext = c;		
	}
		
	public ArrayList<Cruise> getAll() {
    	ArrayList<Cruise> cruises = null;

    	HttpRequestImplGet shipListReq = new HttpRequestImplGet(null);
		String serverURL = URL;
		shipListReq.setAPIVersion(2);
		int nTimeout = 10 * 1000;

		Log.d("Costa.", "Get cruises ...");

		Object obj = shipListReq.HttpRequest(serverURL, null, null, 0,
				nTimeout);
		
		if (obj != null) {
			try {
				String json = (String) obj;

				JSONObject jsonObj = new JSONObject(json);
				// Both status_code and message are required; if either is absent, getInt or
				// getString throws and the result is null.
				int code = jsonObj.getInt("status_code");
				String message = jsonObj.getString("message");	
				
				if(code == 10000) {
					Log.d("Costa.","status code : " + Integer.toString(code));

					// The list is created before the loop, so an empty ships array returns an
					// empty list.
					cruises = new ArrayList<Cruise>();
					JSONArray jsonArray = jsonObj.getJSONArray("ships");
		            int iSize = jsonArray.length();
		            String n, u;
		            long id;
		            int status;
		            for(int i=0; i< iSize; i++) {
		            	// getJSONObject throws on any non-object entry, so one bad entry discards
		            	// the whole list through the catch.
		            	JSONObject jsonObj1 = jsonArray.getJSONObject(i);
		            	// The id is read as a long here, while the city request reads its id as an
		            	// int.
		            	id = jsonObj1.optLong("id");
		            	n  = jsonObj1.optString("name");
		            	u = jsonObj1.optString("thumb");
		            	status = jsonObj1.optInt("status");
		            	
		            	Cruise cruise = new Cruise(id, n, u, status);
		            	if(cruises!=null)
		            		cruises.add(cruise);
		            }		            
				}else {
					Log.d("Costa.","status code : " + Integer.toString(code) + "\nerror message :" + message);
													
					cruises = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
	            if(cruises != null)
	                cruises.clear();
	            cruises = null;
			}
		}		
		return cruises;
	}
}
