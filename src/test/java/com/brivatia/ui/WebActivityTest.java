/*
 * Checks that WebActivity, opened through actionWebView, loads the given page, shows progress
 * while pages load, and finishes with RESULT_OK once a page starts with the close prefix. The
 * intent recorded on the caller is passed to Robolectric's activity builder, so the activity sees
 * the same extras. The WebViewClient taken from the WebView's shadow is then called by hand to
 * simulate page events.
 */
package com.brivatia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivatia.R;
import com.brivatia.StandIn;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebActivityTest extends StandIn {

    @Test
    public void showsThePageWithItsProgressAndClosesOnTheClosePrefix() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        restoreInitialized(caller, false);
        WebActivity.actionWebView(caller, "https://example.org/tweet", "https://example.org/done?");
        Intent opened = shadowOf(caller).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, opened).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertEquals("https://example.org/tweet", shadowOf(view).getLastLoadedUrl());

        // The first page start shows the full progress layout. When that page finishes, the web
        // view is shown and the layout turns INVISIBLE.
        client.onPageStarted(view, "https://example.org/tweet", null);
        assertEquals(View.VISIBLE, web.findViewById(R.id.progress_layout).getVisibility());
        client.onPageFinished(view, "https://example.org/tweet");
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.INVISIBLE, web.findViewById(R.id.progress_layout).getVisibility());
        // A later page start shows only the header progress bar. It does not finish the activity,
        // because its URL does not begin with the close prefix.
        client.onPageStarted(view, "https://example.org/more", null);
        assertEquals(View.VISIBLE, web.findViewById(R.id.header_progress_bar).getVisibility());
        assertFalse(web.isFinishing());

        // A URL that begins with the close prefix, here with a query appended after it, finishes
        // the activity with RESULT_OK.
        client.onPageFinished(view, "https://example.org/done?id=1");
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
    }
}
