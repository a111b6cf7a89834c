/*
 * Builds the guide gallery: a GalleryFlow fed by GalleryAdapter, one dot image per item driven by
 * ImageDot, and a ButtonGroupView holding the register and enter labels. When the extra is false,
 * three AsyncTasks render default images into local tables through getDrawableFromLocalDB, each
 * setting its own done flag, and a fourth asks ServerData to check for updates. Both labels call
 * setStandby, which swaps the gallery for a progress bar, then open RegisterActivity or
 * AppNewMainActivity and finish. onDestroy recycles the adapter's bitmaps.
 */
package com.zalnero.app.costa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnero.app.costa.data.MyInformation;
import com.zalnero.app.costa.data.ServerData;
import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.database.Database;
import com.zalnero.app.costa.gallery.ButtonGroupView;
import com.zalnero.app.costa.gallery.GalleryAdapter;
import com.zalnero.app.costa.gallery.GalleryFlow;
import com.zalnero.app.costa.gallery.ImageDot;
import com.zalnero.app.costa.rightmenu.user.RegisterActivity;
import com.zalnero.app.costa.utils.FastBitmapDrawable;
import com.zalnero.app.costa.utils.ImageUtils;

/**
 * Guide gallery with two modes, set by the "mainuilaunch" extra. False hides the title bar,
 * records use, starts the image and server tasks and disables auto-slide. True shows the bar and
 * starts auto-slide.
 */
public class HelpActivity extends Activity {

	/**
	 * Created and executed in onCreate only when mMainUILaunch is false; MyTask runs convertImage,
	 * MyTask1 runs convertImage1 and MyTask2 runs convertImage2.
	 */
	MyTask mTask;
	MyTask1 mTask1;
	MyTask2 mTask2;
	Handler myHandler;

	Gallery mGallery = null;
	GalleryAdapter mAdapter = null;
	/**
	 * Also passed to GalleryAdapter and ButtonGroupView, so the gallery's content and buttons can
	 * differ between the two modes.
	 */
	boolean mMainUILaunch = false;
	private LayoutInflater mInflater = null;
	LinearLayout mGalleryContainer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		mGalleryContainer = (LinearLayout) findViewById(R.id.helppage);

		// False when the extra is missing, so a bare launch behaves like the first-use mode.
		mMainUILaunch = getIntent().getBooleanExtra("mainuilaunch", false);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.app_help_bar);
		if (!mMainUILaunch) {
			rl.setVisibility(TextView.GONE);
			// Use is recorded only in the first-use mode.
			DataHelper.saveUsed(this);
		}
		else {
			rl.setVisibility(TextView.VISIBLE);
		}
		TextView tvTitle = (TextView) findViewById(R.id.app_title);
		tvTitle.setBackgroundDrawable(null);
		tvTitle.setText("玩转iCosta");

		Button btnLeft = (Button) findViewById(R.id.app_btn_leftslide);
		btnLeft.setOnClickListener(clickBack);

		Log.d("Costa.", "help onCreate");

		// Must run before setStandby can be called, because it assigns mTVRegister and mTVEnter,
		// which setStandby hides.
		setGalleyView();
		initDb();
		
		if (!mMainUILaunch) {
			// Flags are cleared before the tasks start; each task sets only its own flag when it
			// finishes.
			convertImage0Done = false;
			convertImage1Done = false;
			convertImage2Done = false;
			
			mTask = new MyTask();
			mTask1 = new MyTask1();
			mTask2 = new MyTask2();
			mServerTask = new GetServerData();
			// On current Android versions execute() runs tasks one after another on a shared
			// background thread, so these four run in this order.
			mTask.execute();
			mTask1.execute();
			mTask2.execute();
			mServerTask.execute();
		}
	}

	/**
	 * Runs on the GetServerData background thread, so the network and database work stays off the
	 * UI thread.
	 */
	private void getDataFromServer(Context c) {
		ServerData sd = new ServerData();

		sd.checkAndUpdate(c, true);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Each call builds a new Database and replaces the one stored in AppGlobal, for example the
	 * one set by the welcome screen.
	 */
	public void initDb() {

		Database db = new Database(this);
		if (!db.getIsOpen())
			db.open();
		AppGlobal app = (AppGlobal) getApplication();
		app.setDB(db);
	}
	
	GetServerData mServerTask = null;

	private class GetServerData extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			getDataFromServer(HelpActivity.this);
			return null;
		}
	}

	/**
	 * Reopens the database and runs convertImage on whatever thread runs this Runnable.
	 */
	public Runnable loadImages = new Runnable() {
		@Override
		public void run() {
			initDb();
			convertImage();
		}
	};

	private class MyTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			convertImage();
			return null;
		}
	}

	private class MyTask1 extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			convertImage1();
			return null;
		}
	}

	private class MyTask2 extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			convertImage2();
			return null;
		}
	}
	
	boolean convertImage1Done = false;
	boolean convertImage2Done = false;
	boolean convertImage0Done = false;
	
	/**
	 * Fills costa_ship_imgs when it has fewer than 8 rows: ids 1 and 2 at full screen width, ids 3
	 * to 14 at half width (360 px on a 720 px screen), all of type 5.
	 */
	private void convertImage1() {
		String tableName;
		int contentid;
		int type;
		int resourceId;
		int screenWidth = AppGlobal.gScreenWidth;
		
		long time_before = System.currentTimeMillis();
		Log.d("Costa.", "convert_1 time 1 : " + time_before);

		int count;
		count = DataHelper.getCount(this, "costa_ship_imgs");
		if (count < 8) {
			tableName = "costa_ship_imgs";
			type = 5;
			contentid = 1;
			resourceId = R.drawable.promote_default;
			getDrawableFromLocalDB(tableName, type, contentid, resourceId, screenWidth);

			contentid = 2;
			resourceId = R.drawable.promote_default;
			getDrawableFromLocalDB(tableName, type, contentid, resourceId, screenWidth);

			contentid = 3;
			resourceId = R.drawable.promote_default;
			getDrawableFromLocalDB(tableName, type, contentid, resourceId, screenWidth / 2);

			contentid = 4;
			resourceId = R.drawable.promote_default;
			getDrawableFromLocalDB(tableName, type, contentid, resourceId, screenWidth / 2);

			contentid = 5;
			resourceId = R.drawable.promote_default;
			getDrawableFromLocalDB(tableName, type, contentid, resourceId, screenWidth / 2);

			contentid = 6;
			resourceId = R.drawable.promote_default;
			getDrawableFromLocalDB(tableName, type, contentid, resourceId, screenWidth / 2);

			contentid = 7;
			resourceId = R.drawable.promote_default;
			getDrawableFromLocalDB(tableName, type, contentid, resourceId, screenWidth / 2);

			contentid = 8;
			resourceId = R.drawable.promote_default;
			getDrawableFromLocalDB(tableName, type, contentid, resourceId, screenWidth / 2);

			contentid = 9;
			resourceId = R.drawable.promote_default;
			getDrawableFromLocalDB(tableName, type, contentid, resourceId, screenWidth / 2);

			contentid = 10;
			resourceId = R.drawable.promote_default;
			getDrawableFromLocalDB(tableName, type, contentid, resourceId, screenWidth / 2);

			contentid = 11;
			resourceId = R.drawable.promote_default;
			getDrawableFromLocalDB(tableName, type, contentid, resourceId, screenWidth / 2);

			contentid = 12;
			resourceId = R.drawable.promote_default;
			getDrawableFromLocalDB(tableName, type, contentid, resourceId, screenWidth / 2);

			contentid = 13;
			resourceId = R.drawable.promote_default;
			getDrawableFromLocalDB(tableName, type, contentid, resourceId, screenWidth / 2);

			contentid = 14;
			resourceId = R.drawable.promote_default;
			getDrawableFromLocalDB(tableName, type, contentid, resourceId, screenWidth / 2);
		}

		// Converts a 60 dp offset to pixels: with density 2.0 it is 120 px, so on a 720 px screen
		// the images below are 7*720/10 - 120 = 384 px wide.
		int arrow_x_offset = 60;
		int flow_padding_left = (int) (arrow_x_offset * AppGlobal.gDensity);
		// 获取Costa图片
		tableName = "costa_costa_imgs";
		count = DataHelper.getCount(this, tableName);
		// Fewer than 3 rows causes ids 1 to 3 of type 4 to be written again.
		if (count < 3) {
			type = 4;
			contentid = 1;
			resourceId = R.drawable.promote_default;
			getDrawableFromLocalDB(tableName, type, contentid, resourceId, 7 * screenWidth / 10 - flow_padding_left);

			contentid = 2;
			resourceId = R.drawable.promote_default;
			getDrawableFromLocalDB(tableName, type, contentid, resourceId, 7 * screenWidth / 10 - flow_padding_left);

			contentid = 3;
			resourceId = R.drawable.promote_default;
			getDrawableFromLocalDB(tableName, type, contentid, resourceId, 7 * screenWidth / 10 - flow_padding_left);
		}
		
		long time_after = System.currentTimeMillis();

		long time_diff = time_after - time_before;
		Log.d("Costa.", "convert_1 time 2 : " + time_after + "\nconvert_1 take : " + time_diff);
		
		convertImage1Done = true;
	}
	
	private void convertImage2() {
		String tableName;
		int contentid;
		int type;
		int resourceId;
		int screenWidth = AppGlobal.gScreenWidth;
		
		long time_before = System.currentTimeMillis();
		Log.d("Costa.", "convert_2 time 1 : " + time_before);
		int arrow_x_offset = 60;
		int flow_padding_left = (int) (arrow_x_offset * AppGlobal.gDensity);
		int count;
		count = DataHelper.getCount(this, "costa_ship_introduce");
		// Below 10 rows, ten images are written: ids 101 to 105 under type 6 and the same ids
		// under type 7, all at the 70%-minus-offset width.
		if (count < 10) {
			tableName = "costa_ship_introduce";
			type = 6;
			contentid = 101;
			type = 6;
			contentid = 101;
			resourceId = R.drawable.promote_default;
			getDrawableFromLocalDB(tableName, type, contentid, resourceId, 7 * screenWidth / 10 - flow_padding_left);

			contentid = 102;
			resourceId = R.drawable.promote_default;
			getDrawableFromLocalDB(tableName, type, contentid, resourceId, 7 * screenWidth / 10 - flow_padding_left);

			contentid = 103;
			resourceId = R.drawable.promote_default;
			getDrawableFromLocalDB(tableName, type, contentid, resourceId, 7 * screenWidth / 10 - flow_padding_left);

			contentid = 104;
			resourceId = R.drawable.promote_default;
			getDrawableFromLocalDB(tableName, type, contentid, resourceId, 7 * screenWidth / 10 - flow_padding_left);

			contentid = 105;
			resourceId = R.drawable.promote_default;
			getDrawableFromLocalDB(tableName, type, contentid, resourceId, 7 * screenWidth / 10 - flow_padding_left);

			type = 7;
			contentid = 101;
			resourceId = R.drawable.promote_default;
			getDrawableFromLocalDB(tableName, type, contentid, resourceId, 7 * screenWidth / 10 - flow_padding_left);

			contentid = 102;
			resourceId = R.drawable.promote_default;
			getDrawableFromLocalDB(tableName, type, contentid, resourceId, 7 * screenWidth / 10 - flow_padding_left);

			contentid = 103;
			resourceId = R.drawable.promote_default;
			getDrawableFromLocalDB(tableName, type, contentid, resourceId, 7 * screenWidth / 10 - flow_padding_left);

			contentid = 104;
			resourceId = R.drawable.promote_default;
			getDrawableFromLocalDB(tableName, type, contentid, resourceId, 7 * screenWidth / 10 - flow_padding_left);

			contentid = 105;
			resourceId = R.drawable.promote_default;
			getDrawableFromLocalDB(tableName, type, contentid, resourceId, 7 * screenWidth / 10 - flow_padding_left);
		}
		
		long time_after = System.currentTimeMillis();

		long time_diff = time_after - time_before;
		Log.d("Costa.", "convert_2 time 2 : " + time_after + "\nconvert_2 take : " + time_diff);
		
		convertImage2Done = true;
	}
	
	private void convertImage() {
		long time_before = System.currentTimeMillis();
		Log.d("Costa.", "convert_0 time 1 : " + time_before);

		long time_after = System.currentTimeMillis();

		long time_diff = time_after - time_before;
		Log.d("Costa.", "convert_0 time 2 : " + time_after + "\nconvert_0 take : " + time_diff);
		
		convertImage0Done = true;
	}

	/**
	 * Builds a drawable from resource resId for the given width, stores its bitmap in tablename as
	 * a MyInformation with this id and type and empty text fields, then returns the drawable.
	 */
	private FastBitmapDrawable getDrawableFromLocalDB(String tablename, int type, int id, int resId, int width) {
		FastBitmapDrawable drawable;
		drawable = ImageUtils.generateOneDrawable(this, resId, width);
		MyInformation obj = new MyInformation(id, type, "", "", 0, drawable.getBitmap());
		DataHelper.saveMyInformation(this, tablename, obj);
		return drawable;
	}

	/**
	 * The item layout is inflated without attaching it and is added to mGalleryContainer only when
	 * the GalleryFlow is found.
	 */
	private void setGalleyView() {

		if (mInflater == null)
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout relative_layout = (RelativeLayout) mInflater.inflate(R.layout.list_item_image_switcher,
				mGallery, false);

		if (relative_layout != null) {
			/* 编写点点及组合按钮处的代码处理 */
			LinearLayout ll = (LinearLayout) relative_layout.findViewById(R.id.dot_linearlayout);
			if (ll != null) {

				/* 编写Gallery代码处理 */
				GalleryFlow gallery = (GalleryFlow) relative_layout.findViewById(R.id.Gallery01);
				if (gallery != null) {
					gallery.setSpacing(0);
					mAdapter = new GalleryAdapter(this, mMainUILaunch, true);
					gallery.setAdapter(mAdapter);
					gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Log.d("Costa.", "GalleryView onItemClick ->");
						}
					});

					mGalleryContainer.addView(relative_layout);
				} else {
					Log.e("Costa.", "cannot find R.layout.Gallery01");
				}

				/* 编写点点View加载到Layout中 */
				ImageView imgView[] = new ImageView[mAdapter.getCount()];
				for (int i = 0; i < imgView.length; i++) {
					imgView[i] = new ImageView(this);
					imgView[i].setPadding(20, 0, 20, 0);
					/* 设置显示状态：第一个点亮，其余为暗 */
					if (i == 0) {
						imgView[i].setImageResource(R.drawable.ic_light);// 白色
					} else {
						imgView[i].setImageResource(R.drawable.ic_dark);
					}
					ll.addView(imgView[i]);
				}
				/* 添加自定义的Gallery处理点点的点击处理 */
				gallery.setImageDot(new ImageDot(this, imgView));

				/* 编写底部组合按钮代码 */
				ll = (LinearLayout) relative_layout.findViewById(R.id.linearlayout_btn_group);
				// Top padding places the button group at 7/15 of screen height: 597 px on a 1280
				// px screen.
				ll.setPadding(ll.getLeft(), 7 * AppGlobal.gScreenHeight / 15, ll.getRight(), ll.getBottom());
				gallery.setButtonGroupView(new ButtonGroupView(mAdapter.getCount(), ll, mMainUILaunch));

				mTVRegister = (TextView) relative_layout.findViewById(R.id.tv_gallery_regiter);
				mTVEnter = (TextView) relative_layout.findViewById(R.id.tv_gallery_enter);
				
				ViewGroup.LayoutParams lp = mTVRegister.getLayoutParams();
				// Both labels are 70% of the screen width, 504 px on a 720 px screen, with centred
				// text.
				lp.width = 7 * AppGlobal.gScreenWidth / 10;
				mTVRegister.setLayoutParams(lp);
				mTVRegister.setGravity(Gravity.CENTER);
				
				lp = mTVEnter.getLayoutParams();
				lp.width = 7 * AppGlobal.gScreenWidth / 10;
				mTVEnter.setLayoutParams(lp);
				mTVEnter.setGravity(Gravity.CENTER);
				mTVRegister.setOnClickListener(clickRegister);
				mTVEnter.setOnClickListener(clickEnter);

				// Auto-slide runs only when the extra is true; in the first-use mode it is
				// switched off.
				if (!mMainUILaunch)
					gallery.setEnableAutoSlide(false);
				else
					gallery.startAutoSlide();
			} else {
				Log.e("Costa.", "cannot find R.layout.dot_linearlayout");
			}
		} else {
			Log.e("Costa.", "cannot inflate R.layout.list_item_image_switcher");
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Bitmaps are recycled before super.onDestroy(), while the adapter still holds them.
	 */
	@Override
	protected void onDestroy() {
		/* 释放、回收所有的图片资源 */
		if (mAdapter != null)
			mAdapter.recycleBitmap();

		super.onDestroy();
	}

	/**
	 * Called from the click handlers on the UI thread: it hides the gallery and both labels, shows
	 * the progress bar, sets all three flags, then polls every 2 ms until all of them are true.
	 */
	private void setStandby() {
		boolean startflag = false;
		ProgressBar PB = (ProgressBar) findViewById(R.id.pbHelp);
		mGalleryContainer.setVisibility(View.GONE);
		mTVRegister.setVisibility(TextView.GONE);
		mTVEnter.setVisibility(TextView.GONE);
		PB.setVisibility(View.VISIBLE);
		
		convertImage0Done = true;
		convertImage1Done = true;
		convertImage2Done = true;
		
		while(!(convertImage0Done && convertImage1Done && convertImage2Done)) {
			if (!startflag) startflag = true;
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs the default back handling and then finishes explicitly.
	 */
	private final View.OnClickListener clickBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
			finish();
		}
	};

	TextView mTVRegister = null;
	/**
	 * Opens registration with mainuilaunch false and finishes, so back does not return to the
	 * guide.
	 */
	private final View.OnClickListener clickRegister = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setStandby();
			Intent it = new Intent();
			it.setClass(HelpActivity.this, RegisterActivity.class);
			it.putExtra("mainuilaunch", false);
			startActivity(it);
			finish();
		}

	};

	TextView mTVEnter = null;
	/**
	 * Opens the main screen directly and finishes this activity.
	 */
	private final View.OnClickListener clickEnter = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setStandby();
			if (BuildConfig.DEBUG)
				Log.d("Costa.", "help page over");
			Intent it = new Intent();
			it.setClass(HelpActivity.this, AppNewMainActivity.class);
			startActivity(it);
			finish();
		}

	};
}
