/*
 * Fetches the promotion list, parses each promotion with its linked products, and saves both
 * through DataHelper. get() checks status_code, then for each promotion calls getProducts, which
 * saves each linked product under the promotion id. savePromote stores the promotion itself only
 * afterwards. get() returns null on a status other than 10000, on a JSON error, or when
 * savePromote gives a promotion no positive id.
 */
package com.zalnero.app.costa.protocol.request;

import android.content.Context;
import android.util.Log;

import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.protocol.HttpRequestImplGet;
import com.zalnero.app.costa.protocol.role.Product;
import com.zalnero.app.costa.protocol.role.Promote;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Promotes {
	
	public static final String URLPrefix = "/promotes";
	
	Context mContext = null;

	public Promotes(Context context) {
		mContext = context;
	}
	
	public ArrayList<Promote> get() {
		Object mResponse = null;
		ArrayList<Promote> promotes = null;
		
		HttpRequestImplGet request = 
			new HttpRequestImplGet(null);
		final String mPromoteURL = URLPrefix;
		final int nTimeout = 10000;
		
		Log.d("Costa.", "get Promote List ...");
		
		mResponse = request.HttpRequest(mPromoteURL, null, null, 0, nTimeout);

		if (mResponse != null) {
			String sResult = (String)mResponse;
			JSONObject mJSONObject;
			try {
				mJSONObject = new JSONObject(sResult);
				
				// optInt yields 0 when status_code is missing, so a reply without a code also
				// returns null here, without an exception.
				int ErrorCode = mJSONObject.optInt("status_code");
				if(ErrorCode != 10000) {
					return null;
				}
				
				promotes = new ArrayList<Promote>();
				
				// Get Promote
				JSONArray mJSONArray = mJSONObject.getJSONArray("promotes");
				final int iSize = mJSONArray.length();
				for(int i = 0; i < iSize; i++) {
					Promote p = new Promote();
					
					JSONObject item = mJSONArray.optJSONObject(i);
					if(item == null)
						continue;
					
					p.id = item.optLong("id");
					p.status = item.optInt("status");
					p.title = item.optString("title");
					p.poster = item.optString("poster");
					p.thumb = item.optString("thumb");
				
					// The linked products are read from the "plans" key of each promotion.
					JSONArray mProductJSONArray = item.optJSONArray("plans");
					if(mProductJSONArray != null)
						p.products = getProducts(p.id, mProductJSONArray);
					
					
					long _id = DataHelper.savePromote(mContext, p);
					if(_id > 0) {
						promotes.add(p);
					} else {
						if(promotes != null)
							promotes.clear();
						
						return null;
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				if(promotes != null)
					promotes.clear();
				promotes = null;
			}
		}
		
		return promotes;
	}
	
	
	/**
	 * Keeps only products for which savePromoteProduct returns a positive id; the others are
	 * dropped while the loop continues. Returns null for an empty array.
	 */
	private ArrayList<Product> getProducts(long promoteID, JSONArray array) {
		ArrayList<Product> products = null;
		
		final int iSize = array.length();
		if(iSize > 0) {
			products = new ArrayList<Product>();
		}
		
		for(int i = 0; i < iSize; i++) {
			JSONObject o = array.optJSONObject(i);
			if(o == null)
				continue;
			
			Product p = new Product();
			p.id = o.optLong("id");
			p.title = o.optString("title");
			
			if(DataHelper.savePromoteProduct(mContext, promoteID, p) > 0) {
				products.add(p);
			}
		}
		
		return products;
	}
	
}
