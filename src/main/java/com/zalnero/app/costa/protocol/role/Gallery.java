/*
 * Holds one gallery's id, title, thumb, timestamps and status; photos stays null until assigned.
 */
package com.zalnero.app.costa.protocol.role;

import java.util.ArrayList;

/**
 *	Contains Information Of galleries
 */
public class Gallery {
	
	public long id = 0;
	public String title = "";
	public String thumb = "";
	public long created = 0;
	public long updated = 0;
	public int status = 2;
	public ArrayList<Photo> photos = null;
}
