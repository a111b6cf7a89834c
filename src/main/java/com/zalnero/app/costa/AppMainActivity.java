/*
 * Shows the home screen: image panels and buttons that open the sale, movement, brilliant shots,
 * web news, sailing and ship detail screens, with a left and a right sliding menu. onCreate sets
 * the layout and builds both MenuDrawerManager drawers and their toggle buttons. onStart starts a
 * background task that removes temporary cached gallery files, refreshes the right menu's login
 * state and counters from AppGlobal, then binds the panel backgrounds, button labels and click
 * listeners. onStop recycles the bitmaps held by the six drawables, and onBackPressed closes an
 * open drawer before requiring a second press within two seconds to leave.
 */
package com.zalnero.app.costa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.leftmenu.costa.BrilliantActivity;
import com.zalnero.app.costa.leftmenu.costa.ShipDetailActivity;
import com.zalnero.app.costa.leftmenu.movement.AppMovementActivity;
import com.zalnero.app.costa.leftmenu.sail.AppSailActivity;
import com.zalnero.app.costa.leftmenu.sale.AppSaleActivity;
import com.zalnero.app.costa.protocol.role.Gallery;
import com.zalnero.app.costa.protocol.role.User;
import com.zalnero.app.costa.slidingmenu.LeftSlidingMenuList;
import com.zalnero.app.costa.slidingmenu.RightSlidingMenuList;
import com.zalnero.app.costa.utils.FastBitmapDrawable;
import com.zalnero.app.costa.utils.NetworkUtils;
import com.zalnero.app.costa.web.WebviewActivity;

import java.io.File;
import java.util.ArrayList;

import net.simonvt.widget.MenuDrawer;
import net.simonvt.widget.MenuDrawerManager;

public class AppMainActivity extends Activity{
	
	// Menu Drawer mode
 	private MenuDrawerManager mMenuLeftDrawer;
	private MenuDrawerManager mMenuRightDrawer;
	// end Menu Drawer mode
	Button mBtnLeftSlide;
	Button mBtnRightSlide;    
	   
	TextView mTV1;
	TextView mTV2;
	TextView mTV3;
	TextView mTV4;
	TextView mTV5;
	
	// when main view is stopped, reclaiming memory. The Bitmap from drawable
	FastBitmapDrawable mDrawable1 = null;
	FastBitmapDrawable mDrawable2 = null;
	FastBitmapDrawable mDrawable3 = null;
	FastBitmapDrawable mDrawable4 = null;
	FastBitmapDrawable mDrawable5 = null;
	FastBitmapDrawable mDrawable6 = null;
	
	/**
	 * Kept so onStart can refresh login state and counters; it stays null until getRightSlideMenu
	 * runs from onCreate.
	 */
	RightSlidingMenuList mRightList = null;
	ImageView iv;
	TextView tv;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page);
        getSlideMenu(R.layout.activity_main_page);
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	
    	// A new AsyncTask instance is created each time because an AsyncTask can be executed only
    	// once; the cleanup therefore runs on every start.
    	clearTempGalleryPhotoCacheTask clearTempGalleryPhotoCacheTask = new clearTempGalleryPhotoCacheTask();
		clearTempGalleryPhotoCacheTask.execute();
		
		//refresh the right sliding menu list
		if (mRightList != null) {
			AppGlobal appGlobal = ((AppGlobal) getApplication());
			User my = appGlobal.getUser_2();
			// Logoff false means logged in, so the menu is switched to its logged-in state; with
			// no stored user the login state is left as it was.
			if (my != null) {
				mRightList.setLogin((my.Logoff == false));
			}
			// Each counter is written as text only when it is zero or more, e.g. gMyTourCount of 3
			// shows "3"; a negative count leaves the menu's previous value.
			if (AppGlobal.gMyCollectionCount >= 0) {
				mRightList.setMyCollection(Integer.toString(AppGlobal.gMyCollectionCount));
			}
			if (AppGlobal.gMyTourCount >= 0) {
				mRightList.setMyTrip(Integer.toString(AppGlobal.gMyTourCount));
			}
			if (AppGlobal.gMyMovementCount >= 0) {
				mRightList.setMyActivites(Integer.toString(AppGlobal.gMyMovementCount));
			}
		}
		
	    // Called on every start rather than once in onCreate, so backgrounds and listeners are
	    // bound again each time the screen comes back into view.
	    getMainView();
    }
    // deletes cached gallery files whose names end with "temp"
    private class clearTempGalleryPhotoCacheTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... arg0) {
        	// The folder depends on storage: with external storage mounted it is iCosta/image
        	// under the external storage root, otherwise webimage_cache under the app's internal
        	// cache dir.
        	String diskCachePath;
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                diskCachePath = Environment.getExternalStorageDirectory()
                        .getPath() + "/iCosta/image/";
            } else {
                Context applicationContext = AppMainActivity.this.getApplicationContext();
                diskCachePath = applicationContext.getCacheDir()
                        .getAbsolutePath() + "/webimage_cache/";
            }

            File cacheDir = new File(diskCachePath);
            // Only direct children are examined, not subfolders; listFiles returns null on an I/O
            // error, hence the null check, and a failed delete is ignored.
            if (cacheDir.exists() && cacheDir.isDirectory()) {
                File[] childFile = cacheDir.listFiles();
                if (childFile != null && childFile.length != 0) {
                    for (File f : childFile) {
                        String fName = f.getName();
                        if (fName.endsWith("temp")) {
                            f.delete();
                        }
                    }
                }
            }
            // The result is not used, as no onPostExecute is defined.
            return null;
        }

    }
    
    /**
     * Walks the view tree recursively with one base size from adjustFontSize: nested ViewGroups
     * are descended, Buttons get size+2, the latest-title TextView size+4 and other TextViews the
     * base size. The Button test must come before the TextView test because Button extends
     * TextView; swapping them would give buttons the plain size. Sizes are in scaled pixels, the
     * unit of setTextSize(float).
     */
    public static void changeViewSize(ViewGroup viewGroup, int width, int height) {
		// view size.
    	int fontsize = adjustFontSize(width, height);
    	for(int i = 0; i < viewGroup.getChildCount(); i++) {
    		View v = viewGroup.getChildAt(i);
    		if (v instanceof android.view.ViewGroup) {
    			changeViewSize((ViewGroup) v, width, height);
    		} else if (v instanceof android.widget.Button) {
    			((Button)v).setTextSize(fontsize+2);
    		} else if (v instanceof android.widget.TextView) {
    			if (v.getId() == R.id.appreciate_latest_title) {
    				((TextView)v).setTextSize(fontsize+4);
    			} else {
    				((TextView)v).setTextSize(fontsize);
    			}
    		}
    	}
    }
    
    /**
     * Scales the font with the longer screen side, 5 per 320 pixels, never below 15. Example:
     * 720x1280 uses 1280, 5*1280/320 = 20; 320x480 uses 480, giving 7.5, truncated to 7 and raised
     * to 15. The minimum holds until the longer side reaches 960 pixels.
     */
    public static int adjustFontSize(int width, int height) {
    	width = (width <= height?height:width);
    	int fontSize = (int)(5.0f*width/320.0f);
    	if (fontSize < 15) fontSize = 15;
    	return fontSize;
    }
    
    @Override
    public void onStop() {
    	// Drawables that were never set are skipped by the null check in bitmapRecycle.
    	bitmapRecycle(mDrawable1);
    	bitmapRecycle(mDrawable2);
    	bitmapRecycle(mDrawable3);
    	bitmapRecycle(mDrawable4);
    	bitmapRecycle(mDrawable5);
    	bitmapRecycle(mDrawable6);
    	super.onStop();
    }
    
    private void bitmapRecycle(FastBitmapDrawable drawable) {
    	if (drawable != null) {
    		Bitmap b = drawable.getBitmap();
    		// The isRecycled check keeps a second onStop from recycling the same bitmap twice; a
    		// garbage collection is requested only when a bitmap was actually freed.
    		if (!b.isRecycled()) {
    			b.recycle();
    			System.gc();
    		}
    	}
    }

    /**
     * Must run after the content view and drawers are in place, since each findViewById result is
     * cast and used without a null check.
     */
    private void getMainView() {
    	getAllDrawable();
    	LinearLayout ll1 = (LinearLayout) findViewById(R.id.app_img_group011);
        ll1.setBackgroundDrawable(mDrawable1);
        LinearLayout ll2 = (LinearLayout) findViewById(R.id.app_img_group012);
        ll2.setBackgroundDrawable(mDrawable2);
        Button btn11 = (Button) findViewById(R.id.btn_group011_1);
        setButtonText(btn11, R.string.app_mp1_string);
        Button btn12 = (Button) findViewById(R.id.btn_group012_1);
        setButtonText(btn12, R.string.app_mp2_string);
        
        LinearLayout ll3 = (LinearLayout) findViewById(R.id.app_img_group02);
        ll3.setBackgroundDrawable(mDrawable3);
        Button btn21 = (Button) findViewById(R.id.btn_group021_1);
        setButtonText(btn21, R.string.app_mp3_string);
        
        LinearLayout ll4 = (LinearLayout) findViewById(R.id.app_img_group031);
        ll4.setBackgroundDrawable(mDrawable4);
        LinearLayout ll5 = (LinearLayout) findViewById(R.id.app_img_group032);
        ll5.setBackgroundDrawable(mDrawable5);
        Button btn31 = (Button) findViewById(R.id.btn_group031_1);
        setButtonText(btn31, R.string.app_mp4_string);
        
        Button btn32 = (Button) findViewById(R.id.btn_group032_1);
        setButtonText(btn32, R.string.app_mp5_string);
        
        LinearLayout ll6 = (LinearLayout) findViewById(R.id.app_img_group04);
        ll6.setBackgroundDrawable(mDrawable6);
        Button btn41 = (Button) findViewById(R.id.btn_group041_1);
        setButtonText(btn41, R.string.app_mp6_string);
        
        // Each image panel and its button share one listener, so tapping either opens the same
        // screen: ll1/btn11 sale, ll2/btn12 movement, ll3/btn21 brilliant shots, ll4/btn31 web
        // news, ll5/btn32 sailing, ll6/btn41 ship detail.
        ll1.setOnClickListener(clickView1);
        btn11.setOnClickListener(clickView1);
        
        ll2.setOnClickListener(clickView2);
        btn12.setOnClickListener(clickView2);
        
        ll3.setOnClickListener(clickView3);
        btn21.setOnClickListener(clickView3);
        
        ll4.setOnClickListener(clickView4);
        btn31.setOnClickListener(clickView4);
        
        ll5.setOnClickListener(clickView5);
        btn32.setOnClickListener(clickView5);
        
        ll6.setOnClickListener(clickView6);
        btn41.setOnClickListener(clickView6);
    }
    
    /**
     * Makes the whole label bold and 1.5 times the button's text size; both spans run from 0 to
     * the string's length, so a line break in the string stays inside them. The view is cast to
     * Button, so only buttons may be passed.
     */
    private void setButtonText(View v, int id) {
    	String str = getString(id);
    	Spannable WordtoSpan = new SpannableString(str); 

    	int index = str.indexOf('\n');
    	WordtoSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, str.length()-0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	WordtoSpan.setSpan(new RelativeSizeSpan(1.5f), 0, str.length()-0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
    	((Button)v).setText(WordtoSpan);
    }
    
    private void getAllDrawable() {
		// Reads the default display's size through the older Display getters.
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
    }
    
    // get the width of the screen
    private void getSlideMenu(int layoutId) {
    	// Both drawers are sized from widthPixels, e.g. 720 pixels gives menus 480 pixels wide
    	// (two thirds, integer division).
    	DisplayMetrics displaymetrics = new DisplayMetrics();
       	getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
       	int width = displaymetrics.widthPixels;
       	
    	// The right drawer is built first, then the left, both wrapping the same layout;
    	// setMenuButton runs last so the toggle buttons are looked up only after both drawers hold
    	// the content.
    	getRightSlideMenu(layoutId, width);
    	getLeftSlideMenu(layoutId, width);
    	setMenuButton();
    }
    
    private void getRightSlideMenu(int layoutId, int screenWidth) {
        mMenuRightDrawer = new MenuDrawerManager(this, 1, 1);
        mMenuRightDrawer.setContentView(layoutId);
        mMenuRightDrawer.getMenuDrawer().setMenuWidth(screenWidth*2/3);
       
        mRightList = new RightSlidingMenuList(this);
        // The right list is given the left menu's home position constant as its starting item,
        // through a setter rather than the constructor used for the left list.
        mRightList.setStartItemPosition(LeftSlidingMenuList.LEFT_MENU_HOME_POSITION);
        mRightList.setMenuDrawer(mMenuRightDrawer);
        mMenuRightDrawer.setMenuView(mRightList);
        mMenuRightDrawer.getMenuDrawer().setTouchMode(0);
    }
    
    private void getLeftSlideMenu(int layoutId, int screenWidth) {
    	mMenuLeftDrawer = new MenuDrawerManager(this, 1, 0);
        mMenuLeftDrawer.setContentView(layoutId);
        mMenuLeftDrawer.getMenuDrawer().setMenuWidth(screenWidth*2/3);
        
        LeftSlidingMenuList list = new LeftSlidingMenuList(this, LeftSlidingMenuList.LEFT_MENU_HOME_POSITION);
        list.setMenuDrawer(mMenuLeftDrawer);
        mMenuLeftDrawer.setMenuView(list);
        mMenuLeftDrawer.getMenuDrawer().setTouchMode(0); 
    }
    
    // drawer states 8 and 4 mean the menu is open or opening
    private void setMenuButton() {
        mBtnLeftSlide = (Button)findViewById(R.id.app_btn_leftslide);
    	mBtnLeftSlide.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Each button toggles its own drawer: when it is open or opening it is closed, in
				// any other state it is opened.
				final int drawerState = mMenuLeftDrawer.getDrawerState();
		        if (drawerState == MenuDrawer.STATE_OPEN || drawerState == MenuDrawer.STATE_OPENING) {
		        	mMenuLeftDrawer.closeMenu();
		        } else {
		        	mMenuLeftDrawer.openMenu();
		        }
			}
    	});

        mBtnRightSlide = (Button)findViewById(R.id.app_btn_rightslide);    
    	mBtnRightSlide.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				final int drawerState = mMenuRightDrawer.getDrawerState();
		        if (drawerState == MenuDrawer.STATE_OPEN || drawerState == MenuDrawer.STATE_OPENING) {
		        	mMenuRightDrawer.closeMenu();
		        } else {
		        	mMenuRightDrawer.openMenu();
		        }
			}
    	});
    }

    /**
     * Both state callbacks only delegate to the superclass; neither exitTime nor drawer state is
     * saved or restored here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState); 
    }
    
    // android key back button.
    private long exitTime = 0;
    /**
     * exitTime holds when the exit prompt was last shown; it starts at 0, so the first press that
     * reaches the exit logic always shows the prompt.
     */
    @Override
    public void onBackPressed() {
    	// An open left drawer is closed first, then an open right drawer, and only with both
    	// closed does the exit logic run.
    	final int drawerState = mMenuLeftDrawer.getDrawerState();
        if (drawerState == MenuDrawer.STATE_OPEN || drawerState == MenuDrawer.STATE_OPENING) {
        	mMenuLeftDrawer.closeMenu();
        } else {
	        final int drawerStateR = mMenuRightDrawer.getDrawerState();
	        if (drawerStateR == MenuDrawer.STATE_OPEN || drawerStateR == MenuDrawer.STATE_OPENING) {
	        	mMenuRightDrawer.closeMenu();
	        } else {
	            // A press more than 2000 ms after the last prompt shows the prompt again and
	            // restarts the window; a press within it finishes through super. Example: prompt
	            // at t, press at t+1500 exits, press at t+2500 prompts again.
	            if((System.currentTimeMillis()-exitTime) > 2000){ 
	                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show(); 
	                exitTime = System.currentTimeMillis(); 
	            }else {
	            	super.onBackPressed();
	        	  }
	        }
        }
    } 
    
    Context context = null;
    // clicking on the menu button
    private final View.OnClickListener clickView1 = new View.OnClickListener() {
       // The sale, movement and sailing screens are each started with the extra mainuilaunch set
       // to true.
       public void onClick(View view) {
    	   Intent intent = new Intent(view.getContext(), AppSaleActivity.class);
    	   intent.putExtra("mainuilaunch", true);
    	   AppMainActivity.this.startActivity(intent);
       }
    };
    
    private final View.OnClickListener clickView2 = new View.OnClickListener() {
        public void onClick(View view) {
     	   Intent intent = new Intent(view.getContext(), AppMovementActivity.class);
     	   intent.putExtra("mainuilaunch", true);
     	   AppMainActivity.this.startActivity(intent);
        }
    };
     
    private final View.OnClickListener clickView3 = new View.OnClickListener() {
         public void onClick(View view) {
        	 boolean shotisdownload = false;
        	 // A locally stored gallery lets the shots screen open without a network; only when
        	 // DataHelper returns null or an empty list is connectivity checked, and with no
        	 // network a tip is shown and nothing is started.
        	 ArrayList<Gallery> galleries = DataHelper.getAllGallery(getBaseContext(), false);
        	 if (galleries != null && galleries.size() > 0) {
        		 shotisdownload = true;
        	 }
        	 if (!shotisdownload) {
     	    	 // check the network that whether network on line
     	    	int networkState = NetworkUtils.getNetworkState(getBaseContext());
     	    	if (networkState == NetworkUtils.NETWORK_NONE) {
     	    		Toast.makeText(getBaseContext(), getResources().getString(R.string.app_movement_shot_openweb_tip),
     	    				Toast.LENGTH_SHORT).show();
     	    		return;
     	    	}
        	 }
     	   	Intent intent = new Intent(view.getContext(), BrilliantActivity.class);
     	   	AppMainActivity.this.startActivity(intent);
     	   	
        }
     };
     
     private final View.OnClickListener clickView4 = new View.OnClickListener() {
         public void onClick(View view) {
     	   Intent intent = null;
     	   // Opens the web view with the title set to the button's own label, the flag cityLaunch
     	   // and a fixed news page address.
     	   intent = new Intent();
     	   intent.setClass(view.getContext(), WebviewActivity.class);
     	   intent.putExtra("cityLaunch", true);
     	   intent.putExtra("title", getResources().getString(R.string.app_mp4_string));
     	   intent.putExtra("url", "http://news.appvendor.example/posts");
     	   AppMainActivity.this.startActivity(intent);
         }
      };
      
     private final View.OnClickListener clickView5 = new View.OnClickListener() {
          public void onClick(View view) {
         	   Intent intent = new Intent(view.getContext(), AppSailActivity.class);
         	   intent.putExtra("mainuilaunch", true);
         	   AppMainActivity.this.startActivity(intent);
          }
       };
       
       private final View.OnClickListener clickView6 = new View.OnClickListener() {
           public void onClick(View view) {
               Intent intent = new Intent(view.getContext(), ShipDetailActivity.class);
               // Always opens the detail for SHIP_ATLANTICA (value 1); the ship is not chosen from
               // any view.
               intent.putExtra("ship", AppGlobal.SHIP_ATLANTICA);
               AppMainActivity.this.startActivity(intent);
           }
       };
}
