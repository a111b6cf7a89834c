package com.zalnero.app.costa.leftmenu.costa;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.utils.FastBitmapDrawable;
import com.zalnero.app.costa.utils.ImageUtils;

/**
 * Overview map of one ship, opened from the ship pages with the int extra "ship". It shares the
 * ship page layout with ParamsActivity: the ship's name as title, the map in the body and no tabs.
 */
public class OverviewMapActivity extends Activity {

	FastBitmapDrawable mMapDrawable = null;
	int mShip = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_costa_ship);

		mShip = getIntent().getIntExtra("ship", AppGlobal.SHIP_ATLANTICA);
		String shipName = getResources().getString(R.string.app_costa_ship1_name);
		if (mShip == AppGlobal.SHIP_VICTORIA) {
			shipName = getResources().getString(R.string.app_costa_ship2_name);
		}
		((TextView) findViewById(R.id.app_title)).setText(shipName.split("Costa")[0].trim());

		Button btnBack = (Button) findViewById(R.id.app_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.btn_ship1).setVisibility(View.GONE);
		findViewById(R.id.btn_ship2).setVisibility(View.GONE);
		findViewById(R.id.btn_ship3).setVisibility(View.GONE);

		// The map of ship N is the drawable app_costa_ship0N_map, fitted to the shorter screen side.
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = Math.min(display.getWidth(), display.getHeight());
		int resID = getResources().getIdentifier("app_costa_ship0" + mShip + "_map", "drawable",
				"com.zalnero.app.costa");
		mMapDrawable = ImageUtils.generateOneDrawable(this, resID, screenWidth);
		ImageView ivMap = new ImageView(this);
		ivMap.setImageDrawable(mMapDrawable);
		ivMap.setAdjustViewBounds(true);
		((LinearLayout) findViewById(R.id.ll_ship_body)).addView(ivMap);
	}

	@Override
	protected void onDestroy() {
		if (mMapDrawable != null) {
			Bitmap bmp = mMapDrawable.getBitmap();
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
		super.onDestroy();
	}
}
