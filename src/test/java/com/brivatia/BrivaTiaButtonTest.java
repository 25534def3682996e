/*
 * Robolectric tests for BrivaTiaButton on a plain activity, run against the server that StandIn
 * starts.
 */
package com.brivatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.AttributeSet;

import com.brivatia.ui.spread.SpreadActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class BrivaTiaButtonTest extends StandIn {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void refusesToBuildWithoutTheAppKeyTag() {
        AttributeSet noTag = Robolectric.buildAttributeSet().build();
        // Without the android:tag attribute, the constructor is expected to throw.
        assertThrows(Exception.class, () -> new BrivaTiaButton(activity, noTag));
    }

    @Test
    public void clickOpensBrivaTiaAndAButtonAfterARestoreInitsAgain() throws Exception {
        AttributeSet tagged = Robolectric.buildAttributeSet().addAttribute(android.R.attr.tag, APP_KEY).build();
        BrivaTiaButton button = new BrivaTiaButton(activity, tagged);
        // Building a tagged button starts an init. The server refuses this key, so the init ends
        // in FAIL.
        await(() -> BrivaTiaMain.initStatus == BrivaTiaMain.InitStatus.FAIL);
        // Moves the SDK into its post-init state, so the click can open a screen.
        restoreInitialized(activity, false);

        button.performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SpreadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a button inflated after the restore inits again, and the key is refused
        new BrivaTiaButton(activity, tagged);
        // The restore left a finished init behind, so reaching FAIL again shows that this second
        // button started a new one.
        await(() -> BrivaTiaMain.initStatus == BrivaTiaMain.InitStatus.FAIL);
    }
}
