/*
 * Describes an image holder that pairs a Bitmap with its URL and treats two holders as equal when
 * they refer to the same server image.
 */
package com.brivatia.common;

import android.graphics.Bitmap;

public interface ImageContainerInterface {
	/**
	 * Resolve if the input b ImageContainerInterface represent the same image in the server
	 * @param b
	 * @return true if the images represent the same data
	 */
	boolean equals(Object b);
	/**
	 * sets the picture
	 * @param pic
	 */
	void setPic(Bitmap pic);
	
	Bitmap getPic();
	String getPicUrl();
	void setPicUrl(String picUrl);
}
