/*
 * Stand-in for the SDK server's report endpoints beside the role report: messageFeedback (a push
 * message the app was opened from) and v3/sourceInfo (the install's attribution, where the SDK
 * sends what its attribution SDK said, "ad_string", and asks which source, platform and channel
 * the install counts for). It keeps each report in memory for tests and answers the source from
 * the attribution's "af_status" ("Organic" when there is none). Not the real server: no
 * attribution service behind it, and nothing is cached or expires. It runs beside SdkServer.
 */
package com.zenriza.pwrd.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Reports implements SdkServer.Endpoints {

    private final SdkServer server;
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final List<Map<String, String>> sources = new ArrayList<>();

    Reports(SdkServer server) {
        this.server = server;
    }

    /** The messageFeedback requests so far (roleid, playerid, messageId, deviceType), oldest first. */
    public List<Map<String, String>> feedback() {
        synchronized (server) {
            return new ArrayList<>(feedback);
        }
    }

    /** The v3/sourceInfo requests so far (ad_string, hasInstallData, af_user_id, ...), oldest first. */
    public List<Map<String, String>> sources() {
        synchronized (server) {
            return new ArrayList<>(sources);
        }
    }

    @Override
    public JsonObject answer(String path, SdkServer.Call c) {
        if ("messageFeedback".equals(path)) {
            if (Accounts.isBlank(c.p("messageId"))) {
                return SdkServer.missing("messageId");
            }
            feedback.add(c.params);
            SdkServer.log("push message opened: " + c.p("messageId") + " by player " + c.p("playerid"));
            return SdkServer.ok();
        }
        if ("v3/sourceInfo".equals(path)) {
            if (!server.signed(c, c.v("device_id"), c.v("ad_id"))) {
                return SdkServer.badSignature();
            }
            sources.add(c.params);
            String source = "Organic";
            try {
                JsonElement status = JsonParser.parseString(c.v("ad_string")).getAsJsonObject().get("af_status");
                if (status != null && !status.getAsString().isEmpty()) {
                    source = status.getAsString();
                }
            } catch (RuntimeException e) {
                // no attribution data: organic
            }
            JsonObject o = SdkServer.ok();
            o.addProperty("source", source);
            o.addProperty("platform", "androidgoogle");
            o.addProperty("channel", "android");
            o.addProperty("area", "none");
            o.addProperty("os", 2);
            o.addProperty("shouldCache", false);
            o.addProperty("expire", "");
            return o;
        }
        return null;
    }
}
