package com.zalnero.app.costa.v2.protocol.role;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A facility of a ship's navigator: id, name, location and the deck it is on. Its parcel carries
 * the deck's fields after its own, with a flag telling whether a deck is set.
 */
public class Facility implements Parcelable {
	private long mID;
	private String mName;
	private String mLocation;
	private Deck mDeck;

	public Facility() {

	}

	public Facility(Parcel in) {
		mID = in.readLong();
		mName = in.readString();
		mLocation = in.readString();
		if (in.readInt() == 1) {
			mDeck = new Deck();
			mDeck.setID(in.readLong());
			mDeck.setName(in.readString());
			mDeck.setImageURL(in.readString());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mID);
		dest.writeString(mName);
		dest.writeString(mLocation);
		dest.writeInt(mDeck != null ? 1 : 0);
		if (mDeck != null) {
			dest.writeLong(mDeck.getID());
			dest.writeString(mDeck.getName());
			dest.writeString(mDeck.getImageURL());
		}
	}

	public static final Parcelable.Creator<Facility> CREATOR = new Creator<Facility>() {

		@Override
		public Facility createFromParcel(Parcel source) {
			return new Facility(source);
		}

		@Override
		public Facility[] newArray(int size) {
			return new Facility[size];
		}
	};

	public long getID() {
		return mID;
	}

	public void setID(long id) {
		mID = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getLocation() {
		return mLocation;
	}

	public void setLocation(String location) {
		mLocation = location;
	}

	public Deck getDeck() {
		return mDeck;
	}

	public void setDeck(Deck deck) {
		mDeck = deck;
	}
}
