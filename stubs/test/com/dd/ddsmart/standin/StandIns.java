package com.dd.ddsmart.standin;

import com.dd.ddsmart.standin.CloudState.Device;
import com.dd.ddsmart.standin.CloudState.Family;
import com.dd.ddsmart.standin.CloudState.User;
import com.p2p.core.P2PHandler;

/**
 * The one entry point for tests and the start: {@link #start()} runs the cloud server stand-in,
 * the MQTT broker and the gateway / IR blaster stand-in on free ports of 127.0.0.1 and points the
 * app's address settings at them (call it before the app's classes load). The seeding helpers put
 * data where the actions and the devices keep theirs.
 */
public final class StandIns {

    private static CloudServer server;
    private static Broker broker;
    private static GatewayStandIn devices;

    private StandIns() {
    }

    /** Starts all three once; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) return;
        try {
            CloudState state = new CloudState();
            CloudServer s = new CloudServer(state);
            AccountActions.register(s);
            HomeActions.register(s);
            VoiceActions.register(s);
            FamilyActions.register(s);
            DeviceActions.register(s);
            IrActions.register(s);
            CameraActions.register(s);
            DoorbellActions.register(s);
            MessageActions.register(s);
            s.start();
            broker = new Broker();
            broker.start();
            state.push = broker::push;
            devices = new GatewayStandIn(state);
            devices.start(broker);
            DeviceActions.register(devices);
            SceneCmds.register(devices);
            server = s;
            SpeakerStandIn.start();
        } catch (Exception e) {
            throw new IllegalStateException("stand-ins did not start", e);
        }
        System.setProperty("ddsmart.server", server.actionUrl());
        System.setProperty("ddsmart.base.server", server.baseUrl());
        System.setProperty("ddsmart.picture.server", server.baseUrl());
        System.setProperty("ddsmart.head", server.baseUrl() + CloudServer.FILE_PATH.substring(1));
        System.setProperty("ddsmart.ifly.server", server.baseUrl() + "ddzd/iflytek/");
        System.setProperty("ddsmart.mqtt.ir", broker.url());
        System.setProperty("ddsmart.mqtt.device", broker.url());
        System.setProperty("ddsmart.camera.cloud", server.baseUrl());
        System.setProperty("ddsmart.doorbell.cloud", server.baseUrl() + "doorbell/");
        System.setProperty("ddsmart.help", server.baseUrl() + MessageActions.HELP_PAGE);
    }

    /** Stops all three (their threads would otherwise keep the JVM running). */
    public static synchronized void stop() {
        if (server == null) return;
        devices.stop();
        broker.stop();
        server.stop();
        server = null;
    }

    public static CloudServer server() {
        return server;
    }

    public static CloudState state() {
        return server.state;
    }

    public static GatewayStandIn devices() {
        return devices;
    }

    public static Broker broker() {
        return broker;
    }

    /** Empties the server's and the devices' memory, e.g. between tests. */
    public static void reset() {
        state().clear();
        server.clear();
        devices.clear();
        DoorbellActions.reset();
        CameraActions.clear();
        P2PHandler.getInstance().ptzActions.clear();
    }

    // ---- seeding

    /** A registered user (with the family and room registering gives). */
    public static User user(String phone, String password) {
        synchronized (state()) {
            User u = state().user(phone);
            return u != null ? u : state().addUser(phone, password);
        }
    }

    /** A family owned by the user, with these rooms (the first is the main room). */
    public static Family family(User owner, String name, String... rooms) {
        synchronized (state()) {
            Family f = state().addFamily(owner.id, name);
            for (int i = 0; i < rooms.length; i++) {
                state().addRoom(f.id, rooms[i], i == 0 ? 1 : 0);
            }
            return f;
        }
    }

    /** The first family the user owns. */
    public static Family familyOf(User owner) {
        return state().familiesOwnedBy(owner.id).get(0);
    }

    /** A room id of the family by name. */
    public static int room(Family family, String name) {
        for (CloudState.Room r : state().roomsOf(family.id)) {
            if (r.name.equals(name)) return r.id;
        }
        throw new IllegalArgumentException("no room " + name);
    }

    /** A gateway bound to the family, online on the broker. */
    public static GatewayStandIn.Gateway gateway(Family family, String uuid, String nick) {
        synchronized (state()) {
            state().addGateway(family.id, uuid, nick);
        }
        return devices.gateway(uuid);
    }

    /**
     * A device joined to the gateway and placed in a room: the server lists one entry per
     * channel (switch_2: 2, switch_3: 3), the gateway keeps its state (all off).
     */
    public static Device device(String gatewayUuid, String mac, String type, String name, int roomId) {
        int channels = "switch_2".equals(type) ? 2 : "switch_3".equals(type) ? 3 : 1;
        Device first;
        synchronized (state()) {
            first = state().addDevice(gatewayUuid, mac, type, name, 0, roomId);
            for (int i = 1; i < channels; i++) {
                state().addDevice(gatewayUuid, mac, type, name + " " + (i + 1), i, roomId);
            }
        }
        devices.addDevice(gatewayUuid, mac, type);
        return first;
    }

    /** An IR blaster bound to the family, online on the broker. */
    public static CloudState.IrRemote irRemote(Family family, String uuid, String mac, String name) {
        CloudState.IrRemote r;
        synchronized (state()) {
            r = state().addRemote(family.id, uuid, mac, name);
        }
        devices.addBlaster(uuid, mac, "");
        return r;
    }

    /** A Wi-Fi device (e.g. "wifi_socket") bound to the family, online on the IR broker. */
    public static CloudState.WifiDevice wifiDevice(Family family, int roomId, String uuid, String name, String type) {
        CloudState.WifiDevice w;
        synchronized (state()) {
            w = state().addWifiDevice(family.id, roomId, uuid, name, type);
        }
        devices.addBlaster(uuid, "", type);
        return w;
    }

    /** A camera bound to the family (type 1: Jw, 3: Hx). */
    public static CloudState.Camera camera(Family family, int roomId, String cid, String name, String password, int type) {
        synchronized (state()) {
            return state().addCamera(family.id, roomId, cid, name, password, type);
        }
    }

    /** The verification code the server last sent to this phone, or null. */
    public static String codeSentTo(String phone) {
        synchronized (state()) {
            return state().codes.get(phone);
        }
    }

    /** The user signs in on another phone: the server pushes 9006 to the user's topic. */
    public static void signInElsewhere(String phone) {
        synchronized (state()) {
            AccountActions.signIn(state(), state().user(phone), "another-phone");
        }
    }
}
