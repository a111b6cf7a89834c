/*
 * Fetches the event list with a version-2 GET on /events and copies the id, url, title and thumb
 * of each entry straight into the public fields of EventV2. A missing response, a status other
 * than 10000 or a JSON error returns null.
 */
package com.zalnero.app.costa.v2.protocol.request;

import android.content.Context;
import android.util.Log;

import com.zalnero.app.costa.protocol.HttpRequestImplGet;
import com.zalnero.app.costa.v2.protocol.role.EventV2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewEvents {	
	Context mContext = null;
	public NewEvents(Context c){
    	mContext = c;		
	}
	
	public static final String URLPrefix = "/events";

	// get all events list.
	public ArrayList<EventV2> get()
	{
		ArrayList<EventV2> events = null;
		
		HttpRequestImplGet eventsList = new HttpRequestImplGet(null);
		
		eventsList.setAPIVersion(2);
		String eventsURL = URLPrefix;
		int nTimeout = 10 * 1000;

		Log.d("Costa.", "get Event List ...");

		Object obj = eventsList.HttpRequest(eventsURL, null, null, 0,
				nTimeout);

		if (obj != null) {
			String json = (String) obj;
			try {
				JSONObject jsonObj = null;
				JSONArray jsonArray;

				jsonObj = new JSONObject(json);

				if (jsonObj.optInt("status_code") != 10000) {
					return null;
				}

				// The list is created before the array is read, so a success with zero events
				// yields an empty list. If getJSONArray then throws for a missing "events" key,
				// the catch clears the list and drops it.
				events = new ArrayList<EventV2>();
				jsonArray = jsonObj.getJSONArray("events");

				int iSize = jsonArray.length();
				for (int i = 0; i < iSize; i++) {
					EventV2 event = new EventV2();
					// Non-object entries are skipped; missing fields become 0 or empty strings.
					JSONObject jsonObj1 = jsonArray.optJSONObject(i);
					if (jsonObj1 != null) {
						event.id = jsonObj1.optLong("id");
						event.url = jsonObj1.optString("url");
						event.title = jsonObj1.optString("title");
						event.thumb = jsonObj1.optString("thumb");
						
						events.add(event);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
	            if(events != null)
	                events.clear();
	            events = null;
			}
		}
		return events;
	}

}
