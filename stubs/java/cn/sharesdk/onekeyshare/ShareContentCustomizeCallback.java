/*
 * Stand-in for cn.sharesdk.onekeyshare.ShareContentCustomizeCallback (not served by Maven
 * Central): lets the app change what is shared to a platform just before it goes out.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
