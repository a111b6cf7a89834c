/*
 * Shows a list of sale promotions inside a screen that has a left and a right sliding drawer menu.
 * onCreate builds both drawers through getSlideMenu, binds the list to an adapter that reads the
 * static mPromotions field, and starts GetPromotionsTask, which fills that field on a worker
 * thread; onPostExecute then refreshes and reveals the list. The static mContext is shared with
 * the static adapter so it can inflate rows. onStart refreshes the right menu's login state and
 * trip count, makes a row tap open SaleActivity with that promotion, and warns when there is no
 * network.
 */
package com.zalnero.app.costa.leftmenu.sale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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
import com.zalnero.app.costa.v2.protocol.request.Promotions;
import com.zalnero.app.costa.v2.protocol.role.PromoteV2;

import java.util.ArrayList;

import net.simonvt.widget.MenuDrawer;
import net.simonvt.widget.MenuDrawerManager;

public class AppSaleActivity extends Activity {
	
	SaleImageAdapter mAdapter = null;
	Gallery mGallery;
	int mSelection = -1;
	/**
	 * Read from the "mainuilaunch" intent extra; when true, the left button becomes a back button
	 * and back press exits without the second-press confirmation.
	 */
	boolean mMainUILaunch = false;
	
	private MenuDrawerManager mMenuLeftDrawer;
	private MenuDrawerManager mMenuRightDrawer;
	
	/**
	 * Static so the static PromotionsAdapter can inflate rows; it must be non-null whenever the
	 * list draws.
	 */
	static Context mContext = null;
	Button mBtnLeftSlide;
	Button mBtnRightSlide;
	RightSlidingMenuList mRightList = null;
	
	/**
	 * Installed in place of the left drawer toggle when launched from the main UI; onBackPressed
	 * may itself close an open drawer, and finish then ends the activity with no transition
	 * animation.
	 */
	private final View.OnClickListener clickBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
			finish();
			overridePendingTransition(0, 0);
		}
	};
	
	private ListView promotionsList;
    PromotionsAdapter promotionsAdapter;
    ProgressBar progressBar;
    GetPromotionsTask getPromotionsTask;
    
    /**
     * Written by GetPromotionsTask on a worker thread and read by the adapter on the UI thread; it
     * stays null until loading finishes, and the adapter treats null as an empty list.
     */
    static ArrayList<PromoteV2> mPromotions = null;
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        mMainUILaunch = getIntent().getBooleanExtra("mainuilaunch", false);
	        // Must run before any findViewById, because the drawer managers are what set the
	        // activity's content view.
	        getSlideMenu(R.layout.activity_leftmenu_sale);
	        
	        // Set before the list is built, since the adapter uses this static context.
	        mContext = this;
	        
	        promotionsList = (ListView) this.findViewById(R.id.lv_promotion);
	        promotionsAdapter = new PromotionsAdapter();
	        promotionsList.setAdapter(promotionsAdapter);
	        // Kept hidden until onPostExecute shows it and hides the progress bar.
	        promotionsList.setVisibility(View.GONE);
	        
	        getPromotionsTask = new GetPromotionsTask();
	        getPromotionsTask.execute();
	    }
	 
	@Override
	public void onStart()
	{
		super.onStart();
		
		// Assigned by getRightSlideMenu during onCreate, so it is normally set by the time onStart
		// runs.
		if(mRightList != null)
		{
			AppGlobal app = (AppGlobal)getApplication();
			if (app != null)
			{
				User user = app.getUser_2();
				if (user != null)
				{
				    //true:已登入
					mRightList.setLogin(!user.Logoff);
				}
			}
			
			// The trip count is shown only when it is zero or more; a negative value leaves the
			// menu label as it was.
			if (AppGlobal.gMyTourCount >= 0)
			{
				mRightList.setMyTrip(Integer.toString(AppGlobal.gMyTourCount));
			}
		}
		
		// Reassigned on every onStart, replacing the previous listener instead of adding another.
		promotionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        @Override
		    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // getItem can still return null for an out-of-range position, so the promotion is also
            // checked before starting SaleActivity.
            if (position < promotionsAdapter.getCount()) {
                PromoteV2 promotion = (PromoteV2) promotionsAdapter.getItem(position);
                
                if (promotion != null) {
                	Intent it = new Intent(mContext, SaleActivity.class);
                	it.putExtra("promote", promotion);
                    startActivity(it);
                    overridePendingTransition(0, 0);
                }
            }
        }
        });
		
		// This check only warns the user; the promotions task was already started in onCreate
		// whatever the network state.
		int networkStatus = NetworkUtils.getNetworkState(mContext);
		// 0: no network available
		if (networkStatus == NetworkUtils.NETWORK_NONE)
		{
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.app_err_network), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onStop()
	{
		//清掉bitmap, 避免memory overload
		if(mAdapter != null)
			mAdapter.recycleBitmap();
		super.onStop();
	}
	
	@Override
	public void onDestroy()
	{
		// Cleared only if it still points to this instance, so a newer instance's context is not
		// wiped by an older one being destroyed.
		if (mContext == this)
			mContext = null;
		super.onDestroy();
	}

	private void getSlideMenu(int main_layout) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each drawer gets two thirds of this width in integer arithmetic, e.g. 1080 * 2 / 3 = 720
		// pixels.
		int screenWidth = dm.widthPixels;

		getRightSlideMenu(main_layout, screenWidth);
		getLeftSlideMenu(main_layout, screenWidth);
		setMenuButton();
		
		TextView tvTitle = (TextView)findViewById(R.id.app_title);
		tvTitle.setBackgroundDrawable(null);
		tvTitle.setText(R.string.app_mainapp_left_menu_item7);
		
		Button btnLeft = (Button)findViewById(R.id.app_btn_leftslide);
		
		progressBar = (ProgressBar) findViewById(R.id.pbLoading);
		
		if(mMainUILaunch)
		{
			btnLeft.setBackgroundResource(R.drawable.app_btn_back);
			btnLeft.setOnClickListener(clickBack);
		}
	}
	
	private void getRightSlideMenu(int main_layout, int screenWidth) {

		// right-side drawer
		mMenuRightDrawer = new MenuDrawerManager(this, 1, 1);
		mMenuRightDrawer.setContentView(main_layout);
		mMenuRightDrawer.getMenuDrawer()
			.setMenuWidth(screenWidth * 2 / 3);
		
		mRightList = new RightSlidingMenuList(this);
		mRightList.setMenuDrawer(mMenuRightDrawer);
		mRightList.setStartItemPosition(LeftSlidingMenuList.LEFT_MENU_SALE_POSITION);
		
		mMenuRightDrawer.setMenuView(mRightList);
		mMenuRightDrawer.getMenuDrawer()
				.setTouchMode(0);
	}

	private void getLeftSlideMenu(int main_layout, int screenWidth) {

		// left-side drawer
		mMenuLeftDrawer = new MenuDrawerManager(this, 1, 0);
		mMenuLeftDrawer.setContentView(main_layout);
		mMenuLeftDrawer.getMenuDrawer()
				.setMenuWidth(screenWidth * 2 / 3);

		final LeftSlidingMenuList leftList = new LeftSlidingMenuList(this, LeftSlidingMenuList.LEFT_MENU_SALE_POSITION);
		leftList.setMenuDrawer(mMenuLeftDrawer);
		mMenuLeftDrawer.setMenuView(leftList);
		mMenuLeftDrawer.getMenuDrawer()
				.setTouchMode(0);
	}

	private void setMenuButton() {
		mBtnLeftSlide = (Button)findViewById(R.id.app_btn_leftslide);
		mBtnLeftSlide.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    // OPENING counts as open, so a tap during the opening animation closes the drawer
			    // instead of reopening it.
			    int state = mMenuLeftDrawer.getDrawerState();
			    // 8: open, 4: opening
			    if (state != MenuDrawer.STATE_OPEN && state != MenuDrawer.STATE_OPENING)
			        mMenuLeftDrawer.openMenu();
			    else
			        mMenuLeftDrawer.closeMenu();
			}
		});

		mBtnRightSlide = (Button)findViewById(R.id.app_btn_rightslide);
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
	 * Applies bold and 1.5x relative size across the whole string; v must be a TextView and txt
	 * must be non-null, since its length is read.
	 */
	private static void setTextViewText(View v, String txt) 
 	{
 		    Spannable WordtoSpan = new SpannableString(txt);      
 		    WordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);      
 		    WordtoSpan.setSpan(new RelativeSizeSpan(1.5f), 0, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
 		    ((TextView)v).setText(WordtoSpan);
 	}
    
    @Override
	public void onBackPressed() {
		
		// Back closes the left drawer first, then the right drawer, and only when both are closed
		// does it handle exiting.
		int state = mMenuLeftDrawer.getDrawerState();
         if (state != MenuDrawer.STATE_OPEN && state != MenuDrawer.STATE_OPENING)
         {
             state = mMenuRightDrawer.getDrawerState();
         	 if (state != MenuDrawer.STATE_OPEN && state != MenuDrawer.STATE_OPENING)
             {
            	 // exitTime starts at 0, so the first press always shows the toast and records the
            	 // time. For example, a press at t=10000 ms sets exitTime; a press at 11500 ms
            	 // gives 1500, which is not over 2000, so super.onBackPressed runs.
            	 if (!mMainUILaunch && System.currentTimeMillis() - exitTime > 2000){
         			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
         			exitTime = System.currentTimeMillis();
         		}
         		else
         		{
         			super.onBackPressed();
         		}
             }
             else
             	mMenuRightDrawer.closeMenu();
         }
         else
         	mMenuLeftDrawer.closeMenu();
	}
	
    /**
     * Time of the last back press that showed the exit toast; compared against the 2000 ms window.
     */
    private long exitTime = 0;
    
    private class GetPromotionsTask extends AsyncTask<String, Integer, String>
    {

        public GetPromotionsTask() {

            super();
        }

        @Override
        protected String doInBackground(String... params) {

            // The blocking request runs here on the worker thread; the result goes into the static
            // field, not the task result, which is always null.
            Promotions promotionsRequest = new Promotions(AppSaleActivity.this);
            mPromotions = promotionsRequest.get();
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
            // Runs on the UI thread after doInBackground, so the adapter re-reads mPromotions
            // here.
            promotionsAdapter.notifyDataSetChanged();
            promotionsList.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }
    
    private static class PromotionsAdapter extends BaseAdapter
    {
        @Override
        public int getCount() {
            // Count and item lookups all read the shared static list, so they reflect whatever the
            // task last stored.
            return mPromotions != null ? mPromotions.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (mPromotions != null && position < mPromotions.size()) ? 
            		mPromotions.get(position) : null;
        }

        @Override
        public long getItemId(int position) 
        {
        	// Falls back to id 0 when the list is missing or the position is beyond it.
        	return (mPromotions != null && position < mPromotions.size()) ? 
            		mPromotions.get(position).getID() : 0;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            // View-holder reuse: a recycled row already carries its holder in its tag, and only
            // newly inflated rows get a new holder.
            View v = convertView;
            PromoteV2 promotion = (PromoteV2) getItem(position);
            ViewHolder holder = null;
            // Uses the static activity context, so rows can only be built while mContext is set.
            LayoutInflater inflate = LayoutInflater.from(mContext);

            if (v == null) 
            {
                v = inflate.inflate(R.layout.promotions_list_row_item, parent, false);
                
                holder = new ViewHolder();
                holder.tvTitle = (TextView) v.findViewById(R.id.app_title);
                holder.sivThumb = (SmartImageView) v.findViewById(R.id.app_icon);
                holder.sivThumb.setScaleType(ImageView.ScaleType.FIT_XY);
                
                v.setTag(holder);
            }
            else 
            {
                holder = (ViewHolder)v.getTag();
            }

            // promotion is non-null here only because the list only asks for positions below
            // getCount.
            setTextViewText(holder.tvTitle, promotion.getTitle());
            
            holder.sivThumb.setImageUrl_new2(
            							promotion.getThumb(),
                                        null,
                                        null,
                                        AppGlobal.gScreenWidth);
                                       
            return v;
        }
        
        /**
         * Caches a row's title and thumbnail views so recycled rows skip findViewById.
         */
        static class ViewHolder {
            TextView tvTitle;
            SmartImageView sivThumb;
        }
        
    }
	
}
