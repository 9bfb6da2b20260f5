package com.dd.ddsmart.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Zigbee gateways and the IR blasters / Wi-Fi sockets (devices; none here): one
 * MQTT client that takes the app's commands on 2018/UUID/todev and 2017/ir/UUID/todev and answers
 * on .../toapp the way the devices do, keeping the devices, scenes, timers and linkages it was
 * given. Commands are handled by number ({@link #onCmd}, {@link #onIrCmd}).
 */
public class GatewayStandIn {

    /** Header keys of the app's commands; every other key of a command is a device value. */
    private static final List<String> HEADER = Arrays.asList("cmd", "model", "seq", "time", "uid", "uuid", "mac", "type");

    public static class Gateway {
        public final String uuid;
        public int online = 1;
        /** Firmware version (1001 "zb_ver"); door-lock commands need a newer one than 1.1.4. */
        public String zbVer = "1.2.0";
        /** One state record per device: mac, type, online and its values (status, status_2...). */
        public final List<JsonObject> devices = new ArrayList<>();
        public final List<JsonObject> scenes = new ArrayList<>();
        public final List<JsonObject> timers = new ArrayList<>();
        public final List<JsonObject> linkages = new ArrayList<>();
        /** Devices in pairing mode: they join on the next 1009 (permit join). */
        public final List<JsonObject> pairable = new ArrayList<>();
        private int nextId = 1;

        Gateway(String uuid) {
            this.uuid = uuid;
        }

        public JsonObject device(String mac) {
            for (JsonObject d : devices) {
                if (d.get("mac").getAsString().equals(mac)) return d;
            }
            return null;
        }

        /** The record's value of key, e.g. status(mac, "status"). */
        public int value(String mac, String key) {
            return device(mac).get(key).getAsInt();
        }
    }

    /** An IR blaster (type "") or a Wi-Fi device such as a "wifi_socket" on the IR broker. */
    public static class IrBlaster {
        public final String uuid, mac, type;
        public String fwVer = "1.0.0";
        public int online = 1;
        /** Codes it sent, oldest first. */
        public final List<String> sent = new ArrayList<>();
        /** Values set on a Wi-Fi device (e.g. status). */
        public final JsonObject state = new JsonObject();
        /** "1" while matching, "2" while learning, else null; and who asked. */
        String learning;
        int learningSeq;

        IrBlaster(String uuid, String mac, String type) {
            this.uuid = uuid;
            this.mac = mac;
            this.type = type;
        }
    }

    public interface Cmd {
        void handle(Gateway gateway, JsonObject message) throws Exception;
    }

    public interface IrCmd {
        void handle(IrBlaster blaster, JsonObject message) throws Exception;
    }

    private final Map<String, Gateway> gateways = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, IrBlaster> blasters = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<Integer, Cmd> cmds = new HashMap<>();
    private final Map<Integer, IrCmd> irCmds = new HashMap<>();
    private final List<JsonObject> received = Collections.synchronizedList(new ArrayList<>());
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "gateway-standin");
        t.setDaemon(true);
        return t;
    });
    /** The cloud the gateways report joined and removed devices to (may be null). */
    private final CloudState cloud;
    private MqttClient client;

    public GatewayStandIn(CloudState cloud) {
        this.cloud = cloud;
        GatewayCmds.register(this);
    }

    public void onCmd(int cmd, Cmd handler) {
        cmds.put(cmd, handler);
    }

    public void onIrCmd(int cmd, IrCmd handler) {
        irCmds.put(cmd, handler);
    }

    public synchronized void start(Broker broker) throws Exception {
        if (client != null) return;
        client = broker.connect("gateway-standin");
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                String text = new String(message.getPayload(), StandardCharsets.UTF_8);
                worker.execute(() -> dispatch(topic, text));
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        client.subscribe(new String[]{"2018/+/todev", "2017/ir/+/todev"}, new int[]{0, 0});    // QoS 0: see Broker
        synchronized (blasters) {
            for (IrBlaster b : blasters.values()) {
                announce(b);
            }
        }
    }

    public synchronized void stop() {
        if (client == null) return;
        try {
            client.disconnect();
            client.close();
        } catch (Exception ignored) {
        }
        client = null;
        worker.shutdown();
    }

    // ---- what the devices hold (tests seed through these)

    public Gateway gateway(String uuid) {
        return gateways.computeIfAbsent(uuid, Gateway::new);
    }

    /** A device joined to the gateway, with the values its type reports, all off. */
    public JsonObject addDevice(String gatewayUuid, String mac, String type) {
        JsonObject d = newDevice(mac, type);
        Gateway g = gateway(gatewayUuid);
        synchronized (g) {
            g.devices.add(d);
        }
        return d;
    }

    static JsonObject newDevice(String mac, String type) {
        JsonObject d = new JsonObject();
        d.addProperty("mac", mac);
        d.addProperty("type", type);
        d.addProperty("online", 1);
        d.addProperty("status", 0);
        if ("switch_2".equals(type) || "switch_3".equals(type) || "curtain".equals(type)) {
            d.addProperty("status_2", 0);
        }
        if ("switch_3".equals(type)) {
            d.addProperty("status_3", 0);
        }
        if ("ZH0001".equals(type)) {
            d.add("detailData", new JsonObject());    // the central AC's indoor units (addAirUnit)
        }
        if ("doorsmokewatergaspirdanger_btnwind_rainbroken".contains(type)) {
            d.remove("status");
            d.addProperty("linkage_mode", 0);
            d.addProperty("mute", 0);
            d.addProperty("alert", 0);
        }
        return d;
    }

    /** An indoor unit (code wai + nei) behind a central AC controller: off, 26 degrees, cold, high wind. */
    public void addAirUnit(String gatewayUuid, String mac, String code) {
        Gateway g = gateway(gatewayUuid);
        synchronized (g) {
            g.device(mac).getAsJsonObject("detailData").addProperty(code, GatewayCmds.airFrame("01500101" + code + "001a010100000000"));
        }
    }

    /** A new device put in pairing mode next to the gateway: it joins on the app's next 1009. */
    public void pairing(String gatewayUuid, String mac, String type, String name) {
        JsonObject p = new JsonObject();
        p.addProperty("mac", mac);
        p.addProperty("type", type);
        p.addProperty("name", name);
        Gateway g = gateway(gatewayUuid);
        synchronized (g) {
            g.pairable.add(p);
        }
    }

    public IrBlaster blaster(String uuid) {
        return blasters.get(uuid);
    }

    /** An IR blaster ("" type) or Wi-Fi device that is online on the IR broker. */
    public IrBlaster addBlaster(String uuid, String mac, String type) {
        IrBlaster b = new IrBlaster(uuid, mac, type);
        blasters.put(uuid, b);
        if (client != null) announce(b);
        return b;
    }

    /** Forgets every device and what it was sent (the blasters' online state too). */
    public void clear() {
        synchronized (blasters) {
            for (IrBlaster b : blasters.values()) {
                publish("2017/ir/" + b.uuid + "/toapp", null, true);
            }
            blasters.clear();
        }
        gateways.clear();
        received.clear();
    }

    /** Every command the app sent to a device, oldest first (each with its "topic"). */
    public List<JsonObject> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The last command with this number, or null. */
    public JsonObject last(int cmd) {
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--) {
                JsonObject m = received.get(i);
                if (m.has("cmd") && m.get("cmd").getAsInt() == cmd) return m;
            }
        }
        return null;
    }

    /**
     * A key of a real remote pressed at the blaster: while learning (or matching) the blaster
     * reports the code it caught. Returns false when it was not listening.
     */
    public boolean pressRemoteKey(String blasterUuid, String code) {
        IrBlaster b = blasters.get(blasterUuid);
        if (b == null || b.learning == null) return false;
        JsonObject m = new JsonObject();
        m.addProperty("cmd", "2".equals(b.learning) ? 1013 : 1014);
        m.addProperty("seq", b.learningSeq);
        JsonObject data = new JsonObject();
        data.addProperty("mac", b.mac);
        data.addProperty("record", code);
        m.add("record_data", data);
        b.learning = null;
        toApp(b, m);
        return true;
    }

    /** A sensor or device changing by itself (e.g. "alert", 1): it reports to the app (2002). */
    public void deviceEvent(String gatewayUuid, String mac, String key, int value) {
        Gateway g = gateway(gatewayUuid);
        synchronized (g) {
            JsonObject d = g.device(mac);
            d.addProperty(key, value);
            report(g, d, 2002);
        }
    }

    // ---- replies

    private void dispatch(String topic, String text) {
        try {
            JsonObject m = JsonParser.parseString(text).getAsJsonObject();
            JsonObject logged = m.deepCopy();
            logged.addProperty("topic", topic);
            received.add(logged);
            String[] p = topic.split("/");
            int cmd = m.has("cmd") ? m.get("cmd").getAsInt() : 0;
            if (topic.startsWith("2018/")) {
                Gateway g = gateways.get(p[1]);
                Cmd h = cmds.get(cmd);
                if (g == null || g.online == 0) return;    // no such gateway, or it is off: silence
                if (h == null) {
                    System.err.println("gateway stand-in: no cmd " + cmd + " " + text);
                    return;
                }
                synchronized (g) {
                    h.handle(g, m);
                }
            } else {
                IrBlaster b = blasters.get(p[2]);
                IrCmd h = irCmds.get(cmd);
                if (b == null || b.online == 0) return;
                if (h == null) {
                    System.err.println("IR stand-in: no cmd " + cmd + " " + text);
                    return;
                }
                synchronized (b) {
                    h.handle(b, m);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A gateway message to the app: the gateway's uuid and the time are added. */
    public void toApp(Gateway g, JsonObject m) {
        m.addProperty("uuid", g.uuid);
        m.addProperty("time", CloudState.now());
        publish("2018/" + g.uuid + "/toapp", m, false);
    }

    public void toApp(IrBlaster b, JsonObject m) {
        m.addProperty("uuid", b.uuid);
        m.addProperty("time", CloudState.now());
        publish("2017/ir/" + b.uuid + "/toapp", m, false);
    }

    /** The answer to a command: its number, the asker (uid, seq) and fields k, v, k, v... */
    public void reply(Gateway g, JsonObject request, Object... fields) {
        JsonObject m = new JsonObject();
        m.add("cmd", request.get("cmd"));
        copy(request, m, "uid");
        copy(request, m, "seq");
        for (int i = 0; i < fields.length; i += 2) {
            Object v = fields[i + 1];
            if (v instanceof JsonElement) {
                m.add((String) fields[i], (JsonElement) v);
            } else if (v instanceof Number) {
                m.addProperty((String) fields[i], (Number) v);
            } else {
                m.addProperty((String) fields[i], String.valueOf(v));
            }
        }
        toApp(g, m);
    }

    /** A device's state report (2002 after a change, 2004 after a parameter change). */
    public void report(Gateway g, JsonObject device, int cmd) {
        JsonObject m = device.deepCopy();
        m.addProperty("cmd", cmd);
        toApp(g, m);
    }

    /**
     * Sets the command's device values on the record ("para_read..." asks for the values, it is
     * none).
     */
    static void apply(JsonObject command, JsonObject device) {
        for (Map.Entry<String, JsonElement> e : command.entrySet()) {
            if (!HEADER.contains(e.getKey()) && !e.getKey().startsWith("para_read")) {
                device.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }

    static void copy(JsonObject from, JsonObject to, String key) {
        if (from.has(key)) to.add(key, from.get(key));
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o.deepCopy());
        }
        return a;
    }

    int nextId(Gateway g) {
        return g.nextId++;
    }

    CloudState cloud() {
        return cloud;
    }

    /** Online state kept on the broker (retained), as the blaster announces itself. */
    void announce(IrBlaster b) {
        JsonObject m = new JsonObject();
        m.addProperty("cmd", b.online == 1 ? 1001 : 1003);
        m.addProperty("uuid", b.uuid);
        m.addProperty("fw_ver", b.fwVer);
        if (!b.type.isEmpty()) {
            m.addProperty("type", b.type);
        }
        publish("2017/ir/" + b.uuid + "/toapp", m, true);
    }

    private void publish(String topic, JsonObject m, boolean retained) {
        try {
            byte[] payload = m == null ? new byte[0] : m.toString().getBytes(StandardCharsets.UTF_8);
            client.publish(topic, payload, retained ? 1 : 0, retained);    // the broker keeps no QoS 0 retained message
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
