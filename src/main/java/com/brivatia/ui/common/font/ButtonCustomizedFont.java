/*
 * A Button whose typeface comes from its view tag, read as a font file name and resolved through
 * TypefaceHelper's shared cache.
 */
package com.brivatia.ui.common.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonCustomizedFont extends Button {
    public ButtonCustomizedFont(Context context) {
        super(context);
        setCustomFont();
    }
    public ButtonCustomizedFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont();
    }

    public ButtonCustomizedFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont();
    }

    private void setCustomFont() {
        // Runs after the superclass constructor, so a tag set in XML is already in place; the tag
        // must be a String, and a null tag makes TypefaceHelper return null.
        String fontName = (String) getTag();

        setTypeface(TypefaceHelper.getTypeface(getContext(), fontName));
    }
}
