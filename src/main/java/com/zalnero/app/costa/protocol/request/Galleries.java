/*
 * Fetches the gallery list from "/galleries" and fills a Gallery for each object in the
 * "galleries" array. When saveDB is true, each gallery is stored through DataHelper before it is
 * kept. No reply, a status_code other than 10000, a parse error or a failed save all return null.
 */
package com.zalnero.app.costa.protocol.request;

import android.content.Context;
import android.util.Log;

import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.protocol.HttpRequestImplGet;
import com.zalnero.app.costa.protocol.role.Gallery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Galleries {
	public static final String URL = "/galleries";
	Context mContext = null;
	public Galleries(Context c){
		mContext = c;
	}
	
	/**
	 * Passing false skips the database entirely, so every parsed gallery is kept.
	 */
	public ArrayList<Gallery> get(boolean saveDB){
		ArrayList<Gallery> galleries = null;
		HttpRequestImplGet request = new HttpRequestImplGet(null);
		String galleryURL = URL;
		int nTimeout = 10000;	
		Log.d("Costa.", "get Gallery List ...");
		Object obj = request.HttpRequest(galleryURL, null, null, 0, nTimeout);
		if(obj != null){
			String json = (String)obj;
			JSONObject jsonObj;
			
			try{
				jsonObj = new JSONObject(json);
				int ErrorCode = jsonObj.optInt("status_code");
				
				if(ErrorCode != 10000){
					return null;
				}
				
				galleries = new ArrayList<Gallery>();
				
				JSONArray ja = jsonObj.getJSONArray("galleries");
				int iLength = ja.length();
				for(int i=0; i<iLength; ++i){
					Gallery g = new Gallery();
					// Elements that are not objects come back as null and are skipped, so the list
					// can be shorter than the array.
					jsonObj = ja.optJSONObject(i);
					if(jsonObj != null){
						g.id = jsonObj.optLong("id");
						g.status = jsonObj.optInt("status");
						g.title = jsonObj.optString("title");
						g.updated = jsonObj.optLong("updated");
						g.created = jsonObj.optLong("created");
						g.thumb = jsonObj.optString("thumb");
					}
					else{
						continue;
					}
					// The false branch sets r to 1, which always passes the check below. With
					// saveDB true, the first non-positive result clears the list and stops,
					// without undoing earlier saves here.
					long r = saveDB ? DataHelper.saveGallery(mContext, g) : 1;
					if(r > 0){
						galleries.add(g);
					}
					else{
						if(galleries != null)
							galleries.clear();
						galleries = null;
						break;
					}
				}
			}
			catch(JSONException e){
				e.printStackTrace();
				if(galleries != null){
					galleries.clear();
				}
				galleries = null;
			}
		}
		return galleries;
	}
}
