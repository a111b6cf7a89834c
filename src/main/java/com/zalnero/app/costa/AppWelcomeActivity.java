/*
 * Shows a splash screen with the app's version, while on the main thread it fills shared AppGlobal
 * state: screen size and density, an opened Database, the stored user, a count of rows and lookup
 * maps copied from AppData tables. It also starts MainService. The time that setup takes is
 * subtracted from a 2000 ms delay, and when the STOPSPLASH message sent with that delay reaches
 * SplashHandler, it opens AppNewMainActivity and finishes this activity.
 */
package com.zalnero.app.costa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.zalnero.app.costa.data.AppData;
import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.database.Database;
import com.zalnero.app.costa.protocol.role.User;
import com.zalnero.app.costa.service.MainService;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AppWelcomeActivity extends Activity {

	TextView mTVVersion = null;
	 
	/**
	 * Value of msg.what for the delayed message; SplashHandler's switch compares against it.
	 */
	private static final int STOPSPLASH = 0; // 分发消息标志位

	/**
	 * Total splash time in milliseconds, counted from before setup starts, so slow setup shortens
	 * the wait that follows.
	 */
	private static final long SPLASHTIME = 2000; // 延迟2s

	/**
	 * Built when the activity is created and holds the activity only through a WeakReference, so a
	 * pending delayed message does not keep a destroyed activity reachable.
	 */
	private SplashHandler splashHandler = new SplashHandler(this);// 主线程的Handler

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);

		// Taken before the SDK and data setup so their cost can be subtracted from SPLASHTIME
		// below.
		long time_before = System.currentTimeMillis();
		ShareSDK.initSDK(this);
		init();// 初始化组件、资源

		startService(new Intent(this, MainService.class));
		
		boolean usedApp = true;
		
		if (!usedApp) {
			Intent it = new Intent(this, HelpActivity.class);
			it.putExtra("mainuilaunch", false);
			startActivity(it);
			finish();
		} else {
	        String pkName = this.getPackageName();   
	        String versionName = "";
			try {
				// If the lookup throws, versionName stays empty and the version label is cleared
				// below.
				versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}   
			mTVVersion = (TextView) findViewById(R.id.welcome_version_textview);
			if (versionName != null && versionName.length() > 0) {
				mTVVersion.setText(getString(R.string.welcome_version_text) + versionName);
			}
			else {
				mTVVersion.setText("");
			}
			long time_after = System.currentTimeMillis();

			Message msg = new Message();
			msg.what = STOPSPLASH;

			// Example: setup taking 1500 ms leaves a 500 ms delay; setup taking 2300 ms gives a
			// negative difference, so the message goes out after 1 ms instead.
			long time_diff = time_after - time_before;

            Log.d("Costa.", "init take " + time_diff + " ms");

			// 扣除初始化耗时后延迟分发消息
			if (SPLASHTIME - time_diff > 0)
				splashHandler.sendMessageDelayed(msg, SPLASHTIME - time_diff); // 延迟分发消息
			else
				splashHandler.sendMessageDelayed(msg, 1); // 延迟分发消息
		}
	}

	private static class SplashHandler extends Handler {

		WeakReference<AppWelcomeActivity> mActivity;
		
		public SplashHandler(AppWelcomeActivity activity){
			mActivity = new WeakReference<AppWelcomeActivity>(activity);
		} 

		/**
		 * With status 1, STOPSPLASH is only logged and the block after the switch opens the main
		 * screen; any other value re-posts STOPSPLASH every SPLASHTIME ms.
		 */
		private int status = 1;

		@Override
		public void handleMessage(Message msg) { // 处理接收到的消息
			// Null once the activity has been garbage collected; the navigation block checks for
			// that before using it.
			final AppWelcomeActivity theActivity = mActivity.get();
			switch (msg.what) {
			case STOPSPLASH:

				if (status == 1) {
                        Log.d("Costa.", "stop splash...");
				} else {
					this.sendEmptyMessageDelayed(STOPSPLASH, SPLASHTIME);
				}
				break;
			}
			super.handleMessage(msg);

			// While status is 1, any message that reaches here leaves the splash. The switch on
			// msg.what does not guard this. Nothing happens once the activity is gone or finishing.
			if (status == 1 && theActivity != null && !theActivity.isFinishing()) {
				// 跳转到新的activity
				Intent it = new Intent();
				it.setClass(theActivity.getApplicationContext(), AppNewMainActivity.class);
				theActivity.startActivity(it);
				theActivity.finish();
			}
		}
	}

	/**
	 * Opens the Database if needed and stores it in AppGlobal, where exitApp later reads and
	 * closes it.
	 */
	public void initDb() {

		Database db = new Database(this);		
		if (!db.getIsOpen()) db.open(); 
		AppGlobal app = (AppGlobal)getApplication();
		app.setDB(db);
	}
	
	/**
	 * The context's application must be AppGlobal, or the cast throws ClassCastException; a null
	 * DB is skipped.
	 */
	public void exitApp(Context context) {
		ShareSDK.stopSDK(context);
		AppGlobal app = (AppGlobal)context.getApplicationContext();
		Database db = app.getDB();
		if (db != null) db.close();
	}

	private void getUserInfo() {
		User user = DataHelper.getUser(this);
		AppGlobal app = (AppGlobal)getApplication();
		if (app != null) app.setUser(user);
	}
	
	/**
	 * Screen size is read first, then the database, user and lookup maps are loaded, all before
	 * the splash delay is worked out.
	 */
	private void init()
	{
		getScreenSize();
		initDb();
		getUserInfo();
		getMyTourCount();
		getSailScheduleKinds();
		getCitys();
		getShips();
		getDealerCitys();
		mTask = new GetServerData();
		mTask.execute();
	}
	
	private void getMyTourCount() {
		AppGlobal.gMyTourCount = DataHelper.getCount(this, "costa_xproduct");
	}
	
	/**
	 * Swaps the sides so the stored width is always the shorter one whatever the orientation: a
	 * 1280x720 landscape display gives width 720 and height 1280.
	 */
	private void getScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		if (width > height) {
			int temp = width;
			width = height;
			height = temp;
		}
		AppGlobal.gScreenWidth = width;
		AppGlobal.gScreenHeight = height;
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		float density = dm.density;
		int densityDPI = dm.densityDpi;
                AppGlobal.gDensity = density;
		Log.d("Costa.", "screen width : " + AppGlobal.gScreenWidth + "\nscreen height : " + AppGlobal.gScreenHeight);
                Log.d("Costa.  DisplayMetrics", "density=" + density + "; densityDPI=" + densityDPI);
	}
	
	/**
	 * Copies column 0 to column 1 of each row into the shared map; an existing map is reused, so
	 * repeated calls overwrite the same keys and return the same size.
	 */
	private int getSailScheduleKinds()
	{
		if (AppGlobal.gSailScheduleKind == null) {
			AppGlobal.gSailScheduleKind = new HashMap<String, Object>();
		}
		for (int i = 0; i < AppData.sail_schedule_kind.length; i++) {
			AppGlobal.gSailScheduleKind.put(AppData.sail_schedule_kind[i][0], AppData.sail_schedule_kind[i][1]);
		}
		return AppGlobal.gSailScheduleKind.size();
	}
	
	private int getCitys()
	{
		if (AppGlobal.gCitys == null) {
			AppGlobal.gCitys = new HashMap<String, Object>();
		}
		for (int i = 0; i < AppData.citys.length; i++) {
			AppGlobal.gCitys.put(AppData.citys[i][0], AppData.citys[i][1]);
		}
		return AppGlobal.gCitys.size();
	}
	
	private int getShips()
	{
		if (AppGlobal.gShips == null) {
			AppGlobal.gShips = new HashMap<String, Object>();
		}
		for (int i = 0; i < AppData.ships.length; i++) {
			AppGlobal.gShips.put(AppData.ships[i][0], AppData.ships[i][1]);
		}
		return AppGlobal.gShips.size();
	}
	
	/**
	 * Collects the distinct values of column 3 of AppData.dealers, storing each city as its own
	 * value; rows with cities A, B, A give a size of 2.
	 */
	private int getDealerCitys()
	{
		if (AppGlobal.gDealerCity == null) {
			AppGlobal.gDealerCity = new HashMap<String, Object>();
		}
		for (int i = 0; i < AppData.dealers.length; i++) {
			String city = AppData.dealers[i][3];
			Object obj = AppGlobal.gDealerCity.get(city);
			if (obj == null) {
				AppGlobal.gDealerCity.put(city, city);
			}
		}
		return AppGlobal.gDealerCity.size();
	}
	
	GetServerData mTask = null;
	
	private class GetServerData extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			return null;
		}
	}

}
