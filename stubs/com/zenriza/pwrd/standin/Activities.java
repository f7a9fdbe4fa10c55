/*
 * Stand-in for the activity part of the game's SDK server (see SdkServer): the rewards each role
 * has had from the game's activities (v3/activity/getMine, read by the SDK's activity record), the
 * share offer a web page asks for (activity/getShareContentAndroid) and the share it reports
 * (activity/shareAndroid, which gives the role a share reward), the SDK's report after a Facebook
 * share (v3/share, kept per role with where the share came from), plus a small activity page under
 * /web/ for the SDK's browser, which talks to the SDK through its "app" bridge. Kept in memory
 * while the server runs. Not the real server: no configured activities, no reward delivery.
 */
package com.zenriza.pwrd.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Activities implements SdkServer.Endpoints {

    /** The activity the share reward comes from. */
    public static final String SHARE_ACTIVITY = "分享活動";

    private final SdkServer server;
    private final String beginTime = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    private final Map<String, List<JsonObject>> rewards = new HashMap<>();
    /** Per server and role, where each reported Facebook share came from ("activity" or "thirdInvoke"). */
    private final Map<String, List<String>> shares = new HashMap<>();

    Activities(SdkServer server) {
        this.server = server;
    }

    /** Gives the role (of the server) a reward of the activity, dated now. */
    public void addReward(String serverId, String roleId, String activityTitle, String rewardTitle) {
        synchronized (server) {
            JsonObject item = new JsonObject();
            item.addProperty("img", "");
            item.addProperty("rewardTitle", rewardTitle);
            item.addProperty("activityTitle", activityTitle);
            item.addProperty("title", activityTitle + "：" + rewardTitle);
            item.addProperty("createTime", System.currentTimeMillis());
            rewards.computeIfAbsent(serverId + "/" + roleId, k -> new ArrayList<>()).add(item);
        }
    }

    /** Where the role's reported Facebook shares came from, oldest first. */
    public List<String> sharesOf(String serverId, String roleId) {
        synchronized (server) {
            List<String> list = shares.get(serverId + "/" + roleId);
            return list == null ? new ArrayList<String>() : new ArrayList<>(list);
        }
    }

    @Override
    public JsonObject answer(String path, SdkServer.Call c) {
        switch (path) {
            case "v3/activity/getMine":
                return mine(c);
            case "activity/getShareContentAndroid":
                return shareContent(c);
            case "activity/shareAndroid":
                return shared(c);
            case "v3/share":
                return facebookShare(c);
            default:
                return null;
        }
    }

    /** The role's rewards, newest first, with the count and since when they are counted. */
    private JsonObject mine(SdkServer.Call c) {
        if (c.p("roleId") == null || c.p("serverId") == null) {
            return SdkServer.missing("roleId");
        }
        List<JsonObject> list = rewards.get(c.p("serverId") + "/" + c.p("roleId"));
        JsonArray items = new JsonArray();
        for (int i = list == null ? -1 : list.size() - 1; i >= 0; i--) {
            items.add(list.get(i));
        }
        JsonObject o = SdkServer.ok();
        o.addProperty("beginTime", beginTime);
        o.addProperty("count", items.size());
        o.add("list", items);
        return o;
    }

    /** What the role may share: the activity page, with a title and a text. */
    private JsonObject shareContent(SdkServer.Call c) {
        if (c.p("roleId") == null) {
            return SdkServer.missing("roleId");
        }
        JsonObject o = SdkServer.ok();
        o.addProperty("link", server.url() + "web/activity");
        o.addProperty("title", SHARE_ACTIVITY);
        o.addProperty("content", "一起來玩吧");
        return o;
    }

    private JsonObject shared(SdkServer.Call c) {
        if (c.p("roleId") == null || c.p("serverId") == null) {
            return SdkServer.missing("roleId");
        }
        addReward(c.p("serverId"), c.p("roleId"), SHARE_ACTIVITY, "分享獎勵");
        return SdkServer.ok();
    }

    private JsonObject facebookShare(SdkServer.Call c) {
        if (Accounts.isBlank(c.p("roleId")) || Accounts.isBlank(c.p("serverId"))) {
            return SdkServer.missing("roleId");
        }
        shares.computeIfAbsent(c.p("serverId") + "/" + c.p("roleId"), k -> new ArrayList<>()).add(c.p("shareSource"));
        return SdkServer.ok();
    }

    /** GET /web/activity: the activity page. */
    void page(HttpExchange exchange) throws IOException {
        try {
            boolean known = exchange.getRequestURI().getPath().equals("/web/activity");
            byte[] body = (known ? PAGE : "not found").getBytes(StandardCharsets.UTF_8);
            SdkServer.log(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> " + (known ? 200 : 404));
            exchange.getResponseHeaders().set("Content-Type", known ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(known ? 200 : 404, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            exchange.close();
        }
    }

    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>活動</title></head><body>"
            + "<p id=\"who\"></p><button onclick=\"share()\">分享領獎</button> "
            + "<button onclick=\"app.nativeOpenPage('zenriza_pwrd_sdk_activity_record')\">活動記錄</button> "
            + "<button onclick=\"app.nativeClosePage()\">關閉</button><p id=\"msg\"></p><script>\n"
            + "var u = JSON.parse(app.nativeGetUerInfo());\n"
            + "document.getElementById('who').textContent = u.roleName || u.playid;\n"
            + "function share() { app.nativeHttp('post', '*gameUrl*activity/getShareContentAndroid', '{}', 'content'); }\n"
            + "function nativeHttpResult(data, key) {\n"
            + "  var text = decodeURIComponent(decodeURIComponent(data));\n"
            + "  if (key == 'content') { app.nativeShare(text);"
            + " app.nativeHttp('post', '*gameUrl*activity/shareAndroid', '{}', 'shared'); }\n"
            + "  else { document.getElementById('msg').textContent = JSON.parse(text).code == '0' ? '已領取分享獎勵' : '失敗'; }\n"
            + "}\n"
            + "function asyncCallback(data, key) { document.getElementById('msg').textContent = data; }\n"
            + "</script></body></html>";
}
