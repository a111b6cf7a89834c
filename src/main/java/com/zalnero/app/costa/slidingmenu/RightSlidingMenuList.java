/*
 * Builds the right drawer list: five rows under a header, whose clicks open the user screen, the
 * tour screen, a web page or a share sheet. The home case also finishes the hosting screen, chosen
 * by a left-menu position. setLogin rewrites the first row's title from the application's User and
 * refreshes the adapter. The trip, collection and activities setters store a count and refresh the
 * adapter too. mListItems is the same list object the adapter reads, so the setters change rows in
 * place and then call notifyDataSetChanged.
 */
package com.zalnero.app.costa.slidingmenu;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.AppMainActivity;
import com.zalnero.app.costa.AppNewMainActivity;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.leftmenu.cruise.AppCruiseActivity;
import com.zalnero.app.costa.leftmenu.movement.AppMovementActivity;
import com.zalnero.app.costa.leftmenu.sale.AppSaleActivity;
import com.zalnero.app.costa.leftmenu.search.AppSearchActivity;
import com.zalnero.app.costa.protocol.role.User;
import com.zalnero.app.costa.rightmenu.my.TourActivity;
import com.zalnero.app.costa.rightmenu.user.LoginActivity;
import com.zalnero.app.costa.rightmenu.user.UserInfoActivity;
import com.zalnero.app.costa.web.SocialNetworkShareUtil;
import com.zalnero.app.costa.web.WebviewActivity;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.widget.MenuDrawerManager;

public class RightSlidingMenuList extends MenuListView {

	private MenuDrawerManager mMenuDrawer;
	private Context mContext;
	private MenuAdapter mAdapter;
	private int mActivePosition = -1;
	/**
	 * Decides between UserInfoActivity and LoginActivity on a user-row click, and sets the first
	 * row's title in setLogin.
	 */
	private boolean mLogin = false;
	/**
	 * Stays empty until setLogin finds a logged-in User.
	 */
	private String mUserName = "";
	private String mMyActivites = "";
	private String mMyTrip = "";
	private String mMyCollection = "";
	/**
	 * Null until init runs. setLogin checks for null, but the trip, collection and activities
	 * setters read it directly.
	 */
	private List<Object> mListItems = null; // container list
	/**
	 * Holds a LeftSlidingMenuList position given to setStartItemPosition. The default 0 matches no
	 * case in the finish switch, so nothing is finished.
	 */
	private int mStartItemPosition = 0;
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// The position counts the header as 0, so the five rows arrive as positions 1 to 5 and
			// are compared with the MENU_* constants.
			mActivePosition = position;
			mMenuDrawer.setActiveView(view, mActivePosition);
			Log.d("SlideMenu.", "right item " + mActivePosition + " clicked.");
			Intent it = new Intent();
			// startactivity
			String menuName = "";
			// For example, position 3 opens the web view with share turned off and the title from
			// right_menu_item3.
			switch (mActivePosition) {
			case MENU_HOME_POSITION:{
				it.setClass(mContext, AppNewMainActivity.class);
			}break;
			case MENU_USER_POSITION:{
				if(mLogin){
					it.setClass(mContext, UserInfoActivity.class);
				}else{
					it.setClass(mContext, LoginActivity.class);
					// This branch runs only when the user is logged out, so the extra always
					// carries false.
					it.putExtra("login", mLogin);
				}
			}break;
			case MENU_MYTOUR_POSITION:{
				it.setClass(mContext, TourActivity.class);
			}break;
			case MENU_ABOUT_POSITION:{
				menuName = getResources().getString(R.string.app_mainapp_right_menu_item3);
				it.setClass(mContext, WebviewActivity.class);
				// WebviewActivity reads these extras: a launch flag, whether sharing is shown, the
				// page address and the bar title.
				it.putExtra("cityLaunch", true);
				it.putExtra("share", false);
				it.putExtra("url", "http://www.app-portal.example/about");
				it.putExtra("title", menuName);
			}break;
			case MENU_FEEDBACK_POSITION:{
				menuName = getResources().getString(R.string.app_mainapp_right_menu_item4);
				it.setClass(mContext, WebviewActivity.class);
				it.putExtra("cityLaunch", true);
				it.putExtra("share", false);
				it.putExtra("url", "http://www.app-portal.example/feedback");
				it.putExtra("title", menuName);
			}break;
			// The share helper handles its own display, so this case returns before startActivity
			// runs with an empty intent.
			case MENU_SHARE_POSITION:{
				SocialNetworkShareUtil.onShare(mContext, null, "示例邮轮智能应用", "http://www.app-portal.example/", "http://www.app-portal.example");
				return;
			}
			// Positions without a case, such as the header, return without starting anything.
			default:
				return;
			}
			mContext.startActivity(it);
			// Only the home case finishes the host. Each cast requires the context to be the
			// activity class that matches the stored start position.
			if(mActivePosition == MENU_HOME_POSITION){
				// Dismiss the current activity
				switch (mStartItemPosition) {
				case LeftSlidingMenuList.LEFT_MENU_COSTA_POSITION:{
					((AppCruiseActivity)mContext).finish();
				}break;
				case LeftSlidingMenuList.LEFT_MENU_SEARCH_POSITION:{
					((AppSearchActivity)mContext).finish();
				}break;
				case LeftSlidingMenuList.LEFT_MENU_ACTIVITIES_POSITION:{
					((AppMovementActivity)mContext).finish();
				}break;
				case LeftSlidingMenuList.LEFT_MENU_SALE_POSITION:{
					((AppSaleActivity)mContext).finish();
				}break;
				case LeftSlidingMenuList.LEFT_MENU_HOME_POSITION: {
					((AppMainActivity)mContext).finish();
				}break;
				default:
					break;
				}
			}
		}
	};
	
    /**
     * Values 7 and 8 do not appear in the click switch; setMyCollection and setMyActivites use the
     * same numbers as list indexes.
     */
    private static final int MENU_HOME_POSITION = 0;
    private static final int MENU_USER_POSITION = 1;
    private static final int MENU_MYTOUR_POSITION = 2;
    private static final int MENU_MYCOLLECTION_POSITION = 7;
    private static final int MENU_MYMOVEMENT_POSITION = 8;
    private static final int MENU_ABOUT_POSITION = 3;
    private static final int MENU_FEEDBACK_POSITION = 4;
    private static final int MENU_SHARE_POSITION = 5;

	public RightSlidingMenuList(Context context) {
		
		super(context);
		
		mContext = context;
		// All three counters start out with the same hint string until their setters replace it.
		mMyTrip = getResources().getString(R.string.app_mainapp_right_menu_tip);
		mMyCollection = getResources().getString(R.string.app_mainapp_right_menu_tip);
		mMyActivites = getResources().getString(R.string.app_mainapp_right_menu_tip);
		init();
	}
	
	public void setStartItemPosition(int pos){
		mStartItemPosition = pos;
	}
	
	private void init() {

		mListItems = new ArrayList<Object>();
		String rightMenuName1 = getResources().getString(R.string.app_mainapp_right_menu_item1);
		String rightMenuName2 = getResources().getString(R.string.app_mainapp_right_menu_item2);
		String rightMenuName3 = getResources().getString(R.string.app_mainapp_right_menu_item3);
		String rightMenuName4 = getResources().getString(R.string.app_mainapp_right_menu_item4);
		String rightMenuName5 = getResources().getString(R.string.app_mainapp_right_menu_item5);

		// Item ignores the last two arguments. The order of the adds gives adapter indexes 0 to 4,
		// which are list positions 1 to 5.
		mListItems.add(new Item(rightMenuName1, R.drawable.app_rightmenu_01, 0, null));
		mListItems.add(new Item(rightMenuName2, R.drawable.app_rightmenu_02, 0, null));
		mListItems.add(new Item(rightMenuName3, R.drawable.app_rightmenu_03, 0, null));
		mListItems.add(new Item(rightMenuName4, R.drawable.app_rightmenu_04, 0, null));
		mListItems.add(new Item(rightMenuName5, R.drawable.app_rightmenu_05, 0, null));

		// The list is passed as the parent only to get the right layout params; false keeps the
		// header from being attached twice.
		View rightMenuHeaderView = LayoutInflater.from(mContext).inflate(R.layout.list_right_menu_header, this, false);

		mAdapter = new MenuAdapter(mListItems);

		// The header is unselectable, so it never reaches the click listener.
		addHeaderView(rightMenuHeaderView, null, false);
		setHeaderDividersEnabled(false);
		setAdapter(mAdapter);
		setCacheColorHint(0);
		setDivider(getResources().getDrawable(R.drawable.app_menu_divider));
		setDividerHeight(2);
		setOnItemClickListener(mItemClickListener);
		setOnScrollChangedListener(new OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				if (mMenuDrawer != null) {
					mMenuDrawer.getMenuDrawer().invalidate();
				}
			}
		});
	}

	public MenuDrawerManager getMenuDrawer() {
		return mMenuDrawer;
	}

	public void setMenuDrawer(MenuDrawerManager mMenuDrawer) {
		this.mMenuDrawer = mMenuDrawer;
	}

	public boolean isLogin() {
		return mLogin;
	}

	public void setLogin(boolean login) {
		this.mLogin = login;
		// Change first list item icon
		if(mListItems != null && mListItems.size() > 2){
			if(mLogin){
				Object item = mListItems.get(MENU_HOME_POSITION);
				((Item)item).mIconRes = R.drawable.app_rightmenu_01;
				// When no User is available, the row keeps its current title and only its icon is
				// reset.
				AppGlobal app = (AppGlobal)mContext.getApplicationContext();
				User user = null;
				if(app != null){
					user = app.getUser_2();
				}
				if(user != null){
					// The username gets a fixed suffix and is also stored for getUserName.
					mUserName = user.Username + " 已登录";
					((Item)item).mTitle = mUserName;
				}
				mListItems.set(MENU_HOME_POSITION, item);
			}else{
				Object item = mListItems.get(MENU_HOME_POSITION);
				((Item)item).mIconRes = R.drawable.app_rightmenu_01;
				((Item)item).mTitle = getResources().getString(R.string.app_mainapp_right_menu_item1);
				mListItems.set(MENU_HOME_POSITION, item);
			}
			
			// Redraws the rows so the changed title appears.
			mAdapter.notifyDataSetChanged();
		}
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		this.mUserName = userName;
	}

	public String getMyActivites() {
		return mMyActivites;
	}

	public void setMyActivites(String myActivites) {
		this.mMyActivites = myActivites;
		// The index-7 block needs at least eight items. With the five rows from init it is
		// skipped, and only the field and the refresh take effect.
		if(mMyActivites != null && mListItems.size() > 7){
			Object item = mListItems.get(7);
			// A count of "0", in any letter case, is stored as a fixed label instead.
			if(mMyActivites.equalsIgnoreCase("0"))
				mMyActivites = "未选择";
			mListItems.set(7, item);
		}
		mAdapter.notifyDataSetChanged();
	}

	public String getMyTrip() {
		return mMyTrip;
	}

	public void setMyTrip(String myTrip) {
		this.mMyTrip = myTrip;
		// There is no size check here: index 1 exists with the five rows from init, and the item
		// is put back unchanged.
		if(mMyTrip != null){
			Object item = mListItems.get(1);
			if(mMyTrip.equalsIgnoreCase("0"))
				mMyTrip = "未选择";
			mListItems.set(1, item);
		}
		mAdapter.notifyDataSetChanged();
	}

	public String getMyCollection() {
		return mMyCollection;
	}

	public void setMyCollection(String myCollection) {
		this.mMyCollection = myCollection;
		// The index-6 block needs at least seven items, so it is skipped with the five rows built
		// by init.
		if(mMyCollection != null && mListItems.size() > 6){
			Object item = mListItems.get(6);
			if(mMyCollection.equalsIgnoreCase("0"))
				mMyCollection = "未选择";	
			mListItems.set(6, item);
		}
		mAdapter.notifyDataSetChanged();
	}

	private static class Item {
		String mTitle;
		int mIconRes;
		/**
		 * rightIconRes and number are accepted but not stored.
		 */
		Item(String title, int iconRes, int rightIconRes, String number) {
			mTitle = title;
			mIconRes = iconRes;
		}
	}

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
			// Type 0 is an Item and 1 is anything else, which keeps recycled views tied to their
			// own layout.
			return getItem(position) instanceof Item ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public boolean isEnabled(int position) {
			// Only Item rows can be clicked.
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
					// The rich layout holds an icon, a title and a number view, which are looked
					// up by id below.
					v = inflate.inflate(R.layout.menu_slidemenu_row_rich_item, parent, false);
				}

				TextView btn = (TextView) v.findViewById(R.id.app_icon_left);
				// The icon is set as the view's background, not as a compound drawable.
				btn.setBackgroundResource(((Item) item).mIconRes);
				
				TextView tv = (TextView) v.findViewById(R.id.app_title);
				tv.setText(((Item) item).mTitle);				 
				
				TextView tv1 = (TextView) v.findViewById(R.id.app_number);								
				// Removes any number badge background, since recycled views may still carry one.
				tv1.setBackgroundDrawable(null);
				// These tags hold the adapter index, without the header offset, unlike the
				// mdActiveViewPosition tag below.
				tv.setTag(position);
				tv1.setTag(position);
			}
			// Stores the list position, with the header offset, under the drawer's tag key.
			int listPosition = position + getHeaderViewsCount();
			v.setTag(R.id.mdActiveViewPosition, listPosition);

			// When a recycled view lands on the clicked row, it becomes the drawer's active view
			// again.
			if (listPosition == mActivePosition) {
				mMenuDrawer.setActiveView(v, listPosition);
			}

			return v;
		}
	}
}
