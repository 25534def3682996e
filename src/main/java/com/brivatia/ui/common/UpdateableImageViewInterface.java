/*
 * View that ImageManager can hand a loaded bitmap and a detach listener.
 */
package com.brivatia.ui.common;

import android.graphics.Bitmap;

public interface UpdateableImageViewInterface {
	public void updateImage(Bitmap map);
	public void setOnDetachedFromWindow(ImageManager.OnDetachedFromWindowListener listener);
}
