/*
 * Searches products by departure city, ship name, departure date and route, and parses each result
 * into a ProductV2 with its nested objects. The constructor stores the four filters. get builds a
 * query string from them, sends a version-2 GET, checks status_code and walks the products array.
 * It hands depart_city, ship, route, plan and plans to the private builders, and getPlans reuses
 * getPlan for each element. A missing response, a non-success status or a JSON error yields null.
 */
package com.zalnero.app.costa.v2.protocol.request;

import android.content.Context;
import android.util.Log;

import com.zalnero.app.costa.protocol.HttpRequestImplGet;
import com.zalnero.app.costa.protocol.role.Route;
import com.zalnero.app.costa.v2.protocol.role.CityV2;
import com.zalnero.app.costa.v2.protocol.role.PlanV2;
import com.zalnero.app.costa.v2.protocol.role.ProductV2;
import com.zalnero.app.costa.v2.protocol.role.Ship;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSearch {
	Context mContext = null;
	String mDepartCity = null;
	String mShipName = null;
	String mDepartDate = null;
	String mRoute = null;

	/**
	 * The four strings are stored unchanged and are only used when get builds the URL.
	 */
	public NewSearch(Context c, String depart_city, String ship_name,
			String depart_date, String route) {
		mContext = c;
		mDepartCity = depart_city;
		mShipName = ship_name;
		mDepartDate = depart_date;
		mRoute = route;
	}

	public static final String URLPrefix = "/products/search?";

	// get all products list.
	public ArrayList<ProductV2> get() {
		ArrayList<ProductV2> products = null;

		HttpRequestImplGet searchProductList = new HttpRequestImplGet(null);

		searchProductList.setAPIVersion(2);
		// Values are appended as given, with no escaping, and a null filter becomes the text
		// "null": city "A" with a null ship gives
		// "/products/search?depart_city=A&ship=null&depart_date=...".
		String searchProductURL = URLPrefix + "depart_city=" + mDepartCity
				+ "&ship=" + mShipName + "&depart_date=" + mDepartDate
				+ "&route=" + mRoute;
		int nTimeout = 10 * 1000;

		Log.d("Costa.", "get search Product List ...");

		Object obj = searchProductList.HttpRequest(searchProductURL, null,
				null, 0, nTimeout);

		if (obj != null) {
			String json = (String) obj;
			try {
				JSONObject jsonObj = null;
				JSONArray jsonProductArray;

				jsonObj = new JSONObject(json);

				// getInt throws when status_code is absent, so that case reaches the catch and
				// returns null there instead of taking the early return.
				if (jsonObj.getInt("status_code") != 10000) {
					return null;
				}

				products = new ArrayList<ProductV2>();
				// getJSONArray throws when products is missing or not an array, so that case also
				// returns null through the catch.
				jsonProductArray = jsonObj.getJSONArray("products");
				if (jsonProductArray == null) {
					return null;
				}
				int iSize = jsonProductArray.length();

				if (iSize > 0) {
					products = new ArrayList<ProductV2>();
				}

				for (int i = 0; i < iSize; i++) {
					ProductV2 product = new ProductV2();

					JSONObject jsonProduct = jsonProductArray.optJSONObject(i);

					if (jsonProduct != null) {
						product.setId(jsonProduct.optLong("id"));

						product.setNote(jsonProduct.optString("note"));

						// The price is read as a long and stored as its decimal text, so 1999
						// becomes "1999" and a missing price becomes "0".
						product.setPrice(String.valueOf(jsonProduct
								.optLong("price")));
						product.setTitle(jsonProduct.optString("title"));

						product.setRoute_map_url(jsonProduct
								.optString("route_map"));

						// Each nested object is optional; when it is absent the matching setter is
						// not called and the product keeps its default value.
						JSONObject jsonDepartCity = jsonProduct
								.optJSONObject("depart_city");
						if (jsonDepartCity != null) {
							CityV2 departCity = getDepartCity(jsonDepartCity);
							product.setDepart_city(departCity);
						}

						JSONObject jsonShip = jsonProduct.optJSONObject("ship");
						if (jsonShip != null) {
							Ship ship = getShip(jsonShip);
							product.setShip(ship);
						}

						JSONObject jsonRoute = jsonProduct
								.optJSONObject("route");
						if (jsonRoute != null) {
							Route route = getRoute(jsonRoute);
							product.setRoute(route);
						}

						JSONObject jsonPlan = jsonProduct.optJSONObject("plan");
						if (jsonPlan != null) {
							PlanV2 plan = getPlan(jsonPlan);
							product.setPlan(plan);
						}

						// plans is parsed separately from the single plan object; for an empty
						// array getPlans returns null, and that null is still passed to setPlans.
						JSONArray jsonPlans = jsonProduct
								.optJSONArray("plans");
						if (jsonPlans != null) {
							ArrayList<PlanV2> plans = getPlans(jsonPlans);
							product.setPlans(plans);
						}

						products.add(product);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();

				if (products != null)
					products.clear();
				products = null;

			}
		}
		return products;
	}

	/**
	 * Copies the fields with opt getters, so missing keys give 0 or empty strings; it never
	 * returns null.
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

	private Route getRoute(JSONObject jsonObj) {
		Route route = new Route();
		route.id = jsonObj.optInt("id");
		route.name = jsonObj.optString("name");
		// Reads the camel-case key "englishName", while getShip reads "englishname"; each key must
		// match the server's spelling exactly.
		route.englishName = jsonObj.optString("englishName");

		return route;
	}

	/**
	 * Returns null for a zero-length array; otherwise it returns a list holding only the elements
	 * that are JSON objects.
	 */
	private ArrayList<PlanV2> getPlans(JSONArray jsonArray) {
		ArrayList<PlanV2> plans = null;

		int iSize = jsonArray.length();
		if (jsonArray == null || iSize < 1) {
			return plans;
		}

		plans = new ArrayList<PlanV2>();

		for (int i = 0; i < iSize; i++) {
			PlanV2 plan = new PlanV2();
			JSONObject jsonPlan = jsonArray.optJSONObject(i);
			if (jsonPlan != null) {
				plan = getPlan(jsonPlan);
				if (plan != null)
					plans.add(plan);
			}
		}
		return plans;
	}

	/**
	 * Each plan price is kept as the raw JSON string, unlike the product price, which goes through
	 * optLong; missing keys become empty strings.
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
}
