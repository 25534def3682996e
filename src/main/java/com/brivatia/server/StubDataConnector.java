/*
 * Implements DataConnector with fixed in-memory answers and makes no server calls, so code that
 * uses the connector can run without a backend. Only performLogin, assetLaunched and
 * getSpreadGroups build real objects. Every other query returns null, and every command method has
 * an empty body.
 */
package com.brivatia.server;

import com.brivatia.common.SessionListener;
import com.brivatia.common.ds.AccountData;
import com.brivatia.common.ds.Asset;
import com.brivatia.common.ds.AssetLaunchedResponse;
import com.brivatia.common.ds.AssetUsageType;
import com.brivatia.common.ds.ExternalEmailProvider;
import com.brivatia.common.ds.FilterContactsResponse;
import com.brivatia.common.ds.Friend;
import com.brivatia.common.ds.LoginResponse;
import com.brivatia.common.ds.LoginStatus;
import com.brivatia.common.ds.Spread;
import com.brivatia.common.ds.SpreadContact;
import com.brivatia.common.ds.SpreadContactEmail;
import com.brivatia.common.ds.SpreadGroup;

import java.util.List;
import java.util.Map;

public class StubDataConnector implements DataConnector {

	@Override
	public LoginResponse performLogin(String email, String password,
			boolean returnContacts, SessionListener sessionListener) {
		LoginResponse loginResponse = new LoginResponse();
		// Status depends only on nullness: both null gives LOGIN_REQUIRED, and an email without a
		// password gives PASSWORD_REQUIRED. Any other mix, including a password with a null email,
		// gives SUCCESSFUL, and the credentials themselves are never checked.
		if(email == null && password == null){
			loginResponse.setStatus(LoginStatus.LOGIN_REQUIRED);
		}else if(email != null && password == null){
			loginResponse.setStatus(LoginStatus.PASSWORD_REQUIRED);
		}else{
			loginResponse.setStatus(LoginStatus.SUCCESSFUL);
		}
		return loginResponse;
	}

	@Override
	public AssetLaunchedResponse assetLaunched() throws DataConnectorException {
		AssetLaunchedResponse response = new AssetLaunchedResponse();
		// The next call overwrites this value, so callers always see the long second text.
		response.setSpreadEmailContent("bla bla bla");
		response.setSpreadEmailContent("The following are terms of a legal agreement between you and IBM By accessing, browsing, or using this Website, you acknowledge that you have read, understood, and agree to be bound by these terms and to comply withall applicable laws and regulations, including export and re-export control laws and regulations. If you do notagree to these terms, please do not use this Web site.IBM may, without notice to you, at any time revise these Terms of Use and any other information contained inthis Web site by updating this posting. IBM may also make improvements or changes in the products, services, orprograms described in this site at any time without notice.GeneralThis Web site contains proprietary notices and copyright information, the terms of which must be observed andfollowed. Please see the tab entitled \u201cCopyright and trademark information\u201d for related information.This site and all content in this site may not be copied, reproduced, republished, uploaded, posted,transmitted, distributed, or used for the creation of derivative works without IBMs prior written consent,");
		return response;
	}

	@Override
	public AccountData getAccountData() throws DataConnectorException {
		// Returns null rather than an empty object, so callers of this stub must handle null.
		return null;
	}

	@Override
	public List<SpreadContact> getContacts() throws DataConnectorException {
		// Returns null rather than an empty list.
		return null;
	}

	@Override
	public SpreadGroup[] getSpreadGroups() throws DataConnectorException {
		// Builds two groups: the first holds contacts "1" to "3", and the second holds one contact
		// that repeats the first group's id "1" and address, so the same contact appears in both
		// groups.
		SpreadGroup[] result = new SpreadGroup[2];
		
		result[0] = new SpreadGroup("Temp name");
		result[0].addContact(new SpreadContactEmail("1", "first.contact@mail.example", null));
		result[0].addContact(new SpreadContactEmail("2", "second.contact@mail.example", null));
		result[0].addContact(new SpreadContactEmail("3", "third.contact@mail.example", null));
		
		result[1] = new SpreadGroup("Second Name");
		result[1].addContact(new SpreadContactEmail("1", "first.contact@mail.example", null));
		
		return result;
	}

	@Override
	public void unlinkDevice() throws DataConnectorException {

	}

	@Override
	public void setSpreadGroupName(long spreadGroupId, String name)
			throws DataConnectorException {

	}

	@Override
	public Map<String, String> getUserSettings() throws DataConnectorException {
		// Returns null rather than an empty map; setUserSettings below stores nothing, so this
		// stays null even after settings are set.
		return null;
	}

	@Override
	public void importContactsFromExternalAccounts(ExternalEmailProvider provider,
			String email, String password) throws DataConnectorException {

	}

	@Override
	public Asset[] getTopApps() throws DataConnectorException {
		// Returns null, as getRecommendations below also does.
		return null;
	}

	@Override
	public Spread[] getRecommendations() throws DataConnectorException {
		return null;
	}

	@Override
	public void spreadFromTheClient(List<SpreadContact> contacts, String message)
			throws DataConnectorException {
	}

	@Override
	public void spreadWithEmailFromTheServer(List<SpreadContact> contacts,
			String subject, String message) throws DataConnectorException {

	}

	@Override
	public LoginResponse performFacebookLogin(String facebookToken,
			boolean returnContacts, SessionListener sessionListener)
			throws DataConnectorException {
		// Returns null rather than a LoginResponse, unlike performLogin, so Facebook login flows
		// get no status to branch on.
		return null;
	}

	@Override
	public FilterContactsResponse filterContacts(List<SpreadContact> allContacts)
			throws DataConnectorException {
		// Returns null, and allContacts is ignored.
		return null;
	}

	@Override
	public void assetClicked(long assetId) throws DataConnectorException {
	}

	@Override
	public void friendAssetClicked(long assetId, long friendId)
			throws DataConnectorException {

	}

	@Override
	public void setUserSettings(Map<String, String> settings)
			throws DataConnectorException {
	}

	@Override
	public Friend[] getAppsByFriends(AssetUsageType assetType, int maxFriends)
			throws DataConnectorException {
		// Returns null whatever assetType and maxFriends are.
		return null;
	}

	@Override
	public void spreadFromTheServer(List<SpreadContact> contacts,
			String message) throws DataConnectorException {

	}

	@Override
	public void muteRecommendationPopup() throws DataConnectorException {

	}

	@Override
	public void updateDeviceContacts(List<String> emailsList)
			throws DataConnectorException {

	}

}
