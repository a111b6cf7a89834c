/*
 * Shows the sail screen: a grid of image tiles, each opening TargetActivity with a fixed id,
 * framed by a left and a right sliding menu. onCreate starts a background server sync, reads the
 * "mainuilaunch" extra and builds both drawers around the content layout. onStart refreshes the
 * right menu's counters from AppGlobal, loads tile images from the local table and sizes the
 * buttons to match them; onStop recycles those bitmaps. getSiteView must run before getButtonView,
 * because button widths come from the drawables that getSiteView assigns. A back press first
 * closes an open drawer, then either asks for a second press within two seconds or leaves at once
 * when launched from the main UI.
 */
package com.zalnero.app.costa.leftmenu.sail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.data.MyInformation;
import com.zalnero.app.costa.data.ServerData;
import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.protocol.role.User;
import com.zalnero.app.costa.slidingmenu.LeftSlidingMenuList;
import com.zalnero.app.costa.slidingmenu.RightSlidingMenuList;
import com.zalnero.app.costa.utils.FastBitmapDrawable;
import com.zalnero.app.costa.utils.ImageUtils;

import java.util.ArrayList;

import net.simonvt.widget.MenuDrawer;
import net.simonvt.widget.MenuDrawerManager;

public class AppSailActivity extends Activity {

	/**
	 * Rows last read by getAllDrawableFromLocalDB; setSailImagesFromLocalDB walks this list to
	 * pick tile images.
	 */
	ArrayList<MyInformation> mInfos = null;
	/**
	 * True when the "mainuilaunch" extra was set. It turns the left button into a back button,
	 * hides the right button and skips the press-twice exit.
	 */
	boolean mMainUILaunch = false;

	GetServerData mServerTask = null;

	Context mContext = null;

	/**
	 * Runs the server check off the UI thread and always returns null. onCreate does not wait for
	 * it, so the tiles built in onStart come from whatever the local table holds at that moment.
	 */
	private class GetServerData extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... arg0) {
			getDataFromServer(AppSailActivity.this);

			return null;
		}

	}

	/**
	 * Builds a fresh ServerData on each call and runs on the AsyncTask worker thread with the
	 * activity as context.
	 */
	private void getDataFromServer(Context context) {
		ServerData serverData = new ServerData();

		serverData.checkAndUpdate(context, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		mServerTask = new GetServerData();
		// Started before any layout exists, so the sync overlaps the rest of setup.
		mServerTask.execute();

		Intent intent = getIntent();
		mMainUILaunch = intent.getBooleanExtra("mainuilaunch", false);

		// Must follow reading the extra, because getSlideMenu checks mMainUILaunch to swap the
		// left button.
		getSlideMenu(R.layout.activity_leftmenu_sail);

	}

	@Override
	public void onStart() {
		super.onStart();

		// mRightList is created by getSlideMenu in onCreate; the guard skips counter updates if it
		// is absent.
		if (mRightList != null) {

			AppGlobal appState = (AppGlobal) getApplication();
			if (appState != null) {
				User user_2 = appState.getUser_2();
				// The login flag is the inverse of Logoff.
				if (user_2 != null)
					mRightList.setLogin(user_2.Logoff ? false : true);
			}

			// Negative counts are skipped and leave the label as it was; for example gMyTourCount
			// of -1 changes nothing, while 0 shows "0".
			if (AppGlobal.gMyCollectionCount >= 0)
				mRightList.setMyCollection(Integer
						.toString(AppGlobal.gMyCollectionCount));
			if (AppGlobal.gMyTourCount >= 0)
				mRightList.setMyTrip(Integer.toString(AppGlobal.gMyTourCount));
			if (AppGlobal.gMyMovementCount >= 0)
				mRightList.setMyActivites(Integer
						.toString(AppGlobal.gMyMovementCount));
		}

		// The order matters: getSiteView assigns the drawables and mSailLayout1 that getButtonView
		// reads.
		getSiteView();
		getButtonView();
	}

	@Override
	public void onStop() {

		// Recycles all twelve tile bitmaps; onStart assigns drawables again before the views are
		// shown. In the fallback branch every field holds the same drawable, so only the first
		// call recycles and the isRecycled check makes the other calls do nothing.
		bitmapRecycle(mDrawable1);
		bitmapRecycle(mDrawable11);
		bitmapRecycle(mDrawable12);
		bitmapRecycle(mDrawable13);
		bitmapRecycle(mDrawable2);
		bitmapRecycle(mDrawable3);
		bitmapRecycle(mDrawable4);
		bitmapRecycle(mDrawable5);
		bitmapRecycle(mDrawable6);
		bitmapRecycle(mDrawable7);
		bitmapRecycle(mDrawable8);
		bitmapRecycle(mDrawable9);

		super.onStop();
	}

	/**
	 * Null drawables are skipped. System.gc only requests a collection after each bitmap is freed.
	 */
	private void bitmapRecycle(FastBitmapDrawable bitmap) {
		if (bitmap != null) {
			Bitmap bmp = bitmap.getBitmap();
			if (!bmp.isRecycled()) {
				bmp.recycle();
				System.gc();
			}
		}
	}

	/**
	 * Returns the row count, or 0 when DataHelper gives null, and leaves the rows in mInfos for
	 * setSailImagesFromLocalDB.
	 */
	private int getAllDrawableFromLocalDB(String table) {
		mInfos = DataHelper.getAllMyInformations(mContext, table);
		if (mInfos != null)
			return mInfos.size();
		else
			return 0;
	}

	/**
	 * Maps each row's contentID to a tile field. Only ids 1–9 and 11–13 are used; 10 and any other
	 * id are ignored, and a later row with a repeated id overwrites the earlier one. mInfos is
	 * non-null here because the caller's check needs at least 12 rows.
	 */
	private void setSailImagesFromLocalDB() {

		for (MyInformation info : mInfos) {
			FastBitmapDrawable draw = new FastBitmapDrawable(info.thumb);
			switch (info.contentID) {
			case 1:
				mDrawable1 = draw;
				break;
			case 2:
				mDrawable2 = draw;
				break;
			case 3:
				mDrawable3 = draw;
				break;
			case 4:
				mDrawable4 = draw;
				break;
			case 5:
				mDrawable5 = draw;
				break;
			case 6:
				mDrawable6 = draw;
				break;
			case 7:
				mDrawable7 = draw;
				break;
			case 8:
				mDrawable8 = draw;
				break;
			case 9:
				mDrawable9 = draw;
				break;
			case 11:
				mDrawable11 = draw;
				break;
			case 12:
				mDrawable12 = draw;
				break;
			case 13:
				mDrawable13 = draw;
				break;
			default:
				break;
			}
		}

	}

	/**
	 * mSailLayout1 is the collapsed first tile; mSailLayout1_1 is the group of three tiles that
	 * clickView1 shows in its place.
	 */
	LinearLayout mSailLayout1;
	LinearLayout mSailLayout1_1;

	private void getSiteView() {
		Display display = getWindowManager().getDefaultDisplay();
		display.getWidth();
		display.getHeight();

		// Images are taken from the table only when it holds at least 12 rows. Otherwise every
		// entry shows the default picture.
		if (getAllDrawableFromLocalDB("costa_sail_imgs") >= 12)
			setSailImagesFromLocalDB();
		else
			mDrawable1 = mDrawable11 = mDrawable12 = mDrawable13 = mDrawable2 = mDrawable3 = mDrawable4 = mDrawable5
					= mDrawable6 = mDrawable7 = mDrawable8 = mDrawable9
					= ImageUtils.generateOneDrawable(this, R.drawable.target_default_sail, display.getWidth() / 2);

		// Try to get LinearLayout by id to get image layout
		mSailLayout1 = (LinearLayout) findViewById(R.id.app_img_group01);
		// Kept as a field because clickView1 toggles its visibility later.
		mSailLayout1_1 = (LinearLayout) findViewById(R.id.app_img_group01_1);
		LinearLayout sailLayout11 = (LinearLayout) findViewById(R.id.app_img_group01_11);
		LinearLayout sailLayout12 = (LinearLayout) findViewById(R.id.app_img_group01_12);
		LinearLayout sailLayout13 = (LinearLayout) findViewById(R.id.app_img_group01_13);
		// Each tile view gets its image as a background drawable.
		mSailLayout1.setBackgroundDrawable(mDrawable1);
		sailLayout11.setBackgroundDrawable(mDrawable11);
		sailLayout12.setBackgroundDrawable(mDrawable12);
		sailLayout13.setBackgroundDrawable(mDrawable13);

		LinearLayout sailLayout2 = (LinearLayout) findViewById(R.id.app_img_group021);
		LinearLayout sailLayout3 = (LinearLayout) findViewById(R.id.app_img_group022);
		LinearLayout sailLayout4 = (LinearLayout) findViewById(R.id.app_img_group031);
		LinearLayout sailLayout5 = (LinearLayout) findViewById(R.id.app_img_group032);
		LinearLayout sailLayout6 = (LinearLayout) findViewById(R.id.app_img_group041);
		LinearLayout sailLayout7 = (LinearLayout) findViewById(R.id.app_img_group042);
		LinearLayout sailLayout8 = (LinearLayout) findViewById(R.id.app_img_group051);
		LinearLayout sailLayout9 = (LinearLayout) findViewById(R.id.app_img_group052);
		sailLayout2.setBackgroundDrawable(mDrawable2);
		sailLayout3.setBackgroundDrawable(mDrawable3);
		sailLayout4.setBackgroundDrawable(mDrawable4);
		sailLayout5.setBackgroundDrawable(mDrawable5);
		sailLayout6.setBackgroundDrawable(mDrawable6);
		sailLayout7.setBackgroundDrawable(mDrawable7);
		sailLayout8.setBackgroundDrawable(mDrawable8);
		sailLayout9.setBackgroundDrawable(mDrawable9);

		// Tiles and their buttons share the same listeners, so tapping either one opens the same
		// target. mSailLayout1 gets its listener in getButtonView.
		sailLayout11.setOnClickListener(clickView1_1);
		sailLayout12.setOnClickListener(clickView1_2);
		sailLayout13.setOnClickListener(clickView1_3);
		sailLayout2.setOnClickListener(clickView2);
		sailLayout3.setOnClickListener(clickView3);
		sailLayout4.setOnClickListener(clickView4);
		sailLayout5.setOnClickListener(clickView5);
		sailLayout6.setOnClickListener(clickView6);
		sailLayout7.setOnClickListener(clickView7);
		sailLayout8.setOnClickListener(clickView8);
		sailLayout9.setOnClickListener(clickView9);
	}

	/**
	 * Width comes from the bitmap's pixel width; title buttons use it in full and the others use
	 * two thirds with integer division, e.g. 540 px gives 360. Height is left unchanged.
	 */
	private void setButtonLayoutParams(Button btn, FastBitmapDrawable draw,
			boolean isTitle) {
		ViewGroup.LayoutParams layoutParam = btn.getLayoutParams();
		layoutParam.width = draw.getBitmap().getWidth();
		if (!isTitle)
			layoutParam.width = layoutParam.width * 2 / 3;
		btn.setLayoutParams(layoutParam);
	}

	/**
	 * Reads the mDrawable fields, so it must run after getSiteView.
	 */
	private void getButtonView() {
		// find button by id
		Button sailBtn11 = (Button) findViewById(R.id.btn_group01_11_1);
		Button sailBtn12 = (Button) findViewById(R.id.btn_group01_11_2);
		Button sailBtn13 = (Button) findViewById(R.id.btn_group01_11_3);
		setButtonLayoutParams(sailBtn11, mDrawable11, true);
		setButtonLayoutParams(sailBtn12, mDrawable12, true);
		setButtonLayoutParams(sailBtn13, mDrawable13, true);

		Button sailBtn2 = (Button) findViewById(R.id.btn_group021_1);
		Button sailBtn3 = (Button) findViewById(R.id.btn_group022_1);
		Button sailBtn4 = (Button) findViewById(R.id.btn_group031_1);
		Button sailBtn5 = (Button) findViewById(R.id.btn_group032_1);
		Button sailBtn6 = (Button) findViewById(R.id.btn_group041_1);
		Button sailBtn7 = (Button) findViewById(R.id.btn_group042_1);
		Button sailBtn8 = (Button) findViewById(R.id.btn_group051_1);
		Button sailBtn9 = (Button) findViewById(R.id.btn_group052_1);
		setButtonLayoutParams(sailBtn2, mDrawable2, false);
		setButtonLayoutParams(sailBtn3, mDrawable3, false);
		setButtonLayoutParams(sailBtn4, mDrawable4, false);
		setButtonLayoutParams(sailBtn5, mDrawable5, false);
		setButtonLayoutParams(sailBtn6, mDrawable6, false);
		setButtonLayoutParams(sailBtn7, mDrawable7, false);
		setButtonLayoutParams(sailBtn8, mDrawable8, false);
		setButtonLayoutParams(sailBtn9, mDrawable9, false);

		// Tile 1 has no route of its own; both its button and its layout expand the group of
		// three.
		Button sailBtn1 = (Button) findViewById(R.id.btn_group011);
		sailBtn1.setOnClickListener(clickView1);
		mSailLayout1.setOnClickListener(clickView1);
		sailBtn11.setOnClickListener(clickView1_1);
		sailBtn12.setOnClickListener(clickView1_2);
		sailBtn13.setOnClickListener(clickView1_3);
		sailBtn2.setOnClickListener(clickView2);
		sailBtn3.setOnClickListener(clickView3);
		sailBtn4.setOnClickListener(clickView4);
		sailBtn5.setOnClickListener(clickView5);
		sailBtn6.setOnClickListener(clickView6);
		sailBtn7.setOnClickListener(clickView7);
		sailBtn8.setOnClickListener(clickView8);
		sailBtn9.setOnClickListener(clickView9);

	}

	FastBitmapDrawable mDrawable1;
	FastBitmapDrawable mDrawable11;
	FastBitmapDrawable mDrawable12;
	FastBitmapDrawable mDrawable13;

	FastBitmapDrawable mDrawable2;
	FastBitmapDrawable mDrawable3;
	FastBitmapDrawable mDrawable4;
	FastBitmapDrawable mDrawable5;
	FastBitmapDrawable mDrawable6;
	FastBitmapDrawable mDrawable7;
	FastBitmapDrawable mDrawable8;
	FastBitmapDrawable mDrawable9;

	/**
	 * Hides the collapsed tile and shows its three-entry group in the same place.
	 */
	private final OnClickListener clickView1 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mSailLayout1.setVisibility(View.GONE);
			mSailLayout1_1.setVisibility(View.VISIBLE);
		}
	};

	private final OnClickListener clickView1_1 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each listener passes its own fixed route id to openTargetActivity.
			openTargetActivity(54);
		}
	};

	private final OnClickListener clickView1_2 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			openTargetActivity(313);
		}
	};

	private final OnClickListener clickView1_3 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			openTargetActivity(56);
		}
	};

	private final OnClickListener clickView2 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			openTargetActivity(307);
		}
	};

	private final OnClickListener clickView3 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			openTargetActivity(308);
		}
	};

	private final OnClickListener clickView4 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			openTargetActivity(309);
		}
	};

	private final OnClickListener clickView5 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			openTargetActivity(310);
		}
	};

	private final OnClickListener clickView6 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			openTargetActivity(311);
		}
	};

	private final OnClickListener clickView7 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			openTargetActivity(59);
		}
	};

	private final OnClickListener clickView8 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			openTargetActivity(58);
		}
	};

	private final OnClickListener clickView9 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			openTargetActivity(57);
		}
	};

	/**
	 * Sends the id as an int extra under the key "target".
	 */
	private void openTargetActivity(int routeID) {
		Intent intent = new Intent();
		intent.setClass(AppSailActivity.this, TargetActivity.class);

		intent.putExtra("target", routeID);

		startActivity(intent);
	}

	/**
	 * Time of the last exit toast. Starting at 0 makes the first press always show the toast.
	 */
	private long exitTime = 0;

	public void onBackPressed() {
		// drawer states 8 and 4 mean the menu is open or opening
		int state = mMenuLeftDrawer.getDrawerState();
		boolean openLeftMenu = (state == MenuDrawer.STATE_OPEN || state == MenuDrawer.STATE_OPENING);
		if (openLeftMenu) {
			mMenuLeftDrawer.closeMenu();
			return;
		}

		// The left drawer is checked first, so one press closes at most one drawer.
		state = mMenuRightDrawer.getDrawerState();
		boolean openRightMenu = (state == MenuDrawer.STATE_OPEN || state == MenuDrawer.STATE_OPENING);
		if (openRightMenu) {
			mMenuRightDrawer.closeMenu();
			return;
		}

		// Example: a press at t shows the toast and sets exitTime to t. At t+1500 the difference
		// is not above 2000, so the activity backs out; at t+2500 the toast shows again. In main
		// UI mode the activity always backs out at once.
		if ((!mMainUILaunch)
				&& (System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Runs the back logic first so that an open drawer is closed, then finishes the activity
	 * whatever onBackPressed did.
	 */
	private final OnClickListener clickBack = new OnClickListener() {
		public void onClick(View v) {
			onBackPressed();
			finish();
		}
	};

	// Slide menu
	private MenuDrawerManager mMenuRightDrawer;
	private MenuDrawerManager mMenuLeftDrawer;

	Button mBtnLeftSlide;
	Button mBtnRightSlide;

	RightSlidingMenuList mRightList = null;
	/**
	 * Builds the right drawer and then the left drawer on the same content layout. Each menu is
	 * two thirds of the screen width, e.g. 1080 px gives 720.
	 */
	private void getSlideMenu(int menuLayout) {

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int windowWidth = outMetrics.widthPixels;

		getRightSlideMenu(menuLayout, windowWidth);
		getLeftSlideMenu(menuLayout, windowWidth);

		// Get title
		TextView title = (TextView) findViewById(R.id.app_title);
		// The title reuses the left menu's string for this screen.
		title.setText(R.string.app_mainapp_left_menu_item5);

		// Set menu button
		setMenuButton();

		Button leftBtn = (Button) findViewById(R.id.app_btn_leftslide);
		Button rightBtn = (Button) findViewById(R.id.app_btn_rightslide);
		// In main UI mode clickBack replaces the toggle listener that setMenuButton set, so this
		// block must come after setMenuButton.
		if (mMainUILaunch) {
			leftBtn.setBackgroundResource(R.drawable.app_btn_back);
			rightBtn.setVisibility(View.GONE);
			leftBtn.setOnClickListener(clickBack);
		}
	}

	/**
	 * UI for menu items and options
	 * 
	 * @param menuLayout
	 */
	private void getRightSlideMenu(int menuLayout, int windowWidth) {
		mMenuRightDrawer = new MenuDrawerManager(this, 1, 1);
		mMenuRightDrawer.setContentView(menuLayout);
		mMenuRightDrawer.getMenuDrawer().setMenuWidth(windowWidth * 2 / 3);

		mRightList = new RightSlidingMenuList(this);
		mRightList.setMenuDrawer(mMenuRightDrawer);
		// The right list starts at the sail position, the same one given to the left list.
		mRightList.setStartItemPosition(LeftSlidingMenuList.LEFT_MENU_SAIL_POSITION);
		mMenuRightDrawer.setMenuView(mRightList);
		mMenuRightDrawer.getMenuDrawer().setTouchMode(0);
	}

	private void getLeftSlideMenu(int menuLayout, int windowWidth) {
		mMenuLeftDrawer = new MenuDrawerManager(this, 1, 0);
		mMenuLeftDrawer.setContentView(menuLayout);
		mMenuLeftDrawer.getMenuDrawer().setMenuWidth(windowWidth * 2 / 3);

		LeftSlidingMenuList leftList = new LeftSlidingMenuList(this, LeftSlidingMenuList.LEFT_MENU_SAIL_POSITION);
		leftList.setMenuDrawer(mMenuLeftDrawer);

		mMenuLeftDrawer.setMenuView(leftList);
		mMenuLeftDrawer.getMenuDrawer().setTouchMode(0);
	}

	/**
	 * set action for menu button
	 */
	private void setMenuButton() {
		mBtnLeftSlide = (Button) findViewById(R.id.app_btn_leftslide);
		// Toggles the drawer: it opens unless the drawer is open or opening, and closes it
		// otherwise, so a tap while the drawer is closing opens it again.
		mBtnLeftSlide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int state = mMenuLeftDrawer.getDrawerState();
				if (state != MenuDrawer.STATE_OPEN && state != MenuDrawer.STATE_OPENING) {
					mMenuLeftDrawer.openMenu();
				}
				else {
					mMenuLeftDrawer.closeMenu();
				}
			}
		});

		mBtnRightSlide = (Button) findViewById(R.id.app_btn_rightslide);
		// Same toggle logic as the left button, applied to the right drawer.
		mBtnRightSlide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int state = mMenuRightDrawer.getDrawerState();
				if (state != MenuDrawer.STATE_OPEN && state != MenuDrawer.STATE_OPENING) {
					mMenuRightDrawer.openMenu();
				}
				else {
					mMenuRightDrawer.closeMenu();
				}
			}
		});
	}

}
