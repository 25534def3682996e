/*
 * Abstract Robolectric base for the SDK tests. Before each test it resets the static init status,
 * starts a fresh server on a free loopback port, and points the SDK at it through system
 * properties; after each test it stops that server. Subclasses use restoreInitialized or
 * startBehindTheKeyCheck to get past the key check. They use await to drive the main looper until
 * background work is done, and the login helpers to act as this device or as another one.
 */
package com.brivatia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BrivatiaSettingsManager;
import com.brivatia.common.NotificationManager;
import com.brivatia.common.SessionListener;
import com.brivatia.common.ds.Asset;
import com.brivatia.common.ds.User;
import com.brivatia.server.DataConnector;
import com.brivatia.server.DataConnectorException;
import com.brivatia.server.JsonDataConnector;
import com.brivatia.server.JsonDataConnectorParamsImpl;
import com.brivatia.server.ds.AssetSAL;
import com.brivatia.standin.BrivatiaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Base of the SDK's tests: each test runs against its own stand-in server. Helpers wait on the
 * SDK's tasks and set up the state behind the key check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public abstract class StandIn {

    /**
     * The server refuses this key, so a real init with it ends in FAIL. Helpers that need a
     * working SDK restore a SUCCESS state instead.
     */
    protected static final String APP_KEY = "YOUR_BRIVATIA_LICENSE_KEY";

    protected BrivatiaServer server;

    /**
     * Starts the stand-in server on a free loopback port and points the SDK at it. The SDK's init
     * status is static and outlives a test, so it starts again from NONE.
     */
    @Before
    public void startServer() throws IOException {
        BrivaTiaMain.initStatus = BrivaTiaMain.InitStatus.NONE;
        // Port 0 lets the system pick a free port, so repeated runs do not collide. The service
        // and graph URLs carry the port that was chosen.
        server = BrivatiaServer.start("127.0.0.1", 0);
        System.setProperty("brivatia.server.url", server.getServiceUrl());
        System.setProperty("facebook.graph.url", server.getGraphUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the SDK's tasks call the server off it). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Fails after 15 seconds. Each pass idles the main looper so posted results run, then
        // sleeps 10 ms to let background threads progress. A condition that is already true
        // returns without idling.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Behind the key check, startBrivaTia from a new calling activity logs the device in; the
     * screen it opens is then the activity's next started one.
     */
    protected static Activity startBehindTheKeyCheck(boolean developerBlocked) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        restoreInitialized(activity, developerBlocked);
        BrivaTiaMain.startBrivaTia(activity);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return activity;
    }

    /** The logged-in user's settings as the server holds them. */
    protected static Map<String, String> userSettingsOnTheServer() {
        try {
            return ApplicationContext.getIntstance().getDataConnector().getUserSettings();
        } catch (DataConnectorException e) {
            // Wraps the checked exception, so a server error fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    /** Presses a button of the latest alert dialog and returns the dialog. */
    protected static AlertDialog answer(int whichButton) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(whichButton).performClick();
        // Idling after the click runs whatever the button's handler posted before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Puts the SDK in the state a successful init leaves, through its own restore path: an
     * ApplicationContext and a BrivaTiaMain read back from parcels, then saved and restored as a
     * screen does.
     */
    protected static void restoreInitialized(Activity activity, boolean developerBlocked) {
        Parcel context = Parcel.obtain();
        // Values are written in the exact order ApplicationContext.CREATOR reads them. Inserting
        // or reordering one shifts every later read.
        context.writeString(String.valueOf(developerBlocked));
        context.writeString(APP_KEY);
        context.writeString("false");
        context.writeString(null);
        context.writeParcelable(null, 0);
        AssetSAL app = new AssetSAL();
        app.setId(1);
        app.setName("Pocket Sportsbook");
        context.writeParcelable(new Asset(app), 0);
        BrivatiaSettingsManager settings = new BrivatiaSettingsManager();
        settings.setSpreadEmailContent("Try <b>Pocket Sportsbook</b>");
        settings.setShortTermsOfUse("<p>Play fair.</p>");
        context.writeParcelable(settings, 0);
        context.writeString(activity.getClass().getName());
        // Rewinds the parcel so the creator starts reading from the first value.
        context.setDataPosition(0);
        Bundle state = new Bundle();
        state.putParcelable("com.brivatia.common.ApplicationContext", ApplicationContext.CREATOR.createFromParcel(context));
        ApplicationContext.restoreApplicationContext(state, activity);
        Parcel main = Parcel.obtain();
        main.writeString("SUCCESS");
        main.writeString(APP_KEY);
        main.setDataPosition(0);
        // Reading a SUCCESS status and the key through BrivaTiaMain.CREATOR sets the SDK's static
        // init state without any server call.
        BrivaTiaMain.CREATOR.createFromParcel(main);

        Bundle saved = new Bundle();
        // Round trip through a real parcel, as when a screen saves and restores its state, so the
        // tests run with the context as read back. The test class loader lets the Parcelable
        // values be rebuilt.
        ApplicationContext.saveApplicationContext(saved);
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(StandIn.class.getClassLoader());
        ApplicationContext.restoreApplicationContext(restored, activity);
    }

    /** Logs this device in through the SDK's connector and keeps the user, as LoginManager does. */
    protected static User logIn(String email) throws DataConnectorException {
        ApplicationContext context = ApplicationContext.getIntstance();
        // The context fills the listener argument that otherDevice fills with its own
        // SessionListener.
        User user = context.getDataConnector().performLogin(email, null, false, context).getUser();
        context.setLoggedUser(user);
        return user;
    }

    /** The SDK's connector on another device, logged in with the e-mail, for the app with the key. */
    protected static DataConnector otherDevice(final String udid, final String assetKey, String email) throws DataConnectorException {
        // A one-slot array, so the lambda can store the session id that getSessionId below returns
        // on later calls.
        final String[] session = new String[1];
        final SessionListener listener = id -> session[0] = id;
        DataConnector device = new JsonDataConnector(new JsonDataConnectorParamsImpl(ApplicationContext.getIntstance()) {
            public String getUDID() { return udid; }
            public String getAssetKey() { return assetKey; }
            public String getSessionId() { return session[0]; }
            public SessionListener getSessionListener() { return listener; }
            // Each call builds a new NotificationManager, so this connector does not share the SDK
            // context's manager.
            public NotificationManager getNotificationManager() { return new NotificationManager(); }
        });
        // The login reports its session through the listener, and the returned connector sends
        // that session on later calls.
        device.performLogin(email, null, false, listener);
        return device;
    }
}
