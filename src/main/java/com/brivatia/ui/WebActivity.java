/*
 * Shows one URL in an in-app WebView. actionWebView passes the URL and an optional close prefix as
 * intent extras, and onCreate reads them and loads the page. The attached WebViewClient shows
 * progress while pages load and reveals the WebView when one finishes. It finishes the screen with
 * RESULT_OK once a finished page's URL starts with the close prefix.
 */
package com.brivatia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;

public class WebActivity extends BrivatiaActivity {
	private BDLogger logger = BDLogger.getLogger(WebActivity.class);

	private static final String EXTRA_URL = "URL";
    private static final String EXTRA_CLOSE_URL = "CLOSE_URL";

    private String urlToLoad;
    private String closeUrlPrefix;

	// Call this function to open a BrivaTia mini Web browser with the given
	// URL. If a loaded page's URL starts with closeUrl, the activity will
	// close automatically.
	public static void actionWebView(Context context, String url, String closeUrl) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_CLOSE_URL, closeUrl);

        ((Activity)context).startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AndroidIdsConstants.WEB_VIEW_LAYOUT_ID);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		urlToLoad = getIntent().getStringExtra(EXTRA_URL);
        closeUrlPrefix = getIntent().getStringExtra(EXTRA_CLOSE_URL);

		logger.info("going to load " + urlToLoad + " in a webview. The close url is " + (closeUrlPrefix != null ? closeUrlPrefix : "<none>"));

        final WebView webView = (WebView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "web_view"));
        WebViewClient client = new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				logger.debug("Starting to load page " + url);
                RelativeLayout progressLayout = (RelativeLayout) findViewById(BrivaTiaUtils.getResourseIdByName("id","progress_layout"));
                // The header bar is shown only while the full progress layout is hidden. After the
                // first finished page that is always the case, so later loads use the header
                // indicator.
                if (progressLayout.getVisibility() != View.VISIBLE)
                    ((ProgressBar) findViewById(BrivaTiaUtils.getResourseIdByName("id","header_progress_bar"))).setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				logger.debug("Finished loading page " + url);
				// A null or empty prefix turns automatic closing off.
				if (closeUrlPrefix!=null && closeUrlPrefix.length()>0 && url.startsWith(closeUrlPrefix)) {
					logger.debug("Closing the activity because the close url was loaded");
					// exit() only finishes the screen; the rest of this method still runs and
					// hides the progress views.
					WebActivity.this.exit();
				}
				((RelativeLayout)findViewById(BrivaTiaUtils.getResourseIdByName("id","progress_layout"))).setVisibility(View.INVISIBLE);
                ((ProgressBar) findViewById(BrivaTiaUtils.getResourseIdByName("id","header_progress_bar"))).setVisibility(View.INVISIBLE);
				webView.setVisibility(View.VISIBLE);
			}
		};
		webView.setWebViewClient(client);
		
		webView.loadUrl(urlToLoad);
	}
	
	@Override
	public String getAnalyticsName() {
		// The URL goes into the tracked screen name, so screens opened for different URLs are
		// reported under different names.
		return "WebActivity: " + urlToLoad;
	}

	private void exit() {
		super.setResult(Activity.RESULT_OK);
		super.finish();
	}
}
