/*
 * Opens a share dialog for any page from a thumbnail URL, a title, text and a link, without
 * needing an activity. onShare stores the application context in the static mContext before
 * anything else, because getThumbPath builds its WebImageCache from that field. getThumbPath makes
 * sure a small cached thumbnail file exists and returns its path. When it returns null, sharing
 * stops.
 */
package com.zalnero.app.costa.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.zalnero.app.costa.R;
import com.zalnero.app.costa.image.WebImageCache;
import com.zalnero.app.costa.utils.ImageUtils;

import java.io.File;

public class SocialNetworkShareUtil {

	/**
	 * Set only by onShare and read by getThumbPath, so onShare must run first or WebImageCache
	 * receives a null context.
	 */
	private static Context mContext = null;
	static int THUMB_SIZE = 150;
	
	public static void onShare(Context context, String thumbURL, String title, String text, String link) {

		if (context == null) {
			return;
		} else {
			// Storing the application context keeps this static field from referencing the caller
			// itself, such as an activity.
			mContext = context.getApplicationContext();
		}
		OnekeyShare oks = new OnekeyShare();
		String thumbPath = getThumbPath(thumbURL);
		// Sharing is abandoned when no thumbnail path can be produced, not even the logo's.
		if (thumbPath == null) {
			return;
		}
		oks.setNotification(R.drawable.icon, context.getString(R.string.app_name));
		oks.setAddress("12345678901");
		oks.setTitle(title);
		// 链接
		oks.setTitleUrl(link);	 
		// text 是分享文本
		oks.setText(text);
		Log.d("Costa.", "weixi titile: " + title);
		
		// imagePath是图片的本地路径
		oks.setImagePath(thumbPath);
		oks.setImageUrl(thumbURL);
		Log.d("Costa.", "weixi thumb: " + thumbURL);
		oks.setUrl(link);
		Log.d("Costa.", "weixi webURL: " + link);
		
		// comment是我对这条分享的评论
		oks.setComment(context.getString(R.string.share));
		// site 是分享此内容的网站名称
		oks.setSite(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(link);
		oks.setVenueName(title);
		oks.setVenueDescription(title + "\n" + link);
		oks.setLatitude(23.122620f);
		oks.setLongitude(113.372340f);

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			}
		});
		// 启动分享GUI
		oks.show(context);
	}
	
	/**
	 * Returns the cached thumbnail path for URL, creating the thumbnail first when the cache has
	 * no file for it. The full image is fetched from the cache, shrunk with getFittedImage to
	 * THUMB_SIZE, stored under the same key, and its path looked up again. A null or empty URL
	 * uses the app logo stored under the fixed key defURL instead. A NullPointerException for a
	 * real URL, such as a missing bitmap, retries once with null to fall back to the logo. If the
	 * logo path also fails, the method returns null.
	 */
	private static String getThumbPath(String URL)  {
		try {
			WebImageCache webImage = new WebImageCache(mContext);
			String thumbPath;
			if (URL != null && URL.length() > 0)  {
				thumbPath = webImage.getThumbPath(URL);
				if (thumbPath == null || !(new File(thumbPath).exists())) {
					Bitmap bmp = webImage.get(URL);
					Bitmap thumbBmp = ImageUtils.getFittedImage(bmp, THUMB_SIZE);
					bmp.recycle();
					webImage.putThumb(URL, thumbBmp);
					thumbBmp.recycle();
				} else   {
					return thumbPath;
				}
				thumbPath = webImage.getThumbPath(URL);
				return thumbPath;
			} else {
				String defURL = "iCosta";
				thumbPath = webImage.getThumbPath(defURL);
				if (new File(thumbPath).exists())   {
					return thumbPath;
				} else  {
					Bitmap bmp = BitmapFactory.decodeResource(mContext
							.getResources(), R.drawable.app_logo);
					Bitmap thumbBmp = ImageUtils.getFittedImage(bmp, THUMB_SIZE);
					bmp.recycle();
					webImage.putThumb(defURL, thumbBmp);
					thumbBmp.recycle();
				}
				thumbPath = webImage.getThumbPath(defURL);
				return thumbPath;
			}
		} catch (NullPointerException e)  {
			e.printStackTrace();
			if (URL != null && URL.length() > 0) {
				// 缩略图不可用时使用默认图标
				return getThumbPath(null);
			}
			return null;
		} 
	}
	
}
