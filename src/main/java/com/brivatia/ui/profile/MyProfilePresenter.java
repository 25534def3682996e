/*
 * Drives the profile screen: it loads account data plus the local reward and sharing settings on a
 * background task, caches them in accountData, and hands them to the view. Two flags,
 * finishLoadingAccountData and runningLoadAccountData, let a refresh start only after the first
 * load has completed and only while no refresh is already running. User changes reported by the
 * notification manager are shown on the UI thread, and destroy must be called to unregister that
 * listener. Toggle clicks update the cached data and then save the value in a background task, and
 * task errors are routed through handleException.
 */
package com.brivatia.ui.profile;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.BrivatiaSettingsManager;
import com.brivatia.common.LoginManager;
import com.brivatia.common.NotificationManager;
import com.brivatia.common.ds.AccountData;
import com.brivatia.common.ds.AssetActivityData;
import com.brivatia.common.ds.ExternalEmailProvider;
import com.brivatia.common.ds.LoginResponse;
import com.brivatia.common.ds.User;
import com.brivatia.server.DataConnectorException;
import com.brivatia.ui.spread.AsyncImportData;
import com.brivatia.ui.spread.ImportPresenterInterface;

public class MyProfilePresenter implements MyProfilePresenterInterface {

	private MyProfileActivityInterface activity;
	private MyDetailsData accountData;
	/**
	 * True while no import is running; AsyncImportData sets it to false before its work and back
	 * to true afterwards, through setFinishImporting.
	 */
	private boolean finishImporting;
	/**
	 * Becomes true in onPostExecute after every fetch, whether it succeeded or failed.
	 */
	private boolean finishLoadingAccountData;
	/**
	 * Only refreshAccountData sets this, so a direct fetchAccountData call is not tracked by it.
	 */
	private boolean runningLoadAccountData;
	private NotificationManager.Listener<User> userChangeListener;


	/*===============================================
	/*						Constructor
    /*===============================================*/
	public MyProfilePresenter(MyProfileActivityInterface act) {
		activity = act;
		finishImporting = true;
		finishLoadingAccountData = false;
		runningLoadAccountData = false;
		// The listener is kept in a field so that destroy can remove the very same instance it
		// registered here.
		ApplicationContext.getIntstance().getNotificationManager().addUserChangeListener(userChangeListener = new NotificationManager.Listener<User>() {

			@Override
			public void onChange(String key, User value) {
				updateUserDetails(value);
			}
		});
	}

	/*===============================================
	/*						Private methods
    /*===============================================*/
	private void updateUserDetails(final User user) {

		// Posts the work to the UI thread, because Android views may only be changed there.
		activity.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				BrivatiaSettingsManager settingsManager = ApplicationContext.getIntstance().getSettingsManager();
				// Either setting may be null, and a null is shown as false; anonymous users see
				// the literal "Anonymous" instead of an email.
				Boolean shareAppsWithFriends = settingsManager.isShareAppsWithFriends();
				Boolean userWantsRewards = settingsManager.isUserWantsRewards();
				String email = user.isAnonymousUser() ? "Anonymous"
						: user.getEmail();
				activity.updateMyDetails(email, user.getCreditBalance(), shareAppsWithFriends != null ? shareAppsWithFriends.booleanValue()
						: false, userWantsRewards != null ? userWantsRewards.booleanValue() : false);
			}
		});
	}
	
	@Override
	public Bitmap getAppIcon(){
		return null;
	}
	
	
	/**
	 * A DataConnectorException is shown only when it carries a display message; any other
	 * exception shows the generic profile_server_error string. The loading icon then stays visible
	 * only while the first account load is still unfinished.
	 */
	private void handleException(Exception ex) {
		if (ex instanceof DataConnectorException) {
			if (((DataConnectorException) ex).getDisplayMessage() != null) {
				activity.showErrorMessage((DataConnectorException) ex);
			}
		} else {
			activity.showErrorMessage(BrivaTiaUtils.getResourseIdByName("string", "profile_server_error"));
			
		}
		activity.showLoadingIcon(!finishLoadingAccountData);
	}

	/*===============================================
	/*						Public (interface)
    /*===============================================*/
	
	@Override
	public boolean isAccountDataLoaded() {
		
		return finishLoadingAccountData;
	}
	
	@Override
	public void fetchAccountData() {
		MyProfileActivity.LOGGER.debug("Execute fetch account data async task");
		// Starts a fetch with no guard; refreshAccountData is the guarded entry point.
		new AsyncGetAccountData().execute();
	}

	@Override
	public synchronized void refreshAccountData() {
		MyProfileActivity.LOGGER.debug("refreshAccountData finishLoadingAccountData:"+finishLoadingAccountData+ " runningLoadAccountData:"+runningLoadAccountData);
		// For example, before the first load ends (finish=false) the call only logs. Once it has
		// ended (finish=true, running=false), running is set and a fetch starts. A further call
		// made while running=true is skipped until onPostExecute clears the flag.
		if (finishLoadingAccountData && !runningLoadAccountData) {
			runningLoadAccountData = true;
			MyProfileActivity.LOGGER.debug("Refresh account data");
			fetchAccountData();
		}
		else MyProfileActivity.LOGGER.debug("It is still fetcheng the data for the first time");
	}

	@Override
	public void myDetailsClicked() {
		// Clicks made before data arrives are ignored; the view is filled from the cached data,
		// not from the settings manager.
		if (finishLoadingAccountData && (accountData != null)) {

			User user = accountData.getAccountData().getUser();
			MyProfileActivity.LOGGER.debug("Update details in my details screen: email:" + user.getEmail() + " balance: " + user.getCreditBalance() + " getRewards: "
					+ accountData.isGetReward() + " share: " + accountData.isShareAppsWithFriends());
			String email = user.isAnonymousUser() ? "Anonymous" : user.getEmail();
			activity.updateMyDetails(email, user.getCreditBalance(), accountData.isShareAppsWithFriends(), accountData.isGetReward());
		}
	}

	@Override
	public void destroy() {
		ApplicationContext.getIntstance().getNotificationManager().removeUserChangeListener(userChangeListener);
	}

	@Override
	public void activityTabClicked() {
		if (isAccountDataLoaded() && (accountData != null)) {
			activity.replaceActivitiesByAsset(accountData.getAccountData().getRecentSpreads());
		}
	}

	private class AsyncGetAccountData extends AsyncTask<Void, Void, MyDetailsData> {

		private Exception exception = null;

		@Override
		protected MyDetailsData doInBackground(Void... params) {
			try {
				// Cleared at the start of the work, so isAccountDataLoaded reports false while a
				// fetch is in progress.
				finishLoadingAccountData = false;
				AccountData account = ApplicationContext.getIntstance().getDataConnector().getAccountData();
				BrivatiaSettingsManager settingsManager = ApplicationContext.getIntstance().getSettingsManager();
				// A null setting counts as false, the same as in updateUserDetails.
				boolean wantRewards = settingsManager.isUserWantsRewards() == null ? false : settingsManager.isUserWantsRewards().booleanValue();
				boolean showToFriends = settingsManager.isShareAppsWithFriends() == null ? false : settingsManager.isShareAppsWithFriends()
						.booleanValue();
				accountData = new MyDetailsData(account, wantRewards, showToFriends);
				return accountData;
			} catch (Exception e) {
				exception = e;
				MyProfileActivity.LOGGER.error("Fetched account data FAILED");
				BDLogger.getLogger().error(e.getMessage(), e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(MyDetailsData result) {
			// Set even when the fetch fails, so a later refresh can retry, and handleException
			// then passes false to showLoadingIcon, hiding the icon.
			finishLoadingAccountData = true;
			if (result != null) {
				MyProfileActivity.LOGGER.debug("Account data was fetched from the server:" + result.toString());
				accountData = result;
				activity.updateAccountDetails(accountData);
			} else {
				handleException(exception);
			}
			// Cleared last, so that the next refreshAccountData call can start a new fetch.
			runningLoadAccountData = false;
		}
	}

	// AsyncImportData
	@Override
	public void performImport(ExternalEmailProvider supplier, String userName, String password) {
		// The credentials go in as an array that AsyncImportData reads as params[0] for the user
		// name and params[1] for the password.
		new AsyncImport(supplier, this).execute(new String[] { userName, password });
	}

	/**
	 * Adds nothing; it exists because AsyncImportData is abstract and needs a concrete subclass.
	 */
	private class AsyncImport extends AsyncImportData {
		public AsyncImport(ExternalEmailProvider supplier, ImportPresenterInterface presenter) {
			super(supplier, presenter);
		}
	}

	// End AsyncImportData

	@Override
	public ExternalEmailProvider[] getImportSuppliers() {
		return ExternalEmailProvider.values();
	}

	@Override
	public boolean isFinishImporting() {
		return finishImporting;
	}

	@Override
	public void setFinishImporting(boolean finished) {
		finishImporting = finished;
		// The footer shows progress while an import runs, so it gets true when finished is false.
		activity.updateFooterView(!finishImporting);
	}

	@Override
	public void importClicked() {
	}

	@Override
	public void shareAppsClicked(boolean shareAppsWithFriend) {
		// Toggles are ignored until account data has loaded; the cached flag changes at once,
		// before the background save has finished.
		if (accountData != null) {
			accountData.setShareAppsWithFriends(shareAppsWithFriend);
			new AsyncSetShowfriends().execute(new Boolean(accountData.isShareAppsWithFriends()));
		}
	}

	@Override
	public void getRewardClicked(boolean getReward) {
		if (accountData != null) {
			accountData.setGetReward(getReward);
			new AsyncSetGetReward().execute(new Boolean(accountData.isGetReward()));
		}
	}

	@Override
	public void activityClicked(AssetActivityData data) {
		activity.showSpecificActivityData(data);
	}

	@Override
	public void unlinkDevice() {
		// The icon is hidden again in AsyncUnlinkDevice.onPostExecute, on both success and
		// failure.
		activity.showLoadingIcon(true);
		new AsyncUnlinkDevice().execute();
	}

	@Override
	public void loginUsingFacebook() {

		// Only showLoading is used, to drive the footer; the success and failure callbacks are
		// left empty.
		LoginManager.LoginListener loginListener = new LoginManager.LoginListener() {

			@Override
			public void showLoading(boolean show) {
				activity.updateFooterView(show);
			}

			@Override
			public void loginFinishedSuccessfully(LoginResponse loginResponse) {
			}

			@Override
			public void loginFailed() {
			}
		};

		LoginManager loginManager = new LoginManager(activity.getActivity(), loginListener);
		loginManager.setReturnContacts(true);
		loginManager.loginUsingFacebook();
	}

	// AsyncUnlinkDevice
	private class AsyncUnlinkDevice extends AsyncTask<Void, Void, Boolean> {

		private Exception exception = null;

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				ApplicationContext.getIntstance().unlinkDevice();
				return true;
			} catch (Exception e) {
				BDLogger.getLogger().error(e.getMessage(), e);
				exception = e;
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			activity.showLoadingIcon(false);
			// After a successful unlink, control goes back to the calling app through
			// ApplicationContext.
			if (result.booleanValue()) {
				MyProfileActivity.LOGGER.debug("Finish unlink device: " + result);
				ApplicationContext.getIntstance().returnToCallingApp();
			} else {
				handleException(exception);
			}
		}
	}

	private class AsyncSetShowfriends extends AsyncTask<Boolean, Void, Boolean> {

		private Exception exception = null;

		@Override
		protected Boolean doInBackground(Boolean... params) {
			try {
				// params[0] is the value that shareAppsClicked read back from the cached account
				// data.
				ApplicationContext.getIntstance().getSettingsManager().setShareAppsWithFriends(params[0]);
				return true;
			} catch (Exception e) {
				BDLogger.getLogger().error("FAILED to update show to friends my apps param");
				BDLogger.getLogger().error(e.getMessage(), e);
				exception = e;
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result.booleanValue()) {
				MyProfileActivity.LOGGER.debug("Finish update share apps with friends param: " + result);
			} else {
				handleException(exception);
			}
		}
	}
}
