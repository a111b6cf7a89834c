/*
 * Shows a web page in a full-screen WebView with a back button and an optional share button.
 * onCreate picks the page from intent extras: either a caller-supplied URL, or an event page built
 * from an event id with the logged-in user's credentials appended as an auth parameter. With no
 * network it shows a fixed error page; otherwise myLoad configures the WebView, installs clients
 * and starts loading. Progress is reported through a Handler: message 0 shows the spinner and
 * hides sharing, and message 1 at full progress reverses that. Sharing posts the title, the link
 * with its auth part cut off, and a cached thumbnail.
 */
package com.zalnero.app.costa.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.image.WebImageCache;
import com.zalnero.app.costa.protocol.role.User;
import com.zalnero.app.costa.utils.Base64;
import com.zalnero.app.costa.utils.ImageUtils;
import com.zalnero.app.costa.utils.NetworkUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebviewActivity extends Activity {
	WebView webView = null;
	ProgressBar pbLoading = null;
	Handler handler = null;
	Button mBtnShare = null;
	
	/**
	 * From the cityLaunch extra. True means the caller's url and title are used; false means an
	 * event page with a fixed title.
	 */
	boolean mCityLaunch = false;

    /**
     * Static, so the current page address is shared by every instance and read by the
     * WebViewClient. onCreate overwrites it in both branches before loading.
     */
    static String webURL = "http://www.myto.cc/event/1?source=icosta_for_android";
	
	/**
	 * From the share extra, default true. When false, the share button stays hidden even after
	 * loading completes.
	 */
	boolean mShare = true;
	
	String mTitle, mThumb;
	
    /**
     * HTML shown in place of the page when no network is found at start or a load reports an
     * error.
     */
    static final String errSummary = "<html>"
        	+ "内容暂时无法显示，请先确定网络连接正常!"
        	+ "</html>";
    
    int THUMB_SIZE = 150;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        setContentView(R.layout.activity_webview_activity);
		mCityLaunch = this.getIntent().getBooleanExtra("cityLaunch", false);
		mShare = this.getIntent().getBooleanExtra("share", true);
		String url = this.getIntent().getStringExtra("url");
		mTitle = this.getIntent().getStringExtra("title");
		mThumb = this.getIntent().getStringExtra("thumb");
		Long eventID = this.getIntent().getLongExtra("eventid", 1L);
        
		// A null or empty url falls back to the site root; this value is used only when cityLaunch
		// is true.
		if (url ==null || url.length() <= 0) {
			url = "http://www.myto.cc";
		}
        pbLoading = (ProgressBar) this.findViewById(R.id.pbLoading);
        
        Button btnBack = (Button) findViewById(R.id.app_back);
        btnBack.setOnClickListener(new View.OnClickListener () {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}});
        
        mBtnShare = (Button) findViewById(R.id.app_btn_rightslide);
        if (!mShare) {
        	mBtnShare.setVisibility(View.GONE);
        }
        
        mBtnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onShare();
			}});
        
        TextView tvTitle = (TextView) findViewById(R.id.app_title);
        if (!mCityLaunch) {
            String eventTitle = getResources().getString(R.string.app_mainapp_left_menu_item6);
            tvTitle.setText(eventTitle);

            // Builds the address from the event id. For example, eventid 42 gives a path ending in
            // /event/42, followed by the source query.
            webURL = "https://www.myto.cc/event/" + Long.toString(eventID) + "?source=icosta_for_android";
            AppGlobal app = (AppGlobal) this.getApplication();
            User user = null;
            if (app != null ) {
                user = app.getUser_2(); 
            }
            // append the Base64-encoded username and password
            if (user != null && !user.Logoff) {
                if (!webURL.contains("&auth=")) {
                	String auth = user.Username + ":" + user.Password;
                	auth = Base64.encode(auth);
                	webURL = webURL + "&auth="+auth;
                }
            }
        } else {
            // Titles longer than 10 characters are cut to their first 6 plus an ellipsis, so a
            // 12-character title shows 6 characters and "...". Titles of 10 or fewer characters
            // show whole.
            if (mTitle.length() > 10 ) {
                String title = mTitle.substring(0, 6);
                tvTitle.setText(title + "...");
            } else {
                tvTitle.setText(mTitle);
            }
    		webURL = url;
        }
        
        // Logged through withoutAuth so the auth parameter does not reach the log.
        Log.d("Costa.", "Web url : " + withoutAuth(webURL));
        
		boolean network = true;
		// Only the no-network state is checked here; a network that exists but fails is handled
		// later by onReceivedError.
		if ( NetworkUtils.getNetworkState(this) == NetworkUtils.NETWORK_NONE) {
			network = false ;	
		} 

		if (!network) {
            try {
                initWebView();
				webView.loadDataWithBaseURL(null, errSummary, "text/html", "utf-8", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
            pbLoading.setVisibility(View.GONE);
            mBtnShare.setVisibility(View.GONE);
		} else {
			myLoad(webURL);
		}
	}

	/**
	 * Cuts the credentials parameter off a URL so it is neither logged nor shared.
	 */
	private static String withoutAuth(String url) {
		if (url == null) {
			return null;
		}
		// Everything from the first &auth= onward is dropped, so "a?source=x&auth=abc" becomes
		// "a?source=x". URLs without it come back unchanged.
		int index = url.indexOf("&auth=");
		return index < 0 ? url : url.substring(0, index);
	}
	
	private void onShare() {
		OnekeyShare oks = new OnekeyShare();
		// A null path, from a thumbnail that could not be made, silently cancels sharing.
		String thumbPath = getThumbPath(mThumb);
		if (thumbPath == null) {
			return;
		}
		// The shared link drops the auth parameter, while the page itself was loaded with it.
		String link = withoutAuth(webURL);
		oks.setNotification(R.drawable.icon, getBaseContext().getString(R.string.app_name));
		oks.setAddress("12345678901");
		oks.setTitle(mTitle);
		// 链接
		oks.setTitleUrl(link);
		// text 是分享文本
		oks.setText(mTitle + "\n" + link);
		Log.d("Costa.", "weixi titile: " + mTitle);
		
		// imagePath是图片的本地路径
		oks.setImagePath(thumbPath);
		oks.setImageUrl(mThumb);
		Log.d("Costa.", "weixi thumb: " + mThumb);
		oks.setUrl(link);
		Log.d("Costa.", "weixi webURL: " + link);
		
		// comment是我对这条分享的评论
		oks.setComment(getBaseContext().getString(R.string.share));
		// site 是分享此内容的网站名称
		oks.setSite(getBaseContext().getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(link);
		oks.setVenueName(mTitle);
		oks.setVenueDescription(mTitle + "\n" + link);
		oks.setLatitude(23.122620f);
		oks.setLongitude(113.372340f);

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			}
		});
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Finds or creates a cached thumbnail for URL, using this activity as the cache context. A
	 * missing file is made by fetching the full image, fitting it to THUMB_SIZE and storing it
	 * under the URL; null or empty URLs use the app logo under key defURL. Unlike the static
	 * helper in SocialNetworkShareUtil, a NullPointerException here returns null at once, with no
	 * fallback to the logo.
	 */
	private String getThumbPath(String URL)  {
		try {
			WebImageCache webImage = new WebImageCache(this);
			String thumbPath;
			if (URL != null && URL.length() > 0)  {
				thumbPath = webImage.getThumbPath(URL);
				if (thumbPath == null || !(new File(thumbPath).exists())) {
					Bitmap bmp = webImage.get(URL);
					Bitmap thumbBmp = ImageUtils.getFittedImage(bmp, THUMB_SIZE);
					bmp.recycle();
					webImage.putThumb(URL, thumbBmp);
					thumbBmp.recycle();
				} else   {
					return thumbPath;
				}
				thumbPath = webImage.getThumbPath(URL);
				return thumbPath;
			} else {
				String defURL = "iCosta";
				thumbPath = webImage.getThumbPath(defURL);
				if (new File(thumbPath).exists())   {
					return thumbPath;
				} else  {
					Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
					Bitmap thumbBmp = ImageUtils.getFittedImage(bmp, THUMB_SIZE);
					bmp.recycle();
					webImage.putThumb(defURL, thumbBmp);
					thumbBmp.recycle();
				}
				thumbPath = webImage.getThumbPath(defURL);
				return thumbPath;
			}
		} catch (NullPointerException e)  {
			e.printStackTrace();
			return null;
		} 
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
		
	/**
	 * Must run before any webView access, since the field is null until here. It also enables
	 * JavaScript and lets scripts open windows without user action.
	 */
	private void initWebView() {
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
	}
	
    /**
     * The order matters: initWebView sets webView, and the handler must exist before loadurl sends
     * message 0. loadWebSite installs the clients before the first load so that progress and
     * errors are caught.
     */
    private void myLoad(String url) {
		initWebView();
        // Created on the thread running onCreate, so handleMessage runs there and can update the
        // views even when messages come from loadurl's worker thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!Thread.currentThread().isInterrupted()) {
                    switch (msg.what) {
                    case 0:
                        pbLoading.setVisibility(View.VISIBLE);
                        mBtnShare.setVisibility(View.GONE);
                        break;
                    case 1:
                        pbLoading.setVisibility(View.GONE);
                        if (mShare) {
                        	mBtnShare.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                    }
                }
                super.handleMessage(msg);
            }
        };
            
        loadWebSite(url);
      
        loadurl(webView,url);
    }

    /**
     * 使用线程，更新progressbar
     */
    public void loadurl(final WebView view, final String url) {
        // Each call starts a new thread that first sends message 0, which shows the spinner and
        // hides the share button, then asks the view to load url.
        new Thread() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }

                view.loadUrl(url);
            }
        }.start();
    }

    private boolean loadWebSite(String url) {
    	final Activity activity = this;
    	
    	webView.setWebViewClient(new WebViewClient(){
    		//重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
    		@Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
       			Log.d("Costa.", withoutAuth(url));
    			// Both branches do the same thing: any clicked link, whether it is the current
    			// page or not, is loaded in this WebView through loadurl, which shows the spinner
    			// again.
    			if (url.equalsIgnoreCase(webURL)) {
    				loadurl(view, url);
    			} else {
        			loadurl(view, url);
    			}
    			return true;
    		}
    		
    		// On a load error, shows a toast and then replaces the page with errSummary twice. The
    		// first time is via loadData with the URL-encoded text; the second is via
    		// loadDataWithBaseURL, with the static webURL as base and failingUrl as the history
    		// entry.
    		@Override
    		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    			Log.d("Costa.", "1*********************************************");
                Toast.makeText(activity, "网络错误，无法加载数据!", Toast.LENGTH_LONG).show();
                String summary = errSummary;
                try {
    				view.loadData(URLEncoder.encode(summary, "utf-8"), "text/html", "utf-8");
    			} catch (UnsupportedEncodingException e) {
    				e.printStackTrace();
    			}
    			view.loadDataWithBaseURL(WebviewActivity.webURL, summary, "text/html", "utf-8", failingUrl);
           	}
    		
    	});
    	
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Only a finished load at 100 sends message 1, which hides the spinner and shows
                // the share button if sharing is allowed.
                if (progress == 100 && handler != null) {
                    handler.sendEmptyMessage(1);
                }

                super.onProgressChanged(view, progress);
            }
        });
        
        return true;
    }

}
