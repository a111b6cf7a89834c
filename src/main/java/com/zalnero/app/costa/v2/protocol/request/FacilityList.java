/*
 * Fetches one ship's facility list with an API-version-2 GET request and turns the JSON reply into
 * Facility objects. getAll builds the path from URLPrefix and the ship ID, sends the request and
 * checks status_code. It then walks ship.facilities and hands each nested deck object to getDeck.
 * A missing response, a status other than 10000, a missing ship or facilities node, or malformed
 * JSON all give null.
 */
package com.zalnero.app.costa.v2.protocol.request;

import android.content.Context;
import android.util.Log;

import com.zalnero.app.costa.protocol.HttpRequestImplGet;
import com.zalnero.app.costa.v2.protocol.role.Deck;
import com.zalnero.app.costa.v2.protocol.role.Facility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacilityList {
	Context mContext = null;

	public FacilityList(Context c) {
		mContext = c;
	}

	/**
	 * The ship ID is appended with no separator, so ID "12" gives "/ship/navigator/12".
	 */
	public static final String URLPrefix = "/ship/navigator/";

	// get all facilities of a given ship.
	public ArrayList<Facility> getAll(String shipID) {
		ArrayList<Facility> facilityList = null;

		HttpRequestImplGet facilityListReq = new HttpRequestImplGet(null);
		String serverURL = URLPrefix + shipID;
		facilityListReq.setAPIVersion(2);
		int nTimeout = 10 * 1000;

		Log.d("Costa.", "get Facility List ...");

		Object obj = facilityListReq.HttpRequest(serverURL, null, null, 0,
				nTimeout);

		if (obj != null) {
			String json = (String) obj;

			try {
				JSONObject jsonObj = null;
				JSONArray jsonArray;

				jsonObj = new JSONObject(json);

				// optInt gives 0 when status_code is absent, so a missing code fails just like any
				// value other than 10000.
				if (jsonObj.optInt("status_code") != 10000) {
					return null;
				}

				jsonObj = jsonObj.optJSONObject("ship");
				if (jsonObj == null) {
					return null;
				}
	
				jsonArray = jsonObj.optJSONArray("facilities");

				if (jsonArray == null) {
					return null;
				}
				
				int iSize = jsonArray.length();

				// The list is created only when the array has elements, so an empty facilities
				// array returns null rather than an empty list; the add inside the loop only runs
				// when iSize > 0, so it never meets a null list.
				if (iSize > 0) {
					facilityList = new ArrayList<Facility>();
				}

				for (int i = 0; i < iSize; i++) {
					Facility fac = new Facility();
					JSONObject jsonObj1 = jsonArray.optJSONObject(i);
					// Entries that are not JSON objects are skipped; a missing id, name or
					// location falls back to 0 or an empty string.
					if (jsonObj1 != null) {
						JSONObject deckObj = jsonObj1.optJSONObject("deck");
						if (deckObj != null) {
							Deck deck = getDeck(deckObj);
							if (deck != null) {
								fac.setDeck(deck);
							}
						}

						fac.setID(jsonObj1.optLong("id"));
						fac.setName(jsonObj1.optString("name"));
						fac.setLocation(jsonObj1.optString("location"));
						facilityList.add(fac);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				facilityList = null;
			}
		}

		return facilityList;
	}
	
	/**
	 * Returns null only for a null argument; getAll checks for null first, so from there it always
	 * gets a Deck.
	 */
	private Deck getDeck(JSONObject deckObj) {
		Deck deck = null;

		if (deckObj != null) {
			deck = new Deck();

			deck.setID(deckObj.optLong("id"));
			deck.setImageURL(deckObj.optString("image"));
			deck.setName(deckObj.optString("name"));
		}

		return deck;
	}
}
