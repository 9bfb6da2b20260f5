package com.dd.ddsmart.standin;

import com.dd.ddsmart.standin.CloudServer.Reply;
import com.dd.ddsmart.standin.CloudServer.Request;
import com.dd.ddsmart.standin.CloudState.Alert;
import com.dd.ddsmart.standin.CloudState.Camera;
import com.dd.ddsmart.standin.CloudState.Device;
import com.dd.ddsmart.standin.CloudState.External;
import com.dd.ddsmart.standin.CloudState.Family;
import com.dd.ddsmart.standin.CloudState.Gateway;
import com.dd.ddsmart.standin.CloudState.Invitation;
import com.dd.ddsmart.standin.CloudState.IrDevice;
import com.dd.ddsmart.standin.CloudState.IrRemote;
import com.dd.ddsmart.standin.CloudState.Meal;
import com.dd.ddsmart.standin.CloudState.Order;
import com.dd.ddsmart.standin.CloudState.Purchase;
import com.dd.ddsmart.standin.CloudState.Room;
import com.dd.ddsmart.standin.CloudState.Usage;
import com.dd.ddsmart.standin.CloudState.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud stand-in's family actions: members and invitations, rooms, the user's profile, alerts,
 * emergency contacts and the SMS/phone notification packages with their orders. Pushes (9003
 * invited, 9004 removed, 9005 quit, 9008 admin) go to the user topics as the server sends them;
 * invitations, removals and admin changes leave their messages (MessageActions) in CloudState.
 */
class FamilyActions {

    static final String SMS_MEAL = "短信通知套餐", PHONE_MEAL = "电话通知套餐";

    static void register(CloudServer server) {
        CloudState s = server.state;

        // ---- members and invitations

        server.on("get_family_children", r -> {
            Family f = s.family(r.getInt("family_id"));
            if (f == null) return noFamily();
            JsonArray a = new JsonArray();
            for (int uid : f.members.keySet()) {
                JsonObject o = userJson(s.user(uid));
                o.addProperty("is_admin", f.members.get(uid));
                a.add(o);
            }
            return Reply.ok(a);
        });

        server.on("invite_join_family", r -> {
            Family f = s.family(r.getInt("family_id"));
            User u = s.user(r.get("number"));
            if (f == null) return noFamily();
            if (u == null) return Reply.fail("该账号未注册", "This account is not registered");
            if (u.id == f.ownerUid || f.members.containsKey(u.id)) {
                return Reply.fail("该用户已是家庭成员", "This user is already a member");
            }
            Invitation i = s.invite(f, u, "1".equals(r.get("is_admin")));
            User owner = s.user(f.ownerUid);
            JsonObject m = push(9003);
            m.addProperty("id", i.id);
            m.addProperty("family_id", f.id);
            m.addProperty("family_name", f.name);
            m.addProperty("parent_phone", owner.phone);
            m.addProperty("parent_name", owner.name);
            m.addProperty("is_admin", i.admin ? "1" : "0");
            send(s, u.id, m);
            return Reply.ok("邀请已发送", "Invitation sent", null);
        });

        // status 1 joins, -1 declines
        server.on("edit_join_family", r -> {
            for (Invitation i : s.invitations) {
                if (i.id != r.getInt("id")) continue;
                if (i.status != 0) return Reply.fail("该邀请已处理", "This invitation was already answered");
                Family f = s.family(i.familyId);
                if (f == null) return noFamily();
                i.status = r.getInt("status");
                if (i.status == 1) s.addMember(f.id, i.uid, i.admin);
                return Reply.ok("操作成功", "Done", null);
            }
            return Reply.fail("邀请不存在", "No such invitation");
        });

        server.on("set_admin_children", r -> {
            Family f = s.family(r.getInt("family_id"));
            int uid = r.getInt("children_id");
            if (f == null) return noFamily();
            if (!f.members.containsKey(uid)) return notMember();
            boolean admin = "1".equals(r.get("is_admin"));
            f.members.put(uid, admin);
            s.message("receive_authority", uid, f, f.ownerUid).admin = admin;
            s.message("send_authority", f.ownerUid, f, uid).admin = admin;
            JsonObject m = push(9008);
            m.addProperty("family_id", f.id);
            m.addProperty("family_name", f.name);
            m.addProperty("parent_phone", s.user(f.ownerUid).phone);
            m.addProperty("is_admin", admin ? "1" : "0");
            send(s, uid, m);
            return Reply.ok("设置成功", "Saved", null);
        });

        server.on("remove_children", r -> {
            Family f = s.family(r.getInt("family_id"));
            int uid = r.getInt("cid");
            if (f == null) return noFamily();
            if (f.members.remove(uid) == null) return notMember();
            s.message("remove_family", uid, f, 0);
            JsonObject m = push(9004);
            m.addProperty("family_id", f.id);
            m.addProperty("family_name", f.name);
            send(s, uid, m);
            return Reply.ok("移除成功", "Removed", null);
        });

        server.on("exit_family", r -> {
            Family f = s.family(r.getInt("family_id"));
            User u = s.user(r.getInt("uid"));
            if (f == null) return noFamily();
            if (u == null || f.members.remove(u.id) == null) return notMember();
            JsonObject m = push(9005);
            m.addProperty("family_id", f.id);
            m.addProperty("family_name", f.name);
            m.addProperty("children_phone", u.phone);
            m.addProperty("app_type", "pl");
            send(s, f.ownerUid, m);
            return Reply.ok("已退出家庭", "You left the family", null);
        });

        // the new owner must be a member; the old owner stays on as a member
        server.on("edit_family_parent", r -> {
            Family f = s.family(r.getInt("family_id"));
            User u = s.user(r.get("username"));
            if (f == null) return noFamily();
            if (u == null || !f.members.containsKey(u.id)) return notMember();
            f.members.remove(u.id);
            f.members.put(f.ownerUid, false);
            f.ownerUid = u.id;
            return Reply.ok("转让成功", "The family was handed over", null);
        });

        // ---- families and rooms

        // JSON query: uid, name, roomList [{room_name, room_order, room_img}]; the first room is the main one
        server.on("add_family_have_room", r -> {
            User u = s.user(r.getInt("uid"));
            if (u == null) return Reply.fail("用户不存在", "No such user");
            Family f = s.addFamily(u.id, r.get("name"));
            int i = 0;
            for (JsonElement e : r.json.getAsJsonArray("roomList")) {
                JsonObject room = e.getAsJsonObject();
                Room added = s.addRoom(f.id, room.get("room_name").getAsString(), i++ == 0 ? 1 : 0);
                added.img = room.get("room_img").getAsString();
            }
            JsonObject data = new JsonObject();
            data.addProperty("family_id", String.valueOf(f.id));
            return Reply.ok("添加成功", "Family added", data);
        });

        server.on("edit_family_name", r -> {
            Family f = s.family(r.getInt("family_id"));
            if (f == null) return noFamily();
            f.name = r.get("name");
            return Reply.ok("修改成功", "Changed", null);
        });

        server.on("delete_family", r -> {
            Family f = s.family(r.getInt("family_id"));
            if (f == null) return noFamily();
            s.families.remove(f);
            s.rooms.removeIf(room -> room.familyId == f.id);
            return Reply.ok("删除成功", "Deleted", null);
        });

        server.on("add_room", r -> {
            Family f = s.family(r.getInt("family_id"));
            if (f == null) return noFamily();
            if (roomNamed(s, f.id, r.get("name")) != null) {
                return Reply.fail("房间名已存在", "A room with this name already exists");
            }
            Room room = s.addRoom(f.id, r.get("name"), 0);
            room.img = r.get("room_img") == null ? "0" : r.get("room_img");
            JsonObject data = new JsonObject();
            data.addProperty("room_id", room.id);
            return Reply.ok("添加成功", "Room added", data);
        });

        // room_list=[{room_id, room_order}]
        server.on("edit_room_order", r -> {
            int familyId = 0;
            for (JsonElement e : JsonParser.parseString(r.get("room_list")).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                Room room = room(s, o.get("room_id").getAsInt());
                if (room == null) return noRoom();
                room.order = o.get("room_order").getAsInt();
                familyId = room.familyId;
            }
            s.changed(familyId, CloudState.VER_ROOM);
            return Reply.ok("排序已保存", "Order saved", null);
        });

        server.on("edit_room", r -> {
            Room room = room(s, r.getInt("id"));
            if (room == null) return noRoom();
            Room same = roomNamed(s, room.familyId, r.get("name"));
            if (same != null && same != room) {
                return Reply.fail("房间名已存在", "A room with this name already exists");
            }
            room.name = r.get("name");
            s.changed(room.familyId, CloudState.VER_ROOM);
            return Reply.ok("修改成功", "Changed", null);
        });

        // the main room stays; the devices of a deleted room go to the main room
        server.on("delete_room", r -> {
            Room room = room(s, r.getInt("id"));
            if (room == null) return noRoom();
            if (room.isMain == 1) return Reply.fail("主房间不能删除", "The main room cannot be deleted");
            Room main = null;
            for (Room other : s.roomsOf(room.familyId)) {
                if (other.isMain == 1) main = other;
            }
            int to = main == null ? 0 : main.id;
            for (Device d : s.devicesInRoom(room.id)) {
                d.roomId = to;
            }
            s.rooms.remove(room);
            s.changed(room.familyId, CloudState.VER_ROOM);
            return Reply.ok("删除成功", "Deleted", null);
        });

        // a gateway device (uuid, mac "MAC_index"), a camera (camera_id) or an IR device (ir_id)
        server.on("move_room_equipment", r -> {
            Room to = room(s, r.getInt("to_room_id"));
            if (to == null) return noRoom();
            if (r.get("camera_id") != null) {
                for (Camera c : s.cameras) {
                    if (c.cid.equals(r.get("camera_id"))) {
                        c.roomId = to.id;
                        s.changed(c.familyId, CloudState.VER_CAMERA);
                        return moved();
                    }
                }
            } else if (r.get("ir_id") != null) {
                for (IrRemote remote : s.remotes) {
                    for (IrDevice d : remote.devices) {
                        if (d.id == r.getInt("ir_id")) {
                            d.roomId = to.id;
                            s.changed(remote.familyId, CloudState.VER_REMOTE);
                            return moved();
                        }
                    }
                }
            } else {
                Gateway g = s.gateway(r.get("uuid"));
                String mac = r.get("mac");
                int cut = mac.lastIndexOf('_');
                if (g != null && cut > 0) {
                    for (Device d : g.devices) {
                        if (d.mac.equals(mac.substring(0, cut)) && d.index == Integer.parseInt(mac.substring(cut + 1))) {
                            d.roomId = to.id;
                            s.changed(g.familyId, CloudState.VER_GATEWAY);
                            return moved();
                        }
                    }
                }
            }
            return Reply.fail("设备不存在", "No such device");
        });

        // ---- the user's profile (upload_file is an account action)

        server.on("edit_information", r -> {
            User u = s.user(r.getInt("uid"));
            if (u == null) return Reply.fail("用户不存在", "No such user");
            if (r.get("name") != null) u.name = r.get("name");
            if (r.get("sex") != null) u.sex = r.get("sex");
            if (r.get("email") != null) u.email = r.get("email");
            return Reply.ok("修改成功", "Changed", null);
        });

        server.on("edit_head_img", r -> {
            User u = s.user(r.getInt("uid"));
            if (u == null) return Reply.fail("用户不存在", "No such user");
            u.head = r.get("head");
            return Reply.ok("头像已修改", "Avatar changed", null);
        });

        // ---- alerts: newest first

        server.on("get_alert", r -> {
            List<Alert> list = alertsOf(s, r.getInt("family_id"));
            int from = r.getInt("start_position"), count = r.getInt("count");
            JsonArray a = new JsonArray();
            for (int i = from; i < list.size() && i < from + count; i++) {
                a.add(list.get(i).toJson());
            }
            return Reply.ok(a);
        });

        // one alert (alert_id) or all of the family's (is_all=true)
        server.on("delete_alert", r -> {
            int familyId = r.getInt("family_id");
            if ("true".equals(r.get("is_all"))) {
                s.alerts.removeIf(a -> a.familyId == familyId);
                return Reply.ok("已清空", "Cleared", null);
            }
            boolean removed = s.alerts.removeIf(a -> a.familyId == familyId && a.id == r.getInt("alert_id"));
            return removed ? Reply.ok("删除成功", "Deleted", null) : Reply.fail("告警不存在", "No such alert");
        });

        server.on("set_alert_read", r -> {
            for (Alert a : s.alerts) {
                if (a.id == r.getInt("id")) {
                    a.checked = 1;
                    return Reply.ok(null);
                }
            }
            return Reply.fail("告警不存在", "No such alert");
        });

        server.on("all_alert_read", r -> {
            for (Family f : familiesOf(s, r.getInt("uid"))) {
                for (Alert a : alertsOf(s, f.id)) {
                    a.checked = 1;
                }
            }
            return Reply.ok("全部已读", "All read", null);
        });

        // the user's families that have alerts, with their unread counts
        server.on("get_all_family_alert_count", r -> {
            JsonArray a = new JsonArray();
            for (Family f : familiesOf(s, r.getInt("uid"))) {
                List<Alert> alerts = alertsOf(s, f.id);
                if (alerts.isEmpty()) continue;
                int unread = 0;
                for (Alert alert : alerts) {
                    if (alert.checked == 0) unread++;
                }
                JsonObject o = new JsonObject();
                o.addProperty("family_id", f.id);
                o.addProperty("family_name", f.name);
                o.addProperty("alert_count", unread);
                a.add(o);
            }
            return Reply.ok(a);
        });

        // ---- emergency contacts: the family's own people and outside contacts

        server.on("getExternalFamily", r -> {
            Family f = s.family(r.getInt("familyId"));
            if (f == null) return noFamily();
            JsonArray users = new JsonArray();
            users.add(userJson(s.user(f.ownerUid)));
            for (int uid : f.members.keySet()) {
                users.add(userJson(s.user(uid)));
            }
            JsonArray external = new JsonArray();
            for (External e : s.externals) {
                if (e.familyId == f.id) external.add(externalJson(e));
            }
            JsonObject data = new JsonObject();
            data.add("user", users);
            data.add("external", external);
            return Reply.ok(data);
        });

        server.on("addExternalFamily", r -> {
            Family f = s.family(r.getInt("familyId"));
            if (f == null) return noFamily();
            External e = new External();
            e.id = s.nextId();
            e.familyId = f.id;
            e.name = r.get("externalName");
            e.phone = r.get("externalPhone");
            s.externals.add(e);
            return Reply.ok("添加成功", "Contact added", externalJson(e));
        });

        server.on("updateExternal", r -> {
            External e = external(s, r.getInt("externalId"));
            if (e == null || e.familyId != r.getInt("familyId")) return noContact();
            e.name = r.get("externalName");
            e.phone = r.get("externalPhone");
            return Reply.ok("修改成功", "Contact changed", externalJson(e));
        });

        server.on("delExternalFamily", r -> {
            External e = external(s, r.getInt("externalId"));
            if (e == null) return noContact();
            s.externals.remove(e);
            return Reply.ok("删除成功", "Contact deleted", null);
        });

        // ---- SMS / phone notification packages

        server.on("getSetMeal", r -> {
            JsonArray a = new JsonArray();
            for (Meal m : s.meals) {
                if (m.mealType.equals(r.get("mealType"))) a.add(mealJson(m));
            }
            return Reply.ok(a);
        });

        // the family with its package flag (1 none, 2 SMS, 3 phone, 4 both) and SMS left
        server.on("getFamilyInfo", r -> {
            Family f = s.family(r.getInt("familyId"));
            if (f == null) return noFamily();
            JsonObject o = HomeActions.familyJson(f);
            boolean sms = false, phone = false;
            int smsLeft = 0;
            for (Purchase p : purchasesOf(s, f.id)) {
                if (p.meal.mealType.equals(SMS_MEAL)) {
                    sms = true;
                    smsLeft += p.left;
                } else {
                    phone = true;
                }
            }
            o.addProperty("paySms", sms && phone ? 4 : phone ? 3 : sms ? 2 : 1);
            o.addProperty("userSmschars", String.valueOf(smsLeft));
            JsonObject data = new JsonObject();
            data.add("family", o);
            return Reply.ok(data);
        });

        server.on("getPaySms", r -> {
            JsonArray a = new JsonArray();
            for (Purchase p : purchasesOf(s, r.getInt("familyId"))) {
                JsonObject o = new JsonObject();
                o.addProperty("payMeal", p.meal.mealType);
                if (p.meal.mealType.equals(SMS_MEAL)) {
                    o.addProperty("mesMinute", p.meal.mealNumber);
                    o.addProperty("mesDay", p.meal.mealDay);
                    o.addProperty("mesNumber", String.valueOf(p.left));
                } else {
                    o.addProperty("phoneNumber", p.meal.mealNumber);
                    o.addProperty("phoneDay", p.meal.mealDay);
                    o.addProperty("phoneMinute", String.valueOf(p.left));
                }
                o.addProperty("payDate", p.payDate);
                o.addProperty("payEndDate", p.payEndDate);
                a.add(o);
            }
            return Reply.ok(a);
        });

        // payMealTpye "1" SMS, "2" phone, none: both; pages count from 1, newest first
        server.on("getSmsCall", r -> {
            String type = r.get("payMealTpye");
            String meal = "1".equals(type) ? SMS_MEAL : "2".equals(type) ? PHONE_MEAL : null;
            List<Usage> list = new ArrayList<>();
            for (Usage u : s.usages) {
                if (u.familyId == r.getInt("familyId") && (meal == null || meal.equals(u.payMeal))) list.add(0, u);
            }
            int size = r.getInt("size"), from = (r.getInt("current") - 1) * size;
            JsonArray a = new JsonArray();
            for (int i = Math.max(from, 0); i < list.size() && i < from + size; i++) {
                JsonObject o = new JsonObject();
                o.addProperty("payMeal", list.get(i).payMeal);
                o.addProperty("phone", list.get(i).phone);
                o.addProperty("useTime", list.get(i).useTime);
                a.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", list.size());
            data.add("list", a);
            return Reply.ok(data);
        });

        // orders stay unpaid: there is no payment service here to pay them
        server.on("getOrderInfo", r -> {
            // The order string carries only the order id, subject and amount, with no app id,
            // method or signature, while Alipay's app payment takes a signed order string that
            // names the app and the method.
            Order o = order(s, r, "alipay");
            if (o == null) return noMeal();
            return Reply.ok(new JsonPrimitive("out_trade_no=" + o.id + "&subject=" + o.meal.mealType
                    + "&total_amount=" + o.meal.price));
        });

        server.on("wxPayInfo", r -> {
            Order o = order(s, r, "wechat");
            if (o == null) return noMeal();
            JsonObject data = new JsonObject();
            // Every field here is fixed or made from the order id, and no package field is sent,
            // while WeChat Pay's app payment takes a prepay id issued by WeChat, a package value
            // and a signature over the fields.
            data.addProperty("appid", "YOUR_WECHAT_APP_ID");
            data.addProperty("partnerid", "standin");
            data.addProperty("prepayid", "prepay" + o.id);
            data.addProperty("noncestr", String.valueOf(o.id));
            data.addProperty("timestamp", String.valueOf(CloudState.now()));
            data.addProperty("sign", "unsigned");
            return Reply.ok(data);
        });
    }

    // ---- helpers

    private static JsonObject push(int cmd) {
        JsonObject m = new JsonObject();
        m.addProperty("cmd", cmd);
        return m;
    }

    private static void send(CloudState s, int uid, JsonObject message) {
        if (s.push != null) s.push.accept("2017/user/" + uid, message);
    }

    static JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("phone", u.phone);
        o.addProperty("name", u.name);
        o.addProperty("head_url", u.head);
        return o;
    }

    private static JsonObject externalJson(External e) {
        JsonObject o = new JsonObject();
        o.addProperty("id", e.id);
        o.addProperty("externalName", e.name);
        o.addProperty("externalPhone", e.phone);
        return o;
    }

    private static JsonObject mealJson(Meal m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("mealType", m.mealType);
        o.addProperty("mealNumber", m.mealNumber);
        o.addProperty("mealDay", m.mealDay);
        o.addProperty("price", m.price);
        o.addProperty("content", m.content);
        return o;
    }

    private static List<Family> familiesOf(CloudState s, int uid) {
        List<Family> list = s.familiesOwnedBy(uid);
        list.addAll(s.familiesJoinedBy(uid));
        return list;
    }

    private static List<Alert> alertsOf(CloudState s, int familyId) {
        List<Alert> list = new ArrayList<>();
        for (Alert a : s.alerts) {
            if (a.familyId == familyId) list.add(0, a);
        }
        return list;
    }

    private static List<Purchase> purchasesOf(CloudState s, int familyId) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : s.purchases) {
            if (p.familyId == familyId) list.add(p);
        }
        return list;
    }

    private static Room room(CloudState s, int id) {
        for (Room r : s.rooms) {
            if (r.id == id) return r;
        }
        return null;
    }

    private static Room roomNamed(CloudState s, int familyId, String name) {
        for (Room r : s.roomsOf(familyId)) {
            if (r.name.equals(name)) return r;
        }
        return null;
    }

    private static External external(CloudState s, int id) {
        for (External e : s.externals) {
            if (e.id == id) return e;
        }
        return null;
    }

    private static Order order(CloudState s, Request r, String channel) {
        Meal meal = null;
        for (Meal m : s.meals) {
            if (m.id == r.getInt("setMealId")) meal = m;
        }
        if (meal == null || s.family(r.getInt("familyId")) == null) return null;
        Order o = new Order();
        o.id = s.nextId();
        o.familyId = r.getInt("familyId");
        o.uid = r.getInt("userid");
        o.meal = meal;
        o.channel = channel;
        s.orders.add(o);
        return o;
    }

    private static Reply moved() {
        return Reply.ok("移动成功", "Moved", null);
    }

    private static Reply noFamily() {
        return Reply.fail("家庭不存在", "No such family");
    }

    private static Reply notMember() {
        return Reply.fail("该用户不是家庭成员", "This user is not a member of the family");
    }

    private static Reply noRoom() {
        return Reply.fail("房间不存在", "No such room");
    }

    private static Reply noContact() {
        return Reply.fail("联系人不存在", "No such contact");
    }

    private static Reply noMeal() {
        return Reply.fail("套餐不存在", "No such package");
    }
}
