/*
 * Robolectric tests that drive SpreadActivity through clicks and then check its list adapters,
 * counters, dialogs and toasts, and the groups and settings the data connector reports back. Each
 * test first gets a caller activity from the shared base class. show() then starts the spread
 * screen from the intent that caller launched, so the caller must exist before show() runs.
 * PhoneContacts answers the screen's phone-contacts query with two rows. The helpers read the A-Z
 * adapter, whose rows are arrays of cells, to find contacts and to click the cell views built for
 * them.
 */
package com.brivatia.ui.spread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivatia.BrivaTiaMain;
import com.brivatia.R;
import com.brivatia.StandIn;
import com.brivatia.common.ApplicationContext;
import com.brivatia.common.ds.SpreadContact;
import com.brivatia.common.ds.SpreadContactEmail;
import com.brivatia.common.ds.SpreadContactFacebookImport;
import com.brivatia.common.ds.SpreadContactGmailImport;
import com.brivatia.common.ds.SpreadContactYahooImport;
import com.brivatia.server.DataConnector;
import com.brivatia.server.ds.FriendSAL;
import com.brivatia.ui.common.ContactImageView;
import com.brivatia.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

public class SpreadActivityTest extends StandIn {

    /** The phone's contacts: two people with an e-mail each. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Static so a test can check, after the screen has loaded, that the last cursor handed out
         * was closed; every query replaces it.
         */
        static MatrixCursor cursor;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only the e-mail data URI gets rows; any other URI the screen asks for gets null.
            if (!ContactsContract.CommonDataKinds.Email.CONTENT_URI.equals(uri)) {
                return null;
            }
            // The cursor takes the caller's projection, and MatrixCursor.addRow rejects an array
            // whose length differs from the column count, so the screen must ask for exactly four
            // columns, filled in this order.
            cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {1, "Ann Phone", "ann@phone.example", 1});
            cursor.addRow(new Object[] {2, "Bob Phone", "bob@phone.example", 2});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private Activity caller;
    private ActivityController<SpreadActivity> controller;
    private SpreadActivity spread;

    @Before
    public void setUpPhoneContacts() {
        // Runs before each test so the screen's contacts query, under the contacts authority,
        // reaches PhoneContacts rather than an empty resolver.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    private static DataConnector connector() {
        return ApplicationContext.getIntstance().getDataConnector();
    }

    /** Opens the screen startBrivaTia started and waits for its contacts. */
    private void show() throws InterruptedException {
        // setup() runs create, start and resume on the intent the caller started, so the caller
        // must have launched SpreadActivity before this call.
        controller = Robolectric.buildActivity(SpreadActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        spread = controller.get();
        ListView list = spread.getListView();
        // Rebuilds the first row each time and waits until its loading view is gone, which treats
        // the first row as the sign that contacts have arrived; the list must already have at
        // least one row.
        await(() -> list.getAdapter().getView(0, null, list).findViewById(R.id.loading).getVisibility() == View.GONE);
    }

    /** Opens the screen for a user who accepted the terms; the server settings spread from the server. */
    private void showSpreadingFromTheServer() throws InterruptedException {
        // The server settings and the terms flag are set before show() so the activity reads them
        // when it starts.
        ApplicationContext.getIntstance().getSettingsManager()
                .addServerSettings(Collections.singletonMap("Send Email From Client/Server", "2"));
        ApplicationContext.getIntstance().setAgreementToTermsOfUseIsRequired(false);
        show();
    }

    private <T extends View> T view(int id) {
        return spread.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Walks every row in order; null slots are empty cells at the end of a short row and are
     * skipped.
     */
    private List<SpreadContact> listed() {
        ContactsListAdapter contacts = (ContactsListAdapter) spread.getListAdapter();
        List<SpreadContact> listed = new ArrayList<SpreadContact>();
        for (int row = 0; row < contacts.getCount(); row++) {
            for (SpreadContact contact : contacts.getItem(row)) {
                if (contact != null) {
                    listed.add(contact);
                }
            }
        }
        return listed;
    }

    private List<String> listedIds() {
        List<String> ids = new ArrayList<String>();
        for (SpreadContact contact : listed()) {
            ids.add(contact.getUniqueContactId());
        }
        return ids;
    }

    /** The A-Z list's cell of the first contact that matches. */
    private View cell(Predicate<SpreadContact> which) {
        ContactsListAdapter contacts = (ContactsListAdapter) spread.getListAdapter();
        for (int row = 0; row < contacts.getCount(); row++) {
            SpreadContact[] items = contacts.getItem(row);
            for (int i = 0; i < items.length; i++) {
                if (items[i] != null && which.test(items[i])) {
                    return ((ViewGroup) contacts.getView(row, null, spread.getListView())).getChildAt(i);
                }
            }
        }
        throw new AssertionError("not listed");
    }

    /** The Recents list's first group. */
    private View firstGroup() {
        // Reads whatever adapter is current, so callers must switch to the Recents tab first.
        return ((ViewGroup) spread.getListAdapter().getView(0, null, spread.getListView())).getChildAt(0);
    }

    private void pick(String id) {
        cell(c -> id.equals(c.getUniqueContactId())).findViewById(R.id.checked_button).performClick();
    }

    /**
     * Goes back to A-Z at the end so that pick and cell, which cast to ContactsListAdapter, still
     * work afterwards; calling it again clicks the same box, which the limit test expects to
     * deselect the group.
     */
    private void toggleFirstGroup() throws InterruptedException {
        view(R.id.recents_button).performClick();
        await(() -> spread.getListAdapter().getCount() > 0);
        firstGroup().findViewById(R.id.box).performClick();
        view(R.id.a_z_button).performClick();
    }

    private void spreadFirstTo(String name, String email) throws Exception {
        // Spreading through the connector records a group on the server, and that group is what
        // the Recents tab lists.
        connector().spreadFromTheServer(Arrays.<SpreadContact>asList(new SpreadContactEmail(name, email)), null);
    }

    /**
     * Drops READ_CONTACTS from the package's requested permissions, so the screen runs without
     * access to phone contacts.
     */
    private static void withoutContactsPermission() {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.requestedPermissions = Arrays.stream(info.requestedPermissions)
                .filter(p -> !p.equals(Manifest.permission.READ_CONTACTS)).toArray(String[]::new);
    }

    @Test
    public void listsThePhonesAndTheServersContactsWithTheFacebookTile() throws Exception {
        // The server contact is registered before show() so the first load already includes it.
        caller = startBehindTheKeyCheck(false);
        connector().updateDeviceContacts(Arrays.asList("cy@server.example"));
        show();

        await(() -> listedIds().containsAll(Arrays.asList("ann@phone.example", "bob@phone.example", "cy@server.example")));
        assertTrue(listed().stream().anyMatch(c -> c instanceof SpreadContactFacebookImport));
        // Shows that the screen closes the cursor PhoneContacts returned.
        assertTrue(PhoneContacts.cursor.isClosed());
    }

    @Test
    public void aPictureAskedForAgainAtAFullQueueReachesItsView() throws Exception {
        // Fills the picture queue to exactly the image manager's cache size, one view per contact,
        // then asks again for the first contact queued. With a cache size of 3, contacts C3, C2
        // and C1 are queued and C3 is asked for again; the await expects that last view to get its
        // picture anyway.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        restoreInitialized(caller, false);
        List<SpreadContact> loaded = new ArrayList<>();
        for (int i = ApplicationContext.getIntstance().getSettingsManager().getImageManagerCacheSize(); i > 0; i--) {
            loaded.add(new SpreadContactEmail("C" + i, i + "@server.example", "content://com.android.contacts/contacts/" + i));
            loaded.get(loaded.size() - 1).setPic(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            new ContactImageView(caller, null).setImageFromContact(caller.getContentResolver(), loaded.get(loaded.size() - 1));
        }
        ContactImageView again = new ContactImageView(caller, null);
        again.setImageFromContact(caller.getContentResolver(), loaded.get(0)); // the oldest queued
        await(() -> again.getDrawable() != null);
    }

    @Test
    public void switchesTabsAndFiltersContactsAsTextIsTyped() throws Exception {
        caller = startBehindTheKeyCheck(false);
        show();

        // Recents hides the filter field, and Import hides the spread button with INVISIBLE rather
        // than GONE.
        view(R.id.recents_button).performClick();
        assertTrue(spread.getListAdapter() instanceof RecentsListAdapter);
        assertEquals(View.GONE, view(R.id.filterContacts).getVisibility());
        view(R.id.import_button).performClick();
        assertTrue(spread.getListAdapter() instanceof ImportListAdapter);
        assertEquals(View.INVISIBLE, view(R.id.spread_button).getVisibility());
        view(R.id.a_z_button).performClick();
        ((EditText) view(R.id.filterContacts)).setText("BOB");
        await(() -> !listedIds().contains("ann@phone.example"));
        assertTrue(listedIds().contains("bob@phone.example"));
    }

    @Test
    public void picksContactsAndGroupsWithinTheServersSpreadLimit() throws Exception {
        // Limit of two: the first group holds Cy and counts as one, and Ann makes two, so Bob is
        // refused with a dialog and the counter stays at 2. Deselecting the group drops it to 1,
        // and then Bob fits.
        server.setSpreadsPerUser(2);
        caller = startBehindTheKeyCheck(false);
        spreadFirstTo("Cy", "cy@server.example");
        show();

        toggleFirstGroup();
        pick("ann@phone.example");
        assertEquals("2", text(R.id.contactsNumber));
        pick("bob@phone.example");
        assertEquals(spread.getString(R.string.spread_limit_is_over), shadowOf(answer(AlertDialog.BUTTON_POSITIVE)).getMessage());
        assertEquals("2", text(R.id.contactsNumber));
        toggleFirstGroup();
        assertEquals("1", text(R.id.contactsNumber));
        pick("bob@phone.example");
        assertEquals("2", text(R.id.contactsNumber));
    }

    @Test
    public void aGroupAndThePhonesContactWhoseAddressDiffersInCaseCountOnce() throws Exception {
        caller = startBehindTheKeyCheck(false);
        // The group's address is in capitals and the phone's is not; the counter of 1 shows both
        // count as one person.
        spreadFirstTo("Ann", "ANN@phone.example");
        show();

        toggleFirstGroup();
        pick("ann@phone.example");
        assertEquals("1", text(R.id.contactsNumber));
    }

    @Test
    public void addsAContactByHandAndRefusesAnInvalidEmail() throws Exception {
        caller = startBehindTheKeyCheck(false);
        show();

        view(R.id.addNewContactButton).performClick();
        assertEquals(View.VISIBLE, view(R.id.add_contact_central_layout).getVisibility());
        ((EditText) view(R.id.userNameEditText)).setText("Dee");
        ((EditText) view(R.id.emailEditText)).setText("dee@");
        // Pressing OK with an incomplete address shows the invalid label; the second OK adds the
        // contact, shows a toast, lists it and counts it as picked.
        view(R.id.okButton).performClick();
        assertEquals(View.VISIBLE, view(R.id.emailInvalidLabel).getVisibility());
        ((EditText) view(R.id.emailEditText)).setText("dee@hand.example");
        view(R.id.okButton).performClick();

        assertEquals(spread.getString(R.string.spread_new_contact), ShadowToast.getTextOfLatestToast());
        await(() -> listedIds().contains("dee@hand.example"));
        assertEquals("1", text(R.id.contactsNumber));
    }

    @Test
    public void renamesTheSecondRecentGroupOfARowOnALongPress() throws Exception {
        caller = startBehindTheKeyCheck(false);
        // Two spreads give two groups, which the Recents adapter puts into one row of two cells,
        // so the long press goes to child 1 of row 0.
        spreadFirstTo("Cy", "cy@server.example");
        spreadFirstTo("Dee", "dee@server.example");
        show();
        view(R.id.recents_button).performClick();
        await(() -> spread.getListAdapter().getCount() == 1); // both groups in one row of two cells

        ((ViewGroup) spread.getListAdapter().getView(0, null, spread.getListView())).getChildAt(1).performLongClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.groupName)).setText("Семья");
        answer(AlertDialog.BUTTON_POSITIVE);

        // The new name must appear both in the adapter's second item and in the second group the
        // connector reads back.
        await(() -> "Семья".equals(((RecentsListAdapter) spread.getListAdapter()).getItem(1).getName()));
        assertEquals("Семья", connector().getSpreadGroups()[1].getName());
    }

    @Test
    public void clearsTheSelectionOnAShake() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before the screen starts so the activity can register its
        // listener on it.
        shadowOf(sensors).addSensor(accelerometer);
        caller = startBehindTheKeyCheck(false);
        show();
        pick("ann@phone.example");

        // The test expects this reading to count as a shake, which asks for confirmation; the
        // positive answer clears the pick and the counter.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0, 16, 0}).build());
        answer(AlertDialog.BUTTON_POSITIVE);

        assertEquals("0", text(R.id.contactsNumber));
        assertFalse(((ContactsListAdapter) spread.getListAdapter()).getChoosenContacts().size() > 0);
    }

    @Test
    public void spreadsToThePickedContactsTheServerLetsThrough() throws Exception {
        caller = startBehindTheKeyCheck(false);
        // Bob has been spread to before, so only Ann is expected in the mail's BCC after the
        // server filters the pick.
        spreadFirstTo("Bob Phone", "bob@phone.example");
        show();
        pick("ann@phone.example");
        pick("bob@phone.example");

        view(R.id.spread_button).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        String filtered = ApplicationContext.getIntstance().getSettingsManager().getFilterContactText();
        // A second dialog carrying the filter-contact text follows the confirmation, and must be
        // answered before the mail intent appears.
        await(() -> filtered.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        answer(AlertDialog.BUTTON_POSITIVE);
        Intent mail = shadowOf(spread).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Arrays.asList("ann@phone.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_BCC)));
        // Stop and restart as if returning from the mail app; after that the counter resets, the
        // after-spread toast shows, the server stores the terms approval and Recents holds two
        // groups in its first row.
        controller.pause().stop().restart().resume();

        await(() -> "0".equals(text(R.id.contactsNumber)));
        assertEquals(ApplicationContext.getIntstance().getSettingsManager().getAfterSpreadText(), ShadowToast.getTextOfLatestToast());
        assertEquals("true", userSettingsOnTheServer().get("UserApprovesTerms"));
        view(R.id.recents_button).performClick();
        await(() -> ((ViewGroup) spread.getListAdapter().getView(0, null, spread.getListView())).getChildCount() == 2);
    }

    @Test
    public void spreadsToFacebookContactsFromTheServerAfterTheChatPermission() throws Exception {
        caller = startBehindTheKeyCheck(false);
        FriendSAL friend = new FriendSAL();
        // A server contact with only a Facebook id is listed under that id, which is why pick
        // takes "4242".
        friend.setFacebookId("4242");
        friend.setContactFirstName("Fay");
        server.addContact(friend);
        showSpreadingFromTheServer();
        pick("4242");

        view(R.id.spread_button).performClick();

        await(() -> "0".equals(text(R.id.contactsNumber)));
        assertEquals(ApplicationContext.getIntstance().getSettingsManager().getAfterSpreadText(), ShadowToast.getTextOfLatestToast());
        // The test expects the Facebook token to contain the chat scope after spreading, and the
        // new group to hold that contact first.
        assertTrue(ApplicationContext.getIntstance().getFacebook().getAccessToken().contains("xmpp_login"));
        assertEquals("4242", connector().getSpreadGroups()[0].getContacts().get(0).getUniqueContactId());
    }

    @Test
    public void asksAnAnonymousUserWhoHasSpreadBeforeToLogInAfterSpreading() throws Exception {
        caller = startBehindTheKeyCheck(false);
        spreadFirstTo("Cy", "cy@server.example");
        // The earlier spread plus startBrivaTia make the app mark the user as having spread, which
        // this test needs before opening the screen.
        BrivaTiaMain.startBrivaTia(caller);
        await(() -> ApplicationContext.getIntstance().isUserDidSpreads());
        showSpreadingFromTheServer();
        pick("ann@phone.example");

        view(R.id.spread_button).performClick();

        // After spreading, the latest dialog must be a showing LoginActivity.
        await(() -> ShadowDialog.getLatestDialog() instanceof LoginActivity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void importsContactsFromGmailAndLogsInWithFacebook() throws Exception {
        withoutContactsPermission();
        caller = startBehindTheKeyCheck(false);
        show();
        // Without the permission, the import tiles take the place of the phone's contacts.
        await(() -> listed().stream().anyMatch(c -> c instanceof SpreadContactYahooImport));
        assertFalse(listedIds().contains("ann@phone.example"));

        cell(c -> c instanceof SpreadContactGmailImport).findViewById(R.id.facebook_button).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        AlertDialog credentials = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) credentials.findViewById(R.id.mail)).setText("me@gmail.example");
        ((EditText) credentials.findViewById(R.id.password)).setText("secret");
        // The server contact is added before the credentials are submitted so the import returns
        // it.
        FriendSAL mailContact = new FriendSAL();
        mailContact.setContactEmail("gil@gmail.example");
        server.addContact(mailContact);
        answer(AlertDialog.BUTTON_POSITIVE);
        String imported = spread.getString(R.string.spread_get_import_contacts_succeed);
        await(() -> imported.equals(ShadowToast.getTextOfLatestToast()));
        await(() -> listedIds().contains("gil@gmail.example"));
        // After the Gmail import succeeds, the test expects the Yahoo tile to leave the list too.
        await(() -> listed().stream().noneMatch(c -> c instanceof SpreadContactYahooImport));

        cell(c -> c instanceof SpreadContactFacebookImport).findViewById(R.id.facebook_button).performClick();
        // Tapping the Facebook tile logs the user in with Facebook, after which that tile
        // disappears as well.
        await(() -> listed().stream().noneMatch(c -> c instanceof SpreadContactFacebookImport));
        assertTrue(ApplicationContext.getIntstance().getLoggedUser().getFacebookId() != null);
    }

    @Test
    public void aFailedImportShowsItsMessage() throws Exception {
        withoutContactsPermission();
        caller = startBehindTheKeyCheck(false);
        show();
        ApplicationContext.getIntstance().setAgreementToTermsOfUseIsRequired(false);
        // The server stops after the screen has loaded, so only the import's request fails.
        server.stop();

        cell(c -> c instanceof SpreadContactYahooImport).findViewById(R.id.facebook_button).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);

        String failed = spread.getString(R.string.spread_import_failed_message);
        await(() -> failed.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void showsTheRewardLineAndInfoPopupAndBackReturnsToTheCallingApp() throws Exception {
        // The markup in the popup text is expected to be rendered, leaving only the plain words in
        // the view.
        server.setInfoPopupText("<b>Spread and win</b>");
        caller = startBehindTheKeyCheck(false);
        show();

        assertEquals(ApplicationContext.getIntstance().getSettingsManager().getSpreadRewardText(), text(R.id.rewardInfo));
        assertEquals("0", text(R.id.rewardPerSpread));
        assertEquals("Spread and win", text(R.id.info_popup_text));
        // Back starts the caller's class again, read from the caller's shadow.
        spread.onBackPressed();
        assertEquals(Activity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsOnlyTheMessageWhenTheDeveloperIsBlocked() {
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        restoreInitialized(caller, true);
        // Built without any intent from a caller; a blocked developer sees only the message, and
        // the A-Z tab is disabled.
        spread = Robolectric.buildActivity(SpreadActivity.class).setup().get();

        assertEquals(ApplicationContext.getIntstance().getSettingsManager().getDeveloperBlockedMsg(), text(R.id.message));
        assertEquals(View.VISIBLE, view(R.id.message).getVisibility());
        assertFalse(view(R.id.a_z_button).isEnabled());
    }
}
