package com.zalnero.app.costa.v21.protocol.role;

import java.util.ArrayList;

/**
 * A group of a ship's features: its id, name and order, with the features in it.
 */
public class ShipFeatures {
	private long mID;
	private String mName;
	private long mOrder;
	private ArrayList<ShipFeature> mShipFeatures;

	public long getId() {
		return mID;
	}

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

	public ArrayList<ShipFeature> getShipFeatures() {
		return mShipFeatures;
	}

	public void setShipFeatures(ArrayList<ShipFeature> shipFeatures) {
		mShipFeatures = shipFeatures;
	}
}
