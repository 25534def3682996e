/*
 * Keeps the SDK's process-wide session state in one singleton: asset key, session ID, logged user,
 * asset, settings and the data connector used for server calls. initInstance builds it and runs
 * init, which calls assetLaunched on the connector and copies the response into the fields;
 * getIntstance throws until an instance is set. Two NotificationManager listeners keep the logged
 * user, the terms flag and the spread limit current as changes are posted. Through Parcelable the
 * singleton is saved into and rebuilt from an activity Bundle.
 */
package com.brivatia.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivatia.BrivaTiaMain;
import com.brivatia.InitResponsible;
import com.brivatia.common.analytics.EasyTracker;
import com.brivatia.common.ds.Asset;
import com.brivatia.common.ds.AssetLaunchedResponse;
import com.brivatia.common.ds.User;
import com.brivatia.server.DataConnector;
import com.brivatia.server.DataConnectorException;
import com.brivatia.server.JsonDataConnector;
import com.brivatia.server.JsonDataConnectorParamsImpl;
import com.brivatia.server.StubDataConnector;
import com.brivatia.ui.spread.SpreadActivity;
import com.brivatia.ui.topapps.TopAppsActivity;
import com.facebook.android.Facebook;

public class ApplicationContext implements Parcelable, SessionListener{

	public static final Parcelable.Creator<ApplicationContext> CREATOR = new Parcelable.Creator<ApplicationContext>() {
		public ApplicationContext createFromParcel(Parcel in) {
			return new ApplicationContext(in);
		}

		public ApplicationContext[] newArray(int size) {
			return new ApplicationContext[size];
		}
	};
	private static final String APPLICATION_CONTEXT_KEY = "com.brivatia.common.ApplicationContext";
	private NotificationManager notificationManager;
	/**
	 * Starts at Integer.MAX_VALUE and keeps that value until spreadLimitListener or
	 * setSpreadLimitsLeft stores another.
	 */
	private int spreadLimitsLeft = Integer.MAX_VALUE;
	private boolean isShowRecommendationPopup = false;
	private String infoPopupText = null;

	private DataConnector dataConnector;
	private Context context;
	private String assetKey;
	private String sessionId;
	private User loggedUser;
	private Asset asset;
	private BrivatiaSettingsManager settingsManager;
	private InitResponsible initResponsible;
	private Class<? extends Activity> callingAppActivityClass;

	private boolean developerBlocked = false;
	private boolean agreementToTermsOfUseIsRequired = false;
	private static ApplicationContext instance;
	private Facebook facebook;
	private final BDLogger logger = BDLogger.getLogger(ApplicationContext.class);
	
	/**
	 * When no user is logged in, an update becomes the logged user; otherwise it is merged into
	 * the existing object by updateUser. The terms flag is then recomputed from the settings, so
	 * it is true whenever the settings say the user has not approved the terms.
	 */
	NotificationManager.Listener<User> userUpdateListener= new NotificationManager.Listener<User>(){

		@Override
		public void onChange(String key, User value) {
			BDLogger.getLogger().debug("User updated " + value);
			if(getLoggedUser() == null){
				setLoggedUser(value);
			}else{
				getLoggedUser().updateUser(value);
			}
			agreementToTermsOfUseIsRequired = !settingsManager.isUserApproveTerms();
		}
	};
	
	NotificationManager.Listener<Integer> spreadLimitListener= new NotificationManager.Listener<Integer>(){

		@Override
		public void onChange(String key, Integer value) {
			BDLogger.getLogger().debug("spread limit updated " + value);
			spreadLimitsLeft = value;			
		}
	};
	
	/**
	 * Need to call to initInstance() to create instance of this class. 
	 */
	private ApplicationContext(){
		// Every constructor path, including the Parcel one, runs this, so each instance starts
		// with its own settings manager and connector. That connector is a StubDataConnector in
		// debug mode, otherwise a JsonDataConnector whose params hold a reference back to this
		// instance.
		settingsManager =  new BrivatiaSettingsManager();
		// Only for stubbing the implementation
		if(BrivatiaSettingsManager.isDebugMode()){
			dataConnector = new StubDataConnector();
		}else{
			JsonDataConnectorParamsImpl params = new JsonDataConnectorParamsImpl(this);
			dataConnector = new JsonDataConnector(params);	
		}
	}

	private ApplicationContext(String assetKey, Activity activity, InitResponsible initResponsible) {
		this();
		this.assetKey = assetKey;
		// Only the application Context is kept, not the Activity itself; the Activity's class is
		// remembered so returnToCallingApp can start it again.
		context = activity.getApplicationContext();
		callingAppActivityClass = activity.getClass();
		this.initResponsible = initResponsible;
	}

	/**
	 * @throws DataConnectorException
	 */
	public static void initInstance(String assetKey, Activity activity, InitResponsible initResponsible)
			throws DataConnectorException {
		// The instance is assigned only after init succeeds. If assetLaunched throws, the
		// exception leaves here and any earlier instance stays in place.
		synchronized (ApplicationContext.class) {
			ApplicationContext appContext = new ApplicationContext(assetKey, activity, initResponsible);
			appContext.init();
			instance = appContext;
		}

	}

	/**
	 * Copies the assetLaunched response into the fields and settings and hands the settings
	 * manager to the EasyTracker before registering the two listeners. Connector failures are
	 * logged and rethrown unchanged; otherwise it returns true.
	 */
	private boolean init() throws DataConnectorException {
		try {
			AssetLaunchedResponse assetLaunchedResponse = dataConnector.assetLaunched();

			loggedUser = assetLaunchedResponse.getLoggedUser();
			settingsManager.addServerSettings(assetLaunchedResponse.getAdminSettings());
			settingsManager.setSpreadEmailContent(assetLaunchedResponse.getSpreadEmailContent());
			settingsManager.setShortTermsOfUse(assetLaunchedResponse.getShortTermsOfUse());
			asset = assetLaunchedResponse.getAsset();
			developerBlocked = assetLaunchedResponse.isDeveloperBlocked();
			EasyTracker.getTracker().setSettingsManager(settingsManager);
			isShowRecommendationPopup = assetLaunchedResponse.isShowRecommendationPopup();
			logger.debug("isShowRecommendationPopup = " + isShowRecommendationPopup);
			NotificationManager notificationManager = getNotificationManager();
			notificationManager.addUserChangeListener(userUpdateListener);
			notificationManager.addSpreadLimitListener(spreadLimitListener);
			logger.info("Application Context initialized successfully");
			return true;
		} catch (DataConnectorException e) {
			logger.error(e);
			throw e;
		}
	}
	
	/**
	 * Throws IllegalStateException until initInstance or restoreApplicationContext has set the
	 * instance.
	 */
	public static ApplicationContext getIntstance() {
		if (instance == null) {
			throw new IllegalStateException("You need to call initInstance() method before using this method");
		}
		return instance;
	}

	public boolean isReadContactsPermissionGranted() {
		// Checks READ_CONTACTS for this app's own package name, not for some other caller.
		int res = context.getPackageManager().checkPermission(
				Manifest.permission.READ_CONTACTS, context.getPackageName());
		return (res == PackageManager.PERMISSION_GRANTED);
	}

	public String getSdkVersion(){
		return context.getString(BrivaTiaUtils.getResourseIdByName("string", "sdk_version"));
	}
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public boolean isShowRecommendationPopup() {
		return isShowRecommendationPopup;
	}

	public String getInfoPopupText() {
		return infoPopupText;
	}

	public void setInfoPopupText(String infoPopupText) {
		this.infoPopupText = infoPopupText;
	}
	
	/**
	 * A non-null text, even an empty one, counts as a popup to show; setting it to null hides it.
	 */
	public boolean isShowInfoPopup(){
		return infoPopupText != null;
	}

	public DataConnector getDataConnector() {
		return dataConnector;
	}

	public boolean isAnonymousUser(){
		// With no logged user, the session is treated as anonymous.
		return (getLoggedUser() == null) ? true: getLoggedUser().isAnonymousUser();
	}
	
	public Asset getAsset() {
		return asset;
	}
	public BrivatiaSettingsManager getSettingsManager() {
		return settingsManager;
	}

	/**
	 * @return true if the asset was blocked
	 */
	public boolean isDeveloperBlocked() {
		return developerBlocked;
	}

	public void setUserBlocked(boolean isUserBlocked) {
		// Needs a logged user; with loggedUser null, this call throws a NullPointerException.
		this.loggedUser.setAdminBlocked(isUserBlocked);
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getAssetKey() {
		return assetKey;
	}

	/**
	 * @return UDID of the device
	 */
	public String getUDID() {
		return DeviceUuidFactory.getInstance(context).getDeviceUuid();
	}

	/**
	 * @return the loggedUser
	 */
	public User getLoggedUser() {
		return loggedUser;
	}

	/**
	 * @param loggedUser
	 *            the loggedUser to set
	 */
	public void setLoggedUser(User loggedUser) {
		this.loggedUser = loggedUser;
	}

	public boolean isAgreementToTermsOfUseIsRequired() {
		return agreementToTermsOfUseIsRequired;
	}

	public void setAgreementToTermsOfUseIsRequired(
			boolean agreementToTermsOfUseIsRequired) {
		this.agreementToTermsOfUseIsRequired = agreementToTermsOfUseIsRequired;
	}

	public Facebook getFacebook() {
		// Built lazily with the app ID read from the "facebook_app_id" string resource. The second
		// null check, made under the lock on this instance, skips creation if another thread
		// finished it while this one waited.
		if (facebook == null) {
			synchronized (this) {
				if (facebook == null) {
					facebook = new Facebook(
							context.getString(BrivaTiaUtils.getResourseIdByName("string", "facebook_app_id")));
				}
			}
		}
		return facebook;
	}

	public NotificationManager getNotificationManager() {
		// Created lazily in the same way as getFacebook; init and the Parcel constructor both use
		// it to register their listeners.
		if(notificationManager == null){
			synchronized (this) {
				if(notificationManager == null){
					notificationManager = new NotificationManager();
				}
			}
		}
		return notificationManager;
	}
	
	/**
	 * The singleton is written first, then BrivaTiaMain's state, into the same bundle;
	 * restoreApplicationContext reads both back.
	 */
	public static void saveApplicationContext(Bundle outState) {
		outState.putParcelable(APPLICATION_CONTEXT_KEY, getIntstance());
		getIntstance().logger.debug("Saved Application Context");
		BrivaTiaMain.saveBrivatiaMain(outState);
	}

	public static void restoreApplicationContext(Bundle savedInstanceState,
			Context context) {
		// Replaces the singleton with the parceled copy. The Context is not parceled, so the
		// caller supplies it. The copy has its own user and spread-limit listeners but no
		// initResponsible. spreadLimitsLeft is back at Integer.MAX_VALUE until the next login, and
		// isShowRecommendationPopup is false.
		instance = savedInstanceState
				.getParcelable(APPLICATION_CONTEXT_KEY);
		instance.setContext(context);
		getIntstance().logger.debug("Restored Application Context");
		BrivaTiaMain.restoreBrivaTiaMain(savedInstanceState);

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Booleans are written as strings and read back with Boolean.parseBoolean. The Parcel
		// constructor must read the values in exactly this order.
		out.writeString(String.valueOf(developerBlocked));
		out.writeString(assetKey);
		out.writeString(String.valueOf(agreementToTermsOfUseIsRequired));
		out.writeString(sessionId);
		out.writeParcelable(loggedUser, flags);
		out.writeParcelable(asset, flags);
		out.writeParcelable(settingsManager, flags);
		// Only the class name is stored; the Parcel constructor turns it back into a Class with
		// Class.forName.
		out.writeString(callingAppActivityClass.getName());
	}

	@SuppressWarnings("unchecked")
	private ApplicationContext(Parcel in) {
		// this() gives the rebuilt instance a fresh connector and settings manager, and the
		// settings manager is then replaced by the parceled one. The context stays null until
		// restoreApplicationContext sets it.
		this();
		facebook = null;
		developerBlocked = Boolean.parseBoolean(in.readString());
		assetKey = in.readString();
		agreementToTermsOfUseIsRequired = Boolean.parseBoolean(in.readString());
		sessionId = in.readString();
		loggedUser = in.readParcelable(User.class.getClassLoader());
		asset = in.readParcelable(Asset.class.getClassLoader());
		settingsManager = in.readParcelable(BrivatiaSettingsManager.class.getClassLoader());
		try {
			callingAppActivityClass = (Class<? extends Activity>) Class.forName(in.readString());
		} catch (ClassNotFoundException e) {
			// An unknown class name is only logged, and callingAppActivityClass is left null.
			BDLogger.getLogger().error(e);
		}
		EasyTracker.getTracker().setSettingsManager(settingsManager);
		getNotificationManager().addUserChangeListener(userUpdateListener);
		getNotificationManager().addSpreadLimitListener(spreadLimitListener);
		// Data which is not saves wil be set to null
	}

	/**
	 * Unlink the current device for the logged user
	 * @throws DataConnectorException 
	 */
	public void unlinkDevice()throws DataConnectorException{
		// The server call comes first: if it throws, no local data is cleared and initResponsible
		// is not reset.
		dataConnector.unlinkDevice();
		clearAllUserData();
		if (initResponsible != null) {
			initResponsible.reset();
		}
	}
	
	/**
	 * Clear all data related to logged in user
	 * @throws DataConnectorException 
	 */
	public void clearAllUserData() throws DataConnectorException{
		// Clears the per-user fields and settings and logs out of Facebook; spreadLimitsLeft,
		// developerBlocked, assetKey and the listeners keep their values. Any exception, including
		// one from the logout, is wrapped in a DataConnectorException, and fields cleared before
		// it stay cleared.
		try{
			isShowRecommendationPopup = false;
			agreementToTermsOfUseIsRequired = false;
			sessionId = null;
			loggedUser = null;
			asset = null;
			settingsManager.clearUserSettings();
			// getFacebook creates a session object here if none exists yet, so the logout runs
			// even when Facebook was never used.
			Facebook f = getFacebook();
			if (f != null) {
				f.logout(context);
			}
		}catch(Exception e){
			logger.error(e);
			throw new DataConnectorException(e);
		}
	}

	/**
	 * @return a flag which indicates if the logged user spread at least one
	 *         asset
	 */
	public boolean isUserDidSpreads() {
		// Throws IllegalStateException when no user is logged in, for example after
		// clearAllUserData.
		if (loggedUser == null) {
			throw new IllegalStateException("Logged User was not initialized!");
		}
		return loggedUser.isDidSpreads();
	}

	public void setUserDidSpreads(boolean userDidSpreadsFlag) {
		if (loggedUser == null) {
			throw new IllegalStateException("Logged User was not initialized!");
		}
		loggedUser.setDidSpreads(userDidSpreadsFlag);
	}

	@Override
	public void updateSessionId(String sessionId) {
		setSessionId(sessionId);
	}

	public String getLocale() {
		// Always the fixed value "en-us", whatever the device locale.
		return "en-us";
	}
	
	public void returnToCallingApp(){
		Intent intent = new Intent().setClass(context, callingAppActivityClass);
		// CLEAR_TOP closes any activities above an existing instance of the calling app's activity
		// in its task, so the user lands back on it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Started from the application context, the activity needs a task of its own.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	public void returnToMainActivity(){
		// A blocked developer is sent to TopAppsActivity and everyone else to SpreadActivity.
		// REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one.
		Intent intent = new Intent().setClass(context, isDeveloperBlocked() ? TopAppsActivity.class : SpreadActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public int getSpreadLimitsLeft() {
		return spreadLimitsLeft;
	}

	public void setSpreadLimitsLeft(int spreadLimitsLeft) {
		this.spreadLimitsLeft = spreadLimitsLeft;
	}

	public void setCallingAppActivityClass(
			Class<? extends Activity> callingAppActivityClass) {
		this.callingAppActivityClass = callingAppActivityClass;
	}
}
