/*
 * Shows the spread contacts as a grid by feeding the base ArrayAdapter rows of SpreadContact
 * arrays, each row holding numCellsInLine cells. Contacts arrive through add, either from the
 * new-contacts listener registered in the constructor or from readState. add keeps allContacts
 * free of duplicate ids and sorted, and records each contact's checked state in contactChecked.
 * updateView drops the import placeholders that no longer apply, rebuilds the fast-scroll index
 * and reruns the filter, whose publishResults splits the matching contacts into rows and refills
 * filteredContacts, the list the base adapter shows. Toggling a cell updates contactChecked and
 * asks the presenter to add or remove that contact, while import cells start a Facebook login or a
 * credentials dialog.
 */
package com.brivatia.ui.spread;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.LoginManager;
import com.brivatia.common.NotificationManager;
import com.brivatia.common.analytics.EasyTracker;
import com.brivatia.common.ds.ExternalEmailProvider;
import com.brivatia.common.ds.LoginResponse;
import com.brivatia.common.ds.SpreadContact;
import com.brivatia.common.ds.SpreadContactEmail;
import com.brivatia.common.ds.SpreadContactFacebook;
import com.brivatia.common.ds.SpreadContactFacebookImport;
import com.brivatia.common.ds.SpreadContactGmailImport;
import com.brivatia.common.ds.SpreadContactYahooImport;
import com.brivatia.common.ds.User;
import com.brivatia.ui.Utilities;
import com.brivatia.ui.common.ContactImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactsListAdapter extends ArrayAdapter<SpreadContact[]> implements TextWatcher, SectionIndexer {

  /**
   * Bundle keys under which saveState stores every contact and the checked subset; readState reads
   * the same two keys back.
   */
  private static String ALL_CONTACTS = "com.brivatia.ui.spread.ContactsListAdapter.contactsList";
  private static String CHOOSEN_CONTACTS = "com.brivatia.ui.spread.ContactsListAdapter.choosenContacts";

  /**
   * Rows currently shown. It is the same list handed to the base adapter, so publishResults clears
   * and refills it in place, which keeps the adapter's count and items in step with it.
   */
  private ArrayList<SpreadContact[]> filteredContacts;

  /**
   * Unique ids of the contacts in allContacts, so add can skip a known contact without scanning
   * the list.
   */
  private Set<String> allContactsIDs;
  /**
   * Checked state per contact. add writes an entry for every contact it receives, and getView and
   * getChoosenContacts read these entries.
   */
  private Map<SpreadContact, Boolean> contactChecked;
  /**
   * Every known contact, re-sorted by add; the filter copies or reads it under the adapter's lock.
   */
  private ArrayList<SpreadContact> allContacts;
  private Activity activity;
  /**
   * Integer division of the available width by the cell width in pixels, so the remainder is
   * dropped: a width of 1000 pixels with 270-pixel cells gives 3 cells per row.
   */
  private int numCellsInLine;

  /**
   * First row index for each upper-cased initial, rebuilt by updateFastScroll from the shown rows.
   */
  private Map<String, Integer> alphaIndexer;
  private String[] sections;
  /**
   * Last filter text in lower case; updateView reruns the filter with it, and performFiltering
   * matches contacts against it.
   */
  private String filterTextLowerCase;
  /**
   * One filter for the adapter: each request cancels the pending one, so an older result never
   * publishes over a newer one.
   */
  private Filter contactFilter;

  SpreadPresenterInterface presenter;

  /**
   * Receives newly found contacts, adds them unchecked, then lets updateView rerun the filter so
   * they appear in the rows.
   */
  NotificationManager.Listener<List<SpreadContact>> listener = new NotificationManager.Listener<List<SpreadContact>>() {
    @Override
    public void onChange(String event, final List<SpreadContact> data) {
      add(data, false);
      updateView();
      BDLogger.getLogger().debug("Add contacts, View updated: " + new Date());
    }
  };

  /**
   * The listener is registered with the application's notification manager here, so new contacts
   * reach this adapter from construction on; contacts becomes filteredContacts.
   */
  public ContactsListAdapter(Activity activity, SpreadPresenterInterface presenter, ArrayList<SpreadContact[]> contacts, int width) {
    super(activity, AndroidIdsConstants.SPREAD_CONTACT_ITEM_LAYOUT_ID, contacts);
    this.activity = activity;
    this.presenter = presenter;
    allContactsIDs = new HashSet<String>();
    allContacts = new ArrayList<SpreadContact>();
    filteredContacts = contacts;
    filterTextLowerCase = "";
    contactChecked = new HashMap<SpreadContact, Boolean>();
    // applyDimension converts the cell width from dp to pixels for this display, so width is
    // expected in pixels.
    int cellWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Utilities.CELL_WIDTH_DP, activity.getResources().getDisplayMetrics());
    numCellsInLine = width / cellWidth;
    ApplicationContext.getIntstance().getNotificationManager().addNewContactsListener(listener);
  }

  /**
   * The current rows were split at the old cell count, so updateView reruns the filter to split
   * them again at the new one.
   */
  public void updateNumCellsInLine(int width) {
    int cellWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Utilities.CELL_WIDTH_DP, activity.getResources().getDisplayMetrics());
    numCellsInLine = width / cellWidth;
    updateView();
  }

  /**
   * Walks the shown rows and keys each on the upper-cased first letter of its first cell's name.
   * For rows starting with "adam", "Anna" and "Ben", the map becomes A→0 and B→2.
   */
  private void updateFastScroll() {
    alphaIndexer = new HashMap<String, Integer>();
    for (int i = 0; i < filteredContacts.size(); i++) {
      String name = filteredContacts.get(i)[0].getDisplayName();
      // Null names and one-character names are skipped, so they add no section.
      if (name == null || name.length() <= 1)
        continue;
      String ch = name.substring(0, 1);
      ch = ch.toUpperCase();
      // Only the first row with a given initial is kept as that section's position.
      if (alphaIndexer.get(ch) == null)
        alphaIndexer.put(ch, i);
    }
    Set<String> sectionLetters = alphaIndexer.keySet();
    ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
    // Sections are sorted alphabetically on their own, independent of row order.
    Collections.sort(sectionList);
    sections = new String[sectionList.size()];
    sectionList.toArray(sections);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    BDLogger.getLogger().debug("#################### cell index: " + position);

    LinearLayout layout = new LinearLayout(getContext());
    if (filteredContacts.get(position).length <= 0) {
      return layout;
    }

    for (SpreadContact contact : filteredContacts.get(position)) {
      // splitContactsArray pads the last row with nulls when the contacts don't fill it, so those
      // cells produce no view.
      if (contact == null)
        continue;
      // Each import placeholder becomes a single button cell and skips the contact layout below;
      // Facebook starts a login, Gmail and Yahoo open the credentials dialog.
      if (contact instanceof SpreadContactFacebookImport) {
        View facebookItem = LayoutInflater.from(getContext()).inflate(AndroidIdsConstants.SPREAD_FACEBOOK_ITEM_LAYOUT_ID, layout, false);
        Button loginFacebookButton = (Button) facebookItem.findViewById(BrivaTiaUtils.getResourseIdByName("id", "facebook_button"));
        loginFacebookButton.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            loginUsingFacebook();
          }
        });
        layout.addView(facebookItem);
        continue;
      }
      if (contact instanceof SpreadContactGmailImport) {
        View gmailItem = LayoutInflater.from(getContext()).inflate(AndroidIdsConstants.SPREAD_GMAIL_ITEM_LAYOUT_ID, layout, false);
        Button importGmailButton = (Button) gmailItem.findViewById(BrivaTiaUtils.getResourseIdByName("id", "facebook_button"));
        importGmailButton.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            importExternalEmails(ExternalEmailProvider.GMAIL);
          }
        });
        layout.addView(gmailItem);
        continue;
      }
      if (contact instanceof SpreadContactYahooImport) {
        View yahooItem = LayoutInflater.from(getContext()).inflate(AndroidIdsConstants.SPREAD_YAHOO_ITEM_LAYOUT_ID, layout, false);
        Button importYahooButton = (Button) yahooItem.findViewById(BrivaTiaUtils.getResourseIdByName("id", "facebook_button"));
        importYahooButton.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            importExternalEmails(ExternalEmailProvider.YAHOO);
          }
        });
        layout.addView(yahooItem);
        continue;

      }

      View contactItem = LayoutInflater.from(getContext()).inflate(AndroidIdsConstants.SPREAD_CONTACT_ITEM_LAYOUT_ID, layout, false);
      TextView textView = (TextView) contactItem.findViewById(BrivaTiaUtils.getResourseIdByName("id", "name"));
      textView.setText(contact.getDisplayName());
      ContactImageView contactImage = (ContactImageView) contactItem.findViewById(BrivaTiaUtils.getResourseIdByName("id", "contact_icon"));
      ContentResolver cr = getContext().getContentResolver();
      contactImage.setImageFromContact(cr, contact);
      ToggleButton contactType = (ToggleButton) contactItem.findViewById(BrivaTiaUtils.getResourseIdByName("id", "contactType"));
      TextView infoTypeTextView = (TextView) contactItem.findViewById(BrivaTiaUtils.getResourseIdByName("id", "info"));
      TextView onlyEmailTextView = (TextView) contactItem.findViewById(BrivaTiaUtils.getResourseIdByName("id", "onlyEmail"));
      // Resets visibilities first because each branch below changes only some of them.
      onlyEmailTextView.setVisibility(View.GONE);
      textView.setVisibility(View.VISIBLE);
      infoTypeTextView.setVisibility(View.VISIBLE);
      if (contact instanceof SpreadContactEmail) {
        String email = ((SpreadContactEmail) contact).getEmail();
        if (contact.getDisplayName().equals(email)) {
          onlyEmailTextView.setText(email.replace("@", "@\n"));
          onlyEmailTextView.setVisibility(View.VISIBLE);
          textView.setVisibility(View.GONE);
          infoTypeTextView.setVisibility(View.GONE);
        } else {
          infoTypeTextView.setText(email);
          contactType.setBackgroundResource(BrivaTiaUtils.getResourseIdByName("drawable", "balloon_email"));
        }
      } else if (contact instanceof SpreadContactFacebook) {
        int resourceId = BrivaTiaUtils.getResourseIdByName("string", "spread_facebook_contact_gray_text");
        infoTypeTextView.setText(activity.getString(resourceId));
        contactType.setBackgroundResource(BrivaTiaUtils.getResourseIdByName("drawable", "balloon_facebook"));
      }
      ToggleButton checkedView = (ToggleButton) contactItem.findViewById(BrivaTiaUtils.getResourseIdByName("id", "checked_button"));
      // Both toggles mirror the stored state for this contact.
      checkedView.setChecked(contactChecked.get(contact));
      contactType.setChecked(contactChecked.get(contact));
      // The listener is attached after setChecked, so restoring the stored state here does not
      // notify the presenter.
      checkedView.setOnCheckedChangeListener(onCheckedChangeListener);
      // The tag carries the contact to onCheckedChangeListener.
      checkedView.setTag(contact);
      layout.addView(contactItem);
    }

    return layout;
  }

  /**
   * Unchecks every known contact and redraws; the presenter is not told.
   */
  public void clearChoosenContacts() {
    for (SpreadContact contact : allContacts) {
      contactChecked.put(contact, false);
    }
    notifyDataSetChanged();
  }

  /**
   * Collects the checked contacts in the order of allContacts.
   */
  public ArrayList<SpreadContact> getChoosenContacts() {
    ArrayList<SpreadContact> curChoosenContacts =
        new ArrayList<SpreadContact>(allContacts.size());
    for (SpreadContact entry : allContacts) {
      if (contactChecked.get(entry)) {
        curChoosenContacts.add(entry);
      }
    }
    return curChoosenContacts;
  }

  /**
   * Merges contacts into allContacts, skips ids already present, sets every received contact's
   * checked state to isChecked and re-sorts. It returns how many contacts became newly checked:
   * with isChecked true, adding A (already checked) and B (unchecked) returns 1, and with
   * isChecked false it returns 0. It iterates a copy of the argument and shares the adapter lock
   * with the filter's read of allContacts.
   */
  public synchronized int add(List<SpreadContact> contacts, boolean isChecked) {
    BDLogger.getLogger().debug(" Start Add contacts: " + new Date());
    int counter = 0;
    List<SpreadContact> contactsCopy = new ArrayList<SpreadContact>(contacts);
    Iterator<SpreadContact> iter = contactsCopy.iterator();
    while (iter.hasNext()) {
      SpreadContact entry = iter.next();
      if (!allContactsIDs.contains(entry.getUniqueContactId())) {
        allContacts.add(entry);
        allContactsIDs.add(entry.getUniqueContactId());
      }
      // count only the first time when contact checked
      if (isChecked && !(contactChecked != null && contactChecked.get(entry) != null && contactChecked.get(entry))) {
        counter++;
      }
      // Written even for contacts whose id was already known, so the latest call decides their
      // state.
      contactChecked.put(entry, isChecked);
    }
    if (allContacts != null && allContacts.size() > 1) {
      Collections.sort(allContacts);
    }
    BDLogger.getLogger().debug(" Finish Add contacts: " + new Date());
    return counter;
  }

  /**
   * Drops the Facebook placeholder once the logged user has a Facebook id, and both the Gmail and
   * Yahoo placeholders once Gmail or Yahoo contacts were imported or a Facebook id exists. It then
   * rebuilds the index and starts the filter; the filter publishes its rows later, on the UI
   * thread.
   */
  public synchronized void updateView() {
    BDLogger.getLogger().debug("Spread Screen, Update list");
    User user = ApplicationContext.getIntstance().getLoggedUser();
    if (user != null && user.getFacebookId() != null) {
      // A fresh placeholder is used to remove the equal entry from allContacts and its id from the
      // id set, so add would accept that placeholder again.
      SpreadContact facebookImportSpreadContact = new SpreadContactFacebookImport();
      allContacts.remove(facebookImportSpreadContact);
      allContactsIDs.remove(facebookImportSpreadContact.getUniqueContactId());
    }
    if (ApplicationContext.getIntstance().getSettingsManager().isUserImportedGmailContacts() || ApplicationContext.getIntstance().getSettingsManager().isUserImportedYahooContacts() || (user != null && user.getFacebookId() != null)) {
      SpreadContact gmailImportSpreadContact = new SpreadContactGmailImport();
      allContacts.remove(gmailImportSpreadContact);
      allContactsIDs.remove(gmailImportSpreadContact.getUniqueContactId());
      SpreadContact yahooImportSpreadContact = new SpreadContactYahooImport();
      allContacts.remove(yahooImportSpreadContact);
      allContactsIDs.remove(yahooImportSpreadContact.getUniqueContactId());
    }
    // Index built from the current rows; publishResults rebuilds it from the filtered rows.
    updateFastScroll();
    this.getFilter().filter(filterTextLowerCase);
    notifyDataSetChanged();
  }

  @Override
  public int getPositionForSection(int section) {
    // section must index into sections, and the result is the first row with that initial.
    return alphaIndexer.get(sections[section]);
  }

  @Override
  public int getSectionForPosition(int position) {
    return 1;
  }

  @Override
  public Object[] getSections() {
    return sections;
  }

  @Override
  public void afterTextChanged(Editable filterText) {
    // performFiltering matches the stored lower-case text; the text passed to filter only decides
    // whether the filter is empty.
    filterTextLowerCase = filterText.toString().toLowerCase();
    this.getFilter().filter(filterText);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public Filter getFilter() {
    if (contactFilter != null) {
      return contactFilter;
    }
    contactFilter = new Filter() {

      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        String filterString = constraint.toString().toLowerCase();
        FilterResults results = new FilterResults();
        if (filterString == null || filterString.toString().length() <= 0) {
          synchronized (ContactsListAdapter.this) {
            results.values = allContacts;
            results.count = allContacts.size();
          }
        } else {
          final ArrayList<SpreadContact> filteredList = new ArrayList<SpreadContact>();

          // performFiltering runs on a worker thread, so matching iterates a copy, taken under the
          // adapter's lock that add and updateView hold while they change allContacts.
          ArrayList<SpreadContact> allContactCopy = new ArrayList<SpreadContact>();
          synchronized (ContactsListAdapter.this) {
            allContactCopy.addAll(allContacts);
          }
          for (SpreadContact spreadContact : allContactCopy) {
            // Matches the field read at run time, not the constraint given to this call.
            if (spreadContact.isMatchFilterText(filterTextLowerCase)) {
              filteredList.add(spreadContact);
            }
          }
          results.count = filteredList.size();
          results.values = filteredList;
        }
        return results;
      }

      @SuppressWarnings("unchecked")
      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        // Refills the rows in place, then rebuilds the fast-scroll index from the new rows.
        filteredContacts.clear();
        filteredContacts.addAll(splitContactsArray((ArrayList<SpreadContact>) results.values));
        notifyDataSetChanged();
        updateFastScroll();
      }
    };
    return contactFilter;
  }

  /**
   * Cuts the contacts into rows of numCellsInLine: 10 contacts at 4 per row give ceil(2.5) = 3
   * rows, and the last row holds 2 contacts and 2 nulls. An empty list gives no rows.
   */
  private ArrayList<SpreadContact[]> splitContactsArray(ArrayList<SpreadContact> data) {
    int length = data.size();
    int rowsCount = (int) Math.ceil((double) length / numCellsInLine);
    ArrayList<SpreadContact[]> result = new ArrayList<SpreadContact[]>(rowsCount);
    for (int i = 0; i < rowsCount; i++) {

      SpreadContact[] element = new SpreadContact[numCellsInLine];
      for (int j = 0; j < numCellsInLine && j + i * numCellsInLine < length; j++) {
        element[j] = data.get(i * numCellsInLine + j);
      }
      result.add(element);
    }

    return result;
  }

  /**
   * When agreement to the terms is required, the import dialog opens only from the terms popup's
   * click listener; otherwise it opens at once.
   */
  private void importExternalEmails(final ExternalEmailProvider emailProvider) {
    if (ApplicationContext.getIntstance().isAgreementToTermsOfUseIsRequired()) {
      LoginManager loginManager = new LoginManager(activity, null);
      loginManager.showTermsPopup(new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          importData(emailProvider);
        }
      }, null);
    } else {
      importData(emailProvider);
    }
  }

  /**
   * Opens a dialog titled with the provider name. OK logs an analytics event, reads the address
   * and password fields, hides the keyboard and passes both to presenter.performImport, and Cancel
   * closes it with no import.
   */
  private void importData(final ExternalEmailProvider emailProvider) {
    final Context context = getContext();
    LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    final View importDialogLayout = factory.inflate(AndroidIdsConstants.SPREAD_IMPORT_DIALOG_LAYOUT_ID, null);
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setView(importDialogLayout);
    builder.setTitle(context.getString(BrivaTiaUtils.getResourseIdByName("string", "spread_import_dialog_title"), emailProvider.getName()));

    builder.setPositiveButton(BrivaTiaUtils.getResourseIdByName("string", "action_ok"), new DialogInterface.OnClickListener() {

      public void onClick(DialogInterface dialog, int whichButton) {
        EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.Spread, "import-contacts", emailProvider.getName(), -1);
        AlertDialog importDialog = (AlertDialog) dialog;

        // Fields are looked up on the dialog because the inflated layout is its content view.
        TextView mail = (TextView) importDialog.findViewById(BrivaTiaUtils.getResourseIdByName("id", "mail"));
        String userName = mail.getText().toString();
        TextView password = (TextView) importDialog.findViewById(BrivaTiaUtils.getResourseIdByName("id", "password"));
        String userPassword = password.getText().toString();
        Utilities.hideKeyboard(context, importDialogLayout);
        presenter.performImport(emailProvider, userName, userPassword);
      }
    });

    builder.setNegativeButton(BrivaTiaUtils.getResourseIdByName("string", "action_cancel"), null);
    AlertDialog dialog = builder.create();
    dialog.show();
  }

  /**
   * One listener shared by every check toggle. It mirrors the state onto the type toggle in the
   * same cell, records it, then tells the presenter. If the presenter refuses an added contact,
   * both toggles and contactChecked revert to unchecked.
   */
  CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // Relies on the check toggle's parent being a RelativeLayout that also holds the contactType
      // toggle.
      RelativeLayout cellLayout = (RelativeLayout) buttonView.getParent();
      int id = BrivaTiaUtils.getResourseIdByName("id", "contactType");
      ToggleButton contactType = (ToggleButton) cellLayout.findViewById(id);
      contactType.setChecked(isChecked);
      SpreadContact spreadContact = (SpreadContact) buttonView.getTag();
      // Recorded before the presenter call, then overwritten at the end with the final outcome.
      contactChecked.put(spreadContact, isChecked);

      ArrayList<SpreadContact> toggledContacts = new ArrayList<SpreadContact>();
      toggledContacts.add(spreadContact);
      if (isChecked) {
        // the presenter may refuse the selection; revert the toggles then
        boolean result = presenter.updateChoosenContacts(toggledContacts);
        if (!result) {
          contactType.setChecked(false);
          buttonView.setChecked(false);
          isChecked = false;
        }
      } else {
        presenter.removeChoosenContacts(toggledContacts);
      }
      contactChecked.put(spreadContact, isChecked);
    }

  };

  /**
   * Logs in through Facebook, showing a progress dialog while loading. On success updateView drops
   * the Facebook placeholder once the user has a Facebook id, and a failed login leaves the list
   * unchanged. As with imports, the terms popup comes first when agreement is required.
   */
  private void loginUsingFacebook() {
    LoginManager.LoginListener loginListener = new LoginManager.LoginListener() {
      ProgressDialog progressDialog = null;

      public void showLoading(boolean isLoading) {
        if (isLoading) {
          progressDialog = ProgressDialog.show(activity, null, "Loading...", true);
        } else if (progressDialog != null) {
          progressDialog.dismiss();
        }
      }

      public void loginFinishedSuccessfully(LoginResponse loginResponse) {
        updateView();
      }

      @Override
      public void loginFailed() {
      }
    };

    final LoginManager loginManager = new LoginManager(activity, loginListener);
    loginManager.setReturnContacts(true);
    if (ApplicationContext.getIntstance().isAgreementToTermsOfUseIsRequired()) {
      loginManager.showTermsPopup(new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          loginManager.loginUsingFacebook();
        }
      }, null);
    } else {
      loginManager.loginUsingFacebook();
    }
  }

  /**
   * Stores every contact and the checked subset under the two keys; the contacts must be
   * Parcelable for putParcelableArrayList.
   */
  public void saveState(Bundle bundle) {
    bundle.putParcelableArrayList(ALL_CONTACTS, allContacts);
    bundle.putParcelableArrayList(CHOOSEN_CONTACTS, getChoosenContacts());
  }

  /**
   * Re-adds every contact unchecked, then the checked ones with true, so the second call sets
   * their state. Rows are rebuilt only when updateView next runs.
   */
  public void readState(Bundle bundle) {
    add(bundle.<SpreadContact>getParcelableArrayList(ALL_CONTACTS), false);
    add(bundle.<SpreadContact>getParcelableArrayList(CHOOSEN_CONTACTS), true);
  }
}
