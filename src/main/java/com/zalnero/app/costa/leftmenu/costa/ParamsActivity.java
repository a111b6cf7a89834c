/*
 * Shows a details page for one of two cruise ships, chosen by the integer "ship" intent extra.
 * onCreate sets the title and the back button. Each onStart then builds the ship picture, scaled
 * to the shorter screen side, and adds a WebView once that loads a bundled HTML page for that
 * ship. onStop recycles the picture's bitmap, so the next onStart must build a new one. mShip, set
 * in onCreate, is what every later step switches on, and unknown values fall back to the first
 * ship. A second path (getData1 or getData2, then getItemsView) turns the per-ship string tables
 * into six titled, color-marked list sections, and it needs refreshImageItems to have run first.
 */
package com.zalnero.app.costa.leftmenu.costa;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.utils.FastBitmapDrawable;
import com.zalnero.app.costa.utils.ImageUtils;
import com.zalnero.app.costa.utils.ListViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParamsActivity extends Activity {

	/**
	 * Ship picture built by refreshImageItems; onStop recycles its bitmap and clears the field, so
	 * it is non-null only between onStart and onStop.
	 */
	FastBitmapDrawable mShipDrawable = null;
	/**
	 * Holds the shorter of the display's width and height, not always the width; set in
	 * refreshImageItems and used to size the section markers.
	 */
	int mScreenWidth = 0;
	
	/**
	 * Which ship to show, read from the intent in onCreate; every switch in this class compares it
	 * with AppGlobal.SHIP_ATLANTICA and AppGlobal.SHIP_VICTORIA.
	 */
	int mShip = 1;
	
	/**
	 * Six section headings; index i pairs with Ship_listData_(i+1) in getItemsView and with the
	 * ShipN_(i+1) tables.
	 */
	String[] TitleItems = {"船舶信息", "船舱明细", "餐厅酒吧", "娱乐休闲", "运动健身", "其他设施"};
	
	/**
	 * First ship's tables, one per section: each row holds a left and a right cell that become
	 * keys text1 and text2, and rows of empty strings show as blank lines.
	 */
	String[][] Ship1_1 = {
			{"2000年下水", "长度：292.56米"},
			{"2003年重新装修", "宽度：32.2 米"},
			{"乘客人数：2680人（总载客量）", "甲板层数：16层（12层供乘客使用）"},
			{"船员人数：897人", "最大航速：24节"},
			{"舱位：1057间", "巡航速度：22节"},
			{"排水量：85,619 吨", ""},
			{"", ""},
			{"2013年进入中国市场", ""},
			{"", ""}
			};
	String[][] Ship1_2 = {
			{"1057间客房", "24小时客舱服务"},
			{"212间内舱房（双人间：141间；四人间：71间）", "独立卫生间"},
			{"167间海景房（双人间：4间；三人间：98间；四人间：65间）", "卫星电视、空调、迷你吧"},
			{"620间阳台房（双人间：12间；三人间：533；四人间：75间）", "航程中全套洗浴用品"},
			{"20间套房（双人间：2间；三人间：39间；四人间：17间）", "沙发、吹风机、电话"},
			{"", "供电：220V 60Hz/110V 60Hz"},
			{"", ""},
			{"", ""},
			{"", ""},
			{"", ""},
			{"", ""},
			{"", ""},
			{"", ""},
			{"", ""}
			};
	String[][] Ship1_3 = {
			{"[5个餐厅]", "[12个酒吧]"},
			{"免费餐厅", "珊瑚秀休闲中心（Corallo Show Lounge）"},
			{"提香餐厅（Tiziano Restaurant）（跨越两层甲板）", "丹特Disco（Dante Disco）（跨越两层甲板）"},
			{"波提切利自助餐厅（Botticelli Buffet Restaurant）", "甜蜜生活酒吧（La Dolce Vita Bar）"},
			{"那不勒斯披萨屋（ Napoli Pizzeria）", "幸运酒吧（Fortuna Bar）"},
			{"", "蝴蝶夫人酒吧（Madama Butterfly Bar）"},
			{"付费餐厅", "威内托休闲中心（Via Veneto Lounge）"},
			{"大西洋俱乐部餐厅 （Atlantica Club Restaurant）", "卡鲁索大剧院酒吧（Caruso Theater Bar）"},
			{"", "帕帕拉奇休闲中心（Paparazzi Lounge）"},
			{"", "弗洛里安咖啡吧（Florian Caffe）"},
			{"", "奥罗拉酒吧（Aurora Bar）"},
			{"", "舞国酒吧（Ginger e Fred Bar）"},
			{"", "日光酒吧（Solarium Bar）"},
			{"", ""},
			{"", ""},
			{"", ""}
			};
	String[][] Ship1_4 = {
			{"卡鲁索大剧院（Caruso Theater）（跨越三层甲板）", "免税商店（Via della Spiga Shops）"},
			{"丹特Disco（Dante Disco）（跨越两层甲板）", "图书馆（Library）"},
			{"幸运俱乐部（Fortuna Casino）", "思高儿童俱乐部"},
			{"棋牌室（Card Room）", "虚拟世界游戏室"},
			{"", ""},
			{"", ""},
			{"", ""},
			{"", ""}
			};
	String[][] Ship1_5 = {
			{"四个露天游泳池（一个带有可伸缩顶棚,\t一个儿童泳池和滑水梯）", "Spa （Terme Ischia）"},
			{"四个意可极按摩池", "奥林匹亚健身中心（Olympia Gym）"},
			{"美容中心（Venus Beauty Salon）", "慢跑道 & 网球场（Jogging Track & Playfield）"},
			{"", ""},
			{"", ""},
			{"", ""},
			{"", ""}
			};
	String[][] Ship1_6 = {
			{"接待处/货币兑换中心", "教堂（罗马天主教服务）"},
			{"岸上观光服务中心", "会议室"},
			{"医疗中心", "会客室"},
			{"照相馆/艺术走廊", "歌诗达俱乐部"},
			{"常规活动区域及客房无线网络覆盖", "洗衣房"},
			{"", ""},
			{"", ""}
			};
	
	
	/**
	 * Second ship's tables, with the same row shape and section order as the first ship's;
	 * getData2 loads them into the same six lists.
	 */
	String[][] Ship2_1 = {
			{"1996年下水", "长度：252.9米"},
			{"2004年重新装修", "宽度：32.2米"},
			{"乘客人数：2394人（床位）", "甲板层数：14层（11层供乘客使用）"},
			{"船员人数：790人", "最大航速：24节"},
			{"舱位：964间", "巡航速度：22节"},
			{"排水量：75,166 吨", ""},
			{"", ""}
			};
	String[][] Ship2_2 = {
			{"964间客房", "24小时客舱服务"},
			{"391间内舱房", "独立卫生间"},
			{"311间海景房", "卫星电视、空调、迷你吧"},
			{"242间全景露台双人海景客房", "航程中全套洗浴用品"},
			{"20间套房", "沙发、吹风机、电话"},
			{"", "供电：220V 60Hz/110V 60Hz"},
			{"", ""},
			{"", ""},
			{"", ""}
			};
	String[][] Ship2_3 = {
			{"[5个餐厅]", "[11个酒吧]"},
			{"Sinfonia交响乐餐厅", "协和广场-协和广场酒吧"},
			{"Fantasia幻想曲餐厅", "贵宾俱乐部酒吧"},
			{"Bolero波利乐舞曲自助餐厅", "随想曲休闲酒吧"},
			{"比萨店", "摇滚之星的士高"},
			{"贵宾俱乐部餐厅（付费餐厅需预订）", "冬季花园"},
			{"", "天文主题正厅-正厅酒吧"},
			{"", "奥菲斯多功能酒吧"},
			{"", "露台咖啡厅"},
			{"", "贝拉维斯塔酒吧"},
			{"", "海王星酒吧"},
			{"", "海妖酒吧"},
			{"", ""}
			};
	String[][] Ship2_4 = {
			{"节庆剧院（跨越2层甲板）", "彼得潘/Squok俱乐部（索尼Playstaion机房）"},
			{"桥牌室", "波托贝洛购物中心"},
			{"青少年俱乐部/网吧", "图书馆"},
			{"", ""}
			};
	String[][] Ship2_5 = {
			{"3个游泳池（包括一个室内游泳池）", "意大利庞贝SPA"},
			{"4个极可意水流按摩浴缸", "维纳斯美容服务"},
			{"室外慢跑道", "塑身健身中心"},
			{"综合运动场", "日光浴专用场所"},
			{"", ""}
			};
	String[][] Ship2_6 = {
			{"接待处/货币兑换中心", "教堂（罗马天主教服务）"},
			{"岸上观光服务中心", "会议室"},
			{"医疗中心", "会客室"},
			{"照相馆/艺术走廊", "歌诗达俱乐部"},
			{"常规活动区域及客房无线网络覆盖", "洗衣房"},
			{"", ""},
			{"", ""}
			};
	
	/**
	 * Row lists for the six sections, shared by both ships; whichever of getData1 or getData2 runs
	 * fills them, and each map holds text1 and text2 for the adapter.
	 */
	List<Map<String,Object>> Ship_listData_1 = new ArrayList<Map<String,Object>>();
	List<Map<String,Object>> Ship_listData_2 = new ArrayList<Map<String,Object>>();
	List<Map<String,Object>> Ship_listData_3 = new ArrayList<Map<String,Object>>();
	List<Map<String,Object>> Ship_listData_4 = new ArrayList<Map<String,Object>>();
	List<Map<String,Object>> Ship_listData_5 = new ArrayList<Map<String,Object>>();
	List<Map<String,Object>> Ship_listData_6 = new ArrayList<Map<String,Object>>();
	
	/**
	 * Five opaque ARGB colors for the section markers; getItemsView wraps back to index 0 after
	 * the fifth, so the sixth section reuses the first color.
	 */
	int[] ImageColor = {0xff0064bf,
		        0xffff6600,
		        0xffa865cd,
		        0xff86b73c,
		        0xffd8513e};
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_costa_ship);
		
		TextView tvTitle = (TextView) findViewById(R.id.app_title);
		// Falls back to the first ship when the extra is missing.
		mShip = getIntent().getIntExtra("ship", AppGlobal.SHIP_ATLANTICA);
		
		// Preloaded so that a ship value matching neither case still gets a title.
		String shipName = getResources().getString(R.string.app_costa_ship1_name);
		switch (mShip) {
		case AppGlobal.SHIP_ATLANTICA:
			shipName = getResources().getString(R.string.app_costa_ship1_name);
			break;
		case AppGlobal.SHIP_VICTORIA:
			shipName = getResources().getString(R.string.app_costa_ship2_name);
			break;
		}
		// Keeps only the text before the first "Costa" in the name, trimmed; a name without
		// "Costa" is shown whole.
		tvTitle.setText(shipName.split("Costa")[0].trim());
		
		Button btnBack = (Button) findViewById(R.id.app_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
	}
	
	/**
	 * Copies the first ship's six tables into the six shared lists, one HashMap per row, with
	 * column j stored under key text(j+1), so column 0 becomes text1. It appends without clearing,
	 * so calling it twice, or after getData2, repeats or mixes rows.
	 */
	private void getData1() {
		Map<String,Object> map = null;
		for(int i=0; i<Ship1_1.length; i++) {
			map = new HashMap<String,Object>();
			for(int j=0; j<Ship1_1[i].length; j++) {
				String s = String.format("text%d", j+1);
				map.put(s, Ship1_1[i][j]);
			}
			Ship_listData_1.add(map);
		}
		
		for(int i=0; i<Ship1_2.length; i++) {
			map = new HashMap<String,Object>();
			for(int j=0; j<Ship1_2[i].length; j++) {
				String s = String.format("text%d", j+1);
				map.put(s, Ship1_2[i][j]);
			}
			Ship_listData_2.add(map);
		}
		
		for(int i=0; i<Ship1_3.length; i++) {
			map = new HashMap<String,Object>();
			for(int j=0; j<Ship1_3[i].length; j++) {
				String s = String.format("text%d", j+1);
				map.put(s, Ship1_3[i][j]);
			}
			Ship_listData_3.add(map);
		}
		
		for(int i=0; i<Ship1_4.length; i++) {
			map = new HashMap<String,Object>();
			for(int j=0; j<Ship1_4[i].length; j++) {
				String s = String.format("text%d", j+1);
				map.put(s, Ship1_4[i][j]);
			}
			Ship_listData_4.add(map);
		}
		
		for(int i=0; i<Ship1_5.length; i++) {
			map = new HashMap<String,Object>();
			for(int j=0; j<Ship1_5[i].length; j++) {
				String s = String.format("text%d", j+1);
				map.put(s, Ship1_5[i][j]);
			}
			Ship_listData_5.add(map);
		}
		
		for(int i=0; i<Ship1_6.length; i++) {
			map = new HashMap<String,Object>();
			for(int j=0; j<Ship1_6[i].length; j++) {
				String s = String.format("text%d", j+1);
				map.put(s, Ship1_6[i][j]);
			}
			Ship_listData_6.add(map);
		}
	}
	
	/**
	 * Same conversion as getData1, applied to the second ship's tables and appended into the same
	 * six lists.
	 */
	private void getData2() {
		Map<String,Object> map = null;
		for(int i=0; i<Ship2_1.length; i++) {
			map = new HashMap<String,Object>();
			for(int j=0; j<Ship2_1[i].length; j++) {
				String s = String.format("text%d", j+1);
				map.put(s, Ship2_1[i][j]);
			}
			Ship_listData_1.add(map);
		}
		
		for(int i=0; i<Ship2_2.length; i++) {
			map = new HashMap<String,Object>();
			for(int j=0; j<Ship2_2[i].length; j++) {
				String s = String.format("text%d", j+1);
				map.put(s, Ship2_2[i][j]);
			}
			Ship_listData_2.add(map);
		}
		
		for(int i=0; i<Ship2_3.length; i++) {
			map = new HashMap<String,Object>();
			for(int j=0; j<Ship2_3[i].length; j++) {
				String s = String.format("text%d", j+1);
				map.put(s, Ship2_3[i][j]);
			}
			Ship_listData_3.add(map);
		}
		
		for(int i=0; i<Ship2_4.length; i++) {
			map = new HashMap<String,Object>();
			for(int j=0; j<Ship2_4[i].length; j++) {
				String s = String.format("text%d", j+1);
				map.put(s, Ship2_4[i][j]);
			}
			Ship_listData_4.add(map);
		}
		
		for(int i=0; i<Ship2_5.length; i++) {
			map = new HashMap<String,Object>();
			for(int j=0; j<Ship2_5[i].length; j++) {
				String s = String.format("text%d", j+1);
				map.put(s, Ship2_5[i][j]);
			}
			Ship_listData_5.add(map);
		}
		
		for(int i=0; i<Ship2_6.length; i++) {
			map = new HashMap<String,Object>();
			for(int j=0; j<Ship2_6[i].length; j++) {
				String s = String.format("text%d", j+1);
				map.put(s, Ship2_6[i][j]);
			}
			Ship_listData_6.add(map);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Must run before getView, which sets this freshly built drawable as a background; the
		// previous drawable was recycled in onStop.
		refreshImageItems();
		
		getView();
	}
	
	@Override
	public void onStop() {
		// Recycles the bitmap while the activity is not visible and clears the field, so the next
		// onStart builds a new drawable instead of reusing a recycled bitmap.
		if (mShipDrawable != null) {
			Bitmap bmp = mShipDrawable.getBitmap();
			if (bmp != null && !bmp.isRecycled()){
				bmp.recycle();
				System.gc();
			}
		}
		mShipDrawable = null;
		
		super.onStop();
	}
	
	private void refreshImageItems() {
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		// Uses the shorter side so the size is the same in either orientation: a 1080x1920
		// portrait display and a 1920x1080 landscape display both give 1080.
		if (screenWidth > screenHeight) {
			screenWidth = screenHeight;
		}
		mScreenWidth = screenWidth;
		
		// A ship value matching neither case gets the first ship's picture.
		switch (mShip) {
		case AppGlobal.SHIP_ATLANTICA:
			mShipDrawable = ImageUtils.generateOneDrawable(this, R.drawable.app_ship_atlantica, screenWidth);
			break;
		case AppGlobal.SHIP_VICTORIA:
			mShipDrawable = ImageUtils.generateOneDrawable(this, R.drawable.app_ship_victoria, screenWidth);
			break;
		default:
			mShipDrawable = ImageUtils.generateOneDrawable(this, R.drawable.app_ship_atlantica, screenWidth);
			break;
		}
		
	}
	
	private void getView() {
		LinearLayout shipLayout = (LinearLayout) findViewById(R.id.app_img_ship);
		shipLayout.setBackgroundDrawable(mShipDrawable);
		
		TextView tvBtn1 = (TextView) findViewById(R.id.btn_ship1);
		TextView tvBtn2 = (TextView) findViewById(R.id.btn_ship2);
		TextView tvBtn3 = (TextView) findViewById(R.id.btn_ship3);
		// The three tab buttons in the shared ship layout are hidden on this page.
		tvBtn1.setVisibility(View.GONE);
		tvBtn2.setVisibility(View.GONE);
		tvBtn3.setVisibility(View.GONE);
		
		LinearLayout layoutContainer = (LinearLayout) findViewById(R.id.ll_ship_body);
		// onStart runs again after each onStop, so this check keeps repeated starts from adding a
		// second WebView section to the container.
		if (layoutContainer.findViewById(R.id.webview_params) == null) {
			getWebView(layoutContainer);
		}
	}
	
	/**
	 * Inflates the WebView section with no parent, loads the ship's page from the app's assets
	 * folder, and appends the section to the end of the container.
	 */
	private void getWebView(LinearLayout container) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		RelativeLayout WebViewLayout = null;
		WebViewLayout = (RelativeLayout) layoutInflater.inflate(R.layout.activity_costa_ship_web_params, null);
		WebView wvParams = (WebView) WebViewLayout.findViewById(R.id.webview_params);
		// Any ship value other than the second ship's loads the first ship's page.
		switch (mShip) {
		case AppGlobal.SHIP_ATLANTICA:
			wvParams.loadUrl("file:///android_asset/dxy.html");
			break;
		case AppGlobal.SHIP_VICTORIA:
			wvParams.loadUrl("file:///android_asset/wdly.html");
			break;
		default:
			wvParams.loadUrl("file:///android_asset/dxy.html");
			break;
		}
		
		container.addView(WebViewLayout);
	}
	
	/**
	 * Builds one inflated section per TitleItems entry, in order, and appends each one to the
	 * container. It expects mScreenWidth to be set by refreshImageItems and the six lists to be
	 * filled by getData1 or getData2. Empty lists give sections that have a title but no rows.
	 */
	private void getItemsView(LinearLayout container) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		RelativeLayout ParamsLayout = null;
		
		ImageView image = null;
		TextView title = null;
		
		int nColorIndex = 0;
		for(int i=0; i<TitleItems.length; i++) {
			ParamsLayout = (RelativeLayout) layoutInflater.inflate(R.layout.activity_costa_ship_params, null);
			
			image = (ImageView) ParamsLayout.findViewById(R.id.title_image);
			title = (TextView) ParamsLayout.findViewById(R.id.app_title);
			ListView lvParams = (ListView) ParamsLayout.findViewById(R.id.list_params);
			ImageView imageDivide = (ImageView) ParamsLayout.findViewById(R.id.iv_divide);
			
			if (i == TitleItems.length-1) {
				//hide the last divide mark
				imageDivide.setVisibility(View.GONE);
			}
			
			// Wraps the color index: sections 0 to 4 take colors 0 to 4, and section 5 takes color
			// 0 again.
			if (nColorIndex >= ImageColor.length) {
				nColorIndex = 0;
			}
			if (image != null) {
				image.setBackgroundColor(ImageColor[nColorIndex++]);
				ViewGroup.LayoutParams param = image.getLayoutParams();
				// The marker is a square whose side is one twentieth of the shorter screen side,
				// e.g. 1080 / 20 = 54 pixels; integer division drops any remainder.
				param.width = mScreenWidth / 20;
				param.height = mScreenWidth / 20;
				image.setLayoutParams(param);
			}
			
			title.setText(TitleItems[i]);
			// A cache color hint of 0, a fading edge length of 0 and a null divider remove the
			// list's scroll fade and its row separators.
			lvParams.setCacheColorHint(0);
			lvParams.setFadingEdgeLength(0);
			lvParams.setDivider(null);
			
			List<Map<String,Object>> Ship_listData = null;
			// The section index picks its row list; an index above 5 would leave Ship_listData
			// null, and that section would get no adapter.
			switch (i) {
			case 0:
				Ship_listData = Ship_listData_1;
				break;
			case 1:
				Ship_listData = Ship_listData_2;
				break;
			case 2:
				Ship_listData = Ship_listData_3;
				break;
			case 3:
				Ship_listData = Ship_listData_4;
				break;
			case 4:
				Ship_listData = Ship_listData_5;
				break;
			case 5:
				Ship_listData = Ship_listData_6;
				break;
			}
			
			if (Ship_listData != null) {
				// Columns are mapped by key: text1 fills tv_item1 and text2 fills tv_item2 in each
				// row layout.
				SimpleAdapter adapter = new SimpleAdapter(this, Ship_listData, R.layout.costa_ship_params_list_item,
						   new String[] {"text1", "text2"},
					       new int[] {R.id.tv_item1, R.id.tv_item2}
					    );

				lvParams.setAdapter(adapter);
				ListViewUtils.setListViewHeightBasedOnChildren(lvParams, true);
			}
			
			container.addView(ParamsLayout);
		}
	}
}
