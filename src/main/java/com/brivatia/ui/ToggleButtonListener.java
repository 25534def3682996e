/*
 * Makes ToggleButtons act as one choice: a click checks the pressed button, unchecks the others,
 * then calls the subclass's updateView.
 */
package com.brivatia.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ToggleButton;

public abstract class ToggleButtonListener implements View.OnClickListener {

    private ToggleButton pressed;
    private ToggleButton[] others;
    Activity activity;

    public ToggleButtonListener(Activity activity, ToggleButton pressed, ToggleButton... others) {
        this.pressed = pressed;
        this.others = others;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Forced on, so a tap on the already checked button, which a ToggleButton toggles off,
        // leaves it checked.
        pressed.setChecked(true);
        for (ToggleButton otherButton : others) {
            otherButton.setChecked(false);
        }
        updateView();
    }

    public abstract void updateView();
}
