/*
 * Shows one ship's details under three tabs: photo galleries, feature groups and decks. onCreate
 * reads the ship id and name from the launching Intent and starts GetShipTask only when the id is
 * positive; getView then builds the three lists hidden, with the tab buttons disabled. The task
 * fills the shared gallery, deck and feature arrays off the main thread, then onPostExecute calls
 * getShipView. getShipView shows the cover, enables the buttons, selects the gallery tab and
 * refreshes the three adapters. Gallery and deck rows open CruiseShipGalleryActivity with a list
 * of image URLs.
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
import com.zalnero.app.costa.protocol.role.Gallery;
import com.zalnero.app.costa.protocol.role.Photo;
import com.zalnero.app.costa.utils.ListViewUtils;
import com.zalnero.app.costa.utils.NetworkUtils;
import com.zalnero.app.costa.v21.protocol.request.ShipDetails;
import com.zalnero.app.costa.v21.protocol.role.ShipDeck;
import com.zalnero.app.costa.v21.protocol.role.ShipDetail;
import com.zalnero.app.costa.v21.protocol.role.ShipFeature;
import com.zalnero.app.costa.v21.protocol.role.ShipFeatures;

import java.util.ArrayList;

public class CruiseShipActivity1 extends Activity {
    Context mContext;
    /**
     * Held so the load started in onCreate has a reference; it is created only when the ship id is
     * positive.
     */
    GetShipTask mGetShipTask;
    /**
     * Visible from the layout until onPostExecute hides it, so it stays shown if no load is
     * started.
     */
    ProgressBar mProgressBar; 
    Button mBtn1, mBtn2, mBtn3;
    /**
     * Tab selection flags: button 1 starts selected, and each click handler sets one flag true and
     * the other two false, so exactly one is true at a time.
     */
    boolean mBtn1_Pressed = true, mBtn2_Pressed = false, mBtn3_Pressed = false;
    /**
     * The DeckAdapter and GalleryAdapter read these. Each instance of this activity has its own,
     * and its load sets them.
     */
    ArrayList<Gallery> mGalleryArray = null;
    ArrayList<ShipDeck> mDeckArray = null;
    /**
     * Defaults to -1 when the Intent has no "id" extra, which the check in onCreate treats as
     * nothing to load.
     */
    long mShipID;
    ShipDetail mShip;
    String mShipName; 

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cruise_ship_1);
        // The adapters use this context to inflate rows and start the gallery screen. It is
        // set here, before any adapter can be asked for a view.
        mContext = this; 
        // The launching Intent must supply "id" as a long; an int extra would not be read by
        // getLongExtra and the default -1 would be used.
        mShipID = getIntent().getLongExtra("id", -1);
        mShipName = getIntent().getStringExtra("name"); 
        // Zero and negative ids skip the load entirely, leaving the buttons disabled and the lists
        // hidden.
        if(mShipID > 0)
        {
            mGetShipTask = new GetShipTask();
            mGetShipTask.execute();
        }
        
        // Running after execute() is safe because onPostExecute is delivered on the main thread,
        // which is busy in onCreate until it returns, so the views found here exist before
        // getShipView uses them.
        getView();
    }
    
    @Override
    public void onStart()
    {
        super.onStart();

        // 0 means no network connection
        int networkstatus = NetworkUtils.getNetworkState(this);
        // Only warns: the load in onCreate is still attempted. Because onStart runs on every
        // return to the foreground, the toast can show more than once.
        if(networkstatus == NetworkUtils.NETWORK_NONE)
        {
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.app_err_network), Toast.LENGTH_SHORT).show();
        }        
    }
    
    @Override
    public void onStop()
    {

        
        super.onStop();
    }

    /**
     * Each list is paired with its adapter, and each adapter reads the matching array field
     * directly, so refreshing it needs no data to be passed in.
     */
    ListView mGalleryList = null;
    GalleryAdapter mGalleryAdapter = null;
    ListView mDeckList = null;
    DeckAdapter mDeckAdapter = null;
    ListView mFeatureList = null;
    FeatureAdapter mFeatureAdapter = null;
    /**
     * Filled by GetShipTask together with the gallery and deck arrays.
     */
    ArrayList<ShipFeatures> mFeatureArray = null;
    
    /**
     * Sets up only views and listeners; no ship data exists yet, so every adapter reports zero
     * rows until the load finishes.
     */
    private void getView() {
        mProgressBar = (ProgressBar) findViewById(R.id.pbLoading);
        TextView tvTitle = (TextView) findViewById(R.id.app_title);
        tvTitle.setText(mShipName);
        
        mGalleryList = (ListView) findViewById(R.id.lv_gallery);
        mGalleryAdapter = new GalleryAdapter();
        mGalleryList.setAdapter(mGalleryAdapter);
        // All three lists start hidden; getShipView later reveals only the gallery list, which
        // matches button 1 being the selected tab.
        mGalleryList.setVisibility(View.GONE);
        
        mFeatureList = (ListView) findViewById(R.id.lv_feature);
        mFeatureAdapter = new FeatureAdapter();
        mFeatureList.setAdapter(mFeatureAdapter);
        mFeatureList.setVisibility(View.GONE);

        //deck list
        mDeckList = (ListView) findViewById(R.id.lv_deck);
        mDeckAdapter = new DeckAdapter();
        mDeckList.setAdapter(mDeckAdapter);
        mDeckList.setVisibility(View.GONE);
        
        
        mBtn1 = (Button) findViewById(R.id.btn1);
        mBtn2 = (Button) findViewById(R.id.btn2);
        mBtn3 = (Button) findViewById(R.id.btn3);
        // Rgb(0, 87, 161) is the unselected text colour, and white is used for the selected tab;
        // the handlers and getShipView switch between these two.
        mBtn1.setTextColor(Color.rgb(0, 87, 161));
        mBtn2.setTextColor(Color.rgb(0, 87, 161));
        mBtn3.setTextColor(Color.rgb(0, 87, 161));
        mBtn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ship_btn_1));
        mBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ship_btn_2));
        mBtn3.setBackgroundDrawable(getResources().getDrawable(R.drawable.ship_btn_3));
        // Disabled until getShipView enables them, so no tab can be switched before there is data.
        mBtn1.setEnabled(false);
        mBtn2.setEnabled(false);
        mBtn3.setEnabled(false);
        
        // Button 1 selects the gallery tab. A click on the tab that is already selected does
        // nothing; otherwise this button gets the white text and pressed drawable, its list is
        // shown, and the other two buttons and lists are reset.
        mBtn1.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                if(!mBtn1_Pressed)
                {
                    mBtn1_Pressed = !mBtn1_Pressed;
                    if(mBtn1_Pressed)
                    {
                        mBtn1.setTextColor(Color.rgb(255, 255, 255));
                        mBtn1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ship_btn_pressed_1));
                        mGalleryList.setVisibility(View.VISIBLE);
                        
                        mBtn2_Pressed = false;
                        mBtn2.setTextColor(Color.rgb(0, 87, 161));
                        mBtn2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ship_btn_2));
                        mDeckList.setVisibility(View.GONE);
                        
                        mBtn3_Pressed = false;
                        mBtn3.setTextColor(Color.rgb(0, 87, 161));
                        mBtn3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ship_btn_3));
                        mFeatureList.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Button 2 selects the feature list, not the deck list; the handler otherwise follows the
        // same pattern as button 1.
        mBtn2.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                if(!mBtn2_Pressed)
                {
                    mBtn2_Pressed = !mBtn2_Pressed;
                    if(mBtn2_Pressed)
                    {
                        mBtn2.setTextColor(Color.rgb(255, 255, 255));
                        mBtn2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ship_btn_pressed_2));
                        mFeatureList.setVisibility(View.VISIBLE);
                        
                        mBtn1_Pressed = false;
                        mBtn1.setTextColor(Color.rgb(0, 87, 161));
                        mBtn1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ship_btn_1));
                        mGalleryList.setVisibility(View.GONE);
                        
                        mBtn3_Pressed = false;
                        mBtn3.setTextColor(Color.rgb(0, 87, 161));
                        mBtn3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ship_btn_3));
                        mDeckList.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Button 3 selects the deck list and resets buttons 1 and 2 along with their lists.
        mBtn3.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                if(!mBtn3_Pressed)
                {
                    mBtn3_Pressed = !mBtn3_Pressed;
                    if(mBtn3_Pressed)
                    {
                        mBtn3.setTextColor(Color.rgb(255, 255, 255));
                        mBtn3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ship_btn_pressed_3));
                        mDeckList.setVisibility(View.VISIBLE);

                        mBtn2_Pressed = false;
                        mBtn2.setTextColor(Color.rgb(0, 87, 161));
                        mBtn2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ship_btn_2));
                        mFeatureList.setVisibility(View.GONE);
                        
                        mBtn1_Pressed = false;
                        mBtn1.setTextColor(Color.rgb(0, 87, 161));
                        mBtn1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ship_btn_1));
                        mGalleryList.setVisibility(View.GONE);
                    }
                }
            }
        });

        //Back button
        Button btnBack = (Button) findViewById(R.id.app_btn_leftslide);
        // Uses the same path as the system back key, which finishes this activity.
        btnBack.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Must run only after the load, because it reads mShip, and only after getView, because it
     * uses the buttons and lists.
     */
    private void getShipView() {

        SmartImageView shipImg = (SmartImageView) findViewById(R.id.ship);
        // The cover is requested at full screen width; the thumbnails in the gallery rows use one
        // third of that width.
        shipImg.setImageUrl_new2(mShip.getCover(), null, null, AppGlobal.gScreenWidth);
        
        mBtn1.setEnabled(true);
        mBtn2.setEnabled(true);
        mBtn3.setEnabled(true);
        // Marks button 1 as selected to match the initial mBtn1_Pressed value set at declaration.
        mBtn1.setTextColor(Color.rgb(255, 255, 255));
        mBtn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ship_btn_pressed_1));
        mGalleryAdapter.notifyDataSetChanged();
        mGalleryList.setVisibility(View.VISIBLE);
        // Called after the arrays are filled, so the height helper sees the loaded rows. The
        // feature and deck lists are sized now even though they stay hidden until their tab is
        // chosen.
        ListViewUtils.setListViewHeightBasedOnChildren(mGalleryList, 106);
        

        mFeatureAdapter.notifyDataSetChanged();
        ListViewUtils.setListViewHeightBasedOnChildren(mFeatureList, 102);
        

        
        mDeckAdapter.notifyDataSetChanged();
        ListViewUtils.setListViewHeightBasedOnChildren(mDeckList, 101);

    }
    
    
    /**
     * Turns each ShipDeck into a row with a numbered title and a button that opens that deck's
     * single image in the gallery screen.
     */
    class DeckAdapter extends BaseAdapter {
        private DeckAdapter() {

        }
        public int getCount() {
            // Zero rows until the load assigns mDeckArray, and again if the ship returns null
            // decks.
            return mDeckArray!=null?mDeckArray.size():0;
        }
        public Object getItem(int position) {
            return mDeckArray!=null?mDeckArray.get(position):null;
        }
        public long getItemId(int position) {
            return mDeckArray!=null?mDeckArray.get(position).getID():0;
        }
        /**
         * A row is inflated only when no recycled view is passed in; a recycled row reuses the
         * ViewHolder stored in its tag.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            View v = convertView;
            ShipDeck item = (ShipDeck) getItem(position); 
            
            // A new one-element list is built for each call, so each row's button captures its own
            // deck image.
            final ArrayList<String> photos = new ArrayList<String>();
            String imgurl = item.getImage();
            photos.add(imgurl);
            
            LayoutInflater inflate = LayoutInflater.from(mContext);
            
            if(v == null ) {
                v = inflate.inflate(R.layout.cruise_deck_list_row_item, parent, false);
                vh = new ViewHolder();
                vh.tvTitle = (TextView) v.findViewById(R.id.app_title);
                vh.btnMore = (Button) v.findViewById(R.id.app_btn_more);
                v.setTag(vh);
            }
            else {
                vh = (ViewHolder)v.getTag();
            }

            // The number is the list position plus one, not the deck's id. For example, position 0
            // with name "Lido" gives the fixed prefix, then "1", two spaces and "Lido".
            int number = position + 1;
            final String s = "\u7532\u677f" + Integer.toString(number) + "  " + item.getName();

            setTextViewText(vh.tvTitle, s);
            // The listener is set on every bind, so a recycled row's button opens the deck now
            // shown rather than the one it was first built for.
            vh.btnMore.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    Intent it = new Intent();
                    it.setClass(mContext, CruiseShipGalleryActivity.class);
                    it.putExtra("kind", 10000);
                    it.putExtra("title", s);
                    it.putExtra("galleryid", "1");
                    it.putStringArrayListExtra("photos", photos);
                    mContext.startActivity(it);
                }
            });   

            return v;
        }
        
        /**
         * Caches the row's views so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView tvTitle;
            Button btnMore;
        }
        
      }
    
    /**
     * Shows each ShipFeatures group as one text row: the group name, then each feature name on its
     * own line.
     */
    private class FeatureAdapter extends BaseAdapter {
        public int getCount() {
            return mFeatureArray!=null?mFeatureArray.size():0;
        }
        public Object getItem(int position) {
            return mFeatureArray!=null?mFeatureArray.get(position):null;
        }
        public long getItemId(int position) {
            return mFeatureArray!=null?mFeatureArray.get(position).getId():0;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            View v = convertView;
            ShipFeatures item = (ShipFeatures) getItem(position); 
            
            ArrayList<ShipFeature> sf = item.getShipFeatures();
            
            LayoutInflater inflate = LayoutInflater.from(mContext);
            
            if(v == null ) {
                v = inflate.inflate(R.layout.cruise_feature_list_row_item, parent, false);
                vh = new ViewHolder();
                vh.tvTitle = (TextView) v.findViewById(R.id.app_title);
                v.setTag(vh);
            }
            else {
                vh = (ViewHolder)v.getTag();
            }
            // For a group "Dining" with features "Buffet" and "Grill", the text is
            // "Dining\nBuffet\nGrill". setTextViewText then makes "Dining" bold at 1.5x and the
            // rest 1.2x. A null feature list leaves only the group name, shown bold at 1.5x.
            String s = item.getName();
            for(int i = 0; sf != null && i < sf.size(); i++){
                ShipFeature f = sf.get(i);
                s += "\n";
                s += f.getName();                
            }

            setTextViewText(vh.tvTitle, s);
            return v;
        }
        
        class ViewHolder {
            TextView tvTitle;
        }      
    }
    
    /**
     * Shows each Gallery as a title row with up to three thumbnails; tapping one opens the gallery
     * screen with all the gallery's photo URLs.
     */
    class GalleryAdapter extends BaseAdapter {
        private GalleryAdapter() {
        }
        public int getCount() {
            return mGalleryArray!=null?mGalleryArray.size():0;
        }
        public Object getItem(int position) {
            // Unlike the deck and feature adapters, this one bounds-checks the position and
            // returns null when it is out of range.
            return mGalleryArray!=null && position < mGalleryArray.size() ?mGalleryArray.get(position):null;
        }
        public long getItemId(int position) {
            return mGalleryArray!=null && position < mGalleryArray.size()?mGalleryArray.get(position).id:0;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            View v = convertView;
            Gallery item = (Gallery) getItem(position); 
            ArrayList<Photo> photoArray = item.photos;
            
            // Collects every photo URL, not just the first three, so the gallery screen can page
            // through the whole gallery.
            final ArrayList<String> photoURLs = new ArrayList<String>(); 
            for(int i = 0; photoArray != null && i<photoArray.size(); i++)
            {
                Photo p = photoArray.get(i);
                photoURLs.add(p.image_url);
            }
            
            LayoutInflater inflate = LayoutInflater.from(mContext);
            
            if(v == null ) {
                v = inflate.inflate(R.layout.cruise_gallery_list_row_item, parent, false);
                vh = new ViewHolder();
                vh.tvTitle = (TextView) v.findViewById(R.id.app_title);
                vh.sivThumb1 = (SmartImageView) v.findViewById(R.id.app_img1);
                ViewGroup.LayoutParams params = vh.sivThumb1.getLayoutParams();
                // The thumbnail height is 12% of the screen height, using integer arithmetic: a
                // 1920-pixel screen gives 1920*12/100 = 230. This is set only when the row is
                // first inflated, because recycled rows keep their layout params.
                params.height = AppGlobal.gScreenHeight*12/100;
                vh.sivThumb1.setLayoutParams(params);
                vh.sivThumb1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                vh.sivThumb2 = (SmartImageView) v.findViewById(R.id.app_img2);
                params = vh.sivThumb2.getLayoutParams();
                params.height = AppGlobal.gScreenHeight*12/100;
                vh.sivThumb2.setLayoutParams(params);
                vh.sivThumb2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                vh.sivThumb3 = (SmartImageView) v.findViewById(R.id.app_img3);
                params = vh.sivThumb3.getLayoutParams();
                params.height = AppGlobal.gScreenHeight*12/100;
                vh.sivThumb3.setLayoutParams(params);
                vh.sivThumb3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                v.setTag(vh);
            }
            else {
                vh = (ViewHolder)v.getTag();
            }

            // The second line (item.thumb) is shown at the smaller 1.2x size under the bold title.
            setTextViewText(vh.tvTitle, item.title +"\n"+ item.thumb);
            final String t = item.title;
            // Only the first three photos get thumbnails. Galleries with fewer than three photos
            // get their thumbnails and listeners cleared, so a reused row shows none.
            if(photoArray != null && photoArray.size()>=3 )
            {
                Photo p = photoArray.get(0);          
                if(p != null)
                {
                    // Each thumbnail is requested at one third of the screen width, for example
                    // 360 on a 1080-pixel screen, matching three images side by side.
                    vh.sivThumb1.setImageUrl_new2(p.image_url, null, null, AppGlobal.gScreenWidth/3);
                    vh.sivThumb1.setOnClickListener(new ImageView.OnClickListener() {
                        public void onClick(View v) {
                            Intent it = new Intent();
                            it.setClass(mContext, CruiseShipGalleryActivity.class);
                            it.putExtra("kind", 10000);
                            it.putExtra("title", t);
                            // The "galleryid" extra is "1", "2" or "3" depending on which
                            // thumbnail was tapped, while the same full URL list and title are
                            // sent each time.
                            it.putExtra("galleryid", "1");
                            it.putStringArrayListExtra("photos", photoURLs);
                            mContext.startActivity(it);
                        }
                    }); 
                }
                Photo p1 = photoArray.get(1);          
                if(p1 != null)
                {
                    vh.sivThumb2.setImageUrl_new2(p1.image_url, null, null, AppGlobal.gScreenWidth/3);
                    vh.sivThumb2.setOnClickListener(new ImageView.OnClickListener() {
                        public void onClick(View v) {
                            Intent it = new Intent();
                            it.setClass(mContext, CruiseShipGalleryActivity.class);
                            it.putExtra("kind", 10000);
                            it.putExtra("title", t);
                            it.putExtra("galleryid", "2");
                            it.putStringArrayListExtra("photos", photoURLs);
                            mContext.startActivity(it);
                        }
                    }); 
                }
                Photo p2 = photoArray.get(2);          
                if(p2 != null)
                {
                    vh.sivThumb3.setImageUrl_new2(p2.image_url, null, null, AppGlobal.gScreenWidth/3);
                    vh.sivThumb3.setOnClickListener(new ImageView.OnClickListener() {
                        public void onClick(View v) {
                            Intent it = new Intent();
                            it.setClass(mContext, CruiseShipGalleryActivity.class);
                            it.putExtra("kind", 10000);
                            it.putExtra("title", t);
                            it.putExtra("galleryid", "3");
                            it.putStringArrayListExtra("photos", photoURLs);
                            mContext.startActivity(it);
                        }
                    }); 
                }
            }
            else
            {
                // Clearing both the image and the listener stops a recycled row from showing, or
                // opening, a previous gallery's photos.
                vh.sivThumb1.setImageDrawable(null);
                vh.sivThumb1.setOnClickListener(null);
                vh.sivThumb2.setImageDrawable(null);
                vh.sivThumb2.setOnClickListener(null);
                vh.sivThumb3.setImageDrawable(null);
                vh.sivThumb3.setOnClickListener(null);
            }

            return v;
        }
        
        class ViewHolder {
            TextView tvTitle;
            SmartImageView sivThumb1;
            SmartImageView sivThumb2;
            SmartImageView sivThumb3;
        }
        
      }
    
    
  //get Ship
    private class GetShipTask extends AsyncTask<String, Integer, String>{
        /**
         * Runs on a worker thread: fetches the ship for mShipID, then copies its galleries, decks
         * and features into the fields the adapters read. It returns null because nothing is
         * passed on to onPostExecute.
         */
        @Override
        protected String doInBackground(String... params) {
            ShipDetails req = new ShipDetails(mContext);
            // This is a blocking request, which is why it runs in doInBackground rather than on
            // the main thread.
            mShip = req.Get(mShipID, false);
            
            mGalleryArray =  mShip.getGalleries();
            mDeckArray = mShip.getDecks();
            mFeatureArray = mShip.getFeatures();
            
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            // Only logs; doInBackground never calls publishProgress.
            Log.i("Costa.", "onProgressUpdate(Progress... progresses) called");
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("Costa.", "onPostExecute(Result result) called");
            mProgressBar.setVisibility(View.GONE);
            getShipView();
        }
    }
    
  //set text in the textview with <New Line>
    private static void setTextViewText(View v, String text) {

        // Styles text in place of plain setText: text without a newline is all bold at 1.5x.
        // Otherwise only the first line is bold at 1.5x and everything after the first newline is
        // 1.2x. For "Pool\nDeck 5", the newline is at index 4, so 0–4 is bold at 1.5x and 5–end is
        // 1.2x.
        Spannable WordtoSpan = new SpannableString(text);
        
        int newlineindex = text.indexOf('\n');
        if(newlineindex == -1){
            WordtoSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
            WordtoSpan.setSpan(new RelativeSizeSpan(1.5f), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);        
        }
        else{
            WordtoSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, newlineindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
            WordtoSpan.setSpan(new RelativeSizeSpan(1.5f), 0, newlineindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);        
            // The range starts at newlineindex + 1 so the newline itself keeps normal size, and
            // later newlines fall inside the 1.2x span.
            WordtoSpan.setSpan(new RelativeSizeSpan(1.2f), newlineindex+1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);    
        }

        ((TextView) v).setText(WordtoSpan);            
    }
  
    
}
