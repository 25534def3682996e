/*
 * Sends an app press to the data connector on a background AsyncTask, so appPressed returns at
 * once and any failure is only logged.
 */
package com.brivatia.ui.common;

import android.os.AsyncTask;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;

public class AppOpenerPresenter implements AppOpenerPresenterInterface {
	
	private class AsyncAppPressed extends AsyncTask<Long, Void, Void>{

		@Override
		protected Void doInBackground(Long... params) {
			try {
				// params[0] is the id passed to execute in appPressed.
				ApplicationContext.getIntstance().getDataConnector().assetClicked(params[0]);
			} catch (Exception e) {
				BDLogger.getLogger().error(e);
			}
			return null;
		}
		
	}

	@Override
	public void appPressed(long assetId) {
		new AsyncAppPressed().execute(assetId);
	}

}
