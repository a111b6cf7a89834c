/*
 * Adapts locally stored events to gallery pages showing an image and a title. The constructor
 * loads the events through DataHelper at once. If there are none, it shows a toast and finishes
 * the context, which must then be an AppMovementActivity or the cast fails. recycleBitmap frees
 * any bitmaps held by the items once the gallery is no longer shown.
 */
package com.zalnero.app.costa.leftmenu.movement;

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
import com.zalnero.app.costa.protocol.role.Event;
import com.zalnero.app.costa.utils.FastBitmapDrawable;

import java.util.ArrayList;
import java.util.List;

public class MovementImageAdapter extends BaseAdapter
{
	int mGalleryItemBackground;	
	Context context;
	int screenWidth;	
	/**
	 * Holds Item objects only; getView and recycleBitmap cast each entry to Item.
	 */
	List<Object> mMovements = new ArrayList<Object>();
	
	public MovementImageAdapter(Context c, int width)
	{
		context = c;
		screenWidth = width;
		refreshMovement();
	}

	private void refreshMovement(){
		mMovements.clear();
		ArrayList<Event> evs = DataHelper.getAllEvent(context);
		if(evs!=null && evs.size()>0){
			for(Event e:evs){
				// The event's thumb goes into the Item's URL field, the poster is left empty, and
				// the id is kept.
				mMovements.add(new Item(e.thumb, "", e.title, e.id));
			}
		}else {
			Toast.makeText(context, "暂无活动信息", Toast.LENGTH_SHORT).show();
			((AppMovementActivity)context).finish();
		}
	}
	
	/**
	 * Checks isRecycled first so a second call on the same items does nothing.
	 */
	public void recycleBitmap()
	{
		for (int i=0; i<mMovements.size(); ++i)
		{
			Item item = (Item)mMovements.get(i);
			if (item != null && item.mDrawable != null)
			{
				Bitmap bitmap = item.mDrawable.getBitmap();
				if (bitmap != null)
				{
					if (!bitmap.isRecycled())
					{
						bitmap.recycle();
						System.gc();
					}
				}
			}
		}
	}
	
	public int getCount()
	{
		return mMovements.size();
	}

	public Object getItem(int position)
	{
		return mMovements.get(position);
	}

	/**
	 * Uses the position as the id, so ids change whenever the list is reloaded.
	 */
	public long getItemId(int position)
	{
		return position;
	}

	static public class Item
	{		
		FastBitmapDrawable mDrawable = null;
		String mTitle;
		String mPoster;
		String mURL;
		long mEventID;
		
		Item(String url, String poster, String title, long id)
		{
			mTitle = title;
			mPoster = poster;
			mURL = url;
			mEventID = id;
		}
	}


	public View getView(int position, View view, ViewGroup parent)
	{
		View v = view;
		LayoutInflater inf = LayoutInflater.from(context);
		// A fresh view is inflated on every call, but it is used only when no view is passed in
		// for reuse.
		View galleryView = inf.inflate(R.layout.movement_gallery_item, null);
		Object obj = getItem(position);
		if (v == null)
			v = galleryView;
		TextView tvTitle = (TextView)v.findViewById(R.id.tv_movement_name);
		TextView tvDesc = (TextView)v.findViewById(R.id.tv_movement_desc);
		tvDesc.setText(((Item)obj).mTitle);
		tvTitle.setTag(position);
		tvDesc.setTag(position);
		final SmartImageView imageView = (SmartImageView)v.findViewById(R.id.gallery_image);
		imageView.setImageUrl_new2(((Item)obj).mURL, R.drawable.promote_default, R.drawable.promote_default, screenWidth);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Narrows the image by 66 dp in pixels while keeping it as tall as the screen is wide;
		// e.g. 720 px width at density 2 gives 588 by 720.
		int inc = (int) (66*AppGlobal.gDensity);
		ViewGroup.LayoutParams lp2 = new LinearLayout.LayoutParams(screenWidth-inc, screenWidth);
		imageView.setLayoutParams(lp2);
		imageView.setTag(position);
		return v;
	}
	
	public int getmGalleryItemBackground()
	{
		return mGalleryItemBackground;
	}

	public void setmGalleryItemBackground(int mGalleryItemBackground)
	{
		this.mGalleryItemBackground = mGalleryItemBackground;
	}


}
