// Stand-in for AppBrain's ad service (ad service, not served): it has no ads, so an interstitial
// is never shown.
package com.appbrain;

import android.content.Context;

public class AdService {
    /** Returns whether an interstitial was shown. */
    public boolean showInterstitial(Context context) {
        return false;
    }
}
