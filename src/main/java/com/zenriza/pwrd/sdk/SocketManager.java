package com.zenriza.pwrd.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.Response;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * The SDK's standing connection to its server, through which the server says that something new
 * is waiting for the player (the floating ball's marks).
 * <p>
 * MQTT (Eclipse Paho) to the broker at ZenriZaPwrdUserInfo.socketConnectUrl ("tcp://host:port", or
 * "host:port"). The client's id is the install's device id, and it subscribes to the topic of that
 * id. Every message there is a notice: the client then asks the server for its state
 * (".../mqttuser/get"), whose "classes" become the ball's marks (DotLabelHelper). On connecting
 * the client reports state "1", and "0" when the connection drops or is closed (".../mqttuser/update").
 * These reports and questions are made only while the ball is up (the "update and get" preference),
 * except that an online report is always followed by an offline one, even after logout.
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
    private MqttClient client;
    /** Whether the server was last told that this client is online. */
    private boolean toldOnline;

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
        final String address = parse(ZenriZaPwrdUserInfo.getIntantce().socketConnectUrl);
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
        MqttClient open;
        synchronized (this) {
            thread = worker;
            open = client;
            worker = null;
            client = null;
        }
        close(open);
        if (thread != null) {
            thread.interrupt();
            report(STATE_OFFLINE);
        }
    }

    private synchronized boolean isCurrent(Thread thread) {
        return worker == thread;
    }

    private void loop(Thread self, String address) {
        while (isCurrent(self)) {
            MqttClient c = null;
            try {
                c = new MqttClient(address, clientId, new MemoryPersistence());
                final CountDownLatch lost = new CountDownLatch(1);
                c.setCallback(new MqttCallback() {
                    @Override
                    public void connectionLost(Throwable cause) {
                        LogUtil.debugLog("socket: " + cause);
                        lost.countDown();
                    }

                    @Override
                    public void messageArrived(String topic, MqttMessage message) {
                        LogUtil.debugLog("socket message: " + message);
                        askState();
                    }

                    @Override
                    public void deliveryComplete(IMqttDeliveryToken token) {
                    }
                });
                MqttConnectOptions options = new MqttConnectOptions();
                options.setConnectionTimeout(CONNECT_TIMEOUT_MS / 1000);
                options.setCleanSession(true);
                synchronized (this) {
                    if (worker != self) {
                        break;
                    }
                    client = c;
                }
                c.connect(options);
                c.subscribe(clientId, 1);
                LogUtil.debugLog("socket connected as " + clientId);
                report(STATE_ONLINE);
                askState();
                lost.await();
            } catch (MqttException e) {
                LogUtil.debugLog("socket: " + e);
            } catch (InterruptedException e) {
                // disConnect
            } finally {
                close(c);
                synchronized (this) {
                    if (client == c) {
                        client = null;
                    }
                }
            }
            if (!isCurrent(self)) {
                break;
            }
            report(STATE_OFFLINE);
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

    private synchronized void report(String state) {
        boolean online = STATE_ONLINE.equals(state);
        if (online ? wanted() : toldOnline) {
            toldOnline = online;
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

    /** The broker's URI from "scheme://host:port[/...]" or "host:port" (taken as tcp), or null. */
    static String parse(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return url.contains("://") ? url : "tcp://" + url;
    }

    private static void close(MqttClient c) {
        if (c == null) {
            return;
        }
        try {
            if (c.isConnected()) {
                c.disconnectForcibly(0, 1000);
            }
            c.close(true);
        } catch (MqttException ignored) {
        }
    }
}
