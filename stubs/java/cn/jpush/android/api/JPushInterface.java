/*
 * Stand-in for cn.jpush.android.api.JPushInterface of the JPush SDK (not served by Maven Central):
 * the calls the app makes. There is no push service here, so they only log.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	private static final String TAG = "JPush";

	public static void init(Context context) {
		Log.d(TAG, "init");
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume");
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause");
	}
}
