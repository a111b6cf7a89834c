package com.zalnero.app.costa.v21.protocol.role;

/**
 * One feature of a ship, in its group: id, name and order.
 */
public class ShipFeature {
	private long mID;
	private String mName;
	private long mOrder;

	public void setId(long id) {
		mID = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setOrder(long order) {
		mOrder = order;
	}
}
