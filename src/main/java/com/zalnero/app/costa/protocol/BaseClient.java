/*
 * Base for the request classes: keeps an optional Android Context and the server base URLs that
 * subclasses put in front of each request path.
 */
package com.zalnero.app.costa.protocol;

import android.content.Context;

public class BaseClient {
	protected Context m_objContext = null;
	
	/**
	 * Read once at class load; a set system property overrides the default.
	 */
	protected static final String ServerURL = System.getProperty("costa.server.url", "http://api.primary.example");
	protected static final String ServerURL_Version2 = System.getProperty("costa.server.url2", "http://api.secondary.example");
	protected static final String ServerURL_Version21 = System.getProperty("costa.server.url2", "http://api.secondary.example");

	public BaseClient(Context objContext)
	{
		if (objContext != null) {
			m_objContext = objContext;
		}
	}

}
