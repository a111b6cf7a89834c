/*
 * Shows cruise search results. onCreate reads the search criteria from the launching Intent, and
 * getView shows a spinner and starts MyTask, whose background step runs NewSearch and turns each
 * returned product into an Item row. onPostExecute, on the main thread, then binds those rows to
 * TravelAdapter, or posts showError to show a toast and close the screen when nothing came back.
 * Tapping a row copies the matching ProductV2 and its plan into an XProduct and opens XActivity
 * with it. mProducts and mListItems are filled on the background thread and read later on the main
 * thread, and a row's position indexes both lists.
 */
package com.zalnero.app.costa.leftmenu.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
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
import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.leftmenu.sail.XActivity;
import com.zalnero.app.costa.utils.ListViewUtils;
import com.zalnero.app.costa.v2.protocol.request.NewSearch;
import com.zalnero.app.costa.v2.protocol.role.PlanV2;
import com.zalnero.app.costa.v2.protocol.role.ProductV2;
import com.zalnero.app.costa.v2.protocol.role.XProduct;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SearchResultActivity extends Activity {
	
	/**
	 * One result row's display values, all stored as strings; the "0" defaults keep Long.parseLong
	 * in onItemClick from failing on an unset mPlanID, and mPromoted equal to 1 shows the sale
	 * icon.
	 */
	private static class Item {
		String mProductID = "0";
		String mPlanID = "0";
		String mTitle = "";
		String mShip = "";
		String mDate = "";
		int mPromoted = 0;
		String mPrice = "";
	}

	private static class Category {
		String mTitle;
		int mBgColor;
	}
	
	private class ProductKind {
		int days = 0;
	}
	
	/**
	 * Orders ProductKind objects by days, ascending: days 3 against 5 gives -1. Both arguments are
	 * cast, so anything other than a ProductKind throws ClassCastException.
	 */
	class SortByDays implements Comparator<Object> {

		@Override
		public int compare(Object lhs, Object rhs) {
			ProductKind a1 = (ProductKind)lhs;
			ProductKind a2 = (ProductKind)rhs;
			return a1.days == a2.days ? 0 : a1.days > a2.days ? 1 : -1;
		}
		
	}

	/**
	 * Shows Item rows as clickable travel entries and any other object as a disabled, coloured
	 * Category header, using two view types so that recycled views only come from rows of the same
	 * kind.
	 */
	private class TravelAdapter extends BaseAdapter {

		private List<Object> mItems;

		TravelAdapter(List<Object> items) {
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
			// Item is type 0 and everything else is type 1; any new type must stay below
			// getViewTypeCount's 2.
			return getItem(position) instanceof Item ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public boolean isEnabled(int position) {
			return getItem(position) instanceof Item;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes ListView ask isEnabled for each row, which is what keeps
			// header rows from being clicked.
			return false;
		}

		class ViewHolder {
			ImageView ivIcon;
			TextView tvTitle;
			TextView tvShip;
			TextView tvDate;
			TextView tvFee;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			Object item = getItem(position);
			
			LayoutInflater inflate = LayoutInflater
					.from(mContext);
			
			if (item instanceof Category) {
				if (v == null) {
					v = inflate.inflate(R.layout.menu_row_category, parent,
							false);
				}
				((TextView) v).setText(((Category) item).mTitle);
				((TextView) v)
						.setBackgroundColor(((Category) item).mBgColor);
				((TextView) v).setTextColor(Color.WHITE);
				v.setTag(position);
			} else {
				ViewHolder holder;
				if (v == null) {
					v = inflate.inflate(R.layout.travel_list_item, parent,
							false);
					holder = new ViewHolder();
					holder.ivIcon = (ImageView) v.findViewById(R.id.app_tv_sale_icon);
					holder.tvTitle = (TextView) v.findViewById(R.id.app_title);
					holder.tvShip = (TextView) v.findViewById(R.id.app_tv_ship);
					holder.tvDate = (TextView) v.findViewById(R.id.app_tv_port);
					holder.tvFee = (TextView) v.findViewById(R.id.app_tv_fee);
					v.setTag(holder);
				} else {
					// The view-type split means a recycled view here was built for an Item, so its
					// tag is a ViewHolder and not a Category position.
					holder = (ViewHolder) v.getTag();
				}
				String title = ((Item) item).mTitle;
				holder.tvTitle.setText(title);
				
				String ship = ((Item) item).mShip;
				holder.tvShip.setText("船  只："+ship);
				
				String date = ((Item) item).mDate;
				holder.tvDate.setText("出发日期："+date);
				ViewGroup.LayoutParams lp = holder.tvDate.getLayoutParams();
				// Date width is the screen width minus the sale icon width plus 10 dp, in pixels;
				// with density 2 and a 1080-pixel screen, (50+10)*2=120, leaving 960. It is
				// applied even when the icon is hidden.
				int w = (int) ((mSaleIconWidth + 10) * AppGlobal.gDensity);
				lp.width = AppGlobal.gScreenWidth - w;
				holder.tvDate.setLayoutParams(lp);
				
				// Both branches set the icon because a recycled row may still show the previous
				// row's state.
				if(((Item) item).mPromoted == 1)
				{
					holder.ivIcon.setVisibility(View.VISIBLE);
					holder.ivIcon.setImageResource(R.drawable.app_sale_icon_big1);
				}else
				{
					holder.ivIcon.setVisibility(View.GONE);
					holder.ivIcon.setImageDrawable(null);
				}
				
				String price = ((Item) item).mPrice;
				// setTextViewFeeText needs the full-width colon before the price and a space after
				// it to find the part to highlight.
				setTextViewFeeText(holder.tvFee, "价  格：￥"+price+" 元起");
			}

			return v;
		}
	}

	ProgressBar mLoading = null;
	ListView mListTravel = null;
	TravelAdapter mListAdapter = null;
	List<Object> mListItems = new ArrayList<Object>();
	ArrayList<ProductV2> mProducts;
	/**
	 * Static and shared with the adapter's inflater and NewSearch. onDestroy swaps it for the
	 * application context only while it still points at this instance, so a newer instance's
	 * context is not overwritten.
	 */
	static Context mContext = null;

	String mDepartCity, mShipName, mDepartDate, mRoute;
	long mRouteID;
	MyTask mTask;
	int[] dividecolor = new int[] { -39424, -16751425, -5741107,
			-7948484, -2600642 };

	Handler myHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchresult);
		
		mDepartCity = getIntent().getStringExtra("depart_city");
		mDepartDate = getIntent().getStringExtra("depart_date");
		mShipName = getIntent().getStringExtra("ship_name");
		mRoute = getIntent().getStringExtra("route");
		// A missing or empty route gives -1; a non-numeric route throws NumberFormatException
		// here.
		if(mRoute !=null && mRoute.length()>0){
			mRouteID = Long.parseLong(mRoute);
		}else{
			mRouteID = -1;
		}
		mContext = SearchResultActivity.this;
		myHandler = new Handler();
		
		// Runs after mContext is set, because the task it starts uses mContext for the search.
		getView();
	}

	@Override
	protected void onDestroy() {
		if (mContext == this) {
			mContext = getApplicationContext();
		}
		super.onDestroy();
	}

	private void getView() {
		mLoading = (ProgressBar) this.findViewById(R.id.pbLoading);
		TextView appTitle = (TextView)this.findViewById(R.id.app_title);
		appTitle.setText("搜索结果");
		
		
		mLoading.setVisibility(View.VISIBLE);

		getListView();

		mTask = new MyTask();
		mTask.execute();
		
		Button btnBack = (Button)this.findViewById(R.id.app_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
				finish();
			}
		});
	}

	private void getListView() {
		mListTravel = (ListView) findViewById(R.id.list_travel);
		mListTravel.setCacheColorHint(Color.TRANSPARENT);
		mListTravel.setDivider(this.getResources().getDrawable(
				R.drawable.normal_list_divide));
		mListTravel.setDividerHeight(1);
		mListTravel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mProducts directly, which holds because getProductList adds
				// exactly one Item per product, in order.
				Object item = mListAdapter.getItem(position);
				XProduct xproduct = new XProduct();
				ProductV2 pp = mProducts.get(position);
				PlanV2 plan = pp.getPlan();
				long planID = Long.parseLong(((Item)item).mPlanID);
				xproduct.setID(planID);
				xproduct.setDepartCity(pp.getDepart_city().name);
				xproduct.setDepartDate(plan.getDepart_date());
				xproduct.setNote(pp.getNote());
				xproduct.setPrice(pp.getPrice());
				xproduct.setPrice_haijing(plan.getPrice_haijing());
				xproduct.setPrice_neicang(plan.getPrice_neicang());
				xproduct.setPrice_samsara(plan.getPrice_samsara());
				xproduct.setPrice_taofang(plan.getPrice_taofang());
				xproduct.setPrice_yangtai(plan.getPrice_yangtai());
				xproduct.setShipName(pp.getShip().name);
				xproduct.setRoute_map_url(pp.getRoute_map_url());
				xproduct.setTitle(pp.getTitle());
				
				Intent intent = new Intent(view.getContext(), XActivity.class);
				String productID = ((Item) item).mProductID;
				String desc = ((Item) item).mTitle;
				String plansuit = ((Item) item).mPlanID;
				intent.putExtra("sailid", productID);
				intent.putExtra("saildesc", desc);
				intent.putExtra("planid", plansuit);
				intent.putExtra("xproduct", xproduct);
				startActivity(intent);
			}

		});

	}

	/**
	 * Runs on the background thread and adds rows only when the search returned at least one
	 * product.
	 */
	private void getProductList() {
		if (getServerData()) {
			for(ProductV2 p:mProducts){
				Item temp_item = new Item();
				temp_item.mProductID = Long.toString(p.getId());
				temp_item.mTitle = p.getTitle();
				temp_item.mPrice = p.getPrice();
				temp_item.mShip = p.getShip().name;
				// The row keeps only the product's current plan ID, but its date text lists the
				// departure dates of every plan.
				temp_item.mPlanID = Long.toString(p.getPlan().getId());
				temp_item.mDate = getAllDepartDates(p.getPlans());
				mListItems.add(temp_item);
			}
		}
	}
	
	/**
	 * Joins the departure dates with commas and no trailing comma, so three plans give "d1,d2,d3";
	 * a null or empty list gives "".
	 */
	private String getAllDepartDates(ArrayList<PlanV2> plans){
		String dates="";
		if(plans!=null && plans.size()>0){
			int i=0;
			int n=plans.size();
			Iterator<PlanV2> itPlans = plans.iterator();
			while(itPlans.hasNext()){
				PlanV2 plan =itPlans.next();
				dates+=plan.getDepart_date();
				if(i<n-1){
					dates+=",";
				}
				i++;
			}
		}
		
		return dates;
	}

	/**
	 * mProducts is assigned even when the search returns null or empty; the return value is true
	 * only for a non-empty list.
	 */
	private boolean getServerData() {
		boolean ret = false;
		mProducts = getSearchProducts(mDepartCity, mShipName, mDepartDate, mRoute);
		if (mProducts != null && mProducts.size() > 0) {
			ret = true;
		}
		return ret;
	}
	
	private ArrayList<ProductV2> getSearchProducts(String depart_city, String ship_name, String depart_date, String route){
		
		// Stored search data is cleared before each new search; NewSearch.get is called on the
		// task's background thread, where blocking is allowed.
		DataHelper.removeSearchData(mContext);
		
		NewSearch obj = new NewSearch(mContext,depart_city, ship_name,
				depart_date, route);
		ArrayList<ProductV2> objs = obj.get();
		return objs;
	}

	/**
	 * Posted from onPostExecute when there are no results; it finishes the screen with no
	 * transition animation.
	 */
	public Runnable showError = new Runnable() {
		public void run() {
			Toast.makeText(mContext, "抱歉！没有查到相关航线数据。",
					Toast.LENGTH_SHORT).show();
			finish();
			overridePendingTransition(0,0);
		}
	};
	
	private class MyTask extends AsyncTask<String, Integer, String> {

		protected String doInBackground(String... params) {
			getProductList();
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
			// 根据进度刷新UI运行在主线程, 使用publishProgress()触发
			Log.i("Costa.", "onProgressUpdate(Progress... progresses) called");
		}

		@Override
		protected void onPostExecute(String result) {
			// 任务完成后刷新UI，方法参数为doInBackground的返回结果，代表执行任务的最终返回结果，运行在主线程
			Log.i("Costa.", "onPostExecute(Result result) called");
			// Repeats getServerData's check, since mListItems is filled only when this holds.
			if (mProducts != null && mProducts.size() > 0) {
				mListAdapter = new TravelAdapter(mListItems);
				if (mListTravel != null)
					mListTravel.setAdapter(mListAdapter);
				// Called after the adapter is set, because it sizes the list from the rows the
				// adapter supplies.
				ListViewUtils.setListViewHeightBasedOnChildren_RouteList(mListTravel,
						false);
				mLoading.setVisibility(View.GONE);
			} else {
				myHandler.post(showError);
			}
		}
	}
	
	/**
	 * Colours red and bolds the text between the first full-width colon and the last space, so "价
	 * 格：￥1999 元起" highlights "￥1999". If there is no colon, the span starts at 0; the text must
	 * contain a space after the colon.
	 */
	private void setTextViewFeeText(View v, String text) {
		Spannable WordtoSpan = new SpannableString(text);
		int start = text.indexOf("：");
		int end = text.lastIndexOf(" ");

		WordtoSpan.setSpan(new ForegroundColorSpan(0xFFFF0000),
				start + 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan.setSpan(new StyleSpan(Typeface.BOLD),
				start + 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) v).setText(WordtoSpan);
	}
	
	/**
	 * Sale icon width in dp, scaled by density in getView to size the date field.
	 */
	int mSaleIconWidth = 50;
}
