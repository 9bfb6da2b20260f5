package com.dd.ddsmart.standin;

import com.google.gson.JsonObject;

import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.netty.channel.Channel;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A real MQTT broker (Moquette) on 127.0.0.1, in memory, for both of MqttManager's broker
 * addresses; plus the cloud's own client that pushes user messages (2017/user/...).
 * The stand-ins publish (but for retained messages) and subscribe at QoS 0: Moquette 0.17 now and
 * then releases an acknowledged delivery twice, which ends the broker thread of the sessions it serves.
 */
public class Broker {

    private Server server;
    private MqttClient cloud;
    private int port;

    public synchronized void start() throws Exception {
        if (server != null) return;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("use_metrics", "false");
        p.setProperty("use_bugsnag", "false");
        p.setProperty("netty.epoll", "false");
        server = new Server();
        server.startServer(new MemoryConfig(p), List.of(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "standin-log";
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                // the broker's thread is gone with it: its clients are answered no more
                System.err.println("broker: a session thread failed");
                error.printStackTrace();
            }
        }));
        cloud = connect("cloud-standin");
    }

    public synchronized void stop() {
        if (server == null) return;
        try {
            cloud.disconnect();
        } catch (Exception ignored) {
        }
        server.stopServer();
        server = null;
    }

    /** tcp://127.0.0.1:PORT */
    public String url() {
        return "tcp://127.0.0.1:" + port;
    }

    /** A connected Paho client of the stand-ins; its calls give up after 10 s instead of waiting for ever. */
    MqttClient connect(String name) throws Exception {
        MqttClient c = new MqttClient(url(), name + "-" + System.nanoTime(), new MemoryPersistence());
        c.setTimeToWait(10_000);
        MqttConnectOptions o = new MqttConnectOptions();
        o.setCleanSession(true);
        o.setAutomaticReconnect(true);
        c.connect(o);
        return c;
    }

    /**
     * Closes the connections of every client that is not a stand-in's (the app's), as the end of
     * the app's process would: their sockets close and the broker ends their sessions on its own
     * threads (its disconnectClient changes a session beside them); true while one is still connected.
     */
    public synchronized boolean cutAppClients() {
        boolean left = false;
        for (ClientDescriptor c : server.listConnectedClients()) {
            String id = c.getClientID();
            if (!id.contains("-standin-")) {
                Channel channel = channelOf(id);
                long since = System.currentTimeMillis() - cutSince.computeIfAbsent(id, k -> System.currentTimeMillis());
                boolean open = channel != null && channel.isOpen();
                if (open) {
                    channel.close();
                } else if (since > 1000) {
                    // its socket is gone but the broker still counts it connected: ended from here
                    try {
                        server.disconnectClient(id);
                    } catch (RuntimeException noConnection) {
                        // asked again
                    }
                }
                // with no socket it can reach no one: after 3 s it no longer holds the next test up
                left |= open || since < 3000;
            }
        }
        return left;
    }

    /** When the cut of each app client began. */
    private final Map<String, Long> cutSince = new HashMap<>();

    /** The socket of a client's session, or null while it has none. */
    private Channel channelOf(String clientId) {
        try {
            Object session = ((Map<?, ?>) field(field(server, "sessions"), "pool")).get(clientId);
            Object connection = session == null ? null : field(session, "mqttConnection");
            return connection == null ? null : (Channel) field(connection, "channel");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Publishes as the cloud server does. */
    public void push(String topic, JsonObject message) {
        try {
            cloud.publish(topic, message.toString().getBytes(StandardCharsets.UTF_8), 0, false);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
