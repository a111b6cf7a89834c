/*
 * Fills a list of image rows and serves them to an adapter view. On construction, mBrilliants gets
 * either one gallery's photos (kind GALLERY_PHOTOS with a positive gallery ID) or the list of
 * galleries (KIND_PARENT). Stored database rows are used first, and the request classes are called
 * only when none are stored and a network exists. When stored rows were found and a network
 * exists, a background task refreshes the database instead, without touching the current list.
 * getView takes each bitmap from the per-position memory cache, then the disk cache file for the
 * URL, and otherwise starts LoadImageTask, which downloads to a temp file, renames it into place
 * and caches the decoded bitmap. The context, kind and disk cache path are static, so every
 * instance shares them and the last constructor call sets them.
 */
package com.zalnero.app.costa.leftmenu.costa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.image.WebImageCache;
import com.zalnero.app.costa.protocol.request.Galleries;
import com.zalnero.app.costa.protocol.request.GalleryPhotos;
import com.zalnero.app.costa.protocol.role.Gallery;
import com.zalnero.app.costa.protocol.role.Photo;
import com.zalnero.app.costa.utils.FastBitmapDrawable;
import com.zalnero.app.costa.utils.ImageUtils;
import com.zalnero.app.costa.utils.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BrilliantChildrenImageAdapter extends BaseAdapter {
	
	
	/**
	 * Refreshes one gallery's stored photos off the UI thread. It acts only when the fetched
	 * gallery is not current by DataHelper.galleryIsLatest and has photos: it deletes the stored
	 * photos, saves each new one and then saves the gallery record. The result is always null and
	 * the adapter's list is not changed.
	 */
	private class LoadGalleryPhotosTask extends AsyncTask<String, Integer, String> {
		
		private long mGalleryID = 0;
		
		public LoadGalleryPhotosTask(long id) {
			mGalleryID = id;
		}
		
		@Override
		protected String doInBackground(String... arg) {
			// A gallery ID of zero or less skips all work.
			if (mGalleryID > 0) {
				GalleryPhotos request = new GalleryPhotos(context);
				Gallery newGallery = request.get(mGalleryID, false);
				if (newGallery != null && !DataHelper.galleryIsLatest(context, newGallery.id, newGallery.updated)) {
					Log.d("Costa.BrilliantImageAdapter", "3");
					if (newGallery != null && newGallery.photos.size() > 0) {
						//本地删除相册图片
						DataHelper.removeGalleryPhotosByGalleryID(context, newGallery.id);
						//本地存储相册图片消息
						for (Photo p : newGallery.photos) {
							// Photos were already deleted, so returning on a non-positive result
							// leaves only the photos saved so far and the old gallery record in
							// place.
							long res = DataHelper.saveGalleryPhotos(context, p);
							if (res <= 0) {
								Log.d("Costa.BrilliantImageAdapter", "3.225");
								return null;
							}
						}
						//本地存储相册信息
						DataHelper.saveGallery(context, newGallery);
						Log.d("Costa.BrilliantImageAdapter", "3.25");
					}
				}
			}
			return null;
		}
	}
	
	/**
	 * Refreshes the stored gallery list off the UI thread. For each fetched gallery that is not
	 * current, it deletes the stored record and saves the new one. It stops at the first save that
	 * returns zero or less, so later galleries in the list are not refreshed.
	 */
	private class LoadGalleryTask extends AsyncTask<String, Integer, String> {
		
		@Override
		protected String doInBackground(String... arg) {
			Galleries request = new Galleries(context);
			ArrayList<Gallery> newGallery = request.get(false);
			if (newGallery != null && newGallery.size() > 0) {
				for (Gallery g : newGallery) {
					if (!DataHelper.galleryIsLatest(context, g.id, g.updated)) {
						DataHelper.removeGalleryByGalleryID(context, g.id);
						long res = DataHelper.saveGallery(context, g);
						if (res <= 0) {
							return null;
						}
					}
				}
			}
			return null;
		}
	}
	
	/**
	 * One row of the list. Gallery rows carry the gallery title as description, the thumbnail URL
	 * and the gallery ID, while photo rows carry the photo body as title and the image URL. res is
	 * a drawable resource used only when url is null or empty, and mDrawable is read only by
	 * recycleBitmap.
	 */
	public static class Item {
		String mTitle;
		String mDesc;
		FastBitmapDrawable mDrawable;
		int res;
		String url = null;
		long id = 0;
		
		Item(String title, String desc, FastBitmapDrawable drawable, int r) {
			mTitle = title;
			mDesc = desc;
			mDrawable = drawable;
			res = r;
		}
	}
	
	/**
	 * Keeps a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		MySmartImageView ivPhoto;
		TextView tvTitle;
		TextView tvDesc;
	}
	
	/**
	 * Display kinds passed to the constructor. Only KIND_PARENT and GALLERY_PHOTOS load anything
	 * in refreshBrilliants; any other kind leaves the list empty.
	 */
	public static final int KIND_PARENT = 1;
	public static final int KIND_CHILD1 = 2;
	public static final int KIND_V = 3;
	public static final int KIND_A = 4;
	public static final int KIND_P0 = 5;
	public static final int KIND_P1 = 6;
	public static final int KIND_P2 = 7;
	
	public static final int GALLERY_PHOTOS = 10000;
	
	/**
	 * Shared by all instances and by the static helpers; the constructors store the application
	 * context, not the one passed in.
	 */
	static Context context;
	/**
	 * Holds Item objects; getView and recycleBitmap cast each element to Item.
	 */
	List<Object> mBrilliants = new ArrayList<Object>();

	int mGalleryItemBackground;
	long mGalleryID = 0;

	/**
	 * Decoded bitmaps keyed by list position, filled by getView and LoadImageTask. Entries are
	 * dropped only when the whole cache is cleared, by a constructor or by recycleBitmap.
	 */
	public SparseArray<Bitmap> dataCache = new SparseArray<Bitmap>();

	private static String diskCachePath;
	/**
	 * Longest side in pixels that decodeFile aims for when choosing its sample size.
	 */
	static int IMAGE_MAX_SIZE = 2048;
	/**
	 * Bounds of the placeholder drawable, read by the first constructor and applied to the image
	 * view while a download runs.
	 */
	private static int defaultImageWidth = 0;
	private static int defaultImageHeight = 0;

	/**
	 * The kind of the most recently constructed adapter decides the fitting width in
	 * getBitmapFromDisk for every instance.
	 */
	static int mKind = 0;

	int screenWidth;

	/**
	 * Reads the placeholder bounds, then fills the list at once. When nothing is stored, the
	 * request classes are called on the calling thread.
	 */
	public BrilliantChildrenImageAdapter(Context c, int width, int kind) {
		context = c.getApplicationContext();
		screenWidth = width;
		mKind = kind;
		dataCache.clear();
		getDefaultImageSize(R.drawable.promote_default);

		initFolder();
		refreshBrilliants();
	}

	/**
	 * Loads one gallery's photos, which happens only when kind is GALLERY_PHOTOS and galleryID is
	 * positive.
	 */
	public BrilliantChildrenImageAdapter(Context c, int width, int kind, long galleryID) {
		context = c.getApplicationContext();
		screenWidth = width;
		mKind = kind;
		mGalleryID = galleryID;
		dataCache.clear();

		initFolder();
		refreshBrilliants();
	}

	private void initFolder() {
		// one folder for every image cache of the app, see WebImageCache
		diskCachePath = WebImageCache.getDiskCachePath(context);
	}

	/**
	 * Empties the list before reloading. At most one branch runs, since the two kind constants
	 * differ.
	 */
	private void refreshBrilliants() {
		mBrilliants.clear();
		
		if (mKind == GALLERY_PHOTOS && mGalleryID > 0) {
			loadGalleryPhotos(mGalleryID);
		}
		if (mKind == KIND_PARENT) {//如果是父类，则读取相册
			loadGallery();
		}
    }
	
	/**
	 * Uses stored photos when there are any, starting a background refresh if a network exists;
	 * otherwise fetches the gallery directly when online. Returns false with nothing added when
	 * offline without stored photos, or when the fetch gives no gallery or no photos.
	 */
	private boolean loadGalleryPhotos(long galleryID) {
//      如果本地有最新一份相册，
		ArrayList<Photo> photos = DataHelper.getGalleryPhotos(context, galleryID);
		Log.d("Costa.BrilliantImageAdapter", "1");
		if (photos != null && photos.size() > 0) {
//          同时如果网络状态良好，则激活线程更新数据
			if (NetworkUtils.getNetworkState(context) != NetworkUtils.NETWORK_NONE) {
				LoadGalleryPhotosTask landGalleryTask = new LoadGalleryPhotosTask(galleryID);
				landGalleryTask.execute();
			}
		} else {
//          如果网络状态不好，则返回false
			if (NetworkUtils.getNetworkState(context) == NetworkUtils.NETWORK_NONE) {
				return false;
			} else {
				GalleryPhotos request = new GalleryPhotos(context);
				Gallery newGallery = request.get(galleryID, true);
				if (newGallery != null && newGallery.photos.size() > 0) {
					Log.d("Costa.BrilliantImageAdapter", "2");
					photos = newGallery.photos;
				} else {
					return false;
				}
			}
		}
		Log.d("Costa.BrilliantImageAdapter", "4");
		loadBrilliant(photos);
		return true;
	}

	/**
	 * Adds one Item per photo in list order, so row positions match photo indexes.
	 */
	private void loadBrilliant(ArrayList<Photo> photos) {
		for (Photo p : photos) {
			Item item = null;
			item = new Item(p.body, "", null, 0);
			item.url = p.image_url;
			mBrilliants.add(item);
		}
	}
	
	/**
	 * Works like loadGalleryPhotos, but for the gallery list, and returns false under the same
	 * conditions. Each gallery becomes an Item with an empty title, its title as description, its
	 * thumbnail URL and its ID.
	 */
	private boolean loadGallery() {
//      如果本地有最新一份相册，
		ArrayList<Gallery> gallery = DataHelper.getAllGallery(context, false);
		if (gallery != null && gallery.size() > 0) {
//          同时如果网络状态良好，则激活线程更新数据
			if (NetworkUtils.getNetworkState(context) != NetworkUtils.NETWORK_NONE) {
				LoadGalleryTask landGalleryTask = new LoadGalleryTask();
				landGalleryTask.execute();
			}
		} else {
//          如果网络状态不好，则返回false
			if (NetworkUtils.getNetworkState(context) == NetworkUtils.NETWORK_NONE) {
				return false;
			} else {
				Galleries request = new Galleries(context);
				gallery = request.get(true);
				if (gallery == null || gallery.size() <= 0) {
					return false;
				}
			}
		}
		for (int i = 0; i < gallery.size(); i++){
			Gallery g = gallery.get(i);
			Item item = new Item("", g.title, null, 0);
			item.url = g.thumb;
			item.id = g.id;
			mBrilliants.add(item);
		}
		return true;
	}

    /**
     * Recycles the bitmaps held by items and by the position cache, then empties the cache.
     * Android cannot draw a recycled bitmap, so call this only once the list is no longer
     * displayed.
     */
    public void recycleBitmap() {
        for (int i = 0; i < mBrilliants.size(); ++i) {
            Item item = (Item) mBrilliants.get(i);
            if (item != null && item.mDrawable != null) {
                Bitmap bitmap = item.mDrawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    System.gc();
                }
            }
        }
        for (int i = 0; i < dataCache.size(); ++i) {
            Bitmap bitmap = dataCache.valueAt(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        dataCache.clear();
    }

	public int getCount() {
		return mBrilliants.size();
	}

	public Object getItem(int position) {
		return mBrilliants.get(position);
	}

	/**
	 * Returns the position, not the gallery ID kept in Item.id.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Shows an item's image from the position cache, then the disk file, then a new download;
	 * items without a URL use their drawable resource. Text is set only for KIND_PARENT.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Object item = getItem(position);
		ViewHolder holder;
		Bitmap bmp = null;
		// cache the views for the item
		if (v == null) {

			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.brilliant_gallery_item, parent, false);

			holder = new ViewHolder();
			holder.ivPhoto = (MySmartImageView) v.findViewById(R.id.gallery_image);
			holder.tvDesc = (TextView) v.findViewById(R.id.tv_movement_desc);
			holder.tvTitle = (TextView) v.findViewById(R.id.tv_movement_name);
			// Both labels are hidden when a row is created, and nothing in this class makes them
			// visible again.
			holder.tvDesc.setVisibility(View.GONE);
			holder.tvTitle.setVisibility(View.GONE);
			v.setTag(holder);
		}

		holder = (ViewHolder) v.getTag();

		if (((Item) item).url != null && ((Item) item).url.length() > 0) {

			bmp = dataCache.get(position);
			Log.d("Costa." + getClass().getName(), "Position : " + position);
			if (bmp == null) {
				bmp = getBitmapFromDisk(((Item) item).url);
				if (bmp == null) {
					// Sizes the view to the placeholder's bounds and shows the placeholder until
					// the download for this position finishes.
					holder.ivPhoto.setImageWidth(defaultImageWidth);
					holder.ivPhoto.setImageHeight(defaultImageHeight);
					holder.ivPhoto.setImageResource(R.drawable.promote_default);
					String url = ((Item) item).url;
					Log.d("Costa." + getClass().getName(), "imageurl : " + url);
					// Passes this row view and its position, so the task can update the row and
					// cache the result under the same key.
					LoadImageTask task = new LoadImageTask(v, url, position);
					task.execute(url);
				} else {
					holder.ivPhoto.setImageWidth(bmp.getWidth());
					holder.ivPhoto.setImageHeight(bmp.getHeight());
					holder.ivPhoto.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT));
					holder.ivPhoto.setImageBitmap(bmp);
					// Cached so the next getView for this position skips the disk decode.
					dataCache.put(position, bmp);
				}
			} else {
				holder.ivPhoto.setImageWidth(bmp.getWidth());
				holder.ivPhoto.setImageHeight(bmp.getHeight());
				holder.ivPhoto.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
				holder.ivPhoto.setImageBitmap(bmp);

			}
		} else {
			// Items without a URL decode their drawable resource once and then reuse it from the
			// same position cache.
			bmp = dataCache.get(position);
			if (bmp == null) {
				bmp = getBitmap(((Item) item).res);
              	if (bmp != null) {
              		holder.ivPhoto.setImageBitmap(bmp);
                  	dataCache.put(position, bmp);
              	}
			} else {
				holder.ivPhoto.setImageBitmap(bmp);
			}
		}
		
		// Only gallery rows get their title and description set.
		if (mKind == KIND_PARENT){
            holder.tvTitle.setText(((Item) item).mTitle);
            holder.tvDesc.setText(((Item) item).mDesc);
		}

		return v;
	}

	/**
	 * Decodes the cached file for the URL when it exists, then fits it to a width. For KIND_PARENT
	 * the width is the screen width minus 66 density-scaled pixels, for example 1080 - 132 = 948
	 * at density 2; for other kinds it is the full screen width.
	 */
	public static Bitmap getBitmapFromDisk(String url) {
		String filePath = getFilePath(url);
		Bitmap bitmap = null;
		File file = new File(filePath);

		if (file.exists()) {
			bitmap = decodeFile(file);
		}

		Bitmap fittedImage;
		if (mKind == KIND_PARENT) {
			int wd = (int)(66 * AppGlobal.gDensity);
			fittedImage = ImageUtils.getFittedImage(bitmap,(AppGlobal.gScreenWidth - wd));
		} else {
			fittedImage = ImageUtils.getFittedImage(bitmap,AppGlobal.gScreenWidth);
		}

		return fittedImage;
	}

	/**
	 * Decodes bounds only, so no pixel memory is allocated. Any exception leaves both sizes at
	 * their previous values.
	 */
	private static void getDefaultImageSize(int resid) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(context.getResources(), resid, opts);
			defaultImageWidth = opts.outWidth;
			defaultImageHeight = opts.outHeight;
		} catch (Exception e) {
		}

	}

	/**
	 * Opens the file twice: first for bounds only, to choose a power-of-two sample size, then for
	 * a downsampled decode. An IOException gives null.
	 */
	private static Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			FileInputStream fis = new FileInputStream(f);
			try {
				BitmapFactory.decodeStream(fis, null, o);
			} finally {
				fis.close();
			}

			// Double the sample size until the longest side divided by it fits IMAGE_MAX_SIZE
			int scale = 1;
			int size = Math.max(o.outHeight, o.outWidth);
			// Double the sample factor until the longest side divided by scale fits
			// IMAGE_MAX_SIZE; for example a 5000 px side gives 5000 and then 2500, both over 2048,
			// and stops at 1250, so scale ends at 4.
			while ((size / scale) > IMAGE_MAX_SIZE) {
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// inSampleSize divides each side by scale, so the 5000 px example decodes to 1250 px;
			// RGB_565 takes two bytes per pixel instead of four.
			o2.inSampleSize = scale;
			o2.inPreferredConfig = Bitmap.Config.RGB_565;
			o2.inPurgeable = true;
			o2.inInputShareable = true;

			FileInputStream stream2 = new FileInputStream(f);
			try {

				b = BitmapFactory.decodeStream(stream2, null, o2);
			} finally {
				stream2.close();
			}
		} catch (IOException e) {
		}
		return b;
	}

	/**
	 * The file name is WebImageCache's key for the URL, placed in the shared disk cache directory.
	 */
	public static String getFilePath(String url) {
		return diskCachePath + getCacheKey(url);
	}

	/**
	 * Download target. The suffix hides a partial file from getFilePath until readAsFile renames
	 * it.
	 */
	public static String getTempFilePath(String url) {
		return diskCachePath + getCacheKey(url) + "temp";
	}

	private static String getCacheKey(String url) {
		return WebImageCache.getCacheKey(url);
	}

	/**
	 * Decodes a drawable resource at reduced size. For kinds other than KIND_PARENT, the result is
	 * fitted to screenWidth and the reduced bitmap is then recycled.
	 */
	private Bitmap getBitmap(int res) {
        Bitmap reultBmp = null;
        Bitmap bmap = ImageUtils.reduceImage(context, res);
        if (mKind == KIND_PARENT) {
            reultBmp = bmap;
        } else {
        	reultBmp = ImageUtils.getFittedImage(bmap, screenWidth);
            if (bmap != null) {
                bmap.recycle();
                System.gc();
            }
        }
        return reultBmp;
    }
	
	public int getmGalleryItemBackground() {
		return mGalleryItemBackground;
	}

	public void setmGalleryItemBackground(int mGalleryItemBackground) {
		this.mGalleryItemBackground = mGalleryItemBackground;
	}

	/**
	 * Downloads one image off the UI thread, decodes it from the disk cache and hands it to
	 * onPostExecute for the position given at construction. Exceptions are printed and give a null
	 * result, which onPostExecute ignores.
	 */
	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
		private View resultView;
		private String imageURL;
		private int position;

		public LoadImageTask(View v, String url, int pos) {

			resultView = v;
			imageURL = url;
			position = pos;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bmp = null;

			try {
				boolean res = getImg(imageURL);
				if (res) {
					bmp = getBitmapFromDisk(imageURL);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bmp;
		}

		/**
		 * Returns true at once when the cache file exists. Otherwise it connects with a 6000 ms
		 * connect timeout and, on HTTP 200, streams the body to the temp file; any other status
		 * code throws.
		 */
		private boolean getImg(String urlPath) throws Exception {

			File file = new File(BrilliantImageAdapter.getFilePath(urlPath));
			if (file.exists()) {
				return true;// 本地已有该文件
			}

			URL url = new URL(urlPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 只要这个本地文件不存在.就开启下载
			conn.setConnectTimeout(6000);
			if (conn.getResponseCode() == 200) {
				InputStream inSream = conn.getInputStream();
				String ImageFilePath = BrilliantImageAdapter.getTempFilePath(urlPath);
				Log.d("Costa.BrilliantImageAdapter", "ImageFilePath: " + ImageFilePath);
				return readAsFile(inSream, new File(ImageFilePath));
			}
			throw new RuntimeException("请求url失败");
		}

		/**
		 * Copies the stream in 1024-byte chunks, closing the output and then the input even on
		 * failure, and then renames the temp file to the final path. The rename's outcome is the
		 * method's result, so a failed rename counts as a failed download.
		 */
		public boolean readAsFile(InputStream inSream, File file)
				throws Exception {
			try {
				FileOutputStream outStream = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[1024];
					int len = -1;

					while ((len = inSream.read(buffer)) != -1) {
						outStream.write(buffer, 0, len);
					}
				} finally {
					// 关闭流
					outStream.close();
				}
			} finally {
				inSream.close();
			}
			File newFile = new File(BrilliantImageAdapter.getFilePath(imageURL));
			return file.renameTo(newFile);
		}

		@Override
		protected void onPostExecute(Bitmap bmp) {
			if (bmp != null) {
				// If getView already cached a bitmap for this position, that one is kept and this
				// result is only logged.
				if (dataCache.get(position) == null) {
					dataCache.put(position, bmp);

					ViewHolder holder = (ViewHolder) resultView.getTag();
					if (holder != null) {
						Log.d("Costa.BrilliantActivity", "Image Position "
								+ position + " loaded.");
						holder.ivPhoto.setImageWidth(bmp.getWidth());
						holder.ivPhoto.setImageHeight(bmp.getHeight());
						holder.ivPhoto.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT));
						holder.ivPhoto.setImageBitmap(bmp);
						
						// Redraws the list so rows resize to the new bitmap; the next getView for
						// this position finds it in dataCache.
						notifyDataSetChanged();
					} else {
						Log.d("Costa.BrilliantActivity", "Image Position "
								+ position + " loaded failed.");
					}
				} else {
					Log.d("Costa.BrilliantActivity", "Image Position "
							+ position + " is Not null.");
				}
			}
		}
	}
}
