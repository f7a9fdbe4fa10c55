/*
 * Stand-in for the iFlytek MSC speech SDK's SpeechRecognizer (dictation): plays the cloud service and
 * the microphone from local files.
 *
 * Setting: Java system property "speech.standin.audio" = path of a PCM file (16-bit little-endian
 * mono at the "sample_rate" parameter, default 16000) that is what the microphone "hears". The text the
 * service recognizes in it is read (UTF-8, trimmed) from the .txt file beside it with the same base
 * name, e.g. /data/hello.pcm -> /data/hello.txt.
 *
 * A session (startListening) runs on the main looper in real time: onBeginOfSpeech, then one
 * onVolumeChanged per 100 ms of audio (the audio heard is written, new each session, to the file named
 * by the "asr_audio_path" parameter), then onEndOfSpeech and onResult(text, true). The audio is cut at
 * the "speech_timeout" parameter (ms). Errors, as onError: 20006 when the app lacks RECORD_AUDIO
 * (recording could not start); 10118 (no speech heard) when the setting is unset, the PCM or .txt
 * file is missing, the audio is empty or the text is blank.
 */
package com.iflytek.cloud;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A dictation engine; one session at a time. Methods may be called from any thread.
 */
public class SpeechRecognizer {
    private static final String TAG = "SpeechRecognizer";
    private static final String AUDIO_PROPERTY = "speech.standin.audio";
    /** Recording could not be started. */
    private static final int ERROR_RECORD = 20006;
    /** No speech was heard. */
    private static final int ERROR_NO_SPEECH = 10118;
    private static final int BUFFER_MS = 100;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private Session session;
    private boolean destroyed;

    private SpeechRecognizer(Context context) {
        this.context = context;
    }

    /**
     * Returns null until {@link SpeechUtility#createUtility} has succeeded. The listener, if any, is
     * told onInit(0) on the main looper.
     */
    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        if (context == null || SpeechUtility.getUtility() == null) {
            return null;
        }
        SpeechRecognizer recognizer = new SpeechRecognizer(context);
        if (listener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    /** Key "params" with a null value clears every parameter; any other null value clears its key. */
    public synchronized boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    /** Returns 0 when the session starts, or 20006 when busy, destroyed or without a listener. */
    public synchronized int startListening(RecognizerListener listener) {
        if (destroyed || listener == null || session != null) {
            return ERROR_RECORD;
        }
        final Session s = new Session(listener);
        session = s;
        handler.post(new Runnable() {
            @Override
            public void run() {
                s.begin();
            }
        });
        return 0;
    }

    /** True from startListening until the session's result, error or cancel. */
    public synchronized boolean isListening() {
        return session != null;
    }

    /** Stops recording; the result for the audio heard so far still follows. */
    public synchronized void stopListening() {
        if (session != null) {
            session.stopped = true;
        }
    }

    /** Ends the session at once; the listener hears nothing more. */
    public synchronized void cancel() {
        if (session != null) {
            handler.removeCallbacks(session);
            session.close();
            session = null;
        }
    }

    public synchronized boolean destroy() {
        cancel();
        destroyed = true;
        return true;
    }

    private int intParam(String key, int fallback) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Mean power of 16-bit little-endian samples on a 0..30 scale (about 3 dB a step). */
    private static int volume(byte[] pcm, int length) {
        int samples = length / 2;
        if (samples == 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            short s = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            sum += (double) s * s;
        }
        double meanSquare = sum / samples;
        if (meanSquare < 1) {
            return 0;
        }
        return (int) Math.min(30, 10 * Math.log10(meanSquare) / 3);
    }

    private static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8).trim();
        } finally {
            in.close();
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                Log.w(TAG, "close failed: " + e.getMessage());
            }
        }
    }

    /** One dictation session; its steps run on the main looper and stop once it is not current. */
    private class Session implements Runnable {
        final RecognizerListener listener;
        boolean stopped;
        InputStream in;
        OutputStream out;
        String text;
        byte[] buffer;
        long bytesLeft;
        long bytesHeard;

        Session(RecognizerListener listener) {
            this.listener = listener;
        }

        void begin() {
            synchronized (SpeechRecognizer.this) {
                if (session != this) {
                    return;
                }
                if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    fail(ERROR_RECORD, "Recording could not be started.");
                    return;
                }
                listener.onBeginOfSpeech();
                if (session != this) {
                    return;
                }
                String path = System.getProperty(AUDIO_PROPERTY);
                File pcm = path == null ? null : new File(path);
                File txt = null;
                if (pcm != null) {
                    String name = pcm.getName();
                    int dot = name.lastIndexOf('.');
                    txt = new File(pcm.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + ".txt");
                }
                try {
                    if (pcm == null || !pcm.isFile() || !txt.isFile()) {
                        throw new IOException("no audio at " + AUDIO_PROPERTY + "=" + path);
                    }
                    text = readText(txt);
                    in = new FileInputStream(pcm);
                } catch (IOException e) {
                    Log.d(TAG, "nothing heard: " + e.getMessage());
                    close();
                    fail(ERROR_NO_SPEECH, "No speech was heard.");
                    return;
                }
                String outPath = params.get("asr_audio_path");
                if (outPath != null && !outPath.isEmpty()) {
                    try {
                        out = new FileOutputStream(outPath);
                    } catch (IOException e) {
                        Log.w(TAG, "cannot write " + outPath + ": " + e.getMessage());
                    }
                }
                int rate = intParam("sample_rate", 16000);
                buffer = new byte[rate * 2 * BUFFER_MS / 1000];
                int limitMs = intParam("speech_timeout", -1);
                bytesLeft = limitMs > 0 ? (long) rate * 2 * limitMs / 1000 : Long.MAX_VALUE;
                handler.postDelayed(this, BUFFER_MS);
            }
        }

        /** Records the next buffer, or ends recording. */
        @Override
        public void run() {
            synchronized (SpeechRecognizer.this) {
                if (session != this) {
                    return;
                }
                int n = 0;
                if (!stopped && bytesLeft > 0) {
                    try {
                        int want = (int) Math.min(buffer.length, bytesLeft);
                        while (n < want) {
                            int r = in.read(buffer, n, want - n);
                            if (r < 0) {
                                break;
                            }
                            n += r;
                        }
                        if (out != null && n > 0) {
                            out.write(buffer, 0, n);
                        }
                    } catch (IOException e) {
                        Log.w(TAG, "audio read/write failed: " + e.getMessage());
                    }
                }
                if (n > 0) {
                    bytesLeft -= n;
                    bytesHeard += n;
                    listener.onVolumeChanged(volume(buffer, n), Arrays.copyOf(buffer, n));
                    if (session == this) {
                        handler.postDelayed(this, BUFFER_MS);
                    }
                    return;
                }
                close();
                listener.onEndOfSpeech();
                if (session != this) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        answer();
                    }
                });
            }
        }

        void answer() {
            synchronized (SpeechRecognizer.this) {
                if (session != this) {
                    return;
                }
                if (bytesHeard == 0 || text.isEmpty()) {
                    fail(ERROR_NO_SPEECH, "No speech was heard.");
                    return;
                }
                session = null;
                listener.onResult(new RecognizerResult(text), true);
            }
        }

        /** Ends this session with an error. */
        void fail(int code, String description) {
            session = null;
            listener.onError(new SpeechError(code, description));
        }

        void close() {
            closeQuietly(in);
            closeQuietly(out);
            in = null;
            out = null;
        }
    }
}
