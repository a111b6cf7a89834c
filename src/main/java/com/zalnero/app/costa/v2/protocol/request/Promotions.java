/*
 * Fetches the list of promotions over a version-2 GET request and turns each JSON object entry
 * into a PromoteV2 with id, title, body and thumb, skipping entries that are not objects. A reply
 * with status_code 10000 but no promotions array ends in the catch and gives null, while an empty
 * array gives an empty list.
 */
package com.zalnero.app.costa.v2.protocol.request;

import android.content.Context;
import android.util.Log;

import com.zalnero.app.costa.protocol.HttpRequestImplGet;
import com.zalnero.app.costa.v2.protocol.role.PromoteV2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 
 *  * API v2
 * 
 * /promotions-----------------------------------------第一个页面的优惠信息 
 *   
 * 
 */

public class Promotions {
	public static final String URLPrefix = "/promotions";
	Context mContext = null;

	public Promotions(Context c) {
		mContext = c;
	}

	public ArrayList<PromoteV2> get() {
		ArrayList<PromoteV2> promotes = null;
		HttpRequestImplGet promotesList = new HttpRequestImplGet(null);
		String promotionsURL = Promotions.URLPrefix;
		promotesList.setAPIVersion(2);
		int nTimeout = 10000;
		Log.d("Costa.", "get Promotions List ...");
		Object obj = promotesList.HttpRequest(promotionsURL, null, null, 0, nTimeout);
		if (null != obj) {
			String json = (String) obj;
			try {
				JSONObject jsonObj = new JSONObject(json);
				if (10000 != jsonObj.optInt("status_code")) {
					return null;
				}
				promotes = new ArrayList<PromoteV2>();
				// Unlike the opt calls, getJSONArray throws when the key is missing or not an
				// array, and the catch turns that into a null result.
				JSONArray jsonArray = jsonObj.getJSONArray("promotions");
				int iSize = jsonArray.length();
				for (int i = 0; i < iSize; i++) {
					PromoteV2 p = new PromoteV2();
					JSONObject jsonObj1 = jsonArray.optJSONObject(i);
					if (null == jsonObj1) {
						continue;
					}
					p.setID(jsonObj1.optLong("id"));
					p.setTitle(jsonObj1.optString("title"));
					p.setBody(jsonObj1.optString("body"));
					p.setThumb(jsonObj1.optString("thumb"));
					promotes.add(p);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Drops any entries already added before the list is discarded.
				if (null != promotes) {
					promotes.clear();
				}
				promotes = null;
			}
		}
		return promotes;
	}
}
