/*
 * Supplies gallery pages for the promotions stored through DataHelper. The constructor calls
 * refreshPromotes, which fills mPromotes with one Item per promotion; if none are stored it shows
 * a toast and finishes the host, which must be an AppSaleActivity. getView shows each Item's thumb
 * and title, getPromoteID maps a position back to its promotion ID, and recycleBitmap frees cached
 * drawables.
 */
package com.zalnero.app.costa.leftmenu.sale;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.image.SmartImageView;
import com.zalnero.app.costa.protocol.role.Promote;
import com.zalnero.app.costa.utils.FastBitmapDrawable;

import java.util.ArrayList;
import java.util.List;

public class SaleImageAdapter extends BaseAdapter {  
    Context context;      
    int screenWidth;
    
    public SaleImageAdapter(Context context, int screenWidth) {
    	this.context = context;
    	this.screenWidth = screenWidth;
    	refreshPromotes();
    } 
    
    /**
     * mURL holds the promotion's thumb, which getView loads; mDrawable starts null and is only
     * read by recycleBitmap.
     */
    public static class Item {
    	String mTitle;
    	String mPoster;
    	String mURL;
    	long mPromoteID;
    	FastBitmapDrawable mDrawable = null;
    	
    	Item (String url, String poster, String title, long id) {
    		mTitle = title;
    		mPoster = poster;
    		mURL = url;
    		mPromoteID = id;
    	}
    }
    
    List<Object> mPromotes = new ArrayList<Object>();

    private void refreshPromotes() {
    	mPromotes.clear();
    	
    	ArrayList<Promote> promotes = DataHelper.getPromotes(context);
    	if (promotes != null && promotes.size() > 0) {
    		for (Promote p:promotes) {
    			mPromotes.add(new Item(p.thumb,p.poster,p.title,p.id));
    		}
    	} else {
    		// The context is cast to AppSaleActivity, so any other context type throws
    		// ClassCastException here.
    		Toast.makeText(context, "暂无促销信息", Toast.LENGTH_SHORT).show();
			((AppSaleActivity)(context)).finish();
    	}    	
    }
    
    /**
     * Recycles each item's bitmap, skipping ones already recycled. Every entry in mPromotes must
     * be an Item.
     */
    public void recycleBitmap() {
    	for(int i=0; i < mPromotes.size(); i++){                      
			Item item  = (Item)mPromotes.get(i);
			if(item != null && item.mDrawable != null)
			{
				Bitmap bitmap =item.mDrawable.getBitmap();
				// Bitmaps that were already recycled are skipped, so repeated calls don't recycle
				// twice.
				if(bitmap != null && !bitmap.isRecycled())
				{
					bitmap.recycle();
					System.gc();
				}				
			}
		}
    }
    
    public int getCount() {  
        return mPromotes.size();  
    }  

    public Object getItem(int position) {  
        return mPromotes.get(position);  
    }  
    
    public long getPromoteID(int position) {  
    	Object item  = getItem(position);
    	return ((SaleImageAdapter.Item)item).mPromoteID;
    }

    public long getItemId(int position) {  
        return position;  
    }  

    public View getView(int position, View convertView, ViewGroup parent) {      	
    	
    	View view = convertView;        
    	// Inflated on every call but used only when convertView is null; otherwise the recycled
    	// view is rebound with this position's data.
    	View galleryView = LayoutInflater.from(context).inflate(R.layout.movement_gallery_item, null);
        Object item  = getItem(position);
    	
    	if (view == null)
    		view = galleryView;

        SmartImageView ivImage = (SmartImageView) view.findViewById(R.id.gallery_image);
        ivImage.setImageUrl_new2(((SaleImageAdapter.Item)item).mURL, R.drawable.promote_default, R.drawable.promote_default, screenWidth);  
        ivImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int w = (int)(66.0F*AppGlobal.gDensity);
        // The image is screen width minus 66dp wide and a full screen width tall: with density 2.0
        // on a 720-pixel screen, w = 132, giving 588 by 720.
        ivImage.setLayoutParams(new LinearLayout.LayoutParams(screenWidth - w, screenWidth));
        TextView tvName = (TextView) view.findViewById(R.id.tv_movement_name);
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_movement_desc);
        
        tvDesc.setText(((SaleImageAdapter.Item)item).mTitle);
        
        // Each view is tagged with its row position, so a view can be traced back to its row.
        tvName.setTag(Integer.valueOf(position));
        tvDesc.setTag(Integer.valueOf(position));
        ivImage.setTag(Integer.valueOf(position));               
        
        return view;  
    }

}
