/*
 * Builds the home screen: it wraps the page layout in left and right sliding menus, fills an
 * auto-sliding picture gallery from tweets fetched in the background, and wires six tiles to
 * search, tour, web, sale, navigator and dial pages. onCreate sets up the menus first so the
 * layout exists before views are looked up, then builds the gallery and its adapter, and only then
 * starts GetTweetsTask, whose onPostExecute fills that adapter and adds one position dot per item.
 * Each onStart clears leftover temp images from the image cache folder and refreshes the right
 * menu's login state and trip count. The activity also reports resume and pause to the push
 * library, keeps the static isForeground flag in step, and registers a message receiver in
 * onCreate that onDestroy unregisters.
 */
package com.zalnero.app.costa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.Utils;
import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.zalnero.app.costa.gallery.GalleryAdapter;
import com.zalnero.app.costa.gallery.GalleryFlow;
import com.zalnero.app.costa.gallery.ImageDot;
import com.zalnero.app.costa.leftmenu.navigator.AppNavigatorActivity;
import com.zalnero.app.costa.leftmenu.sale.AppSaleActivity;
import com.zalnero.app.costa.leftmenu.sale.SaleActivity;
import com.zalnero.app.costa.leftmenu.search.AppSearchActivity;
import com.zalnero.app.costa.protocol.role.User;
import com.zalnero.app.costa.rightmenu.my.TourActivity;
import com.zalnero.app.costa.slidingmenu.LeftSlidingMenuList;
import com.zalnero.app.costa.slidingmenu.RightSlidingMenuList;
import com.zalnero.app.costa.update.UpdateManager;
import com.zalnero.app.costa.utils.FastBitmapDrawable;
import com.zalnero.app.costa.utils.ImageUtils;
import com.zalnero.app.costa.utils.NetworkUtils;
import com.zalnero.app.costa.v2.protocol.request.Tweets;
import com.zalnero.app.costa.v2.protocol.role.Tweet;
import com.zalnero.app.costa.web.WebviewActivity;

import java.io.File;
import java.util.ArrayList;

import net.simonvt.widget.MenuDrawer;
import net.simonvt.widget.MenuDrawerManager;

/**
 * The gallery fields must be set by getGalleryView before GetTweetsTask finishes, because
 * onPostExecute uses mAdapter, mGalleryFlow and mGalleryLayout directly.
 */
public class AppNewMainActivity extends InstrumentedActivity 
{
	ImageView iv;
	TextView tv;
	
	/*main view*/
	Button mBtnLeftSlide;
	Button mBtnRightSlide;
	TextView mTV1;
	TextView mTV2;
	TextView mTV3;
	TextView mTV4;
	TextView mTV5;
	ProgressBar mloading;
	
	
	/**
	 * mDrawable3 and mDrawable6 are built in getAllDrawable, scaled to the screen's shorter side,
	 * and become the backgrounds of the third and sixth tiles.
	 */
	FastBitmapDrawable mDrawable1 = null;
	FastBitmapDrawable mDrawable2 = null;
	FastBitmapDrawable mDrawable3 = null;
	FastBitmapDrawable mDrawable4 = null;
	FastBitmapDrawable mDrawable5 = null;
	FastBitmapDrawable mDrawable6 = null;
	
	/**
	 * Kept so onStart can refresh login state and trip count; it stays null until
	 * getRightSlideMenu runs in onCreate.
	 */
	RightSlidingMenuList mRightList = null;
	
	private MenuDrawerManager mMenuLeftDrawer;
	private MenuDrawerManager mMenuRightDrawer;
		
	//time of the last back press, used for the press-twice-to-exit check
	private long exitTime = 0;
	
	Context mContext = null;
	
	private LayoutInflater mInflater = null;
	
	//for gallery view
	LinearLayout mGalleryContainer = null;
	Gallery mGallery = null;
	GalleryAdapter mAdapter = null;
	GalleryFlow mGalleryFlow = null;
	/**
	 * Set right after the first getGalleryView call so the gallery block is added to its container
	 * once per instance.
	 */
	boolean galleryLoaded = false;
	/**
	 * An AsyncTask instance can be executed only once, so this one is created and started at most
	 * once, in onCreate.
	 */
	GetTweetsTask getTweetsTask = null;

	
	//for gallery view dot
	LinearLayout mGalleryLayout = null;

	//jpush variables
	public static boolean isForeground = false;
	
	/**
	 * The receiver filters on this action and reads the KEY_MESSAGE and KEY_EXTRAS string extras
	 * from matching intents.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	private MessageReceiver mMessageReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState)  
	{
		super.onCreate(savedInstanceState);
		
		JPushInterface.init(getApplicationContext()); 
		
		mContext = this;
		
		// Must come first: the menu managers install the page layout as content, and every
		// findViewById below depends on it.
		getSlideMenu(R.layout.activity_new_main_page);
		
		mGalleryContainer = (LinearLayout) findViewById(R.id.main_gallery);
		mloading = (ProgressBar)findViewById(R.id.pbLoading);
		
		getTweetsTask = new GetTweetsTask();
		
		if(galleryLoaded == false)
		{
			// Creates mAdapter, mGalleryFlow and the dot row that the task's onPostExecute fills,
			// so this has to run before the task starts.
			getGalleryView();
			galleryLoaded = true;
		}
		
		getMainView();
		
		// With no network the task is never started, so the progress bar that onPostExecute would
		// hide is hidden here instead.
		if(NetworkUtils.getNetworkState(this)!=NetworkUtils.NETWORK_NONE)
		{
			getTweetsTask.execute();
		}
		else
		{
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.app_err_network), Toast.LENGTH_SHORT).show();
			mloading.setVisibility(View.GONE);
		}
		
		// Paired with unregisterReceiver in onDestroy.
		registerMessageReceiver();  // used for receive msg
	}
	
	/**
	 * doInBackground fetches tweets off the UI thread and keeps them in a field, since its String
	 * result is always null; onPostExecute then runs on the UI thread and reads that field to fill
	 * the gallery.
	 */
	private class GetTweetsTask extends AsyncTask<String, Integer, String>
	{
		ArrayList<Tweet> tweets = null;
		
		@Override    
		protected String doInBackground(String... tmp) 
		{
			Tweets tweetArray = new Tweets(mContext);
			tweets = tweetArray.get(false);
			return null;
		}
		@Override  
		protected void onProgressUpdate(Integer... progresses) 
		{
			Log.i("Costa.", "onProgressUpdate(Progress... progresses) called");	 
		}
		@Override 
		protected void onPostExecute(String result) 
		{
			Log.i("Costa.", "onPostExecute(Result result) called");
			// The adapter is refilled first so that getCount below reflects the new items when the
			// dots are sized.
			mAdapter.loadNewMainUIPictures(tweets);
			mAdapter.notifyDataSetChanged();	
			
			//load gallery dot
			ImageView[] dots = new ImageView[mAdapter.getCount()];  
			final int size = dots.length; 
			for (int i = 0; i < size; i++) 
            { 
                dots[i] = new ImageView(mContext); 
                dots[i].setPadding(10, 0, 10, 0);
                if (i == 0) { 
                	dots[i].setImageResource(R.drawable.ic_light); 
                } else
                {  
                	dots[i].setImageResource(R.drawable.ic_dark); 
                }  
                
                if(mGalleryLayout != null)
                	mGalleryLayout.addView(dots[i]); 
            }
			
            // The dot array is handed to the gallery even if mGalleryLayout was null and the dots
            // were never added to the screen.
            mGalleryFlow.setImageDot(new ImageDot(null, dots));
			mloading.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Inflates the gallery block, finds its title view, dot row and GalleryFlow, attaches the
	 * adapter and both listeners, then adds the block to mGalleryContainer. A failed inflate or a
	 * missing dot row only logs an error and stops there.
	 */
	private  void getGalleryView()
    {
    	if(mInflater ==null)
    		mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	
    	boolean mMainUILaunch=false;  
    	// mGalleryFlow is still null on the first call, so the block is inflated without a parent
    	// and attached later by the addView at the end.
    	RelativeLayout relative_layout = (RelativeLayout)mInflater.inflate(R.layout.newmain_image_switcher, mGalleryFlow, false);
    	
    	if(relative_layout == null){
    		Log.e("Costa.", "cannot inflate R.layout.list_item_image_switcher");
    	}
    	else
    	{
    		final TextView tvTitle = (TextView) relative_layout.findViewById(R.id.textView_gallery_image_title);
    		
    		mGalleryLayout=(LinearLayout)relative_layout.findViewById(R.id.dot_linearlayout);
    		if(mGalleryLayout == null)
    		{
    			Log.e("Costa.", "cannot find R.layout.dot_linearlayout");
    		}
    		else
    		{
    			mGalleryFlow = (GalleryFlow)relative_layout.findViewById(R.id.Gallery01);
    			if(mGalleryFlow == null)
    			{
    				Log.e("Costa.", "cannot find R.layout.Gallery01");
    			}
    			else
    			{
    				mGalleryFlow.setSpacing(0);
    				mAdapter = new GalleryAdapter(this, mMainUILaunch, false);
    				mGalleryFlow.setAdapter(mAdapter);
    				
    				mGalleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    				{
    					public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    					{ 
    						GalleryAdapter.Item item = (GalleryAdapter.Item) mAdapter.getItem(position);
    						String text = item.getTitle();
    						int len = text.length();
    						// Titles longer than 23 characters are cut to 20 plus "..."; for
    						// example a 30-character title becomes 23 characters, while titles of
    						// 21 to 23 characters are shown whole.
    						if (len > 20)
    						{
    							if (len > 20+3)
    							{
    								text = text.substring(0, 20);
    								text = text + "...";
    							}
    						}
    						// Shows the selected item's title in bold at 1.1 times size.
    						setTextViewText(tvTitle, text);
    				    }

    					public void onNothingSelected(AdapterView<?> parent) 
    					{
    					        
    					}
    				});				
    				mGalleryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() 
    				{
    					public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    					{
    						Log.d("Costa.", "GalleryView onItemClick ->");
    											
    						//open the target page according to the item type
    						GalleryAdapter.Item item = (GalleryAdapter.Item)mAdapter.getItem(position);
    						
    						// The item type picks the target page; equalsIgnoreCase means "URL"
    						// and "url" both open the web view.
    						String type = item.getType();
    						String value = item.getValue();
    						String poster = item.getURL();
    						String title = item.getTitle();
    						
    						Intent it = new Intent();
    						if(type.equalsIgnoreCase("url"))
    						{
    							// For url items the item value is the page address and the title
    							// becomes the web view title.
    							it.setClass(mContext, WebviewActivity.class);
    							
    							//extra info to get in the activity
    							it.putExtra("cityLaunch", true);
    							it.putExtra("url", value);
    							it.putExtra("title", title);
    							
    							startActivity(it);
    							overridePendingTransition(0,0);							
    						}
    						else if(type.equalsIgnoreCase("promotion"))
    						{
    							// For promotion items the value is passed as the sale id together
    							// with the poster URL.
    							it.setClass(mContext, SaleActivity.class);
    							
    							//extra info to get in the activity
    							it.putExtra("mainUILaunch", true);
    							it.putExtra("id", value);
    							it.putExtra("poster", poster);
    							
    							startActivity(it);
    							overridePendingTransition(0,0);	
    						}
    						else if(type.equalsIgnoreCase("plan"))
    						{
    							//plans open nothing
    						}
    						

    					}
    				});
    				
    				// Added only after the adapter and listeners are in place.
    				mGalleryContainer.addView(relative_layout);
    			}
    			mGalleryFlow.startAutoSlide();

    		}
           	
    		
       	}
    }
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		// won't wait clearTempGalleryPhotoCacheTask finish if there are a lot to delete. 
		clearTempGalleryPhotoCacheTask task = new clearTempGalleryPhotoCacheTask();
		// Runs on every onStart, so temp files left by an earlier session are removed each time
		// the screen comes back.
		task.execute();
		
		if(mRightList != null)
		{
			AppGlobal app = (AppGlobal)getApplication();
			User user = app.getUser_2();
			if(user != null){
				// Logoff is inverted, so a user who has not logged off is shown as logged in.
				mRightList.setLogin(!user.Logoff);
			}
			// Negative trip counts leave the right menu's trip text unchanged.
			if(AppGlobal.gMyTourCount >= 0){
				mRightList.setMyTrip(Integer.toString(AppGlobal.gMyTourCount));
			}
		}
	}
	
	@Override 
	protected void onResume() 
	{ 
		// The static flag lets other classes check whether this screen is visible; it is set
		// before super.onResume and cleared in onPause.
		isForeground = true;
        super.onResume(); 
        JPushInterface.onResume(mContext);        
    } 
	
	@Override 
	protected void onPause() 
	{
		isForeground = false;
        super.onPause(); 
        JPushInterface.onPause(mContext);
    } 

	@Override
	protected void onDestroy() 
	{ 
		// unregisterReceiver throws if the receiver is not registered, so this relies on onCreate
		// having reached registerMessageReceiver.
		unregisterReceiver(mMessageReceiver); 
		
		Log.d("Costa.", "BYBYBYBYBYBYBYBYBY");
		super.onDestroy(); 
	} 

	@Override
	public void onStop()
	{
		// bitmapRecycle ignores null drawables, so unset fields are harmless here.
		bitmapRecycle(mDrawable1);
		bitmapRecycle(mDrawable2);
		bitmapRecycle(mDrawable4);
		bitmapRecycle(mDrawable5);
		super.onStop();
	}
	
	/**
	 * Skips null drawables and already recycled bitmaps so recycle is never called twice on the
	 * same bitmap.
	 */
	private void bitmapRecycle(FastBitmapDrawable drawable)
	{
		if(drawable != null)
		{
			Bitmap bmp= drawable.getBitmap();
			if(bmp.isRecycled()==false)
			{
				bmp.recycle();
		        System.gc();
			}
		}
	}
	
	private void getMainView()
	{
		// Must run before the tiles below, since layout3 and layout6 use mDrawable3 and mDrawable6
		// as backgrounds.
		getAllDrawable();
		
		Button btn1 = (Button)findViewById(R.id.btn_group011_1);
		btn1.setBackgroundResource(R.drawable.home_search_btn);
		Button btn2 = (Button)findViewById(R.id.btn_group012_1);
		btn2.setBackgroundResource(R.drawable.home_travel_btn);
		LinearLayout layout3 = (LinearLayout)findViewById(R.id.app_img_group02);
		layout3.setBackgroundDrawable(mDrawable3);
		Button btn4 = (Button)findViewById(R.id.btn_group031_1);
		btn4.setBackgroundResource(R.drawable.home_promote_btn);
		Button btn5 = (Button)findViewById(R.id.btn_group032_1);
		btn5.setBackgroundResource(R.drawable.home_ship_btn);
		LinearLayout layout6 = (LinearLayout)findViewById(R.id.app_img_group04);
		layout6.setBackgroundDrawable(mDrawable6);
	
		// Each tile gets its own listener; the four buttons use resource backgrounds and the two
		// layouts use the scaled drawables.
		btn1.setOnClickListener(clickView1);
		btn2.setOnClickListener(clickView2);
		layout3.setOnClickListener(clickView3);
		btn4.setOnClickListener(clickView4);
		btn5.setOnClickListener(clickView5);
		layout6.setOnClickListener(clickView6);
		
		new UpdateManager(mContext);
	}
	
	private final View.OnClickListener clickView1 = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			//change to search page para:mainui activity
			 Intent intent = new Intent(v.getContext(), AppSearchActivity.class);
			 // The flag tells the opened page it was started from this home screen.
			 intent.putExtra("mainuilaunch", true);
			 startActivity(intent);
				
		  }
	};
	
	private final View.OnClickListener clickView2 = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			//intent to travel page
			 Intent intent = new Intent(v.getContext(), TourActivity.class);
			 intent.putExtra("mainuilaunch", true);
			 startActivity(intent);
		}
	 };
	
	 private final View.OnClickListener clickView3 = new View.OnClickListener() 
	 {
		public void onClick(View v) 
		{
			//intent webpage costa club
			 Intent it = new Intent();
			 it.setClass(v.getContext(), WebviewActivity.class);
			 
			 // extra info to get in the activity
			 it.putExtra("cityLaunch", true);
			 // Opens the club page in the in-app web view with no transition animation.
			 it.putExtra("title", "Costa Club");
			 it.putExtra("url", "http://www.club.example/club/");
			 startActivity(it);
			 overridePendingTransition(0,0);
		}
	};
	
	private final View.OnClickListener clickView4 = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{	
			//sale page
			 Intent intent = new Intent(v.getContext(), AppSaleActivity.class);
			 intent.putExtra("mainuilaunch", true);
			 startActivity(intent);
		}
	 };
		
	 
	 private final View.OnClickListener clickView5 = new View.OnClickListener() 
	 {
		public void onClick(View v) 
		{
			//show navigator page
			Intent intent = new Intent(v.getContext(), AppNavigatorActivity.class);
			intent.putExtra("mainuilaunch", true);
			startActivity(intent);
		}
	 };
	
	 private final View.OnClickListener clickView6 = new View.OnClickListener() 
	 {
		public void onClick(View v) 
		{
			//call costa ;-)
			String phonenumber = "4000000000";
			
			if(phonenumber!=null)
			{
				// ACTION_DIAL only opens the dialer with the number filled in; the user places the
				// call, so no call permission is needed.
				Uri uri=Uri.parse("tel:" + phonenumber);//telephone number
				Intent it=new Intent(Intent.ACTION_DIAL, uri);
				if(it != null) 
				{  
					startActivity(it);     
				}
			}
		}
	 };
	

	/**
	 * v must be a TextView because of the cast below; both spans cover the whole text, from 0 to
	 * its length.
	 */
	private void setTextViewText(View v, String text)
	{
		    //title text style: bold and slightly larger
		    int start = 0;
		    int end = 0;
		    Spannable WordtoSpan = new SpannableString(text);
		    
		    end = text.length();
		    WordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), start, end,
		        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    WordtoSpan.setSpan(new RelativeSizeSpan(1.1f), start, end,
	            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		    ((TextView) v).setText(WordtoSpan);
	}
	
	
	private void getAllDrawable()
	{
		Display display = getWindowManager().getDefaultDisplay();
		
		// Using the shorter side keeps tile sizes the same in either orientation; for example a
		// 1280 by 720 screen uses 720.
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		if(screenWidth>screenHeight)
			screenWidth = screenHeight;
		
		mDrawable3 = ImageUtils.generateOneDrawable(this, R.drawable.home_costaclub_btn, screenWidth);
		mDrawable6 = ImageUtils.generateOneDrawable(this, R.drawable.home_dial_btn, screenWidth);	
	}
	
	
	private void getSlideMenu(int layout)
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		
		// The right menu is built first and the left second, and setMenuButton needs both managers
		// to exist before its buttons are wired.
		getRightSlideMenu(layout, screenWidth);
		getLeftSlideMenu(layout, screenWidth);
		setMenuButton();
	}
	
	private void getRightSlideMenu(int layout, int screenWidth)
	{
		//drag mode 1, menu on the right side (1)
		mMenuRightDrawer = new MenuDrawerManager(this, 1, 1); 
		
		mMenuRightDrawer.setContentView(layout);
		// The menu takes two thirds of the screen width with integer math; for example 1080 gives
		// 720 and 1000 gives 666.
		mMenuRightDrawer.getMenuDrawer().setMenuWidth(screenWidth*2/3);
		
		mRightList = new RightSlidingMenuList(this);
		// The right list is started at the left menu's home position constant.
		mRightList.setStartItemPosition(LeftSlidingMenuList.LEFT_MENU_HOME_POSITION);
		mRightList.setMenuDrawer(mMenuRightDrawer);
		mMenuRightDrawer.setMenuView(mRightList);

		mMenuRightDrawer.getMenuDrawer().setTouchMode(0);
	}
		
	private void getLeftSlideMenu(int layout, int screenWidth)
	{
		//drag mode 1, menu on the left side (0)
		mMenuLeftDrawer = new MenuDrawerManager(this, 1, 0);
		
		mMenuLeftDrawer.setContentView(layout);
		mMenuLeftDrawer.getMenuDrawer().setMenuWidth(screenWidth*2/3);
		
		// The left list is created already pointing at its home entry.
		LeftSlidingMenuList leftList = new LeftSlidingMenuList(this, LeftSlidingMenuList.LEFT_MENU_HOME_POSITION);
		leftList.setMenuDrawer(mMenuLeftDrawer);
		mMenuLeftDrawer.setMenuView(leftList);

		mMenuLeftDrawer.getMenuDrawer().setTouchMode(0);
	}
	
	//drawer states 8 and 4 mean the menu is open or opening
	private void setMenuButton()
	{
		// Each button toggles its own drawer: it closes it when open or opening and opens it
		// otherwise.
		mBtnLeftSlide = (Button)findViewById(R.id.app_btn_leftslide);
		mBtnLeftSlide.setOnClickListener(new View.OnClickListener() 
		{
	      public void onClick(View v) 
	      {
	    	  int menuState = mMenuLeftDrawer.getDrawerState();
	    	  if(menuState == MenuDrawer.STATE_OPEN || menuState == MenuDrawer.STATE_OPENING)
	    		  mMenuLeftDrawer.closeMenu();
	    	  else
	    		  mMenuLeftDrawer.openMenu();
	      }
	    });
		
		mBtnRightSlide = (Button)findViewById(R.id.app_btn_rightslide);
		mBtnRightSlide.setOnClickListener(new View.OnClickListener() 
		{
	      public void onClick(View v) 
	      {
	    	  int menuState = mMenuRightDrawer.getDrawerState();
	    	  
	    	  if(menuState == MenuDrawer.STATE_OPEN || menuState == MenuDrawer.STATE_OPENING)
	    		  mMenuRightDrawer.closeMenu();
	    	  else
	    		  mMenuRightDrawer.openMenu();
	    	  
	      }
	    });
		
	}
	
	/**
	 * Both state methods only delegate to the superclass; the activity saves no state of its own.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle inState)
	{
		super.onRestoreInstanceState(inState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
 	  super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() 
	{
		// Back first closes the left drawer, then the right one, and only with both closed does
		// the exit check run.
		int menuState = mMenuLeftDrawer.getDrawerState();
		
		if(menuState == MenuDrawer.STATE_OPEN || menuState == MenuDrawer.STATE_OPENING)
		 {
			 mMenuLeftDrawer.closeMenu();
			 		
			 return;
		 }
		
		menuState = mMenuRightDrawer.getDrawerState();
		if(menuState == MenuDrawer.STATE_OPEN || menuState == MenuDrawer.STATE_OPENING)
		 {
			 mMenuRightDrawer.closeMenu();
			 
			 return;
		 }
		 
		
		//press back twice within 2 seconds to exit
        if((System.currentTimeMillis() - exitTime) > 2000)
		{
			// exitTime starts at 0, so the first press always lands here; presses at t and t+1500
			// ms exit on the second, while t and t+2500 ms show the toast again and restart the
			// window.
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} 
		else 
        {
			// The default back action finishes the activity.
			super.onBackPressed();
		}    
	}
	

	

	/**
	 * Picks the image cache folder, on external storage when it is mounted and in the app cache
	 * directory otherwise, and deletes the top-level files whose names end in "temp"; subfolders
	 * are not entered.
	 */
	private class clearTempGalleryPhotoCacheTask extends AsyncTask<String, Integer, String>
	{
		@Override    
		protected String doInBackground(String... tmp) 
		{
			String cacheDir = "";
			final String cacheSubDir = "/webimage_cache/";
			
			//use external storage when mounted, otherwise the app cache dir
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
			{
				cacheDir = Environment.getExternalStorageDirectory().getPath() + "/iCosta/image/";
			} 
			else 
			{
				Context appContext = mContext.getApplicationContext();
				
				if(cacheSubDir!=cacheDir)
					cacheDir = appContext.getCacheDir().getAbsolutePath()+cacheSubDir;
			}
			
			// A missing folder, or a path that is not a directory, leaves nothing to clean.
			File folder = new File(cacheDir); 
			if(folder.exists() && folder.isDirectory())
			{
				File[] childFile = folder.listFiles(); 
				
				// listFiles returns null when the folder cannot be read, and an empty folder has
				// nothing to delete, so both cases return early.
				if(childFile==null || childFile.length == 0) 
				{
					return null;
				}
				
				for(File f : childFile)
				{
					// Matches any name ending in "temp", such as "a.temp" or "atemp"; the result
					// of delete is not checked.
					if(f.getName().endsWith("temp"))
				    	f.delete();
				}
			}
			return null;
		}
	}

	
	// JPush Related

	//For receive the notification
	public void registerMessageReceiver() 
	{
        // The receiver is kept in a field so onDestroy can unregister the same instance.
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
	}
	
	/**
	 * Reacts only to MESSAGE_RECEIVED_ACTION and builds a text from the message extra, adding the
	 * extras line only when the push library's Utils.isEmpty reports it as non-empty.
	 */
	public class MessageReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction()))
			{
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!Utils.isEmpty(extras)) 
				{
					showMsg.append("extras : " + extras + "\n");
				}
			}
		}
	}

}
