package com.dd.ddsmart.standin;

import com.dd.ddsmart.standin.CloudServer.Reply;
import com.dd.ddsmart.standin.CloudState.Camera;
import com.dd.ddsmart.standin.CloudState.Device;
import com.dd.ddsmart.standin.CloudState.Family;
import com.dd.ddsmart.standin.CloudState.Gateway;
import com.dd.ddsmart.standin.CloudState.IrRemote;
import com.dd.ddsmart.standin.CloudState.Room;
import com.dd.ddsmart.standin.CloudState.User;
import com.dd.ddsmart.standin.CloudState.WifiDevice;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The cloud stand-in's home actions: the user's families and, per family, its rooms, gateways
 * (with their devices), cameras, IR remotes and Wi-Fi devices; the user's info; the app release.
 */
class HomeActions {

    static void register(CloudServer server) {
        CloudState s = server.state;

        server.on("get_family", r -> {
            int uid = r.getInt("uid");
            JsonArray mine = new JsonArray();
            for (Family f : s.familiesOwnedBy(uid)) {
                mine.add(familyJson(f));
            }
            JsonArray others = new JsonArray();
            for (Family f : s.familiesJoinedBy(uid)) {
                JsonObject o = familyJson(f);
                User owner = s.user(f.ownerUid);
                JsonObject parent = new JsonObject();
                parent.addProperty("id", owner.id);
                parent.addProperty("phone", owner.phone);
                parent.addProperty("name", owner.name);
                parent.addProperty("head_url", owner.head);
                o.add("parent", parent);
                o.addProperty("is_admin", f.members.get(uid));
                others.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("my_family_list", mine);
            data.add("other_family_list", others);
            return Reply.ok(data);
        });

        server.on("get_room", r -> {
            JsonArray a = new JsonArray();
            for (Room room : s.roomsOf(r.getInt("family_id"))) {
                a.add(room.toJson());
            }
            return Reply.ok(a);
        });

        server.on("get_room_info", r -> {
            JsonArray a = new JsonArray();
            for (Room room : s.roomsOf(r.getInt("family_id"))) {
                JsonObject o = room.toJson();
                JsonArray devices = new JsonArray();
                for (Device d : s.devicesInRoom(room.id)) {
                    devices.add(d.toJson());
                }
                o.add("equipment", devices);
                a.add(o);
            }
            return Reply.ok(a);
        });

        server.on("get_gateway", r -> {
            JsonArray a = new JsonArray();
            for (Gateway g : s.gatewaysOf(r.getInt("family_id"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", g.id);
                o.addProperty("nick", g.nick);
                o.addProperty("uuid", g.uuid);
                o.addProperty("enable", g.enable);
                o.addProperty("family_id", g.familyId);
                JsonArray devices = new JsonArray();
                for (Device d : g.devices) {
                    devices.add(d.toJson());
                }
                o.add("equipment", devices);
                a.add(o);
            }
            return Reply.ok(a);
        });

        server.on("get_camera", r -> {
            int familyId = r.getInt("family_id");
            JsonArray a = new JsonArray();
            for (Camera c : s.cameras) {
                if (c.familyId == familyId) a.add(c.toJson());
            }
            return Reply.ok(a);
        });

        server.on("get_remote_new", r -> {
            int familyId = r.getInt("family_id");
            JsonArray a = new JsonArray();
            for (IrRemote ir : s.remotes) {
                if (ir.familyId == familyId) a.add(ir.toJson());
            }
            return Reply.ok(a);
        });

        server.on("get_wifi_dev_list", r -> {
            int familyId = r.getInt("family_id");
            JsonArray a = new JsonArray();
            for (WifiDevice w : s.wifiDevices) {
                if (w.familyId == familyId) a.add(w.toJson());
            }
            return Reply.ok(a);
        });

        server.on("get_userinfo", r -> {
            User u = s.user(r.getInt("uid"));
            if (u == null) {
                return Reply.fail("用户不存在", "No such user");
            }
            JsonObject o = u.toJson();
            o.addProperty("paySms", u.paySms);
            o.addProperty("userSmschars", u.userSmschars);
            return Reply.ok(o);
        });

        server.on("check_version", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("version", s.appVersion);
            o.addProperty("url", s.appUrl);
            o.addProperty("log", s.appLog);
            return Reply.ok(o);
        });
    }

    static JsonObject familyJson(Family f) {
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        o.addProperty("name", f.name);
        o.addProperty("pid", f.ownerUid);
        o.addProperty("create_time", f.createTime);
        o.addProperty("room_version", f.versions[CloudState.VER_ROOM]);
        o.addProperty("gateway_version", f.versions[CloudState.VER_GATEWAY]);
        o.addProperty("remote_version", f.versions[CloudState.VER_REMOTE]);
        o.addProperty("camera_version", f.versions[CloudState.VER_CAMERA]);
        o.addProperty("wifi_dev_version", f.versions[CloudState.VER_WIFI_DEV]);
        return o;
    }
}
