/*
 * Reads email addresses from the device's contacts provider and turns them into SpreadContactEmail
 * entries. getContacts queries the email data table sorted by display name and keeps each row
 * whose address EmailValidator accepts. Each kept row is linked to its contact through a content
 * URI built from the row's CONTACT_ID. Every email row becomes its own entry, so a person with two
 * valid addresses appears twice.
 */
package com.brivatia.common;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.brivatia.common.ds.SpreadContact;
import com.brivatia.common.ds.SpreadContactEmail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContactsProvider {
	
	protected static final String[] EMAIL_PROJECTION = new String[] {
        ContactsContract.CommonDataKinds.Email._ID,    // 0
        ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,           // 1
        ContactsContract.CommonDataKinds.Email.DATA,    // 2
        ContactsContract.CommonDataKinds.Email.CONTACT_ID};
	
	protected static final String[] PHONES_PROJECTION = new String[] {
        ContactsContract.CommonDataKinds.Email._ID,    // 0
        ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,           // 1
        ContactsContract.CommonDataKinds.Email.DATA,    // 2
        ContactsContract.CommonDataKinds.Email.PHOTO_ID};
    /**
     * Column positions in EMAIL_PROJECTION: ID_INDEX reads CONTACT_ID, not _ID, which is what the
     * contact URI needs.
     */
    protected static final int ID_INDEX = 3;
    protected static final int NAME_INDEX = 1;
    protected static final int INFO_INDEX = 2;

    protected static final String SORT_ORDER = ContactsContract.CommonDataKinds.Email.DISPLAY_NAME;

    protected ContentResolver mContentResolver;
    protected Context mContext;
    protected Boolean mHasContactPicker;

    public ContactsProvider(Context context) {
        mContext = context;
        // Reading the contacts provider requires the READ_CONTACTS permission, which
        // ApplicationContext.isReadContactsPermissionGranted checks.
        mContentResolver = context.getContentResolver();
    }

    public List<SpreadContact> getContacts() {
    	return getContactsWithEmail();
    }
    
    /**
     * Returns null, not an empty list, when the provider gives no cursor; an empty list means the
     * query ran but found no valid address.
     */
    private List<SpreadContact> getContactsWithEmail(){
    	BDLogger.getLogger().debug("@@@@@@@@@@@@@@Start getting contexts from the phone: " + new Date());
    	long startTime = System.currentTimeMillis();
    	// No selection is passed, so every email row of every contact is read and the filtering
    	// happens in Java.
    	Cursor cursor = mContentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
    	        EMAIL_PROJECTION, null, null, SORT_ORDER);
    	
    	 BDLogger.getLogger().debug("@@@@@@@@@@@@@@query is done: " + (System.currentTimeMillis() - startTime));
    	if(cursor != null){
    		List<SpreadContact> contacts = new ArrayList<SpreadContact>();
    		if (cursor.moveToFirst()) {
		    	do{
		    		String name = cursor.getString(NAME_INDEX);
		    		String email = cursor.getString(INFO_INDEX);
		    		// Invalid addresses are skipped before any object is built; the name is kept
		    		// as the cursor returns it and may be null.
		    		if(EmailValidator.isValid(email)){
		    			Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(ID_INDEX));
			    		SpreadContactEmail contact = new SpreadContactEmail(name, email, contactUri.toString());
			    		contacts.add(contact);
		    		}
		    	}while(cursor.moveToNext());
		    }
    		// Closed after the loop finishes; the timing logs below appear only when BDLogger's
    		// debug mode is on.
    		cursor.close();
    		BDLogger.getLogger().debug("@@@@@@@@@@@@Finished getting contacts from the phone: " + new Date());
    		BDLogger.getLogger().debug("Total time " + (System.currentTimeMillis() - startTime));
    		return contacts;
    	}
    	return null;
    }
    
    private List<SpreadContact> getContactsWithPhone(){
    	Cursor cursor = mContentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
    			PHONES_PROJECTION, null, null, SORT_ORDER);
    	if(cursor != null){
    		List<SpreadContact> contacts = new ArrayList<SpreadContact>();
    		if (cursor.moveToFirst()) {
    			do{
    				String name = cursor.getString(NAME_INDEX);
    				String info = cursor.getString(INFO_INDEX);
    				//TODO phone number
    				SpreadContactEmail contact = new SpreadContactEmail(name, info, null);
    				contacts.add(contact);
    			}while(cursor.moveToNext());
    		}
    		cursor.close();
    		return contacts;
    	}
    	return null;
    }
    
}
