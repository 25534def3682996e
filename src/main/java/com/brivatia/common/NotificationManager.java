/*
 * Forwards change events of three kinds (spread limit, user change, new contacts) from a notify
 * call to each listener registered for that kind, passing along the source string and the payload.
 * Each kind has its own list, and only user-change listeners can be removed.
 */
package com.brivatia.common;

import com.brivatia.common.ds.SpreadContact;
import com.brivatia.common.ds.User;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Simple fan-out of change events. Listeners are called synchronously on the caller's thread, in
 * the order they were added. One added twice is called twice. A user-change listener may be
 * removed while another thread notifies.
 */
public class NotificationManager {

    /**
     * A plain list, so adding a listener while notifyOnSpreadLimitChange is iterating would throw
     * ConcurrentModificationException; the same holds for newContactsListeners.
     */
    private List<Listener<Integer>> spreadLimitsListeners = new ArrayList<NotificationManager.Listener<Integer>>();
    /**
     * Copy-on-write: each notify iterates a snapshot, so a removal made during a notification
     * takes effect from the next call.
     */
    private List<Listener<User>> userChangeListeners = new CopyOnWriteArrayList<NotificationManager.Listener<User>>();
    private List<Listener<List<SpreadContact>>> newContactsListeners = new ArrayList<NotificationManager.Listener<List<SpreadContact>>>();
    
    public void addSpreadLimitListener(Listener<Integer> listener){
        spreadLimitsListeners.add(listener);
    }
    
    public void notifyOnSpreadLimitChange(String eventSource, Integer data) {
        for (Listener<Integer> listener : spreadLimitsListeners){
            listener.onChange(eventSource, data);
        }
    }

    public void addUserChangeListener(Listener<User> listener) {
        userChangeListeners.add(listener);
    }

    public void removeUserChangeListener(Listener<User> listener) {
        // Removes only the first occurrence, so a listener that was added twice is still called
        // once.
        userChangeListeners.remove(listener);
    }

    public void notifyOnUserChange(String eventSource, User data) {
        for (Listener<User> listener : userChangeListeners) {
            listener.onChange(eventSource, data);
        }
    }
    
    public void addNewContactsListener(Listener<List<SpreadContact>> listener){
        newContactsListeners.add(listener);
    } 

    public void notifyOnNewContacts(String eventSource, List<SpreadContact> data) {
        for (Listener<List<SpreadContact>> listener : newContactsListeners) {
            listener.onChange(eventSource, data);
        }
    }

    public static interface Listener<Data> {

        /**
         * eventSource is a free-form string; LoginManager passes its class name when it broadcasts
         * contacts.
         */
        void onChange(String eventSource, Data data);
    }

}
