/*
 * Runs a cruise search screen: a four-row list (destination route, ship, departure month,
 * departure city) sits between left and right sliding menus. On creation, if a network is present,
 * a background task fetches cities, routes and ships, and getQueryData turns them into wheel
 * option arrays before the list and search button are enabled. Tapping a row loads its options
 * into one shared WheelView, raises one mode flag and relabels the search button; pressing it
 * stores the wheel's text in mSearchInfoMap and the matching id in the mCurrent fields. Pressed
 * again, it starts SearchResultActivity with those fields as extras.
 */
package com.zalnero.app.costa.leftmenu.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.protocol.role.City;
import com.zalnero.app.costa.protocol.role.Cruise;
import com.zalnero.app.costa.protocol.role.Route;
import com.zalnero.app.costa.protocol.role.User;
import com.zalnero.app.costa.slidingmenu.LeftSlidingMenuList;
import com.zalnero.app.costa.slidingmenu.RightSlidingMenuList;
import com.zalnero.app.costa.utils.CommonUtil;
import com.zalnero.app.costa.utils.CornerListView;
import com.zalnero.app.costa.utils.NetworkUtils;
import com.zalnero.app.costa.utils.StringUtils;
import com.zalnero.app.costa.v2.protocol.request.NewCities;
import com.zalnero.app.costa.v2.protocol.request.NewRoutes;
import com.zalnero.app.costa.v2.protocol.request.NewShips;
import com.zalnero.app.costa.wheel.widget.OnWheelChangedListener;
import com.zalnero.app.costa.wheel.widget.OnWheelScrollListener;
import com.zalnero.app.costa.wheel.widget.WheelView;
import com.zalnero.app.costa.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.simonvt.widget.MenuDrawer;
import net.simonvt.widget.MenuDrawerManager;

public class AppSearchActivity extends Activity {
	/**
	 * Shared with the static SearchAdapter. It holds four display strings and four 0/1 "changed"
	 * flags, eight entries in all, which is why the adapter's size/2 gives four rows.
	 */
	static Map<String, Object> mSearchInfoMap = null;
	private MenuDrawerManager mMenuLeftDrawer;
	private MenuDrawerManager mMenuRightDrawer;
	Button mBtnLeftSlide;
	Button mBtnRightSlide;
	Button mBtnSearch;
	boolean mMainUILaunch = false;
	RightSlidingMenuList mRightList = null;
	CornerListView mList = null;
	/**
	 * Static so the static adapter can inflate rows without an activity reference; onDestroy
	 * clears it only while it still points at this instance.
	 */
	static Context mContext = null;
	SearchAdapter mAdapter = null;
	GetServerDataTask mGetServerDataTask;
	ProgressBar pbLoading;
	/**
	 * The three lists are assigned on the background thread in GetServerDataTask and read on the
	 * UI thread by getQueryData and the confirm branch of clickSearch.
	 */
	ArrayList<Route> routes = null;
	ArrayList<Cruise> ships = null;
	ArrayList<City> cities = null;
	WheelView mWVContent = null;
	LinearLayout mllWheel = null;
	/**
	 * Built by getQueryData. Index 0 of every array is the empty string, which stands for "no
	 * filter" when confirmed.
	 */
	String[] mArrayDepartCity;
	String[] mArrayDepartDate;
	String[] mArrayRoute;
	String[] mArrayShip;
	/**
	 * Values sent as extras: decimal ids for city, route and ship, and the month text itself for
	 * the date. An empty string means that criterion is unset.
	 */
	String mCurrentDepartDate = "";
	String mCurrentDepartCity = "";
	String mCurrentRoute = "";
	String mCurrentShip = "";
	/**
	 * Text under the wheel right now. The load methods seed it and the wheel listeners update it;
	 * clickSearch copies it when confirming.
	 */
	String mWVCurrentContent = "";
	/**
	 * Mode flags: a row click sets exactly one of the four to true, the wheel listeners use them
	 * to choose which array to index, and confirming clears whichever is set.
	 */
	boolean DepartDateChanged = false;
	boolean DepartCityChanged = false;
	boolean RouteChanged = false;
	boolean ShipChanged = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mMainUILaunch = getIntent().getBooleanExtra(
				"mainuilaunch", false);
		mMainUILaunch = true;
		// getSlideMenu installs the layout through the drawer managers, so it must run before
		// getView, whose findViewById calls depend on that layout.
		getSlideMenu(R.layout.activity_leftmenu_search);
		getView();
		// Kept disabled until onPostExecute has built the wheel arrays; a row tap before then
		// would index arrays that are still null.
		mList.setEnabled(false);
		mBtnSearch.setEnabled(false);

		int networkStatus = NetworkUtils.getNetworkState(mContext);
		// With no network the task is never started, so the list and button stay disabled for this
		// instance.
		if (networkStatus == NetworkUtils.NETWORK_NONE)// 零：无网络
		{
			Toast.makeText(
					getApplicationContext(),
					getResources().getText(R.string.app_err_network),
					Toast.LENGTH_SHORT)
					.show();
		} else {
			pbLoading.setVisibility(View.VISIBLE);
			mGetServerDataTask = new GetServerDataTask();
			mGetServerDataTask.execute();
		}
	}
	@Override
	protected void onStart() {
		super.onStart();

		// Refreshes login state and trip count each time the screen starts, so values held in
		// AppGlobal show when returning here; a negative count is not displayed.
		if ( mRightList != null )
		{
			AppGlobal app = (AppGlobal)this.getApplication();
			if(app != null)
			{
				User user = app.getUser_2();
				if (user != null)
				{
				    mRightList.setLogin(!user.Logoff);
				}
			}
			
			if ( AppGlobal.gMyTourCount >= 0 )
			{
				mRightList.setMyTrip(Integer.toString(AppGlobal.gMyTourCount));
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Checks identity so that a newer instance that already replaced the static context is not
		// cleared.
		if (mContext == this) {
			mContext = null;
		}
		super.onDestroy();
	}

	/**
	 * Builds the four wheel arrays, each one longer than its source with a blank first entry, so
	 * wheel index i maps to list element i-1. Example: three cities give {"", name0, name1,
	 * name2}. It returns false as soon as any list is null or empty, leaving later arrays unbuilt,
	 * and the caller then keeps the controls disabled.
	 */
	private boolean getQueryData() {
		int i, size;

		if (cities == null || cities.size() <= 0) {
			return false;
		}
		size = cities.size();
		mArrayDepartCity = new String[size + 1];
		mArrayDepartCity[0] = "";
		for (i = 1; i < size + 1; i++) {
			mArrayDepartCity[i] = cities.get(i - 1).name;
		}

		if (routes == null || routes.size() <= 0) {
			return false;
		}
		size = routes.size();
		mArrayRoute = new String[size + 1];
		mArrayRoute[0] = "";
		for (i = 1; i < size + 1; i++) {
			mArrayRoute[i] = routes.get(i - 1).name;
		}
		if (ships == null || ships.size() <= 0) {
			return false;
		}
		size = ships.size();
		mArrayShip = new String[size + 1];
		mArrayShip[0] = "";
		for (i = 1; i < size + 1; i++) {
			mArrayShip[i] = ships.get(i - 1).name;
		}
		// Thirteen month entries: blank, the current month as yyyy-MM, then formatMonthNew applied
		// to that month with offsets 1 through 11.
		String date = CommonUtil.getLocalDatetime("yyyy-MM");
		mArrayDepartDate = new String[13];
		mArrayDepartDate[0] = "";
		mArrayDepartDate[1] = date;
		for (i = 2; i < 13; i++) {
			mArrayDepartDate[i] = StringUtils.formatMonthNew(date, i - 1);
		}
		return true;
	}

	/**
	 * Both drawers get two thirds of the screen width. setMenuButton first gives the left button a
	 * toggle listener; when mMainUILaunch is true that listener is replaced by clickBack, because
	 * a view keeps only its last click listener.
	 */
	private void getSlideMenu(int layout) {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		getRightSlideMenu(layout, screenWidth);
		getLeftSlideMenu(layout, screenWidth);
		setMenuButton();
		Button btnLeft = (Button) findViewById(R.id.app_btn_leftslide);
		if (mMainUILaunch) {
			btnLeft.setBackgroundResource(R.drawable.app_btn_back);
			btnLeft.setOnClickListener(clickBack);
		}
	}

	/**
	 * onBackPressed may only close an open drawer, so finish() follows to make the button always
	 * leave the screen.
	 */
	private final View.OnClickListener clickBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
			finish();
		}
	};

	private void getView() {
		TextView tvTitle = (TextView) findViewById(R.id.app_title);
		tvTitle.setBackgroundDrawable(null);
		tvTitle.setText(R.string.app_mainapp_left_menu_item3);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		pbLoading.setVisibility(View.GONE);
		mBtnSearch = (Button) findViewById(R.id.app_btn_search);
		mBtnSearch.setOnClickListener(clickSearch);
		mList = (CornerListView) findViewById(R.id.list_search_info);
		// A transparent cache colour hint keeps the list from drawing a solid background while it
		// scrolls.
		mList.setCacheColorHint(0);
		mAdapter = new SearchAdapter();
		mllWheel = (LinearLayout) findViewById(R.id.llwheel);
		mllWheel.setVisibility(View.GONE);

		// wheel
		mWVContent = (WheelView) findViewById(R.id.wheel);
		 // Ignores changes while a drag is in progress; in that case onScrollingFinished reads the
		 // final item instead. Otherwise newValue indexes the array of whichever mode flag is set.
		 mWVContent.addChangingListener(new OnWheelChangedListener() {
		
		  @Override
		  public void onChanged(WheelView wheel, int oldValue, int newValue) {
			  if ( !mContentScrolling )
			  {
				  if ( DepartDateChanged )
				  {
					  mWVCurrentContent = mArrayDepartDate[newValue];
				  }
				  if ( DepartCityChanged )
				  {
					  mWVCurrentContent = mArrayDepartCity[newValue];
				  }
				  if ( RouteChanged )
				  {
					  mWVCurrentContent = mArrayRoute[newValue];
				  }
				  if ( ShipChanged )
				  {
					  mWVCurrentContent = mArrayShip[newValue];
				  }
			  }
		  }
		 });
		
		  // Brackets each drag with mContentScrolling so that only the settled position, read
		  // through getCurrentItem, becomes the current content.
		  mWVContent.addScrollingListener(new OnWheelScrollListener() {
		  
			  @Override 
			  public void onScrollingStarted(WheelView wheel) { 
				  mContentScrolling = true;
			  }
		  
			  @Override 
			  public void onScrollingFinished(WheelView wheel) { 
				  mContentScrolling = false;
				  if ( DepartDateChanged )
				  {
					  mWVCurrentContent = mArrayDepartDate[mWVContent.getCurrentItem()];
				  }
				  if ( DepartCityChanged )
				  {
					  mWVCurrentContent = mArrayDepartCity[mWVContent.getCurrentItem()];
				  }
				  if ( RouteChanged )
				  {
					  mWVCurrentContent = mArrayRoute[mWVContent.getCurrentItem()];
				  }
				  if ( ShipChanged )
				  {
					  mWVCurrentContent = mArrayShip[mWVContent.getCurrentItem()];
				  }
			  } 
		  });
		 
		  // 初始化值
		  mSearchInfoMap = new HashMap<String, Object>();
		  mSearchInfoMap.put("route", "任何目的地");
		  mSearchInfoMap.put("ship_name", "全部");
		  mSearchInfoMap.put("depart_date", "月份");
		  mSearchInfoMap.put("depart_city", "任何出发港");
		  mSearchInfoMap.put("route_changed", 0);
		  mSearchInfoMap.put("ship_name_changed", 0);
		  mSearchInfoMap.put("depart_date_changed", 0);
		  mSearchInfoMap.put("depart_city_changed", 0);

		  mList.setAdapter(mAdapter);
		  // Positions 0 to 3 are route, ship, month and city, matching SearchAdapter.getItem. Each
		  // branch loads the matching array, shows the wheel, sets only its own flag and switches
		  // the button to the confirm label that clickSearch tests.
		  mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		  
			  @Override 
			  public void onItemClick(AdapterView<?> parent, View view,
					  int position, long id) {
				  if (position == 3)
				  {
					  mBtnSearch.setText("确定");
					  loadDepartCityToWheel();
					  mllWheel.setVisibility(View.VISIBLE);
					  DepartCityChanged = true;
					  ShipChanged = false;
					  DepartDateChanged = false;
					  RouteChanged = false;
				  }
				  if (position == 1)
				  {
					  mBtnSearch.setText("确定");
					  mllWheel.setVisibility(View.VISIBLE);
					  loadShipToWheel();
					  ShipChanged = true;
					  DepartCityChanged = false;
					  DepartDateChanged = false;
					  RouteChanged = false;
				  }
				  if (position == 2)
				  {
					  mBtnSearch.setText("确定");
					  mllWheel.setVisibility(View.VISIBLE);
					  loadDateToWheel();
					  DepartDateChanged = true;
					  DepartCityChanged = false;
					  ShipChanged = false;
					  RouteChanged = false;
				  }
				  if (position == 0)
				  {
					  mBtnSearch.setText("确定");
					  mllWheel.setVisibility(View.VISIBLE);
					  loadRouteToWheel();
					  RouteChanged = true;
					  DepartCityChanged = false;
					  ShipChanged = false;
					  DepartDateChanged = false;
				  }
			  }
		  });
	}

	/**
	 * Each loader swaps the wheel's adapter, resets it to index 0 and seeds mWVCurrentContent with
	 * the blank entry, so confirming without moving the wheel clears that filter.
	 */
	private void loadDateToWheel()
	{
		mWVContent.setViewAdapter(new ContentArrayAdapter(mContext, mArrayDepartDate, 0)); 
		mWVContent.setCurrentItem(0);
		mWVCurrentContent = mArrayDepartDate[0];
	}

	private void loadShipToWheel()
	{
		mWVContent.setViewAdapter(new ContentArrayAdapter(mContext, mArrayShip, 0)); 
		mWVContent.setCurrentItem(0);
		mWVCurrentContent = mArrayShip[mWVContent.getCurrentItem()];
	}

	private void loadRouteToWheel()
	{
		mWVContent.setViewAdapter(new ContentArrayAdapter(mContext, mArrayRoute, 0)); 
		mWVContent.setCurrentItem(0);
		mWVCurrentContent = mArrayRoute[mWVContent.getCurrentItem()];
	}

	private void loadDepartCityToWheel()
	{
		mWVContent.setViewAdapter(new ContentArrayAdapter(mContext, mArrayDepartCity, 0)); 
		mWVContent.setCurrentItem(0);
		mWVCurrentContent = mArrayDepartCity[mWVContent.getCurrentItem()];
	}

	/**
	 * Written by the scroll listener and read by the change listener in getView.
	 */
	boolean mContentScrolling = false;
 
	/**
	 * The button has two roles, chosen by its current label: commit the wheel choice, or run the
	 * search.
	 */
	private final View.OnClickListener clickSearch = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The label equals the confirm text set by a row click, so this press commits the
			// wheel value for the active mode, then restores the results label.
			if (((String)mBtnSearch.getText()).equalsIgnoreCase("\u786e\u5b9a"))//“确定”
			{
				if (DepartDateChanged)
				{
					DepartDateChanged = false;
					mSearchInfoMap.put("depart_date", mWVCurrentContent);
					mSearchInfoMap.put("depart_date_changed", 1);
					mCurrentDepartDate = mWVCurrentContent;
				}
				if (DepartCityChanged)
				{
					DepartCityChanged = false;
					mSearchInfoMap.put("depart_city", mWVCurrentContent);
					mSearchInfoMap.put("depart_city_changed", 1);
					// A blank choice clears the id. Otherwise a case-insensitive linear scan finds
					// the city; if names repeat the last match wins, and if none match the
					// previous id stays. Example: the wheel shows the name of cities.get(2), whose
					// id is 15, so mCurrentDepartCity becomes "15".
					if (mWVCurrentContent.length() == 0)
					{
						mCurrentDepartCity = "";
					}
					else
					{
						for(int i = 0; i < cities.size(); i++)
						{
							if (mWVCurrentContent.equalsIgnoreCase(cities.get(i).name))
							{
								mCurrentDepartCity = Long.toString(cities.get(i).id);
							}
						}
					}
				}
				if (RouteChanged)
				{
					RouteChanged = false;
					mSearchInfoMap.put("route", mWVCurrentContent);
					mSearchInfoMap.put("route_changed", 1);
					// Same lookup as for cities, but against the route list.
					if (mWVCurrentContent.length() == 0)
					{
						mCurrentRoute = "";
					}
					else
					{
						for(int i = 0; i < routes.size(); i++)
						{
							if (mWVCurrentContent.equalsIgnoreCase(routes.get(i).name))
							{
								mCurrentRoute = Long.toString(routes.get(i).id);
							}
						}
					}
				}
				if (ShipChanged)
				{
					ShipChanged = false;
					mSearchInfoMap.put("ship_name", mWVCurrentContent);
					mSearchInfoMap.put("ship_name_changed", 1);
					// Same lookup again, against the ship list.
					if (mWVCurrentContent.length() == 0)
					{
						mCurrentShip = "";
					}
					else
					{
						for(int i = 0; i < ships.size(); i++)
						{
							if (mWVCurrentContent.equalsIgnoreCase(ships.get(i).name))
							{
								mCurrentShip = Long.toString(ships.get(i).id);
							}
						}
					}
				}
				
				// Redraws the rows so the new text and its changed flag (black vs grey) appear,
				// then hides the wheel.
				mAdapter.notifyDataSetChanged();
				mllWheel.setVisibility(View.GONE);
				mBtnSearch.setText("查看结果");
			}
			else
			{
				// Disabled while the check runs; each branch below re-enables it, the navigation
				// branch doing so before startActivity.
				mBtnSearch.setEnabled(false);
				int networkStatus = NetworkUtils.getNetworkState(mContext);
				if (networkStatus == NetworkUtils.NETWORK_NONE)// 零：无网络
				{
					Toast.makeText(
							getApplicationContext(),
							"没有可用网络，无法搜索。",
							Toast.LENGTH_SHORT)
							.show();
					mBtnSearch.setEnabled(true);
				}
				else
				{
					if ( mSearchInfoMap != null )
					{
						String depart_city = mCurrentDepartCity;
						String ship_name = mCurrentShip;
						String depart_date = mCurrentDepartDate;
						String route = mCurrentRoute;
						Log.d("Costa.", depart_city + " , " + ship_name + " , " + depart_date + " , " + route);
						// A search needs at least one non-empty criterion. Otherwise a toast asks
						// for one and nothing is launched.
						if ((depart_city != null && depart_city.length() > 0) ||
							(ship_name != null && ship_name.length() > 0) ||
							(depart_date != null && depart_date.length() > 0) ||
							(route != null && route.length() > 0))
						{
							Intent it = new Intent();
							it.setClass(v.getContext(), SearchResultActivity.class);
					        it.putExtra("depart_city", depart_city);
					        it.putExtra("depart_date", depart_date);
					        it.putExtra("ship_name", ship_name);
					        it.putExtra("route", route);
					        mBtnSearch.setEnabled(true);
							startActivity(it);
							// Passing 0 for both animations switches off the activity transition.
							overridePendingTransition(0, 0);
						}
						else
						{
							Toast.makeText(
									getApplicationContext(),
									"请至少输入一个条件",
									Toast.LENGTH_SHORT)
									.show();
							mBtnSearch.setEnabled(true);
						}
					}
				}
			}
		}
	};
	/**
	 * Static nested class, so it reaches only the outer class's static fields mSearchInfoMap and
	 * mContext.
	 */
	private static class SearchAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			// Eight map entries divided by 2 gives the four rows.
			return (mSearchInfoMap.size() / 2);
		}
 
		@Override
		public Object getItem(int position) {
			// Positions 0 to 3 map to route, ship, month and city; any other position falls back
			// to city.
			Object o;
			switch(position)
			{
			case 0:
				o = mSearchInfoMap.get("route");
				break;
			case 1:
				o = mSearchInfoMap.get("ship_name");
				break;
			case 2:
				o = mSearchInfoMap.get("depart_date");
				break;
			case 3:
				o = mSearchInfoMap.get("depart_city");
				break;
			default:
				o = mSearchInfoMap.get("depart_city");
				break;
			}
			return o;
		}

		/**
		 * Same position mapping as getItem, but returns the Integer changed flag.
		 */
		public Object getItemChanged(int position) {
			Object o;
			switch(position)
			{
			case 0:
				o = mSearchInfoMap.get("route_changed");
				break;
			case 1:
				o = mSearchInfoMap.get("ship_name_changed");
				break;
			case 2:
				o = mSearchInfoMap.get("depart_date_changed");
				break;
			case 3:
				o = mSearchInfoMap.get("depart_city_changed");
				break;
			default:
				o = mSearchInfoMap.get("depart_city_changed");
				break;
			}
			return o;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		static class ViewHolder {
			RelativeLayout rlLayout;
			Button btnLeft;
			TextView tvTitle;
			TextView tvInfo;
			Button btnEnter;
		}

		/**
		 * Uses the ViewHolder pattern: fixed styling is applied once when a row is inflated, while
		 * text and colour are set again on every call because recycled rows carry old values.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			View v = convertView;
			LayoutInflater inflate = LayoutInflater
					.from(mContext);
			final ViewHolder holder;
			if (v == null) {
				v = inflate.inflate(
						R.layout.menu_row_rich_item, parent, false);
				holder = new ViewHolder();
				holder.rlLayout = (RelativeLayout) v.findViewById(R.id.rl_layout);
				holder.btnLeft = (Button) v.findViewById(R.id.app_icon_left);
				holder.tvTitle = (TextView) v.findViewById(R.id.app_title);
				holder.tvInfo = (TextView) v.findViewById(R.id.app_number);
				holder.btnEnter = (Button) v.findViewById(R.id.app_icon_right);
				
				holder.rlLayout.setBackgroundDrawable(null);
				holder.btnLeft.setVisibility(View.GONE);
				holder.tvTitle.setTextColor(Color.BLACK);
				holder.tvInfo.setTextColor(Color.BLACK);
				holder.tvInfo.setBackgroundDrawable(null);
				holder.btnEnter.setVisibility(View.GONE);
				holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.bigTextSize));
				holder.tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.bigTextSize));
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				holder.tvInfo.setLayoutParams(lp);
				holder.tvInfo.setGravity(Gravity.LEFT);
				holder.tvInfo.setTextColor(0xff9b9b9b);
				v.setTag(holder);
			}
			else {
				holder = (ViewHolder)v.getTag();
			}

			// Unboxes the flag, which clickSearch sets to 1 after a confirm: such rows get black
			// text, untouched rows grey.
			Integer changed = (Integer)getItemChanged(position);
		
			if ( changed == 1 )
			{
				holder.tvInfo.setTextColor(Color.BLACK);
			}
			else
			{
				holder.tvInfo.setTextColor(0xff9b9b9b);
			}
			
			// A blank stored value shows the row's default label and forces grey even when
			// flagged, so confirming the blank entry looks the same as never choosing.
			switch(position)
			{
			case 0:
				holder.tvTitle.setText("目的地");
				String route = (String)getItem(position);
				if (route.length() == 0)
				{
					holder.tvInfo.setText("任何目的地");
					holder.tvInfo.setTextColor(0xff9b9b9b);
				}
				else
				{
					holder.tvInfo.setText(route);
				}
				holder.btnEnter.setVisibility(View.VISIBLE);
				break;
			case 1:
				holder.tvTitle.setText("船名");
				String ship_name = (String)getItem(position);
				if (ship_name.length() == 0)
				{
					holder.tvInfo.setText("全部");
					holder.tvInfo.setTextColor(0xff9b9b9b);
				}
				else
				{
					holder.tvInfo.setText(ship_name);
				}
				holder.btnEnter.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.tvTitle.setText("启程月份");
				String depart_date = (String)getItem(position);
				if (depart_date.length() == 0)
				{
					holder.tvInfo.setText("月份");
					holder.tvInfo.setTextColor(0xff9b9b9b);
				}
				else
				{
					holder.tvInfo.setText(depart_date);
				}
				holder.btnEnter.setVisibility(View.VISIBLE);
				break;
			case 3:
				holder.tvTitle.setText("出发港");
				String depart_city = (String)getItem(position);
				if (depart_city.length() == 0)
				{
					holder.tvInfo.setText("任何出发港");
					holder.tvInfo.setTextColor(0xff9b9b9b);
				}
				else
				{
					holder.tvInfo.setText(depart_city);
				}		
				holder.btnEnter.setVisibility(View.VISIBLE);
				break;
			}
				
			return v;
		}
		
	}

	/**
	 * Fetches cities, routes and ships one after another off the UI thread, writes them straight
	 * into the activity fields and returns null. onPostExecute then runs on the UI thread to build
	 * the arrays.
	 */
	private class GetServerDataTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {

			NewCities citiesReq = new NewCities(AppSearchActivity.this);
			cities = citiesReq.getAll();

			NewRoutes routesReq = new NewRoutes(AppSearchActivity.this);
			routes = routesReq.get();
			
			NewShips shipsReq = new NewShips(AppSearchActivity.this);
			ships = shipsReq.getAll();

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
			Log.i("Costa.", "onProgressUpdate(Progress... progresses) called");
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("Costa.", "onPostExecute(Result result) called");

			// getQueryData fails if any of the three lists came back null or empty; that case
			// reuses the network error message and keeps the controls disabled.
			boolean sus = false;
			
			sus = getQueryData();
			
			pbLoading.setVisibility(View.GONE);

			if (!sus) {
				Toast.makeText(
						getApplicationContext(),
						getResources().getText(R.string.app_err_network),
						Toast.LENGTH_SHORT)
						.show();
			} else {

				mList.setEnabled(true);
				mBtnSearch.setEnabled(true);
			}
		}
	}
	
	/**
	 * Wheel adapter that shows string items at text size 20 in a sans-serif typeface.
	 */
	private class ContentArrayAdapter extends ArrayWheelAdapter<String> {
	 
	    /**
	     * Constructor
	     */
	    public ContentArrayAdapter(Context context, String[] items, int current) {
	        super(context, items);
	        setTextSize(20);
	    }
	 
	    @Override
	    protected void configureTextView(TextView view) {
	        super.configureTextView(view);
	        view.setTypeface(Typeface.SANS_SERIF);
	    }
	 
	    @Override
	    public View getItem(int index, View cachedView, ViewGroup parent) {
	        return super.getItem(index, cachedView, parent);
	    }

	}

	/**
	 * Both buttons toggle their drawer: an open or opening drawer is closed, and any other state
	 * opens it.
	 */
	private void setMenuButton() {
		// setMenu Button
		mBtnLeftSlide = (Button) findViewById(R.id.app_btn_leftslide);
		mBtnLeftSlide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int drawerState = mMenuLeftDrawer.getDrawerState();
				// 8: open, 4: opening
				if (drawerState == MenuDrawer.STATE_OPEN
						|| drawerState == MenuDrawer.STATE_OPENING) {
					mMenuLeftDrawer.closeMenu();
				} else {
					mMenuLeftDrawer.openMenu();
				}
			}
		});
		mBtnRightSlide = (Button) findViewById(R.id.app_btn_rightslide);
		mBtnRightSlide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int drawerState = mMenuRightDrawer.getDrawerState();
				// 8: open, 4: opening
				if (drawerState == MenuDrawer.STATE_OPEN
						|| drawerState == MenuDrawer.STATE_OPENING) {
					mMenuRightDrawer.closeMenu();
				} else {
					mMenuRightDrawer.openMenu();
				}
			}
		});
	}

	/**
	 * The right drawer lists items starting at the search position defined in LeftSlidingMenuList.
	 * Its menu width follows the same two-thirds rule as the left drawer.
	 */
	private void getRightSlideMenu(int layout, int screenWidth) {
		mMenuRightDrawer = new MenuDrawerManager(this, 1, 1);
		mMenuRightDrawer.setContentView(layout);
		mMenuRightDrawer.getMenuDrawer().setMenuWidth(
				(screenWidth * 2) / 3);
        mRightList = new RightSlidingMenuList(this);
        mRightList.setMenuDrawer(mMenuRightDrawer);
        mRightList.setStartItemPosition(LeftSlidingMenuList.LEFT_MENU_SEARCH_POSITION);
		mMenuRightDrawer.setMenuView(mRightList);
		mMenuRightDrawer.getMenuDrawer().setTouchMode(0);

	}

	private void getLeftSlideMenu(int layout, int screenWidth) {
		final int itemPosition = LeftSlidingMenuList.LEFT_MENU_SEARCH_POSITION;
		mMenuLeftDrawer = new MenuDrawerManager(this, 1, 0);
		mMenuLeftDrawer.setContentView(layout);
		mMenuLeftDrawer.getMenuDrawer().setMenuWidth(
				(screenWidth * 2) / 3);
		LeftSlidingMenuList leftList = new LeftSlidingMenuList(this, itemPosition);
		leftList.setMenuDrawer(mMenuLeftDrawer);
		mMenuLeftDrawer.setMenuView(leftList);
        mMenuLeftDrawer.getMenuDrawer().setTouchMode(0);
	}

	/**
	 * Time of the last back press that showed the exit hint; 0 until then.
	 */
	private long exitTime = 0;
	
	/**
	 * Back first closes an open left drawer, then an open right one. Otherwise, when mMainUILaunch
	 * is false, it needs two presses within 2000 ms: a press at 10000 ms shows the hint, and one
	 * at 11500 ms (1500 ms later) exits. A press more than 2000 ms after the last hint shows the
	 * hint again.
	 */
	@Override
	public void onBackPressed() {
		int drawerState = mMenuLeftDrawer.getDrawerState();
		// 8: open, 4: opening
		if (drawerState == MenuDrawer.STATE_OPEN
				|| drawerState == MenuDrawer.STATE_OPENING) {
			mMenuLeftDrawer.closeMenu();
		} else {
			drawerState = mMenuRightDrawer.getDrawerState();
			if (drawerState == MenuDrawer.STATE_OPEN
					|| drawerState == MenuDrawer.STATE_OPENING) {
				mMenuRightDrawer.closeMenu();
			} else {
				if (!mMainUILaunch) {
					if ((System.currentTimeMillis() - exitTime) > 2000) {
						Toast.makeText(getApplicationContext(), "再按一次退出程序",
								Toast.LENGTH_SHORT).show();
						exitTime = System.currentTimeMillis();
					} else {
						super.onBackPressed();
					}
				} else {
					super.onBackPressed();
				}
			}
		}
	}
}
