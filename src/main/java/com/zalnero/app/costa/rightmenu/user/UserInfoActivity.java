/*
 * Shows the signed-in user's account as a list and offers a way to log off. getView copies
 * username, email, phone and password from the application's user into the static mUserMap, which
 * the static UserAdapter reads by row position. Tapping row 2 opens UserContactActivity, and
 * tapping row 3 opens ChangePasswordActivity. onStart copies the application's current phone back
 * into the map and refreshes the list, so a number set on the contact screen appears on return.
 * Logging off sets the held user's Logoff flag, saves it through DataHelper and leaves the screen.
 */
package com.zalnero.app.costa.rightmenu.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.protocol.role.User;
import com.zalnero.app.costa.utils.CornerListView;

import java.util.HashMap;
import java.util.Map;

public class UserInfoActivity extends Activity {

	CornerListView mList = null;
	UserAdapter mAdapter = null;
	/**
	 * Both fields are static because the static nested UserAdapter reads them. getView replaces
	 * mUserMap on each onCreate, and onDestroy clears mContext only while it still points at this
	 * instance.
	 */
	static Context mContext = null;
	static Map<String, Object> mUserMap = null;
	
	private final View.OnClickListener clickBack = new View.OnClickListener(){
		public void onClick(View view) {
			onBackPressed();
		}
	};
	
	/**
	 * Asks for confirmation first. The negative button does nothing, and only the positive button
	 * logs off.
	 */
	private final View.OnClickListener clickLogoff = new View.OnClickListener(){
		public void onClick(View view) {
			AlertDialog ad = new AlertDialog.Builder(UserInfoActivity.this)
			.setTitle("退出登录")
			.setMessage("确定吗？")
			.setNegativeButton("否", new DialogInterface.OnClickListener() {     
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).setPositiveButton("是", new DialogInterface.OnClickListener() {     
				public void onClick(DialogInterface dialog, int whichButton) {
					AppGlobal app = (AppGlobal) mContext.getApplicationContext();
					User user = null;
					if (app != null) {
						user = app.getUser_2();
					}
					if (user != null) {
						// The flag is set on the object returned by getUser_2 and then persisted
						// with saveUser. With no held user, nothing is saved, but the screen still
						// closes.
						user.Logoff = true;
						DataHelper.saveUser(mContext, user);
					}
					
					onBackPressed();
				}
			}).create();
			ad.show();
		}
	};
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.activity_userinfo);
		mContext = this;
		getView();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		// onStart runs after onCreate and again each time the screen returns to the foreground,
		// for example after UserContactActivity finishes. A null or empty phone leaves the map
		// unchanged, so the row keeps its previous value.
		AppGlobal app = (AppGlobal) this.getApplication();
		User user = null;
		if (app != null) {
			user = app.getUser_2();
		}
		if ( (mUserMap != null) && (user != null) 
		     && ( (user.Phonenumber != null) && (user.Phonenumber.length() > 0) ) ) {
			mUserMap.put("phonenumber", user.Phonenumber);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
		
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		if (mContext == this) {
			mContext = null;
		}
		super.onDestroy();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	private void getView() {
		TextView tvTitle = (TextView)findViewById(R.id.app_title);
		Button btnLogoff = (Button)findViewById(R.id.app_cancel);
		Button btnBack = (Button)findViewById(R.id.app_back);
		mList = (CornerListView)findViewById(R.id.list_user);
		tvTitle.setText("我的账户");
		btnLogoff.setText("退出登录");
		btnBack.setOnClickListener(clickBack);
		btnLogoff.setOnClickListener(clickLogoff);
		mList.setCacheColorHint(0);
		
		mAdapter = new UserAdapter();
		// The map is built fresh here. With no held user it stays empty, so getCount returns 0 and
		// the list has no rows.
		mUserMap = new HashMap<String, Object>();
		AppGlobal app = (AppGlobal) this.getApplication();
		User user = null;
		if (app != null) {
			user = app.getUser_2();
		}
		if (user != null) {
			mUserMap.put("username", user.Username);
			mUserMap.put("email", user.Email);
			mUserMap.put("phonenumber", user.Phonenumber);
			mUserMap.put("password", user.Password);
		}
		
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the order used by getItem and getView: 0 username, 1 email, 2
				// phone, 3 password. Rows 0 and 1 do nothing when tapped.
				if (position == 2) {
					Intent intent = new Intent(view.getContext(), UserContactActivity.class);
					startActivity(intent);
				}
				
				if (position == 3) {
					Intent intent = new Intent(view.getContext(), ChangePasswordActivity.class);
					startActivity(intent);
				}
			}
	    });
	}
	
	private static class UserAdapter extends BaseAdapter {
		
		/* (non-Javadoc)
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			// With a user loaded, the map holds four distinct keys, so the count is 4. HashMap
			// accepts null values, so a null field still counts as a row.
			return mUserMap.size();
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			Object o;
			switch(position) {
				case 0:
					o = mUserMap.get("username");
					break;
				case 1:
					o = mUserMap.get("email");
					break;
				case 2:
					o = mUserMap.get("phonenumber");
					break;
				case 3:
					o = mUserMap.get("password");
					break;
				// Any position above 3 falls back to the username.
				default:
					o = mUserMap.get("username");
			}
			return o;
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View v = view;
			ViewHolder holder;
			// Inflation uses the static mContext, so it depends on onCreate having set it.
			LayoutInflater inflate = LayoutInflater.from(mContext);
			// Each row is built once and its holder stored as the tag; recycled rows reuse that
			// holder. The switch below resets the title, info and arrow for every position, so a
			// recycled row never keeps another row's text.
			if (v == null) {
				v = inflate.inflate(R.layout.menu_row_rich_item, parent, false);
				holder = new ViewHolder();
				holder.rlLayout = (RelativeLayout)v.findViewById(R.id.rl_layout);
				holder.btnLeft = (Button)v.findViewById(R.id.app_icon_left);
				holder.tvTitle = (TextView)v.findViewById(R.id.app_title);
				holder.tvInfo = (TextView)v.findViewById(R.id.app_number);
				holder.btnEnter = (Button)v.findViewById(R.id.app_icon_right);
				
				holder.rlLayout.setBackgroundDrawable(null);
				holder.btnLeft.setVisibility(View.GONE);
				holder.tvTitle.setTextColor(0xFF000000);
				holder.tvInfo.setTextColor(0xFF000000);
				holder.tvInfo.setBackgroundDrawable(null);
				// The arrow starts hidden, but the switch then makes it INVISIBLE for rows 0 and 1
				// and VISIBLE for rows 2 and 3.
				holder.btnEnter.setVisibility(View.GONE);
				
				holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.bigTextSize));
				holder.tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.bigTextSize));
				// New layout params centre the value text in the row, replacing the ones the
				// layout defined.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        	lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				holder.tvInfo.setLayoutParams(lp);
				holder.tvInfo.setGravity(Gravity.LEFT);
				// This grey overrides the black set above, so grey is the value colour that shows.
				holder.tvInfo.setTextColor(0xFF9B9B9B);
				
				v.setTag(holder);
			} else {
				holder = (ViewHolder)v.getTag();
			}
			switch(position) {
				case 0:
					holder.tvTitle.setText("用户名");
					holder.tvInfo.setText((String)getItem(position));
					holder.btnEnter.setVisibility(View.INVISIBLE);
					break;
				case 1:
					holder.tvTitle.setText("邮箱");
					holder.tvInfo.setText((String)getItem(position));
					holder.btnEnter.setVisibility(View.INVISIBLE);
					break;
				case 2:
					holder.tvTitle.setText("联系方式");
					holder.tvInfo.setText((String)getItem(position));
					holder.btnEnter.setVisibility(View.VISIBLE);
					break;
				case 3:
					holder.tvTitle.setText("修改密码");
					// Row 3 shows no value, so the password stored in the map is never displayed.
					holder.tvInfo.setText("");
					holder.btnEnter.setVisibility(View.VISIBLE);
					break;
			}
			return v;
		}
		/**
		 * Holds the five row views found once at inflation, so recycled rows skip further
		 * findViewById lookups.
		 */
		static class ViewHolder {  
			RelativeLayout rlLayout;
			Button btnLeft;
			TextView tvTitle;
			TextView tvInfo;
			Button btnEnter;
		}
	}
	
}
