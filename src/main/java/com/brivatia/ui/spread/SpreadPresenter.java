/*
 * Runs the spread screen's logic between the activity and the server. It loads phone contacts,
 * then server contacts, and also recent groups, each in an AsyncTask. Those tasks toggle the
 * finish flags that the activity's header reads back. Selected contacts are counted against the
 * remaining spread limit. A spread starts with a server filter whose approved list is stored in
 * approvedContacts. That list is then sent by client email, by a server email task, or by a
 * Facebook task after a permission check. Each background task reports its result back through
 * SpreadActivityInterface on completion.
 */
package com.brivatia.ui.spread;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.BrivatiaSettingsManager;
import com.brivatia.common.ContactsProvider;
import com.brivatia.common.EmailValidator;
import com.brivatia.common.FacebookClientUtils;
import com.brivatia.common.LoginManager;
import com.brivatia.common.ds.ExternalEmailProvider;
import com.brivatia.common.ds.FilterContactsResponse;
import com.brivatia.common.ds.LoginResponse;
import com.brivatia.common.ds.SpreadContact;
import com.brivatia.common.ds.SpreadContactEmail;
import com.brivatia.common.ds.SpreadContactFacebook;
import com.brivatia.common.ds.SpreadContactFacebookImport;
import com.brivatia.common.ds.SpreadContactGmailImport;
import com.brivatia.common.ds.SpreadContactYahooImport;
import com.brivatia.common.ds.SpreadGroup;
import com.brivatia.server.DataConnector;
import com.brivatia.server.DataConnectorException;
import com.brivatia.server.ds.ResponseMainError;
import com.brivatia.ui.Utilities;
import com.brivatia.ui.profile.AsyncSetGetReward;
import com.facebook.android.Facebook;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * Holds the screen state shared by the public methods and the inner tasks; inner tasks read and
 * write the presenter's fields directly.
 */
public class SpreadPresenter implements SpreadPresenterInterface {

	/**
	 * Every task's result, toast and error is routed back through this reference.
	 */
	private SpreadActivityInterface activity;
	private boolean finishLoadingContacts;
	private boolean finishLoadingGroups;
	/**
	 * Starts true so that no import appears to be running; loginUsingFacebook and
	 * setFinishImporting change it.
	 */
	private boolean finishImporting;
	/**
	 * Null until a filter response or restored state arrives; removeFacebookContacts replaces it,
	 * and each AsyncSpreadOnServer removes its recipients from it.
	 */
	private ArrayList<SpreadContact> approvedContacts;
	/**
	 * Maps each selected contact to how many times it was selected, so the same contact can be
	 * added from both the contacts and recents adapters; keys match through SpreadContact's equals
	 * and hashCode.
	 */
	private Hashtable<SpreadContact, Integer> choosenContacts;
	/**
	 * Bundle key under which saveState and readState keep approvedContacts.
	 */
	private static String APPROVED_CONTACTS = "com.brivatia.ui.spread.approvedContacts";

	public boolean isFinishLoadingContacts(){
		return finishLoadingContacts;
	}
	
	public boolean isFinishLoadingGroups(){
		return finishLoadingGroups;
	}
	
	public boolean isFinishImporting(){
		return finishImporting;
	}
	
	/**
	 * Counts distinct contacts, not selections; a contact selected twice still counts once.
	 */
	public int getContactsChoosenNumber() {
		return choosenContacts.size();
	}

	/**
	 * All-or-nothing: the whole batch size is checked against the remaining limit, including
	 * contacts already in the table. Example: 3 chosen, 5 left, a batch of 2 passes (5 <= 5),
	 * while a batch of 3 is rejected and nothing is added.
	 */
	public boolean updateChoosenContacts(List<SpreadContact> contacts) {
		if (getContactsChoosenNumber() + contacts.size() <= ApplicationContext
				.getIntstance().getSpreadLimitsLeft()) {
			Integer value;

			for (SpreadContact currContact : contacts) {
				value = choosenContacts.get(currContact);

				if (value != null) {
					// A repeat selection only raises the count, so the size does not grow.
					choosenContacts.put(currContact, value + 1);
				} else {
					choosenContacts.put(currContact, 1);
				}
			}

			activity.updateChoosenContactsNumber();

			return true;
		} else {

			// On rejection the table is untouched and the caller gets false.
			activity.showErrorMessage(BrivaTiaUtils.getResourseIdByName(
					"string", "spread_limit_is_over"));
			return false;
		}
	}

	@Override
	public void removeChoosenContacts(List<SpreadContact> contacts) {
		Integer value;

		for (SpreadContact currContact : contacts) {
			value = choosenContacts.get(currContact);

			if (value != null) {
				if (value > 1) {
					choosenContacts.put(currContact, value - 1);
				} else {
					choosenContacts.remove(currContact);
				}
			} else {
				BDLogger.getLogger().debug(
						"Trying to remove a contact that isn't in the list");
			}
		}
		
		activity.updateChoosenContactsNumber();
	}

	/**
	 * Drops every selection at once by replacing the table.
	 */
	public void removeChoosenContacts() {
		choosenContacts = new Hashtable<SpreadContact, Integer>();
		activity.updateChoosenContactsNumber();
	}

	/**
	 * Loading flags stay false until the matching tasks finish.
	 */
	public SpreadPresenter(SpreadActivityInterface spreadActivity) {
		activity = spreadActivity;

		finishLoadingContacts = false;
		finishLoadingGroups = false;
		finishImporting = true;
		//contact list received from server filtering
		approvedContacts = null;

		choosenContacts = new Hashtable<SpreadContact, Integer>();
	}

	@Override
	public Boolean getDoesUserWantReward() {
		return ApplicationContext.getIntstance().getSettingsManager()
				.isUserWantsRewards();
	}

	@Override
	public int getSpreadRewardAmount() {
		return (int) ApplicationContext.getIntstance().getAsset()
				.getRewardAmount();
	}

	/**
	 * Three-state choice: null (not answered yet) gives the reward text; true gives it only when
	 * the truncated amount is above 0; false gives the no-reward text. Example: true with an
	 * amount of 0.7 truncates to 0 and yields the no-reward text.
	 */
	@Override
	public String getSpreadRewardMessage() {
		BrivatiaSettingsManager settingsManager = ApplicationContext
				.getIntstance().getSettingsManager();
		Boolean userWantsRewards = settingsManager.isUserWantsRewards();
		String spreadRewardText = null;
		if (userWantsRewards == null) {
			spreadRewardText = settingsManager.getSpreadRewardText();
		} else if (userWantsRewards) {
			if ((int) ApplicationContext.getIntstance().getAsset()
					.getRewardAmount() > 0)
				spreadRewardText = settingsManager.getSpreadRewardText();
			else {
				spreadRewardText = settingsManager.getSpreadNoRewardText();
			}
		} else {
			spreadRewardText = settingsManager.getSpreadNoRewardText();
		}

		return spreadRewardText;
	}

	@Override
	public boolean isUserAcceptedTermsOfUse() {
		return !ApplicationContext.getIntstance()
				.isAgreementToTermsOfUseIsRequired();
	}

	@Override
	public void setUserAcceptedTermsOfUse(boolean acceptedTermsOfUse) {
		ApplicationContext.getIntstance().setAgreementToTermsOfUseIsRequired(
				false);
		new AsyncSetUserAgreedTermsOfUse()
				.execute(acceptedTermsOfUse);
	}

	@Override
	public String getDoesUserWantRewardMsg() {
		BrivatiaSettingsManager settingsManager = ApplicationContext
				.getIntstance().getSettingsManager();
		if (settingsManager.isUserWantsRewards() == null) {
			return settingsManager.getRewardText();
		} else {
			return null;
		}
	}

	@Override
	public void setUserWantsReward(boolean userWantsReward) {
		new AsyncSetGetRewardSpread().execute(
				userWantsReward);
	}

	@Override
	public void getPhoneContacts(Context context) {
		new AsyncGetPhoneContacts(context).execute();
	}

	@Override
	public void getServerContacts(boolean afterImport) {
		new AsyncGetServerContacts(afterImport).execute();
	}

	@Override
	public void getRecentGroups() {
		new AsyncGetGroups().execute();
	}

	@Override
	public void changeGroupName(SpreadGroup group, String name) {
		new AsyncChangeGroupName(group).execute(name);
	}

	@Override
	public ExternalEmailProvider[] getImportSuppliers() {
		return ExternalEmailProvider.values();
	}

	@Override
	public void performImport(ExternalEmailProvider provider, String username,
			String password) {
		new AsyncImport(provider, this).execute(username,
				password);
	}

	@Override
	public void setFinishImporting(boolean finishImporting) {
		this.finishImporting = finishImporting;
		activity.updateHeaderView();
	}

	@Override
	public void performSpreadFilter() {

		List<SpreadContact> choosenList = activity.getChoosenContacts();
		if (choosenList.size() > 0) {
			new AsyncFilterContacts().execute(choosenList);
		} else {
			int resourceId = BrivaTiaUtils.getResourseIdByName("string",
					"spread_selection_is_empty");
			activity.showErrorMessage(resourceId);
		}
	}
	
	@Override
	public void performSpread() {
		
		//check if approved contacts isn't empty... 
		if (approvedContacts.size() == 0) return;
		
		ArrayList<String> emails = new ArrayList<String>();

		for (SpreadContact contact : approvedContacts) {
			// Only SpreadContactEmail entries carry an address; Facebook contacts are left for the
			// server path.
			if(contact instanceof SpreadContactEmail){
				emails.add(((SpreadContactEmail) contact).getEmail());
			}
		}

		BrivatiaSettingsManager settingsManager = ApplicationContext
				.getIntstance().getSettingsManager();
		
		// Check whether the mail building is in the client side.
		switch (settingsManager.getSendEmailMethod()) {
		case FromClient:
			String title = settingsManager.getSpreadTitle();
			String body = settingsManager.getSpreadEmailContent();
			String bdEmail = settingsManager.getSpreadBrivatiaEmail();

			if (emails.size() > 0) {
				activity.showClientSpread(bdEmail, emails,
						title, body);
			} else {
				performSpreadOnServer();
			}
			break;
		case FromServer:
		case FromServerWithText:
			performSpreadOnServer();
			break;
		// Any other send method does nothing.
		default:
			break;
		}
	}

	@Override
	public void performSpreadOnServer() {
		//Check if approved contacts isn't null
		try{
			if(approvedContacts != null){
				List<SpreadContact> emailRecipients = new ArrayList<SpreadContact>();
				List<SpreadContact> facebookRecipients = new ArrayList<SpreadContact>();
				boolean isFacebookSpreadNeeded = false;
				boolean isEmailSpreadNeeded = false;
				
				for(SpreadContact contact : approvedContacts){
					if(contact instanceof SpreadContactFacebook){
						facebookRecipients.add(contact);
					} else if(contact instanceof SpreadContactEmail){
						emailRecipients.add(contact);	
					}
				}
				
				if(facebookRecipients.size() > 0){
					isFacebookSpreadNeeded = true;
				}
				
				if(emailRecipients.size() > 0){
					isEmailSpreadNeeded = true;
				}
				
				if(isEmailSpreadNeeded){
					// The email task is marked last only when no Facebook batch follows, so the
					// success toast, the groups reload and the clearing of the selection happen
					// once.
					AsyncSpreadOnServer spreadOnServer = new AsyncSpreadOnServer(emailRecipients, !isFacebookSpreadNeeded);
					spreadOnServer.execute();
				}
				
				if(isFacebookSpreadNeeded){
					Facebook facebook = ApplicationContext.getIntstance().getFacebook();
					// With an invalid session the spread waits on the activity's permission
					// request (false means no alert dialog); otherwise the permission is checked
					// in the background first.
					if(facebook.isSessionValid()){
						AsyncCheckFacebookPermissionAndSpread check = new AsyncCheckFacebookPermissionAndSpread(facebookRecipients, true);
						check.execute();
					} else{
						activity.requestChatPermissionFromFacebook(false);
					}
				}
			} else {
				SpreadActivity.LOGGER.debug("exisitng performSpreadOnServer because the approvedContacts list is empty");
			}
			
		}catch (Exception e) {
			BDLogger.getLogger().error(e);
			activity.showErrorMessage(BrivaTiaUtils.getResourseIdByName(
					"string", "connection_error_msg"));
		}
	}

	@Override
	public int removeFacebookContacts(){
		if(approvedContacts != null){
			
			ArrayList<SpreadContact> newList = new ArrayList<SpreadContact>();
			for(SpreadContact contact : approvedContacts){
				if(!(contact instanceof SpreadContactFacebook)){
					newList.add(contact);
				}
			}
			
			approvedContacts = newList;
			return approvedContacts.size();
		}
		
		return 0;
	}
	
	@Override
	public void loginUsingFacebook() {
		LoginManager.LoginListener callback = new LoginManager.LoginListener() {

			@Override
			public void showLoading(boolean flag) {
				// DO NOTHING

			}

			@Override
			public void loginFinishedSuccessfully(LoginResponse loginResponse) {
				finishImporting = true;
				activity.updateContactsView();
			}

			@Override
			public void loginFailed() {
				finishImporting = true;
				activity.updateHeaderView();
				
			}
		};
		
		finishImporting = false;
		activity.updateHeaderView();
		
		LoginManager loginManager = new LoginManager(activity.getActivity(),
				callback);
		// Asks the login flow to return contacts along with the login.
		loginManager.setReturnContacts(true);
		loginManager.loginUsingFacebook();
	}

	@Override
	public boolean addNewContact(String name, String email) {
		boolean retVal = true;

		if (!EmailValidator.isValid(email)) {
			activity.markAddNewContactEmailAsInvalid();
			activity.focusAddContactEmail();
			retVal = false;
		} else {

			List<SpreadContact> newContact = new ArrayList<SpreadContact>();
			newContact.add(new SpreadContactEmail(name, email));
			activity.updateContacts(newContact, true);
			activity.updateContactsView();
			updateChoosenContacts(newContact);
		}
		return retVal;
	}

	@Override
	public void saveState(Bundle outState,
			ContactsListAdapter contactsListAdapter,
			RecentsListAdapter recentsListAdapter) {
		// Out state
		outState.putParcelableArrayList(APPROVED_CONTACTS, approvedContacts);
		// Each adapter saves its own selection into the same bundle.
		contactsListAdapter.saveState(outState);
		recentsListAdapter.saveState(outState);

	}

	@Override
	public void readState(Bundle savedInstanceState,
			ContactsListAdapter contactsListAdapter,
			RecentsListAdapter recentsListAdapter) {
		// In state
		approvedContacts = savedInstanceState
				.getParcelableArrayList(APPROVED_CONTACTS);
		contactsListAdapter.readState(savedInstanceState);
		recentsListAdapter.readState(savedInstanceState);

		updateChoosenContacts(contactsListAdapter.getChoosenContacts());
		updateChoosenContacts(recentsListAdapter.getChoosenContacts());

		// No load tasks run on restore, so the flags are set true directly to keep the header from
		// showing loading.
		finishLoadingContacts = true;
		finishLoadingGroups = true;
		activity.updateHeaderView();

	}

	/**
	 * True once the selection reaches the limit. Example: 5 chosen with 5 left is over.
	 */
	public boolean isSpreadLimitOver() {
		return getContactsChoosenNumber() >= ApplicationContext.getIntstance()
				.getSpreadLimitsLeft();
	}

	/**
	 * Fetches the user's spread groups; any exception turns into a null result and a toast.
	 */
	private class AsyncGetGroups extends
			AsyncTask<Void, Void, SpreadGroup[]> {

		@Override
		protected void onPreExecute() {
			finishLoadingGroups = false;
			activity.updateHeaderView();
		}

		@Override
		protected SpreadGroup[] doInBackground(Void... params) {
			SpreadGroup[] spreadGroups = null;
			try {
				spreadGroups = ApplicationContext.getIntstance()
						.getDataConnector().getSpreadGroups();
			} catch (Exception e) {
				BDLogger.getLogger().error(e);
			}
			return spreadGroups;
		}

		@Override
		protected void onPostExecute(SpreadGroup[] groups) {
			if (groups != null) {
				activity.updateGroups(groups);
			} else {
				activity.showToast(BrivaTiaUtils.getResourseIdByName("string",
						"spread_get_groups_failed"));
			}
			// Cleared on both outcomes so the header stops showing loading.
			finishLoadingGroups = true;
			activity.updateHeaderView();
		}
	}

	/**
	 * Builds the local list: the Facebook import tile first, then device contacts when permission
	 * is granted. Without permission, Gmail and Yahoo import tiles are added instead, but only if
	 * neither was imported and no Facebook id is linked.
	 */
	private class AsyncGetPhoneContacts extends
			AsyncTask<Void, Void, List<SpreadContact>> {
		private Context context;

		public AsyncGetPhoneContacts(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			finishLoadingContacts = false;
			activity.updateHeaderView();
		}

		@Override
		protected List<SpreadContact> doInBackground(Void... params) {
			List<SpreadContact> contacts = new ArrayList<SpreadContact>();

			// This local shadows the task's context field, which is why the device contacts below
			// use this.context.
			ApplicationContext context = ApplicationContext.getIntstance();
			// offer the Facebook import tile when the user has no Facebook account linked
			if(context.isAnonymousUser() || context.getLoggedUser().getFacebookId() == null)
				contacts.add(new SpreadContactFacebookImport());
			
			if (context.isReadContactsPermissionGranted()) {
				contacts.addAll(new ContactsProvider(this.context)
						.getContacts());
			} else {
				BDLogger.getLogger().debug(
						"There is no READ_CONTACTS permission, not fetching "
								+ "contacts from the phone.");
				
				if (!context.getSettingsManager()
						.isUserImportedGmailContacts() &&
						!context.getSettingsManager()
						.isUserImportedYahooContacts()
						&& context.getLoggedUser().getFacebookId() == null) {
					contacts.add(new SpreadContactGmailImport());
					contacts.add(new SpreadContactYahooImport());
				}

			}
			

			BDLogger.getLogger().debug(
					"Spread Presenter, doInBackground: " + new Date());

			// Pushes the list to the activity from the background thread; onPostExecute then only
			// redraws the view.
			activity.updateContacts(contacts, false);

			BDLogger.getLogger().debug(
					"pread Presenter, doInBackground after activity "
							+ "update contacts: " + new Date());

			return contacts;

		}

		@Override
		protected void onPostExecute(List<SpreadContact> contacts) {
			BDLogger.getLogger().debug(
					"Spread Presented, postExecute of fetch contacts: "
							+ new Date());

			if (contacts != null) {
				activity.updateContactsView();

				BDLogger.getLogger().debug(
						"Spread Presented, postExecute, after updateing " +
								"the view: " + new Date());
			} else {
				activity.showToast(BrivaTiaUtils.getResourseIdByName("string",
						"spread_get_phone_contacts_failed"));
			}
			// Always chains the server fetch, whatever the phone load returned.
			getServerContacts(false);
		}
	}

	/**
	 * Server contacts are not handed to the activity here; they are broadcast through the
	 * notification manager, with this task's class name as the sender.
	 */
	private class AsyncGetServerContacts extends
			AsyncTask<Void, Void, List<SpreadContact>> {

		boolean isAfterImporting;

		public AsyncGetServerContacts(boolean afterImporting) {
			this.isAfterImporting = afterImporting;
		}

		@Override
		protected void onPreExecute() {
			BDLogger.getLogger().debug(
					"Spread Presented, pre execute of fetch server contacts: "
							+ new Date());

			finishLoadingContacts = false;
			activity.updateHeaderView();
		}

		@Override
		protected List<SpreadContact> doInBackground(Void... params) {
			List<SpreadContact> contacts = null;

			try {
				BDLogger.getLogger().debug(
						"Spread Presented, do in background before fetch "
								+ "server contacts: " + new Date());

				contacts = ApplicationContext.getIntstance().getDataConnector()
						.getContacts();

				BDLogger.getLogger().debug(
						"Spread Presented, do in background  after fetch "
								+ "server contacts: " + new Date());

			} catch (Exception e) {
				BDLogger.getLogger().error(e);
			}
			return contacts;
		}

		@Override
		protected void onPostExecute(List<SpreadContact> contacts) {
			BDLogger.getLogger()
					.debug("Spread Presented, on post execute  after "
							+ "fetch server contacts: " + new Date());

			if (contacts != null) {
				// notify listeners that there are new contacts from the server
				ApplicationContext.getIntstance().getNotificationManager()
						.notifyOnNewContacts(this.getClass().getName(),
								contacts);

				// Only a fetch started by AsyncImport shows the import success toast.
				if (isAfterImporting) {
					activity.showToast(BrivaTiaUtils.getResourseIdByName(
							"string", "spread_get_import_contacts_succeed"));
				}

			} else {
				activity.showToast(BrivaTiaUtils.getResourseIdByName("string",
						"spread_get_server_contacts_failed"));
			}
			// Cleared whether the fetch succeeded or failed, so the header stops showing loading.
			finishLoadingContacts = true;

			activity.updateHeaderView();
		}
	}

	/**
	 * Returns the new name only when the server call did not throw; null signals failure to
	 * onPostExecute.
	 */
	private class AsyncChangeGroupName extends
			AsyncTask<String, Void, String> {

		private SpreadGroup spreadGroup;

		protected AsyncChangeGroupName(SpreadGroup spreadGroup) {
			this.spreadGroup = spreadGroup;
		}

		@Override
		protected String doInBackground(String... params) {
			String name = null;
			try {
				ApplicationContext
						.getIntstance()
						.getDataConnector()
						.setSpreadGroupName(this.spreadGroup.getId(),
								params[0]);

				name = params[0];

			} catch (Exception e) {
				BDLogger.getLogger().error(e);
			}
			return name;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				activity.updateGroupName(spreadGroup, result);
			} else {
				activity.showToast(BrivaTiaUtils.getResourseIdByName("string",
						"spread_change_group_failed"));
			}
		}
	}

	/**
	 * Runs the base reward handling, then refreshes the reward text only on a true result.
	 */
	private class AsyncSetGetRewardSpread extends
			AsyncSetGetReward {

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				activity.updateRewardInfoText();
			}
		}
	}
	/**
	 * Sends the selection to the server and stores the approved subset. If the server kept every
	 * contact, the spread starts at once. Otherwise the server's message is shown and no spread
	 * starts on this path.
	 */
	private class AsyncFilterContacts extends AsyncTask<List<SpreadContact>, Void, FilterContactsResponse> {
		
		private int numOfOriginalMails;
		
		@Override
		protected void onPreExecute() {
			activity.showLoadingMessage(true);
		}
		@Override
		protected FilterContactsResponse doInBackground(List<SpreadContact>... list) {
			FilterContactsResponse retVal = null;
			try {
				// The original size is saved for onPostExecute. Example: 4 chosen and 3 approved
				// shows the message instead of spreading.
				numOfOriginalMails = list[0].size();
				retVal = ApplicationContext.getIntstance().getDataConnector().filterContacts(list[0]);
			} catch (Exception e) {
				BDLogger.getLogger().error(e);
			}
			
			return retVal;
		}

		@Override
		protected void onPostExecute(FilterContactsResponse result) {
			
			activity.showLoadingMessage(false);
			
			if(result != null){
				// Cast because the field is an ArrayList, which saveState's putParcelableArrayList
				// needs.
				approvedContacts =  (ArrayList<SpreadContact>) result.getApprovedContacts();
				
				if (approvedContacts.size() != numOfOriginalMails) {
					String message = result.getMessageToUser();
					activity.showSpreadMessage(message);
					
					if(approvedContacts.size() == 0){
						// When nothing was approved, the whole selection is cleared.
						activity.clearAllSelected();
					}
					
					BDLogger.getLogger().debug("After filtering, there are no users" +
							" and isUserDidSpreads: " + ApplicationContext.getIntstance().isUserDidSpreads() + "and isAnonymousUser: " + ApplicationContext.getIntstance().isAnonymousUser());

					// An anonymous user who has already spread is sent to login; the same check
					// follows a failed filter.
					if (ApplicationContext.getIntstance().isUserDidSpreads()
							&& ApplicationContext.getIntstance()
									.isAnonymousUser()) {
						Utilities.startLoginActivity((Activity) activity);
					}

				} else {
					performSpread();
				}
				
			} else{
				activity.showErrorMessage(BrivaTiaUtils.getResourseIdByName(
						"string", "spread_failed"));
				
				BDLogger.getLogger().debug("Spread Failed, there are no users" +
						" and isUserDidSpreads: " + ApplicationContext.getIntstance().isUserDidSpreads() + "and isAnonymousUser: " + ApplicationContext.getIntstance().isAnonymousUser());
				
				if(ApplicationContext.getIntstance().isUserDidSpreads() &&
						ApplicationContext.getIntstance().isAnonymousUser()){
					Utilities.startLoginActivity((Activity) activity);
				}
			}
		}

	}
	/**
	 * Sends one batch through the data connector. The send method is read when the task is
	 * created, not when it runs.
	 */
	private class AsyncSpreadOnServer extends AsyncTask<String, Void, Boolean> {

		private BrivatiaSettingsManager.SendEmailMethod spreadMethod = ApplicationContext
				.getIntstance().getSettingsManager().getSendEmailMethod();

		private List<SpreadContact> contacts;
		private boolean lastSpread;
		private Exception exception;
		
		public AsyncSpreadOnServer(List<SpreadContact> contacts,
				boolean lastSpread) {
			this.contacts = contacts;
			this.lastSpread = lastSpread;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean retVal = false;
			try {
				DataConnector dataConnector = ApplicationContext.getIntstance()
						.getDataConnector();

				Facebook facebook = ApplicationContext.getIntstance()
						.getFacebook();
				
				String fbToken = facebook.getAccessToken();

				
				//remove the current contacts from the local list.
				approvedContacts.removeAll(contacts);

				// Check whether the mail building is in the client side.
				switch (spreadMethod) {
				// FromClient reaches here when client mode had no email addresses, so the server
				// is told the spread came from the client.
				case FromClient:
					BDLogger.getLogger().info("Perform spread on server - FromClient");
					dataConnector.spreadFromTheClient(contacts, fbToken);
					break;
				case FromServer:
				case FromServerWithText:
					BDLogger.getLogger().info("Perform spread on server - FromServerWithText");
					dataConnector.spreadFromTheServer(contacts, fbToken);
					break;
				}
				// True only when the connector call did not throw; the exception is kept so
				// onPostExecute can choose a message.
				retVal = true;

			} catch (Exception e) {
				this.exception = e;
				BDLogger.getLogger().error(e);
			}
			return retVal;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Only the last batch reports success, reloads recent groups, clears the selection and
			// may send an anonymous user to login. An earlier batch reports only failures.
			if (this.lastSpread) {
				if (result) {
					
					BDLogger.getLogger().debug("Spread Succeded");
					activity.showToast(ApplicationContext
							.getIntstance().getSettingsManager()
							.getAfterSpreadText());
					
					getRecentGroups();
					activity.clearAllSelected();
				}
				else {
					BDLogger.getLogger().debug("Spread Failed");
					activity.showErrorMessage(BrivaTiaUtils
							.getResourseIdByName("string", "spread_failed"));
				}

				BDLogger.getLogger().debug("Spread Succeded, there are no users" +
						" and isUserDidSpreads: " + ApplicationContext.getIntstance().isUserDidSpreads() + "and isAnonymousUser: " + ApplicationContext.getIntstance().isAnonymousUser());
				if(ApplicationContext.getIntstance().isUserDidSpreads() &&
						ApplicationContext.getIntstance().isAnonymousUser()){
					Utilities.startLoginActivity((Activity) activity);
				}
			} else if (!result) {
				
				BDLogger.getLogger().debug("Spread Failed");
				
				// A Facebook message failure from the server gets its own message; any other error
				// gets the generic one.
				if (this.exception != null
						&& this.exception instanceof DataConnectorException
						&& ((DataConnectorException) this.exception)
								.getMainErrorCode() == ResponseMainError.FACEBOOK_MESSAGE_FAILED) {
					activity.showErrorMessage(BrivaTiaUtils
							.getResourseIdByName("string",
									"spread_facebook_msg_failed"));
				} else {
					activity.showErrorMessage(BrivaTiaUtils
							.getResourseIdByName("string", "spread_failed"));
				}
			}
		}
	}

	/**
	 * After a successful import, reloads server contacts with afterImport true so the import
	 * success toast appears.
	 */
	private class AsyncImport extends AsyncImportData {
		public AsyncImport(ExternalEmailProvider provider,
				ImportPresenterInterface source) {
			super(provider, source);
		}

		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);

			if (result) {

				getServerContacts(true);

			} else {
				activity.showErrorMessage(BrivaTiaUtils.getResourseIdByName(
						"string", "spread_import_failed_message"));
			}
		}
	}

	/**
	 * Checks for a valid session and the xmpp_login permission before spreading to Facebook
	 * contacts.
	 */
	private class AsyncCheckFacebookPermissionAndSpread extends AsyncTask<String, Void, Boolean> {

		private boolean showAlertDialog;
		private List<SpreadContact> contacts;
		private boolean lastSpread;
		
		public AsyncCheckFacebookPermissionAndSpread(List<SpreadContact> contacts, boolean lastSpread){
			this.contacts = contacts;
			this.lastSpread = lastSpread;
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			Facebook facebook = ApplicationContext.getIntstance().getFacebook();
			boolean retVal = false;
			try {
				// An invalid session asks for permission without the alert; a missing permission
				// asks with it. An exception leaves both retVal and showAlertDialog false.
				if(!facebook.isSessionValid()){
					showAlertDialog = false;
				} else if (!FacebookClientUtils.isPermissionAvailable(facebook.getAccessToken(), "xmpp_login")){
					showAlertDialog = true;
				} else {
					retVal = true;
				}
			} catch (DataConnectorException e) {
				BDLogger.getLogger().error(e);
			}
			
			return retVal;
		}
		
		@Override
        protected void onPostExecute(Boolean result) {
			if(result){
				// Passes on the same lastSpread flag, so this batch's success reporting matches
				// the email batch's choice.
				new AsyncSpreadOnServer(contacts, lastSpread).execute();
			} else{
				activity.requestChatPermissionFromFacebook(showAlertDialog);
			}
        }
		
	}
}
