// Stand-in for the old Facebook Android SDK's Facebook session class (a sign-in service, not
// rebuilt): no real login. authorize grants the asked permissions at once with a local token,
// request answers "me" and "me/feed" from this object's own state, logout clears it.
package com.facebook.android;

import android.app.Activity;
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

public class Facebook {

    /** Token lifetime given by authorize. */
    private static final long SESSION_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private final String appId;
    /** The signed-in person's Facebook id, the same for every login of this object. */
    private final String profileId = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
    private String accessToken;
    private long accessExpires;
    private final JSONArray feed = new JSONArray();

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
     * Signs in at once. The token names the granted permissions and the person
     * ("standin.<perm,perm>.<profile id>.<random>"), so the BrivaTia stand-in server can tell both
     * from the token alone, as the real server asks Graph.
     */
    public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
        accessToken = "standin." + String.join(",", permissions) + "." + profileId + "." + UUID.randomUUID();
        accessExpires = System.currentTimeMillis() + SESSION_MILLIS;
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        values.putString("expires_in", String.valueOf(SESSION_MILLIS / 1000));
        listener.onComplete(values);
    }

    /** The login completes inside authorize, so there is no activity result to hand on. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    public String request(String graphPath) throws MalformedURLException, IOException {
        return request(graphPath, new Bundle(), "GET");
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
            if ("me/feed".equals(graphPath) && "GET".equals(httpMethod)) {
                return new JSONObject().put("data", feed).toString();
            }
            if ("me/feed".equals(graphPath) && "POST".equals(httpMethod)) {
                JSONObject post = new JSONObject().put("id", id + "_" + (feed.length() + 1));
                for (String key : parameters.keySet()) {
                    if (!"access_token".equals(key)) {
                        post.put(key, String.valueOf(parameters.get(key)));
                    }
                }
                feed.put(post);
                return new JSONObject().put("id", post.getString("id")).toString();
            }
            return error("GraphMethodException", "Unsupported request");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public String logout(Context context) throws MalformedURLException, IOException {
        accessToken = null;
        accessExpires = 0;
        return "true";
    }

    private static String error(String type, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("type", type).put("message", message)).toString();
    }
}
