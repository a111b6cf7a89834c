/*
 * Mutable record for one content entry: an id, a type code from the nested Type constants, a
 * title, an image given by URL or resource id, an optional thumbnail, a removal flag and a plan
 * id.
 */
package com.zalnero.app.costa.data;

import android.graphics.Bitmap;

public class MyInformation {
	public int contentID = 0;
	public int type = 0;
	public String title = "";
	public String imageURL = "";
	public int imageRes = 0;
	public Bitmap thumb = null;
	/**
	 * needRemove and planID are not set by the constructor, so they start as false and 0.
	 */
	public boolean needRemove = false;
	public int planID = 0;

	public MyInformation(int contentID, int type, String title, String imageURL, int imageRes, Bitmap thumb) {
		this.contentID = contentID;
		this.type = type;
		this.title = title;
		this.imageURL = imageURL;
		this.imageRes = imageRes;
		this.thumb = thumb;
	}

	/**
	 * Codes for the type field, numbered 0 to 7.
	 */
	public interface Type {
		public static final int Type_Ship = 0;
		public static final int Type_Tour = 1;
		public static final int Type_Movement = 2;
		public static final int Type_Sail = 3;
		public static final int Type_Costa = 4;
		public static final int Type_Costa_Ship = 5;
		public static final int Type_Costa_Ship_1 = 6;
		public static final int Type_Costa_Ship_2 = 7;
	}
}
