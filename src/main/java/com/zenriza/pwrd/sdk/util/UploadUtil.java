/*
 * Sends text fields and files as one multipart/form-data POST on the SDK's single worker thread,
 * then reports back on the main thread. excute queues the work. post writes each text field, then
 * each file streamed from disk, then the closing boundary, and reads the reply only on HTTP 200.
 * answer hands the outcome to the listener through a main-looper Handler. A non-200 status or any
 * exception ends in Fail.
 */
package com.zenriza.pwrd.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * A multipart/form-data upload of files with form fields (the avatar, a remittance receipt, a
 * question's pictures). It runs on the SDK's worker thread and answers on the main thread:
 * Success with the reply's text when the server answers 200, else Fail.
 */
public class UploadUtil {

    public interface UploadListener {
        void Success(String json);

        void Fail(String failInfo);
    }

    /**
     * Each part opens with two dashes plus this text, and the body ends with that line plus two
     * more dashes. The Content-Type header names the boundary without the leading pair of dashes.
     */
    private static final String BOUNDARY = "----zenriza-upload-boundary";
    private static final String LINE = "\r\n";

    private final Context context;
    /**
     * Bound to the main looper, so listener calls land on the UI thread whichever thread ran the
     * upload.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UploadUtil(Context context) {
        this.context = context;
    }

    /** Posts the params and the files (form field → local path) to the url. */
    public void excute(final String url, final Map<String, String> params, final Map<String, String> files,
                       final UploadListener listener) {
        // Shares the one-thread executor with other SDK work. An upload waits for tasks queued
        // before it and holds up tasks queued after it until it ends or times out.
        ThreadUtil.getInstance(context).getSingleExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String reply;
                try {
                    reply = post(url, params, files);
                } catch (Exception e) {
                    LogUtil.debugLog("upload failed: " + e);
                    // A null map, a missing file or a network error ends here. An exception with
                    // no message reaches Fail as the text "null".
                    answer(listener, false, String.valueOf(e.getMessage()));
                    return;
                }
                // A non-200 status makes post return null, which becomes Fail(null).
                answer(listener, reply != null, reply);
            }
        });
    }

    private void answer(final UploadListener listener, final boolean ok, final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.Success(text);
                } else {
                    listener.Fail(text);
                }
            }
        });
    }

    /** The reply's text on HTTP 200, else null. */
    private static String post(String url, Map<String, String> params, Map<String, String> files) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Allows 15 seconds to connect and 30 seconds per read, so a stalled server ends in a
        // timeout exception and then Fail.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        for (Map.Entry<String, String> param : params.entrySet()) {
            out.write(("--" + BOUNDARY + LINE + "Content-Disposition: form-data; name=\"" + param.getKey() + "\""
                    + LINE + LINE + param.getValue() + LINE).getBytes("UTF-8"));
        }
        for (Map.Entry<String, String> file : files.entrySet()) {
            File f = new File(file.getValue());
            out.write(("--" + BOUNDARY + LINE + "Content-Disposition: form-data; name=\"" + file.getKey()
                    + "\"; filename=\"" + f.getName() + "\"" + LINE + "Content-Type: application/octet-stream"
                    + LINE + LINE).getBytes("UTF-8"));
            // The file is streamed through copy in 8 KB chunks rather than loaded whole. The
            // finally closes it even when the copy throws.
            InputStream in = new FileInputStream(f);
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            out.write(LINE.getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--" + LINE).getBytes("UTF-8"));
        // The closing boundary must be the last bytes written before the body is closed and the
        // status is read.
        out.close();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(connection.getInputStream(), body);
            return new String(body.toByteArray(), "UTF-8");
        } finally {
            // Disconnects on both return paths, including the early null for a non-200 status.
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, java.io.OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
