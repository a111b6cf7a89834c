/*
 * Shows a list of events in a screen wrapped by a left and a right sliding drawer, with a scan
 * entry and a web page for each tapped event. onCreate reads the launch flag, builds both drawers,
 * and starts GetMovementsTask. The list stays hidden behind a progress bar until the task's
 * onPostExecute stores the loaded events in the static mMovements and notifies the adapter.
 * onStart refreshes the right menu and wires the scan and item clicks. onBackPressed closes an
 * open drawer first, then either leaves at once or asks for a second press within two seconds.
 */
package com.zalnero.app.costa.leftmenu.movement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.image.SmartImageView;
import com.zalnero.app.costa.protocol.role.User;
import com.zalnero.app.costa.slidingmenu.LeftSlidingMenuList;
import com.zalnero.app.costa.slidingmenu.RightSlidingMenuList;
import com.zalnero.app.costa.utils.NetworkUtils;
import com.zalnero.app.costa.v2.protocol.request.NewEvents;
import com.zalnero.app.costa.v2.protocol.role.EventV2;
import com.zalnero.app.costa.web.WebviewActivity;

import java.util.ArrayList;

import net.simonvt.widget.MenuDrawer;
import net.simonvt.widget.MenuDrawerManager;

public class AppMovementActivity extends Activity {
	Gallery mGallery = null;
	MovementImageAdapter mAdapter = null;
	int mSelection = -1;

	/**
	 * True when the launching intent carried "mainuilaunch"; then the left button acts as a back
	 * button and back leaves without the second-press prompt.
	 */
	boolean mMainUILaunch = false;

	private MenuDrawerManager mMenuLeftDrawer;
	private MenuDrawerManager mMenuRightDrawer;

	RightSlidingMenuList mRightList = null;
	/**
	 * Static so the static adapter can read it. onPostExecute writes it on the UI thread and then
	 * notifies the adapter. A newer instance replaces the list for all instances.
	 */
	static ArrayList<EventV2> mMovements = null;
	/**
	 * Set in onCreate to the application context, so no closed screen stays reachable through it.
	 */
	static Context mContext = null;
	private ListView movementsList;
	MovementsAdapter movementsAdapter;
	GetMovementsTask getMovementsTask;
	ProgressBar progressBar;

	/**
	 * Runs the drawer-aware onBackPressed and then finishes anyway, so a tap leaves the screen
	 * even when onBackPressed only closed a drawer.
	 */
	private final View.OnClickListener clickBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppMovementActivity.this.onBackPressed();
			AppMovementActivity.this.finish();
		}
	};

	Button mBtnLeftSlide, mBtnRightSlide;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Handle the intent
		Intent intent = getIntent();
		mMainUILaunch = intent.getBooleanExtra("mainuilaunch", false);
		
		// The layout is installed through the drawer managers inside getSlideMenu, so every
		// findViewById below depends on this call running first.
		getSlideMenu(R.layout.activity_leftmenu_movement);
		// Kept in the static field so the adapter, the task and the click handlers can use it
		// without holding this activity.
		mContext = getApplicationContext();

		progressBar = (ProgressBar) findViewById(R.id.pbLoading);
		movementsList = (ListView) findViewById(R.id.lv_movement);

		movementsAdapter = new MovementsAdapter();
		movementsList.setAdapter(movementsAdapter);
		// Stays hidden until onPostExecute shows it and hides the progress bar.
		movementsList.setVisibility(View.GONE);
		// A fresh task is made on each onCreate because an AsyncTask instance can be executed only
		// once.
		getMovementsTask = new GetMovementsTask();
		getMovementsTask.execute();		
	}

	@Override
	public void onStart() {
		super.onStart();
		// Re-reads the static list, which a newer instance's task may have replaced while this
		// screen was stopped.
		movementsAdapter.notifyDataSetChanged();

		// The right menu's login state is the negation of User.Logoff, and the trip count is shown
		// only when non-negative, so a count of -1 leaves it untouched.
		if (mRightList != null) {
			AppGlobal app = (AppGlobal) getApplication();
			if (app != null) {
				User user = app.getUser_2();
				if (user != null) {
					mRightList.setLogin(!user.Logoff);
				}
			}

			if (AppGlobal.gMyTourCount >= 0) {
				mRightList.setMyTrip(Integer.toString(AppGlobal.gMyTourCount));
			}
		}

		TextView tvShot = (TextView) findViewById(R.id.app_shot_code);
		tvShot.setCompoundDrawablePadding(15);
		tvShot.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_shot, 0, 0, 0);
		tvShot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), CaptureActivity.class);
				startActivity(intent);
			}
		});
		

		movementsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (position < movementsAdapter.getCount()) {
					EventV2 mv = (EventV2)movementsAdapter.getItem(position);
					if(mv.url!=null && mv.url.length()>7){	
						String title = mv.title;	
						Intent it = new Intent();
						it.setClass(mContext, WebviewActivity.class);
						it.putExtra("cityLaunch", true);
						it.putExtra("url", mv.url);
						it.putExtra("title", title);
						it.putExtra("thumb", mv.thumb);
						startActivity(it);			
						// Zero resources turn off the transition animation to the web screen.
						overridePendingTransition(0, 0);		
					}
				}

			
			}
		});

		// Only a toast is shown; the list still displays whatever the task loaded.
		int networkStatus = NetworkUtils.getNetworkState(mContext);
		// 0 means no network connection
		if (networkStatus == NetworkUtils.NETWORK_NONE) {
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.app_err_network), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onStop() {
		// Frees the gallery adapter's bitmaps only when a gallery adapter was set.
		if (mAdapter != null)
			mAdapter.recycleBitmap();
		super.onStop();
	}

	/**
	 * Builds the right drawer, then the left, then the toggle buttons; each drawer is two thirds
	 * of the screen width, e.g. 1080 px gives 720. The back-button override comes after
	 * setMenuButton so its listener replaces the drawer toggle.
	 */
	private void getSlideMenu(int layoutId) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		getRightSlideMenu(layoutId, screenWidth);
		getLeftSlideMenu(layoutId, screenWidth);
		setMenuButton();

		TextView tvTitle = (TextView) findViewById(R.id.app_title);
		tvTitle.setBackgroundDrawable(null);
		tvTitle.setText(R.string.app_mainapp_left_menu_item6);
		
		Button btnLeft = (Button) findViewById(R.id.app_btn_leftslide);
		
		if (mMainUILaunch) {
			
			btnLeft.setBackgroundResource(R.drawable.app_btn_back);
			btnLeft.setOnClickListener(clickBack);
		}		
	}

	private void getRightSlideMenu(int layoutId, int screenWidth) {
		mMenuRightDrawer = new MenuDrawerManager(this, 1, 1);
		mMenuRightDrawer.setContentView(layoutId);
		mMenuRightDrawer.getMenuDrawer().setMenuWidth((screenWidth * 2) / 3);
		mRightList = new RightSlidingMenuList(this);
		mRightList.setMenuDrawer(mMenuRightDrawer);
		// Initially set our list selection
		mRightList.setStartItemPosition(LeftSlidingMenuList.LEFT_MENU_ACTIVITIES_POSITION);
		mMenuRightDrawer.setMenuView(mRightList);
		mMenuRightDrawer.getMenuDrawer().setTouchMode(0);
	}

	private void getLeftSlideMenu(int layoutId, int screenWidth) {
		mMenuLeftDrawer = new MenuDrawerManager(this, 1, 0);
		mMenuLeftDrawer.setContentView(layoutId);
		mMenuLeftDrawer.getMenuDrawer().setMenuWidth((screenWidth * 2) / 3);
		LeftSlidingMenuList mLeftList = new LeftSlidingMenuList(this, LeftSlidingMenuList.LEFT_MENU_ACTIVITIES_POSITION);
		mLeftList.setMenuDrawer(mMenuLeftDrawer);
		mMenuLeftDrawer.setMenuView(mLeftList);
		mMenuLeftDrawer.getMenuDrawer().setTouchMode(0);
	}

	/**
	 * Each button opens its drawer unless it is open or opening; any other state, including
	 * closing, opens it again.
	 */
	private void setMenuButton() {
		mBtnLeftSlide = (Button) findViewById(R.id.app_btn_leftslide);
		mBtnLeftSlide.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int state = mMenuLeftDrawer.getDrawerState();
				// open unless the drawer is already open (8) or opening (4)
				if (state != MenuDrawer.STATE_OPEN && state != MenuDrawer.STATE_OPENING)
					mMenuLeftDrawer.openMenu();
				else
					mMenuLeftDrawer.closeMenu();
			}
		});
		mBtnRightSlide = (Button) findViewById(R.id.app_btn_rightslide);
		mBtnRightSlide.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int state = mMenuRightDrawer.getDrawerState();
				if (state != MenuDrawer.STATE_OPEN && state != MenuDrawer.STATE_OPENING)
					mMenuRightDrawer.openMenu();
				else
					mMenuRightDrawer.closeMenu();
			}
		});
	}

	/**
	 * doInBackground runs off the UI thread and keeps the result in a field; onPostExecute
	 * publishes it on the UI thread. NewEvents.get may give null, which the adapter treats as an
	 * empty list.
	 */
	private class GetMovementsTask extends AsyncTask<String, Integer, String> {
		private ArrayList<EventV2> loaded;

		@Override
		protected String doInBackground(String... params) {
			NewEvents newE = new NewEvents(mContext);
			loaded = newE.get();		
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
			Log.i("Costa.", "onProgressUpdate(Progress... progresses) called");
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("Costa.", "onPostExecute(Result result) called");
			mMovements = loaded;
			movementsAdapter.notifyDataSetChanged();
			movementsList.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Applies bold and 1.5x size across the whole text; text must be non-null because its length
	 * is read.
	 */
	private static void setTextViewText(View v, String text) {
		Spannable WordtoSpan = new SpannableString(text);
		WordtoSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan.setSpan(new RelativeSizeSpan(1.5f), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) v).setText(WordtoSpan);
	}

	/**
	 * Static, so it reads the shared static list; rows inflate through the parent's context.
	 * Out-of-range positions give null or id 0 instead of throwing.
	 */
	private static class MovementsAdapter extends BaseAdapter {
		static class ViewHolder {
			SmartImageView sivThumb;
			TextView tvTitle;
		}

		@Override
		public int getCount() {
			return mMovements != null ? mMovements.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mMovements != null && position < mMovements.size() ? mMovements.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return mMovements != null && position < mMovements.size() ? mMovements.get(position).id : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused through the ViewHolder kept in the view's tag, so inflation and
			// findViewById happen only for new rows.
			View view = convertView;
			EventV2 Ev = (EventV2) getItem(position);
			LayoutInflater inflate = LayoutInflater.from(parent.getContext());
			ViewHolder holder = null;
			if (view == null) {
				view = inflate.inflate(R.layout.promotions_list_row_item, parent, false);
				holder = new ViewHolder();
				holder.tvTitle = (TextView) view.findViewById(R.id.app_title);
				holder.sivThumb = (SmartImageView) view.findViewById(R.id.app_icon);
				holder.sivThumb.setScaleType(ImageView.ScaleType.FIT_XY);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			setTextViewText(holder.tvTitle, Ev.title);


			// Loads the thumbnail from the event's thumb URL, sized by the global screen width.
			holder.sivThumb.setImageUrl_new2(Ev.thumb, null, null, AppGlobal.gScreenWidth);
			return view;
		}

	}

	/**
	 * Checks the left drawer, then the right. Example: with exitTime 0, a press at 10000 ms
	 * differs by more than 2000, so it shows the prompt and stores 10000; a press at 11500 differs
	 * by 1500 and leaves.
	 */
	@Override
	public void onBackPressed() {
		int state = mMenuLeftDrawer.getDrawerState();
		// close a drawer that is open (8) or opening (4) first
		if (state == MenuDrawer.STATE_OPEN || state == MenuDrawer.STATE_OPENING)
			mMenuLeftDrawer.closeMenu();
		else {
			state = mMenuRightDrawer.getDrawerState();
			if (state == MenuDrawer.STATE_OPEN || state == MenuDrawer.STATE_OPENING)
				mMenuRightDrawer.closeMenu();
			else {
				if (!mMainUILaunch) {
					if ((System.currentTimeMillis() - exitTime) > 2000) {

						Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
						exitTime = System.currentTimeMillis();
					} else {
						super.onBackPressed();
					}
				}else
					super.onBackPressed();
			}
		}
	}

	/**
	 * Time of the last exit prompt; starting at 0 makes the first press always prompt.
	 */
	private long exitTime = 0;
}
