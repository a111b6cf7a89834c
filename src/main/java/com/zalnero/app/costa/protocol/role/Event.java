package com.zalnero.app.costa.protocol.role;

/**
 *	Contains Information of costa activities
 */
public class Event {

	public long id = -1;
	
	/**
	 * Defaults to 2, the same starting value Gallery, Product and Promote use.
	 */
	public int status = 2;
	
	/**
	 * lowercase network address
	 */
	public String thumb = "";
	
	/**
	 * html text for title
	 */
	public String title = "";
	
	/**
	 * uppercase html network address with html tags
	 */
	public String poster = "";
}
