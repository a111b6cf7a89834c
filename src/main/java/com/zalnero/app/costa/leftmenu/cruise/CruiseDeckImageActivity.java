/*
 * Shows the first photo URL from the launching intent in an image view that the user can drag with
 * one finger and pinch-zoom with two. A long press toggles the title bar and a description panel.
 * onCreate reads the "title" and "photos" extras and then getView wires the views. The touch
 * listener rebuilds the shared matrix from savedMatrix on each move and pushes it into the image
 * after every event. A long press is detected by posting a delayed Runnable that sends message
 * 2000 to MyHandler, which flips both overlays.
 */
package com.zalnero.app.costa.leftmenu.cruise;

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
import android.widget.Toast;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.image.SmartImageView;
import com.zalnero.app.costa.v2.protocol.role.Deck;
import com.zalnero.app.costa.v2.protocol.role.Facility;
import com.zalnero.app.costa.web.SocialNetworkShareUtil;

import java.util.ArrayList;

public class CruiseDeckImageActivity extends Activity implements View.OnClickListener{
    
    Context mContext;
    String mTitle;

    /**
     * Finger position at ACTION_DOWN in whole pixels, used to cancel the long press once a move
     * strays more than TOUCH_SLOP. For example, a down at x=100 and a move to x=121 differ by 21 >
     * 20, so the press is cancelled.
     */
    private int mLastMotionX;
    private int mLastMotionY;
    private Runnable mLongPressRunnable;
    private static final int TOUCH_SLOP = 20;
    
    RelativeLayout mTitleBarView;
    SmartImageView mImage;
    
    MyHandler myHandler;

    Facility mFacility = null;

    
    // These matrices will be used to scale points of the image
    Matrix matrix = new Matrix();
    /**
     * Snapshot taken when a gesture starts; each move resets matrix to it before applying the
     * offset or scale, so changes are measured from the gesture start instead of piling up per
     * event.
     */
    Matrix savedMatrix = new Matrix();

    // The 3 states (events) which the user is trying to perform
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * DRAG on the first finger down, ZOOM when a second finger lands more than 10 px away, and
     * NONE on any finger lift; after a lift, moves change nothing until a new down.
     */
    int mode = NONE;

    // These PointF objects are used to record the point(s) the user is touching
    PointF first = new PointF();
    /**
     * start is the first finger's down point for drag offsets; mid is the two-finger midpoint at
     * zoom start, used as the scale pivot.
     */
    PointF start = new PointF();
    PointF mid = new PointF();
    /**
     * Finger spacing at zoom start; a move at spacing 150 after a start of 100 scales by 1.5.
     */
    private float oldDist;
    
    TextView mDescription;
    RelativeLayout mDescriptionView;
    /**
     * showDescription does nothing while this is true; it becomes false only when a facility with
     * a deck is present.
     */
    boolean mNoDescription = true;
    boolean mDescriptionShew = false;
    
    ArrayList<String> mPhotoURLs = null;
    
    boolean mShowTitleBar = true;
    
    boolean forbidZoom = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facility_image);

        mContext = this;
        // Either extra may be absent; a null photo list is checked before any use.
        mTitle = getIntent().getStringExtra("title");
        mPhotoURLs = getIntent().getStringArrayListExtra("photos");
        
        myHandler = new MyHandler();

        // Fired after a long press on the image
        mLongPressRunnable = new Runnable() {
            public void run() {
                Message msg = new Message();
                msg.what = 2000;
                myHandler.sendMessage(msg);
            }
        };
        getView();
    }
    
    private void showTitleBar(){
        // The flag starts true, so the first long press hides the bar.
        mShowTitleBar = !mShowTitleBar;
        if(mShowTitleBar){
            mTitleBarView.setVisibility(View.VISIBLE);
        } else {
            mTitleBarView.setVisibility(View.GONE);
        }
    }
    
    private void showDescription(){
        if(!mNoDescription){
            if(mDescriptionShew){
                mDescriptionView.setVisibility(View.GONE);
            } else {
                mDescriptionView.setVisibility(View.VISIBLE);
            }
            mDescriptionShew = !mDescriptionShew;
        }
    }

    @Override
    public void onClick(View v) {

    }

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

        TextView tvTitle = (TextView) findViewById(R.id.app_title);
        tvTitle.setText(mTitle);

        mImage = (SmartImageView) findViewById(R.id.iv_map);
        // CENTER keeps the image centred until the first move switches the view to MATRIX.
        mImage.setScaleType(ImageView.ScaleType.CENTER);

        if (mPhotoURLs != null && mPhotoURLs.size() > 0) {
            String url = mPhotoURLs.get(0);
            mImage.setVisibility(View.VISIBLE);
            // Only the first URL is ever displayed or shared.
            mImage.setImageUrl_new2(url, R.drawable.promote_default, R.drawable.promote_default, AppGlobal.gScreenWidth);    
            // The touch listener is attached only when there is a photo, and the starting identity
            // matrix is mirrored into savedMatrix.
            mImage.setImageMatrix(matrix);
            mImage.setOnTouchListener(imageTouchListener);
            mImage.setLongClickable(true);
            savedMatrix.set(matrix); 
        }
        
        Button btnBack = (Button) findViewById(R.id.app_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
                overridePendingTransition(0, 0);
            }
        });
        
        mDescription = (TextView) findViewById(R.id.image_title);
        mDescriptionView = (RelativeLayout) findViewById(R.id.image_view);
        mDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        if(mFacility != null){
            Deck deck = mFacility.getDeck();
            if(deck != null){
                mNoDescription = false;
                mDescriptionShew = true;
                // The placeholders take, in order, the deck name, the facility location and the
                // facility name.
                String str = String.format("乘电梯到达%s甲板，向%s方向步行，可以到达%s。", 
                        deck.getName(), mFacility.getLocation(), mFacility.getName());
                mDescription.setText(str);
            } 
        }else {
            // With no facility the panel is hidden and mNoDescription stays true, so long presses
            // leave it alone.
            mDescriptionView.setVisibility(View.GONE);
        }
    }
 
    private void sharePicture() {
        if(mPhotoURLs == null || mPhotoURLs.size() <= 0){
            Toast.makeText(mContext, "保存失败!", Toast.LENGTH_SHORT).show();
        } else {
            String url = mPhotoURLs.get(0);
            // The text passed to the share helper is the title, a line break and the URL.
            SocialNetworkShareUtil.onShare(mContext, url, mTitle, mTitle + "\n" + url, url);
        }
    }
    
    @Override
    public void onBackPressed() {

        try {
            if (mImage != null) {
                // Recycles the image's drawing-cache bitmap, if one exists, before the activity
                // closes; any exception is logged so that back navigation still proceeds.
                Bitmap bmp = mImage.getDrawingCache();
                if (bmp != null) {
                    bmp.recycle();
                    System.gc();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onBackPressed();
        finish();
        overridePendingTransition(0, 0);
    }
    
    /**
     * The no-arg constructor binds to the looper of the creating thread, which is the main thread
     * here.
     */
    class MyHandler extends Handler{

        public MyHandler() {
            super();
        }

        public MyHandler(Looper L){
            super(L);
        }
            @Override
            public void handleMessage(Message msg) {
                Log.d("Costa.", "handleMessage......");
                super.handleMessage(msg);
                
                // 2000 is the long-press message; any other message is only logged.
                if(msg.what == 2000){
                    showTitleBar();
                    showDescription();
                }
            }
    }
    
    /**
     * Distance between pointers 0 and 1, so offsets of 30 and 40 give 50. If an
     * IllegalArgumentException is thrown it returns 0, which stays under the 10 px zoom threshold.
     */
    private float spacing(MotionEvent event) {
        float sqrt;
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            sqrt = FloatMath.sqrt(x * x + y * y);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            sqrt = 0;
        }
        return sqrt;
    }
    
    /**
     * Averages the first two pointers; the point is written in place so no object is allocated per
     * event.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);  
    }
    
    private View.OnTouchListener imageTouchListener = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Masking strips the pointer index bits so that a down or up of any extra finger
            // matches the POINTER cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Starting from the view's current matrix lets a new drag continue from where the
                // last gesture left the image.
                matrix.set(mImage.getImageMatrix());
                savedMatrix.set(matrix); 
                start.set(event.getX(), event.getY());
                mode = DRAG;
                
                mLastMotionX = x;
                mLastMotionY = y;
                // A press held for 500 ms toggles the title bar and the description. Moving past
                // TOUCH_SLOP or lifting a finger cancels it.
                myHandler.postDelayed(mLongPressRunnable, 500);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Requiring more than 10 px keeps oldDist from being a tiny divisor when the scale
                // is computed.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix); 
                    midPoint(mid, event);
                    mode = ZOOM; 
                 }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                myHandler.removeCallbacks(mLongPressRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                ((ImageView) v).setScaleType(ImageView.ScaleType.MATRIX);
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    // The offset is measured from the down point, so the image follows the finger
                    // exactly.
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);

                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        float scale = (newDist / oldDist);
                        Log.d("Infor", "newDist : " + newDist);
                        Log.d("Infor", "scale : " + scale);
                        // Scaling about the starting midpoint keeps the spot between the fingers
                        // fixed on screen.
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                
                // Checked in every mode, so a pinch that moves a finger more than 20 px also
                // cancels the long press.
                if (Math.abs(mLastMotionX - x) > TOUCH_SLOP || Math.abs(mLastMotionY - y) > TOUCH_SLOP) {
                    myHandler.removeCallbacks(mLongPressRunnable);
                }
                break;
            }

            // Applied after every event, including down and up, so the view always shows the
            // latest matrix.
            mImage.setImageMatrix(matrix);       

            // Consuming every event keeps the rest of the gesture coming to this listener.
            return true;
        }
    };
}
