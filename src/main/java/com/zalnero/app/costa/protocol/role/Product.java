package com.zalnero.app.costa.protocol.role;

import java.util.ArrayList;

/**
 *	Contains Routes Information
 */
public class Product {
	
	public long id = -1;
	/**
	 * lowercase html title without html tags
	 */
	public String title = "";
	public String depart_city = "";
	public long cruise_id = -1;
	public int status = 2;
	public String price = "";
	public String route_map_url = "";
	/**
	 * These three lists start null rather than empty; check before use.
	 */
	public ArrayList<ScheduleDetail> details = null;
	public ArrayList<PlanDetail> plans = null;
	// routes
	public ArrayList<Route> routes = null;
}
