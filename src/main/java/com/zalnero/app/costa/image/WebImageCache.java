package com.zalnero.app.costa.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Disk cache of web images: one file per URL in the cache folder, named by getCacheKey. The
 * Brilliant* adapters keep their files under the same rule, so either side finds what the other
 * downloaded.
 */
public class WebImageCache {
	private static final String DISK_CACHE_PATH = "/iCosta/image/";
	private static final String DATA_CACHE_PATH = "/webimage_cache/";

	private final String diskCachePath;

	public WebImageCache(Context context) {
		diskCachePath = getDiskCachePath(context);
	}

	/**
	 * The cache folder, made when missing: on external storage when mounted, otherwise in the
	 * app's cache directory.
	 */
	public static String getDiskCachePath(Context context) {
		String path;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getPath() + DISK_CACHE_PATH;
		} else {
			path = context.getApplicationContext().getCacheDir().getAbsolutePath() + DATA_CACHE_PATH;
		}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}

	/**
	 * 将特殊字符转换为"+",将重复的"+"换成一个,用Url做图片的Key
	 */
	public static String getCacheKey(String url) {
		if (url == null) {
			throw new RuntimeException("Null url passed in");
		}
		return url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
	}

	public String getFilePath(String url) {
		return diskCachePath + getCacheKey(url);
	}

	/** The cached picture of url, or null when none is stored. */
	public Bitmap get(String url) {
		File file = new File(getFilePath(url));
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Stores the bytes of url. They go to a "temp" file first and are renamed when complete, so a
	 * partly written file is never read as a picture.
	 */
	public boolean put(String url, InputStream in) throws IOException {
		File tmp = new File(getFilePath(url) + Thread.currentThread().getId() + "temp");
		OutputStream out = new FileOutputStream(tmp);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			out.close();
		}
		return tmp.renameTo(new File(getFilePath(url)));
	}

	public String getThumbPath(String url) {
		return getFilePath(url) + "thumb";
	}

	/** Writes a small copy of the picture of url as PNG to getThumbPath(url). */
	public void putThumb(String url, Bitmap thumb) {
		try {
			OutputStream out = new FileOutputStream(getThumbPath(url));
			try {
				thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
