/*
 * Fetches one promotion by ID over a version-2 GET request, stores its header fields in mPromotion
 * and returns its products as ProductV2 objects. get resets mPromotion to a fresh PromoteV2 before
 * looking at the response, so getPromotion should be read after get returns; it reflects only that
 * latest call and is empty if the call failed. Each product gets its scalar fields plus an
 * optional depart city, ship, route and single plan from the private helpers. Unlike the
 * single-product request, no plans list and no days are read.
 */
package com.zalnero.app.costa.v2.protocol.request;

import android.content.Context;
import android.util.Log;

import com.zalnero.app.costa.protocol.HttpRequestImplGet;
import com.zalnero.app.costa.protocol.role.Route;
import com.zalnero.app.costa.v2.protocol.role.CityV2;
import com.zalnero.app.costa.v2.protocol.role.PlanV2;
import com.zalnero.app.costa.v2.protocol.role.ProductV2;
import com.zalnero.app.costa.v2.protocol.role.PromoteV2;
import com.zalnero.app.costa.v2.protocol.role.Ship;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnePromote {
	public static final String URLPrefix = "/promotion/";
	Context mContext = null;
	/**
	 * Set by get or replaced by setPromotion; null until either runs.
	 */
	private PromoteV2 mPromotion;

	public OnePromote(Context c) {
		mContext = c;
	}

	public ArrayList<ProductV2> get(long promotionID) {
		ArrayList<ProductV2> products = null;
		HttpRequestImplGet promote = new HttpRequestImplGet(null);
		String promoteURL = OnePromote.URLPrefix + String.valueOf(promotionID);
		promote.setAPIVersion(2);
		int nTimeout = 10000;
		Log.d("Costa.", "get one promote ...");
		Object obj = promote.HttpRequest(promoteURL, null, null, 0, nTimeout);
		// Reset here, before the response is checked, so a failed call leaves an empty promotion
		// rather than the previous one.
		mPromotion = new PromoteV2();
		if (null != obj) {
			String json = (String) obj;
			try {
				JSONObject jsonObj = new JSONObject(json);
				if (10000 != jsonObj.optInt("status_code")) {
					return null;
				}
				JSONObject jsonPromote = jsonObj.optJSONObject("promotion");
				if (null == jsonPromote) {
					return null;
				}
				mPromotion.setID(jsonPromote.optLong("id"));
				mPromotion.setTitle(jsonPromote.optString("title"));
				mPromotion.setThumb(jsonPromote.optString("thumb"));
				mPromotion.setBody(jsonPromote.optString("body"));
				JSONArray jsonProductArray = jsonPromote.optJSONArray("products");
				// A promotion without a products array returns null even though mPromotion has
				// already been filled.
				if (null == jsonProductArray) {
					return null;
				}
				int iSize = jsonProductArray.length();
				// With zero entries the list is never created, so an empty array also gives null;
				// a list is returned whenever the array has at least one entry, even if every
				// entry is skipped.
				if (0 < iSize) {
					products = new ArrayList<ProductV2>();
				}
				for (int i = 0; i < iSize; i++) {
					ProductV2 product = new ProductV2();
					JSONObject jsonProduct = jsonProductArray.optJSONObject(i);
					if (null == jsonProduct) {
						continue;
					}
					product.setId(jsonProduct.optLong("id"));
					product.setNote(jsonProduct.optString("note"));
					// Whole-number price converted to text, e.g. 1299 becomes "1299".
					product.setPrice(String.valueOf(jsonProduct.optLong("price")));
					product.setTitle(jsonProduct.optString("title"));
					product.setRoute_map_url(jsonProduct.optString("route_map"));

					JSONObject jsonDepartCity = jsonProduct.optJSONObject("depart_city");
					if (null != jsonDepartCity) {
						CityV2 departCity = getDepartCity(jsonDepartCity);
						product.setDepart_city(departCity);
					}

					JSONObject jsonShip = jsonProduct.optJSONObject("ship");
					if (null != jsonShip) {
						Ship ship = getShip(jsonShip);
						product.setShip(ship);
					}

					JSONObject jsonRoute = jsonProduct.optJSONObject("route");
					if (null != jsonRoute) {
						Route route = getRoute(jsonRoute);
						product.setRoute(route);
					}

					JSONObject jsonPlan = jsonProduct.optJSONObject("plan");
					if (null != jsonPlan) {
						PlanV2 plan = getPlan(jsonPlan);
						product.setPlan(plan);
					}
					products.add(product);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				products = null;
			}
		}
		return products;
	}

	private CityV2 getDepartCity(JSONObject jsonObj) {
		CityV2 departCity = new CityV2();
		departCity.id = jsonObj.optLong("id");
		departCity.map = jsonObj.optString("map");
		departCity.name = jsonObj.optString("name");
		departCity.thumb = jsonObj.optString("thumb");
		departCity.url = jsonObj.optString("url");
		return departCity;
	}

	private Ship getShip(JSONObject jsonObj) {
		Ship ship = new Ship();
		ship.id = jsonObj.optLong("id");
		ship.englishName = jsonObj.optString("englishname");
		ship.name = jsonObj.optString("name");
		ship.thumb = jsonObj.optString("thumb");
		return ship;
	}

	private Route getRoute(JSONObject jsonObj) {
		Route route = new Route();
		route.id = jsonObj.optInt("id");
		route.name = jsonObj.optString("name");
		route.englishName = jsonObj.optString("englishName");
		return route;
	}

	/**
	 * Same field mapping as the single-product request's getPlan, but without the days list.
	 */
	private PlanV2 getPlan(JSONObject jsonObj) {
		PlanV2 plan = new PlanV2();
		plan.setId(jsonObj.optLong("id"));
		plan.setDepart_date(jsonObj.optString("depart_date"));
		plan.setPrice(jsonObj.optString("price"));
		plan.setPrice_haijing(jsonObj.optString("price_haijing"));
		plan.setPrice_neicang(jsonObj.optString("price_neicang"));
		plan.setPrice_taofang(jsonObj.optString("price_taofang"));
		plan.setPrice_yangtai(jsonObj.optString("price_yangtai"));
		plan.setPrice_samsara(jsonObj.optString("price_samsara"));
		return plan;
	}

	/**
	 * Returns the header stored by the most recent get, or the value given to setPromotion.
	 */
	public PromoteV2 getPromotion() {
		return mPromotion;
	}

	public void setPromotion(PromoteV2 promotion) {
		mPromotion = promotion;
	}

}
