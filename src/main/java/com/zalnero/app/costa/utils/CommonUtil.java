package com.zalnero.app.costa.utils;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtil {

	/**
	 * The local date and time in the given pattern; a null pattern gives "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getLocalDatetime(String pattern) {
		if (pattern == null) {
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	public static long getRealMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * True when external storage is mounted and writable.
	 */
	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
