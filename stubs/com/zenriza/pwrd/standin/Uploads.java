/*
 * Part of the SDK server stand-in (SdkServer): the picture upload at the config's upload_url
 * ("upload"), which the SDK's UploadUtil posts as multipart/form-data (an avatar, a remittance
 * receipt, a question's pictures). Each picture is kept in memory and served back at the URL its
 * reply's imgId gives. Not the real picture store: nothing is written to disk.
 */
package com.zenriza.pwrd.standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Uploads implements SdkServer.Endpoints {

    private final SdkServer server;
    private final List<byte[]> pictures = new ArrayList<>();

    Uploads(SdkServer server) {
        this.server = server;
    }

    @Override
    public JsonObject answer(String path, SdkServer.Call c) {
        if (!"upload".equals(path)) {
            return null;
        }
        if (c.files.isEmpty()) {
            return SdkServer.missing("file");
        }
        JsonObject o = SdkServer.ok();
        for (byte[] picture : c.files.values()) {
            pictures.add(picture);
            o.addProperty("imgId", server.url() + "upload/" + pictures.size() + ".jpg");
        }
        return o;
    }

    /** The picture kept at this path ("upload/<n>.jpg"), or null. */
    byte[] picture(String path) {
        if (!path.matches("upload/\\d+\\.jpg")) {
            return null;
        }
        int n = Integer.parseInt(path.substring(7, path.length() - 4));
        synchronized (server) {
            return n >= 1 && n <= pictures.size() ? pictures.get(n - 1) : null;
        }
    }
}
