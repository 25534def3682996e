/*
 * ImageView that shows a contact's picture. setImageFromContact records the contact and, when it
 * has a picture URL, asks the shared ImageManager to load it; ImageManager then calls updateImage
 * with the bitmap. A null bitmap shows the default contact drawable instead. When the view leaves
 * the window, it passes its contact to the listener that ImageManager registered.
 */
package com.brivatia.ui.common;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.ImageContainerInterface;

public class ContactImageView extends ImageView implements
		UpdateableImageViewInterface {

	private ImageContainerInterface contact;
	private ImageManager.OnDetachedFromWindowListener listener;

	public ContactImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageFromContact(ContentResolver resolver,
			ImageContainerInterface contact) {
		this.contact = contact;
		// Without a URL no load is requested, so the view keeps whatever image it already shows.
		if (contact.getPicUrl() != null) {
			ImageManager.getInstance().loadImage(resolver, contact, this);
		}
	}

	@Override
	public void updateImage(Bitmap bitmap) {
		if (bitmap != null) {
			this.setImageBitmap(bitmap);
		} else {
			this.setImageResource(BrivaTiaUtils.getResourseIdByName(
					"drawable", "contact"));
		}

	}

	@Override
	public void setOnDetachedFromWindow(ImageManager.OnDetachedFromWindowListener listener) {
		this.listener = listener;

	}

	@Override
	protected void onAttachedToWindow() {
		BDLogger.getLogger().debug("ImageManager, "
				+ " Attatach: " + contact);
		super.onAttachedToWindow();
	};

	@Override
	protected void onDetachedFromWindow() {
		BDLogger.getLogger().debug("ImageManager, Detach: " + contact);
		if (listener != null)
			listener.OnDetachedFromWindow(contact);
		super.onDetachedFromWindow();
	};

}
