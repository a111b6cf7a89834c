/*
 * Shows one ship's page: a background image scaled to the screen, three buttons that open other
 * activities, and five stacked sections, each with a title, a description and an image the user
 * can step through with left and right arrows. onStart loads every bitmap sized to the shorter
 * screen side, builds the item list from string resources, then inflates the section views. onStop
 * recycles those bitmaps, so the next onStart has to rebuild everything. The arrow listeners share
 * the per-section index fields, the image arrays and mTitle_Images, and they find their section by
 * its position in the list.
 */
package com.zalnero.app.costa.leftmenu.costa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.utils.FastBitmapDrawable;
import com.zalnero.app.costa.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ShipAtlanticaActivity extends Activity{
	
	/**
	 * Holds Item objects in section order, highlight, room, food, entertainment, leisure; a
	 * position here is also the index into mTitle_Images and the case in getItemsView's switch.
	 */
	List<Object> mShipItems = new ArrayList<Object>();
	
	/**
	 * One section's text plus the image it shows first, which is element 0 of that section's image
	 * array.
	 */
	private static class Item {
		String 				mTitle;
		String 				mDesc;
		
		FastBitmapDrawable  mDrawable;

		Item(String title, String desc, String detail, FastBitmapDrawable drawable) {
			this.mTitle = title;
			this.mDesc = desc;
			this.mDrawable = drawable;
		}
	}
	
	/**
	 * Ship background drawable, made in refreshImageItems and recycled in onStop apart from the
	 * section images handled by recycleBitmap.
	 */
	FastBitmapDrawable mShipDrawable = null;
	
	/**
	 * Shorter side of the display in pixels, set by refreshImageItems; getView and getItemsView
	 * size widths from it, e.g. 720 gives 144 for the top buttons and 216 for a section's text
	 * column.
	 */
	int mScreenWidth = 0;
	
	/**
	 * Number of images per section; getImages looks up resource suffixes 1 to N, so 4 here means
	 * highlight_1 to highlight_4.
	 */
	int MAX_HIGHLIGHT_ITEM		= 4;
	int MAX_ROOM_ITEM			= 3;
	int MAX_FOOD_ITEM			= 3;
	int MAX_ENTERTAINMENT_ITEM	= 3;
	int MAX_LEISURE_ITEM		= 3;
	
	/**
	 * Filled by getImages, where element i holds the drawable for resource suffix i + 1.
	 */
	FastBitmapDrawable[]	highlightImage 		= null;
	FastBitmapDrawable[]	roomImage 			= null;
	FastBitmapDrawable[]	foodImage 			= null;
	FastBitmapDrawable[]	entertainmentImage 	= null;
	FastBitmapDrawable[]	leisureImage 		= null;
	
	/**
	 * Index of the image each section shows now; refreshImageItems sets them to 0 to match the
	 * element 0 drawables the items start with.
	 */
	int mCurrentHighlight 		= 0;
	int mCurrentRoom 			= 0;
	int mCurrentFood 			= 0;
	int mCurrentEntertainment 	= 0;
	int mCurrentLeisure 		= 0;
	
	/**
	 * Image container of each section, by position, so the arrow listeners can swap its
	 * background.
	 */
	LinearLayout[] mTitle_Images;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_costa_ship);
	    
	    TextView tvTitle = (TextView)findViewById(R.id.app_title);
	    // Keeps the text before the first "Costa": "X Costa Y" gives "X " and trims to "X"; with
	    // no match split returns the whole string, and a string that starts with "Costa" gives an
	    // empty title.
	    String strTitle = getResources().getString(R.string.app_costa_ship1_name).split("Costa")[0];
	    tvTitle.setText(strTitle.trim());
	    
	    Button btnBack = (Button)findViewById(R.id.app_back);
	    btnBack.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    
	    // refreshImageItems has to come first because getView reads mShipDrawable, mScreenWidth
	    // and mShipItems, which it sets.
	    refreshImageItems();
	    getView();
	}
	
	@Override
	public void onStop() {
		// Section bitmaps and the ship bitmap are recycled before the superclass call; views built
		// from them are thrown away and rebuilt in the next onStart.
		recycleBitmap();
		
		if (mShipDrawable != null) {
			Bitmap bmp = mShipDrawable.getBitmap();
			if (bmp != null) {
				if (!bmp.isRecycled()) {
					bmp.recycle();
					System.gc();
				}
			}
		}
		
		super.onStop();
	}
	
	/**
	 * Recycles every bitmap in the five arrays that is not already recycled, so a repeated call
	 * skips those done before. A null array ends the method at once, which skips the arrays after
	 * it; getImages assigns them in this same order.
	 */
	public void recycleBitmap() {
		if (highlightImage == null)
			return;
		
		for (int i = 0; i < highlightImage.length; i ++) {
			Bitmap bitmap = highlightImage[i].getBitmap();
			if (bitmap != null && bitmap.isRecycled() == false) {
				bitmap.recycle();
				System.gc();
			}
		}				
		
		if (roomImage == null)	return;

		for (int i = 0; i < roomImage.length; i ++) {
			Bitmap bitmap = roomImage[i].getBitmap();
			if (bitmap != null && bitmap.isRecycled() == false) {
				bitmap.recycle();
				System.gc();
			}
		}
		
		if (foodImage == null)	return;

		for (int i = 0; i < foodImage.length; i ++) {
			Bitmap bitmap = foodImage[i].getBitmap();
			if (bitmap != null && bitmap.isRecycled() == false) {
				bitmap.recycle();
				System.gc();
			}
		}
		
		if (entertainmentImage == null)	return;

		for (int i = 0; i < entertainmentImage.length; i ++) {
			Bitmap bitmap = entertainmentImage[i].getBitmap();
			if (bitmap != null && bitmap.isRecycled() == false) {
				bitmap.recycle();
				System.gc();
			}
		}
		
		if (leisureImage == null)	return;

		for (int i = 0; i < leisureImage.length; i ++) {
			Bitmap bitmap = leisureImage[i].getBitmap();
			if (bitmap != null && bitmap.isRecycled() == false) {
				bitmap.recycle();
				System.gc();
			}
		}
	}
	
	private void getView() {
		LinearLayout shipLayout = (LinearLayout)findViewById(R.id.app_img_ship);
		// The ship drawable becomes this layout's background, so it is drawn at whatever size the
		// layout has.
		shipLayout.setBackgroundDrawable(mShipDrawable);
		
		TextView tvBtn1 = (TextView)findViewById(R.id.btn_ship1);
		TextView tvBtn2 = (TextView)findViewById(R.id.btn_ship2);
		TextView tvBtn3 = (TextView)findViewById(R.id.btn_ship3);
		
		tvBtn1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_ship1, 0, 0, 0);
		tvBtn2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_ship2, 0, 0, 0);
		tvBtn3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_ship3, 0, 0, 0);
		
		// One LayoutParams object, taken from the middle button, is set on all three, so they
		// share one instance and width; with mScreenWidth 720 each is 144 pixels wide.
		ViewGroup.LayoutParams param = tvBtn2.getLayoutParams();
		param.width = mScreenWidth * 2 / 10;
		tvBtn1.setLayoutParams(param);
		tvBtn2.setLayoutParams(param);
		tvBtn3.setLayoutParams(param);
		
		// First button opens the gallery, second the parameters screen, third the overview map.
		tvBtn1.setOnClickListener(clickGallery);
		tvBtn2.setOnClickListener(clickParams);
		tvBtn3.setOnClickListener(clickOverviewMap);
		
        // Add items to linear layout.
        LinearLayout layoutContainer = (LinearLayout) this.findViewById(R.id.ll_ship_body);

        this.getItemsView(layoutContainer);
	}
	
	private void refreshImageItems() {
		// Clearing first keeps a second onStart from appending five more items; the indices go
		// back to 0 because every new item starts on image 0.
		mShipItems.clear();
		mCurrentHighlight = mCurrentRoom = mCurrentFood = mCurrentEntertainment = mCurrentLeisure = 0;
		
		Display display = getWindowManager().getDefaultDisplay();
		
		int screenW = display.getWidth();
		int screenH = display.getHeight();
	    
	    // Takes the shorter side, so a 1280 by 720 display gives 720 in either orientation.
	    if(screenW > screenH) {
	        screenW = screenH;
	    }
	    
	    mScreenWidth = screenW;
	    
	    // Must run before the items are built, since each item takes element 0 of an array that
	    // getImages creates.
	    getImages(screenW);
	    
	    mShipDrawable = ImageUtils.generateOneDrawable(this, R.drawable.app_ship_atlantica, screenW);
	    
	    String title1 = getResources().getString(R.string.app_costa_ship1_title1);
	    String desc1  = getResources().getString(R.string.app_costa_ship1_desc1);
	    String detail1= getResources().getString(R.string.app_costa_introduce_1_detail1);
	    
	    String title2 = getResources().getString(R.string.app_costa_ship1_title2);
	    String desc2  = getResources().getString(R.string.app_costa_ship1_desc2);
	    String detail2= getResources().getString(R.string.app_costa_introduce_2_detail1);
	    
	    String title3 = getResources().getString(R.string.app_costa_ship1_title3);
	    String desc3  = getResources().getString(R.string.app_costa_ship1_desc3);
	    
	    String title4 = getResources().getString(R.string.app_costa_ship1_title4);
	    String desc4  = getResources().getString(R.string.app_costa_ship1_desc4);
	    
	    String title5 = getResources().getString(R.string.app_costa_ship1_title5);
	    String desc5  = getResources().getString(R.string.app_costa_ship1_desc5);
	    
	    // The order of these calls fixes each section's position, which the switch in getItemsView
	    // and the index into mTitle_Images in each listener rely on.
	    mShipItems.add(new Item(title1, desc1, detail1, highlightImage[0]));
	    mShipItems.add(new Item(title2, desc2, detail2, roomImage[0]));
	    mShipItems.add(new Item(title3, desc3, detail1, foodImage[0]));
	    mShipItems.add(new Item(title4, desc4, detail2, entertainmentImage[0]));
	    mShipItems.add(new Item(title5, desc5, detail1, leisureImage[0]));
	}
	
	/**
	 * Builds the five arrays afresh on each call, looking each drawable up by name in the app
	 * package and scaling it to 7/12 of the shorter side, e.g. 720 * 7 / 12 = 420. getIdentifier
	 * returns 0 when no resource has that name.
	 */
	private void getImages(int screenW) {
		int resID = 0 ;
		FastBitmapDrawable drawable;
		
		highlightImage = new FastBitmapDrawable[MAX_HIGHLIGHT_ITEM];
		for (int i = 0; i < MAX_HIGHLIGHT_ITEM; i ++) {
			resID = getResources().getIdentifier("app_costa_ship01_highlight_" + Integer.toString(i + 1), 
					"drawable", "com.zalnero.app.costa");
			drawable = ImageUtils.generateOneDrawable(this, resID, screenW * 7 / 12);
			highlightImage[i] = drawable;
		}
		
		roomImage = new FastBitmapDrawable[MAX_ROOM_ITEM];
		for (int i = 0; i < MAX_ROOM_ITEM; i ++) {
			resID = getResources().getIdentifier("app_costa_ship01_room_" + Integer.toString(i + 1), 
					"drawable", "com.zalnero.app.costa");
			drawable = ImageUtils.generateOneDrawable(this, resID, screenW * 7 / 12);
			roomImage[i] = drawable;
		}
		
		foodImage = new FastBitmapDrawable[MAX_FOOD_ITEM];
		for (int i = 0; i < MAX_FOOD_ITEM; i ++) {
			resID = getResources().getIdentifier("app_costa_ship01_food_" + Integer.toString(i + 1), 
					"drawable", "com.zalnero.app.costa");
			drawable = ImageUtils.generateOneDrawable(this, resID, screenW * 7 / 12);
			foodImage[i] = drawable;
		}
		
		entertainmentImage = new FastBitmapDrawable[MAX_ENTERTAINMENT_ITEM];
		for (int i = 0; i < MAX_ENTERTAINMENT_ITEM; i ++) {
			resID = getResources().getIdentifier("app_costa_ship01_entertainment_" + Integer.toString(i + 1), 
					"drawable", "com.zalnero.app.costa");
			drawable = ImageUtils.generateOneDrawable(this, resID, screenW * 7 / 12);
			entertainmentImage[i] = drawable;
		}
		
		leisureImage = new FastBitmapDrawable[MAX_LEISURE_ITEM];
		for (int i = 0; i < MAX_LEISURE_ITEM; i ++) {
			resID = getResources().getIdentifier("app_costa_ship01_leisure_" + Integer.toString(i + 1), 
					"drawable", "com.zalnero.app.costa");
			drawable = ImageUtils.generateOneDrawable(this, resID, screenW * 7 / 12);
			leisureImage[i] = drawable;
		}
	}
	
	/**
	 * Inflates one item layout per entry in mShipItems without attaching it, fills it in, then
	 * appends it to the container in list order.
	 */
	private void getItemsView(LinearLayout container) {
		
		// Views from an earlier onStart still point to recycled bitmaps.
		container.removeAllViews();
		
		mTitle_Images = new LinearLayout[mShipItems.size()];
		
        for (int i = 0; i < mShipItems.size(); i++) {
        	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    RelativeLayout introduceLayout = (RelativeLayout)inflater.inflate(R.layout.activity_costa_item, container, false);
		    
		    LinearLayout layout1 = (LinearLayout)introduceLayout.findViewById(R.id.ll_introduce_body);
		    
		    
		    TextView tvTitle = (TextView)introduceLayout.findViewById(R.id.app_title);
		    TextView tvDesc = (TextView)introduceLayout.findViewById(R.id.app_desc);
		    LinearLayout layout2 = (LinearLayout)introduceLayout.findViewById(R.id.app_img_group);
		    Button btnImg = (Button)introduceLayout.findViewById(R.id.btn_img);
		    
		    ImageView ivDivide = (ImageView)introduceLayout.findViewById(R.id.iv_divide);
		    
		    ImageView titleImg = (ImageView)introduceLayout.findViewById(R.id.title_image);
		    
		    Button btnLeft = (Button)introduceLayout.findViewById(R.id.app_icon_left);
		    Button btnRight= (Button)introduceLayout.findViewById(R.id.app_icon_right);
		    
		    // Stored so the arrow listeners for position i can change this section's image later.
		    mTitle_Images[i] = layout2;
		    
		    // Position decides which pair of arrow listeners a section gets; a position above 4
		    // would get none.
		    switch (i) {
		    case 0:
		    	btnLeft.setOnClickListener(clickLeft_1);
		    	btnRight.setOnClickListener(clickRight_1);
		    	break;

		    case 1:
		    	btnLeft.setOnClickListener(clickLeft_2);
		    	btnRight.setOnClickListener(clickRight_2);
		    	break;
		    
		    case 2:
		    	btnLeft.setOnClickListener(clickLeft_3);
		    	btnRight.setOnClickListener(clickRight_3);
		    	break;

		    case 3:
		    	btnLeft.setOnClickListener(clickLeft_4);
		    	btnRight.setOnClickListener(clickRight_4);
		    	break;

		    case 4:
		    	btnLeft.setOnClickListener(clickLeft_5);
		    	btnRight.setOnClickListener(clickRight_5);
		    	break;

		    default:
		    	break;
		    }
		    
		    Object item = mShipItems.get(i);
		    
		    tvTitle.setText(((Item)item).mTitle);
		    tvDesc.setText(((Item)item).mDesc);
		    
		    layout2.setBackgroundDrawable(((Item)item).mDrawable);
		    
		    // This item layout's image button is hidden on this screen.
		    btnImg.setVisibility(View.GONE);
		    
		    titleImg.setBackgroundResource(R.drawable.app_costa_ship_title_header);
		    
		    ViewGroup.LayoutParams params = layout1.getLayoutParams();
			// Text column is 3/10 of the shorter side, e.g. 216 pixels for 720.
			params.width = mScreenWidth * 3 / 10;
			layout1.setLayoutParams(params);
			
			// No divider is drawn below the last section.
			if (i == mShipItems.size() - 1) ivDivide.setVisibility(View.GONE);
			
            container.addView(introduceLayout);
        }
    }
	
	/**
	 * Opens BrilliantChildrenActivity with "kind" set to 4.
	 */
	private final View.OnClickListener clickGallery = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(v.getContext(), BrilliantChildrenActivity.class);
			intent.putExtra("kind", 4);
			startActivity(intent);
		}
	};
	
	/**
	 * Passes this ship's id under "ship" so OverviewMapActivity knows which ship to show.
	 */
	private final View.OnClickListener clickOverviewMap = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(v.getContext(), OverviewMapActivity.class);
			intent.putExtra("ship", AppGlobal.SHIP_ATLANTICA);
			startActivity(intent);
		}
	};
	
	/**
	 * Passes the same ship id under "ship" to ParamsActivity.
	 */
	private final View.OnClickListener clickParams = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(v.getContext(), ParamsActivity.class);
			intent.putExtra("ship", AppGlobal.SHIP_ATLANTICA);
			startActivity(intent);
		}
	};
	
	/**
	 * Steps back through the highlight images with wrap-around: from 0 it goes to length - 1,
	 * which is 3 with four images, then sets that image on section 0.
	 */
	private final View.OnClickListener clickLeft_1 = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mCurrentHighlight --;
			if (mCurrentHighlight < 0) 
				mCurrentHighlight = highlightImage.length - 1;
			
			Log.d("Costa.", "Current Highlight (Left) : " + mCurrentHighlight);
			
			mTitle_Images[0].setBackgroundDrawable(highlightImage[mCurrentHighlight]);
		}
	};
	
	/**
	 * Steps forward with wrap-around: from 3 with four images it goes back to 0.
	 */
	private final View.OnClickListener clickRight_1 = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mCurrentHighlight ++;
			if (mCurrentHighlight >= highlightImage.length) 
				mCurrentHighlight = 0;
			
			Log.d("Costa.", "Current Highlight (Right) : " + mCurrentHighlight);
			
			mTitle_Images[0].setBackgroundDrawable(highlightImage[mCurrentHighlight]);
		}
	};
	
	/**
	 * Same as the highlight arrows for rooms, section 1; with three images, 0 goes to 2.
	 */
	private final View.OnClickListener clickLeft_2 = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mCurrentRoom --;
			if (mCurrentRoom < 0) 
				mCurrentRoom = roomImage.length - 1;
			
			Log.d("Costa.", "Current Room (Left) : " + mCurrentRoom);
			
			mTitle_Images[1].setBackgroundDrawable(roomImage[mCurrentRoom]);
		}
	};
	
	/**
	 * Moves forward through the room images, so 2 goes back to 0.
	 */
	private final View.OnClickListener clickRight_2 = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mCurrentRoom ++;
			if (mCurrentRoom >= roomImage.length) 
				mCurrentRoom = 0;
			
			Log.d("Costa.", "Current Room (Right) : " + mCurrentRoom);
			
			mTitle_Images[1].setBackgroundDrawable(roomImage[mCurrentRoom]);
		}
	};
	
	/**
	 * Food section, position 2, stepping back with wrap to the last image.
	 */
	private final View.OnClickListener clickLeft_3 = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mCurrentFood --;
			if (mCurrentFood < 0) 
				mCurrentFood = foodImage.length - 1;
			
			Log.d("Costa.", "Current Food (Left) : " + mCurrentFood);
			
			mTitle_Images[2].setBackgroundDrawable(foodImage[mCurrentFood]);
		}
	};
	
	/**
	 * Food section stepping forward, wrapping from the last image to 0.
	 */
	private final View.OnClickListener clickRight_3 = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mCurrentFood ++;
			if (mCurrentFood >= foodImage.length) 
				mCurrentFood = 0;
			
			Log.d("Costa.", "Current Food (Right) : " + mCurrentFood);
			
			mTitle_Images[2].setBackgroundDrawable(foodImage[mCurrentFood]);
		}
	};
	
	/**
	 * Entertainment section, position 3, stepping back with wrap.
	 */
	private final View.OnClickListener clickLeft_4 = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mCurrentEntertainment --;
			if (mCurrentEntertainment < 0) 
				mCurrentEntertainment = entertainmentImage.length - 1;
			
			Log.d("Costa.", "Current Entertainment (Left) : " + mCurrentEntertainment);
			
			mTitle_Images[3].setBackgroundDrawable(entertainmentImage[mCurrentEntertainment]);
		}
	};
	
	/**
	 * Entertainment section stepping forward, wrapping to 0.
	 */
	private final View.OnClickListener clickRight_4 = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mCurrentEntertainment ++;
			if (mCurrentEntertainment >= entertainmentImage.length) 
				mCurrentEntertainment = 0;
			
			Log.d("Costa.", "Current Entertainment (Right) : " + mCurrentEntertainment);
			
			mTitle_Images[3].setBackgroundDrawable(entertainmentImage[mCurrentEntertainment]);
		}
	};
	
	/**
	 * Leisure section, position 4 and the last one, stepping back with wrap.
	 */
	private final View.OnClickListener clickLeft_5 = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mCurrentLeisure --;
			if (mCurrentLeisure < 0) 
				mCurrentLeisure = leisureImage.length - 1;
			
			Log.d("Costa.", "Current Leisure (Left) : " + mCurrentLeisure);
			
			mTitle_Images[4].setBackgroundDrawable(leisureImage[mCurrentLeisure]);
		}
	};
	
	/**
	 * Leisure section stepping forward, wrapping to 0; like every arrow listener it uses the
	 * arrays and mTitle_Images from the latest onStart.
	 */
	private final View.OnClickListener clickRight_5 = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mCurrentLeisure ++;
			if (mCurrentLeisure >= leisureImage.length) 
				mCurrentLeisure = 0;
			
			Log.d("Costa.", "Current Leisure (Right) : " + mCurrentLeisure);
			
			mTitle_Images[4].setBackgroundDrawable(leisureImage[mCurrentLeisure]);
		}
	};
	
}
