package com.zenriza.pwrd.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.HashMap;
import java.util.UUID;

/**
 * The SDK's standing connection to its server, through which the server says that something new
 * is waiting for the player (the floating ball's marks).
 * <p>
 * Plain text over TCP to ZenriZaPwrdUserInfo.socketConnectUrl ("host:port" or "scheme://host:port";
 * the scheme is not looked at). The client's first line is its id (the install's device id).
 * Every line the server sends is a notice: the client then asks the server for its state
 * (".../mqttuser/get"), whose "classes" become the ball's marks (DotLabelHelper). On connecting
 * the client reports state "1", and "0" when the connection drops (".../mqttuser/update"). These
 * reports and questions are made only while the ball is up (the "update and get" preference).
 * After a drop it connects again every 5 s while isNeedReconnect is set.
 */
public class SocketManager {

    private static final int CONNECT_TIMEOUT_MS = 20000;
    private static final long RECONNECT_DELAY_MS = 5000;
    private static final String STATE_ONLINE = "1";
    private static final String STATE_OFFLINE = "0";

    private static SocketManager instance;

    /** Whether a dropped connection is opened again. */
    public volatile boolean isNeedReconnect;

    private Context context;
    private String clientId;
    private Thread worker;
    private Socket socket;

    private SocketManager() {
    }

    public static SocketManager getInstance() {
        synchronized (SocketManager.class) {
            if (instance == null) {
                instance = new SocketManager();
            }
            return instance;
        }
    }

    /** Whether no connection is open or being opened. */
    public synchronized boolean isClientNull() {
        return worker == null;
    }

    /** Opens the connection on a background thread; does nothing without a configured URL. */
    public synchronized void connect(Context context) {
        if (worker != null) {
            return;
        }
        final InetSocketAddress address = parse(ZenriZaPwrdUserInfo.getIntantce().socketConnectUrl);
        if (address == null) {
            LogUtil.debugLog("socket: no usable URL configured");
            return;
        }
        this.context = context;
        if (clientId == null) {
            clientId = makeClientId(context);
        }
        Thread thread = new Thread("zenriza-sdk-socket") {
            @Override
            public void run() {
                loop(this, address);
            }
        };
        thread.setDaemon(true);
        worker = thread;
        thread.start();
    }

    /** Closes the connection; it is not opened again until the next connect. */
    public void disConnect() {
        Thread thread;
        Socket open;
        synchronized (this) {
            thread = worker;
            open = socket;
            worker = null;
            socket = null;
        }
        close(open);
        if (thread != null) {
            thread.interrupt();
        }
    }

    private synchronized boolean isCurrent(Thread thread) {
        return worker == thread;
    }

    private void loop(Thread self, InetSocketAddress address) {
        while (isCurrent(self)) {
            Socket s = new Socket();
            boolean connected = false;
            try {
                // Resolved here, off the caller's thread, and again on every attempt.
                s.connect(new InetSocketAddress(address.getHostString(), address.getPort()), CONNECT_TIMEOUT_MS);
                synchronized (this) {
                    if (worker != self) {
                        break;
                    }
                    socket = s;
                }
                connected = true;
                OutputStream out = s.getOutputStream();
                out.write((clientId + "\n").getBytes("UTF-8"));
                out.flush();
                LogUtil.debugLog("socket connected as " + clientId);
                report(STATE_ONLINE);
                askState();
                BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    LogUtil.debugLog("socket message: " + line);
                    askState();
                }
            } catch (IOException e) {
                LogUtil.debugLog("socket: " + e);
            } finally {
                close(s);
                synchronized (this) {
                    if (socket == s) {
                        socket = null;
                    }
                }
            }
            if (!isCurrent(self)) {
                break;
            }
            if (connected) {
                report(STATE_OFFLINE);
            }
            if (!isNeedReconnect) {
                break;
            }
            try {
                Thread.sleep(RECONNECT_DELAY_MS);
            } catch (InterruptedException e) {
                break;
            }
        }
        synchronized (this) {
            if (worker == self) {
                worker = null;
            }
        }
        LogUtil.debugLog("socket thread ends");
    }

    private boolean wanted() {
        return ZenrizaPwrdSharePreferencUtil.getIsUpdateAndGet(context);
    }

    private void report(String state) {
        if (wanted()) {
            ZenriZaPwrdNetWorkRoute.getInstance().webSocketUpdateState(context, state, clientId,
                    new HashMap<String, String>(), IGNORE);
        }
    }

    private void askState() {
        if (wanted()) {
            ZenriZaPwrdNetWorkRoute.getInstance().getWbsState(context, STATE_ONLINE, clientId, IGNORE);
        }
    }

    private static final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack IGNORE = new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
        @Override
        public void result(Response response) {
        }

        @Override
        public void failByDialog(Response response) {
        }
    };

    private static String makeClientId(Context context) {
        try {
            return ZenriZaPwrdNetWorkRoute.deviceid(context);
        } catch (RuntimeException e) {
            return UUID.randomUUID().toString();
        }
    }

    /** Host and port (not yet resolved) from "host:port" or "scheme://host:port[/...]", or null. */
    static InetSocketAddress parse(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            URI uri = URI.create(url.contains("://") ? url : "tcp://" + url);
            if (uri.getHost() == null || uri.getPort() < 0) {
                return null;
            }
            return InetSocketAddress.createUnresolved(uri.getHost(), uri.getPort());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static void close(Socket s) {
        if (s == null) {
            return;
        }
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
