package com.dd.ddsmart.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

/**
 * The cloud server stand-in's memory: users, verification codes, families with their rooms,
 * gateways (with the devices the gateways reported), cameras, IR remotes and Wi-Fi devices. The
 * actions and the tests' seeding both go through these methods.
 */
public class CloudState {

    /** Data kinds, as the server's version push (cmd 9999) numbers them. */
    public static final int VER_ROOM = 1, VER_GATEWAY = 2, VER_REMOTE = 3, VER_CAMERA = 4, VER_WIFI_DEV = 5;

    public static class User {
        public int id;
        public String phone, password, name = "", head = "", sex = "", email = "", cookies = "", unique = "";
        public int paySms;
        public String userSmschars = "";

        public JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("uid", id);
            o.addProperty("id", id);
            o.addProperty("username", phone);
            o.addProperty("phone", phone);
            o.addProperty("name", name);
            o.addProperty("head", head);
            o.addProperty("head_url", head);
            o.addProperty("sex", sex);
            o.addProperty("email", email);
            o.addProperty("cookies", cookies);
            o.addProperty("ip", "127.0.0.1");
            return o;
        }
    }

    public static class Family {
        public int id, ownerUid;
        public String name;
        public long createTime = now();
        /** Other members: uid -> is admin. */
        public final Map<Integer, Boolean> members = new LinkedHashMap<>();
        /** Indexed by the VER_* kinds. */
        public final int[] versions = new int[6];
    }

    /** An invitation into a family, waiting for the invited user's answer (edit_join_family). */
    public static class Invitation {
        public int id, familyId, uid;
        public boolean admin;
        /** 0 waiting, 1 joined, -1 declined. */
        public int status;
    }

    /**
     * A message kept for one user, of a kind named as get_all_family_message and
     * get_authority_message list it: "receive_family" (the user was invited; it has the
     * invitation's id), "send_family" (someone was invited to the user's family), "remove_family",
     * "receive_authority" and "send_authority" (an admin change made for or by the user). Unread
     * until listed.
     */
    public static class Message {
        public int id, uid, familyId, otherUid;
        public String kind, familyName;
        public Invitation invitation;
        public boolean admin, read;
        public long time = now();
    }

    /** An alarm a device raised, as the server keeps it per family. */
    public static class Alert {
        public int id, familyId, checked;
        public long time = now();
        public String type, mac = "", uuid = "", deviceName = "", roomName = "", gatewayName = "";

        public JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("type", type);
            o.addProperty("mac", mac);
            o.addProperty("uuid", uuid);
            o.addProperty("create_time", time);
            o.addProperty("checked", checked);
            o.addProperty("device_name", deviceName);
            o.addProperty("room_name", roomName);
            o.addProperty("gateway_name", gatewayName);
            return o;
        }
    }

    /** An emergency contact from outside the family. */
    public static class External {
        public int id, familyId;
        public String name, phone;
    }

    /** A notification package on sale; mealType is its name ("短信通知套餐" or "电话通知套餐"). */
    public static class Meal {
        public int id;
        public String mealType, mealNumber, mealDay, price, content = "";
    }

    /** A package a family bought, with what is left of it. */
    public static class Purchase {
        public int familyId, left;
        public Meal meal;
        public String payDate, payEndDate;
    }

    /** One alarm SMS sent or call made for a family, under its package's name. */
    public static class Usage {
        public int familyId;
        public String payMeal, phone, useTime;
    }

    /** A payment order the app asked for (channel "alipay" or "wechat"); paid only when a payment service says so. */
    public static class Order {
        public int id, familyId, uid;
        public Meal meal;
        public String channel;
        public boolean paid;
    }

    public static class Room {
        public int id, familyId, isMain, order;
        public String name, img = "0";

        public JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("family_id", familyId);
            o.addProperty("room_name", name);
            o.addProperty("is_main", isMain);
            o.addProperty("room_order", order);
            o.addProperty("room_img", img);
            return o;
        }
    }

    public static class Gateway {
        public int id, familyId, enable = 1;
        public String uuid, nick;
        public final List<Device> devices = new ArrayList<>();
    }

    /** A gateway's sub-device as the server lists it (its live state is the gateway's). */
    public static class Device {
        public int id, index, roomId;
        public String gatewayUuid, mac, type, name;
        public boolean pass;

        public JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("type_name", type);
            o.addProperty("name", name);
            o.addProperty("mac", mac);
            o.addProperty("pass", pass);
            o.addProperty("index", index);
            o.addProperty("room_id", roomId);
            o.addProperty("uuid", gatewayUuid);
            return o;
        }
    }

    public static class Camera {
        public int id, familyId, roomId, type;
        public String cid, cname, cpass;

        public JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("cid", cid);
            o.addProperty("cname", cname);
            o.addProperty("cpass", cpass);
            o.addProperty("family_id", familyId);
            o.addProperty("room_id", roomId);
            o.addProperty("type", type);
            return o;
        }
    }

    public static class IrRemote {
        public int id, familyId;
        public String uuid, mac, name;
        public final List<IrDevice> devices = new ArrayList<>();

        public JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("uuid", uuid);
            o.addProperty("mac", mac);
            o.addProperty("name", name);
            o.addProperty("family_id", familyId);
            JsonArray a = new JsonArray();
            for (IrDevice d : devices) {
                a.add(d.toJson());
            }
            o.add("ir", a);
            return o;
        }
    }

    public static class IrDevice {
        public int id, type, roomId;
        public String remoteUuid, name, modelId;
        /** How the model numbers its codes (an AC's 14 / 3000 / 15000 layout; "0" for keyed remotes). */
        public String keySquency = "0";

        public JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("uuid", remoteUuid);
            o.addProperty("name", name);
            o.addProperty("type", type);
            o.addProperty("modelid", modelId);
            o.addProperty("key_squency", keySquency);
            o.addProperty("room_id", roomId);
            return o;
        }
    }

    public static class WifiDevice {
        public int id, familyId, roomId;
        public String uuid, name, type;

        public JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("uuid", uuid);
            o.addProperty("name", name);
            o.addProperty("type", type);
            o.addProperty("family_id", familyId);
            o.addProperty("room_id", roomId);
            return o;
        }
    }

    /** The app release the server offers to check_version. */
    public String appVersion = "1.0.0", appUrl = "", appLog = "";

    public final List<User> users = new ArrayList<>();
    public final List<Family> families = new ArrayList<>();
    public final List<Room> rooms = new ArrayList<>();
    public final List<Gateway> gateways = new ArrayList<>();
    public final List<Camera> cameras = new ArrayList<>();
    public final List<IrRemote> remotes = new ArrayList<>();
    public final List<WifiDevice> wifiDevices = new ArrayList<>();
    public final List<Invitation> invitations = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Alert> alerts = new ArrayList<>();
    public final List<External> externals = new ArrayList<>();
    public final List<Meal> meals = new ArrayList<>();
    public final List<Purchase> purchases = new ArrayList<>();
    public final List<Usage> usages = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    /** Voice boxes bound to families (add_bind_box), as the app sent them. */
    public final List<JsonObject> voiceBoxes = new ArrayList<>();
    /** Device ids the voice-box server has bound to an account. */
    public final List<String> iflyBound = new ArrayList<>();
    /** phone -> last code sent by SMS; phones whose code was checked. */
    public final Map<String, String> codes = new LinkedHashMap<>();
    public final List<String> validated = new ArrayList<>();

    private final AtomicInteger ids = new AtomicInteger(100);
    private int lastVersion;
    /** Pushes a message to an MQTT topic (set by StandIns when a broker runs). */
    BiConsumer<String, JsonObject> push;

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public int nextId() {
        return ids.incrementAndGet();
    }

    /** Forgets everything (ids go on counting). */
    public synchronized void clear() {
        users.clear();
        families.clear();
        rooms.clear();
        gateways.clear();
        cameras.clear();
        remotes.clear();
        wifiDevices.clear();
        codes.clear();
        validated.clear();
        invitations.clear();
        messages.clear();
        alerts.clear();
        externals.clear();
        meals.clear();
        purchases.clear();
        usages.clear();
        orders.clear();
        voiceBoxes.clear();
        iflyBound.clear();
    }

    // ---- users

    public synchronized User user(String phone) {
        for (User u : users) {
            if (u.phone.equals(phone)) return u;
        }
        return null;
    }

    public synchronized User user(int uid) {
        for (User u : users) {
            if (u.id == uid) return u;
        }
        return null;
    }

    /** A new user, as register makes one: with a family of its own and one main room. */
    public synchronized User addUser(String phone, String password) {
        User u = new User();
        u.id = nextId();
        u.phone = phone;
        u.password = password;
        u.name = phone;
        users.add(u);
        Family f = addFamily(u.id, "My Home");
        addRoom(f.id, "Living Room", 1);
        return u;
    }

    public synchronized String newCookies(User u) {
        u.cookies = UUID.randomUUID().toString().replace("-", "");
        return u.cookies;
    }

    // ---- families and rooms

    public synchronized Family family(int id) {
        for (Family f : families) {
            if (f.id == id) return f;
        }
        return null;
    }

    public synchronized Family addFamily(int ownerUid, String name) {
        Family f = new Family();
        f.id = nextId();
        f.ownerUid = ownerUid;
        f.name = name;
        for (int i = 1; i < f.versions.length; i++) {
            f.versions[i] = nextVersion();
        }
        families.add(f);
        return f;
    }

    /** Makes a user a member of someone else's family. */
    public synchronized void addMember(int familyId, int uid, boolean admin) {
        family(familyId).members.put(uid, admin);
    }

    /** Invites a user into a family: the invitation, with its messages for the user and the owner. */
    public synchronized Invitation invite(Family f, User u, boolean admin) {
        Invitation i = new Invitation();
        Message received = message("receive_family", u.id, f, f.ownerUid);
        i.id = received.id;
        i.familyId = f.id;
        i.uid = u.id;
        i.admin = admin;
        invitations.add(i);
        received.invitation = i;
        message("send_family", f.ownerUid, f, u.id).invitation = i;
        return i;
    }

    /** A message of this kind for a user, about a family and another user (0: none). */
    public synchronized Message message(String kind, int uid, Family f, int otherUid) {
        Message m = new Message();
        m.id = nextId();
        m.kind = kind;
        m.uid = uid;
        m.familyId = f.id;
        m.familyName = f.name;
        m.otherUid = otherUid;
        messages.add(m);
        return m;
    }

    /** The user's messages, newest first. */
    public synchronized List<Message> messagesOf(int uid) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            if (m.uid == uid) list.add(0, m);
        }
        return list;
    }

    public synchronized List<Family> familiesOwnedBy(int uid) {
        List<Family> list = new ArrayList<>();
        for (Family f : families) {
            if (f.ownerUid == uid) list.add(f);
        }
        return list;
    }

    public synchronized List<Family> familiesJoinedBy(int uid) {
        List<Family> list = new ArrayList<>();
        for (Family f : families) {
            if (f.members.containsKey(uid)) list.add(f);
        }
        return list;
    }

    public synchronized Room addRoom(int familyId, String name, int isMain) {
        Room r = new Room();
        r.id = nextId();
        r.familyId = familyId;
        r.name = name;
        r.isMain = isMain;
        r.order = roomsOf(familyId).size();
        rooms.add(r);
        changed(familyId, VER_ROOM);
        return r;
    }

    public synchronized List<Room> roomsOf(int familyId) {
        List<Room> list = new ArrayList<>();
        for (Room r : rooms) {
            if (r.familyId == familyId) list.add(r);
        }
        list.sort((a, b) -> a.order - b.order);
        return list;
    }

    // ---- gateways and their devices

    public synchronized Gateway gateway(String uuid) {
        for (Gateway g : gateways) {
            if (g.uuid.equals(uuid)) return g;
        }
        return null;
    }

    public synchronized Gateway addGateway(int familyId, String uuid, String nick) {
        Gateway g = new Gateway();
        g.id = nextId();
        g.familyId = familyId;
        g.uuid = uuid;
        g.nick = nick;
        gateways.add(g);
        changed(familyId, VER_GATEWAY);
        return g;
    }

    public synchronized List<Gateway> gatewaysOf(int familyId) {
        List<Gateway> list = new ArrayList<>();
        for (Gateway g : gateways) {
            if (g.familyId == familyId) list.add(g);
        }
        return list;
    }

    /** A device the gateway joined (one entry per channel of a multi-way switch). */
    public synchronized Device addDevice(String gatewayUuid, String mac, String type, String name, int index, int roomId) {
        Gateway g = gateway(gatewayUuid);
        Device d = new Device();
        d.id = nextId();
        d.gatewayUuid = gatewayUuid;
        d.mac = mac;
        d.type = type;
        d.name = name;
        d.index = index;
        d.roomId = roomId;
        g.devices.add(d);
        changed(g.familyId, VER_GATEWAY);
        return d;
    }

    public synchronized void removeDevice(String gatewayUuid, String mac) {
        Gateway g = gateway(gatewayUuid);
        if (g != null && g.devices.removeIf(d -> d.mac.equals(mac))) {
            changed(g.familyId, VER_GATEWAY);
        }
    }

    public synchronized List<Device> devicesInRoom(int roomId) {
        List<Device> list = new ArrayList<>();
        for (Gateway g : gateways) {
            for (Device d : g.devices) {
                if (d.roomId == roomId) list.add(d);
            }
        }
        return list;
    }

    // ---- cameras, IR remotes, Wi-Fi devices

    public synchronized Camera addCamera(int familyId, int roomId, String cid, String cname, String cpass, int type) {
        Camera c = new Camera();
        c.id = nextId();
        c.familyId = familyId;
        c.roomId = roomId;
        c.cid = cid;
        c.cname = cname;
        c.cpass = cpass;
        c.type = type;
        cameras.add(c);
        changed(familyId, VER_CAMERA);
        return c;
    }

    public synchronized IrRemote addRemote(int familyId, String uuid, String mac, String name) {
        IrRemote r = new IrRemote();
        r.id = nextId();
        r.familyId = familyId;
        r.uuid = uuid;
        r.mac = mac;
        r.name = name;
        remotes.add(r);
        changed(familyId, VER_REMOTE);
        return r;
    }

    public synchronized IrRemote remote(String uuid) {
        for (IrRemote r : remotes) {
            if (r.uuid.equals(uuid)) return r;
        }
        return null;
    }

    public synchronized IrDevice addIrDevice(String remoteUuid, String name, int type, String modelId, int roomId) {
        IrRemote r = remote(remoteUuid);
        IrDevice d = new IrDevice();
        d.id = nextId();
        d.remoteUuid = remoteUuid;
        d.name = name;
        d.type = type;
        d.modelId = modelId;
        d.roomId = roomId;
        r.devices.add(d);
        changed(r.familyId, VER_REMOTE);
        return d;
    }

    public synchronized WifiDevice addWifiDevice(int familyId, int roomId, String uuid, String name, String type) {
        WifiDevice w = new WifiDevice();
        w.id = nextId();
        w.familyId = familyId;
        w.roomId = roomId;
        w.uuid = uuid;
        w.name = name;
        w.type = type;
        wifiDevices.add(w);
        changed(familyId, VER_WIFI_DEV);
        return w;
    }

    // ---- alerts and notification packages

    /** A device of the family raised an alarm of this type (e.g. "door", "smoke"). */
    public synchronized Alert addAlert(int familyId, String type, String deviceName, String roomName) {
        Alert a = new Alert();
        a.id = nextId();
        a.familyId = familyId;
        a.type = type;
        a.deviceName = deviceName;
        a.roomName = roomName;
        alerts.add(a);
        return a;
    }

    public synchronized Meal addMeal(String mealType, String mealNumber, String mealDay, String price) {
        Meal m = new Meal();
        m.id = nextId();
        m.mealType = mealType;
        m.mealNumber = mealNumber;
        m.mealDay = mealDay;
        m.price = price;
        meals.add(m);
        return m;
    }

    /** The family holds this package (as a paid order leaves it), with its whole quota left. */
    public synchronized Purchase addPurchase(int familyId, Meal meal, String payDate, String payEndDate) {
        Purchase p = new Purchase();
        p.familyId = familyId;
        p.meal = meal;
        p.left = Integer.parseInt(meal.mealNumber);
        p.payDate = payDate;
        p.payEndDate = payEndDate;
        purchases.add(p);
        return p;
    }

    /** An alarm SMS or call went out under the family's package, which has one less left. */
    public synchronized Usage addUsage(int familyId, String payMeal, String phone, String useTime) {
        Usage u = new Usage();
        u.familyId = familyId;
        u.payMeal = payMeal;
        u.phone = phone;
        u.useTime = useTime;
        usages.add(u);
        for (Purchase p : purchases) {
            if (p.familyId == familyId && p.meal.mealType.equals(payMeal) && p.left > 0) {
                p.left--;
                break;
            }
        }
        return u;
    }

    // ---- versions

    private synchronized int nextVersion() {
        lastVersion = (int) Math.max(now(), lastVersion + 1);
        return lastVersion;
    }

    /**
     * A family's data of one kind changed: its version goes up and, as the server does, the
     * owner and members are told (cmd 9999 on their user topics).
     */
    public synchronized void changed(int familyId, int kind) {
        Family f = family(familyId);
        if (f == null) return;
        f.versions[kind] = nextVersion();
        if (push == null) return;
        JsonObject m = new JsonObject();
        m.addProperty("cmd", 9999);
        m.addProperty("family_id", f.id);
        m.addProperty("type", kind);
        m.addProperty("room_version", f.versions[VER_ROOM]);
        m.addProperty("gateway_version", f.versions[VER_GATEWAY]);
        m.addProperty("remote_version", f.versions[VER_REMOTE]);
        m.addProperty("camera_version", f.versions[VER_CAMERA]);
        m.addProperty("wifi_dev_version", f.versions[VER_WIFI_DEV]);
        push.accept("2017/user/" + f.ownerUid, m);
        for (int uid : f.members.keySet()) {
            push.accept("2017/user/" + uid, m);
        }
    }
}
