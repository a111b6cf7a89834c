/*
 * Shows a full-screen swipeable gallery of photos whose URLs arrive as Intent extras, with a page
 * counter, save and share buttons, and pinch zoom on the selected picture. onCreate reads the
 * extras and builds Photo objects, and each onStart rebuilds the gallery through getView. The
 * selection listener updates the caption and counter and evicts cached bitmaps outside the visible
 * window. The gallery, adapter, photo list, title and context sit in static fields so the static
 * save and share handlers can reach them, and onDestroy clears them only when the static context
 * still points to this instance.
 */
package com.zalnero.app.costa.leftmenu.cruise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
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
import com.zalnero.app.costa.web.SocialNetworkShareUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CruiseShipGalleryActivity extends Activity implements View.OnTouchListener{
	/**
	 * Static so the static save and share handlers can read the selection; set in getView and
	 * cleared in onDestroy.
	 */
	static GuideGallery mGallery;
	/**
	 * Null until getView runs; both button handlers check it before touching the bitmap cache.
	 */
	static BrilliantChildrenImageTempAdapter mAdapter = null;
	TextView mSubTitle;
	TextView mNumberTitle;
	RelativeLayout mHeadLayout;
	RelativeLayout mFooterLayout;
	/**
	 * One-based index of the picture to open at, parsed from the "galleryid" string extra; getView
	 * selects position mGalleryID - 1.
	 */
	int mGalleryID = 0;
	/**
	 * Flipped by each tap on a gallery item to show or hide the header and footer bars.
	 */
	boolean mShowLayout = true;
	/**
	 * Defaults to 4 when the Intent has no "kind" extra, and is handed to the adapter unchanged.
	 */
	static int mKind = 0;
	ArrayList<String> mPhotoURLs = null;
	static String mTitle;
	/**
	 * Refers to the latest instance, since onCreate and onStart both reassign it, so toasts and
	 * media scans run against the live Activity.
	 */
	static Context mContext = null;
	/**
	 * Becomes true once getView has attached the adapter; sharing and tap-to-toggle do nothing
	 * until then.
	 */
	static boolean mGalleryLoaded = false;
	static ArrayList<Photo> mPhotos = null;
	
	/**
	 * Resolved once when the class loads, so it reflects the external storage directory at that
	 * moment.
	 */
	private static final String SDCARD_ALBUM_PATH = Environment.getExternalStorageDirectory() + "/iCosta"; // 内存卡根路径
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cruise_gallery);

		mContext = this;
		RelativeLayout rl = (RelativeLayout)this.findViewById(R.id.app_main_brilliant);
		// Resource id 0 clears the root layout's background.
		rl.setBackgroundResource(0);
		
		mHeadLayout = (RelativeLayout)this.findViewById(R.id.app_brilliant_bar);
		mHeadLayout.setBackgroundResource(R.drawable.footer_bg);
		
		mFooterLayout = (RelativeLayout)this.findViewById(R.id.app_brilliant_footer);
		mSubTitle = (TextView)this.findViewById(R.id.app_sub_title);
		mNumberTitle = (TextView)this.findViewById(R.id.app_number_title);
		
		Intent i = getIntent();
		mKind = i.getIntExtra("kind", 4);
		mTitle = i.getStringExtra("title");
		String str = i.getStringExtra("galleryid");
		// Integer.parseInt throws if the extra is missing or not numeric, so every caller must
		// pass "galleryid" as a digit string.
		mGalleryID = (Integer.parseInt(str));
		mPhotoURLs = i.getStringArrayListExtra("photos");
		// Left empty when no URLs are passed, so later size checks see zero rather than null.
		mPhotos = new ArrayList<Photo>();
		
		if(mPhotoURLs != null){
			if(mPhotoURLs.size() > 0){
				mPhotos = new ArrayList<Photo>();
			    Photo photo = null;
				for(int a=0; a < mPhotoURLs.size(); a++){
					photo = new Photo();
					// Each Photo's id is its index in the extra list, which matches its gallery
					// position.
					photo.id = a;
					photo.image_url = mPhotoURLs.get(a);
					mPhotos.add(photo);
				}
			}
		}
		
		TextView tv = (TextView)this.findViewById(R.id.app_title);
		tv.setText(mTitle);
		
		// The buttons only call the static handlers; the gallery itself is built later, in
		// onStart.
		Button btn = (Button)this.findViewById(R.id.app_download);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				downloadPicture();
			}
		});
		
		btn = (Button)this.findViewById(R.id.app_btn_share);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sharePicture();
			}
		});
	}
	
	/**
	 * Shares the photo at the current selection, passing its URL twice along with the title and a
	 * message. With several photos the message numbers the picture: title "Deck" at position 2
	 * gives "Deck3", a newline, then the URL. A single photo gets just the title, a newline and
	 * the URL.
	 */
	private static void sharePicture(){
		String photoURL = "";
		if(!mGalleryLoaded || mAdapter == null){
			Toast.makeText(mContext, "保存失败!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// getSelectedItemPosition returns -1 when nothing is selected, which the pos >= 0 check
		// skips.
		int pos = mGallery.getSelectedItemPosition();
		Log.d("Costa.", "current pos : " + pos);
		if(mPhotos != null)
			if(pos >= 0){
				Photo photo =  mPhotos.get(pos);
				if(photo != null){
					if(mPhotos.size() > 1){
						photoURL = photo.image_url;
						SocialNetworkShareUtil.onShare(mContext, photoURL, mTitle, mTitle + Integer.toString(pos+1) + "\n" + photo.image_url, photo.image_url);
					}else{
						photoURL = photo.image_url;
						SocialNetworkShareUtil.onShare(mContext, photoURL, mTitle, mTitle + "\n" + photo.image_url, photo.image_url);
					}
					
				}
			}
		
	}
	
	/**
	 * Saves the selected bitmap from the adapter's cache as a JPEG and asks the media scanner to
	 * index it. Only bitmaps still in dataCache can be saved; a position that was never decoded or
	 * was evicted by releaseBitmap yields the "no picture" toast.
	 */
	private static void downloadPicture(){
		if(mAdapter == null){
			Toast.makeText(mContext, "保存失败!", Toast.LENGTH_SHORT).show();
			return;
		}
		int pos = mGallery.getSelectedItemPosition();
		Log.d("Costa.", "current pos : " + pos);
		String strSavedPath = null;
		if(pos >= 0){
			Bitmap bitmap = mAdapter.dataCache.get(pos);
				if(bitmap == null){
					Toast.makeText(mContext, "保存失败! 没有图片", Toast.LENGTH_SHORT).show();
					return;
				}
			
				String fileName = "iCosta_";
				// The millisecond timestamp keeps file names distinct between saves.
				fileName += Long.toString(CommonUtil.getRealMillis());
				fileName += ".jpg";
				
				// With external storage available the file goes under SDCARD_ALBUM_PATH; otherwise
				// it goes to the app's private files directory, with the same scan and success
				// toast.
				if(CommonUtil.checkSDCard()){
					strSavedPath = saveFile(SDCARD_ALBUM_PATH, bitmap, fileName);
					if(strSavedPath != null){
						Log.i("Costa.", "Saved " + strSavedPath);
						//正在扫描文件..
						MediaScannerConnection.scanFile(mContext, new String[] { strSavedPath }, null,
				                new MediaScannerConnection.OnScanCompletedListener() {
				                    public void onScanCompleted(String path, Uri uri) {
				                        Log.i("Costa.", "Scanned " + path + ":");
				                        Log.i("Costa.", "-> uri=" + uri);
				                    }
				                });
						Toast.makeText(mContext, "成功保存到本地相册", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mContext, "保存失败!", Toast.LENGTH_SHORT).show();
					}
				}else{
					strSavedPath = saveFile(mContext.getFilesDir() + "/iCosta", bitmap, fileName);
					if(strSavedPath != null){
						MediaScannerConnection.scanFile(mContext, new String[] { strSavedPath }, null,
				                new MediaScannerConnection.OnScanCompletedListener() {
				                    public void onScanCompleted(String path, Uri uri) {
				                        Log.i("Costa.", "Scanned " + path + ":");
				                        Log.i("Costa.", "-> uri=" + uri);
				                    }
				                });
						Toast.makeText(mContext, "成功保存到本地相册", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mContext, "保存失败!", Toast.LENGTH_SHORT).show();
					}
				}
		}// if pos >= 0
	}
	
	/**
	 * Creates the directory if needed, writes the bitmap as JPEG at quality 80, and returns the
	 * absolute path, or null on any IOException. A directory that could not be created shows up as
	 * FileOutputStream failing and a null return.
	 */
	private static String saveFile(String SDPath, Bitmap bitmap, String fileName) {
		String strSavedPath = null;
		try {  
            File dir = new File(SDPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // 从内存保存到内存卡
            File myCaptureFile = new File(SDPath + "/" + fileName);
            strSavedPath = myCaptureFile.getAbsolutePath();
            Log.i("Costa.", strSavedPath);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            
            bos.flush();  
            } finally {
                bos.close();
            }
        } catch (IOException e) {  
            e.printStackTrace();
            // Clearing the path makes callers treat a partial write as a failure.
            strSavedPath = null;
        }  
		return strSavedPath;
	}
	
	/**
	 * Runs on every onStart, so each return to the Activity creates a new adapter, reloads the
	 * photos and reattaches all listeners.
	 */
	private void getView(){
		mGallery = (GuideGallery) findViewById(R.id.gallery);
		mGallery.setOnTouchListener(this);
		mGallery.setSpacing(30);
		mGallery.setVerticalFadingEdgeEnabled(false);
		mGallery.setHorizontalFadingEdgeEnabled(false);
		Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        // 取长宽中较小的一边
        int height = display.getHeight();
        if(width>height){
        	width=height; 
        }
        
		// The shorter screen side is passed on, e.g. a 720 by 1280 portrait display passes 720.
		mAdapter = new BrilliantChildrenImageTempAdapter(this,width, mKind, mGalleryID);
		mGallery.setAdapter(mAdapter);
		mAdapter.loadBrilliant(mPhotos);
		mAdapter.notifyDataSetChanged();
		// A galleryid of "3" with five photos selects position 2; an id equal to the photo count
		// selects the last photo.
		if(mGalleryID >= 0)
			if(mPhotos.size() >= mGalleryID)
				mGallery.setSelection(mGalleryID - 1);
		mGalleryLoaded = true;
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Any tap toggles both bars together between VISIBLE and GONE.
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(mGalleryLoaded){
					mShowLayout = !mShowLayout;
					if(mShowLayout){
						mHeadLayout.setVisibility(View.VISIBLE);
						mFooterLayout.setVisibility(View.VISIBLE);
					}else{
						mHeadLayout.setVisibility(View.GONE);
						mFooterLayout.setVisibility(View.GONE);
					}
				}
			}
			
		});
		
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Each selection first evicts bitmaps outside the visible window, then shows the
				// item's title, or its description when the title is null or empty.
				releaseBitmap();
				BrilliantChildrenImageTempAdapter.Item item = (BrilliantChildrenImageTempAdapter.Item)mAdapter.getItem(pos);
				String title = item.mTitle;
				if(title != null && title.length() > 0){
				}else{
					title = item.mDesc;
				}
				mSubTitle.setText(title);
				int totalCount = mAdapter.getCount();
				int currentIndex = pos+1;
				// The counter is one-based: position 4 of 10 reads "5/10".
				String strPageNumber = Integer.toString(currentIndex) + "/" + Integer.toString(totalCount);
				mNumberTitle.setText(setNumberText(strPageNumber));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		Button btn = (Button)this.findViewById(R.id.app_back);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CruiseShipGalleryActivity.this.onBackPressed();
			}

		});
		
		int nettype = NetworkUtils.getNetworkState(mContext);
		if(nettype == NetworkUtils.NETWORK_NONE){
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.app_err_network), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Scales the text before the slash to 1.2 times and gives the part after it a factor of 1. For
	 * "5/10" only "5" grows, and the slash itself gets no span. A string without a slash comes
	 * back unstyled.
	 */
	private Spannable setNumberText(String str){
		Spannable WordtoSpan = new SpannableString(str);
		int indexNum = str.indexOf('/');
				if (indexNum != -1) {
					WordtoSpan.setSpan(new RelativeSizeSpan((float) 1.2), 0,
							indexNum, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					WordtoSpan.setSpan(new RelativeSizeSpan(1), indexNum + 1,
							str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return WordtoSpan;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Points the static context back at this instance before the gallery is rebuilt.
		mContext = this;
		int nettype = NetworkUtils.getNetworkState(mContext);
		if(nettype == NetworkUtils.NETWORK_NONE){
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.app_err_network), Toast.LENGTH_SHORT).show();
		}
		getView();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		CruiseShipGalleryActivity.this.finish();
	}

	@Override
	protected void onDestroy() {
		// Passing -1 starts the loop at position 0, so every cached bitmap is recycled.
		freeBitmapFromIndex(-1);
		// Static fields are cleared only if no newer instance has taken over mContext, which
		// leaves that instance's gallery intact.
		if(mContext == this){
			mContext = null;
			mGallery = null;
			mAdapter = null;
			mGalleryLoaded = false;
		}
		super.onDestroy();
	}

	@Override
	public void onStop() {
		// Hands bitmap cleanup to the adapter whenever the Activity leaves the screen.
		mAdapter.recycleBitmap();
		super.onStop();
	}
	
	//Bitmap 引用计数一般是根据ImageView对象，现在是原来是一位一个ImageView对应一个Bitmap，现在是多个ImageView用同一个缓存内的Bitmap
	//Bitmap引用计数暂时无法实现，可以根据实际情况释放、复用（GC有待研究）
	private void releaseBitmap(){
		// Keeps one position of margin on each side of the visible range. With positions 5 to 7
		// visible, positions 0 to 3 and 9 onward are recycled, and 4 through 8 stay cached.
		int firstVisibleIndex = mGallery.getFirstVisiblePosition()-1;
		int lastVisibleIndex = mGallery.getLastVisiblePosition()+1;
		Bitmap delBitmap = null;
		for(int a = 0; a < firstVisibleIndex; a++){
			delBitmap = mAdapter.dataCache.get(a);
			if(delBitmap != null){
				mAdapter.dataCache.remove(a);
				delBitmap.recycle();
				System.gc();
			}
		}
		
		freeBitmapFromIndex(lastVisibleIndex);
	}
	
	/**
	 * Removes and recycles each cached bitmap from lastIndex + 1 up to the adapter's count;
	 * lastIndex itself is kept.
	 */
	private void freeBitmapFromIndex(int lastIndex){
		Bitmap delBitmap;
		for(int a = lastIndex + 1; a < mAdapter.getCount(); a++){
			delBitmap = mAdapter.dataCache.get(a);
			if(delBitmap != null){
				mAdapter.dataCache.remove(a);
				delBitmap.recycle();
				System.gc();
			}
		}
	}
	
	/**
	 * Distance between the first two pointers. Its callers run only after a second finger is down,
	 * so pointer index 1 exists.
	 */
	private float spacing(MotionEvent event) {  
	    float x = event.getX(0) - event.getX(1);  
	    float y = event.getY(0) - event.getY(1);  
	    return FloatMath.sqrt(x * x + y * y);  
	}  
	
	Matrix matrix = new Matrix();  
    Matrix savedMatrix = new Matrix();  
  
    private boolean isScale = false;  
    /**
     * beforeLenght holds the finger distance at the last applied step; currentScale accumulates
     * across gestures and is never reset within an instance.
     */
    private float beforeLenght = 0.0f;  
    private float afterLenght = 0.0f;  
    private float currentScale = 1.0f;  
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// ACTION_MASK strips the pointer index bits so that secondary-finger events match
		// POINTER_DOWN and POINTER_UP.
		switch(event.getAction() & MotionEvent.ACTION_MASK){  
		 		case MotionEvent.ACTION_POINTER_DOWN:  
		                beforeLenght = spacing(event);  
		                // Pinch mode starts only if the two fingers are more than 5 pixels apart.
		                if(beforeLenght>5f){  
		                    isScale = true;  
		                }  
		                break;  
		            case MotionEvent.ACTION_POINTER_UP:  
		                isScale = false;  
		                break;  
		            case MotionEvent.ACTION_MOVE:  
		                if(isScale){  
		                    afterLenght = spacing(event);  
		                    // Returning false here leaves the event to the Gallery.
		                    if(afterLenght < 5)
		                    	return false;
		                    float gapLenght = afterLenght - beforeLenght;  
		                    if(gapLenght == 0){  
		                        return false;  
		                    }  
		                    else if(Math.abs(gapLenght)>5f){  
		                        float scaleRate = gapLenght/854;//缩放比例大小 分母越小 放大 缩小效果越明显  
		                        Animation myAnimation_Scale = new ScaleAnimation(currentScale, currentScale+scaleRate, currentScale, currentScale+scaleRate,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);  
		                        myAnimation_Scale.setDuration(100);  
		                        myAnimation_Scale.setFillAfter(true);  
		                        myAnimation_Scale.setFillEnabled(true);  
		                        	                        
		                        // Example: fingers spreading 85.4 pixels further give scaleRate
		                        // 85.4 / 854 = 0.1, currentScale goes from 1.0 to 1.1, and the
		                        // selected view is resized to 528 by 939.
		                        currentScale += scaleRate;  
		                        //设置图片的大小
		                   
		                        mGallery.getSelectedView().setLayoutParams(new Gallery.LayoutParams((int)(480 * currentScale),(int)(currentScale * 854)));  
		                        beforeLenght = afterLenght;  
		                    }
		                    return true;
		                }
		                break;
		}
		// Unconsumed events, including all single-finger ones, go back to the Gallery so it can
		// still scroll and handle taps.
		return false;
	}
 }
