/*
 * Checks the two sharing buttons of PostActivity for a user logged in without an email. Facebook
 * posts to the wall through the Facebook object held by ApplicationContext, and Twitter opens
 * WebActivity with a tweet URL built from server settings. The first test reads the post back with
 * a GET on me/feed and compares each field with what the settings manager returns. The second test
 * replaces the private facebook field through reflection with a Facebook whose request always
 * throws, and checks that the failure ends with a connection-error toast.
 */
package com.brivatia.ui.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brivatia.R;
import com.brivatia.StandIn;
import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BrivatiaSettingsManager;
import com.brivatia.ui.WebActivity;
import com.facebook.android.Facebook;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

public class PostActivityTest extends StandIn {

    @Test
    public void postsOnTheFacebookWallAndTweetsThroughTheWebPage() throws Exception {
        restoreInitialized(Robolectric.buildActivity(Activity.class).setup().get(), false);
        logIn(null);
        ApplicationContext context = ApplicationContext.getIntstance();
        BrivatiaSettingsManager settings = context.getSettingsManager();
        // Both values use brace placeholders. The tweet text keeps an ampersand and a hash, so the
        // test shows they survive as one encoded query parameter. The link keeps its own query
        // string inside the url parameter.
        settings.addServerSettings(Map.of("TWITTER_DEFAULT_TEXT", "Bet & win #1 on {asset_name}",
                "SHARE_IN_TWITTER_LINK", "http://www.spreadhub.example/twitter/{asset_id}?ref=app&src=tw"));
        PostActivity screen = Robolectric.buildActivity(PostActivity.class).setup().get();

        screen.findViewById(R.id.facebookBtn).performClick();
        answer(AlertDialog.BUTTON_POSITIVE); // the terms popup: the user has not accepted them yet
        // The success toast is awaited because the post completes asynchronously.
        await(() -> settings.getPostSuccessMessage().equals(ShadowToast.getTextOfLatestToast()));
        // The first entry in data is taken to be the post just made.
        JSONObject post = new JSONObject(context.getFacebook().request("me/feed", new Bundle(), "GET")).getJSONArray("data").getJSONObject(0);
        assertEquals(settings.getShareInFacebookLink(context.getAsset()), post.getString("link"));
        assertEquals(settings.getFacebookDefaultText(), post.getString("message"));
        assertEquals(settings.getFacebookPostActionLink(), new JSONObject(post.getString("actions")).getString("link"));
        assertNotNull(context.getLoggedUser().getFacebookId());

        screen.findViewById(R.id.twitterBtn).performClick();
        Intent tweet = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), tweet.getComponent().getClassName());
        // Parsing the URL extra gives back decoded query parameters. In the expected link, the
        // asset id placeholder has become 1.
        Uri url = Uri.parse(tweet.getStringExtra("URL"));
        assertEquals("Bet & win #1 on Pocket Sportsbook", url.getQueryParameter("text"));
        assertEquals("http://www.spreadhub.example/twitter/1?ref=app&src=tw", url.getQueryParameter("url"));
        // The close prefix is what makes WebActivity finish once the tweet completes.
        assertEquals("https://twitter.com/intent/tweet/complete?", tweet.getStringExtra("CLOSE_URL"));
    }

    @Test
    public void aWallPostThatFailsIsNotReportedAsPosted() throws Exception {
        restoreInitialized(Robolectric.buildActivity(Activity.class).setup().get(), false);
        logIn(null);
        ApplicationContext context = ApplicationContext.getIntstance();
        // The terms requirement is turned off so no terms popup comes before the post, unlike in
        // the first test.
        context.setAgreementToTermsOfUseIsRequired(false);
        // The name must match ApplicationContext's private field; if that field is renamed,
        // getDeclaredField throws NoSuchFieldException.
        Field facebook = ApplicationContext.class.getDeclaredField("facebook");
        facebook.setAccessible(true);
        facebook.set(context, new Facebook("1") { // the network is down when the post is sent
            public String request(String graphPath, Bundle parameters, String httpMethod) throws IOException {
                throw new IOException("no network");
            }
        });
        PostActivity screen = Robolectric.buildActivity(PostActivity.class).setup().get();

        screen.findViewById(R.id.facebookBtn).performClick();
        // Right after the click, the latest dialog is the posting progress. Awaiting its close
        // waits until the failed request has been handled.
        Dialog posting = ShadowDialog.getLatestDialog();
        await(() -> !posting.isShowing());
        assertEquals(screen.getString(R.string.connection_error_msg), ShadowToast.getTextOfLatestToast());
    }
}
