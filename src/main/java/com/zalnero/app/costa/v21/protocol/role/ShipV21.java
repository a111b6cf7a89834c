/*
 * Holds one ship record and lets Android pass it between components as a Parcelable. The record
 * has an id, names, text, image references, timestamps kept as strings and a numeric status.
 * writeToParcel and the Parcel constructor must agree on the same nine-field order, and CREATOR
 * routes unparcelling through that constructor. Otherwise the empty constructor plus the setters
 * fills an instance.
 */
package com.zalnero.app.costa.v21.protocol.role;

import android.os.Parcel;
import android.os.Parcelable;

public class ShipV21 implements Parcelable {
	
	private long mID;
	private String mCover;
	private String mCreated;
	private String mEnglishName;
	private String mName;
	private String mOverview;
	private long mStatus;
	private String mThumb;
	private String mUpdated;
	
	public ShipV21() {
		
	}
	
	/**
	 * Mirrors writeToParcel field for field: mID (first) and mStatus (seventh) are longs, and the
	 * other seven are strings. Any mismatch in order or type between the two methods makes every
	 * following field read the wrong bytes.
	 */
	public ShipV21(Parcel in) {
		this.mID = in.readLong();
		this.mCover = in.readString();
		this.mCreated = in.readString();
		this.mEnglishName = in.readString();
		this.mName = in.readString();
		this.mOverview = in.readString();
		this.mStatus = in.readLong();
		this.mThumb = in.readString();
		this.mUpdated = in.readString();
	}

	/**
	 * Returns 0 because no field holds a file descriptor or other special object.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeLong(this.mID);
		dest.writeString(this.mCover);
		dest.writeString(this.mCreated);
		dest.writeString(this.mEnglishName);
		dest.writeString(this.mName);
		dest.writeString(this.mOverview);
		dest.writeLong(this.mStatus);
		dest.writeString(this.mThumb);
		dest.writeString(this.mUpdated);
	}
	
	/**
	 * Used by the platform to turn a Parcel back into a ShipV21 through the Parcel constructor,
	 * and to allocate typed arrays when a list of them is unparcelled.
	 */
	public static final Parcelable.Creator CREATOR = new Creator() {

		@Override
		public ShipV21 createFromParcel(Parcel source) {
			ShipV21 ship = new ShipV21(source);
			return ship;
		}

		@Override
		public ShipV21[] newArray(int size) {
			return new ShipV21[size];
		}

	};
	
	public void setID(long ID) {
		this.mID = ID;
	}

	public long getID() {
		return this.mID;
	}
	
	public void setCover(String cover) {
		this.mCover = cover;
	}
	
	public String getCover() {
		return this.mCover;
	}
	
	public void setCreated(String created) {
		this.mCreated = created;
	}

	public String getCreated() {
		return this.mCreated;
	}
	
	public void setEnglishName(String englishName) {
		this.mEnglishName = englishName;
	}
	
	public String getEnglishName() {
		return this.mEnglishName;
	}
	
	public void setName(String name) {
		this.mName = name;
	}
	
	public String getName() {
		return this.mName;
	}

	public void setOverview(String overview) {
		this.mOverview = overview;
	}
	
	public String getOverview() {
		return this.mOverview;
	}
	
	public void setStatus(long status) {
		this.mStatus = status;
	}
	
	public long getStatus() {
		return this.mStatus;
	}
	
	public void setThumb(String thumb) {
		this.mThumb = thumb;
	}

	public String getThumb() {
		return this.mThumb;
	}

	public void setUpdated(String updated) {
		this.mUpdated = updated;
	}
	
	public String getUpdated() {
		return this.mUpdated;
	}

}
