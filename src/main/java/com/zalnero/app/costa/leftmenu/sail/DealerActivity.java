/*
 * Lists the agents in the city passed as the "city" extra, each row showing the agent's name and
 * address, and opens the phone dialer with the agent's number when a row is tapped. MyTask reads
 * the agents through DataHelper into its own list. Its onPostExecute then publishes that list to
 * the static mDealerItems and wraps it in a new DealerAdapter. The adapter is a static class and
 * inflates rows through the static mContext, which onCreate sets and onDestroy clears. Until the
 * task finishes no adapter is set, so there are no rows to click.
 */
package com.zalnero.app.costa.leftmenu.sail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.Toast;

import com.zalnero.app.costa.R;
import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.image.SmartImageView;
import com.zalnero.app.costa.protocol.role.Agent;

import java.util.ArrayList;
import java.util.List;

public class DealerActivity extends Activity {
	/**
	 * Static, so the static adapter can inflate rows. It holds the last DealerActivity created,
	 * until that activity is destroyed.
	 */
	static Context mContext = null;

	/**
	 * Shared by all instances and replaced on the UI thread when each load finishes, so a newer
	 * load replaces earlier rows.
	 */
	static List<Object> mDealerItems = new ArrayList<Object>();

	ListView mList;
	DealerAdapter mAdapter;
	
	MyTask mTask;
	
	/**
	 * Replaced in onCreate by the intent extra, which is null if the extra is absent; it is passed
	 * to DataHelper.getAgents unchanged.
	 */
	String mCity = "";

	// Called when the activity is first created.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		setContentView(R.layout.activity_dealer);

		TextView app_title = (TextView) findViewById(R.id.app_title);
		app_title.setText("电话咨询");

		mCity = getIntent().getStringExtra("city");
				
		mList = (ListView) findViewById(R.id.list_view);
		
		// Each onCreate starts a fresh task. onPostExecute runs later on the UI thread, so the
		// listeners set below are in place before any rows exist.
		mTask = new MyTask();
		mTask.execute();

		Button btnBack = (Button) findViewById(R.id.app_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();

				finish();
			}
		});

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Object item = mAdapter.getItem(position);

				// Every row MyTask builds is a DealerItem, so the cast holds. A null telephone
				// leaves the tap without effect.
				String phonenumber = ((DealerItem) item).mPhone;
				if (phonenumber != null) {

					// ACTION_DIAL with a tel: URI opens the dialer with the number filled in but
					// does not place the call.
					Uri uri = Uri.parse("tel:" + phonenumber);
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					if (intent != null) {
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// A newer DealerActivity may already have replaced mContext; clearing it only when it is
		// still this activity keeps the newer context in place.
		if (mContext == this) {
			mContext = null;
		}
		super.onDestroy();
	}

	private void setAdapter(List<Object> list) {
		mAdapter = new DealerAdapter(list);
		mList.setAdapter(mAdapter);
	}

	private static class DealerAdapter extends BaseAdapter {
		static class ViewHolder {
			ImageView ivIcon;
			TextView tvTitle;

			SmartImageView ivImage;
		}

		private List<Object> mDealerRows;

		/**
		 * Keeps the list reference itself, so the rows are whatever list MyTask published.
		 */
		DealerAdapter(List<Object> dealerRows) {
			mDealerRows = dealerRows;
		}

		public int getCount() {
			return mDealerRows.size();
		}

		public Object getItem(int position) {
			return mDealerRows.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public boolean isEnabled(int position) {
			return (getItem(position) instanceof DealerItem);
		}

		/**
		 * Returning false makes the ListView consult isEnabled for each row; a row that is not a
		 * DealerItem would not be clickable.
		 */
		public boolean areAllItemsEnabled() {
			return false;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View v = convertView;
			Object item = getItem(position);

			// Inflates with the static mContext rather than the parent's context, so mContext must
			// be set while rows are drawn.
			LayoutInflater inflate = LayoutInflater.from(mContext);
			// New rows get a ViewHolder stored as the tag; a recycled row reuses its holder, so
			// the lookups run once per row view.
			if (v == null) {

				v = inflate.inflate(R.layout.x_row_rich_item, parent,
						false);

				holder = new ViewHolder();

				Log.d("Costa.", "X position :" + position);

				holder.ivIcon = (ImageView) v.findViewById(R.id.app_icon_left);
				holder.tvTitle = (TextView) v.findViewById(R.id.app_title);

				holder.ivImage = (SmartImageView) v
						.findViewById(R.id.app_icon_right);
				holder.tvTitle.setTextColor(Color.WHITE);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			setViewText(holder.tvTitle, ((DealerItem) item).mTitle);

			// Every DealerItem carries R.drawable.phone, so each row shows the same right-hand
			// icon.
			holder.ivImage.setImageResource(((DealerItem) item).mIconRes);

			return v;
		}
	}

	/**
	 * Makes the text before the first newline bold at 1.5x size and leaves the rest at normal
	 * size. For example "Agent A\nRoad 1" gives n = 7, with bold on 0..7 and plain on 8..14. The
	 * string must contain a newline; every title MyTask builds has one between the name and the
	 * address.
	 */
	private static void setViewText(View v, String str) {
		Spannable WordtoSpan = new SpannableString(str);

		int n = str.indexOf('\n');

		WordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, n,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		WordtoSpan.setSpan(new RelativeSizeSpan(1.5f), 0, n,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		WordtoSpan.setSpan(new RelativeSizeSpan(1.f), n + 1, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		((TextView) v).setText(WordtoSpan);
	}

	private static class DealerItem {
		int mIconRes;
		String mTitle;
		String mPhone;

		DealerItem(int iconRes, String title, String phone) {
			mIconRes = iconRes;
			mTitle = title;
			mPhone = phone;
		}
	}

	/**
	 * Fills its own mItems on the background thread and hands the finished list over on the UI
	 * thread, so the adapter never sees a list that is still being filled.
	 */
	private class MyTask extends AsyncTask<String, Integer, String> {
		private final List<Object> mItems = new ArrayList<Object>();

		@Override
		protected String doInBackground(String... urls) {
			// 新数据先存入本任务自己的列表

			ArrayList<Agent> agents = DataHelper.getAgents(DealerActivity.this, mCity);
			// No agents: the toast is posted to the UI thread and mItems stays empty;
			// onPostExecute still installs an adapter over the empty list.
			if (null == agents || agents.size() <= 0) {
				// toasts must be shown from the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplication(), "没有相关信息", Toast.LENGTH_SHORT)
								.show();
					}
				});

				return null;
			}

			for (Agent agent : agents) {
				// The newline placed here is the split point that setViewText uses to style the
				// name apart from the address.
				mItems.add(new DealerItem(R.drawable.phone, agent.getName() + "\n" + agent.getAddress(),
						agent.getTelephone()));

				try {
					// Pauses one millisecond per agent; an interruption is only printed, and the
					// loop goes on.
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
			Log.i("Costa.", "onProgressUpdate(Progress... progresses) called");
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("Costa.", "onPostExecute(Result result) called");

			// Publishes this task's list to the shared static field, then builds a fresh adapter
			// over it.
			mDealerItems = mItems;
			setAdapter(mDealerItems);
		}
	}
}
