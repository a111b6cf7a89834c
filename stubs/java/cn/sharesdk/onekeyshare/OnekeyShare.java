/*
 * Stand-in for cn.sharesdk.onekeyshare.OnekeyShare (not served by Maven Central): collects what the
 * app sets; show logs it and keeps it in lastShared, as there is no sharing service here.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class OnekeyShare {
	/** The parameters of the last show, or null before any. */
	public static Platform.ShareParams lastShared;

	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private ShareContentCustomizeCallback customizeCallback;

	public void setNotification(int icon, String title) {
		params.put("notificationIcon", icon);
		params.put("notificationTitle", title);
	}

	public void setAddress(String address) {
		params.put("address", address);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setVenueName(String venueName) {
		params.put("venueName", venueName);
	}

	public void setVenueDescription(String venueDescription) {
		params.put("venueDescription", venueDescription);
	}

	public void setLatitude(float latitude) {
		params.put("latitude", latitude);
	}

	public void setLongitude(float longitude) {
		params.put("longitude", longitude);
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void show(Context context) {
		Platform.ShareParams shared = new Platform.ShareParams(params);
		if (customizeCallback != null) {
			// The callback runs once, at once, with a bare Platform and no dialog; the real
			// OnekeyShare shows its share panel and calls the callback for the platform the user
			// then picks.
			customizeCallback.onShare(new Platform(), shared);
		}
		lastShared = shared;
		Log.d("OnekeyShare", "share " + shared);
	}
}
