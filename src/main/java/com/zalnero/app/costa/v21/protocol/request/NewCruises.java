/*
 * Fetches the sections listed for the cruise position and maps each JSON entry onto a CruiseV21.
 * getAll sends the fixed path, checks status_code, then copies each object in the "sections" array
 * into a new CruiseV21, keeping array order.
 */
package com.zalnero.app.costa.v21.protocol.request;

import android.content.Context;
import android.util.Log;

import com.zalnero.app.costa.protocol.HttpRequestImplGet;
import com.zalnero.app.costa.v21.protocol.role.CruiseV21;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCruises {
    Context mContext = null;
    
    public static final String URLPrefix = "/sections?position=cruise";
    
    public NewCruises(Context context) {
        mContext = context;
    }
    
    public ArrayList<CruiseV21> getAll() {
        ArrayList<CruiseV21> cruiseList = null;
        HttpRequestImplGet req = new HttpRequestImplGet(null);
        String serverURL = URLPrefix;
        req.setAPIVersion(21);
        int nTimeout = 10 * 1000;       // 10s
        String strResult;
        
        Log.d("Costa.", "get Cruise List ...");
        
        Object obj = req.HttpRequest(serverURL, null, null, 0, nTimeout);
        if(obj != null) {
            strResult = (String)obj;
            
            try {
                JSONObject jObj = new JSONObject(strResult);
                int statusCode = jObj.optInt("status_code");
                
                // A missing status_code reads as 0 through optInt and also gives null.
                if(statusCode != 10000) {
                    return null;
                }
                
                // A missing or non-array "sections" throws JSONException, which the catch turns
                // into null.
                JSONArray jArray = jObj.getJSONArray("sections");
                int iSize = jArray.length();
                // The list exists only when the array has entries, so an empty "sections" array
                // returns null just like a missing reply, and callers cannot tell the two apart.
                if(iSize > 0) {
                    cruiseList = new ArrayList<CruiseV21>();
                }
                
                JSONObject jO;
                for(int i = 0; i < iSize; i++) {
                    CruiseV21 cruise = new CruiseV21();
                    jO = jArray.optJSONObject(i);
                    
                    // Non-object entries are skipped; the loop only runs when iSize > 0, so
                    // cruiseList is never null at the add below.
                    if(jO == null)
                        continue;
                    
                    cruise.setID(jO.optLong("id"));
                    cruise.setDesc(jO.optString("description"));
                    cruise.setImage(jO.optString("image"));
                    cruise.setOrder(jO.optLong("order"));
                    cruise.setPosition(jO.optString("position"));
                    cruise.setTitle(jO.optString("title"));
                    cruise.setType(jO.optString("type"));
                    cruise.setValue(jO.optString("value"));
                    
                    cruiseList.add(cruise);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                cruiseList = null;
            }
        }
        
        return cruiseList;
    }
}
