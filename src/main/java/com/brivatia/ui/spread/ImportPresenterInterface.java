/*
 * Declares a presenter's import operations: listing email providers, importing with credentials,
 * Facebook login, and a flag marking the import finished.
 */
package com.brivatia.ui.spread;

import com.brivatia.common.ds.ExternalEmailProvider;

public interface ImportPresenterInterface {

	public boolean isFinishImporting();

	public void setFinishImporting(boolean finishImporting);

	public ExternalEmailProvider[] getImportSuppliers();

	public void performImport(ExternalEmailProvider provider,
			String username, String password);

	public void loginUsingFacebook();
}
