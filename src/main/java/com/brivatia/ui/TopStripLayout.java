/*
 * Builds the top strip. Outside the layout editor it sets the app icon from the ApplicationContext
 * asset and makes both the icon and the exit button return to the calling app through
 * ExitListener. It also makes the more button show or hide the MoreMenu found inside this strip,
 * chosen by the menu's current visibility.
 */
package com.brivatia.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.analytics.EasyTracker;
import com.brivatia.ui.common.AppIconImageView;

public class TopStripLayout extends RelativeLayout {

    private Activity activity;
    private boolean showMore = false;

    public TopStripLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        inflate(context, AndroidIdsConstants.TOP_STRIP_LAYOUT_ID, this);
        // In the layout editor none of this runs, so neither the asset nor any listener is set.
        if (!isInEditMode()) {

            AppIconImageView appIcon = (AppIconImageView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "app_icon"));
            appIcon.setIconFromAsset(ApplicationContext.getIntstance().getAsset());
            appIcon.setOnClickListener(new ExitListener());

            Button exitButton = (Button) findViewById(BrivaTiaUtils.getResourseIdByName("id", "exit_button"));
            exitButton.setOnClickListener(new ExitListener());

            // Declared final so the click listener below can read it; it is looked up among this
            // strip's own inflated views.
            final MoreMenu moreMenu = (MoreMenu) findViewById(BrivaTiaUtils.getResourseIdByName("id", "more_menu"));
            Button moreButton = (Button) findViewById(BrivaTiaUtils.getResourseIdByName("id", "more_button"));

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (moreMenu.getVisibility() == View.VISIBLE) {
                        moreMenu.hide();
                    } else {
                        moreMenu.show();
                    }
                }
            });
        }

    }

    private class ExitListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The icon and the exit button share this handler, so both are recorded as the same
            // closeButton event.
            EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.TopStrip, "closeButton", "", -1);
            ApplicationContext.getIntstance().returnToCallingApp();
        }
    }

}
