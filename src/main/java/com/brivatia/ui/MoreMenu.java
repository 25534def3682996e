/*
 * Builds a pop-up menu of navigation buttons. Each button records a TopStrip analytics event,
 * hides the menu and starts its target screen, mostly with FLAG_ACTIVITY_REORDER_TO_FRONT so that
 * an existing instance is brought forward instead of stacked again. show and hide run size
 * animations on the whole menu, and TopStripLayout's more button picks one of them by the menu's
 * visibility. Outside the layout editor, the constructor reveals the post button when settings
 * allow and then hides the menu.
 */
package com.brivatia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.analytics.EasyTracker;
import com.brivatia.ui.common.SizeAnimation;
import com.brivatia.ui.myfriends.MyFriendsActivity;
import com.brivatia.ui.post.PostActivity;
import com.brivatia.ui.profile.MyProfileActivity;
import com.brivatia.ui.spread.SpreadActivity;
import com.brivatia.ui.topapps.TopAppsActivity;

public class MoreMenu extends RelativeLayout {

    private Activity activity;

    public MoreMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity, since every button starts its screen through it.
        activity = (Activity) context;

        inflate(context, AndroidIdsConstants.MORE_MENU_ID, this);
        ImageView spreadActivityButton = (ImageView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "menu_spread_button"));
        spreadActivityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.TopStrip, "spreadMenuButton", "", -1);
                hide();
                Intent intent = new Intent().setClass(activity, SpreadActivity.class);
                // If SpreadActivity is already in the task, it moves to the front with its state
                // kept; otherwise a new one starts.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            }
        });

        ImageView topAppsActivityButton = (ImageView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "menu_top_apps_button"));
        topAppsActivityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.TopStrip, "topAppsMenuButton", "", -1);
                hide();
                Intent intent = new Intent().setClass(activity, TopAppsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            }
        });

        ImageView friendsActivityButton = (ImageView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "menu_friends_apps_button"));
        friendsActivityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.TopStrip, "friendsMenuButton", "", -1);
                hide();
                Intent intent = new Intent().setClass(activity, MyFriendsActivity.class);
                // While agreement to the terms of use is required, the flag is left off, so the
                // plain intent is used instead of reordering an existing MyFriendsActivity.
                if (!ApplicationContext.getIntstance().isAgreementToTermsOfUseIsRequired())
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            }
        });

        ImageView myProfileActivityButton = (ImageView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "menu_profile_button"));
        myProfileActivityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.TopStrip, "profileMenuButton", "", -1);
                hide();
                Intent intent = new Intent().setClass(activity, MyProfileActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            }
        });

        ImageView postActivityButton = (ImageView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "menu_post_button"));
        postActivityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.TopStrip, "postMenuButton", "", -1);
                hide();
                Intent intent = new Intent().setClass(activity, PostActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            }
        });
        // In the layout editor the settings are not read and the menu is not hidden, so the
        // preview shows the menu as laid out.
        if (!isInEditMode()) {
            BDLogger.getLogger().debug("IsShowSocialButton:" + ApplicationContext.getIntstance().getSettingsManager().isShowSocialButton());
            if (ApplicationContext.getIntstance().getSettingsManager().isShowSocialButton()) {
                // The post button is only ever made visible here, never hidden; its starting
                // visibility comes from the layout.
                postActivityButton.setVisibility(View.VISIBLE);
            }
            // hide() animates only when the menu is currently visible, so this call has an effect
            // only if the layout starts the menu visible.
            hide();
        }
    }

    public void show() {

        // The menu is set visible before animating so the animation has something to draw. hide
        // passes the same values with the third and fourth swapped and its last flag true.
        this.setVisibility(View.VISIBLE);
        SizeAnimation animation = new SizeAnimation(1.0f, 1.0f, 0.0f, 1.0f, 300, this, false);
        this.startAnimation(animation);

    }

    public void hide() {
        // Hiding a menu that is not visible does nothing, so the button handlers can call hide()
        // without checking first.
        if (this.getVisibility() == View.VISIBLE) {
            SizeAnimation animation = new SizeAnimation(1.0f, 1.0f, 1.0f, 0.0f, 300, this, true);
            this.startAnimation(animation);
        }
    }
}
