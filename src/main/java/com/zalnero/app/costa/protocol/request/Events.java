/*
 * Requests "/events", builds an Event for each object in the "events" array, and saves it through
 * DataHelper before adding it. The list is returned only when every save succeeds. No reply, a
 * status_code other than 10000, a parse error or a failed save all give null.
 */
package com.zalnero.app.costa.protocol.request;

import android.content.Context;
import android.util.Log;

import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.protocol.HttpRequestImplGet;
import com.zalnero.app.costa.protocol.role.Event;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Events {
	public static final String URLPrefix = "/events";
	Context mContext = null;
	public Events(Context c){
		mContext = c;
	}
	
	public ArrayList<Event> get(){
		ArrayList<Event> events = null;
		HttpRequestImplGet request = new HttpRequestImplGet(null);
		String eventsURL = URLPrefix;
		int nTimeout = 10000;
		
		Log.d("Costa.", "get Event List ...");
		Object obj = request.HttpRequest(eventsURL, null, null, 0, nTimeout);
		
		if(obj != null){
			String json = (String)obj;
			JSONObject jsonObj;
			
			try{
				jsonObj = new JSONObject(json);
				// optInt yields 0 when status_code is missing, so such a reply fails the check
				// below and returns null without any logging.
				int ErrorCode = jsonObj.optInt("status_code");
				
				if(ErrorCode != 10000){
					return null;
				}
				
				events = new ArrayList<Event>();
				
				JSONArray ja = jsonObj.getJSONArray("events");
				int iLength = ja.length();
				for(int i=0; i<iLength; ++i){
					Event event = new Event();

					// optJSONObject returns null for an element that is not an object, and that
					// element is skipped instead of failing the request.
					jsonObj = ja.optJSONObject(i);
					if(jsonObj != null){
						event.id = jsonObj.optLong("id");
						event.status = jsonObj.optInt("status");
						event.title = jsonObj.optString("title");
						event.thumb = jsonObj.optString("thumb");
					}
					else{
						continue;
					}
					
					// The save runs before the add. If the third save fails, for example, the two
					// events already listed are cleared and null is returned.
					long r = DataHelper.saveEvent(mContext, event);
					if(r > 0){
						events.add(event);
					}
					else{
						if(events != null)
							events.clear();
						events = null;
						break;
					}
				}
			}
			catch(JSONException e){
				e.printStackTrace();
				if(events != null){
					events.clear();
				}
				events = null;
			}
		}
		return events;
	}

}
