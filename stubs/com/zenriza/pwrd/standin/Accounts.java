/*
 * Stand-in for the game's own SDK server (see SdkServer): the accounts, players, third-party
 * identities and device logins it keeps in memory while it runs. Not the real server's data model;
 * a plain one that answers what the SDK asks. Callers hold the SdkServer's lock.
 */
package com.zenriza.pwrd.standin;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Accounts {

    static final String GE = "ge";
    static final String AU = "au";
    static final String FB = "fb";
    static final String GOOGLE = "google";

    /** A Facebook or Google identity that logs in to an account. */
    static final class Third {
        final String type;
        final String id;
        String name;
        String avatar;
        String email;

        Third(String type, String id) {
            this.type = type;
            this.id = id;
        }
    }

    /** One player ("career") of an account. */
    static final class Player {
        final String id;
        String name;
        String avatar = "";
        String recoverCode;
        String token;
        Account account;
        /** The third-party identity the player came with, or null (a guest's or a phone account's own player). */
        Third origin;

        Player(String id) {
            this.id = id;
        }
    }

    /**
     * An account: a guest ("ge", one player, its login id is the player id), a third-party account
     * ("fb"/"google", logged in by its identities) or a phone account ("au", mobile and password).
     */
    static final class Account {
        final String userId;
        String type;
        String mobile;
        String passwordMd5;
        String tmpPassword;
        String username = "";
        String avatar = "";
        boolean awaitRemove;
        final List<Third> thirds = new ArrayList<>();
        final List<Player> players = new ArrayList<>();

        Account(String userId, String type) {
            this.userId = userId;
            this.type = type;
        }
    }

    /** What a device last logged in as. */
    static final class Session {
        String loginType;
        String loginId;
        Player player;
    }

    private final Map<String, Account> byUserId = new HashMap<>();
    private final Map<String, Account> byMobile = new HashMap<>();
    private final Map<String, Account> byThird = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, Player> guestOfDevice = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 100001;
    private long nextPlayerId = 2000001;

    Account newAccount(String type) {
        Account account = new Account(String.valueOf(nextUserId++), type);
        byUserId.put(account.userId, account);
        return account;
    }

    Player newPlayer(Account account, Third origin, String name) {
        Player player = new Player(String.valueOf(nextPlayerId++));
        player.name = isBlank(name) ? "玩家" + player.id : name;
        player.recoverCode = newCode(8);
        player.account = account;
        player.origin = origin;
        if (origin != null && !isBlank(origin.avatar)) {
            player.avatar = origin.avatar;
        }
        account.players.add(player);
        players.put(player.id, player);
        return player;
    }

    Third addThird(Account account, String type, String id) {
        Third third = new Third(type, id);
        account.thirds.add(third);
        byThird.put(type + ":" + id, account);
        return third;
    }

    Third third(Account account, String type, String id) {
        for (Third t : account.thirds) {
            if (t.type.equals(type) && t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    void setMobile(Account account, String mobile) {
        account.mobile = mobile;
        byMobile.put(mobile, account);
    }

    Account byMobile(String mobile) {
        return byMobile.get(mobile);
    }

    Account byUserId(String userId) {
        return byUserId.get(userId);
    }

    Account byThird(String type, String id) {
        return byThird.get(type + ":" + id);
    }

    Player player(String playerId) {
        return players.get(playerId);
    }

    /**
     * The account a login (type, id) names: "ge" a player id (its owner, whatever it became),
     * "au" a phone account's user id, "fb"/"google" a third-party id (or that account's user id).
     */
    Account resolve(String type, String id) {
        if (type == null || isBlank(id)) {
            return null;
        }
        if (GE.equals(type)) {
            Player player = players.get(id);
            return player == null ? null : player.account;
        }
        if (AU.equals(type)) {
            Account account = byUserId.get(id);
            return account != null && AU.equals(account.type) ? account : null;
        }
        if (FB.equals(type) || GOOGLE.equals(type)) {
            Account account = byThird(type, id);
            if (account == null) {
                account = byUserId.get(id);
                if (account != null && !type.equals(account.type)) {
                    account = null;
                }
            }
            return account;
        }
        return null;
    }

    /** Whether the account still answers to the login (type, id). */
    boolean answersTo(Account account, String type, String id) {
        if (GE.equals(type)) {
            return GE.equals(account.type) && players.get(id) != null && players.get(id).account == account;
        }
        if (AU.equals(type)) {
            return AU.equals(account.type) && account.userId.equals(id);
        }
        return third(account, type, id) != null || (account.userId.equals(id) && account.type.equals(type));
    }

    /** The id the account is logged in with as the given type: player id, user id or third-party id. */
    String loginId(Account account, String type) {
        if (GE.equals(type)) {
            return account.players.isEmpty() ? "" : account.players.get(0).id;
        }
        for (Third t : account.thirds) {
            if (t.type.equals(type)) {
                return t.id;
            }
        }
        return account.userId;
    }

    /** Moves from's players and identities into into, and forgets from. */
    void merge(Account from, Account into) {
        for (Player player : from.players) {
            player.account = into;
            into.players.add(player);
        }
        from.players.clear();
        for (Third third : from.thirds) {
            into.thirds.add(third);
            byThird.put(third.type + ":" + third.id, into);
        }
        from.thirds.clear();
        byUserId.remove(from.userId);
        if (from.mobile != null) {
            byMobile.remove(from.mobile);
        }
    }

    Player guestOf(String device) {
        return guestOfDevice.get(device);
    }

    void setGuest(String device, Player player) {
        guestOfDevice.put(device, player);
    }

    /** Records that the device logged in as the player, through the login (type, id), and gives the player a token. */
    void login(String device, String type, String id, Player player) {
        Session session = new Session();
        session.loginType = type;
        session.loginId = id;
        session.player = player;
        sessions.put(device, session);
        player.token = newToken();
    }

    Session session(String device) {
        return device == null ? null : sessions.get(device);
    }

    String newToken() {
        return hex(32);
    }

    String newSigningKey() {
        return hex(32);
    }

    /** A code of upper-case letters and digits (no 0/O, 1/I). */
    String newCode(int length) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return code.toString();
    }

    String newTmpPassword() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private String hex(int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(Character.forDigit(random.nextInt(16), 16));
        }
        return text.toString();
    }

    /** Lower-case hex MD5 of the UTF-8 bytes, as the SDK signs. */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty() || "null".equals(text);
    }
}
