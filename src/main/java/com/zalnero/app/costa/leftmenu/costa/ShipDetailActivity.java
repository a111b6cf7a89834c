/*
 * Shows one ship's detail screen: a header image, three buttons that open a gallery, a parameter
 * screen and an overview map, and five titled sections (highlight, room, food, entertainment,
 * leisure), each with an image carousel stepped by left and right arrows. onCreate reads the ship
 * number from the intent and picks the image count for each section. refreshImageItems then sizes
 * the image arrays and loads slot 0 of every section on the calling thread, from stored database
 * thumbnails when enough records exist and from bundled drawables otherwise. It also starts MyTask
 * to fill the other slots in the background, and getView builds the section views from mShipItems.
 * The arrow listeners read the same arrays the task writes into, and onDestroy cancels the task
 * and posts a runnable that detaches the views and recycles the bitmaps.
 */
package com.zalnero.app.costa.leftmenu.costa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.data.MyInformation;
import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.utils.FastBitmapDrawable;
import com.zalnero.app.costa.utils.ImageUtils;
import com.zalnero.app.costa.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class ShipDetailActivity extends Activity {
    /**
     * Holds one section's title, description and first image; the detail argument is accepted but
     * not stored.
     */
    private static class Item{
    	String mTitle;
    	String mDesc;
    	FastBitmapDrawable  mDrawable;
    	
    	Item(String title, String desc, String detail, FastBitmapDrawable drawable)
    	{
    		mTitle = title;
    		mDesc = desc;
    		mDrawable = drawable;
    	}
    	
    }
    /**
     * Filled by refreshImageItems with exactly five Item entries in section order; getItemsView
     * casts each element back to Item.
     */
    List<Object> mShipItems = new ArrayList<Object>();               
    LinearLayout mLayoutContainer;
    /**
     * One image-group view per section, indexed like mShipItems, so the listeners with suffix n
     * change the background of element n-1.
     */
    LinearLayout[] mTitle_Images;
    FastBitmapDrawable mShipDrawable = null;
    
    int mScreenWidth = 0;    
    /**
     * Image counts per section; onCreate overwrites these values from one of the two tables below
     * before any array is sized.
     */
    int MAX_HIGHLIGHT_ITEM = 4;
    int MAX_ROOM_ITEM = 4;
    int MAX_FOOD_ITEM = 3;
    int MAX_ENTERTAINMENT_ITEM = 4;
    int MAX_LEISURE_ITEM = 3;
    /**
     * Counts in section order: highlight, room, food, entertainment, leisure. With the first table
     * the five arrays get lengths 4, 3, 3, 3 and 3.
     */
    int Ship_1_Items[] = {4, 3, 3, 3, 3};
    int Ship_2_Items[] = {4, 4, 3, 4, 3};
    
    FastBitmapDrawable highlightImage[] = null;
    FastBitmapDrawable roomImage[] = null;
    FastBitmapDrawable foodImage[] = null;
    FastBitmapDrawable entertainmentImage[] = null;
    FastBitmapDrawable leisureImage[] = null;
    
    /**
     * Index of the image each section's carousel currently shows; 0 matches the slot 0 image set
     * when the views are built.
     */
    int mCurrentHighlight = 0;
    int mCurrentRoom = 0;
    int mCurrentFood = 0;
    int mCurrentEntertainment = 0;
    int mCurrentLeisure = 0;
    
    /**
     * Ship number from the intent, also concatenated into resource names, so it must match the
     * numbering of the drawable and string resources.
     */
    int mShip = -1;
    int mShipImageRes = R.drawable.app_ship_atlantica;                 
    /**
     * Width kept for the arrow buttons in density-independent units; multiplying by the global
     * density gives pixels.
     */
    int mArrowWidth = 60;
    
    String mShipName = "";
    Context mContext = null;
    MyTask mTask;
    /**
     * Picks the gallery id that clickGallery sends: 4 gives 4 and 3 gives 5.
     */
    int mKind = 0;
    
    /**
     * Saves the current ship as a collection record of type 0, with a thumbnail scaled to a third
     * of the global screen width. The save returns -1 for a database error and -2 when the record
     * already exists, and each case shows its own toast; any other result refreshes the global
     * collection count. The thumbnail bitmap is recycled after the save returns, so the store must
     * take what it needs from the bitmap during the call.
     */
    private final OnClickListener clickCollection = new OnClickListener(){

		@Override
		public void onClick(View v) {
            int type = 0;
            int id = mShip;
            String title = mShipName;
            String desc = "";
            int resid = mShipImageRes;
            FastBitmapDrawable fd = ImageUtils.generateOneDrawable(mContext, resid, AppGlobal.gScreenWidth/3);
            Bitmap bmp = null;
            // If no drawable could be generated, bmp stays null and the record is built without a
            // bitmap.
            if (fd != null) {
            	bmp = fd.getBitmap();
            }
            MyInformation mi = new MyInformation(id, type, title, desc, resid, bmp);		
            long result = DataHelper.saveMyInformation(mContext, "costa_mycollection", mi);
            Log.d("Costa.", " saveCollection result : " + result);
            if(result == -1){
                Toast.makeText(mContext, "数据库错误，收藏失败！", Toast.LENGTH_SHORT).show();
            }else if(result == -2){
                Toast.makeText(mContext, "已被收藏过！", Toast.LENGTH_SHORT).show();
            }else{
            	AppGlobal.gMyCollectionCount = DataHelper.getCount(mContext, "costa_mycollection");
                Toast.makeText(mContext, "收藏成功！", Toast.LENGTH_SHORT).show();            	
            }            
            if (bmp != null) {
            	ImageUtils.recycleBitmap(bmp);
            }
		}    	
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_costa_ship);
        mContext = this;
        Intent intent = getIntent();
        // Falls back to the first ship constant when the extra is missing.
        mShip = intent.getIntExtra("ship", AppGlobal.SHIP_ATLANTICA);
        TextView tvTitle = (TextView) findViewById(R.id.app_title);
        // Starts as the second ship's name. The default branch keeps this name, takes the first
        // table's counts and leaves mShipImageRes at its field value.
        String shipName = getResources().getString(R.string.app_costa_ship2_name);
        switch (mShip) {
	        case AppGlobal.SHIP_ATLANTICA:
	        	shipName =getResources().getString(R.string.app_costa_ship1_name);
	            MAX_HIGHLIGHT_ITEM = Ship_1_Items[0];
	            MAX_ROOM_ITEM = Ship_1_Items[1];
	            MAX_FOOD_ITEM = Ship_1_Items[2];
	            MAX_ENTERTAINMENT_ITEM = Ship_1_Items[3];
	            MAX_LEISURE_ITEM = Ship_1_Items[4];	            
	            mShipImageRes = R.drawable.app_ship_atlantica;
	            mKind = 4;
	        	break;
	        case AppGlobal.SHIP_VICTORIA:
	        	shipName = getResources().getString(R.string.app_costa_ship2_name);
	            MAX_HIGHLIGHT_ITEM = Ship_2_Items[0];
	            MAX_ROOM_ITEM = Ship_2_Items[1];
	            MAX_FOOD_ITEM = Ship_2_Items[2];
	            MAX_ENTERTAINMENT_ITEM = Ship_2_Items[3];
	            MAX_LEISURE_ITEM = Ship_2_Items[4];	            
	            mShipImageRes = R.drawable.app_ship_victoria;
	            mKind = 3;
	        	break;
	        default:
	            MAX_HIGHLIGHT_ITEM = Ship_1_Items[0];
	            MAX_ROOM_ITEM = Ship_1_Items[1];
	            MAX_FOOD_ITEM = Ship_1_Items[2];
	            MAX_ENTERTAINMENT_ITEM = Ship_1_Items[3];
	            MAX_LEISURE_ITEM = Ship_1_Items[4];
	            mKind = 3;
	        	break;
        }
        // arrs[0] is the text before the first occurrence of the separator: the whole name if the
        // separator is absent, and empty if the name starts with it.
        String[] arrs = shipName.split("Costa");
        mShipName = arrs[0].trim();
        tvTitle.setText(mShipName);
        
        
        Button btnBack = (Button) findViewById(R.id.app_back);
        
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });
        
        Button btnCollection = (Button) findViewById(R.id.app_btn_rightslide);
        // The button is hidden, so clickCollection runs only if the button is made visible
        // elsewhere.
        btnCollection.setVisibility(View.GONE);        
        btnCollection.setOnClickListener(clickCollection);
        
        // Order matters: refreshImageItems sets mScreenWidth, mShipDrawable and mShipItems, and
        // getView reads all three.
        refreshImageItems();
        getView();
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onDestroy() {
    	// cancel(false) does not interrupt a running doInBackground; getImages instead checks
    	// isCancelled before each image and leaves its loops.
    	if (mTask != null) {
    		mTask.cancel(false);
    	}
    	// The recycling runs as a later message on the main thread, after onDestroy and the
    	// superclass teardown have returned.
    	myHandler = new Handler();
    	myHandler.post(recycleImages);
        super.onDestroy();
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    Handler myHandler;
    private Runnable recycleImages = new Runnable()
    {        
        @Override
        public void run() {
        	
        	// Detaching the section views before recycling keeps them from drawing a bitmap that
        	// is being recycled.
        	mLayoutContainer.removeAllViews();//首先清空子 View！！！
        	
        	if (mShipDrawable != null) {
        		Bitmap bmp = mShipDrawable.getBitmap();
        		if (bmp != null && !bmp.isRecycled()) {
        			bmp.recycle();
        			System.gc();
        		}
        	}       
        	mShipDrawable = null;
            recycleBitmap();
        }};
        
        // Each image group is only released when the groups before it were still set.
        public void recycleBitmap(){
        	// In each group, every drawable whose bitmap is present and not yet recycled has its
        	// bitmap recycled, and then the group's array reference is cleared. Null slots, such
        	// as those the background task never reached, are skipped.
        	if (highlightImage != null) {
        		for (int i = 0; i < highlightImage.length; i++) {
        			if (highlightImage[i] != null) {
        				Bitmap bmp = highlightImage[i].getBitmap();
        				if (bmp != null && !bmp.isRecycled()) {
        					bmp.recycle();
        					System.gc();
        				}
        			}
        		}
        		highlightImage = null;
        	if (roomImage != null) {
        		for (int i = 0; i < roomImage.length; i++) {
        			if (roomImage[i] != null) {
        				Bitmap bmp = roomImage[i].getBitmap();
        				if (bmp != null && !bmp.isRecycled()) {
        					bmp.recycle();
        					System.gc();
        				}
        			}
        		}
        		roomImage = null;
        	if (foodImage != null) {
	           	for (int i = 0; i < foodImage.length; i++) {
	        	   if (foodImage[i] != null) {		        		
	        			Bitmap bmp = foodImage[i].getBitmap();
	        			if (bmp != null && !bmp.isRecycled()) {
	        				bmp.recycle();
	        				System.gc();
	        			}
		            }
		       }   
	           foodImage = null;
        	if (entertainmentImage != null) {
	           	for (int i = 0; i < entertainmentImage.length; i++) {
	        	   if (entertainmentImage[i] != null) {		        		
	        			Bitmap bmp = entertainmentImage[i].getBitmap();
	        			if (bmp != null && !bmp.isRecycled()) {
	        				bmp.recycle();
	        				System.gc();
	        			}
		            }
		       }   
	           entertainmentImage = null;
        	if (leisureImage != null) {
	           	for (int i = 0; i < leisureImage.length; i++) {
	        	   if (leisureImage[i] != null) {		        		
	        			Bitmap bmp = leisureImage[i].getBitmap();
	        			if (bmp != null && !bmp.isRecycled()) {
	        				bmp.recycle();
	        				System.gc();
	        			}
	            }
	        }
	           leisureImage = null;
        	}
        	}
        	}
        	}
        	}
        }
     
    /**
     * Each of the three top buttons gets 3/11 of the shorter screen side, so 720 pixels gives
     * 720*3/11 = 196. One LayoutParams object is shared by all three buttons.
     */
    private void getView(){
    	LinearLayout shipLayout = (LinearLayout) findViewById(R.id.app_img_ship);
    	shipLayout.setBackgroundDrawable(mShipDrawable);
        TextView tvBtn1 = (TextView) findViewById(R.id.btn_ship1);
        TextView tvBtn2 = (TextView) findViewById(R.id.btn_ship2);
        TextView tvBtn3 = (TextView) findViewById(R.id.btn_ship3);
      
        tvBtn1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_ship4, 0, 0, 0);
        tvBtn2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_ship2, 0, 0, 0);
        tvBtn3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_ship3, 0, 0, 0);
        ViewGroup.LayoutParams param = tvBtn2.getLayoutParams();
        param.width = mScreenWidth*3/11;
        
        tvBtn1.setLayoutParams(param);
        tvBtn2.setLayoutParams(param);
        tvBtn3.setLayoutParams(param);
        
        tvBtn1.setOnClickListener(clickGallery);
        tvBtn2.setOnClickListener(clickParams);
        tvBtn3.setOnClickListener(clickOverviewMap);
        
        // Kept in a field because recycleImages empties this container on destroy.
        mLayoutContainer = (LinearLayout) findViewById(R.id.ll_ship_body);
        getItemsView(mLayoutContainer);
    }
    private final OnClickListener clickGallery = new OnClickListener()
    {
        @Override
        public void onClick(View v) {
        	// Stays 4 when mKind is neither 3 nor 4. The id is a long, so the extra is stored as a
        	// long and must be read back as one.
        	long id = 4;
        	if(mKind == 4) {
        		id = 4;
        	}
        	if (mKind == 3) {
        		id = 5;
        	}
    		// Without a network the gallery is not opened and only a tip toast is shown.
    		if (NetworkUtils.getNetworkState(getBaseContext()) == NetworkUtils.NETWORK_NONE){
    			Toast.makeText(getBaseContext(), 
    				getResources().getString(R.string.app_movement_shot_openweb_tip),Toast.LENGTH_SHORT).show();
    		}else{
    			Intent intent = new Intent(v.getContext(), BrilliantChildrenActivity.class);
    			intent.putExtra("kind", 10000);    			
    			intent.putExtra("galleryid", id);
    			startActivity(intent);
    		}
        }
    };
    
    private final OnClickListener clickOverviewMap = new OnClickListener()
    {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), OverviewMapActivity.class);
            intent.putExtra("ship", mShip);
            startActivity(intent);
        }
    };
    private final OnClickListener clickParams = new OnClickListener()
    {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), ParamsActivity.class);
            intent.putExtra("ship", mShip);
            startActivity(intent);
        }
    };  
    
	/**
	 * Loads into mInfos the records of the given table whose type is 6 for the first ship and 7
	 * otherwise. Returns their count, or 0 when the query yields null.
	 */
	private int getAllDrawableFromLocalDB(String tableName){
		if (mShip == AppGlobal.SHIP_ATLANTICA) {
			mInfos = DataHelper.getAllMyInformationsByType(mContext, tableName, 6);
		}else{
			mInfos = DataHelper.getAllMyInformationsByType(mContext, tableName, 7);
		}
		return mInfos != null?mInfos.size() : 0;
	}
	ArrayList<MyInformation> mInfos = null;
	/**
	 * Called only after getAllDrawableFromLocalDB returned at least 5, so mInfos is non-null.
	 * Content ids 101 to 105 fill slot 0 of the five sections in order, and other ids are ignored.
	 * A repeated id overwrites the earlier slot, and a section with no matching record keeps a
	 * null slot 0.
	 */
	private void setImagesFromLocalDB(){
        for (MyInformation info : mInfos) {
            FastBitmapDrawable fd = new FastBitmapDrawable(info.thumb);
            switch(info.contentID) {
	            case 101:
	            	highlightImage[0] = fd;
	            	break;
	            case 102:
	            	roomImage[0] = fd;
	            	break;
	            case 103:
	            	foodImage[0] = fd;
	            	break;
	            case 104:
	            	entertainmentImage[0] = fd;
	            	break;
	            case 105:
	            	leisureImage[0] = fd;
	            	break;
	            default:
	            	break;
            }
        }
	}
    
    /**
     * Uses the shorter display side as the width for all image sizing, so a 1280x720 screen gives
     * 720 in either orientation.
     */
    private void refreshImageItems(){
        mShipItems.clear();
        Display display = getWindowManager().getDefaultDisplay();

        int screenWidth = 0;
        int screenHeight = 0;

        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        
        if (screenWidth > screenHeight) {
        	screenWidth = screenHeight;
        }
        mScreenWidth = screenWidth;        	
        String title = "";
        String desc = "";
        String detail = "";
        // The arrays must exist before MyTask starts, because getImages writes into them.
        highlightImage = new FastBitmapDrawable[MAX_HIGHLIGHT_ITEM];
        roomImage = new FastBitmapDrawable[MAX_ROOM_ITEM];
        foodImage = new FastBitmapDrawable[MAX_FOOD_ITEM];
        entertainmentImage = new FastBitmapDrawable[MAX_ENTERTAINMENT_ITEM];
        leisureImage = new FastBitmapDrawable[MAX_LEISURE_ITEM];
        // The task fills slots from index 1 upward only, so it does not collide with the slot 0
        // assignments below, and mScreenWidth is already set when the task reads it.
        mTask = new MyTask();
        mTask.execute();
        
        mShipDrawable = ImageUtils.generateOneDrawable(this, mShipImageRes, screenWidth);
        
        // Drawable names combine a 0, the ship number, the section and a 1-based index;
        // getIdentifier returns 0 when no drawable has that name.
        int hid = getResources().getIdentifier("app_costa_ship0"+mShip+"_highlight_1", "drawable", "com.zalnero.app.costa");
        int rid  = getResources().getIdentifier("app_costa_ship0"+mShip+"_room_1", "drawable", "com.zalnero.app.costa");
        int fid  = getResources().getIdentifier("app_costa_ship0"+mShip+"_food_1", "drawable", "com.zalnero.app.costa");
        int eid  = getResources().getIdentifier("app_costa_ship0"+mShip+"_entertainment_1", "drawable", "com.zalnero.app.costa");
        int lid  = getResources().getIdentifier("app_costa_ship0"+mShip+"_leisure_1", "drawable", "com.zalnero.app.costa");
        // At least five records, one per section, are required before the stored thumbnails
        // replace the bundled drawables.
        if (getAllDrawableFromLocalDB("costa_ship_introduce") >= 5) {
        	setImagesFromLocalDB();
        }else{
            // Each section image is scaled to 70% of the width minus the arrow space: a width of
            // 720 at density 2.0 gives 504 - 120 = 384 pixels.
            int spaceWidth = (int)(mArrowWidth * AppGlobal.gDensity);
        	highlightImage[0] = ImageUtils.generateOneDrawable(this, hid, (screenWidth * 7 / 10) - spaceWidth);
        	roomImage[0] = ImageUtils.generateOneDrawable(this, rid, (screenWidth * 7 / 10) - spaceWidth);
        	foodImage[0] = ImageUtils.generateOneDrawable(this, fid, (screenWidth * 7 / 10) - spaceWidth);
        	entertainmentImage[0] = ImageUtils.generateOneDrawable(this, eid, (screenWidth * 7 / 10) - spaceWidth);
        	leisureImage[0] = ImageUtils.generateOneDrawable(this, lid, (screenWidth * 7 / 10) - spaceWidth);
        }
        
        // String names use the ship number without the leading 0, plus a section number from 1 to
        // 5. getString throws Resources.NotFoundException when the lookup returned 0.
        int tid = getResources().getIdentifier("app_costa_ship"+mShip+"_title1", "string", "com.zalnero.app.costa");
        int did  = getResources().getIdentifier("app_costa_ship"+mShip+"_desc1", "string", "com.zalnero.app.costa");
        title = getResources().getString(tid);
        desc = getResources().getString(did);
        // Each Item takes the section's slot 0 drawable. That slot is null when the database path
        // had no record for the section.
        mShipItems.add(new Item(title, desc, detail, highlightImage[0]));

        tid = getResources().getIdentifier("app_costa_ship"+mShip+"_title2", "string", "com.zalnero.app.costa");
        did  = getResources().getIdentifier("app_costa_ship"+mShip+"_desc2", "string", "com.zalnero.app.costa");
        title = getResources().getString(tid);
        desc = getResources().getString(did);
        mShipItems.add(new Item(title, desc, detail, roomImage[0]));

        tid = getResources().getIdentifier("app_costa_ship"+mShip+"_title3", "string", "com.zalnero.app.costa");
        did  = getResources().getIdentifier("app_costa_ship"+mShip+"_desc3", "string", "com.zalnero.app.costa");
        title = getResources().getString(tid);
        desc = getResources().getString(did);
        mShipItems.add(new Item(title, desc, detail, foodImage[0]));

        tid = getResources().getIdentifier("app_costa_ship"+mShip+"_title4", "string", "com.zalnero.app.costa");
        did  = getResources().getIdentifier("app_costa_ship"+mShip+"_desc4", "string", "com.zalnero.app.costa");
        title = getResources().getString(tid);
        desc = getResources().getString(did);
        mShipItems.add(new Item(title, desc, detail, entertainmentImage[0]));
        
        tid = getResources().getIdentifier("app_costa_ship"+mShip+"_title5", "string", "com.zalnero.app.costa");
        did  = getResources().getIdentifier("app_costa_ship"+mShip+"_desc5", "string", "com.zalnero.app.costa");
        title = getResources().getString(tid);
        desc = getResources().getString(did);
        mShipItems.add(new Item(title, desc, detail, leisureImage[0]));
    }
    
    // Loads the remaining images of every section (the first one is loaded up front).
    private void getImages(int screenWidth){    	    	
        // Local copies keep the arrays that existed when the task started, so recycleBitmap
        // clearing the fields does not change which arrays the loops write into.
        FastBitmapDrawable[] highlights = highlightImage;
        FastBitmapDrawable[] rooms = roomImage;
        FastBitmapDrawable[] foods = foodImage;
        FastBitmapDrawable[] entertainments = entertainmentImage;
        FastBitmapDrawable[] leisures = leisureImage;
        // Index i loads drawable number i+1, so a section with 4 images loads numbers 2, 3 and 4
        // into slots 1 to 3. The cancel check runs before each image.
        for(int i = 1; i < MAX_HIGHLIGHT_ITEM && !mTask.isCancelled(); i++){
            int rid = getResources().getIdentifier("app_costa_ship0"+mShip+"_highlight_"+Integer.toString(i+1), "drawable", "com.zalnero.app.costa");
            int spaceWidth = (int)(mArrowWidth * AppGlobal.gDensity);
            FastBitmapDrawable fd = ImageUtils.generateOneDrawable(this, rid, (screenWidth * 7 / 10) - spaceWidth);
            highlights[i] = fd;
            try {
				// A 1 ms pause between images; an interrupt only prints the stack trace, and
				// loading continues.
				Thread.sleep(1L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }       
        for(int i = 1; i < MAX_ROOM_ITEM && !mTask.isCancelled(); i++){
            int rid = getResources().getIdentifier("app_costa_ship0"+mShip+"_room_"+Integer.toString(i+1), "drawable", "com.zalnero.app.costa");
            int spaceWidth = (int)(mArrowWidth * AppGlobal.gDensity);
            FastBitmapDrawable fd = ImageUtils.generateOneDrawable(this, rid, (screenWidth * 7 / 10) - spaceWidth);
            rooms[i] = fd;
            try {
				Thread.sleep(1L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
        for(int i = 1; i < MAX_FOOD_ITEM && !mTask.isCancelled(); i++){
            int rid = getResources().getIdentifier("app_costa_ship0"+mShip+"_food_"+Integer.toString(i+1), "drawable", "com.zalnero.app.costa");
            int spaceWidth = (int)(mArrowWidth * AppGlobal.gDensity);
            FastBitmapDrawable fd = ImageUtils.generateOneDrawable(this, rid, (screenWidth * 7 / 10) - spaceWidth);
            foods[i] = fd;
            try {
				Thread.sleep(1L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
        for(int i = 1; i < MAX_ENTERTAINMENT_ITEM && !mTask.isCancelled(); i++){
            int rid = getResources().getIdentifier("app_costa_ship0"+mShip+"_entertainment_"+Integer.toString(i+1), "drawable", "com.zalnero.app.costa");
            int spaceWidth = (int)(mArrowWidth * AppGlobal.gDensity);
            FastBitmapDrawable fd = ImageUtils.generateOneDrawable(this, rid, (screenWidth * 7 / 10) - spaceWidth);
            entertainments[i] = fd;
            try {
				Thread.sleep(1L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
        for(int i = 1; i < MAX_LEISURE_ITEM && !mTask.isCancelled(); i++){
            int rid = getResources().getIdentifier("app_costa_ship0"+mShip+"_leisure_"+Integer.toString(i+1), "drawable", "com.zalnero.app.costa");
            int spaceWidth = (int)(mArrowWidth * AppGlobal.gDensity);
            FastBitmapDrawable fd = ImageUtils.generateOneDrawable(this, rid, (screenWidth * 7 / 10) - spaceWidth);
            leisures[i] = fd;
            try {
				Thread.sleep(1L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
    }
    
    /**
     * Builds one inflated view per Item. Each view is inflated without being attached, so addView
     * appends it and the sections appear in list order. Only indices 0 to 4 get arrow listeners,
     * which matches the five items refreshImageItems adds.
     */
    private void getItemsView(LinearLayout container){    	
    	mTitle_Images = new LinearLayout[mShipItems.size()];
        for(int i = 0; i < mShipItems.size(); i++){
            LayoutInflater inflate = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    		RelativeLayout introduceLayout = (RelativeLayout) inflate.inflate(R.layout.activity_costa_item, container, false);
    		LinearLayout layout1 = (LinearLayout)introduceLayout.findViewById(R.id.ll_introduce_body);
    		TextView tvTitle = (TextView) introduceLayout.findViewById(R.id.app_title);
            TextView tvDesc = (TextView) introduceLayout.findViewById(R.id.app_desc);
            LinearLayout layout2 = (LinearLayout) introduceLayout.findViewById(R.id.app_img_group);
            Button btnImg = (Button) introduceLayout.findViewById(R.id.btn_img);
            ImageView ivDivide = (ImageView) introduceLayout.findViewById(R.id.iv_divide);
            ImageView titleImg = (ImageView) introduceLayout.findViewById(R.id.title_image);
            Button btnLeft = (Button) introduceLayout.findViewById(R.id.app_icon_left);
            Button btnRight = (Button) introduceLayout.findViewById(R.id.app_icon_right);
            
            mTitle_Images[i] = layout2;                  
            switch(i){
            case 0:
            	// Tapping the image group steps forward, like the right arrow.
            	layout2.setOnClickListener(clickRight_1);
            	btnLeft.setOnClickListener(clickLeft_1);
            	btnRight.setOnClickListener(clickRight_1);
            	break;
            case 1:
            	layout2.setOnClickListener(clickRight_2);
            	btnLeft.setOnClickListener(clickLeft_2);
            	btnRight.setOnClickListener(clickRight_2);
            	break;
            case 2:
            	layout2.setOnClickListener(clickRight_3);
            	btnLeft.setOnClickListener(clickLeft_3);
            	btnRight.setOnClickListener(clickRight_3);
            	break;
            case 3:
            	layout2.setOnClickListener(clickRight_4);
            	btnLeft.setOnClickListener(clickLeft_4);
            	btnRight.setOnClickListener(clickRight_4);
            	break;
            case 4:
            	layout2.setOnClickListener(clickRight_5);
            	btnLeft.setOnClickListener(clickLeft_5);
            	btnRight.setOnClickListener(clickRight_5);
            	break;
           default:
        	   break;
            }
            
            Object oitem = mShipItems.get(i);
            tvTitle.setText(((Item)oitem).mTitle);
            tvDesc.setText(((Item)oitem).mDesc);
            // The first background is the section's slot 0 image, matching a carousel index of 0.
            layout2.setBackgroundDrawable(((Item)oitem).mDrawable);
            btnImg.setVisibility(View.GONE);
            titleImg.setBackgroundResource(R.drawable.app_costa_ship_title_header);
            
            ViewGroup.LayoutParams param = layout1.getLayoutParams();
            // The text column gets 3/10 of the shorter side, which is 216 pixels for 720.
            param.width = mScreenWidth * 3 / 10;
            
            layout1.setLayoutParams(param);
            
            // The last section has no divider below it.
            if (i == mShipItems.size() - 1) {
            	ivDivide.setVisibility(View.GONE);
            }
            
            try {
            	    container.addView(introduceLayout);
					Thread.sleep(1L);
				} catch (Exception e) {
					e.printStackTrace();
				}
        }
    }
    
	/**
	 * Steps back one image and wraps around: with 4 highlight images, index 0 goes to 3. A slot
	 * MyTask has not filled yet is null, which leaves the group with no background.
	 */
	private final OnClickListener clickLeft_1 = new OnClickListener()
	{
	    @Override
	    public void onClick(View v) {
	        mCurrentHighlight --;
	        if(mCurrentHighlight < 0){
	            mCurrentHighlight = highlightImage.length - 1;
	        }
	        Log.d("Costa.", "Current Highlight (Left) : " + mCurrentHighlight);
	        mTitle_Images[0].setBackgroundDrawable(highlightImage[mCurrentHighlight]);
	    }
	};
	/**
	 * Steps forward and wraps to 0 after the last index: with 4 images, index 3 goes to 0.
	 */
	private final OnClickListener clickRight_1 = new OnClickListener()
	{
	    @Override
	    public void onClick(View v) {
	        mCurrentHighlight ++;
	        if(mCurrentHighlight >= highlightImage.length){
	            mCurrentHighlight = 0;
	        }
	        Log.d("Costa.", "Current Highlight (Right) : " + mCurrentHighlight);
	        mTitle_Images[0].setBackgroundDrawable(highlightImage[mCurrentHighlight]);
	    }
	};
	/**
	 * The same backward wrap for the room section, shown in element 1.
	 */
	private final OnClickListener clickLeft_2 = new OnClickListener()
	{
	    @Override
	    public void onClick(View v) {
	        mCurrentRoom --;
	        if(mCurrentRoom < 0){
	            mCurrentRoom = roomImage.length - 1;
	        }
	        Log.d("Costa.", "Current Room (Left) : " + mCurrentRoom);

	        mTitle_Images[1].setBackgroundDrawable(roomImage[mCurrentRoom]);
	    }
	};
	/**
	 * The same forward wrap for the room section.
	 */
	private final OnClickListener clickRight_2 = new OnClickListener()
	{
	    @Override
	    public void onClick(View v) {
	        mCurrentRoom ++;
	        if(mCurrentRoom >= roomImage.length){
	            mCurrentRoom = 0;
	        }
	        Log.d("Costa.", "Current Room (Right) : " + mCurrentRoom);

	        mTitle_Images[1].setBackgroundDrawable(roomImage[mCurrentRoom]);
	    }
	};
	/**
	 * The same backward wrap for the food section, shown in element 2; with 3 images, index 0 goes
	 * to 2.
	 */
	private final OnClickListener clickLeft_3 = new OnClickListener()
	{
	    @Override
	    public void onClick(View v) {
	        mCurrentFood --;
	        if(mCurrentFood < 0){
	            mCurrentFood = foodImage.length - 1;
	        }
	        Log.d("Costa.", "Current Food (Left) : " + mCurrentFood);

	        mTitle_Images[2].setBackgroundDrawable(foodImage[mCurrentFood]);
	    }
	};
	/**
	 * The same forward wrap for the food section.
	 */
	private final OnClickListener clickRight_3 = new OnClickListener()
	{
	    @Override
	    public void onClick(View v) {
	        mCurrentFood ++;
	        if(mCurrentFood >= foodImage.length){
	            mCurrentFood = 0;
	        }
	        Log.d("Costa.", "Current Food (Right) : " + mCurrentFood);

	        mTitle_Images[2].setBackgroundDrawable(foodImage[mCurrentFood]);
	    }
	};
	/**
	 * The same backward wrap for the entertainment section, shown in element 3.
	 */
	private final OnClickListener clickLeft_4 = new OnClickListener()
	{
	    @Override
	    public void onClick(View v) {
	        mCurrentEntertainment --;
	        if(mCurrentEntertainment< 0){
	            mCurrentEntertainment = entertainmentImage.length - 1;
	        }
	        Log.d("Costa.", "Current Entertainment (Left) : " + mCurrentEntertainment);

	        mTitle_Images[3].setBackgroundDrawable(entertainmentImage[mCurrentEntertainment]);
	    }
	};
	/**
	 * The same forward wrap for the entertainment section.
	 */
	private final OnClickListener clickRight_4 = new OnClickListener()
	{
	    @Override
	    public void onClick(View v) {
	        mCurrentEntertainment ++;
	        if(mCurrentEntertainment>= entertainmentImage.length){
	            mCurrentEntertainment = 0;
	        }
	        Log.d("Costa.", "Current Entertainment (Right) : " + mCurrentEntertainment);

	        mTitle_Images[3].setBackgroundDrawable(entertainmentImage[mCurrentEntertainment]);
	    }
	};
	/**
	 * The same backward wrap for the leisure section, shown in element 4.
	 */
	private final OnClickListener clickLeft_5 = new OnClickListener()
	{
	    @Override
	    public void onClick(View v) {
	        mCurrentLeisure --;
	        if(mCurrentLeisure < 0){
	            mCurrentLeisure = leisureImage.length - 1;
	        }
	        Log.d("Costa.", "Current Leisure (Left) : " + mCurrentLeisure);

	        mTitle_Images[4].setBackgroundDrawable(leisureImage[mCurrentLeisure]);
	    }
	};
	/**
	 * The same forward wrap for the leisure section.
	 */
	private final OnClickListener clickRight_5 = new OnClickListener()
	{
	    @Override
	    public void onClick(View v) {
	        mCurrentLeisure ++;
	        if(mCurrentLeisure >= leisureImage.length){
	            mCurrentLeisure = 0;
	        }
	        Log.d("Costa.", "Current Leisure (Right) : " + mCurrentLeisure);

	        mTitle_Images[4].setBackgroundDrawable(leisureImage[mCurrentLeisure]);
	    }
	};
	
    /**
     * Runs getImages off the main thread. It takes no parameters, publishes no progress and has no
     * completion callback, so newly loaded images appear only when a carousel is stepped.
     */
    private class MyTask extends AsyncTask<String, Integer, String>
    {
        @Override
        protected String doInBackground(String... params) {
        	// Reads mScreenWidth when the task runs; refreshImageItems set it before calling
        	// execute.
        	getImages(mScreenWidth);
            return null;
        }
    }    
}
