/*
 * Extends the platform Gallery so the selected image can be pinched, double-tapped and panned,
 * with fling turned off. The two-argument constructor adds a listener that scales by the change in
 * finger spacing; onTouchEvent feeds a double-tap detector and, on release, slides an oversized
 * image back so no gap shows at top or bottom. onScroll pans an oversized image and hands the
 * scroll to the gallery only at the image's edge. The imageView field is shared by these handlers
 * and holds the last image looked up.
 */
package com.zalnero.app.costa.leftmenu.costa;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.zalnero.app.costa.AppGlobal;

public class GuideGallery extends Gallery {
    private GestureDetector gestureScanner = new GestureDetector(new MySimpleGesture());
    private MySmartImageView imageView;

    public GuideGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public GuideGallery(Context context) {
        super(context);
    }

    public GuideGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor sets up the pinch listener; gestureScanner is set up for every
        // constructor.
        gestureScanner = new GestureDetector(new MySimpleGesture());
        setOnTouchListener(new OnTouchListener() {
            // Finger spacing at the first two-finger move after a down, and the image scale at
            // that down; zero marks the spacing as not yet taken.
            float baseValue;
            float originalScale;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View view = GuideGallery.this.getSelectedView();
                Log.d("GuideGallery", "onTouch");
                if (view != null)
                {
                    Object o = view.getTag();
                    if  (o == null)
                        return false;
                    // Only rows tagged with a BrilliantChildrenImageAdapter.ViewHolder are zoomed;
                    // any other tag, or none, leaves the event alone.
                    if (!(o instanceof BrilliantChildrenImageAdapter.ViewHolder)) {
                        Log.d("GuideGallery", "view is Not MySmartImageView");
                        return false;
                    }

                    BrilliantChildrenImageAdapter.ViewHolder vh = (BrilliantChildrenImageAdapter.ViewHolder)o;

                    Log.d("GuideGallery", "view instanceof MySmartImageView");
                    imageView = vh.ivPhoto;

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        baseValue = 0;
                        originalScale = imageView.getScale();
                    }
                    // 双指移动时按两指间距的变化缩放
                    if ((event.getAction() == MotionEvent.ACTION_MOVE) && (event.getPointerCount() == 2)) {
                        float x = event.getX(0) - event.getX(1);
                        float y = event.getY(0) - event.getY(1);

                        float value = (float) Math.sqrt(x * x + y * y);
                        if (baseValue == 0)
                            baseValue = value;
                        else {
                            // Scale follows the ratio to the first spacing: 200 px growing to 300
                            // px at an original scale of 1 zooms to 1.5. The focus, pointer 1 plus
                            // the pointer difference, is pointer 0's position.
                            float scale = value / baseValue;
                            imageView.zoomTo(originalScale * scale, event.getX(1) + x, event.getY(1) + y);
                        }
                    }
                }
                // Always false, so the gallery's own touch handling still runs during a pinch.
                return false;
            }
        });
    }

    private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            View view=GuideGallery.this.getSelectedView();
            if(view instanceof MySmartImageView){
                imageView=(MySmartImageView)view;
                //还原图片
                if(imageView.getScale()>imageView.getScaleRate()){
                    imageView.zoomTo(imageView.getScaleRate(), AppGlobal.gScreenWidth/2, AppGlobal.gScreenHeight/2, 200f);
                }
                else{
                    imageView.zoomTo(1.0f, AppGlobal.gScreenWidth/2, AppGlobal.gScreenHeight/2, 200f);
                }              
            }
            return true;
        }
    }

    /**
     * Pans only when the scaled image exceeds the screen in either dimension. A positive distanceX
     * goes to the gallery if the view's visible left is past 0 or the image's right edge is on
     * screen; a negative one if the visible right falls short or the image's left edge is at or
     * past 0. Otherwise the image moves by the negated distances; zero distanceX does nothing.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,           float distanceY) {
        View view = getSelectedView();
        if(view instanceof MySmartImageView){
            imageView = (MySmartImageView)view;
            float[] v  = new float[9];
            Matrix m = imageView.getImageMatrix();
            m.getValues(v);

            float width=imageView.getScale()*imageView.getImageWidth();     //缩放后的图片实际宽度
            float height=imageView.getScale()*imageView.getImageHeight();   //缩放后的图片实际高度
            if ((int)width <= AppGlobal.gScreenWidth && (int)height <=AppGlobal.gScreenHeight )
                super.onScroll(e1, e2, distanceX, distanceY);
            else{
                float left = v[Matrix.MTRANS_X];//获取缩放后的图片的左边距
                float right = left + width;//获取缩放后的图片的右边距

                Rect r = new Rect();
                imageView.getGlobalVisibleRect(r);
                if(distanceX > 0){
                    if(r.left > 0){
                        super.onScroll(e1, e2, distanceX, distanceY);
                    }else if(right <= AppGlobal.gScreenWidth){
                        super.onScroll(e1, e2, distanceX, distanceY);
                    }else{
                        imageView.postTranslate(-distanceX, -distanceY);
                    }
                }else if(distanceX < 0){
                    if(r.right < AppGlobal.gScreenWidth || left >= 0){
                        super.onScroll(e1, e2, distanceX, distanceY);
                    }else{
                        imageView.postTranslate(-distanceX, -distanceY);
                    }
                }

            }
        }else{
            super.onScroll(e1, e2, distanceX, distanceY);
        }
        
        return false;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureScanner.onTouchEvent(event);

        switch(event.getAction()){
        case MotionEvent.ACTION_UP:
            View view=getSelectedView();  
            if(view instanceof MySmartImageView){
                imageView=(MySmartImageView)view;

                float width=imageView.getScale()*imageView.getImageWidth();     //缩放后的图片实际宽度
                float height=imageView.getScale()*imageView.getImageHeight();   //缩放后的图片实际高度

                // An image that fits the screen needs no snapping back.
                if ((int)width <= AppGlobal.gScreenWidth && (int)height <= AppGlobal.gScreenHeight) 
                    break;
            
                float[] v  = new float[9];
                Matrix m = imageView.getImageMatrix();
                m.getValues(v);

                float top = v[Matrix.MTRANS_Y];//获取缩放后的图片的上边距
                float bottom =top + height ;//获取缩放后的图片的下边距
                
                // A top at 40 px slides up by 40; a bottom at 1800 on a 1920 px screen slides down
                // by 120. Both checks can apply.
                if(top > 0){
                    imageView.postTranslateDur(-top, 200f);
                }
                Log.i("lyc", "bottom:"+bottom);
                if(bottom < AppGlobal.gScreenHeight){
                    imageView.postTranslateDur(AppGlobal.gScreenHeight-bottom, 200f);
                }    
            
                
            }
            break;    
        }
        return super.onTouchEvent(event);
    }
}
