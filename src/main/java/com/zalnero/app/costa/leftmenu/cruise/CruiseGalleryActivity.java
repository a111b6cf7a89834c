/*
 * Shows a swipeable photo gallery for the gallery ID passed in the intent, loads its photo list in
 * the background, and lets the user save, share or pinch-zoom the selected photo. onCreate reads
 * the intent extras and builds the gallery through getView, then starts loadGalleryTask only when
 * a network is present. onPostExecute hands the photos to the adapter and sets mGalleryLoaded,
 * which gates sharing and the header toggle. Gallery, adapter, photos and context are static so
 * the static save and share helpers can reach them, and onDestroy clears them only when this
 * instance still owns them.
 */
package com.zalnero.app.costa.leftmenu.cruise;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnero.app.costa.R;
import com.zalnero.app.costa.leftmenu.costa.BrilliantChildrenImageTempAdapter;
import com.zalnero.app.costa.leftmenu.costa.GuideGallery;
import com.zalnero.app.costa.protocol.role.Photo;
import com.zalnero.app.costa.utils.CommonUtil;
import com.zalnero.app.costa.utils.NetworkUtils;
import com.zalnero.app.costa.v21.protocol.request.GalleryPhotosV21;
import com.zalnero.app.costa.web.SocialNetworkShareUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CruiseGalleryActivity extends Activity implements View.OnTouchListener {

	/**
	 * Static so downloadPicture and sharePicture can read the selected position; set in getView
	 * and nulled in onDestroy.
	 */
	static GuideGallery mGallery;

	RelativeLayout mHeadLayout;
	RelativeLayout mFooterLayout;

	TextView mSubTitle;
	TextView mNumberTitle;

	static String mTitle;
	/**
	 * Null until getView runs; onPostExecute checks it, so a task finishing after onDestroy drops
	 * its result.
	 */
	static BrilliantChildrenImageTempAdapter mAdapter = null;
	static int mKind = 0;
	static Context mContext = null;
	/**
	 * Set to true only in onPostExecute, after the adapter has the photos; sharing and header
	 * toggling wait for it.
	 */
	static boolean mGalleryLoaded = false;

	/**
	 * Resolved once, when the class is loaded.
	 */
	private static final String SDCARD_ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/iCosta";

	static ArrayList<Photo> mPhotos = null;

	/**
	 * Parsed from the "galleryid" extra; Long.parseLong throws on a missing or non-numeric value,
	 * so callers must always supply it.
	 */
	long mGalleryID = 0;

	boolean mShowLayout = true;
	private loadGalleryTask mLoadGalleryTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cruise_gallery);

		// Records this instance as the shared context; onDestroy compares against it before
		// clearing the statics.
		CruiseGalleryActivity.mContext = this;

		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.app_main_brilliant);
		mainLayout.setBackgroundResource(0);
		mHeadLayout = (RelativeLayout) findViewById(R.id.app_brilliant_bar);
		mHeadLayout.setBackgroundResource(R.drawable.footer_bg);
		mFooterLayout = (RelativeLayout) findViewById(R.id.app_brilliant_footer);
		mSubTitle = (TextView) findViewById(R.id.app_sub_title);
		mNumberTitle = (TextView) findViewById(R.id.app_number_title);

		// Falls back to kind 4 when the extra is absent.
		mKind = getIntent().getIntExtra("kind", 4);
		mTitle = getIntent().getStringExtra("title");
		String galleryID = getIntent().getStringExtra("galleryid");
		mGalleryID = Long.parseLong(galleryID);

		TextView tvTitle = (TextView) findViewById(R.id.app_title);
		tvTitle.setText(mTitle);

		Button btnDownload = (Button) findViewById(R.id.app_download);
		btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadPicture();
			}
		});

		Button btnShare = (Button) findViewById(R.id.app_btn_share);
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePicture();
			}
		});

		// Must run before the task starts, because onPostExecute needs mAdapter to be non-null to
		// load the photos.
		getView();

		// Without a network the task never starts, so mGalleryLoaded stays false and share reports
		// failure.
		if (NetworkUtils.getNetworkState(CruiseGalleryActivity.mContext) != NetworkUtils.NETWORK_NONE) {
			mLoadGalleryTask = new loadGalleryTask();
			mLoadGalleryTask.execute();
		} else {
			Toast.makeText(
					getApplicationContext(),
					getResources().getText(R.string.app_err_network),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shares the photo at the selected position, taken from mPhotos rather than from the adapter's
	 * items.
	 */
	private static void sharePicture() {
		
		if (mGalleryLoaded && mAdapter != null) {
			int pos = mGallery.getSelectedItemPosition();
			Log.d("Costa.", "current pos : " + pos);
			if (mPhotos != null && pos >= 0) {
				Photo p = mPhotos.get(pos);
				if (p != null) {
					
					if (mPhotos.size() > 1) {
						// With several photos the body carries the 1-based index, e.g. title
						// "Deck" at pos 2 gives "Deck3" followed by a newline and the URL.
						SocialNetworkShareUtil.onShare(mContext, p.image_url, mTitle, 
								mTitle
								+ Integer.toString((pos + 1))
								+ "\n"
								+ p.image_url, 
								p.image_url);
					} else
						SocialNetworkShareUtil.onShare(mContext, p.image_url, mTitle,
								mTitle + "\n" + p.image_url,
								p.image_url);
				}
			}
		} else {
			Toast.makeText(mContext, "保存失败!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Saves the bitmap the adapter has cached for the selected position; if it was evicted by
	 * releaseBitmap or not yet loaded, the "no image" toast is shown.
	 */
	private static void downloadPicture() {
		if (mAdapter  == null)   {
			Toast.makeText(mContext, "保存失败!", Toast.LENGTH_SHORT).show();
			return;
		}

		int pos = mGallery.getSelectedItemPosition();
		Log.d("Costa.", "current pos : " + pos);
		if (!(pos >= 0)) return;
		Bitmap bmp = mAdapter.dataCache.get(pos);
		String fileName;

		if (bmp == null) {
			Toast.makeText(mContext, "保存失败! 没有图片", Toast.LENGTH_SHORT).show();
			return;
		}

		/* image name */
		fileName = "iCosta_";
		// The millisecond timestamp makes names unique per save, e.g. iCosta_<millis>.jpg.
		fileName = fileName + Long.toString(CommonUtil.getRealMillis());
		fileName = fileName + ".jpg";

        if (CommonUtil.checkSDCard()) {
    		// saveFile returns null on any IOException, which selects the failure toast below.
    		String savePath = saveFile(SDCARD_ALBUM_PATH, bmp, fileName);
    		if (savePath != null) {
    			
    			Log.i("Costa.", "Saved " + savePath);
    			// Tell the media scanner about the new file so that it is
    			// immediately available to the user.
    			MediaScannerConnection.scanFile(mContext, new String[] { savePath }, null,
    					new MediaScannerConnection.OnScanCompletedListener() {
    						public void onScanCompleted(String path, Uri uri) {
    							Log.i("Costa.", "Scanned " + path + ":");
    							Log.i("Costa.", "-> uri=" + uri);
    						}
    					});
    			Toast.makeText(mContext, "成功保存到本地相册", Toast.LENGTH_SHORT).show();
    		} else {
    			Toast.makeText(mContext, "保存失败!", Toast.LENGTH_SHORT).show();
    		}
        }
        else {
    		// save to handset memory
    		String savePath = saveFile(mContext.getFilesDir() + "/iCosta", bmp, fileName);
    		if (savePath != null) {
    		    MediaScannerConnection.scanFile(mContext, new String[] { savePath }, null,
    		            new MediaScannerConnection.OnScanCompletedListener() {
    		                public void onScanCompleted(String path, Uri uri) {
    		                    Log.i("Costa.", "Scanned " + path + ":");
    		                    Log.i("Costa.", "-> uri=" + uri);
    		                }
    		            });
    			Toast.makeText(mContext, "成功保存到本地相册", Toast.LENGTH_SHORT).show();
    		} else {
    			Toast.makeText(mContext, "保存失败!", Toast.LENGTH_SHORT).show();
    		}
        }
	}

	/**
	 * Creates the directory if needed, writes the bitmap as JPEG at quality 80, and returns the
	 * absolute path, or null on an IOException. A failed mkdirs is not checked; the
	 * FileOutputStream then throws FileNotFoundException, which is an IOException, so null is
	 * returned.
	 */
	private static String saveFile(String path, Bitmap bm, String fileName) {
		try {
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			File myCaptureFile = new File(path + "/" + fileName);
			String absolutePath = myCaptureFile.getAbsolutePath();
			Log.i("Costa.", absolutePath);
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			try {
				bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
			} finally {
				// Closing in finally releases the stream even when compress or flush throws.
				bos.close();
			}
			return absolutePath;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void getView(){
		mGallery = (GuideGallery) findViewById(R.id.gallery);
		mGallery.setOnTouchListener(this);
		mGallery.setSpacing(30);
		mGallery.setVerticalFadingEdgeEnabled(false);
		mGallery.setHorizontalFadingEdgeEnabled(false);
		Display display = getWindowManager().getDefaultDisplay();
		// The smaller screen side is passed to the adapter, so photos get the same size in either
		// orientation.
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		if(screenWidth>screenHeight)
			screenWidth = screenHeight;
		mAdapter = new BrilliantChildrenImageTempAdapter(this, screenWidth, mKind, mGalleryID);
		mGallery.setAdapter(mAdapter);
		
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, // 发生点击操作的事件层对象
					View arg1, // 在事件层里面被点击的view
					int arg2, // 被点击的View在Adapter中的位置
					long arg3 // 被点击的view的ID
			) {

				// Tapping a photo shows or hides the header and footer bars, but only once the
				// gallery has loaded.
				if (mGalleryLoaded) {
					mShowLayout = !mShowLayout;
					if (mShowLayout) {
						mHeadLayout.setVisibility(View.VISIBLE);
						mFooterLayout.setVisibility(View.VISIBLE);
					} else {
						mHeadLayout.setVisibility(View.GONE);
						mFooterLayout.setVisibility(View.GONE);
					}
				}
			}
		});

		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, // 发生点击操作的事件层对象
					View arg1, // 在事件层里面被点击的view
					int pos, // 被点击的View在Adapter中的位置
					long arg3 // 被点击的view的ID

			) {
				// Resets the pinch state so a newly selected photo starts unzoomed and no stale
				// finger distance carries over.
				currentScale = 1.0f;
				isScale = false;
				beforeLenght = 0.0f;
				afterLenght = 0.0f;
				// Frees cached bitmaps far from the new selection to limit memory.
				releaseBitmap();
				Object item = mAdapter.getItem(pos);
				String title = ((BrilliantChildrenImageTempAdapter.Item) item).mTitle;
				// When a photo has an empty title, its description is shown instead.
				if (title == null || title.length() <= 0) {
					title = ((BrilliantChildrenImageTempAdapter.Item) item).mDesc;
				}
				mSubTitle.setText(title);

				int total = mAdapter.getCount();
				// For pos 0 of 12 items this yields "1/12".
				String numTitle = Integer.toString(pos + 1) + "/"
						+ Integer.toString(total);
				mNumberTitle.setText(setNumberText(numTitle));
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		Button btnBack = (Button) findViewById(R.id.app_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	/**
	 * Enlarge the number before the "/" relative to the number after it
	 */
	private Spannable setNumberText(String text) {
		// For "1/12", n is 1, so only "1" gets the 1.2x span; the slash itself gets no span.
		Spannable WordtoSpan = new SpannableString(text);
		int n = text.indexOf('/');
		if (n != -1) {
			WordtoSpan.setSpan(new RelativeSizeSpan(1.2f), 0, n,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(new RelativeSizeSpan(1.0f), n + 1,
					text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return WordtoSpan;
	}

	@Override
	public void onStart() {
		super.onStart();
	
		// Check network status
		int networkStatus = NetworkUtils
				.getNetworkState(CruiseGalleryActivity.mContext);
		if (networkStatus == NetworkUtils.NETWORK_NONE) {
			Toast.makeText(getApplicationContext(),
					getResources().getText(R.string.app_err_network),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		// Passing -1 makes the loop start at index 0, so every cached bitmap is removed and
		// recycled.
		freeBitmapFromIndex(-1);
		// Clears the statics only if no newer instance has replaced mContext, so this does not
		// wipe that instance's gallery.
		if (mContext == this) {
			mGallery = null;
			mAdapter = null;
			mContext = null;
		}
		super.onDestroy();
	}

	@Override
	public void onStop() {
		// Recycles the adapter's bitmaps whenever the activity leaves the screen.
		mAdapter.recycleBitmap();
		super.onStop();
	}

	/**
	 * Load Brilliant Photos
	 * 
	 */

	private class loadGalleryTask extends AsyncTask<String, Integer, String> {

		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask runs onPostExecute on the
		 * UI thread after the background step finishes.
		 */
		com.zalnero.app.costa.protocol.role.Gallery gallery;


		@Override
		protected String doInBackground(String... params) {
			GalleryPhotosV21 request = new GalleryPhotosV21(
					CruiseGalleryActivity.this);
			gallery = request.get(mGalleryID, true);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
			// アップデートはなし（プログレスバーも使わない）
			Log.i("Costa.", "onProgressUpdate(Progress... progresses) called");
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("Costa.", "onPostExecute(Result result) called");

			// A null gallery, for example when the request fails, leaves the gallery empty and
			// mGalleryLoaded false.
			if (mAdapter != null && gallery != null) {
				mPhotos = gallery.photos;
				mAdapter.loadBrilliant(gallery.photos);
				mAdapter.notifyDataSetChanged();
				mGalleryLoaded = true;
			}
			
		}
	}

	/**
	 * OnTouch
	 * 
	 */
	private boolean isScale = false;
	/**
	 * Finger spacing at the last applied zoom step; each move is measured against it.
	 */
	private float beforeLenght = 0.0f;
	private float afterLenght = 0.0f;
	private float currentScale = 1.0f;

	/**
	 * Keeps bitmaps from one before the first visible item to one after the last visible item.
	 * E.g. first 3 and last 4 give start 2 and end 5, so indices 0 and 1 and every index from 6 up
	 * are removed and recycled.
	 */
	private void releaseBitmap() {
		int start = mGallery.getFirstVisiblePosition() - 1;
		int end = mGallery.getLastVisiblePosition() + 1;
		
		for (int del = 0; del < start; del++) {
			Bitmap delBitmap = mAdapter.dataCache.get(del);
			if (delBitmap != null) {
				mAdapter.dataCache.remove(del);
				delBitmap.recycle();
				System.gc();
			}
		}
		
		freeBitmapFromIndex(end);
	}

	/**
	 * Removes and recycles cached bitmaps at every index after end, up to the adapter count.
	 */
	private void freeBitmapFromIndex(int end) {
		for (int del = end + 1; del < mAdapter.getCount(); del++) {
			Bitmap delBitmap = mAdapter.dataCache.get(del);
			if (delBitmap != null) {
				mAdapter.dataCache.remove(del);
				delBitmap.recycle();
				System.gc();
			}
		}
	}

	/** 计算两指之间的距离 **/
	private float spacing(MotionEvent event) {
		// Uses pointers 0 and 1, so it needs two fingers down; it is called only on POINTER_DOWN
		// and during a scale move.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
	
		// Masking strips the pointer index bits, so second-finger events match ACTION_POINTER_DOWN
		// and ACTION_POINTER_UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			break;
		// Lifting either finger ends the zoom gesture.
		case MotionEvent.ACTION_POINTER_UP:
			isScale = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			beforeLenght = spacing(event);
			// A second finger placed 5px or less from the first does not start a zoom.
			if (beforeLenght > 5f) {
				isScale = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isScale) {
				afterLenght = spacing(event);
				if (afterLenght < 5f)
					break;
				float gapLenght = afterLenght - beforeLenght;
				if (gapLenght == 0)
					break;
				if (Math.abs(gapLenght) > 5f) {
						
					// The change in distance is scaled by 854, the base height below; spreading
					// the fingers 85.4px further apart adds 0.1 to the scale.
					float scaleRate = gapLenght / 854;
						
					ScaleAnimation myAnimation_Scale = new ScaleAnimation(
							currentScale, currentScale + scaleRate, currentScale,
							currentScale + scaleRate, Animation.RELATIVE_TO_SELF,
							0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

					myAnimation_Scale.setDuration(100);
					myAnimation_Scale.setFillAfter(true);
					myAnimation_Scale.setFillEnabled(true);
		
					currentScale = currentScale + scaleRate;

					// The selected view is resized from a 480x854 base; at scale 1.1 this gives
					// 528x939 after the int cast.
					mGallery.getSelectedView().setLayoutParams(new Gallery.LayoutParams(
							(int) (480f * currentScale), (int) (854f * currentScale)));
						
					// Re-basing makes the next move apply only the new change in distance, not the
					// total since the pinch began.
					beforeLenght = afterLenght;
						
				}
				// Consuming the event while zooming keeps the Gallery from scrolling; returning
				// false elsewhere leaves swipes and taps to it.
				return true;
			}
			break;
		}
		return false;
	}

}
