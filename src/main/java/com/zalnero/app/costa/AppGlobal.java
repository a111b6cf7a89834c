/*
 * Application subclass holding app-wide constants and static mutable state shared by the screens,
 * such as cached lookup maps, screen metrics and the user's counts, plus a lazily created Database
 * and User. getDB builds and opens the database on first use. getUser_2 loads the user through
 * DataHelper on first use, and setUser replaces the cached one.
 */
package com.zalnero.app.costa;

import android.app.Application;

import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.database.Database;
import com.zalnero.app.costa.protocol.role.User;

import java.util.Map;

public class AppGlobal extends Application{

	public static final String Tag = "Costa.";
	public static final boolean EnableLog = true;
	public static final String ServerURL = "http://api.appvendor.example"; 
	public static final String ServerURL_Version2 = "http://api.cruiseguide.example";
	public static final String ServerURL_Version21 = "http://api.cruiseguide.example"; 
	public static final String gAppName = "iCosta";
	
	public static final int SHIP_ATLANTICA = 1;
	public static final int SHIP_VICTORIA = 2;
	
	public static boolean gUpdating = false;
	public static Map<String, Object> gSailScheduleKind = null;
	public static Map<String, Object> gCitys = null;
	public static Map<String, Object> gShips = null;
	public static Map<String, Object> gDealerCity = null;
	
	public static int gScreenWidth = 0;
	public static int gScreenHeight = 0;
	
	public static float gDensity = 1.0f;
	/**
	 * AppMainActivity shows these counts in its right menu only when they are zero or greater.
	 */
	public static int gMyCollectionCount = 0;
	public static int gMyTourCount = 0;
	public static int gMyMovementCount = 0;
	
	private Database mDB;
	private User gUser;
	
	public Database getDB() {
		if (this.mDB == null) {
			this.mDB = new Database(this);
			// open is called only when the newly built Database is not already open; a Database
			// passed to setDB is returned as is.
			if (!this.mDB.getIsOpen()) {
				this.mDB.open();
			}
		}
		return this.mDB;
	}
	
	public void setDB(Database db){
		mDB = db;
	}
	
	public User getUser_2() {
		// A null result from DataHelper is not cached, so the next call queries again.
		if (gUser == null) {
			gUser = DataHelper.getUser(this);
		}
		return gUser;
	}
	
	public void setUser(User user){
		gUser = user;
	}
}
