/*
 * Holds one route entry's ids, name, English name and status code.
 */
package com.zalnero.app.costa.protocol.role;

public class Route {

	public int parent_id = 0;
	public int id = 0;
	public String name = "";
	/**
	 * 1. 港口 2. 海上
	 */
	public int status = 0;
	public String englishName = "";
}
