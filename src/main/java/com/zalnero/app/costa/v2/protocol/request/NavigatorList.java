/*
 * Requests the list of ships shown in the navigator and maps each entry of the reply's ships array
 * to a Navigator holding id, English name, name and thumbnail. A missing response, a status_code
 * other than 10000, a missing ships array or malformed JSON all make getAll return null.
 */
package com.zalnero.app.costa.v2.protocol.request;

import android.content.Context;
import android.util.Log;

import com.zalnero.app.costa.protocol.HttpRequestImplGet;
import com.zalnero.app.costa.v2.protocol.role.Navigator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigatorList {
	Context mContext = null;

	public NavigatorList(Context c) {
		mContext = c;
	}

	public static final String URLPrefix = "/ships/navigator";

	// get all navigators list.
	public ArrayList<Navigator> getAll() {
		ArrayList<Navigator> navigators = null;

		HttpRequestImplGet navigatorListReq = new HttpRequestImplGet(null);
		String serverURL = URLPrefix;
		navigatorListReq.setAPIVersion(2);
		int nTimeout = 10 * 1000;

		Log.d("Costa.", "get Navigator List ...");

		Object obj = navigatorListReq.HttpRequest(serverURL, null, null, 0,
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

				// getJSONArray throws when "ships" is absent or not an array, so the catch turns
				// that case into a null result.
				jsonArray = jsonObj.getJSONArray("ships");

				int iSize = jsonArray.length();

				// Zero entries leave navigators null, and the loop that adds to it does not run in
				// that case, so an empty array returns null.
				if (iSize > 0) {
					navigators = new ArrayList<Navigator>();
				}

				for (int i = 0; i < iSize; i++) {
					Navigator nav = new Navigator();
					JSONObject jsonObj1 = jsonArray.optJSONObject(i);
					if (jsonObj1 != null) {
						nav.setID(jsonObj1.optLong("id"));
						nav.setEnglishName(jsonObj1.optString("englishname"));
						nav.setName(jsonObj1.optString("name"));
						nav.setThumb(jsonObj1.optString("thumb"));

						navigators.add(nav);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				navigators = null;
			}
		}

		return navigators;
	}
}
