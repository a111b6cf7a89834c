/*
 * Shows a facility's deck image full screen with drag and pinch-zoom, a title bar and a
 * description of how to reach the facility. onCreate reads the "facility" extra, builds the
 * long-press runnable and wires the views in getView. onTouch drives the shared matrix: DRAG
 * translates from the matrix saved at touch-down, and ZOOM scales around the midpoint of two
 * pointers. Holding still for 500 ms sends message 2000 to MyHandler, which makes showDescription
 * show or hide the description and the title bar together. The share button passes the deck image
 * URL to SocialNetworkShareUtil.
 */
package com.zalnero.app.costa.leftmenu.navigator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.image.SmartImageView;
import com.zalnero.app.costa.v2.protocol.role.Deck;
import com.zalnero.app.costa.v2.protocol.role.Facility;
import com.zalnero.app.costa.web.SocialNetworkShareUtil;

public class FacilityImageActivity extends Activity implements View.OnTouchListener, View.OnClickListener {

	Facility  mFacility = null;

	/**
	 * matrix is the live transform and savedMatrix is its snapshot at the start of a gesture. Each
	 * move recomputes from the snapshot, so steps do not compound.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	PointF first = new PointF();
	PointF start = new PointF();
	/**
	 * This is the pinch centre, fixed when the second pointer goes down.
	 */
	PointF mid = new PointF();

	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;

	/**
	 * This is the pointer spacing when zoom began. The current spacing is divided by it to get the
	 * scale.
	 */
	private float oldDist;

	SmartImageView mImage;
	TextView mDescription;
	RelativeLayout mDescriptionView;

	MyHandler myHandler;

	/**
	 * This is the slop in raw event pixels, measured from the touch-down point.
	 */
	private static final int TOUCH_SLOP = 20;
	private int mLastMotionX;
	private int mLastMotionY;

	boolean forbidZoom = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mFacility = getIntent().getParcelableExtra("facility");
		setContentView(R.layout.activity_facility_image);
		
		// The activity itself is kept as the context handed to the share helper.
		mContext = this;

		myHandler = new MyHandler();

		// The runnable only posts message 2000. The handler then calls showDescription.
		mLongPressRunnable = new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 2000;
				myHandler.sendMessage(msg);
			}
		};

		getView();
	}

	/**
	 * Nothing happens when no deck was found. Both start visible, so the first long press hides
	 * the description and the title bar, and the next one shows them again.
	 */
	private void showDescription() {
		if ( !mNoDescription ){
			if (mDescriptionShew) {
				mDescriptionView.setVisibility(View.GONE);
			} else {
				mDescriptionView.setVisibility(View.VISIBLE);
			}
			mDescriptionShew = !mDescriptionShew;
			
			mShowTitleBar = !mShowTitleBar;
			if ( mShowTitleBar )
				mTitleBarView.setVisibility(View.VISIBLE);
			else
				mTitleBarView.setVisibility(View.GONE);
		}
	}

	Context mContext = null;
	/**
	 * This stays true until getView finds a deck, which blocks long-press toggling for facilities
	 * without one.
	 */
	boolean mNoDescription = true;
	boolean mDescriptionShew = false;
	RelativeLayout mTitleBarView = null;	
	boolean mShowTitleBar = true;

	private void getView() {
		mTitleBarView = (RelativeLayout) findViewById(R.id.app_ship_bar);
		mTitleBarView.setBackgroundResource(R.drawable.footer_bg);
		
		Button btnShare = (Button) findViewById(R.id.app_btn_rightslide);
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePicture();
			}
		});

		TextView  tvTitle = (TextView)findViewById(R.id.app_title);
		if ( mFacility != null ){
			String title = mFacility.getName();
			tvTitle.setText(title);
		}
		else
			tvTitle.setText("");
		
		mImage = (SmartImageView) findViewById(R.id.iv_map);
		// The image starts centered. onTouch switches it to MATRIX on the first move so that the
		// matrix takes effect.
		mImage.setScaleType(ImageView.ScaleType.CENTER);

		if (mFacility != null) {
			Deck deck = mFacility.getDeck(); 
			if (deck != null) {
				Log.d("Costa.", "deck image url : " + deck.getImageURL());
				mImage.setVisibility(View.VISIBLE);
				mImage.setImageUrl_new2(deck.getImageURL(), R.drawable.promote_default,
						R.drawable.promote_default, AppGlobal.gScreenWidth);
				mImage.setImageMatrix(matrix);
				mImage.setOnTouchListener(this);
				mImage.setLongClickable(true);

				// The snapshot starts equal to the untouched identity matrix.
				savedMatrix.set(matrix);
			}
		}
		
		Button btnBack = (Button) findViewById(R.id.app_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
				FacilityImageActivity.this.finish();
				FacilityImageActivity.this.overridePendingTransition(0, 0);
			}
		});

		mDescription = (TextView)findViewById(R.id.image_title);
		mDescriptionView = (RelativeLayout)findViewById(R.id.image_view);
		mDescription.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		//将所在甲板的描述，赋值到描述的控件上；
		if ( mFacility != null ){
			Deck deck = mFacility.getDeck();
			if ( deck != null ){
				mNoDescription = false;
				mDescriptionShew = true;
				// The description is filled in with the deck name, the facility location and the
				// facility name, in that order.
				String description = String.format("乘电梯到达%s甲板，向%s方向步行，可以到达%s。",
						deck.getName(), mFacility.getLocation(), mFacility.getName() );
				mDescription.setText(description);
			}
		}
		else
			mDescriptionView.setVisibility(View.GONE);
	}

	private void sharePicture() {
		if ( mFacility != null ){
			Deck deck = mFacility.getDeck(); 
			String facilityName = mFacility.getName();
			if (deck != null) {
				String url = deck.getImageURL();
				// The image URL, the facility name, a text made of the name and the URL, and the
				// URL again are passed in that order.
				SocialNetworkShareUtil.onShare(mContext, // Context type
						url,
						facilityName,
						facilityName + "\n" + url,
						url);

				Log.d("Costa.", "deck image url : " + deck.getImageURL());
			}
		}
	}

	@Override
	public void onBackPressed(){
		// The drawing-cache bitmap is recycled before leaving. Any exception is only printed, so
		// the back navigation still goes ahead.
		try{
			if ( mImage != null ){
				Bitmap bmp = mImage.getDrawingCache();
				if ( bmp != null ){
					bmp.recycle();
					System.gc();
				}
			}
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
		
		super.onBackPressed();
		this.finish();
		this.overridePendingTransition(0, 0);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 主点按下
		case MotionEvent.ACTION_DOWN:
			// The gesture starts from the matrix the image currently shows.
			matrix.set(mImage.getImageMatrix());
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			mLastMotionX = x;
			mLastMotionY = y;
			
			// Fires the long-press message unless a lift, a move beyond TOUCH_SLOP or a second
			// pointer lifting cancels it first.
			myHandler.postDelayed(mLongPressRunnable, 500);

			break;
		// 副点按下
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Pointers closer than 10 px do not enter zoom, which avoids dividing by a tiny or
			// zero oldDist.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		// 移动事件
		case MotionEvent.ACTION_MOVE:
			if (mImage != null)
				mImage.setScaleType(ImageView.ScaleType.MATRIX);
			if (mode == DRAG) // 图片拖动事件
			{
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY()
						- start.y);// 平移
			} else if (mode == ZOOM) // 图片放大事件
			{
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// Example: an oldDist of 100 and a newDist of 150 give a scale of 1.5 around
					// mid.
					float scale = (newDist / oldDist);
					Log.d("Infor", "newDist : " + newDist);
					Log.d("Infor", "scale : " + scale);
					matrix.postScale(scale, scale, mid.x, mid.y);// 縮放
				}
			}
			
			// The distance is measured from the touch-down position, not from the last move.
			if ( Math.abs(mLastMotionX - x) > TOUCH_SLOP
			|| Math.abs(mLastMotionY - y) > TOUCH_SLOP) {
				myHandler.removeCallbacks(mLongPressRunnable);
			}
			
			break;
		case MotionEvent.ACTION_UP:
			myHandler.removeCallbacks(mLongPressRunnable);
			break;
		// 副点按起
		case MotionEvent.ACTION_POINTER_UP:
			// After a second pointer lifts, the remaining finger no longer drags until a new
			// ACTION_DOWN.
			mode = NONE;
			myHandler.removeCallbacks(mLongPressRunnable);
			break;
		}
		// The matrix is applied after every event, including those that leave it unchanged.
		mImage.setImageMatrix(matrix);
		return true;
	}

	// 触碰两点间距离
	@SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {
		
		float x = 0;
		try{
			// With a single pointer, getX(1) throws, and the method returns 0.
			x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return FloatMath.sqrt(x * x + y * y);
			
		}
		catch(IllegalArgumentException e){
			e.printStackTrace();
			return 0;
		}
	}

	// 取手势中心点
	private void midPoint(PointF point, MotionEvent event) {
		// The midpoint is the average of the first two pointers' coordinates.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	class MyHandler extends Handler {

		/**
		 * Created in onCreate, this binds to the main thread's looper.
		 */
		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			Log.d("Costa.", "handleMessage......");
			super.handleMessage(msg);

			if (msg.what == 2000) {
				showDescription();
			}

		}
	}

	private Runnable mLongPressRunnable;

	@Override
	public void onClick(View v) {
	}
}
