/*
 * Fetches the route list, saves each route through DataHelper.saveRoute, and returns the saved
 * routes. Parsing goes on only for status 10000. get() returns null on a JSON error, on a missing
 * status_code or message, or when saveRoute gives a route no positive id.
 */
package com.zalnero.app.costa.protocol.request;

import android.content.Context;
import android.util.Log;

import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.protocol.HttpRequestImplGet;
import com.zalnero.app.costa.protocol.role.Route;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Routes {
	
	public static final String URLPrefix = "/routes";
	
	int id = 0;
	int parent_id = 0;
	String name = "";
	int status = 0;
	
	Context mContext = null;

	public Routes(Context context) {
		mContext = context;
	}
	
	public ArrayList<Route> get() {
		Object mResponse = null;
		ArrayList<Route> routes = null;
		
		HttpRequestImplGet request = 
			new HttpRequestImplGet(null);
		final String mRouteURL = URLPrefix;
		final int nTimeout = 10000;
		
		Log.d("Costa.", "get Route List ...");
		
		mResponse = request.HttpRequest(mRouteURL, null, null, 0, nTimeout);

		if (mResponse != null) {
			String sResult = (String)mResponse;
			JSONObject mJSONObject;
			try {
				mJSONObject = new JSONObject(sResult);
				
				int ErrorCode = mJSONObject.getInt("status_code");
				// getString throws if message is absent, so even a reply with status 10000 needs a
				// message key.
				String Error = mJSONObject.getString("message");
				
				if(ErrorCode != 10000) {
					Log.d("Costa.", "Error : " + Error);
					return null;
				}
					
				
				routes = new ArrayList<Route>();
				
				// Get Route
				JSONArray mJSONArray = mJSONObject.getJSONArray("routes");
				final int iSize = mJSONArray.length();
				for(int i = 0; i < iSize; i++) {
					Route r = new Route();
					
					// Null array entries are skipped without failing the list.
					JSONObject item = mJSONArray.optJSONObject(i);
					if(item == null)
						continue;
					
					r.id = item.optInt("id");
					r.status = item.optInt("status");
					r.name = item.optString("name");
					
					// A single failed save discards the routes gathered so far and returns null.
					long _id = DataHelper.saveRoute(mContext, r);
					if(_id > 0) {
						routes.add(r);
					} else {
						if(routes != null)
							routes.clear();
						
						return null;
					}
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
