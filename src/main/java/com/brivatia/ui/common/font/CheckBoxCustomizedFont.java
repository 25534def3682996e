/*
 * A CheckBox that loads its typeface through TypefaceHelper, using the view tag as the font file
 * name.
 */
package com.brivatia.ui.common.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class CheckBoxCustomizedFont  extends CheckBox {
    public CheckBoxCustomizedFont(Context context) {
        super(context);
        setCustomFont();
    }
    public CheckBoxCustomizedFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont();
    }

    public CheckBoxCustomizedFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont();
    }

    private void setCustomFont() {
        // The superclass constructor has already applied the XML attributes, so an XML tag is
        // readable here; it must be a String, and with no tag TypefaceHelper returns null.
        String fontName = (String) getTag();

        setTypeface(TypefaceHelper.getTypeface(getContext(), fontName));
    }
}
