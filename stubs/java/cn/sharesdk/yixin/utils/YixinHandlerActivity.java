/*
 * Stand-in for cn.sharesdk.yixin.utils.YixinHandlerActivity of ShareSDK's Yixin part (not served by
 * Maven Central): the Activity the Yixin client calls back; messages go to onReceiveMessageFromYX.
 */
package cn.sharesdk.yixin.utils;

import android.app.Activity;

public class YixinHandlerActivity extends Activity {
	public void onReceiveMessageFromYX(YXMessage message) {
	}
}
