/*
 * Shows a web page in a WebView under a title bar with back and reload buttons. onCreate chooses
 * the URL from the intent extras. A city launch uses the supplied url and title. Otherwise it
 * builds an event page URL from the event id and, for a logged-in user, appends an auth parameter.
 * With no network it shows the static error HTML. Otherwise myLoad prepares the WebView, a Handler
 * that toggles the spinner and reload button, and the WebView clients, then starts loading.
 */
package com.zalnero.app.costa.leftmenu.movement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.protocol.role.User;
import com.zalnero.app.costa.utils.Base64;
import com.zalnero.app.costa.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

// 网页显示界面
public class WebviewActivity extends Activity {

	static final String errSummary = "<html>内容暂时无法显示，请先确定网络连接正常，然后点击\"刷新\"!" + "</html>";
	
	/**
	 * Static, so the URL last chosen by onCreate is shared by every instance; the reload button
	 * and the error page's base URL both read it.
	 */
	static String webURL = "http://www.events.example/event/1?source=icosta_for_android";
	
	WebView webView = null;
	ProgressBar pbLoading = null;
	Handler handler = null;
	Button mBtnReload = null;

	boolean mCityLaunch = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview_activity);

		// True means the caller supplies url and title; false means an event page is built from
		// eventid.
		mCityLaunch = this.getIntent().getBooleanExtra("cityLaunch", false);
		String strURL = this.getIntent().getStringExtra("url");
		String strTitle = this.getIntent().getStringExtra("title");
		// Falls back to event 1 when the extra is absent.
		Long eventID = this.getIntent().getLongExtra("eventid",1);
		// Only the city-launch branch uses this fallback URL.
		if(strURL==null || strURL.length()<=0) {
			strURL = "http://www.events.example";
		}
		
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);

		Button btnBack = (Button) findViewById(R.id.app_back);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		mBtnReload = (Button)findViewById(R.id.app_btn_rightslide);
		mBtnReload.setText("刷新");
		mBtnReload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads webURL, the page chosen in onCreate, not whatever page was navigated to
				// since.
				myLoad(webURL);
			}
		});
		
		TextView tvTitle = (TextView)findViewById(R.id.app_title);
		if(!mCityLaunch) {
			tvTitle.setText("活动");
			webURL = "https://www.events.example/event/"+Long.toString(eventID) + "?source=icosta_for_android";	
			AppGlobal app = (AppGlobal) getApplication();
			User user = null;
			if (app != null) {
				user = app.getUser_2();
			}
			if(user != null) {
				if(!user.Logoff) {
					// Keeps a second auth parameter from being added if the URL already carries
					// one.
					if(webURL.contains("&auth=")==false) {
						// The auth value is Base64 of "username:password", joined with "&" because
						// the query already started at "?source=".
						String strAuth = user.Username + ":" + user.Password;
						strAuth = Base64.encode(strAuth);
						webURL = webURL + "&auth=" + strAuth;
					}
				}
			}	
		} else {
			tvTitle.setText(strTitle);
			webURL = strURL;
		}
		
		boolean bNetworkOK = true;
		int nNet = NetworkUtils.getNetworkState(this);
		// 0 means no network connection
		if (nNet == NetworkUtils.NETWORK_NONE) {
			bNetworkOK = false;
		}

		if (bNetworkOK == false) {
			try {
				// myLoad is skipped on this path, so the WebView is set up here before showing the
				// error HTML with no base URL.
				initWebView();
				webView.loadDataWithBaseURL(null, errSummary, "text/html", "utf-8",
						null);				
			} catch (Exception e) {
				e.printStackTrace();
			}
			pbLoading.setVisibility(View.GONE);
			// Showing the reload button lets the user retry through myLoad once the network
			// returns.
			mBtnReload.setVisibility(View.VISIBLE);
		} else {
			myLoad(webURL);
		}
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		finish();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
	}

	/**
	 * Builds a new Handler on each call: message 0 shows the spinner and hides reload, message 1
	 * does the reverse. The clients from loadWebSite are attached before loadurl starts the load.
	 */
	private void myLoad(String strURL) {
		initWebView();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						pbLoading.setVisibility(View.VISIBLE);
						mBtnReload.setVisibility(View.GONE);
						break;
					case 1:
						pbLoading.setVisibility(View.GONE);
						mBtnReload.setVisibility(View.VISIBLE);
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
		loadWebSite(strURL);
		loadurl(webView, strURL);
	}

	/**
	 * Sends message 0 so the spinner appears, then calls loadUrl on the view from a new thread. If
	 * handler is still null, no message is sent.
	 */
	public void loadurl(final WebView view, final String url) {
		new Thread() {
			public void run() {
				if (handler != null) {
					handler.sendEmptyMessage(0);
				}
				view.loadUrl(url);
			}
		}.start();
	}

	private boolean loadWebSite(final String url) {
		final Activity activity = WebviewActivity.this;
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("Costa.",url);
				// Both branches call loadurl, so every link reloads inside this WebView through
				// the spinner path. Returning true tells the WebView the navigation was handled
				// here.
				if (url.equalsIgnoreCase(webURL)) {
					loadurl(view, url);
				} else {
					loadurl(view, url);
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				Log.d("Costa.", "1*********************************************");
				Toast.makeText(activity, "网络错误，无法加载数据!", Toast.LENGTH_LONG).show();
				// Loads the URL-encoded error HTML first, then replaces it with a load that uses
				// webURL as base and failingUrl as the history entry.
				String summary = errSummary;				
				try{
					view.loadData(URLEncoder.encode(summary, "utf-8"), "text/html", "utf-8");
				} catch(UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				view.loadDataWithBaseURL(webURL, summary, "text/html", "utf-8", failingUrl);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Only progress 100 sends message 1, which hides the spinner and shows reload.
				if (progress == 100 && handler != null) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		});
		return true;
	}
}
