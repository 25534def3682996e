/*
 * Callback that receives the id of a pressed app asset.
 */
package com.brivatia.ui.common;

public interface AppOpenerPresenterInterface {
	public void appPressed(long assetId);
}
