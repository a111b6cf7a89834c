package com.zalnero.app.costa.v21.protocol.role;

/**
 * A deck of a ship: id, name, the deck plan's image url and its order.
 */
public class ShipDeck {
	private long mID;
	private String mName;
	private String mImage;
	private long mOrder;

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

	public String getImage() {
		return mImage;
	}

	public void setImage(String image) {
		mImage = image;
	}

	public void setOrder(long order) {
		mOrder = order;
	}
}
