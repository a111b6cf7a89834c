package com.zalnero.app.costa.protocol.role;

/**
 *	Contains Plan Information
 */
public class PlanDetail {
	
	/**
	 * id, serial and product_id start at -1 until set; prices starts null.
	 */
	public long id = -1;
	public String depart_date = "";
	public int promoted = 0;
	public int status = 0;
	/**
	 * [0] interior room
	 * [1] sea room
	 * [2] ballcony room
	 */
	public String[][] prices = null;
	public int serial = -1;
	public long product_id = -1;
	public String note = "";
}
