package com.dd.ddsmart.standin;

import com.dd.ddsmart.standin.CloudServer.Reply;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.NimStandIn;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the doorbell cloud (none here), served by the cloud stand-in under /doorbell/
 * (the setting ddsmart.doorbell.cloud points there): JSON POSTs answered with
 * {"code", "msg", "data"}, keeping the cloud's users (with their tokens), the doorbells, the users
 * bound to each (the first to bind is its admin) and each doorbell's records. The cloud names its
 * users with the app's prefix "pl_" (DoorRegisterService strips it). Also the app server's
 * add_door_eye (the doorbells and their users' phones, kept per serial number), and doorbell
 * devices signed in to the NIM stand-in that answer the app's commands.
 */
public class DoorbellActions {

    public static final String PATH = "/doorbell/";
    private static final int PAGE_SIZE = 10;
    private static final Random RANDOM = new Random();

    static class User {
        String userId, userName, token;
    }

    static class Bell {
        String sn, name, authCode;
        boolean multiVideo;
        /** userId -> is admin, in binding order. */
        final Map<String, Boolean> users = new LinkedHashMap<>();
        final List<JsonObject> records = new ArrayList<>();
    }

    private static final Map<String, User> USERS = new LinkedHashMap<>();
    private static final Map<String, Bell> BELLS = new LinkedHashMap<>();
    /** add_door_eye: serial number -> the phones of its users. */
    private static final Map<String, List<String>> DOOR_EYES = new LinkedHashMap<>();
    private static final List<Device> DEVICES = new CopyOnWriteArrayList<>();
    private static int lastUser, lastRecord;
    private static boolean registered;

    /** Serves the cloud's paths and add_door_eye on the server (once). */
    static synchronized void register(CloudServer server) {
        if (registered) return;
        registered = true;
        path(server, "user/token", DoorbellActions::token);
        path(server, "user/doorbells", DoorbellActions::doorbells);
        path(server, "user/bind", DoorbellActions::bind);
        path(server, "device/users", DoorbellActions::users);
        path(server, "device/users/add", DoorbellActions::addUser);
        path(server, "device/users/remove", DoorbellActions::removeUser);
        path(server, "device/auth_code", DoorbellActions::authCode);
        path(server, "device/records", DoorbellActions::records);
        path(server, "device/records/delete", DoorbellActions::deleteRecords);
        server.on("add_door_eye", r -> {
            JsonArray list = r.json == null ? null : r.json.getAsJsonArray("list");
            if (list == null) {
                return Reply.fail("参数错误", "Bad parameters");
            }
            synchronized (DoorbellActions.class) {
                for (JsonElement e : list) {
                    List<String> phones = new ArrayList<>();
                    for (JsonElement p : e.getAsJsonObject().getAsJsonArray("userPhones")) {
                        phones.add(p.getAsString());
                    }
                    DOOR_EYES.put(e.getAsJsonObject().get("sn").getAsString(), phones);
                }
            }
            return Reply.ok(null);
        });
    }

    /** Serves the cloud and points the app's setting at it. */
    public static void use(CloudServer server) {
        register(server);
        System.setProperty("ddsmart.doorbell.cloud", server.baseUrl() + PATH.substring(1));
    }

    /** Forgets everything; the devices sign out. */
    public static synchronized void reset() {
        USERS.clear();
        BELLS.clear();
        DOOR_EYES.clear();
        for (Device d : DEVICES) {
            NimStandIn.signOut(d.sn);
        }
        DEVICES.clear();
    }

    // ---- seeding and reading

    /** A doorbell made and known to the cloud, bound to nobody yet. */
    public static synchronized void doorbell(String sn, String name, boolean multiVideo) {
        Bell b = new Bell();
        b.sn = sn;
        b.name = name;
        b.multiVideo = multiVideo;
        BELLS.put(sn, b);
    }

    /** The user of this name (created if new) is bound to the doorbell. */
    public static synchronized void bound(String userName, String sn, boolean admin) {
        BELLS.get(sn).users.put(userNamed(userName).userId, admin);
    }

    /** The doorbell reports an event (RecordType: 0 ring, 1 alarm, 2 low battery) at this time. */
    public static synchronized void ring(String sn, int type, long time) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(++lastRecord));
        o.addProperty("deviceId", sn);
        o.addProperty("type", type);
        o.addProperty("time", time);
        o.addProperty("imageUrl", "");
        BELLS.get(sn).records.add(o);
    }

    /** The user names bound to the doorbell, the admin first. */
    public static synchronized List<String> boundUsers(String sn) {
        List<String> names = new ArrayList<>();
        for (String id : BELLS.get(sn).users.keySet()) {
            names.add(userById(id).userName);
        }
        return names;
    }

    public static synchronized int recordCount(String sn) {
        return BELLS.get(sn).records.size();
    }

    /** What add_door_eye last said of this doorbell, or null. */
    public static synchronized List<String> doorEyePhones(String sn) {
        return DOOR_EYES.get(sn);
    }

    /** The doorbell comes online on the NIM service. */
    public static Device device(String sn, boolean dualCamera) {
        Device d = new Device(sn, dualCamera);
        DEVICES.add(d);
        NimStandIn.signIn(sn, d);
        return d;
    }

    /** A doorbell signed in to the NIM stand-in: opens its room and joins calls when asked, answers control commands. */
    public static class Device implements NimStandIn.Peer {
        public final String sn;
        public final boolean dualCamera;
        public final List<String> commands = new CopyOnWriteArrayList<>();
        public final List<Byte> controls = new CopyOnWriteArrayList<>();
        public volatile int camera;
        public volatile int unlocks;

        Device(String sn, boolean dualCamera) {
            this.sn = sn;
            this.dualCamera = dualCamera;
        }

        @Override
        public void onNotification(String from, String content) {
            String type = JsonParser.parseString(content).getAsJsonObject().get("commandType").getAsString();
            commands.add(type);
            if ("doorbell_create_room_request".equals(type)) {
                NimStandIn.joinRoom(sn, sn);
                answer("doorbell_create_room_response", 1);
            } else if ("multi_video_doorbell_request".equals(type)) {
                NimStandIn.joinRoom(sn, sn);
                answer("multi_video_doorbell_response", 1);
            } else if ("doorbell_refresh_request".equals(type)) {
                answer("doorbell_refresh_response", 1);
            }
        }

        @Override
        public void onControl(String from, String room, byte command) {
            controls.add(command);
            if (command == 0x41 && dualCamera) {
                NimStandIn.control(sn, command);
            } else if (command == 0x42 && dualCamera) {
                camera = 1 - camera;
                NimStandIn.control(sn, command);
            } else if (command == 0x43) {
                unlocks++;
                NimStandIn.control(sn, command);
            }
        }

        private void answer(String type, int flag2) {
            JsonObject o = new JsonObject();
            o.addProperty("commandType", type);
            o.addProperty("flag2", flag2);
            NimStandIn.notifyApp(sn, o.toString());
        }
    }

    // ---- the cloud

    private interface Handler {
        JsonObject handle(JsonObject body);
    }

    private static void path(CloudServer server, String path, Handler handler) {
        server.onPath(PATH + path, (HttpExchange ex, byte[] body) -> {
            JsonObject reply;
            synchronized (DoorbellActions.class) {
                try {
                    reply = handler.handle(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
                } catch (RuntimeException e) {
                    reply = fail(400, "bad request: " + e);
                }
            }
            CloudServer.send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "ok");
        o.add("data", data);
        return o;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static User userById(String id) {
        for (User u : USERS.values()) {
            if (u.userId.equals(id)) return u;
        }
        return null;
    }

    private static User userNamed(String name) {
        User u = USERS.get(name);
        if (u == null) {
            u = new User();
            u.userId = "u" + (++lastUser);
            u.userName = name;
            USERS.put(name, u);
        }
        return u;
    }

    private static boolean isAdmin(Bell b, String userId) {
        return Boolean.TRUE.equals(b.users.get(userId));
    }

    private static JsonObject token(JsonObject body) {
        String name = str(body, "userName");
        if (name == null || name.isEmpty()) return fail(400, "no user name");
        User u = userNamed(name);
        u.token = UUID.randomUUID().toString();
        JsonObject data = new JsonObject();
        data.addProperty("userId", u.userId);
        data.addProperty("accessToken", u.token);
        return ok(data);
    }

    private static JsonObject doorbells(JsonObject body) {
        User u = userById(String.valueOf(str(body, "userId")));
        if (u == null || u.token == null || !u.token.equals(str(body, "accessToken"))) {
            return fail(401, "sign in again");
        }
        JsonArray a = new JsonArray();
        for (Bell b : BELLS.values()) {
            if (b.users.containsKey(u.userId)) {
                JsonObject o = new JsonObject();
                o.addProperty("deviceId", b.sn);
                o.addProperty("deviceName", b.name);
                o.addProperty("multiVideo", b.multiVideo);
                o.addProperty("admin", isAdmin(b, u.userId));
                a.add(o);
            }
        }
        return ok(a);
    }

    private static JsonObject bind(JsonObject body) {
        User u = userById(String.valueOf(str(body, "userId")));
        Bell b = BELLS.get(str(body, "deviceId"));
        if (u == null) return fail(401, "sign in again");
        if (b == null) return fail(404, "No doorbell with this serial number");
        if (b.users.containsKey(u.userId)) return fail(409, "This doorbell is added already");
        if (!b.users.isEmpty()) return fail(403, "This doorbell belongs to another user: ask its admin to bind you");
        b.users.put(u.userId, true);
        return ok(new com.google.gson.JsonPrimitive(true));
    }

    private static JsonObject users(JsonObject body) {
        Bell b = BELLS.get(str(body, "deviceId"));
        if (b == null) return fail(404, "No such doorbell");
        JsonArray a = new JsonArray();
        for (Map.Entry<String, Boolean> e : b.users.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("userId", e.getKey());
            o.addProperty("userName", "pl_" + userById(e.getKey()).userName);
            o.addProperty("admin", e.getValue());
            a.add(o);
        }
        return ok(a);
    }

    private static JsonObject authCode(JsonObject body) {
        Bell b = BELLS.get(str(body, "deviceId"));
        if (b == null) return fail(404, "No such doorbell");
        if (!isAdmin(b, str(body, "userId"))) return fail(403, "Only the doorbell's admin may do this");
        b.authCode = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        JsonObject data = new JsonObject();
        data.addProperty("deviceId", b.sn);
        data.addProperty("authorizationCode", b.authCode);
        return ok(data);
    }

    private static JsonObject addUser(JsonObject body) {
        Bell b = BELLS.get(str(body, "deviceId"));
        if (b == null) return fail(404, "No such doorbell");
        if (!isAdmin(b, str(body, "userId"))) return fail(403, "Only the doorbell's admin may do this");
        User u = userNamed(str(body, "userName"));
        if (b.users.containsKey(u.userId)) return fail(409, "This user is bound already");
        b.users.put(u.userId, false);
        return ok(new com.google.gson.JsonPrimitive(true));
    }

    private static JsonObject removeUser(JsonObject body) {
        Bell b = BELLS.get(str(body, "deviceId"));
        if (b == null) return fail(404, "No such doorbell");
        if (!isAdmin(b, str(body, "currentUserId"))) return fail(403, "Only the doorbell's admin may do this");
        String removed = str(body, "removeUserId");
        if (!b.users.containsKey(removed)) return fail(404, "This user is not bound");
        if (isAdmin(b, removed)) return fail(403, "The admin cannot be removed");
        b.users.remove(removed);
        return ok(new com.google.gson.JsonPrimitive(true));
    }

    /** Newest first, a page of PAGE_SIZE, grouped by day. */
    private static JsonObject records(JsonObject body) {
        Bell b = BELLS.get(str(body, "deviceId"));
        if (b == null) return fail(404, "No such doorbell");
        if (!b.users.containsKey(str(body, "userId"))) return fail(403, "Not your doorbell");
        List<JsonObject> all = new ArrayList<>(b.records);
        all.sort((x, y) -> Long.compare(y.get("time").getAsLong(), x.get("time").getAsLong()));
        int page = Math.max(1, body.has("page") ? body.get("page").getAsInt() : 1);
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject r : all.subList(from, to)) {
            groups.computeIfAbsent(day.format(new Date(r.get("time").getAsLong())), k -> new JsonArray()).add(r);
        }
        JsonArray records = new JsonArray();
        groups.values().forEach(records::add);
        JsonObject data = new JsonObject();
        data.addProperty("totalPage", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        data.add("records", records);
        return ok(data);
    }

    private static JsonObject deleteRecords(JsonObject body) {
        Bell b = BELLS.get(str(body, "deviceId"));
        if (b == null) return fail(404, "No such doorbell");
        if (!b.users.containsKey(str(body, "userId"))) return fail(403, "Not your doorbell");
        List<String> ids = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray("ids")) {
            ids.add(e.getAsString());
        }
        boolean removed = b.records.removeIf(r -> ids.contains(r.get("id").getAsString()));
        return removed ? ok(new com.google.gson.JsonPrimitive(true)) : fail(404, "No such record");
    }
}
