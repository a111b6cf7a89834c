/*
 * Fetches all ships from the fixed "/ships" path and converts the JSON reply into ShipV21 objects
 * in array order. getAll sends the request, checks status_code, logs the result, then reads each
 * entry of the "ships" array. Any JSON problem, including one bad entry, discards the whole list
 * and returns null.
 */
package com.zalnero.app.costa.v21.protocol.request;

import android.content.Context;
import android.util.Log;

import com.zalnero.app.costa.protocol.HttpRequestImplGet;
import com.zalnero.app.costa.v21.protocol.role.ShipV21;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewShipsV21 {
    Context mContext = null;
    
    public static final String URL = "/ships";
    
    public NewShipsV21(Context context) {
        mContext = context;
    }
    
    public ArrayList<ShipV21> getAll() {
        ArrayList<ShipV21> shipList = null;
        HttpRequestImplGet req = new HttpRequestImplGet(null);
        req.setAPIVersion(21);
        int nTimeout = 10 * 1000;       // 10s
        String strResult;
        
        Log.d("Costa.", "Get Ships ...");
        
        Object obj = req.HttpRequest(URL, null, null, 0, nTimeout);
        if(obj != null) {
            strResult = (String)obj;
            
            try {
                JSONObject jObj = new JSONObject(strResult);
                // getInt and getString throw when status_code or message is absent, so even a
                // successful reply without a message ends in the catch and null.
                int statusCode = jObj.getInt("status_code");
                String messageInfo = jObj.getString("message");
                
                if(statusCode != 10000) {
                    Log.d("Costa.", "status code : " + Integer.toString(statusCode) + "\n" + "error message :" + messageInfo);
                    return null;
                }
                
                Log.d("Costa.", "status code : " + Integer.toString(statusCode));
                
                // The list is created before the array is read, so an empty "ships" array returns
                // an empty list, not null as in NewCruises.
                shipList = new ArrayList<ShipV21>();
                JSONArray jShips = jObj.getJSONArray("ships");
                
                int iSize = jShips.length();
                JSONObject jO;
                
                for(int i = 0; i < iSize; i++) {
                    ShipV21 ship = new ShipV21();
                    // getJSONObject throws for an entry that is not an object, so one such entry
                    // fails the whole call instead of being skipped.
                    jO = jShips.getJSONObject(i);
                    if(jO == null)
                        continue;
                    
                    ship.setID(jO.optLong("id"));
                    ship.setCover(jO.optString("cover"));
                    ship.setCreated(jO.optString("created"));
                    ship.setEnglishName(jO.optString("englishname"));
                    ship.setName(jO.optString("name"));
                    ship.setOverview(jO.optString("overview"));
                    ship.setStatus(jO.optLong("status"));
                    ship.setThumb(jO.optString("thumb"));
                    ship.setUpdated(jO.optString("updated"));
                    
                    if(ship != null) {
                        shipList.add(ship);
                    }
                }
                
            } catch (JSONException e) {
                e.printStackTrace();
                // The partly filled list is emptied and dropped so no caller sees a half-parsed
                // result.
                if(shipList != null) {
                    shipList.clear();
                }
                shipList = null;
            }
        }
        
        return shipList;
    }
}
