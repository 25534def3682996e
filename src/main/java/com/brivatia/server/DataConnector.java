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
import com.brivatia.common.ds.Spread;
import com.brivatia.common.ds.SpreadContact;
import com.brivatia.common.ds.SpreadGroup;

import java.util.List;
import java.util.Map;

/**
 * Provides API for spreading assets between contacts.
 *
 */
public interface DataConnector {

    /**
     * Performs normal API request for preparing a set of recommendations for user.
     *
     * @return spread object
     * @throws com.brivatia.server.DataConnectorException
     */
    public Spread[] getRecommendations() throws DataConnectorException;

    /**
     * Performs login with provided credentials,
     *
     * @param email
     * @param password
     * @param returnContacts
     * @result login response or null if not successful
     */
    public LoginResponse performLogin(String email, String password, boolean returnContacts, SessionListener listener) throws DataConnectorException;
    /**
     * Takes the same token arguments as performLogin but has no user identifier. It reports
     * failures through DataConnectorException or its subclasses, so callers can catch the network
     * and unsuccessful-action cases separately.
     */
    public LoginResponse performFacebookLogin(String facebookToken, boolean returnContacts, SessionListener listener) throws DataConnectorException;

    /**
     * Filters the provided contacts list according to BrivaTia internal contacts list.
     *
     * @param contacts a list of contacts to filter
     * @throws DataConnectorException if some error occurred while requesting to filter contacts (can not get contacts info or filter)
     */
    public FilterContactsResponse filterContacts(List<SpreadContact> contacts) throws DataConnectorException;

    /**
     * Returns all contacts that are stored at BrivaTia servers (and imported using Contacts Import features).
     *
     * @throws DataConnectorException
     */
    public List<SpreadContact> getContacts() throws DataConnectorException;

    /**
     * Spreads provided asset from user to user. Used as iteration of spread to filtered facebook contacts. (need to view to which facebook recipients spread was actually delivered).
     *
     * @param contacts
     * @param message
     * @throws DataConnectorException
     */
    public void spreadFromTheClient(List<SpreadContact> contacts, String message) throws DataConnectorException;

    /**
     * Counterpart of spreadFromTheClient with the same arguments. spreadWithEmailFromTheServer is
     * the variant that also takes a subject.
     */
    public void spreadFromTheServer(List<SpreadContact> contacts, String message) throws DataConnectorException;

    /**
     * Spreads provided asset from user to user with the given subject (only email contacts will be received).
     *
     * @param contacts
     */
    public void spreadWithEmailFromTheServer(List<SpreadContact> contacts, String subject, String message) throws DataConnectorException;

    /**
     * Returns all spread groups that belong to the user. E.g. if there are spreads from a user to a friend, there should be a spread group for that.
     *
     * @return array of spread groups
     * @throws DataConnectorException
     */
    public SpreadGroup[] getSpreadGroups() throws DataConnectorException;

    /**
     * Sets the spread group name to the given name.
     *
     * @param spreadGroupId
     * @param name
     * @throws DataConnectorException
     */
    public void setSpreadGroupName(long spreadGroupId, String name) throws DataConnectorException;

    /**
     * Returns the list of top apps by all friends.
     *
     * @param type the desired type of apps (Application / Game).
     * @return array of Friend instances
     * @throws DataConnectorException
     */
    public Friend[] getAppsByFriends(AssetUsageType type, int limit) throws DataConnectorException;

    /**
     * Returns the list of top apps.
     *
     * @throws DataConnectorException
     */
    public Asset[] getTopApps() throws DataConnectorException;

    /**
     * Returns a map of settings saved for current user. If User is a guest - will return map of default settings.
     *
     * @return a map to hold pairs of setting's key and value.
     * @throws DataConnectorException
     */
    public Map<String, String> getUserSettings() throws DataConnectorException;

    /**
     * Sets the settings of this user.
     *
     * @param settings
     * @throws DataConnectorException
     */
    public void setUserSettings(Map<String, String> settings) throws DataConnectorException;

    /**
     * Is required to report on users actions with the own asset - opening it. Reports to the server where requesting asset and can't be
     * identify friend.
     *
     * @param assetId
     * @throws DataConnectorException
     */
    public void assetClicked(long assetId) throws DataConnectorException;

    /**
     * Is required to report on users actions with the friend's asset - opening it. Reports to the server the asset, and Friend object that has recommended the
     * asset.
     *
     * @param assetId
     * @param friendId
     * @throws DataConnectorException
     */
    public void friendAssetClicked(long assetId, long friendId) throws DataConnectorException;

    /**
     * Returns account data for device.
     *
     * @throws DataConnectorException
     */
    public AccountData getAccountData() throws DataConnectorException;

    /**
     * Unlinks the account created for current device.
     *
     * @throws DataConnectorException
     */
    public void unlinkDevice() throws DataConnectorException;

    /**
     * Should be called when application is launched (at splash screen). Retrieves valid session key for requests. If no session key received - exception is thrown..
     *
     * @throws DataConnectorException
     */
    public AssetLaunchedResponse assetLaunched() throws DataConnectorException;

    /**
     * Mutes Recommendations popup for current asset
     */
    public void muteRecommendationPopup() throws DataConnectorException;

    /**
     * Sends to Server a list of emails that are saved on device
     *
     * @param emailsList
     */
    public void updateDeviceContacts(List<String> emailsList) throws DataConnectorException;

    /**
     * Imports contacts from external accounts such as Gmail, yahoo etc..
     * Is called with user credentials and provider from {@link com.brivatia.common.ds.ExternalEmailProvider}
     *
     */
    public void importContactsFromExternalAccounts(ExternalEmailProvider provider, String email, String password) throws DataConnectorException;
}
