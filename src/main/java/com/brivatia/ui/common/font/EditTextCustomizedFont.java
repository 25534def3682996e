/*
 * An EditText whose typeface is picked by its view tag, treated as a font file name and looked up
 * in TypefaceHelper's cache.
 */
package com.brivatia.ui.common.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextCustomizedFont extends EditText {

    public EditTextCustomizedFont(Context context) {
        super(context);
        setCustomFont();
    }
    public EditTextCustomizedFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont();
    }

    public EditTextCustomizedFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont();
    }

    private void setCustomFont() {
        // Each constructor calls this only after super, when an XML tag has been applied; the cast
        // needs a String tag, and a null tag gives a null typeface.
        String fontName = (String) getTag();

        setTypeface(TypefaceHelper.getTypeface(getContext(), fontName));
    }

}
