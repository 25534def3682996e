// Stand-in for the Tapjoy SDK's connection (ad and offer-wall service, not served): connects to
// nothing; the offer wall opens the offer page of the app id in the browser.
package com.tapjoy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TapjoyConnect {
    private static TapjoyConnect instance;

    private final Context context;
    private final String appId;

    private TapjoyConnect(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /**
     * Ignores secretKey and contacts no server, unlike the Tapjoy SDK, whose connect call
     * registers the app with Tapjoy's servers.
     */
    public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
        instance = new TapjoyConnect(context.getApplicationContext(), appId);
    }

    public static TapjoyConnect getTapjoyConnectInstance() {
        return instance;
    }

    /** The stand-in has no videos, so the notifier is never called. */
    public void initVideoAd(TapjoyVideoNotifier notifier) {
    }

    public void showOffers() {
        Intent offers = new Intent(Intent.ACTION_VIEW, Uri.parse("http://offers.tapjoy.example/?app_id=" + appId));
        offers.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(offers);
    }
}
