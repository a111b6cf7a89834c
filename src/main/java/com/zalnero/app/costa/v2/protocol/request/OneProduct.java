/*
 * Fetches one product's details by plan ID over a version-2 GET request and turns the JSON reply
 * into a ProductV2. get builds the path from URLPrefix and the ID, sends it, checks status_code,
 * fills the scalar fields, then hands each nested object or array to a private helper:
 * getDepartCity, getShip, getRoute, getPlan, and getPlans, which calls getPlan per element, which
 * in turn calls getDays. The helpers read with opt calls, so absent keys leave default values
 * rather than throwing. The only failure that reaches the catch is a body that does not parse as a
 * JSON object.
 */
package com.zalnero.app.costa.v2.protocol.request;

import android.content.Context;
import android.util.Log;

import com.zalnero.app.costa.protocol.HttpRequestImplGet;
import com.zalnero.app.costa.protocol.role.Route;
import com.zalnero.app.costa.v2.protocol.role.CityV2;
import com.zalnero.app.costa.v2.protocol.role.Day;
import com.zalnero.app.costa.v2.protocol.role.PlanV2;
import com.zalnero.app.costa.v2.protocol.role.ProductV2;
import com.zalnero.app.costa.v2.protocol.role.Ship;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneProduct {
	/**
	 * Path prefix; get appends the decimal plan ID, so plan 42 requests "/product/plan/42".
	 */
	public static final String URLPrefix = "/product/plan/";
	Context mContext = null;

	public OneProduct(Context c) {
		mContext = c;
	}

	/**
	 * Returns null when the request yields no response, when status_code is not 10000, when
	 * "product" is missing or when the body fails to parse.
	 */
	public ProductV2 get(long planID) {
		ProductV2 product = new ProductV2();
		HttpRequestImplGet productReq = new HttpRequestImplGet(null);
		String productURL = OneProduct.URLPrefix + String.valueOf(planID);
		productReq.setAPIVersion(2);
		int nTimeout = 10000;
		Log.d("Costa.", "get one product ...");
		// The returned object is treated as the response body string; null means no response and
		// leads to the null result in the else branch.
		Object obj = productReq.HttpRequest(productURL, null, null, 0, nTimeout);
		if (null != obj) {
			String json = (String) obj;
			try {
				JSONObject jsonObj = new JSONObject(json);
				// A missing status_code reads as 0 through optInt, so it fails this check just
				// like any value other than 10000.
				if (10000 != jsonObj.optInt("status_code")) {
					return null;
				}
				JSONObject jsonProduct = jsonObj.optJSONObject("product");
				if (null == jsonProduct) {
					return null;
				}
				product.setId(jsonProduct.optLong("id"));
				product.setNote(jsonProduct.optString("note"));
				// Price is read as a whole number and then turned into text, so 1299 becomes
				// "1299" and 12.5 becomes "12"; plan prices below keep the server's text instead.
				product.setPrice(String.valueOf(jsonProduct.optLong("price")));
				product.setTitle(jsonProduct.optString("title"));
				product.setRoute_map_url(jsonProduct.optString("route_map"));
				
				// Each nested section is optional: when it is absent the matching setter is not
				// called and the product keeps whatever default ProductV2 gives it.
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

				// An empty plans array makes getPlans return null, and that null is still passed
				// to setPlans.
				JSONArray jsonPlans = jsonProduct.optJSONArray("plans");
				if (null != jsonPlans) {
					ArrayList<PlanV2> plans = getPlans(jsonPlans);
					product.setPlans(plans);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				product = null;
			}
		} else {
			product = null;
		}
		return product;
	}
	
	/**
	 * Fills a CityV2 from id, map, name, thumb and url; getDays builds each day's city the same
	 * way inline.
	 */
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

	/**
	 * Route id is read as int while the other ids here are read as long; the English name comes
	 * from the key "englishName", whereas getShip reads "englishname".
	 */
	private Route getRoute(JSONObject jsonObj) {
		Route route = new Route();
		route.id = jsonObj.optInt("id");
		route.name = jsonObj.optString("name");
		route.englishName = jsonObj.optString("englishName");
		return route;
	}

	/**
	 * Builds one PlanV2 per array element that is a JSON object, skipping other elements, and
	 * returns null rather than an empty list when the array has no entries.
	 */
	private ArrayList<PlanV2> getPlans(JSONArray jsonArray) {
		ArrayList<PlanV2> plans = null;
		int iSize = jsonArray.length();
		if (null == jsonArray || iSize <= 0) {
			return plans;
		}

		plans = new ArrayList<PlanV2>();
		for (int i = 0; i < iSize; i++) {
			PlanV2 plan = new PlanV2();
			JSONObject jsonPlan = jsonArray.optJSONObject(i);
			if (null != jsonPlan) {
				plan = getPlan(jsonPlan);
				if (null != plan) {
					plans.add(plan);
				}
			}
		}
		return plans;
	}

	/**
	 * Copies id, departure date and every price as text, then attaches days only when the days
	 * array yields a non-null list, so an empty days array leaves the plan's days unset.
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
		JSONArray jsonDays = jsonObj.optJSONArray("days");
		if (null != jsonDays) {
			ArrayList<Day> days = getDays(jsonDays);
			if (null != days) {
				plan.setDays(days);
			}
		}
		return plan;
	}

	/**
	 * Keeps only entries that are objects carrying a city object, in array order; for example
	 * three entries where the second lacks "city" give a list of two, and an empty array gives
	 * null.
	 */
	private ArrayList<Day> getDays(JSONArray jsonArray) {
		ArrayList<Day> days = null;
		int iSize = jsonArray.length();
		if (null == jsonArray || iSize <= 0) {
			return days;
		}

		days = new ArrayList<Day>();
		for (int i = 0; i < iSize; i++) {
			Day day = new Day();
			JSONObject jsonDay = jsonArray.optJSONObject(i);
			if (null != jsonDay) {
				day.setId(jsonDay.optLong("id"));
				day.setArrive_datetime(jsonDay.optString("arrive_datetime"));
				day.setDepart_datetime(jsonDay.optString("depart_datetime"));
				// The order value is copied as sent; the list is not sorted by it.
				day.setOrder(jsonDay.optInt("order"));
				JSONObject jsonCity = jsonDay.optJSONObject("city");
				if (null != jsonCity) {
					CityV2 city = new CityV2();
					city.id = jsonCity.optLong("id");
					city.map = jsonCity.optString("map");
					city.name = jsonCity.optString("name");
					city.thumb = jsonCity.optString("thumb");
					city.url = jsonCity.optString("url");
					day.setCity(city);
					days.add(day);
				}
			}
		}
		return days;
	}
}
