/*
 * Imports contacts from an external email provider in the background, bracketing the work with
 * presenter.setFinishImporting calls. Concrete subclasses only have to supply a constructor.
 */
package com.brivatia.ui.spread;

import android.os.AsyncTask;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.common.ds.ExternalEmailProvider;

public abstract class AsyncImportData extends AsyncTask<String, Void, Boolean> {
	protected ImportPresenterInterface presenter;
	protected ExternalEmailProvider provider;

	public AsyncImportData(ExternalEmailProvider supplier, ImportPresenterInterface presenter) {
		provider = supplier;
		this.presenter = presenter;
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before the work, so the presenter can show progress.
		presenter.setFinishImporting(false);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			ApplicationContext.getIntstance().getDataConnector().importContactsFromExternalAccounts(provider, params[0], params[1]);
			// The imported flag is saved only for GMAIL and YAHOO; other providers store nothing.
			switch (provider) {
			case GMAIL:
				ApplicationContext.getIntstance().getSettingsManager().setUserImportedGmailContacts(true);
				break;
			case YAHOO:
				ApplicationContext.getIntstance().getSettingsManager().setUserImportedYahooContacts(true);
				break;
			default:
				break;
			}
			return true;
		} catch (Exception e) {
			// Any failure is logged and the task returns false.
			BDLogger.getLogger().error(e);
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Called for both success and failure, so the import state always returns to finished.
		presenter.setFinishImporting(true);
	}
}
