/*
 * Keeps per-type lists of notification listeners and hands C2DM intents to handler objects
 * submitted through sdk.a() with x.MAIN. handleMessage picks a handler by intent action,
 * dispatchMessage fans one message out to every listener of one type, and addListener and
 * removeNotificationListener edit the lists. Every list access synchronizes on the listenersByType
 * array. scheduleRegistration submits an aq with x.BACKGROUND only when the value read with b.O is
 * longer than three characters and both required receivers resolve in the manifest.
 */
package com.applovin.impl.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.applovin.notifications.AppLovinNotificationMessage;
import com.applovin.sdk.AppLovinNotificationListener;
import com.applovin.sdk.AppLovinNotificationReceiver;
import com.applovin.sdk.AppLovinNotificationService;
import com.applovin.sdk.AppLovinPushReceiver;
import com.applovin.sdk.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class AppLovinNotificationServiceImpl implements AppLovinNotificationService {
    
    /**
     * The ordinal of each constant indexes listenersByType, so reordering or adding constants
     * changes which list a type uses.
     */
    enum NotificationType {
        RECEIVED, CLICKED
    }
    
    private final AppLovinSdkImpl sdk;
    private final Logger logger;
    
    private final Collection[] listenersByType;
    
    AppLovinNotificationServiceImpl(final AppLovinSdkImpl sdk) {
        if (sdk == null) throw new IllegalArgumentException("No sdk specified");
        
        this.sdk = sdk;
        this.logger = sdk.getLogger();
        this.listenersByType = new Collection[NotificationType.values().length];
        
        for (int i = 0; i < NotificationType.values().length; i++) {
            // Each type starts with an empty list of capacity 2, so no slot of the array is ever
            // null.
            listenersByType[i] = new ArrayList(2);
        }    
    }
    
    //
    // Helper methods
    //
    
    /**
     * Check if the required receivers are registered
     * Write out log messages if something is missing
     */
    private boolean hasRequiredReceivers(final Context applicationContext)
    {
        // Both checks run before the results are combined, so a missing push receiver and a
        // missing click receiver are each logged.
        boolean passPushCheck  = isReceiverRegistered("com.google.android.c2dm.intent.RECEIVE",
                AppLovinPushReceiver.class);
        boolean passClickCheck = isReceiverRegistered("com.applovin.notifications.intent.CLICK",
                AppLovinNotificationReceiver.class);
        
        return passPushCheck && passClickCheck;
    }
    
    /**
     * Check if a broadcast receiver is registered
     */
    private boolean isReceiverRegistered(final String intentName, final Class receiver)
    {
        final Intent intent = new Intent(intentName);
        // Setting the class pins the query to that one receiver in this app instead of any
        // receiver for the action.
        intent.setClass(sdk.getApplicationContext(), receiver);
        
        final PackageManager mgr = sdk.getApplicationContext().getPackageManager();
        final List<ResolveInfo> infos = mgr.queryBroadcastReceivers(intent, 0);
        
        // A null or empty result counts as not registered.
        final boolean isConfigured = (infos != null && infos.size() > 0);
        
        if (!isConfigured) {
            logger.userError("NotificationService", receiver.getName() + " is not in the AndroidManifest.xml. Push notifications will be disabled.");
        }
        
        return isConfigured;
    }

    void startPushSetup() {
        new cd(this, sdk).a();
    }
    
        
    /**
     * Notify all listeners of the given type of a new notification message
     */
    void dispatchMessage(final NotificationType messageType, final AppLovinNotificationMessage message) {
        if (messageType == null)  return;
        
        synchronized (listenersByType) {
            final Collection listeners = listenersByType[messageType.ordinal()];

            // Listeners run while the lock is held, so a callback must not add or remove listeners
            // on this service.
            for (final Iterator i = listeners.iterator(); i.hasNext();)
            {
                final AppLovinNotificationListener listener = (AppLovinNotificationListener) i.next();
                
                try
                {
                    listener.notificationRecieved(message, sdk.getApplicationContext());
                }
                catch (Exception e) {
                    logger.e("NotificationService", "Unable to notify listener of the new push message", e);
                }
            }
        }
    }
    
    /**
     * Add a new notification listener to the notification service
     */
    void addListener(final NotificationType messageType, final AppLovinNotificationListener listener) {
        if (messageType == null) throw new IllegalArgumentException("No message type specified");
        if (listener == null) { throw new IllegalArgumentException("No listener specified"); }
        
        synchronized (listenersByType) {
            final Collection listeners = listenersByType[messageType.ordinal()];
            
            // A listener already in that type's list, by equals, is not added twice; the same
            // listener may still sit in both types' lists.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }    
        }
    }
    
   
    void scheduleRegistration() {
        final String token = (String) sdk.a(b.O);
        // For example, a four-character value passes and a three-character one does not.
        final boolean canRegister = (token != null && token.length() > 3);
        
        // The receiver check, and its logging, runs only when the value passes.
        if (canRegister && hasRequiredReceivers(sdk.getApplicationContext())) {
            sdk.a().a(new aq(sdk), x.BACKGROUND);
        }
    }
    
    @Override
    public void handleMessage(final Context context, final Intent intent) {
        final String action = intent.getAction();

        logger.d("NotificationService", "Hanlding C2DM intent: " + action);
        
        // Intents are logged but otherwise dropped while the SDK reports critical errors.
        if (sdk.hasCriticalErrors()) return;

        if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) 
        {
            final n handler = new n(intent, sdk);
            sdk.a().a(handler, x.MAIN);
        }
        else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) 
        {
            final m handler = new m(intent, sdk);
            sdk.a().a(handler, x.MAIN);
        }
        else if (action.startsWith("com.applovin.notifications.intent.CLICK"))
        {
            final O handler = new O(intent, sdk);
            sdk.a().a(handler, x.MAIN);
        }
    }
    
    //
    // Public methods
    //
    
    public void removeNotificationListener(final AppLovinNotificationListener listener) {
        synchronized (listenersByType) {
            // The listener is removed from every type's list; a listener that is absent is not an
            // error.
            for (int i = 0; i < NotificationType.values().length; i++) {
                final Collection listeners = listenersByType[i];
                listeners.remove(listener);
            }    
        }
    }
    
    @Override
    public void setBarNotificationFactory(final Class notificationFactory) {
        if (notificationFactory == null) throw new IllegalArgumentException("No factory class specified");
        
        final e manager = sdk.getSettingsManager();
        
        // Only the class's name string is stored under b.R, not the Class object.
        manager.a(b.R, notificationFactory.getName());
        manager.b();
    }
}
