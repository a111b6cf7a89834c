/*
 * Common entry point that each request class implements, returning a response object or null.
 */
package com.zalnero.app.costa.protocol;

public interface HttpRequest {
	public Object HttpRequest(String urlBody, String auth, byte[] extraBody, int bodyLength, int timeout);
}
