/*
 * Declares the app's push-message permission name as a string constant.
 */
package com.zalnero.app.costa;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE="com.zalnero.app.costa.permission.JPUSH_MESSAGE";
	}
}
