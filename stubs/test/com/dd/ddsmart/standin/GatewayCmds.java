package com.dd.ddsmart.standin;

import com.dd.ddsmart.standin.GatewayStandIn.Gateway;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * What the gateway and IR blaster stand-ins answer to each command of the app, in the shapes
 * MqttJSONManager.resolveGatewayJSON / resolveIrJSON read ("res" 1 = done).
 */
class GatewayCmds {

    static void register(GatewayStandIn s) {
        // ---- gateway: info and lists
        s.onCmd(1001, (g, m) -> s.reply(g, m, "online", g.online, "zb_ver", g.zbVer));
        s.onCmd(1005, (g, m) -> s.reply(g, m, "dev_detail_list", GatewayStandIn.array(g.devices)));
        s.onCmd(1006, (g, m) -> s.reply(g, m, "scene_list", GatewayStandIn.array(g.scenes)));
        s.onCmd(1007, (g, m) -> s.reply(g, m, "timer_list", GatewayStandIn.array(g.timers)));
        s.onCmd(1008, (g, m) -> s.reply(g, m, "linkage_list", GatewayStandIn.array(g.linkages)));
        s.onCmd(2017, (g, m) -> s.reply(g, m, "key_list", GatewayStandIn.array(keys(g))));

        // ---- devices
        s.onCmd(2001, (g, m) -> operate(s, g, m, 2002));
        s.onCmd(2003, (g, m) -> operate(s, g, m, 2004));
        s.onCmd(2020, (g, m) -> operate(s, g, m, 2002));
        // central AC controller: hex frames "01, cmd, value, unit count, unit codes, sum"; each unit's
        // state is its status frame in the record's detailData (unit code -> frame)
        s.onCmd(2021, (g, m) -> {
            JsonObject d = g.device(m.get("mac").getAsString());
            if (d == null) return;
            JsonObject units = d.getAsJsonObject("detailData");
            for (JsonElement e : m.getAsJsonArray("dev_list")) {
                String f = e.getAsJsonObject().get("buffer").getAsString(), answer = f.substring(0, 8);
                boolean query = f.startsWith("50", 2);
                for (int i = 0; i < Integer.parseInt(f.substring(6, 8), 16); i++) {
                    String code = f.substring(8 + 4 * i, 12 + 4 * i);
                    if (!units.has(code)) continue;
                    String unit = units.get(code).getAsString();
                    if (!query) {    // 31 power, 32 temperature, 33 mode, 34 wind: the frame's bytes 6 to 9
                        int at = 12 + 2 * (Integer.parseInt(f.substring(2, 4), 16) - 0x31);
                        unit = airFrame(unit.substring(0, at) + f.substring(4, 6) + unit.substring(at + 2, 28));
                        units.addProperty(code, unit);
                    }
                    answer += unit.substring(8, 28);
                }
                // a query is answered with the units' states, a command with itself
                s.reply(g, m, "mac", d.get("mac"), "passThoughData", query ? airFrame(answer) : f);
            }
        });
        s.onCmd(2022, (g, m) -> {
            JsonObject d = g.device(m.get("dev_mac").getAsString());
            if (d != null) s.reply(g, m, "dev_mac", d.get("mac"), "dev_detail", d.deepCopy());
        });
        s.onCmd(2014, (g, m) -> {
            String mac = m.get("mac").getAsString();
            boolean removed = g.devices.removeIf(d -> d.get("mac").getAsString().equals(mac));
            if (removed && s.cloud() != null) s.cloud().removeDevice(g.uuid, mac);
            s.reply(g, m, "res", removed ? 1 : 0, "mac", mac);
        });
        s.onCmd(2015, (g, m) -> {
            JsonObject d = g.device(m.get("mac").getAsString());
            if (d != null) GatewayStandIn.apply(m, d);
            s.reply(g, m, "res", d != null ? 1 : 0);
        });
        // permit join: devices in pairing mode join, and the server tells the app (2013)
        s.onCmd(1009, (g, m) -> {
            s.reply(g, m);
            for (JsonObject p : g.pairable) {
                String mac = p.get("mac").getAsString(), type = p.get("type").getAsString();
                g.devices.add(GatewayStandIn.newDevice(mac, type));
                CloudState c = s.cloud();
                if (c != null && c.gateway(g.uuid) != null) {
                    int familyId = c.gateway(g.uuid).familyId;
                    int roomId = c.roomsOf(familyId).isEmpty() ? 0 : c.roomsOf(familyId).get(0).id;
                    c.addDevice(g.uuid, mac, type, p.has("name") ? p.get("name").getAsString() : type, 0, roomId);
                }
                s.reply(g, new JsonObject(), "cmd", 2013, "res", 1, "mac", mac, "type", type);
            }
            g.pairable.clear();
        });

        // ---- scenes
        s.onCmd(2005, (g, m) -> {
            String name = m.get("name").getAsString();
            for (JsonObject sc : g.scenes) {
                if (sc.get("name").getAsString().equals(name)) {
                    s.reply(g, m, "res", -1);
                    return;
                }
            }
            JsonObject scene = new JsonObject();
            scene.addProperty("id", s.nextId(g));
            scene.add("name", m.get("name"));
            scene.add("pic", m.get("pic"));
            scene.add("dev_list", m.get("dev_list").deepCopy());
            g.scenes.add(scene);
            s.reply(g, m, "res", 1);
            s.reply(g, new JsonObject(), "cmd", 1006, "scene_list", GatewayStandIn.array(g.scenes));
        });
        s.onCmd(2006, (g, m) -> {
            JsonObject scene = byId(g.scenes, m.get("id").getAsInt());
            // the scene has run when the gateway answers that it ran
            if (scene != null) runActions(s, g, scene.getAsJsonArray("dev_list"));
            s.reply(g, m, "res", scene != null ? 1 : 0);
        });
        s.onCmd(2007, (g, m) -> {
            int id = m.get("id").getAsInt();
            boolean removed = g.scenes.removeIf(o -> o.get("id").getAsInt() == id);
            s.reply(g, m, "res", removed ? 1 : 0, "id", id);
        });

        // ---- timers (mode 1: "dev", mode 2: "scene")
        s.onCmd(2009, (g, m) -> {
            JsonObject timer = entry(m);
            timer.addProperty("id", s.nextId(g));
            timer.addProperty("enable", 1);
            g.timers.add(timer);
            s.reply(g, m, "res", 1);
            s.reply(g, new JsonObject(), "cmd", 1007, "timer_list", GatewayStandIn.array(g.timers));
        });
        s.onCmd(2018, (g, m) -> {
            JsonObject timer = byId(g.timers, m.get("id").getAsInt());
            if (timer != null) {
                for (java.util.Map.Entry<String, JsonElement> e : entry(m).entrySet()) {
                    timer.add(e.getKey(), e.getValue());
                }
            }
            s.reply(g, m, "res", timer != null ? 1 : 0);
            s.reply(g, new JsonObject(), "cmd", 1007, "timer_list", GatewayStandIn.array(g.timers));
        });
        s.onCmd(2010, (g, m) -> {
            int id = m.get("id").getAsInt();
            boolean removed = g.timers.removeIf(o -> o.get("id").getAsInt() == id);
            s.reply(g, m, "res", removed ? 1 : 0, "id", id);
        });

        // ---- linkages
        s.onCmd(2011, (g, m) -> {
            JsonObject linkage = entry(m);
            linkage.addProperty("id", s.nextId(g));
            if (!linkage.has("start_time")) linkage.addProperty("start_time", "00:00");
            if (!linkage.has("end_time")) linkage.addProperty("end_time", "23:59");
            g.linkages.add(linkage);
            s.reply(g, m, "res", 1);
            s.reply(g, new JsonObject(), "cmd", 1008, "linkage_list", GatewayStandIn.array(g.linkages));
        });
        s.onCmd(2012, (g, m) -> {
            int id = m.get("id").getAsInt();
            boolean removed = g.linkages.removeIf(o -> o.get("id").getAsInt() == id);
            s.reply(g, m, "res", removed ? 1 : 0, "id", id);
        });

        // ---- the gateway itself
        s.onCmd(1004, (g, m) -> s.reply(g, m, "res", 1));    // upgrade started
        s.onCmd(3001, (g, m) -> {                              // reset: forgets everything
            g.devices.clear();
            g.scenes.clear();
            g.timers.clear();
            g.linkages.clear();
        });
        s.onCmd(3004, (g, m) -> s.reply(g, m, "res", 1));

        // ---- IR blaster / Wi-Fi device
        s.onIrCmd(1012, (b, m) -> {
            JsonObject data = m.getAsJsonObject("record_data");
            String record = data.get("record").getAsString();
            int seq = m.has("seq") ? m.get("seq").getAsInt() : 0;
            String answer;
            if ("IRSTART".equals(record)) {
                b.learning = data.has("type") ? data.get("type").getAsString() : "2";
                b.learningSeq = seq;
                answer = "IR_LEARN_START";
            } else if ("IRSTOP".equals(record)) {
                b.learning = null;
                return;
            } else {
                b.sent.add(record);
                answer = "IR_SEND_SUCESS";
            }
            JsonObject r = new JsonObject();
            r.addProperty("cmd", 1012);
            r.addProperty("seq", seq);
            JsonObject rd = new JsonObject();
            rd.addProperty("mac", b.mac);
            rd.addProperty("record", answer);
            r.add("record_data", rd);
            s.toApp(b, r);
        });
        s.onIrCmd(1004, (b, m) -> GatewayStandIn.apply(m, b.state));
        s.onIrCmd(3002, (b, m) -> {
            JsonObject r = new JsonObject();
            r.addProperty("cmd", 3002);
            r.add("seq", m.get("seq"));
            r.addProperty("res", 0);    // upgrading
            s.toApp(b, r);
            JsonObject done = r.deepCopy();
            done.addProperty("res", 2);
            s.toApp(b, done);
        });
    }

    /** Sets a device's values: answers the command, then the device reports its new state. */
    private static void operate(GatewayStandIn s, Gateway g, JsonObject m, int reportCmd) {
        // a lock's data comes wrapped in "set_dat" (MqttJSONManager.getAddDoorAlertUser)
        JsonObject values = m.has("set_dat") ? m.getAsJsonObject("set_dat") : m;
        JsonObject d = values.has("mac") ? g.device(values.get("mac").getAsString()) : null;
        if (d == null || d.get("online").getAsInt() == 0) {
            s.reply(g, m, "res", 0);
            return;
        }
        GatewayStandIn.apply(values, d);
        s.reply(g, m, "res", 1);
        s.report(g, d, reportCmd);
    }

    /** Runs a scene's actions on this gateway's devices, each reporting its new state. */
    private static void runActions(GatewayStandIn s, Gateway g, com.google.gson.JsonArray actions) {
        for (JsonElement e : actions) {
            JsonObject a = e.getAsJsonObject();
            if (a.has("uuid") && !a.get("uuid").getAsString().equals(g.uuid)) {
                GatewayStandIn.IrBlaster b = s.blaster(a.get("uuid").getAsString());
                if (b != null && a.has("code")) b.sent.add(a.get("code").getAsString());
                continue;
            }
            JsonObject d = a.has("mac") ? g.device(a.get("mac").getAsString()) : null;
            if (d == null || d.get("online").getAsInt() == 0) continue;
            if (a.has("control_index")) {
                d.add(a.get("sub_index").getAsString(), a.get("value"));
            } else {
                GatewayStandIn.apply(a, d);
            }
            s.report(g, d, 2002);
        }
    }

    /** A central AC frame: its bytes and the low byte of their sum (AirConditCentralActivity.makeChecksum). */
    static String airFrame(String bytes) {
        int sum = 0;
        for (int i = 0; i < bytes.length(); i += 2) {
            sum += Integer.parseInt(bytes.substring(i, i + 2), 16);
        }
        return bytes + String.format("%02x", sum & 0xff);
    }

    /** A timer or linkage as kept: the command without its header. */
    private static JsonObject entry(JsonObject m) {
        JsonObject o = m.deepCopy();
        for (String k : new String[]{"cmd", "model", "seq", "time", "uid", "uuid"}) {
            o.remove(k);
        }
        return o;
    }

    private static JsonObject byId(List<JsonObject> list, int id) {
        for (JsonObject o : list) {
            if (o.get("id").getAsInt() == id) return o;
        }
        return null;
    }

    private static List<JsonObject> keys(Gateway g) {
        List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonObject d : g.devices) {
            if (d.get("type").getAsString().startsWith("key")) list.add(d);
        }
        return list;
    }
}
