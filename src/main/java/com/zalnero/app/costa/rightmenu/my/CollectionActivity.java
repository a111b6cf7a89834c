/*
 * Lists the rows stored in the costa_mycollection table and lets the user mark and delete them.
 * getView loads rows through DataHelper and binds an InformationAdapter; tapping a row opens a
 * detail screen unless remove mode is on. The remove button works in two stages: the first press
 * enters remove mode through removeFirstClicked, a later press asks for confirmation and then
 * removeCollections deletes marked rows and reloads. Selection is held twice, in each
 * MyInformation.needRemove and in the adapter's static isSelected map keyed by position, and the
 * handlers update both together.
 */
package com.zalnero.app.costa.rightmenu.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.data.MyInformation;
import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.leftmenu.costa.ShipDetailActivity;
import com.zalnero.app.costa.leftmenu.sail.XActivity;
import com.zalnero.app.costa.utils.ImageUtils;

import java.util.ArrayList;

/**
 *	Shows the user's collections in a ListView and lets them be removed
 */
public class CollectionActivity extends Activity {

	/**
	 * Static, and cleared when the activity that created it is destroyed; it is created only
	 * when there are rows to show.
	 */
	static InformationAdapter mAdapter = null;
	/**
	 * Rows loaded by getData and replaced on each reload; their positions are the keys of
	 * InformationAdapter.isSelected.
	 */
	ArrayList<MyInformation> mInfos = null;
	/**
	 * True while remove mode is on; decides whether a row tap toggles a mark or opens the entry,
	 * and whether back leaves the screen.
	 */
	boolean mRemoveClicked = false;
	Button mBtnRemove = null;
	Button mBtnCancel = null;
	TextView mTitle = null;
	String mStrTitle = null;
	RelativeLayout mLayoutCheckAll = null;
	CheckBox mCheckAll = null;
	ListView mListInfo = null;
	LinearLayout mllTip = null;
	final String TABLE_NAME = "costa_mycollection";
	Context mContext = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		setContentView(R.layout.activity_rightmenu_mycollection);
		
		// back
		Button btnBack = (Button)findViewById(R.id.app_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CollectionActivity.this.onBackPressed();
			}
		});
		
		// right title
		mTitle = (TextView) findViewById(R.id.app_title);
		// Saved so the title can be restored after remove mode blanks it.
		mStrTitle = (String) mTitle.getText();
		mBtnRemove = (Button)findViewById(R.id.app_btn_remove);
		mBtnCancel = (Button)findViewById(R.id.app_btn_cancel);
		mLayoutCheckAll = (RelativeLayout)findViewById(R.id.rl_checkall);
		mCheckAll = (CheckBox)findViewById(R.id.item_cb_checkall);
		mBtnRemove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean checked = false;
				// Second stage: continue only if some position in isSelected is true; with nothing
				// checked the press does nothing.
				if (mRemoveClicked) {
					for (int i = 0; i < mInfos.size(); ++i) {
						checked = InformationAdapter.isSelected.get(i);
						if (checked)
							break;
					}
					if (!checked)
						return;
					
					// The negative button has an empty handler, so it only closes the dialog; the
					// positive button runs removeCollections.
					AlertDialog ad = new AlertDialog.Builder(CollectionActivity.this)
						.setTitle("确认删除").setMessage("确定吗？")
						.setNegativeButton("否", new DialogInterface.OnClickListener() {
						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						})
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								CollectionActivity.this.removeCollections();
							}
						}).create();
						ad.show();
						return;
				}
				// First press only switches into remove mode.
				mRemoveClicked = true;
				removeFirstClicked();
			}
		});
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips remove mode; removeFirstClicked then shows or hides the mode's controls to
				// match.
				mRemoveClicked = !mRemoveClicked;
				removeFirstClicked();
			}
		});
		mLayoutCheckAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The box's state before the click decides every row: if it was checked all rows
				// are unmarked, otherwise all are marked. E.g. with 3 rows and the box unchecked,
				// each needRemove becomes true and isSelected 0 to 2 become true.
				boolean checked = mCheckAll.isChecked();
				mCheckAll.setChecked(!checked);
				for (int i = 0; i < mInfos.size(); ++i) {
					MyInformation info = mInfos.get(i);
					if (checked) {
						info.needRemove = false;
					}else {
						info.needRemove = true;
					}
					mInfos.set(i, info);
					InformationAdapter.isSelected.put(i, !checked);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		getView();
	}
	
	private void removeCollections() {
		// Deletes each row whose needRemove is set, then reloads from the table, so mInfos and its
		// positions are rebuilt.
		for (MyInformation info : mInfos) {
			boolean checked = info.needRemove;
			if (checked) {
				DataHelper.removeMyInformation(mContext, TABLE_NAME, info);
			}
		}
		int count = getData();
		// The remaining count is stored in AppGlobal.gMyCollectionCount.
		AppGlobal.gMyCollectionCount = count;
		// With no rows left, remove mode ends, its controls hide and the empty tip replaces the
		// list.
		if (count == 0) {
			mRemoveClicked = false;
			mListInfo.setVisibility(View.GONE);
			mllTip.setVisibility(View.VISIBLE);
			mTitle.setText(mStrTitle);
			mCheckAll.setChecked(false);
			mBtnRemove.setVisibility(View.GONE);
			mBtnCancel.setVisibility(View.GONE);
			mLayoutCheckAll.setVisibility(View.GONE);
		}else {
			// Otherwise the adapter's init and refreshData run with the reloaded list before the
			// redraw.
			mAdapter.init();
			mAdapter.refreshData(mInfos);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void removeFirstClicked() {
		if (mRemoveClicked) {
			mBtnCancel.setVisibility(View.VISIBLE);
			mTitle.setText("");
			mLayoutCheckAll.setVisibility(View.VISIBLE);
		}else {
			// Leaving remove mode sets every position in isSelected to false and unchecks the
			// check-all box.
			if (mInfos != null) {
				for (int i = 0; i < mInfos.size(); ++i)
					InformationAdapter.isSelected.put(i, false);
			}
			mCheckAll.setChecked(false);
			mBtnCancel.setVisibility(View.GONE);
			mTitle.setText(mStrTitle);
			mLayoutCheckAll.setVisibility(View.GONE);
		}
		// Tells the adapter the current mode and redraws the rows.
		mAdapter.WannaRemove(mRemoveClicked);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {
		// In remove mode back only exits the mode; otherwise it leaves the screen.
		if (mRemoveClicked) {
			mRemoveClicked = !mRemoveClicked;
			removeFirstClicked();
		}else {
			super.onBackPressed();
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Recycles each loaded thumb Bitmap through ImageUtils before the activity goes away.
		if (mInfos != null) {
			for (MyInformation info : mInfos) {
				if (info.thumb != null) {
					ImageUtils.recycleBitmap(info.thumb);
				}
			}
		}
		// Clears the static adapter only if this activity's list still uses it, so an adapter set
		// by another instance is kept.
		if (mListInfo != null && mListInfo.getAdapter() == mAdapter) {
			mAdapter = null;
		}
		super.onDestroy();
	}
	
	private int getData() {
		// Returns 0 when DataHelper gives null, leaving mInfos null.
		mInfos = DataHelper.getAllMyInformations(mContext, TABLE_NAME);
		return mInfos == null ? 0 : mInfos.size();
	}
	
	private void getView() {
		LinearLayout llTip = (LinearLayout)findViewById(R.id.ll_tip);
		ListView lvInfo = (ListView)findViewById(R.id.lv_info);
		mListInfo = lvInfo;
		mllTip = llTip;
		// The adapter and row click listener are set up only when rows exist; with none the tip
		// shows and the remove button hides.
		if (getData() > 0) {
			mBtnRemove.setVisibility(View.VISIBLE);
			lvInfo.setVisibility(View.VISIBLE);
			llTip.setVisibility(View.GONE);
			mAdapter = new InformationAdapter(this, mInfos, R.layout.information_list_item);
			lvInfo.setAdapter(mAdapter);
			mListInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					if (mRemoveClicked) {
						// In remove mode a tap flips that row's mark in both needRemove and
						// isSelected; unmarking a row also unchecks the check-all box.
						boolean checked = InformationAdapter.isSelected.get(position);
						MyInformation info = mInfos.get(position);
						if (checked) {
							boolean c = mCheckAll.isChecked();
							if (c)
								mCheckAll.setChecked(false);
							info.needRemove = false;
							
						}else {
							info.needRemove = true;
						}
						mInfos.set(position, info);
						InformationAdapter.isSelected.put(position, !checked);
						mAdapter.notifyDataSetChanged();
					}else {
						MyInformation info = (MyInformation) mAdapter.getItem(position);
						// Type 0 opens ShipDetailActivity with contentID as the int extra ship;
						// type 1 opens XActivity with contentID, title and planID as string
						// extras; other types do nothing.
						String code = Integer.toString(info.contentID);
						String desc = info.title;
						String planID = Integer.toString(info.planID);
						int type = info.type;
						switch (type) {
						case 0:
							Intent intent = new Intent(v.getContext(), ShipDetailActivity.class);
							intent.putExtra("ship", Integer.parseInt(code));
							CollectionActivity.this.startActivity(intent);
							break;
						case 1:
							Intent intex = new Intent(v.getContext(), XActivity.class);
							intex.putExtra("sailid", code);
							intex.putExtra("saildesc", desc);
							intex.putExtra("planid", planID);
							startActivity(intex);
							break;
						default:
							break;
						}
					}
				}
			});
		}else {
			lvInfo.setVisibility(View.GONE);
			llTip.setVisibility(View.VISIBLE);
			mBtnRemove.setVisibility(View.GONE);
		}
	}
}
