/*
 * Feeds image views to a Gallery in one of two modes fixed at construction. In help mode the list
 * is filled at once with locally reduced drawables that each view shows directly; otherwise it
 * starts empty and loadNewMainUIPictures adds tweet items whose poster URLs Picasso loads, resized
 * and center-cropped, into each view. getView chooses the view builder by the help flag, so the
 * list must hold items of the matching kind. recycleBitmap frees the help drawables' bitmaps.
 */
package com.zalnero.app.costa.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.utils.FastBitmapDrawable;
import com.zalnero.app.costa.utils.ImageUtils;
import com.zalnero.app.costa.v2.protocol.role.Tweet;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends BaseAdapter {

	/**
	 * Picasso resize size; loadNewMainUIPictures replaces both defaults with the screen width and
	 * the default picture's bitmap height.
	 */
	private int IMAGE_WIDTH = 136;
	private int IMAGE_HEIGHT = 88;
	private final Context mContext;
	private Gallery.LayoutParams mParam;
	private boolean mMainUILaunch = false;

	/**
	 * Holds only Item objects, since getView and recycleBitmap cast each entry to Item.
	 */
	List<Object> mPictures = new ArrayList<Object>();
	private boolean mHelpLaunch = false;

	public GalleryAdapter(Context c, boolean bMainUILaunch, boolean bHelpLaunch) {
		mContext = c;
		mMainUILaunch = bMainUILaunch;
		mHelpLaunch = bHelpLaunch;
		// Views fill the screen width and 80% of its height, e.g. 1080x1920 gives 1080x1536, until
		// loadNewMainUIPictures replaces these params.
		mParam = new Gallery.LayoutParams(AppGlobal.gScreenWidth,
				(int) (AppGlobal.gScreenHeight * 8.0 / 10));
		refreshPicture();
	}

	/**
	 * Only help mode refills the list here; otherwise it stays empty until tweets are loaded.
	 */
	private void refreshPicture() {
		mPictures.clear();
		if (mHelpLaunch) {
			loadHelpPictures();
		}
	}

	/**
	 * Sizes views from the default picture built for the screen width, then appends one Item per
	 * tweet with its poster as URL. The list is not cleared first, so repeated calls append again,
	 * and a null or empty list only changes the size.
	 */
	public void loadNewMainUIPictures(ArrayList<Tweet> tweets) {

		FastBitmapDrawable fbd_sample = ImageUtils.generateOneDrawable(
				mContext, R.drawable.default_g, AppGlobal.gScreenWidth);
		IMAGE_WIDTH = AppGlobal.gScreenWidth;
		IMAGE_HEIGHT = fbd_sample.getBitmap().getHeight();
		mParam = new Gallery.LayoutParams(IMAGE_WIDTH, IMAGE_HEIGHT);
		if (tweets != null && tweets.size() > 0) {
			for (Tweet pic : tweets) {
				mPictures.add(new Item(pic.title, "", null, pic.poster, pic.type, pic.value));
			}
		}
	}

	/**
	 * Adds three pictures in every case, plus one before and one after them outside the main UI,
	 * giving 3 or 5 items.
	 */
	private void loadHelpPictures() {
		if (!mMainUILaunch) {
			FastBitmapDrawable fbd_promote_pic = ImageUtils.reduceImageRGB(
					mContext, R.drawable.promote_default);
			mPictures.add(new Item("", "", fbd_promote_pic, "", "",""));
		}

		FastBitmapDrawable fbd_tuanlist = ImageUtils.reduceImageRGB(mContext,
				R.drawable.promote_default);
		FastBitmapDrawable fbd_billyoupaid = ImageUtils.reduceImageRGB(
				mContext, R.drawable.promote_default);
		FastBitmapDrawable fbd_transinvest = ImageUtils.reduceImageRGB(
				mContext, R.drawable.promote_default);

		mPictures.add(new Item("", "", fbd_tuanlist, "", "",""));
		mPictures.add(new Item("", "", fbd_billyoupaid, "", "",""));
		mPictures.add(new Item("", "", fbd_transinvest, "", "",""));
		
		if (!mMainUILaunch) {
			FastBitmapDrawable fbd_promote_pic1 = ImageUtils.reduceImageRGB(
					mContext, R.drawable.promote_default);
			mPictures.add(new Item("", "", fbd_promote_pic1, "", "",""));
		}

		Log.d("Costa.", "Help Gallery picuture size : "
				+ mPictures.size());
	}

	@Override
	public int getCount() {
		return mPictures.size();
	}

	@Override
	public Object getItem(int position) {
		return mPictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Help items carry a drawable and tweet items a URL, so each path reads only its own
		// field.
		if (mHelpLaunch) {
			return getHelpGalleryView(position, convertView, parent);
		} else { // MainUI
			return getNewMainUIGalleryView(position, convertView, parent);
		}
	}

	public View getNewMainUIGalleryView(int position, View convertView,
			ViewGroup parent) {
		ImageView iv = null;
		// New views take the current mParam; a reused view keeps the params it was created with.
		if (convertView == null) {
			iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setLayoutParams(mParam);
		} else {
			iv = (ImageView) convertView;
		}

		Item item = (Item) getItem(position);
		String url = item.mURL;
		// load the image by Picasso
		Picasso.with(mContext).load(url).resize(IMAGE_WIDTH, IMAGE_HEIGHT)
				.centerCrop().into(iv);

		iv.setTag(position);

		return iv;
	}

	public View getHelpGalleryView(int position, View convertView,
			ViewGroup parent) {
		ImageView iv = null;
		if (convertView == null) {
			iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setLayoutParams(mParam);
		} else {
			iv = (ImageView) convertView;
		}

		Item item = (Item) getItem(position);
		iv.setImageDrawable(item.mDrawable);

		iv.setTag(position);

		return iv;
	}

	/**
	 * Skips null items, items without a drawable such as tweet items, and bitmaps already
	 * recycled, so calling it twice recycles nothing new.
	 */
	public void recycleBitmap() {
		if (mPictures != null) {
			Item item = null;
			for (int i = 0; i < mPictures.size(); i++) {
				item = (Item) mPictures.get(i);
				if (item == null || item.mDrawable == null) {
					continue;
				}
				Bitmap bmp = item.mDrawable.getBitmap();
				if (bmp == null || bmp.isRecycled()) {
					continue;
				}
				bmp.recycle();
				System.gc();
			}
		}
	}

	/**
	 * One gallery entry: help items have a drawable and empty strings, tweet items a URL, title,
	 * type and value but no drawable; the constructor never sets id.
	 */
	public static class Item {
		private String mTitle;
		private String mDesc;
		FastBitmapDrawable mDrawable = null; // for Help
		private String mURL;

		private String mType;
		private String id;
		private String mValue;

		Item(String nTitle, String nDesc, FastBitmapDrawable nFastBitmapDrawable, String nURL, String nType, String nValue) {
			this.setTitle(nTitle);
			this.setDesc(nDesc);
			mDrawable = nFastBitmapDrawable;
			mURL = nURL;
			setType(nType);
			setValue(nValue);
		}

		public String getURL() {
			return mURL;
		}

		public void setURL(String nURL) {
			mURL = nURL;
		}

		public String getTitle() {
			return mTitle;
		}

		public void setTitle(String nTitle) {
			mTitle = nTitle;
		}

		public String getDesc() {
			return mDesc;
		}

		public void setDesc(String nDesc) {
			mDesc = nDesc;
		}

		public String getType() {
			return mType;
		}

		public void setType(String mType) {
			this.mType = mType;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getValue() {
			return mValue;
		}

		public void setValue(String mValue) {
			this.mValue = mValue;
		}

	}

}
