/*
 * Downloads the cruise product list and turns each JSON product into a Product with its routes,
 * schedule details and price plans, storing them through DataHelper while parsing. get() drives
 * the loop, and each private helper parses one nested array and saves each row under the product
 * id. Those saves happen before saveProduct stores the product itself. get() returns null on any
 * status_code other than 10000, on a JSON error, or when saveProduct gives a product no positive
 * id.
 */
package com.zalnero.app.costa.protocol.request;

import android.content.Context;
import android.util.Log;

import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.protocol.HttpRequestImplGet;
import com.zalnero.app.costa.protocol.role.PlanDetail;
import com.zalnero.app.costa.protocol.role.Product;
import com.zalnero.app.costa.protocol.role.Route;
import com.zalnero.app.costa.protocol.role.ScheduleDetail;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductList {
	
	public static final String URLPrefix = "/products/cruise";
	
	Context mContext = null;
	
	public ProductList(Context context) {
		mContext = context;
	}
	
	public ArrayList<Product> get() {
		Object mResponse = null;
		ArrayList<Product> products = null;
		
		HttpRequestImplGet mProductList = 
			new HttpRequestImplGet(null);
		final String mProductURL = URLPrefix;
		final int nTimeout = 10000;
		
		Log.d("Costa.", "get Product List ...");
		
		mResponse = mProductList.HttpRequest(mProductURL, null, null, 0, nTimeout);

		if (mResponse != null) {
			String sResult = (String)mResponse;
			JSONObject mJSONObject;
			try {
				mJSONObject = new JSONObject(sResult);
				
				// getInt throws when status_code is absent, which lands in the catch below and
				// yields null.
				int ErrorCode = mJSONObject.getInt("status_code");
				if(ErrorCode != 10000) {
					return null;
				}
				
				products = new ArrayList<Product>();
				
				// Get Products
				JSONArray mJSONArray = mJSONObject.getJSONArray("products");
				final int iSize = mJSONArray.length();
				for(int i = 0; i < iSize; i++) {
					Product p = new Product();
					
					JSONObject item = mJSONArray.optJSONObject(i);
					if(item == null)
						continue;
					
					// Missing keys fall back to the org.json defaults: 0 for numbers and "" for
					// strings.
					p.id = item.optLong("id");
					p.status = item.optInt("status");
					p.price = item.optString("price");
					p.title = item.optString("title");
					p.depart_city = item.optString("depart_city");
					p.route_map_url = item.optString("routemap");
				
					JSONArray mRouteJSONArray = item.optJSONArray("routes");
					if(mRouteJSONArray != null)
						p.routes = getRoutes(p.id, mRouteJSONArray);
					
					JSONArray mDetailJSONArray = item.optJSONArray("details");
					if(mDetailJSONArray != null)
						p.details = getDetails(p.id, mDetailJSONArray);
					
					
					JSONArray mPlanJSONArray = item.optJSONArray("plans");
					if(mPlanJSONArray != null)
						p.plans = getPlans(p.id, mPlanJSONArray);
					
					// get cruise info;
					JSONObject cruiseJSONObject = item.optJSONObject("cruise");
					// An empty cruise name marks the product with cruise_id -1 instead of the
					// server id. With no cruise object at all, the field is left as Product sets
					// it.
					if(cruiseJSONObject != null) {
						
						String cruise_name = cruiseJSONObject.optString("name");
						if(cruise_name == null 
								|| cruise_name.length() <= 0) {
							p.cruise_id = -1; // UnKnow
						} else {
							p.cruise_id = cruiseJSONObject.optLong("id");
						}
					}
					
					
					// The helpers above have already saved this product's child rows, and the
					// product itself is saved last. A non-positive id discards the whole list
					// gathered so far.
					long _id = DataHelper.saveProduct(mContext, p);
					if(_id > 0) {
						products.add(p);
					} else {
						if(products != null)
							products.clear();
						
						return null;
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				if(products != null)
					products.clear();
				products = null;
			}
		}
		
		return products;
	}
	
	/**
	 * Returns null for an empty array, so callers see null both for a missing and for an empty
	 * "routes" list. Each route is saved under productID, and the save result is not checked.
	 */
	private ArrayList<Route> getRoutes(long productID, JSONArray array) {
		ArrayList<Route> routes = null;
		
		final int iSize = array.length();
		if(iSize > 0) {
			routes = new ArrayList<Route>();
		}

		for(int i = 0; i < iSize; i++) {
			JSONObject o = array.optJSONObject(i);
			if (o != null) {
				Route route = new Route();
				route.id = o.optInt("id");
				route.parent_id = o.optInt("parent_id");
				route.name = o.optString("name");
				
				DataHelper.saveProductRoute(mContext, productID, route);
				
				routes.add(route);
			}
		}
		
		return routes;
	}
	
	private ArrayList<PlanDetail> getPlans(long productID, JSONArray array) {
		ArrayList<PlanDetail> plans = null;
		
		final int iSize = array.length();
		if(iSize > 0) {
			plans = new ArrayList<PlanDetail>();
		}
		
		for(int i =0; i < iSize; i++) {
			JSONObject o = array.optJSONObject(i);
			if(o != null) {
				PlanDetail p = new PlanDetail();
				p.id = o.optLong("id");
				p.depart_date = o.optString("depart_date");
				p.promoted = o.optInt("promoted");
				p.status = o.optInt("status");
				p.note = o.optString("note");
				
				JSONObject po = o.optJSONObject("prices");
				if(po != null) {
					
					JSONArray ja = po.names();
					
					// Each row holds one [key, value] pair in the order keys() yields them, e.g.
					// {"inner":"1999"} gives {{"inner","1999"}}.
					p.prices = new String[po.length()][2];
					int n = 0;
					for(Iterator<?> iter = po.keys(); iter.hasNext();) {
						String key =iter.next().toString(); 
						String value = po.optString(key);
						
						p.prices[n][0] = key;
						p.prices[n][1] = value;
						
						n ++;
					}
				}
				
				// The sequence number is the array index plus one, so null entries leave gaps:
				// [obj, null, obj] saves numbers 1 and 3.
				DataHelper.saveProductPlan(mContext, productID, i + 1, p);
				
				plans.add(p);
			}
		}
		
		return plans;
	}
	
	private ArrayList<ScheduleDetail> getDetails(long productID, JSONArray array) {
		ArrayList<ScheduleDetail> details = null;
		
		final int iSize = array.length();
		if(iSize > 0) {
			details = new ArrayList<ScheduleDetail>();
		}
		
		// n counts only the entries actually saved, unlike getPlans: [obj, null, obj] saves
		// numbers 1 and 2.
		for(int i = 0, n = 1; i < iSize; i ++) {
			JSONObject o = array.optJSONObject(i);
			if(o == null)
				continue;
			
			ScheduleDetail s = new ScheduleDetail();
			s.id = o.optLong("id");
			s.imageURL = o.optString("thumb");
			s.city = o.optString("name");
			s.arrive_time = o.optString("arrive_time");
			s.depart_time = o.optString("depart_time");
			
			DataHelper.saveProductSchedule(mContext, productID, n++, s);
			details.add(s);
		}
		
		return details;
	}
}
