package com.zalnero.app.costa.v2.protocol.role;

import com.zalnero.app.costa.protocol.role.Route;

import java.util.ArrayList;

/**
 * Product of the v2 API: title, note, base price and route map, with its departure city, ship,
 * route, the plan asked for and the other plans. Unset fields stay null (0 for the id).
 */
public class ProductV2 {
	private long mID;
	private String mTitle;
	private String mNote;
	private String mPrice;
	private String mRoute_map_url;
	private CityV2 mDepart_city;
	private Ship mShip;
	private Route mRoute;
	private PlanV2 mPlan;
	private ArrayList<PlanV2> mPlans;

	public long getId() {
		return mID;
	}

	public void setId(long id) {
		mID = id;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getNote() {
		return mNote;
	}

	public void setNote(String note) {
		mNote = note;
	}

	public String getPrice() {
		return mPrice;
	}

	public void setPrice(String price) {
		mPrice = price;
	}

	public String getRoute_map_url() {
		return mRoute_map_url;
	}

	public void setRoute_map_url(String route_map_url) {
		mRoute_map_url = route_map_url;
	}

	public CityV2 getDepart_city() {
		return mDepart_city;
	}

	public void setDepart_city(CityV2 depart_city) {
		mDepart_city = depart_city;
	}

	public Ship getShip() {
		return mShip;
	}

	public void setShip(Ship ship) {
		mShip = ship;
	}

	public void setRoute(Route route) {
		mRoute = route;
	}

	public PlanV2 getPlan() {
		return mPlan;
	}

	public void setPlan(PlanV2 plan) {
		mPlan = plan;
	}

	public ArrayList<PlanV2> getPlans() {
		return mPlans;
	}

	public void setPlans(ArrayList<PlanV2> plans) {
		mPlans = plans;
	}
}
