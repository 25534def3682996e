/*
 * Lists what the spread presenter can ask of its screen: toasts, messages and loading state,
 * refreshed contact, header, reward and group views, marking or focusing the add-contact email
 * field, asking Facebook for chat permission, and opening a client-side spread. It also exposes
 * the chosen contacts and the underlying Activity.
 */
package com.brivatia.ui.spread;

import android.app.Activity;

import com.brivatia.common.BrivatiaActivityInterface;
import com.brivatia.common.ds.SpreadContact;
import com.brivatia.common.ds.SpreadGroup;

import java.util.ArrayList;
import java.util.List;

public interface SpreadActivityInterface extends BrivatiaActivityInterface {

	public void showToast(String msg);

	public void showToast(int resId);

	public void updateChoosenContactsNumber();

	public void updateContactsView();

	public void clearAllSelected();

	public List<SpreadContact> getChoosenContacts();

	public void updateRewardInfoText();

	public void updateHeaderView();

	public void showSpreadMessage(String message);

	public int updateContacts(List<SpreadContact> contacts, boolean isChoosen);

	public void updateGroupName(SpreadGroup chosenGroup, String name);

	public void markAddNewContactEmailAsInvalid();

	public void focusAddContactEmail();

	public void requestChatPermissionFromFacebook(boolean showPopup);

	public void showLoadingMessage(boolean show);

	public void showClientSpread(String recipient,
			ArrayList<String> choosenContactsEmails,
			String spreadHeader, String spreadEmailBody);
	public void updateGroups(SpreadGroup[] groups);

	public Activity getActivity();
}
