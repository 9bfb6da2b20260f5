package com.dd.ddsmart.standin;

import com.dd.ddsmart.standin.CloudServer.Reply;
import com.dd.ddsmart.standin.CloudState.Message;
import com.dd.ddsmart.standin.CloudState.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The cloud stand-in's message actions: the family messages (invitations with their answers,
 * removals) and permission messages (admin changes) that the family actions leave in CloudState
 * for the users they concern, listed (which reads them), deleted, and counted while unread; and
 * the help page the Mine tab also opens (HelpActivity).
 */
class MessageActions {

    /** The help page's path below the server's root (the setting ddsmart.help). */
    static final String HELP_PAGE = "help.html";

    static void register(CloudServer server) {
        CloudState s = server.state;

        server.onPath("/" + HELP_PAGE, (ex, body) -> CloudServer.send(ex, 200, "text/html; charset=utf-8",
                ("<html><head><title>Help</title></head><body><h1>Help</h1>"
                        + "<p>Add a gateway from the home screen, then the devices on it.</p></body></html>")
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8)));

        server.on("get_all_family_message", r -> {
            JsonObject data = new JsonObject();
            for (String kind : new String[]{"receive_family", "send_family", "remove_family"}) {
                data.add(kind, new JsonArray());
            }
            for (Message m : s.messagesOf(r.getInt("uid"))) {
                if (!data.has(m.kind)) continue;
                data.getAsJsonArray(m.kind).add(json(s, m));
                m.read = true;
            }
            return Reply.ok(data);
        });

        // one page of the user's permission messages, split into received and sent
        server.on("get_authority_message", r -> {
            List<Message> list = new ArrayList<>();
            for (Message m : s.messagesOf(r.getInt("uid"))) {
                if (m.kind.endsWith("_authority")) list.add(m);
            }
            JsonObject data = new JsonObject();
            data.add("receive_authority", new JsonArray());
            data.add("send_authority", new JsonArray());
            int from = r.getInt("start_position"), count = r.getInt("count");
            for (int i = from; i < list.size() && i < from + count; i++) {
                data.getAsJsonArray(list.get(i).kind).add(json(s, list.get(i)));
                list.get(i).read = true;
            }
            return Reply.ok(data);
        });

        // an invitation's messages on either side
        server.on("del_join_family", r -> delete(s, m -> m.id == r.getInt("id") && m.invitation != null));

        server.on("del_remove_family", r -> delete(s, m -> m.id == r.getInt("id") && m.kind.equals("remove_family")));

        server.on("delete_authority_message", r -> delete(s, m -> m.id == r.getInt("id") && m.uid == r.getInt("uid")
                && m.kind.endsWith("_authority")));

        server.on("get_all_unread_message_count", r -> {
            User u = s.user(r.getInt("uid"));
            if (u == null) {
                return Reply.fail("用户不存在", "No such user");
            }
            int family = 0, authority = 0;
            for (Message m : s.messagesOf(u.id)) {
                if (m.read) continue;
                if (m.kind.endsWith("_family")) family++;
                else authority++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("all_count", family + authority);
            o.addProperty("family_message_count", family);
            o.addProperty("authority_message_count", authority);
            return Reply.ok(o);
        });
    }

    /** A message as its model reads it: the other user's name or entry under the key its kind has. */
    private static JsonObject json(CloudState s, Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("create_time", m.time);
        o.addProperty("family_name", m.familyName);
        JsonObject family = new JsonObject();
        family.addProperty("id", m.familyId);
        family.addProperty("name", m.familyName);
        o.add("family", family);
        o.addProperty("is_admin", m.admin);
        if (m.invitation != null) o.addProperty("status", m.invitation.status);
        User other = s.user(m.otherUid);
        switch (m.kind) {
            case "receive_family":
                o.addProperty("parent_name", other.name);
                break;
            case "send_family":
                o.addProperty("user_name", other.name);
                break;
            case "receive_authority":
                o.add("parent", FamilyActions.userJson(other));
                break;
            case "send_authority":
                o.add("children", FamilyActions.userJson(other));
                break;
        }
        return o;
    }

    private static Reply delete(CloudState s, Predicate<Message> which) {
        boolean removed;
        synchronized (s) {
            removed = s.messages.removeIf(which);
        }
        return removed ? Reply.ok("删除成功", "Deleted", null) : Reply.fail("消息不存在", "No such message");
    }
}
