/*
 * Shows one month of sailing plans as a day grid above a list of departures, and lets the user
 * page between months and open a plan's details. onCreate reads the starting date from the
 * launching intent into mMonth, then wires the month buttons, the grid and the list. Every month
 * change runs refreshCalendar, which calls getData to reload mItems and mDateMap from DataHelper,
 * then refreshes both adapters. mItems is one list object shared by DayAdapter and both click
 * handlers, so row positions in the list match indexes in mItems.
 */
package com.zalnero.app.costa.leftmenu.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalnero.app.costa.R;
import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.leftmenu.sail.XActivity;
import com.zalnero.app.costa.protocol.role.PlanDetail;
import com.zalnero.app.costa.protocol.role.Product;
import com.zalnero.app.costa.utils.ListViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MonthActivity extends Activity {
	/**
	 * Static reference to the current activity. Set in onCreate and cleared in onDestroy.
	 */
	static Context mContext = null;
	/**
	 * The month on screen, changed in place by the month buttons and read by getData and the
	 * title.
	 */
	Calendar mMonth;
	/**
	 * Set once at creation and never moved; its year bounds how far the month buttons can page.
	 */
	Calendar mNow;
	LinearLayout mListContainer = null;
	DayAdapter mAdapter = null;
	
	Button mBtnLeftMonth;
	Button mBtnRightMonth;
	private CalendarDayAdapter dayAdapter;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_month);
		// onDestroy clears this only while it still points at this instance, so a newer instance
		// keeps its reference.
		MonthActivity.mContext = this;
		TextView tvTitle = (TextView) findViewById(R.id.app_title);
		tvTitle.setBackgroundDrawable(null);
		tvTitle.setText(R.string.app_mainapp_left_menu_item3);
		
		mMonth = Calendar.getInstance();
		mNow = Calendar.getInstance(Locale.getDefault());
		mBtnLeftMonth = (Button) findViewById(R.id.app_btn_left_month);
		mBtnRightMonth = (Button) findViewById(R.id.app_btn_right_month);
		// Must run before the month buttons and the title are set up, because both read mMonth,
		// which this fills from the intent.
		onNewIntent(getIntent());
		setMonthButton();
		
		TextView tvYear = (TextView) findViewById(R.id.app_calendar_title);
		tvYear.setText(DateFormat.format("yyyy年MM月", mMonth));
		
		dayAdapter = new CalendarDayAdapter(this, mMonth);
		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(dayAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Returns the grid cell's day text; it is compared below against the two-digit
				// "day" values that getData stores.
				String day = dayAdapter.getDay(position);
				Map<String, Object> map = null;
				int n = -1;
				for (int i = 0; i < mItems.size(); i++)
				{
					map = mItems.get(i);
					String dd = (String) map.get("day");
					// Pads a one-digit day, so "5" becomes "05" and can match an mItems day such
					// as "05"; after the first pass the day is already two characters and stays
					// unchanged.
					if (day.length() < 2)
					{
						day = "0" + day;
					}
					if (day.equalsIgnoreCase(dd))
					{
						n = i;
						break;
					}
				}
				// Only the first matching departure is highlighted and scrolled to; a day with no
				// departures changes nothing.
				if (n >= 0)
				{
					mAdapter.setSelectItem(n);
					mAdapter.notifyDataSetChanged();
			        mListDay.setSelection(n);
				}
			}
		});
		mListContainer = (LinearLayout) findViewById(R.id.app_calendar_list);
		mListDay = (ListView) findViewById(R.id.lv_day_schedule);
		mListDay.setCacheColorHint(0);
		mListDay.setDivider(null);
		
		mAdapter = new DayAdapter(mItems);
		mListDay.setAdapter(mAdapter);
		// Needs mAdapter set above, since it resets the selection and rebinds the adapter after
		// loading the month.
		addCalendarList();
		
		mListDay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The position indexes mItems directly, because mAdapter shows that same list in
				// the same order.
				Map<String, Object> map = mItems.get(position);
				if (map != null)
				{
					String productid = (String) map.get("productid");
					String planid = (String) map.get("planid");
					String title = (String) map.get("title");
					Log.d("Costa.MonthActivity", "Plan ID: " + planid);
					Intent intent = new Intent(v.getContext(), XActivity.class);
					// The product id goes under the key "sailid", next to the plan id and title,
					// for XActivity to read.
					intent.putExtra("sailid", productid);
					intent.putExtra("saildesc", title); 
					intent.putExtra("planid", planid); 
					startActivity(intent);
				}
				// Clears the highlight left by a tap on the grid.
				mAdapter.setSelectItem(-1);
				mAdapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Another instance may have replaced the static reference already; clearing it only on a
		// match leaves that instance's reference in place.
		if (MonthActivity.mContext == this) {
			MonthActivity.mContext = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onNewIntent(Intent intent)
	{
		String date = intent.getStringExtra("date");
		// Expects a "date" extra of three numeric parts joined by dashes; a missing extra, fewer
		// than three parts or a non-number throws here.
		String[] dateArr = date.split("-");
		// The parts go to Calendar.set(year, month, date) in that order, so the second part is
		// used directly as Calendar's zero-based month field.
		mMonth.set(Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]), Integer.parseInt(dateArr[2]));
	}
	
	private void setMonthButton() {
		mBtnRightMonth.setVisibility(View.VISIBLE);
		mBtnLeftMonth.setVisibility(View.VISIBLE);
		// Hides the left button on January of the year before mNow's year or earlier, and the
		// right button on December of the year after or later, so paging stays within those
		// months.
		if ((mMonth.get(Calendar.YEAR) <= (mNow.get(Calendar.YEAR) - 1))
				&& mMonth.get(Calendar.MONTH) <= 0) {
			mBtnLeftMonth.setVisibility(View.GONE);
		}
		if ((mMonth.get(Calendar.YEAR) >= (mNow.get(Calendar.YEAR) + 1))
				&& mMonth.get(Calendar.MONTH) >= 11) {
			mBtnRightMonth.setVisibility(View.GONE);
		}
		
		mBtnLeftMonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a lenient Calendar, setting month -1 on January rolls over to December of
				// the previous year, so the year changes by itself.
				mMonth.set(Calendar.MONTH, mMonth.get(Calendar.MONTH) - 1);

				if ((mMonth.get(Calendar.YEAR) <= (mNow.get(Calendar.YEAR) - 1))
						&& mMonth.get(Calendar.MONTH) <= 0) {
					// Hides only the left button at the lower bound; stepping back from any month
					// always makes the right button visible again.
					mBtnLeftMonth.setVisibility(View.GONE);
				} else {
					mBtnLeftMonth.setVisibility(View.VISIBLE);
					mBtnRightMonth.setVisibility(View.VISIBLE);
				}

				refreshCalendar();
			}
		});
		mBtnRightMonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Month 12 rolls over to January of the next year in the same way.
				mMonth.set(Calendar.MONTH, mMonth.get(Calendar.MONTH) + 1);
				if ((mMonth.get(Calendar.YEAR) >= (mNow.get(Calendar.YEAR) + 1))
						&& mMonth.get(Calendar.MONTH) >= 11) {
					mBtnRightMonth.setVisibility(View.GONE);
				} else {
					mBtnRightMonth.setVisibility(View.VISIBLE);
					mBtnLeftMonth.setVisibility(View.VISIBLE);
				}

				refreshCalendar();
			}
		});
		Button btnBack = (Button) findViewById(R.id.app_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * Updates the title, reloads mItems and mDateMap for mMonth, then has the grid rebuild its
	 * days from the new date map.
	 */
	private void refreshCalendar() {
		TextView title = (TextView) findViewById(R.id.app_calendar_title);
		title.setText(DateFormat.format("yyyy年MM月", mMonth));
		addCalendarList();
		
		dayAdapter.refreshDays();
		dayAdapter.notifyDataSetChanged();
	}
	
    
    // Counts the departures for the given day of the month
    private void getDateMap(String day)
    {
		// Parsing and formatting again drops a leading zero, so "05" and "5" share the key "5"; a
		// non-numeric day throws NumberFormatException.
		int d = Integer.parseInt(day);
		Object obj = null;
		
		String dd = Integer.toString(d);
		obj = mDateMap.get(dd);
		if (obj == null)
		{
			mDateMap.put(dd, 1);
		}
		else
		{
			int number = ((Integer) obj).intValue();
			number += 1;
			mDateMap.put(dd, number);
		}
    }
	
	/**
	 * Clears mItems and mDateMap, then adds one row map for each plan in the month whose product
	 * lookup succeeds.
	 */
	private void getData(Calendar cal)
	{
		mItems.clear();
		mDateMap.clear();
		// Builds a "yyyy-MM-" prefix with a trailing dash and passes it to
		// DataHelper.getPlansByDate to select that month's plans.
		String date = (String) DateFormat.format("yyyy-MM-", cal);
		String month = (String) DateFormat.format("MM", cal);
		ArrayList<PlanDetail> plans = DataHelper.getPlansByDate(this, date);
		// With no plans, both collections stay empty and the method returns before the cleared map
		// is handed to the grid adapter.
		if (plans == null) return;
		for (int i = 0; i < plans.size(); i++)
		{
			PlanDetail plan = plans.get(i);
			Log.d("Costa.", " plan : " + plan.product_id + ", " + plan.id + ", " + plan.depart_date + ", " + plan.promoted);
			if (plan == null) continue;
			Product p = DataHelper.getProductById(this, plan.product_id, false);
			if (p == null) continue;
			String day = plan.depart_date;
			// Takes the last dash segment of a depart date in yyyy-MM-dd form, "05" for the fifth,
			// and counts it in the date map; a depart date without a dash is used whole and is not
			// counted.
			if (day.indexOf("-") >= 0)
			{
				String days[] = plan.depart_date.split("-");
				day = days[days.length-1];
				this.getDateMap(day);
			}
			
			Map<String, Object> map = new HashMap<String, Object>();
			
			String str = Long.toString(p.id);
			map.put("productid", str);
			
			str = Long.toString(plan.id);
			map.put("planid", str);
			
			map.put("day", day);
			map.put("month", month);
			map.put("title", p.title);
			// DayAdapter casts this value to Integer and shows the sale icon only when it equals
			// 1.
			map.put("promoted", plan.promoted);
			
			String ship = DataHelper.getCruiseName(this, p.cruise_id);
			// A missing ship name is shown as an empty name after the label instead of null.
			if (ship == null) ship = "";
			map.put("ship", "船  只："+ship);  
			map.put("port", "出发港： " + p.depart_city);  
			map.put("fee", p.price);
			
			mItems.add(map); 
		}
		// The grid reads its per-day counts from this map when refreshDays is called.
		dayAdapter.setDateMap(mDateMap);
	}
	
	/**
	 * mItems stays the same list object, so setItems keeps the adapter on the list that getData
	 * just refilled, and the selection is reset because old positions no longer apply.
	 */
	private void addCalendarList() {
		getData(mMonth);
		mAdapter.setSelectItem(-1);
		mAdapter.setItems(mItems);
		mAdapter.notifyDataSetChanged();
	}

	private void removeSubCL(LinearLayout listContainer) { 
		listContainer.removeAllViews();
	}

	/**
	 * mDateMap maps day-of-month without a leading zero to an Integer count of departures on that
	 * day.
	 */
	ListView mListDay = null;
	Map<String, Object> mDateMap = new HashMap<String, Object>();
	/**
	 * Inflates one block with a day and month header and a single-row list, and adds it to the
	 * container.
	 */
	private void addSubCL(LinearLayout listContainer, String text, String desc, String code, String month, String day) {
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout relative_layout = (RelativeLayout) inflater.inflate(R.layout.calendar_month_list, null);
		TextView tvDay = (TextView) relative_layout.findViewById(R.id.list_title_month);
		TextView tvMonth = (TextView) relative_layout.findViewById(R.id.list_title_year);
		tvMonth.setText(month+"月");
		tvDay.setText(day+"日");
		
		ListView lvCalendar = (ListView) relative_layout.findViewById(R.id.list_calendar);
		lvCalendar.setCacheColorHint(0);
		lvCalendar.setFadingEdgeLength(0);
		lvCalendar.setDivider(null);
		lvCalendar.setDividerHeight(15);
		
		String[] arrDesc = desc.split("\n");
		
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", text);
			
			map.put("ship", arrDesc[1]);  
			map.put("port", arrDesc[3]);  
			map.put("fee", "3199");
			
			// Days "5", "16" and "24" get no sale icon; every other day gets one.
			if ((day.equalsIgnoreCase("5") || day.equalsIgnoreCase("16") || day.equalsIgnoreCase("24")))
			{
				map.put("sale", null);
			}
			else
			{
				map.put("sale", R.drawable.app_sale_icon_small);
			}

			listData.add(map);
			
			listContainer.addView(relative_layout);
		SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), listData, R.layout.calendar_day_list_item, new String[] { "text", "ship", "port", "fee", "sale" }, new int[] { R.id.app_title, R.id.app_tv_ship, R.id.app_tv_port, R.id.app_tv_fee, R.id.app_tv_sale_icon });
		 
		lvCalendar.setAdapter(adapter);
		// Sizes the list to its rows, since it sits inside the container and is not meant to
		// scroll by itself.
		ListViewUtils.setListViewHeightBasedOnChildren(lvCalendar, true);
		
		// The product code chooses which fixed click listener the block gets; an unknown code
		// leaves the list with no listener.
		if (code.equalsIgnoreCase("300016"))
		{
			lvCalendar.setOnItemClickListener(clickItem_1);
		}
		else if (code.equalsIgnoreCase("300011"))
		{
			lvCalendar.setOnItemClickListener(clickItem_2);
		}
		else if (code.equalsIgnoreCase("300013"))
		{
			lvCalendar.setOnItemClickListener(clickItem_3);
		}
		else if (code.equalsIgnoreCase("300014"))
		{
			lvCalendar.setOnItemClickListener(clickItem_4);
		}
		else if (code.equalsIgnoreCase("300010"))
		{
			lvCalendar.setOnItemClickListener(clickItem_5);
		}
	}
	
	final String sailCode1 = "300016";
	final String sailCode2 = "300011";
	final String sailCode3 = "300013";
	final String sailCode4 = "300014";
	final String sailCode5 = "300010";
	
	String sailTitle1 = "新加坡·巴生港/吉隆坡·马六甲市·新加坡\n3晚4天游";
	String desc1 = "新加坡·巴生港/吉隆坡·马六甲市·新加坡 3晚4天游\n"+"船 只：维多利亚号\n出发日期：2013年01年02日\n出发港：新加坡";
	String sailTitle2 = "新加坡·胡志明·岘港·下龙湾·香港\n7晚8天游";
	String desc2 = "新加坡·胡志明·岘港·下龙湾·香港7晚8天游\n"+"船 只：维多利亚号\n出发日期：2013年01年05日\n出发港：新加坡";
	String sailTitle3 = "香港·三亚·下龙湾·香港 4晚5天游";
	String desc3 = "香港·三亚·下龙湾·香港4晚5天游\n"+"船 只：维多利亚号\n出发日期：2013年01年16日\n出发港：香港";
	String sailTitle4 = "香港·三亚·下龙湾·香港 4晚5天游";
	String desc4 = "香港·三亚·下龙湾·香港4晚5天游\n"+"船 只：维多利亚号\n出发日期：2013年01年20日\n出发港：香港";
	String sailTitle5 = "香港·基隆/台北·台中市·香港 4晚5天游";
	String desc5 = "香港·基隆/台北·台中市·香港4晚5天游\n"+"船 只：维多利亚号\n出发日期：2013年01年24日\n出发港：香港";
	
	// title, description, product code, month, day
	String[][] sails = 
		{
			{ sailTitle1, desc1, sailCode1, "1", "2"},
			{ sailTitle2, desc2, sailCode2, "1", "5"},
			{ sailTitle3, desc3, sailCode3, "1", "16"},
			{ sailTitle4, desc4, sailCode3, "1", "20"},
			{ sailTitle5, desc5, sailCode5, "1", "24"},
		};

	/**
	 * Each of these listeners opens XActivity with a fixed product code and description, whatever
	 * row was tapped.
	 */
	private final AdapterView.OnItemClickListener clickItem_1 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			Intent intent = new Intent(v.getContext(), XActivity.class);
			intent.putExtra("sailid", sailCode1);
			intent.putExtra("saildesc", desc1); 
			startActivity(intent);
		}

	};
	private final AdapterView.OnItemClickListener clickItem_2 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			Intent intent = new Intent(v.getContext(), XActivity.class);
			intent.putExtra("sailid", sailCode2);
			intent.putExtra("saildesc", desc2); 
			startActivity(intent);
		}

	};
	private final AdapterView.OnItemClickListener clickItem_3 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			Intent intent = new Intent(v.getContext(), XActivity.class);
			intent.putExtra("sailid", sailCode3);
			intent.putExtra("saildesc", desc3); 
			startActivity(intent);
		}

	};
	private final AdapterView.OnItemClickListener clickItem_4 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			Intent intent = new Intent(v.getContext(), XActivity.class);
			intent.putExtra("sailid", sailCode3);
			intent.putExtra("saildesc", desc4); 
			startActivity(intent);
		}

	};
	private final AdapterView.OnItemClickListener clickItem_5 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			Intent intent = new Intent(v.getContext(), XActivity.class);
			intent.putExtra("sailid", sailCode5);
			intent.putExtra("saildesc", desc5); 
			startActivity(intent);
		}

	};
	/**
	 * Row maps built by getData; this object is the list given to DayAdapter and read by both
	 * click handlers.
	 */
	List<Map<String, Object>> mItems = new ArrayList<Map<String, Object>>();
	/**
	 * Shows one row for each map in its list, reusing row views through ViewHolder and
	 * highlighting the row at mSelectItem.
	 */
	private static class DayAdapter extends BaseAdapter {

		/**
		 * Position of the highlighted row; -1 matches no position, so no row is highlighted.
		 */
		private int mSelectItem = -1;
		
		/**
		 * Caches the row's child views on the row through setTag, so a recycled row skips
		 * findViewById.
		 */
		static class ViewHolder {
			TextView tvDay;
			TextView tvMonth;
			TextView tvTitle;
			TextView tvShip;
			TextView tvPort;
			TextView tvFee;
			ImageView ivIcon;
			RelativeLayout rl_sail_detail;
		}

		private List<Map<String, Object>> myItems = null;

		DayAdapter(List<Map<String, Object>> items) {
			// Keeps the caller's list rather than a copy, so clearing and refilling mItems changes
			// what the adapter shows.
			myItems = items;
		}
		
		public void setSelectItem(int position) {
			this.mSelectItem = position;
		}
		
		public void setItems(List<Map<String, Object>> items) {
			myItems = items;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the list view shows no rows.
			return myItems != null ? myItems.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return myItems != null ? myItems.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Needs a non-null list; getView is only called for positions below getCount, so a
			// null list never reaches this line.
			Map<String, Object> map = myItems.get(position);
			LayoutInflater inflate = LayoutInflater.from(parent.getContext());
			ViewHolder holder = null;
			if (v == null) {
				v = inflate.inflate(R.layout.calendar_day_list_new_item, parent,
						false);

				holder = new ViewHolder();
				holder.tvDay = (TextView) v.findViewById(R.id.list_title_month);
				holder.tvMonth = (TextView) v.findViewById(R.id.list_title_year);
				
				holder.rl_sail_detail = (RelativeLayout) v.findViewById(R.id.rl_sail_detail);
				
				holder.tvTitle = (TextView) v.findViewById(R.id.app_title);
				holder.tvShip = (TextView) v.findViewById(R.id.app_tv_ship);
				holder.tvPort = (TextView) v.findViewById(R.id.app_tv_port);
				holder.tvFee = (TextView) v.findViewById(R.id.app_tv_fee);
				holder.ivIcon = (ImageView) v.findViewById(R.id.app_tv_sale_icon);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			
			// Day and month come from getData as strings, such as "05" and "03", and get the
			// Chinese day and month suffixes.
			holder.tvDay.setText((String) map.get("day")+"日");		
			holder.tvMonth.setText((String) map.get("month")+"月");		
			holder.tvTitle.setText((String) map.get("title"));		
			holder.tvShip.setText((String) map.get("ship"));		
			holder.tvPort.setText((String) map.get("port"));		
			holder.tvFee.setText("￥" + (String) map.get("fee"));	
			
			// Reset first so a recycled row does not keep the icon of the departure it showed
			// before.
			holder.ivIcon.setImageDrawable(null);
			Object obj = map.get("promoted");
			if ((obj != null) && ((Integer)obj).intValue() == 1)
			{
				holder.ivIcon.setImageResource(R.drawable.app_sale_icon_small);
			}
			
			// Sets the background on every bind, so a recycled row never keeps an old highlight.
			if (position == mSelectItem)
			{
				holder.rl_sail_detail.setBackgroundResource(R.drawable.calendar_list_item_select_bg);
			}
			else
			{
				holder.rl_sail_detail.setBackgroundResource(R.drawable.calendar_list_selector_holo_dark);
			}

			return v;
		}
	}

}
