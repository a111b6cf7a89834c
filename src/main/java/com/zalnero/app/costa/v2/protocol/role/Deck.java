package com.zalnero.app.costa.v2.protocol.role;

/**
 * A ship's deck as the navigator's facilities carry it: id, name and the deck plan's image url.
 */
public class Deck {
	private long mID;
	private String mName;
	private String mImageURL;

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

	public String getImageURL() {
		return mImageURL;
	}

	public void setImageURL(String imageURL) {
		mImageURL = imageURL;
	}
}
