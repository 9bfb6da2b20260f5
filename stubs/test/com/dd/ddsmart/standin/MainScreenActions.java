package com.dd.ddsmart.standin;

import com.dd.ddsmart.standin.CloudServer.Reply;
import com.dd.ddsmart.standin.CloudState.User;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The cloud stand-in's main-screen actions: the user's unread message counts (family messages and
 * permission messages), kept per user; and the help page the mine tab opens (HelpActivity).
 */
public class MainScreenActions {

    /** Unread {family messages, permission messages} per user; a user the server no longer holds has none. */
    private static final Map<User, int[]> UNREAD = new WeakHashMap<>();

    /** The help page's path below the server's root (the setting ddsmart.help). */
    static final String HELP_PAGE = "help.html";

    static void register(CloudServer server) {
        CloudState s = server.state;

        server.onPath("/" + HELP_PAGE, (ex, body) -> CloudServer.send(ex, 200, "text/html; charset=utf-8",
                ("<html><head><title>Help</title></head><body><h1>Help</h1>"
                        + "<p>Add a gateway from the home screen, then the devices on it.</p></body></html>")
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8)));

        server.on("get_all_unread_message_count", r -> {
            User u = s.user(r.getInt("uid"));
            if (u == null) {
                return Reply.fail("用户不存在", "No such user");
            }
            int[] n;
            synchronized (UNREAD) {
                n = UNREAD.getOrDefault(u, new int[2]);
            }
            JsonObject o = new JsonObject();
            o.addProperty("all_count", n[0] + n[1]);
            o.addProperty("family_message_count", n[0]);
            o.addProperty("authority_message_count", n[1]);
            return Reply.ok(o);
        });
    }

    /** A family message and a permission message the user has not read yet. */
    public static void unread(User u, int familyMessages, int permissionMessages) {
        synchronized (UNREAD) {
            UNREAD.put(u, new int[]{familyMessages, permissionMessages});
        }
    }
}
