package com.dd.ddsmart.standin;

import com.google.gson.JsonObject;

import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * A real MQTT broker (Moquette) on 127.0.0.1, in memory, for both of MqttManager's broker
 * addresses; plus the cloud's own client that pushes user messages (2017/user/...).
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
        server.startServer(new MemoryConfig(p));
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

    /** A connected Paho client of the stand-ins. */
    MqttClient connect(String name) throws Exception {
        MqttClient c = new MqttClient(url(), name + "-" + System.nanoTime(), new MemoryPersistence());
        MqttConnectOptions o = new MqttConnectOptions();
        o.setCleanSession(true);
        o.setAutomaticReconnect(true);
        c.connect(o);
        return c;
    }

    /**
     * Closes the connections of every client that is not a stand-in's (the app's), as the end of
     * the app's process would; true while one of them is still connected.
     */
    public synchronized boolean cutAppClients() {
        boolean left = false;
        for (ClientDescriptor c : server.listConnectedClients()) {
            if (!c.getClientID().contains("-standin-")) {
                try {
                    server.disconnectClient(c.getClientID());
                } catch (RuntimeException stillConnecting) {
                    // the broker has its session but not yet its connection: asked again
                }
                left = true;
            }
        }
        return left;
    }

    /** Publishes as the cloud server does. */
    public void push(String topic, JsonObject message) {
        try {
            cloud.publish(topic, message.toString().getBytes(StandardCharsets.UTF_8), 1, false);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
