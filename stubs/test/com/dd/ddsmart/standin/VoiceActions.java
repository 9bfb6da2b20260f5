package com.dd.ddsmart.standin;

import com.dd.ddsmart.standin.CloudServer.Reply;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The cloud stand-in's voice-box actions (select_bind_box, add_bind_box, delete_bind_box) and the
 * voice-box server's bind/unbind, which keeps the boxes it has bound to accounts.
 */
class VoiceActions {

    static void register(CloudServer server) {
        CloudState s = server.state;

        server.on("add_bind_box", r -> {
            JsonObject box = new JsonObject();
            box.addProperty("deviceId", r.get("deviceId"));
            box.addProperty("mac", r.get("mac"));
            box.addProperty("sn", r.get("sn"));
            box.addProperty("model", r.get("model"));
            box.addProperty("type", r.getInt("type"));
            box.addProperty("familyId", r.getInt("familyId"));
            s.voiceBoxes.add(box);
            return Reply.ok("绑定成功", "Bound", null);
        });

        server.on("select_bind_box", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject box : s.voiceBoxes) {
                if (box.get("familyId").getAsInt() == r.getInt("familyId")) a.add(box);
            }
            return Reply.ok(a);
        });

        server.on("delete_bind_box", r -> {
            boolean removed = s.voiceBoxes.removeIf(box -> box.get("deviceId").getAsString().equals(r.get("deviceId")));
            return removed ? Reply.ok(null) : Reply.fail("语音盒子不存在", "No such voice box");
        });

        server.onPath("/ddzd/iflytek/bind", (ex, body) -> {
            JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            String id = req.get("deviceId").getAsString();
            boolean added;
            synchronized (s) {
                added = !s.iflyBound.contains(id) && s.iflyBound.add(id);
            }
            answer(ex, added ? "0" : "1", added ? "ok" : "The box is bound already");
        });

        server.onPath("/ddzd/iflytek/unbind", (ex, body) -> {
            JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            boolean removed;
            synchronized (s) {
                removed = s.iflyBound.remove(req.get("deviceId").getAsString());
            }
            answer(ex, removed ? "0" : "1", removed ? "ok" : "The box is not bound");
        });
    }

    private static void answer(HttpExchange ex, String code, String message) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        CloudServer.send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }
}
