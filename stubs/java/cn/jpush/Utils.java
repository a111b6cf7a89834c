/*
 * Stand-in for cn.jpush.Utils of the JPush SDK (not served by Maven Central): the one helper the app
 * calls.
 */
package cn.jpush;

public class Utils {
	/** True for null, empty or blank text. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
