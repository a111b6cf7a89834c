/*
 * Shows a searchable, alphabetically indexed list of the cities that agents are in, and opens
 * DealerActivity for the city that is tapped. onCreate checks the network and, if there is a
 * connection, runs GetAgentListTask, whose onPostExecute builds SourceDateList, sorts it with
 * PinyinComparator and installs the SortAdapter. Until that happens adapter, SourceDateList and
 * mAgentList stay null. For that reason the side bar, the filter box and the item click handler
 * each check for null before doing anything. Each keystroke in the filter box rebuilds the
 * adapter's rows from SourceDateList.
 */
package com.zalnero.app.costa.leftmenu.sail;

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
import com.zalnero.app.costa.protocol.request.AgentList;
import com.zalnero.app.costa.protocol.role.Agent;
import com.zalnero.app.costa.sortlistview.ClearEditText;
import com.zalnero.app.costa.sortlistview.PinyinComparator;
import com.zalnero.app.costa.sortlistview.SideBar;
import com.zalnero.app.costa.sortlistview.SortAdapter;
import com.zalnero.app.costa.sortlistview.SortModel;
import com.zalnero.app.costa.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityListActivity extends Activity {
	private Context mContext = null;

	/**
	 * Written on the background thread by doInBackground, then read on the UI thread in
	 * onPostExecute and in the click handler. It stays null until the load finishes, or if getAll
	 * returns null.
	 */
	private ArrayList<Agent> mAgentList = null;

	private ClearEditText mClearEditText;

	private ListView sortListView;

	private SortAdapter adapter;
	private SideBar sideBar;
	private TextView dialog;

	/**
	 * Full list of city rows, sorted once after loading; filterData derives each filtered view
	 * from it.
	 */
	private List<SortModel> SourceDateList;

	private PinyinComparator pinyinComparator;
	
	private GetAgentListTask mGetAgentListTask;
	private ProgressBar mPBLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_facility);

		mContext = this;

		initViews();

		mGetAgentListTask = new GetAgentListTask();
		
		int networkStatus = NetworkUtils.getNetworkState(mContext);

		// 0 means no network connection
		if (networkStatus == NetworkUtils.NETWORK_NONE) {
			Toast.makeText(getApplicationContext(),
					getResources().getText(R.string.app_err_network),
					Toast.LENGTH_SHORT).show();

			mPBLoading.setVisibility(View.GONE);

			sideBar.setEnabled(false);
		} else {
			mGetAgentListTask.execute();

			mPBLoading.setVisibility(View.VISIBLE);

			// Disabled while loading; onPostExecute enables it again once the task ends.
			sideBar.setEnabled(false);
		}
	}

	private void initViews() {
		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置标题
		TextView app_title = (TextView) findViewById(R.id.app_title);
		app_title.setText("请选择您的城市");

		Button btnBack = (Button) findViewById(R.id.app_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				onBackPressed();

				finish();

				overridePendingTransition(0, 0);
			}
		});

		mPBLoading = (ProgressBar) findViewById(R.id.pbLoading);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (adapter != null) {
					// Maps the touched letter to the first row in that section; -1 means no row
					// starts with it, so the list is not scrolled.
					int position = adapter.getPositionForSection(s.charAt(0));

					if (position != -1) {
						if (sortListView != null) {
							sortListView.setSelection(position);
						}
					}
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks before the load finishes, or after an empty result, are ignored.
				if (mAgentList == null || mAgentList.size() <= 0) {
					return;
				}

				// position indexes the adapter's current, possibly filtered, rows, so the name
				// must come from the adapter and not from mAgentList.
				String selectedCity = ((SortModel) adapter.getItem(position))
						.getName();

				boolean isFound = false;

				// The default is used only when isFound is true. The match is case-insensitive and
				// the first hit wins, e.g. the row "Shanghai" selects an agent whose city is
				// "SHANGHAI".
				Agent agent = mAgentList.get(0);
				for (Agent fac : mAgentList) {
					if (fac.getCity().equalsIgnoreCase(selectedCity)) {
						agent = fac;
						isFound = true;
						break;
					}
				}

				if (isFound) {
					Intent it = new Intent(mContext, DealerActivity.class);
					// Passes the agent's own spelling of the city, which DealerActivity uses to
					// look up that city's agents.
					it.putExtra("city", agent.getCity());
					startActivity(it);
					overridePendingTransition(0, 0);
				} else {
					Toast.makeText(getApplication(), "没有它的相关信息",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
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

		finish();

		overridePendingTransition(0, 0);
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param list
	 */
	private List<SortModel> filledData(ArrayList<Agent> list) {
		// One name per agent, in agent order; the names are handed to SortModel.fromNames as they
		// are.
		List<String> names = new ArrayList<String>();
		for (Agent agent : list) {
			names.add(agent.getCity());
		}
		return SortModel.fromNames(names);
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// nothing loaded yet
		if (SourceDateList == null || adapter == null) {
			// Text typed before the load finishes is not reapplied once the list arrives.
			return;
		}

		// An empty filter gives SourceDateList itself, so the sort below reorders the source list
		// in place.
		List<SortModel> filterDateList = SortModel.filter(SourceDateList, filterStr);

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// After this the side bar's section positions refer to the filtered rows.
		adapter.updateListView(filterDateList);
	}

	/**
	 * The result reaches onPostExecute through the mAgentList field; the String result is always
	 * null.
	 */
	private class GetAgentListTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... urls) {
			AgentList agentListReq = new AgentList(mContext);
			// Runs off the UI thread, so no views are touched here.
			mAgentList = agentListReq.getAll();

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
			Log.i("Costa.", "onProgressUpdate(Progress... progresses) called");

		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("Costa.", "onPostExecute(Result result) called");
			// If the load gives null no adapter is set, but the spinner is still hidden and the
			// side bar enabled; its touches then do nothing because adapter is null.
			if (mAgentList != null) {
				SourceDateList = filledData(mAgentList);
				// 根据a-z进行排序源数据
				Collections.sort(SourceDateList, pinyinComparator);

				adapter = new SortAdapter(mContext, SourceDateList);

				sortListView.setAdapter(adapter);
			}
			
			mPBLoading.setVisibility(View.GONE);

			sideBar.setEnabled(true);
						
		}
	}
}
