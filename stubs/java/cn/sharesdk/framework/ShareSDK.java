/*
 * Stand-in for cn.sharesdk.framework.ShareSDK (not served by Maven Central): the start and stop
 * calls the app makes. There is no sharing service here, so they only log.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {
	public static void initSDK(Context context) {
		Log.d("ShareSDK", "initSDK");
	}

	public static void stopSDK(Context context) {
		Log.d("ShareSDK", "stopSDK");
	}
}
