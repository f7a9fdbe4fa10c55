/*
 * Part of the SDK server stand-in (SdkServer): the wallet of the SDK's store. On the main base:
 * checkWalletEntrance (whether the player's wallet is open, and its token), wh/buy (a game tier
 * paid from the wallet) and getOrders (the wallet's orders, a page at a time); at the config's
 * wholesaleUrl ("wholesale/..."): getUserInfo (the balance), getWholesaleActivityList (what a
 * remittance brings), getWholesaleChargeList (the game tiers), getRemittanceAccountInfo,
 * getRemittanceInformation, uploadOrder (a bank remittance with its receipt's picture) and getOrder.
 * Each player has a purse while it runs: a balance and its orders; a remittance stays "processing"
 * (no money comes in) unless a test calls topUp or confirm; a purchase over the balance is
 * refused. Not the real wallet: no bank, nothing kept on disk, and the tiers and the receiving
 * account are this stand-in's own.
 */
package com.zenriza.pwrd.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Wallet implements SdkServer.Endpoints {

    /** Refusal: the wallet token is unknown or no longer valid (the SDK's own code: it closes the store). */
    public static final int TOKEN_EXPIRED = 20001;
    /** Refusal: the purchase costs more than the wallet holds. */
    public static final int OVER_BALANCE = 43001;
    /** Refusal: no such tier at that price. */
    public static final int NO_SUCH_TIER = 43002;
    /** Refusal: no such order in this wallet. */
    public static final int NO_SUCH_ORDER = 43003;
    /** Refusal: a remittance field is missing or not a number. */
    public static final int BAD_REMITTANCE = 43004;

    /** Game tiers: activity id, prize id, price, coins, extra coins. */
    private static final String[][] TIERS = {
            {"wh1", "p300", "300", "3000", "300"},
            {"wh1", "p1000", "1000", "10000", "1500"},
            {"wh1", "p3000", "3000", "30000", "6000"}};
    /** What a remittance of at least this amount brings: amount, coins, extra. */
    private static final String[][] DISCOUNTS = {
            {"5000", "50000", "2500"},
            {"10000", "100000", "8000"}};

    /** Whether checkWalletEntrance opens the wallet (true by default). */
    public volatile boolean open = true;

    private final SdkServer server;
    private final Map<String, Purse> purses = new HashMap<>();
    private int orders;

    private static final class Purse {
        final String playerId;
        final String token;
        long balance;
        final List<Order> orders = new ArrayList<>();

        Purse(String playerId, String token) {
            this.playerId = playerId;
            this.token = token;
        }
    }

    private static final class Order {
        String id;
        String kind;
        String money;
        String currency;
        String status;
        String name;
        long createTime;
        long updateTime;
    }

    Wallet(SdkServer server) {
        this.server = server;
    }

    /** Tests only: puts money into a player's wallet, a bank remittance the service has confirmed (an order of its own). */
    public void topUp(String playerId, long money) {
        synchronized (server) {
            Purse purse = purse(playerId);
            purse.balance += money;
            Accounts.Player player = server.accounts.player(playerId);
            newOrder(purse, "remittance", String.valueOf(money), "TWD", player == null ? playerId : player.name).status = "success";
        }
    }

    /** Tests only: the service accepts a remittance, its amount goes into the wallet; false if there is none waiting. */
    public boolean confirm(String orderId) {
        synchronized (server) {
            for (Purse purse : purses.values()) {
                for (Order order : purse.orders) {
                    if (order.id.equals(orderId) && "processing".equals(order.status)) {
                        order.status = "success";
                        order.updateTime = System.currentTimeMillis();
                        purse.balance += Long.parseLong(order.money);
                        return true;
                    }
                }
            }
            return false;
        }
    }

    @Override
    public JsonObject answer(String path, SdkServer.Call c) {
        switch (path) {
            case "v3/checkWalletEntrance":
                return entrance(c);
            case "v3/wh/buy":
                return buy(c);
            case "v3/getOrders":
                return orders(c);
            default:
                break;
        }
        if (!path.startsWith("wholesale/")) {
            return null;
        }
        String name = path.substring("wholesale/".length());
        if (!name.equals("getUserInfo") && !name.equals("getWholesaleActivityList") && !name.equals("getWholesaleChargeList")
                && !name.equals("getRemittanceAccountInfo") && !name.equals("getRemittanceInformation")
                && !name.equals("uploadOrder") && !name.equals("getOrder")) {
            return null;
        }
        Purse purse = byToken(c.p("token"));
        if (purse == null) {
            return SdkServer.refuse(TOKEN_EXPIRED, "錢包憑證已失效，請重新進入");
        }
        // The wallet server's success is 200.
        JsonObject o = SdkServer.ok();
        o.addProperty("code", "200");
        switch (name) {
            case "getUserInfo":
                o.addProperty("money", String.valueOf(purse.balance));
                return o;
            case "getWholesaleActivityList":
                JsonArray discounts = new JsonArray();
                for (String[] d : DISCOUNTS) {
                    discounts.add(item(null, null, d[0], d[1], d[2]));
                }
                o.add("list", discounts);
                return o;
            case "getWholesaleChargeList":
                JsonArray tiers = new JsonArray();
                for (String[] t : TIERS) {
                    tiers.add(item(t[0], t[1], t[2], t[3], t[4]));
                }
                o.add("list", tiers);
                return o;
            case "getRemittanceAccountInfo":
                JsonObject info = new JsonObject();
                info.addProperty("bankName", "臺灣測試銀行");
                info.addProperty("accountName", "測試數位股份有限公司");
                info.addProperty("bankCode", "999");
                info.addProperty("branchCode", "0012");
                info.addProperty("bankAccount", "001234567890");
                info.addProperty("englishName", "TEST DIGITAL CO., LTD.");
                // The code that ties a remittance to this player's wallet.
                info.addProperty("confirmCode", "W" + purse.playerId);
                o.add("info", info);
                return o;
            case "getRemittanceInformation":
                // The bank's remittance pictures: the stand-in has none.
                o.add("imgs", new JsonArray());
                return o;
            case "uploadOrder":
                return remittance(purse, c, o);
            default:
                Order order = order(purse, c.p("orderId"));
                if (order == null) {
                    return SdkServer.refuse(NO_SUCH_ORDER, "查無此訂單");
                }
                JsonObject detail = new JsonObject();
                detail.addProperty("updateTime", order.updateTime);
                detail.addProperty("status", order.status);
                detail.addProperty("money", order.money);
                detail.addProperty("name", order.name);
                o.add("order", detail);
                return o;
        }
    }

    private JsonObject entrance(SdkServer.Call c) {
        if (!server.signed(c, c.v("gameId"), c.v("playerId"))) {
            return SdkServer.badSignature();
        }
        if (server.accounts.player(String.valueOf(c.p("playerId"))) == null) {
            return SdkServer.refuse(SdkServer.NO_ACCOUNT, "帳號不存在");
        }
        JsonObject o = SdkServer.ok();
        o.addProperty("wallet", open);
        o.addProperty("token", open ? purse(c.p("playerId")).token : "");
        return o;
    }

    private JsonObject buy(SdkServer.Call c) {
        if (!server.signed(c, c.v("deviceid"), c.v("playerid"), c.v("roleid"), c.v("serverid"), c.v("t"))) {
            return SdkServer.badSignature();
        }
        Purse purse = byToken(c.p("token"));
        if (purse == null || !purse.playerId.equals(c.p("playerid"))) {
            return SdkServer.refuse(TOKEN_EXPIRED, "錢包憑證已失效，請重新進入");
        }
        String[] tier = null;
        for (String[] t : TIERS) {
            if (t[0].equals(c.p("activityid")) && t[1].equals(c.p("prizeid")) && t[2].equals(c.p("money"))) {
                tier = t;
            }
        }
        if (tier == null) {
            return SdkServer.refuse(NO_SUCH_TIER, "此儲值方案不存在");
        }
        long price = Long.parseLong(tier[2]);
        if (price > purse.balance) {
            return SdkServer.refuse(OVER_BALANCE, "錢包餘額不足");
        }
        purse.balance -= price;
        Order order = newOrder(purse, "buy", tier[2], "TWD", c.p("roleid"));
        order.status = "success";
        JsonObject o = SdkServer.ok();
        o.addProperty("orderid", order.id);
        o.addProperty("money", String.valueOf(purse.balance));
        return o;
    }

    private JsonObject orders(SdkServer.Call c) {
        Purse purse = byToken(c.p("token"));
        if (purse == null) {
            return SdkServer.refuse(TOKEN_EXPIRED, "錢包憑證已失效，請重新進入");
        }
        int skip;
        int limit;
        try {
            skip = Integer.parseInt(c.v("skip"));
            limit = Integer.parseInt(c.v("limit"));
        } catch (NumberFormatException e) {
            return SdkServer.missing("skip/limit");
        }
        JsonArray list = new JsonArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // Newest first.
        for (int i = purse.orders.size() - 1 - skip; i >= 0 && list.size() < limit; i--) {
            Order order = purse.orders.get(i);
            JsonObject record = new JsonObject();
            record.addProperty("orderId", order.id);
            record.addProperty("currenty", order.currency);
            record.addProperty("money", order.money);
            record.addProperty("message", ("buy".equals(order.kind) ? "遊戲儲值 " : "銀行匯款 ") + state(order.status));
            record.addProperty("createTime", format.format(new Date(order.createTime)));
            list.add(record);
        }
        JsonObject o = SdkServer.ok();
        o.add("orders", list);
        return o;
    }

    private JsonObject remittance(Purse purse, SdkServer.Call c, JsonObject o) {
        for (String name : new String[]{"bank", "money", "lastNumber", "currency", "phone", "billUrl", "email"}) {
            if (Accounts.isBlank(c.p(name)) || "null".equals(c.p(name))) {
                return SdkServer.refuse(BAD_REMITTANCE, "匯款資訊不完整：" + name);
            }
        }
        if (!c.p("money").matches("[0-9]{1,12}")) {
            return SdkServer.refuse(BAD_REMITTANCE, "匯款金額不正確");
        }
        Accounts.Player player = server.accounts.player(purse.playerId);
        Order order = newOrder(purse, "remittance", c.p("money"), c.p("currency"), player == null ? purse.playerId : player.name);
        order.status = "processing";
        o.addProperty("createTime", order.createTime);
        o.addProperty("money", order.money);
        o.addProperty("orderid", order.id);
        return o;
    }

    private static String state(String status) {
        return "success".equals(status) ? "成功" : "failed".equals(status) ? "失敗" : "處理中";
    }

    private static JsonObject item(String activityId, String prizeId, String money, String coins, String extra) {
        JsonObject item = new JsonObject();
        if (activityId != null) {
            item.addProperty("activityId", activityId);
            item.addProperty("prizeId", prizeId);
        }
        item.addProperty("money", money);
        item.addProperty("collectYuanBao", coins);
        item.addProperty("mailContent", extra);
        return item;
    }

    private Order newOrder(Purse purse, String kind, String money, String currency, String name) {
        Order order = new Order();
        order.id = "WO" + (++orders);
        order.kind = kind;
        order.money = money;
        order.currency = currency;
        order.name = name;
        order.createTime = System.currentTimeMillis();
        order.updateTime = order.createTime;
        purse.orders.add(order);
        return order;
    }

    private static Order order(Purse purse, String id) {
        for (Order order : purse.orders) {
            if (order.id.equals(id)) {
                return order;
            }
        }
        return null;
    }

    private Purse purse(String playerId) {
        Purse purse = purses.get(playerId);
        if (purse == null) {
            purse = new Purse(playerId, server.accounts.newToken());
            purses.put(playerId, purse);
        }
        return purse;
    }

    private Purse byToken(String token) {
        for (Purse purse : purses.values()) {
            if (purse.token.equals(token)) {
                return purse;
            }
        }
        return null;
    }
}
