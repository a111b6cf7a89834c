/*
 * Shows one cruise product: its title, route map, departure port and date, a cabin price grid and
 * a day-by-day port list. onCreate reads the intent extras, takes the product from the parcel or
 * from the local database by plan id, and builds every view at once from that product.
 * GetProductTask then fetches the full product on a worker thread, keeping its plans, days and
 * departure city in fields; onPostExecute turns the days into rows and fills in plan data the
 * local copy lacked. Choosing another date rebuilds the shared row and price lists in place and
 * copies that plan into mXProduct, so the my-trip button saves the chosen plan.
 */
package com.zalnero.app.costa.leftmenu.sail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.data.MyInformation;
import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.image.SmartImageView;
import com.zalnero.app.costa.leftmenu.sale.SaleActivity;
import com.zalnero.app.costa.protocol.role.Promote;
import com.zalnero.app.costa.protocol.role.ScheduleDetail;
import com.zalnero.app.costa.utils.FastBitmapDrawable;
import com.zalnero.app.costa.utils.ImageUtils;
import com.zalnero.app.costa.utils.ListViewUtils;
import com.zalnero.app.costa.utils.NetworkUtils;
import com.zalnero.app.costa.utils.StringUtils;
import com.zalnero.app.costa.v2.protocol.request.OneProduct;
import com.zalnero.app.costa.v2.protocol.role.CityV2;
import com.zalnero.app.costa.v2.protocol.role.Day;
import com.zalnero.app.costa.v2.protocol.role.PlanV2;
import com.zalnero.app.costa.v2.protocol.role.ProductV2;
import com.zalnero.app.costa.v2.protocol.role.XProduct;
import com.zalnero.app.costa.web.WebviewActivity;

import java.util.ArrayList;
import java.util.List;

public class XActivity extends Activity {
	/**
	 * Static, and set to the newest instance in onCreate; listeners, the schedule adapter and the
	 * fetch use it for toasts, inflation and database calls.
	 */
	static Context	mContext;
	/**
	 * Copied from AppGlobal.gScreenWidth in onCreate, before any view is built, and used to size
	 * drawables and buttons.
	 */
	static int		mScreenWidth;

	/**
	 * Each instance of this activity keeps its own schedule list; loadScheduleItems
	 * clears it, and the ScheduleAdapter reads it through its activity.
	 */
	List<Object>	mItems = new ArrayList<Object>();
	
	/**
	 * Static, so it outlives the instance: ScheduleAdapter.getView sets it to the height of the
	 * last bound row's placeholder bitmap, and getListView passes it on for the first height
	 * calculation, which is 0 on a first launch.
	 */
	static int			mListImageHeight = 0;


	GetProductTask		mGetProductTask;

	private GridView	mGrid;
	ProgressBar			mPBLoading;

	/**
	 * Eight cells: the four cabin headers at 0 to 3 and their prices at 4 to 7. mPriceAdapter
	 * holds this same object, so loadPriceItems refills it in place rather than replacing it; a
	 * new list would leave the grid showing the old one.
	 */
	ArrayList<String> 	mPriceList;
	/**
	 * Only the four headers, for the upper grid.
	 */
	ArrayList<String>	mPriceNameList;

	String 			country1_travelinfos = 	"上海·济州·仁川/首尔·上海 4晚5天游\n" +
					      	"邮轮船号：维多利亚号\n" + "出发日期：2012年3月1日\n" + "出发港：上海";
	
	/**
	 * Used as the title icon, as the placeholder for the route map and as the image saved with a
	 * collection entry.
	 */
	int				mMapID = R.drawable.x_default_map;

	/**
	 * Built in getTitleView at a third of the screen width and reused by getSubHeader as the route
	 * map placeholder; onDestroy recycles its bitmap.
	 */
	FastBitmapDrawable mShipDrawable = null;
	FastBitmapDrawable mMapDrawable = null;

	/**
	 * One divider icon per schedule row, taken in turn and wrapping: with five icons, day 6 shows
	 * divide_1 again.
	 */
	int[]					mIconRes =	{ R.drawable.divide_1, R.drawable.divide_2, R.drawable.divide_3, R.drawable.divide_4,
							R.drawable.divide_5 };
	
	String[]				mTravelDetail =	{"第一天\n"+"2013年3月6日 星期二\n"+"港口：济州\n"+"抵港时间：12：00\n"+"出港时间：24：00",
																 "第二天\n"+"2013年3月6日 星期二\n"+"港口：济州\n"+"抵港时间：12：00\n"+"出港时间：24：00",
																 "第三天\n"+"2013年3月6日 星期二\n"+"港口：济州\n"+"抵港时间：12：00\n"+"出港时间：24：00",
																 "第四天\n"+"2013年3月6日 星期二\n"+"港口：济州\n"+"抵港时间：12：00\n"+"出港时间：24：00",
																 "第五天\n"+"2013年3月6日 星期二\n"+"港口：济州\n"+"抵港时间：12：00\n"+"出港时间：24：00"};
	/**
	 * From the "sailid" extra; the collection button parses it as an int, so it must be a decimal
	 * string there.
	 */
	String					mSailID = "";
	String					mSailDesc = "";
	String					mLaunchCity = "";
	/**
	 * From the "planid" extra, parsed as a long for the database lookup and the fetch, and as an
	 * int for the collection entry.
	 */
	String					mPlanID = "";
	/**
	 * Departure dates of mPlans in the same order, filled by loadMorePlans, so the index the date
	 * dialog reports is also the index into mPlans.
	 */
	String[]				mLaunchDateArr_cn = null;
	/**
	 * The date last picked in the dialog; it starts empty, so the first pick always counts as a
	 * change.
	 */
	String					mLaunchDate = "";
	LinearLayout			mLayoutSaleDetail = null;
	TextView				mBtnSaleDetail = null;
	
	/**
	 * From the "salelaunch" extra; when true the subheader shows the large sale icon.
	 */
	boolean					mSaleLaunch = false;
	boolean					mSearchResultLaunch = false;
	/**
	 * The date currently shown. updateScheduleAndPrice compares a chosen plan's date against it
	 * and does nothing when they match.
	 */
	String					mDepartDate = "";
	
	/**
	 * Either the parcelled extra or a database lookup by plan id. initPrice and getSubHeader
	 * dereference it, and usePlan overwrites its id, date and prices with the chosen plan.
	 */
	XProduct				mXProduct = null;

	private final View.OnClickListener clickSaleList = new View.OnClickListener() {
		public void onClick(View v) {
			if (mSaleLaunch) {
				XActivity.this.finish();
			} else {
				if (mSailID != null && mPlanID != null) {
					Promote promote = DataHelper.getPromoteByPlanID(mContext, Long.parseLong(mPlanID));
					if (promote == null) {
						Toast.makeText(mContext, "暂无促销信息！", Toast.LENGTH_SHORT).show();
					} else {
						Intent it = new Intent();
						it.setClass(v.getContext(), SaleActivity.class);
						it.putExtra("target", promote.id);
						it.putExtra("poster", promote.poster);
						XActivity.this.startActivity(it);
					}
				} else
					Toast.makeText(mContext, "暂无促销信息！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Saves mXProduct as my trip. saveXProduct returns -1 for a database error and -2 when the
	 * product is already saved; any other value is a success, after which the global count is
	 * re-read from the costa_xproduct table. Nothing happens while mXProduct is null.
	 */
	private final View.OnClickListener clickMyto = new View.OnClickListener() {
		public void onClick(View v) {
			if (mXProduct != null) {
				// Save to database
				long res = DataHelper.saveXProduct(mContext, mXProduct);
				Log.d("Costa.", " saveMyto result : " + res);
				if (res == -1) {
					Toast.makeText(mContext, "数据库错误，收藏失败！", Toast.LENGTH_SHORT).show();
				} else if (res == -2) {
					Toast.makeText(mContext, "已被设为我的旅行！", Toast.LENGTH_SHORT).show();
				} else {
					AppGlobal.gMyTourCount = DataHelper.getCount(mContext, "costa_xproduct");
					
					Toast.makeText(mContext, "设置成功！ ", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Saves a type 1 collection entry: sail id, description, map resource, and a bitmap of that
	 * resource at a third of the screen width (e.g. 1080 px gives 360). Both mSailID and mPlanID
	 * must parse as ints.
	 */
	private final View.OnClickListener clickCollection = new View.OnClickListener() {
		public void onClick(View v) {
			// Save to database
			int type = 1;
			int contentID = Integer.valueOf(mSailID);
			String title = mSailDesc;
			String imageURL = "";
			int imageRes = mMapID;
			FastBitmapDrawable drawable = ImageUtils.generateOneDrawable(mContext, imageRes, AppGlobal.gScreenWidth / 3);
			Bitmap b = null;
			if (drawable != null)
				b = drawable.getBitmap();

			MyInformation info = new MyInformation(contentID, type, title, imageURL, imageRes, b);
			info.planID = Integer.parseInt(mPlanID);
			long res = DataHelper.saveMyInformation(mContext, "costa_mycollection", info);
			Log.d("Costa.", " saveCollection result : " + res);
			// The -1 and -2 results mean the same as in clickMyto; only other values refresh the
			// count.
			if (res == -1) {
				Toast.makeText(mContext, "数据库错误，收藏失败！", Toast.LENGTH_SHORT).show();
			} else if (res == -2) {
				Toast.makeText(mContext, "已被收藏过！", Toast.LENGTH_SHORT).show();
			} else {
				AppGlobal.gMyCollectionCount = DataHelper.getCount(mContext, "costa_mycollection");
				
				Toast.makeText(mContext, "收藏成功！", Toast.LENGTH_SHORT).show();
			}

			// The temporary bitmap is recycled after the save, whatever the result.
			if (b != null)
				ImageUtils.recycleBitmap(b);
		}
	};

	String			mShipID = "";

	ArrayList<ScheduleDetail> mDetails = null;

	/**
	 * Every departure plan of the fetched product. The date dialog opens only when there are at
	 * least two.
	 */
	ArrayList<PlanV2>		mPlans = null;
	/**
	 * The fetched product, or null when the request returned nothing; onPostExecute reads its
	 * current plan.
	 */
	ProductV2				mProduct = null;
	/**
	 * Days of the fetched product's current plan, set on the worker thread and turned into rows on
	 * the UI thread.
	 */
	ArrayList<Day>			mDays = null;
	ListView				mlvSchedule = null;
	
	boolean				mPromoted = false;
	/**
	 * Date label in the subheader, rewritten by the date dialog and by onPostExecute.
	 */
	TextView				mTVLaunchDate = null;
	ImageView				mIVSale = null;
	
	/**
	 * Until the fetch has filled mPlans with two or more plans, this only shows a toast.
	 */
	private final View.OnClickListener clickMoreDate = new View.OnClickListener() {

		public void onClick(View v) {
			if (mPlans != null && mPlans.size() > 1) {
				
				Log.d("Costa.", "===============");
				Log.d("Costa.", "Plan ID : " + mPlanID);
				Log.d("Costa.", "Plans size : " + mPlans.size());
				Log.d("Costa.", "===============");

				new AlertDialog.Builder(XActivity.this).
					setTitle("请选择").
					setIcon(android.R.drawable.ic_dialog_info).
					setSingleChoiceItems(mLaunchDateArr_cn, 0, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// A pick of a new date updates the label and passes the same index to
						// updateScheduleAndPrice; picking the current date changes nothing.
						if (which >= 0 && which < mLaunchDateArr_cn.length) {
							if (!mLaunchDateArr_cn[which].equalsIgnoreCase(mLaunchDate)) {
								mLaunchDate = mLaunchDateArr_cn[which];
								if (mTVLaunchDate != null)
									mTVLaunchDate.setText("出发日期：" + mLaunchDate);
								updateScheduleAndPrice(which);
							}
						}
						// The dialog closes on any pick, changed or not.
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
			} else
				Toast.makeText(mContext, "没有更多的日期选择！", Toast.LENGTH_SHORT).show();
		}

	};

	PriceAdapter			mPriceNameAdapter = null;
	PriceAdapter			mPriceAdapter = null;

	TextView				mTVSaleDetail = null;

	/**
	 * Toggles the price detail panel, whose text getSubHeader set from the product note; the
	 * button is btn_blue while the panel is hidden and app_button while it is shown.
	 */
	private final View.OnClickListener clickSaleDetail = new View.OnClickListener() {

		public void onClick(View v) {
			if (mLayoutSaleDetail != null) {
				if (mLayoutSaleDetail.getVisibility() == View.VISIBLE) {
					mLayoutSaleDetail.setVisibility(View.GONE);
					v.setBackgroundResource(R.drawable.btn_blue);
				} else {
					mLayoutSaleDetail.setVisibility(View.VISIBLE);
					v.setBackgroundResource(R.drawable.app_button);
				}
			}
		}

	};
	/**
	 * Opens CityListActivity with target 20001. It is attached to the app_buy view in getBodyView.
	 */
	private final View.OnClickListener	clickCall = new View.OnClickListener() {

		public void onClick(View v) {
			Intent it = new Intent();
			it.setClass(v.getContext(), CityListActivity.class);
			it.putExtra("target", 20001);
			startActivity(it);
		}					
	};
	
	ScheduleAdapter			mScheduleAdapter = null;

	/**
	 * The order matters: the extras and mXProduct must be ready, and mTVSaleDetail found, before
	 * getView, because getSubHeader writes the note into mTVSaleDetail.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_x);

		// Boolean extras default to false; absent string extras leave the fields null.
		mSaleLaunch = getIntent().getBooleanExtra("salelaunch", false);
		mSearchResultLaunch = getIntent().getBooleanExtra("searchresultlaunch", false);
		mSailID = getIntent().getStringExtra("sailid");
		mSailDesc = getIntent().getStringExtra("saildesc");
		mPlanID = getIntent().getStringExtra("planid");
		mDepartDate = getIntent().getStringExtra("departdate");
		mXProduct = getIntent().getParcelableExtra("xproduct");
		// Destination, month and favourites pass only the ids: the product comes from the local tables.
		if (mXProduct == null)
			mXProduct = DataHelper.getXProductByPlanID(this, Long.parseLong(mPlanID), mSailDesc);
		// With no description, both title and departure date come from the product, replacing the
		// departdate extra.
		if (mXProduct != null && (mSailDesc == null || mSailDesc.length() <= 0)) {
			mSailDesc = mXProduct.getTitle();
			mDepartDate = mXProduct.getDepartDate();
		}
		
		mMapID = R.drawable.x_default_map;

		// Set before any listener or adapter can run, since they read the static field.
		mContext = this;
		mScreenWidth = AppGlobal.gScreenWidth;

		mLayoutSaleDetail = (LinearLayout) findViewById(R.id.app_layout_price_detail);
		mTVSaleDetail = (TextView) findViewById(R.id.app_price_detail);
		mBtnSaleDetail = (TextView) findViewById(R.id.app_button_price_detail);
		// The detail panel and its button start hidden; clickSaleDetail reveals the panel.
		mLayoutSaleDetail.setVisibility(View.GONE);
		mBtnSaleDetail.setVisibility(View.GONE);

		mPBLoading = (ProgressBar) findViewById(R.id.pbLoading);

		Button btnCollection = ((Button) findViewById(R.id.app_btn_rightslide));
		btnCollection.setOnClickListener(clickCollection);

		// getView must run after the extras are read. getSubHeader and initPrice dereference
		// mXProduct.
		getView();
		
		// Started only after every view and adapter exists, because onPostExecute writes to them.
		mGetProductTask = new GetProductTask();
		mGetProductTask.execute();
	}

	/**
	 * With no network this only shows a toast and hides the spinner; the fetch started in onCreate
	 * is not stopped.
	 */
	@Override
	protected void onStart() {
		/**
		 * Called when the activity becomes visible to the user. Followed by
		 * onResume() if the activity comes to the foreground, or onStop() if it
		 * becomes hidden.
		 */
		super.onStart();
		
		// check network first
		int networkStatus = NetworkUtils.getNetworkState(mContext);
		if (networkStatus == NetworkUtils.NETWORK_NONE) {
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.app_err_network), Toast.LENGTH_SHORT).show();
			mPBLoading.setVisibility(View.GONE);
		}
		
		Log.d("Costa.", "X 0");
	}
	/**
	 * The title bar back button also comes here through its click listener.
	 */
	@Override
	public void onBackPressed() {
		/**
		 * Called when the activity has detected the user's press of the back key. The default implementation simply finishes the current
		 * activity, but you can override this to do whatever you want.
		 */
		super.onBackPressed();

		finish();
	}

	/**
	 * Every row in mItems from one loadScheduleItems call shares a single placeholder drawable, so
	 * the loop reaches the same bitmap once per row. Each element is cast to Item and its drawable
	 * to FastBitmapDrawable.
	 */
	@Override
	protected void onDestroy() {

		/**
		 * Perform any final cleanup before an activity is destroyed, recycling the bitmaps held by this activity.
		 */

		Log.d("Costa.", "X 1");

		if (mShipDrawable != null) {
			Bitmap bmp = mShipDrawable.getBitmap();
			ImageUtils.recycleBitmap(bmp);
		}
		
		Log.d("Costa.", "X 2");
		if (mMapDrawable != null) {
			Bitmap bmp = mMapDrawable.getBitmap();
			ImageUtils.recycleBitmap(bmp);
		}

		for (int i = 0; i < mItems.size(); i++) {
			Drawable d2 = ((Item) mItems.get(i)).myDrawable;
			Bitmap bmp = ((FastBitmapDrawable) d2).getBitmap();
			ImageUtils.recycleBitmap(bmp);
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The parameters are ignored and the result is always null; all output goes through the
	 * activity's fields.
	 */
	private class GetProductTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {
			// Runs the network request off the UI thread.
			getProduct();
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
			Log.i("Costa.", "onProgressUpdate(Progress... progresses) called");
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("Costa.", "onPostExecute(Result result) called");
			
			// remove progress bar
			mPBLoading.setVisibility(View.GONE);

			// The worker kept the days; the rows are filled here on the UI thread, so the list never
			// sees them change between notifications. The list is then resized for the new row count.
			if (mDays != null)
				loadScheduleItems(mDays);
			// Where the local plan tables lack the plan, port, date and prices come from the fetched one.
			if (mXProduct.getDepartDate() == null && mProduct != null && mProduct.getPlan() != null) {
				// This branch runs only when the product has no departure date and the fetch
				// returned a current plan. The port comes from mLaunchCity, which the worker set.
				PlanV2 plan = mProduct.getPlan();
				mXProduct.setDepartCity(mLaunchCity);
				usePlan(plan);
				((TextView) findViewById(R.id.app_tv_port)).setText("出发港：" + mLaunchCity);
				// Replaces the date label, which getSubHeader filled from a null date.
				mTVLaunchDate.setText("出发日期：" + plan.getDepart_date());
				loadPriceItems(plan);
				// The price grid must be notified because loadPriceItems changed its list in
				// place.
				mPriceAdapter.notifyDataSetChanged();
			}
			// Always notified, even when no days arrived.
			mScheduleAdapter.notifyDataSetChanged();
			ListViewUtils.setListViewHeightBasedOnChildren_RouteList(mlvSchedule, false);
		}
	}

	/**
	 * Turns each day into one row: "第", the day number, "天", then port, arrival and departure
	 * lines, with "- -" for a missing time. Index i picks from StringUtils.CHINESE_NUMBER and
	 * falls back to digits past its end: with a ten-entry table, index 10 reads 11.
	 */
	private void loadScheduleItems(ArrayList<Day> days) {
		
		// Empties the list the adapter reads, so callers on the UI thread must call
		// notifyDataSetChanged afterwards.
		mItems.clear();
		
		// One placeholder at 38% of the screen width (720 px gives 273) is shared by every row.
		FastBitmapDrawable bmpDefaultSailDay = ImageUtils.generateOneDrawable(XActivity.this, R.drawable.travel_4, mScreenWidth * 38 / 100);

		int i = 0;
		
		int n = 0;
		for (Day day: days) {
			String scheduleDetail = "";
			scheduleDetail += ("第");

			if (i > StringUtils.CHINESE_NUMBER.length - 1) {
				scheduleDetail += (Integer.toString(i + 1));
			} else {
				scheduleDetail += (StringUtils.CHINESE_NUMBER[i]);
			}

			scheduleDetail += ("天");
			scheduleDetail += ("\n港口：");
			// Each day must have a city; its name, id, thumbnail and link feed the row.
			scheduleDetail += (day.getCity().name);
			scheduleDetail += ("\n抵港时间：");
			String str = day.getArrive_datetime();
			if (str != null && str.length() > 0) {
				scheduleDetail += (str);
			} else {
				scheduleDetail += ("- -");
			}
			scheduleDetail += ("\n出港时间：");
			str = day.getDepart_datetime();
			
			if (str != null && str.length() > 0) {
				scheduleDetail += (str);
			} else {
				scheduleDetail += ("- -");
			}

			Log.d("Costa.", scheduleDetail);
			
			// The thumbnail URL goes into url for the image view, and the city link is stored
			// separately for the row click.
			Item item = new Item(mIconRes[n++], day.getCity().id, scheduleDetail,
					bmpDefaultSailDay, day.getCity().thumb);
			item.setCityURL(day.getCity().url);
			mItems.add(item);
			
			i++;
			
			// cycle through the divider icons
			if (n >= mIconRes.length)
				n = 0;
		}
	}
	
	/**
	 * Runs on the AsyncTask worker thread and keeps the current plan's days; onPostExecute fills
	 * this screen's mItems from them on the UI thread.
	 */
	private void getProduct() {
		
		// With no plan id nothing is fetched, and onPostExecute only hides the spinner and
		// refreshes.
		if (mPlanID != null) {
			OneProduct productReq = new OneProduct(mContext);
			mProduct = productReq.get(Long.parseLong(mPlanID));
			// A failed request leaves mPlans, mDays and mLaunchCity as they were.
			if (mProduct == null)
				return;
			CityV2 city = mProduct.getDepart_city();
			if (city != null)
				mLaunchCity = city.name;
			
			mPlans = mProduct.getPlans();
		
			PlanV2 plan = mProduct.getPlan();
			if (plan != null) {
				ArrayList<Day> days = plan.getDays();
				if (days != null) {
					mDays = days;
					// The date array is built only when the current plan has days.
					loadMorePlans();
				}
			}
		}
	}

	/**
	 * Builds a date array the same size as mPlans, so index k is always plan k's departure date.
	 */
	private void loadMorePlans() {
		if (mPlans != null) {
			mLaunchDateArr_cn = new String[mPlans.size()];
			int i = 0;
			for (PlanV2 plan: mPlans) {
				mLaunchDateArr_cn[i++] = plan.getDepart_date();
			}
		}
	}
	
	/**
	 * Title first, because it creates mShipDrawable, which the subheader uses. The body builds the
	 * price lists before the adapters take them, and the list comes last.
	 */
	private void getView() {
		getTitleView(mScreenWidth);
		getBodyView(mScreenWidth);
		getListView(mScreenWidth);
	}

	private void getTitleView(int screenWidth) {
		TextView title = (TextView) findViewById(R.id.app_title);
		title.setText(R.string.app_sail_travelline);

		Button btnBack = (Button) findViewById(R.id.app_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}

		});

		TextView tvSubTitle = (TextView) findViewById(R.id.tv_subtitle);
		setViewText(tvSubTitle, mSailDesc);
		
		// Must exist before getSubHeader, which passes it as the placeholder for the route map.
		mShipDrawable = ImageUtils.generateOneDrawable(this, mMapID, screenWidth / 3);
		tvSubTitle.setCompoundDrawablePadding(10);
		tvSubTitle.setCompoundDrawablesWithIntrinsicBounds(mShipDrawable, null, null, null);
	
		getSubHeader();
	}

	/**
	 * The subheader is inflated without attaching and added to ll_subheader only after every field
	 * is set.
	 */
	private void getSubHeader() {
		LinearLayout llHeader = (LinearLayout) findViewById(R.id.ll_subheader);
		LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout relative_layout = (RelativeLayout) layoutInflater.inflate(R.layout.x_subheader, llHeader, false);

		TextView tvSubTitle = (TextView) relative_layout.findViewById(R.id.app_subtitle);
		SmartImageView siv = (SmartImageView) relative_layout.findViewById(R.id.app_img_group01);
		
		TextView tvPort = (TextView) relative_layout.findViewById(R.id.app_tv_port);
		mTVLaunchDate = (TextView) relative_layout.findViewById(R.id.app_tv_date);
		TextView tvMoreDate = (TextView) relative_layout.findViewById(R.id.app_tv_moredate);
		mIVSale = (ImageView) relative_layout.findViewById(R.id.app_tv_sale_icon);
		
		
		if (mSaleLaunch) {
			mIVSale.setImageResource(R.drawable.app_sale_icon_big1);
		} else
			mIVSale.setImageDrawable(null);
		
		// The note is rendered as HTML only when it contains "<p>"; otherwise it is shown as plain
		// text, null included.
		if (mXProduct.getNote() != null && mXProduct.getNote().indexOf("<p>") >= 0)
			mTVSaleDetail.setText(Html.fromHtml(mXProduct.getNote(), null, null));
		else
			mTVSaleDetail.setText(mXProduct.getNote());
		
		setViewText(tvSubTitle, mXProduct.getTitle());
		// The route map loads into the smart image view at a third of the screen width, showing
		// mShipDrawable until then.
		siv.setImageUrl_new(mXProduct.getRoute_map_url(), mShipDrawable, null, AppGlobal.gScreenWidth / 3);
		Log.d("Costa.", "Map URL : " + mXProduct.getRoute_map_url());
		
		tvPort.setText("出发港：" + mXProduct.getDepartCity());
		
		
		Log.d("Costa.", "Depart Date : " + mXProduct.getDepartDate());

		// Java string concatenation shows "null" here when the product has no date, until
		// onPostExecute replaces it.
		mTVLaunchDate.setText("出发日期：" + mXProduct.getDepartDate());
		
		llHeader.addView(relative_layout);
		
		tvMoreDate.setOnClickListener(clickMoreDate);
	}

	
	/**
	 * Rebuilds the price row from a chosen plan in the same layout as initPrice: four cabin
	 * headers, then one cell per cabin, "￥" and its price when present.
	 */
	private void loadPriceItems(PlanV2 plan) {
		// A null plan leaves the list unchanged; otherwise the same list object is cleared and
		// refilled.
		if (plan != null) {
			if (mPriceList == null)
				mPriceList = new ArrayList<String>();
			else
				mPriceList.clear();
			
			mPriceList.add("内舱");
			mPriceList.add("海景");
			mPriceList.add("露台");
			mPriceList.add("套房");
			for (int i = 0; i < 4; i++)
				mPriceList.add("");
			if (plan.getPrice_neicang() != null && plan.getPrice_neicang().length() > 0) {
				mPriceList.set(4, "￥" + plan.getPrice_neicang());
			}
			if (plan.getPrice_haijing() != null && plan.getPrice_haijing().length() > 0) {
				mPriceList.set(5, "￥" + plan.getPrice_haijing());
			}
			if (plan.getPrice_yangtai() != null && plan.getPrice_yangtai().length() > 0) {
				mPriceList.set(6, "￥" + plan.getPrice_yangtai());
			}
			if (plan.getPrice_taofang() != null && plan.getPrice_taofang().length() > 0) {
				mPriceList.set(7, "￥" + plan.getPrice_taofang());
			}
		}
	}
	
	/**
	 * index comes from the date dialog and maps into mPlans through the parallel date array. When
	 * the plan has no days the old rows stay, but prices and the product still switch.
	 */
	private void updateScheduleAndPrice(int index) {
		if (mPlans != null && mPlans.size() > 0) {
			PlanV2 plan = mPlans.get(index);
			if (plan != null) {
				// Reloads nothing when this plan's date is the one already shown.
				if (!plan.getDepart_date().equalsIgnoreCase(mDepartDate)) {
					mDepartDate = plan.getDepart_date();
					ArrayList<Day> days = plan.getDays();
					if (days != null)
						loadScheduleItems(days);
					
					loadPriceItems(plan);
					usePlan(plan);
					
					if (mScheduleAdapter != null)
						mScheduleAdapter.notifyDataSetChanged();
					if (mPriceAdapter != null)
						mPriceAdapter.notifyDataSetChanged();
					ListViewUtils.setListViewHeightBasedOnChildren_RouteList(mlvSchedule, false);
				}
			}
		}
	}
	
	/** The plan shown is the one 我的旅行 saves: its id, departure date and cabin prices. */
	private void usePlan(PlanV2 plan) {
		// Only the id, date and five prices change; title and departure city stay as they were.
		mXProduct.setID(plan.getId());
		mXProduct.setDepartDate(plan.getDepart_date());
		mXProduct.setPrice_neicang(plan.getPrice_neicang());
		mXProduct.setPrice_haijing(plan.getPrice_haijing());
		mXProduct.setPrice_yangtai(plan.getPrice_yangtai());
		mXProduct.setPrice_taofang(plan.getPrice_taofang());
		mXProduct.setPrice_samsara(plan.getPrice_samsara());
	}

	/**
	 * initPrice must run first, since both grid adapters keep references to its lists. The upper
	 * grid shows the four names, and the lower grid headers plus prices.
	 */
	private void getBodyView(int screenWidth) {

		initPrice();

		GridView gridPriceName = (GridView) findViewById(R.id.main_gridview);
		mPriceNameAdapter = new PriceAdapter(this);
		mPriceNameAdapter.setItems(mPriceNameList);
		gridPriceName.setAdapter(mPriceNameAdapter);

		mGrid = (GridView) findViewById(R.id.main_gridview_price);
		mPriceAdapter = new PriceAdapter(this);
		mPriceAdapter.setItems(mPriceList);
		mPriceAdapter.setIsPrice(true);
		mGrid.setAdapter(mPriceAdapter);

		ImageView ivMap = (ImageView) findViewById(R.id.iv_map);
		// The map image here is hidden; the route map is shown in the subheader instead.
		ivMap.setVisibility(View.GONE);
		
		// app_collection toggles the price detail panel and app_buy opens the city list.
		TextView tvPriceDetail = (TextView) findViewById(R.id.app_collection);
		TextView tvCall = (TextView) findViewById(R.id.app_buy);
		
		TextView tvMyTo = (TextView)findViewById(R.id.app_myto);
		tvMyTo.setOnClickListener(clickMyto);

		tvPriceDetail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_logo1, 0, 0, 0);
		
		ViewGroup.LayoutParams p;
		p = tvPriceDetail.getLayoutParams();
		// Each of the three buttons is two sevenths of the screen wide: 1080 px gives 308.
		p.width = screenWidth * 2 / 7;
		tvPriceDetail.setLayoutParams(p);
		tvPriceDetail.setOnClickListener(clickSaleDetail);
		
		tvMyTo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_logo2, 0, 0, 0);
		p = tvMyTo.getLayoutParams();
		p.width = screenWidth * 2 / 7;
		tvMyTo.setLayoutParams(p);
		
		
		tvCall.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_logo3, 0, 0, 0);
		p = tvCall.getLayoutParams();
		p.width = screenWidth * 2 / 7;
		tvCall.setLayoutParams(p);
		tvCall.setOnClickListener(clickCall);
	}

	/**
	 * Example: an inner cabin price of 3999 and an empty sea view price give [内舱, 海景, 露台, 套房,
	 * ￥3999, "", "", ""].
	 */
	private void initPrice() {
	
		mPriceNameList = new ArrayList<String>();
		mPriceNameList.add("内舱");
		mPriceNameList.add("海景");
		mPriceNameList.add("露台");
		mPriceNameList.add("套房");

		mPriceList = new ArrayList<String>();
		mPriceList.add("内舱");
		mPriceList.add("海景");
		mPriceList.add("露台");
		mPriceList.add("套房");
		// One cell under each header, at 4 to 7, filled by each non-empty price; a cabin with no
		// price keeps its cell empty.
		for (int i = 0; i < 4; i++)
			mPriceList.add("");
		if (mXProduct.getPrice_neicang() != null && mXProduct.getPrice_neicang().length() > 0) {
			mPriceList.set(4, "￥" + mXProduct.getPrice_neicang());
		}
		if (mXProduct.getPrice_haijing() != null && mXProduct.getPrice_haijing().length() > 0) {
			mPriceList.set(5, "￥" + mXProduct.getPrice_haijing());
		}
		if (mXProduct.getPrice_yangtai() != null && mXProduct.getPrice_yangtai().length() > 0) {
			mPriceList.set(6, "￥" + mXProduct.getPrice_yangtai());
		}
		if (mXProduct.getPrice_taofang() != null && mXProduct.getPrice_taofang().length() > 0) {
			mPriceList.set(7, "￥" + mXProduct.getPrice_taofang());
		}
	}
	
	/**
	 * Bolds the first line and scales it by 1.5, leaving later lines at normal size; with no
	 * newline the whole text is bold. For "Title\nLine", n is 5, so 0 to 5 is bold and 6 onward
	 * stays 1x. str must not be null and v must be a TextView.
	 */
	static private void setViewText(View v, String str) {
		Spannable WordtoSpan = new SpannableString(str);
		int n = str.indexOf('\n');
		if (n < 0) {
			WordtoSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(new RelativeSizeSpan(1.5f), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			WordtoSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, n, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(new RelativeSizeSpan(1.5f), 0, n, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(new RelativeSizeSpan(1f), n + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		((TextView) v).setText(WordtoSpan);
	}

	private void getListView(int screenWidth) {
		mlvSchedule = (ListView) findViewById(R.id.lv_schedule);
		
		mScheduleAdapter = new ScheduleAdapter();
		mlvSchedule.setAdapter(mScheduleAdapter);

		// Set the view Cache color.
		mlvSchedule.setCacheColorHint(0);

		// Set the divider
		mlvSchedule.setDivider(this.getResources().getDrawable(R.drawable.normal_list_divide));
		mlvSchedule.setDividerHeight(1);

		// Sets the list height before any rows exist; onPostExecute and updateScheduleAndPrice
		// recompute it once rows arrive.
		ListViewUtils.setListViewHeightBasedOnChildren_SailList(mlvSchedule, false, mListImageHeight);

		mlvSchedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View v,
					int position, long arg3) {
				
				Intent it = new Intent(v.getContext(), WebviewActivity.class);
				// position indexes mItems directly, and the day title is built by the same rule as
				// loadScheduleItems, so it matches the row text.
				Item item = (Item) mItems.get(position);
				String cityURL = item.getCityURL();
				it.putExtra("cityLaunch", true);
				String day = "第";
				if (position > StringUtils.CHINESE_NUMBER.length - 1) {
					day += Integer.toString(position + 1);
				} else {
					day += StringUtils.CHINESE_NUMBER[position];
				}
				day += "天";
				
				it.putExtra("title", day);
				it.putExtra("url", cityURL);
				startActivity(it);
			}
		});
	}

	/**
	 * A schedule row: divider icon, day text, placeholder drawable, thumbnail URL and city link.
	 * The constructor accepts a city id but does not keep it.
	 */
	private static class Item {
		int mIconRes;
		String mTitle;
		Drawable myDrawable;
		String url;
		
		private String cityURL;

		Item(int icon, long cityid, String title, Drawable drawable, String u) {
			mIconRes = icon;
			mTitle = title;
			myDrawable = drawable;
			url = u;
		}
		
		public String getCityURL() {
			return cityURL;
		}

		public void setCityURL(String url) {
			this.cityURL = url;
		}
	}

	/**
	 * Reads the activity's mItems directly, so any change there needs notifyDataSetChanged before
	 * the list sees it.
	 */
	private class ScheduleAdapter extends BaseAdapter {

		class ViewHolder {
			ImageView	ivIcon;
			TextView	tvTitle;
			SmartImageView	ivImage;
		}

		ScheduleAdapter() {
		}

		public int getCount() {
			return mItems.size();
		}

		public Object getItem(int position) {
			return mItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Only positions inside the list that hold an Item can be clicked; areAllItemsEnabled
			// returns false so the ListView asks this for each row.
			if (mItems != null && position <= mItems.size() - 1)
				return getItem(position) instanceof Item;
			else
				return false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			Object o = getItem(position);
			LayoutInflater inflate = LayoutInflater.from(mContext);

			// A new row is inflated only when none is recycled; its holder saves the three lookups
			// on later binds.
			if (v == null) {
				v = inflate.inflate(R.layout.x_row_rich_item, parent, false);
				ViewHolder holder = new ViewHolder();
				holder.ivIcon = (ImageView) v.findViewById(R.id.app_icon_left);
				holder.tvTitle = (TextView) v.findViewById(R.id.app_title);
				holder.ivImage = (SmartImageView)v.findViewById(R.id.app_icon_right);
				v.setTag(holder);
			}

			final ViewHolder holder = (ViewHolder) v.getTag();
			holder.ivIcon.setBackgroundResource(((Item) o).mIconRes);

			XActivity.setViewText(holder.tvTitle, ((Item) o).mTitle);
			Drawable d = ((Item) o).myDrawable;
			Bitmap bmp = ((FastBitmapDrawable)d).getBitmap();
			// Each bind overwrites the static height with this row's placeholder height.
			mListImageHeight = bmp.getHeight();
			// Once onDestroy has recycled the shared placeholder, binding no longer starts an
			// image load.
			if (!bmp.isRecycled())
				holder.ivImage.setImageUrl_new(((Item) o).url, ((Item) o).myDrawable, null, AppGlobal.gScreenWidth * 38 / 100);

			return v;
		}

	}
	
	/**
	 * Shows one string per cell from a list held by reference; styling depends only on position.
	 */
	private class PriceAdapter extends BaseAdapter {

		private ArrayList<String>	mItems;

		private Context		context;

		public PriceAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return mItems.size();
		}

		public void setItems(ArrayList<String> items) {
			mItems = items;
		}

		public void setIsPrice(boolean p) {
		}

		public Object getItem(int position) {
			return mItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView tvPrice;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			// Cells are plain TextViews built in code, and recycled cells reuse them through their
			// holder.
			if (v == null) {
				holder = new ViewHolder();
				
				v = new TextView(context);
				holder.tvPrice = (TextView) v;
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			holder.tvPrice.setText((String) getItem(position));

			// the first four cells are the cabin type headers
			if (position >= 0 && position <= 3) {
				holder.tvPrice.setTextColor(Color.WHITE);
				holder.tvPrice.setBackgroundColor(0xFF365182);
			} else {
				holder.tvPrice.setTextColor(Color.RED);
				holder.tvPrice.setBackgroundColor(Color.WHITE);
			}

			holder.tvPrice.setTextSize(18);
			// Each cell fills its column's width and wraps its height.
			holder.tvPrice.setLayoutParams(new AbsListView.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
			holder.tvPrice.setGravity(Gravity.CENTER);

			return v;
		}

	}

	
}
