/*
 * Scales Android bitmaps to a target width and wraps them for display. getFittedImage does the
 * resizing, and the generate methods decode a resource or take a drawable, pass it through
 * getFittedImage, and wrap the result in a FastBitmapDrawable or AppImage. The reduce methods
 * instead shrink at decode time: a bounds-only pass reads the size, then a power-of-two
 * inSampleSize brings the longest side to at most IMAGE_MAX_SIZE.
 */
package com.zalnero.app.costa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.zalnero.app.costa.data.AppImage;

import java.util.ArrayList;

/**
 * 实现对图像的一系列操作的实用工具类
 *
 */
public class ImageUtils {
	/**
	 *Utility information for scaling the Image
	 */
	static int IMAGE_MAX_SIZE = 2048;


	/**
	 * Returns null only for a null bitmap; otherwise it wraps the fitted bitmap, which is the
	 * original one if scaling threw.
	 */
	public static Drawable getFittedDrawable(Bitmap bm, float screenWidth) {
		bm = ImageUtils.getFittedImage(bm, screenWidth);
		
		return (bm == null) ? null : new BitmapDrawable(bm);
	}
	
	/**
	 * Makes the bitmap exactly screenWidth wide and keeps the aspect ratio, since both branches
	 * give the same proportional height: 1000x500 at width 400 gives i = 2.5, height 200, and both
	 * scale factors 0.4. The input is recycled when a new bitmap is made, so callers must use only
	 * the returned one; if createBitmap throws, the original comes back unscaled.
	 */
	public static Bitmap getFittedImage(Bitmap bm, float screenWidth) {
		if ((bm == null) ) {
			bm = null;
		} else {
			int height;
	
			if (bm.getWidth() > screenWidth) {
				double i = bm.getWidth() * 1.0 / screenWidth;
				height = (int) Math.floor(bm.getHeight() / i);
			} else {
				double i = screenWidth * 1.0 / bm.getWidth();
				height = (int) Math.floor(bm.getHeight() * i);
			}
	
			Matrix matrix = new Matrix();
			float scaleWidth = ((float) screenWidth / bm.getWidth());
			float scaleHeight = ((float) height / bm.getHeight());
			matrix.postScale(scaleWidth, scaleHeight);
			
			try {
				Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), matrix, true);
				
				// createBitmap may return the source itself when nothing changes, and recycling it
				// then would leave the caller a dead bitmap.
				if (bm != resizedBitmap && !bm.isRecycled()) {
					bm.recycle();
					System.gc();
				}
	
				bm = resizedBitmap;
			} catch (OutOfMemoryError ex) {
				ex.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	
		return bm;
	}
	
	/**
	 * Splits screenWidth in proportion to the original widths, so widths 300 and 100 on an 800
	 * screen become 600 and 200. Both images get the same scale factor and together span the full
	 * width. Each image is appended only if it exists, so the list gains zero to two entries.
	 */
	public static void generateTwoImages(Context c, ArrayList<AppImage> images, int drawableID1, int drawableID2, int screenWidth) {
		//Obtains the width of the two pics
		Bitmap mp1 = BitmapFactory.decodeResource(c.getResources(), drawableID1);
		Bitmap mp2 = BitmapFactory.decodeResource(c.getResources(), drawableID2);
		int mp1Width = mp1.getWidth();
		int mp2Width = mp2.getWidth();
		float mp1NewWidth = ((float)mp1Width / (mp1Width + mp2Width)) * screenWidth;
		
		mp1 = ImageUtils.getFittedImage(mp1, mp1NewWidth);
    	Drawable mp1Drawable;
		AppImage image1 = new AppImage();
		AppImage image2 = new AppImage();
		
    	if(mp1 != null){
    		mp1Drawable = new FastBitmapDrawable(mp1);
    		image1.drawable = mp1Drawable;
    		image1.width = ((FastBitmapDrawable)mp1Drawable).getBitmap().getWidth();
			image1.height = ((FastBitmapDrawable)mp1Drawable).getBitmap().getHeight();
			images.add(image1);
    	} else {
    		Log.d("Costa.","Can't get the first image of mainpage.");
    	}
    	
    	float mp2NewWidth = ((float)mp2Width / (mp1Width + mp2Width)) * screenWidth;
    	
    	Drawable mp2Drawable;
    	mp2 = ImageUtils.getFittedImage(mp2, mp2NewWidth);
    	if(mp2 != null){
    		mp2Drawable = new FastBitmapDrawable(mp2);
    		image2.drawable = mp2Drawable;
    		image2.width = ((FastBitmapDrawable)mp2Drawable).getBitmap().getWidth();
			image2.height = ((FastBitmapDrawable)mp2Drawable).getBitmap().getHeight();
			images.add(image2);
    	} else {
    		Log.d("Costa.","Can't get the second image of mainpage.");
    	}
    }
	
	/**
	 * Fits the resource to the full screen width and appends it to images; on failure the list is
	 * left unchanged and only a log line records it.
	 */
	public static void generateOneImage(Context c, ArrayList<AppImage> images, int drawableID, int screenWidth) {
		//Obtains the width of the one pic
		Bitmap bitmap = BitmapFactory.decodeResource(c.getResources(), drawableID);
		
		float bitmapNewWidth = (float)screenWidth;
		bitmap = ImageUtils.getFittedImage(bitmap, bitmapNewWidth);
    	Drawable bitmapDrawable;
    	AppImage image = new AppImage();
		
    	if(bitmap != null){
    		bitmapDrawable = new FastBitmapDrawable(bitmap);
    		image.drawable = bitmapDrawable;
    		image.width = ((FastBitmapDrawable)bitmapDrawable).getBitmap().getWidth();
			image.height = ((FastBitmapDrawable)bitmapDrawable).getBitmap().getHeight();
			images.add(image);
    	} else {
    		Log.d("Costa.","Can't get the middle image of mainpage.");
    	}
    }
	public static AppImage generateOneImage(Context c, int drawableID, int screenWidth) {
		//Obtains the width of the one pic
		Bitmap bitmap = BitmapFactory.decodeResource(c.getResources(), drawableID);
		bitmap = ImageUtils.getFittedImage(bitmap, (float)screenWidth);
		Drawable bitmapDrawable;
		AppImage image = new AppImage();
		
		if(bitmap != null){
			bitmapDrawable = new FastBitmapDrawable(bitmap);
			image.drawable = bitmapDrawable;
			image.width = bitmap.getWidth();
			image.height = bitmap.getHeight();
		} else {
			Log.d("Costa.","Can't get the middle image of mainpage.");
			image = null;
		}
		
		return image;
	}
	
	/**
	 * Returns null instead of throwing when decoding runs out of memory or yields a side of zero
	 * or less.
	 */
	public static FastBitmapDrawable generateOneDrawable(Context c, int drawableID, int screenWidth) {
		
		FastBitmapDrawable drawable = null;
		
		Bitmap bitmap = null;
		
		try{
			bitmap = BitmapFactory.decodeResource(c.getResources(), drawableID);
		}catch(OutOfMemoryError ex ){
			ex.printStackTrace();
			return drawable;
		}
		
		float bitmapNewWidth = (float)screenWidth;
		
		if( bitmap.getHeight() <= 0 || bitmap.getWidth() <= 0){
			
			return drawable;
			
		}else{
			bitmap = ImageUtils.getFittedImage(bitmap, bitmapNewWidth);
		}
    	
    	if(bitmap != null){
    		drawable = new FastBitmapDrawable(bitmap);
    	} else {
    		Log.d("Costa.","Can't get the middle image of mainpage.");
    	}
		
		return drawable;
	}
	
	/**
	 * getFittedImage recycles the bitmap it is given whenever it makes a new one, so afterwards
	 * only the returned drawable should be drawn. A null drawable gives null.
	 */
	public static FastBitmapDrawable generateOneFastBitmapDrawable(Context c, FastBitmapDrawable drawable, int screenWidth) {
		
		FastBitmapDrawable fbDrawable = null;
		
		if(drawable != null) {
			Bitmap bitmap = drawable.getBitmap();
			float bitmapNewWidth = (float)screenWidth;
			bitmap = ImageUtils.getFittedImage(bitmap, bitmapNewWidth);
			if(bitmap != null){
				fbDrawable = new FastBitmapDrawable(bitmap);
			} else {
				Log.d("Costa.","Can't get the middle image of mainpage.");
			}
		}
		
		return fbDrawable;
	}
	
    /**
     * n is the decoder's sample size: 2 halves each side and quarters the pixel count, and values
     * of 1 or less decode at full size.
     */
    public static FastBitmapDrawable reduceImageSize(Context c, int res, int n) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = n;
		Bitmap bm = BitmapFactory.decodeResource(c.getResources(), res, options);
		
		return (bm != null) ? new FastBitmapDrawable(bm) : null;

    }
    
    public static void recycleBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            System.gc();
        }
    }
    // Creates an empty RGB_565 bitmap with the drawable's intrinsic size
    public static Bitmap reduceImage(Context c,Drawable drawable){
    	
    	
    	// Drawables without an intrinsic size report -1 here, and createBitmap rejects dimensions
    	// that are not positive.
    	int width = drawable.getIntrinsicWidth();
    	int height = drawable.getIntrinsicHeight();
    	Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    	
  	   return bitmap;
  	    
    	
    }
    public static Bitmap reduceImage(Context c,int res) {
    	

        BitmapFactory.Options o = new BitmapFactory.Options();
    	o.inJustDecodeBounds = true;//only get the bitmap size
        try {
			BitmapFactory.decodeResource(c.getResources(), res, o);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // If the bounds pass yields no size, size is at most zero, so the loop never runs and
        // sampling stays at 1.
        final int width_tmp = o.outWidth;
        final int height_tmp = o.outHeight;
        
        int scale = 1;
        int size = Math.max(height_tmp, width_tmp);
        
        // Finds the smallest power-of-two shrink that brings the longest side to at most
        // IMAGE_MAX_SIZE: for 5000 pixels, 5000 and 2500 exceed 2048 but 1250 does not, so scale
        // ends at 3 and inSampleSize at 4.
        while (size >> (scale - 1) > IMAGE_MAX_SIZE) {
            scale++;
        }
        
        	BitmapFactory.Options opt = new BitmapFactory.Options();
        	// RGB_565 uses two bytes per pixel instead of four and has no alpha channel.
        	opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			opt.inSampleSize = 1 << (scale - 1);
        	
        
        Bitmap bm= null;
		try {
			bm = BitmapFactory.decodeResource(c.getResources(), res, opt);
		
		} catch (Exception e) {
			e.printStackTrace();
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
    	
        return bm;
        
    
    }
    /**
     * Sizes the decode the same way as reduceImage(Context, int); only Exception is caught around
     * the second decode, so an OutOfMemoryError reaches the caller, and a null decode result
     * returns null.
     */
    public static FastBitmapDrawable reduceImageRGB(Context c, int res) {
    	

        BitmapFactory.Options o = new BitmapFactory.Options();
    	o.inJustDecodeBounds = true;//only get the bitmap size
        try {
			BitmapFactory.decodeResource(c.getResources(), res, o);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        final int width_tmp = o.outWidth;
        final int height_tmp = o.outHeight;
        
        int scale = 1;
        int size = Math.max(height_tmp, width_tmp);

        while (size >> (scale - 1) > IMAGE_MAX_SIZE) {
            scale++;
        }
        
        	BitmapFactory.Options opt = new BitmapFactory.Options();
        	opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			opt.inSampleSize = 1 << (scale - 1);

        
        Bitmap bm= null;
		try {
			bm = BitmapFactory.decodeResource(c.getResources(), res, opt);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	if (bm == null) {
    		return null;
    	} else {
    		return new FastBitmapDrawable(bm);
    	}
    	
    }
}
