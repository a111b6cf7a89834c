/*
 * Describes the full SQLite schema of the app's local store and creates it through Android's
 * SQLiteOpenHelper. Column names and table names live in two nested constant interfaces, and each
 * CREATE TABLE statement is built from them when the class loads, so queries elsewhere can reuse
 * the same strings to name a table or column. When SQLiteOpenHelper opens a file with no schema
 * version yet, it calls onCreate, which runs the thirty-one statements one after another. When the
 * stored version is lower than the requested one, it calls onUpgrade, which logs and then runs the
 * same statements again. Every statement uses CREATE TABLE IF NOT EXISTS, so running them again
 * only adds tables that are missing and leaves existing tables and rows untouched.
 */
package com.zalnero.app.costa.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Holds no connection of its own. SQLiteOpenHelper opens the file on the first getReadableDatabase
 * or getWritableDatabase call and uses the stored version to choose between onCreate and
 * onUpgrade. It wraps either call in a transaction, so a failing statement leaves no partial
 * schema and no new version number.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String Tag = DatabaseHelper.class.getSimpleName();
    /**
     * The constructor does not read this file name, so it takes effect only if a caller passes it
     * as the name argument.
     */
    public static final String DATABASE_NAME = "costa.db";
    /**
     * Like DATABASE_NAME, this matters only when a caller passes it to the constructor.
     * SQLiteOpenHelper then compares it with the version stored in the file to choose between
     * onCreate and onUpgrade.
     */
    public static final int DATABASE_VERSION = 1021;

    /**
     * Index-aligned with PRICE: entry i names the label column of a price slot and PRICE[i] names
     * its value column, so index 2 gives price_name3 and price3. Both arrays hold exactly the six
     * slots declared by the product plan and search product plan tables, so one loop index visits
     * each label and value pair once.
     */
    public static String[] PRICE_NAME = { Columns.PRICE_NAME1, Columns.PRICE_NAME2,
            Columns.PRICE_NAME3, Columns.PRICE_NAME4, Columns.PRICE_NAME5, Columns.PRICE_NAME6 };

    /**
     * The value column of each slot, in the same order as PRICE_NAME. Adding a seventh slot needs
     * an entry here, an entry in PRICE_NAME, and the two matching columns in both plan CREATE
     * statements; otherwise the arrays would name columns that no table has.
     */
    public static String[] PRICE = { Columns.PRICE1, Columns.PRICE2, Columns.PRICE3,
            Columns.PRICE4, Columns.PRICE5, Columns.PRICE6 };

    /**
     * Many tables share these names; status or thumb, for example, appears in several CREATE
     * statements. Renaming a constant therefore changes that column in every table that uses it,
     * but only in databases created afterwards, because nothing here alters an existing table.
     */
    public interface Columns {
        String ID = "id";
        String EMAIL = "email";
        String UPDATED = "updated";
        String NAME = "name";
        String PARENT_ID = "parent_id";
        String PRODUCT_ID = "product_id";
        String STATUS = "status";
        String TITLE = "title";
        String TYPE = "type";
        String DETAILS_ID_GROUP = "details_id_group";
        String PLAN_ID_GROUP = "plan_id_group";
        String CITY = "city";
        String CRUISE_ID = "cruise_id";
        String THUMB = "thumb";
        String BODY = "body";
        String IMAGEURL = "imageurl";
        String ROOM = "room";
        String PLAN_ID = "plan_id";
        String PRICE1 = "price1";
        String PRICE2 = "price2";
        String PRICE3 = "price3";
        String PRICE4 = "price4";
        String PRICE5 = "price5";
        String PRICE6 = "price6";
        String PRICE_NAME1 = "price_name1";
        String PRICE_NAME2 = "price_name2";
        String PRICE_NAME3 = "price_name3";
        String PRICE_NAME4 = "price_name4";
        String PRICE_NAME5 = "price_name5";
        String PRICE_NAME6 = "price_name6";
        /**
         * The constant name and the stored column name differ: PRICE_NUMBER is the column called
         * number.
         */
        String PRICE_NUMBER = "number";
        String ROUTE_ID = "route_id";
        String POSTER = "poster";
        String GALLERY_ID = "gallery_id";
        /**
         * Despite the gallery_photos prefix in its value, the gallery table and the server message
         * table also declare this column.
         */
        String CREATED = "gallery_photos_created";
        /**
         * Stored as gallery_photos_order; only the gallery photos table declares it.
         */
        String ORDER = "gallery_photos_order";
        String ROUTE_PARENT_ID = "route_parent_id";
        String PINYIN = "pinyin";
        String UID = "uid";
        String USERNAME = "username";
        String PASSWORD = "password";
        String PHONENUMBER = "phonenumber";
        String LAST_MODIFIED = "last_modified";
        String CONTENT = "content";
        String IMAGERES = "imageres";
        String CITY_ID = "city_id";
        String ARRIVE_TIME = "arrive_time";
        String DEPART_TIME = "depart_time";
        String ADDRESS = "address";
        String PROVICE = "provice";
        String RANK = "rank";
        String CONTENTID = "contentid";
        String TEL = "tel";
        String VALUE = "value";
        String PROMOTED = "promoted";
        String PROMOTE_ID = "promote_id";
        String NOTE = "note";
        String DEPART_DATE = "depart_date";
        String ROUTE_MAP_URL = "route_map_url";
        String SERIAL = "serial";
        String PRICE = "price";
        String IMAGE_URL = "image_url";
        String PRICE_HAIJING = "price_haijing";
        String PRICE_NEICANG = "price_neicang";
        String PRICE_TAOFANG = "price_taofang";
        String PRICE_YANGTAI = "price_yangtai";
        String PRICE_SAMSARA = "price_samsara";
    }

    /**
     * Every physical table name carries the costa_ prefix. Each of these thirty-one names has
     * exactly one CREATE statement below and one execSQL call in onCreate.
     */
    public interface Tables {
        String T_MyInfo = "costa_myinfo";
        String T_Used = "costa_used";
        String T_MyTour = "costa_mytour";
        String T_MyCollection = "costa_mycollection";
        String T_MyMovement = "costa_mymovement";
        String T_Sail = "costa_sail_imgs";
        String T_Costa = "costa_costa_imgs";
        String T_Ship = "costa_ship_imgs";
        String T_Ship_Introduce = "costa_ship_introduce";
        String T_Agent = "costa_agent";
        String T_Statuses = "costa_statuses";
        String T_City = "costa_city";
        String T_Cruise = "costa_cruise";
        String T_Product = "costa_product";
        String T_Product_Details = "costa_product_details";
        String T_Product_Plan = "costa_product_plan";
        String T_Product_Route = "costa_product_route";
        String T_Route = "costa_route";
        String T_Promote = "costa_promote";
        String T_Promote_Product = "costa_promote_product";
        String T_Gallery = "costa_gallery";
        String T_Gallery_Photos = "costa_gallery_photos";
        String T_Event = "costa_event";
        String T_ServerMessage = "costa_server_message";
        String T_Search_Product = "costa_search_product";
        String T_Search_Product_Route = "costa_search_product_route";
        String T_Search_Product_Plan = "costa_search_product_plan";
        String T_Search_Product_Details = "costa_search_product_details";
        String T_Depart_City = "costa_depart_city";
        String T_Tweets = "costa_tweets";
        String T_XProduct = "costa_xproduct";
    }

    /**
     * DEFAULT '0' is a text literal, but on an INTEGER column SQLite converts it to the integer 0,
     * so a row inserted without id, status or last_modified stores 0 there. The id here is not a
     * key, so two rows can share one id. SQLite does not enforce the 255 in VARCHAR(255); longer
     * text is stored whole.
     */
    private static final String DATABASE_CREATE_MYINFO_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Tables.T_MyInfo + " ("
                    + Columns.ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.UID + " VARCHAR(255),"
                    + Columns.USERNAME + " VARCHAR(255),"
                    + Columns.PASSWORD + " VARCHAR(255),"
                    + Columns.EMAIL + " VARCHAR(255),"
                    + Columns.PHONENUMBER + " VARCHAR(255),"
                    + Columns.STATUS + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.LAST_MODIFIED + " INTEGER DEFAULT '0' NOT NULL)";

    /**
     * Only two columns, both non-null integers defaulting to 0. Nothing makes id unique, so the
     * same id can be inserted repeatedly.
     */
    private static final String DATABASE_CREATE_USED_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Tables.T_Used + " ("
                    + Columns.ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.LAST_MODIFIED + " INTEGER DEFAULT '0' NOT NULL)";

    /**
     * Shares its eight-column layout with the collection, movement, sail, costa, ship and ship
     * introduce tables. In all of them id, type, contentid, plan_id and imageres are integers
     * defaulting to 0, title and imageurl are text, and thumb is a BLOB that holds raw bytes in
     * the row.
     */
    private static final String DATABASE_CREATE_MYTOUR_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Tables.T_MyTour + " ("
                    + Columns.ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.TYPE + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.CONTENTID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.PLAN_ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.TITLE + " VARCHAR(255),"
                    + Columns.IMAGERES + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.THUMB + " BLOB,"
                    + Columns.IMAGEURL + " VARCHAR(255))";

    /**
     * Matches the tour table column for column, so a row read from one can be written to the other
     * under the same names. A change to one of these layouts does not carry over to the others.
     */
    private static final String DATABASE_CREATE_MYCOLLECTION_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Tables.T_MyCollection + " ("
                    + Columns.ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.TYPE + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.CONTENTID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.PLAN_ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.TITLE + " VARCHAR(255),"
                    + Columns.IMAGERES + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.THUMB + " BLOB,"
                    + Columns.IMAGEURL + " VARCHAR(255))";

    private static final String DATABASE_CREATE_MYMOVEMENT_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Tables.T_MyMovement + " ("
                    + Columns.ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.TYPE + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.CONTENTID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.PLAN_ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.TITLE + " VARCHAR(255),"
                    + Columns.IMAGERES + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.THUMB + " BLOB,"
                    + Columns.IMAGEURL + " VARCHAR(255))";

    /**
     * Uses the same eight columns as the tour table, and likewise puts no key or uniqueness on id.
     */
    private static final String DATABASE_CREATE_SAIL_TABLE = "CREATE TABLE IF NOT EXISTS " + Tables.T_Sail + " ("
            + Columns.ID + " INTEGER DEFAULT '0' NOT NULL,"
            + Columns.TYPE + " INTEGER DEFAULT '0' NOT NULL,"
            + Columns.CONTENTID + " INTEGER DEFAULT '0' NOT NULL,"
            + Columns.PLAN_ID + " INTEGER DEFAULT '0' NOT NULL,"
            + Columns.TITLE + " VARCHAR(255),"
            + Columns.IMAGERES + " INTEGER DEFAULT '0' NOT NULL,"
            + Columns.THUMB + " BLOB,"
            + Columns.IMAGEURL + " VARCHAR(255))";

    private static final String DATABASE_CREATE_COSTA_TABLE = "CREATE TABLE IF NOT EXISTS " + Tables.T_Costa + " ("
            + Columns.ID + " INTEGER DEFAULT '0' NOT NULL,"
            + Columns.TYPE + " INTEGER DEFAULT '0' NOT NULL,"
            + Columns.CONTENTID + " INTEGER DEFAULT '0' NOT NULL,"
            + Columns.PLAN_ID + " INTEGER DEFAULT '0' NOT NULL,"
            + Columns.TITLE + " VARCHAR(255),"
            + Columns.IMAGERES + " INTEGER DEFAULT '0' NOT NULL,"
            + Columns.THUMB + " BLOB,"
            + Columns.IMAGEURL + " VARCHAR(255))";

    private static final String DATABASE_CREATE_SHIP_TABLE = "CREATE TABLE IF NOT EXISTS " + Tables.T_Ship + " ("
            + Columns.ID + " INTEGER DEFAULT '0' NOT NULL,"
            + Columns.TYPE + " INTEGER DEFAULT '0' NOT NULL,"
            + Columns.CONTENTID + " INTEGER DEFAULT '0' NOT NULL,"
            + Columns.PLAN_ID + " INTEGER DEFAULT '0' NOT NULL,"
            + Columns.TITLE + " VARCHAR(255),"
            + Columns.IMAGERES + " INTEGER DEFAULT '0' NOT NULL,"
            + Columns.THUMB + " BLOB,"
            + Columns.IMAGEURL + " VARCHAR(255))";

    private static final String DATABASE_CREATE_SHIP_INTRODUCE_TABLE = "CREATE TABLE IF NOT EXISTS " + Tables.T_Ship_Introduce + " ("
            + Columns.ID + " INTEGER DEFAULT '0' NOT NULL,"
            + Columns.TYPE + " INTEGER DEFAULT '0' NOT NULL,"
            + Columns.CONTENTID + " INTEGER DEFAULT '0' NOT NULL,"
            + Columns.PLAN_ID + " INTEGER DEFAULT '0' NOT NULL,"
            + Columns.TITLE + " VARCHAR(255),"
            + Columns.IMAGERES + " INTEGER DEFAULT '0' NOT NULL,"
            + Columns.THUMB + " BLOB,"
            + Columns.IMAGEURL + " VARCHAR(255))";

    /**
     * Only id and status are non-null integers; every other column is text. Because rank is
     * VARCHAR, ordering by it in SQL compares text, so '10' sorts before '9'.
     */
    private static final String DATABASE_CREATE_AGENT_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Tables.T_Agent + " ("
                    + Columns.ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.PROVICE + " VARCHAR(255),"
                    + Columns.CITY + " VARCHAR(255),"
                    + Columns.PINYIN + " VARCHAR(255),"
                    + Columns.ADDRESS + " VARCHAR(255),"
                    + Columns.NAME + " VARCHAR(255),"
                    + Columns.TEL + " VARCHAR(255),"
                    + Columns.STATUS + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.RANK + " VARCHAR(255))";

    /**
     * Here updated is text, while the gallery tables declare a column of the same name as an
     * integer defaulting to 0.
     */
    private static final String DATABASE_CREATE_STATUSES_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Tables.T_Statuses + " ("
                    + Columns.ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.NAME + " VARCHAR(255),"
                    + Columns.UPDATED + " VARCHAR(255))";

    /**
     * The city and cruise tables have identical five-column layouts. Here thumb is a BLOB, unlike
     * the promote, gallery, event and tweets tables, where thumb is text.
     */
    private static final String DATABASE_CREATE_CITY_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Tables.T_City + " ("
                    + Columns.ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.NAME + " VARCHAR(255),"
                    + Columns.THUMB + " BLOB,"
                    + Columns.IMAGEURL + " VARCHAR(255),"
                    + Columns.STATUS + " INTEGER DEFAULT '0' NOT NULL)";

    private static final String DATABASE_CREATE_CRUISE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Tables.T_Cruise + " ("
                    + Columns.ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.NAME + " VARCHAR(255),"
                    + Columns.THUMB + " BLOB,"
                    + Columns.IMAGEURL + " VARCHAR(255),"
                    + Columns.STATUS + " INTEGER DEFAULT '0' NOT NULL)";

    /**
     * Product rows keep price as text, and keep the groups of details ids and plan ids in text
     * columns rather than in separate link tables. The search product table below repeats this
     * layout exactly.
     */
    private static final String DATABASE_CREATE_PRODUCT_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Tables.T_Product + " ("
                    + Columns.ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.TITLE + " VARCHAR(255),"
                    + Columns.CITY + " VARCHAR(255),"
                    + Columns.ROUTE_MAP_URL + " VARCHAR(255),"
                    + Columns.CRUISE_ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.STATUS + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.PRICE + " VARCHAR(255),"
                    + Columns.DETAILS_ID_GROUP + " VARCHAR(255),"
                    + Columns.PLAN_ID_GROUP + " VARCHAR(255))";

    /**
     * INTEGER PRIMARY KEY makes id an alias of the SQLite rowid. Inserting a row without an id
     * assigns the next free value, and inserting an id that already exists fails with a constraint
     * error instead of adding a second row. product_id and serial are non-null integers defaulting
     * to 0.
     */
    private static final String DATABASE_CREATE_PRODUCT_DETAILS_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Tables.T_Product_Details + " ("
                    + Columns.ID + " INTEGER PRIMARY KEY,"
                    + Columns.CITY_ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.NAME + " VARCHAR(255),"
                    + Columns.IMAGEURL + " VARCHAR(255),"
                    + Columns.PRODUCT_ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.SERIAL + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.ARRIVE_TIME + " VARCHAR(255),"
                    + Columns.DEPART_TIME + " VARCHAR(255))";

    /**
     * Holds six label-and-value price pairs in fixed columns, in the order that PRICE_NAME and
     * PRICE list them. These columns have no default, so a slot not supplied on insert is null.
     * Unlike the details and route tables, id has no key, so duplicate ids are accepted.
     */
    private static final String DATABASE_CREATE_PRODUCT_PLAN_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Tables.T_Product_Plan + " ("
                    + Columns.ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.STATUS + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.PRODUCT_ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.SERIAL + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.PROMOTED + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.DEPART_DATE + " VARCHAR(255),"
                    + Columns.NOTE + " VARCHAR(512),"
                    + Columns.PRICE_NUMBER + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.PRICE_NAME1 + " VARCHAR(255),"
                    + Columns.PRICE1 + " VARCHAR(255),"
                    + Columns.PRICE_NAME2 + " VARCHAR(255),"
                    + Columns.PRICE2 + " VARCHAR(255),"
                    + Columns.PRICE_NAME3 + " VARCHAR(255),"
                    + Columns.PRICE3 + " VARCHAR(255),"
                    + Columns.PRICE_NAME4 + " VARCHAR(255),"
                    + Columns.PRICE4 + " VARCHAR(255),"
                    + Columns.PRICE_NAME5 + " VARCHAR(255),"
                    + Columns.PRICE5 + " VARCHAR(255),"
                    + Columns.PRICE_NAME6 + " VARCHAR(255),"
                    + Columns.PRICE6 + " VARCHAR(255))";

    /**
     * Ties route entries to products through route_id, product_id and parent_id, all non-null
     * integers defaulting to 0. id is a rowid key, so a repeated id is rejected.
     */
    private static final String DATABASE_CREATE_PRODUCT_ROUTE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Tables.T_Product_Route + " ("
                    + Columns.ID + " INTEGER PRIMARY KEY,"
                    + Columns.ROUTE_ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.PRODUCT_ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.PARENT_ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.NAME + " VARCHAR(255))";

    /**
     * A flat product record with five named price columns, separate from the six numbered slots of
     * the plan tables. id is a rowid key, so inserting an existing id fails. onCreate runs this
     * statement last, even though it is declared here.
     */
    private static final String DATABASE_CREATE_XPRODUCT_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Tables.T_XProduct + " ("
                    + Columns.ID + " INTEGER PRIMARY KEY,"
                    + Columns.TITLE + " VARCHAR(255),"
                    + Columns.CITY + " VARCHAR(255),"
                    + Columns.DEPART_DATE + " VARCHAR(255),"
                    + Columns.PRICE + " VARCHAR(255),"
                    + Columns.PRICE_HAIJING + " VARCHAR(255),"
                    + Columns.PRICE_NEICANG + " VARCHAR(255),"
                    + Columns.PRICE_TAOFANG + " VARCHAR(255),"
                    + Columns.PRICE_YANGTAI + " VARCHAR(255),"
                    + Columns.PRICE_SAMSARA + " VARCHAR(255),"
                    + Columns.IMAGE_URL + " VARCHAR(255),"
                    + Columns.NOTE + " VARCHAR(512),"
                    + Columns.NAME + " VARCHAR(255))";

    /**
     * parent_id is a non-null integer, so a row inserted without it stores 0 there. A route row
     * with no id gets the next rowid.
     */
    private static final String DATABASE_CREATE_ROUTE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Tables.T_Route + " ("
                    + Columns.ID + " INTEGER PRIMARY KEY,"
                    + Columns.ROUTE_ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.NAME + " VARCHAR(255),"
                    + Columns.PARENT_ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.STATUS + " INTEGER DEFAULT '0' NOT NULL)";

    /**
     * The promote and event tables share this layout, and both keep poster and thumb as text.
     */
    private static final String DATABASE_CREATE_PROMOTE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Tables.T_Promote + " ("
                    + Columns.ID + " INTEGER PRIMARY KEY,"
                    + Columns.TITLE + " VARCHAR(255),"
                    + Columns.POSTER + " VARCHAR(255),"
                    + Columns.THUMB + " VARCHAR(255),"
                    + Columns.STATUS + " INTEGER DEFAULT '0' NOT NULL)";

    /**
     * Each row pairs one promote_id with one product_id, both defaulting to 0. Nothing makes
     * promote_id unique, so one promote can appear with several products.
     */
    private static final String DATABASE_CREATE_PROMOTE_PRODUCT_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Tables.T_Promote_Product + " ("
                    + Columns.ID + " INTEGER PRIMARY KEY,"
                    + Columns.PROMOTE_ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.PRODUCT_ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.TITLE + " VARCHAR(255))";

    /**
     * Here updated and created are integers defaulting to 0, while the statuses table keeps
     * updated as text. thumb is text in this table.
     */
    private static final String DATABASE_CREATE_GALLERY_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Tables.T_Gallery + " ("
                    + Columns.ID + " INTEGER PRIMARY KEY,"
                    + Columns.TITLE + " VARCHAR(255),"
                    + Columns.UPDATED + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.CREATED + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.THUMB + " VARCHAR(255),"
                    + Columns.STATUS + " INTEGER DEFAULT '0' NOT NULL)";

    /**
     * Photos refer to their gallery through gallery_id, but no foreign key is declared. Deleting a
     * gallery row therefore leaves its photo rows in place unless the caller deletes them as well.
     */
    private static final String DATABASE_CREATE_GALLERY_PHOTOS_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Tables.T_Gallery_Photos + " ("
                    + Columns.ID + " INTEGER PRIMARY KEY,"
                    + Columns.GALLERY_ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.BODY + " VARCHAR(255),"
                    + Columns.UPDATED + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.CREATED + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.ORDER + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.IMAGE_URL + " VARCHAR(255),"
                    + Columns.STATUS + " INTEGER DEFAULT '0' NOT NULL)";

    private static final String DATABASE_CREATE_EVENT_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Tables.T_Event + " ("
                    + Columns.ID + " INTEGER PRIMARY KEY,"
                    + Columns.TITLE + " VARCHAR(255),"
                    + Columns.POSTER + " VARCHAR(255),"
                    + Columns.THUMB + " VARCHAR(255),"
                    + Columns.STATUS + " INTEGER DEFAULT '0' NOT NULL)";

    /**
     * Reuses the column named gallery_photos_created as a non-null integer defaulting to 0, next
     * to a text content column.
     */
    private static final String DATABASE_CREATE_SERVERMESSAGE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Tables.T_ServerMessage + " ("
                    + Columns.ID + " INTEGER PRIMARY KEY,"
                    + Columns.CONTENT + " VARCHAR(255),"
                    + Columns.CREATED + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.STATUS + " INTEGER DEFAULT '0' NOT NULL)";

    /**
     * Matches the product table column for column, so the same column constants read either table;
     * only the table name changes.
     */
    private static final String DATABASE_CREATE_SEARCH_PRODUCT_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Tables.T_Search_Product + " ("
                    + Columns.ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.TITLE + " VARCHAR(255),"
                    + Columns.CITY + " VARCHAR(255),"
                    + Columns.ROUTE_MAP_URL + " VARCHAR(255),"
                    + Columns.CRUISE_ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.STATUS + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.PRICE + " VARCHAR(255),"
                    + Columns.DETAILS_ID_GROUP + " VARCHAR(255),"
                    + Columns.PLAN_ID_GROUP + " VARCHAR(255))";

    /**
     * Same layout as the product route table, with id as a rowid key.
     */
    private static final String DATABASE_CREATE_SEARCH_PRODUCT_ROUTE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Tables.T_Search_Product_Route + " ("
                    + Columns.ID + " INTEGER PRIMARY KEY,"
                    + Columns.ROUTE_ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.PRODUCT_ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.PARENT_ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.NAME + " VARCHAR(255))";

    /**
     * Same layout as the product plan table, including the six price slots named by PRICE_NAME and
     * PRICE. Like that table, it puts no key on id.
     */
    private static final String DATABASE_CREATE_SEARCH_PRODUCT_PLAN_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Tables.T_Search_Product_Plan + " ("
                    + Columns.ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.STATUS + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.PRODUCT_ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.SERIAL + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.PROMOTED + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.DEPART_DATE + " VARCHAR(255),"
                    + Columns.NOTE + " VARCHAR(512),"
                    + Columns.PRICE_NUMBER + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.PRICE_NAME1 + " VARCHAR(255),"
                    + Columns.PRICE1 + " VARCHAR(255),"
                    + Columns.PRICE_NAME2 + " VARCHAR(255),"
                    + Columns.PRICE2 + " VARCHAR(255),"
                    + Columns.PRICE_NAME3 + " VARCHAR(255),"
                    + Columns.PRICE3 + " VARCHAR(255),"
                    + Columns.PRICE_NAME4 + " VARCHAR(255),"
                    + Columns.PRICE4 + " VARCHAR(255),"
                    + Columns.PRICE_NAME5 + " VARCHAR(255),"
                    + Columns.PRICE5 + " VARCHAR(255),"
                    + Columns.PRICE_NAME6 + " VARCHAR(255),"
                    + Columns.PRICE6 + " VARCHAR(255))";

    /**
     * Same layout as the product details table, so a repeated id is rejected here too.
     */
    private static final String DATABASE_CREATE_SEARCH_PRODUCT_DETAILS_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Tables.T_Search_Product_Details + " ("
                    + Columns.ID + " INTEGER PRIMARY KEY,"
                    + Columns.CITY_ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.NAME + " VARCHAR(255),"
                    + Columns.IMAGEURL + " VARCHAR(255),"
                    + Columns.PRODUCT_ID + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.SERIAL + " INTEGER DEFAULT '0' NOT NULL,"
                    + Columns.ARRIVE_TIME + " VARCHAR(255),"
                    + Columns.DEPART_TIME + " VARCHAR(255))";

    /**
     * The only table whose id is text rather than an integer. With text affinity, an inserted 12
     * is stored as '12', so the two compare equal, and no key stops duplicates.
     */
    private static final String DATABASE_CREATE_DEPART_CITY_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Tables.T_Depart_City + " ("
                    + Columns.ID + " VARCHAR(255),"
                    + Columns.NAME + " VARCHAR(255))";

    /**
     * Here type is text, unlike the integer type column of the tour-style tables, and value is a
     * general text column.
     */
    private static final String DATABASE_CREATE_TWEETS_TABLE =
            "CREATE TABLE IF NOT EXISTS " + Tables.T_Tweets + " ("
                    + Columns.ID + " INTEGER PRIMARY KEY,"
                    + Columns.BODY + " VARCHAR(255),"
                    + Columns.POSTER + " VARCHAR(255),"
                    + Columns.THUMB + " VARCHAR(255),"
                    + Columns.TITLE + " VARCHAR(255),"
                    + Columns.TYPE + " VARCHAR(255),"
                    + Columns.VALUE + " VARCHAR(255))";

    /**
     * The file name and version come from the caller. A version below 1 makes SQLiteOpenHelper
     * throw IllegalArgumentException, and a null factory gives the default cursor type. No
     * database is opened at this point.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables declare no foreign keys, so the order of these calls does not affect
        // correctness. If any statement throws, SQLiteOpenHelper's transaction rolls back every
        // table created before it, and the next open tries onCreate again.
        db.execSQL(DATABASE_CREATE_MYINFO_TABLE);
        db.execSQL(DATABASE_CREATE_USED_TABLE);
        db.execSQL(DATABASE_CREATE_MYTOUR_TABLE);
        db.execSQL(DATABASE_CREATE_MYCOLLECTION_TABLE);
        db.execSQL(DATABASE_CREATE_MYMOVEMENT_TABLE);
        db.execSQL(DATABASE_CREATE_SAIL_TABLE);
        db.execSQL(DATABASE_CREATE_COSTA_TABLE);
        db.execSQL(DATABASE_CREATE_SHIP_TABLE);
        db.execSQL(DATABASE_CREATE_SHIP_INTRODUCE_TABLE);
        db.execSQL(DATABASE_CREATE_AGENT_TABLE);
        db.execSQL(DATABASE_CREATE_STATUSES_TABLE);
        db.execSQL(DATABASE_CREATE_CITY_TABLE);
        db.execSQL(DATABASE_CREATE_CRUISE_TABLE);
        db.execSQL(DATABASE_CREATE_PRODUCT_TABLE);
        db.execSQL(DATABASE_CREATE_PRODUCT_DETAILS_TABLE);
        db.execSQL(DATABASE_CREATE_PRODUCT_PLAN_TABLE);
        db.execSQL(DATABASE_CREATE_PRODUCT_ROUTE_TABLE);
        db.execSQL(DATABASE_CREATE_ROUTE_TABLE);
        db.execSQL(DATABASE_CREATE_PROMOTE_TABLE);
        db.execSQL(DATABASE_CREATE_PROMOTE_PRODUCT_TABLE);
        db.execSQL(DATABASE_CREATE_GALLERY_TABLE);
        db.execSQL(DATABASE_CREATE_GALLERY_PHOTOS_TABLE);
        db.execSQL(DATABASE_CREATE_EVENT_TABLE);
        db.execSQL(DATABASE_CREATE_SERVERMESSAGE_TABLE);
        db.execSQL(DATABASE_CREATE_SEARCH_PRODUCT_TABLE);
        db.execSQL(DATABASE_CREATE_SEARCH_PRODUCT_ROUTE_TABLE);
        db.execSQL(DATABASE_CREATE_SEARCH_PRODUCT_PLAN_TABLE);
        db.execSQL(DATABASE_CREATE_SEARCH_PRODUCT_DETAILS_TABLE);
        db.execSQL(DATABASE_CREATE_DEPART_CITY_TABLE);
        db.execSQL(DATABASE_CREATE_TWEETS_TABLE);
        // Declared between the product route and route statements but executed last. Moving this
        // call changes nothing, because no statement refers to another table.
        db.execSQL(DATABASE_CREATE_XPRODUCT_TABLE);
    }

    /**
     * Runs only when the stored version is lower than the requested one. A higher stored version
     * goes to onDowngrade, which this class does not override, so SQLiteOpenHelper's default
     * throws. After this method returns, the helper records newVersion in the file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Logged at warning level before any statement runs, so the message appears even if a
        // CREATE statement then fails.
        Log.w("Costa.DatabaseHelper", "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // Runs every CREATE statement again. Each uses IF NOT EXISTS, so a table already in the
        // file keeps its rows and its existing columns, and only missing tables are created. For
        // example, if the file lacks costa_xproduct, that table is added and costa_product stays
        // as it was.
        onCreate(db);
    }

}
