/*
 * Builds the left drawer list: five menu rows under a header that cannot be clicked. A tap on the
 * row for the screen that created the menu closes the drawer. A tap on any other row starts that
 * section's activity, and the current activity is finished when it is itself a section screen. The
 * click path and getView call the MenuDrawerManager with no null check, so setMenuDrawer must be
 * called before the list is shown or tapped; only the scroll listener checks for null.
 */
package com.zalnero.app.costa.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnero.app.costa.AppNewMainActivity;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.leftmenu.cruise.AppCruiseActivity;
import com.zalnero.app.costa.leftmenu.movement.AppMovementActivity;
import com.zalnero.app.costa.leftmenu.sale.AppSaleActivity;
import com.zalnero.app.costa.leftmenu.search.AppSearchActivity;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.widget.MenuDrawerManager;

public class LeftSlidingMenuList extends MenuListView {

	/**
	 * These are ListView positions, where the header counts as 0, so the first menu row is 1
	 * (home) and the fifth is 5 (sale).
	 */
	public static final int LEFT_MENU_ACTIVITIES_POSITION 		= 4;
	public static final int LEFT_MENU_SALE_POSITION 			= 5;
	public static final int LEFT_MENU_CALENDAR_POSITION 		= 15;
	public static final int LEFT_MENU_SAIL_POSITION 			= 16;
	public static final int LEFT_MENU_COSTA_POSITION 	= 2;
	public static final int LEFT_MENU_SEARCH_POSITION 	= 3;
	public static final int LEFT_MENU_HOME_POSITION = 1;

	private MenuDrawerManager mMenuDrawer;
	private Context mContext;
	private MenuAdapter mAdapter;
	/**
	 * -1 means no row has been chosen yet. Each click sets it, and getView compares it with each
	 * row's position so the drawer highlight is restored on recycled rows.
	 */
	private int mActivePosition = -1;
	/**
	 * Set once by the constructor to the LEFT_MENU_*_POSITION value of the hosting screen.
	 */
	private int mStartItemPosition = 0;

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			
			// The position already includes the header, so it matches the LEFT_MENU_* constants
			// and the tag that getView stores.
			mActivePosition = position;
			mMenuDrawer.setActiveView(view, mActivePosition);	
			Log.d("SlideMenu.", " LeftMenu : " + position + " clicked");
	
			// For example, a menu built with 3 (search) on which the search row is tapped only
			// closes the drawer, and no activity starts.
			if(mActivePosition == mStartItemPosition){
				// Close menu
				mMenuDrawer.closeMenu();
			}else{
				Intent it = new Intent();
				// startactivity
				switch (mActivePosition) {
				case LEFT_MENU_HOME_POSITION:{
					it.setClass(mContext, AppNewMainActivity.class);
				}break;
				case LEFT_MENU_COSTA_POSITION:{
					it.putExtra("mainuilaunch", true);
					it.setClass(mContext, AppCruiseActivity.class);
				}break;
				case LEFT_MENU_SEARCH_POSITION:{
					it.setClass(mContext, AppSearchActivity.class);
				}break;
				case LEFT_MENU_ACTIVITIES_POSITION:{
					it.putExtra("mainuilaunch", true);
					it.setClass(mContext, AppMovementActivity.class);
				}break;
				case LEFT_MENU_SALE_POSITION:{
					it.putExtra("mainuilaunch", true);
					it.setClass(mContext, AppSaleActivity.class);
				}break;
				// Any position without a case returns before startActivity, so no intent is
				// launched and nothing is finished.
				default:
					return;
				}
				// After launching, the current activity is finished when it started from a section
				// row (2 to 5). Starting from home (1) or any other position leaves it running.
				mContext.startActivity(it);
				// Dismiss the current activity
				switch (mStartItemPosition) {
				// The cast below requires the context passed to the constructor to be an Activity.
				case LEFT_MENU_COSTA_POSITION:
				case LEFT_MENU_SEARCH_POSITION:
				case LEFT_MENU_ACTIVITIES_POSITION:
				case LEFT_MENU_SALE_POSITION:{
					((Activity)mContext).finish();
				}break;

				default:
					break;
				}
			}
		}
	};

	/**
	 * startItemPosition takes a LEFT_MENU_*_POSITION value.
	 */
	public LeftSlidingMenuList(Context context, int startItemPosition) {
		super(context);

		mContext = context;
		mStartItemPosition = startItemPosition;
		init();
	}

	private void init() {

		// The order of the adds fixes the positions: adapter index 0 becomes list position 1
		// (home), and so on up to index 4 at position 5 (sale). The constants must follow this
		// order.
		List<Object> mListItems = new ArrayList<Object>();
		String leftMenuName1 = getResources().getString(R.string.app_mainapp_left_menu_item1);
		String leftMenuName2 = getResources().getString(R.string.app_mainapp_left_menu_item2);
		String leftMenuName3 = getResources().getString(R.string.app_mainapp_left_menu_item3);
		String leftMenuName6 = getResources().getString(R.string.app_mainapp_left_menu_item6);
		String leftMenuName7 = getResources().getString(R.string.app_mainapp_left_menu_item7);

		mListItems.add(new Item(leftMenuName1, R.drawable.app_leftmenu_01, 0));
		mListItems.add(new Item(leftMenuName2, R.drawable.app_leftmenu_02, 0));
		mListItems.add(new Item(leftMenuName3, R.drawable.app_leftmenu_03, 0));
		mListItems.add(new Item(leftMenuName6, R.drawable.app_leftmenu_06, 0));
		mListItems.add(new Item(leftMenuName7, R.drawable.app_leftmenu_07, 0));
		View leftMenuHeaderView = LayoutInflater.from(mContext).inflate(R.layout.list_left_menu_header, null);

		mAdapter = new MenuAdapter(mListItems);

		// The header is added before setAdapter, which older ListView versions require. The false
		// flag makes it unselectable, so a click never reports position 0.
		addHeaderView(leftMenuHeaderView, null, false);
		setHeaderDividersEnabled(false);
		setAdapter(mAdapter);
		// A cache color hint of 0 (transparent) keeps the drawer background visible while the list
		// scrolls.
		setCacheColorHint(0);
		setDivider(getResources().getDrawable(R.drawable.app_menu_divider));
		setDividerHeight(2);
		setOnItemClickListener(mItemClickListener);
		// The drawer is redrawn on each scroll so its active-row indicator follows the highlighted
		// row as it moves.
		setOnScrollChangedListener(new OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				if (mMenuDrawer != null) {
					mMenuDrawer.getMenuDrawer().invalidate();
				}
			}
		});
	}

	/**
	 * A right icon resource of 0 means no drawable is drawn on that side.
	 */
	private static class Item {
		String mTitle;
		int mIconRes;
		int mRightIconRes;

		Item(String title, int iconRes, int rightIconRes) {
			mTitle = title;
			mIconRes = iconRes;
			mRightIconRes = rightIconRes;
		}
	}

	/**
	 * Rows of this type are disabled by isEnabled and drawn with the category layout.
	 */
	private static class Category {
		String mTitle;
	}

	private class MenuAdapter extends BaseAdapter {

		private List<Object> mItems;

		MenuAdapter(List<Object> items) {
			mItems = items;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 0 is an Item and 1 is anything else. The values must stay below
			// getViewTypeCount, so a recycled view always comes from the matching layout.
			return getItem(position) instanceof Item ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public boolean isEnabled(int position) {
			// Only Item rows can be clicked; category rows act as labels.
			return getItem(position) instanceof Item;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			final Object item = getItem(position);
			LayoutInflater inflate = LayoutInflater.from(mContext);

			if (item instanceof Category) {
				if (v == null) {
					v = inflate.inflate(R.layout.menu_row_category, parent, false);
				}

				((TextView) v).setText(((Category) item).mTitle);

			} else {
				if (v == null) {
					v = inflate.inflate(R.layout.menu_row_item, parent, false);
				}

				TextView tv = (TextView) v;
				tv.setText(((Item) item).mTitle);
				// The left and right compound drawables come from the item, and a resource of 0
				// clears that side.
				tv.setCompoundDrawablesWithIntrinsicBounds(((Item) item).mIconRes, 0, ((Item) item).mRightIconRes, 0);
			}

			// Stores the ListView position, which includes the header, under the drawer's tag key.
			final int listPosition = position + getHeaderViewsCount();
			v.setTag(R.id.mdActiveViewPosition, listPosition);

			// When a recycled view lands on the clicked row, it becomes the drawer's active view
			// again.
			if (listPosition == mActivePosition) {
				mMenuDrawer.setActiveView(v, listPosition);
			}

			return v;
		}
	}
	
	public MenuDrawerManager getMenuDrawer() {
		return mMenuDrawer;
	}

	/**
	 * Must be called before any click or before the clicked row is drawn, because both of these
	 * call the manager.
	 */
	public void setMenuDrawer(MenuDrawerManager mMenuDrawer) {
		this.mMenuDrawer = mMenuDrawer;
	}
}
