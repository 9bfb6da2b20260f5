// Stand-in for the smart speakers (no speaker here): the link the jdplay SDK posts its commands to.
package com.dd.ddsmart.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * One HTTP endpoint on 127.0.0.1 (its address goes to the property ddsmart.speaker): each POST is
 * a JSON command {cmd, uuid, ...}; the answer is {code: 0, ...} or {code, msg}. Commands to a
 * speaker that is not online answer code 1001.
 */
public final class SpeakerStandIn {

    public static final int OFFLINE = 1001;

    /** One speaker and what it keeps. */
    public static final class Speaker {
        public final String uuid;
        public String name;
        public String nickName = "";
        public boolean online;
        /** Waiting for a Wi-Fi by sound wave (joins and comes online when it hears one). */
        public boolean waitingForWifi;
        public String wifi;
        public String os = "Linux";
        public String release = "1.0.0";
        public final List<JsonObject> playlist = new ArrayList<>();
        public int index = -1;
        public boolean playing;
        public int volume = 50;
        public final Map<String, JsonObject> alarms = new LinkedHashMap<>();
        public int ledBright = 50;
        public boolean ledNight;
        public final List<JsonObject> binders = new ArrayList<>();
        /** Every command it received, in order. */
        public final List<JsonObject> received = new ArrayList<>();

        Speaker(String uuid, String name, boolean online) {
            this.uuid = uuid;
            this.name = name;
            this.online = online;
        }

        public synchronized List<String> songNames() {
            List<String> names = new ArrayList<>();
            for (JsonObject s : playlist) names.add(s.get("Name").getAsString());
            return names;
        }

        /** An account bound to the speaker (e.g. by the QQ music app). */
        public synchronized Speaker binder(String nickName) {
            JsonObject b = new JsonObject();
            b.addProperty("nickName", nickName);
            b.addProperty("headUrl", "");
            binders.add(b);
            return this;
        }
    }

    private static SpeakerStandIn instance;

    private final Map<String, Speaker> speakers = new LinkedHashMap<>();
    /** Songs the speakers' music service finds by name. */
    private final List<JsonObject> catalogue = new ArrayList<>();
    /** Firmware on offer: release and its notes, or null. */
    private String[] firmware;
    private HttpServer http;

    /** Starts the one stand-in (later calls return it) and points ddsmart.speaker at it. */
    public static synchronized SpeakerStandIn start() {
        if (instance == null) {
            SpeakerStandIn s = new SpeakerStandIn();
            try {
                s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            s.http.createContext("/", s::serve);
            s.http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "speaker-standin");
                t.setDaemon(true);
                return t;
            }));
            s.http.start();
            instance = s;
        }
        System.setProperty("ddsmart.speaker", "http://127.0.0.1:" + instance.http.getAddress().getPort() + "/");
        return instance;
    }

    public synchronized void stop() {
        http.stop(0);
    }

    /** Forgets all speakers, songs and firmware. */
    public synchronized void clear() {
        speakers.clear();
        catalogue.clear();
        firmware = null;
    }

    public synchronized Speaker speaker(String uuid, String name, boolean online) {
        Speaker s = new Speaker(uuid, name, online);
        speakers.put(uuid, s);
        return s;
    }

    public synchronized Speaker speaker(String uuid) {
        return speakers.get(uuid);
    }

    /** A song the music service can find. */
    public synchronized void song(String name, String singer, String url) {
        JsonObject s = new JsonObject();
        s.addProperty("songId", "c" + (catalogue.size() + 1));
        s.addProperty("Name", name);
        s.addProperty("singer", singer);
        s.addProperty("Path", url);
        catalogue.add(s);
    }

    /** Firmware the speakers may update to. */
    public synchronized void offerFirmware(String release, String notes) {
        firmware = new String[]{release, notes};
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            JsonObject cmd = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
            synchronized (this) {
                reply = handle(cmd);
            }
        } catch (RuntimeException e) {
            reply = error(400, String.valueOf(e));
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject handle(JsonObject cmd) {
        String name = cmd.get("cmd").getAsString();
        JsonObject ok = new JsonObject();
        ok.addProperty("code", 0);
        if (name.equals("list")) {
            JsonArray list = new JsonArray();
            for (Speaker s : speakers.values()) {
                if (!s.waitingForWifi) list.add(info(s));
            }
            ok.add("devices", list);
            return ok;
        }
        // Every speaker that is waiting for Wi-Fi joins at once, whatever ssid the command
        // carries. The speakers are not looked up by uuid, and no password is checked.
        if (name.equals("soundWave")) {
            int joined = 0;
            for (Speaker s : speakers.values()) {
                if (s.waitingForWifi) {
                    s.waitingForWifi = false;
                    s.online = true;
                    s.wifi = cmd.get("ssid").getAsString();
                    joined++;
                }
            }
            ok.addProperty("joined", joined);
            return ok;
        }
        Speaker s = cmd.has("uuid") ? speakers.get(cmd.get("uuid").getAsString()) : null;
        if (s == null) return error(404, "no such speaker");
        if (!s.online) return error(OFFLINE, "speaker offline");
        synchronized (s) {
            s.received.add(cmd);
            switch (name) {
                case "info":
                    ok.add("device", info(s));
                    return ok;
                case "rename":
                    s.nickName = cmd.get("name").getAsString();
                    return ok;
                case "checkUpdate":
                    boolean newer = firmware != null && !firmware[0].equals(s.release);
                    ok.addProperty("hasUpdate", newer);
                    if (newer) ok.addProperty("describe", firmware[0] + ": " + firmware[1]);
                    return ok;
                // Updating takes effect at once, with no download or restart: the speaker's
                // release simply becomes the offered one, and it stays online.
                case "update":
                    if (firmware == null) return error(409, "no firmware on offer");
                    s.release = firmware[0];
                    ok.addProperty("release", s.release);
                    return ok;
                case "status":
                    return state(s, ok);
                // No audio is played here: play only swaps in the given playlist and clamps the
                // index to its last entry, so index 5 with 3 songs gives 2, and an empty list
                // gives -1 with playing false.
                case "play":
                    s.playlist.clear();
                    for (JsonElement e : cmd.getAsJsonArray("songs")) s.playlist.add(e.getAsJsonObject());
                    s.index = Math.min(cmd.get("index").getAsInt(), s.playlist.size() - 1);
                    s.playing = s.index >= 0;
                    return state(s, ok);
                case "addNext":
                    s.playlist.add(s.index + 1, cmd.getAsJsonObject("song"));
                    if (s.index < 0) s.index = 0;
                    return state(s, ok);
                case "toggle":
                    s.playing = !s.playing && s.index >= 0;
                    return state(s, ok);
                case "next":
                case "previous":
                    if (!s.playlist.isEmpty()) {
                        int step = name.equals("next") ? 1 : s.playlist.size() - 1;
                        s.index = (s.index + step) % s.playlist.size();
                        s.playing = true;
                    }
                    return state(s, ok);
                case "volume":
                    s.volume = cmd.get("volume").getAsInt();
                    return state(s, ok);
                case "search":
                    String words = cmd.get("keyword").getAsString().toLowerCase();
                    JsonArray found = new JsonArray();
                    for (JsonObject song : catalogue) {
                        if (song.get("Name").getAsString().toLowerCase().contains(words)) found.add(song);
                    }
                    ok.add("songs", found);
                    return ok;
                case "alarms":
                    JsonArray alarms = new JsonArray();
                    for (JsonObject a : s.alarms.values()) alarms.add(a);
                    ok.add("alarms", alarms);
                    return ok;
                case "addAlarm":
                case "updateAlarm":
                    JsonObject alarm = cmd.getAsJsonObject("alarm");
                    String id = alarm.get("id").getAsString();
                    if (name.equals("updateAlarm") != s.alarms.containsKey(id)) {
                        return error(409, name.equals("addAlarm") ? "alarm exists" : "no such alarm");
                    }
                    s.alarms.put(id, alarm);
                    return ok;
                case "deleteAlarm":
                    return s.alarms.remove(cmd.get("id").getAsString()) != null ? ok : error(404, "no such alarm");
                case "led":
                    ok.addProperty("bright", s.ledBright);
                    ok.addProperty("night", s.ledNight);
                    return ok;
                case "setLedBright":
                    s.ledBright = cmd.get("bright").getAsInt();
                    return ok;
                case "setLedNight":
                    s.ledNight = cmd.get("night").getAsBoolean();
                    return ok;
                case "binders":
                    JsonArray binders = new JsonArray();
                    for (JsonObject b : s.binders) binders.add(b);
                    ok.add("binders", binders);
                    return ok;
                case "unbind":
                    if (s.binders.isEmpty()) return error(409, "nobody bound");
                    s.binders.clear();
                    return ok;
                default:
                    return error(400, "unknown command " + name);
            }
        }
    }

    private static JsonObject info(Speaker s) {
        JsonObject d = new JsonObject();
        d.addProperty("uuid", s.uuid);
        d.addProperty("name", s.name);
        d.addProperty("nickName", s.nickName);
        d.addProperty("onlineStatus", s.online ? 1 : 0);
        JsonObject software = new JsonObject();
        software.addProperty("os", s.os);
        software.addProperty("release", s.release);
        d.add("softwareInfo", software);
        return d;
    }

    private static JsonObject state(Speaker s, JsonObject ok) {
        JsonArray list = new JsonArray();
        for (JsonObject song : s.playlist) list.add(song);
        ok.add("playlist", list);
        ok.addProperty("index", s.index);
        ok.addProperty("playing", s.playing);
        ok.addProperty("volume", s.volume);
        return ok;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("msg", msg);
        return e;
    }
}
