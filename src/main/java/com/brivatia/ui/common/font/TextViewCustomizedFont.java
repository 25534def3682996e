/*
 * A TextView that sets its typeface from the font file name held in its view tag, through
 * TypefaceHelper.
 */
package com.brivatia.ui.common.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewCustomizedFont extends TextView {

    public TextViewCustomizedFont(Context context) {
        super(context);
        setCustomFont();
    }
    public TextViewCustomizedFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont();
    }

    public TextViewCustomizedFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont();
    }

    private void setCustomFont() {
        // Reads the tag once per construction, after the superclass has applied the XML
        // attributes; the tag must be a String, and null yields a null typeface.
        String fontName = (String) getTag();

        setTypeface(TypefaceHelper.getTypeface(getContext(), fontName));
    }

}
