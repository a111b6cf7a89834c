/*
 * Shows one year as a grid of twelve months, each with a product count read from the local
 * database, and lets the user step the year back or forward by at most one from the current year.
 * The screen sits inside left and right sliding menus, and both the toggle buttons and the back
 * key close an open drawer before doing anything else. onCreate installs the layout through the
 * drawer managers, starts a background server sync and then wires up the month grid. The year
 * Calendar is shared by reference with the month adapter, so the year buttons change it in place
 * and refreshCalendar only re-queries the counts and labels.
 */
package com.zalnero.app.costa.leftmenu.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.data.ServerData;
import com.zalnero.app.costa.protocol.role.User;
import com.zalnero.app.costa.slidingmenu.LeftSlidingMenuList;
import com.zalnero.app.costa.slidingmenu.RightSlidingMenuList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import net.simonvt.widget.MenuDrawer;
import net.simonvt.widget.MenuDrawerManager;

public class AppCalendarActivity extends Activity {
   /**
    * Request code passed to startActivityForResult when a month cell opens MonthActivity.
    */
   static final int PICK_MONTH_REQUEST = 1;
   
   /**
    * Background sync task, created and executed once in onCreate.
    */
   GetServerData mServerTask = null;
   private boolean mMainUILaunch = false;   // 保留主页的启动状态的变量
   /**
    * Time in milliseconds of the last back press that showed the exit toast; at zero the first
    * press always shows the toast, because the elapsed time is then far above 2000.
    */
   private long exitTime = 0;
   
   /**
    * Year being displayed; this same Calendar object is handed to CalendarMonthAdapter, which
    * keeps the reference, so changing its year here changes what the adapter queries.
    */
   private Calendar mYear;
   /**
    * Time of creation, used as the fixed centre of the one-year-either-way limit that the year
    * buttons enforce.
    */
   private Calendar mNow;
   Button mBtnLeftYear;
   Button mBtnRightYear;
   Button mBtnLeftSlide;
   Button mBtnRightSlide;
   Button mBtnTarget1;
   Button mBtnTarget2;
   Button mBtnTarget3;
   Button mBtnTarget4;
   Button mBtnTarget5;
   Button mBtnTarget6;
   Button mBtnTarget7;
   Button mBtnTarget8;
   Button mBtnTarget9;
   Button mBtnTarget10;
   Button mBtnTarget11;
   Button mBtnTarget12;
   private CalendarMonthAdapter monthAdapter;
   public ArrayList<String> items;
   private MenuDrawerManager mMenuLeftDrawer;
   private MenuDrawerManager mMenuRightDrawer;
   /**
    * Kept so that onStart can push the login state and counters into the right menu.
    */
   RightSlidingMenuList mRightList = null;
   Map<String, Object> mMonth_1 = null;
   Map<String, Object> mMonth_2 = null;
   Map<String, Object> mMonth_3 = null;
   Map<String, Object> mMonth_4 = null;
   Map<String, Object> mMonth_5 = null;
   Map<String, Object> mMonth_6 = null;
   Map<String, Object> mMonth_7 = null;
   Map<String, Object> mMonth_8 = null;
   Map<String, Object> mMonth_9 = null;
   Map<String, Object> mMonth_10 = null;
   Map<String, Object> mMonth_11 = null;
   Map<String, Object> mMonth_12 = null;
   LinearLayout mListContainer = null;
   
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Must run before any findViewById, because the activity never calls setContentView itself;
      // the layout is installed by the drawer managers inside getSlideMenu.
      getSlideMenu(R.layout.activity_leftmenu_calendar);
      // True when started from the main screen; it turns off the press-twice-to-exit behaviour in
      // onBackPressed.
      mMainUILaunch = this.getIntent().getBooleanExtra("mainuilaunch", false);
      mServerTask = new GetServerData();
      // Runs ServerData.checkAndUpdate off the UI thread; the counts on screen are read from the
      // database at creation and on each year change, not when this task ends.
      mServerTask.execute();
      // Runs before mYear is assigned, which works because the listeners read mYear only when
      // clicked.
      setYearButton();
      mYear = Calendar.getInstance(Locale.getDefault()); // calendar instance for
                                                     // the year
      mNow = Calendar.getInstance(Locale.getDefault());
      TextView tvYear = (TextView) findViewById(R.id.app_calendar_title);
      tvYear.setText(DateFormat.format("yyyy年", mYear)); // set the year

      items = new ArrayList<String>();
      // The adapter changes the month of mYear and queries the twelve monthly counts for its year
      // straight away.
      monthAdapter = new CalendarMonthAdapter(this, mYear);
      GridView gridview = (GridView) findViewById(R.id.gridview);
      gridview.setVisibility(View.VISIBLE);
      gridview.setAdapter(monthAdapter);

      gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View v, int position,
            long id) {
            String year = (String) DateFormat.format("yyyy", mYear);
            // The month part is the zero-based grid position without padding: the third cell in
            // year Y sends Y-2-01.
            String month = Integer.toString(position);
            Intent intent = new Intent(v.getContext(), MonthActivity.class);
            intent.putExtra("date", year + "-" + month + "-" + "01");
            startActivityForResult(intent, PICK_MONTH_REQUEST);
         }
      });
      
      mBtnTarget1 = (Button)findViewById(R.id.btn_group01_1);
      // For one hardcoded year the first group button gets top padding 10 and the label 5;
      // refreshCalendar repeats this and clears the label for any other year.
      String year = (String) DateFormat.format("yyyy", mYear);
      if (year.equalsIgnoreCase("2013")) {
         mBtnTarget1.setPadding(mBtnTarget1.getPaddingLeft(), 10, mBtnTarget1.getPaddingRight(), mBtnTarget1.getPaddingBottom());
         mBtnTarget1.setText("5");
      }
      
      mListContainer = (LinearLayout) this.findViewById(R.id.app_calendar_list);
   }
   
   /*
    * onStart(): 对象启动时触发的事件
    *            在此事件中初始化对象侧拉菜单的数据内容
    */
   @Override
   public void onStart() {
      super.onStart();
      // Runs on every start, so values changed while another screen was in front show up on
      // return.
      if (this.mRightList != null) {
         AppGlobal app = (AppGlobal)this.getApplication();
         if (app != null) {
            User user = app.getUser_2();
            // The menu shows logged in exactly when the user is not marked Logoff; with no user
            // the previous state is kept.
            if (user != null)
               this.mRightList.setLogin(user.Logoff ? false : true);
         }            
         // A negative global count is skipped, leaving the menu item's existing text.
         if (AppGlobal.gMyCollectionCount >= 0)
            this.mRightList.setMyCollection(Integer.toString(AppGlobal.gMyCollectionCount));
         if (AppGlobal.gMyTourCount >= 0)
            this.mRightList.setMyTrip(Integer.toString(AppGlobal.gMyTourCount));  
         if (AppGlobal.gMyMovementCount >= 0)
            this.mRightList.setMyActivites(Integer.toString(AppGlobal.gMyMovementCount));        
      }
   }
   
   private void getSlideMenu(int activityLayout) {
      // Get screen width
      DisplayMetrics dm= new DisplayMetrics();   
      getWindowManager().getDefaultDisplay().getMetrics(dm);              
      // Each drawer is two thirds of the screen width in pixels, e.g. 1080 gives 720.
      int screenWidth = dm.widthPixels;
         
      // Get right slide menu
      getRightSlideMenu(activityLayout, screenWidth);
         
      // Get left slide menu
      getLeftSlideMenu(activityLayout, screenWidth);
      
      // Slide menu button
      setMenuButton();
      
      // Set title
      TextView tvTitle = (TextView)findViewById(R.id.app_title);
      tvTitle.setBackgroundDrawable(null);
      tvTitle.setText(R.string.app_mainapp_left_menu_item4);
   }
   
   private void getRightSlideMenu(int activityLayout, int screenWidth) {
      mMenuRightDrawer = new MenuDrawerManager(this, 1, 1);
      mMenuRightDrawer.setContentView(activityLayout);
      mMenuRightDrawer.getMenuDrawer().setMenuWidth(screenWidth * 2 / 3);
      mRightList = new RightSlidingMenuList(this);
      // Tells the right menu which left-menu entry this screen corresponds to, the calendar
      // position.
      mRightList.setStartItemPosition(LeftSlidingMenuList.LEFT_MENU_CALENDAR_POSITION);
      mRightList.setMenuDrawer(mMenuRightDrawer);
      mMenuRightDrawer.setMenuView(mRightList);
      mMenuRightDrawer.getMenuDrawer().setTouchMode(0);
   }
   
   private void getLeftSlideMenu(int activityLayout, int screenWidth) {
      mMenuLeftDrawer = new MenuDrawerManager(this, 1, 0);
      mMenuLeftDrawer.setContentView(activityLayout);
      mMenuLeftDrawer.getMenuDrawer().setMenuWidth(screenWidth * 2 / 3);
      LeftSlidingMenuList leftList = new LeftSlidingMenuList(this, LeftSlidingMenuList.LEFT_MENU_CALENDAR_POSITION);
      leftList.setMenuDrawer(mMenuLeftDrawer);
      mMenuLeftDrawer.setMenuView(leftList);
      mMenuLeftDrawer.getMenuDrawer().setTouchMode(0);
   }
   
   private void setMenuButton() {
      // 左侧菜单图片按钮
      mBtnLeftSlide = (Button)this.findViewById(R.id.app_btn_leftslide);
      mBtnLeftSlide.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // drawer states: 8 = open, 4 = opening
            int state = mMenuLeftDrawer.getDrawerState();
            // Opening counts as open, so a tap during the opening animation closes the drawer
            // instead of opening it again.
            if (state != MenuDrawer.STATE_OPEN && state != MenuDrawer.STATE_OPENING) {
               mMenuLeftDrawer.openMenu();
            } else {
               mMenuLeftDrawer.closeMenu();
            }
         }
      });
      
      // 右侧菜单图片按钮
      mBtnRightSlide = (Button)this.findViewById(R.id.app_btn_rightslide);
      mBtnRightSlide.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Same toggle rule as the left button, applied to the right drawer.
            int state = mMenuRightDrawer.getDrawerState();
            if (state != MenuDrawer.STATE_OPEN && state != MenuDrawer.STATE_OPENING) {
               mMenuRightDrawer.openMenu();
            }else {
               mMenuRightDrawer.closeMenu();
            }
         }
      });
   }
   
   private void setYearButton() { 
      // 左侧按钮与事件
      mBtnLeftYear = (Button)this.findViewById(R.id.app_btn_left_year);
      mBtnLeftYear.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // 判断年份是否已经超出了限制
            mYear.set(Calendar.YEAR, mYear.get(Calendar.YEAR) - 1);
            // The year is lowered first; once it reaches the current year minus one this button
            // hides, so the range cannot go further back, otherwise both buttons are shown again.
            // Example: with current year N, a tap at N shows N-1 and hides this button.
            if (mYear.get(Calendar.YEAR) <= (mNow.get(Calendar.YEAR) - 1)) {
               mBtnLeftYear.setVisibility(Button.GONE);
            } else {
               mBtnLeftYear.setVisibility(Button.VISIBLE);
               mBtnRightYear.setVisibility(Button.VISIBLE);
            }
            // 刷新日历
            refreshCalendar();
         }
      });

      // 右侧按钮与事件
      mBtnRightYear = (Button)this.findViewById(R.id.app_btn_right_year);
      mBtnRightYear.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            mYear.set(Calendar.YEAR, mYear.get(Calendar.YEAR) + 1);
            // 判断年份是否已经超出了限制
            if (mYear.get(Calendar.YEAR) >= (mNow.get(Calendar.YEAR) + 1)) {
               mBtnRightYear.setVisibility(Button.GONE);
            } else {
               mBtnRightYear.setVisibility(Button.VISIBLE);
               mBtnLeftYear.setVisibility(Button.VISIBLE);
            }
            // 刷新日历
            refreshCalendar();   
         }
      });
   }
   
   public void refreshCalendar() {
      TextView title = (TextView) findViewById(R.id.app_calendar_title);
      // Counts must be recomputed before notifyDataSetChanged, because getView reads the cached
      // count array; the month names do not depend on the year and are left unchanged.
      monthAdapter.refreshProductCounts();
      monthAdapter.notifyDataSetChanged();
      String year = (String) DateFormat.format("yyyy", mYear);
      title.setText(year + "年");
      if (year.equalsIgnoreCase("2013")) {
         mBtnTarget1.setPadding(mBtnTarget1.getPaddingLeft(), 10, mBtnTarget1.getPaddingRight(), mBtnTarget1.getPaddingBottom());
         mBtnTarget1.setText("5");
      } else {
         // Only the label is cleared for other years; the top padding set earlier stays.
         mBtnTarget1.setText("");
      }
   }
   
   // 重写事件，处理侧拉菜单的关闭
   @Override
   public void onBackPressed() { 
      // 判断左侧菜单是否打开，若打开，关闭
      int state = mMenuLeftDrawer.getDrawerState();
      // Back first closes whichever drawer is open or opening, left before right, and consumes the
      // press.
      if (state == MenuDrawer.STATE_OPEN || state == MenuDrawer.STATE_OPENING) {
         mMenuLeftDrawer.closeMenu();
         return;
      }
      // 判断右侧菜单是否打开，若打开，关闭
      state = mMenuRightDrawer.getDrawerState();
      if (state == MenuDrawer.STATE_OPEN || state == MenuDrawer.STATE_OPENING) {
         mMenuRightDrawer.closeMenu();
         return;
      }
      if (!mMainUILaunch) {
         // Exit needs two presses within 2000 ms: a press at time t shows the toast and stores t,
         // a second press at t+1500 finishes, and one at t+2500 shows the toast again and restarts
         // the window.
         if((System.currentTimeMillis() - exitTime) > 2000){  
            Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT).show();                                  
            exitTime = System.currentTimeMillis();   
         } else {
            super.onBackPressed();     
         }
      } else {
         // When started from the main screen, a single press goes back normally.
         super.onBackPressed();  
      }
   }  
   
   /**
    * No parameters are passed and the result is always null; only the background work is used.
    */
   private class GetServerData extends AsyncTask<String, Integer, String> { 
      @Override
      protected String doInBackground(String... params) { 
         // Auto Update database data from server
         getDataFromServer(AppCalendarActivity.this);
         return null;
      }
   }
   
   private void getDataFromServer(Context context) {
      ServerData server = new ServerData();
      // Runs on the AsyncTask worker thread, so nothing on this path may touch views.
      server.checkAndUpdate(context, false);
   }
}
