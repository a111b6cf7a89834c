/*
 * Shows the keys of AppGlobal.gDealerCity as a list of one-line city names in large bold text.
 * onCreate first calls getData, which refills the static mCityItems. It then calls getView, which
 * binds a CityAdapter over that same list and sets the list's divider. Each new instance clears
 * and refills the one static list, and the adapter holds a reference to it rather than a copy.
 * Rows are inflated through the static mContext, which onDestroy clears only if it still points at
 * the activity being destroyed.
 */
package com.zalnero.app.costa.leftmenu.sail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.utils.FastBitmapDrawable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DealerCityListActivity extends Activity {
	/**
	 * Static so the static CityAdapter can inflate rows; it holds the most recently created
	 * instance.
	 */
	static Context mContext = null;

	/**
	 * One list object for all instances; getData empties and refills it in place rather than
	 * replacing it.
	 */
	static List<Object> mCityItems = new ArrayList<Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dealer_citylist);

		mContext = this;

		TextView app_title = (TextView) findViewById(R.id.app_title);
		app_title.setText("请选择您所在城市");

		Button btnBack = (Button) findViewById(R.id.app_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();

				finish();
			}

		});

		getData();

		getView();
	}

	@Override
	protected void onDestroy() {
		if (mContext == this) {
			mContext = null;
		}
		super.onDestroy();
	}

	/*
	 * 为ListView填充数据
	 */
	private void getData() {
		// Clearing first keeps a repeated onCreate from appending the cities a second time.
		mCityItems.clear();

		// A null map leaves the list empty, so no rows are shown.
		if (AppGlobal.gDealerCity != null) {
			Iterator<Map.Entry<String, Object>> iter = AppGlobal.gDealerCity
					.entrySet().iterator();

			while (iter.hasNext()) {
				Map.Entry<String, Object> entry = iter
						.next();

				// Only the key is used, with icon 0 and a null drawable, so getView skips both
				// image branches. Row order follows the map's iteration order.
				mCityItems.add(new CityItem(0, entry.getKey(), null));
			}
		}
	}

	private void getView() {
		ListView lvCity = (ListView) findViewById(R.id.lv_citys);

		CityAdapter adapter = new CityAdapter(mCityItems);
		lvCity.setAdapter(adapter);

		// Colour 0 is fully transparent, so no solid colour is drawn behind the rows while
		// scrolling.
		lvCity.setCacheColorHint(0);
		lvCity.setDivider(getResources().getDrawable(
				R.drawable.normal_list_divide));
		lvCity.setDividerHeight(1);

		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

			}
		});
	}

	private static class CityAdapter extends BaseAdapter {
		static class ViewHolder {
			ImageView ivIcon;
			TextView tvTitle;

			ImageView ivImage;
		}

		private List<Object> mCityRows;

		CityAdapter(List<Object> cityItems) {
			mCityRows = cityItems;
		}

		public int getCount() {
			return mCityRows.size();
		}

		public Object getItem(int position) {
			return mCityRows.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public boolean isEnabled(int position) {
			// Every row getData adds is a CityItem, so every row is enabled.
			return (getItem(position) instanceof CityItem);
		}

		public boolean areAllItemsEnabled() {
			return false;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View v = convertView;
			Object item = getItem(position);

			LayoutInflater inflate = LayoutInflater.from(mContext);
			if (v == null) {

				v = inflate.inflate(R.layout.x_row_rich_item, parent,
						false);

				holder = new ViewHolder();

				Log.d("Costa.", "X position :" + position);

				holder.ivIcon = (ImageView) v.findViewById(R.id.app_icon_left);
				holder.tvTitle = (TextView) v.findViewById(R.id.app_title);

				holder.ivImage = (ImageView) v
				.findViewById(R.id.app_icon_right);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			int iRes = ((CityItem) item).mIconRes;
			// 0 is the "no icon" value that getData always uses, so the left icon is not set for
			// these rows.
			if (iRes != 0) {
				holder.ivIcon.setBackgroundResource(((CityItem) item).mIconRes);
			}

			setViewText(holder.tvTitle, ((CityItem) item).mTitle);
			Drawable drawable = ((CityItem) item).myDrawable;
			// Any non-null drawable must be a FastBitmapDrawable; it is shown only while its
			// bitmap has not been recycled.
			if (drawable != null) {
				Bitmap bmp = ((FastBitmapDrawable) drawable).getBitmap();
				if (!bmp.isRecycled()) {
					holder.ivImage.setBackgroundDrawable(((CityItem) item).myDrawable);
				}		
			}

			return v;
		}
	}

	/**
	 * With no newline the whole string is bold at 2x size, e.g. "Beijing" gives n = -1, then 7,
	 * spanning 0..7. With a newline the first line is bold at 1.5x and the rest is normal size.
	 * City keys give the one-line case unless a key contains a newline.
	 */
	private static void setViewText(View v, String str) {
		Spannable WordtoSpan = new SpannableString(str);

		int n = str.indexOf('\n');

		if (n == -1) {
			n = str.length();

			WordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, n,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			WordtoSpan.setSpan(new RelativeSizeSpan(2.f), 0, n,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			WordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, n,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			WordtoSpan.setSpan(new RelativeSizeSpan(1.5f), 0, n,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			WordtoSpan.setSpan(new RelativeSizeSpan(1.f), n + 1, str.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		((TextView) v).setText(WordtoSpan);
	}

	private static class CityItem {
		int mIconRes;
		String mTitle;
		
		Drawable myDrawable;

		CityItem(int iconRes, String title, Drawable drawable) {
			mIconRes = iconRes;
			mTitle = title;
			myDrawable = drawable;
		}
	}
}
