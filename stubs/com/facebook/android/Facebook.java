// Stand-in for the old Facebook Android SDK's Facebook session class (a sign-in service, not
// rebuilt): no real login. authorize grants the asked permissions with a local token, at once or,
// given an activity code, when the Facebook app's sign-in answers the activity (single sign-on);
// request answers "me" and "me/feed" from this object's own state, logout clears it.
package com.facebook.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Random;
import java.util.UUID;

/**
 * Holds one session, sharing its token and expiry between grant, isSessionValid and request, which
 * answers only while the session is valid. A single sign-on parks its permissions and listener
 * until authorizeCallback sees the same request code. Feed posts live only in this object's array.
 * Unknown paths return an error JSON rather than throwing.
 */
public class Facebook {

    /** Token lifetime given by authorize. */
    private static final long SESSION_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private final String appId;
    /** The signed-in person's Facebook id, the same for every login of this object. */
    private final String profileId = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
    private String accessToken;
    private long accessExpires;
    private final JSONArray feed = new JSONArray();
    /** A single sign-on waiting for its activity result. */
    private int pendingCode = -1;
    private String[] pendingPermissions;
    private DialogListener pendingListener;

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    public Facebook(String appId) {
        if (appId == null) {
            throw new IllegalArgumentException("You must specify your application ID");
        }
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }

    public boolean isSessionValid() {
        return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        authorize(activity, permissions, -1, listener);
    }

    /**
     * With an activity code the Facebook app signs in (single sign-on) and answers the activity,
     * which hands its result to authorizeCallback; without one, or with no Facebook app, the login
     * completes at once. The token names the granted permissions and the person
     * ("standin.<perm,perm>.<profile id>.<random>"), so the BrivaTia stand-in server can tell both
     * from the token alone, as the real server asks Graph.
     */
    public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
        if (activityCode >= 0) {
            try {
                activity.startActivityForResult(new Intent().setClassName("com.facebook.katana",
                        "com.facebook.katana.ProxyAuth").putExtra("client_id", appId)
                        .putExtra("scope", String.join(",", permissions)), activityCode);
                pendingCode = activityCode;
                pendingPermissions = permissions;
                pendingListener = listener;
                return;
            } catch (ActivityNotFoundException e) {
                // no Facebook app: the login dialog
            }
        }
        grant(permissions, listener);
    }

    private void grant(String[] permissions, DialogListener listener) {
        accessToken = "standin." + String.join(",", permissions) + "." + profileId + "." + UUID.randomUUID();
        accessExpires = System.currentTimeMillis() + SESSION_MILLIS;
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        values.putString("expires_in", String.valueOf(SESSION_MILLIS / 1000));
        listener.onComplete(values);
    }

    /** Completes a single sign-on: granted when the Facebook app answered OK, else cancelled. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        // The result Intent is ignored, unlike the SDK, which reads the token from its extras.
        if (requestCode != pendingCode || pendingListener == null) {
            return;
        }
        DialogListener listener = pendingListener;
        pendingListener = null;
        if (resultCode == Activity.RESULT_OK) {
            grant(pendingPermissions, listener);
        } else {
            listener.onCancel();
        }
    }

    public String request(String graphPath, Bundle parameters) throws MalformedURLException, IOException {
        return request(graphPath, parameters, "GET");
    }

    public String request(String graphPath, Bundle parameters, String httpMethod)
            throws MalformedURLException, IOException {
        try {
            if (!isSessionValid()) {
                return error("OAuthException", "An active access token must be used");
            }
            String id = profileId;
            if ("me".equals(graphPath)) {
                return new JSONObject().put("id", id).put("name", "Stand In").put("first_name", "Stand")
                        .put("last_name", "In").put("username", "standin." + id)
                        .put("email", "standin." + id + "@facebook.example").put("gender", "male")
                        .put("locale", "en_US").put("timezone", 0).put("verified", true)
                        .put("birthday", "01/01/1990")
                        .put("picture", "http://graph.facebook.example/" + id + "/picture").toString();
            }
            if ("me/feed".equals(graphPath) && "POST".equals(httpMethod)) {
                // Ids are the profile id, an underscore and a count from 1, e.g. 42_1 then 42_2.
                JSONObject post = new JSONObject().put("id", id + "_" + (feed.length() + 1));
                for (String key : parameters.keySet()) {
                    if (!"access_token".equals(key)) {
                        post.put(key, String.valueOf(parameters.get(key)));
                    }
                }
                feed.put(post);
                return new JSONObject().put("id", post.getString("id")).toString();
            }
            if ("me/feed".equals(graphPath)) {
                return new JSONObject().put("data", feed).toString();
            }
            return error("GraphMethodException", "Unsupported request");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * Only clears the local token, unlike the SDK, which also asks the server to expire it and
     * returns that answer.
     */
    public String logout(Context context) throws MalformedURLException, IOException {
        accessToken = null;
        accessExpires = 0;
        return "true";
    }

    private static String error(String type, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("type", type).put("message", message)).toString();
    }
}
