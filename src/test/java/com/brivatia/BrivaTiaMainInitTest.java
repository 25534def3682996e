/*
 * Robolectric tests of BrivaTiaMain's init path when the server refuses the key. They check the
 * statuses it passes through and the toast it leaves.
 */
package com.brivatia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Parcel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BrivaTiaMainInitTest extends StandIn {

    @Test
    public void initWithTheAppKeyIsRefusedAndStartShowsTheInvalidKeyMessage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        BrivaTiaMain.initBrivaTia(activity, APP_KEY, false);
        await(() -> BrivaTiaMain.initStatus == BrivaTiaMain.InitStatus.FAIL);

        BrivaTiaMain.startBrivaTia(activity);
        // After a failed init, startBrivaTia sets the status to RUNNING before returning and
        // starts another init.
        assertEquals(BrivaTiaMain.InitStatus.RUNNING, BrivaTiaMain.initStatus);
        await(() -> BrivaTiaMain.initStatus == BrivaTiaMain.InitStatus.FAIL);
        assertEquals(activity.getString(com.brivatia.R.string.asset_key_invalid_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startAfterARestoreDuringInitInitsAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Parcel saved = Parcel.obtain();
        // The status and the key, written in the order BrivaTiaMain.CREATOR reads them, as if
        // saved while an init was running.
        saved.writeString("RUNNING");
        saved.writeString(APP_KEY);
        saved.setDataPosition(0);
        BrivaTiaMain.CREATOR.createFromParcel(saved);

        // Starting from that restored state runs a new init, which fails and shows the invalid-key
        // toast.
        BrivaTiaMain.startBrivaTia(activity);
        await(() -> BrivaTiaMain.initStatus == BrivaTiaMain.InitStatus.FAIL);
        assertEquals(activity.getString(com.brivatia.R.string.asset_key_invalid_msg), ShadowToast.getTextOfLatestToast());
    }
}
