/*
 * Static helpers that move the app's model objects into rows of a local database and back, with
 * one group of methods per table. Nearly every method first gets the single Database held by the
 * AppGlobal application object through getDB, which opens it on demand, so callers only pass a
 * Context of this app. Most save methods look for an existing row by the record's key, update that
 * row if found and insert otherwise; a few only insert and return -2 on a duplicate. Readers build
 * a selection string, walk the Cursor into new objects and return null rather than an empty list
 * when the query yields no rows. Product lookups chain together: plan queries decide which product
 * ids pass, and product reads pull in their plans, routes and schedule rows.
 */
package com.zalnero.app.costa.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.data.MyInformation;
import com.zalnero.app.costa.protocol.role.Agent;
import com.zalnero.app.costa.protocol.role.City;
import com.zalnero.app.costa.protocol.role.Cruise;
import com.zalnero.app.costa.protocol.role.DepartCity;
import com.zalnero.app.costa.protocol.role.Event;
import com.zalnero.app.costa.protocol.role.Gallery;
import com.zalnero.app.costa.protocol.role.ListStatus;
import com.zalnero.app.costa.protocol.role.Photo;
import com.zalnero.app.costa.protocol.role.PlanDetail;
import com.zalnero.app.costa.protocol.role.Product;
import com.zalnero.app.costa.protocol.role.Promote;
import com.zalnero.app.costa.protocol.role.Route;
import com.zalnero.app.costa.protocol.role.ScheduleDetail;
import com.zalnero.app.costa.protocol.role.ServerMessage;
import com.zalnero.app.costa.protocol.role.User;
import com.zalnero.app.costa.utils.CommonUtil;
import com.zalnero.app.costa.v2.protocol.role.Tweet;
import com.zalnero.app.costa.v2.protocol.role.XProduct;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Holds no state of its own. Everything is written through the Database instance owned by the
 * application object, so all methods are static and any component with a Context can call them in
 * any order.
 */
public class DataHelper {

    /**
     * Returns the application-wide Database, opening it first if it is closed. The cast requires
     * the app's Application class to be AppGlobal, otherwise a ClassCastException is thrown.
     * Because getIsOpen is called on the returned instance, the Database must already be stored on
     * AppGlobal before any helper runs.
     */
    private static Database getDB(Context context) {

        AppGlobal app = (AppGlobal) context.getApplicationContext();
        Database db = app.getDB();

        if (!db.getIsOpen())
            db.open();

        return db;
    }

    // Doubles the quote character so the value can be placed inside a quoted SQL literal
    private static String escape(String value, char quote) {
        // Null passes straight through. Otherwise every quote is doubled: escaping it's with a
        // single quote gives it''s, which reads back as it's once wrapped in single quotes inside
        // the selection.
        if (value == null)
            return null;
        return value.replace(String.valueOf(quote), String.valueOf(quote) + quote);
    }

    /**
     * Gets the row count by fetching every entry of the named table and reading the cursor size,
     * so the cost grows with the table. Returns 0 when the cursor is null.
     */
    public static int getCount(Context context, String tableName) {

        Database db = getDB(context);

        int res = 0;

        if (db != null) {
            if (!db.getIsOpen())
                db.open();

            Cursor c1 = db.getAllEntries(tableName);
            if (c1 != null) {
                res = c1.getCount();
                c1.close();
            }
        }

        return res;
    }

    /*message*/
    public static long saveMessage(Context context, ServerMessage data) {

        // Upserts a server message keyed on its id: if a row with that id exists it is updated,
        // otherwise a new row is inserted. The result is whatever updateEntry or insertEntry
        // returns, or -1 if neither runs.
        Database db = getDB(context);

        // If no shared instance comes back, a new Database is created, opened and stored on
        // AppGlobal, so later calls reuse it instead of building another.
        if (db == null) {
            db = new Database(context);
            if (!db.getIsOpen())
                db.open();
            AppGlobal app = (AppGlobal) context.getApplicationContext();
            app.setDB(db);
        }

        ContentValues cv = new ContentValues();
        cv.put("id", data.id);
        cv.put("content", data.content);
        cv.put("status", data.status);
        // The message's created time goes into the column named gallery_photos_created, the same
        // column name the gallery tables use. Any reader of this table has to ask for that name.
        cv.put("gallery_photos_created", data.created);

        long res = -1;

        // The id is numeric, so it is concatenated without quotes. The same shape, id= plus a
        // number, is used by most upserts below.
        String where = "id=" + data.id;
        Cursor c1 = db.getEntry("costa_server_message", where);
        if (c1 != null && c1.getCount() > 0) {
            c1.moveToFirst();
            // The update is addressed by the id read back from the matched row. Since the lookup
            // matched on id, this equals data.id here.
            long _id = c1.getLong(c1.getColumnIndex("id"));
            res = db.updateEntry("costa_server_message", _id, cv);
            c1.close();
        } else {
            if (c1 != null)
                c1.close();
            res = db.insertEntry("costa_server_message", cv);
        }

        return res;
    }

    public static boolean findMessage(Context context, ServerMessage data) {
        // Answers only whether a message with this id is stored, without reading any column. It
        // falls back to creating and registering a Database in the same way as saveMessage.
        Database db = getDB(context);

        if (db == null) {
            db = new Database(context);
            if (!db.getIsOpen())
                db.open();
            AppGlobal app = (AppGlobal) context.getApplicationContext();
            app.setDB(db);
        }

        String where = "id=" + data.id;
        Cursor c1 = db.getEntry("costa_server_message", where);

        boolean find = false;

        if (c1 != null && c1.getCount() > 0)
            find = true;
        if (c1 != null)
            c1.close();

        return find;
    }
    /*message end*/

    /*event*/
    public static long saveEvent(Context context, Event data) {
        // Upserts an event by id with its title, status, thumb and poster. Returns -1 when no
        // database is available.
        Database db = getDB(context);

        long res = -1;

        if (db != null) {
            if (!db.getIsOpen())
                db.open();

            ContentValues cv = new ContentValues();
            cv.put("id", data.id);
            cv.put("title", data.title);
            cv.put("status", data.status);
            cv.put("thumb", data.thumb);
            cv.put("poster", data.poster);

            String where = "id=" + data.id;
            Cursor c1 = db.getEntry("costa_event", where);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();
                long _id = c1.getLong(c1.getColumnIndex("id"));
                res = db.updateEntry("costa_event", _id, cv);
                c1.close();
            } else {
                if (c1 != null)
                    c1.close();
                res = db.insertEntry("costa_event", cv);
            }
        }
        return res;
    }

    /**
     * Returns the active events (status 1) in cursor order, or null when there are none. poster is
     * written by saveEvent but is not filled in on the objects built here.
     */
    public static ArrayList<Event> getAllEvent(Context context) {
        Database db = getDB(context);

        ArrayList<Event> res = null;

        if (db == null)
            res = null;
        else {
            String where = "status=1";
            Cursor c1 = db.getEntry("costa_event", where);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();

                res = new ArrayList<Event>();

                // moveToFirst above is followed by moveToPosition for every index, so the loop
                // alone positions the cursor. The same walk appears in every list reader in this
                // class.
                for (int i = 0; i < c1.getCount(); ++i) {
                    c1.moveToPosition(i);

                    Event m = new Event();
                    m.id = c1.getLong(c1.getColumnIndex("id"));
                    m.status = c1.getInt(c1.getColumnIndex("status"));
                    m.title = c1.getString(c1.getColumnIndex("title"));
                    m.thumb = c1.getString(c1.getColumnIndex("thumb"));

                    res.add(m);
                }

                c1.close();
            }
        }
        return res;
    }

    /**
     * Deletes every event row and passes back removeAllData's result, or 0 when there is no
     * database.
     */
    public static int removeEvent(Context context) {
        Database db = getDB(context);

        int res = 0;

        if (db == null)
            res = 0;
        else
            res = db.removeAllData("costa_event");

        return res;
    }
    /*event end*/

    //tweets
    public static int removeTweets(Context context) {
        // Deletes every tweet row. It is used the same way as removeEvent, and returns 0 when
        // there is no database.
        Database db = getDB(context);

        int res = 0;

        if (db == null)
            res = 0;
        else
            res = db.removeAllData("costa_tweets");

        return res;
    }

    /**
     * Upserts a tweet by id, storing all seven of its text fields, including type.
     */
    public static long saveTweet(Context context, Tweet data) {
        Database db = getDB(context);

        long res = -1;

        if (db != null) {
            if (!db.getIsOpen())
                db.open();

            ContentValues cv = new ContentValues();
            cv.put("id", data.id);
            cv.put("title", data.title);
            cv.put("thumb", data.thumb);
            cv.put("poster", data.poster);
            cv.put("value", data.value);
            cv.put("body", data.body);
            cv.put("type", data.type);

            String where = "id=" + data.id;
            Cursor c1 = db.getEntry("costa_tweets", where);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();
                long _id = c1.getLong(c1.getColumnIndex("id"));
                res = db.updateEntry("costa_tweets", _id, cv);
                c1.close();
            } else {
                if (c1 != null)
                    c1.close();
                res = db.insertEntry("costa_tweets", cv);
            }
        }
        return res;
    }

    /**
     * Returns every stored tweet. Unlike events there is no status filter, so every row comes
     * back, in cursor order; null when the table is empty.
     */
    public static ArrayList<Tweet> getTweets(Context context) {
        Database db = getDB(context);

        ArrayList<Tweet> res = null;

        if (db == null)
            res = null;
        else {
            Cursor c1 = db.getAllEntries("costa_tweets");
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();

                res = new ArrayList<Tweet>();

                for (int i = 0; i < c1.getCount(); ++i) {
                    c1.moveToPosition(i);

                    Tweet m = new Tweet();
                    m.id = c1.getLong(c1.getColumnIndex("id"));
                    m.title = c1.getString(c1.getColumnIndex("title"));
                    m.thumb = c1.getString(c1.getColumnIndex("thumb"));
                    m.type = c1.getString(c1.getColumnIndex("type"));
                    m.poster = c1.getString(c1.getColumnIndex("poster"));
                    m.value = c1.getString(c1.getColumnIndex("value"));
                    m.body = c1.getString(c1.getColumnIndex("body"));
                    res.add(m);
                }

                c1.close();
            }
        }
        return res;
    }

    /*Gallery photos*/
    public static int removeGallery(Context context) {
        // Clears the photo table before the gallery table and returns only the gallery table's
        // result. The photo count is discarded.
        Database db = getDB(context);

        int res = 0;

        if (db == null)
            res = 0;
        else {
            db.removeAllData("costa_gallery_photos");
            res = db.removeAllData("costa_gallery");
        }

        return res;
    }

    public static boolean removeGalleryByGalleryID(Context context, long galleryID) {
        // Deletes a gallery's photos through removeGalleryPhotosByGalleryID, then the gallery row
        // itself. The returned flag reflects only the gallery deletion, so the photos may already
        // be gone even when it is false.
        Database db = getDB(context);

        boolean b = false;

        if (db == null)
            b = false;
        else {
            String where = "id"
                            + "=" + (galleryID);
            removeGalleryPhotosByGalleryID(context, galleryID);
            b = db.removeEntry("costa_gallery", where);
        }

        return b;
    }

    public static boolean removeGalleryPhotosByGalleryID(Context context, long galleryID) {
        // Deletes every photo row whose gallery_id matches and leaves the gallery row in place.
        // Its result is the removeEntry flag for the photo table.
        Database db = getDB(context);

        boolean b = false;

        if (db == null)
            b = false;
        else {
            String where = "gallery_id"
                            + "=" + (galleryID);
            b = db.removeEntry("costa_gallery_photos", where);
        }

        return b;
    }

    public static boolean removeGalleryPhotosByPhotoID(Context context, long galleryID, long photoID) {
        // Deletes a single photo chosen by both its gallery id and its own id. This matches
        // saveGalleryPhotos, which treats that pair as a photo's key.
        Database db = getDB(context);

        boolean b = false;

        if (db == null)
            b = false;
        else {
            String where = "gallery_id"
                    + "=" + (galleryID)
                    + " AND "
                    + "id"
                    + "=" + (photoID);
            b = db.removeEntry("costa_gallery_photos", where);
        }

        return b;
    }

    public static long saveGallery(Context context, Gallery data) {
        // Upserts a gallery by id. The created time is stored under gallery_photos_created, and
        // updated is stored so that galleryIsLatest can later compare it with a server value.
        Database db = getDB(context);

        long res = -1;

        if (db != null) {
            if (!db.getIsOpen())
                db.open();

            ContentValues cv = new ContentValues();
            cv.put("id", data.id);
            cv.put("title", data.title);
            cv.put("thumb", data.thumb);
            cv.put("updated", data.updated);
            cv.put("status", data.status);
            cv.put("gallery_photos_created", data.created);

            String where = "id=" + data.id;
            Cursor c1 = db.getEntry("costa_gallery", where);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();
                long _id = c1.getLong(c1.getColumnIndex("id"));
                res = db.updateEntry("costa_gallery", _id, cv);
                c1.close();
            } else {
                if (c1 != null)
                    c1.close();
                res = db.insertEntry("costa_gallery", cv);
            }
        }
        return res;
    }

    public static long saveGalleryPhotos(Context context, Photo data) {
        // Upserts one photo keyed on its id together with its gallery id. The display order goes
        // into gallery_photos_order and the created time into gallery_photos_created, the names
        // getGalleryPhotos reads back.
        Database db = getDB(context);

        long res = -1;

        if (db != null) {
            if (!db.getIsOpen())
                db.open();

            ContentValues cv = new ContentValues();
            cv.put("id", data.id);
            cv.put("gallery_id", data.gallery_id);
            cv.put("updated", data.updated);
            cv.put("status", data.status);
            cv.put("gallery_photos_created", data.created);
            cv.put("body", data.body);
            cv.put("gallery_photos_order", data.order);
            cv.put("image_url", data.image_url);

            // Both ids must match, so the same photo id under two different galleries yields two
            // separate rows.
            String where = "id=" + data.id
                    + " and "
                    + "gallery_id=" + data.gallery_id;
            Cursor c1 = db.getEntry("costa_gallery_photos", where);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();
                long _id = c1.getLong(c1.getColumnIndex("id"));
                // The update passes only the matched row's id value. The gallery id takes no part
                // in how the row is addressed here.
                res = db.updateEntry("costa_gallery_photos", _id, cv);
                c1.close();
            } else {
                if (c1 != null)
                    c1.close();
                res = db.insertEntry("costa_gallery_photos", cv);
            }
        }
        return res;
    }

    public static boolean galleryIsLatest(Context context, long galleryID, long updated) {
        // True only when an active gallery with this id stores exactly the given updated value.
        // Example: stored 1700 and passed 1700 gives true; passed 1800, or no active row at all,
        // gives false, so a caller treats the gallery as out of date and refetches it.
        Database db = getDB(context);

        boolean b = false;

        if (db != null) {
            String where = "status=1"
                    + " AND "
                    + "id=" + galleryID;
            Cursor c1 = db.getEntry("costa_gallery", where);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();
                long up = c1.getLong(c1.getColumnIndex("updated"));
                if (up == updated)
                    b = true;
            }
            if (c1 != null)
                c1.close();
        }

        return b;
    }

    public static boolean galleryPhotoIsLatest(Context context, long galleryID, long photoID, long updated) {
        // Per-photo version of galleryIsLatest. The photo must be active, belong to the given
        // gallery and carry exactly the given updated value; a missing row gives false.
        Database db = getDB(context);

        boolean b = false;

        if (db != null) {
            String where = "status=1"
                    + " AND "
                    + "id=" + photoID
                    + " AND "
                    + "gallery_id=" + galleryID;
            Cursor c1 = db.getEntry("costa_gallery_photos", where);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();
                long up = c1.getLong(c1.getColumnIndex("updated"));
                if (up == updated)
                    b = true;

            }
            if (c1 != null)
                c1.close();
        }

        return b;
    }

    public static ArrayList<Gallery> getAllGallery(Context context, boolean needPhotos) {
        // Lists the active galleries. With needPhotos set, each gallery runs its own
        // getGalleryPhotos query, so the cost is one query plus one per gallery. photos stays null
        // when needPhotos is false, and also when a gallery has no active photos, because
        // getGalleryPhotos returns null in that case.
        Database db = getDB(context);

        ArrayList<Gallery> res = null;

        if (db != null) {
            String where = "status=1";
            Cursor c1 = db.getEntry("costa_gallery", where);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();

                res = new ArrayList<Gallery>();

                for (int i = 0; i < c1.getCount(); ++i) {
                    c1.moveToPosition(i);

                    Gallery g = new Gallery();
                    g.id = c1.getLong(c1.getColumnIndex("id"));
                    g.status = c1.getInt(c1.getColumnIndex("status"));
                    g.title = c1.getString(c1.getColumnIndex("title"));
                    g.created = c1.getLong(c1.getColumnIndex("gallery_photos_created"));
                    g.updated = c1.getLong(c1.getColumnIndex("updated"));
                    g.thumb = c1.getString(c1.getColumnIndex("thumb"));

                    if (needPhotos) {
                        g.photos = new ArrayList<Photo>();
                        g.photos = getGalleryPhotos(context, g.id);
                    } else
                        g.photos = null;

                    res.add(g);
                }

                c1.close();
            }
        }
        return res;
    }

    public static ArrayList<Photo> getGalleryPhotos(Context context, long galleryID) {
        // Returns the active photos of one gallery in cursor order, or null when none match. No
        // ordering is requested, so gallery_photos_order is only carried along in the order field.
        Database db = getDB(context);

        ArrayList<Photo> res = null;

        if (db == null)
            res = null;
        else {
            String where =
                    "gallery_id=" + galleryID
                            + " AND "
                            + "status=1";
            Cursor c1 = db.getEntry("costa_gallery_photos", where);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();

                res = new ArrayList<Photo>();

                for (int i = 0; i < c1.getCount(); ++i) {
                    c1.moveToPosition(i);

                    Photo p = new Photo();
                    p.id = c1.getLong(c1.getColumnIndex("id"));
                    p.status = c1.getInt(c1.getColumnIndex("status"));
                    p.body = c1.getString(c1.getColumnIndex("body"));
                    p.created = c1.getLong(c1.getColumnIndex("gallery_photos_created"));
                    p.updated = c1.getLong(c1.getColumnIndex("updated"));
                    p.image_url = c1.getString(c1.getColumnIndex("image_url"));
                    p.order = c1.getInt(c1.getColumnIndex("gallery_photos_order"));
                    p.gallery_id = c1.getLong(c1.getColumnIndex("gallery_id"));
                    res.add(p);
                }

                c1.close();
            }
        }

        return res;
    }
    /*Gallery photos end*/

    /*route*/
    public static Route getRoute(Context context, String name) {
        // Finds the first active route whose name starts with the given text. The LIKE pattern is
        // the escaped name followed by %, so asking for Med also matches any name beginning with
        // Med. Only the first cursor row is used.
        Database db = getDB(context);

        String where = "name"
                        + " like " + "'" + escape(name, '\'') + "%' and "
                        + "status=1";

        Route route = null;

        if (db != null) {
            Cursor c1 = db.getEntry("costa_route", where);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();

                route = new Route();

                route.status = c1.getInt(c1.getColumnIndex("status"));
                // Route.id maps to the route_id column. The table's own id column is a separate
                // row key, as saveRoute shows.
                route.id = c1.getInt(c1.getColumnIndex("route_id"));
                route.parent_id = c1.getInt(c1.getColumnIndex("parent_id"));
                route.name = c1.getString(c1.getColumnIndex("name"));

                c1.close();
            }
        }
        return route;
    }

    public static ArrayList<Route> getAllRoute(Context context) {

        // Returns every active route, in cursor order, with the same field mapping as getRoute;
        // null when there are none.
        Database db = getDB(context);

        String where = "status= 1";

        ArrayList<Route> res = null;

        if (db == null)
            res = null;
        else {
            Cursor c1 = db.getEntry("costa_route", where);
            if(c1 != null && c1.getCount() > 0){
                c1.moveToFirst();

                res = new ArrayList<Route>();

                for(int i=0;i<c1.getCount();++i){
                    c1.moveToPosition(i);

                    Route route = new Route();

                    route.status = c1.getInt(c1.getColumnIndex("status"));
                    route.id = c1.getInt(c1.getColumnIndex("route_id"));
                    route.parent_id = c1.getInt(c1.getColumnIndex("parent_id"));
                    route.name = c1.getString(c1.getColumnIndex("name"));

                    res.add(route);
                }

                c1.close();
            }
        }

        return res;
    }

    public static long saveRoute(Context context, Route data) {
        // Upserts a route keyed on route_id and parent_id together, so the same route id under two
        // parents is stored as two rows.
        Database db = getDB(context);

        long res = -1;

        if (db != null) {
            if (!db.getIsOpen())
                db.open();

            ContentValues cv = new ContentValues();
            cv.put("route_id", data.id);
            cv.put("parent_id", data.parent_id);
            cv.put("status", data.status);
            cv.put("name", data.name);

            String where = "route_id=" + data.id
                            + " and "
                            + "parent_id=" + data.parent_id;

            Cursor c1 = db.getEntry("costa_route", where);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();
                // This id is the table's own row key read from the match, not Route.id, which was
                // stored as route_id above.
                long _id = c1.getLong(c1.getColumnIndex("id"));
                res = db.updateEntry("costa_route", _id, cv);
                c1.close();
            } else {
                if (c1 != null)
                    c1.close();
                res = db.insertEntry("costa_route", cv);
            }
        }
        return res;
    }
    /*route end*/

    public static int getProductCountByDate(Context context, String date) {
        // Counts the active plans whose departure date starts with the given prefix and is not
        // before today, then subtracts each plan whose product is missing or not active. Example:
        // five matching plans, one whose product row is absent and one whose product has status 2,
        // give 5 - 1 - 1 = 3.
        Database db = null;

        // Today as yyyy-MM-dd. Fixed-width digits make string comparison follow calendar order,
        // which the >= test relies on as long as depart_date is stored in the same form.
        String now = CommonUtil.getLocalDatetime("yyyy-MM-dd");

        // Because of the prefix match, date can be a full day or a shorter prefix such as year and
        // month, which covers the whole month.
        String where = "depart_date like '" + escape(date, '\'') + "%'"
                        + " AND "
                        + "depart_date >= '" + now + "'"
                        + " AND "
                        + "status=1";

        // Unlike most readers, this takes the instance straight from AppGlobal, so it does not go
        // through getDB and does not open a closed database.
        AppGlobal app = (AppGlobal) context.getApplicationContext();
        db = app.getDB();

        int count =  0;

        if (db != null) {
            Cursor c1 = db.getEntry("costa_product_plan", where);
            if (c1 != null) {
                count = c1.getCount();
                // Each plan costs a full getProductById call, which also loads that product's
                // upcoming plans. Plans that share a product are checked, and subtracted, once
                // each.
                for (int i = 0; i < c1.getCount(); ++i) {
                    c1.moveToPosition(i);
                    PlanDetail p = new PlanDetail();
                    p.product_id = c1.getLong(c1.getColumnIndex("product_id"));
                    Product product = getProductById(context, p.product_id, false);
                    // getProductById already returns null for a status of 0 or less, so the second
                    // test catches stored statuses above 1.
                    if (product == null)
                        --count;
                    else if (product.status != 1)
                        --count;
                }
                c1.close();
            }
            // Keeps the result at zero or above.
            if (count < 0)
                count = 0;
        }

        return count;
    }

    /**
     * Loads one plan by id, but only if it is active and departs today or later. A past or
     * disabled plan therefore yields null even though its row exists.
     */
    public static PlanDetail getPlanById(Context context, long id) {

        Database db = null;

        String now = CommonUtil.getLocalDatetime("yyyy-MM-dd");

        // The ORDER BY clause travels inside the selection string. With one row per id, as
        // saveProductPlan keeps it, it does not change which row is read.
        String where = "id=" + id
                + " AND "
                + "depart_date >= '" + now + "'"
                + " AND "
                + "status=1"
                + " ORDER BY " + "depart_date";

        PlanDetail plan = null;

        db = getDB(context);

        if (db == null)
            plan = null;
        else {
            Cursor c1 = db.getEntry("costa_product_plan", where);
            if(c1 != null && c1.getCount() > 0){
                c1.moveToFirst();
                plan = new PlanDetail();
                plan.product_id = c1.getLong(c1.getColumnIndex("product_id"));
                plan.id = c1.getLong(c1.getColumnIndex("id"));
                plan.status = c1.getInt(c1.getColumnIndex("status"));
                plan.serial = c1.getInt(c1.getColumnIndex("serial"));
                plan.promoted = c1.getInt(c1.getColumnIndex("promoted"));
                plan.depart_date = c1.getString(c1.getColumnIndex("depart_date"));
                plan.note = c1.getString(c1.getColumnIndex("note"));

                // number says how many price pairs are stored. The save methods always write 4, so
                // this normally builds four label and amount pairs, with the padded ones holding
                // an empty label and 0.
                int priceCount = c1.getInt(c1.getColumnIndex("number"));

                plan.prices = new String[priceCount][2];

                for (int j = 0; j < priceCount; ++j) {
                    // PRICE_NAME[j] and PRICE[j] name the j-th label column and amount column;
                    // prices[j][0] holds the label and prices[j][1] the amount as text.
                    plan.prices[j][0] = c1.getString(c1.getColumnIndex(DatabaseHelper.PRICE_NAME[j]));
                    plan.prices[j][1] = c1.getString(c1.getColumnIndex(DatabaseHelper.PRICE[j]));
                }

                c1.close();
            }
        }

        return plan;
    }

    /**
     * Returns full plans matching the same date filter as getProductCountByDate, sorted by
     * departure date, or null when none match. Unlike the count, plans are kept here even if their
     * product is inactive or missing.
     */
    public static ArrayList<PlanDetail> getPlansByDate(Context context, String date) {

        Database db = null;

        String now = CommonUtil.getLocalDatetime("yyyy-MM-dd");

        String where = "depart_date LIKE '" + escape(date, '\'') + "%'"
                        + " AND "
                        + "depart_date >= '" + now + "'"
                        + " AND "
                        + "status=1"
                        + " ORDER BY " + "depart_date";

        ArrayList<PlanDetail> plans = null;

        db = getDB(context);

        if (db == null)
            plans = null;
        else {
            Cursor c1 = db.getEntry("costa_product_plan", where);
            if(c1 != null && c1.getCount() > 0){
                c1.moveToFirst();

                plans = new ArrayList<PlanDetail>();

                for(int i=0;i<c1.getCount();++i){
                    c1.moveToPosition(i);

                    PlanDetail plan = new PlanDetail();

                    plan.product_id = c1.getLong(c1.getColumnIndex("product_id"));
                    plan.id = c1.getLong(c1.getColumnIndex("id"));
                    plan.status = c1.getInt(c1.getColumnIndex("status"));
                    plan.serial = c1.getInt(c1.getColumnIndex("serial"));
                    plan.promoted = c1.getInt(c1.getColumnIndex("promoted"));
                    plan.depart_date = c1.getString(c1.getColumnIndex("depart_date"));
                    plan.note = c1.getString(c1.getColumnIndex("note"));

                    int priceCount = c1.getInt(c1.getColumnIndex("number"));

                    plan.prices = new String[priceCount][2];

                    for (int j = 0; j < priceCount; ++j) {
                        plan.prices[j][0] = c1.getString(c1.getColumnIndex(DatabaseHelper.PRICE_NAME[j]));
                        plan.prices[j][1] = c1.getString(c1.getColumnIndex(DatabaseHelper.PRICE[j]));
                    }

                    plans.add(plan);
                }

                c1.close();
            }
        }

        return plans;
    }

    /**
     * Collects the product id of each active, upcoming plan matching the date prefix. A product
     * with several such plans appears once per plan, and ids are read with getInt.
     */
    public static ArrayList<Integer> getProductIDByDate(Context context, String date) {

        Database db = null;

        String now = CommonUtil.getLocalDatetime("yyyy-MM-dd");

        String where = "depart_date LIKE '" + escape(date, '\'') + "%'"
                        + " AND "
                        + "depart_date >= '" + now + "'"
                        + " AND "
                        + "status=1";

        ArrayList<Integer> products = null;

        db = getDB(context);

        if (db == null)
            products = null;
        else {
            Cursor c1 = db.getEntry("costa_product_plan", where);
            if(c1 != null && c1.getCount() > 0){
                c1.moveToFirst();

                products = new ArrayList<Integer>();

                for(int i=0;i<c1.getCount();++i){
                    c1.moveToPosition(i);

                    Integer productID = c1.getInt(c1.getColumnIndex("product_id"));

                    products.add(productID);
                }

                c1.close();
            }
        }

        return products;
    }

    /**
     * Lists product ids linked to a route in the search tables, keeping only products that still
     * have an active search plan. depart_date narrows that plan check to dates starting with it;
     * null or empty accepts any active plan.
     */
    public static ArrayList<Integer> getSearchProductIDByRouteID(Context context, long id, String depart_date, boolean needDetail) {

        Database db = null;

        String where = "route_id=" + id;

        // -1 drops the route filter, so every route link row in the search table is examined.
        if (id == -1)
            where = null;

        ArrayList<Integer> products = null;

        db = getDB(context);

        if (db == null)
            products = null;
        else {
            Cursor c1 = db.getEntry("costa_search_product_route", where);
            if(c1 != null && c1.getCount() > 0){
                c1.moveToFirst();

                products = new ArrayList<Integer>();

                for(int i=0;i<c1.getCount();++i){
                    c1.moveToPosition(i);

                    Integer productID = c1.getInt(c1.getColumnIndex("product_id"));

                    // One plan query per link row. A product linked through several rows is
                    // checked, and added, once per row.
                    ArrayList<PlanDetail> plans = getSearchProductPlansById_realtime(context, productID, depart_date);

                    if (plans != null && plans.size() > 0) {
                        products.add(productID);
                    }
                }

                c1.close();
            }
        }

        return products;
    }

    /**
     * Product ids linked to one route in the main route table, kept only if
     * getProductPlansById_realtime finds at least one active plan departing today or later.
     */
    public static ArrayList<Integer> getProductIDByRouteID(Context context, long id, boolean needDetail) {

        Database db = null;

        String where = "route_id=" + id;

        ArrayList<Integer> products = null;

        db = getDB(context);

        if (db == null)
            products = null;
        else {
            Cursor c1 = db.getEntry("costa_product_route", where);
            if(c1 != null && c1.getCount() > 0){
                c1.moveToFirst();

                products = new ArrayList<Integer>();

                for(int i=0;i<c1.getCount();++i){
                    c1.moveToPosition(i);

                    Integer productID = c1.getInt(c1.getColumnIndex("product_id"));

                    ArrayList<PlanDetail> plans = getProductPlansById_realtime(context, productID);

                    if (plans != null && plans.size() > 0) {
                        products.add(productID);
                    }
                }

                c1.close();
            }
        }

        return products;
    }

    /**
     * Same as getProductIDByRouteID but matched on parent_id, so it gathers products from every
     * child route under that parent.
     */
    public static ArrayList<Integer> getProductIDByRouteParentID(Context context, long id, boolean needDetail) {

        Database db = null;

        String where = "parent_id=" + id;

        ArrayList<Integer> products = null;

        db = getDB(context);

        if (db == null)
            products = null;
        else {
            Cursor c1 = db.getEntry("costa_product_route", where);
            if(c1 != null && c1.getCount() > 0){
                c1.moveToFirst();

                products = new ArrayList<Integer>();

                for(int i=0;i<c1.getCount();++i){
                    c1.moveToPosition(i);

                    Integer productID = c1.getInt(c1.getColumnIndex("product_id"));

                    ArrayList<PlanDetail> plans = getProductPlansById_realtime(context, productID);

                    if (plans != null && plans.size() > 0) {
                        products.add(productID);
                    }
                }

                c1.close();
            }
        }

        return products;
    }

    /**
     * Loads a search-result product, or null when it is missing or its status is 0 or less. Its
     * plans are filtered only by the depart_date prefix, without a today cutoff. needDetail adds
     * its route and schedule lists.
     */
    public static Product getSearchProductById(Context context, long id, String depart_date, boolean needDetail) {

        Database db = null;

        String where = "id=" + id;

        Product product = null;

        db = getDB(context);

        if (db == null)
            product = null;
        else {
            Cursor c1 = db.getEntry("costa_search_product", where);
            if(c1 != null && c1.getCount() > 0){
                c1.moveToFirst();

                int status = c1.getInt(c1.getColumnIndex("status"));

                // Status is checked before any object is built, so a disabled product comes back
                // as null just like a missing one, with the cursor closed on this early return.
                if (status <= 0) {
                    c1.close();
                    return null;
                }

                product = new Product();

                product.id = c1.getLong(c1.getColumnIndex("id"));
                product.title = c1.getString(c1.getColumnIndex("title"));
                product.depart_city = c1.getString(c1.getColumnIndex("city"));
                product.status = status;
                product.cruise_id = c1.getInt(c1.getColumnIndex("cruise_id"));
                product.price = c1.getString(c1.getColumnIndex("price"));
                product.route_map_url = c1.getString(c1.getColumnIndex("route_map_url"));

                // The cursor is closed before the follow-up queries, each of which opens its own.
                c1.close();

                product.plans = getSearchProductPlansById_realtime(context, product.id, depart_date);

                if (needDetail) {
                    product.routes = getSearchProductRoutesById(context, product.id);
                    product.details = getSearchProductDetailsById(context, product.id);
                }
            }
        }

        return product;
    }

    /**
     * Loads a product from the main table, or null when it is missing or disabled. Its plans are
     * limited to active ones departing today or later, and needDetail also fills routes and
     * schedule details.
     */
    public static Product getProductById(Context context, long id, boolean needDetail) {

        Database db = null;

        String where = "id=" + id;

        Product product = null;

        db = getDB(context);

        if (db == null)
            product = null;
        else {
            Cursor c1 = db.getEntry("costa_product", where);
            if(c1 != null && c1.getCount() > 0){
                c1.moveToFirst();

                int status = c1.getInt(c1.getColumnIndex("status"));

                if (status <= 0) {
                    c1.close();
                    return null;
                }

                product = new Product();

                product.id = c1.getLong(c1.getColumnIndex("id"));
                product.title = c1.getString(c1.getColumnIndex("title"));
                product.depart_city = c1.getString(c1.getColumnIndex("city"));
                product.status = status;
                product.cruise_id = c1.getInt(c1.getColumnIndex("cruise_id"));
                product.price = c1.getString(c1.getColumnIndex("price"));
                product.route_map_url = c1.getString(c1.getColumnIndex("route_map_url"));

                c1.close();

                product.plans = getProductPlansById_realtime(context, product.id);

                if (needDetail) {
                    product.routes = getProductRoutesById(context, product.id);
                    product.details = getProductDetailsById(context, product.id);
                }
            }
        }

        return product;
    }

    /**
     * Returns the routes linked to a product in the search tables, or null when there are none.
     * status is not set on these Route objects.
     */
    public static ArrayList<Route> getSearchProductRoutesById(Context context, long id) {

        Database db = null;

        String where = "product_id=" + id;

        ArrayList<Route> routes = null;

        db = getDB(context);

        if (db == null)
            routes = null;
        else {
            Cursor c1 = db.getEntry("costa_search_product_route", where);
            if(c1 != null && c1.getCount() > 0){
                c1.moveToFirst();

                routes = new ArrayList<Route>();

                for(int i=0;i<c1.getCount();++i){
                    c1.moveToPosition(i);

                    Route route = new Route();

                    route.id = c1.getInt(c1.getColumnIndex("route_id"));
                    route.parent_id = c1.getInt(c1.getColumnIndex("parent_id"));
                    route.name = c1.getString(c1.getColumnIndex("name"));

                    routes.add(route);
                }

                c1.close();
            }
        }

        return routes;
    }

    /**
     * Main-table version of getSearchProductRoutesById: route id, parent id and name for every
     * link row of the product.
     */
    public static ArrayList<Route> getProductRoutesById(Context context, long id) {

        Database db = null;

        String where = "product_id=" + id;

        ArrayList<Route> routes = null;

        db = getDB(context);

        if (db == null)
            routes = null;
        else {
            Cursor c1 = db.getEntry("costa_product_route", where);
            if(c1 != null && c1.getCount() > 0){
                c1.moveToFirst();

                routes = new ArrayList<Route>();

                for(int i=0;i<c1.getCount();++i){
                    c1.moveToPosition(i);

                    Route route = new Route();

                    route.id = c1.getInt(c1.getColumnIndex("route_id"));
                    route.parent_id = c1.getInt(c1.getColumnIndex("parent_id"));
                    route.name = c1.getString(c1.getColumnIndex("name"));

                    routes.add(route);
                }

                c1.close();
            }
        }

        return routes;
    }

    /**
     * Reports the product's length in days as the number of its schedule rows in the search
     * tables. saveSearchProductSchedule writes one row per city and serial, so seven stops give 7;
     * no rows give 0.
     */
    public static int getDaysFromSearchDetailById(Context context, long id) {
        int days = 0;
        String where = "product_id=" + id;

        Database db = null;
        db = getDB(context);

        if (db != null) {
            Cursor c1 = db.getEntry("costa_search_product_details", where);
            if (c1 != null && c1.getCount() > 0) {
                days =  c1.getCount();
            }
            if (c1 != null)
                c1.close();
        }

        return days;
    }

    /**
     * Main-table version of getDaysFromSearchDetailById, counting that product's schedule rows and
     * giving 0 when none exist.
     */
    public static int getDaysFromDetailById(Context context, long id) {
        int days = 0;
        String where = "product_id=" + id;
        Database db = null;
        db = getDB(context);
        if (db != null) {
            Cursor c1 = db.getEntry("costa_product_details", where);
            if (c1 != null && c1.getCount() > 0) {
                days = c1.getCount();
            }
            if (c1 != null)
                c1.close();
        }
        return days;
    }

    /**
     * Builds the schedule of a search-result product in cursor order. ScheduleDetail.id comes from
     * city_id and city from name, and serial is carried so callers can order the stops.
     */
    public static ArrayList<ScheduleDetail> getSearchProductDetailsById(Context context, long id) {
        Database db = null;

        String where = "product_id=" + id;

        ArrayList<ScheduleDetail> details = null;

        db = getDB(context);

        if (db == null)
            details = null;
        else {
            Cursor c1 = db.getEntry("costa_search_product_details", where);
            if(c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();

                details = new ArrayList<ScheduleDetail>();

                for(int i=0;i<c1.getCount();++i){
                    c1.moveToPosition(i);

                    ScheduleDetail detail = new ScheduleDetail();

                    detail.id = c1.getLong(c1.getColumnIndex("city_id"));
                    detail.city = c1.getString(c1.getColumnIndex("name"));
                    detail.imageURL = c1.getString(c1.getColumnIndex("imageurl"));
                    detail.arrive_time = c1.getString(c1.getColumnIndex("arrive_time"));
                    detail.depart_time = c1.getString(c1.getColumnIndex("depart_time"));
                    detail.serial = c1.getInt(c1.getColumnIndex("serial"));

                    details.add(detail);
                }

                c1.close();
            }
        }

        return details;
    }

    /**
     * Main-table version of getSearchProductDetailsById, with the same column mapping and null
     * when the product has no schedule rows.
     */
    public static ArrayList<ScheduleDetail> getProductDetailsById(Context context, long id) {

        Database db = null;

        String where = "product_id=" + id;

        ArrayList<ScheduleDetail> details = null;

        db = getDB(context);

        if (db == null)
            details = null;
        else {
            Cursor c1 = db.getEntry("costa_product_details", where);
            if(c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();

                details = new ArrayList<ScheduleDetail>();

                for(int i=0;i<c1.getCount();++i){
                    c1.moveToPosition(i);

                    ScheduleDetail detail = new ScheduleDetail();

                    detail.id = c1.getLong(c1.getColumnIndex("city_id"));
                    detail.city = c1.getString(c1.getColumnIndex("name"));
                    detail.imageURL = c1.getString(c1.getColumnIndex("imageurl"));
                    detail.arrive_time = c1.getString(c1.getColumnIndex("arrive_time"));
                    detail.depart_time = c1.getString(c1.getColumnIndex("depart_time"));
                    detail.serial = c1.getInt(c1.getColumnIndex("serial"));

                    details.add(detail);
                }

                c1.close();
            }
        }

        return details;
    }

    /**
     * Returns the active plans of a search-result product. Unlike getProductPlansById_realtime, no
     * today cutoff applies.
     */
    public static ArrayList<PlanDetail> getSearchProductPlansById_realtime(Context context, long id, String depart_date) {
        Database db = null;

        CommonUtil.getLocalDatetime("yyyy-MM-dd");
        Log.d("Costa.", "current date : " + depart_date);

        String where = null;

        // A non-empty depart_date keeps only plans whose dates start with it, for example every
        // day of one month for a year-month prefix. Null or empty selects all of the product's
        // active plans.
        if (depart_date != null && depart_date.length() > 0) {
            where = "product_id=" + id
                    + " AND "
                    + "depart_date like '" + escape(depart_date, '\'') + "%'"
                    + " AND "
                    + "status=1";
        }
        else {
            where = "product_id=" + id
                    + " AND "
                    + "status=1";
        }

        ArrayList<PlanDetail> plans = null;

        db = getDB(context);

        if (db == null)
            plans = null;
        else {
            Cursor c1 = db.getEntry("costa_search_product_plan", where);
            if(c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();

                plans = new ArrayList<PlanDetail>();

                for(int i=0;i<c1.getCount();++i){
                    c1.moveToPosition(i);

                    int status = c1.getInt(c1.getColumnIndex("status"));

                    // The selection already requires status 1, so every fetched row passes this
                    // check. It only has an effect if the selection changes.
                    if (status <= 0)
                        continue;

                    PlanDetail plan = new PlanDetail();

                    // product_id is not filled in on these plans, unlike in getPlanById.
                    plan.id = c1.getLong(c1.getColumnIndex("id"));
                    plan.status = status;
                    plan.serial = c1.getInt(c1.getColumnIndex("serial"));
                    plan.promoted = c1.getInt(c1.getColumnIndex("promoted"));
                    plan.depart_date = c1.getString(c1.getColumnIndex("depart_date"));
                    plan.note = c1.getString(c1.getColumnIndex("note"));

                    int priceCount = c1.getInt(c1.getColumnIndex("number"));

                    plan.prices = new String[priceCount][2];

                    Log.d("Costa.", "depart_date : " + plan.depart_date);

                    for (int j = 0; j < priceCount; ++j) {
                        plan.prices[j][0] = c1.getString(c1.getColumnIndex(DatabaseHelper.PRICE_NAME[j]));
                        plan.prices[j][1] = c1.getString(c1.getColumnIndex(DatabaseHelper.PRICE[j]));
                    }

                    plans.add(plan);
                }

                c1.close();
            }
        }

        return plans;
    }

    /**
     * Returns a product's active plans departing today or later, from the main plan table, or null
     * when there are none. getProductById and the route-based id filters use it to decide whether
     * a product still has something to offer.
     */
    public static ArrayList<PlanDetail> getProductPlansById_realtime(Context context, long id) {

        Database db = null;

        String now = CommonUtil.getLocalDatetime("yyyy-MM-dd");
        Log.d("Costa.", "current date : " + now);

        String where = "product_id=" + id
                + " AND "
                + "depart_date >= '" + now + "'"
                + " AND "
                + "status=1";

        ArrayList<PlanDetail> plans = null;

        db = getDB(context);

        if (db == null)
            plans = null;
        else {
            Cursor c1 = db.getEntry("costa_product_plan", where);
            if(c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();

                plans = new ArrayList<PlanDetail>();

                for(int i=0;i<c1.getCount();++i){
                    c1.moveToPosition(i);

                    int status = c1.getInt(c1.getColumnIndex("status"));

                    if (status <= 0)
                        continue;

                    PlanDetail plan = new PlanDetail();

                    plan.id = c1.getLong(c1.getColumnIndex("id"));
                    plan.status = status;
                    plan.serial = c1.getInt(c1.getColumnIndex("serial"));
                    plan.promoted = c1.getInt(c1.getColumnIndex("promoted"));
                    plan.depart_date = c1.getString(c1.getColumnIndex("depart_date"));
                    plan.note = c1.getString(c1.getColumnIndex("note"));

                    int priceCount = c1.getInt(c1.getColumnIndex("number"));

                    plan.prices = new String[priceCount][2];

                    Log.d("Costa.", "depart_date : " + plan.depart_date);

                    for (int j = 0; j < priceCount; ++j) {
                        plan.prices[j][0] = c1.getString(c1.getColumnIndex(DatabaseHelper.PRICE_NAME[j]));
                        plan.prices[j][1] = c1.getString(c1.getColumnIndex(DatabaseHelper.PRICE[j]));
                    }

                    plans.add(plan);
                }

                c1.close();
            }
        }

        return plans;
    }

    /**
     * Returns all of a search-result product's active plans, with no date restriction of any kind,
     * or null when there are none.
     */
    public static ArrayList<PlanDetail> getSearchProductPlansById(Context context, long id) {

        Database db = null;

        String now = CommonUtil.getLocalDatetime("yyyy-MM-dd");
        Log.d("Costa.", "current date : " + now);

        String where = "product_id=" + id
                + " AND "
                + "status=1";

        ArrayList<PlanDetail> plans = null;

        db = getDB(context);

        if (db == null)
            plans = null;
        else {
            Cursor c1 = db.getEntry("costa_search_product_plan", where);
            if(c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();

                plans = new ArrayList<PlanDetail>();

                for(int i=0;i<c1.getCount();++i){
                    c1.moveToPosition(i);

                    int status = c1.getInt(c1.getColumnIndex("status"));

                    if (status <= 0)
                        continue;

                    PlanDetail plan = new PlanDetail();

                    plan.id = c1.getLong(c1.getColumnIndex("id"));
                    plan.status = status;
                    plan.serial = c1.getInt(c1.getColumnIndex("serial"));
                    plan.promoted = c1.getInt(c1.getColumnIndex("promoted"));
                    plan.depart_date = c1.getString(c1.getColumnIndex("depart_date"));
                    plan.note = c1.getString(c1.getColumnIndex("note"));

                    int priceCount = c1.getInt(c1.getColumnIndex("number"));

                    plan.prices = new String[priceCount][2];

                    for (int j = 0; j < priceCount; ++j) {
                        plan.prices[j][0] = c1.getString(c1.getColumnIndex(DatabaseHelper.PRICE_NAME[j]));
                        plan.prices[j][1] = c1.getString(c1.getColumnIndex(DatabaseHelper.PRICE[j]));
                    }

                    plans.add(plan);
                }

                c1.close();
            }
        }

        return plans;
    }

    /**
     * Same selection and result as getProductPlansById_realtime, namely active plans departing
     * today or later, without the per-row departure log line.
     */
    public static ArrayList<PlanDetail> getProductPlansById(Context context, long id) {

        Database db = null;

        String now = CommonUtil.getLocalDatetime("yyyy-MM-dd");
        Log.d("Costa.", "current date : " + now);

        String where = "product_id=" + id
                + " AND "
                + "depart_date >= '" + now + "'"
                + " AND "
                + "status=1";

        ArrayList<PlanDetail> plans = null;

        db = getDB(context);

        if (db == null)
            plans = null;
        else {
            Cursor c1 = db.getEntry("costa_product_plan", where);
            if(c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();

                plans = new ArrayList<PlanDetail>();

                for(int i=0;i<c1.getCount();++i){
                    c1.moveToPosition(i);

                    int status = c1.getInt(c1.getColumnIndex("status"));

                    if (status <= 0)
                        continue;

                    PlanDetail plan = new PlanDetail();

                    plan.id = c1.getLong(c1.getColumnIndex("id"));
                    plan.status = status;
                    plan.serial = c1.getInt(c1.getColumnIndex("serial"));
                    plan.promoted = c1.getInt(c1.getColumnIndex("promoted"));
                    plan.depart_date = c1.getString(c1.getColumnIndex("depart_date"));
                    plan.note = c1.getString(c1.getColumnIndex("note"));

                    int priceCount = c1.getInt(c1.getColumnIndex("number"));

                    plan.prices = new String[priceCount][2];

                    for (int j = 0; j < priceCount; ++j) {
                        plan.prices[j][0] = c1.getString(c1.getColumnIndex(DatabaseHelper.PRICE_NAME[j]));
                        plan.prices[j][1] = c1.getString(c1.getColumnIndex(DatabaseHelper.PRICE[j]));
                    }

                    plans.add(plan);
                }

                c1.close();
            }
        }

        return plans;
    }

    
    /*promote*/
    public static Promote getPromoteByPlanID(Context context, long id) {
    	// Returns the id and poster of the first promotion linked to the given id, or null when
    	// there is none. Despite the method's name, the id is compared against the link table's
    	// product_id.
    	Database db = null;
    	
    	Promote promote = null;
    	
    	db = getDB(context);
    	
    	if (db != null) {
    		// A raw query is used because the lookup joins the link table to the promotion table.
    		// The id is a long, so it is concatenated without quotes.
    		Cursor c1 = db.rawQuery("SELECT b.id, b.poster  FROM costa_promote_product a , costa_promote b WHERE a.promote_id=b.id AND a.product_id="+id);
    		if(c1 != null && c1.getCount() > 0){
    			c1.moveToFirst();
    			promote = new Promote();
    			promote.id = c1.getLong(c1.getColumnIndex("id"));
    			promote.poster = c1.getString(c1.getColumnIndex("poster"));
    			c1.close();
    		}
    	}
    	return promote;    	
    }
    
    /**
     * Lists the products linked to a promotion using only the link table. Each Product carries
     * just the id and title copied there by savePromoteProduct.
     */
    public static ArrayList<Product> getPlansByPromoteId(Context context, long id) {

        Database db = null;

        String where = "promote_id=" + id;

        ArrayList<Product> products = null;

        db = getDB(context);

        if (db == null)
            products = null;
        else {
            Cursor c1 = db.getEntry("costa_promote_product", where);
            if(c1 != null && c1.getCount() > 0){
                c1.moveToFirst();

                products = new ArrayList<Product>();

                for(int i=0;i<c1.getCount();++i){
                    c1.moveToPosition(i);

                    Product p = new Product();

                    p.id = c1.getLong(c1.getColumnIndex("product_id"));
                    p.title = c1.getString(c1.getColumnIndex("title"));

                    products.add(p);
                }

                c1.close();
            }
        }

        return products;
    }

    /**
     * Returns the active promotions with their thumb, poster and title, or null when there are
     * none.
     */
    public static ArrayList<Promote> getPromotes(Context context) {

        Database db = null;

        String where = "status=1";

        ArrayList<Promote> promotes = null;

        db = getDB(context);

        if (db == null)
            promotes = null;
        else {
            Cursor c1 = db.getEntry("costa_promote", where);
            if(c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();

                promotes = new ArrayList<Promote>();

                for(int i=0;i<c1.getCount();++i){
                    c1.moveToPosition(i);

                    int status = c1.getInt(c1.getColumnIndex("status"));

                    if (status <= 0)
                        continue;

                    Promote p = new Promote();

                    p.id = c1.getLong(c1.getColumnIndex("id"));
                    p.status = status;
                    p.thumb = c1.getString(c1.getColumnIndex("thumb"));
                    p.poster = c1.getString(c1.getColumnIndex("poster"));
                    p.title = c1.getString(c1.getColumnIndex("title"));

                    promotes.add(p);
                }

                c1.close();
            }
        }

        return promotes;
    }

    /**
     * Clears the promotion links before the promotions and returns only the promotion table's
     * result.
     */
    public static int removePromote(Context context) {

        Database db = null;

        db = getDB(context);

        int res = 0;

        if (db == null)
            res = 0;
        else {
            db.removeAllData("costa_promote_product");
            res = db.removeAllData("costa_promote");
        }

        return res;
    }

    /**
     * Upserts a promotion-to-product link keyed on the pair of ids. The product title is copied
     * into the link row so that getPlansByPromoteId can list products without a second query.
     */
    public static long savePromoteProduct(Context context, long promoteID, Product data) {
        Database db = getDB(context);

        long res = -1;

        if (db != null) {
            if (!db.getIsOpen())
                db.open();

            ContentValues cv = new ContentValues();
            cv.put("promote_id", promoteID);
            cv.put("product_id", data.id);
            cv.put("title", data.title);

            String where = "promote_id=" + promoteID
                            + " AND "
                            + "product_id=" + data.id;

            Cursor c1 = db.getEntry("costa_promote_product", where);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();
                long _id = c1.getLong(c1.getColumnIndex("id"));
                res = db.updateEntry("costa_promote_product", _id, cv);
                c1.close();
            } else {
                if (c1 != null)
                    c1.close();
                res = db.insertEntry("costa_promote_product", cv);
            }
        }
        return res;
    }

    /**
     * Upserts a promotion by id with its title, status, thumb and poster.
     */
    public static long savePromote(Context context, Promote data) {
        Database db = getDB(context);

        long res = -1;

        if (db != null) {
            if (!db.getIsOpen())
                db.open();

            ContentValues cv = new ContentValues();
            cv.put("id", data.id);
            cv.put("title", data.title);
            cv.put("status", data.status);
            cv.put("thumb", data.thumb);
            cv.put("poster", data.poster);

            String where = "id=" + data.id;
            Cursor c1 = db.getEntry("costa_promote", where);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();
                long _id = c1.getLong(c1.getColumnIndex("id"));
                res = db.updateEntry("costa_promote", _id, cv);
                c1.close();
            } else {
                if (c1 != null)
                    c1.close();
                res = db.insertEntry("costa_promote", cv);
            }
        }
        return res;
    }
    /*promote end*/

    public static long saveSearchProduct(Context context, Product data) {
        // Upserts a search-result product by id into its own table, apart from saveProduct's
        // table, so removeSearchData can wipe search results without touching the main product
        // rows.
        Database db = getDB(context);

        long res = -1;

        if (db != null) {
            if (!db.getIsOpen())
                db.open();

            ContentValues cv = new ContentValues();
            cv.put("id", data.id);
            cv.put("title", data.title);
            cv.put("city", data.depart_city);
            // cruise_id is widened to Long before it is stored.
            cv.put("cruise_id", Long.valueOf(data.cruise_id));
            cv.put("status", data.status);
            cv.put("price", data.price);
            cv.put("route_map_url", data.route_map_url);

            String where = "id=" + data.id;
            Cursor c1 = db.getEntry("costa_search_product", where);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();
                long _id = c1.getLong(c1.getColumnIndex("id"));
                res = db.updateEntry("costa_search_product", _id, cv);
                c1.close();
            } else {
                if (c1 != null)
                    c1.close();
                res = db.insertEntry("costa_search_product", cv);
            }
        }
        return res;
    }

    /**
     * Upserts a search route link keyed on route_id and product_id, so one route can link to many
     * products and one product to many routes.
     */
    public static long saveSearchProductRoute(Context context, long productID, Route data) {
        Database db = getDB(context);

        long res = -1;

        if (db != null) {
            if (!db.getIsOpen())
                db.open();

            ContentValues cv = new ContentValues();
            cv.put("route_id", data.id);
            cv.put("product_id", productID);
            cv.put("parent_id", data.parent_id);
            cv.put("name", data.name);

            String where = "route_id=" + data.id
                    + " AND "
                    + "product_id=" + productID;
            Cursor c1 = db.getEntry("costa_search_product_route", where);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();
                long _id = c1.getLong(c1.getColumnIndex("id"));
                res = db.updateEntry("costa_search_product_route", _id, cv);
                c1.close();
            } else {
                if (c1 != null)
                    c1.close();
                res = db.insertEntry("costa_search_product_route", cv);
            }
        }
        return res;
    }

    /**
     * Upserts a search plan by id, spreading its price pairs over the fixed label and amount
     * columns named by DatabaseHelper. The serial passed in is stored as is.
     */
    public static long saveSearchProductPlan(Context context, long productID, int serial, PlanDetail data) {
        Database db = getDB(context);

        long res = -1;

        if (db != null) {
            if (!db.getIsOpen())
                db.open();

            ContentValues cv = new ContentValues();
            cv.put("id", data.id);
            cv.put("product_id", productID);
            cv.put("serial", serial);
            cv.put("promoted", data.promoted);
            cv.put("depart_date", data.depart_date);
            cv.put("status", data.status);
            cv.put("note", data.note);

            // Pair i goes into PRICE_NAME[i] and PRICE[i]. An entry with fewer than two elements
            // leaves that slot unwritten in this loop.
            for (int i = 0; i < data.prices.length; ++i) {
                String[] price = data.prices[i];
                if (price.length >= 2) {
                    cv.put(DatabaseHelper.PRICE_NAME[i], price[0]);
                    cv.put(DatabaseHelper.PRICE[i], price[1]);
                }
                // The break runs after index 5 has been written, so at most six pairs reach the
                // ContentValues.
                if (i >= 5)
                    break;
            }

            //set the remain price to 0, total is four

            if (data.prices.length < 4) {
                // Example: two prices fill slots 0 and 1 from data, and slots 2 and 3 get an empty
                // label and 0.
                for (int i = data.prices.length; i < 4; ++i) {
                    cv.put(DatabaseHelper.PRICE_NAME[i], "");
                    cv.put(DatabaseHelper.PRICE[i], "0");
                }
            }

            // number is always 4 whatever the input length, and readers size their prices array
            // from it. A plan saved with one price reads back with four pairs, and one saved with
            // six reads back only the first four.
            cv.put("number", 4);

            String where = "id=" + data.id;
            Cursor c1 = db.getEntry("costa_search_product_plan", where);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();
                long _id = c1.getLong(c1.getColumnIndex("id"));
                res = db.updateEntry("costa_search_product_plan", _id, cv);
                c1.close();
            } else {
                if (c1 != null)
                    c1.close();
                res = db.insertEntry("costa_search_product_plan", cv);
            }
        }
        return res;
    }

    /**
     * Clears the search schedule, plan and route tables before the search product table, and
     * returns only the product table's result.
     */
    public static long removeSearchData(Context context) {
        Database db = getDB(context);

        long res = -1;

        if (db != null) {
            if (!db.getIsOpen())
                db.open();

            long detailsRemoved = db.removeAllData("costa_search_product_details");
            long plansRemoved = db.removeAllData("costa_search_product_plan");
            long routesRemoved = db.removeAllData("costa_search_product_route");

            res = db.removeAllData("costa_search_product");
        }

        return res;
    }

    /**
     * Upserts one schedule stop of a search-result product, keyed on city, product and serial. A
     * city visited twice at different serials gives two rows, and each row counts as a day in
     * getDaysFromSearchDetailById.
     */
    public static long saveSearchProductSchedule(Context context, long productID, int serial, ScheduleDetail data) {
        Database db = getDB(context);

        long res = -1;

        if (db != null) {
            if (!db.getIsOpen())
                db.open();

            ContentValues cv = new ContentValues();
            cv.put("city_id", data.id);
            cv.put("product_id", productID);
            cv.put("serial", serial);
            cv.put("arrive_time", data.arrive_time);
            cv.put("depart_time", data.depart_time);
            cv.put("name", data.city);
            cv.put("imageurl", data.imageURL);

            String where = "city_id=" + data.id
                    + " and "
                    + "product_id=" + productID
                    + " and "
                    + "serial=" + serial;
            Cursor c1 = db.getEntry("costa_search_product_details", where);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();
                long _id = c1.getLong(c1.getColumnIndex("id"));
                res = db.updateEntry("costa_search_product_details", _id, cv);
                c1.close();
            } else {
                if (c1 != null)
                    c1.close();
                res = db.insertEntry("costa_search_product_details", cv);
            }
        }
        return res;
    }

    /**
     * Upserts a product by id in the main table, with the same column mapping as
     * saveSearchProduct.
     */
    public static long saveProduct(Context context, Product data) {
        Database db = getDB(context);

        long res = -1;

        if (db != null) {
            if (!db.getIsOpen())
                db.open();

            ContentValues cv = new ContentValues();
            cv.put("id", data.id);
            cv.put("title", data.title);
            cv.put("city", data.depart_city);
            cv.put("cruise_id", Long.valueOf(data.cruise_id));
            cv.put("status", data.status);
            cv.put("price", data.price);
            cv.put("route_map_url", data.route_map_url);

            String where = "id=" + data.id;
            Cursor c1 = db.getEntry("costa_product", where);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();
                long _id = c1.getLong(c1.getColumnIndex("id"));
                res = db.updateEntry("costa_product", _id, cv);
                c1.close();
            } else {
                if (c1 != null)
                    c1.close();
                res = db.insertEntry("costa_product", cv);
            }
        }
        return res;
    }

    /**
     * Main-table version of saveSearchProductRoute, keyed on route_id and product_id.
     */
    public static long saveProductRoute(Context context, long productID, Route data) {
        Database db = getDB(context);

        long res = -1;

        if (db != null) {
            if (!db.getIsOpen())
                db.open();

            ContentValues cv = new ContentValues();
            cv.put("route_id", data.id);
            cv.put("product_id", productID);
            cv.put("parent_id", data.parent_id);
            cv.put("name", data.name);

            String where = "route_id=" + data.id
                            + " AND "
                            + "product_id=" + productID;
            Cursor c1 = db.getEntry("costa_product_route", where);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();
                long _id = c1.getLong(c1.getColumnIndex("id"));
                res = db.updateEntry("costa_product_route", _id, cv);
                c1.close();
            } else {
                if (c1 != null)
                    c1.close();
                res = db.insertEntry("costa_product_route", cv);
            }
        }
        return res;
    }

    /**
     * Main-table version of saveSearchProductSchedule, keyed on city, product and serial.
     */
    public static long saveProductSchedule(Context context, long productID, int serial, ScheduleDetail data) {
        Database db = getDB(context);

        long res = -1;

        if (db != null) {
            if (!db.getIsOpen())
                db.open();

            ContentValues cv = new ContentValues();
            cv.put("city_id", data.id);
            cv.put("product_id", productID);
            cv.put("serial", serial);
            cv.put("arrive_time", data.arrive_time);
            cv.put("depart_time", data.depart_time);
            cv.put("name", data.city);
            cv.put("imageurl", data.imageURL);

            String where = "city_id=" + data.id
                    + " and "
                    + "product_id=" + productID
                    + " and "
                    + "serial=" + serial;
            Cursor c1 = db.getEntry("costa_product_details", where);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();
                long _id = c1.getLong(c1.getColumnIndex("id"));
                res = db.updateEntry("costa_product_details", _id, cv);
                c1.close();
            } else {
                if (c1 != null)
                    c1.close();
                res = db.insertEntry("costa_product_details", cv);
            }
        }
        return res;
    }

    /**
     * Main-table version of saveSearchProductPlan, with the same price layout: up to six pairs
     * written, padding to four, and number fixed at 4.
     */
    public static long saveProductPlan(Context context, long productID, int serial, PlanDetail data) {
        Database db = getDB(context);

        long res = -1;

        if (db != null) {
            if (!db.getIsOpen())
                db.open();

            ContentValues cv = new ContentValues();
            cv.put("id", data.id);
            cv.put("product_id", productID);
            cv.put("serial", serial);
            cv.put("promoted", data.promoted);
            cv.put("depart_date", data.depart_date);
            cv.put("status", data.status);
            cv.put("note", data.note);

            for (int i = 0; i < data.prices.length; ++i) {
                String[] price = data.prices[i];
                if (price.length >= 2) {
                    cv.put(DatabaseHelper.PRICE_NAME[i], price[0]);
                    cv.put(DatabaseHelper.PRICE[i], price[1]);
                }
                if (i >= 5)
                    break;
            }

            //set the remain price to 0, total is four

            if (data.prices.length < 4) {
                for (int i = data.prices.length; i < 4; ++i) {
                    cv.put(DatabaseHelper.PRICE_NAME[i], "");
                    cv.put(DatabaseHelper.PRICE[i], "0");
                }
            }

            cv.put("number", 4);

            String where = "id=" + data.id;
            Cursor c1 = db.getEntry("costa_product_plan", where);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();
                long _id = c1.getLong(c1.getColumnIndex("id"));
                res = db.updateEntry("costa_product_plan", _id, cv);
                c1.close();
            } else {
                if (c1 != null)
                    c1.close();
                res = db.insertEntry("costa_product_plan", cv);
            }
        }
        return res;
    }

    /**
     * Looks up a city by exact name, with quotes in the name escaped, and decodes its stored
     * thumbnail. Returns null when no row matches.
     */
    public static City getCity(Context context, String name) {

        City city = null;
        Database db = getDB(context);

        if (db == null)
            city = null;
        else {
            if (!db.getIsOpen())
                db.open();

            String where = "name='" + escape(name, '\'') + "'";
            Cursor c1 = db.getEntry("costa_city", where);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();

                long id = c1.getLong(c1.getColumnIndex("id"));
                String n = c1.getString(c1.getColumnIndex("name"));
                String url = c1.getString(c1.getColumnIndex("imageurl"));
                int status = c1.getInt(c1.getColumnIndex("status"));
                byte[] bitmapdata = c1.getBlob(c1.getColumnIndex("thumb"));
                Bitmap bmp = null;
                if (bitmapdata != null)
                    bmp = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);

                city = new City(id, n, url, status);
                if (bmp != null)
                    city.thumb = bmp;

                c1.close();
            }
        }

        return city;
    }

    /**
     * Returns every city, inactive ones included, decoding each thumbnail in turn, so memory use
     * grows with the number of cities stored.
     */
    public static ArrayList<City> getAllCity(Context context) {

        ArrayList<City> citys = null;
        Database db = getDB(context);

        if (db == null)
            citys = null;
        else {
            if (!db.getIsOpen())
                db.open();

            Cursor c1 = db.getAllEntries("costa_city");
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();

                citys = new ArrayList<City>();

                for (int i=0; i<c1.getCount(); ++i) {
                    c1.moveToPosition(i);

                    long id = c1.getLong(c1.getColumnIndex("id"));
                    String n = c1.getString(c1.getColumnIndex("name"));
                    String url = c1.getString(c1.getColumnIndex("imageurl"));
                    int status = c1.getInt(c1.getColumnIndex("status"));
                    byte[] bitmapdata = c1.getBlob(c1.getColumnIndex("thumb"));
                    Bitmap bmp = null;
                    if (bitmapdata != null)
                        bmp = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);

                    City city = new City(id, n, url, status);
                    if (bmp != null)
                        city.thumb = bmp;

                    citys.add(city);
                }

                c1.close();
            }
        }

        return citys;
    }
    
    /**
     * Returns every departure city. Its id column holds the pinyin text key, which is read as a
     * string.
     */
    public static ArrayList<DepartCity> getAllDepartCity(Context context) {
        ArrayList<DepartCity> citys = null;
        Database db = getDB(context);

        if (db == null)
            citys = null;
        else {
            if (!db.getIsOpen())
                db.open();

            Cursor c1 = db.getAllEntries("costa_depart_city");
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();

                citys = new ArrayList<DepartCity>();

                for (int i=0; i<c1.getCount(); ++i) {
                    c1.moveToPosition(i);

                    String pinyin = c1.getString(c1.getColumnIndex("id"));
                    String n = c1.getString(c1.getColumnIndex("name"));

                    DepartCity city = new DepartCity(pinyin, n);

                    citys.add(city);
                }

                c1.close();
            }
        }

        return citys;
    }
    
    /**
     * Upserts a departure city keyed on its pinyin text. The key is wrapped in double quotes, so
     * escape doubles any double quote inside it.
     */
    public static long saveDepartCity(Context context, DepartCity city) {
        Database db = getDB(context);

        long res = -1;

        if (db != null) {
            if (!db.getIsOpen())
                db.open();

            ContentValues cv = new ContentValues();
            cv.put("id", city.pinyin);
            cv.put("name", city.name);

            String where = "id= \"" + escape(city.pinyin, '"') + "\"";

            Cursor c1 = db.getEntry("costa_depart_city", where);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();
                long _id = c1.getLong(c1.getColumnIndex("id"));
                res = db.updateEntry("costa_depart_city", _id, cv);
                c1.close();
            } else {
                if (c1 != null)
                    c1.close();
                res = db.insertEntry("costa_depart_city", cv);
            }
        }
        return res;
    }

    /**
     * Upserts a city by id, storing its thumbnail bitmap as PNG bytes in the thumb column.
     */
    public static long saveCity(Context context, City city) {
        Database db = getDB(context);

        long res = -1;

        if (db != null) {
            if (!db.getIsOpen())
                db.open();

            ContentValues cv = new ContentValues();
            cv.put("id", city.id);
            cv.put("name", city.name);
            cv.put("status", city.status);
            cv.put("imageurl", city.url);
            byte[] bitmapdata = null;

            if (city.thumb != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument is ignored and the bytes decode back to
                // the same pixels in getCity.
                city.thumb.compress(Bitmap.CompressFormat.PNG, 0, bos);
                bitmapdata = bos.toByteArray();
            }

            // A city without a thumbnail stores null, which getCity turns back into no bitmap.
            cv.put("thumb", bitmapdata);

            String where = "id=" + city.id;

            Cursor c1 = db.getEntry("costa_city", where);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();
                long _id = c1.getLong(c1.getColumnIndex("id"));
                res = db.updateEntry("costa_city", _id, cv);
                c1.close();
            } else {
                if (c1 != null)
                    c1.close();
                res = db.insertEntry("costa_city", cv);
            }
        }
        return res;
    }

    /**
     * Returns the cruise name for an id, or an empty string when there is no database or no
     * matching row.
     */
    public static String getCruiseName(Context context, long id) {
        String name = "";

        Database db = getDB(context);

        if (db == null)
            name = "";
        else {
            if (!db.getIsOpen())
                db.open();

            String where = "id=" + id;
            Cursor c1 = db.getEntry("costa_cruise", where);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();

                name = c1.getString(c1.getColumnIndex("name"));

                c1.close();
            }
        }

        return name;
    }

    /**
     * Cruise version of getCity: exact, escaped name match, first row only, with its thumbnail
     * decoded if present.
     */
    public static Cruise getCruise(Context context, String name) {

        Cruise cruise = null;
        Database db = getDB(context);

        if (db == null)
            cruise = null;
        else {
            if (!db.getIsOpen())
                db.open();

            String where = "name='" + escape(name, '\'') + "'";
            Cursor c1 = db.getEntry("costa_cruise", where);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();

                long id = c1.getLong(c1.getColumnIndex("id"));
                String n = c1.getString(c1.getColumnIndex("name"));
                String url = c1.getString(c1.getColumnIndex("imageurl"));
                int status = c1.getInt(c1.getColumnIndex("status"));
                byte[] bitmapdata = c1.getBlob(c1.getColumnIndex("thumb"));
                Bitmap bmp = null;
                if (bitmapdata != null)
                    bmp = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);

                cruise = new Cruise(id, n, url, status);
                if (bmp != null)
                    cruise.thumb = bmp;

                c1.close();
            }
        }

        return cruise;
    }

    /**
     * Returns every cruise with its thumbnail decoded, or null when the table is empty.
     */
    public static ArrayList<Cruise> getAllCruise(Context context) {

        ArrayList<Cruise> objs = null;
        Database db = getDB(context);

        if (db == null)
            objs = null;
        else {
            if (!db.getIsOpen())
                db.open();

            Cursor c1 = db.getAllEntries("costa_cruise");
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();

                objs = new ArrayList<Cruise>();

                for (int i=0; i<c1.getCount(); ++i) {
                    c1.moveToPosition(i);

                    long id = c1.getLong(c1.getColumnIndex("id"));
                    String n = c1.getString(c1.getColumnIndex("name"));
                    String url = c1.getString(c1.getColumnIndex("imageurl"));
                    int status = c1.getInt(c1.getColumnIndex("status"));
                    byte[] bitmapdata = c1.getBlob(c1.getColumnIndex("thumb"));
                    Bitmap bmp = null;
                    if (bitmapdata != null)
                        bmp = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);

                    Cruise obj = new Cruise(id, n, url, status);
                    if (bmp != null)
                        obj.thumb = bmp;

                    objs.add(obj);
                }

                c1.close();
            }
        }

        return objs;
    }

    /**
     * Upserts a cruise by id, storing its thumbnail as PNG bytes or null, exactly as saveCity
     * does.
     */
    public static long saveCruise(Context context, Cruise obj) {
        Database db = getDB(context);

        long res = -1;

        if (db != null) {
            if (!db.getIsOpen())
                db.open();

            ContentValues cv = new ContentValues();
            cv.put("id", obj.id);
            cv.put("name", obj.name);
            cv.put("status", obj.status);
            cv.put("imageurl", obj.url);
            byte[] bitmapdata = null;

            if (obj.thumb != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                obj.thumb.compress(Bitmap.CompressFormat.PNG, 0, bos);
                bitmapdata = bos.toByteArray();
            }

            cv.put("thumb", bitmapdata);

            String where = "id=" + obj.id;

            Cursor c1 = db.getEntry("costa_cruise", where);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();
                long _id = c1.getLong(c1.getColumnIndex("id"));
                res = db.updateEntry("costa_cruise", _id, cv);
                c1.close();
            } else {
                if (c1 != null)
                    c1.close();
                res = db.insertEntry("costa_cruise", cv);
            }
        }
        return res;
    }

    /**
     * Looks up a ListStatus by exact name. Its updated value is kept as text, just as saveStatus
     * wrote it.
     */
    public static ListStatus getStatus(Context context, String name) {

        ListStatus ls = null;
        Database db = getDB(context);

        if (db == null)
            ls = null;
        else {
            if (!db.getIsOpen())
                db.open();

            String where = "name='" + escape(name, '\'') + "'";
            Cursor c1 = db.getEntry("costa_statuses", where);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();

                long id = c1.getLong(c1.getColumnIndex("id"));
                String n = c1.getString(c1.getColumnIndex("name"));
                String updated = c1.getString(c1.getColumnIndex("updated"));

                ls = new ListStatus(id, n, updated);

                c1.close();
            }
        }

        return ls;
    }

    /**
     * Returns every stored ListStatus in cursor order, or null when the table is empty.
     */
    public static ArrayList<ListStatus> getStatuses(Context context) {

        ArrayList<ListStatus> list = null;
        Database db = getDB(context);

        if (db == null)
            list = null;
        else {
            if (!db.getIsOpen())
                db.open();

            Cursor c1 = db.getAllEntries("costa_statuses");
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();

                list = new ArrayList<ListStatus>();

                for (int i = 0; i < c1.getCount(); ++i) {
                    c1.moveToPosition(i);

                    long id = c1.getLong(c1.getColumnIndex("id"));
                    String n = c1.getString(c1.getColumnIndex("name"));
                    String updated = c1.getString(c1.getColumnIndex("updated"));

                    ListStatus l = new ListStatus(id, n, updated);

                    list.add(l);
                }

                c1.close();
            }
        }

        return list;
    }

    /**
     * Upserts a status by id, writing update_date into the updated column.
     */
    public static long saveStatus(Context context, ListStatus s) {
        Database db = getDB(context);

        long res = -1;

        if (db != null) {
            if (!db.getIsOpen())
                db.open();

            ContentValues cv = new ContentValues();
            cv.put("id", s.id);
            cv.put("name", s.name);
            cv.put("updated", s.update_date);

            String where = "id=" + s.id;

            Cursor c1 = db.getEntry("costa_statuses", where);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();
                long _id = c1.getLong(c1.getColumnIndex("id"));
                res = db.updateEntry("costa_statuses", _id, cv);
                c1.close();
            } else {
                if (c1 != null)
                    c1.close();
                res = db.insertEntry("costa_statuses", cv);
            }
        }
        return res;
    }

    /**
     * Returns the active agents, reading each column under the names saveAgent writes, provice
     * included.
     */
    public static ArrayList<Agent> getAllAgent(Context context) {
        ArrayList<Agent> agents = null;
        Database db = getDB(context);

        if (db == null)
            agents = null;
        else {
            if (!db.getIsOpen())
                db.open();

            String where = "status=1";
            Cursor c = db.getEntry("costa_agent", where);

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();

                agents = new ArrayList<Agent>();
                for (int i=0; i<c.getCount(); ++i) {
                    c.moveToPosition(i);

                    long id = c.getLong(c.getColumnIndex("id"));
                    String p = c.getString(c.getColumnIndex("provice"));
                    String city = c.getString(c.getColumnIndex("city"));
                    String py = c.getString(c.getColumnIndex("pinyin"));
                    String add = c.getString(c.getColumnIndex("address"));
                    String name = c.getString(c.getColumnIndex("name"));
                    String tel = c.getString(c.getColumnIndex("tel"));
                    String rank = c.getString(c.getColumnIndex("rank"));
                    int status = c.getInt(c.getColumnIndex("status"));
                    Agent agent = new Agent(id, p, city, py, add, name, tel, rank, status);
                    agents.add(agent);
                }

                c.close();
            }
        }

        return agents;
    }
    
    /**
     * Returns the active agents whose city equals the given name exactly, with quotes escaped;
     * null when none match.
     */
    public static ArrayList<Agent> getAgents(Context context, String city) {
        ArrayList<Agent> agents = null;
        Database db = getDB(context);

        if (db == null)
            agents = null;
        else {
            if (!db.getIsOpen())
                db.open();

            String where = "city='" + escape(city, '\'') + "' and "
                    + "status=1";
            Cursor c1 = db.getEntry("costa_agent", where);

            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();

                agents = new ArrayList<Agent>();
                for (int i=0; i<c1.getCount(); ++i) {
                    c1.moveToPosition(i);

                    long id = c1.getLong(c1.getColumnIndex("id"));
                    String p = c1.getString(c1.getColumnIndex("provice"));
                    String ci = c1.getString(c1.getColumnIndex("city"));
                    String py = c1.getString(c1.getColumnIndex("pinyin"));
                    String add = c1.getString(c1.getColumnIndex("address"));
                    String name = c1.getString(c1.getColumnIndex("name"));
                    String tel = c1.getString(c1.getColumnIndex("tel"));
                    String rank = c1.getString(c1.getColumnIndex("rank"));
                    int status = c1.getInt(c1.getColumnIndex("status"));
                    Agent agent = new Agent(id, p, ci, py, add, name, tel, rank, status);
                    agents.add(agent);
                }

                c1.close();
            }
        }

        return agents;
    }

    /**
     * Deletes every agent row and returns removeAllData's result, or 0 when there is no database.
     */
    public static int removeAgent(Context context) {
        Database db = getDB(context);
        int res = 0;
        if (db == null)
            res = 0;
        else {
            res = db.removeAllData("costa_agent");
        }

        return res;
    }

    /**
     * Upserts an agent by getID, writing each getter's value under the same column name the agent
     * readers use.
     */
    public static long saveAgent(Context context, Agent a) {
        Database db = getDB(context);

        long res = -1;

        if (db != null) {
            if (!db.getIsOpen())
                db.open();

            ContentValues cv = new ContentValues();
            cv.put("id", a.getID());
            cv.put("provice", a.getProvice());
            cv.put("city", a.getCity());
            cv.put("pinyin", a.getCityPY());
            cv.put("address", a.getAddress());
            cv.put("name", a.getName());
            cv.put("tel", a.getTelephone());
            cv.put("rank", a.getRank());
            cv.put("status", a.getStatus());

            String where = "id=" + a.getID();

            Cursor c = db.getEntry("costa_agent", where);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                long _id = c.getLong(c.getColumnIndex("id"));
                res = db.updateEntry("costa_agent", _id, cv);
                c.close();
            } else {
                if (c != null)
                    c.close();
                res = db.insertEntry("costa_agent", cv);
            }
        }

        return res;
    }

    /**
     * Inserts a product keyed on id and departure date, and never updates it. If that pair is
     * already stored it returns -2, so changing a stored entry means calling removeXProduct first.
     */
    public static long saveXProduct(Context context, XProduct product) {

        Database db = getDB(context);

        long res = -1;

        if (db != null) {
            if (!db.getIsOpen())
                db.open();

            ContentValues cv = new ContentValues();
            cv.put("id", product.getID());
            cv.put("title", product.getTitle());
            cv.put("city", product.getDepartCity());
            cv.put("depart_date", product.getDepartDate());
            cv.put("price", product.getPrice());
            cv.put("price_haijing", product.getPrice_haijing());
            cv.put("price_neicang", product.getPrice_neicang());
            cv.put("price_taofang", product.getPrice_taofang());
            cv.put("price_yangtai", product.getPrice_yangtai());
            cv.put("price_samsara", product.getPrice_samsara());
            cv.put("image_url", product.getRoute_map_url());
            cv.put("note", product.getNote());
            cv.put("name", product.getShipName());

            String where = "id=" + product.getID()
                            + " and "
                            + "depart_date=" + "\"" + escape(product.getDepartDate(), '"') + "\"";

            Cursor c = db.getEntry("costa_xproduct", where);

            if (c != null && c.getCount() > 0) {
                res = -2; //-2 means the product already is added
                c.close();
            } else {
                if (c != null)
                    c.close();
                res = db.insertEntry("costa_xproduct", cv);
            }
        }

        return res;
    }

    /**
     * Returns every stored entry with all thirteen fields copied through the setters, or null when
     * the table is empty. The id is read with getInt and widened to long.
     */
    public static ArrayList<XProduct> getAllXProduct(Context context) {
        ArrayList<XProduct> products = null;

        Database db = getDB(context);

        if (db == null)
            products = null;
        else {
            if (!db.getIsOpen())
                db.open();

            Cursor c = db.getAllEntries("costa_xproduct");
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();

                products = new ArrayList<XProduct>();

                for (int i=0; i<c.getCount(); ++i) {
                    c.moveToPosition(i);

                    long id = c.getInt(c.getColumnIndex("id"));
                    String title = c.getString(c.getColumnIndex("title"));
                    String departCity = c.getString(c.getColumnIndex("city"));
                    String departDate = c.getString(c.getColumnIndex("depart_date"));
                    String price = c.getString(c.getColumnIndex("price"));
                    String price_haijing = c.getString(c.getColumnIndex("price_haijing"));
                    String price_neicang = c.getString(c.getColumnIndex("price_neicang"));
                    String price_taofang = c.getString(c.getColumnIndex("price_taofang"));
                    String price_yangtai = c.getString(c.getColumnIndex("price_yangtai"));
                    String price_samsara = c.getString(c.getColumnIndex("price_samsara"));
                    String imageURL = c.getString(c.getColumnIndex("image_url"));
                    String note = c.getString(c.getColumnIndex("note"));
                    String shipName = c.getString(c.getColumnIndex("name"));

                    XProduct product = new XProduct();

                    product.setID(id);
                    product.setTitle(title);
                    product.setDepartCity(departCity);
                    product.setDepartDate(departDate);
                    product.setPrice(price);
                    product.setPrice_haijing(price_haijing);
                    product.setPrice_neicang(price_neicang);
                    product.setPrice_taofang(price_taofang);
                    product.setPrice_yangtai(price_yangtai);
                    product.setPrice_samsara(price_samsara);
                    product.setRoute_map_url(imageURL);
                    product.setNote(note);
                    product.setShipName(shipName);

                    products.add(product);
                }

                c.close();
            }
        }

        return products;
    }

    /**
     * Returns the single entry with this id and departure date, or null. The key is matched the
     * same way saveXProduct builds it.
     */
    public static XProduct getXProduct(Context context, long id, String departDate) {
        XProduct product = null;

        Database db = getDB(context);

        if (db == null)
            product = null;
        else {
            String where = "id=" + id
                    + " and "
                    + "depart_date=" + "\"" + escape(departDate, '"') + "\"";

            Cursor c = db.getEntry("costa_xproduct", where);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();

                long productId = c.getInt(c.getColumnIndex("id"));
                String title = c.getString(c.getColumnIndex("title"));
                String departCity = c.getString(c.getColumnIndex("city"));
                String departDateValue = c.getString(c.getColumnIndex("depart_date"));
                String price = c.getString(c.getColumnIndex("price"));
                String price_haijing = c.getString(c.getColumnIndex("price_haijing"));
                String price_neicang = c.getString(c.getColumnIndex("price_neicang"));
                String price_taofang = c.getString(c.getColumnIndex("price_taofang"));
                String price_yangtai = c.getString(c.getColumnIndex("price_yangtai"));
                String price_samsara = c.getString(c.getColumnIndex("price_samsara"));
                String imageURL = c.getString(c.getColumnIndex("image_url"));
                String note = c.getString(c.getColumnIndex("note"));
                String shipName = c.getString(c.getColumnIndex("name"));

                product = new XProduct();

                product.setID(productId);
                product.setTitle(title);
                product.setDepartCity(departCity);
                product.setDepartDate(departDateValue);
                product.setPrice(price);
                product.setPrice_haijing(price_haijing);
                product.setPrice_neicang(price_neicang);
                product.setPrice_taofang(price_taofang);
                product.setPrice_yangtai(price_yangtai);
                product.setPrice_samsara(price_samsara);
                product.setRoute_map_url(imageURL);
                product.setNote(note);
                product.setShipName(shipName);

                c.close();
            }
        }

        return product;
    }

    /**
     * The route page's product for a plan of the local product tables, for openers that pass only
     * the ids; a plan no longer stored gives the title alone.
     */
    public static XProduct getXProductByPlanID(Context context, long planID, String title) {
        // The object starts with the ids the caller passed, so a plan that cannot be found still
        // yields an object with the plan id and title. The id stays the plan id even when product
        // data is found.
        XProduct product = new XProduct();
        product.setID(planID);
        product.setTitle(title);

        // getPlanById only returns active plans departing today or later, so an older plan also
        // takes the title-only path. getProductById then requires the product itself to be active.
        PlanDetail plan = getPlanById(context, planID);
        Product p = plan == null ? null : getProductById(context, plan.product_id, false);
        if (p != null) {
            product.setDepartCity(p.depart_city);
            product.setDepartDate(plan.depart_date);
            product.setPrice(p.price);
            product.setRoute_map_url(p.route_map_url);
            product.setNote(plan.note);
            // The ship name is looked up by cruise id and is empty when no cruise row matches.
            product.setShipName(getCruiseName(context, p.cruise_id));
            // v1 plans name their cabin prices as the product data does: 内舱, 海景, 阳台, 套房.
            for (String[] price : plan.prices) {
                // Labels that match none of the four, including the empty labels written as
                // padding, leave the corresponding price fields unset.
                if ("内舱".equals(price[0]))
                    product.setPrice_neicang(price[1]);
                else if ("海景".equals(price[0]))
                    product.setPrice_haijing(price[1]);
                else if ("阳台".equals(price[0]))
                    product.setPrice_yangtai(price[1]);
                else if ("套房".equals(price[0]))
                    product.setPrice_taofang(price[1]);
            }
        }

        return product;
    }

    /**
     * Deletes the entry with this id and departure date, using the same quoting as saveXProduct,
     * and returns removeEntry's flag.
     */
    public static boolean removeXProduct(Context context, long id, String departDate) {

        Database db = getDB(context);

        boolean result = false;

        if (db == null)
            result = false;
        else {
            if (!db.getIsOpen())
                db.open();

            String where = "id=" + id
                    + " and "
                    + "depart_date=" + "\"" + escape(departDate, '"') + "\"";

            result = db.removeEntry("costa_xproduct", where);
        }

        return result;
    }

    /**
     * Inserts into a table chosen by the caller, so one method serves every table with these
     * columns. It only inserts, and returns -2 when a row with the same type and content id
     * already exists. The thumbnail is stored as PNG bytes or null.
     */
    public static long saveMyInformation(Context context, String tableName, MyInformation data) {
        Database db = getDB(context);

        long res = -1;

        if (db != null) {
            if (!db.getIsOpen())
                db.open();

            ContentValues cv = new ContentValues();
            cv.put("type", data.type);
            cv.put("contentid", data.contentID);
            cv.put("title", data.title);
            cv.put("imageurl", data.imageURL);
            cv.put("imageres", data.imageRes);
            cv.put("plan_id", data.planID);
            byte[] bitmapdata = null;

            if (data.thumb != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                data.thumb.compress(Bitmap.CompressFormat.PNG, 0, bos);
                bitmapdata = bos.toByteArray();
            }

            cv.put("thumb", bitmapdata);

            String where = "type=" + data.type
                    + " and "
                    + "contentid=" + data.contentID;

            Cursor c = db.getEntry(tableName, where);
            if (c != null && c.getCount() > 0) {
                res = -2;
                c.close();
            } else {
                if (c != null)
                    c.close();
                res = db.insertEntry(tableName, cv);
            }
        }
        return res;
    }

    /**
     * Matches on content id alone. If the same content id is stored under different types, the
     * first row is returned whatever its type.
     */
    public static MyInformation getMyInformation(Context context, String tableName, int contentID) {

        MyInformation info = null;
        Database db = getDB(context);

        if (db == null)
            info = null;
        else {
            String where = "contentid=" + contentID;

            Cursor c = db.getEntry(tableName, where);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();

                int type = c.getInt(c.getColumnIndex("type"));
                int contentId = c.getInt(c.getColumnIndex("contentid"));
                int planID = c.getInt(c.getColumnIndex("plan_id"));
                String title = c.getString(c.getColumnIndex("title"));
                String imageURL = c.getString(c.getColumnIndex("imageurl"));
                int imageRes = c.getInt(c.getColumnIndex("imageres"));

                byte[] bitmapdata = c.getBlob(c.getColumnIndex("thumb"));
                Bitmap bmp = null;
                if (bitmapdata != null)
                    bmp = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);

                info = new MyInformation(contentId, type, title, imageURL, imageRes, bmp);
                info.planID = planID;
                c.close();
            }
        }

        return info;
    }

    /**
     * Returns every entry of the given type from the named table, each with its thumbnail decoded;
     * null when none match.
     */
    public static ArrayList<MyInformation> getAllMyInformationsByType(Context context, String tableName, int type) {
        Database db = getDB(context);

        ArrayList<MyInformation> infos = null;

        if (db == null)
            infos = null;
        else {
            if (!db.getIsOpen())
                db.open();

            String where = "type=" + type;
            Cursor c = db.getEntry(tableName, where);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();

                infos = new ArrayList<MyInformation>();

                for(int i = 0; i < c.getCount(); ++i) {
                    c.moveToPosition(i);

                    int infoType = c.getInt(c.getColumnIndex("type"));
                    int contentID = c.getInt(c.getColumnIndex("contentid"));
                    int planID = c.getInt(c.getColumnIndex("plan_id"));
                    String title = c.getString(c.getColumnIndex("title"));
                    String imageURL = c.getString(c.getColumnIndex("imageurl"));
                    int imageRes = c.getInt(c.getColumnIndex("imageres"));

                    byte[] bitmapdata = c.getBlob(c.getColumnIndex("thumb"));
                    Bitmap bmp = null;
                    if (bitmapdata != null)
                        bmp = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);

                    MyInformation info = new MyInformation(contentID, infoType, title, imageURL, imageRes, bmp);
                    info.planID = planID;

                    infos.add(info);
                }

                c.close();
            }
        }

        return infos;
    }

    /**
     * Returns every entry of the named table regardless of type, with planID copied onto each
     * object after it is built.
     */
    public static ArrayList<MyInformation> getAllMyInformations(Context context, String tableName) {
        Database db = getDB(context);

        ArrayList<MyInformation> infos = null;

        if (db == null)
            infos = null;
        else {
            if (!db.getIsOpen())
                db.open();

            Cursor c = db.getAllEntries(tableName);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();

                infos = new ArrayList<MyInformation>();

                for(int i = 0; i < c.getCount(); ++i) {
                    c.moveToPosition(i);

                    int type = c.getInt(c.getColumnIndex("type"));
                    int contentID = c.getInt(c.getColumnIndex("contentid"));
                    int planID = c.getInt(c.getColumnIndex("plan_id"));
                    String title = c.getString(c.getColumnIndex("title"));
                    String imageURL = c.getString(c.getColumnIndex("imageurl"));
                    int imageRes = c.getInt(c.getColumnIndex("imageres"));

                    byte[] bitmapdata = c.getBlob(c.getColumnIndex("thumb"));
                    Bitmap bmp = null;
                    if (bitmapdata != null)
                        bmp = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);

                    MyInformation info = new MyInformation(contentID, type, title, imageURL, imageRes, bmp);
                    info.planID = planID;

                    infos.add(info);
                }

                c.close();
            }
        }

        return infos;
    }

    /**
     * Deletes on the same type and content id pair that saveMyInformation uses as its key.
     */
    public static boolean removeMyInformation(Context context, String tableName, MyInformation info) {
        Database db = getDB(context);

        boolean result = false;

        if (db == null)
            result = false;
        else {
            if (!db.getIsOpen())
                db.open();

            String where = "type=" + info.type
                            + " and "
                            + "contentid=" + info.contentID;

            result = db.removeEntry(tableName, where);
        }

        return result;
    }

    /*user database*/
    public static long saveUsed(Context context) {
        // Keeps a single-row table holding the time of last use in milliseconds. The first call
        // inserts the row, and later calls update whichever row the cursor returns first.
        Database db = getDB(context);

        long res = -1;

        if (db != null) {
            ContentValues cv = new ContentValues();
            cv.put("last_modified", System.currentTimeMillis());

            Cursor c = db.getAllEntries("costa_used");
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                long _id = c.getLong(c.getColumnIndex("id"));
                res = db.updateEntry("costa_used", _id, cv);
                c.close();
            } else {
                if (c != null)
                    c.close();
                res = db.insertEntry("costa_used", cv);
            }
        }

        return res;
    }

    /**
     * True once saveUsed has written its row at all; the stored time itself is not read.
     */
    public static boolean getUsed(Context context) {
        Database db = getDB(context);

        boolean res = false;

        if (db != null) {
            Cursor c = db.getAllEntries("costa_used");
            if (c != null && c.getCount() > 0) {
                c.close();
                res = true;
            }
        }

        return res;
    }

    public static long saveUser(Context context, User data) {
        // Keeps at most one user row. A null user returns -1 before the database is touched, and a
        // later save overwrites the first stored row, so saving a second account replaces the
        // first.
        long res = -1;

        if (data == null)
            return res;

        Database db = getDB(context);

        if (db != null) {
            if (!db.getIsOpen())
                db.open();

            ContentValues cv = new ContentValues();
            cv.put("username", data.Username);
            cv.put("uid", data.UID);
            cv.put("email", data.Email);
            cv.put("password", data.Password);
            cv.put("phonenumber", data.Phonenumber);
            // Logoff is stored as status 0 and a logged-in user as 1, which getUser maps back to
            // the flag.
            if (data.Logoff)
                cv.put("status", "0");
            else
                cv.put("status", "1");
            Cursor c = db.getAllEntries("costa_myinfo");
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                long _id = c.getLong(c.getColumnIndex("id"));
                res = db.updateEntry("costa_myinfo", _id, cv);
                c.close();
            } else {
                if (c != null)
                    c.close();
                res = db.insertEntry("costa_myinfo", cv);
            }
        }

        return res;
    }

    /**
     * Returns the first stored user or null when none exists. Status 0 becomes Logoff true, and
     * every other value becomes false.
     */
    public static User getUser(Context context) {

        User u = null;
        Database db = getDB(context);

        if (db == null)
            u = null;
        else {
            if (!db.getIsOpen())
                db.open();

            Cursor c = db.getAllEntries("costa_myinfo");
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();

                u = new User();

                long id = c.getLong(c.getColumnIndex("id"));
                String uid = c.getString(c.getColumnIndex("uid"));
                String user = c.getString(c.getColumnIndex("username"));
                String password = c.getString(c.getColumnIndex("password"));
                String email = c.getString(c.getColumnIndex("email"));
                String phonenumber = c.getString(c.getColumnIndex("phonenumber"));
                int logined = c.getInt(c.getColumnIndex("status"));

                if (logined == 0) {
                    Log.d("Costa.", "get User : logoff");
                    u.Logoff = true;
                } else
                    u.Logoff = false;

                u.UID = uid;
                u.ID = id;
                u.Username = user;
                u.Password = password;
                u.Email = email;
                u.Phonenumber = phonenumber;

                c.close();
            } else {
                if (c != null)
                    c.close();
            }
        }

        return u;
    }
}
