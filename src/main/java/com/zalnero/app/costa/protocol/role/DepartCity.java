package com.zalnero.app.costa.protocol.role;

/**
 *	Contains all cities that onboard the ship 
 */
public class DepartCity {

	public long	mID;
	public String pinyin = "";
	public String name = "";
	
	public DepartCity(long id, String name) {
		this.mID = id;
		this.name = name;
	}
	/**
	 * Leaves mID at 0, just as the other constructor leaves pinyin empty.
	 */
	public DepartCity(String pinyin, String name) {
		this.pinyin = pinyin;
		this.name = name;
	}
}
