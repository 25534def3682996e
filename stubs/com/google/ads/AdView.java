// Stand-in for the legacy AdMob banner view (ad service, not served): the app never creates one.
package com.google.ads;

public class AdView {
    /**
     * Empty here, unlike AdMob's AdView, whose destroy releases the ad's resources.
     */
    public void destroy() {
    }
}
