/*
 * Shows a three-section introduction screen for overview, history and highlights. Each section is
 * a caption beside an image, and its left and right buttons step through both in a loop. On each
 * onStart, refreshIntroduceItems allocates the three image arrays and starts MyTask to decode
 * slots 1 onward off the main thread. It then fills slot 0 from the local database or from bundled
 * drawables and builds three Item entries, and getView inflates one row per Item and binds its
 * click listeners. The listeners share the index fields and image arrays, and bitmaps are recycled
 * on refresh, on destroy and on task cancellation.
 */
package com.zalnero.app.costa.leftmenu.costa;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.data.MyInformation;
import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.utils.FastBitmapDrawable;
import com.zalnero.app.costa.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class IntroduceActivity extends Activity {

	/**
	 * Holds Item objects in display order: index 0 is overview, 1 is history and 2 is highlights.
	 * These match the indexes used in mTitle_Details, mTitle_Images and the listener switch.
	 */
	List<Object> mIntroduceItems = new ArrayList<Object>();
	int mScreenWidth = 0;
	/**
	 * These equal the lengths of overviewText and highlightText (7) and historyText (11), which
	 * the click handlers use as their wrap bounds. MAX_OVERVIEW_ITEM also sizes the highlight
	 * array.
	 */
	int MAX_OVERVIEW_ITEM = 7;
	int MAX_HISTORY_ITEM = 11;
	/**
	 * Arrow width in dp; multiplied by AppGlobal.gDensity, it is subtracted from every image's
	 * target width.
	 */
	int mArrowWidth = 60;
	/**
	 * Captions shown when stepping; entry i pairs with overviewImage[i].
	 */
	String[] overviewText = { "欧洲排名第一的邮轮公司，已有60年悠久辉煌的历史。",
			"旗下16艘邮轮，各自拥有鲜明特色和独特风格。",
			"每年航程将达到地中海、北欧等地区的250个目的地。",
			"每艘邮轮都是依照意大利的风格与传统设计完成。",
			"歌诗达邮轮设计时尚而不失优雅的现代化享受。",
			"至今已为中国消费者提供超过70%的母港运营航次。",
			"2012年，歌诗达对邮轮产品进一步进行优化组合。" };
	String[] historyText = { "1948年，Anna C首次开启邮轮旅行新概念。",
			"1986年，歌诗达邮轮旗下每艘船都加上了“Costa”字样。",
			"1980年，歌诗达邮轮公司将传统娱乐设施引入邮轮。",
			"1996年，维多利亚号创新的设计成为歌诗达另一个成功。",
			"2000年，歌诗达邮轮成为意大利的骄傲和象征。",
			"2000年，大西洋号邮轮成为歌诗达船队中的新旗舰。",
			"2004年，歌诗达邮轮公司第一个获得船级社四项优秀认证。",
			"2005年，歌诗达邮轮公司在海洋环境保护方面做出重大贡献。",
			"2005年，歌诗达邮轮公司荣获绿色之星的荣誉。",
			"2009年，太平洋号和炫目号的命名被载入吉尼斯世界记录。",
			"2012年，歌诗达新旗舰迷人号邮轮在威尼斯下水首航。" };
	/**
	 * Each entry is a heading and a body split by a newline. Entry 0 is also the initial
	 * description of the third row.
	 */
	String[] highlightText = { "纯正“意大利制造“\n60多年来，歌诗达邮轮公司始终为乘客提供一流的“意大利制造”体验。",
			"创新的娱乐设施\n游弋在海上的度假村还配备了首屈一指的高科技娱乐。",
			"餐桌上的艺术\n歌诗达的名厨将各国创新佳肴编入菜单中来丰富您的选择。",
			"让海风沐浴身心\n各种休闲设施和活动让你在大海的背景下将身心彻底放松。",
			"缤纷娱乐，应接不暇\n白天的娱乐节目缤纷多彩，海上的夜生活更让您大开眼界。",
			"欢乐的儿童，无忧的家长\n高素质的团队竭尽全力为不同年龄段的儿童及青少年带来欢乐。",
			"令人神往的岸上游\n白天从停靠的港口上岸，在心仪已久的目的地实现梦寐之旅。" };
	/**
	 * Slot 0 is filled on the main thread in refreshIntroduceItems, and slots 1 and up by MyTask
	 * in the background.
	 */
	FastBitmapDrawable[] overviewImage;
	FastBitmapDrawable[] historyImage;
	FastBitmapDrawable[] highlightImage;

	/**
	 * Current caption and image index of each section; reset to 0 on each refresh.
	 */
	int mCurrentOverview = 0;
	int mCurrentHistory = 0;
	int mCurrentHighlight = 0;

	MyTask mTask;
	Context mContext = null;
	ArrayList<MyInformation> mInfos = null;
	/**
	 * Per-row description views and image groups, indexed like mIntroduceItems, so each click
	 * handler updates the row it belongs to.
	 */
	TextView[] mTitle_Details;
	LinearLayout[] mTitle_Images;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_costa_introduce);
		((TextView) findViewById(R.id.app_title))
				.setText(R.string.app_costa_list_itemname1);
		Button btnBack = (Button) findViewById(R.id.app_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so returning to the screen reloads images and resets each section
		// to its first entry. The items must exist before getView builds rows from them.
		refreshIntroduceItems();
		getView();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		// cancel(false) does not interrupt the thread; getImages checks isCancelled before each
		// image and stops. onCancelled then recycles again, which recycleBitmap tolerates because
		// it skips bitmaps already recycled.
		if (mTask != null)
			mTask.cancel(false);
		recycleBitmap();
		super.onDestroy();
	}

	/**
	 * Runs on the background thread and fills slots 1 to length-1 from drawables named with the
	 * section prefix and the 1-based number i+1, so slot 1 uses the _2 drawable. The target width
	 * is 70% of the screen minus the arrow width; for example, width 1080 and density 2.0 give 756
	 * - 120 = 636.
	 */
	private void getImages(int width) {
		int w = (int) (mArrowWidth * AppGlobal.gDensity);
		FastBitmapDrawable drawable;
		int resID;
		for (int i = 1; i < MAX_OVERVIEW_ITEM; i++) {
			if (mTask.isCancelled())
				return;
			resID = getResources().getIdentifier(
					"app_costa_introduce_" + Integer.toString(i + 1),
					"drawable", "com.zalnero.app.costa");
			drawable = ImageUtils.generateOneDrawable(this, resID, width * 7
					/ 10 - w);
			overviewImage[i] = drawable;
		}

		for (int i = 1; i < MAX_HISTORY_ITEM; i++) {
			if (mTask.isCancelled())
				return;
			resID = getResources().getIdentifier(
					"app_costa_history_" + Integer.toString(i + 1), "drawable",
					"com.zalnero.app.costa");
			drawable = ImageUtils.generateOneDrawable(this, resID, width * 7
					/ 10 - w);
			historyImage[i] = drawable;
		}

		// The highlight array has MAX_OVERVIEW_ITEM slots, so this loop uses that bound.
		for (int i = 1; i < MAX_OVERVIEW_ITEM; i++) {
			if (mTask.isCancelled())
				return;
			resID = getResources().getIdentifier(
					"app_costa_highlight_" + Integer.toString(i + 1),
					"drawable", "com.zalnero.app.costa");
			drawable = ImageUtils.generateOneDrawable(this, resID, width * 7
					/ 10 - w);
			highlightImage[i] = drawable;
		}
	}

	/**
	 * Stores the rows in mInfos for setImagesFromLocalDB and returns their count, or 0 when the
	 * helper returns null.
	 */
	private int getAllDrawableFromLocalDB(String tableName) {
		mInfos = DataHelper.getAllMyInformations(mContext, tableName);
		return (mInfos != null ? mInfos.size() : 0);
	}

	private void setImagesFromLocalDB() {
		FastBitmapDrawable d;
		// contentID 1, 2 and 3 select the first overview, history and highlight image, and other
		// IDs are ignored. A repeated ID overwrites the earlier one, and a section with no
		// matching row keeps slot 0 null.
		for (MyInformation info : mInfos) {
			d = new FastBitmapDrawable(info.thumb);
			switch (info.contentID) {
			case 1:
				overviewImage[0] = d;
				break;
			case 2:
				historyImage[0] = d;
				break;
			case 3:
				highlightImage[0] = d;
				break;
			default:
				break;
			}
		}
	}

	private void refreshIntroduceItems() {
		mIntroduceItems.clear();
		mCurrentOverview = mCurrentHistory = mCurrentHighlight = 0;
		mScreenWidth = AppGlobal.gScreenWidth;
		int width = mScreenWidth;

		// Recycles bitmaps from the previous start before the arrays are replaced. On the first
		// start the arrays are still null, and recycleBitmap would fail on them.
		if (overviewImage != null)
			recycleBitmap();
		overviewImage = new FastBitmapDrawable[MAX_OVERVIEW_ITEM];
		historyImage = new FastBitmapDrawable[MAX_HISTORY_ITEM];
		highlightImage = new FastBitmapDrawable[MAX_OVERVIEW_ITEM];

		// Remaining images are loaded in the background; the first of each group is set below.
		mTask = new MyTask();
		mTask.execute();

		int imgCount = getAllDrawableFromLocalDB("costa_costa_imgs");
		// With three or more stored rows the database supplies slot 0. Otherwise the bundled _1
		// drawables are decoded at the same 70%-minus-arrow width as getImages.
		if (imgCount >= 3)
			setImagesFromLocalDB();
		else {
			int w = (int) (mArrowWidth * AppGlobal.gDensity);
			int resID = getResources()
					.getIdentifier("app_costa_introduce_1", "drawable",
							"com.zalnero.app.costa");
			FastBitmapDrawable drawable = ImageUtils.generateOneDrawable(this,
					resID, width * 7 / 10 - w);
			overviewImage[0] = drawable;

			resID = getResources().getIdentifier("app_costa_history_1",
					"drawable", "com.zalnero.app.costa");
			drawable = ImageUtils.generateOneDrawable(this, resID, width * 7
					/ 10 - w);
			historyImage[0] = drawable;

			resID = getResources().getIdentifier("app_costa_highlight_1",
					"drawable", "com.zalnero.app.costa");
			drawable = ImageUtils.generateOneDrawable(this, resID, width * 7
					/ 10 - w);
			highlightImage[0] = drawable;
		}

		String title1 = getResources().getString(R.string.app_costa_introduce_1_title);
		String desc1 = getResources().getString(R.string.app_costa_introduce_1_desc);
		String detail1 = getResources().getString(R.string.app_costa_introduce_1_detail1);
		String title2 = getResources().getString(R.string.app_costa_introduce_2_title);
		String desc2 = getResources().getString(R.string.app_costa_introduce_2_desc);
		String detail2 = getResources().getString(R.string.app_costa_introduce_2_detail1);
		String title3 = getResources().getString(R.string.app_costa_introduce_3_title);
		// Only slot 0 of each array goes into the items, so the initial rows do not wait for the
		// background task.
		mIntroduceItems.add(new Item(title1, desc1, detail1, overviewImage[0]));
		mIntroduceItems.add(new Item(title2, desc2, detail2, historyImage[0]));
		// The highlight row starts with the first highlight caption instead of a description
		// resource.
		mIntroduceItems.add(new Item(title3, highlightText[0], detail1, highlightImage[0]));
	}

	/**
	 * Each loop skips null slots and recycles every other slot.
	 */
	public void recycleBitmap() {
		// Assumes all three arrays are non-null.
		for (int i = 0; i < overviewImage.length; i++) {
			if (overviewImage[i] == null)
				continue;
			Bitmap bitmap = overviewImage[i].getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
		}
		for (int i = 0; i < historyImage.length; i++) {
			if (historyImage[i] == null)
				continue;
			Bitmap bitmap = historyImage[i].getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
		}
		for (int i = 0; i < highlightImage.length; i++) {
			if (highlightImage[i] == null)
				continue;
			Bitmap bitmap = highlightImage[i].getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
		}
	}

	private void getView() {
		LinearLayout layoutContainer = (LinearLayout) findViewById(R.id.ll_introduce_body);
		// Clears rows from a previous start so repeated onStart calls do not stack duplicate rows.
		layoutContainer.removeAllViews();
		getIntroduceItemView(layoutContainer);
	}

	private void getIntroduceItemView(LinearLayout container) {
		LinearLayout layout1 = null;
		TextView tvTitle = null;
		TextView tvDesc = null;
		LinearLayout layout2 = null;
		ImageView ivDivide = null;
		ImageView titleImg = null;
		Button btnLeft = null;
		Button btnRight = null;

		// Rebuilt on each call, so the handlers always write to the views of the current layout.
		mTitle_Details = new TextView[mIntroduceItems.size()];
		mTitle_Images = new LinearLayout[mIntroduceItems.size()];

		for (int i = 0; i < mIntroduceItems.size(); i++) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout introduceLayout = (RelativeLayout) inflater.inflate(
					R.layout.activity_costa_item, container, false);
			layout1 = (LinearLayout) introduceLayout
					.findViewById(R.id.ll_introduce_body);
			tvTitle = (TextView) introduceLayout.findViewById(R.id.app_title);
			tvDesc = (TextView) introduceLayout.findViewById(R.id.app_desc);
			layout2 = (LinearLayout) introduceLayout
					.findViewById(R.id.app_img_group);
			ivDivide = (ImageView) introduceLayout.findViewById(R.id.iv_divide);
			titleImg = (ImageView) introduceLayout
					.findViewById(R.id.title_image);
			btnLeft = (Button) introduceLayout.findViewById(R.id.app_icon_left);
			btnRight = (Button) introduceLayout
					.findViewById(R.id.app_icon_right);

			mTitle_Details[i] = tvDesc;
			mTitle_Images[i] = layout2;

			// Rows 0 to 2 get their section's handlers, and tapping the image group acts like the
			// right arrow. A row past index 2 would get no handlers.
			switch (i) {
			case 0:
				layout2.setOnClickListener(clickRight_1);
				btnLeft.setOnClickListener(clickLeft_1);
				btnRight.setOnClickListener(clickRight_1);
				break;
			case 1:
				layout2.setOnClickListener(clickRight_2);
				btnLeft.setOnClickListener(clickLeft_2);
				btnRight.setOnClickListener(clickRight_2);
				break;
			case 2:
				layout2.setOnClickListener(clickRight_3);
				btnLeft.setOnClickListener(clickLeft_3);
				btnRight.setOnClickListener(clickRight_3);
				break;
			default:
				break;
			}

			Item item = (Item) mIntroduceItems.get(i);
			tvTitle.setText(item.mTitle);
			tvDesc.setText(item.mDesc);
			layout2.setBackgroundDrawable(item.mDrawable);
			titleImg.setBackgroundResource(R.drawable.app_costa_title_header);

			ViewGroup.LayoutParams params = layout1.getLayoutParams();
			// The text column takes 30% of the screen width, e.g. 324 px of 1080; the image width
			// elsewhere is derived from the remaining 70%.
			params.width = 3 * mScreenWidth / 10;
			layout1.setLayoutParams(params);
			// Only the last row hides its divider.
			if (i == mIntroduceItems.size() - 1)
				ivDivide.setVisibility(View.GONE);

			container.addView(introduceLayout);
		}
	}

	private final View.OnClickListener clickLeft_1 = new View.OnClickListener() {
		public void onClick(View v) {
			// Steps back and wraps: from 0 it goes to 6, the last overview caption.
			mCurrentOverview--;
			if (mCurrentOverview < 0)
				mCurrentOverview = overviewText.length - 1;
			Log.d("Costa.", "Current Overview (Left) : "
					+ mCurrentOverview);
			mTitle_Details[0].setText(overviewText[mCurrentOverview]);
			mTitle_Images[0]
					.setBackgroundDrawable(overviewImage[mCurrentOverview]);
		}
	};

	private final View.OnClickListener clickRight_1 = new View.OnClickListener() {
		public void onClick(View v) {
			mCurrentOverview++;
			// Wraps forward to 0 after the last caption. The same index selects the image, which
			// stays null until MyTask has loaded that slot.
			if (mCurrentOverview >= overviewText.length)
				mCurrentOverview = 0;
			Log.d("Costa.", "Current Overview (Right) : "
					+ mCurrentOverview);

			mTitle_Details[0].setText(overviewText[mCurrentOverview]);
			mTitle_Images[0]
					.setBackgroundDrawable(overviewImage[mCurrentOverview]);
		}
	};

	private final View.OnClickListener clickLeft_2 = new View.OnClickListener() {
		public void onClick(View v) {
			mCurrentHistory--;
			// From 0 it wraps to 10, the last history entry.
			if (mCurrentHistory < 0)
				mCurrentHistory = historyText.length - 1;
			Log.d("Costa.", "Current History (Left) : "
					+ mCurrentHistory);
			mTitle_Details[1].setText(historyText[mCurrentHistory]);
			mTitle_Images[1]
					.setBackgroundDrawable(historyImage[mCurrentHistory]);
		}
	};

	private final View.OnClickListener clickRight_2 = new View.OnClickListener() {
		public void onClick(View v) {
			mCurrentHistory++;
			// After index 10 it wraps back to 0.
			if (mCurrentHistory >= historyText.length)
				mCurrentHistory = 0;
			Log.d("Costa.", "Current History (Right) : "
					+ mCurrentHistory);

			mTitle_Details[1].setText(historyText[mCurrentHistory]);
			mTitle_Images[1]
					.setBackgroundDrawable(historyImage[mCurrentHistory]);
		}
	};

	private final View.OnClickListener clickLeft_3 = new View.OnClickListener() {
		public void onClick(View v) {
			mCurrentHighlight--;
			// From 0 it wraps to 6, the last highlight entry.
			if (mCurrentHighlight < 0)
				mCurrentHighlight = highlightText.length - 1;
			Log.d("Costa.", "Current Highlight (Left) : "
					+ mCurrentHighlight);
			mTitle_Details[2].setText(highlightText[mCurrentHighlight]);
			mTitle_Images[2]
					.setBackgroundDrawable(highlightImage[mCurrentHighlight]);
		}
	};

	private final View.OnClickListener clickRight_3 = new View.OnClickListener() {
		public void onClick(View v) {
			mCurrentHighlight++;
			// After index 6 it wraps back to 0.
			if (mCurrentHighlight >= highlightText.length)
				mCurrentHighlight = 0;
			Log.d("Costa.", "Current Highlight (Right) : "
					+ mCurrentHighlight);

			mTitle_Details[2].setText(highlightText[mCurrentHighlight]);
			mTitle_Images[2]
					.setBackgroundDrawable(highlightImage[mCurrentHighlight]);
		}
	};

	@Override
	public void onStop() {
		super.onStop();
	}

	private static class Item {
		String mTitle;
		String mDesc;
		FastBitmapDrawable mDrawable;

		/**
		 * Values for a row's initial title, description and image.
		 */
		Item(String title, String desc, String detail, FastBitmapDrawable d) {
			mTitle = title;
			mDesc = desc;
			mDrawable = d;
		}
	}

	/**
	 * The parameters and result are unused. The task runs getImages with the screen width saved
	 * before it was executed, and recycles the images if it is cancelled.
	 */
	private class MyTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// Fills the shared arrays in place, so images appear in their rows as the user steps
			// onto those slots.
			getImages(mScreenWidth);
			return null;
		}

		@Override
		protected void onCancelled() {
			// Runs on the main thread after doInBackground returns, only when the task was
			// cancelled.
			recycleBitmap();
		}
	}

}
