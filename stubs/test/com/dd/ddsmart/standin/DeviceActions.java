package com.dd.ddsmart.standin;

import com.dd.ddsmart.standin.CloudServer.Reply;
import com.dd.ddsmart.standin.CloudState.Device;
import com.dd.ddsmart.standin.CloudState.Family;
import com.dd.ddsmart.standin.CloudState.Gateway;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The cloud stand-in's gateway and device actions (binding gateways to families, names, the
 * gateway firmware release, lock passwords and the locks' unlock records), and the gateway
 * commands the light, lock and gateway screens need beyond {@link GatewayCmds}. Lock passwords and
 * records hang on the server's gateway and device entries, so they go when the state is cleared.
 */
public class DeviceActions {

    /** The gateway firmware the server offers to check_gate_version (see {@link #releaseFirmware}). */
    private static volatile String firmwareVersion = "1.2.0";
    private static final String FIRMWARE_MD5 = "0f343b0931126a20f133d67c2b018a3b";

    private static final Map<Device, String> lockPasswords = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Gateway, List<JsonObject>> lockRecords = Collections.synchronizedMap(new WeakHashMap<>());
    private static CloudServer registeredServer;
    private static GatewayStandIn registeredDevices;

    /** Registers the actions and commands on the running stand-ins once (for tests). */
    public static synchronized void use() {
        StandIns.start();
        if (registeredServer != StandIns.server()) register(StandIns.server());
        if (registeredDevices != StandIns.devices()) register(StandIns.devices());
    }

    static synchronized void register(CloudServer server) {
        registeredServer = server;
        CloudState s = server.state;

        server.on("check_gateway_family", r -> {
            Gateway g = s.gateway(r.get("uuid"));
            JsonObject data = new JsonObject();
            data.addProperty("has_family", g != null && s.family(g.familyId) != null);
            return Reply.ok(data);
        });

        server.on("gateway_join_family", r -> {
            Family f = s.family(r.getInt("family_id"));
            if (f == null) {
                return Reply.fail("家庭不存在", "No such family");
            }
            if (!bind(s, r.get("uuid"), r.get("name"), f.id)) {
                return Reply.fail("网关已被添加", "The gateway is already in a family");
            }
            return Reply.ok("添加成功", "Added", null);
        });

        server.on("add_gateway_family", r -> {
            String uuid = r.get("uuid");
            Gateway g = s.gateway(uuid);
            if (g != null && s.family(g.familyId) != null) {
                return Reply.fail("网关已被添加", "The gateway is already in a family");
            }
            if (s.user(r.getInt("uid")) == null) {
                return Reply.fail("用户不存在", "No such user");
            }
            Family f = s.addFamily(r.getInt("uid"), r.get("family_name"));
            s.addRoom(f.id, "Living Room", 1);
            bind(s, uuid, r.get("name"), f.id);
            JsonObject data = new JsonObject();
            data.addProperty("family_id", f.id);
            return Reply.ok("添加成功", "Added", data);
        });

        server.on("family_remove_gateway", r -> {
            Gateway g = s.gateway(r.get("uuid"));
            int familyId = r.getInt("family_id");
            if (g == null || g.familyId != familyId) {
                return Reply.fail("网关不在该家庭", "The gateway is not in this family");
            }
            g.familyId = 0;
            s.changed(familyId, CloudState.VER_GATEWAY);
            return Reply.ok("移除成功", "Removed", null);
        });

        server.on("del_gateway", r -> {
            Gateway g = s.gateway(r.get("uuid"));
            if (g == null) {
                return Reply.fail("网关不存在", "No such gateway");
            }
            s.gateways.remove(g);
            s.changed(g.familyId, CloudState.VER_GATEWAY);
            return Reply.ok("删除成功", "Deleted", null);
        });

        server.on("check_gate_version", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("version", firmwareVersion);
            data.addProperty("url", server.baseUrl() + "firmware/gateway-" + firmwareVersion + ".bin");
            data.addProperty("md5", FIRMWARE_MD5);
            return Reply.ok(data);
        });

        server.on("edit_gateway_name", r -> {
            for (Gateway g : s.gateways) {
                if (g.id == r.getInt("gid")) {
                    g.nick = r.get("gname");
                    s.changed(g.familyId, CloudState.VER_GATEWAY);
                    return Reply.ok("修改成功", "Saved", null);
                }
            }
            return Reply.fail("网关不存在", "No such gateway");
        });

        // mac comes as "MAC_INDEX"
        server.on("edit_equipment_name", r -> {
            String macIndex = r.get("mac");
            int cut = macIndex.lastIndexOf('_');
            Device d = device(s, r.get("uuid"), macIndex.substring(0, cut), Integer.parseInt(macIndex.substring(cut + 1)));
            if (d == null) {
                return Reply.fail("设备不存在", "No such device");
            }
            d.name = r.get("dev_name");
            s.changed(s.gateway(d.gatewayUuid).familyId, CloudState.VER_GATEWAY);
            return Reply.ok("修改成功", "Saved", null);
        });

        // a device already in some family's gateway
        server.on("check_equipment", r -> {
            boolean added = false;
            for (Gateway g : s.gateways) {
                for (Device d : g.devices) {
                    added |= d.mac.equals(r.get("mac")) && s.family(g.familyId) != null;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("has_family", added);
            return Reply.ok(data);
        });

        // a lock's password is changed only after a family member's phone checked its code
        server.on("edit_door_pass", r -> {
            Device lock = device(s, r.get("uuid"), r.get("mac"), 0);
            if (lock == null) {
                return Reply.fail("门锁不存在", "No such lock");
            }
            if (!s.validated.removeAll(phonesOf(s, s.gateway(lock.gatewayUuid).familyId))) {
                return Reply.fail("请先验证手机号", "Verify the phone number first");
            }
            lockPasswords.put(lock, r.get("pass"));
            lock.pass = true;
            s.changed(s.gateway(lock.gatewayUuid).familyId, CloudState.VER_GATEWAY);
            return Reply.ok("门锁密码设置成功", "Lock password set", null);
        });

        server.on("check_door_pass", r -> {
            Device lock = device(s, r.get("uuid"), r.get("mac"), 0);
            if (lock == null || lockPasswords.get(lock) == null) {
                return Reply.fail("请先设置门锁密码", "Set the lock password first");
            }
            if (!lockPasswords.get(lock).equals(r.get("pass"))) {
                return Reply.fail("密码错误", "Wrong password");
            }
            return Reply.ok(null);
        });

        // uuid: the gateways' uuids joined by ","
        server.on("get_door_info", r -> {
            JsonArray a = new JsonArray();
            for (String uuid : r.get("uuid").split(",")) {
                Gateway g = s.gateway(uuid);
                if (g == null) continue;
                for (JsonObject record : records(g)) {
                    a.add(record.deepCopy());
                }
            }
            return Reply.ok(a);
        });

        server.on("delete_door_info", r -> {
            if ("true".equals(r.get("is_all"))) {
                for (Gateway g : s.gatewaysOf(r.getInt("family_id"))) {
                    records(g).clear();
                }
                return Reply.ok("已清空", "Cleared", null);
            }
            for (Gateway g : s.gateways) {
                if (records(g).removeIf(o -> o.get("id").getAsInt() == r.getInt("id"))) {
                    return Reply.ok("已删除", "Deleted", null);
                }
            }
            return Reply.fail("记录不存在", "No such record");
        });
    }

    static synchronized void register(GatewayStandIn devices) {
        registeredDevices = devices;
        // light parameters: control_index names the group, sub_index the value set
        devices.onCmd(2020, (g, m) -> {
            JsonObject d = g.device(m.get("mac").getAsString());
            if (d == null || d.get("online").getAsInt() == 0) {
                devices.reply(g, m, "res", 0);
                return;
            }
            d.add(m.get("sub_index").getAsString(), m.get("value"));
            devices.reply(g, m, "res", 1);
            devices.report(g, d, 2002);
        });
        // factory reset (delete): the gateway forgets everything, leaves the server and says done
        devices.onCmd(3001, (g, m) -> {
            g.devices.clear();
            g.scenes.clear();
            g.timers.clear();
            g.linkages.clear();
            CloudState cloud = devices.cloud();
            Gateway bound = cloud == null ? null : cloud.gateway(g.uuid);
            if (bound != null) {
                synchronized (cloud) {
                    cloud.gateways.remove(bound);
                    cloud.changed(bound.familyId, CloudState.VER_GATEWAY);
                }
            }
            devices.reply(g, m, "res", 1);
        });
    }

    /** The server offers this gateway firmware release from now on. */
    public static void releaseFirmware(String version) {
        firmwareVersion = version;
    }

    /**
     * The lock opens: it reports the user of the unlock (record frame, and the fingerprint id when
     * a finger opened it) and the server keeps the record. An alert user's name ends with "%".
     */
    public static void unlock(String gatewayUuid, String lockMac, String user, int fingerprintId) {
        String frame = lockFrame(user);
        CloudState s = StandIns.state();
        synchronized (s) {
            Gateway g = s.gateway(gatewayUuid);
            JsonObject record = new JsonObject();
            record.addProperty("id", s.nextId());
            record.addProperty("mac", lockMac);
            record.addProperty("record", frame);
            record.addProperty("time", CloudState.now());
            records(g).add(record);
        }
        GatewayStandIn.Gateway gw = StandIns.devices().gateway(gatewayUuid);
        synchronized (gw) {
            JsonObject report = gw.device(lockMac).deepCopy();
            report.addProperty("record", frame);
            if (fingerprintId >= 0) report.addProperty("unlock_fingerprint_id", fingerprintId);
            StandIns.devices().report(gw, report, 2002);
        }
    }

    /** The lock's frame naming the user: F5, header, the name in GB2312 hex (10 bytes), tail. */
    static String lockFrame(String user) {
        StringBuilder name = new StringBuilder();
        for (byte b : user.getBytes(Charset.forName("GB2312"))) {
            name.append(String.format("%02X", b & 0xff));
        }
        while (name.length() < 20) {
            name.append('0');
        }
        return "F52206AF0C" + name + "0401040000F41300000000";
    }

    private static List<JsonObject> records(Gateway g) {
        return lockRecords.computeIfAbsent(g, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    private static boolean bind(CloudState s, String uuid, String name, int familyId) {
        Gateway g = s.gateway(uuid);
        if (g == null) {
            s.addGateway(familyId, uuid, name);
            return true;
        }
        if (s.family(g.familyId) != null) return false;
        g.familyId = familyId;
        g.nick = name;
        s.changed(familyId, CloudState.VER_GATEWAY);
        return true;
    }

    private static Device device(CloudState s, String gatewayUuid, String mac, int index) {
        Gateway g = s.gateway(gatewayUuid);
        if (g == null) return null;
        for (Device d : g.devices) {
            if (d.mac.equals(mac) && d.index == index) return d;
        }
        return null;
    }

    private static List<String> phonesOf(CloudState s, int familyId) {
        List<String> phones = new ArrayList<>();
        Family f = s.family(familyId);
        if (f == null) return phones;
        phones.add(s.user(f.ownerUid).phone);
        for (int uid : f.members.keySet()) {
            phones.add(s.user(uid).phone);
        }
        return phones;
    }
}
