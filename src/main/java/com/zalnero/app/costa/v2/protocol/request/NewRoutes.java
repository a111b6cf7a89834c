/*
 * Requests the route list with a version-2 GET on /routes and builds one Route per array entry
 * from its id, status and name. A reply with status_code 10000 gives a list, which may be empty.
 * Other codes log the server message and return null, and missing keys or malformed JSON return
 * null through the catch.
 */
package com.zalnero.app.costa.v2.protocol.request;

import android.content.Context;
import android.util.Log;

import com.zalnero.app.costa.protocol.HttpRequestImplGet;
import com.zalnero.app.costa.protocol.role.Route;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewRoutes {		

	public static final String URLPrefix = "/routes";
    int id = 0;
    int parent_id = 0;
    String name = "";
    int status = 0;
	Context mContext = null;
	
	public NewRoutes(Context c) {
		mContext = c;
	}

	public ArrayList<Route> get() {
		ArrayList<Route> routes = null;
		
		HttpRequestImplGet routeListReq = new HttpRequestImplGet(null);
		routeListReq.setAPIVersion(2);
		String serverURL = URLPrefix;
		int nTimeout = 10 * 1000;

		Log.d("Costa.", "get Route List ...");

		Object obj = routeListReq.HttpRequest(serverURL, null, null, 0,
				nTimeout);
		
		if (obj != null) {
			String json = (String) obj;
			try {
				JSONObject jsonObj = new JSONObject(json);
				int ErrorCode = jsonObj.getInt("status_code");
				// message is read with getString before the status is checked, so a reply without
				// it throws even on success.
				String Error = jsonObj.getString("message");				
				
				if (ErrorCode == 10000) {
					routes = new ArrayList<Route> ();					
					JSONArray jsonArray = jsonObj.getJSONArray("routes");
					int iSize = jsonArray.length();	
					for (int i = 0; i < iSize; i++) {
						Route r = new Route();
						// optJSONObject leaves non-object entries out; a missing id or status
						// becomes 0 and a missing name an empty string.
						JSONObject jsonObj1 = jsonArray.optJSONObject(i);
						if (jsonObj1 != null) {
							r.id = jsonObj1.optInt("id");	
							r.status = jsonObj1.optInt("status");
							r.name = jsonObj1.optString("name");							
							routes.add(r);
						}						
					}
					
				}else {
					Log.d("Costa.","Error : " + Error);
					return null;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
	            if(routes != null)
	                routes.clear();
				routes = null;
			}
		}		

		return routes;
	}
}
