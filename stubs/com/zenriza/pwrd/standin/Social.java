/*
 * Stand-in for the game's SDK server (see SdkServer), its Facebook friends part: invites
 * (invite/before, invite, invited_friend_list), the friends who play (send/list), their game roles
 * (getRolesByAuId, getRolesByPlayerId) and gifts (send_reward), kept in memory while it runs. A
 * friend plays when its Facebook id is an identity of an account here; a role is one the SDK
 * reported (v3/pushToken) or one a test added (addRole). Not the real server: no game server is
 * asked for roles and a gift reaches no mailbox, it is only recorded (gifts()).
 */
package com.zenriza.pwrd.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public final class Social implements SdkServer.Endpoints {
    /** Refusal: the sender already sent this friend a gift within the cool-down. */
    public static final int GIFT_COOLING_DOWN = 43001;
    /** Refusal: the role is not one of the receiver's player's roles. */
    public static final int NOT_ITS_ROLE = 43002;
    /** How long a sender waits before sending the same friend another gift (ms). */
    public static final long GIFT_COOL_DOWN = 24 * 60 * 60 * 1000L;

    /** One friend invited by a Facebook user. */
    public static final class Invite {
        public final String inviter;
        public final String fbId;
        public final String fbName;
        final String gameId;
        final long time;

        Invite(String gameId, String inviter, String fbId, String fbName, long time) {
            this.gameId = gameId;
            this.inviter = inviter;
            this.fbId = fbId;
            this.fbName = fbName;
            this.time = time;
        }
    }

    /** One gift from a Facebook user to a friend's role. */
    public static final class Gift {
        public final String sender;
        public final String receiver;
        public final String playerId;
        public final String serverId;
        public final String roleId;
        final long time;

        Gift(SdkServer.Call c, long time) {
            this.sender = c.p("sender");
            this.receiver = c.p("receiver");
            this.playerId = c.p("playerId");
            this.serverId = c.p("serverId");
            this.roleId = c.p("roleId");
            this.time = time;
        }
    }

    private final SdkServer server;
    private final List<Invite> invites = new ArrayList<>();
    private final List<Gift> gifts = new ArrayList<>();
    /** Roles tests added: {player id, server id, role id}. */
    private final List<String[]> roles = new ArrayList<>();

    Social(SdkServer server) {
        this.server = server;
    }

    /** Gives the player a role on the server, as if the game had reported it. */
    public void addRole(String playerId, String serverId, String roleId) {
        synchronized (server) {
            roles.add(new String[]{playerId, serverId, roleId});
        }
    }

    /** The invites so far, oldest first. */
    public List<Invite> invites() {
        synchronized (server) {
            return new ArrayList<>(invites);
        }
    }

    /** The gifts so far, oldest first. */
    public List<Gift> gifts() {
        synchronized (server) {
            return new ArrayList<>(gifts);
        }
    }

    @Override
    public JsonObject answer(String path, SdkServer.Call c) {
        switch (path) {
            case "v3/invite/before":
                return inviteBefore(c);
            case "v3/invite":
                return invite(c);
            case "v3/invited_friend_list":
                return invitedList(c);
            case "v3/send/list":
                return friends(c);
            case "v3/getRolesByPlayerId":
                return roles(server.accounts.player(String.valueOf(c.p("player_id"))), null);
            case "v3/getRolesByAuId":
                return roles(null, server.accounts.byUserId(String.valueOf(c.p("au_id"))));
            case "v3/send_reward":
                return sendReward(c);
            default:
                return null;
        }
    }

    /** How many friends this Facebook user has invited in the game ("count"). */
    private JsonObject inviteBefore(SdkServer.Call c) {
        if (Accounts.isBlank(c.p("fb_id"))) {
            return SdkServer.missing("fb_id");
        }
        int count = 0;
        for (Invite invite : invites) {
            if (invite.inviter.equals(c.p("fb_id")) && invite.gameId.equals(c.gameId())) {
                count++;
            }
        }
        JsonObject o = SdkServer.ok();
        o.addProperty("count", count);
        return o;
    }

    /** Records each of be_inviters ([{"fb_id", "fb_name"}]) as invited by inviter now. */
    private JsonObject invite(SdkServer.Call c) {
        if (Accounts.isBlank(c.p("inviter"))) {
            return SdkServer.missing("inviter");
        }
        JsonArray list;
        try {
            list = JsonParser.parseString(String.valueOf(c.p("be_inviters"))).getAsJsonArray();
        } catch (RuntimeException e) {
            return SdkServer.missing("be_inviters");
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : list) {
            JsonObject friend = e.getAsJsonObject();
            invites.add(new Invite(c.gameId(), c.p("inviter"), text(friend, "fb_id"), text(friend, "fb_name"), now));
        }
        return SdkServer.ok();
    }

    /** The friends this Facebook user invited in the game, each with its last invite time. */
    private JsonObject invitedList(SdkServer.Call c) {
        if (Accounts.isBlank(c.p("fb_id"))) {
            return SdkServer.missing("fb_id");
        }
        JsonArray list = new JsonArray();
        for (Invite invite : invites) {
            if (invite.inviter.equals(c.p("fb_id")) && invite.gameId.equals(c.gameId())) {
                JsonObject o = new JsonObject();
                o.addProperty("fbid", invite.fbId);
                o.addProperty("fb_name", invite.fbName);
                o.addProperty("invite_time", invite.time);
                list.add(o);
            }
        }
        JsonObject o = SdkServer.ok();
        o.add("be_inviters", list);
        return o;
    }

    /** Of fb_ids (comma separated), those who play, and whether sender may send each a gift now. */
    private JsonObject friends(SdkServer.Call c) {
        if (Accounts.isBlank(c.p("fb_ids"))) {
            return SdkServer.missing("fb_ids");
        }
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        for (String fbid : c.p("fb_ids").split(",")) {
            Accounts.Account account = server.accounts.byThird(Accounts.FB, fbid.trim());
            if (account == null || account.players.isEmpty()) {
                continue;
            }
            Accounts.Third third = server.accounts.third(account, Accounts.FB, fbid.trim());
            Accounts.Player player = account.players.get(0);
            for (Accounts.Player p : account.players) {
                if (p.origin == third) {
                    player = p;
                    break;
                }
            }
            long last = lastGift(c.p("sender"), third.id);
            boolean canSend = now - last >= GIFT_COOL_DOWN;
            JsonObject o = new JsonObject();
            o.addProperty("fbid", third.id);
            o.addProperty("fbname", Accounts.isBlank(third.name) ? player.name : third.name);
            o.addProperty("fbavatar", third.avatar == null ? "" : third.avatar);
            o.addProperty("playerid", player.id);
            o.addProperty("auid", Accounts.AU.equals(account.type) ? account.userId : "");
            o.addProperty("can_send", canSend);
            o.addProperty("current_time", now);
            o.addProperty("last_send_time", canSend ? 0 : last);
            list.add(o);
        }
        JsonObject o = SdkServer.ok();
        o.add("users", list);
        return o;
    }

    /** The roles of the player, or of every player of the account. */
    private JsonObject roles(Accounts.Player player, Accounts.Account account) {
        if (player == null && account == null) {
            return SdkServer.refuse(SdkServer.NO_ACCOUNT, "玩家不存在");
        }
        JsonArray list = new JsonArray();
        for (String[] role : allRoles()) {
            Accounts.Player owner = server.accounts.player(role[0]);
            if (owner != null && (owner == player || owner.account == account)) {
                JsonObject o = new JsonObject();
                o.addProperty("playerid", role[0]);
                o.addProperty("serverid", role[1]);
                o.addProperty("roleid", role[2]);
                list.add(o);
            }
        }
        JsonObject o = SdkServer.ok();
        o.add("role_list", list);
        return o;
    }

    /** A gift from sender to receiver's role, once per cool-down for each pair. */
    private JsonObject sendReward(SdkServer.Call c) {
        for (String name : new String[]{"serverId", "playerId", "roleId", "sender", "receiver"}) {
            if (Accounts.isBlank(c.p(name))) {
                return SdkServer.missing(name);
            }
        }
        Accounts.Player player = server.accounts.player(c.p("playerId"));
        boolean its = false;
        for (String[] role : allRoles()) {
            its |= role[0].equals(c.p("playerId")) && role[1].equals(c.p("serverId")) && role[2].equals(c.p("roleId"));
        }
        if (!its || player == null || player.account != server.accounts.byThird(Accounts.FB, c.p("receiver"))) {
            return SdkServer.refuse(NOT_ITS_ROLE, "這位好友沒有這個角色");
        }
        long now = System.currentTimeMillis();
        if (now - lastGift(c.p("sender"), c.p("receiver")) < GIFT_COOL_DOWN) {
            return SdkServer.refuse(GIFT_COOLING_DOWN, "今天已送過禮物給這位好友");
        }
        gifts.add(new Gift(c, now));
        JsonObject o = SdkServer.ok();
        o.addProperty("message", "禮物已送出");
        return o;
    }

    private long lastGift(String sender, String receiver) {
        long last = 0;
        for (Gift gift : gifts) {
            if (gift.sender.equals(sender) && gift.receiver.equals(receiver)) {
                last = Math.max(last, gift.time);
            }
        }
        return last;
    }

    /** The roles tests added, then those the SDK reported: {player id, server id, role id}. */
    private List<String[]> allRoles() {
        List<String[]> all = new ArrayList<>(roles);
        for (SdkServer.RoleReport report : server.roleReports()) {
            if (report.playerId != null && report.serverId != null && report.roleId != null) {
                all.add(new String[]{report.playerId, report.serverId, report.roleId});
            }
        }
        return all;
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
