/*
 * Shows the cruise products for one route, whose id arrives as the "target" intent extra. onCreate
 * stores that id and calls getView, which fills the title and description from
 * AppData.sail_target_country, loads a header image and wires up the list, then starts MyTask.
 * MyTask runs getProductList off the main thread to fill the shared mListItems from DataHelper,
 * grouped by trip length under coloured Category rows. onPostExecute then wraps mListItems in a
 * TravelAdapter on the main thread, and tapping a product row opens XActivity with that product's
 * ids. onDestroy recycles the bitmaps this activity created.
 */
package com.zalnero.app.costa.leftmenu.sail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.data.AppData;
import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.protocol.role.PlanDetail;
import com.zalnero.app.costa.protocol.role.Product;
import com.zalnero.app.costa.utils.FastBitmapDrawable;
import com.zalnero.app.costa.utils.ImageUtils;
import com.zalnero.app.costa.utils.ListViewUtils;
import com.zalnero.app.costa.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TargetActivity extends Activity {
	FastBitmapDrawable mTitleDrawable;

    /**
     * One product row; mPromoted equal to 1 makes the adapter show the sale icon, and mProductID
     * and mPlanID are handed to XActivity on click.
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

    /**
     * Non-clickable header row that starts each trip-length group, drawn with its own background
     * colour.
     */
    private static class Category {
        String mTitle;
        int mBgColor;

        Category(String title, int color) {
            mTitle = title;
            mBgColor = color;
        }
    }
	
	/**
	 * Width in dp, which getView multiplies by screen density before subtracting it from the date
	 * view's width.
	 */
	int mSaleIconWidth = 50;
	
	// Highlights the price between the full-width colon and the last space
	private void setTextViewFeeText(View v, String str) {
		SpannableString  WordtoSpan  =  new  SpannableString( str);  
		int n = str.indexOf((char)0xFF1A);
		int m = str.lastIndexOf((char) 0x20);
		WordtoSpan.setSpan(new ForegroundColorSpan(0xffff0000), n+1, m, 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), n+1, m, 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) v).setText(WordtoSpan);  
		return;
	}
	
    /**
     * Pairs a product id with its trip length in days and the label built from that length, so
     * products can be sorted and grouped before they are loaded.
     */
    private class ProductKind {
    	int days = 0;
    	int productID = 0;
    	String kind = "";
    	
    	public ProductKind(int d, int p, String k) {
    		days = d;
    		productID = p;
    		kind = k;
    	}
    }

    /**
     * Orders ProductKind objects by ascending days; Collections.sort is stable, so products of
     * equal length keep DataHelper's order.
     */
    class SortByDays implements Comparator<Object>
    {
       public int compare(Object object1, Object object2)// 实现接口中的方法
       {
   		ProductKind a1 = (ProductKind) object1;
   		ProductKind a2 = (ProductKind) object2; 
   		
   		return (a1.days == a2.days ? 0 : (a1.days > a2.days ? 1 : -1)); 
       }
    }

    /**
     * Adapter over a mixed list of Category and Item objects, each drawn with its own layout.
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
            // Item rows use view type 0 and Category rows type 1, which must stay within
            // getViewTypeCount's 2 so a recycled view always has the layout its row expects.
            return getItem(position) instanceof Item ? 0 : 1;
        }

        @Override
    	public int getViewTypeCount() {
            return 2;
        }

        @Override
    	public boolean isEnabled(int position) {
        	// Disables header rows, so the click listener only ever receives positions that hold
        	// an Item.
        	return getItem(position) instanceof Item;
        }

        @Override
    	public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
    	public View getView(int position, View convertView, ViewGroup parent) {
	        View v = convertView;
	        Object item = getItem(position);
    	    LayoutInflater inflate = LayoutInflater.from(mContext);
        	if (item instanceof Category) {
	            if (v == null) {
	                v = inflate.inflate(R.layout.menu_row_category, parent, false);
	            }
	            ((TextView) v).setText(((Category) item).mTitle);
	            ((TextView) v).setBackgroundColor(((Category) item).mBgColor);
	            ((TextView) v).setTextColor(0xFFFFFFFF);
	            // Header rows tag their view with the position, while item rows tag theirs with a
	            // ViewHolder; the separate view types keep the ViewHolder cast on recycled item
	            // views valid.
	            v.setTag(position);
        	} else {
	            ViewHolder holder;
	            if (v == null) {
	                v = inflate.inflate(R.layout.travel_list_item, parent, false);
	                holder = new ViewHolder();

	                holder.ivIcon = (ImageView) v
	                        .findViewById(R.id.app_tv_sale_icon);
	                holder.tvTitle = (TextView) v.findViewById(R.id.app_title);
	                holder.tvShip = (TextView) v.findViewById(R.id.app_tv_ship);
	                holder.tvDate = (TextView) v.findViewById(R.id.app_tv_port);
	                holder.tvFee = (TextView) v.findViewById(R.id.app_tv_fee);
	                v.setTag(holder);
	            } else {
	                holder = (ViewHolder) v.getTag();
	            }

	            String str = ((Item) item).mTitle;
	            holder.tvTitle.setText(str);
	            
	            String ship = ((Item) item).mShip;
	            holder.tvShip.setText("船  只：" + ship);
	            
	            String date = ((Item) item).mDate;
	            holder.tvDate.setText("出发日期：" + date);
	            // Narrows the date view to the screen width minus the icon width plus 10 dp, e.g.
	            // density 2 on a 720 px screen gives 720 - (60 * 2) = 600 px.
	            ViewGroup.LayoutParams lp = holder.tvDate.getLayoutParams();
	            int w = (int) ((mSaleIconWidth + 10) * AppGlobal.gDensity);
	            lp.width = AppGlobal.gScreenWidth - w;
	            holder.tvDate.setLayoutParams(lp);
	            
	            // Recycled rows may carry an earlier row's icon, so the non-promoted branch hides
	            // it and clears its drawable.
	            if (((Item) item).mPromoted == 1) {
		            holder.ivIcon.setVisibility(View.VISIBLE);
		            holder.ivIcon.setImageResource(R.drawable.app_sale_icon_big1);
	            } else {
		            holder.ivIcon.setVisibility(View.GONE);
		            holder.ivIcon.setImageDrawable(null);
	            }
	            
	            String price = ((Item) item).mPrice;
	            // Builds the string with the full-width colon and a trailing space that
	            // setTextViewFeeText needs to find the price.
	            setTextViewFeeText(holder.tvFee, "价  格：￥" + price + " 元起");
            }

        	return v;
        	}
    	
        class ViewHolder {
            ImageView ivIcon;
            TextView tvTitle;
            TextView tvDate;
            TextView tvShip;
            TextView tvFee;
        }
    }
    
    static final String country1 = "韩国";
    static final int country1_title_img = 0;
    
    static final String country1_desc = "济州岛气候温和，有“韩国的夏威夷”之称，加之256公里漫长的海岸线，形成了一片“梦幻乐园”。";

	String[] country1_travelkinds = {"4晚5天游", "5晚6天游"};
	String[][] country1_travelinfos = {
		{
			"上海·济州·仁川/首尔·上海 4晚5天游\n邮轮船号：维多利亚号\n岸上观光： 济州 仁川/首尔 \n出发日期： 2012年3月1日、3月14日",
			"上海·济州·仁川/首尔·上海 4晚5天游\n邮轮船号：维多利亚号\n岸上观光： 济州 仁川/首尔 \n出发日期： 2012年3月1日、3月14日"
		}, {
			"上海·济州·仁川/首尔·上海 5晚6天游\n邮轮船号：维多利亚号\n岸上观光： 济州 仁川/首尔 \n出发日期： 2012年3月1日、3月14日",
			"上海·济州·仁川/首尔·上海 5晚6天游\n邮轮船号：维多利亚号\n岸上观光： 济州 仁川/首尔 \n出发日期： 2012年3月1日、3月14日", 
			"上海·济州·仁川/首尔·上海 5晚6天游\n邮轮船号：维多利亚号\n岸上观光： 济州 仁川/首尔 \n出发日期： 2012年3月1日、3月14日",
			"上海·济州·仁川/首尔·上海 5晚6天游\n维多利亚号\n岸上观光： 济州 仁川/首尔 \n出发日期： 2012年3月1日、3月14日"
		}
	};
	
	static final int country1_item1_img = R.drawable.target_default_sail;
	static final int country1_item2_img = R.drawable.target_default_sail;
	
	int[][] country1_travelinfo_imgs = {
			{country1_item1_img, country1_item1_img}, 
			{country1_item2_img, country1_item2_img, country1_item2_img, country1_item2_img}
			};
	/**
	 * onDestroy recycles the bitmap of each non-null drawable held in this list.
	 */
	List<FastBitmapDrawable> country1_travelinfo_drawables = new ArrayList<FastBitmapDrawable>();

    /**
     * Header background colours, used in turn by getProductList and wrapping back to the first
     * after the fifth.
     */
    int[] dividecolor = {
    		0xFFFF6600, 0xFF0064BF, 0xFFA865CD, 0xFF86B73C, 0xFFD8513E,
    };

    MyTask mTask;
	
    /**
     * Route id from the intent; it picks the title row, the header drawable name and the products
     * to query.
     */
    int mTarget = 0;
    int mScreenWidth = 0;
    Context mContext;
    
    /**
     * Filled by getProductList on the background thread, then handed to the adapter in
     * onPostExecute.
     */
    List<Object> mListItems = new ArrayList<Object>();
    TravelAdapter mListAdapter = null;
    ListView mListTravel = null;
    ProgressBar mLoading = null;
    
    /**
     * Created on the main thread in onCreate, so showError posted from getProductList runs there,
     * where Toast must be shown.
     */
    Handler myHandler;

    public Runnable showError = new Runnable(){
	    public void run() {
	        Toast.makeText(mContext, "抱歉！暂时没有该航线数据。", Toast.LENGTH_SHORT).show();
	    }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_target);

		// Falls back to route 20001 when the extra is absent.
		mTarget = getIntent().getIntExtra("target", 20001);

    	mContext = this;
		
		myHandler = new Handler();
		
		// Runs only after mTarget and mContext are set, because getView and the task it starts
		// read both.
		getView();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
   
	@Override
	public void onDestroy() {
		Log.d("Costa.", "Target 0");
		// Releases the header bitmap created in getTitleView.
		if (mTitleDrawable != null) {
			Bitmap bmp = mTitleDrawable.getBitmap();
			
			ImageUtils.recycleBitmap(bmp);
			Log.d("Costa.", "Target 1");
		}

		for (int i = 0; i < country1_travelinfo_drawables.size(); i++) {
			FastBitmapDrawable d1 = country1_travelinfo_drawables.get(i);
			if (d1 != null) {
				Bitmap bmp = d1.getBitmap();
				
				ImageUtils.recycleBitmap(bmp);
			}
			Log.d("Costa.", "Target 2 " + i);
		}
		
		
		super.onDestroy();
	}

    /**
     * Fills the title and header and sets up the list before showing the spinner and starting
     * MyTask; the list gets its adapter only once MyTask finishes.
     */
    private void getView() {
    	mLoading = (ProgressBar) findViewById(R.id.pbLoading);
    	
        String country = "";
        String countryDesc = "";

    	TextView tvTitle = (TextView) findViewById(R.id.app_title);
        
        for (int i = 0; i < AppData.sail_target_country.length; i++) {
        	String[] countryItem = AppData.sail_target_country[i];
        	String code = Integer.toString(mTarget);
        	
            // The loop does not stop at a match, so the last matching row wins; with no match the
            // title and description stay empty.
            if (countryItem[0].equalsIgnoreCase(code)) {
                country = countryItem[1];
                countryDesc = countryItem[2];
            }
            
        }
    	
    	tvTitle.setText(country);
    	
    	Button btnBack = (Button) findViewById(R.id.app_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	onBackPressed();
            	finish();
            }
        });
        
        mScreenWidth = AppGlobal.gScreenWidth;

        getTitleView(mScreenWidth, countryDesc);
        getListView(mScreenWidth);

        mLoading.setVisibility(View.VISIBLE);
            
        mTask = new MyTask();
        mTask.execute();
    }
    
    private void getTitleView(int screenWidth, String countryDesc) {
    	LinearLayout layout1 = (LinearLayout) findViewById(R.id.app_img_group01);

    	Button btn1 = (Button) findViewById(R.id.btn_group011);
        
        // Looks up a drawable named "c" followed by the route id, e.g. "c20001"; getIdentifier
        // returns 0 when no such resource exists, which selects the default image.
        int res1 = getResources().getIdentifier("c" + Integer.toString(mTarget), "drawable", "com.zalnero.app.costa");
        if (res1 == 0) {
        	res1 = R.drawable.target_default_sail;
        }

        mTitleDrawable = ImageUtils.generateOneDrawable(this, res1, screenWidth);
        layout1.setBackgroundDrawable(mTitleDrawable);
        
        btn1.setText(countryDesc);
   }

    /**
     * Runs on MyTask's background thread, turning the route's product ids into Category and Item
     * entries in mListItems, or posting showError when nothing can be listed.
     */
    private void getProductList() {
    	String travelType = "";
    	int nDivide = 0;
    	
    	ArrayList<Integer> productIDs = DataHelper.getProductIDByRouteID(mContext, mTarget, false);

    	if (productIDs != null && productIDs.size() > 0) {
    		ArrayList<ProductKind> products = new ArrayList<ProductKind>();
    		
    		products.clear();
    		
    		for (Integer id :productIDs) {
    			// Products whose day count is not positive are dropped; 5 days gives the label
    			// "4晚5天游".
    			int days = DataHelper.getDaysFromDetailById(mContext, id);
    			if (days > 0) {
    				String kind = (days - 1) + "晚" + days + "天游";
    				
    				ProductKind pk = new ProductKind(days, id, kind);
    				
    				products.add(pk);
    				Log.d("Costa.", pk.kind + ", " + pk.days + ", " + pk.productID);
    			}
    		}
    		
    		// Sorting by days puts equal lengths next to each other, so the header check below
    		// emits each length's header only once.
    		Collections.sort(products, new SortByDays());
    		
    		for (ProductKind pk : products) {
    			Product p = DataHelper.getProductById(mContext, pk.productID, true);
    			if (p == null) {
    				Log.d("Costa.", "Product ID : " + pk.productID);
    				continue;
    			}
    			
    			String type = pk.kind;

	        	// Insert a colored category header whenever the trip length changes
	        	if (!travelType.equalsIgnoreCase(type)) {
					travelType = type;
					
					// nDivide is post-incremented and reset at the array length, so the sixth
					// header reuses the first colour.
					mListItems.add(new Category(type, dividecolor[nDivide++]));
					if (nDivide >= dividecolor.length) {
						nDivide = 0;
					}
	        	}
	        	
	        	Item item = new Item();
	        	item.mTitle = p.title;
	        	item.mProductID = Long.toString(p.id);
	        	item.mPrice = p.price;
	        	
    			item.mShip = DataHelper.getCruiseName(mContext, p.cruise_id);
    			if (item.mShip == null) {
    				item.mShip = "";
    			}
    			
    			// The first plan's id becomes the plan handed to XActivity, and only that plan's
    			// promoted flag is copied; every plan's departure date is joined into mDate.
    			ArrayList<PlanDetail> plans = DataHelper.getProductPlansById(mContext, p.id);
    			item.mPlanID = Long.toString(plans.get(0).id);
    			
    			String date = "";
    			for (PlanDetail plan : plans) {
    				if (Long.toString(plan.id).equalsIgnoreCase(item.mPlanID)) {
    					item.mPromoted = plan.promoted;
    				}
    				
    				String dd = StringUtils.formatDateNew(plan.depart_date, 0);
    				date += dd + "、";
    			}
    			// Removes the trailing "、" separator, a single character, left after the last
    			// date.
    			if (date.length() > 2) {
    				date = date.substring(0, date.length() - 1);
    			}
    			item.mDate = date;
	        	
	        	mListItems.add(item);
    		}
    		
    	    // Every id may be skipped for a non-positive day count or a null product, leaving
    	    // nothing to show.
    	    if (mListItems.size() <= 0) {
   	    		myHandler.post(showError);
   	       	}

    	} else {
    		// The route has no product ids at all.
    		myHandler.post(showError);
    	}

    }
    
	/**
	 * Styles the list and registers the click handler; the adapter it reads is created later in
	 * onPostExecute.
	 */
	private void getListView(int screenWidth) {
		mListTravel = (ListView) findViewById(R.id.list_travel);

		mListTravel.setCacheColorHint(0);
		mListTravel.setDivider(getResources().getDrawable(R.drawable.normal_list_divide));
		mListTravel.setDividerHeight(1);

		mListTravel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Intent intent = new Intent(v.getContext(), XActivity.class);

                // Header rows are disabled, so the cast to Item holds for any clicked position.
                Object item = mListAdapter.getItem(position);

                String code = ((Item) item).mProductID;
                String desc = ((Item) item).mTitle;
                
                String planid = ((Item) item).mPlanID;
                
                // Passes the product id, title and chosen plan id to XActivity as string extras.
                intent.putExtra("sailid", code);
                intent.putExtra("saildesc", desc);
                intent.putExtra("planid", planid);
                
				startActivity(intent);
			}
		});
	}

	/**
	 * doInBackground fills mListItems off the main thread; onPostExecute then builds the adapter
	 * on the main thread, so views are only touched there.
	 */
	private class MyTask extends AsyncTask<String, Integer, String> {

		// Do the long-running work in here
		protected String doInBackground(String... params) {
			getProductList();

			return null;
		}	
		
		// This is called each time you call publishProgress()
		protected void onProgressUpdate(Integer... progresses) {
			Log.i("Costa.", "onProgressUpdate(Progress... progresses) called");
		}

		// This is called when doInBackground() is finished
		protected void onPostExecute(String result) {
			Log.i("Costa.", "onPostExecute(Result result) called");
			mListAdapter = new TravelAdapter(mListItems);
			if (mListTravel != null)
				mListTravel.setAdapter(mListAdapter);

			// Resizes the list to fit its rows, so it must come after setAdapter.
			ListViewUtils.setListViewHeightBasedOnChildren_RouteList(mListTravel, false);
			
			// Hides the spinner that getView showed before starting the task.
			mLoading.setVisibility(View.GONE);
		}
	}
}
