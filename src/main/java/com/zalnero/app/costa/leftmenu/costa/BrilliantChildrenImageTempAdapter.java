/*
 * Shows gallery thumbnails in a list, each row an Item holding either an image URL or a drawable
 * resource. For KIND_PARENT the items come from the local gallery table, or from a blocking
 * network request when that table is empty; other kinds start empty and are filled through
 * loadBrilliant. getView looks for a bitmap first in the position-keyed memory cache, then in the
 * disk cache file derived from the URL, and otherwise shows a placeholder and starts
 * LoadImageTask. That task downloads to a temp file, renames it to the final cache path, decodes
 * it and stores it in the memory cache. mContext, mKind and diskCachePath are static, so the most
 * recently constructed adapter sets them for every instance and for the static helpers.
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
import com.zalnero.app.costa.image.SmartImageView;
import com.zalnero.app.costa.image.WebImageCache;
import com.zalnero.app.costa.protocol.request.Galleries;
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

public class BrilliantChildrenImageTempAdapter extends BaseAdapter {
	
	/**********************************
	 * Fields
	 *********************************/
	int mGalleryItemBackground;
	/**
	 * Each constructor overwrites this before initFolder runs, because initFolder and
	 * getDefaultImageSize read it.
	 */
	static Context mContext;
	/**
	 * Keyed by list position, not by URL, so a cached bitmap belongs to whatever item sits at that
	 * index.
	 */
	public SparseArray<Bitmap> dataCache;
	int screenWidth;
	/**
	 * Holds only Item objects; getView and recycleBitmap cast each element to Item.
	 */
	List<Object> mBrilliants = new ArrayList<Object>();
	long mGalleryID = 0;

	/** The disk cache path. */
	private static String diskCachePath; // 图片缓存到手机上路径

	static int IMAGE_MAX_SIZE = 2048; // 解码出来图片的最大分辨率

	public static final int KIND_PARENT = 1, KIND_CHILD1 = 2, KIND_V = 3,
			KIND_A = 4, KIND_P0 = 5, KIND_P1 = 6, KIND_P2 = 7, GALLERY_PHOTOS = 10000;
	
	/**
	 * Static so that the static getBitmapFromDisk can choose the fitted width; it reflects the
	 * last constructed adapter.
	 */
	static int mKind = 0;
	
	/**********************************
	 * Constructors
	 *********************************/
	/**
	 * @param c
	 * @param width
	 * @param kind
	 */
	public BrilliantChildrenImageTempAdapter(Context c, int width, int kind) {
		mContext = c;
		screenWidth = width;
		dataCache = new SparseArray<Bitmap>();
		dataCache.clear();
		mKind = kind;
		getDefaultImageSize(R.drawable.promote_default);
		initFolder();
		refreshBrilliants();
	}
	
	/**
	 * Differs from the first constructor only by recording the gallery id and skipping the
	 * default-size probe.
	 */
	public BrilliantChildrenImageTempAdapter(Context c, int width, int kind, long galleryID) {
		mContext = c;
		screenWidth = width;
		dataCache = new SparseArray<Bitmap>();
		dataCache.clear();
		mKind = kind;
		
		mGalleryID = galleryID;
		initFolder();
		refreshBrilliants();
	}
	
	private void initFolder() {
		// one folder for every image cache of the app, see WebImageCache
		diskCachePath = WebImageCache.getDiskCachePath(mContext);
	}
	
	/**
	 * Only KIND_PARENT is filled here; any other kind stays empty until loadBrilliant adds photos.
	 */
	private void refreshBrilliants() {
		mBrilliants.clear();
		if(mKind == KIND_PARENT) {
			loadGallery();
		}
	}

	/**
	 * Appends without clearing and without calling notifyDataSetChanged; a null list adds nothing.
	 * The photo body goes into the title slot and the image URL into url.
	 */
	public void loadBrilliant(ArrayList<Photo> newBrillints) {
		if (newBrillints != null) {
			for (Photo p : newBrillints) {
				Item item = new Item(p.body, "", null, 0);
				item.url = p.image_url;
				mBrilliants.add(item);
			}
		}
	}
	
	/**
	 * Returns true once items were added. Local rows are used when present, and a background
	 * LoadGalleryTask then refreshes the table if online, so this call still shows the old rows.
	 * With no local rows, it returns false when offline; otherwise it fetches synchronously on the
	 * calling thread. The gallery title is stored in mDesc, leaving mTitle empty.
	 */
	private boolean loadGallery() {
		ArrayList<Gallery> gallery = DataHelper.getAllGallery(mContext, false);
		if(gallery == null || gallery.size() <= 0) {
			if(NetworkUtils.getNetworkState(mContext) == NetworkUtils.NETWORK_NONE) {
				return false;
			} else {
				Galleries galleryRequest = new Galleries(mContext);				
				gallery = galleryRequest.get(true);
				
				if(gallery == null || gallery.size() <= 0) {
					return false;
				}
			}
		} else {
			// 本地已有画廊数据时，在后台同步最新的画廊
			if(NetworkUtils.getNetworkState(mContext) != NetworkUtils.NETWORK_NONE) {
				LoadGalleryTask lgTask = new LoadGalleryTask();
				lgTask.execute();
			}
		}

		for(int i = 0; i < gallery.size(); ++i) {
			Gallery g = gallery.get(i);
			Item item = new Item("", g.title, null, 0);
			item.url = g.thumb;
			item.id = g.id;
			mBrilliants.add(item);
		}

		return true;
	}

	/**
	 * Replaces each stored gallery that galleryIsLatest reports as outdated by deleting it and
	 * saving the new record. It stops at the first save that returns an id of 0 or less, and it
	 * has no onPostExecute, so the adapter is not refreshed.
	 */
	private class LoadGalleryTask extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... arg) {
			Galleries galleryRequest = new Galleries(mContext);
			ArrayList<Gallery> newGallery = galleryRequest.get(false);
			
			if(newGallery == null || newGallery.size() <= 0) return null;
				
			for(Gallery g : newGallery) {
				if(!DataHelper.galleryIsLatest(mContext, g.id, g.updated)) {
					DataHelper.removeGalleryByGalleryID(mContext, g.id);
					long saveID = DataHelper.saveGallery(mContext, g);
					if(saveID <= 0) return null;
				}
			}
				
			return null;
		}
	}
	
	/**
	 * 回收所有条目持有的图片
	 */
	public void recycleBitmap() {
		// Items built by loadBrilliant and loadGallery carry a null drawable and are skipped;
		// bitmaps held in dataCache are not recycled here.
		for (int i = 0; i < mBrilliants.size(); ++i) {
			Item item = (Item)mBrilliants.get(i);
			if(item == null || item.mDrawable == null)
				continue;
			
			Bitmap bitmap = item.mDrawable.getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
		}
	}

	/**********************************
	 * Adapter
	 *********************************/
	@Override
	public int getCount() {
		return mBrilliants.size();
	}

	@Override
	public Object getItem(int position) {
		return mBrilliants.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Object item = getItem(position);
		ViewHolder holder = null;

		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(
					R.layout.movement_gallery_item, parent, false);

			holder = new ViewHolder();
			holder.ivPhoto = (SmartImageView) v.findViewById(R.id.gallery_image);
			holder.tvDesc = (TextView) v.findViewById(R.id.tv_movement_desc);
			holder.tvTitle = (TextView) v.findViewById(R.id.tv_movement_name);
			
			holder.tvDesc.setVisibility(View.GONE);
			holder.tvTitle.setVisibility(View.GONE);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// An Item with a non-empty url takes the cache, disk, download path; otherwise the bitmap
		// is built from the drawable resource id in res.
		if (((Item)item).url != null && ((Item)item).url.length() > 0) {
			Bitmap bmp = dataCache.get(position);
			Log.d("Costa." + this.getClass().getName(), "Position : " + position);

			if (bmp == null) {
				bmp = getBitmapFromDisk(((Item)item).url);
				if (bmp == null) {
					// The placeholder stays until the download finishes. Every cache miss starts
					// its own task, and in onPostExecute only the first result for a position is
					// kept.
					holder.ivPhoto.setImageResource(R.drawable.promote_default);
					String url = ((Item)item).url;
					Log.d("Costa." + this.getClass().getName(),
							"imageurl : " + url);
					// The task keeps this row view and later writes into its holder, whichever
					// item the view shows by then.
					LoadImageTask task = new LoadImageTask(v, url, position);
					task.execute(url);
				} else {
					holder.ivPhoto.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
					holder.ivPhoto.setImageBitmap(bmp);
					dataCache.put(position, bmp);
					// The download task finds the position cached and refreshes nothing, so the shown
					// view is refreshed here.
					notifyDataSetChanged();
				}
			} else {
				holder.ivPhoto.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				holder.ivPhoto.setImageBitmap(bmp);
			}
		} else {
			// Resource bitmaps are cached by position the same way as downloaded ones.
			Bitmap bmp = dataCache.get(position);
			if (bmp == null) {
				bmp = getBitmap(((Item)item).res);
				if (bmp != null) {
					holder.ivPhoto.setImageBitmap(bmp);
					dataCache.put(position, bmp);
				}
			} else {
				holder.ivPhoto.setImageBitmap(bmp);
			}
		}

		// The texts are set only for KIND_PARENT, and their visibility is left as set at
		// inflation.
		if (mKind == KIND_PARENT) {
			holder.tvTitle.setText(((Item)item).mTitle);
			holder.tvDesc.setText(((Item)item).mDesc);
		}
		return v;
	}
	
	/*
	 * 从缓存中获取图片
	 */
	public static Bitmap getBitmapFromDisk(String url) {
		Bitmap bitmap = null;
		String filePath = getFilePath(url);
		File file = new File(filePath);
		if (file.exists()) {
			bitmap = decodeFile(file); // 解码文件
		}
		
		// 如果是一级画廊，画廊图片的大小等于屏幕的宽度减去画廊文字描述区域的宽度
		if(mKind == KIND_PARENT) {
			int descWidth = (int)(66 * AppGlobal.gDensity);
			bitmap = ImageUtils.getFittedImage(bitmap, (AppGlobal.gScreenWidth - descWidth)); // 把图片拉伸到合适的大小											
		} else {
			bitmap = ImageUtils.getFittedImage(bitmap, AppGlobal.gScreenWidth);
		}
		
		return bitmap;
	}
	
	/**
	 * With inJustDecodeBounds set, only the dimensions are read into o and no pixels are
	 * allocated; any exception is ignored.
	 */
	private static void getDefaultImageSize(int res) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(mContext.getResources(), res, o);
		} catch (Exception e) {}
	}
	
	/**
	 * Decodes in two passes because the first stream is consumed reading the bounds. RGB_565 uses
	 * 2 bytes per pixel instead of the 4 of ARGB_8888. An IOException yields null.
	 */
	private static Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			FileInputStream fis = new FileInputStream(f);
			try {
				BitmapFactory.decodeStream(fis, null, o);
			} finally {
				fis.close();
			}

			int scale = 1;
			int maxValue = Math.max(o.outHeight, o.outWidth);

			// Worked example: for a 5000 px longest side, 5000 > 2048 gives scale 2, 2500 > 2048
			// gives scale 4, and 1250 stops the loop, so inSampleSize is 4. The scale stays a
			// power of two.
			while ((maxValue / scale) > IMAGE_MAX_SIZE) // 超出预设大小的图片加大采样比例
				scale *= 2;

			// Decode bitmap with inSampleSize set
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			o2.inPreferredConfig = Bitmap.Config.RGB_565;
			o2.inPurgeable = true;
			o2.inInputShareable = true;
			FileInputStream fis2 = new FileInputStream(f);
			try {
				b = BitmapFactory.decodeStream(fis2, null, o2);
			} finally {
				fis2.close();
			}
		} catch (IOException e) {

		}
		return b;
	}

	public static String getFilePath(String url) {
		return diskCachePath + getCacheKey(url);
	}
	
	/**
	 * The "temp" suffix keeps a partial download away from the final path, whose existence
	 * getBitmapFromDisk checks.
	 */
	public static String getTempFilePath(String url) {
		return diskCachePath + getCacheKey(url) + "temp";
	}
	
	private static String getCacheKey(String url) {
		return WebImageCache.getCacheKey(url);
	}

	/**
	 * For KIND_PARENT the reduced resource is returned as is. Otherwise it is fitted to
	 * screenWidth and the reduced source is then recycled.
	 */
	private Bitmap getBitmap(int res) {
		Bitmap bmap = ImageUtils.reduceImage(mContext, res);
		Bitmap bitmap = null;
		// 如果是一级画廊，直接使用原图；否则按屏幕宽度缩放
		if(mKind == KIND_PARENT) {
			bitmap = bmap; 											
		} else {
			bitmap = ImageUtils.getFittedImage(bmap, screenWidth);
			
			if(bmap != null) {
				bmap.recycle();
				System.gc();
			}
		}
		return bitmap;
	}

	public int getmGalleryItemBackground() {
		return mGalleryItemBackground;
	}

	public void setmGalleryItemBackground(int mGalleryItemBackground) {
		this.mGalleryItemBackground = mGalleryItemBackground;
	}
	
	/**
	 * url stays null for resource items. id is set only for gallery entries, and res stays 0 for
	 * all items built here.
	 */
	public static class Item {
		Item(String title, String desc, FastBitmapDrawable drawable, int r) {
			mTitle = title;
			mDesc = desc;
			mDrawable = drawable;
			res = r;
		}
		public String mTitle;
		public String mDesc;
		FastBitmapDrawable mDrawable;
		int res;
		String url = null;
		long id = 0;
	}
	
	public class ViewHolder {
		SmartImageView ivPhoto;
		TextView tvTitle;
		TextView tvDesc;
	}
	
	//内部类
   class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

	   private View resultView;
	   private String imageURL;
	   private int position;
	   
    	/**
    	 * position is captured at start so that the result goes to that cache slot even if the
    	 * list scrolls.
    	 */
    	public LoadImageTask(View view, String url, int pos) {
    		resultView = view;
    		imageURL = url;
    		position = pos;
		}

		@Override
		protected void onPostExecute(Bitmap bmp) {			
			if(bmp != null) {
				final String TAG = "Costa.BrilliantActivity";
				Bitmap cachebmp = dataCache.get(position);
				if (cachebmp == null) {
					dataCache.put(position, bmp);
					ViewHolder holder = (ViewHolder)resultView.getTag();
					
					if(holder != null) {
						Log.d(TAG, "Image Position " + position + " loaded.");
						holder.ivPhoto.setImageBitmap(bmp);							
						notifyDataSetChanged();
					} else {
						Log.d(TAG, "Image Position " + position + " loaded failed.");
					}
				} else {
					Log.d(TAG, "Image Position " + position + " is Not null.");
				}
			}
		}
		
		/**
		 * Any non-200 response throws, and doInBackground catches it and returns null; the connect
		 * timeout is 6 seconds.
		 */
		private boolean getImg(String urlPath) throws Exception {
			String tempFilePath = getTempFilePath(urlPath);
			File oldfile  = new File(tempFilePath);
			// A leftover temp file for this url is removed before the download starts.
			if(oldfile.exists()) oldfile.delete();
			
			URL url = new URL(urlPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(6 * 1000); // 设置超时间为6秒
			if(conn.getResponseCode() != 200) {
				throw new RuntimeException("\u8bf7\u6c42url\u5931\u8d25");
			}
			InputStream inSream = conn.getInputStream(); // 通过输入流获取图片数据,得到请求到的输入流
			final String TAG = "Costa.BrilliantImageAdapter";
			Log.d(TAG, "ImageFilePath: " + tempFilePath);
			try {
				return readAsFile(inSream, new File(tempFilePath)); // 读取图片流
			} finally {
				conn.disconnect();
			}
		}
		
		/**
		 * Copies 1 KB at a time and closes both streams even on failure. Success depends on
		 * renameTo moving the temp file to the final cache path, so a failed rename yields false
		 * and no decode.
		 */
		public boolean readAsFile(InputStream inSream, File file) throws Exception { 
			FileOutputStream outStream = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[1024];
				int len = -1; 
				while ((len = inSream.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
			} finally {
				outStream.close();
				inSream.close();
			}
			File newFile = new File(getFilePath(imageURL));
			return file.renameTo(newFile);
		}
		
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bmp = null;
			try {
				boolean res = getImg(imageURL);
				if(res) {
					bmp = getBitmapFromDisk(imageURL);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bmp;
		}
    }
}
