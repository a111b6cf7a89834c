package com.zalnero.app.costa.rightmenu.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.leftmenu.sail.XActivity;
import com.zalnero.app.costa.v2.protocol.role.XProduct;

import java.util.ArrayList;

/**
 *	Shows the trips saved from a route page (my trips) in a ListView; a trip opens its route page,
 *	and in remove mode the checked trips are removed
 */
public class TourActivity extends Activity {

	ArrayList<XProduct> mTours = null;
	TourAdapter mAdapter = null;
	/**
	 * True while in remove mode; back and cancel both leave that mode.
	 */
	boolean mRemoveClicked = false;
	Button mBtnRemove = null;
	Button mBtnCancel = null;
	TextView mTitle = null;
	String mStrTitle = null;
	ListView mListTour = null;
	LinearLayout mllTip = null;
	Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		setContentView(R.layout.activity_rightmenu_mytour);

		Button btnBack = (Button) findViewById(R.id.app_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TourActivity.this.onBackPressed();
			}
		});

		mTitle = (TextView) findViewById(R.id.app_title);
		mStrTitle = mTitle.getText().toString();
		mBtnRemove = (Button) findViewById(R.id.app_btn_remove);
		mBtnCancel = (Button) findViewById(R.id.app_btn_cancel);
		mListTour = (ListView) findViewById(R.id.lv_info);
		mllTip = (LinearLayout) findViewById(R.id.ll_tip);
		mBtnRemove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap enters remove mode; later taps ask before removing the checked trips.
				if (!mRemoveClicked) {
					setRemoveMode(true);
					return;
				}
				boolean checked = false;
				for (XProduct tour : mTours)
					checked |= tour.getNeedRemove() == 1;
				if (!checked)
					return;
				new AlertDialog.Builder(TourActivity.this)
					.setTitle("确认删除").setMessage("确定吗？")
					.setNegativeButton("否", null)
					.setPositiveButton("是", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeTours();
						}
					}).create().show();
			}
		});
		mBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setRemoveMode(false);
			}
		});

		mAdapter = new TourAdapter();
		mListTour.setAdapter(mAdapter);
		mListTour.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				XProduct tour = mTours.get(position);
				if (mRemoveClicked) {
					tour.setNeedRemove(1 - tour.getNeedRemove());
					mAdapter.notifyDataSetChanged();
				} else {
					// The saved trip carries its plan id, title and depart date to the route page. It
					// holds no product id, so its plan id goes as the sail id too: the route page's
					// favourite button reads the sail id as a number.
					Intent intent = new Intent(v.getContext(), XActivity.class);
					intent.putExtra("sailid", Long.toString(tour.getID()));
					intent.putExtra("saildesc", tour.getTitle());
					intent.putExtra("planid", Long.toString(tour.getID()));
					intent.putExtra("xproduct", tour);
					startActivity(intent);
				}
			}
		});
		getData();
	}

	/**
	 * Reloads the trips and stores their count globally; with none, remove mode ends and the tip
	 * shows instead of the list.
	 */
	private void getData() {
		mTours = DataHelper.getAllXProduct(mContext);
		if (mTours == null)
			mTours = new ArrayList<XProduct>();
		AppGlobal.gMyTourCount = mTours.size();
		boolean empty = mTours.isEmpty();
		if (empty)
			setRemoveMode(false);
		mListTour.setVisibility(empty ? View.GONE : View.VISIBLE);
		mllTip.setVisibility(empty ? View.VISIBLE : View.GONE);
		mBtnRemove.setVisibility(empty ? View.GONE : View.VISIBLE);
		mAdapter.notifyDataSetChanged();
	}

	private void removeTours() {
		for (XProduct tour : mTours) {
			if (tour.getNeedRemove() == 1)
				DataHelper.removeXProduct(mContext, tour.getID(), tour.getDepartDate());
		}
		getData();
	}

	/**
	 * Leaving remove mode clears every check.
	 */
	private void setRemoveMode(boolean remove) {
		mRemoveClicked = remove;
		if (!remove) {
			for (XProduct tour : mTours)
				tour.setNeedRemove(0);
		}
		mBtnCancel.setVisibility(remove ? View.VISIBLE : View.GONE);
		mTitle.setText(remove ? "" : mStrTitle);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// Back first leaves remove mode; only outside it does the activity close.
		if (mRemoveClicked)
			setRemoveMode(false);
		else
			super.onBackPressed();
	}

	private class TourAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mTours == null ? 0 : mTours.size();
		}

		@Override
		public Object getItem(int position) {
			return mTours.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null)
				v = LayoutInflater.from(mContext).inflate(R.layout.mytour_xproduct_list_item, parent, false);
			XProduct tour = mTours.get(position);
			((TextView) v.findViewById(R.id.app_title)).setText(tour.getTitle());
			((TextView) v.findViewById(R.id.app_tv_ship)).setText("船  只：" + tour.getShipName());
			((TextView) v.findViewById(R.id.app_tv_date)).setText("出发港：" + tour.getDepartCity()
					+ "  出发日期：" + tour.getDepartDate());
			CheckBox cb = (CheckBox) v.findViewById(R.id.item_cb);
			cb.setVisibility(mRemoveClicked ? View.VISIBLE : View.GONE);
			cb.setChecked(tour.getNeedRemove() == 1);
			return v;
		}
	}
}
