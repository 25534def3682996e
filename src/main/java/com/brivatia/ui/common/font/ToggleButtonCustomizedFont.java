/*
 * A ToggleButton whose typeface comes from its view tag, read as a font file name and resolved by
 * TypefaceHelper.
 */
package com.brivatia.ui.common.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class ToggleButtonCustomizedFont extends ToggleButton {
    public ToggleButtonCustomizedFont(Context context) {
        super(context);
        setCustomFont();
    }
    public ToggleButtonCustomizedFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont();
    }

    public ToggleButtonCustomizedFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont();
    }

    private void setCustomFont() {
        // The tag is read after the superclass constructor has applied the XML attributes, so a
        // tag set in XML is seen; it must be a String, and null gives a null typeface.
        String fontName = (String) getTag();

        setTypeface(TypefaceHelper.getTypeface(getContext(), fontName));

    }
}
