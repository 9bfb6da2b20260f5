package com.dd.ddsmart.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The gateway stand-in's scenes kept the way the app reads them back (SceneManager.onSceneChange
 * takes one entry per device with its "status"): a bulb's level / colour entries of a new scene
 * ("control_index" with "sub_index" and "value") go into that device's own entry, where running
 * the scene sets them too.
 */
class SceneCmds {

    static void register(GatewayStandIn s) {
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
            scene.add("dev_list", fold(m.getAsJsonArray("dev_list")));
            g.scenes.add(scene);
            s.reply(g, m, "res", 1);
            s.reply(g, new JsonObject(), "cmd", 1006, "scene_list", GatewayStandIn.array(g.scenes));
        });
    }

    private static JsonArray fold(JsonArray actions) {
        JsonArray out = new JsonArray();
        for (JsonElement e : actions) {
            JsonObject a = e.getAsJsonObject();
            if (!a.has("control_index")) {
                out.add(a.deepCopy());
                continue;
            }
            JsonObject own = null;
            for (JsonElement o : out) {
                if (o.getAsJsonObject().get("mac").equals(a.get("mac"))) own = o.getAsJsonObject();
            }
            if (own == null) {
                own = new JsonObject();
                own.add("mac", a.get("mac"));
                own.add("type", a.get("type"));
                if (a.has("uuid")) own.add("uuid", a.get("uuid"));
                out.add(own);
            }
            own.add(a.get("sub_index").getAsString(), a.get("value"));
        }
        return out;
    }
}
