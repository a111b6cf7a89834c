/*
 * Shows a list of navigator entries with thumbnails, loaded in the background, between a left and
 * a right sliding menu. onCreate builds both MenuDrawerManagers over the same layout and starts
 * GetNavigatorsTask, which fills the static mNavigators list off the main thread. Its
 * onPostExecute then refreshes NavigatorAdapter, shows the list and hides the progress bar.
 * Tapping a row opens FacilityListActivity with the chosen Navigator as the "navigator" extra. A
 * back press first closes an open drawer; otherwise it asks for a second press within two seconds,
 * unless the screen came from the main UI.
 */
package com.zalnero.app.costa.leftmenu.navigator;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.image.SmartImageView;
import com.zalnero.app.costa.leftmenu.sale.SaleImageAdapter;
import com.zalnero.app.costa.protocol.role.User;
import com.zalnero.app.costa.slidingmenu.LeftSlidingMenuList;
import com.zalnero.app.costa.slidingmenu.RightSlidingMenuList;
import com.zalnero.app.costa.utils.NetworkUtils;
import com.zalnero.app.costa.v2.protocol.request.NavigatorList;
import com.zalnero.app.costa.v2.protocol.role.Navigator;

import java.util.ArrayList;

import net.simonvt.widget.MenuDrawer;
import net.simonvt.widget.MenuDrawerManager;

public class AppNavigatorActivity extends Activity  {

	GetNavigatorsTask getNavigatorsTask ;
	NavigatorAdapter  navigatorAdapter ;
	ProgressBar progressBar ;
	
	SaleImageAdapter mAdapter = null;
	
	private ListView mNavigatorList;

	Button mBtnLeftSlide, mBtnRightSlide;

	private MenuDrawerManager mMenuLeftDrawer;
	private MenuDrawerManager mMenuRightDrawer;

	int mSelection = -1;
	
	/**
	 * When true, getSlideMenu turns the left button into a back button and onBackPressed skips the
	 * press-again prompt.
	 */
	boolean mMainUILaunch = false;	//是否是直接从主界面跳转过来的

	RightSlidingMenuList mRightList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This must be read before getSlideMenu, which checks the flag while wiring the left
		// button.
		mMainUILaunch = getIntent().getBooleanExtra("mainuilaunch", false);
		
		getSlideMenu(R.layout.activity_leftmenu_sale);
		// The static application context is set before the task starts, because doInBackground
		// builds its request with it.
		mContext = getApplicationContext();
		
		mNavigatorList = (ListView) findViewById(R.id.lv_promotion);
		navigatorAdapter = new NavigatorAdapter();
		mNavigatorList.setAdapter(navigatorAdapter);
		// The list stays hidden until onPostExecute reveals it once loading has finished.
		mNavigatorList.setVisibility(View.GONE);
		
		// A new task is created on each onCreate because an AsyncTask instance can be executed
		// only once.
		getNavigatorsTask = new GetNavigatorsTask();
    	getNavigatorsTask.execute();
	}

    static Context mContext = null;
    
	@Override
	public void onStart() {
		super.onStart();

		// The login state and trip count are refreshed each time the activity becomes visible
		// again. The trip count is shown only when gMyTourCount is zero or more.
		if (mRightList != null) {
			AppGlobal app = (AppGlobal) getApplication();
			if (app != null) {
				User user = app.getUser_2();
				if (user != null)
					mRightList.setLogin(!user.Logoff);
			}

			if (AppGlobal.gMyTourCount >= 0)
				mRightList.setMyTrip(Integer.toString(AppGlobal.gMyTourCount));
		}
		
		Log.d("Costa.", "Navigator Activity onStart..." );
		
		// The listener is set in onStart, so it is replaced each time the activity comes back to
		// the foreground.
		mNavigatorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				
				Log.d("Costa.", "Navigator List Position : " + String.valueOf(position) 
						+ "\nNavigator Count : " + String.valueOf(navigatorAdapter.getCount()));
				
				// This guards against taps past the loaded list. getItem would also return null
				// there.
				if ( position < navigatorAdapter.getCount()){
					Navigator selection = (Navigator) navigatorAdapter.getItem(position);
					if ( selection != null ){
						Log.d("Costa.", "Ship Name : " + selection.getName());
						Intent it = new Intent(AppNavigatorActivity.mContext,FacilityListActivity.class );
						it.putExtra("navigator", selection);
						startActivity(it);
						// Passing zero for both arguments turns off the transition animation.
						AppNavigatorActivity.this.overridePendingTransition(0, 0);
					}
				}
			}
			
		});

		// The network check only shows a warning. The load task has already been started in
		// onCreate.
		int res = NetworkUtils.getNetworkState(mContext);
		// 0: no network
		if (res == NetworkUtils.NETWORK_NONE) {
			Toast.makeText(getApplicationContext(),
					getResources().getText(R.string.app_err_network),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onStop(){
		if ( mAdapter != null )
			mAdapter.recycleBitmap();
		super.onStop();
	}

	/**
	 * Both drawers are created over the same layout before any findViewById call, so the title,
	 * the buttons and the progress bar must be looked up afterwards.
	 */
	private void getSlideMenu(int layoutID) {
		// 需提前获取到各菜单的宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int nScreenWidth = dm.widthPixels;

		getRightSlideMenu(layoutID, nScreenWidth);
		getLeftSlideMenu(layoutID, nScreenWidth);

		setMenuButton();

		TextView tvTitle = (TextView) findViewById(R.id.app_title);
		tvTitle.setBackgroundDrawable(null);
		tvTitle.setText("邮轮导航");
		
		// This is the same button that setMenuButton already wired. When mMainUILaunch is true,
		// its drawer toggle is replaced by clickBack.
		Button btnLeftSlide = (Button) findViewById(R.id.app_btn_leftslide);
		progressBar = (ProgressBar)findViewById(R.id.pbLoading);
		if (mMainUILaunch) {
			btnLeftSlide.setBackgroundResource(R.drawable.app_btn_back);
			btnLeftSlide.setOnClickListener(clickBack);
		}
	}

	private void getRightSlideMenu(int layoutID, int nScreenWidth) {
		mMenuRightDrawer = new MenuDrawerManager(this, 1, 1);
		mMenuRightDrawer.setContentView(layoutID);
		// Integer math multiplies before dividing. For example, a 1080 px screen gives 2160 / 3 =
		// 720 px of menu width.
		mMenuRightDrawer.getMenuDrawer().setMenuWidth(nScreenWidth * 2 / 3);
		mRightList = new RightSlidingMenuList(this);
		mRightList.setMenuDrawer(mMenuRightDrawer);
		mRightList
				.setStartItemPosition(0);

		mMenuRightDrawer.setMenuView(mRightList);
		mMenuRightDrawer.getMenuDrawer().setTouchMode(0);
	}

	private void getLeftSlideMenu(int layoutID, int nScreenWidth) {
		mMenuLeftDrawer = new MenuDrawerManager(this, 1, 0);
		mMenuLeftDrawer.setContentView(layoutID);
		mMenuLeftDrawer.getMenuDrawer().setMenuWidth(nScreenWidth * 2 / 3);
		LeftSlidingMenuList leftList = new LeftSlidingMenuList(this,
				0);
		leftList.setMenuDrawer(mMenuLeftDrawer);
		mMenuLeftDrawer.setMenuView(leftList);
		mMenuLeftDrawer.getMenuDrawer().setTouchMode(0);
	}

	private void setMenuButton() {
		mBtnLeftSlide = (Button) findViewById(R.id.app_btn_leftslide);
		mBtnLeftSlide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button toggles the drawer. It opens unless the drawer is already open or
				// opening, in which case it closes.
				int state = mMenuLeftDrawer.getDrawerState();
				// 8 and 4: drawer open or opening
				if (state != MenuDrawer.STATE_OPEN
						&& state != MenuDrawer.STATE_OPENING)
					mMenuLeftDrawer.openMenu();
				else
					mMenuLeftDrawer.closeMenu();
			}
		});

		mBtnRightSlide = (Button) findViewById(R.id.app_btn_rightslide);
		mBtnRightSlide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int state = mMenuRightDrawer.getDrawerState();
				if (state != MenuDrawer.STATE_OPEN
						&& state != MenuDrawer.STATE_OPENING)
					mMenuRightDrawer.openMenu();
				else
					mMenuRightDrawer.closeMenu();
			}
		});
	}

	/**
	 * The whole string is made bold and 1.5 times larger. An empty string gets zero-length spans.
	 */
	private static void setTextViewText(View tv, String srcText) {
		Spannable WordtoSpan = new SpannableString(srcText);
		WordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, srcText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan.setSpan(new RelativeSizeSpan(1.5f), 0, srcText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) tv).setText(WordtoSpan);
	}

	/**
	 * onBackPressed runs first, so an open drawer closes, but finish() is still called afterwards
	 * and the screen closes anyway.
	 */
	private final View.OnClickListener clickBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
			AppNavigatorActivity.this.finish();
			AppNavigatorActivity.this.overridePendingTransition(0, 0);
		}
	};
	
	/**
	 * This holds the time of the last exit prompt. Starting at 0 means the first press always
	 * prompts.
	 */
	private long exitTime = 0;

	@Override
	public void onBackPressed() {
		int state = mMenuLeftDrawer.getDrawerState();
		if (state != MenuDrawer.STATE_OPEN && state != MenuDrawer.STATE_OPENING)
		{
			state = mMenuRightDrawer.getDrawerState();
			if (state != MenuDrawer.STATE_OPEN && state != MenuDrawer.STATE_OPENING)
			{
				// Example: a prompt at time t and a press at t+1500 gives 1500, which is not above
				// 2000, so the activity exits. A press at t+2500 prompts again.
				if (!mMainUILaunch && (System.currentTimeMillis() - exitTime) > 2000)
				{
					Toast.makeText(getApplicationContext(), "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				}
				else {
					super.onBackPressed();
				}
			}
			else {
				mMenuRightDrawer.closeMenu();
			}
		}
		else {
			mMenuLeftDrawer.closeMenu();
		}
	}
	
	/**
	 * Because this is a static nested class, it reads the static mNavigators list and inflates
	 * through the parent's context.
	 */
	private static class NavigatorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count is zero until the task assigns a list, so the adapter is empty before
			// loading finishes.
			return mNavigators != null ? mNavigators.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mNavigators != null && position < mNavigators.size() ? mNavigators.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The id comes from the Navigator itself, and is 0 for positions past the end or
			// before loading.
			return mNavigators != null && position < mNavigators.size() ? mNavigators.get(position).getID() : 0;
		}

		@Override
		@SuppressWarnings("deprecation")
		public View getView(final int index, View view, ViewGroup parent) {
			View v = view;
			ViewHolder vh = null;

			// This relies on the ListView asking only for positions below getCount, so item is
			// non-null here.
			Navigator item = (Navigator)getItem(index);
			
			LayoutInflater inflate = LayoutInflater.from(parent.getContext());
			// Recycled rows reuse their ViewHolder, so the findViewById lookups happen only once
			// per row view.
			if (v == null) {
				v = inflate.inflate(R.layout.navigator_list_row_item,
						parent, false);
				vh = new ViewHolder();
				vh.tvTitle = (TextView) v.findViewById(R.id.app_title);
				vh.sivThumb = (SmartImageView) v.findViewById(R.id.app_icon);
				vh.sivThumb.setScaleType(ImageView.ScaleType.FIT_XY);
				v.setTag(vh);
			} else {
				vh = (ViewHolder) v.getTag();
			}
			
			// The title has two lines: the name, then the English name.
			String title = item.getName() + "\n" + item.getEnglishName();
			setTextViewText(vh.tvTitle, title);
			
			// The thumbnail is requested by URL at screen width, with no placeholder drawables.
			vh.sivThumb.setImageUrl_new2(item.getThumb(), null, null,
					AppGlobal.gScreenWidth);
			
			return v;
		}

		static class ViewHolder {
			SmartImageView sivThumb;
			TextView tvTitle;
		}
	}
	
	/**
	 * The list is shared between the static adapter and the task. It is written on the background
	 * thread and read on the UI thread after onPostExecute.
	 */
	static ArrayList<Navigator> mNavigators = null; 
	
	private class  GetNavigatorsTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			NavigatorList  navRequest = new  NavigatorList(mContext);
			// The whole list is replaced by the request result and not merged.
			mNavigators = navRequest.getAll();
			return null;
		}
		
		@Override
        protected void onProgressUpdate(Integer... progresses) {
        	Log.i("Costa.", "onProgressUpdate(Progress... progresses) called");
        }
        
		@Override
        protected void onPostExecute(String result) {
            Log.i("Costa.","onPostExecute(Result result) called");
            // This runs on the UI thread. The adapter is notified before the list is made visible,
            // so the first layout already has the loaded rows.
            navigatorAdapter.notifyDataSetChanged();
            mNavigatorList.setVisibility(View.VISIBLE);
          
            progressBar.setVisibility(View.GONE);
		}
	}

}
