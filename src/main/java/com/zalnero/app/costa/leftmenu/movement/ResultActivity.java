/*
 * Shows a scan result from the static Comm fields: the barcode image and the decoded text. When
 * the text starts with "http", it prefixes the text with a tip and enables a button that opens it.
 * onStart finds the views, fills them through ini, and sizes both buttons to two fifths of the
 * shorter screen side. Recapture and back both go through onBackPressed.
 */
package com.zalnero.app.costa.leftmenu.movement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnero.app.costa.R;
import com.zalnero.app.costa.utils.NetworkUtils;

public class ResultActivity extends Activity
{
	ImageView imageView;
	Button button;
	TextView textView;
	String result;
	Bitmap barcode;
	Button mBtnOpenWeb,mBtnRecapture;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movement_capture_result);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		imageView = (ImageView) findViewById(R.id.decode_result_bitmap);
		textView = (TextView) findViewById(R.id.decode_result_str);		
		mBtnRecapture = (Button) findViewById(R.id.app_btn_recapture);
		mBtnOpenWeb = (Button) findViewById(R.id.app_btn_openweb);
		Button btnBack = (Button)findViewById(R.id.app_back);
			
		// Must run after the views above are found, since it writes into them.
		ini();
		int screenWidth,screenHeigth;
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeigth = display.getHeight();
		// Uses the shorter side, so a 1080 by 1920 screen gives 1080 and buttons of 432 px in
		// either orientation.
		if(screenWidth>screenHeigth)
			screenWidth = screenHeigth;
		
		
		btnBack.setOnClickListener(clickBack);
		mBtnRecapture.setOnClickListener(clickBack);
		mBtnOpenWeb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VisitWeb(Comm.result);
			}
		});
		ViewGroup.LayoutParams params = mBtnRecapture.getLayoutParams();		
		params.width = screenWidth*2/5;
		mBtnRecapture.setLayoutParams(params);
		
		params = mBtnOpenWeb.getLayoutParams();
		params.width = screenWidth*2/5;
		mBtnOpenWeb.setLayoutParams(params);


		
	}
	 
	@Override
	public void onStop()
	{
		super.onStop();
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	void ini()
	{
		imageView.setImageBitmap(Comm.barcode);
		String viewStr = Comm.result;
		// Null or non-"http" text leaves the button disabled, so VisitWeb is never reached with a
		// null URL from this screen.
		if(Comm.result!=null&&Comm.result.startsWith("http"))
		{
			viewStr = getResources().getString(R.string.app_movement_shot_webtip) + Comm.result;
			mBtnOpenWeb.setEnabled(true);
		}
		else
			mBtnOpenWeb.setEnabled(false);

		if(viewStr!=null)
			textView.setText(viewStr);
	}
	
	private final View.OnClickListener clickBack = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{	
			ResultActivity.this.onBackPressed();	
		}
	};
	
	/**
	 * The no-network toast does not stop the view intent from being started.
	 */
	public void VisitWeb(String url2)
	{
		// 0 means no network connection
		if(NetworkUtils.getNetworkState(this) == NetworkUtils.NETWORK_NONE)
			Toast.makeText(this, getResources().getString(R.string.app_movement_shot_openweb_tip), Toast.LENGTH_SHORT)
			.show();
		Uri myBlogUri = Uri.parse(url2);
        Intent it = new Intent(Intent.ACTION_VIEW, myBlogUri);
        startActivity(it);		
	}
		
	
}
