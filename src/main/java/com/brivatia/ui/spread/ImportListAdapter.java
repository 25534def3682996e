/*
 * Lays out the external email providers as a grid, numCellsInLine cells per row, with getCount
 * giving the number of rows. Clicking a cell's icon, name or label stores that provider in
 * choosenProvider. After the terms popup when agreement is required, importData either asks the
 * presenter for a Facebook login or opens a dialog whose address and password go to
 * presenter.performImport. choosenProvider is shared between the click listener and the dialog, so
 * the OK handler uses whichever provider was clicked last.
 */
package com.brivatia.ui.spread;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.LoginManager;
import com.brivatia.common.analytics.EasyTracker;
import com.brivatia.common.ds.ExternalEmailProvider;
import com.brivatia.ui.Utilities;

public class ImportListAdapter extends ArrayAdapter<ExternalEmailProvider> {

  private Activity activity;
  /**
   * Cells per row for the current screen; orientationChanged recomputes it.
   */
  private int numCellsInLine;
  /**
   * Set by every cell click and read by importData and its OK handler; null until the first click.
   */
  private ExternalEmailProvider choosenProvider;
  private ExternalEmailProvider[] providers;
  private ImportPresenterInterface presenter;

  public ImportListAdapter(Activity activity, ImportPresenterInterface presenter, ExternalEmailProvider[] providers) {
    super(activity, AndroidIdsConstants.SPREAD_IMPORT_ITEM_LAYOUT_ID, providers);
    this.presenter = presenter;
    this.providers = providers;

    choosenProvider = null;
    this.activity = activity;
    numCellsInLine = Utilities.getNumCellsInLine(activity);
  }

  /**
   * Row count and row contents depend on the cells per row, so the list is redrawn.
   */
  public void orientationChanged(Activity activity) {
    numCellsInLine = Utilities.getNumCellsInLine(activity);
    notifyDataSetChanged();
  }

  // Each list row holds numCellsInLine providers, so the last row may be short.
  @Override
  public int getCount() {
    return Utilities.getNumLines(providers.length, numCellsInLine);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    LinearLayout layout = new LinearLayout(getContext());

    if (providers.length == 0) {
      return layout;
    }

    for (int i = 0; i < numCellsInLine; i++) {
      // Inflated before the index check, so a cell past the end is inflated but never added.
      View importItem = LayoutInflater.from(getContext()).inflate(AndroidIdsConstants.SPREAD_IMPORT_ITEM_LAYOUT_ID, layout, false);
      int curItemIndex = i + position * numCellsInLine;
      if (curItemIndex >= providers.length) {
        continue;
      }

      // One listener serves the three clickable views; each view carries the provider as its tag.
      OnImportClickCellListener onImportClickCellListener = new OnImportClickCellListener();

      ExternalEmailProvider provider = providers[curItemIndex];
      ImageView icon = (ImageView) importItem.findViewById(BrivaTiaUtils.getResourseIdByName("id", "icon"));
      icon.setImageResource(provider.getIconId());
      icon.setOnClickListener(onImportClickCellListener);
      icon.setTag(provider);
      TextView site = (TextView) importItem.findViewById(BrivaTiaUtils.getResourseIdByName("id", "import_site"));
      site.setText(provider.getName());
      site.setOnClickListener(onImportClickCellListener);
      site.setTag(provider);
      TextView addFromLabel = (TextView) importItem.findViewById(BrivaTiaUtils.getResourseIdByName("id", "add_from_lable"));
      addFromLabel.setOnClickListener(onImportClickCellListener);
      addFromLabel.setTag(provider);
      layout.addView(importItem);
    }
    return layout;
  }

  private class OnImportClickCellListener implements View.OnClickListener {

    @Override
    public void onClick(final View v) {

      choosenProvider = (ExternalEmailProvider) v.getTag();
      if (ApplicationContext.getIntstance().isAgreementToTermsOfUseIsRequired()) {
        LoginManager loginManager = new LoginManager(activity, null);
        loginManager.showTermsPopup(new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            importData();
          }
        }, null);
      } else {
        importData();
      }
    }
  }

  /**
   * Providers with Facebook login skip the credentials dialog and go straight to the presenter.
   */
  private void importData() {
    if (choosenProvider.isFacebookLogin()) {
      presenter.loginUsingFacebook();
      return;
    }

    final Context context = getContext();
    LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    final View importDialogLayout = factory.inflate(AndroidIdsConstants.SPREAD_IMPORT_DIALOG_LAYOUT_ID, null);
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setView(importDialogLayout);
    builder.setTitle(context.getString(BrivaTiaUtils.getResourseIdByName("string", "spread_import_dialog_title"), choosenProvider.getName()));

    builder.setPositiveButton(BrivaTiaUtils.getResourseIdByName("string", "action_ok"), new DialogInterface.OnClickListener() {

      public void onClick(DialogInterface dialog, int whichButton) {
        // Reads choosenProvider when OK is pressed, not when the dialog was opened.
        EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.Spread, "import-contacts", choosenProvider.getName(), -1);
        AlertDialog importDialog = (AlertDialog) dialog;

        TextView mail = (TextView) importDialog.findViewById(BrivaTiaUtils.getResourseIdByName("id", "mail"));
        String userName = mail.getText().toString();
        TextView password = (TextView) importDialog.findViewById(BrivaTiaUtils.getResourseIdByName("id", "password"));
        String userPassword = password.getText().toString();
        Utilities.hideKeyboard(getContext(), importDialogLayout);
        presenter.performImport(choosenProvider, userName, userPassword);
      }
    });

    builder.setNegativeButton(BrivaTiaUtils.getResourseIdByName("string", "action_cancel"), null);
    AlertDialog dialog = builder.create();
    dialog.show();
  }
}
