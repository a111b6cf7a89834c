/*
 * Holds a version string with its description and url; version defaults to "-1" until the
 * constructor overwrites it.
 */
package com.zalnero.app.costa.protocol.role;

public class VersionInfo {

	public String	version = "-1";
	public String	description = "";
	public String	url = "";
	
	public VersionInfo (String _ver, String _desc, String _url) {
		this.version = _ver;
		this.description = _desc;
		this.url = _url;
	}
}
