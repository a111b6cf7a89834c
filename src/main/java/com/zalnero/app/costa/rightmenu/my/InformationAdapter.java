package com.zalnero.app.costa.rightmenu.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnero.app.costa.R;
import com.zalnero.app.costa.data.MyInformation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *	Rows of saved information (thumb and title); in remove mode each row shows its check box,
 *	checked as isSelected holds for its position
 */
public class InformationAdapter extends BaseAdapter {

	/**
	 * Keyed by list position; init gives every position an entry, as the screen reads them all.
	 */
	public static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	private Context mContext;
	private ArrayList<MyInformation> mInfos;
	private int mLayout;
	private boolean mRemove = false;

	public InformationAdapter(Context context, ArrayList<MyInformation> infos, int layout) {
		mContext = context;
		mInfos = infos;
		mLayout = layout;
		init();
	}

	/**
	 * Clears the selection of every row.
	 */
	public void init() {
		isSelected.clear();
		for (int i = 0; i < mInfos.size(); ++i)
			isSelected.put(i, false);
	}

	public void refreshData(ArrayList<MyInformation> infos) {
		mInfos = infos;
	}

	public void WannaRemove(boolean remove) {
		mRemove = remove;
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
		MyInformation info = mInfos.get(position);
		ImageView icon = (ImageView) v.findViewById(R.id.item_icon);
		if (info.thumb != null)
			icon.setImageBitmap(info.thumb);
		else
			icon.setImageResource(info.imageRes);
		((TextView) v.findViewById(R.id.item_tv)).setText(info.title);
		CheckBox cb = (CheckBox) v.findViewById(R.id.item_cb);
		cb.setVisibility(mRemove ? View.VISIBLE : View.GONE);
		cb.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		return v;
	}
}
