package com.zalnero.app.costa.protocol.role;

/**
 *	Contains Routes Information
 */
public class ScheduleDetail {

	public long id = -1;
	/**
	 * html city with tags
	 */
	public String city = "";
	public String arrive_time = "";
	public String depart_time = "";
	/**
	 * lowercase network address
	 */
	public String imageURL = "";
	/**
	 * Like id, starts at -1 until a record sets it.
	 */
	public int serial = -1;
}
