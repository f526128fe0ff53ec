/*
 * Shows a web page in a WebView, using the "url" and "title" extras of the starting intent. A
 * progress strip reappears on each navigation and hides when progress reaches 100. Links stay in
 * the app: tel: links place a call, mailto: links open an email with the decoded text, and all
 * others load in the same WebView. The options menu drives back, forward, reload and opening the
 * starting URL in an external browser. A "web_type" extra clears cache, history and cookies before
 * the page loads.
 */
package com.dalrador.jm.activities.webactivity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrador.jm.R;
import com.dalrador.jm.activities.actionbar.ActionBarSuperActivity;
import com.dalrador.jm.util.Functions;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebActivity extends ActionBarSuperActivity {
	WebView webview;
	LinearLayout loadToolbar;
	ProgressBar pageProgressBar;
	TextView loadText;
	private Typeface verdanaTypeface;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getIntent().getExtras();

		setContentView(R.layout.web_fragment);

		// A missing extras bundle throws here and is caught, so the action bar stays shown.
		try {
			if (data.getInt("hide_action_bar", 0) == 1)
				getActionBar().hide();
		} catch (Exception e) {
			e.printStackTrace();
		}

		loadToolbar = findViewById(R.id.pageProgressToolbar);
		pageProgressBar = findViewById(R.id.pageProgressBar);
		loadText = findViewById(R.id.loadText);
		verdanaTypeface = Typeface.createFromAsset(getAssets(), "fonts/VERDANA.TTF");
		loadText.setTypeface(verdanaTypeface);
		webview = findViewById(R.id.webview);

		webview.setWebViewClient(new HelloWebViewClient());
		// Progress runs from 0 to 100; at 100 the strip hides until a navigation method shows it
		// again.
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				pageProgressBar.setProgress(progress);

				if (progress == 100)
					loadToolbar.setVisibility(View.GONE);
			}
		});
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// This client replaces the HelloWebViewClient set above, because a WebView keeps only the
		// last client given to it.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("tel:")) {
					// For example, "tel:123" gives "123" after the four-character prefix is
					// removed.
					String phoneNumber = url.substring(4);
					Functions.makeCall(getApplicationContext(), phoneNumber);
					return true;
				} else if (url.startsWith("mailto:")) {
					// substring(7) removes "mailto:", then percent escapes are decoded, so
					// "mailto:x%20y" becomes "x y". If decoding fails, the still-encoded text is
					// sent.
					String encoded = url.substring(7);

					try {
						encoded = URLDecoder.decode(encoded, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					Functions.sendEmail(getApplicationContext(), encoded);
					return true;
				} else {
					// Any other URL resets the strip and loads in this WebView; returning true
					// stops the WebView's default handling.
					pageProgressBar.setProgress(0);
					loadToolbar.setVisibility(View.VISIBLE);
					view.loadUrl(url);
					return true;
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			}
		});

		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setAppCacheEnabled(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDomStorageEnabled(true);

		// Without extras nothing is loaded and the title stays unchanged.
		if (data != null) {
			String url = data.getString("url");
			setTitle(data.getString("title"));
			Log.d("URL", url);

			// Only the presence of "web_type" matters, not its value.
			if (getIntent().hasExtra("web_type")) {
				webview.clearCache(true);
				webview.clearHistory();
				clearCookies(this);
			}

			loadUrl(url);

			showDialog(2);
		}
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	public static void clearCookies(Context context) {
		// API 22 and up remove cookies with removeAllCookies and then flush. Older versions remove
		// them through CookieSyncManager, between startSync and sync.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			Log.d("SampleApp", "Using clearCookies code for API >=" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
			CookieManager.getInstance().removeAllCookies(null);
			CookieManager.getInstance().flush();
		} else {
			Log.d("SampleApp", "Using clearCookies code for API <" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
			CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
			cookieSyncMngr.startSync();
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			cookieManager.removeSessionCookie();
			cookieSyncMngr.stopSync();
			cookieSyncMngr.sync();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.webview, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case R.id.menu_forward:
				forward();
				break;

			case R.id.menu_back:
				back();
				break;

			case R.id.menu_reload:
				refresh();
				break;

			case R.id.menu_open_browser:
				Bundle extras = getIntent().getExtras();
				// Uses the intent's starting "url" extra, not the page currently shown, and does
				// nothing when that extra is absent or empty.
				String url = extras == null ? "" : extras.getString("url", "");

				if (!url.isEmpty())
					Functions.openBrowserURL(getApplication(), url);
				break;
		}

		// Handled items still pass through to the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	public void loadUrl(String url) {
		webview.loadUrl(url);
	}

	/**
	 * refresh, back and forward show the progress strip again before navigating; back and forward
	 * do nothing when there is no history entry in that direction.
	 */
	public void refresh() {
		pageProgressBar.setProgress(0);
		loadToolbar.setVisibility(View.VISIBLE);
		webview.reload();
	}

	public void back() {
		if (webview.canGoBack()) {
			pageProgressBar.setProgress(0);
			loadToolbar.setVisibility(View.VISIBLE);
			webview.goBack();
		}
	}

	public void forward() {
		if (webview.canGoForward()) {
			pageProgressBar.setProgress(0);
			loadToolbar.setVisibility(View.VISIBLE);
			webview.goForward();
		}
	}

	public void stop() {
		// Destroys the WebView, so it can't be used after this call.
		webview.destroy();
	}
}
