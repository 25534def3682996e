// Stand-in for the sportsbook game server (Sportsbook-ServerSide, not available): a small HTTP
// server that speaks the app's protocol (form values and replies Triple DES encrypted with
// AppConfig.CIPHER_KEY, replies "<session>___<payload>") and keeps its catalogue, players,
// balances, favourites and bets in memory.
package example.sportsbook;

import com.drabeto.sports.betting.pocket.sportsbook.fun.AppConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.ToDoubleFunction;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Endpoints are "<Name>.action" under {@link #PATH}. Bets are placed with PlaceSingleBets (se,
 * stk = stake per bet, sel = "eventId:choice,...", answered "sbc,,,balance,,,count") and
 * PlaceMultiBet (same fields, answered "mbc,,,balance,,,multiBetId"); a stake above the balance is
 * answered "err". {@link #settle} decides an event and pays its bets.
 */
public class GameServer {
    /**
     * Simulates the app's backend on loopback. The constructor turns the static tables into Event
     * objects and starts an HttpServer. Each request goes through handle, which decrypts the form,
     * passes the endpoint name to answer, and writes back the encrypted "<session>___<payload>"
     * string. Players are keyed by the device id sent as "se", and all game state lives in this
     * object's fields behind its monitor, since answer, settle, place and player are synchronized.
     * Replies put ",,," between fields and "___" between the parts of a record, and each list
     * opens with its count (see list). An event is decided only by settle, so until it is called
     * every bet stays unsettled.
     */
    public static final String PATH = "/Sportsbook-ServerSide/";
    /**
     * Each new Player starts with this many coins, and the welcome message shows it as an int.
     */
    static final float START_BALANCE = 1000;
    /**
     * Added at most once per player, on the first FacebookConnect.
     */
    static final float FACEBOOK_BONUS = 100;
    /**
     * The only leaderboard GetLeaderboardsList offers, and only after some player has placed a
     * bet.
     */
    static final String SPECIAL_LEADERBOARD = "Most bets";

    /** Sports: id, title. Sub-types: id, name, sport. Leagues: id, name, sub-type. */
    static final String[][] SPORTS = {{"1", "Soccer"}, {"2", "Basketball"}, {"5", "Tennis"}, {"9", "Formula 1"}};
    /**
     * The third column is a SPORTS id; SportSubTypes sends all three columns.
     */
    static final String[][] SUB_TYPES = {{"101", "England", "1"}, {"102", "Spain", "1"}, {"201", "USA", "2"},
            {"501", "ATP", "5"}, {"901", "World Championship", "9"}};
    /**
     * The third column is a SUB_TYPES id. The constructor follows league to sub-type to sport with
     * find, so an id missing from the tables throws IllegalArgumentException at construction.
     */
    static final String[][] LEAGUES = {{"1001", "Premier League", "101"}, {"1002", "Championship", "101"},
            {"1003", "La Liga", "102"}, {"2001", "NBA", "201"}, {"5001", "ATP Tour", "501"},
            {"9001", "Drivers", "901"}};
    /** Events: description, type, league, hours to start, outcomes, odds (type 1: A, B, Draw). */
    static final String[][] EVENTS = {
            {"Arsenal v Chelsea", "1", "1001", "26", "Arsenal,Chelsea,Draw", "2.1,3.4,3.2"},
            {"Liverpool v Everton", "1", "1001", "50", "Liverpool,Everton,Draw", "1.5,6.0,4.2"},
            {"Leeds v Norwich", "1", "1002", "4", "Leeds,Norwich,Draw", "2.4,2.9,3.1"},
            {"Real Madrid v Barcelona", "1", "1003", "72", "Real Madrid,Barcelona,Draw", "2.5,2.6,3.3"},
            {"Lakers v Celtics", "2", "2001", "30", "Lakers,Celtics", "1.8,2.0"},
            {"Lakers v Celtics - handicap", "4", "2001", "30", "Lakers -4.5,Celtics +4.5", "1.9,1.9"},
            {"Nadal v Federer", "2", "5001", "8", "Nadal,Federer", "1.7,2.2"},
            {"Drivers champion", "3", "9001", "200", "Verstappen,Hamilton,Leclerc", "1.5,4.0,8.0"}};

    /**
     * id is the row's position in EVENTS plus one. winner stays -1 and settledAt stays 0 until
     * settle runs. betCount counts single picks and multi legs alike, and login sorts its top list
     * by it.
     */
    static class Event {
        int id;
        String description;
        int type;
        int sportId;
        int leagueId;
        String leagueName;
        long start;
        String[] outcomes;
        float[] odds;
        int winner = -1;
        long settledAt;
        int betCount;
    }

    /** A single bet, or one leg of a multi bet (stake 0). */
    static class Pick {
        /**
         * choice indexes both outcomes and odds of the event.
         */
        Event event;
        int choice;
        float stake;
    }

    /**
     * paid is set when settle credits the bet, so a later settle of another event cannot pay it
     * again.
     */
    static class MultiBet {
        int id;
        List<Pick> legs = new ArrayList<Pick>();
        float stake;
        long placedAt;
        boolean paid;
    }

    /**
     * The device id in players identifies the player. favorites holds league ids in the order they
     * were added, which is the order favoriteEvents lists them.
     */
    static class Player {
        String name;
        String pic;
        String email;
        String birthDate;
        String gender;
        float balance = START_BALANCE;
        boolean c2dm;
        boolean facebookBonus;
        Set<Integer> favorites = new LinkedHashSet<Integer>();
        List<Pick> singles = new ArrayList<Pick>();
        List<MultiBet> multis = new ArrayList<MultiBet>();
    }

    private final HttpServer http;
    /**
     * Insertion order keeps events in EVENTS order, so every list of events comes out in table
     * order.
     */
    private final Map<Integer, Event> events = new LinkedHashMap<Integer, Event>();
    private final Map<String, Player> players = new LinkedHashMap<String, Player>();
    /**
     * Shared by all players, so multi bet ids are unique across the server; GetMultiBetDetails
     * only searches the caller's own bets.
     */
    private int nextMultiId = 1;

    public GameServer(int port) throws IOException {
        long now = System.currentTimeMillis();
        for (int i = 0; i < EVENTS.length; i++) {
            String[] row = EVENTS[i];
            Event e = new Event();
            e.id = i + 1;
            e.description = row[0];
            e.type = Integer.parseInt(row[1]);
            e.leagueId = Integer.parseInt(row[2]);
            String[] league = find(LEAGUES, row[2]);
            e.leagueName = league[1];
            // Sport comes from the league's sub-type row: league 1001 gives sub-type 101, which
            // gives sport 1.
            e.sportId = Integer.parseInt(find(SUB_TYPES, league[2])[2]);
            // Hours become milliseconds from now: "26" gives now + 93,600,000 ms.
            e.start = now + Long.parseLong(row[3]) * 3600000L;
            e.outcomes = row[4].split(",");
            String[] odds = row[5].split(",");
            e.odds = new float[odds.length];
            for (int j = 0; j < odds.length; j++) {
                e.odds[j] = Float.parseFloat(odds[j]);
            }
            events.put(e.id, e);
        }
        // Binds only to the loopback address. Port 0 lets the system pick a free port, which url()
        // then reports.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Every path under PATH reaches handle, which splits off the endpoint name itself.
        http.createContext(PATH, this::handle);
        http.start();
    }

    /** Runs the server by hand on the port of the system property sportsbook.port (default 8080). */
    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(Integer.getInteger("sportsbook.port", 8080));
        System.out.println("Game server at " + server.url()
                + " (start the app with -Dsportsbook.server=" + server.url() + ")");
    }

    /** The address the app's setting sportsbook.server takes. */
    public String url() {
        // Reads the port the server actually bound, so it is correct even when the constructor was
        // given port 0.
        return "http://127.0.0.1:" + http.getAddress().getPort() + PATH;
    }

    public void stop() {
        // A delay of 0 closes the server without waiting for open exchanges.
        http.stop(0);
    }

    /** Decides an event once: pays its single bets, and each multi bet whose legs are all decided. */
    public synchronized void settle(int eventId, int winner) {
        // eventId must be a key of events, from 1 to EVENTS.length.
        Event event = events.get(eventId);
        // A second settle of a decided event does nothing, so the first winner stands and no bet
        // is paid twice.
        if (event.winner >= 0) {
            return;
        }
        event.winner = winner;
        event.settledAt = System.currentTimeMillis();
        for (Player p : players.values()) {
            for (Pick s : p.singles) {
                if (s.event == event) {
                    // Stakes were taken at placing, so only winnings are added here: 10 on Arsenal
                    // at 2.1 adds 21, and a losing pick adds 0.
                    p.balance = round(p.balance + win(s));
                }
            }
            for (MultiBet m : p.multis) {
                // Every player's multis are checked, not only those holding this event. A multi is
                // credited once its last leg is decided, and win(m) is 0 if any leg lost.
                if (!m.paid && settledAt(m) > 0) {
                    m.paid = true;
                    p.balance = round(p.balance + win(m));
                }
            }
        }
    }

    /** Places a known device's bets as PlaceSingleBets / PlaceMultiBet do; returns the reply. */
    public synchronized String place(String deviceId, boolean multi, int stake, String selections) {
        // deviceId must belong to a registered player.
        return place(players.get(deviceId), multi, stake, selections);
    }

    /** A device's player as "name|email|birth date|gender", or null while the device has none. */
    public synchronized String player(String deviceId) {
        Player p = players.get(deviceId);
        return p == null ? null : p.name + "|" + p.email + "|" + p.birthDate + "|" + p.gender;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // "/Sportsbook-ServerSide/Entry.action" gives "Entry".
        String name = path.substring(PATH.length()).replace(".action", "");
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        // The session comes from a JSESSIONID cookie, or is a fresh 32-character hex id. It is
        // only echoed in the reply; the player is found by "se".
        String session = cookie != null && cookie.startsWith("JSESSIONID=") ? cookie.substring(11)
                : UUID.randomUUID().toString().replace("-", "");
        String payload;
        try {
            // Parsing and decrypting failures (a missing field, a bad number, an undecodable
            // value) become an encrypted "err,,," reply with status 200.
            payload = answer(name, readForm(exchange.getRequestBody()));
        } catch (RuntimeException e) {
            payload = "err,,," + e;
        }
        byte[] body;
        int status = 200;
        // A null from answer means an unknown endpoint, answered with a plain-text 404 that is not
        // encrypted.
        if (payload == null) {
            status = 404;
            body = ("No endpoint " + name).getBytes(StandardCharsets.US_ASCII);
        } else {
            body = encrypt(session + "___" + payload).getBytes(StandardCharsets.US_ASCII);
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * The first switch holds the endpoints that work without a player. Every other endpoint needs
     * "se" to name a registered player. The Facebook check runs before both switches, so
     * FacebookReg and FacebookConnect without "fid" are refused.
     */
    synchronized String answer(String name, Map<String, String> f) {
        String se = f.get("se");
        Player p = players.get(se);
        if (name.startsWith("Facebook") && f.get("fid") == null) {
            return "err,,,Facebook did not sign you in. Please try again.";
        }
        switch (name) {
            case "Entry":
                // "ent" tells the app this device has no player yet.
                return p == null ? "ent" : login(p, null, null);
            case "GuestReg":
                // The guest number follows the player count: with 2 players the new guest is
                // "Guest 3". A device that already has a player is renamed instead (see register).
                return register(se, "Guest " + (players.size() + 1), null, null, f);
            case "NormalReg":
                for (Map.Entry<String, Player> other : players.entrySet()) {
                    // E-mails are unique across devices, ignoring case. The same device may
                    // register its own e-mail again.
                    if (f.get("ema").equalsIgnoreCase(other.getValue().email) && !other.getKey().equals(se)) {
                        return "err,,,This e-mail is already registered.";
                    }
                }
                return register(se, f.get("fna") + " " + f.get("lna"), f.get("ema"), null, f);
            case "FacebookReg":
                return register(se, f.get("ful"), f.get("ema"), f.get("pic"), f);
            case "SportSubTypes":
                return records("sub", SUB_TYPES, 3);
            case "AllLeaguesBets":
                List<Event> found = new ArrayList<Event>();
                // lid is a comma list such as "1001, 2001"; each id is trimmed, and the open
                // events of every league are joined in that order.
                for (String id : f.get("lid").split(",")) {
                    found.addAll(openEvents(Integer.parseInt(id.trim())));
                }
                return "leb" + bets(found);
        }
        if (p == null) {
            return "err,,,Unknown player";
        }
        switch (name) {
            case "FacebookConnect":
                String message = "You already got your Facebook bonus.";
                // The bonus is paid once per player, but the name and picture are replaced on
                // every connect.
                if (!p.facebookBonus) {
                    p.facebookBonus = true;
                    p.balance = round(p.balance + FACEBOOK_BONUS);
                    message = "You got " + (int) FACEBOOK_BONUS + " free coins for connecting Facebook!";
                }
                p.name = f.get("ful");
                p.pic = f.get("pic");
                return "fbc,,," + p.balance + ",,,Facebook,,," + message;
            case "UpdatePic":
                p.pic = f.get("pic");
                return "bkr";
            case "GetLeagues":
                StringBuilder leagues = new StringBuilder("lef");
                for (String[] l : LEAGUES) {
                    // sst picks the sub-type. Each of its leagues is sent as "id___name___t", or
                    // "f" when the league is not a favourite.
                    if (l[2].equals(f.get("sst"))) {
                        leagues.append(",,,").append(l[0]).append("___").append(l[1]).append("___")
                                .append(p.favorites.contains(Integer.valueOf(l[0])) ? "t" : "f");
                    }
                }
                return leagues.toString();
            case "ChangeFavorite":
                Integer league = Integer.valueOf(f.get("lid"));
                // Any value other than "t" removes the favourite.
                if ("t".equals(f.get("isf"))) {
                    p.favorites.add(league);
                } else {
                    p.favorites.remove(league);
                }
                return "bkr";
            case "GetFavoritesBets":
                return "fab" + bets(favoriteEvents(p));
            case "RefreshBalance":
                return "reb,,," + p.balance;
            case "PlaceSingleBets":
            case "PlaceMultiBet":
                // The stake must parse as an int, so "10.5" throws and becomes an err reply
                // through handle.
                return place(p, name.equals("PlaceMultiBet"), Integer.parseInt(f.get("stk")), f.get("sel"));
            case "GetUnSettledSingleBets":
            case "GetSettledSingleBets":
                return singleHistory(p, name.equals("GetSettledSingleBets"));
            case "GetUnSettledMultiBets":
            case "GetSettledMultiBets":
                return multiHistory(p, name.equals("GetSettledMultiBets"));
            case "GetMultiBetDetails":
                return multiDetails(p, Integer.parseInt(f.get("mbi")));
            case "GetLeaderboardsList":
                // "." means no player has placed any bet yet.
                return "sls,,," + (ranked(-1, true, new HashMap<Player, Float>()).isEmpty() ? "." : SPECIAL_LEADERBOARD);
            case "GetLeaderboards":
                // lbp is the window in days that ranked uses.
                return leaderboard("ldr", p, Integer.parseInt(f.get("lbp")), false);
            case "GetSpecialLeaderboard":
                return leaderboard("sld", p, -1, true);
            case "RegisterC2DM":
                p.c2dm = true;
                return "c2r";
            case "UnregisterC2DM":
                p.c2dm = false;
                return "c2u";
            default:
                return null;
        }
    }

    /**
     * Registering again from the same device keeps the balance and bets. It always takes the new
     * name, replaces e-mail and picture only when given, and never changes birth date or gender.
     * Only a new player gets the welcome title.
     */
    private String register(String se, String name, String email, String pic, Map<String, String> f) {
        Player p = players.get(se);
        if (p != null) {
            p.name = name;
            p.email = email != null ? email : p.email;
            p.pic = pic != null ? pic : p.pic;
            return login(p, null, null);
        }
        p = new Player();
        p.name = name;
        p.email = email;
        p.pic = pic;
        p.birthDate = f.get("bda");
        p.gender = f.get("gen");
        players.put(se, p);
        return login(p, "Welcome", "You get " + (int) START_BALANCE + " free coins to start betting!");
    }

    /** The login reply that WelcomeActivity.launchMainFromResponse reads. */
    private String login(Player p, String title, String message) {
        List<Event> top = new ArrayList<Event>();
        for (Event e : events.values()) {
            if (open(e)) {
                top.add(e);
            }
        }
        // The top list holds open events with the most bets first, ties broken by the earlier
        // start; login sends at most 10 of them.
        top.sort(Comparator.comparingInt((Event e) -> -e.betCount).thenComparingLong(e -> e.start));
        // The rank comes from the all-time net-win ranking. A player with no decided bet is
        // unranked and reported as last: with 3 players and no decided bets, the rank is 3.
        int rank = ranked(-1, false, new HashMap<Player, Float>()).indexOf(p) + 1;
        // After the int balance and rank come the float balance, fixed fields, the push flag,
        // title and message ("." when absent), then the favourite bets, the sports and the top
        // bets.
        return "log,,," + (int) p.balance + ",,," + (rank == 0 ? players.size() : rank) + ",,," + p.balance
                + ",,,0,,,.,,,1,,," + (p.c2dm ? "t" : "f") + ",,," + (title == null ? "." : title) + ",,,"
                + (message == null ? "." : message) + bets(favoriteEvents(p)) + records("", SPORTS, 2)
                + bets(top.subList(0, Math.min(10, top.size())));
    }

    /**
     * Every pick is checked before the balance changes, so an error reply leaves the player
     * untouched. Singles may name the same event twice, and each is charged; a multi may not.
     */
    private String place(Player p, boolean multi, int stake, String selections) {
        List<Pick> picks = new ArrayList<Pick>();
        Set<Event> seen = new LinkedHashSet<Event>();
        for (String sel : selections.split(",")) {
            String[] parts = sel.split(":");
            Pick pick = new Pick();
            pick.event = events.get(Integer.valueOf(parts[0].trim()));
            pick.choice = Integer.parseInt(parts[1].trim());
            if (pick.event == null || !open(pick.event) || pick.choice >= pick.event.odds.length) {
                return "err,,,This bet is no longer open.";
            }
            if (multi && !seen.add(pick.event)) {
                return "err,,,A multi bet can hold one pick per event.";
            }
            pick.stake = multi ? 0 : stake;
            picks.add(pick);
        }
        // Singles cost the stake per pick: 3 picks at 50 cost 150. A multi costs its stake once,
        // and its legs carry stake 0.
        float total = multi ? stake : stake * picks.size();
        // A stake below 1 is refused, as is a cost above the balance: with a balance of 100, 3
        // singles at 40 (120) get "err".
        if (stake < 1 || total > p.balance) {
            return "err,,,Not enough coins: the stake is " + total + ", your balance " + p.balance + ".";
        }
        p.balance = round(p.balance - total);
        for (Pick pick : picks) {
            // Multi legs count too, which raises the event in login's top list.
            pick.event.betCount++;
        }
        if (!multi) {
            p.singles.addAll(picks);
            return "sbc,,," + p.balance + ",,," + picks.size();
        }
        MultiBet m = new MultiBet();
        m.id = nextMultiId++;
        m.legs = picks;
        m.stake = stake;
        m.placedAt = System.currentTimeMillis();
        p.multis.add(m);
        return "mbc,,," + p.balance + ",,," + m.id;
    }

    private String singleHistory(Player p, boolean settled) {
        List<String> rows = new ArrayList<String>();
        for (Pick s : p.singles) {
            Event e = s.event;
            if ((e.winner >= 0) == settled) {
                // Both kinds of row start with the event, the pick and its odds.
                String head = e.description + "___" + e.outcomes[s.choice] + "___" + e.odds[s.choice] + "___";
                // A settled row adds the winning outcome, the stake and the amount paid. An open
                // row adds the stake, the possible return (stake times odds) and the milliseconds
                // to the start.
                rows.add(settled ? head + e.outcomes[e.winner] + "___" + s.stake + "___" + win(s)
                        : head + s.stake + "___" + round(s.stake * e.odds[s.choice]) + "___" + timeLeft(e));
            }
        }
        return (settled ? "ssb" : "usb") + list(rows);
    }

    private String multiHistory(Player p, boolean settled) {
        List<String> rows = new ArrayList<String>();
        for (MultiBet m : p.multis) {
            // A multi counts as settled only when all its legs are decided.
            if ((settledAt(m) > 0) == settled) {
                // The odds are the rounded product of the legs. A settled row shows what was paid,
                // an open one the possible return.
                rows.add(m.id + "___" + m.placedAt + "___" + m.stake + "___" + odds(m) + "___"
                        + (settled ? win(m) : round(m.stake * odds(m))));
            }
        }
        return (settled ? "smb" : "umb") + list(rows);
    }

    private String multiDetails(Player p, int id) {
        List<String> rows = new ArrayList<String>();
        for (MultiBet m : p.multis) {
            // Only the caller's multi with this id is listed, so an unknown id gives "mbd,,,0".
            for (Pick leg : m.id == id ? m.legs : new ArrayList<Pick>()) {
                Event e = leg.event;
                boolean settled = e.winner >= 0;
                // While a leg is undecided its winner is -1, which never equals a choice, so the
                // won flag is 0; the last part is then the milliseconds left.
                rows.add(e.description + "___" + (settled ? 1 : 0) + "___" + (e.winner == leg.choice ? 1 : 0) + "___"
                        + e.outcomes[leg.choice] + "___" + e.odds[leg.choice] + "___"
                        + (settled ? e.outcomes[e.winner] : String.valueOf(timeLeft(e))));
            }
        }
        return "mbd" + list(rows);
    }

    /**
     * Players ranked by net win (win less stake of the bets decided in the last days, -1 = all
     * time), or by number of bets placed for the special leaderboard; unranked players are left
     * out.
     */
    private List<Player> ranked(int days, boolean special, Map<Player, Float> scores) {
        // days becomes milliseconds: 7 gives now − 604,800,000. With -1 the start is 0, so every
        // decided bet counts, while undecided ones (settledAt 0) never pass the strict > test.
        long from = days < 0 ? 0 : System.currentTimeMillis() - days * 86400000L;
        for (Player p : players.values()) {
            float score = 0;
            boolean any = false;
            for (Pick s : p.singles) {
                // The special board counts every bet placed, decided or not, and ignores days.
                if (special || s.event.settledAt > from) {
                    // Net win: a win of 21 on a stake of 10 scores +11, and a lost stake of 10
                    // scores −10.
                    score += special ? 1 : win(s) - s.stake;
                    any = true;
                }
            }
            for (MultiBet m : p.multis) {
                if (special || settledAt(m) > from) {
                    score += special ? 1 : win(m) - m.stake;
                    any = true;
                }
            }
            // Players with no counted bet get no score and are left out of the ranking.
            if (any) {
                scores.put(p, round(score));
            }
        }
        List<Player> ranked = new ArrayList<Player>(scores.keySet());
        // Highest score first. The scores map filled here goes back to the caller, which uses it
        // to build the rows.
        ranked.sort(Comparator.comparingDouble((ToDoubleFunction<Player>) scores::get).reversed());
        return ranked;
    }

    private String leaderboard(String prefix, Player me, int days, boolean special) {
        Map<Player, Float> scores = new HashMap<Player, Float>();
        List<Player> ranked = ranked(days, special, scores);
        // The position is 1-based, and "?" marks an unranked caller.
        int pos = ranked.indexOf(me) + 1;
        StringBuilder reply = new StringBuilder(prefix).append(",,,").append(pos == 0 ? "?" : String.valueOf(pos));
        if (special) {
            reply.append(",,,").append(SPECIAL_LEADERBOARD + " placed");
        }
        // The caller's own row comes first, with score 0 when unranked, then the top 10.
        reply.append(",,,").append(row(me, scores));
        for (Player p : ranked.subList(0, Math.min(10, ranked.size()))) {
            reply.append(",,,").append(row(p, scores));
        }
        return reply.toString();
    }

    /** Leaderboard row: name, picture or ".", score, coins, Java-escaped so that it stays ASCII. */
    private static String row(Player p, Map<Player, Float> scores) {
        Float score = scores.get(p);
        return StringEscapeUtils.escapeJava(p.name + "___" + (p.pic == null ? "." : p.pic) + "___"
                + (score == null ? 0f : score) + "___" + (int) p.balance);
    }

    private List<Event> favoriteEvents(Player p) {
        List<Event> found = new ArrayList<Event>();
        for (Integer league : p.favorites) {
            found.addAll(openEvents(league));
        }
        return found;
    }

    private List<Event> openEvents(int leagueId) {
        List<Event> found = new ArrayList<Event>();
        for (Event e : events.values()) {
            if (e.leagueId == leagueId && open(e)) {
                found.add(e);
            }
        }
        return found;
    }

    /** ",,,n" and one bet record per event, as MainActivity.parseBets reads them. */
    private String bets(List<Event> list) {
        List<String> rows = new ArrayList<String>();
        for (Event e : list) {
            StringBuilder r = new StringBuilder().append(e.id).append("___").append(e.description).append("___")
                    .append(e.type).append("___").append(e.sportId).append("___").append(e.leagueName).append("___")
                    .append(timeLeft(e));
            // Type 3 events use another layout: fixed fields around the outcomes and the odds as
            // two comma lists, with odds [1.5, 4.0, 8.0] sent as "1.5,4.0,8.0".
            if (e.type == 3) {
                String odds = Arrays.toString(e.odds).replaceAll("[\\[\\] ]", "");
                r.append("___2___").append(String.join(",", e.outcomes)).append("___0___").append(odds).append("___0");
            } else {
                // Other types send the outcome count, then name and odds pairs, such as
                // "3___Arsenal___2.1___Chelsea___3.4___Draw___3.2".
                r.append("___").append(e.outcomes.length);
                for (int i = 0; i < e.outcomes.length; i++) {
                    r.append("___").append(e.outcomes[i]).append("___").append(e.odds[i]);
                }
            }
            rows.add(r.toString());
        }
        return list(rows);
    }

    private static String records(String prefix, String[][] table, int columns) {
        List<String> rows = new ArrayList<String>();
        for (String[] row : table) {
            // Only the first columns are sent: ids and titles for SPORTS; id, name and sport for
            // SUB_TYPES.
            rows.add(String.join("___", Arrays.copyOf(row, columns)));
        }
        return prefix + list(rows);
    }

    private static String list(List<String> rows) {
        // ["a", "b"] gives ",,,2,,,a,,,b", and an empty list gives ",,,0".
        StringBuilder s = new StringBuilder(",,,").append(rows.size());
        for (String row : rows) {
            s.append(",,,").append(row);
        }
        return s.toString();
    }

    private static String[] find(String[][] table, String id) {
        for (String[] row : table) {
            if (row[0].equals(id)) {
                return row;
            }
        }
        // Reached only when no row has this id.
        throw new IllegalArgumentException(id);
    }

    private static boolean open(Event e) {
        // An event closes when it is decided or when its start passes, even if settle has not run;
        // from then on timeLeft reports 0.
        return e.winner < 0 && e.start > System.currentTimeMillis();
    }

    private static long timeLeft(Event e) {
        return Math.max(0, e.start - System.currentTimeMillis());
    }

    private static float win(Pick s) {
        // A lost or undecided pick pays 0, since winner -1 never matches a choice. A win pays
        // stake times odds, rounded to cents.
        return s.event.winner == s.choice ? round(s.stake * s.event.odds[s.choice]) : 0;
    }

    private static float odds(MultiBet m) {
        float odds = 1;
        for (Pick leg : m.legs) {
            // The legs' odds multiply: 2.1 × 1.5 rounds to 3.15, so a stake of 10 returns 31.5.
            odds *= leg.event.odds[leg.choice];
        }
        return round(odds);
    }

    /** Time the last leg was decided, 0 while a leg is open. */
    private static long settledAt(MultiBet m) {
        long last = 0;
        for (Pick leg : m.legs) {
            // Any undecided leg makes the whole multi unsettled.
            if (leg.event.winner < 0) {
                return 0;
            }
            // Otherwise the multi counts as decided at its latest leg's time, which is what the
            // leaderboard window tests.
            last = Math.max(last, leg.event.settledAt);
        }
        return last;
    }

    private static float win(MultiBet m) {
        for (Pick leg : m.legs) {
            // One lost or undecided leg loses the whole multi.
            if (leg.event.winner != leg.choice) {
                return 0;
            }
        }
        return round(m.stake * odds(m));
    }

    private static float round(float amount) {
        // Rounds to cents: 3.14159 becomes 314.159, then 314, then 3.14.
        return Math.round(amount * 100) / 100f;
    }

    /** Form fields; each value is decrypted, a field without a value is null. */
    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without "=" or with an empty name are skipped.
            if (eq > 0) {
                // Each value is URL-decoded first, which yields the hex ciphertext.
                form.put(pair.substring(0, eq), decrypt(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8)));
            }
        }
        return form;
    }

    /** DESede/CBC, zero IV, PKCS5 padding, lowercase hex: what gwt-crypto's TripleDesCipher does. */
    private static Cipher cipher(int mode) {
        try {
            // Each call builds its own Cipher, so no cipher state is shared between requests.
            Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            c.init(mode, new SecretKeySpec(AppConfig.CIPHER_KEY, "DESede"), new IvParameterSpec(new byte[8]));
            return c;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String encrypt(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // ISO-8859-1 maps each char to one byte, and any char beyond it becomes '?'.
            for (byte b : cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.ISO_8859_1))) {
                // Two lowercase hex digits per byte, so a byte of -1 gives "ff". The output length
                // is a multiple of 16, because DESede works in 8-byte blocks.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's cipher may shift a hex char by a multiple of 256, so only its low byte counts. */
    static String decrypt(String hex) {
        // With an odd length, the last char is ignored.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt("" + (char) (hex.charAt(2 * i) & 0xFF) + (char) (hex.charAt(2 * i + 1) & 0xFF), 16);
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.ISO_8859_1);
        } catch (Exception e) {
            // A bad length or bad padding ends here; as a RuntimeException it becomes an err reply
            // in handle.
            throw new IllegalArgumentException("undecodable value", e);
        }
    }
}
