/*
 * Runs the Post screen, which shares the current asset on Facebook through an AsyncTask or on
 * Twitter through a WebActivity page. The Facebook path checks the session, asks for
 * "publish_stream" through the SDK's authorize dialog when it is missing, and then posts on a
 * background thread. onPostExecute turns the result into another permission request, an error
 * toast or a success toast. On success, a user without a Facebook id is first logged in silently.
 * Every AsyncPostToFacebook shares the one progressDialog field: its constructor shows the dialog,
 * and the result handling or the login listener dismisses it.
 */
package com.brivatia.ui.post;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.BrivatiaSettingsManager;
import com.brivatia.common.FacebookClientUtils;
import com.brivatia.common.LoginManager;
import com.brivatia.common.analytics.EasyTracker;
import com.brivatia.common.ds.Asset;
import com.brivatia.common.ds.LoginResponse;
import com.brivatia.server.DataConnectorException;
import com.brivatia.ui.BrivatiaActivity;
import com.brivatia.ui.WebActivity;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import org.json.JSONObject;

/**
 * The activity that is used when selecting Post button in menu.
 */
public class PostActivity extends BrivatiaActivity {
	/**
	 * Passed to WebActivity along with the share URL when the Twitter button is pressed.
	 */
	private static final String TWITTER_CLOSE_URL_PREFIX = "https://twitter.com/intent/tweet/complete?";

	/**
	 * Result of the background check. RequestPermission means the session is invalid or the token
	 * lacks "publish_stream". Error means the permission check threw or the post request failed.
	 * Success means the post was accepted.
	 */
	enum AsyncPostStatus {
		RequestPermission, Error, Success
	};

	/**
	 * The task that runs the facebook posting.
	 */
	private class AsyncPostToFacebook extends AsyncTask<String, Void, AsyncPostStatus> {

		/**
		 * False when the task starts from postOnFacebookWall and true when it starts after
		 * authorize completes. On RequestPermission it decides whether an alert comes before the
		 * authorize dialog.
		 */
		private boolean showPopup;

		/**
		 * Login listner for the facebook login.
		 */
		LoginManager.LoginListener loginListener = new LoginManager.LoginListener() {

			// Left empty: the progress dialog the task showed stays up until
			// showFinishSuccessfullyMsg dismisses it.
			@Override
			public void showLoading(boolean show) {
			}

			@Override
			public void loginFinishedSuccessfully(LoginResponse loginResponse) {
				showFinishSuccessfullyMsg();
			}

			@Override
			public void loginFailed() {
				// The post has already succeeded here, so a failed follow-up login still ends in
				// the success message, which also dismisses the progress dialog.
				showFinishSuccessfullyMsg();
			}
		};

		/**
		 * Ctor.
		 *
		 * @param showPopup
		 */
		public AsyncPostToFacebook(boolean showPopup) {
			this.showPopup = showPopup;
			// Runs on the thread that creates the task, which is the UI thread in both callers.
			// The dialog stays up until onPostExecute or the login listener hides it.
			showProgress(true);
		}

		@Override
		protected AsyncPostStatus doInBackground(String... params) {
			Facebook facebook = ApplicationContext.getIntstance().getFacebook();
			AsyncPostStatus status;
			try {
				// An invalid session and a token without "publish_stream" both lead back to
				// authorization. A DataConnectorException from these checks is logged and reported
				// as Error.
				if (!facebook.isSessionValid()) {
					status = AsyncPostStatus.RequestPermission;
				} else if (FacebookClientUtils.isPermissionAvailable(facebook.getAccessToken(),
						"publish_stream")) {
					status = postToFacebookWhenTokenIsValid() ? AsyncPostStatus.Success : AsyncPostStatus.Error;
				}

				else {
					status = AsyncPostStatus.RequestPermission;
				}
			} catch (DataConnectorException e) {
				BDLogger.getLogger().error(e);
				status = AsyncPostStatus.Error;
			}
			return status;
		}

		@Override
		protected void onPostExecute(AsyncPostStatus status) {
			switch (status) {
			case RequestPermission:
				showProgress(false);
				// With showPopup false (the first attempt) the authorize dialog opens at once.
				// After an earlier authorize it opens only once the user confirms the alert.
				requestPublishPermissionFromFacebook(showPopup);
				break;

			case Error:
				showProgress(false);
				int errorMsgId = BrivaTiaUtils.getResourseIdByName("string", "connection_error_msg");
				Toast.makeText(PostActivity.this, errorMsgId, Toast.LENGTH_SHORT).show();
				break;
			case Success:
				// The progress dialog is still showing here. The silent login's listener dismisses
				// it whether the login succeeds or fails.
				if (ApplicationContext.getIntstance().getLoggedUser().getFacebookId() == null) {
					// We are already logged to brivatia server
					LoginManager loginManager = new LoginManager(PostActivity.this, loginListener);
					loginManager.setReturnContacts(true);
					loginManager.setSilentLogin(true);
					loginManager.loginUsingFacebook();
				} else {
					showFinishSuccessfullyMsg();
				}
				break;
			default:
				// Reached only by an enum constant other than the three handled above.
				throw new IllegalArgumentException(status.toString());
			}
		}

		/**
		 * Reads the success text from settings, hides the progress dialog and shows a long toast
		 * on the application context, so the toast does not depend on this activity.
		 */
		private void showFinishSuccessfullyMsg() {
			BrivatiaSettingsManager brivatiaSettingsManager = ApplicationContext.getIntstance().getSettingsManager();
			String successMessage = brivatiaSettingsManager.getPostSuccessMessage();

			showProgress(false);
			Toast.makeText(getApplicationContext(), successMessage, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Holds only the latest dialog. A second showProgress(true) replaces the reference, and only
	 * that dialog can be dismissed later.
	 */
	private ProgressDialog progressDialog;
	/**
	 * The two %s are filled with the URL-encoded tweet text and app link, in that order.
	 */
	private static final String TWITTER_SHARE_URL = "https://twitter.com/intent/tweet?text=%s&url=%s";

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.brivatia.ui.BrivatiaActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AndroidIdsConstants.POST_LAYOUT_ID);
		TextView topStripTitle = (TextView) findViewById(BrivaTiaUtils.getResourseIdByName(
				"id", "top_strip_title"));
		topStripTitle.setText(BrivaTiaUtils.getResourseIdByName("string", "top_strip_post_title_text"));
		Button facebookBtn = (Button)findViewById(BrivaTiaUtils.getResourseIdByName("id", "facebookBtn"));
		facebookBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.Post, "facebookShareButton", "", -1);
				// When the terms must be accepted, posting waits for the popup's proceed listener.
				// The second listener is null, so that choice does not post.
				if (ApplicationContext.getIntstance().isAgreementToTermsOfUseIsRequired()) {
					LoginManager loginManager = new LoginManager(PostActivity.this, null);
					DialogInterface.OnClickListener proceedPost = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							postOnFacebookWall();
						}
					};
					loginManager.showTermsPopup(proceedPost, null);
				} else {
					postOnFacebookWall();
				}
			}
		});
		Button twitterBtn = (Button)findViewById(BrivaTiaUtils.getResourseIdByName("id", "twitterBtn"));
		twitterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.Post, "twitterShareButton", "", -1);
				Asset asset = ApplicationContext.getIntstance().getAsset();
				// The asset name replaces the placeholder, so a default text "Try {asset_name}"
				// with the asset "Chess" becomes "Try Chess".
				String defaultMessage = ApplicationContext.getIntstance().getSettingsManager().getTwitterDefaultText().replace("{asset_name}", asset.getName());
				// Both values are encoded before going into the query string, so spaces and '&' in
				// the text cannot break the URL.
				String url = String.format(TWITTER_SHARE_URL, Uri.encode(defaultMessage), Uri.encode(getAppUrlForTwitter()));
				WebActivity.actionWebView(PostActivity.this, url, TWITTER_CLOSE_URL_PREFIX);
			}
		});
	}

	private void postOnFacebookWall() {
		try {
			// With no valid session the authorize dialog opens directly, without the alert.
			// Anything thrown here is only logged.
			if (!ApplicationContext.getIntstance().getFacebook().isSessionValid())
			{
				requestPublishPermissionFromFacebook(false);
			} else
			{
				new AsyncPostToFacebook(false).execute();
			}
		} catch (Exception e) {
			BDLogger.getLogger().error(e);
		}
	}

	/**
	 * showPopup true first explains with an alert why publishing needs permission. Only OK reopens
	 * the authorize dialog.
	 */
	private void requestPublishPermissionFromFacebook(boolean showPopup) {
		if (showPopup) {
			String permissionMsg = getString(BrivaTiaUtils.getResourseIdByName("string", "post_facebook_permission_required"));
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setMessage(permissionMsg);
			alert.setPositiveButton(getString(BrivaTiaUtils.getResourseIdByName("string", "action_ok")), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					showFacebookDialog();
				}
			});
			// A null listener means Cancel just closes the alert and the flow stops.
			alert.setNegativeButton(getString(BrivaTiaUtils.getResourseIdByName("string", "action_cancel")), null);
			alert.show();
		} else {
			showFacebookDialog();
		}
	}

	private void showFacebookDialog() {
			// -1 makes the SDK use its own login dialog
			ApplicationContext.getIntstance().getFacebook().authorize(PostActivity.this, new String[] {"publish_stream"},
					-1, new Facebook.DialogListener() {
						// Facebook and dialog errors are ignored: no message is shown and nothing
						// is retried.
						@Override
						public void onFacebookError(FacebookError e) {
						}

						@Override
						public void onError(DialogError e) {
						}

						@Override
						public void onComplete(Bundle values) {
							// The new task checks the permission again, and a failure there goes
							// through the alert because showPopup is true.
							new AsyncPostToFacebook(true).execute();
						}

						@Override
						public void onCancel() {
							// Cancel leads back to the alert, and OK reopens this dialog, so the
							// loop ends only when the user picks Cancel on the alert.
							requestPublishPermissionFromFacebook(true);
						}
					});
	}

	/**
	 * Runs on the background thread from doInBackground and blocks on the network request. Returns
	 * whether the post was accepted.
	 */
	private boolean postToFacebookWhenTokenIsValid() {
		ApplicationContext context = ApplicationContext.getIntstance();
		BrivatiaSettingsManager settingsManager = context.getSettingsManager();

		String url = getAppUrlForFacebook();
		String message = settingsManager.getFacebookDefaultText();
		String iconUrl = context.getAsset().getIconURL();
		String actionNameParam = settingsManager.getFacebookPostActionName();
		String actionLink = settingsManager.getFacebookPostActionLink();

		// The link, the asset icon as picture, and the default message from settings make up every
		// post.
		Bundle parameters = new Bundle();
		parameters.putString("link", url);
		parameters.putString("picture", iconUrl);
		parameters.putString("message", message);

		// The "actions" JSON is added only when both name and link are non-empty. A name "Play"
		// and a link L give {"name": "Play", "link": "L"}.
		if (actionNameParam != null && actionNameParam.length() > 0
				&& actionLink != null && actionLink.length() > 0) {
			String actionParam = "{\"name\": \"" + actionNameParam + "\", \"link\": \"" + actionLink
					+ "\"}";

			parameters.putString("actions", actionParam);
		}

		// A failed request, or a reply that carries an error (a rejected token), is a failed post.
		try {
			String response = context.getFacebook().request("me/feed", parameters, "POST");
			BDLogger.getLogger().info("Facebook post response: " + response);
			return !new JSONObject(response).has("error");
		} catch (Exception e) {
			BDLogger.getLogger().error(e);
			return false;
		}
	}

	/**
	 * The share link for Twitter comes from settings and depends on the current asset.
	 */
	private String getAppUrlForTwitter() {
		ApplicationContext context = ApplicationContext.getIntstance();
		Asset asset = context.getAsset();
		return context.getSettingsManager().getShareInTwitterLink(asset);
	}

	/**
	 * Same as the Twitter link, but taken from the Facebook entry in settings.
	 */
	private String getAppUrlForFacebook() {
		ApplicationContext context = ApplicationContext.getIntstance();
		Asset asset = context.getAsset();
		return context.getSettingsManager().getShareInFacebookLink(asset);
	}

	/**
	 * true opens an indeterminate, untitled "Posting..." dialog. false dismisses the stored dialog
	 * if one was ever shown.
	 */
	private void showProgress(boolean show) {
		if (show) {
			this.progressDialog = ProgressDialog.show(PostActivity.this, null, "Posting...", true);
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

}
