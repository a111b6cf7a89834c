/*
 * Shows the photos of one gallery, chosen by the galleryid intent extra, in a GuideGallery with a
 * position counter, two-finger zoom and a save button. As in BrilliantActivity, the adapter,
 * gallery and context are static so the static save routine can use them, and getView, run from
 * onStart, builds the adapter and starts an AsyncTask that fills it with the gallery's photos.
 * Each selection resets the zoom state, recycles bitmaps outside a one-position window around the
 * visible items, and updates subtitle and counter. The activity is the gallery's touch listener;
 * onTouch turns changes in finger distance into a scale animation and new layout size for the
 * selected view.
 */
package com.zalnero.app.costa.leftmenu.costa;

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
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnero.app.costa.R;
import com.zalnero.app.costa.protocol.request.GalleryPhotos;
import com.zalnero.app.costa.utils.CommonUtil;
import com.zalnero.app.costa.utils.NetworkUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BrilliantChildrenActivity extends Activity implements
		View.OnTouchListener {
	/**
	 * Static so downloadPicture can reach them; onDestroy clears them only while mContext is still
	 * this instance.
	 */
	static BrilliantChildrenImageTempAdapter mAdapter = null;
	static int mKind = 0;
	static Context mContext = null;
	static GuideGallery mGallery;
	private static final String SDCARD_ALBUM_PATH = Environment.getExternalStorageDirectory() + "/iCosta";
	TextView mSubTitle;
	TextView mNumberTitle;
	/**
	 * From the galleryid extra, 0 if absent; goes both to the adapter and to the photos request.
	 */
	long mGalleryID = 0;
	private loadGalleryTask mLoadGalleryTask;
    /**
     * Zoom state: isScale arms once two fingers start more than 5 px apart, the lengths are finger
     * distances, currentScale is the factor applied to the selected view; all are reset on each
     * selection.
     */
    private boolean isScale = false;
    private float beforeLenght = 0.0f;
    private float afterLenght = 0.0f;
    private float currentScale = 1.0f;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_costa_brilliant);

		mContext = this;

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.app_main_brilliant);
		// Clears the main background and puts the footer image on the bar.
		layout.setBackgroundResource(0);
		
		layout = (RelativeLayout) findViewById(R.id.app_brilliant_bar);
		layout.setBackgroundResource(R.drawable.footer_bg);
		mSubTitle = (TextView) findViewById(R.id.app_sub_title);
		mNumberTitle = (TextView) findViewById(R.id.app_number_title);
		
		// Falls back to 4 when no kind extra is supplied.
		mKind = getIntent().getIntExtra("kind", 4);
		mGalleryID = getIntent().getLongExtra("galleryid", 0);
		TextView title = (TextView) findViewById(R.id.app_title);
		// Kinds 2 to 7 get fixed titles; 10000, which BrilliantActivity sends, and any other value
		// leave the title empty.
		switch (mKind) {
		case 2:
			title.setText("乘坐邮轮旅行");
			break;
		case 3:
			title.setText("维多利亚号");
			break;
		case 4:
			title.setText("大西洋号");
			break;
		case 5:
			title.setText("精彩一天");
			break;
		case 6:
			title.setText("消费指南");
			break;
		case 7:
			title.setText("美食面面观");
			break;
		case 10000:
			title.setText("");
			break;
		default:
			title.setText("");
			break;
		}

		Button btnDownload = (Button) findViewById(R.id.app_download);
		btnDownload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				downloadPicture();
			}
		});
	}

	private static void downloadPicture() {
		if (null == mAdapter) {
			Toast.makeText(mContext, "保存失败!", Toast.LENGTH_SHORT).show();
			return;
		}
		int currentIndex = mGallery.getSelectedItemPosition();
		Log.d("Costa.", "current pos : " + currentIndex);
		if (currentIndex < 0)
			return;

		// Only a bitmap still cached by the adapter can be saved; released or unloaded positions
		// get the no-picture toast.
		Bitmap bmp = mAdapter.dataCache.get(currentIndex);
		if (null == bmp) {
			Toast.makeText(mContext, "保存失败! 没有图片", Toast.LENGTH_SHORT).show();
			return;
		}

		String filename = "iCosta_";
		filename += Long.toString(CommonUtil.getRealMillis());
		filename += ".jpg";

		if (true== CommonUtil.checkSDCard()) {
			// saveFile returns the absolute path or null; the path feeds MediaScannerConnection,
			// whose callback only logs, and the success toast appears before that asynchronous
			// scan ends.
			String path = saveFile(SDCARD_ALBUM_PATH, bmp, filename);
			if (null != path) {
				Log.i("Costa.", "Saved " + path);
				MediaScannerConnection.scanFile(mContext, new String[] { path },  
		                   null, new MediaScannerConnection.OnScanCompletedListener() 
		                   {  
		                       @Override  
		                       public void onScanCompleted(String path, Uri uri) 
		                       {  
		                            Log.i("Costa.", "Scanned " + path + ":");  
		                            Log.i("Costa.", "-> uri=" + uri);  
		                       }  
		                    });  
				Toast.makeText(mContext, "成功保存到本地相册", Toast.LENGTH_SHORT).show();
				
				return;
			} else {
				Toast.makeText(mContext, "保存失败!", Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			// Fallback when checkSDCard is false: the app's own files directory, scanned the same
			// way.
			String path = saveFile(mContext.getFilesDir() + "/iCosta", bmp, filename);
			if (null != path) {
				MediaScannerConnection.scanFile(mContext, new String[] { path },  
		                   null, new MediaScannerConnection.OnScanCompletedListener() 
		                   {  
		                       @Override  
		                       public void onScanCompleted(String path, Uri uri) 
		                       {  
		                            Log.i("Costa.", "Scanned " + path + ":");  
		                            Log.i("Costa.", "-> uri=" + uri);  
		                       }  
		                    }); 
				Toast.makeText(mContext, "成功保存到本地相册", Toast.LENGTH_SHORT).show();
				return;
			} else {
				Toast.makeText(mContext, "保存失败!", Toast.LENGTH_SHORT).show();
				return;
			}
		}

	}

	/**
	 * Creates any missing parent directories with mkdirs and returns the file's absolute path;
	 * since the path is set before writing, the catch resets it so a failed write returns null.
	 */
	private static String saveFile(String albumPath, Bitmap myCaptureFile,
			String filename) {
		String ret = null;
		try {
			File dirFile = new File(albumPath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			File file = new File(albumPath + "/" + filename);
			ret = file.getAbsolutePath();
			Log.i("Costa.", ret);
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			try {
				myCaptureFile.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
			} finally {
				// Closes the stream even if compression throws, leaving the IOException to the
				// outer catch.
				bos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			ret = null;
		}

		return ret;
	}

	@Override
	public void onStart() {
		super.onStart();
		getView();
	}

	private void getView() {
		mGallery = (GuideGallery) findViewById(R.id.gallery);
		// The activity itself handles touches on the gallery, so onTouch sees every gesture there.
		mGallery.setOnTouchListener(this);
		mGallery.setSpacing(30);
		mGallery.setVerticalFadingEdgeEnabled(false);
		mGallery.setHorizontalFadingEdgeEnabled(false);

		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeigh = display.getHeight();
		if (screenWidth > screenHeigh)
			screenWidth = screenHeigh;
		mAdapter = new BrilliantChildrenImageTempAdapter(this, screenWidth,
				mKind, mGalleryID);
		mGallery.setAdapter(mAdapter);
		mGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int pos, long arg3) {
						// Zeroing the zoom state keeps one photo's pinch baseline and scale from
						// carrying into the next photo's arithmetic.
						currentScale = 1.0f;
		                 isScale = false;
		                 beforeLenght = 0.0f;
		                 afterLenght = 0.0f;
						releaseBitmap();

						BrilliantChildrenImageTempAdapter.Item item = (BrilliantChildrenImageTempAdapter.Item) mAdapter.getItem(pos);
						String subTitle = item.mTitle;
						if (null == subTitle || subTitle.length() <= 0)
							subTitle = item.mDesc;
						mSubTitle.setText(subTitle);
						int number = mAdapter.getCount();
						
						// Positions are zero-based, so selecting index 2 of 10 items shows 3/10.
						String numText = Integer.toString(pos + 1) + "/" + Integer.toString(number); 
						mNumberTitle.setText(setNumberText(numText));
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		Button btnBack = (Button) findViewById(R.id.app_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		if (NetworkUtils.getNetworkState(mContext) != NetworkUtils.NETWORK_NONE) {
			mLoadGalleryTask = new loadGalleryTask();
			mLoadGalleryTask.execute();
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getText(R.string.app_err_network),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Enlarges the text before the slash to 1.2x and leaves the text after it at normal size; the
	 * slash gets no span, and text without a slash comes back unstyled. For 3/10, 3 is enlarged.
	 */
	private Spannable setNumberText(String numText) {
		Spannable WordtoSpan = new SpannableString(numText);
		int index = numText.indexOf('/');
		if (index != -1) {
			WordtoSpan.setSpan(new RelativeSizeSpan(1.2f), 0, index,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(new RelativeSizeSpan(1f), index + 1,
					numText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return WordtoSpan;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		finish();
	}

	@Override
	protected void onDestroy() {
		// -1 makes the loop start at 0, freeing every cached bitmap.
		freeBitmapFromIndex(-1);
		if (mContext == this) {
			mAdapter = null;
			mGallery = null;
			mContext = null;
		}

		super.onDestroy();
	}

	@Override
	public void onStop() {
		// Only the adapter recycles here; cache entries are removed later by releaseBitmap or
		// onDestroy.
		mAdapter.recycleBitmap();
		super.onStop();
	}

	private void releaseBitmap() {
		// One position of margin each side: with 5..7 visible, 4..8 stay cached while 0..3 and 9
		// onward are recycled.
		int frontPosition = mGallery.getFirstVisiblePosition() - 1;
		int lastPosition = mGallery.getLastVisiblePosition() + 1;
		for (int i = 0; i < frontPosition; i++) {
			Bitmap bitmap = mAdapter.dataCache.get(i);
			if (bitmap != null) {
				mAdapter.dataCache.remove(i);
				bitmap.recycle();
				System.gc();
			}
		}
		freeBitmapFromIndex(lastPosition);
	}

	private void freeBitmapFromIndex(int lastPosition) {
		// Recycles and removes each cached bitmap after lastPosition up to the adapter's count.
		for (int i = lastPosition + 1; i < mAdapter.getCount(); i++) {
			Bitmap bitmap = mAdapter.dataCache.get(i);
			if (bitmap != null) {
				mAdapter.dataCache.remove(i);
				bitmap.recycle();
				System.gc();
			}
		}
	}

	/**
	 * Fetches the photos of mGalleryID off the UI thread; onPostExecute loads them into the
	 * adapter only when both the adapter and the result are non-null.
	 */
	private class loadGalleryTask extends AsyncTask<String, Integer, String> {
		com.zalnero.app.costa.protocol.role.Gallery gallery;

		@Override
		protected String doInBackground(String... arg0) {
			GalleryPhotos request = new GalleryPhotos(BrilliantChildrenActivity.this);
			gallery = request.get(mGalleryID, true);

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
			Log.i("Costa.", "onProgressUpdate(Progress... progresses) called");
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("Costa.", "onPostExecute(Result result) called");
			if (null != mAdapter && null != gallery) {
				mAdapter.loadBrilliant(gallery.photos);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	   /**
	    * Distance between the first two pointers; the callers run only with at least two pointers
	    * down, during pointer-down or an armed move.
	    */
	   private float spacing(MotionEvent event) {    
           float x = event.getX(0) - event.getX(1);    
           float y = event.getY(0) - event.getY(1);    
           return FloatMath.sqrt(x * x + y * y);    
       }    

   // Pinch zoom: resizes the selected view by the change in finger distance
   @Override    
   public boolean onTouch(View v, MotionEvent event) {    
       
       switch (event.getAction() & MotionEvent.ACTION_MASK) {    
       case MotionEvent.ACTION_POINTER_DOWN:    
           beforeLenght = spacing(event);    
           // A starting distance of 5 px or less does not arm scaling.
           if (beforeLenght > 5f) {    
               isScale = true;    
           }    
           break;    
       case MotionEvent.ACTION_MOVE:    
           if (isScale) {    
               afterLenght = spacing(event);    
               // A distance under 5 px is ignored and the event is not consumed.
               if (afterLenght < 5f) {    
                   return false;    
               }    
               float gapLenght = afterLenght - beforeLenght;    
               if (gapLenght == 0) {    
                   return false;    
               }    
               // Moves of 5 px or less are consumed without rescaling, and beforeLenght is kept,
               // so small gaps add up until they pass the threshold.
               if (Math.abs(gapLenght) > 5f) {    
     
                   // Fingers spreading 85.4 px farther apart give a step of 0.1, taking
                   // currentScale from 1.0 to 1.1, and the selected view is resized to 480 by 854
                   // times that factor, here 528 by 939; pinching in gives a negative step.
                   float scaleRate = gapLenght/854;  
                   // Animates from the old factor to the new one around the view's center and
                   // keeps the end state.
                   Animation myAnimation_Scale = new ScaleAnimation(currentScale, currentScale+scaleRate, currentScale, currentScale+scaleRate,   
                           Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);   
                       myAnimation_Scale.setDuration(100);   
                       myAnimation_Scale.setFillAfter(true);
                       myAnimation_Scale.setFillEnabled(true);
                       currentScale += scaleRate;
                       android.widget.Gallery.LayoutParams l2 = new android.widget.Gallery.LayoutParams((int)((float)(480) * currentScale),(int)((float)(854) * currentScale));
                       mGallery.getSelectedView().setLayoutParams(l2);
                       // Moving the baseline makes each step relative to the last applied distance
                       // instead of the first touch.
                       beforeLenght = afterLenght; 
               }    
               return true;    
           }    
           break;    
       case MotionEvent.ACTION_POINTER_UP:   
           // Lifting a finger ends the gesture; a later second finger rearms it with a fresh
           // baseline.
           isScale = false;  
           break;   
       }    
       // Returning false for other events leaves swipes and taps to the gallery itself.
       return false;    
   }
}
