package com.brivatia.common;

/**
 * Contains some methods which can be used from all activities build the BrivaTia SDK
 */
public interface BrivatiaActivityInterface {
	/**
	 * Arguments are resource ids, not message text.
	 */
	public void showMessage(int messageResId);

	public void showErrorMessage(int messageResId);
}
