/*
 * Shows one promotion as an HTML body in a WebView, a poster image and a list of the promotion's
 * products, where tapping a product opens XActivity. onCreate reads the launch extras and calls
 * getView, which wires the back and share buttons, configures the list and starts GetPromoteTask.
 * The task's doInBackground calls getProductList, which fetches products through OnePromote and
 * fills mListItems with one Category header followed by one Item per product. onPostExecute, on
 * the UI thread, sets the title image, attaches TravelAdapter and hides the spinner. A list click
 * maps row position p to mProducts index p-1, so both lists must keep the same order after the
 * header.
 */
package com.zalnero.app.costa.leftmenu.sale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.image.SmartImageView;
import com.zalnero.app.costa.leftmenu.sail.XActivity;
import com.zalnero.app.costa.utils.FastBitmapDrawable;
import com.zalnero.app.costa.utils.ImageUtils;
import com.zalnero.app.costa.utils.ListViewUtils;
import com.zalnero.app.costa.v2.protocol.request.OnePromote;
import com.zalnero.app.costa.v2.protocol.role.PlanV2;
import com.zalnero.app.costa.v2.protocol.role.ProductV2;
import com.zalnero.app.costa.v2.protocol.role.PromoteV2;
import com.zalnero.app.costa.v2.protocol.role.XProduct;
import com.zalnero.app.costa.web.SocialNetworkShareUtil;

import java.util.ArrayList;
import java.util.List;

public class SaleActivity extends Activity {

	Context mContext;	
	GetPromoteTask mGetPromoteTask;
	String mPromoteID;
	
	FastBitmapDrawable country1_title_drawable;
	List<FastBitmapDrawable> country1_travelinfo_drawables = new ArrayList<FastBitmapDrawable>();
		
	static final int country1_title_img = 0;
	static final int country1_item1_img = R.drawable.target_default_sail;
	static final int country1_item2_img = R.drawable.target_default_sail;
	
	int[] dividecolor = new int[] {0xFFFF6600,0xFF0064BF,0xFFA865CD,0xFF86B73C,0xFFD8513E};
	static String[][] mProductIDs = null;
	
	long mTarget = 0;
	int mScreenWidth = 0;
	
	List<Object> mListItems = new ArrayList<Object>();
	TravelAdapter mListAdapter = null;
	ListView mListTravel = null;
		
	Handler myHandler = null;
	
	String mPoster = null;
	PromoteV2 mPromote = null;
	
	WebView mWebView = null;
	boolean mMainUILanuch = false;
	
	Button mBtnShare = null;
	
	private ProgressBar mLoading = null;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
	    setContentView(R.layout.activity_sale_detail);	          	    
        
        mTarget = getIntent().getLongExtra("target", 20001); 	    	
        mPoster = getIntent().getStringExtra("poster");
        // When mainUILaunch is false this parcel must be non-null, because getProductList reads
        // its ID; when true, getProductList replaces it with the promotion fetched for mPromoteID.
        mPromote = getIntent().getParcelableExtra("promote");
        mMainUILanuch = getIntent().getBooleanExtra("mainUILaunch",false);
        mPromoteID = getIntent().getStringExtra("id");
        
        mContext = this;
        // Created on the UI thread, so runnables posted to it from the background task run on the
        // UI thread.
        myHandler = new Handler();          
        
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
		// Recycles the bitmaps behind the drawable fields before super.onDestroy; null drawables
		// and null bitmaps are skipped.
		if (country1_title_drawable != null) {
			Bitmap bmp = country1_title_drawable.getBitmap();
			if (bmp != null)
    			ImageUtils.recycleBitmap(bmp);
		}
		
		for (int i = 0; i < country1_travelinfo_drawables.size(); i++) {
			FastBitmapDrawable d = country1_travelinfo_drawables.get(i);
			if (d != null) {
				Bitmap bmp = d.getBitmap();
				if (bmp != null)
	    			ImageUtils.recycleBitmap(bmp);
			}
		}
		
		super.onDestroy();
	}
	
	/**
	 * Called from getView and again from onPostExecute in the main-UI path, so the same settings
	 * are applied to the same view twice in that case.
	 */
	private void initWebView() {
		mWebView = (WebView)findViewById(R.id.webview);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
	}
	
	private void getView() {		    	    
	    
	    mLoading = (ProgressBar) findViewById(R.id.pbLoading);	    
	    	
	    //title
	    TextView tvTitle = (TextView)findViewById(R.id.app_title);	    
	    tvTitle.setText(this.getResources().getString(R.string.app_mainapp_left_menu_item7));
	    	    	    
	    //webview
	    try {	    	
	    	initWebView();
	    	// The body is loaded here only when the promotion arrived as a parcel; in the main-UI
	    	// path mPromote is still null and onPostExecute loads it after the fetch.
	    	if (mPromote != null) {	    		
	    		mWebView.loadDataWithBaseURL(null, mPromote.getBody(), "text/html", "utf-8", null);
	    	}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    
	 	//back
	    Button btnBack = (Button)findViewById(R.id.app_back);
	    btnBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Runs the normal back handling, then finishes explicitly and passes 0 for both
				// animations so no transition is played.
				SaleActivity.this.onBackPressed();
				SaleActivity.this.finish();
				SaleActivity.this.overridePendingTransition(0, 0);
			}
		});
	    
	    //share
	    mBtnShare = (Button)findViewById(R.id.app_btn_rightslide);
	    mBtnShare.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				 // The thumb URL is passed three times and the title twice, once with the thumb
				 // appended after a newline; nothing is shared while mPromote is null.
				 if (mPromote != null)
					 SocialNetworkShareUtil.onShare(mContext, mPromote.getThumb(), mPromote.getTitle(), mPromote.getTitle()+"\n"+mPromote.getThumb(), mPromote.getThumb());
			}
		});
	    
	    
	    mScreenWidth = AppGlobal.gScreenWidth;
	    
	    // The list is set up before the task starts, so onPostExecute only has to attach the
	    // adapter.
	    getListView(mScreenWidth);
	    
	    mLoading.setVisibility(View.VISIBLE);
	    mGetPromoteTask = new GetPromoteTask();
	    // doInBackground ignores its arguments, so an empty array is enough.
	    mGetPromoteTask.execute(new String[0]);
	    
	}
	
	/**
	 * Hides the image group and its button and shows the SmartImageView instead. A poster starting
	 * with "http" is preferred; any other value, including null, falls back to mPromote's thumb,
	 * so mPromote must be set by the time this runs.
	 */
	private void getTitleView(int screenWidth)
	{
		LinearLayout layout1 = (LinearLayout)findViewById(R.id.app_img_group01);
		SmartImageView image = (SmartImageView)findViewById(R.id.smartimage);
		Button btn1 = (Button)findViewById(R.id.btn_group011);
		
		layout1.setVisibility(View.GONE);
		image.setVisibility(View.VISIBLE);
		
		if (mPoster != null && mPoster.startsWith("http")) {
			image.setImageUrl_new2(mPoster, R.drawable.promote_default, R.drawable.promote_default, screenWidth);
		} else {			
			image.setImageUrl_new2(mPromote.getThumb(),R.drawable.promote_default,R.drawable.promote_default,screenWidth);
		}
		
		btn1.setVisibility(View.GONE);
	}	
	
	/**
	 * Runs on the background thread. In the main-UI path mPromoteID is parsed with Long.parseLong,
	 * which throws NumberFormatException on null or non-numeric text, and mPromote is then taken
	 * from the same OnePromote after get.
	 */
	private void getProductList() {
		OnePromote promote = new OnePromote(mContext);
		int nDivide = 0;
						
		if (mMainUILanuch) {
			long id = Long.parseLong(mPromoteID);			
			mProducts = promote.get(id);
			mPromote = promote.getPromotion();
			Log.d("Costa.", "Promote ID : " + mPromote.getID());
		} else {
			mProducts = promote.get(mPromote.getID());
			Log.d("Costa.", "Promote ID : " + mPromote.getID());
		}
		
		//set listitems
		if (mProducts != null) {				
			final String travelTypeDesc = "\u4fc3\u9500\u4ea7\u54c1";
			// nDivide starts at 0, so the header takes the first colour: 0 % 5 = 0 gives
			// 0xFFFF6600.
			mListItems.add(new Category(travelTypeDesc, dividecolor[nDivide++%dividecolor.length]));
			for (ProductV2 p:mProducts) {
				Item item = new Item();
				item.mProductID = Long.toString(p.getId());
				item.mTitle = p.getTitle();
				item.mPrice = p.getPrice();
				item.mShip = p.getShip().name;
				item.mPlanID = Long.toString(p.getPlan().getId());
				item.mDate = p.getPlan().getDepart_date();
				mListItems.add(item);
			}
			
			if (mListItems.size() <= 0) {
				myHandler.post(showError);
			}
		} else {
			// With no products mListItems stays empty, so the adapter attached later shows no
			// rows.
			myHandler.post(showError);
		}		
	}
	
	public Runnable showError = new Runnable() {
		@Override
		public void run() {
		}
	};
	
	private void getListView(int screenWidth)
	{
		mListTravel = (ListView)findViewById(R.id.list_travel);
		// Only the top padding is cleared; the other three sides keep their values.
		mListTravel.setPadding(mListTravel.getPaddingLeft(), 0, mListTravel.getPaddingRight(), mListTravel.getPaddingBottom());
		// A cache colour hint of 0 keeps the list background transparent while scrolling.
		mListTravel.setCacheColorHint(0);
		mListTravel.setDivider(this.getResources().getDrawable(R.drawable.normal_list_divide));
		mListTravel.setDividerHeight(1);
		mListTravel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
             public void onItemClick(AdapterView<?> parent, View v, 
                    int position, long itemId) {	
				// isEnabled rejects the Category row, so clicks arrive only for Item rows and the
				// casts below hold.
				Object item = mListAdapter.getItem(position);
					
				// position 0 is the category header, so products start at position 1
				XProduct xProduct = new XProduct();
				ProductV2 product = mProducts.get(position-1);
				PlanV2 plan = product.getPlan();
				// mPlanID came from Long.toString in getProductList, so parsing it back gives the
				// same number.
				long id = Long.parseLong(((Item)item).mPlanID);
				// XProduct combines product fields with the plan's five cabin prices and is handed
				// to XActivity under the "xproduct" extra.
				xProduct.setID(id);
				xProduct.setDepartCity(product.getDepart_city().name);
				xProduct.setDepartDate(((Item)item).mDate);
				xProduct.setNote(product.getNote());
				xProduct.setPrice(product.getPrice());
				xProduct.setPrice_haijing(plan.getPrice_haijing());
				xProduct.setPrice_neicang(plan.getPrice_neicang());
				xProduct.setPrice_samsara(plan.getPrice_samsara());
				xProduct.setPrice_taofang(plan.getPrice_taofang());
				xProduct.setPrice_yangtai(plan.getPrice_yangtai());
				xProduct.setShipName(product.getShip().name);
				xProduct.setRoute_map_url(product.getRoute_map_url());
				xProduct.setTitle(product.getTitle());
					
				Intent intent = new Intent(v.getContext(), XActivity.class);
				String code = ((Item)item).mProductID;
				String desc = ((Item)item).mTitle;
				String planID = ((Item)item).mPlanID;
				intent.putExtra("salelaunch", true);
				intent.putExtra("sailid", code);
				intent.putExtra("saildesc", desc);
				intent.putExtra("planid", planID);
				intent.putExtra("xproduct", xProduct);
				startActivity(intent);				
			}
		});
	    
	}
	
	/**
	 * Colours red and bolds the text between the full-width colon (U+FF1A) and the last space.
	 * With price "1999" the fee string has the colon at 4, the yen sign at 5, digits at 6-9 and a
	 * space at 10, so the span is [5,10), i.e. the yen sign plus 1999. If no colon is found, n is
	 * -1 and the span starts at 0.
	 */
	private void setTextViewFeeText(View v, String str) {
		Spannable WordtoSpan = new SpannableString(str);
		int n = str.indexOf(0xff1a);
		int m = str.lastIndexOf(' ');
		Object[] SpanObject = new Object[1];
		SpanObject[0] = new ForegroundColorSpan(0xFFFF0000);		
		WordtoSpan.setSpan(SpanObject[0], n+1, m, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A new span object is needed for the second call, because setting the same span object
		// again would move it instead of adding a second style.
		SpanObject[0] = new StyleSpan(android.graphics.Typeface.BOLD);
		WordtoSpan.setSpan(SpanObject[0], n+1, m, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView)v).setText(WordtoSpan);	
	}
	
	/**
	 * Holds one product row as strings. The constructor defaults IDs to "0" and text to "", so an
	 * unset field never reaches a TextView as null.
	 */
	private static class Item {
		String mProductID; 
		String mPlanID;
		String mTitle;
		String mShip;
		String mDate;
		String mPrice;
		
		Item() {
			mProductID = "0";
			mPlanID = "0";
			mTitle = "";
			mShip = "";
			mDate = "";
			mPrice = "";
		}
	}
	/**
	 * Filled on the background thread by getProductList and read by the click handler; element i
	 * matches mListItems element i+1.
	 */
	ArrayList<ProductV2> mProducts = null;
	/**
	 * Renders two kinds of row from a shared list reference: Category headers from
	 * menu_row_category and Item rows from travel_list_item through a ViewHolder.
	 */
	private class TravelAdapter extends BaseAdapter {
        
		int mSaleIconWidth = 50;
		
		private List<Object> mItems;
        
		TravelAdapter(List<Object> items) {
			mItems = items;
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
        
		public int getItemViewType(int position) {
			Object item = getItem(position);
			// Items are type 0 and headers type 1, both inside 0..getViewTypeCount()-1, so
			// ListView recycles a convertView only into a row of its own kind.
			return (item instanceof Item) ? 0 : 1;
		}
        
		public int getViewTypeCount() {
			return 2;
		}
        
		public boolean isEnabled(int position) {
			return (getItem(position) instanceof Item);
		}
		
		/**
		 * Returning false makes ListView consult isEnabled per row, which keeps the header from
		 * being clicked or selected.
		 */
		public boolean areAllItemsEnabled() {		
			return false;
		}
		
		private class ViewHolder {           
            ImageView ivIcon;  
            TextView tvTitle;
            TextView tvShip;
            TextView tvDate;
            TextView tvFee;                        
        }
        
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			
			Object item = getItem(position);
			
			LayoutInflater inflate = LayoutInflater.from(mContext);
			
			if (item instanceof Category) {
				if (v == null) {
					v = inflate.inflate(R.layout.menu_row_category, parent, false);
				}
				
				((TextView)v).setText(((Category)item).mTitle);
				((TextView)v).setBackgroundColor(((Category)item).mBgColor);
				((TextView)v).setTextColor(0xFFFFFFFF);
				// Header views are tagged with an Integer and item views with a ViewHolder;
				// separate view types keep the two tags from being mixed.
				v.setTag(Integer.valueOf(position));
			}
			else {
				ViewHolder holder;
				if (v == null) {
					v = inflate.inflate(R.layout.travel_list_item, parent, false);
					holder = new ViewHolder();
	                holder.ivIcon = (ImageView)v.findViewById(R.id.app_tv_sale_icon);	                			    		
	    		    holder.tvTitle = (TextView)v.findViewById(R.id.app_title);	    		    	    		    	    		    
	    		    holder.tvShip = (TextView)v.findViewById(R.id.app_tv_ship);	    		    	    		    	    		    
	    		    holder.tvDate = (TextView)v.findViewById(R.id.app_tv_port);
	    		    holder.tvFee = (TextView)v.findViewById(R.id.app_tv_fee);
	    		    v.setTag(holder);
				} else {
					holder = (ViewHolder)v.getTag();
				}									
				
				String str = ((Item)item).mTitle;
				holder.tvTitle.setText(str);
				
				String ship = ((Item)item).mShip;
				holder.tvShip.setText("\u8239  \u53ea\uff1a" + ship);
				
				String date = ((Item)item).mDate;
				holder.tvDate.setText("\u51fa\u53d1\u65e5\u671f\uff1a" + date);
				ViewGroup.LayoutParams lp = holder.tvDate.getLayoutParams();
				// The width is the screen minus the icon width plus a 10dp gap, in pixels: with
				// density 2.0, (50+10)*2 = 120, so on a 1080-pixel screen lp.width is 960.
				int w = (int)((mSaleIconWidth+10)*AppGlobal.gDensity);
				lp.width = AppGlobal.gScreenWidth - w;
				holder.tvDate.setLayoutParams(lp);
				
				holder.ivIcon.setBackgroundResource(R.drawable.app_sale_icon_big1);
				
				String price = ((Item)item).mPrice;
				// The string is a label ending in the full-width colon, the yen sign, the price, a
				// space and a suffix; setTextViewFeeText relies on that colon and that last space
				// to find the price.
				String feeStr = "\u4ef7  \u683c\uff1a" + '\uffe5' + price + " \u5143\u8d77";
				setTextViewFeeText(holder.tvFee, feeStr);
			}
					
			return v;
		}		
	}
		
	private static class Category {
		String mTitle;
		int mBgColor;
		
		Category (String title, int color) {
			mTitle = title;
			mBgColor = color;
		}
	}
	
	/**
	 * Moves getProductList off the UI thread; onPostExecute then updates the views on the UI
	 * thread.
	 */
	private class GetPromoteTask extends AsyncTask<String, Integer, String> {
		
		@Override
        protected String doInBackground(String... arg0) {
			getProductList();	            
            return null;
        }
		
		@Override
		protected void onProgressUpdate(Integer... progresses) {
			Log.i("Costa.", "onProgressUpdate(Progress... progresses) called");
		}
		
		@Override
        protected void onPostExecute(String result) { 
			Log.i("Costa.", "onPostExecute(Result result) called");
			
			// In the main-UI path the promotion only becomes known during the fetch, so its body
			// is loaded here.
			if (mMainUILanuch) {
				try {	    	
					initWebView();
					if (mPromote != null) {	    		
			    		mWebView.loadDataWithBaseURL(null, mPromote.getBody(), "text/html", "utf-8", null);
			    	}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			getTitleView(mScreenWidth);
			mListAdapter = new TravelAdapter(mListItems);
			if (mListTravel != null)
				mListTravel.setAdapter(mListAdapter);
			
			// Called after the adapter is attached, because the height is derived from the rows.
			ListViewUtils.setListViewHeightBasedOnChildren(mListTravel, false);
			
			mLoading.setVisibility(View.GONE);
			// The share button appears only after the fetch, when mPromote has been set in both
			// launch paths.
			mBtnShare.setVisibility(View.VISIBLE);
        }
	}	
}
