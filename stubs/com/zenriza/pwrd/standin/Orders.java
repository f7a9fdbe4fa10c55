/*
 * Stand-in for the SDK server's order endpoints (see SdkServer): Google Play orders
 * (v3/order/init, v3/order/confirm), the store products on sale (v3/order/products/android and
 * the config's product_id_android), the order history (v3/order/getOrders), and Alipay / WeChat
 * Pay orders (v4/order/pwrdPay/init, v4/order/pwrdPay/confirm). Orders are kept per player in
 * memory while it runs. Not a payment system and not the real server: it takes no money, knows a
 * Play purchase as genuine only by the billing stand-in's signature rule (Base64 of the SHA-256 of
 * the purchase JSON), and an Alipay payment by the trade number the Alipay stand-in adds to the
 * order string this server issued.
 */
package com.zenriza.pwrd.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Orders implements SdkServer.Endpoints {

    /** Refusal: no such product on sale. */
    public static final int UNKNOWN_PRODUCT = 43001;
    /** Refusal: the player is not the one logged in on this device. */
    public static final int NOT_THE_PLAYER = 43002;
    /** Refusal: no such order of this player. */
    public static final int NO_ORDER = 43003;
    /** Refusal: the purchase data or its signature is not genuine, or not for this order. */
    public static final int BAD_RECEIPT = 43004;
    /** Refusal: the payment was not made, or the order is done already. */
    public static final int NOT_PAID = 43005;

    /** The store products on sale, in the order the config lists them. */
    static final List<String> PRODUCTS = Arrays.asList("tw.com.solnerex.sd.rd60", "tw.com.solnerex.sd.rd300",
            "tw.com.solnerex.sd.rd980", "tw.com.solnerex.sd.rd1980", "tw.com.solnerex.sd.rd3580",
            "tw.com.solnerex.sd.rd5980", "tw.com.solnerex.sd.vp1", "tw.com.solnerex.sd.vp2", "tw.com.solnerex.sd.vp3");

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final class Order {
        final String id;
        final String playerId;
        final String productId;
        final String money;
        final String payType;
        String payString;
        boolean done;
        long updateTime = System.currentTimeMillis();

        Order(String id, String playerId, String productId, String money, String payType) {
            this.id = id;
            this.playerId = playerId;
            this.productId = productId;
            this.money = money;
            this.payType = payType;
        }
    }

    private final SdkServer server;
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, List<Order>> byPlayer = new HashMap<>();
    private final Set<String> usedTokens = new HashSet<>();
    private long nextId = 700001;

    Orders(SdkServer server) {
        this.server = server;
    }

    /** The config's product_id_android: the products on sale, comma-separated. */
    static String productIds() {
        return String.join(",", PRODUCTS);
    }

    @Override
    public JsonObject answer(String path, SdkServer.Call c) {
        switch (path) {
            case "v3/order/init":
                return init(c);
            case "v3/order/confirm":
                return confirm(c);
            case "v3/order/products/android":
                return products();
            case "v3/order/getOrders":
                return list(c);
            case "v4/order/pwrdPay/init":
                return otherInit(c);
            case "v4/order/pwrdPay/confirm":
                return otherConfirm(c);
            default:
                return null;
        }
    }

    /** encrypt = md5(player_id + server_id + game_id + t + key + t2); answers the new order's id. */
    private JsonObject init(SdkServer.Call c) {
        if (!server.signed(c, c.v("player_id"), c.v("server_id"), c.v("game_id"), c.v("t"))) {
            return SdkServer.badSignature();
        }
        JsonObject refused = check(c, c.p("productId"));
        if (refused != null) {
            return refused;
        }
        Order order = newOrder(c, "googleplay");
        JsonObject o = SdkServer.ok();
        o.addProperty("orderid", order.id);
        return o;
    }

    /**
     * encrypt = md5(server_id + player_id + game_id + t + key + t2). The receipt must be the billing
     * stand-in's, purchased, for the order's product and token; a receipt used before answers
     * code 0 with errorInfo "receiptUsed", as the SDK expects.
     */
    private JsonObject confirm(SdkServer.Call c) {
        if (!server.signed(c, c.v("server_id"), c.v("player_id"), c.v("game_id"), c.v("t"))) {
            return SdkServer.badSignature();
        }
        JsonObject refused = check(c, null);
        if (refused != null) {
            return refused;
        }
        String data = c.p("receiptData");
        if (data == null || !sha256(data).equals(c.p("receiptSignature"))) {
            return SdkServer.refuse(BAD_RECEIPT, "購買憑證無效");
        }
        JsonObject receipt = JsonParser.parseString(data).getAsJsonObject();
        String token = receipt.has("purchaseToken") ? receipt.get("purchaseToken").getAsString() : "";
        if (usedTokens.contains(token)) {
            JsonObject o = SdkServer.ok();
            o.addProperty("errorInfo", "order.receiptUsed");
            return o;
        }
        Order order = orders.get(String.valueOf(c.p("orderid")));
        if (order == null || !order.playerId.equals(c.p("player_id"))) {
            return SdkServer.refuse(NO_ORDER, "訂單不存在");
        }
        if (!token.equals(c.p("purchaseToken")) || !order.productId.equals(SdkServer.text(receipt, "productId"))
                || !String.valueOf(c.p("packageName")).equals(SdkServer.text(receipt, "packageName"))) {
            return SdkServer.refuse(BAD_RECEIPT, "購買憑證與訂單不符");
        }
        if (!"0".equals(SdkServer.text(receipt, "purchaseState")) || order.done) {
            return SdkServer.refuse(NOT_PAID, "訂單未付款或已完成");
        }
        usedTokens.add(token);
        done(order);
        JsonObject o = SdkServer.ok();
        o.addProperty("orderid", order.id);
        o.addProperty("revenue", order.money);
        o.addProperty("currency", String.valueOf(c.p("price_currency_code")));
        o.addProperty("content_id", order.productId);
        o.addProperty("paychannel", order.payType);
        o.addProperty("country", "");
        return o;
    }

    private JsonObject products() {
        JsonArray list = new JsonArray();
        for (String id : PRODUCTS) {
            JsonObject p = new JsonObject();
            p.addProperty("productId", id);
            list.add(p);
        }
        JsonObject o = SdkServer.ok();
        o.add("products", list);
        return o;
    }

    /** The player's orders, newest first: type "done" or "doing", from skip, at most limit. */
    private JsonObject list(SdkServer.Call c) {
        Accounts.Session session = server.accounts.session(c.device);
        if (session == null || !session.player.id.equals(c.p("playerId"))) {
            return SdkServer.refuse(NOT_THE_PLAYER, "登入已失效，請重新登入");
        }
        boolean done = "done".equals(c.p("type"));
        List<Order> picked = new ArrayList<>();
        List<Order> all = byPlayer.get(session.player.id);
        for (int i = all == null ? -1 : all.size() - 1; i >= 0; i--) {
            if (all.get(i).done == done) {
                picked.add(all.get(i));
            }
        }
        int skip = Math.max(0, number(c.p("skip"), 0));
        int limit = Math.max(1, number(c.p("limit"), 5));
        JsonArray list = new JsonArray();
        for (int i = skip; i < picked.size() && i < skip + limit; i++) {
            Order order = picked.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("money", order.money);
            row.addProperty("status", order.done ? "已完成" : "處理中");
            row.addProperty("updateTime", order.updateTime);
            list.add(row);
        }
        JsonObject o = SdkServer.ok();
        o.addProperty("hasMore", skip + limit < picked.size());
        o.add("list", list);
        return o;
    }

    /**
     * encrypt = md5(player_id + server_id + game_id + key + t2). Answers the order id and, in
     * "result", the pay request for the Alipay SDK (its order string) or WeChat Pay (k=v pairs).
     */
    private JsonObject otherInit(SdkServer.Call c) {
        if (!server.signed(c, c.v("player_id"), c.v("server_id"), c.v("game_id"))) {
            return SdkServer.badSignature();
        }
        String type = c.p("paytype");
        if (!"aliPay".equals(type) && !"wx".equals(type)) {
            return SdkServer.missing("paytype");
        }
        JsonObject refused = check(c, c.p("productId"));
        if (refused != null) {
            return refused;
        }
        Order order = newOrder(c, type);
        String nonce = server.accounts.newCode(16);
        String fields = "aliPay".equals(type)
                ? "app_id=" + c.gameId() + "&out_trade_no=" + order.id + "&total_amount=" + order.money
                        + "&subject=" + order.productId + "&nonce=" + nonce
                : "appid=" + c.v("app_id") + "&prepayid=" + order.id + "&noncestr=" + nonce
                        + "&timestamp=" + System.currentTimeMillis() / 1000;
        order.payString = fields + "&sign=" + Accounts.md5(fields + nonce);
        JsonObject o = SdkServer.ok();
        o.addProperty("orderid", order.id);
        o.addProperty("result", order.payString);
        return o;
    }

    /**
     * encrypt = md5(server_id + player_id + game_id + key + t2). Alipay: resultStatus 9000 with
     * "result" the issued order string plus the payment's trade_no; WeChat Pay: resultStatus 0.
     */
    private JsonObject otherConfirm(SdkServer.Call c) {
        if (!server.signed(c, c.v("server_id"), c.v("player_id"), c.v("game_id"))) {
            return SdkServer.badSignature();
        }
        JsonObject refused = check(c, null);
        if (refused != null) {
            return refused;
        }
        Order order = orders.get(String.valueOf(c.p("orderid")));
        if (order == null || !order.playerId.equals(c.p("player_id")) || !order.payType.equals(c.p("paytype"))) {
            return SdkServer.refuse(NO_ORDER, "訂單不存在");
        }
        String result = String.valueOf(c.p("result"));
        boolean paid = "aliPay".equals(order.payType)
                ? "9000".equals(c.p("resultStatus")) && result.startsWith(order.payString + "&trade_no=")
                        && result.length() > order.payString.length() + "&trade_no=".length()
                : "0".equals(c.p("resultStatus"));
        if (!paid || order.done) {
            return SdkServer.refuse(NOT_PAID, "訂單未付款或已完成");
        }
        done(order);
        JsonObject o = SdkServer.ok();
        o.addProperty("orderid", order.id);
        return o;
    }

    /** The device must be logged in as player_id, and a product (when given) must be on sale. */
    private JsonObject check(SdkServer.Call c, String productId) {
        Accounts.Session session = server.accounts.session(c.device);
        if (session == null || !session.player.id.equals(c.p("player_id"))) {
            return SdkServer.refuse(NOT_THE_PLAYER, "登入已失效，請重新登入");
        }
        if (productId != null && !PRODUCTS.contains(productId)) {
            return SdkServer.refuse(UNKNOWN_PRODUCT, "查無此商品");
        }
        return null;
    }

    private Order newOrder(SdkServer.Call c, String payType) {
        Order order = new Order(String.valueOf(nextId++), c.p("player_id"), c.p("productId"),
                String.valueOf(c.p("money")), payType);
        orders.put(order.id, order);
        List<Order> list = byPlayer.get(order.playerId);
        if (list == null) {
            list = new ArrayList<>();
            byPlayer.put(order.playerId, list);
        }
        list.add(order);
        SdkServer.log("order " + order.id + " of player " + order.playerId + ": " + order.productId + " "
                + order.money + " by " + payType);
        return order;
    }

    private static void done(Order order) {
        order.done = true;
        order.updateTime = System.currentTimeMillis();
        SdkServer.log("order " + order.id + " done");
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The billing stand-in's signature of purchase data: Base64 of its SHA-256. */
    private static String sha256(String data) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(data.getBytes(UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
