/*
 * Holds one city's id, name, url and status; thumb starts null and the constructor leaves it
 * unset.
 */
package com.zalnero.app.costa.protocol.role;

import android.graphics.Bitmap;

/**
 *	Contains the cities and its urls 
 */
public class City {
	
	public long id = 0;
	public String name = "";
	public String url = "";
	public int status = 0;
	public Bitmap thumb = null;
	
	public City(long id, String n, String u, int st) {
		this.id = id;
		this.name = n;
		this.url = u;
		this.status = st;
	}
}
