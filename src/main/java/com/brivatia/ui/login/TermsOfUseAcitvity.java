package com.brivatia.ui.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.ui.BrivatiaActivity;

/**
 * Opened by LoginActivity.setTermsVisibility. Shows the short terms of use from the settings in a
 * WebView.
 */
public class TermsOfUseAcitvity extends BrivatiaActivity {
	
	
	LoginPresenterInterface loginPresenter;
	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationContext applicationContext = ApplicationContext.getIntstance();
		String shortTermsOfUse = applicationContext.getSettingsManager().getShortTermsOfUse();

		setContentView(AndroidIdsConstants.WEB_VIEW_LAYOUT_ID);

		WebView webView = (WebView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "web_view"));
		// The HTML comes from a string in memory and no page URL is fetched. Unlike loadData, this
		// takes the text as it is, so '%', '#' and non-ASCII characters show as written.
		webView.loadDataWithBaseURL(null, shortTermsOfUse, "text/html", "utf-8", null);

		RelativeLayout progressLayout = (RelativeLayout) findViewById(BrivaTiaUtils.getResourseIdByName("id", "progress_layout"));
		// Both progress indicators are hidden because the content is already in memory, so there
		// is no page load to wait for.
		progressLayout.setVisibility(View.INVISIBLE);

		ProgressBar headerProgressBar = (ProgressBar) findViewById(BrivaTiaUtils.getResourseIdByName("id", "header_progress_bar"));
		headerProgressBar.setVisibility(View.INVISIBLE);
		webView.setVisibility(View.VISIBLE);
	}

}
