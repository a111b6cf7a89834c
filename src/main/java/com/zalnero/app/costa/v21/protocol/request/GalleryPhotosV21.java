/*
 * Fetches one gallery by id and turns the JSON reply into a Gallery with its Photo list, and can
 * store each photo through DataHelper while parsing. get builds the path, sends the request,
 * checks status_code, reads the gallery fields, then walks the photos array in order. The Context
 * is kept only for those saves. No reply, another status code, a JSON error or a rejected save
 * each give null.
 */
package com.zalnero.app.costa.v21.protocol.request;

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

public class GalleryPhotosV21 {
    Context mContext = null;
    
    public static final String URL = "/gallery?id=";
    
    public GalleryPhotosV21(Context context) {
        mContext = context;
    }
    
    public Gallery get(long id, boolean saveDB) {
        Gallery galleryInfo = null;
        HttpRequestImplGet req = new HttpRequestImplGet(null);
        req.setAPIVersion(21);
        // For id 42 the path becomes "/gallery?id=42".
        String serverURL = URL + Long.toString(id);
        int nTimeout = 10 * 1000;        // 10s
        String strResult;
        
        Log.d("Costa.", "get Gallery Photo List ...");
        
        Object obj = req.HttpRequest(serverURL, null, null, 0, nTimeout);
        if(obj != null) {
            strResult = (String)obj;
            
            try {
                JSONObject jObj = new JSONObject(strResult);
                int statusCode = jObj.optInt("status_code");
                
                // optInt gives 0 when status_code is absent, so a reply without it fails this
                // check like any other non-matching code.
                if(statusCode != 10000) {
                    return null;
                }
                
                jObj = jObj.optJSONObject("gallery");
                
                galleryInfo = new Gallery();
                
                galleryInfo.id = jObj.optLong("id");
                galleryInfo.status = jObj.optInt("status");
                galleryInfo.title = jObj.optString("title");
                galleryInfo.updated = jObj.optLong("updated");
                galleryInfo.created = jObj.optLong("created");
                galleryInfo.thumb = jObj.optString("thumb");
                
                galleryInfo.photos = new ArrayList<Photo>();
                // Unlike the opt calls, getJSONArray throws when "photos" is missing or not an
                // array, and the catch below then makes the whole result null.
                JSONArray jPArray = jObj.getJSONArray("photos");
                int iSize = jPArray.length();
                JSONObject jP;
                for(int i = 0; i < iSize; i++) {
                    Photo photo = new Photo();
                    jP = jPArray.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so [obj, 5, obj] gives two
                    // photos.
                    if(jP == null)
                        continue;
                    
                    photo.gallery_id = galleryInfo.id;
                    photo.id = jP.optLong("id");
                    photo.order = jP.optInt("order");
                    photo.updated = jP.optLong("updated");
                    photo.created = jP.optLong("created");
                    photo.image_url = jP.optString("image");
                    photo.body = jP.optString("body");
                    
                    // save to db
                    if(saveDB) {
                        long res = DataHelper.saveGalleryPhotos(mContext, photo);
                        // A save result of zero or less abandons the whole gallery and returns
                        // null; this method does not remove photos saved earlier in the loop.
                        if(res <= 0) {
                            if(galleryInfo.photos != null) {
                                galleryInfo.photos.clear();
                            }
                            galleryInfo.photos = null;
                            return null;
                        }
                    }
                    
                    galleryInfo.photos.add(photo);
                }
                
            } catch (JSONException e) {
                e.printStackTrace();
                galleryInfo = null;
            }
        }
        
        return galleryInfo;
    }
}
