/*
 * Mutable ship record with public fields; the four-argument constructor sets id, name, url and
 * status, leaving englishName, thumb and thumbBmp at defaults.
 */
package com.zalnero.app.costa.v2.protocol.role;

import android.graphics.Bitmap;

public class Ship {
	public long id = 0l;
	public String name = "";
	public String url = "";
	public int status = 0;
	public Bitmap thumbBmp = null;
	public String englishName = "";
	public String thumb = "";
	
	public Ship() {
		
	}
	
	public Ship(long id, String shipName, String url, int status) {
		super();
		this.id = id;
		this.name = shipName;
		this.url = url;
		this.status = status;
	}
}
