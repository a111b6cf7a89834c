package com.zalnero.app.costa.utils;

import java.io.UnsupportedEncodingException;

public class Base64 {

	/**
	 * The Base64 form of the string's UTF-8 bytes on one line, as HTTP Basic auth takes it.
	 */
	public static String encode(String s) {
		try {
			return android.util.Base64.encodeToString(s.getBytes("UTF-8"), android.util.Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
