/*
 * Holds one promotion and lets it pass between screens as a Parcel. writeToParcel writes the id,
 * title, body and thumb in that order. The Parcel constructor, reached through CREATOR, reads them
 * back in the same order.
 */
package com.zalnero.app.costa.v2.protocol.role;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Promotion of the v2 API, passed to the promotion screen as a Parcel: id, title, html body and
 * poster (thumb) url.
 */
public class PromoteV2 implements Parcelable {
	private long mID;
	private String mTitle;
	private String mBody;
	private String mThumb;

	public PromoteV2() {

	}

	/**
	 * Reads must follow writeToParcel's order exactly; swapping any two would shift every later
	 * field.
	 */
	public PromoteV2(Parcel in) {
		mID = in.readLong();
		mTitle = in.readString();
		mBody = in.readString();
		mThumb = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null title, body or thumb goes through writeString and readString and comes back as
		// null.
		dest.writeLong(mID);
		dest.writeString(mTitle);
		dest.writeString(mBody);
		dest.writeString(mThumb);
	}

	/**
	 * Android looks up this public static CREATOR field to rebuild a PromoteV2 from a Parcel.
	 */
	public static final Parcelable.Creator<PromoteV2> CREATOR = new Creator<PromoteV2>() {

		@Override
		public PromoteV2 createFromParcel(Parcel source) {
			return new PromoteV2(source);
		}

		@Override
		public PromoteV2[] newArray(int size) {
			return new PromoteV2[size];
		}
	};

	public long getID() {
		return mID;
	}

	public void setID(long id) {
		mID = id;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getBody() {
		return mBody;
	}

	public void setBody(String body) {
		mBody = body;
	}

	public String getThumb() {
		return mThumb;
	}

	public void setThumb(String thumb) {
		mThumb = thumb;
	}
}
