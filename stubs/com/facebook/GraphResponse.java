/*
 * Stand-in for the Facebook Android SDK's GraphResponse: the answer to a Graph request, either a
 * JSON object or an error.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;
    private final FacebookRequestError error;

    GraphResponse(JSONObject jsonObject, FacebookRequestError error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    /** @return the answer, or null when the request failed */
    public JSONObject getJSONObject() {
        return jsonObject;
    }

    /** @return why the request failed, or null */
    public FacebookRequestError getError() {
        return error;
    }
}
