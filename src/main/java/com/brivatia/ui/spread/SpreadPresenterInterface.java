/*
 * Extends the import operations with everything the spread screen drives: loading phone, server
 * and recent-group contacts, tracking chosen contacts, adding contacts, renaming groups, the
 * reward and terms-of-use flags, and performing the spread locally or on the server. saveState and
 * readState take both list adapters so that their contents are saved together with the presenter's
 * own.
 */
package com.brivatia.ui.spread;

import android.content.Context;
import android.os.Bundle;

import com.brivatia.common.ds.SpreadContact;
import com.brivatia.common.ds.SpreadGroup;

import java.util.List;

public interface SpreadPresenterInterface extends ImportPresenterInterface {

	public String getSpreadRewardMessage();

	public int getContactsChoosenNumber();

	public void saveState(Bundle outState, ContactsListAdapter contactsListAdapter, RecentsListAdapter recentsListAdapter);

	public void readState(Bundle savedInstanceState, ContactsListAdapter contactsListAdapter, RecentsListAdapter recentsListAdapter);

	public void performSpreadFilter();

	/**
	 * RecentsListAdapter treats false as a refusal and unchecks the group it tried to add.
	 */
	public boolean updateChoosenContacts(List<SpreadContact> contacts);

	public void removeChoosenContacts(List<SpreadContact> contacts);

	public void performSpread();

	public void performSpreadOnServer();

	public Boolean getDoesUserWantReward();

	public String getDoesUserWantRewardMsg();

	public void setUserWantsReward(boolean userWantsReward);

	public void getPhoneContacts(Context context);

	public void getServerContacts(boolean afterImport);

	public void getRecentGroups();

	public boolean isFinishLoadingGroups();

	public boolean isFinishLoadingContacts();

	public void removeChoosenContacts();

	public int removeFacebookContacts();

	public boolean addNewContact(String name, String address);

	/**
	 * Called from the recent-groups rename dialog with the group that was long-pressed.
	 */
	public void changeGroupName(SpreadGroup chosenGroup, String name);

	public boolean isSpreadLimitOver();

	public int getSpreadRewardAmount();

	public void setUserAcceptedTermsOfUse(boolean acceptedTermsOfUse);

	public boolean isUserAcceptedTermsOfUse();

}
