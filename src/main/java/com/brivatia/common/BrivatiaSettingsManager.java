/*
 * Holds the add-on's configuration: raw server settings keyed by name, a few locally set texts,
 * and per-user settings stored on a server. Server settings are merged in through
 * addServerSettings, and each typed getter reads its key from that map, falling back to the key's
 * default in ServerSettings when the key is absent or will not parse. User settings are loaded
 * lazily through the application's DataConnector on first read, cached, and written back as a
 * whole map on each change, with the cached value rolled back if the save fails. The whole state
 * can be written to an Android Parcel and rebuilt from it, in a fixed field order.
 */
package com.brivatia.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivatia.common.ds.Asset;
import com.brivatia.server.DataConnector;
import com.brivatia.server.DataConnectorException;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements Parcelable so an instance can be flattened into a Parcel and rebuilt on the other
 * side through CREATOR.
 */
public class BrivatiaSettingsManager implements Parcelable {
	/**
	 * Shared by all instances and assigned by the first constructor call, so every later instance
	 * reuses one logger.
	 */
	private static BDLogger logger = null;

	/**
	 * Static, so rebuilding any instance from a parcel changes the flag seen by every caller of
	 * isDebugMode; in this class it is assigned only by the parcel constructor.
	 */
	private static boolean debugMode = false;

	/**
	 * Maps a server key name to its raw, untrimmed string value; typed getters parse it on each
	 * call rather than caching results.
	 */
	private Map<String, String> settingsMap = new HashMap<String, String>();

	private String spreadEmailContent;

	private String shortTermsOfUse;

	/**
	 * Null means either not loaded yet or the last load failed; getUserSettingStrValue retries the
	 * load whenever it finds null.
	 */
	private Map<String, String> userSettings = null;

	/**
	 * Android requires this public static field to turn a parcel back into an instance; it just
	 * delegates to the private Parcel constructor.
	 */
	public static final Parcelable.Creator<BrivatiaSettingsManager> CREATOR = new Parcelable.Creator<BrivatiaSettingsManager>() {
		public BrivatiaSettingsManager createFromParcel(Parcel data) {
			return new BrivatiaSettingsManager(data);
		}

		public BrivatiaSettingsManager[] newArray(int size) {
			return new BrivatiaSettingsManager[size];
		}
	};

	public BrivatiaSettingsManager() {
		super();

		if (logger == null) {
			logger = BDLogger.getLogger(BrivatiaSettingsManager.class);
		}
	}

	/**
	 * Merges rather than replaces: keys already held but absent from the argument survive, and
	 * keys present in both take the new value, so repeated calls accumulate. A null map is
	 * ignored.
	 */
	public void addServerSettings(Map<String, String> serverSettingsMap) {
		if (serverSettingsMap != null) {
			settingsMap.putAll(serverSettingsMap);
		}
	}

	/**
	 * Returns the string as stored, with no trimming or parsing; only a missing key falls back to
	 * the enum default.
	 */
	private String getValue(ServerSettings sSettings) {
		String key = sSettings.getKeyName();
		String sVal = settingsMap.get(key);
		if (sVal == null) {
			logger.debug(key + " doesn't have a server value. using default instead");
			sVal = sSettings.defaultValue;
		}
		return sVal;
	}

	/**
	 * Missing keys use the default; a value that is present but not a float, e.g. "1.5x", lands in
	 * the catch and the default is parsed instead. That second parse has no guard, so each float
	 * default must itself be a valid number.
	 */
	private float getFloatValue(ServerSettings sSettings) {
		float fVal = 0;
		String key = sSettings.getKeyName();
		String sVal = settingsMap.get(key);
		try {
			if (sVal == null) {
				logger.debug(key + " doesn't have a server value. using default instead");
				sVal = sSettings.defaultValue;
			}

			fVal = Float.parseFloat(sVal.trim());
		} catch (Exception e) {
			logger.error("error to parse server setting" + sSettings + ". The bad value is " + sVal);
			fVal = Float.parseFloat(sSettings.defaultValue);
		}

		return fVal;
	}

	/**
	 * Trims before parsing, so a server value of " 45 " yields 45, while "abc" throws
	 * NumberFormatException and falls back to the default. The fallback parse is not guarded, so
	 * each integer default in ServerSettings must stay a plain integer string.
	 */
	private int getIntValue(ServerSettings sSettings) {
		int intVal = 0;
		String key = sSettings.getKeyName();
		String sVal = settingsMap.get(key);
		try {
			if (sVal == null) {
				logger.debug(key + " doesn't have a server value. using default instead");
				sVal = sSettings.defaultValue;
			}

			intVal = Integer.parseInt(sVal.trim());
		} catch (Exception e) {
			logger.error("error to parse server setting" + sSettings + ". The bad value is " + sVal);
			intVal = Integer.parseInt(sSettings.defaultValue);
		}

		return intVal;
	}

	/**
	 * Only the exact strings "0" and "1" are mapped numerically; anything else goes through
	 * Boolean.parseBoolean, which yields true only for "true" in any letter case, so "yes" gives
	 * false.
	 */
	private boolean getBoolValue(ServerSettings sSettings) {

		boolean boolVal = false;
		String key = sSettings.getKeyName();
		String sVal = settingsMap.get(key);
		try {
			if (sVal == null) {
				logger.debug(key + " doesn't have a server value. using default instead");
				sVal = sSettings.defaultValue;
			}

			if ("0".equals(sVal)) {
				boolVal = false;
			} else if ("1".equals(sVal)) {
				boolVal = true;
			} else {
				boolVal = Boolean.parseBoolean(sVal.trim());
			}
		} catch (Exception e) {
			logger.error("error to parse server setting" + sSettings + ". The bad value is " + sVal);
			boolVal = Boolean.parseBoolean(sVal);
		}
		return boolVal;
	}

	@SuppressWarnings("unchecked")
	private <T extends Enum> T getEnumValue(Class<T> enumClass, ServerSettings sSettings) {
		T enumObj = null;
		String key = sSettings.getKeyName();
		String sVal = settingsMap.get(key);
		try {
			if (sVal == null) {
				logger.debug(key + " doesn't have a server value. using default instead");
				sVal = sSettings.defaultValue;
			}

			if (sVal != null) {
				enumObj = (T) Enum.valueOf((Class) enumClass, sVal.trim());
			}
		} catch (Exception e) {
			logger.error("error to parse server setting" + sSettings + ". The bad value is " + sVal);
			enumObj = (T) Enum.valueOf((Class) enumClass, sVal);
		}
		return enumObj;
	}

	public String getShortTermsOfUse() {
		return shortTermsOfUse;
	}

	public void setShortTermsOfUse(String shortTermsOfUse) {
		this.shortTermsOfUse = shortTermsOfUse;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	/**
	 * Not read from the server settings: the system property brivatia.server.url, else the
	 * service's own address.
	 */
	public String getServerUrl() {
		return System.getProperty("brivatia.server.url", "https://www.spreadhub.example/AddonAPI/AddonService.svc");
	}

	public String getSpreadEmailContent() {

		return spreadEmailContent;
	}

	public void setSpreadEmailContent(String spreadEmailContent) {
		this.spreadEmailContent = spreadEmailContent;
	}

	public boolean isShowSocialButton() {
		return getBoolValue(ServerSettings.SHOW_SOCIAL_BUTTON);
	}

	public boolean isShowReward() {
		return getBoolValue(ServerSettings.SHOW_REWARD);
	}

	public boolean isShowWithdrawButton() {
		return getBoolValue(ServerSettings.SHOW_WITHDRAW_BUTTON);
	}

	/**
	 * Non-numeric values were already replaced by getIntValue, so only out-of-range numbers reach
	 * the null check; for example 7 logs a warning and falls back to the default "1", giving
	 * FromClient.
	 */
	public SendEmailMethod getSendEmailMethod() {
		int iVal = getIntValue(ServerSettings.SEND_EMAIL_FROM_CLIENT);
		SendEmailMethod method = resolveSendEmailMethodFromIntValue(iVal);
		if (method == null) {
			logger.warning("The value of " + ServerSettings.SEND_EMAIL_FROM_CLIENT + " is invalid - " + iVal);
			method = resolveSendEmailMethodFromIntValue(Integer.parseInt(ServerSettings.SEND_EMAIL_FROM_CLIENT.defaultValue));
		}

		return method;
	}

	/**
	 * Returns null for any code other than 1, 2 or 3, which getSendEmailMethod treats as invalid.
	 */
	private SendEmailMethod resolveSendEmailMethodFromIntValue(int iVal) {
		SendEmailMethod method = null;
		if (iVal == 1) {
			method = SendEmailMethod.FromClient;
		} else if (iVal == 2) {
			method = SendEmailMethod.FromServer;
		} else if (iVal == 3) {
			method = SendEmailMethod.FromServerWithText;
		}

		return method;
	}

	public boolean isFriendAppsScreenEnabled() {
		return getBoolValue(ServerSettings.FRIENDS_APPS_SCREEN_ENABLED);
	}

	public String getWelcomePopupText() {
		return getValue(ServerSettings.WELCOME_POPUP_TEXT);
	}

	public String getLoginText() {
		return getValue(ServerSettings.LOGIN_TEXT);
	}

	public String getPortalUrl() {
		return getValue(ServerSettings.PORTAL_URL);
	}

	public String getAfterSpreadText() {
		return getValue(ServerSettings.AFTER_SPREAD_TEXT);
	}

	public String getMailText() {
		return getValue(ServerSettings.MAIL_TEXT);
	}

	public String getInfoUrl() {
		return getValue(ServerSettings.INFO_URL);
	}

	public String getShareAppWithFriendsText() {
		return getValue(ServerSettings.SHARE_APP_WITH_FRIENDS_TEXT);
	}

	public String getTermsOfUserUrl() {
		return getValue(ServerSettings.TERMS_OF_USE_URL);
	}

	public String getPayPalUrl() {
		return getValue(ServerSettings.PAYPAL_URL);
	}

	public String getFilterContactText() {
		return getValue(ServerSettings.FILTER_CONTACTS_MESSAGE);
	}

	public String getRewardText() {
		return getValue(ServerSettings.GET_REWARDS_TEXT);
	}

	public String getSpreadRewardText() {
		return getValue(ServerSettings.GET_SPREAD_REWARD_TEXT);
	}

	public String getSpreadNoRewardText() {
		return getValue(ServerSettings.GET_SPREAD_NO_REWARD_TEXT);
	}

	public String getShowRewardWarningText() {
		return getValue(ServerSettings.SHOW_REWARD_WARNING);
	}

	public String getSpreadTitle() {
		return getValue(ServerSettings.RANDOM_SPREAD_TITLE);
	}

	public String getSpreadBrivatiaEmail() {
		return getValue(ServerSettings.SPREAD_BUZZ_DOES_EMAIL);
	}

	public String getDeveloperBlockedMsg() {
		return getValue(ServerSettings.DEVELOPER_BLOCKED_MSG);
	}

	public int getServerCallRetries() {
		return getIntValue(ServerSettings.SERVER_CALL_RETRIES);
	}

	public int getTimeoutConnectionMillis() {
		return getIntValue(ServerSettings.TIMEOUT_CONNECTION_MILLIS);
	}

	public int getTimeoutSocketMillis() {
		return getIntValue(ServerSettings.TIMEOUT_SOCKET_MILLIS);
	}

	public int getTimeoutSocketMillisForImportContacts() {
		return getIntValue(ServerSettings.TIMEOUT_SOCKET_MILLIS_IMPORT_CONTACTS);
	}

	public int getTimeoutSocketMillisForUpdateDeviceContacts() {
		return getIntValue(ServerSettings.TIMEOUT_SOCKET_MILLIS_UPDATE_DEVICE_CONTACTS);
	}

	public String getTwitterDefaultText() {
		return getValue(ServerSettings.TWITTER_DEFAULT_TEXT);
	}

	public int getGoogleAnalyticsSampleRate() {
		return getIntValue(ServerSettings.GOOGLE_ANALYTICS_SAMPLE_RATE);
	}

	public boolean isGoogleAnalyticsAnonymizeIp() {
		return getBoolValue(ServerSettings.GOOGLE_ANALYTICS_ANONYMIZE_IP);
	}

	public boolean isGoogleAnalyticsEnabled() {
		return getBoolValue(ServerSettings.GOOGLE_ANALYTICS_ENABLED);
	}

	public String getGoogleAnalyticsApiKey() {
		return getValue(ServerSettings.GOOGLE_ANALYTICS_API_KEY);
	}

	public int getGoogleAnalyticsDispatchPeriod() {
		return getIntValue(ServerSettings.GOOGLE_ANALYTICS_DISPATCH_PERIOD);
	}

	public int getChunkSizeForUpdateDeviceContactsRequest() {
		return getIntValue(ServerSettings.CHUNK_SIZE_FOR_UPDATE_DEVICE_CONTACTS_REQUEST);
	}

	public String getFacebookPostActionName() {
		return getValue(ServerSettings.FACEBOOK_POST_ACTION_NAME);
	}

	public String getFacebookPostActionLink() {
		return getValue(ServerSettings.FACEBOOK_POST_ACTION_LINK);
	}

	public String getFacebookDefaultText() {
		return getValue(ServerSettings.FACEBOOK_DEFAULT_TEXT);
	}

	public int getImageManagerCacheSize() {
		return getIntValue(ServerSettings.IMAGE_MANAGER_CACHE_SIZE);
	}

	/**
	 * An empty or missing template falls back to the asset's affiliate URL; otherwise every
	 * "{asset_id}" in the template is replaced by the numeric id, so id 42 turns "…/{asset_id}"
	 * into "…/42".
	 */
	public String getShareInTwitterLink(Asset asset) {
		String link = getValue(ServerSettings.SHARE_IN_TWITTER_LINK);
		if (link == null || link.length() == 0) {
			return asset.getAffiliateURL();
		}

		link = link.replace(ServerSettings.ASSET_ID_PLACEHOLDER, Long.toString(asset.getId()));

		return link;
	}

	/**
	 * Same resolution as the Twitter link, but from the Facebook template key.
	 */
	public String getShareInFacebookLink(Asset asset) {
		String link = getValue(ServerSettings.SHARE_IN_FACEBOOK_LINK);
		if (link == null || link.length() == 0) {
			return asset.getAffiliateURL();
		}

		link = link.replace(ServerSettings.ASSET_ID_PLACEHOLDER, Long.toString(asset.getId()));

		return link;
	}

	public String getPostSuccessMessage() {
		return getValue(ServerSettings.POST_SUCCESS_MESSAGE);
	}

	public String getPopupMessage() {
		return getValue(ServerSettings.POPUP_MSG);
	}

	public String getUserBlockedMessage() {
		return getValue(ServerSettings.USER_BLOCKED_MSG);
	}

	// //////////////// User settings //////////////

	public void clearUserSettings() {
		// Dropping the cache makes the next user-setting read or write reload the map through the
		// DataConnector.
		userSettings = null;
	}

	/**
	 * Returns false when the map could not be loaded, the key is absent, or the stored text is
	 * anything other than "true" in any letter case.
	 */
	public boolean isUserApproveTerms() {
		boolean result = false;
		String key = UserSettings.USER_APPROVE_TERMS.getKeyName();
		String sVal = getUserSettingStrValue(key);
		if (sVal != null) {
			try {
				result = Boolean.parseBoolean(sVal);
			} catch (Exception e) {
				logger.debug("user setting " + key + " doesn't have a valid value: " + sVal);
			}

		} else {
			logger.debug("user setting " + key + " doesn't have a server value");
		}

		return result;
	}

	public boolean isUserImportedGmailContacts() {
		boolean result = false;
		String key = UserSettings.IMPORTED_GMAIL_CONTACTS.getKeyName();
		String sVal = getUserSettingStrValue(key);
		if (sVal != null) {
			try {
				result = Boolean.parseBoolean(sVal);
			} catch (Exception e) {
				logger.debug("user setting " + key + " doesn't have a valid value: " + sVal);
			}

		} else {
			logger.debug("user setting " + key + " doesn't have a server value");
		}

		return result;
	}

	public boolean isUserImportedYahooContacts() {
		boolean result = false;
		String key = UserSettings.IMPORTED_YAHOO_CONTACTS.getKeyName();
		String sVal = getUserSettingStrValue(key);
		if (sVal != null) {
			try {
				result = Boolean.parseBoolean(sVal);
			} catch (Exception e) {
				logger.debug("user setting " + key + " doesn't have a valid value: " + sVal);
			}

		} else {
			logger.debug("user setting " + key + " doesn't have a server value");
		}

		return result;
	}

	/**
	 * Returns a Boolean rather than a boolean so callers can tell "never set" (null) from a stored
	 * choice; any stored text other than "User_Allow_To_Show" reads as false.
	 */
	public Boolean isShareAppsWithFriends() {
		Boolean result = null;
		String key = UserSettings.SEND_TO_FRIEND_STATUS.getKeyName();
		String sVal = getUserSettingStrValue(key);
		if (sVal != null) {
			result = "User_Allow_To_Show".equals(sVal);
		} else {
			logger.debug("user setting " + key + " doesn't have a server value");
		}

		return result;
	}

	/**
	 * Same tri-state as isShareAppsWithFriends: null when unset, true only for
	 * "User_Want_Rewards", false for any other stored text.
	 */
	public Boolean isUserWantsRewards() {
		Boolean result = null;
		String key = UserSettings.WANT_REWARDS_STATUS.getKeyName();
		String sVal = getUserSettingStrValue(key);
		if (sVal != null) {
			result = "User_Want_Rewards".equals(sVal);
		} else {
			logger.debug("user setting " + key + " doesn't have a server value");
		}

		return result;
	}

	/**
	 * Triggers the lazy load when needed; if that load fails the cache stays null and this returns
	 * null, which the callers log as a missing value.
	 */
	private String getUserSettingStrValue(String key) {
		if (userSettings == null) {
			initUserSettings();
		}

		return (userSettings != null) ? userSettings.get(key) : null;
	}

	/**
	 * Writes the same marker strings that isShareAppsWithFriends reads, so true here reads back as
	 * true there.
	 */
	public void setShareAppsWithFriends(boolean want) throws DataConnectorException {
		saveUserSetting(UserSettings.SEND_TO_FRIEND_STATUS.getKeyName(), want ? "User_Allow_To_Show" : "User_Did_Not_Allow_To_Show");
	}

	public void setUserApproveTerms(boolean want) throws DataConnectorException {
		saveUserSetting(UserSettings.USER_APPROVE_TERMS.getKeyName(), Boolean.toString(want));
	}

	public void setUserImportedGmailContacts(boolean want) throws DataConnectorException {
		saveUserSetting(UserSettings.IMPORTED_GMAIL_CONTACTS.getKeyName(), Boolean.toString(want));
	}

	public void setUserImportedYahooContacts(boolean want) throws DataConnectorException {
		saveUserSetting(UserSettings.IMPORTED_YAHOO_CONTACTS.getKeyName(), Boolean.toString(want));
	}

	/**
	 * The stored strings pair with isUserWantsRewards, which treats only "User_Want_Rewards" as
	 * true.
	 */
	public void setUserWantsRewards(boolean want) throws DataConnectorException {
		saveUserSetting(UserSettings.WANT_REWARDS_STATUS.getKeyName(), want ? "User_Want_Rewards" : "User_Dont_Want_Rewards");
	}

	/**
	 * Reading the previous value first also forces the lazy load, so the null check below reflects
	 * whether loading succeeded. The whole map is sent on each save, not just the changed key; if
	 * the server rejects it, the old value is put back so the cache keeps matching the server, and
	 * the exception is rethrown to the caller.
	 */
	private void saveUserSetting(String key, String value) throws DataConnectorException {
		String previousValue = getUserSettingStrValue(key);
		// Without the loaded map the whole map can't be sent.
		if (userSettings == null) {
			throw new DataConnectorException("User settings could not be loaded");
		}

		try {
			userSettings.put(key, value);
			DataConnector dataConnector = ApplicationContext.getIntstance().getDataConnector();
			dataConnector.setUserSettings(userSettings);
		} catch (DataConnectorException e) {
			userSettings.put(key, previousValue);
			logger.error("Error while saving " + value + " to user settings" + e);
			throw e;
		}
	}

	/**
	 * Synchronized and re-checked inside, so concurrent first reads issue a single server call; on
	 * failure the cache is left null and the next read tries again.
	 */
	private synchronized void initUserSettings() {
		if (userSettings == null) {
			DataConnector dataConnector = ApplicationContext.getIntstance().getDataConnector();
			try {
				// Published only once filled, so an unsynchronized reader never sees a partial map.
				userSettings = new HashMap<String, String>(dataConnector.getUserSettings());
			} catch (DataConnectorException e) {
				logger.error(e);
				userSettings = null;
			}
		}
	}

	// //////// Parcellable Implementation/////////////////////////////////////

	private BrivatiaSettingsManager(Parcel in) {
		this();

		debugMode = Boolean.parseBoolean(in.readString());
		spreadEmailContent = in.readString();
		shortTermsOfUse = in.readString();
		settingsMap = bundleToMap(in.readBundle());
		userSettings = bundleToMap(in.readBundle());
	}

	/**
	 * A null bundle maps to null, so a user map that was never loaded before writing stays
	 * unloaded after rebuilding and is fetched lazily again.
	 */
	private HashMap<String, String> bundleToMap(Bundle bundle) {
		if (bundle != null) {
			HashMap<String, String> map = new HashMap<String, String>();
			for (String key : bundle.keySet()) {
				map.put(key, bundle.getString(key));
			}

			return map;
		}

		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(String.valueOf(debugMode));
		dest.writeString(spreadEmailContent);
		dest.writeString(shortTermsOfUse);
		dest.writeBundle(mapToBundle(settingsMap));
		dest.writeBundle(mapToBundle(userSettings));
	}

	/**
	 * Null maps are written as null bundles so the reader can restore the "not loaded" state.
	 */
	private Bundle mapToBundle(Map<String, String> map) {
		if (map != null) {
			Bundle bundle = new Bundle();
			for (Map.Entry<String, String> entry : map.entrySet()) {
				bundle.putString(entry.getKey(), entry.getValue());
			}

			return bundle;
		}

		return null;
	}

	/**
	 * Each constant carries the numeric code used for the SEND_EMAIL_FROM_CLIENT setting; 1, 2 and
	 * 3 match resolveSendEmailMethodFromIntValue.
	 */
	public static enum SendEmailMethod {
		FromClient(1), FromServer(2), FromServerWithText(3);

		private int apiCode;

		SendEmailMethod(final int code) {
			apiCode = code;
		}

		/**
		 * Declared on an instance rather than statically, so it needs an existing constant to
		 * call; any code outside 1 to 3 throws IllegalArgumentException instead of returning null.
		 */
		public SendEmailMethod valueOf(int code) {
			SendEmailMethod method = null;
			switch (code) {
			case 1:
				method = FromClient;
				break;
			case 2:
				method = FromServer;
				break;
			case 3:
				method = FromServerWithText;
				break;
			default:
				throw new IllegalArgumentException();
			}

			return method;
		}

		public int getApiConstant() {
			return apiCode;
		}
	}

	/**
	 * Each constant pairs the key name used in settingsMap with the default returned when the
	 * server sends no value or one that fails to parse. Defaults read through getIntValue or
	 * getFloatValue must stay numeric strings, and boolean ones should be "true", "false", "0" or
	 * "1".
	 */
	enum ServerSettings {
		SHOW_REWARD("Show Reward", "true"), SHOW_SOCIAL_BUTTON("Show Social Button In Addon", "true"), SHOW_WITHDRAW_BUTTON(
				"Show Withdraw Button in Addon", "false"), SEND_EMAIL_FROM_CLIENT("Send Email From Client/Server", "1"), FRIENDS_APPS_SCREEN_ENABLED(
				"Friends Apps Screen Enabled", "true"), WELCOME_POPUP_TEXT("TF_WELCOME_POPUP", "Welcome to BrivaTia!"), LOGIN_TEXT(
				"TF_LOGIN_TEXT",
				"Congrats, you are about to join to mighty BrivaTia network. We will help you to share your apps easily and get rewards for that."), AFTER_SPREAD_TEXT(
				"TF_AFTER_SPREAD_TEXT", "Spread successful!"), MAIL_TEXT("TF_MAIL_TEXT", "Excellent App!"), INFO_URL("TF_INFO_TEXT",
				"http://www.spreadhub.example/portal/appinfo/info.htm"), SHARE_APP_WITH_FRIENDS_TEXT("TF_SHARE_APP_WITH_FRIENDS_TEXT",
				"Approve your friends to see your apps?"), TERMS_OF_USE_URL("TF_TERMS_OF_USE_URL", "http://www.spreadhub.example/portal/userterms.aspx"), PAYPAL_URL(
				"TF_PAYPAL_URL", "http://www.spreadhub.example"), FILTER_CONTACTS_MESSAGE("Filter Contacts Message",
				"Some of your contacts have been removed"), GET_REWARDS_TEXT("TF_GET_REWARDS_TEXT",
				"Do you want to get rewards for spreads?"), GET_SPREAD_REWARD_TEXT("TF_GET_SPREAD_REWARD_TEXT", "each"), GET_SPREAD_NO_REWARD_TEXT(
				"TF_GET_SPREAD_NO_REWARD_TEXT", "For fun"), SHOW_REWARD_WARNING("Show reward warning", "true"), RANDOM_SPREAD_TITLE(
				"TF_RANDOM_SPREAD_TITLE", "we like you!"), SPREAD_BUZZ_DOES_EMAIL("Spread brivatia email", "spreads@spreadhub.example"), POST_SUCCESS_MESSAGE(
				"POST_SUCCESS_MESSAGE", "The recommendation was published on your wall"), TWITTER_DEFAULT_TEXT("TWITTER_DEFAULT_TEXT",
				"check out {asset_name}"), FACEBOOK_DEFAULT_TEXT("FACEBOOK_DEFAULT_TEXT", "check out this app"), FACEBOOK_POST_ACTION_NAME(
				"FACEBOOK_POST_ACTION_NAME", "What is brivatia?"), FACEBOOK_POST_ACTION_LINK("FACEBOOK_POST_ACTION_LINK",
				"http://www.spreadhub.example"), PORTAL_URL("Mobile Portal Url", "http://www.spreadhub.example"),
		/**
		 * 30000 ms is 30 seconds for connecting, while the socket defaults below are 600000 ms (10
		 * minutes) and, for device-contact updates, 900000 ms (15 minutes).
		 */
		TIMEOUT_CONNECTION_MILLIS("TIMEOUT_CONNECTION_MILLIS", "30000"), // time in millisec
		TIMEOUT_SOCKET_MILLIS("TIMEOUT_SOCKET_MILLIS", "600000"), // time in millisec
		TIMEOUT_SOCKET_MILLIS_IMPORT_CONTACTS("TIMEOUT_SOCKET_MILLIS_IMPORT_CONTACTS", "600000"), // time in millisec
		TIMEOUT_SOCKET_MILLIS_UPDATE_DEVICE_CONTACTS("TIMEOUT_SOCKET_MILLIS_UPDATE_DEVICE_CONTACTS", "900000"), // time in millisec
		/**
		 * The retry count and the analytics dispatch period, sample rate and cache sizes further
		 * down are all parsed with getIntValue, so their defaults must remain plain integers.
		 */
		SERVER_CALL_RETRIES("SERVER_CALL_RETRIES", "2"), GOOGLE_ANALYTICS_API_KEY("GOOGLE_ANALYTICS_API_KEY", "UA-XXXXXXXX-X"), GOOGLE_ANALYTICS_DISPATCH_PERIOD(
				"GOOGLE_ANALYTICS_DISPATCH_PERIOD", "20"), GOOGLE_ANALYTICS_ANONYMIZE_IP("GOOGLE_ANALYTICS_ANONYMIZE_IP", "false"), GOOGLE_ANALYTICS_SAMPLE_RATE(
				"GOOGLE_ANALYTICS_SAMPLE_RATE", "100"), GOOGLE_ANALYTICS_ENABLED("GOOGLE_ANALYTICS_ENABLED", "true"), SHARE_IN_FACEBOOK_LINK(
				"SHARE_IN_FACEBOOK_LINK", "http://www.spreadhub.example/facebook/{asset_id}"), // {asset_id} will be replaced by Asset Id
		SHARE_IN_TWITTER_LINK("SHARE_IN_TWITTER_LINK", "http://www.spreadhub.example/twitter/{asset_id}"), // {asset_id} will be replaced by Asset Id
		DEVELOPER_BLOCKED_MSG("DEVELOPER_BLOCKED_MSG",
				"Unfortunatly spread option is not available for this app :("), POPUP_MSG("POPUP_MSG",
				"It seems you're enjoying this app, spread the word among your friends!"), USER_BLOCKED_MSG("USER_BLOCKED_MSG",
				"You were blocked, please contact BrivaTia support"), CHUNK_SIZE_FOR_UPDATE_DEVICE_CONTACTS_REQUEST(
				"CHUNK_SIZE_FOR_UPDATE_DEVICE_CONTACTS_REQUEST", "300"), IMAGE_MANAGER_CACHE_SIZE("IMAGE_MANAGER_CACHE_SIZE", "50");

		// PLACEHOLDERS
		private static final String ASSET_ID_PLACEHOLDER = "{asset_id}";

		/**
		 * Matched exactly against the server map's keys, including spaces and letter case.
		 */
		private String keyName;

		/**
		 * Also parsed by the fallback branches of the typed getters, so it must be valid for the
		 * type its getter expects.
		 */
		private String defaultValue;

		ServerSettings(String keyName, String defaultValue) {
			this.keyName = keyName;
			this.defaultValue = defaultValue;
		}

		public String getKeyName() {
			return keyName;
		}

		public String getDefaultValue() {
			return defaultValue;
		}
	};

	/**
	 * Key names of the per-user map loaded and saved through the DataConnector; values are stored
	 * as strings and interpreted by the matching is/set methods above.
	 */
	enum UserSettings {
		USER_APPROVE_TERMS("UserApprovesTerms"), SEND_TO_FRIEND_STATUS("SendToFriendStatus"), WANT_REWARDS_STATUS("WantRewardsStatus"), IMPORTED_GMAIL_CONTACTS(
				"ImportedGmailContacts"), IMPORTED_YAHOO_CONTACTS("ImportedYahoocontacts");

		private String keyName;

		UserSettings(String keyName) {
			this.keyName = keyName;
		}

		public String getKeyName() {
			return keyName;
		}
	}

}
