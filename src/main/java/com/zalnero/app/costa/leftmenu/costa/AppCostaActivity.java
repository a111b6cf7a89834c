/*
 * Builds a screen with a header image, three header buttons and a grid of fourteen ship entries,
 * wrapped in left and right sliding menus. onCreate installs both drawers, which set the content
 * layout, and then looks up the views. Each onStart refreshes the right menu's login and trip
 * state and posts loadImages, which sizes the header and fills the ship entries from the
 * "costa_ship_imgs" table. Missing rows are generated from a default resource and saved back.
 * onStop recycles every bitmap shown, so the next onStart must load them again.
 */
package com.zalnero.app.costa.leftmenu.costa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.data.AppImage;
import com.zalnero.app.costa.data.MyInformation;
import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.protocol.role.Gallery;
import com.zalnero.app.costa.protocol.role.User;
import com.zalnero.app.costa.slidingmenu.LeftSlidingMenuList;
import com.zalnero.app.costa.slidingmenu.RightSlidingMenuList;
import com.zalnero.app.costa.utils.FastBitmapDrawable;
import com.zalnero.app.costa.utils.ImageUtils;
import com.zalnero.app.costa.utils.NetworkUtils;

import java.util.ArrayList;

import net.simonvt.widget.MenuDrawer;
import net.simonvt.widget.MenuDrawerManager;

public class AppCostaActivity extends Activity
{
	// ship entries, grouped by column.
	TextView mShip1;
	/**
	 * Fourteen entries in pairs, each showing its image as a bottom compound drawable; mShip1 and
	 * mShip2 are the only ones that open a detail screen.
	 */
	TextView mShip2;

	TextView mShip3;
	TextView mShip4;

	TextView mShip5;
	TextView mShip6;

	TextView mShip7;
	TextView mShip8;

	TextView mShip9;
	TextView mShip10;
	
	TextView mShip11;
	TextView mShip12;
	
	TextView mShip13;
	TextView mShip14;
	
	ImageView mIVCostaTitle;
	ArrayList<AppImage> mCostaImages=null;
	
	Button mBtnLeftSlide; // left slide menu button
	Button mBtnRightSlide; // right slide menu button
	/** context */
	Context mContext = null;
	/**
	 * When true, the left button acts as back and onBackPressed skips the press-twice prompt.
	 */
	private boolean mMainUILaunch = false;

	/**
	 * sliding menu
	 */
	private MenuDrawerManager mMenuLeftDrawer;
	private MenuDrawerManager mMenuRightDrawer;
	
	/**
	 * Created on each onStart and used only to post loadImages.
	 */
	Handler myHandler;
	/** load images info to ram */
	public Runnable loadImages = new Runnable(){
		// Runs on the main thread after onStart returns. It takes the smaller screen side so sizes
		// match in either orientation; for example, 1920x1080 gives w = 1080.
		public void run() {
			Display display = getWindowManager().getDefaultDisplay();
			  int w = display.getWidth(); //Deprecated
			  int h = display.getHeight(); //Deprecated
			  if(w > h) w = h;
			  getHeaderView(w);
			  getBodyView(w);
		}
  	};
	
	/**
	 * Filled by getAllDrawableFromLocalDB and read by setShipImagesFromLocalDB, so it must be
	 * loaded first.
	 */
	ArrayList<MyInformation> mInfos=null;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mContext = this;

		// 是否主界面直接进来
		mMainUILaunch = getIntent().getBooleanExtra(
				"mainuilaunch", false);
		// Overrides the extra, so the flag is true on every launch.
		mMainUILaunch=true;
		// Must run before any findViewById below, because the drawer managers install the layout
		// that holds these views.
		getSlideMenu(R.layout.activity_leftmenu_costa);

			
		mIVCostaTitle = (ImageView) findViewById(R.id.iv_costa_title);
			
		// //////body part
		mShip1 = (TextView) findViewById(R.id.img_group021);
		mShip2 = (TextView) findViewById(R.id.img_group031);
			
		mShip3 = (TextView) findViewById(R.id.img_group041);
		mShip4 = (TextView) findViewById(R.id.img_group042);
			
		mShip5 = (TextView) findViewById(R.id.img_group051);
		mShip6 = (TextView) findViewById(R.id.img_group052);
			
		mShip7 = (TextView) findViewById(R.id.img_group061);
		mShip8 = (TextView) findViewById(R.id.img_group062);
			
		mShip9 = (TextView) findViewById(R.id.img_group071);
		mShip10 = (TextView) findViewById(R.id.img_group072);
			
		mShip11 = (TextView) findViewById(R.id.img_group081);
		mShip12 = (TextView) findViewById(R.id.img_group082);
				
		mShip13 = (TextView) findViewById(R.id.img_group091);
		mShip14 = (TextView) findViewById(R.id.img_group092);
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		// mRightList is null until getSlideMenu has run. The login and trip values are re-read on
		// every start so they follow changes made in other screens.
		if (mRightList != null) {

			AppGlobal global = (AppGlobal) getApplication();
			if (global != null) {
				User user = global.getUser_2();
				if (user != null) {
					mRightList.setLogin(!user.Logoff);
				}
			}

			// 最新的我的行程数
			if (AppGlobal.gMyTourCount >= 0) {
				mRightList.setMyTrip(Integer.toString(AppGlobal.gMyTourCount));
			}
		}
		// Posting rather than calling directly defers image loading until after onStart returns.
		myHandler = new Handler();
		myHandler.post(loadImages);
	}
	
	/**
	 * 创建左右滑动菜单，并设置左右菜单的图标以及监听事件
	 * 
	 * @param id
	 */
	@SuppressWarnings("deprecation")
	private void getSlideMenu(int id) {
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Both drawers are two thirds of this width; for example, 1080 px gives 720 px.
		int screenWidth = dm.widthPixels;

		// Both drawers are given the same layout id; the right one is built first, then the left.
		getRightSlideMenu(id, screenWidth);

		getLeftSlideMenu(id, screenWidth);

		setMenuButton();

		// 设置主应用的标题
		((TextView) findViewById(R.id.app_title))
				.setText(R.string.app_mainapp_left_menu_item2);
		mBtnLeftSlide = (Button) findViewById(R.id.app_btn_leftslide);
		// With the flag set, the left slide button shows a back icon and runs clickBack instead of
		// only opening a menu.
		if (mMainUILaunch) {
			mBtnLeftSlide.setBackgroundResource(R.drawable.app_btn_back);
			mBtnLeftSlide.setOnClickListener(clickBack);
		}
	}
	
	/**
	 * Kept as a field so onStart can update its login and trip state.
	 */
	RightSlidingMenuList mRightList = null;

	private void getRightSlideMenu(int id, int screenWidth) {
		// position 1: right side
		mMenuRightDrawer = new MenuDrawerManager(this, 1, 1);
		mMenuRightDrawer.setContentView(id);
		mMenuRightDrawer.getMenuDrawer().setMenuWidth(screenWidth * 2 / 3);
		mRightList = new RightSlidingMenuList(this);
		mRightList.setMenuDrawer(mMenuRightDrawer);
		// The right list is told the left menu's position constant for this screen.
		mRightList.setStartItemPosition(LeftSlidingMenuList.LEFT_MENU_COSTA_POSITION);
		mMenuRightDrawer.setMenuView(mRightList);
		// touch mode 0: no touch dragging
		mMenuRightDrawer.getMenuDrawer().setTouchMode(0);
	}
	
	private void getLeftSlideMenu(int id, int screenWidth) {
		// position 0: left side
		mMenuLeftDrawer = new MenuDrawerManager(this, 1, 0);
		mMenuLeftDrawer.setContentView(id);
		mMenuLeftDrawer.getMenuDrawer().setMenuWidth(screenWidth * 2 / 3);
		LeftSlidingMenuList leftList = new LeftSlidingMenuList(this, LeftSlidingMenuList.LEFT_MENU_COSTA_POSITION);
		leftList.setMenuDrawer(mMenuLeftDrawer);
		mMenuLeftDrawer.setMenuView(leftList);
		// Touch mode 0 disables drag gestures, so the drawers open only from the buttons or code.
		mMenuLeftDrawer.getMenuDrawer().setTouchMode(0);
	}
	
	private void setMenuButton() {
		mBtnRightSlide = (Button) findViewById(R.id.app_btn_rightslide);
		mBtnRightSlide.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Toggles the menu: an open or opening drawer is closed, and any other state opens
				// it.
				final int st = mMenuRightDrawer.getDrawerState();
				// 8: open, 4: opening
				if (st != MenuDrawer.STATE_OPEN && st != MenuDrawer.STATE_OPENING)
					mMenuRightDrawer.openMenu();
				else
					mMenuRightDrawer.closeMenu();
			}

		});
	}


	/**
	 * Reads one cached thumbnail by contentID. On a miss, it scales defaultResId to maxWidth,
	 * saves that bitmap under the same id and returns it, so the next call finds the row.
	 */
	private FastBitmapDrawable getDrawableFromLocalDB(String table, int contentID,
			int defaultResId, int maxWidth) {
		
		MyInformation info = DataHelper.getMyInformation(mContext,
				table, contentID);

		FastBitmapDrawable fastDrawable;
		if (info == null) {
			fastDrawable = ImageUtils.generateOneDrawable(AppCostaActivity.this,
					defaultResId, maxWidth);

			MyInformation newinfo = new MyInformation(contentID,
					5, "","", 0, fastDrawable.getBitmap());
			DataHelper.saveMyInformation(mContext, table, newinfo);
		} else {
			fastDrawable = new FastBitmapDrawable(info.thumb);
		}
		return fastDrawable;
	}
	
	/**
	 * Returns the number of rows loaded into mInfos, or 0 when the lookup returns null.
	 */
	private int getAllDrawableFromLocalDB(String table) {	
		mInfos = DataHelper.getAllMyInformations(mContext,table);
		if(mInfos!=null)
			return mInfos.size();
		return 0;
	}
	
	/**
	 * Each entry is matched by contentID 1 to 14; ids outside that range are ignored, and entries
	 * with no row keep their current drawable.
	 */
	private void setShipImagesFromLocalDB(int maxWidth)
	{

		// Builds a fresh drawable from each cached thumb; the stored bitmaps are not rescaled
		// here.
		for (MyInformation minfo : mInfos) {
			FastBitmapDrawable d = new FastBitmapDrawable(minfo.thumb);
			switch(minfo.contentID)
			{
			case 1:
				mShip1.setCompoundDrawablePadding(5);
				mShip1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
				break;
			case 2:
				mShip2.setCompoundDrawablePadding(5);
				mShip2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
				break;
			case 3:
				mShip3.setCompoundDrawablePadding(5);
				mShip3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
				break;
			case 4:
				mShip4.setCompoundDrawablePadding(5);
				mShip4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
				break;
			case 5:
				mShip5.setCompoundDrawablePadding(5);
				mShip5.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
				break;
			case 6:
				mShip6.setCompoundDrawablePadding(5);
				mShip6.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
				break;
			case 7:
				mShip7.setCompoundDrawablePadding(5);
				mShip7.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
				break;
			case 8:
				mShip8.setCompoundDrawablePadding(5);
				mShip8.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
				break;
			case 9:
				mShip9.setCompoundDrawablePadding(5);
				mShip9.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
				break;
			case 10:
				mShip10.setCompoundDrawablePadding(5);
				mShip10.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
				break;
			case 11:
				mShip11.setCompoundDrawablePadding(5);
				mShip11.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
				break;
			case 12:
				mShip12.setCompoundDrawablePadding(5);
				mShip12.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
				break;
			case 13:
				mShip13.setCompoundDrawablePadding(5);
				mShip13.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
				break;
			case 14:
				mShip14.setCompoundDrawablePadding(5);
				mShip14.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
				break;
			}
		}
	}


	private void getBodyView(int maxWidth)
	{
		FastBitmapDrawable d1 = null;

		long time1 = System.currentTimeMillis();
		Log.d("Costa.", "time 1 : " + time1);
		// With at least 8 cached rows, the bulk path shows only what is stored. With fewer rows,
		// each id is fetched singly and any missing row is created from the default image.
		if (getAllDrawableFromLocalDB("costa_ship_imgs")>=8) {
			setShipImagesFromLocalDB(maxWidth);
		} else {
			
			// Ships 1 and 2 use the full width, and ships 3 to 14 use half; for example, maxWidth
			// 1080 gives 1080 and 540.
			d1 = getDrawableFromLocalDB("costa_ship_imgs", 1,
					R.drawable.promote_default, maxWidth);
	
			mShip1.setCompoundDrawablePadding(5);
			mShip1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d1);
	
			d1 = getDrawableFromLocalDB("costa_ship_imgs", 2,
					R.drawable.promote_default, maxWidth);
	
			mShip2.setCompoundDrawablePadding(5);
			mShip2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d1);
	
			d1 = getDrawableFromLocalDB("costa_ship_imgs", 3,
					R.drawable.promote_default, maxWidth / 2);
	
			mShip3.setCompoundDrawablePadding(5);
			mShip3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d1);
	
			d1 = getDrawableFromLocalDB("costa_ship_imgs", 4,
					R.drawable.promote_default, maxWidth / 2);
	
			mShip4.setCompoundDrawablePadding(5);
			mShip4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d1);
	
			d1 = getDrawableFromLocalDB("costa_ship_imgs", 5,
					R.drawable.promote_default, maxWidth / 2);
	
			mShip5.setCompoundDrawablePadding(5);
			mShip5.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d1);
	
			d1 = getDrawableFromLocalDB("costa_ship_imgs", 6,
					R.drawable.promote_default, maxWidth / 2);
	
			mShip6.setCompoundDrawablePadding(5);
			mShip6.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d1);
	
			d1 = getDrawableFromLocalDB("costa_ship_imgs", 7,
					R.drawable.promote_default, maxWidth / 2);
	
			mShip7.setCompoundDrawablePadding(5);
			mShip7.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d1);
	
			d1 = getDrawableFromLocalDB("costa_ship_imgs", 8,
					R.drawable.promote_default, maxWidth / 2);
	
			mShip8.setCompoundDrawablePadding(5);
			mShip8.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d1);
	
			d1 = getDrawableFromLocalDB("costa_ship_imgs", 9,
					R.drawable.promote_default, maxWidth / 2);
	
			mShip9.setCompoundDrawablePadding(5);
			mShip9.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d1);
	
			d1 = getDrawableFromLocalDB("costa_ship_imgs", 10,
					R.drawable.promote_default, maxWidth / 2);
	
			mShip10.setCompoundDrawablePadding(5);
			mShip10.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d1);
	
			d1 = getDrawableFromLocalDB("costa_ship_imgs", 11,
					R.drawable.promote_default, maxWidth / 2);
	
			mShip11.setCompoundDrawablePadding(5);
			mShip11.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d1);
	
			d1 = getDrawableFromLocalDB("costa_ship_imgs", 12,
					R.drawable.promote_default, maxWidth / 2);
	
			mShip12.setCompoundDrawablePadding(5);
			mShip12.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d1);
	
			d1 = getDrawableFromLocalDB("costa_ship_imgs", 13,
					R.drawable.promote_default, maxWidth / 2);
	
			mShip13.setCompoundDrawablePadding(5);
			mShip13.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d1);
	
			d1 = getDrawableFromLocalDB("costa_ship_imgs", 14,
					R.drawable.promote_default, maxWidth / 2);
	
			mShip14.setCompoundDrawablePadding(5);
			mShip14.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d1);
		}

		// Logs how long the image load took, in milliseconds.
		long time2 = System.currentTimeMillis();
		long take = time2 - time1;
		Log.d("Costa.", "time 2 : " + time2 + "\n" + "take : " + take);

		mShip1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(v.getContext(), ShipDetailActivity.class);
				// The ship is passed by an AppGlobal constant under the "ship" key, which the
				// detail screen is expected to read.
				i.putExtra("ship", AppGlobal.SHIP_ATLANTICA);
				startActivity(i);
			}
		});

		mShip2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(v.getContext(), ShipDetailActivity.class);
				i.putExtra("ship", AppGlobal.SHIP_VICTORIA);
				startActivity(i);
			}
		});
	}

	private void getHeaderView(int maxWidth)
	{
		// The title is scaled to two thirds of the width. Its actual width and height then size
		// the button column beside it, which gets whatever width is left.
		AppImage img = ImageUtils.generateOneImage(AppCostaActivity.this, R.drawable.costa_title,
				maxWidth * 2 / 3);
		if (img != null)
		{
			// onStop later casts this background to FastBitmapDrawable, so the drawable from
			// generateOneImage must be of that type.
			mIVCostaTitle.setBackgroundDrawable(img.drawable);

			getButtonGroupView(maxWidth - img.width, img.height);
		}
	}

	private void getButtonGroupView(int maxWidth, int height)
	{
		TextView tvBtn1 = (TextView) findViewById(R.id.tv_btn_1);
		TextView tvBtn2 = (TextView) findViewById(R.id.tv_btn_2);
		TextView tvBtn3 = (TextView) findViewById(R.id.tv_btn_3);
		// One LayoutParams object is shared by all three buttons, so a later change to p affects
		// each of them.
		ViewGroup.LayoutParams p = tvBtn1.getLayoutParams();
		// Splits the title height into three rows after reserving 6 px; for example, 306 gives
		// (306 - 6) / 3 = 100.
		p.height = (height - 6) / 3;
		tvBtn1.setLayoutParams(p);
		tvBtn2.setLayoutParams(p);
		tvBtn3.setLayoutParams(p);

		tvBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), IntroduceActivity.class);
				startActivity(i);
			}
		});

		tvBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The gallery opens when cached gallery rows exist or a network is available;
				// otherwise a toast asks the user to go online.
				ArrayList<Gallery> galleryData = DataHelper.getAllGallery(
						getBaseContext(), false);
				// network state 0: no network
				if ((galleryData != null && galleryData.size() > 0)
						|| (NetworkUtils.getNetworkState(getBaseContext()) != NetworkUtils.NETWORK_NONE)) {
					Intent i = new Intent(v.getContext(),
							BrilliantActivity.class);
					startActivity(i);
				} else {
					Toast.makeText(
							getBaseContext(),
							getResources().getString(
									R.string.app_movement_shot_openweb_tip),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		tvBtn3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(v.getContext(), AboutActivity.class);
				startActivity(i);
			}
		});
	}

	@Override
	public void onStop() {
		// Each entry is released here because onStart reposts loadImages, which rebuilds every
		// drawable from the database.
		recycleBitmap(mShip1);
		recycleBitmap(mShip2);
		recycleBitmap(mShip3);
		recycleBitmap(mShip4);
		recycleBitmap(mShip5);
		recycleBitmap(mShip6);
		recycleBitmap(mShip7);
		recycleBitmap(mShip8);
		recycleBitmap(mShip9);
		recycleBitmap(mShip10);
		recycleBitmap(mShip11);
		recycleBitmap(mShip12);
		recycleBitmap(mShip13);
		recycleBitmap(mShip14);

		((FastBitmapDrawable) mIVCostaTitle.getBackground()).getBitmap()
				.recycle();

		System.gc();
		super.onStop();
	}

	/**
	 * Every non-null compound drawable is cast to FastBitmapDrawable, so a drawable of another
	 * type would throw here. Bitmaps that are already recycled are skipped, so a second call on
	 * the same view is harmless.
	 */
	private void recycleBitmap(TextView tv) {
		Drawable ds[] = tv.getCompoundDrawables();
		for (int i = 0; i < ds.length; i++) {
			if (ds[i] != null
					&& ((FastBitmapDrawable) ds[i]).getBitmap() != null) {
				Bitmap b = ((FastBitmapDrawable) ds[i]).getBitmap();
				if (!b.isRecycled()) {
					b.recycle();
				}
			}
		}
	}

	private final View.OnClickListener clickBack = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// onBackPressed first closes any open drawer; finish then ends the activity either
			// way.
			onBackPressed();
			finish();
		}
	};

	/**
	 * Closes an open sliding menu first; otherwise asks for a second press
	 * before leaving, unless launched from the main ui.
	 */
	@Override
	public void onBackPressed() {
		// The left drawer is checked before the right; a press that closes a drawer returns
		// without leaving the screen.
		int st = mMenuLeftDrawer.getDrawerState();
		// 8: open, 4: opening
		if (st != MenuDrawer.STATE_OPEN && st != MenuDrawer.STATE_OPENING) {
			;
		} else {
			mMenuLeftDrawer.closeMenu();
			return;
		}

		st = mMenuRightDrawer.getDrawerState();
		if (st != MenuDrawer.STATE_OPEN && st != MenuDrawer.STATE_OPENING) {
			;
		} else {
			mMenuRightDrawer.closeMenu();
			return;
		}

		// 返回按钮
		if (!this.mMainUILaunch) {
			// A press more than 2000 ms after the last one shows the prompt and restarts the
			// window; for example, presses at t and t+1500 exit, while t and t+2500 prompt twice.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// A second press within the window falls through to the default back behaviour.
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	// time of the last back press, for press-twice-to-exit
	private long exitTime = 0;

}
