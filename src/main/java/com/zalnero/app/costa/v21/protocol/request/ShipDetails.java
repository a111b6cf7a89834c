/*
 * Fetches one ship's detail record by id and builds a ShipDetail tree from the JSON reply:
 * top-level fields, then decks, feature groups with their items, and galleries with their photos.
 * Get checks status_code and the "ship" object, sets the scalar fields, then hands each nested
 * array to a private helper that returns a list or null. The helpers share no state and each works
 * only on the array it is given; getFeaturesList and getGallery call a second helper for their
 * inner arrays. Any JSONException discards the whole ship.
 */
package com.zalnero.app.costa.v21.protocol.request;

import android.content.Context;
import android.util.Log;

import com.zalnero.app.costa.protocol.HttpRequestImplGet;
import com.zalnero.app.costa.protocol.role.Gallery;
import com.zalnero.app.costa.protocol.role.Photo;
import com.zalnero.app.costa.v21.protocol.role.ShipDeck;
import com.zalnero.app.costa.v21.protocol.role.ShipDetail;
import com.zalnero.app.costa.v21.protocol.role.ShipFeature;
import com.zalnero.app.costa.v21.protocol.role.ShipFeatures;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShipDetails {
    Context mContext = null;
    
    public static final String URL = "/ship?id=";
    
    public ShipDetails(Context context) {
        mContext = context;
    }
    
    public ShipDetail Get(long id, boolean saveDB) {
        ShipDetail ship = null;
        HttpRequestImplGet req = new HttpRequestImplGet(null);
        // For id 7 the path is "/ship?id=7".
        String serverURL = URL + Long.toString(id);
        req.setAPIVersion(21);
        int nTimeout = 10 * 1000;       // 10s
        String strResult;
        
        Log.d("Costa.", "get Ship details ...");
        
        Object obj = req.HttpRequest(serverURL, null, null, 0, nTimeout);
        if(obj != null) {
            strResult = (String)obj;
            
            try {
                JSONObject jObj = new JSONObject(strResult);
                // optInt yields 0 for a missing status_code, which fails the check below like any
                // other mismatch.
                int statusCode = jObj.optInt("status_code");
                
                if(statusCode != 10000) {
                    return null;
                }
                
                jObj = jObj.optJSONObject("ship");
                // optJSONObject returns null both when "ship" is missing and when it holds a
                // non-object value, so both cases return null here.
                if(jObj == null) {
                    return null;
                }
                
                ship = new ShipDetail();
                
                ship.setId(jObj.optLong("id"));
                ship.setName(jObj.optString("name"));
                ship.setOverview(jObj.optString("overview"));
                ship.setStatus(jObj.optLong("status"));
                ship.setThumb(jObj.optString("thumb"));
                ship.setUpdated(jObj.optString("updated"));
                ship.setCover(jObj.optString("cover"));
                
                // Each helper returns null when its array is missing.
                JSONArray jArr = jObj.optJSONArray("decks");
                // The three arrays are independent: a missing "decks" leaves decks null without
                // affecting features or galleries.
                ship.setDecks(getDecks(jArr));
                
                jArr = jObj.optJSONArray("features");
                ship.setFeatures(getFeaturesList(jArr));
                
                jArr = jObj.optJSONArray("galleries");
                ship.setGalleries(getGallery(jArr));
                
            } catch (JSONException e) {
                e.printStackTrace();
                ship = null;
            }
        }
        
        // A non-null result always has its scalar fields set, but any of decks, features and
        // galleries may be null.
        return ship;
    }

    /**
     * A null jsonArr gives null. Entries that are not objects are skipped here, in getFeaturesList
     * and in getGallery. An empty array gives null, not an empty list.
     */
    private ArrayList<ShipDeck> getDecks(JSONArray jsonArr) {
        // The ternary sends a null array down the zero-size path, so the loop never dereferences
        // jsonArr when it is null.
        int iSize = jsonArr == null ? 0 : jsonArr.length();
        ArrayList<ShipDeck> decks = null;
        // The list is allocated only for a non-empty array, and the loop runs only then too, so
        // decks.add never meets a null list. If every entry is a non-object, e.g. [1, 2], the
        // result is an empty list rather than null.
        if(iSize > 0) {
            decks = new ArrayList<ShipDeck>();
        }
        
        JSONObject jO;
        for(int i = 0; i < iSize; i++) {
            ShipDeck deck = new ShipDeck();
            jO = jsonArr.optJSONObject(i);
            if(jO == null) continue;
            
            deck.setID(jO.optLong("id"));
            deck.setImage(jO.optString("image"));
            deck.setName(jO.optString("name"));
            deck.setOrder(jO.optLong("order"));
            decks.add(deck);
        }
        
        return decks;
    }
    
    /**
     * Same rules as getDecks. The group name comes from the "value" key, and each group's
     * "items" array is passed to getFeatureList.
     */
    private ArrayList<ShipFeatures> getFeaturesList(JSONArray jsonArr) {
        int iSize = jsonArr == null ? 0 : jsonArr.length();
        ArrayList<ShipFeatures> features = null;
        if(iSize > 0) {
            features = new ArrayList<ShipFeatures>();
        }
        JSONObject jO;
        
        for(int i = 0; i < iSize; i++) {
            ShipFeatures feature = new ShipFeatures();
            jO = jsonArr.optJSONObject(i);
            if(jO == null) continue;
            
            feature.setId(jO.optLong("id"));
            feature.setName(jO.optString("value"));
            feature.setOrder(jO.optLong("order"));
            
            // get the array
            JSONArray jArr = jO.optJSONArray("items");
            // A group with no "items" array gets null features, following getFeatureList's
            // empty-gives-null rule.
            feature.setShipFeatures(getFeatureList(jArr));
            
            features.add(feature);
        }
        
        return features;
    }
    
    /**
     * Builds the items of one feature group; a null or empty array gives null, and each item's
     * name is read from the "value" key, as it is for the group.
     */
    private ArrayList<ShipFeature> getFeatureList(JSONArray jsonArr) {
        int iSize = jsonArr == null ? 0 : jsonArr.length();
        ArrayList<ShipFeature> features = null;
        if(iSize > 0) {
            features = new ArrayList<ShipFeature>();
        }
        JSONObject jO;
        for(int i = 0; i < iSize; i++) {
            ShipFeature feature = new ShipFeature();
            jO = jsonArr.optJSONObject(i);
            feature.setId(jO.optLong("id"));
            feature.setName(jO.optString("value"));
            feature.setOrder(jO.optLong("order"));
            
            features.add(feature);
        }
        
        return features;
    }
    
    /**
     * Same rules as getDecks. title is read from "name" and thumb from "overview"; each gallery's
     * "photos" array is passed to getPhotos.
     */
    private ArrayList<Gallery> getGallery(JSONArray jsonArr) {
        int iSize = jsonArr == null ? 0 : jsonArr.length();
        ArrayList<Gallery> gallery = null;
        if(iSize > 0) {
            gallery = new ArrayList<Gallery>();
        }
        JSONObject jO;
        
        for(int i = 0; i < iSize; i++) {
            Gallery aGallery = new Gallery();
            jO = jsonArr.optJSONObject(i);
            if(jO == null) continue;
            
            aGallery.id = jO.optLong("id");
            aGallery.title = jO.optString("name");
            aGallery.thumb = jO.optString("overview");
            aGallery.status = jO.optInt("status");
            
            // fetch photos
            JSONArray jArr = jO.optJSONArray("photos");
            // A gallery without a "photos" array, or with an empty one, gets null photos.
            aGallery.photos = getPhotos(jArr);
            
            gallery.add(aGallery);
        }
        
        return gallery;
    }
    
    /**
     * Builds the photos of one gallery; a null or empty array gives null, and the caption goes
     * into body from the "description" key. gallery_id is not set here, unlike GalleryPhotosV21,
     * so it stays at Photo's default.
     */
    private ArrayList<Photo> getPhotos(JSONArray jsonArr) {
        int iSize = jsonArr == null ? 0 : jsonArr.length();
        ArrayList<Photo> photos = null;
        if(iSize > 0) {
            photos = new ArrayList<Photo>();
        }
        JSONObject jO;
        
        for(int i = 0 ; i < iSize; i++) {
            Photo photo = new Photo();
            jO = jsonArr.optJSONObject(i);
            
            photo.id = jO.optLong("id");
            photo.order = jO.optInt("order");
            photo.image_url = jO.optString("image");
            photo.body = jO.optString("description");
            
            photos.add(photo);
        }
        
        return photos;
    }
}
