/*
 * Stand-in for cn.sharesdk.framework.Platform (not served by Maven Central): a sharing target and
 * the parameters of one share, as the app's callbacks receive them.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static class ShareParams extends HashMap<String, Object> {
		public ShareParams(HashMap<String, Object> params) {
			super(params);
		}
	}
}
