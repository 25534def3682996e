/*
 * A placeholder list entry standing for an import action rather than a real contact. With no id of
 * its own, every instance is equal to every other, shares hash code 1 and reports one fixed unique
 * id. isMatchFilterText ignores the filter text: the entry stays visible only while nobody is
 * logged in, or while the logged-in user has no Facebook id.
 */
package com.brivatia.common.ds;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivatia.common.ApplicationContext;
import com.brivatia.server.ds.FriendSAL;

public class SpreadContactYahooImport extends SpreadContact {

    private static final String UNIQUE_ID = "yahoo_cell";

    public SpreadContactYahooImport() {
    }

    // Functions
    @Override
    public boolean equals(Object obj) {
        return obj instanceof SpreadContactYahooImport;
    }

    @Override
    public int hashCode() {
        return 1;
    }

    @Override
    protected String getCommunicationId() {
        // Empty, so a nameless instance displays as "".
        return "";
    }

    /**
     * Adds no identifier; the FriendSAL carries only the shared fields.
     */
    @Override
    protected void updateFriendSAL(FriendSAL friend) {
    }

    @Override
    public boolean isMatchFilterText(String filter) {
        User loggedUser = ApplicationContext.getIntstance().getLoggedUser();
        return loggedUser == null || loggedUser.getFacebookId() == null;
    }

    @Override
    public String getUniqueContactId() {
        return UNIQUE_ID;
    }

    //Parcelable methods
    public static final Parcelable.Creator<SpreadContactYahooImport> CREATOR = new Parcelable.Creator<SpreadContactYahooImport>() {
        public SpreadContactYahooImport createFromParcel(Parcel in) {
            return new SpreadContactYahooImport(in);
        }

        public SpreadContactYahooImport[] newArray(int size) {
            return new SpreadContactYahooImport[size];
        }
    };

    /**
     * Reads only the base class's strings, matching writeToParcel.
     */
    protected SpreadContactYahooImport(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
