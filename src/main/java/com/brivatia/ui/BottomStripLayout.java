/*
 * Inflates a bottom strip and wires its info button. A tap records an analytics event, reads the
 * info URL from the settings manager held by ApplicationContext, and opens that URL in
 * WebActivity. No close URL is passed, so that page never closes itself when it loads.
 */
package com.brivatia.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.analytics.EasyTracker;

public class BottomStripLayout extends RelativeLayout {

    private Activity activity;

    public BottomStripLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be the hosting Activity: any other Context fails this cast, and
        // WebActivity.actionWebView starts its screen from this Activity.
        activity = (Activity) context;
        inflate(context, getBottomStripLayout(), this);
        ImageView infoButton = (ImageView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "menu_info_button"));
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.TopStrip, "infoMenuButton", "", -1);
                String infoUrl = ApplicationContext.getIntstance().getSettingsManager().getInfoUrl();
                WebActivity.actionWebView(activity, infoUrl, null);
            }
        });

    }

    private int getBottomStripLayout() {
        return AndroidIdsConstants.BOTTOM_STRIP_LAYOUT_ID;
    }
}
