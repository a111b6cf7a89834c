/*
 * Supplies an Android gallery with full-screen promotional pictures. The constructor fills a list
 * of items, each with an empty title, an empty description and a reduced RGB drawable of the
 * promote_default resource: three items when launched from the main UI, five otherwise. getView
 * inflates the item layout, binds one item's drawable and texts, and sizes the image to the global
 * screen dimensions. recycleBitmap frees the bitmaps, so call it only once no view will draw them
 * again, since a recycled bitmap cannot be drawn.
 */
package com.zalnero.app.costa;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnero.app.costa.utils.FastBitmapDrawable;
import com.zalnero.app.costa.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class HelpImageAdapter extends BaseAdapter {

    Context context;
    int mGalleryItemBackground;
    int screenWidth;
    
    /**
     * Holds Item objects only; getView and recycleBitmap cast each entry back to Item.
     */
    List<Object> mHelps = new ArrayList<Object>();
    boolean mMainUILanuch = true;
    
    private static class Item {
    	String mTitle;
    	String mDesc;
    	FastBitmapDrawable mDrawable;
    	
    	Item(String title, String desc, FastBitmapDrawable drawable) {
    		mTitle = title;
    		mDesc = desc;
    		mDrawable = drawable;
    	}
    }
   
    public HelpImageAdapter(Context c, int w, boolean mainUILanuch) {
        this.context = c;
        this.screenWidth = w;
        this.mMainUILanuch = mainUILanuch;
        
        // Runs after the fields are assigned because refreshHelp reads both context and
        // mMainUILanuch.
        refreshHelp();
    }
    
    private void refreshHelp() {
    	mHelps.clear();
    	
    	FastBitmapDrawable fbd = null;
    	// When not launched from the main UI, one extra item is added before and one after the
    	// three shared ones, so getCount goes from 3 to 5.
    	if (!mMainUILanuch) {
        	fbd = ImageUtils.reduceImageRGB(context, R.drawable.promote_default);
        	mHelps.add(new Item("", "", fbd));
    	}

    	fbd = ImageUtils.reduceImageRGB(context, R.drawable.promote_default);
    	mHelps.add(new Item("", "", fbd));
    	FastBitmapDrawable fbd2 = ImageUtils.reduceImageRGB(context, R.drawable.promote_default);
    	mHelps.add(new Item("", "", fbd2));
    	FastBitmapDrawable fbd3 = ImageUtils.reduceImageRGB(context, R.drawable.promote_default);
    	mHelps.add(new Item("", "", fbd3));
    	
    	if (!mMainUILanuch) {
        	fbd = ImageUtils.reduceImageRGB(context, R.drawable.promote_default);
        	mHelps.add(new Item("", "", fbd));
    	}    
    }
    
    public void recycleBitmap() {
    	Item item = null;
    	for(int i=0; i < mHelps.size(); i++) {
    		item = (Item)mHelps.get(i);
    		if (item == null || item.mDrawable == null) {
    			continue;
    		}
    		
    		Bitmap b = item.mDrawable.getBitmap();
    		if (b == null) {
    			continue;
    		}
    		
    		// The isRecycled check makes a second call harmless, but the items stay in the list,
    		// so getView would afterwards bind recycled bitmaps.
    		if (!b.isRecycled()) {
    			b.recycle();
    			System.gc();
    		}
    	}
    }
 
    public int getCount() {
        return mHelps.size();
    }

    public Object getItem(int position) {
        return mHelps.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater li = LayoutInflater.from(context);
        // A fresh layout is inflated on every call, but it is only used when there is no
        // convertView to reuse.
        View layoutView = li.inflate(R.layout.movement_gallery_item, null);
        
        final Object item = getItem(position);
        View v = convertView != null ? convertView : layoutView;

        int height = AppGlobal.gScreenHeight;

        ImageView iv = (ImageView)v.findViewById(R.id.gallery_image);
        iv.setImageDrawable(((Item)item).mDrawable);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With the global screen width and height plus CENTER_CROP, each picture fills the whole
        // screen and is cropped to keep its aspect ratio.
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(AppGlobal.gScreenWidth, height);
        iv.setLayoutParams(lp);

        TextView tvName = (TextView)v.findViewById(R.id.tv_movement_name);
        TextView tvDesc = (TextView)v.findViewById(R.id.tv_movement_desc);
        tvName.setText(((Item)item).mTitle);
        tvDesc.setText(((Item)item).mDesc);
        
        // Tagging each view with its position as an Integer lets code that only holds the view
        // recover the item index.
        tvName.setTag(Integer.valueOf(position));
        tvDesc.setTag(Integer.valueOf(position));
        iv.setTag(Integer.valueOf(position));

    	return v;
    }
}
