/*
 * Shows a cruise screen: a list of ships plus up to four cruise image tiles, inside a pair of left
 * and right slide menus that wrap the layout. onCreate builds the menus and starts two AsyncTasks.
 * One fills the static ship list read by the static ShipAdapter, and the other fills the static
 * cruise list that is drawn into fixed tile slots. Each task sets its own done flag in
 * onPostExecute, and the progress bar is hidden only by whichever task finishes second. Tapping a
 * ship opens its detail page, and tapping a tile opens a web page or gallery according to the
 * cruise type.
 */
package com.zalnero.app.costa.leftmenu.cruise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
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
import com.zalnero.app.costa.image.SmartImageView;
import com.zalnero.app.costa.protocol.role.User;
import com.zalnero.app.costa.slidingmenu.LeftSlidingMenuList;
import com.zalnero.app.costa.slidingmenu.RightSlidingMenuList;
import com.zalnero.app.costa.utils.ListViewUtils;
import com.zalnero.app.costa.utils.NetworkUtils;
import com.zalnero.app.costa.v21.protocol.request.NewCruises;
import com.zalnero.app.costa.v21.protocol.request.NewShipsV21;
import com.zalnero.app.costa.v21.protocol.role.CruiseV21;
import com.zalnero.app.costa.v21.protocol.role.ShipV21;
import com.zalnero.app.costa.web.WebviewActivity;

import java.util.ArrayList;

import net.simonvt.widget.MenuDrawer;
import net.simonvt.widget.MenuDrawerManager;

public class AppCruiseActivity extends Activity {

    /**
     * Static so the static ShipAdapter can read them. The two lists are assigned on background
     * threads and read on the UI thread in onPostExecute. mContext is cleared in onDestroy only
     * when it still points at this instance.
     */
    static Context mContext = null;
    static ArrayList<CruiseV21> mCruises = null;
    static ArrayList<ShipV21> mShips = null;

    //判斷是否由主畫面進入
    boolean mMainUILaunch = false;
    /**
     * Time of the last back press that showed the exit toast. Starting at zero means the first
     * press always shows the toast, because the elapsed time is far above 2000 ms.
     */
    private long exitTime = 0;
    ProgressBar progressBar;
    /**
     * Each flag is set only in its own task's onPostExecute. Both must be true before the progress
     * bar is hidden, so task completion order does not matter.
     */
    boolean mGetCruises = false;
    boolean mGetShips = false;
    GetCruisesTask mGetCruisesTask;
    GetShipsTask mGetShipsTask;
    ShipAdapter mShipAdapter;

    // Slide menu
    Button mBtnLeftSlide, mBtnRightSlide;
    private MenuDrawerManager mMenuLeftDrawer, mMenuRightDrawer;

    //Right slide menu
    RightSlidingMenuList mRightList = null;
    //Ship List
    private ListView mShipList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is handed only to the drawer managers inside getSlideMenu, so that call comes
        // first. The view lookups below rely on views from that layout.
        super.onCreate(savedInstanceState);

        //判斷是否由主畫面進入
        mMainUILaunch = getIntent().getBooleanExtra("mainuilaunch",false);

        //**** 載入Slide Menu ( 右邊滑開為 navigator list 功能選單 )
        getSlideMenu(R.layout.activity_leftmenu_cruise);

        mContext = this;
        progressBar = (ProgressBar)findViewById(R.id.pbLoading);

        //**** Ships List
        mShipList = (ListView)findViewById(R.id.lv_promotion);

        mShipAdapter = new ShipAdapter();
        mShipList.setAdapter(mShipAdapter);
        // Stays hidden until GetShipsTask.onPostExecute has data and makes it visible.
        mShipList.setVisibility(View.GONE);

        //Get ships
        mGetShipsTask = new GetShipsTask();
        // Under AsyncTask's default serial executor, the cruise fetch below starts only after this
        // ship fetch finishes. The done flags make the UI independent of that order.
        mGetShipsTask.execute();

        //Get cruises
        mGetCruisesTask = new GetCruisesTask();
        mGetCruisesTask.execute();
    }

    @Override
    public void onStart() {
        // Runs on every return to the screen, so the right menu reflects the current login state
        // and trip count. A negative gMyTourCount leaves the trip count unchanged.
        super.onStart();

        // Update login state and My Trip count
        if (mRightList != null) {
            AppGlobal app = (AppGlobal) getApplication();
            if (app != null) {
                User iUser = app.getUser_2();
                if (iUser != null) {
                    mRightList.setLogin(!iUser.Logoff);
                }
            }
            if (AppGlobal.gMyTourCount >= 0) {
                mRightList.setMyTrip(Integer.toString(AppGlobal.gMyTourCount));
            }
        }

        //檢查網路 (0 = 未連線)
        int networkState = NetworkUtils.getNetworkState(mContext);
        // Only warns the user. The fetch tasks already started in onCreate are not stopped.
        if (networkState == NetworkUtils.NETWORK_NONE) {
            Toast.makeText(getApplicationContext(),
                    getResources().getText(R.string.app_err_network),
                    Toast.LENGTH_SHORT).show();
        }

        //設定郵輪List Item監聽器 (OnClickListener)
        mShipList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                // getItemId returns 0 when the list is missing or the position is out of range, so
                // the check below skips those rows instead of opening an empty detail page.
                if ( position < mShipAdapter.getCount() ) {
                    //取得item id
                    long item_id = mShipAdapter.getItemId(position);
                    String name = mShipAdapter.getItemName(position);
                    //判斷item id
                    if ( item_id > 0 ) {
                        //進入該ship內頁
                        Intent it = new Intent();
                        it.setClass(mContext, CruiseShipActivity.class);
                        it.putExtra("id", item_id);
                        it.putExtra("name", name);
                        startActivity(it);
                        overridePendingTransition(0,0);
                    }
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // cancel(false) does not interrupt a running fetch. It does stop onPostExecute from being
        // delivered, so a finished fetch will not touch views of a destroyed activity.
        if (mGetCruisesTask != null) {
            mGetCruisesTask.cancel(false);
        }
        if (mGetShipsTask != null) {
            mGetShipsTask.cancel(false);
        }
        if (mContext == this) {
            mContext = null;
        }
        super.onDestroy();
    }

    /**
     * Each cruise is placed by its order value. If two cruises share an order, the later one
     * overwrites the earlier one's image and click handler.
     */
    private void getCruiseView() {
        if ( mCruises != null ) {
            if ( mCruises.size() > 0 ) {
                for ( int i = 0; i < mCruises.size(); i++ ) {
                    CruiseV21 cruiseV21 = mCruises.get(i);

                    setCruise(cruiseV21);
                }
            }
        }
    }

    private void setCruise(CruiseV21 c) {
        //create smart image views
        SmartImageView img1 = (SmartImageView) findViewById(R.id.btn_group011_1);
        SmartImageView img2 = (SmartImageView) findViewById(R.id.btn_group012_1);
        SmartImageView img3 = (SmartImageView) findViewById(R.id.btn_group031_1);
        SmartImageView img4 = (SmartImageView) findViewById(R.id.btn_group032_1);

        // The long order goes through its decimal string into an int, so a value outside the int
        // range throws NumberFormatException. Orders 1 to 4 pick a tile, and any other value is
        // ignored. For example, order 3 fills btn_group031_1.
        long order = c.getOrder();

        int o = Integer.parseInt(String.valueOf(order));

        switch (o) {
            case 1:
                // Each tile image is requested at half the screen width, for example 540 when
                // gScreenWidth is 1080.
                img1.setImageUrl_new2(c.getImage(), null, null, AppGlobal.gScreenWidth / 2);
                setClickEvent(img1, c);

                break;
            case 2:
                img2.setImageUrl_new2(c.getImage(), null, null, AppGlobal.gScreenWidth / 2);
                setClickEvent(img2, c);

                break;
            case 3:
                img3.setImageUrl_new2(c.getImage(), null, null, AppGlobal.gScreenWidth / 2);
                setClickEvent(img3, c);

                break;
            case 4:
                img4.setImageUrl_new2(c.getImage(), null, null, AppGlobal.gScreenWidth / 2);
                setClickEvent(img4, c);

                break;
        }
    }

    /**
     * The type is compared without case. "url" opens WebviewActivity with the value as the
     * address, "gallery" opens CruiseGalleryActivity with the value as the gallery id, and any
     * other type does nothing on click.
     */
    private void setClickEvent(SmartImageView img, final CruiseV21 c) {
        img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //Check the type, and start webview or gallery activity
                String type = c.getType();
                if ( type.equalsIgnoreCase("url") ) {
                    Intent it = new Intent();
                    it.setClass(mContext,WebviewActivity.class);
                    it.putExtra("cityLaunch", true);
                    it.putExtra("share", false);
                    it.putExtra("url", c.getValue());
                    it.putExtra("title", c.getTitle());
                    mContext.startActivity(it);
                    overridePendingTransition(0,0);
                }

                if ( type.equalsIgnoreCase("gallery") ) {
                    Intent it = new Intent();
                    it.setClass(mContext, CruiseGalleryActivity.class);
                    it.putExtra("kind", 10000);
                    it.putExtra("title", c.getTitle());
                    it.putExtra("galleryid", c.getValue());
                    mContext.startActivity(it);
                    overridePendingTransition(0,0);
                }
            }
        });
    }

    //**************************************************************************************
    //* 左右 Slide Menu
    //**************************************************************************************
    private void getSlideMenu(int layout) {
        //**** 取得裝置屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        // Both menus open to two thirds of the physical screen width, for example 720 pixels on a
        // 1080-pixel-wide screen.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        // ****建立左右兩側功能表
        getRightSlideMenu(layout, screenWidth);
        getLeftSlideMenu(layout, screenWidth);
        // ****建立左右兩側兩個按鈕
        setMenuButton();

        // ****標題
        //設定標題
        TextView tvTitle = (TextView)findViewById(R.id.app_title);
        tvTitle.setBackgroundDrawable(null);
        tvTitle.setText(R.string.app_mainapp_left_menu_item2);

        //判斷是否由主畫面進入，Title左方顯示按鈕(左圖)或Back按鈕(右圖)
        Button btnLeft = (Button)findViewById(R.id.app_btn_leftslide);
        // This runs after setMenuButton, so clickBack replaces the left drawer toggle on the same
        // button. Moving it earlier would let the toggle listener win.
        if (mMainUILaunch) {
            btnLeft.setBackgroundResource(R.drawable.app_btn_back);
            btnLeft.setOnClickListener(clickBack);
        }
    }

    private void getRightSlideMenu(int layout, int screenWidth) {
        mMenuRightDrawer = new MenuDrawerManager(this, 1, 1);
        mMenuRightDrawer.setContentView(layout);
        mMenuRightDrawer.getMenuDrawer().setMenuWidth(screenWidth * 2 / 3);

        mRightList = new RightSlidingMenuList(this);
        mRightList.setMenuDrawer(mMenuRightDrawer);
        //設定 navigator list 選項位置所在
        mRightList.setStartItemPosition(LeftSlidingMenuList.LEFT_MENU_COSTA_POSITION);
        mMenuRightDrawer.setMenuView(mRightList);
        mMenuRightDrawer.getMenuDrawer().setTouchMode(0);
    }
    private void getLeftSlideMenu(int layout, int screenWidth) {
        mMenuLeftDrawer = new MenuDrawerManager(this, 1, 0);
        mMenuLeftDrawer.setContentView(layout);
        mMenuLeftDrawer.getMenuDrawer().setMenuWidth(screenWidth * 2 / 3);

        LeftSlidingMenuList left = new LeftSlidingMenuList(this, LeftSlidingMenuList.LEFT_MENU_COSTA_POSITION);
        left.setMenuDrawer(mMenuLeftDrawer);
        mMenuLeftDrawer.setMenuView(left);
        mMenuLeftDrawer.getMenuDrawer().setTouchMode(0);
    }
    private void setMenuButton() {
        // ****抓取Layout的按鈕，並且設定監聽器 ( OnClickListener )
        mBtnLeftSlide = (Button)findViewById(R.id.app_btn_leftslide);
        mBtnLeftSlide.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // 8 = 開啟, 4 = 開啟中
                int stat = mMenuLeftDrawer.getDrawerState();
                // A drawer that is open or still opening is closed, and any other state opens it.
                // Tapping during the opening animation therefore closes it.
                if ( stat == MenuDrawer.STATE_OPEN || stat == MenuDrawer.STATE_OPENING ) {
                    mMenuLeftDrawer.closeMenu();
                } else {
                    mMenuLeftDrawer.openMenu();
                }
            }
        });

        mBtnRightSlide = (Button) findViewById(R.id.app_btn_rightslide);
        mBtnRightSlide.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                int stat = mMenuRightDrawer.getDrawerState();
                if ( stat == MenuDrawer.STATE_OPEN || stat == MenuDrawer.STATE_OPENING ) {
                    mMenuRightDrawer.closeMenu();
                } else {
                    mMenuRightDrawer.openMenu();
                }
            }
        });
    }

    //由主畫面進入時的返回按鈕
    private final View.OnClickListener clickBack = new View.OnClickListener() {
        public void onClick(View v) {
            // When both menus are closed and mMainUILaunch is true, onBackPressed already leaves
            // the screen. If a menu is open, onBackPressed only closes it, but finish() still ends
            // the activity.
            onBackPressed();
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        // Back first closes an open left menu, then an open right menu. Only when both are closed
        // does it leave the screen. Outside the main-screen launch it needs two presses within
        // 2000 ms. For example, with exitTime 0 a press at 10000 shows the toast and stores 10000.
        // A press at 11500 (1500 ms later) exits, while one at 12500 (2500 ms later) shows the
        // toast again.
        boolean bClosed = false;

        //**** 若是左方滑開選單未開啟
        int stat = mMenuLeftDrawer.getDrawerState();
        if ( stat != MenuDrawer.STATE_OPEN && stat != MenuDrawer.STATE_OPENING ) {
            //**** 若是右方滑開選單未開啟
            stat = mMenuRightDrawer.getDrawerState();
            if ( stat != MenuDrawer.STATE_OPEN && stat != MenuDrawer.STATE_OPENING ) {
                bClosed = true;
            } else {
                //關閉右方滑開選單
                mMenuRightDrawer.closeMenu();
                return;
            }
        } else {
            //關閉左方滑開選單
            mMenuLeftDrawer.closeMenu();
            return;
        }

        if ( bClosed == true ) {
            if ( mMainUILaunch ) {
                super.onBackPressed();
            } else {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getApplicationContext(),
                            "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    //**************************************************************************************
    //* Repeat functions (Command)
    //**************************************************************************************
    private static void setTextViewText(View v, String str) {
        // The bold style and the 1.5x size cover the whole string. v must be a TextView, or the
        // cast below throws.
        Spannable WordtoSpan = new SpannableString(str);
        WordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        WordtoSpan.setSpan(new RelativeSizeSpan(1.5f), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) v).setText(WordtoSpan);
    }

    //**************************************************************************************
    //* Inner class (Components)
    //**************************************************************************************
    /*
     * GetCruisesTask
     */
    private class GetCruisesTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            //Get cruises
            NewCruises reqCruises = new NewCruises(mContext);

            // Writes the static list from the background thread. The null result is not used by
            // onPostExecute.
            mCruises = reqCruises.getAll();
            return null;

        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            Log.i("Costa.", "onProgressUpdate(Progress... progresses) called");
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("Costa.", "onPostExecute(Result result) called");

            //Show the cruises
            getCruiseView();

            mGetCruises = true;

            if ( mGetCruises && mGetShips ){
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /*
     * GetShipsTask
     */
    private class GetShipsTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            //Get ships
            NewShipsV21 reqShips = new NewShipsV21(mContext);

            mShips = reqShips.getAll();
            return null;

        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            Log.i("Costa.", "onProgressUpdate(Progress... progresses) called");
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("Costa.", "onPostExecute(Result result) called");

            //Update the view
            mShipAdapter.notifyDataSetChanged();
            mShipList.setVisibility(View.VISIBLE);

            mGetShips = true;

            if ( mGetCruises && mGetShips ){
                progressBar.setVisibility(View.GONE);
            }
            //Set ListView height
            ListViewUtils.setListViewHeightBasedOnChildren(mShipList, 100 + 70);
        }
    }
    /*
	 * ShipAdapter
	 */
    private static class ShipAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return (mShips != null) ? mShips.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (mShips != null && position < mShips.size())? mShips.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Returns the ship's own ID rather than the position, with 0 for an absent entry. The
            // click handler relies on that 0 to skip the row.
            return (mShips != null && position < mShips.size())? mShips.get(position).getID() : 0;
        }

        public String getItemName(int position) {
            return (mShips != null && position < mShips.size())? mShips.get(position).getName() : null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // getView is only asked for positions below getCount, so entry is a ship here as long
            // as mShips is unchanged between the count and this call.
            ShipV21 entry = (ShipV21)getItem(position);

            ViewHolder viewHolder = null;
            LayoutInflater inflate = LayoutInflater.from(mContext);
            // A new row is inflated only when no recycled view is supplied. Recycled rows reuse
            // the ViewHolder stored in their tag and skip the findViewById lookups.
            if(v == null){
                v = inflate.inflate(R.layout.navigator_list_row_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tvTitle = (TextView)v.findViewById(R.id.app_title);
                viewHolder.sivThumb = (SmartImageView)v.findViewById(R.id.app_icon);
                viewHolder.sivThumb.setScaleType(ImageView.ScaleType.FIT_XY);

                v.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)v.getTag();
            }

            // 設定郵輪名稱 ( Title Name )
            setTextViewText(viewHolder.tvTitle, entry.getName() + "\n" + entry.getEnglishName());

            // 設定縮圖 ( Thumbnail )
            viewHolder.sivThumb.setImageUrl_new2(entry.getThumb(), null, null, AppGlobal.gScreenWidth);

            return v;
        }

        static class ViewHolder {
            TextView tvTitle;
            SmartImageView sivThumb;
        }
    }

}
