// Stand-in for the BrivaTia service (its server can't be had): a small HTTP server answering
// JsonDataConnector's operations in the wrapped JSON shape RestClient reads, keeping users by
// device, sessions, settings, contacts, groups, spreads and app clicks in memory. It accepts no
// asset (licence) key: AssetLaunched always answers ASSET_KEY_INVALID. It also answers the Graph
// permission check for the Facebook stand-in's tokens.
package com.brivatia.standin;

import com.brivatia.common.EncryptionHelper;
import com.brivatia.common.JsonUtil;
import com.brivatia.server.JsonDataConnector;
import com.brivatia.server.JsonDataConnectorParamsImpl;
import com.brivatia.server.ds.AssetSAL;
import com.brivatia.server.ds.AssetUsageSAL;
import com.brivatia.server.ds.DeviceDetailsSAL;
import com.brivatia.server.ds.FriendSAL;
import com.brivatia.server.ds.KeyValuePair;
import com.brivatia.server.ds.LoginResponseDataSAL;
import com.brivatia.server.ds.RequestBaseSAL;
import com.brivatia.server.ds.ResponseMainError;
import com.brivatia.server.ds.ResponseObjectSAL;
import com.brivatia.server.ds.SpreadGroupSAL;
import com.brivatia.server.ds.SpreadSAL;
import com.brivatia.server.ds.UserCredentialsSAL;
import com.brivatia.server.ds.UserExtAccountSAL;
import com.brivatia.server.ds.UserSAL;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BrivatiaServer implements HttpHandler {

    public static final String SERVICE_PATH = "/AddonAPI/AddonService.svc";
    public static final String GRAPH_PATH = "/graph";

    /** Login statuses, as LoginStatus numbers them. */
    private static final int SUCCESSFUL = 1, LOGIN_REQUIRED = 2, PASSWORD_REQUIRED = 3, WRONG_CREDENTIALS = 4,
            WRONG_UDID_ENCRYPTION = 5;
    private static final int SPREAD_SENT = 1, FACEBOOK_PENDING = 7, USER_TO_USER = 1, USER_TO_CONTACT = 2;
    private static final String SHARE_APPS_KEY = "SendToFriendStatus", SHARE_APPS_YES = "User_Allow_To_Show";

    private static class Account {
        final UserSAL user = new UserSAL();
        String password;
        final Map<String, String> settings = new LinkedHashMap<String, String>();
        final List<FriendSAL> contacts = new ArrayList<FriendSAL>();
        final List<SpreadGroupSAL> groups = new ArrayList<SpreadGroupSAL>();
        final Set<AssetSAL> apps = new HashSet<AssetSAL>();
        final List<UserExtAccountSAL> externalAccounts = new ArrayList<UserExtAccountSAL>();
        final Set<String> mutedPopups = new HashSet<String>();
    }

    private static class Session {
        final Account account;
        final AssetSAL app;

        Session(Account account, AssetSAL app) {
            this.account = account;
            this.app = app;
        }
    }

    private final HttpServer http;
    private final List<Account> accounts = new ArrayList<Account>();
    private final Map<String, Account> accountsByDevice = new HashMap<String, Account>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, AssetSAL> appsByKey = new LinkedHashMap<String, AssetSAL>();
    private final Map<Long, Integer> clicks = new HashMap<Long, Integer>();
    private final List<SpreadSAL> spreads = new ArrayList<SpreadSAL>();
    private long nextId = 1;
    private int spreadsPerUser = 50;
    private String infoPopupText;

    private BrivatiaServer(String host, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", this);
        http.start();
    }

    /** Starts a server on host:port (port 0 takes a free one). */
    public static BrivatiaServer start(String host, int port) throws IOException {
        return new BrivatiaServer(host, port);
    }

    public void stop() {
        http.stop(0);
    }

    private String base() {
        return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort();
    }

    /** The value for the system property brivatia.server.url. */
    public String getServiceUrl() {
        return base() + SERVICE_PATH;
    }

    /** The value for the system property facebook.graph.url. */
    public String getGraphUrl() {
        return base() + GRAPH_PATH;
    }

    /** Whether some user muted the reminder popup of the app with this key. */
    public synchronized boolean isPopupMuted(String assetKey) {
        for (Account account : accounts) {
            if (account.mutedPopups.contains(assetKey)) {
                return true;
            }
        }
        return false;
    }

    /** How many spreads a new user may make. */
    public synchronized void setSpreadsPerUser(int spreadsPerUser) {
        this.spreadsPerUser = spreadsPerUser;
    }

    /** Registers the app with that key under a name, with the reward a successful spread of it pays. */
    public synchronized void setApp(String assetKey, String name, float rewardAmount) {
        AssetSAL app = app(assetKey);
        app.setName(name);
        app.setRewardAmount(rewardAmount);
    }

    /** The text a login hands the spread screen's info popup (none by default). */
    public synchronized void setInfoPopupText(String infoPopupText) {
        this.infoPopupText = infoPopupText;
    }

    /** Puts a contact into every user's address book, as an import from outside would. */
    public synchronized void addContact(FriendSAL contact) {
        for (Account account : accounts) {
            addContact(account, contact);
        }
    }

    /** Arguments: [port (default: property brivatia.server.port, else 8080)] [host (default 127.0.0.1)]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("brivatia.server.port", 8080);
        BrivatiaServer server = start(args.length > 1 ? args[1] : "127.0.0.1", port);
        System.out.println("BrivaTia stand-in server: -Dbrivatia.server.url=" + server.getServiceUrl()
                + " -Dfacebook.graph.url=" + server.getGraphUrl());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body;
        if (path.equals(GRAPH_PATH + "/me/permissions")) {
            body = permissions(exchange.getRequestURI().getRawQuery());
        } else if (path.startsWith(SERVICE_PATH + "/")) {
            String operation = path.substring(SERVICE_PATH.length() + 1);
            JsonElement json = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            ResponseObjectSAL reply = new ResponseObjectSAL();
            reply.setActionSuccessful(true);
            synchronized (this) {
                answer(operation, json.isJsonObject() ? json.getAsJsonObject() : new JsonObject(), reply);
            }
            body = "{\"" + operation + "Result\":" + JsonUtil.toJson(reply) + "}\n";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Graph's permission list for a Facebook stand-in token "standin.<perm,perm>.<id>.<random>".
     */
    private static String permissions(String query) {
        String token = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("access_token=")) {
                token = URLDecoder.decode(pair.substring("access_token=".length()), StandardCharsets.UTF_8);
            }
        }
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length < 4 || !parts[0].equals("standin")) {
            // An unrecognised token gets this error body with HTTP 200 from handle, unlike Graph,
            // which sends an invalid-token error with an error status.
            return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"Invalid OAuth access token.\"}}\n";
        }
        StringBuilder granted = new StringBuilder();
        for (String permission : parts[1].split(",")) {
            granted.append(granted.length() == 0 ? "" : ",").append('"').append(permission).append("\":1");
        }
        return "{\"data\":[{" + granted + "}]}\n";
    }

    private static <T> T read(JsonObject request, String name, Class<T> type) {
        JsonElement element = request.get(name);
        return element == null || element.isJsonNull() ? null : JsonUtil.fromJson(element.toString(), type);
    }

    private void fail(ResponseObjectSAL reply, ResponseMainError error) {
        reply.setActionSuccessful(false);
        reply.setMainErrorCode(error == null ? 0 : error.getApiConstant());
    }

    private void answer(String operation, JsonObject request, ResponseObjectSAL reply) {
        if (operation.equals(JsonDataConnector.ASSET_LAUNCHED)) {
            fail(reply, ResponseMainError.ASSET_KEY_INVALID);
            return;
        }
        if (operation.equals(JsonDataConnector.PERFORM_LOGIN) || operation.equals(JsonDataConnector.PERFORM_FACEBOOK_LOGIN)) {
            login(request, reply);
            return;
        }
        RequestBaseSAL base = read(request, JsonDataConnector.REQUEST, RequestBaseSAL.class);
        Session session = base == null ? null : sessions.get(base.getSessionID());
        if (session == null) {
            fail(reply, ResponseMainError.SERVER_SESSION_ENDED);
            return;
        }
        Account account = session.account;
        Long id = read(request, JsonDataConnector.ID, Long.class);
        if (operation.equals(JsonDataConnector.FILTER_CONTACTS)) {
            List<FriendSAL> approved = new ArrayList<FriendSAL>();
            for (FriendSAL friend : read(request, JsonDataConnector.CONTACTS, FriendSAL[].class)) {
                if (lastSpreadTo(friend, session.app) == null) {
                    approved.add(friend);
                }
            }
            reply.setFriendsData(approved.toArray(new FriendSAL[0]));
        } else if (operation.equals(JsonDataConnector.GET_CONTACTS)) {
            reply.setFriendsData(account.contacts.toArray(new FriendSAL[0]));
        } else if (operation.equals(JsonDataConnector.SPREAD_FROM_THE_CLIENT) || operation.equals(JsonDataConnector.SPREAD_FROM_THE_SERVER)
                || operation.equals(JsonDataConnector.SPREAD_WITH_EMAIL_FROM_THE_SERVER)) {
            spread(session, read(request, JsonDataConnector.CONTACTS, FriendSAL[].class), reply);
        } else if (operation.equals(JsonDataConnector.GET_SPREAD_GROUPS)) {
            reply.setSpreadGroups(account.groups.toArray(new SpreadGroupSAL[0]));
        } else if (operation.equals(JsonDataConnector.SET_SPREAD_GROUP_NAME)) {
            SpreadGroupSAL group = null;
            for (SpreadGroupSAL candidate : account.groups) {
                group = candidate.getId() == id ? candidate : group;
            }
            if (group == null) {
                fail(reply, null);
            } else {
                group.setName(read(request, JsonDataConnector.NAME, String.class));
            }
        } else if (operation.equals(JsonDataConnector.GET_APPS_BY_FRIENDS)) {
            reply.setFriendsData(appsByFriends(account, read(request, JsonDataConnector.USAGE_TYPE, Integer.class),
                    read(request, JsonDataConnector.LIMIT, Integer.class)));
        } else if (operation.equals(JsonDataConnector.GET_TOP_APPS)) {
            List<AssetSAL> top = new ArrayList<AssetSAL>(appsByKey.values());
            top.sort((a, b) -> clicksOf(b) - clicksOf(a));
            reply.setAssetsList(top.toArray(new AssetSAL[0]));
        } else if (operation.equals(JsonDataConnector.GET_RECOMMENDATIONS)) {
            List<SpreadSAL> toMe = new ArrayList<SpreadSAL>();
            for (SpreadSAL spread : spreads) {
                if (isAccountOf(account, spread.getToUser())) {
                    toMe.add(spread);
                }
            }
            reply.setSpreadListData(toMe.toArray(new SpreadSAL[0]));
        } else if (operation.equals(JsonDataConnector.GET_USER_SETTINGS)) {
            reply.setSimpleCollection(KeyValuePair.fromMap(account.settings));
        } else if (operation.equals(JsonDataConnector.SET_USER_SETTINGS)) {
            account.settings.clear();
            account.settings.putAll(KeyValuePair.toMap(read(request, JsonDataConnector.SETTINGS, KeyValuePair[].class)));
        } else if (operation.equals(JsonDataConnector.ASSET_CLICKED) || operation.equals(JsonDataConnector.FRIEND_ASSET_CLICKED)) {
            assetClicked(account, id, read(request, JsonDataConnector.FRIEND_ID, Long.class), reply);
        } else if (operation.equals(JsonDataConnector.GET_ACCOUNT_DATA)) {
            List<SpreadSAL> mine = new ArrayList<SpreadSAL>();
            for (SpreadSAL spread : spreads) {
                if (spread.getFromUser().getId() == account.user.getId()) {
                    mine.add(spread);
                }
            }
            reply.setUserData(account.user);
            reply.setSpreadListData(mine.toArray(new SpreadSAL[0]));
        } else if (operation.equals(JsonDataConnector.UNLINK_DEVICE)) {
            DeviceDetailsSAL device = read(request, JsonDataConnector.DEVICE, DeviceDetailsSAL.class);
            accountsByDevice.remove(device.getUniqueDeviceID());
            sessions.values().removeIf(s -> s.account == account);
        } else if (operation.equals(JsonDataConnector.MUTE_RECOMMENDATION_POPUP)) {
            account.mutedPopups.add(read(request, JsonDataConnector.ASSET_KEY, String.class));
        } else if (operation.equals(JsonDataConnector.UPDATE_DEVICE_CONTACTS)) {
            for (String email : read(request, JsonDataConnector.EMAILS, String[].class)) {
                FriendSAL friend = new FriendSAL();
                friend.setContactEmail(email);
                addContact(account, friend);
            }
        } else if (operation.equals(JsonDataConnector.IMPORT_CONTACTS_FROM_EXTERNAL_ACCOUNTS)) {
            // the outside mail services are not reached: the account is only recorded
            account.externalAccounts.add(read(request, JsonDataConnector.ACCOUNT, UserExtAccountSAL.class));
        } else {
            fail(reply, null);
        }
    }

    /**
     * Logs the device in: without credentials as the device's own (at first anonymous) user, with
     * an e-mail as that user (asking the password when it has one), with a Facebook token as the
     * token's person.
     */
    private void login(JsonObject request, ResponseObjectSAL reply) {
        DeviceDetailsSAL device = read(request, JsonDataConnector.DEVICE, DeviceDetailsSAL.class);
        UserCredentialsSAL credentials = read(request, JsonDataConnector.CREDENTIALS, UserCredentialsSAL.class);
        LoginResponseDataSAL data = new LoginResponseDataSAL();
        reply.setLoginResponseData(data);
        String udid = device.getUniqueDeviceID();
        try {
            if (udid == null || !udid.equals(new EncryptionHelper().decryptFromAES(device.getUniqueDeviceIDEncrypted(),
                    JsonDataConnectorParamsImpl.UUID_DecriptionKey))) {
                data.setLoginStatus(WRONG_UDID_ENCRYPTION);
                return;
            }
        } catch (Exception e) {
            data.setLoginStatus(WRONG_UDID_ENCRYPTION);
            return;
        }
        Account account = accountsByDevice.get(udid);
        data.setFirstUsage(account == null);
        if (credentials.getCredentialType() == UserCredentialsSAL.FACEBOOK_CREDENTIAL_TYPE) {
            String[] token = credentials.getFbToken() == null ? new String[0] : credentials.getFbToken().split("\\.");
            if (token.length < 4 || !token[0].equals("standin")) {
                data.setLoginStatus(LOGIN_REQUIRED);
                return;
            }
            account = find(account, null, token[2]);
        } else if (credentials.getLoginUsername() != null) {
            Account named = lookup(credentials.getLoginUsername(), null);
            if (named != null && named.password != null && credentials.getLoginPassword() == null) {
                data.setLoginStatus(PASSWORD_REQUIRED);
                return;
            }
            if (named != null && named.password != null && !named.password.equals(credentials.getLoginPassword())) {
                data.setLoginStatus(WRONG_CREDENTIALS);
                return;
            }
            data.setVerificationEmailSent(named == null);
            account = find(account, credentials.getLoginUsername(), null);
            account.password = account.password == null ? credentials.getLoginPassword() : account.password;
        } else if (account == null) {
            account = newAccount();
        }
        accountsByDevice.put(udid, account);
        AssetSAL app = app(read(request, JsonDataConnector.ASSET_KEY, String.class));
        account.apps.add(app);
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, new Session(account, app));
        data.setLoginStatus(SUCCESSFUL);
        data.setNewSessionID(sessionId);
        data.setInfoPopupText(infoPopupText);
        data.setUser(account.user);
        boolean didSpreads = false;
        for (SpreadSAL spread : spreads) {
            didSpreads |= spread.getFromUser().getId() == account.user.getId() && spread.getAsset() == app;
        }
        data.setUserMadeSpreadsForAsset(didSpreads);
        if (Boolean.TRUE.equals(read(request, JsonDataConnector.RETURN_CONTACTS, Boolean.class))) {
            reply.setFriendsData(account.contacts.toArray(new FriendSAL[0]));
        }
    }

    /** The app with that key; one that first appears is named after its key. */
    private AssetSAL app(String key) {
        AssetSAL app = appsByKey.get(key);
        if (app == null) {
            app = new AssetSAL();
            app.setId(nextId++);
            app.setAssetKey(key);
            app.setName(key);
            app.setCreated(new Date());
            app.setAffiliateURL(base() + "/apps/" + app.getId());
            appsByKey.put(key, app);
        }
        return app;
    }

    private Account newAccount() {
        Account account = new Account();
        account.user.setId(nextId++);
        account.user.setAnonymousUser(true);
        account.user.setSpreadLimitsLeft(spreadsPerUser);
        accounts.add(account);
        return account;
    }

    private Account lookup(String email, String facebookId) {
        for (Account account : accounts) {
            if ((email != null && email.equalsIgnoreCase(account.user.getUserName()))
                    || (facebookId != null && facebookId.equals(account.user.getFacebookId()))) {
                return account;
            }
        }
        return null;
    }

    /**
     * The account with that e-mail or Facebook id; else the device's account while it is anonymous
     * (or a new one) takes them on and is no longer anonymous.
     */
    private Account find(Account deviceAccount, String email, String facebookId) {
        Account account = lookup(email, facebookId);
        if (account != null) {
            return account;
        }
        account = deviceAccount == null || !deviceAccount.user.isAnonymousUser() ? newAccount() : deviceAccount;
        account.user.setUserName(email);
        account.user.setFacebookId(facebookId);
        account.user.setAnonymousUser(false);
        return account;
    }

    private boolean isAccountOf(Account account, UserSAL user) {
        return user.getId() == account.user.getId()
                || (user.getUserName() != null && user.getUserName().equalsIgnoreCase(account.user.getUserName()))
                || (user.getFacebookId() != null && user.getFacebookId().equals(account.user.getFacebookId()));
    }

    private static boolean sameContact(FriendSAL a, FriendSAL b) {
        return (a.getContactEmail() != null && a.getContactEmail().equalsIgnoreCase(b.getContactEmail()))
                || (a.getFacebookId() != null && a.getFacebookId().equals(b.getFacebookId()));
    }

    private void addContact(Account account, FriendSAL friend) {
        for (FriendSAL known : account.contacts) {
            if (sameContact(known, friend)) {
                return;
            }
        }
        friend.setContactID(friend.getContactID() == null ? String.valueOf(nextId++) : friend.getContactID());
        account.contacts.add(friend);
    }

    private SpreadSAL lastSpreadTo(FriendSAL friend, AssetSAL app) {
        SpreadSAL last = null;
        for (SpreadSAL spread : spreads) {
            if (spread.getAsset() == app && (equalsIgnoreCase(friend.getContactEmail(), spread.getToUser().getUserName())
                    || (friend.getFacebookId() != null && friend.getFacebookId().equals(spread.getToUser().getFacebookId())))) {
                last = spread;
            }
        }
        return last;
    }

    private static boolean equalsIgnoreCase(String a, String b) {
        return a != null && a.equalsIgnoreCase(b);
    }

    /**
     * One spread per contact while the user has spreads left; the contacts become the user's
     * contacts and one group, dated now.
     */
    private void spread(Session session, FriendSAL[] friends, ResponseObjectSAL reply) {
        Account account = session.account;
        if (friends.length > account.user.getSpreadLimitsLeft()) {
            fail(reply, ResponseMainError.BALANCE_TOO_LOW);
            return;
        }
        Date now = new Date();
        for (FriendSAL friend : friends) {
            addContact(account, friend);
            UserSAL to = new UserSAL();
            to.setUserName(friend.getContactEmail());
            to.setFacebookId(friend.getFacebookId());
            to.setFirstName(friend.getContactFirstName());
            to.setLastName(friend.getContactLastName());
            for (Account registered : accounts) {
                to = isAccountOf(registered, to) ? registered.user : to;
            }
            SpreadSAL spread = new SpreadSAL();
            spread.setId(nextId++);
            spread.setFromUser(account.user);
            spread.setToUser(to);
            spread.setAsset(session.app);
            spread.setSpreadStatus(friend.getContactEmail() == null ? FACEBOOK_PENDING : SPREAD_SENT);
            spread.setSpreadType(to.getId() != 0 ? USER_TO_USER : USER_TO_CONTACT);
            spread.setSpreadDate(now);
            spread.setLastUpdate(now);
            spreads.add(spread);
        }
        account.user.setSpreadLimitsLeft(account.user.getSpreadLimitsLeft() - friends.length);
        SpreadGroupSAL group = null;
        for (SpreadGroupSAL candidate : account.groups) {
            group = Arrays.asList(candidate.getMembers()).size() == friends.length && containsAll(candidate.getMembers(), friends)
                    ? candidate : group;
        }
        if (group == null) {
            group = new SpreadGroupSAL();
            group.setId(nextId++);
            group.setMembers(friends);
            account.groups.add(group);
        }
        group.setDate(now);
    }

    private static boolean containsAll(FriendSAL[] members, FriendSAL[] friends) {
        for (FriendSAL friend : friends) {
            boolean found = false;
            for (FriendSAL member : members) {
                found |= sameContact(member, friend);
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private int clicksOf(AssetSAL app) {
        Integer count = clicks.get(app.getId());
        return count == null ? 0 : count;
    }

    /**
     * Counts the click as a use of the app; a click on a friend's recommendation makes the
     * friend's spread to this user successful and pays its reward.
     */
    private void assetClicked(Account account, Long appId, Long friendId, ResponseObjectSAL reply) {
        AssetSAL app = null;
        for (AssetSAL candidate : appsByKey.values()) {
            app = candidate.getId() == appId ? candidate : app;
        }
        if (app == null) {
            fail(reply, null);
            return;
        }
        clicks.put(app.getId(), clicksOf(app) + 1);
        account.apps.add(app);
        for (SpreadSAL spread : spreads) {
            if (friendId != null && spread.getFromUser().getId() == friendId && spread.getAsset() == app
                    && isAccountOf(account, spread.getToUser()) && spread.getSpreadStatus() != 3) {
                spread.setSpreadStatus(3);
                spread.setRewardAmount(app.getRewardAmount());
                spread.setLastUpdate(new Date());
                spread.getFromUser().setCreditBalance(spread.getFromUser().getCreditBalance() + app.getRewardAmount());
            }
        }
    }

    /**
     * The user's contacts who use BrivaTia and share their apps, with those apps.
     */
    private FriendSAL[] appsByFriends(Account account, int usageType, int limit) {
        List<FriendSAL> friends = new ArrayList<FriendSAL>();
        for (Account other : accounts) {
            boolean isContact = false;
            for (FriendSAL contact : account.contacts) {
                isContact |= equalsIgnoreCase(contact.getContactEmail(), other.user.getUserName())
                        || (contact.getFacebookId() != null && contact.getFacebookId().equals(other.user.getFacebookId()));
            }
            if (other == account || !isContact || !SHARE_APPS_YES.equals(other.settings.get(SHARE_APPS_KEY)) || friends.size() >= limit) {
                continue;
            }
            List<AssetUsageSAL> usages = new ArrayList<AssetUsageSAL>();
            for (AssetSAL app : other.apps) {
                AssetUsageSAL usage = new AssetUsageSAL();
                usage.setAsset(app);
                usage.setUsageType(usageType);
                usages.add(usage);
            }
            UserSAL user = new UserSAL();
            user.setId(other.user.getId());
            user.setUserName(other.user.getUserName());
            user.setAssetUsages(usages.toArray(new AssetUsageSAL[0]));
            FriendSAL friend = new FriendSAL();
            friend.setContactEmail(other.user.getUserName());
            friend.setFacebookId(other.user.getFacebookId());
            friend.setRegistered(true);
            friend.setUser(user);
            friends.add(friend);
        }
        return friends.toArray(new FriendSAL[0]);
    }
}
