/*
 * ImageView that shows the test-mode watermark while the application asset is not live. Otherwise
 * it turns itself GONE, so it takes no layout space.
 */
package com.brivatia.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BrivaTiaUtils;

public class TestWatermark extends ImageView {
	
	public TestWatermark(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TestWatermark(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TestWatermark(Context context) {
		super(context);
		init();
	}

	// Shows the watermark only when the asset is not live
	private void init(){
		// The check runs only at construction, so a later change of the live state does not update
		// the view.
		if(!ApplicationContext.getIntstance().getAsset().isLive()){
			int res = BrivaTiaUtils.getResourseIdByName("drawable", "test_mode_water_mark");
			setImageDrawable(getContext().getResources().getDrawable(res));
		} else
			this.setVisibility(GONE);
	}
}
