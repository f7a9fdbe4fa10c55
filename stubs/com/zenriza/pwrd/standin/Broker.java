/*
 * Stand-in for the SDK server's standing-connection side: a real MQTT broker (Moquette) on this
 * machine's loopback, on a free port, that the SDK's SocketManager connects to (config "socket.url"),
 * and the two HTTP endpoints the SDK reports to and asks through (config "socket.httpServerUrl"):
 * mqttuser/update (a client's MQTT id is online "1" or offline "0", for a player) and mqttuser/get
 * (the floating ball's entries that have something new for the player, "classes"). Not the real
 * server: it keeps its clients and marks in memory, persists nothing, and sends nothing unasked but
 * what markNew publishes. It runs in a plain JVM beside SdkServer.
 *
 * Messages: markNew publishes one message, the entry's name, on the topic named by each online MQTT
 * id of the player (the topic SocketManager subscribes to); the client then asks mqttuser/get.
 */
package com.zenriza.pwrd.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class Broker implements SdkServer.Endpoints {

    private final SdkServer server;
    private final Server mqtt = new Server();
    /** Online MQTT ids and the player each reported for. */
    private final Map<String, String> online = new HashMap<>();
    /** A player's entries with something new. */
    private final Map<String, Set<String>> marks = new HashMap<>();

    private Broker(SdkServer server) {
        this.server = server;
    }

    /** Starts a broker on localhost at a free port, in memory only. */
    static Broker start(SdkServer server) throws IOException {
        Broker broker = new Broker(server);
        Properties p = new Properties();
        p.setProperty("host", "localhost");
        p.setProperty("port", "0");
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("netty.epoll", "false");
        broker.mqtt.startServer(new MemoryConfig(p));
        return broker;
    }

    /** The broker's URL, as the SDK gets it in config "socket.url": tcp://localhost:PORT. */
    String url() {
        return "tcp://localhost:" + mqtt.getPort();
    }

    void stop() {
        mqtt.stopServer();
    }

    /** Whether a client of the player has reported itself online. */
    public boolean isOnline(String playerId) {
        synchronized (server) {
            return online.containsValue(playerId);
        }
    }

    /** Marks the ball's entry new for the player and tells each of its online clients; returns how many. */
    public int markNew(String playerId, String entry) {
        List<String> ids = new ArrayList<>();
        synchronized (server) {
            Set<String> set = marks.get(playerId);
            if (set == null) {
                marks.put(playerId, set = new LinkedHashSet<>());
            }
            set.add(entry);
            for (Map.Entry<String, String> e : online.entrySet()) {
                if (e.getValue().equals(playerId)) {
                    ids.add(e.getKey());
                }
            }
        }
        for (String id : ids) {
            mqtt.internalPublish(MqttMessageBuilders.publish().topicName(id).retained(false).qos(MqttQoS.AT_LEAST_ONCE)
                    .payload(Unpooled.copiedBuffer(entry, StandardCharsets.UTF_8)).build(), "sdk-server");
        }
        return ids.size();
    }

    @Override
    public JsonObject answer(String path, SdkServer.Call c) {
        if ("mqttuser/update".equals(path)) {
            if (!server.signed(c, c.v("t"), c.v("game_id"), c.v("player_id"), c.v("role_id"))) {
                return SdkServer.badSignature();
            }
            if (Accounts.isBlank(c.p("mqtt_id"))) {
                return SdkServer.missing("mqtt_id");
            }
            if ("1".equals(c.p("mqtt_stauts"))) {
                online.put(c.p("mqtt_id"), c.v("player_id"));
            } else {
                online.remove(c.p("mqtt_id"));
            }
            return SdkServer.ok();
        }
        if ("mqttuser/get".equals(path)) {
            if (!server.signed(c, c.v("t"), c.v("player_id"), c.v("game_id"), c.v("role_id"))) {
                return SdkServer.badSignature();
            }
            JsonArray classes = new JsonArray();
            Set<String> set = marks.get(c.v("player_id"));
            if (set != null) {
                for (String entry : set) {
                    classes.add(entry);
                }
            }
            JsonObject o = SdkServer.ok();
            o.add("classes", classes);
            return o;
        }
        return null;
    }
}
