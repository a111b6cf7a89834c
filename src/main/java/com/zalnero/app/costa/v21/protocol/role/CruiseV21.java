/*
 * Holds one cruise record, made of an id, several text fields and an ordering value, and lets
 * Android pass it between components as a Parcelable. The Parcel constructor reads the eight
 * fields in exactly the order writeToParcel writes them, and CREATOR calls that constructor when
 * the platform rebuilds an instance. The empty constructor with the setters is how one is filled
 * by hand.
 */
package com.zalnero.app.costa.v21.protocol.role;

import android.os.Parcel;
import android.os.Parcelable;

public class CruiseV21 implements Parcelable  {
	
	private long mID;
	private String mDesc;
	private String mImage;
	private long mOrder;
	private String mPosition;
	private String mTitle;
	private String mType;
	private String mValue;
	
	
	/**
	 * Reads fields in the same sequence writeToParcel writes them: longs second-to-none at
	 * positions one and four, strings everywhere else. Adding, removing or reordering a field on
	 * one side without the other shifts every later read onto the wrong data.
	 */
	public CruiseV21(Parcel in) {
		this.mID = in.readLong();
		this.mDesc = in.readString();
		this.mImage  = in.readString();
		this.mOrder = in.readLong();
		this.mPosition = in.readString();
		this.mTitle = in.readString();
		this.mType = in.readString();
		this.mValue = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeLong(this.mID);
		dest.writeString(this.mDesc);
		dest.writeString(this.mImage);
		dest.writeLong(this.mOrder);
		dest.writeString(this.mPosition);
		dest.writeString(this.mTitle);
		dest.writeString(this.mType);
		dest.writeString(this.mValue);
	}
	
	/**
	 * Rebuilds instances when the platform unparcels this type; newArray returns an array of nulls
	 * of the requested size.
	 */
	public static final Parcelable.Creator CREATOR = new Creator() {

		@Override
		public CruiseV21 createFromParcel(Parcel source) {
			CruiseV21 cruise = new CruiseV21(source);
			return cruise;
		}

		@Override
		public CruiseV21[] newArray(int size) {
			return new CruiseV21[size];
		}

	};
	
	public CruiseV21() {
		
	}
	
	public void setID(long ID) {
		this.mID = ID;
	}

	public long getID() {
		return this.mID;
	}
	
	public void setDesc(String Desc) {
		this.mDesc = Desc;
	}
	
	public String getDesc() {
		return this.mDesc;
	}
	
	public void setImage(String mImage) {
		this.mImage = mImage;
	}

	public String getImage() {
		return this.mImage;
	}
			
	public void setOrder(long mOrder) {
		this.mOrder = mOrder;
	}

	public long getOrder() {
		return this.mOrder;
	}
				
	public void setPosition(String mPosition) {
		this.mPosition = mPosition;
	}

	public String getPosition() {
		return this.mPosition;
	}
					
	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getTitle() {
		return this.mTitle;
	}
				
	public void setType(String mType) {
		this.mType = mType;
	}

	public String getType() {
		return this.mType;
	}
					
	public void setValue(String mValue) {
		this.mValue = mValue;
	}

	public String getValue() {
		return this.mValue;
	}
}
