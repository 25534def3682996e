/*
 * Saves the user's acceptance of the terms of use through the settings manager on a background
 * thread and logs the outcome.
 */
package com.brivatia.ui.spread;

import android.os.AsyncTask;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.ui.profile.MyProfileActivity;

public class AsyncSetUserAgreedTermsOfUse extends AsyncTask<Boolean, Void, Boolean> {

	@Override
	protected Boolean doInBackground(Boolean... params) {
		try {
			// params[0] is the accepted flag; a failure is logged and reported as false.
			BDLogger.getLogger().debug("Propagate user agreed to terms of use to the server: " + params[0]);
			ApplicationContext.getIntstance().getSettingsManager().setUserApproveTerms(params[0]);
			return true;
		} catch (Exception e) {
			BDLogger.getLogger().error(e.getMessage(), e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		MyProfileActivity.LOGGER.debug("Finish update get reward param: " + result);
	}

}
