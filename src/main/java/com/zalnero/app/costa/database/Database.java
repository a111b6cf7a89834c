package com.zalnero.app.costa.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class Database {
	private SQLiteDatabase db;
	private static final String Tag = "Database";

	private DatabaseHelper dbHelper;
	private Boolean bOpen = false;

	/**
	 * a constructor
	 * 
	 * @param context
	 */
	public Database(Context context) {
		// Every instance opens the same file, costa.db, at schema version 1021.
		dbHelper = new DatabaseHelper(context, DatabaseHelper.DATABASE_NAME,
				null, DatabaseHelper.DATABASE_VERSION);
	}

	// ---opens the database---
	public Database open() throws SQLException {
		db = dbHelper.getWritableDatabase();
		bOpen = true;
		return this;
	}

	/**
	 * Returns false for a null name or when the lookup throws. The name is trimmed before it is
	 * matched against sqlite_master.
	 */
	public boolean tabbleIsExist(String tableName) {
		boolean result = false;
		if (tableName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
			cursor = database.rawQuery(sql, new String[] { tableName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
				cursor.close();
			}
			if (!bOpen) {
				database.close();
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * This function is for closing the connection
	 **/
	// ---closes the database---
	public void close() {
		Log.d("Costa.Database", "DB close");
		bOpen = false;
		db.close();
	}

	/**
	 * get is open or not
	 **/
	public Boolean getIsOpen() {
		return bOpen;
	}

	/**
	 * This function returns the cursor object received through the select query
	 * 
	 * @param selectQuery
	 * @return
	 */
	public Cursor rawQuery(String selectQuery) {
		return db.rawQuery(selectQuery, null);
	}

	/*
	 * This function is for inserting entry into the Database
	 */
	public long insertEntry(String tablename, ContentValues values) {
		return db.insert(tablename, null, values);
	}

	/**
	 * A null where clause deletes every row. Returns the number of rows removed.
	 */
	public int removeAllData(String tablename) {
		return db.delete(tablename, null, null);
	}

	/*
	 * This function returns all the rows from a table
	 */
	public Cursor getAllEntries(String tablename) {
		return db.query(tablename, null, null, null, null, null, null);
	}

	/*
	 * This function returns a particular row
	 */
	public Cursor getEntry(String tablename, String WhereClause) {
		return db.query(tablename, null, WhereClause, null, null, null,
				null);
	}

	/*
	 * This function is for updating a particular entry
	 */
	public int updateEntry(String tablename, long _rowIndex, ContentValues values) {
		// Assumes the table has an id column. The where clause is built from a long, so it needs
		// no quoting.
		String where = "id=" + _rowIndex;
		return db.update(tablename, values, where, null);
	}

	/*
	 * This function is for Removing the particular entry from the database.
	 */
	public boolean removeEntry(String tablename, String whereClause) {
		// whereClause is passed as is, with no bound arguments. A null clause removes all rows.
		// Returns true if at least one row went.
		return db.delete(tablename, whereClause, null) > 0;
	}

	/*
	 * This function is for Removing the particular entry from the database.
	 */
	public boolean removeEntry(String tablename, long id) {
		return db.delete(tablename, "id=" + id,
				null) > 0;
	}
}
