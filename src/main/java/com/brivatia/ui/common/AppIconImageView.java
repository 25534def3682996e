/*
 * Image view that passes an asset's icon URL to loadIconAsync from ImageViewAsync, so the picture
 * appears after the call returns rather than during it.
 */
package com.brivatia.ui.common;

import android.content.Context;
import android.util.AttributeSet;

import com.brivatia.common.ds.Asset;

/**
 * Shows an asset's icon, loaded from its icon URL. Without an asset or URL it keeps its own image.
 */
public class AppIconImageView extends ImageViewAsync {

	public AppIconImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIconFromAsset(Asset asset) {
		if (asset != null && asset.getIconURL() != null) {
			loadIconAsync(asset.getIconURL());
		}
	}
}
