package com.zalnero.app.costa.v2.protocol.role;

/**
 * One day of a plan: the port city, the arrival and departure times as sent, and its order.
 */
public class Day {
	private long mID;
	private int mOrder;
	private String mArrive_datetime;
	private String mDepart_datetime;
	private CityV2 mCity;

	public void setId(long id) {
		mID = id;
	}

	public long getId() {
		return mID;
	}

	public void setOrder(int order) {
		mOrder = order;
	}

	public int getOrder() {
		return mOrder;
	}

	public String getArrive_datetime() {
		return mArrive_datetime;
	}

	public void setArrive_datetime(String arrive_datetime) {
		mArrive_datetime = arrive_datetime;
	}

	public String getDepart_datetime() {
		return mDepart_datetime;
	}

	public void setDepart_datetime(String depart_datetime) {
		mDepart_datetime = depart_datetime;
	}

	public CityV2 getCity() {
		return mCity;
	}

	public void setCity(CityV2 city) {
		mCity = city;
	}
}
