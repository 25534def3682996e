/*
 * A Button that takes the app key from its tag, starts BrivaTia init on construction outside
 * layout preview, and on click opens BrivaTia or, if init was never requested, starts it.
 */
package com.brivatia;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;

public final class BrivaTiaButton extends Button {

	public BrivaTiaButton(Context context, AttributeSet attrs) throws Exception {
		super(context, attrs);
		String assetKey = (String) getTag();
		if (assetKey == null) {
			throw new Exception(
					"Please add 'tag' attribute to the BrivaTiaButton, specifies your app key");
		}
		BDLogger.getLogger().info("Star hosting activity, is in edit mode: " + isInEditMode());
		if (!isInEditMode()) {
		    // The context is cast to Activity, so the button must be inflated in an Activity.
		    BrivaTiaMain.initBrivaTia((Activity) context, assetKey);
		}
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				new int[] { android.R.attr.background });
		int drawableId = attributes.getResourceId(0, -1);
		attributes.recycle();
		// -1 is the default for a missing android:background, so the bundled brivatia_button
		// drawable is used only when the layout sets none.
		if (drawableId == -1) {
			drawableId = BrivaTiaUtils.getResourseIdByName("drawable",
					"brivatia_button");
			setBackgroundDrawable(context.getResources().getDrawable(
					drawableId));
		}
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
				    BrivaTiaMain.startBrivaTia((Activity) v.getContext());
				} catch (UnsupportedOperationException e) {
				    if (!isInEditMode()) {
				        BrivaTiaMain.initBrivaTia((Activity) v.getContext(), assetKey);
                    }
				}
			}
		});
	}
}
