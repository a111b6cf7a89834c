/*
 * Loads the facility list of the ship passed in the "navigator" extra and shows it in a sorted,
 * filterable list with a letter side bar. onCreate wires the views, then starts a background load
 * only when there is a network connection. When the load finishes, onPostExecute builds and sorts
 * the rows and creates the adapter. The side bar, the filter box and row taps all do nothing until
 * that adapter exists. A row tap finds its Facility again by name and opens FacilityImageActivity
 * with it.
 */
package com.zalnero.app.costa.leftmenu.navigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnero.app.costa.R;
import com.zalnero.app.costa.sortlistview.ClearEditText;
import com.zalnero.app.costa.sortlistview.PinyinComparator;
import com.zalnero.app.costa.sortlistview.SideBar;
import com.zalnero.app.costa.sortlistview.SortAdapter;
import com.zalnero.app.costa.sortlistview.SortModel;
import com.zalnero.app.costa.utils.NetworkUtils;
import com.zalnero.app.costa.v2.protocol.request.FacilityList;
import com.zalnero.app.costa.v2.protocol.role.Facility;
import com.zalnero.app.costa.v2.protocol.role.Navigator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the facilities of the navigator's ship, sorted by pinyin initial, with a letter side bar
 * and a filter box. Picking a facility opens FacilityImageActivity with its deck map.
 */
public class FacilityListActivity extends Activity {
	private Context mContext = null;

	private Navigator mNavigator = null;

	private ArrayList<Facility> mFacilityList = null;

	private ClearEditText mClearEditText;

	private ListView sortListView;

	private SortAdapter adapter;
	private SideBar sideBar;
	private TextView dialog;

	private List<SortModel> SourceDateList;

	private PinyinComparator pinyinComparator;

	private GetFacilityListTask mGetFacilityListTask;
	private ProgressBar mPBLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_facility);

		mContext = this;
		// Must be read before initViews, which sets the title from this navigator's name.
		mNavigator = getIntent().getParcelableExtra("navigator");

		initViews();

		// An AsyncTask instance can be executed only once, so a new one is made for each onCreate.
		mGetFacilityListTask = new GetFacilityListTask();

		// 0 means no network connection
		if (NetworkUtils.getNetworkState(mContext) == NetworkUtils.NETWORK_NONE) {
			Toast.makeText(getApplicationContext(),
					getResources().getText(R.string.app_err_network),
					Toast.LENGTH_SHORT).show();

			mPBLoading.setVisibility(View.GONE);
			// With no network nothing is loaded and nothing re-enables the side bar, so it stays
			// disabled on this screen.
			sideBar.setEnabled(false);
		} else {
			mGetFacilityListTask.execute();

			// Stays visible until onPostExecute hides it, whether or not the load gave a list.
			mPBLoading.setVisibility(View.VISIBLE);

			sideBar.setEnabled(false);
		}
	}

	private void initViews() {
		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置标题：船名
		TextView app_title = (TextView) findViewById(R.id.app_title);
		app_title.setText(mNavigator.getName());

		Button btnBack = (Button) findViewById(R.id.app_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		mPBLoading = (ProgressBar) findViewById(R.id.pbLoading);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// adapter is null until the load finishes, so letters touched before then are
				// ignored; -1 means no row is filed under the touched letter.
				if (adapter != null) {
					int position = adapter.getPositionForSection(s.charAt(0));

					if (position != -1) {
						sortListView.setSelection(position);
					}
				}
			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows can only exist after a non-null list was loaded, so this guards taps that
				// come while the list is empty.
				if (mFacilityList == null || mFacilityList.size() <= 0) {
					return;
				}

				// The adapter may show a filtered list, so the facility is found by the row's name.
				String selected = ((SortModel) adapter.getItem(position)).getName();

				for (Facility fac : mFacilityList) {
					// Only the first facility whose name matches wins, ignoring case; a second
					// facility with the same name can never be opened from the list.
					if (fac.getName().equalsIgnoreCase(selected)) {
						Intent it = new Intent(mContext, FacilityImageActivity.class);
						it.putExtra("facility", fac);
						startActivity(it);
						// 0 and 0 turn off the transition animation, matching onBackPressed.
						overridePendingTransition(0, 0);
						return;
					}
				}
			}
		});

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Ends the activity explicitly and then suppresses the closing animation the same way as
		// when opening a facility.
		finish();

		overridePendingTransition(0, 0);
	}

	/**
	 * One SortModel per facility name, filed under the uppercased first letter of its pinyin, or
	 * "#" when that is not a letter.
	 */
	private List<SortModel> filledData(ArrayList<Facility> list) {
		List<String> names = new ArrayList<String>();
		for (Facility fac : list) {
			names.add(fac.getName());
		}
		return SortModel.fromNames(names);
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView: a row matches when its name contains the text or
	 * its pinyin starts with it.
	 */
	private void filterData(String filterStr) {
		// nothing loaded yet
		if (SourceDateList == null || adapter == null) {
			return;
		}

		// An empty filter gives SourceDateList itself, so the sort below reorders the source list
		// in place.
		List<SortModel> filterDateList = SortModel.filter(SourceDateList, filterStr);

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	/**
	 * Loads the ship's facilities in the background.
	 */
	private class GetFacilityListTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			FacilityList facilityListReq = new FacilityList(mContext);
			// Runs on the worker thread and leaves its result in the field for onPostExecute,
			// which runs on the UI thread after this returns; a null result leaves the list empty.
			mFacilityList = facilityListReq.getAll(Long.toString(mNavigator.getID()));

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("Costa.", "onPostExecute(Result result) called");
			if (mFacilityList != null) {
				SourceDateList = filledData(mFacilityList);
				// Sorted once here so the adapter starts in a-z order; filterData sorts again
				// after each filter.
				Collections.sort(SourceDateList, pinyinComparator);

				adapter = new SortAdapter(mContext, SourceDateList);

				sortListView.setAdapter(adapter);
			}

			mPBLoading.setVisibility(View.GONE);

			// Enabled even when the load gave no list; touches then do nothing, because adapter is
			// still null.
			sideBar.setEnabled(true);
		}
	}
}
