/*
 * Shows the details of one ship, fetched by its numeric ID: a cover image plus three lists
 * (galleries, features and decks), with tab buttons choosing which list is visible. onCreate reads
 * the intent extras and starts GetShipTask when the ID is positive. It then builds the shared
 * header view and the three lists, all hidden and empty. The task fills this instance's arrays off
 * the main thread, and its onPostExecute publishes the gallery and deck arrays to the static
 * fields the static adapters read, enables the buttons and shows the gallery list. Tapping a
 * gallery thumbnail or a deck row opens another activity with the relevant photo URLs.
 */
package com.zalnero.app.costa.leftmenu.cruise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.zalnero.app.costa.image.SmartImageView;
import com.zalnero.app.costa.protocol.role.Gallery;
import com.zalnero.app.costa.protocol.role.Photo;
import com.zalnero.app.costa.utils.NetworkUtils;
import com.zalnero.app.costa.v21.protocol.request.ShipDetails;
import com.zalnero.app.costa.v21.protocol.role.ShipDeck;
import com.zalnero.app.costa.v21.protocol.role.ShipDetail;
import com.zalnero.app.costa.v21.protocol.role.ShipFeature;
import com.zalnero.app.costa.v21.protocol.role.ShipFeatures;

import java.util.ArrayList;

/**
 * GalleryAdapter and DeckAdapter are static nested classes, so the context and the gallery and
 * deck arrays they read must be static. All instances of this activity share these fields, and each
 * instance copies its own data into them when it starts, or when its fetch ends while it is in front.
 */
public class CruiseShipActivity extends Activity {
	
	/**
	 * Last instance to run onCreate or onStart; the static adapters inflate rows and start
	 * activities through it, and GetShipTask compares against it to tell whether its own instance
	 * is still the current one.
	 */
	static Context mContext = null;
	static ArrayList<Gallery> mGalleryArray = null;
	static ArrayList<ShipDeck> mDeckArray = null;
	/**
	 * Tallest row height in pixels measured by GalleryAdapter.getView so far; it starts at 1, only
	 * grows, and being static it keeps its value across rows and activity instances.
	 */
	static int mCellHeight = 1;
	/**
	 * Looked up and set to GONE in getView; being static, it refers to the group of whichever
	 * instance ran getView last.
	 */
	static LinearLayout mButtonGroup = null;
	/**
	 * Ship record written by GetShipTask on its worker thread; it stays null until a fetch
	 * succeeds, and getShipView loads the cover only when it is set.
	 */
	ShipDetail mShip;
	long mShipID;								// Ship ID
	String mShipName;
	GetShipTask mGetShipTask;
   ProgressBar	mProgressBar;
	
	Button mBtn1,mBtn2,mBtn3;
	/**
	 * Pressed flags for the header buttons; button 1 starts pressed because getShipView styles it
	 * as pressed and shows the gallery list once data arrives. A flag that is true makes its click
	 * handler do nothing, so tapping the current tab is ignored.
	 */
	boolean mBtn1_Pressed = true;
	boolean mBtn2_Pressed = false;
	boolean mBtn3_Pressed = false;
	/**
	 * Second set of three tab buttons, looked up through the activity's content view rather than
	 * the header, with their own pressed flags; both sets switch the same three lists, but neither
	 * updates the other's flags or styles.
	 */
	Button m_Btn1,m_Btn2,m_Btn3;
	boolean m_Btn1_Pressed = true;
	boolean m_Btn2_Pressed = false;
	boolean m_Btn3_Pressed = false;
	
	ListView mGalleryList = null;
	GalleryAdapter mGalleryAdapter = null;
	ListView mDeckList = null;
	DeckAdapter mDeckAdapter = null;
	ListView mFeatureList = null;
	FeatureAdapter mFeatureAdapter = null;
	/**
	 * Feature groups for this instance only; FeatureAdapter is an inner class, so it reads this
	 * field directly and needs no static copy.
	 */
	ArrayList<ShipFeatures> mFeatureArray = null;
	/**
	 * This instance's galleries and decks as fetched; onStart and onPostExecute copy them into the
	 * static mGalleryArray and mDeckArray that the static adapters read.
	 */
	ArrayList<Gallery> mShipGalleryArray = null;
	ArrayList<ShipDeck> mShipDeckArray = null;
	View mHeaderView = null;
	
	/**
	 * Order matters: the extras are read before getListHeadView so the header title can show the
	 * ship name, and getListHeadView runs before getView because getView adds mHeaderView to every
	 * list. A missing ID defaults to -1, and any ID that is not positive starts no fetch, so the
	 * buttons stay disabled and the lists stay hidden.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cruise_ship);
		mContext = this;
		mShipID = getIntent().getLongExtra("id", -1);
		mShipName = getIntent().getStringExtra("name");
		if (mShipID > 0) {
			mGetShipTask = new GetShipTask();
			mGetShipTask.execute();
		}
		
		getListHeadView();
		getView();
		
	}
	
	/**
	 * Runs after onCreate, so both adapters already exist. It points the shared static fields back
	 * at this instance's context and arrays, which matters when another instance overwrote them
	 * while this one was in the background. Before the fetch ends both arrays are null, so the
	 * adapters report zero rows. A toast warns when NetworkUtils reports no network; nothing is
	 * retried here.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		mContext = this;
		mGalleryArray = mShipGalleryArray;
		mDeckArray = mShipDeckArray;
		mGalleryAdapter.notifyDataSetChanged();
		mDeckAdapter.notifyDataSetChanged();
		int networkStatus = NetworkUtils.getNetworkState(CruiseShipActivity.this);
		if (networkStatus == NetworkUtils.NETWORK_NONE)
			Toast.makeText(getApplicationContext(), getResources().getText(
					R.string.app_err_network), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Inflates the header shared by all three lists and wires its controls: the progress bar that
	 * onPostExecute hides, the title set from mShipName, three tab buttons and a back button. The
	 * tab buttons start disabled with unpressed styling until getShipView enables them.
	 */
	private void getListHeadView() {
		mHeaderView = getLayoutInflater().inflate(R.layout.activity_cruise_ship_listview_headview, null);
		
		mProgressBar = (ProgressBar)mHeaderView.findViewById(R.id.pbLoading);
		
		TextView tvTitle = (TextView) mHeaderView
				.findViewById(R.id.app_title);
		tvTitle.setText(mShipName);
		
		mBtn1 = (Button)mHeaderView.findViewById(R.id.btn1);
		mBtn2 = (Button)mHeaderView.findViewById(R.id.btn2);
		mBtn3 = (Button)mHeaderView.findViewById(R.id.btn3);
		mBtn1.setTextColor(Color.rgb(0x00, 0x57, 0xa1));
		mBtn2.setTextColor(Color.rgb(0x00, 0x57, 0xa1));
		mBtn3.setTextColor(Color.rgb(0x00, 0x57, 0xa1));
		
		mBtn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ship_btn_1));
		mBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ship_btn_2));
		mBtn3.setBackgroundDrawable(getResources().getDrawable(R.drawable.ship_btn_3));
		mBtn1.setEnabled(false);
		mBtn2.setEnabled(false);
		mBtn3.setEnabled(false);
		
		// Each tab handler acts only when its own button is not already pressed. It then styles
		// that button as pressed with white text and shows its list, and resets the other two
		// buttons to blue text and unpressed backgrounds while hiding their lists. Button 1 maps
		// to the gallery list, button 2 to the feature list and button 3 to the deck list, so
		// after any effective tap exactly one list is visible.
		mBtn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mBtn1_Pressed == false) {
					
					mBtn1_Pressed = !mBtn1_Pressed;
				
					if (mBtn1_Pressed == true) {
						mBtn1.setTextColor(Color.rgb(0xff, 0xff, 0xff));
						mBtn1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ship_btn_pressed_1));
						mGalleryList.setVisibility(View.VISIBLE);
						
						mBtn2_Pressed = false;
						mBtn2.setTextColor(Color.rgb(0x00, 0x57, 0xa1));
						mBtn2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ship_btn_2));
						mDeckList.setVisibility(View.GONE);
						
						mBtn3_Pressed = false;
						mBtn3.setTextColor(Color.rgb(0x00, 0x57, 0xa1));
						mBtn3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ship_btn_3));
						mFeatureList.setVisibility(View.GONE);
					}
				}
			}
		});
		// Button 2 owns the feature list, so resetting button 3 here hides the deck list.
		mBtn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mBtn2_Pressed == false) {
					
					mBtn2_Pressed = !mBtn2_Pressed;
				
					if (mBtn2_Pressed == true) {
						mBtn2.setTextColor(Color.rgb(0xff, 0xff, 0xff));
						mBtn2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ship_btn_pressed_2));
						mFeatureList.setVisibility(View.VISIBLE);
						
						mBtn1_Pressed = false;
						mBtn1.setTextColor(Color.rgb(0x00, 0x57, 0xa1));
						mBtn1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ship_btn_1));
						mGalleryList.setVisibility(View.GONE);
						
						mBtn3_Pressed = false;
						mBtn3.setTextColor(Color.rgb(0x00, 0x57, 0xa1));
						mBtn3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ship_btn_3));
						mDeckList.setVisibility(View.GONE);
					}
				}
			}
		});
		mBtn3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mBtn3_Pressed == false) {
					mBtn3_Pressed = !mBtn3_Pressed;
				
					if (mBtn3_Pressed == true) {
						mBtn3.setTextColor(Color.rgb(0xff, 0xff, 0xff));
						mBtn3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ship_btn_pressed_3));
						mDeckList.setVisibility(View.VISIBLE);
						
						mBtn2_Pressed = false;
						mBtn2.setTextColor(Color.rgb(0x00, 0x57, 0xa1));
						mBtn2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ship_btn_2));
						mFeatureList.setVisibility(View.GONE);
						
						mBtn1_Pressed = false;
						mBtn1.setTextColor(Color.rgb(0x00, 0x57, 0xa1));
						mBtn1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ship_btn_1));
						mGalleryList.setVisibility(View.GONE);
					}
				}
			}
		});
		
		// Delegates to onBackPressed, giving the same result as the system back key.
		Button btnBack = (Button)mHeaderView.findViewById(R.id.app_btn_leftslide);
		btnBack.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
	}
	
	/**
	 * Wires the layout's copy of the tab buttons the same way as the header copy, then gives each
	 * of the three lists the header view, an adapter and an empty scroll listener, and hides them
	 * all. They stay hidden until getShipView shows the gallery list or a tab tap shows another
	 * list.
	 */
	private void getView() {
		
		mButtonGroup = (LinearLayout) findViewById(R.id.app_img_group);
		mButtonGroup.setVisibility(View.GONE);
		
		m_Btn1 = (Button)findViewById(R.id.btn1);
		m_Btn2 = (Button)findViewById(R.id.btn2);
		m_Btn3 = (Button)findViewById(R.id.btn3);
		m_Btn1.setTextColor(Color.rgb(0x00, 0x57, 0xa1));
		m_Btn2.setTextColor(Color.rgb(0x00, 0x57, 0xa1));
		m_Btn3.setTextColor(Color.rgb(0x00, 0x57, 0xa1));
		
		m_Btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ship_btn_1));
		m_Btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ship_btn_2));
		m_Btn3.setBackgroundDrawable(getResources().getDrawable(R.drawable.ship_btn_3));
		m_Btn1.setEnabled(false);
		m_Btn2.setEnabled(false);
		m_Btn3.setEnabled(false);
		
		// Same one-of-three switching as the header buttons, but it changes only the m_Btn flags
		// and styles, so the header set can still show a different tab as pressed.
		m_Btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (m_Btn1_Pressed == false) {
					
					m_Btn1_Pressed = !m_Btn1_Pressed;
				
					if (m_Btn1_Pressed == true) {
						m_Btn1.setTextColor(Color.rgb(0xff, 0xff, 0xff));
						m_Btn1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ship_btn_pressed_1));
						mGalleryList.setVisibility(View.VISIBLE);
						
						m_Btn2_Pressed = false;
						m_Btn2.setTextColor(Color.rgb(0x00, 0x57, 0xa1));
						m_Btn2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ship_btn_2));
						mDeckList.setVisibility(View.GONE);
						
						m_Btn3_Pressed = false;
						m_Btn3.setTextColor(Color.rgb(0x00, 0x57, 0xa1));
						m_Btn3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ship_btn_3));
						mFeatureList.setVisibility(View.GONE);
					}
				}
			}
		});
		m_Btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (m_Btn2_Pressed == false) {
					
					m_Btn2_Pressed = !m_Btn2_Pressed;
				
					if (m_Btn2_Pressed == true) {
						m_Btn2.setTextColor(Color.rgb(0xff, 0xff, 0xff));
						m_Btn2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ship_btn_pressed_2));
						mFeatureList.setVisibility(View.VISIBLE);
						
						m_Btn1_Pressed = false;
						m_Btn1.setTextColor(Color.rgb(0x00, 0x57, 0xa1));
						m_Btn1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ship_btn_1));
						mGalleryList.setVisibility(View.GONE);
						
						m_Btn3_Pressed = false;
						m_Btn3.setTextColor(Color.rgb(0x00, 0x57, 0xa1));
						m_Btn3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ship_btn_3));
						mDeckList.setVisibility(View.GONE);
					}
				}
			}
		});
		m_Btn3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (m_Btn3_Pressed == false) {
					m_Btn3_Pressed = !m_Btn3_Pressed;
				
					if (m_Btn3_Pressed == true) {
						m_Btn3.setTextColor(Color.rgb(0xff, 0xff, 0xff));
						m_Btn3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ship_btn_pressed_3));
						mDeckList.setVisibility(View.VISIBLE);
						
						m_Btn2_Pressed = false;
						m_Btn2.setTextColor(Color.rgb(0x00, 0x57, 0xa1));
						m_Btn2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ship_btn_2));
						mFeatureList.setVisibility(View.GONE);
						
						m_Btn1_Pressed = false;
						m_Btn1.setTextColor(Color.rgb(0x00, 0x57, 0xa1));
						m_Btn1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ship_btn_1));
						mGalleryList.setVisibility(View.GONE);
					}
				}
			}
		});
		
		// addHeaderView comes before setAdapter, which ListView required before API level 19.
		mGalleryList = (ListView)findViewById(R.id.lv_gallery);
		mGalleryList.addHeaderView(mHeaderView);
		mGalleryAdapter = new GalleryAdapter();
		mGalleryList.setAdapter(mGalleryAdapter);
		mGalleryList.setVisibility(View.GONE);
		mGalleryList.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView listView, int scrollState) {
			}
		});
		
		mFeatureList = (ListView)findViewById(R.id.lv_feature);
		mFeatureList.addHeaderView(mHeaderView);
		mFeatureAdapter = new FeatureAdapter();
		mFeatureList.setAdapter(mFeatureAdapter);
		mFeatureList.setVisibility(View.GONE);
		mFeatureList.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
		});
		
		mDeckList = (ListView)findViewById(R.id.lv_deck);
		mDeckList.addHeaderView(mHeaderView);
		mDeckAdapter = new DeckAdapter();
		mDeckList.setAdapter(mDeckAdapter);
		mDeckList.setVisibility(View.GONE);
		mDeckList.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
		});
	}
	
	/**
	 * Called from onPostExecute on the main thread once the fetch ends, whether or not it
	 * succeeded. When a ship was fetched it loads the cover image sized to the screen width. It
	 * enables all six tab buttons, styles button 1 of each set as pressed to match the initial
	 * flags, refreshes the three adapters and reveals the gallery list.
	 */
	private void getShipView() {
		
		SmartImageView shipImg = (SmartImageView) findViewById(R.id.ship);
		if (mShip != null) {
			shipImg.setImageUrl_new2(mShip.getCover(), null, null,
					AppGlobal.gScreenWidth);
		}
		
		mBtn1.setEnabled(true);
		mBtn2.setEnabled(true);
		mBtn3.setEnabled(true);
		mBtn1.setTextColor(Color.rgb(0xff, 0xff, 0xff));
		mBtn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ship_btn_pressed_1));
		
		m_Btn1.setEnabled(true);
		m_Btn2.setEnabled(true);
		m_Btn3.setEnabled(true);
		m_Btn1.setTextColor(Color.rgb(0xff, 0xff, 0xff));
		m_Btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ship_btn_pressed_1));
		
		mGalleryAdapter.notifyDataSetChanged();
		mGalleryList.setVisibility(View.VISIBLE);
		mFeatureAdapter.notifyDataSetChanged();
		mDeckAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds styled row text; v must be a TextView and text must be non-null. Without a newline,
	 * the whole text is bold at 1.5 times size. Otherwise the first line is bold at 1.5 times,
	 * everything after the first newline is at 1.2 times, and the newline itself gets no span. For
	 * "Deck\nPool", newlineIndex is 4, so [0,4) is bold and large and [5,9) is at 1.2 times.
	 */
	private static void setTextViewText(View v, String text) {
		
		Spannable WordtoSpan = new SpannableString(text);
		
		int newlineIndex = text.indexOf('\n');
		if (newlineIndex == -1) {
			WordtoSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
					0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(new RelativeSizeSpan(1.5f), 0, text.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			WordtoSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
					0, newlineIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(new RelativeSizeSpan(1.5f), 0, newlineIndex,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(new RelativeSizeSpan(1.2f), newlineIndex + 1,
					text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		((TextView) v).setText(WordtoSpan);
	}
	
	/**
	 * Reads gallery data only through the static mGalleryArray and mContext, so it shows whichever
	 * instance last published them; a null array means zero rows.
	 */
	static class GalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (mGalleryArray != null ? mGalleryArray.size() : 0);
		}

		@Override
		public Object getItem(int position) {
			// A null array or an out-of-range position gives null here, and getItemId likewise
			// returns 0 for them.
			if (mGalleryArray != null
					&& position < mGalleryArray.size()) {
				return mGalleryArray.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {

			if (mGalleryArray != null
					&& position < mGalleryArray.size()) {
				return mGalleryArray.get(position).id;
			} else {
				return 0;
			}
		}

		/**
		 * Builds one gallery row with a two-line title and three thumbnails. getItem must return a
		 * non-null Gallery, so the position has to lie within mGalleryArray. photoURLs holds every
		 * photo's image URL in order and is passed whole to the viewer, whichever thumbnail is
		 * tapped.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			Gallery item = (Gallery) getItem(position);
			
			final ArrayList<Photo> photos = item.photos;
			final ArrayList<String> photoURLs = new ArrayList<String>();
			
			for (int i = 0; photos != null && i < photos.size(); i++) {
				Photo photo = photos.get(i);
				photoURLs.add(photo.image_url);
			}
			
			LayoutInflater inflate = LayoutInflater.from(mContext);

			ViewHolder holder;

			// Only a freshly inflated row sets up and sizes the thumbnails; a recycled row reuses
			// the holder stored in its tag. Each thumbnail is 12 percent of the screen height by
			// integer division, so a 1920 pixel screen gives 23040 / 100 = 230 pixels.
			if (v == null) {
				v = inflate.inflate(R.layout.cruise_gallery_list_row_item, parent,
						false);
				holder = new ViewHolder();
				holder.tvTitle = (TextView) v.findViewById(R.id.app_title);
				
				
				holder.sivThumb1 = (SmartImageView)v.findViewById(R.id.app_img1);
				android.view.ViewGroup.LayoutParams params1 = holder.sivThumb1.getLayoutParams();
				params1.height = (AppGlobal.gScreenHeight * 12) / 100;
				holder.sivThumb1.setLayoutParams(params1);
				holder.sivThumb1.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.sivThumb2 = (SmartImageView)v.findViewById(R.id.app_img2);
				android.view.ViewGroup.LayoutParams params2 = holder.sivThumb2.getLayoutParams();
				params2.height = (AppGlobal.gScreenHeight * 12) / 100;
				holder.sivThumb2.setLayoutParams(params2);
				holder.sivThumb2.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.sivThumb3 = (SmartImageView)v.findViewById(R.id.app_img3);
				android.view.ViewGroup.LayoutParams params3 = holder.sivThumb3.getLayoutParams();
				params3.height = (AppGlobal.gScreenHeight * 12) / 100;
				holder.sivThumb3.setLayoutParams(params3);
				holder.sivThumb3.setScaleType(ImageView.ScaleType.CENTER_CROP);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			// String.valueOf turns a null title into the text "null", so setTextViewText never
			// gets null. The title forms the bold first line and item.thumb the smaller second
			// line.
			final String title = item.title;
			String strTitle = new StringBuilder(String.valueOf(title)).append("\n")
					.append(item.thumb).toString();
			setTextViewText(holder.tvTitle, strTitle);
			
			// Thumbnails are filled only when the gallery has at least three photos, from the
			// first three, each loaded at a third of the screen width. A tap opens
			// CruiseShipGalleryActivity with the title, all photo URLs and a galleryid of "1", "2"
			// or "3" matching the tapped thumbnail.
			if (photos != null && photos.size() >= 3) {
				Photo p = photos.get(0);
				if (p != null) {
					holder.sivThumb1.setImageUrl_new2(p.image_url, null, null, AppGlobal.gScreenWidth / 3);
					holder.sivThumb1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent it = new Intent();
							it.setClass(mContext, CruiseShipGalleryActivity.class);
							it.putExtra("kind", 10000);
							it.putExtra("title", title);
							it.putExtra("galleryid", "1");
							it.putStringArrayListExtra("photos", photoURLs);
							mContext.startActivity(it);
						}
					});
				}
				
				Photo p1 = photos.get(1);
				if (p1 != null) {
					holder.sivThumb2.setImageUrl_new2(p1.image_url, null, null, AppGlobal.gScreenWidth / 3);
					holder.sivThumb2.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent it = new Intent();
							it.setClass(mContext, CruiseShipGalleryActivity.class);
							it.putExtra("kind", 10000);
							it.putExtra("title", title);
							it.putExtra("galleryid", "2");
							it.putStringArrayListExtra("photos", photoURLs);
							mContext.startActivity(it);
						}
					});
				}
				
				Photo p2 = photos.get(2);
				if (p2 != null) {
					holder.sivThumb3.setImageUrl_new2(p2.image_url, null, null, AppGlobal.gScreenWidth / 3);
					holder.sivThumb3.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent it = new Intent();
							it.setClass(mContext, CruiseShipGalleryActivity.class);
							it.putExtra("kind", 10000);
							it.putExtra("title", title);
							it.putExtra("galleryid", "3");
							it.putStringArrayListExtra("photos", photoURLs);
							mContext.startActivity(it);
						}
					});
				}
			}

			// A recycled row may still carry images and listeners from an earlier gallery, so rows
			// with fewer than three photos clear all three thumbnails and their click handlers.
			if (!(photos != null && photos.size() >= 3)) {
				holder.sivThumb1.setImageDrawable(null);
				holder.sivThumb1.setOnClickListener(null);
				holder.sivThumb2.setImageDrawable(null);
				holder.sivThumb2.setOnClickListener(null);
				holder.sivThumb3.setImageDrawable(null);
				holder.sivThumb3.setOnClickListener(null);
			}

			// Measure specs of 0 are UNSPECIFIED with size 0, so the row reports its natural
			// content height. Adding the vertical padding gives totalHeight, and mCellHeight keeps
			// the largest value seen. For example, a row measuring 300 with 10 pixels of top and
			// bottom padding gives 320.
			v.measure(0, 0);
			int totalHeight = 0;
			totalHeight += v.getMeasuredHeight();
			totalHeight += v.getPaddingTop();
			totalHeight += v.getPaddingBottom();
			if (totalHeight > mCellHeight) {
				mCellHeight = totalHeight;
			}
			
			return v;
		}

		static class ViewHolder {
			TextView tvTitle;
			SmartImageView sivThumb1;
			SmartImageView sivThumb2;
			SmartImageView sivThumb3;
		}
	}
	
	/**
	 * Static adapter over the static mDeckArray; unlike GalleryAdapter it does no bounds check, so
	 * positions must lie within the array.
	 */
	static class DeckAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (mDeckArray != null ? mDeckArray.size() : 0);
		}

		@Override
		public Object getItem(int position) {
			if (mDeckArray != null) {
				return mDeckArray.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {

			if (mDeckArray != null) {
				return mDeckArray.get(position).getID();
			} else {
				return 0;
			}
		}

		/**
		 * The title is a fixed prefix, the 1-based deck number, two spaces and the deck name, so
		 * position 0 with name "A" gives the prefix followed by "1  A". It has no newline, so
		 * setTextViewText makes it all bold at 1.5 times. Tapping the row or its more button opens
		 * CruiseDeckImageActivity with that title and a one-element list holding the deck image
		 * URL, with galleryid always "1".
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ShipDeck item = (ShipDeck) getItem(position);
			
			final String title = new StringBuilder("甲板").append(
					Integer.toString(position+1)).append("  ").append(item.getName()).toString();;
			final ArrayList<String> photoURLs = new ArrayList<String>();
			photoURLs.add(item.getImage());
			
			LayoutInflater inflate = LayoutInflater.from(mContext);

			ViewHolder holder;

			if (v == null) {
				v = inflate.inflate(R.layout.cruise_deck_list_row_item, parent,
						false);
				holder = new ViewHolder();
				holder.tvTitle = (TextView) v.findViewById(R.id.app_title);
				holder.btnMore = (Button) v.findViewById(R.id.app_btn_more);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			
			setTextViewText(holder.tvTitle, title);
			
			// Listeners are set on every call, not only on inflate, so a recycled row always opens
			// the deck it currently shows.
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent it = new Intent();
					it.setClass(mContext, CruiseDeckImageActivity.class);
					it.putExtra("kind", 10000);
					it.putExtra("title", title);
					it.putExtra("galleryid", "1");
					it.putStringArrayListExtra("photos", photoURLs);
					mContext.startActivity(it);
				}
			});
			holder.btnMore.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent it = new Intent();
					it.setClass(mContext, CruiseDeckImageActivity.class);
					it.putExtra("kind", 10000);
					it.putExtra("title", title);
					it.putExtra("galleryid", "1");
					it.putStringArrayListExtra("photos", photoURLs);
					mContext.startActivity(it);
				}
			});
			
			return v;
		}

		static class ViewHolder {
			TextView tvTitle;
			Button btnMore;
		}
	}
	
	/**
	 * Inner, non-static adapter, so it reads this activity's own mFeatureArray, one row per
	 * feature group; it does no bounds check on position.
	 */
	private class FeatureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (mFeatureArray != null ? mFeatureArray.size() : 0);
		}

		@Override
		public Object getItem(int position) {
			if (mFeatureArray != null) {
				return mFeatureArray.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {

			if (mFeatureArray != null) {
				return mFeatureArray.get(position).getId();
			} else {
				return 0;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ShipFeatures item = (ShipFeatures) getItem(position);
			ArrayList<ShipFeature> features = item.getShipFeatures();
			
			LayoutInflater inflate = LayoutInflater.from(mContext);

			ViewHolder holder;

			if (v == null) {
				v = inflate.inflate(R.layout.cruise_feature_list_row_item, parent,
						false);
				holder = new ViewHolder();
				holder.tvTitle = (TextView) v.findViewById(R.id.app_title);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			
			// The group name becomes the bold first line and each feature name is appended on its
			// own line. Features "Spa" and "Gym" under "Wellness" give "Wellness\nSpa\nGym", with
			// the first line large and the other two at 1.2 times.
			String strTitle = item.getName();
			for (int i=0; features != null && i<features.size(); i++) {
				ShipFeature feature = features.get(i);
				strTitle = new StringBuilder(String.valueOf(strTitle)).append("\n").append(
						feature.getName()).toString();
			}
			
			setTextViewText(holder.tvTitle, strTitle);
			
			return v;
		}

		class ViewHolder {
			TextView tvTitle;
		}
	}
	
	/**
	 * Fetches the ship in doInBackground off the main thread, then updates the views in
	 * onPostExecute on the main thread; the result string is always null and goes unused.
	 */
	private class GetShipTask extends AsyncTask<String, Integer, String> {
		
		@Override
		protected String doInBackground(String... params) {
			
			// A null result from Get leaves mShip and all three arrays null, so the lists stay
			// empty after getShipView.
			ShipDetails req = new ShipDetails(mContext);
			mShip = req.Get(mShipID, false);
			if (mShip != null) {
				mShipGalleryArray = mShip.getGalleries();
				mShipDeckArray = mShip.getDecks();
				mFeatureArray = mShip.getFeatures();
			}
			
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
			Log.i("Costa.", "onProgressUpdate(Progress... progresses) called");
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("Costa.", "onPostExecute(Result result) called");
			
			// The progress bar is hidden whether or not the fetch succeeded.
			mProgressBar.setVisibility(View.GONE);
			
			// The static fields are replaced only while this instance is still the one that last
			// set mContext. If another instance started meanwhile, its data is left in place, and
			// this instance's onStart copies its own data back when it returns to the front.
			if (mContext == CruiseShipActivity.this) {
				mGalleryArray = mShipGalleryArray;
				mDeckArray = mShipDeckArray;
			}
			
			getShipView();
		}
	}
}
