/*
 * Robolectric tests for the notification service of a fresh AppLovinSdkImpl. They cover how
 * listeners are called for received and clicked messages, and when a registration id is kept.
 * Messages are fed to handleMessage as intents, and the main looper is idled before each check so
 * that anything posted there has run. Receivers are declared through Robolectric's package manager
 * shadow, because the registration checks depend on them.
 */
package com.applovin.impl.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.applovin.notifications.AppLovinNotificationMessage;
import com.applovin.sdk.AppLovinNotificationListener;
import com.applovin.sdk.AppLovinNotificationReceiver;
import com.applovin.sdk.AppLovinPushReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppLovinNotificationServiceImplTest {
    private AppLovinSdkImpl sdk;
    private AppLovinNotificationServiceImpl service;
    /**
     * Names of the listeners that were called, in call order, shared by every Recorder in a test.
     */
    private final List<String> received = new ArrayList<String>();

    private class Recorder implements AppLovinNotificationListener {
        final String name;

        Recorder(String name) {
            this.name = name;
        }

        @Override
        public void notificationRecieved(AppLovinNotificationMessage message, Context context) {
            received.add(name);
        }
    }

    @Before
    public void setUp() {
        sdk = new AppLovinSdkImpl(RuntimeEnvironment.getApplication());
        service = sdk.getNotificationService();
    }

    private static Intent intent(String action, String key, String value) {
        return new Intent(action).putExtra(key, value);
    }

    private void declareReceiver(Class<?> receiver, String action) {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(context, receiver);
        ActivityInfo info = new ActivityInfo();
        info.packageName = context.getPackageName();
        info.name = receiver.getName();
        // Both the receiver and its intent filter are registered, so a query by action can find
        // it.
        shadowOf(context.getPackageManager()).addOrUpdateReceiver(info);
        shadowOf(context.getPackageManager()).addIntentFilterForReceiver(name, new IntentFilter(action));
    }

    @Test
    public void listenersGetTheirTypeOnceAndFailuresDoNotStopOthers() {
        AppLovinNotificationListener a = new Recorder("a");
        service.addListener(AppLovinNotificationServiceImpl.NotificationType.RECEIVED, a);
        // Added twice, yet the expected list holds a only once.
        service.addListener(AppLovinNotificationServiceImpl.NotificationType.RECEIVED, a);
        // Throws on every call; b, added after it, must still be reached.
        service.addListener(AppLovinNotificationServiceImpl.NotificationType.RECEIVED, (message, context) -> {
            throw new IllegalStateException("broken listener");
        });
        AppLovinNotificationListener b = new Recorder("b");
        service.addListener(AppLovinNotificationServiceImpl.NotificationType.RECEIVED, b);
        service.addListener(AppLovinNotificationServiceImpl.NotificationType.CLICKED, new Recorder("c"));

        service.handleMessage(sdk.getApplicationContext(), intent("com.google.android.c2dm.intent.RECEIVE", "text", "goal"));
        shadowOf(Looper.getMainLooper()).idle();
        // Expects a once, nothing from the throwing listener, then b, and nothing from c, which
        // listens for CLICKED.
        assertEquals(List.of("a", "b"), received);

        received.clear();
        service.removeNotificationListener(a);
        // A click action ending in .1 still reaches the CLICKED listener c. The receive message
        // that follows reaches only b, now that a is removed, which gives the order c, b.
        service.handleMessage(sdk.getApplicationContext(), intent("com.applovin.notifications.intent.CLICK.1", "text", "open"));
        service.handleMessage(sdk.getApplicationContext(), intent("com.google.android.c2dm.intent.RECEIVE", "text", "win"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("c", "b"), received);
    }

    private Object registeredToken() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // Polls up to 50 times, 20 ms apart, so a value stored off the main thread has about a
        // second to appear. If it is still null, null is returned.
        for (int i = 0; i < 50 && sdk.a(b.P) == null; i++) {
            Thread.sleep(20);
        }
        return sdk.a(b.P);
    }

    @Test
    public void registrationNeedsALongTokenAndBothReceivers() throws InterruptedException {
        Context context = sdk.getApplicationContext();
        service.handleMessage(context, intent("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "abc"));
        // No receivers are declared yet, and neither this short id nor token-1 is expected to be
        // kept.
        assertNull(registeredToken());

        service.handleMessage(context, intent("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "token-1"));
        assertNull(registeredToken());

        declareReceiver(AppLovinPushReceiver.class, "com.google.android.c2dm.intent.RECEIVE");
        service.scheduleRegistration();
        // With only the push receiver declared, scheduling registration again still stores
        // nothing.
        assertNull(registeredToken());

        declareReceiver(AppLovinNotificationReceiver.class, "com.applovin.notifications.intent.CLICK");
        service.handleMessage(context, intent("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "token-2"));
        // Once the click receiver is declared too, the next registration id is kept.
        assertEquals("token-2", registeredToken());
    }
}
