package com.zalnero.app.costa.protocol.role;

import java.util.ArrayList;

/**
 *	Contains Products Information
 */
public class Promote {
	
	public long id = -1;
	/**
	 * 1. off sale 2. on sale
	 */
	public int status = 2;
	/**
	 * network address
	 */
	public String thumb = "";
	public String title ="";
	/**
	 * uppercase network address with html tags
	 */
	public String poster = "";
	/**
	 * Null until products are attached; status follows the 1/2 meaning above.
	 */
	public ArrayList<Product> products = null;
	}
