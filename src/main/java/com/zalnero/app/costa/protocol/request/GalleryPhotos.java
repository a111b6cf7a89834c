/*
 * Fetches one gallery and its photos from "/galleries/" followed by the id. The gallery fields
 * come from the top level of the reply, and the photos come from its "photos" array. When saveDB
 * is true, each photo is stored through DataHelper before it is kept; the gallery itself is not
 * saved here. It returns null on no reply, a status_code other than 10000, a parse error or a
 * failed photo save.
 */
package com.zalnero.app.costa.protocol.request;

import android.content.Context;
import android.util.Log;

import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.protocol.HttpRequestImplGet;
import com.zalnero.app.costa.protocol.role.Gallery;
import com.zalnero.app.costa.protocol.role.Photo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryPhotos {
	public static final String URL = "/galleries/";
	Context mContext = null;
	public GalleryPhotos(Context c){
		mContext = c;
	}
	
	public Gallery get(long id, boolean saveDB){
		Gallery g = null;
		HttpRequestImplGet request = new HttpRequestImplGet(null);
		// For id 42 the path becomes "/galleries/42".
		String galleryURL = URL + Long.toString(id);
		int nTimeout = 10000;
		
		Log.d("Costa.", "get Gallery Photo List ...");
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
				
				g = new Gallery();
				
				g.id = jsonObj.optLong("id");
				g.status = jsonObj.optInt("status");
				g.title = jsonObj.optString("title");
				g.updated = jsonObj.optLong("updated");
				g.created = jsonObj.optLong("created");
				g.thumb = jsonObj.optString("thumb");
				
				g.photos = new ArrayList<Photo>();
				// getJSONArray throws when "photos" is absent, so such a reply returns null rather
				// than a gallery with no photos.
				JSONArray ja = jsonObj.getJSONArray("photos");
				int iLength = ja.length();
				for(int i=0; i<iLength; ++i){
					Photo p = new Photo();
					jsonObj = ja.optJSONObject(i);
					if(jsonObj != null){
						// Each photo is linked to the gallery id read from the reply, not to the
						// id passed in.
						p.gallery_id = g.id;
						p.id = jsonObj.optLong("id");
						p.order = jsonObj.optInt("order");
						p.updated = jsonObj.optLong("updated");
						p.created = jsonObj.optLong("created");
						p.image_url = jsonObj.optString("image_url");
						p.body = jsonObj.optString("body");
					}
					else{
						continue;
					}
					
					// Without saveDB, r is 1 and every parsed photo is kept.
					long r = saveDB ? DataHelper.saveGalleryPhotos(mContext, p) : 1;
					if(r > 0){
						g.photos.add(p);
					}
					else{
						// A single failed save drops the whole gallery, including the photos
						// already listed.
						if(g.photos != null){
							g.photos.clear();
						}
						g.photos = null;
						g = null;
						break;
					}
				}
			}
			catch(JSONException e){
				e.printStackTrace();
				g = null;
			}
		}
		return g;
	}

}
