/*
 * Stand-in for the Facebook Android SDK's GraphRequest: a request to the Graph service. The
 * stand-in answers "me", "me/friends" and "me/invitable_friends" from the account and friends
 * that StandIn holds, honouring the "fields", "limit" and "offset" parameters, and delivers the
 * answer on the main looper.
 */
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GraphRequest {
    /** Graph's page size when no limit is given. */
    private static final int DEFAULT_LIMIT = 25;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        /** @param object the answer, or null when the request failed */
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    /** A request for the signed-in user's own profile. */
    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Sends the request; the callback gets the answer on the main looper. */
    public void executeAsync() {
        final StandIn.Outcome now = StandIn.outcome;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = respond(now);
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse respond(StandIn.Outcome now) {
        if (now == StandIn.Outcome.ERROR) {
            return error("The Graph service failed (stand-in switch)");
        }
        if (accessToken == null) {
            return error("An active access token must be used to query information about the current user.");
        }
        String path = graphPath == null ? "" : graphPath.replaceFirst("^/+", "");
        String fields = parameters == null ? null : parameters.getString("fields");
        try {
            if (path.equals("me")) {
                return new GraphResponse(StandIn.user.toJson(fields), null);
            }
            if (path.equals("me/friends")) {
                return new GraphResponse(page(path, fields, true), null);
            }
            if (path.equals("me/invitable_friends")) {
                return new GraphResponse(page(path, fields, false), null);
            }
        } catch (JSONException e) {
            return error(e.getMessage());
        }
        return error("Unknown path components: /" + path);
    }

    /**
     * One page of friends: {"data":[...], "paging":{"previous", "next"}, "summary":{"total_count"}},
     * where previous and next are the paths of the neighbouring pages and are left out at the ends.
     */
    private JSONObject page(String path, String fields, boolean appUsers) throws JSONException {
        List<StandIn.Person> all = new ArrayList<>();
        for (StandIn.Person friend : StandIn.friends) {
            if (friend.appUser == appUsers) {
                all.add(friend);
            }
        }
        int limit = intParameter("limit", DEFAULT_LIMIT);
        if (limit <= 0) {
            limit = DEFAULT_LIMIT;
        }
        int offset = Math.max(intParameter("offset", 0), 0);
        JSONArray data = new JSONArray();
        for (int i = offset; i < all.size() && i < offset + limit; i++) {
            data.put(all.get(i).toJson(fields));
        }
        String base = "/" + path + "?" + (fields == null ? "" : "fields=" + fields + "&") + "limit=" + limit + "&offset=";
        JSONObject paging = new JSONObject();
        if (offset > 0) {
            paging.put("previous", base + Math.max(offset - limit, 0));
        }
        if (offset + limit < all.size()) {
            paging.put("next", base + (offset + limit));
        }
        JSONObject json = new JSONObject();
        json.put("data", data);
        json.put("paging", paging);
        json.put("summary", new JSONObject().put("total_count", all.size()));
        return json;
    }

    private int intParameter(String key, int fallback) {
        String value = parameters == null ? null : parameters.getString(key);
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static GraphResponse error(String message) {
        return new GraphResponse(null, new FacebookRequestError(message));
    }
}
