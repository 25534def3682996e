/*
 * EditText whose every constructor applies a typeface loaded from the asset path stored in the
 * view's tag.
 */
package com.brivatia.ui.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.brivatia.common.BDLogger;

public class EditTextCustomizedFont extends EditText {
	
	public EditTextCustomizedFont(Context context) {
		super(context);
		setCustomFont();
	}
	public EditTextCustomizedFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomFont();
	}

	public EditTextCustomizedFont(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setCustomFont();
	}

	// The view's tag holds the asset path of the font
	private void setCustomFont() {
		String customFont = (String) this.getTag();
		Typeface tf = null;
		// A missing tag or an unreadable asset throws here. The error is only logged, and tf stays
		// null for setTypeface.
		try {
			tf = Typeface.createFromAsset(this.getContext().getAssets(),
					customFont);
		} catch (Exception e) {
			BDLogger.getLogger()
					.debug("Could not get typeface: " + e.getMessage());
		}

		setTypeface(tf);

	}

}
