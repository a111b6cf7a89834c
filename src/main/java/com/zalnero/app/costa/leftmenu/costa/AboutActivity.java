/*
 * An about screen: onCreate inflates the layout and sets the title, and onStart does the rest of
 * the setup. onStart loads the logo, sizes four text rows to nine tenths of the screen width,
 * colours the value part of each row and wires taps to the dialer or a browser. The screen size is
 * shared through the static AppGlobal fields, which getScreenSize fills only when they are still
 * unset. onDestroy recycles the logo bitmap that onStart loaded into mLogo.
 */
package com.zalnero.app.costa.leftmenu.costa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.utils.FastBitmapDrawable;
import com.zalnero.app.costa.utils.ImageUtils;

public class AboutActivity extends Activity {
	/**
	 * Holds the logo loaded in onStart so onDestroy can recycle its bitmap; it stays null if
	 * loading returned null.
	 */
	FastBitmapDrawable mLogo = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_costa_about);
		
		TextView textView = (TextView) findViewById(R.id.app_title);
		textView.setText(R.string.app_costa_list_itemname3);
	}
	
	/**
	 * Stores the shorter side as width and the longer as height, so a landscape 1920x1080 display
	 * is saved as width 1080 and height 1920; it also saves the density to AppGlobal.
	 */
	private void getScreenSize(){
		Display display = getWindowManager().getDefaultDisplay();
		int gScreenWidth = display.getWidth();
		int gScreenHeight = display.getHeight();
		if(gScreenWidth > gScreenHeight){
			int temp = gScreenWidth;
			gScreenWidth = gScreenHeight;
			gScreenHeight = temp;
		}
		AppGlobal.gScreenWidth = gScreenWidth;
		AppGlobal.gScreenHeight = gScreenHeight;
		
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		float density = dm.density;     
		int densityDPI = dm.densityDpi; 
		AppGlobal.gDensity = density;
		
		Log.e("Costa.","screen width : " + AppGlobal.gScreenWidth + "\n" + "screen height : " + AppGlobal.gScreenHeight );
		Log.e("Costa.  DisplayMetrics", "density=" + density + "; densityDPI=" + densityDPI);
	}
	
	@Override
	public void onStart() {
		super.onStart();

		ImageView ivLogo = (ImageView) findViewById(R.id.iv_logo);
		mLogo = ImageUtils.reduceImageRGB(this, R.drawable.app_logo);
		if(mLogo != null)
		ivLogo.setBackgroundDrawable(mLogo);
		
		TextView tvAbout1 = (TextView) findViewById(R.id.tv_about_1);
		TextView tvAbout2 = (TextView) findViewById(R.id.tv_about_2);
		TextView tvAbout3 = (TextView) findViewById(R.id.tv_about_3);
		TextView tvAbout4 = (TextView) findViewById(R.id.tv_about_4);
		TextView tvAbout5 = (TextView) findViewById(R.id.tv_about_5);
		
		// Measures only when a global dimension is still zero or negative; otherwise a width of 0
		// would make every row width 0.
		if (AppGlobal.gScreenWidth <= 0 || AppGlobal.gScreenHeight <= 0) {
			getScreenSize();
		}
		ViewGroup.LayoutParams LP = tvAbout1.getLayoutParams();
		// Multiplying before dividing keeps integer precision: a width of 1080 gives 1080*9/10 =
		// 972.
		LP.width = (AppGlobal.gScreenWidth) * 9 / 10;
		tvAbout1.setLayoutParams(LP);
		
		LP = tvAbout2.getLayoutParams();
		LP.width = (AppGlobal.gScreenWidth) * 9 / 10;
		tvAbout2.setLayoutParams(LP);
		
		LP = tvAbout3.getLayoutParams();
		LP.width = (AppGlobal.gScreenWidth) * 9 / 10;
		tvAbout3.setLayoutParams(LP);
		
		LP = tvAbout4.getLayoutParams();
		LP.width = (AppGlobal.gScreenWidth) * 9 / 10;
		tvAbout4.setLayoutParams(LP);
		
		String str = getResources().getString(R.string.app_costa_about_phone);
		tvAbout1.setText(setTextColor(str));
		
		str = getResources().getString(R.string.app_costa_about_web);
		tvAbout2.setText(setTextColor(str));
		
		str = getResources().getString(R.string.app_costa_about_weibo);
		tvAbout3.setText(setTextColor(str));
		
		str = getResources().getString(R.string.app_costa_about_weixin);
		tvAbout4.setText(setTextColor(str));
		
		// Rows 1, 2 and 4 copy the left padding of row 3 so the four rows line up; tvAbout5 keeps
		// its own padding.
		int left = tvAbout3.getPaddingLeft();
		tvAbout1.setPadding(left, tvAbout1.getPaddingTop(), tvAbout1.getPaddingRight(), tvAbout1.getPaddingBottom());
		tvAbout2.setPadding(left, tvAbout2.getPaddingTop(), tvAbout2.getPaddingRight(), tvAbout2.getPaddingBottom());
		tvAbout4.setPadding(left, tvAbout4.getPaddingTop(), tvAbout4.getPaddingRight(), tvAbout4.getPaddingBottom());
		
		tvAbout5.setText(R.string.app_costa_about_copyright);
		
		tvAbout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call itself.
				String phonenumber = "4001234567";
				if (phonenumber != null) {
					Uri uri = Uri.parse("tel:" + phonenumber);
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					if (intent != null) {
						AboutActivity.this.startActivity(intent);
					}
				}

			}
		});
		tvAbout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VisitWeb("http://www.examplecafe.example");
			}
		});
		tvAbout3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VisitWeb("http://e.weibo.com/examplecafe");
			}
		});
		tvAbout4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		tvAbout5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VisitWeb("http://studio.example");
			}
		});

		Button btnBack = (Button) findViewById(R.id.app_back);
		// The on-screen back button takes the same path as the hardware back key.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Opens the URL with ACTION_VIEW; startActivity throws ActivityNotFoundException if no
	 * installed app can handle it.
	 */
	public void VisitWeb(String url) {
		Uri WebUri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, WebUri);  
		startActivity(it); 
	}
	
	// Colours the part of the text after the full-width colon
	private Spannable setTextColor(String str){
		Spannable WordtoSpan = new SpannableString(str);
		// For "Phone：400" the colon is at index 5, so the colour span runs from index 6 to the
		// end. A colon in last place gives an empty span.
		int n = str.indexOf('\uFF1A');
		if(n == -1){
			// With no colon, a size span of 1 is applied, which leaves the text looking unchanged.
			WordtoSpan.setSpan(new RelativeSizeSpan(1f), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else{
			// 0xFF255280 has alpha FF, so the colour is fully opaque.
			WordtoSpan.setSpan(new ForegroundColorSpan(0xFF255280), n+1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		return WordtoSpan;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Runs once per activity; the isRecycled check avoids recycling an already recycled
		// bitmap, and System.gc is only a request.
		if(mLogo != null){
			Bitmap bmp = mLogo.getBitmap();
			if(!bmp.isRecycled()){
				bmp.recycle();
				System.gc();
			}
		}
		super.onDestroy();
	}
}
