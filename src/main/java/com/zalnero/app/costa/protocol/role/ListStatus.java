/*
 * Pairs an id and name with an update date string, all set by the constructor.
 */
package com.zalnero.app.costa.protocol.role;

public class ListStatus {
	public long	id = 0;
	public String	name = "";
	public String	update_date = "";
	
	public ListStatus (long _id, String _name, String _date) {
		this.id = _id;
		this.name = _name;
		this.update_date = _date;
	}
}
