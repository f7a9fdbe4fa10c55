/*
 * Stand-in for the game's own SDK server, the account server behind com.zenriza.pwrd.sdk: a plain
 * HTTP server on this machine's loopback ("localhost") that answers the SDK's config, device,
 * login, player, password, bind, removal, recover, token and role-report requests from accounts it
 * keeps in memory while it runs; the other areas' endpoints are in files of their own beside it
 * (Uploads, UserCentre, Orders, Activities, Social, Wallet, CustomerService, Reports, and the
 * MQTT Broker).
 * Not the real server: no database, no SMS (a temporary password is printed, as the SMS would
 * carry it, and kept for tests); an unknown path answers 404, which the SDK takes as a network
 * failure. It runs in a plain JVM (the test JVM, or by hand through main), not on Android.
 *
 * The protocol is the one ZenriZaPwrdHttpNetwork speaks: a form-urlencoded POST, answered by a JSON
 * object whose "code" is "0" on success. Signed requests carry t2 and
 * encrypt = md5(<fields> + key + t2), key being the signing key this server chose at start and
 * hands out, encrypted, in getConfig. A refusal is a non-zero code with a message (Traditional
 * Chinese); over plain HTTP the SDK shows that message in a dialog.
 *
 * Device rule: a device is the "device_id" inside the "headerdata" header (Base64 of a JSON
 * object) that every SDK request carries, the install id of ZenriZaPwrdNetWorkRoute.deviceid; only
 * when the header has none is the form's device_id used. What a device last logged in as (guest,
 * third-party or phone login, player_login, players/recover) is what getDeviceState answers and
 * whose token getAccessToken returns.
 */
package com.zenriza.pwrd.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SdkServer {

    /** Refusal: the encrypt signature does not match. */
    public static final int BAD_SIGNATURE = 41001;
    /** Refusal: a parameter the request needs is missing. */
    public static final int MISSING_PARAMETER = 41002;
    /** Refusal: no such account (or mobile number). */
    public static final int NO_ACCOUNT = 42001;
    /** Refusal: wrong password (or wrong old password). */
    public static final int WRONG_PASSWORD = 42002;
    /** Refusal: unknown player or wrong recover code. */
    public static final int WRONG_RECOVER_CODE = 42003;
    /** Refusal: the third-party id already belongs to another account. */
    public static final int ALREADY_BOUND = 42004;
    /** Refusal: the player is not one of the account's players. */
    public static final int NOT_ITS_PLAYER = 42005;
    /** Refusal: the device has not logged in (getAccessToken). */
    public static final int NOT_LOGGED_IN = 42006;
    /** Refusal: a bind between these kinds of account is not possible. */
    public static final int CANNOT_BIND = 42007;
    /** getDeviceState: the device has no account yet (the SDK's own code for this). */
    public static final int DEVICE_HAS_NO_ACCOUNT = 50000;

    /** The key the SDK opens the signing key with (Base64Util): AES-128, its UTF-8 bytes. */
    private static final String CONFIG_KEY = "YOUR_CFG_KEY_16B";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String[] MENU = {"zenriza_pwrd_sdk_set", "zenriza_pwrd_sdk_bind", "zenriza_pwrd_sdk_order",
            "zenriza_pwrd_sdk_activity_record", "zenriza_pwrd_sdk_my_play", "zenriza_pwrd_sdk_facebook"};

    /** Config "privacy": the privacy terms' URL the SDK shows before its login; "" (the default) for none. */
    public volatile String privacyUrl = "";
    /** Config loginView.fastStart: what the quick-start button logs in as ("ge" guest, the default; "fb", "google", "au" or ""). */
    public volatile String fastStart = "ge";
    /** Config loginView.level3Type: which accounts hold players, "au" (the default, phone accounts) or "fb". */
    public volatile String level3Type = "au";
    /** Config loginView.auShow: whether the login offers the phone ("au") account; true by default. */
    public volatile boolean auShow = true;
    /** Config loginView.loginlist: the login's entries, Facebook and Google by default. */
    public volatile String[] loginlist = {Accounts.FB, Accounts.GOOGLE};
    /** For tests: paths (as in the log, e.g. "v4/users/bind") refused with the given code; a code below 0 leaves the path unanswered (404). */
    public final Map<String, Integer> refusals = new java.util.concurrent.ConcurrentHashMap<>();

    /** One role report (v3/pushToken) the SDK sent after the game's role logged in. */
    public static final class RoleReport {
        public final String playerId;
        public final String loginType;
        public final String serverId;
        public final String roleId;
        public final String roleName;
        public final String level;
        public final String vip;
        public final String pushToken;

        RoleReport(Map<String, String> p) {
            this.playerId = p.get("player_id");
            this.loginType = p.get("login_type");
            this.serverId = p.get("server_id");
            this.roleId = p.get("role_id");
            this.roleName = p.get("role_name");
            this.level = p.get("level");
            this.vip = p.get("vip");
            this.pushToken = p.get("push_token");
        }

        @Override
        public String toString() {
            return "RoleReport{player=" + playerId + ", login=" + loginType + ", server=" + serverId + ", role="
                    + roleId + " " + roleName + ", level=" + level + ", vip=" + vip + "}";
        }
    }

    /** Endpoints kept in files of their own (one per area): each answers the paths it knows, else null. */
    interface Endpoints {
        JsonObject answer(String path, Call c);
    }

    final Accounts accounts = new Accounts();
    private final List<Endpoints> more = new ArrayList<>();
    private final Uploads uploads = new Uploads(this);
    /** Facebook friends: invites, friends who play, their roles and gifts. */
    public final Social social;
    /** The activity rewards and pages (Activities). */
    public final Activities activities = new Activities(this);
    /** The store's wallet (Wallet.java): its switches and seeding, for tests. */
    public final Wallet wallet = new Wallet(this);
    /** The store's customer service (CustomerService.java): its answers, for tests. */
    public final CustomerService customerService = new CustomerService(this);
    private final String signingKey = accounts.newSigningKey();
    private final Map<String, String> lastTmpPassword = new HashMap<>();
    private final List<RoleReport> roleReports = new ArrayList<>();
    private HttpServer http;
    /** The standing connection's MQTT broker and its endpoints (Broker). */
    public Broker broker;
    /** Push message feedback and attribution reports (Reports). */
    public final Reports reports;
    private ExecutorService executor;

    private SdkServer() {
        // Each area's endpoints register here: more.add(new <Area>(this));
        more.add(uploads);
        more.add(new UserCentre(this));
        more.add(social = new Social(this));
        more.add(activities);
        more.add(new Orders(this));
        more.add(reports = new Reports(this));
        more.add(wallet);
        more.add(customerService);
    }

    /** Starts a server on localhost at the port (0: a free one) and returns it. */
    public static SdkServer start(int port) throws IOException {
        SdkServer server = new SdkServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
        server.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "sdk-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.http.setExecutor(server.executor);
        final SdkServer self = server;
        server.http.createContext("/", exchange -> self.handle(exchange));
        server.http.createContext("/web/", exchange -> self.activities.page(exchange));
        server.http.start();
        server.more.add(server.broker = Broker.start(server));
        return server;
    }

    /** The base URL the SDK is pointed at (RITAIPWRDPlatform.URL, -Dzenriza.pwrd.url): http://localhost:PORT/. */
    public String url() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    /** Stops the server; its data is dropped with it. */
    public void stop() {
        http.stop(0);
        broker.stop();
        executor.shutdownNow();
    }

    /** Runs a server by hand: the port is args[0] (default 8480); prints the URL and keeps running. */
    public static void main(String[] args) throws Exception {
        final SdkServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8480);
        System.out.println("SDK stand-in server at " + server.url());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        new CountDownLatch(1).await();
    }

    /** Seeds a phone ("au") account with the password and n players; returns its user id. */
    public synchronized String addPhoneAccount(String mobile, String password, int players) {
        if (accounts.byMobile(mobile) != null) {
            throw new IllegalStateException("mobile already has an account: " + mobile);
        }
        Accounts.Account account = accounts.newAccount(Accounts.AU);
        accounts.setMobile(account, mobile);
        account.username = mobile;
        account.passwordMd5 = Accounts.md5(password);
        for (int i = 0; i < players; i++) {
            accounts.newPlayer(account, null, null);
        }
        return account.userId;
    }

    /**
     * Seeds a Facebook ("fb") or Google ("google") user so that it has n players when it logs in
     * (made if it does not exist yet); returns its user id.
     */
    public synchronized String giveThirdPlayers(String thirdType, String thirdId, int players) {
        if (!Accounts.FB.equals(thirdType) && !Accounts.GOOGLE.equals(thirdType)) {
            throw new IllegalArgumentException("not fb or google: " + thirdType);
        }
        Accounts.Account account = accounts.byThird(thirdType, thirdId);
        if (account == null) {
            account = accounts.newAccount(thirdType);
            accounts.addThird(account, thirdType, thirdId);
        }
        Accounts.Third third = accounts.third(account, thirdType, thirdId);
        while (account.players.size() < players) {
            accounts.newPlayer(account, third, null);
        }
        return account.userId;
    }

    /** Marks an account awaiting removal: type "ge" with a player id, "fb"/"google" with its id, "au" with its user id. */
    public synchronized void markAwaitingRemoval(String accountType, String accountId) {
        Accounts.Account account = accounts.resolve(accountType, accountId);
        if (account == null) {
            throw new IllegalArgumentException("no account " + accountType + " " + accountId);
        }
        account.awaitRemove = true;
    }

    /** The player ids of an account (named as in markAwaitingRemoval), in order; empty if there is no such account. */
    public synchronized List<String> playerIdsOf(String accountType, String accountId) {
        List<String> ids = new ArrayList<>();
        Accounts.Account account = accounts.resolve(accountType, accountId);
        if (account != null) {
            for (Accounts.Player player : account.players) {
                ids.add(player.id);
            }
        }
        return ids;
    }

    /** A player's recover code, or null for an unknown player. */
    public synchronized String recoverCodeOf(String playerId) {
        Accounts.Player player = accounts.player(playerId);
        return player == null ? null : player.recoverCode;
    }

    /** The last temporary password issued for the mobile number, or null. */
    public synchronized String lastTempPassword(String mobile) {
        return lastTmpPassword.get(mobile);
    }

    /** The role reports received so far, oldest first. */
    public synchronized List<RoleReport> roleReports() {
        return new ArrayList<>(roleReports);
    }

    // ---- HTTP ----

    /** One request: its form (and query) parameters and the device it comes from. */
    static final class Call {
        final Map<String, String> params;
        /** The files of a multipart request: form field → content. */
        final Map<String, byte[]> files = new HashMap<>();
        final JsonObject header;
        final String device;

        Call(Map<String, String> params, JsonObject header) {
            this.params = params;
            this.header = header;
            String id = text(header, "device_id");
            if (Accounts.isBlank(id)) {
                id = params.get("device_id");
            }
            this.device = Accounts.isBlank(id) ? null : id;
        }

        String p(String name) {
            return params.get(name);
        }

        /** The value as the SDK's string concatenation sees it: "null" when absent. */
        String v(String name) {
            return String.valueOf(params.get(name));
        }

        /** The game id: the form's, else the header's. */
        String gameId() {
            String id = params.get("game_id");
            return Accounts.isBlank(id) ? String.valueOf(text(header, "game_id")) : id;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String rawPath = exchange.getRequestURI().getRawPath();
        // The SDK asks for "v3//token/getAccessToken"; repeated slashes count as one.
        String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        try {
            byte[] picture = uploads.picture(path);
            if (picture != null) {
                log(method + " " + rawPath + " -> picture");
                exchange.sendResponseHeaders(200, picture.length);
                exchange.getResponseBody().write(picture);
                return;
            }
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            params(exchange, params, files);
            JsonObject reply;
            synchronized (this) {
                Call call = new Call(params, header(exchange));
                call.files.putAll(files);
                Integer refusal = refusals.get(path);
                reply = refusal == null ? answer(path, call) : refusal < 0 ? null : refuse(refusal, "refused");
            }
            if (reply == null) {
                log(method + " " + rawPath + " -> 404");
                send(exchange, 404, "not found");
                return;
            }
            String code = reply.get("code").getAsString();
            log(method + " " + rawPath + " -> " + code + ("0".equals(code) ? "" : " " + reply.get("message").getAsString()));
            send(exchange, 200, reply.toString());
        } catch (RuntimeException e) {
            log(method + " " + rawPath + " -> 500 " + e);
            send(exchange, 500, "server error");
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(String path, Call c) {
        switch (path) {
            case "v4/getConfig":
                return config();
            case "v4/device/getDeviceState":
                return deviceState(c);
            case "v4/users/login/guest":
                return guestLogin(c);
            case "v4/users/login/third":
                return thirdLogin(c);
            case "v4/users/login/phone":
                return phoneLogin(c);
            case "v4/users/get_info":
                return info(c);
            case "v3/users/add_player":
                return addPlayer(c);
            case "v4/users/player_login":
                return playerLogin(c);
            case "v3/users/get_tmp":
                return tempPassword(c);
            case "v3/users/update_pswd":
                return updatePassword(c);
            case "v4/users/bind":
                return bind(c);
            case "v4/user/delete":
                return removal(c, true);
            case "v4/user/recover":
                return removal(c, false);
            case "v3/players/recover":
                return recoverPlayer(c);
            case "v3/token/getAccessToken":
                return accessToken(c);
            case "v3/pushToken":
                return roleReport(c);
            default:
                for (Endpoints endpoints : more) {
                    JsonObject reply = endpoints.answer(path, c);
                    if (reply != null) {
                        return reply;
                    }
                }
                return null;
        }
    }

    // ---- Endpoints ----

    private JsonObject config() {
        JsonObject o = ok();
        o.addProperty("times", System.currentTimeMillis());
        o.addProperty("key", sealedSigningKey());
        o.addProperty("wholesaleUrl", url() + "wholesale");
        o.addProperty("android_is_show_log", "false");
        o.addProperty("upload_url", url() + "upload");
        o.addProperty("menu_state_open", true);
        o.addProperty("product_id_android", Orders.productIds());
        o.addProperty("fb_id", "");
        o.addProperty("announcement_url", url() + "announcement");
        // The long connection: the MQTT broker, and this server for its endpoints (Broker).
        JsonObject socket = new JsonObject();
        socket.addProperty("url", broker.url());
        socket.addProperty("httpServerUrl", url().replaceAll("/$", ""));
        o.add("socket", socket);
        for (String name : new String[]{"ADBERT_APPLY_ID", "ADBERT_APPLY_KEY", "android_ad_words_id",
                "android_ad_words_install_key", "android_ad_words_login_key", "android_ad_words_pay_key"}) {
            o.addProperty(name, "");
        }
        JsonObject loginView = new JsonObject();
        loginView.addProperty("auShow", auShow);
        loginView.add("loginlist", array(loginlist));
        loginView.addProperty("fastStart", fastStart);
        loginView.addProperty("level3Type", level3Type);
        o.add("loginView", loginView);
        o.add("cycleArray", array(MENU));
        o.getAsJsonArray("cycleArray").add(url() + "web/activity");
        if (privacyUrl != null && !privacyUrl.isEmpty()) {
            o.addProperty("privacy", privacyUrl);
        }
        o.addProperty("cleanPrivacyFlage", false);
        return o;
    }

    private JsonObject deviceState(Call c) {
        if (c.device == null) {
            return missing("device_id");
        }
        if (!signed(c, c.gameId(), c.v("device_id"))) {
            return badSignature();
        }
        Accounts.Session session = accounts.session(c.device);
        if (session == null) {
            return refuse(DEVICE_HAS_NO_ACCOUNT, "此裝置尚無帳號");
        }
        Accounts.Player player = session.player;
        Accounts.Account account = player.account;
        String type = session.loginType;
        String id = session.loginId;
        if (!accounts.answersTo(account, type, id)) {
            // The login was bound into another account since: it now logs in as that one.
            type = account.type;
            id = accounts.loginId(account, type);
        }
        JsonObject o = ok();
        o.addProperty("type", type);
        o.addProperty("player_id", player.id);
        o.addProperty("name", player.name);
        o.addProperty("user_id", Accounts.GE.equals(account.type) ? "" : account.userId);
        String thirdId = "";
        if (Accounts.FB.equals(type) || Accounts.GOOGLE.equals(type)) {
            thirdId = id;
        } else if (!account.thirds.isEmpty()) {
            thirdId = account.thirds.get(0).id;
        }
        o.addProperty("third_id", thirdId);
        o.addProperty("avatar", player.avatar.isEmpty() ? account.avatar : player.avatar);
        addAvatars(o, player);
        o.addProperty("mobile", account.mobile == null ? "" : account.mobile);
        o.addProperty("accountStatus", status(account));
        return o;
    }

    private JsonObject guestLogin(Call c) {
        if (c.device == null) {
            return missing("device_id");
        }
        if (!signed(c, c.v("game_id"), c.v("device_id"))) {
            return badSignature();
        }
        Accounts.Player player = accounts.guestOf(c.device);
        boolean isNew = player == null || !Accounts.GE.equals(player.account.type);
        if (isNew) {
            player = accounts.newPlayer(accounts.newAccount(Accounts.GE), null, null);
            player.name = "訪客" + player.id;
            accounts.setGuest(c.device, player);
        }
        accounts.login(c.device, Accounts.GE, player.id, player);
        JsonObject o = ok();
        o.addProperty("type", Accounts.GE);
        o.addProperty("player_id", player.id);
        o.addProperty("name", player.name);
        o.addProperty("recover_code", player.recoverCode);
        o.addProperty("isNewUser", isNew ? 1 : 0);
        o.addProperty("accountStatus", status(player.account));
        o.addProperty("token", player.token);
        return o;
    }

    private JsonObject thirdLogin(Call c) {
        String type = c.p("third_type");
        String id = c.p("third_id");
        if (!Accounts.FB.equals(type) && !Accounts.GOOGLE.equals(type)) {
            return missing("third_type");
        }
        if (Accounts.isBlank(id)) {
            return missing("third_id");
        }
        if (!signed(c, c.v("third_id"))) {
            return badSignature();
        }
        Accounts.Account account = accounts.byThird(type, id);
        Accounts.Player created = null;
        Accounts.Third third;
        if (account == null) {
            account = accounts.newAccount(type);
            third = accounts.addThird(account, type, id);
            fillThird(third, c.p("username"), c.p("avatar"), c.p("email"));
            account.username = third.name == null ? "" : third.name;
            account.avatar = third.avatar == null ? "" : third.avatar;
            created = accounts.newPlayer(account, third, third.name);
        } else {
            third = accounts.third(account, type, id);
            fillThird(third, c.p("username"), c.p("avatar"), c.p("email"));
            if (account.players.isEmpty()) {
                created = accounts.newPlayer(account, third, third.name);
            }
        }
        if (!account.awaitRemove && c.device != null) {
            // Until a player_login picks another, the device is on the account's first player.
            boolean au = Accounts.AU.equals(account.type);
            accounts.login(c.device, au ? Accounts.AU : type, au ? account.userId : id, account.players.get(0));
        }
        JsonObject o = ok();
        o.addProperty("type", account.type);
        o.addProperty("user_id", account.userId);
        o.addProperty("username", account.username);
        o.addProperty("avatar", account.avatar);
        o.add("playerIds", players(account, created));
        o.addProperty("accountStatus", status(account));
        return o;
    }

    private JsonObject phoneLogin(Call c) {
        String mobile = c.p("mobile");
        if (Accounts.isBlank(mobile)) {
            return missing("mobile");
        }
        if (!signed(c, c.v("locale"), c.v("mobile"), c.v("password"))) {
            return badSignature();
        }
        Accounts.Account account = accounts.byMobile(mobile);
        if (account == null) {
            return refuse(NO_ACCOUNT, "此手機號碼尚未註冊，請先取得臨時密碼");
        }
        String password = c.p("password");
        boolean first;
        if (password != null && password.equals(account.passwordMd5)) {
            first = false;
        } else if (account.tmpPassword != null && Accounts.md5(account.tmpPassword).equals(password)) {
            first = true;
        } else {
            return refuse(WRONG_PASSWORD, "密碼錯誤");
        }
        boolean bind = "bind".equals(c.p("client_action"));
        Accounts.Player created = null;
        if (!bind && account.players.isEmpty()) {
            created = accounts.newPlayer(account, null, null);
        }
        if (!bind && !account.awaitRemove && c.device != null) {
            accounts.login(c.device, Accounts.AU, account.userId, account.players.get(0));
        }
        JsonObject o = ok();
        o.addProperty("type", Accounts.AU);
        o.addProperty("user_id", account.userId);
        o.addProperty("username", account.username);
        o.addProperty("avatar", account.avatar);
        o.addProperty("mobile", mobile);
        o.addProperty("first", first);
        o.add("playerIds", players(account, created));
        o.addProperty("accountStatus", status(account));
        return o;
    }

    private JsonObject info(Call c) {
        if (!signed(c, c.v("login_id"))) {
            return badSignature();
        }
        Accounts.Account account = accounts.resolve(c.p("login_type"), c.p("login_id"));
        if (account == null) {
            return refuse(NO_ACCOUNT, "帳號不存在");
        }
        JsonObject o = ok();
        o.addProperty("type", account.type);
        o.addProperty("user_id", account.userId);
        o.addProperty("username", account.username);
        o.addProperty("avatar", account.avatar);
        o.addProperty("mobile", account.mobile == null ? "" : account.mobile);
        Set<String> binded = new LinkedHashSet<>();
        for (Accounts.Third third : account.thirds) {
            binded.add(third.type);
        }
        o.add("binded", array(binded.toArray(new String[0])));
        JsonArray playerList = players(account, null);
        if (Accounts.AU.equals(account.type)) {
            // A phone account may make another player: the list ends with an "add" entry.
            JsonObject add = new JsonObject();
            add.addProperty("type", 1);
            playerList.add(add);
        }
        o.add("player_list", playerList);
        o.add("thirds", thirds(account));
        o.addProperty("accountStatus", status(account));
        return o;
    }

    private JsonObject addPlayer(Call c) {
        // The SDK signs, and sends as "game_id", the phone account's user id (and its uid as user_id).
        if (!signed(c, c.v("game_id"))) {
            return badSignature();
        }
        Accounts.Account account = accounts.byUserId(String.valueOf(c.p("game_id")));
        if (account == null) {
            account = accounts.byUserId(String.valueOf(c.p("user_id")));
        }
        if (account == null || Accounts.GE.equals(account.type)) {
            return refuse(NO_ACCOUNT, "帳號不存在");
        }
        Accounts.Player player = accounts.newPlayer(account, null, null);
        JsonObject o = ok();
        o.addProperty("user_id", account.userId);
        o.addProperty("player_id", player.id);
        o.addProperty("name", player.name);
        JsonArray list = new JsonArray();
        list.add(player(player, true));
        o.add("playerIds", list);
        return o;
    }

    private JsonObject playerLogin(Call c) {
        if (c.device == null) {
            return missing("device_id");
        }
        if (!signed(c, c.v("login_id"), c.v("player_id"), c.v("game_id"))) {
            return badSignature();
        }
        String type = c.p("login_type");
        String id = c.p("login_id");
        Accounts.Account account = accounts.resolve(type, id);
        if (account == null) {
            return refuse(NO_ACCOUNT, "帳號不存在");
        }
        Accounts.Player player = accounts.player(String.valueOf(c.p("player_id")));
        if (player == null || player.account != account) {
            return refuse(NOT_ITS_PLAYER, "此角色不屬於此帳號");
        }
        accounts.login(c.device, type, id, player);
        JsonObject o = ok();
        o.addProperty("type", type);
        o.addProperty("user_id", account.userId);
        o.addProperty("player_id", player.id);
        o.addProperty("name", player.name);
        o.addProperty("token", player.token);
        return o;
    }

    private JsonObject tempPassword(Call c) {
        String mobile = c.p("mobile");
        if (Accounts.isBlank(mobile)) {
            return missing("mobile");
        }
        if (!signed(c, c.v("locale"), c.v("mobile"), c.v("device_id"))) {
            return badSignature();
        }
        Accounts.Account account = accounts.byMobile(mobile);
        if (account == null) {
            // A new number registers: the account exists from now on, with only this password.
            account = accounts.newAccount(Accounts.AU);
            accounts.setMobile(account, mobile);
            account.username = mobile;
        }
        account.tmpPassword = accounts.newTmpPassword();
        lastTmpPassword.put(mobile, account.tmpPassword);
        log("SMS to " + mobile + ": 您的臨時密碼是 " + account.tmpPassword);
        JsonObject o = ok();
        o.addProperty("message", "臨時密碼已發送");
        return o;
    }

    private JsonObject updatePassword(Call c) {
        if (Accounts.isBlank(c.p("user_id"))) {
            return missing("user_id");
        }
        if (Accounts.isBlank(c.p("password"))) {
            return missing("password");
        }
        if (!signed(c, c.v("password"), c.v("old_pswd"), c.v("user_id"))) {
            return badSignature();
        }
        Accounts.Account account = accounts.resolve(Accounts.AU, c.p("user_id"));
        if (account == null) {
            return refuse(NO_ACCOUNT, "帳號不存在");
        }
        String old = c.p("old_pswd");
        boolean known = old != null && (old.equals(account.passwordMd5)
                || (account.tmpPassword != null && Accounts.md5(account.tmpPassword).equals(old)));
        if (!known) {
            return refuse(WRONG_PASSWORD, "舊密碼錯誤");
        }
        account.passwordMd5 = c.p("password");
        account.tmpPassword = null;
        JsonObject o = ok();
        o.addProperty("message", "密碼已修改");
        return o;
    }

    /**
     * Binds levela (the account being used) to levelb. A third-party levelb joins levela's account
     * (a guest account becomes that kind of account); a phone levelb takes in levela's players and
     * identities, and levela's account goes.
     */
    private JsonObject bind(Call c) {
        if (!signed(c, c.v("game_id"), c.v("levela_id"), c.v("levela_type"), c.v("levelb_id"), c.v("levelb_type"))) {
            return badSignature();
        }
        Accounts.Account a = accounts.resolve(c.p("levela_type"), c.p("levela_id"));
        if (a == null) {
            return refuse(NO_ACCOUNT, "帳號不存在");
        }
        String bType = c.p("levelb_type");
        String bId = c.p("levelb_id");
        Accounts.Account result;
        if (Accounts.FB.equals(bType) || Accounts.GOOGLE.equals(bType)) {
            if (Accounts.isBlank(bId)) {
                return missing("levelb_id");
            }
            Accounts.Account owner = accounts.byThird(bType, bId);
            if (owner != null && owner != a) {
                return refuse(ALREADY_BOUND, "此帳號已綁定其他帳號");
            }
            if (owner == null) {
                Accounts.Third third = accounts.addThird(a, bType, bId);
                fillThird(third, c.p("levelb_name"), c.p("levelb_avatar"), c.p("levelb_email"));
                if (Accounts.GE.equals(a.type)) {
                    a.type = bType;
                    a.username = third.name == null ? "" : third.name;
                    a.avatar = third.avatar == null ? "" : third.avatar;
                    for (Accounts.Player player : a.players) {
                        player.origin = third;
                    }
                }
            }
            result = a;
        } else if (Accounts.AU.equals(bType)) {
            Accounts.Account b = accounts.resolve(Accounts.AU, bId);
            if (b == null) {
                return refuse(NO_ACCOUNT, "手機帳號不存在");
            }
            if (b != a) {
                accounts.merge(a, b);
            }
            result = b;
        } else {
            return refuse(CANNOT_BIND, "無法綁定此類帳號");
        }
        JsonObject o = ok();
        o.addProperty("message", "綁定成功");
        o.addProperty("type", result.type);
        o.addProperty("user_id", result.userId);
        o.addProperty("username", result.username);
        o.addProperty("avatar", result.avatar);
        return o;
    }

    /** v4/user/delete (await true) and v4/user/recover (await false); "ge" names the account by a player id. */
    private JsonObject removal(Call c, boolean await) {
        if (!signed(c, c.gameId(), c.v("account_type_id"), c.v("account_type"), c.v("device_id"))) {
            return badSignature();
        }
        Accounts.Account account = accounts.resolve(c.p("account_type"), c.p("account_type_id"));
        if (account == null) {
            return refuse(NO_ACCOUNT, "帳號不存在");
        }
        account.awaitRemove = await;
        JsonObject o = ok();
        o.addProperty("message", await ? "帳號將於期限後刪除" : "帳號已恢復");
        o.addProperty("accountStatus", status(account));
        return o;
    }

    private JsonObject recoverPlayer(Call c) {
        if (c.device == null) {
            return missing("device_id");
        }
        if (!signed(c, c.v("player_id"), c.v("code"))) {
            return badSignature();
        }
        Accounts.Player player = accounts.player(String.valueOf(c.p("player_id")));
        String code = c.p("code");
        if (player == null || code == null || !player.recoverCode.equalsIgnoreCase(code.trim())) {
            return refuse(WRONG_RECOVER_CODE, "恢復碼錯誤");
        }
        Accounts.Account account = player.account;
        if (Accounts.GE.equals(account.type)) {
            accounts.setGuest(c.device, player);
        }
        accounts.login(c.device, account.type, Accounts.GE.equals(account.type) ? player.id
                : accounts.loginId(account, account.type), player);
        JsonObject o = ok();
        o.addProperty("message", "帳號已恢復");
        o.addProperty("type", account.type);
        o.addProperty("user_id", Accounts.GE.equals(account.type) ? "" : account.userId);
        o.addProperty("player_id", player.id);
        o.addProperty("name", player.name);
        o.addProperty("recover_code", player.recoverCode);
        o.addProperty("isNewUser", 0);
        return o;
    }

    /** Unsigned (the SDK sends only an empty refreshToken): the device is its headerdata device_id. */
    private JsonObject accessToken(Call c) {
        Accounts.Session session = accounts.session(c.device);
        if (session == null) {
            return refuse(NOT_LOGGED_IN, "此裝置尚未登入");
        }
        if (session.player.token == null) {
            session.player.token = accounts.newToken();
        }
        JsonObject o = ok();
        o.addProperty("token", session.player.token);
        o.addProperty("player_id", session.player.id);
        o.addProperty("type", session.loginType);
        return o;
    }

    private JsonObject roleReport(Call c) {
        if (!signed(c, c.v("role_id"), c.v("server_id"), c.v("player_id"))) {
            return badSignature();
        }
        roleReports.add(new RoleReport(c.params));
        JsonObject o = ok();
        o.addProperty("useTest", 0);
        return o;
    }

    // ---- Replies ----

    private JsonArray players(Accounts.Account account, Accounts.Player created) {
        JsonArray list = new JsonArray();
        for (Accounts.Player player : account.players) {
            list.add(player(player, player == created));
        }
        return list;
    }

    private JsonObject player(Accounts.Player player, boolean isNew) {
        Accounts.Account account = player.account;
        JsonObject o = new JsonObject();
        o.addProperty("player_id", player.id);
        o.addProperty("username", player.name);
        o.addProperty("playername", player.name);
        o.addProperty("avatar", player.avatar);
        addAvatars(o, player);
        o.addProperty("type", 0);
        o.addProperty("bind_id", Accounts.GE.equals(account.type) ? player.id : account.userId);
        o.addProperty("bind_type", account.type);
        o.addProperty("third_type", player.origin != null ? player.origin.type : account.type);
        o.addProperty("isNewUser", isNew ? 1 : 0);
        return o;
    }

    /** One entry per player that came with a third-party identity, then each identity that brought none. */
    private JsonArray thirds(Accounts.Account account) {
        JsonArray list = new JsonArray();
        Set<Accounts.Third> listed = new LinkedHashSet<>();
        for (Accounts.Player player : account.players) {
            if (player.origin != null) {
                list.add(third(player.origin, player.id, player.name));
                listed.add(player.origin);
            }
        }
        for (Accounts.Third third : account.thirds) {
            if (!listed.contains(third)) {
                list.add(third(third, "", ""));
            }
        }
        return list;
    }

    private static JsonObject third(Accounts.Third third, String playerId, String fallbackName) {
        JsonObject o = new JsonObject();
        o.addProperty("third_type", third.type);
        o.addProperty("third_id", third.id);
        o.addProperty("username", Accounts.isBlank(third.name) ? fallbackName : third.name);
        o.addProperty("avatar", third.avatar == null ? "" : third.avatar);
        o.addProperty("player_id", playerId);
        return o;
    }

    private static void addAvatars(JsonObject o, Accounts.Player player) {
        if (!player.avatar.isEmpty()) {
            JsonObject avatars = new JsonObject();
            avatars.addProperty("actived", player.avatar);
            avatars.addProperty("unactived", player.avatar);
            o.add("avatars", avatars);
        }
    }

    private static void fillThird(Accounts.Third third, String name, String avatar, String email) {
        if (!Accounts.isBlank(name)) {
            third.name = name;
        }
        if (!Accounts.isBlank(avatar)) {
            third.avatar = avatar;
        }
        if (!Accounts.isBlank(email)) {
            third.email = email;
        }
    }

    private static String status(Accounts.Account account) {
        return account.awaitRemove ? "awaitRemove" : "normal";
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("message", "");
        return o;
    }

    static JsonObject refuse(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", String.valueOf(code));
        o.addProperty("message", message);
        return o;
    }

    static JsonObject missing(String name) {
        return refuse(MISSING_PARAMETER, "缺少參數 " + name);
    }

    static JsonObject badSignature() {
        return refuse(BAD_SIGNATURE, "簽名驗證失敗");
    }

    private static JsonArray array(String... values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }

    /** Whether encrypt = md5(parts + key + t2). */
    boolean signed(Call c, String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            text.append(part);
        }
        text.append(signingKey).append(c.v("t2"));
        return Accounts.md5(text.toString()).equals(c.p("encrypt"));
    }

    /** Base64 of IV(16) || AES/CBC/PKCS5 of the signing key's UTF-8 text, as Base64Util opens it. */
    private String sealedSigningKey() {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CONFIG_KEY.getBytes(UTF_8), "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(signingKey.getBytes(UTF_8));
            byte[] sealed = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, sealed, 0, iv.length);
            System.arraycopy(body, 0, sealed, iv.length, body.length);
            return Base64.getEncoder().encodeToString(sealed);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- Transport ----

    private static void params(HttpExchange exchange, Map<String, String> params, Map<String, byte[]> files)
            throws IOException {
        addForm(params, exchange.getRequestURI().getRawQuery());
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            body.write(buffer, 0, n);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            addParts(params, files, body.toByteArray(), type.substring(type.indexOf("boundary=") + 9));
        } else {
            addForm(params, new String(body.toByteArray(), UTF_8));
        }
    }

    /** A multipart body's parts: a part with a filename is a file, the others are form fields. */
    private static void addParts(Map<String, String> params, Map<String, byte[]> files, byte[] body, String boundary) {
        String text = new String(body, Charset.forName("ISO-8859-1"));
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String head = part.substring(0, end);
            String content = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(Charset.forName("ISO-8859-1"));
            if (head.contains("filename=")) {
                files.put(name.group(1), bytes);
            } else {
                params.put(name.group(1), new String(bytes, UTF_8));
            }
        }
    }

    private static void addForm(Map<String, String> params, String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** The "headerdata" header: Base64 of a JSON object (HeaderUtil); empty when missing or unreadable. */
    private static JsonObject header(HttpExchange exchange) {
        String value = exchange.getRequestHeaders().getFirst("headerdata");
        if (value == null || value.trim().isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement json = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(value.trim()), UTF_8));
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    /** Sends the text; JSON leaves as ASCII (others as \\uXXXX) so any reader charset reads it alike. */
    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        StringBuilder ascii = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch < 0x80) {
                ascii.append(ch);
            } else {
                ascii.append(String.format("\\u%04x", (int) ch));
            }
        }
        byte[] body = ascii.toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static void log(String line) {
        System.out.println("[sdk-server] " + line);
    }
}
