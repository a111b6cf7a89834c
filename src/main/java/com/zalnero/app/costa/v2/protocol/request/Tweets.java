/*
 * Fetches the home-position sections list over a version-2 GET request and maps each JSON object
 * entry into a Tweet. The result is null when there is no response, when status_code is not 10000,
 * when the sections array is missing or when the body fails to parse. Otherwise it is a list,
 * possibly empty, in array order.
 */
package com.zalnero.app.costa.v2.protocol.request;

import android.content.Context;
import android.util.Log;

import com.zalnero.app.costa.protocol.HttpRequestImplGet;
import com.zalnero.app.costa.v2.protocol.role.Tweet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tweets {
	public static final String URL = "/sections?position=home";
	Context mContext = null;

	public Tweets(Context c) {
		mContext = c;
	}

	public ArrayList<Tweet> get(boolean saveDB) {
		ArrayList<Tweet> tweets = null;
		HttpRequestImplGet tweetsList = new HttpRequestImplGet(null);
		String tweetsURL = Tweets.URL;
		tweetsList.setAPIVersion(2);
		int nTimeout = 10000;
		Log.d("Costa.", "get Gallery List ...");
		Object obj = tweetsList.HttpRequest(tweetsURL, null, null, 0, nTimeout);
		if (null != obj) {
			String json = (String) obj;
			try {
				JSONObject jsonObj = new JSONObject(json);
				if (10000 != jsonObj.optInt("status_code")) {
					return null;
				}
				
				tweets = new ArrayList<Tweet>();
				// getJSONArray throws on a missing or non-array key, which the catch turns into
				// null.
				JSONArray jsonArray = jsonObj.getJSONArray("sections");
				int iSize = jsonArray.length();
				for (int i = 0; i < iSize; i++) {
					Tweet t = new Tweet();
					JSONObject jsonObj1 = jsonArray.optJSONObject(i);
					if (null == jsonObj1) {
						continue;
					}
					t.id = jsonObj1.optLong("id");
					t.body = jsonObj1.optString("body");
					t.title = jsonObj1.optString("title");
					t.type = jsonObj1.optString("type");
					t.value = jsonObj1.optString("value");
					// thumb and poster are both filled from the same "image" key.
					t.thumb = jsonObj1.optString("image");
					t.poster = jsonObj1.optString("image");
					tweets.add(t);
				}
				// Success returns here; the final return is reached only when there was no
				// response, and then yields null.
				return tweets;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return tweets;
	}
}
