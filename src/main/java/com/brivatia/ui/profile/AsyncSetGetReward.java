/*
 * Sends the user's reward choice to the settings manager on a background thread. The first
 * argument is the choice, and the result is false only when that call throws, in which case the
 * error is just logged.
 */
package com.brivatia.ui.profile;

import android.os.AsyncTask;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;

public class AsyncSetGetReward extends AsyncTask<Boolean, Void, Boolean>{

	@Override
	protected Boolean doInBackground(Boolean... isChecked) {
		boolean updated = true;
		try {
			// An execute() call with no argument fails at isChecked[0] inside this try, so the
			// result is false.
			BDLogger.getLogger().debug("Propagate user wants rewards to the server: " + isChecked[0]);
			ApplicationContext.getIntstance().getSettingsManager().setUserWantsRewards(isChecked[0]);
		} catch (Exception e) {
			updated = false;
			BDLogger.getLogger().error(e.getMessage(), e);
		}
		
		return updated;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		// The result is only logged. Nothing in the UI reacts to a failed update.
		MyProfileActivity.LOGGER.debug("Finish update get reward param: " + result);
	}
}
