/*
 * Stand-in for cn.sharesdk.yixin.utils.YXMessage of ShareSDK's Yixin part (not served by Maven
 * Central): a message from the Yixin client.
 */
package cn.sharesdk.yixin.utils;

public class YXMessage {
}
