package com.brivatia.ui.spread;

import com.brivatia.common.ds.ExternalEmailProvider;

/**
 * Import half of the spread presenter. SpreadPresenterInterface extends it.
 */
public interface ImportPresenterInterface {

	public boolean isFinishImporting();

	public void setFinishImporting(boolean b);

	public ExternalEmailProvider[] getImportSuppliers();

	public void performImport(ExternalEmailProvider selected,
			String address, String password);

	public void loginUsingFacebook();
}
