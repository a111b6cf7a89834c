package com.zalnero.app.costa.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.zalnero.app.costa.utils.ImageUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ImageView that loads a web picture off the UI thread through WebImageCache, showing a loading
 * image meanwhile and a fallback image when the picture cannot be had.
 */
public class SmartImageView extends ImageView {
	private static final ExecutorService threadPool = Executors.newFixedThreadPool(4);
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** The image last asked for; a load that ends after another was asked for is dropped. */
	private SmartImage currentImage;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** fallbackResource and loadingResource are drawable ids, or null for none. */
	public void setImageUrl_new2(String url, Integer fallbackResource, Integer loadingResource, int width) {
		setImageUrl_new(url, fallbackResource == null ? null : getResources().getDrawable(fallbackResource),
				loadingResource == null ? null : getResources().getDrawable(loadingResource), width);
	}

	/** Shows the picture at url fitted to width, fallback when it fails, loading until then. */
	public void setImageUrl_new(final String url, Drawable fallback, Drawable loading, int width) {
		setImage(new SmartImage() {
			@Override
			public Bitmap getBitmap(Context context) {
				return getWebBitmap(context, url);
			}
		}, fallback, loading, width);
	}

	private void setImage(final SmartImage image, final Drawable fallback, Drawable loading, final int width) {
		currentImage = image;
		if (loading != null) {
			setImageDrawable(loading);
		}
		final Context context = getContext();
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = ImageUtils.getFittedImage(image.getBitmap(context), width);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (image != currentImage) {
							return;
						}
						if (bitmap != null) {
							setImageBitmap(bitmap);
						} else if (fallback != null) {
							setImageDrawable(fallback);
						}
					}
				});
			}
		});
	}

	/** The cached picture of url, downloaded into the cache first when missing; null on failure. */
	private static Bitmap getWebBitmap(Context context, String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		WebImageCache cache = new WebImageCache(context);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(10000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				try {
					if (!cache.put(url, in)) {
						return null;
					}
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			Log.d("Costa.SmartImageView", "image load failed: " + url, e);
			return null;
		}
		return cache.get(url);
	}
}
