/*
 * Holds one agent's location, contact, rank and status values and implements Parcelable so an
 * Agent can be flattened into an Android Parcel and rebuilt from one. writeToParcel and the Parcel
 * constructor must handle the same nine fields in the same order, and CREATOR calls that
 * constructor when rebuilding.
 */
package com.zalnero.app.costa.protocol.role;

import android.os.Parcel;
import android.os.Parcelable;

public class Agent implements Parcelable {

	private long mID;
	/**
	 * mProvice, mCity and mCityPY start as null while the four strings below start empty; both
	 * non-default constructors overwrite all of them.
	 */
	private String mProvice;
	private String mCity;
	private String mCityPY;
	private String mAddress = "";
	private String mName = "";
	private String mTelephone = "";
	private String mRank = "";
	private int mStatus = 0;
	
	public Agent() {
	}

	/**
	 * Stores each argument as given with no null or range checks, so a null string here replaces
	 * an empty default.
	 */
	public Agent(long id, String provice, String city, String cityPY, String address, String name,
			String telephone, String rank, int agentstatus) {
		this.mID = id;
		this.mProvice = provice;
		this.mCity = city;
		this.mCityPY = cityPY;
		
		this.mAddress = address;
		this.mName = name;
		this.mTelephone = telephone;
		this.mRank = rank;
		this.mStatus = agentstatus;
	}
	
	public long getID() {
		return mID;
	}

	public void setID(long mID) {
		this.mID = mID;
	}

	public String getProvice() {
		return mProvice;
	}

	public void setProvice(String mProvice) {
		this.mProvice = mProvice;
	}

	public String getCity() {
		return mCity;
	}

	public void setCity(String mCity) {
		this.mCity = mCity;
	}

	public String getCityPY() {
		return mCityPY;
	}

	public void setCityPY(String mCityPY) {
		this.mCityPY = mCityPY;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String mAddress) {
		this.mAddress = mAddress;
	}

	public String getTelephone() {
		return mTelephone;
	}

	public void setTelephone(String mTelephone) {
		this.mTelephone = mTelephone;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public String getRank() {
		return mRank;
	}

	public void setRank(String mRank) {
		this.mRank = mRank;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int mStatus) {
		this.mStatus = mStatus;
	}

	@Override
	public int describeContents() {
		// 0 declares that the flattened form holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the Parcel layout: one long, seven strings, then one int, read back in the
		// same order by the Parcel constructor; a change on one side must be mirrored on the other
		// or values land in the wrong fields.
		dest.writeLong(mID);
		dest.writeString(mProvice);
		dest.writeString(mCity);
		dest.writeString(mCityPY);
		dest.writeString(mAddress);
		dest.writeString(mName);
		dest.writeString(mTelephone);
		dest.writeString(mRank);
		dest.writeInt(mStatus);
	}

	/**
	 * Android finds this static field by name to rebuild Agent objects from a Parcel and to
	 * allocate Agent arrays.
	 */
	public static final Parcelable.Creator CREATOR = new Creator() {

		@Override
		public Agent createFromParcel(Parcel source) {
			return new Agent(source);
		}
		
		@Override
		public Agent[] newArray(int size) {
			return new Agent[size];
		}
		
	};
	
	/**
	 * Reads in writeToParcel's order; a string written as null comes back as null.
	 */
	public Agent(Parcel in) {
		mID = in.readLong();
		mProvice = in.readString();
		mCity = in.readString();
		mCityPY = in.readString();
		mAddress = in.readString();
		mName = in.readString();
		mTelephone = in.readString();
		mRank = in.readString();
		mStatus = in.readInt();
	}
}
