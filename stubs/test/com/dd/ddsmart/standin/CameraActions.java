package com.dd.ddsmart.standin;

import com.dd.ddsmart.standin.CloudServer.Reply;
import com.dd.ddsmart.standin.CloudState.Camera;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The cloud stand-in's camera actions: a family's cameras added, renamed and deleted (get_camera
 * is in HomeActions, moving one to another room in FamilyActions), the Jw P2P sign-in data a user
 * keeps (edit_jw_camera), and the camera cloud's third-party sign-in (Users/ThirdLogin.ashx: one
 * P2P account per union id, with its session and verify codes).
 */
public class CameraActions {

    /** uid -> the Jw sign-in data the app stored last (session1, session2, jw_verify1, jw_verify2, jw_id). */
    public static final Map<Integer, Map<String, String>> jwParams = new HashMap<>();
    /** union id -> the P2P account the camera cloud gave it. */
    private static final Map<String, JsonObject> accounts = new HashMap<>();
    private static CloudServer registeredServer;

    /** Registers the actions on the running stand-in once and points the camera cloud's setting at it (for tests). */
    public static synchronized void use() {
        StandIns.start();
        if (registeredServer != StandIns.server()) register(StandIns.server());
        System.setProperty("ddsmart.camera.cloud", StandIns.server().baseUrl());
    }

    static synchronized void register(CloudServer server) {
        registeredServer = server;
        CloudState s = server.state;

        server.on("add_camera", r -> {
            int familyId = r.getInt("family_id");
            for (Camera c : s.cameras) {
                if (c.familyId == familyId && c.cid.equals(r.get("cid"))) {
                    return Reply.fail("摄像头已添加", "The camera was added already");
                }
            }
            s.addCamera(familyId, r.getInt("room_id"), r.get("cid"), r.get("cname"), r.get("cpass"), r.getInt("type"));
            return Reply.ok("添加成功", "Added", null);
        });

        server.on("edit_camera", r -> {
            Camera c = camera(s, r.get("cid"));
            if (c == null) return noCamera();
            c.cname = r.get("name");
            s.changed(c.familyId, CloudState.VER_CAMERA);
            return Reply.ok("修改成功", "Changed", null);
        });

        server.on("delete_camera", r -> {
            int familyId = r.getInt("family_id");
            for (Iterator<Camera> it = s.cameras.iterator(); it.hasNext(); ) {
                Camera c = it.next();
                if (c.familyId == familyId && c.cid.equals(r.get("cid"))) {
                    it.remove();
                    s.changed(familyId, CloudState.VER_CAMERA);
                    return Reply.ok("删除成功", "Deleted", null);
                }
            }
            return noCamera();
        });

        server.on("edit_jw_camera", r -> {
            Map<String, String> p = new HashMap<>();
            for (String k : new String[]{"session1", "session2", "jw_verify1", "jw_verify2", "jw_id"}) {
                p.put(k, r.get(k));
            }
            synchronized (jwParams) {
                jwParams.put(r.getInt("uid"), p);
            }
            return Reply.ok("修改成功", "Changed", null);
        });

        server.onPath("/Users/ThirdLogin.ashx", (ex, body) -> {
            Map<String, String> q = query(ex.getRequestURI());
            JsonObject account;
            synchronized (accounts) {
                account = accounts.get(q.get("UnionID"));
                if (account == null && q.get("UnionID") != null) {
                    int n = accounts.size() + 1;
                    account = new JsonObject();
                    account.addProperty("error_code", "0");
                    account.addProperty("UserID", String.valueOf(1000000 + n));
                    account.addProperty("SessionID", String.valueOf(20000 + n));
                    account.addProperty("SessionID2", String.valueOf(30000 + n));
                    account.addProperty("P2PVerifyCode1", String.valueOf(40000 + n));
                    account.addProperty("P2PVerifyCode2", String.valueOf(50000 + n));
                    accounts.put(q.get("UnionID"), account);
                }
            }
            if (account == null) {
                account = new JsonObject();
                account.addProperty("error_code", "10902011");
            }
            CloudServer.send(ex, 200, "application/json; charset=utf-8", account.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /** Forgets the Jw sign-in data and the P2P accounts. */
    public static void clear() {
        synchronized (jwParams) {
            jwParams.clear();
        }
        synchronized (accounts) {
            accounts.clear();
        }
    }

    private static Camera camera(CloudState s, String cid) {
        for (Camera c : s.cameras) {
            if (c.cid.equals(cid)) return c;
        }
        return null;
    }

    private static Reply noCamera() {
        return Reply.fail("摄像头不存在", "No such camera");
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> q = new HashMap<>();
        String raw = uri.getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }
}
