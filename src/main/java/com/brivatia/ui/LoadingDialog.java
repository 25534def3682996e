/*
 * Progress dialog that spins with no end value and can be dismissed by the user, showing the
 * layout from AndroidIdsConstants instead of the standard one.
 */
package com.brivatia.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.brivatia.common.AndroidIdsConstants;

/**
 * A cancelable spinner shown while BrivaTia loads, drawn from the loading_popup_dialog layout.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setIndeterminate(true);
		setCancelable(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is swapped in when the dialog is first created, so every spinner built from
		// this class looks the same.
		setContentView(AndroidIdsConstants.BRIVATIA_LOADING_DIALOG_LAYOUT_ID);
	}
}
