/*
 * Lists photo galleries in a horizontal GuideGallery, lets the user save the selected image as a
 * JPEG, and opens a tapped gallery's photos in BrilliantChildrenActivity. The adapter, gallery and
 * context are static so the static save routine can reach them. getView, run from onStart, builds
 * a new adapter and starts an AsyncTask that fills it once the list arrives. Each selection change
 * recycles cached bitmaps outside a window around the visible items, and onStop and onDestroy
 * recycle the rest.
 */
package com.zalnero.app.costa.leftmenu.costa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnero.app.costa.R;
import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.protocol.request.Galleries;
import com.zalnero.app.costa.protocol.role.Gallery;
import com.zalnero.app.costa.protocol.role.Photo;
import com.zalnero.app.costa.utils.CommonUtil;
import com.zalnero.app.costa.utils.NetworkUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BrilliantActivity extends Activity {
	/**
	 * These statics are reassigned on every onCreate/onStart; onDestroy clears them only while
	 * mContext is still this instance, so a newer instance's values survive an older one's
	 * teardown.
	 */
	static BrilliantImageAdapter mAdapter = null;
	static Context mContext = null;
	static GuideGallery mGallery;
	/**
	 * Used when CommonUtil.checkSDCard reports true; otherwise images go under the app's private
	 * files directory.
	 */
	private static final String SDCARD_ALBUM_PATH = Environment.getExternalStorageDirectory() + "/iCosta";
	Button mBtnDownload;
	TextView mSubTitle = null;
	private loadGalleryTask mLoadGalleryTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_costa_brilliant);

		mContext = this;

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.app_brilliant_footer);
		layout.setVisibility(View.GONE);
		mSubTitle = (TextView) findViewById(R.id.app_sub_title);
		mSubTitle.setVisibility(View.GONE);

		TextView title = (TextView) findViewById(R.id.app_title);
		title.setText(R.string.app_costa_list_itemname2);

		mBtnDownload = (Button) findViewById(R.id.app_download);
		mBtnDownload.setVisibility(View.GONE);
		mBtnDownload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				downloadPicture();
			}
		});
	}

	private static void downloadPicture() {
		if (null == mAdapter) {
			Toast.makeText(mContext, "保存失败!", Toast.LENGTH_SHORT).show();
			return;
		}
		// A negative position means no selection, so nothing is saved and no toast appears.
		int currentIndex = mGallery.getSelectedItemPosition();
		Log.d("Costa.", "current pos : " + currentIndex);
		if (currentIndex < 0)
			return;

		// Only a bitmap still in the adapter cache can be saved; one released by releaseBitmap or
		// never loaded gets the no-picture toast.
		Bitmap bmp = mAdapter.dataCache.get(currentIndex);
		if (null == bmp) {
			Toast.makeText(mContext, "保存失败! 没有图片", Toast.LENGTH_SHORT).show();
			return;
		}

		String filename = "iCosta_";
		filename += Long.toString(CommonUtil.getRealMillis());
		filename += ".jpg";

		// Both branches save the same way; they differ only in the target folder, which the media
		// scan broadcast then points at.
		if (true == CommonUtil.checkSDCard()) {
			if (true == saveFile(SDCARD_ALBUM_PATH, bmp, filename)) {
				// 发送广播，通知刷新图库的显示
				mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.fromFile(new File(SDCARD_ALBUM_PATH, filename))));
				Toast.makeText(mContext, "成功保存到本地相册", Toast.LENGTH_SHORT).show();
				return;
			} else {
				Toast.makeText(mContext, "保存失败!", Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			String phoneAlbumPath = mContext.getFilesDir() + "/iCosta";
			if (true == saveFile(phoneAlbumPath, bmp, filename)) {
				// 发送广播，通知刷新图库的显示
				mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.fromFile(new File(phoneAlbumPath, filename))));
				Toast.makeText(mContext, "成功保存到本地相册", Toast.LENGTH_SHORT).show();
				return;
			} else {
				Toast.makeText(mContext, "保存失败!", Toast.LENGTH_SHORT).show();
				return;
			}
		}

	}

	/**
	 * Creates only the last directory level with mkdir, writes JPEG at quality 80, and returns
	 * true once the stream closes; any IOException, including failure to open the file, yields
	 * false.
	 */
	private static boolean saveFile(String albumPath, Bitmap myCaptureFile,
			String filename) {
		boolean ret = false;
		try {
			File dirFile = new File(albumPath);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			File file = new File(albumPath + "/" + filename);
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			try {
				myCaptureFile.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
			} finally {
				// The finally closes the stream even when compress or flush throws; the
				// IOException still reaches the outer catch.
				bos.close();
			}

			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
			ret = false;
		}

		return ret;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Views are wired here rather than in onCreate, so a fresh adapter and load task are made
		// every time the activity becomes visible after onStop recycled the old bitmaps.
		getView();
	}

	private void getView() {
		mGallery = (GuideGallery) findViewById(R.id.gallery);

		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeigh = display.getHeight();
		// The shorter side is passed on, so an 800x480 landscape display gives 480.
		if (screenWidth > screenHeigh)
			screenWidth = screenHeigh;
		mAdapter = new BrilliantImageAdapter(this, screenWidth, 1);
		mGallery.setAdapter(mAdapter);
		mGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int pos, long arg3) {
						// Frees bitmaps far from view before showing the title, falling back to
						// the description when the title is null or empty.
						releaseBitmap();

						BrilliantImageAdapter.Item item = (BrilliantImageAdapter.Item) mAdapter.getItem(pos);
						String subTitle = item.mTitle;
						if (null == subTitle || subTitle.length() <= 0)
							subTitle = item.mDesc;
						mSubTitle.setText(subTitle);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				BrilliantImageAdapter.Item item = (BrilliantImageAdapter.Item) mAdapter.getItem(position);
				String title = item.mTitle;
				long galleryid = item.id;
				ArrayList<Photo> list = DataHelper.getGalleryPhotos(
						getBaseContext(), galleryid);
				// Opens the child screen if DataHelper already holds photos for this gallery or
				// any network is available, passing kind 10000 and the gallery id; this activity
				// then finishes, so back does not return to it.
				if (list != null && list.size() > 0
						|| NetworkUtils.getNetworkState(getBaseContext()) != NetworkUtils.NETWORK_NONE) {
					Intent it = new Intent();
					it.setClass(v.getContext(), BrilliantChildrenActivity.class);
					it.putExtra("kind", 10000);
					it.putExtra("title", title);
					it.putExtra("galleryid", galleryid);
					startActivity(it);
					BrilliantActivity.this.finish();
				} else {
					Toast.makeText(
							getBaseContext(),
							getResources().getString(
									R.string.app_movement_shot_openweb_tip),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		Button btnBack = (Button) findViewById(R.id.app_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Offline, the adapter stays empty and only a toast is shown.
		if (NetworkUtils.getNetworkState(mContext) != NetworkUtils.NETWORK_NONE) {
			mLoadGalleryTask = new loadGalleryTask();
			mLoadGalleryTask.execute();
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getText(R.string.app_err_network),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		finish();
	}

	@Override
	protected void onDestroy() {
		// Passing -1 starts the loop at 0, freeing every cached bitmap.
		freeBitmapFromIndex(-1);
		if (mContext == this) {
			mAdapter = null;
			mGallery = null;
			mContext = null;
		}

		super.onDestroy();
	}

	@Override
	public void onStop() {
		// The adapter recycles its bitmaps and the cache is emptied, which is why onStart rebuilds
		// everything via getView.
		mAdapter.recycleBitmap();
		freeBitmapFromIndex(-1);

		super.onStop();
	}

	private void releaseBitmap() {
		// Keeps two positions beyond each edge of the visible range: with 5..7 visible, 3..9 stay
		// cached while 0..2 and 10 onward are recycled.
		int frontPosition = mGallery.getFirstVisiblePosition() - 2;
		int lastPosition = mGallery.getLastVisiblePosition() + 2;
		for (int i = 0; i < frontPosition; i++) {
			Bitmap bitmap = mAdapter.dataCache.get(i);
			if (bitmap != null) {
				mAdapter.dataCache.remove(i);
				bitmap.recycle();
				System.gc();
			}
		}
		freeBitmapFromIndex(lastPosition);
	}

	private void freeBitmapFromIndex(int lastPosition) {
		// Recycles and removes each cached bitmap after lastPosition up to the adapter's count.
		for (int i = lastPosition + 1; i < mAdapter.getCount(); i++) {
			Bitmap bitmap = mAdapter.dataCache.get(i);
			if (bitmap != null) {
				mAdapter.dataCache.remove(i);
				bitmap.recycle();
				System.gc();
			}
		}
	}

	/**
	 * Loads the list off the UI thread; onPostExecute runs on the UI thread and skips the update
	 * if onDestroy already cleared the statics.
	 */
	private class loadGalleryTask extends AsyncTask<String, Integer, String> {
		ArrayList<Gallery> mGalleryList;

		@Override
		protected String doInBackground(String... arg0) {
			Galleries request = new Galleries(BrilliantActivity.this);
			mGalleryList = request.get(true);

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
			Log.i("Costa.", "onProgressUpdate(Progress... progresses) called");
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("Costa.", "onPostExecute(Result result) called");
			if (null != mAdapter && null != mGallery) {
				mAdapter.loadGalleryBrilliant(mGalleryList);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
