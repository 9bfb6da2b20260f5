package com.dd.ddsmart.standin;

import com.dd.ddsmart.standin.CloudServer.Reply;
import com.dd.ddsmart.standin.CloudState.Family;
import com.dd.ddsmart.standin.CloudState.IrDevice;
import com.dd.ddsmart.standin.CloudState.IrRemote;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The cloud stand-in's IR actions (blasters, IR appliances with the server's code catalogue,
 * learned and custom keys, the blaster firmware release), the central air conditioning units
 * behind a controller, and the health capsules; plus the blaster that answers the Wi-Fi
 * provisioning (a device; none here). What the server keeps beyond {@link CloudState} hangs on
 * the state's remotes, devices and families, so it goes when the state is cleared.
 */
public class IrActions {

    // ---- the server's IR code catalogue (the same models as res/raw/ir.db, make_irdb.py)

    /** One tick of the blaster's raw frame, in microseconds. */
    private static final double UNIT = 1e6 * 269 / 8192 / 1000;

    /** A code format: the frame's lead, bit timings and the power key's data bytes. */
    static final class Format {
        final int fid, deviceId;
        final int[] lead;
        final int mark, zero, one;
        final int[] data, tail;
        final int gap;

        Format(int fid, int deviceId, int[] lead, int mark, int zero, int one, int[] data, int gap, int[] tail) {
            this.fid = fid;
            this.deviceId = deviceId;
            this.lead = lead;
            this.mark = mark;
            this.zero = zero;
            this.one = one;
            this.data = data;
            this.gap = gap;
            this.tail = tail;
        }

        boolean nec() {
            return lead[0] == 9000 && data.length == 4 && (data[0] ^ data[1]) == 0xff && (data[2] ^ data[3]) == 0xff;
        }

        /** The raw frame for these data bytes: 0x26 (IR), 0x00, 16-bit LE length, the pulses. */
        String frame(int[] bytes, int[] tailBytes) {
            List<Integer> p = pulses(bytes, gap > 0 ? tailBytes : null);
            StringBuilder b = new StringBuilder(String.format("26,00,%02x,%02x", p.size() & 0xff, p.size() >> 8));
            for (int x : p) {
                b.append(',').append(String.format("%02x", x));
            }
            return b.toString();
        }

        private List<Integer> pulses(int[] bytes, int[] tailBytes) {
            List<Integer> p = new ArrayList<>();
            ticks(p, lead[0]);
            ticks(p, lead[1]);
            for (int x : bytes) {
                for (int i = 0; i < 8; i++) {
                    ticks(p, mark);
                    ticks(p, ((x >> i) & 1) == 1 ? one : zero);
                }
            }
            ticks(p, mark);
            if (tailBytes != null) {
                ticks(p, gap);
                p.addAll(pulses(tailBytes, null));
            }
            return p;
        }

        private static void ticks(List<Integer> p, int us) {
            int t = (int) Math.round(us / UNIT);
            if (t < 256) {
                p.add(t);
            } else {
                p.add(0);
                p.add(t >> 8);
                p.add(t & 0xff);
            }
        }
    }

    /** A model of the catalogue: its modelid is the 2-digit device type and the 4-digit keyfile. */
    static final class Model {
        final int deviceId, keyfile;
        final Format format;
        final String keySquency, code, brand;

        Model(int deviceId, int formatId, String keySquency, int keyfile, String code, String brand) {
            this.deviceId = deviceId;
            this.format = FORMATS.get(formatId);
            this.keySquency = keySquency;
            this.keyfile = keyfile;
            this.code = code;
            this.brand = brand;
        }

        String id() {
            return String.format("%02d%04d", deviceId, keyfile);
        }

        /** The code of the k-th key (0 is power, the code ir.db holds for the model). */
        String key(int k) {
            int[] d = format.data.clone();
            if (format.nec()) {
                d[2] = (d[2] + k) & 0xff;
                d[3] = d[2] ^ 0xff;
            } else {
                d[d.length - 1] = (d[d.length - 1] + k) & 0xff;
            }
            return format.frame(d, format.tail);
        }

        /** An air conditioner's code for a state index (the index's bytes set into the frame). */
        String airIndex(int index) {
            int[] d = format.data.clone();
            d[1] = (d[1] + index) & 0xff;
            d[2] = (d[2] + (index >> 8)) & 0xff;
            return format.frame(d, format.tail);
        }

        /** The indexes an air conditioner's layout numbers (see IrRemoteOperatorManager.getAirIndex). */
        int[] airIndexes() {
            switch (keySquency) {
                case "14":
                    return range(0, 17);
                case "15000":
                    return range(1, 15000);
                default:
                    return range(1, 3000);
            }
        }
    }

    private static final Map<Integer, Format> FORMATS = new LinkedHashMap<>();
    private static final List<Model> MODELS = new ArrayList<>();
    /** Brand ids, by name (one id for a brand across the device types). */
    private static final List<String> BRANDS = new ArrayList<>();
    /** The keys each device type's remote has, the power key first. */
    private static final Map<Integer, List<String>> KEYS = new LinkedHashMap<>();

    static {
        int[] nec = {9000, 4500};
        format(1, 2, nec, 560, 560, 1690, new int[]{0x04, 0xfb, 0x08, 0xf7}, 0, null);
        format(2, 2, new int[]{4500, 4500}, 560, 560, 1690, new int[]{0x07, 0x07, 0x02, 0xfd}, 0, null);
        format(3, 2, new int[]{889, 889}, 889, 889, 1778, new int[]{0x0c, 0x03}, 0, null);
        format(4, 3, nec, 560, 560, 1690, new int[]{0x80, 0x7f, 0x12, 0xed}, 0, null);
        format(5, 3, nec, 560, 560, 1690, new int[]{0x86, 0x6b, 0x1c, 0xe3}, 0, null);
        format(6, 5, nec, 560, 560, 1690, new int[]{0x20, 0xdf, 0x01, 0xfe}, 0, null);
        format(7, 5, new int[]{1300, 400}, 400, 400, 1300, new int[]{0xd8, 0x01, 0x00}, 0, null);
        format(8, 8, nec, 560, 560, 1690, new int[]{0x18, 0xe7, 0x02, 0xfd}, 0, null);
        format(9, 8, new int[]{2400, 600}, 600, 600, 1200, new int[]{0x15, 0x54}, 0, null);
        format(10, 1, nec, 620, 540, 1600, new int[]{0x09, 0x05, 0x20, 0x50, 0x02}, 20000, new int[]{0x00, 0x00, 0x00, 0x40});
        format(11, 1, new int[]{4400, 4400}, 540, 540, 1620, new int[]{0xb2, 0x4d, 0xbf, 0x40, 0x00, 0xff}, 0, null);
        format(12, 1, new int[]{3100, 1600}, 430, 430, 1200,
                new int[]{0x23, 0xcb, 0x26, 0x01, 0x00, 0x24, 0x03, 0x08, 0x00, 0x00, 0x00, 0x00, 0x00, 0x40}, 0, null);

        String[][] models = {
                {"2", "1", "0", "1", "TV-N01", "LG"}, {"2", "2", "0", "2", "AA59", "Samsung"},
                {"2", "3", "0", "3", "RC5-TV", "Philips"}, {"2", "1", "0", "4", "RM-C1", "Sharp"},
                {"2", "1", "0", "5", "HT-21", "Hisense"},
                {"3", "4", "0", "1", "BOX-1", "Xiaomi"}, {"3", "5", "0", "2", "TB-20", "Huawei"},
                {"3", "4", "0", "3", "STB-3", "Skyworth"}, {"3", "5", "0", "4", "M-8", "Tmall"},
                {"3", "4", "0", "5", "ZX-6", "ZTE"},
                {"5", "6", "0", "1", "FS-40", "Midea"}, {"5", "7", "0", "2", "FD-35", "Gree"},
                {"5", "6", "0", "3", "AD-1", "Airmate"}, {"5", "7", "0", "4", "PF-2", "Pioneer"},
                {"5", "6", "0", "5", "DC-9", "Dyson"},
                {"8", "8", "0", "1", "EB-X", "Epson"}, {"8", "9", "0", "2", "VPL-1", "Sony"},
                {"8", "8", "0", "3", "MX-5", "BenQ"}, {"8", "8", "0", "4", "NP-2", "NEC"},
                {"8", "9", "0", "5", "OP-7", "Optoma"},
                {"1", "10", "3000", "1", "YB0F2", "Gree"}, {"1", "11", "3000", "2", "R05D", "Midea"},
                {"1", "12", "15000", "3", "RKS502", "Mitsubishi"}, {"1", "10", "14", "4", "YR-W02", "Haier"},
                {"1", "11", "3000", "5", "KFR-35", "AUX"}, {"1", "12", "3000", "6", "ARC-452", "Daikin"},
        };
        for (String[] m : models) {
            MODELS.add(new Model(Integer.parseInt(m[0]), Integer.parseInt(m[1]), m[2], Integer.parseInt(m[3]), m[4], m[5]));
            if (!BRANDS.contains(m[5])) BRANDS.add(m[5]);
        }
        KEYS.put(2, List.of("电源", "OK", "左", "右", "上", "下", "音量-", "音量+", "频道-", "频道+", "静音", "菜单", "信号源", "返回"));
        KEYS.put(3, List.of("电源", "左", "右", "上", "下", "音量-", "音量+", "频道-", "频道+", "静音", "菜单", "返回"));
        KEYS.put(5, List.of("电源", "风类", "风速", "定时", "摆风"));
        KEYS.put(8, List.of("电源", "左", "右", "下", "上", "音量-", "音量+", "缩小", "放大", "静音", "菜单", "信号源", "返回"));
    }

    private static void format(int fid, int deviceId, int[] lead, int mark, int zero, int one, int[] data, int gap, int[] tail) {
        FORMATS.put(fid, new Format(fid, deviceId, lead, mark, zero, one, data, gap, tail));
    }

    private static int[] range(int from, int to) {
        int[] a = new int[to - from + 1];
        for (int i = 0; i < a.length; i++) a[i] = from + i;
        return a;
    }

    static Model model(String modelId) {
        for (Model m : MODELS) {
            if (m.id().equals(modelId)) return m;
        }
        return null;
    }

    /** The catalogue's code of a model's key (its power key is what fast match tries). */
    public static String code(String modelId, String key) {
        Model m = model(modelId);
        int k = KEYS.get(m.deviceId).indexOf(key);
        return k < 0 ? null : m.key(k);
    }

    /** The catalogue's code of an air conditioner model for a state index. */
    public static String airCode(String modelId, int index) {
        return model(modelId).airIndex(index);
    }

    // ---- what the server keeps beyond CloudState

    /** A key learned for an appliance (add_ir_learn_code) or a custom key (add_learn_code). */
    public static class Key {
        public int id;
        public String name, code;
    }

    /** A central air conditioning indoor unit (outdoor unit "wai", indoor unit "nei"). */
    public static class AirUnit {
        public int id;
        public String name, wai, nei;
    }

    /** A health capsule bound to a family; status "1" online, "2" offline. */
    public static class Capsule {
        public int id;
        public String code, name, status = "1";
        public boolean open;
    }

    /** The firmware release the server offers to get_ir_version. */
    public static volatile String firmwareVersion = "1.1.0", firmwareLog = "Faster learning";

    private static final Map<IrDevice, Map<String, String>> learned = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<IrDevice, List<Key>> customKeys = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Family, List<Capsule>> capsules = Collections.synchronizedMap(new WeakHashMap<>());
    /** Indoor units by the controller's server device id, as the controller reported them. */
    private static final Map<Integer, List<AirUnit>> airUnits = Collections.synchronizedMap(new LinkedHashMap<>());
    private static CloudServer registeredServer;

    /** Registers the actions on the running stand-ins once (for tests). */
    public static synchronized void use() {
        StandIns.start();
        if (registeredServer != StandIns.server()) register(StandIns.server());
    }

    /** The keys learned for an appliance: key name -> code. */
    public static Map<String, String> learned(IrDevice d) {
        return learned.computeIfAbsent(d, k -> new LinkedHashMap<>());
    }

    public static List<Key> customKeys(IrDevice d) {
        return customKeys.computeIfAbsent(d, k -> new ArrayList<>());
    }

    public static List<Capsule> capsules(Family f) {
        return capsules.computeIfAbsent(f, k -> new ArrayList<>());
    }

    /** An indoor unit the central AC controller (server device id) reported. */
    public static AirUnit airUnit(int controllerId, String name, String wai, String nei) {
        AirUnit u = new AirUnit();
        u.id = StandIns.state().nextId();
        u.name = name;
        u.wai = wai;
        u.nei = nei;
        airUnits.computeIfAbsent(controllerId, k -> new ArrayList<>()).add(u);
        CloudState.Device controller = device(StandIns.state(), controllerId);
        StandIns.devices().addAirUnit(controller.gatewayUuid, controller.mac, wai + nei);
        return u;
    }

    static synchronized void register(CloudServer server) {
        registeredServer = server;
        CloudState s = server.state;

        // ---- blasters
        server.on("add_remote_control", r -> {
            Family f = s.family(r.getInt("family_id"));
            if (f == null) return Reply.fail("家庭不存在", "No such family");
            String mac = r.get("mac");
            synchronized (s) {
                for (IrRemote ir : s.remotes) {
                    if (ir.mac.equals(mac)) return Reply.fail("遥控器已被添加", "The blaster is already added");
                }
                // the blaster uses its MAC as its id on the broker
                s.addRemote(f.id, mac, mac, r.get("name"));
            }
            return Reply.ok("添加成功", "Added", null);
        });
        server.on("edit_remote_name", r -> {
            IrRemote ir = remoteById(s, r.getInt("id"));
            if (ir == null) return Reply.fail("遥控器不存在", "No such blaster");
            synchronized (s) {
                ir.name = r.get("name");
                s.changed(ir.familyId, CloudState.VER_REMOTE);
            }
            return Reply.ok("修改成功", "Renamed", null);
        });
        server.on("delete_remote", r -> {
            IrRemote ir = remoteById(s, r.getInt("id"));
            if (ir == null || ir.familyId != r.getInt("family_id")) return Reply.fail("遥控器不存在", "No such blaster");
            synchronized (s) {
                s.remotes.remove(ir);
                s.changed(ir.familyId, CloudState.VER_REMOTE);
            }
            return Reply.ok("删除成功", "Deleted", null);
        });
        server.on("get_ir_version", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("version", firmwareVersion);
            o.addProperty("log", firmwareLog);
            o.addProperty("url", server.baseUrl() + "firmware/ir_" + firmwareVersion + ".bin");
            return Reply.ok(o);
        });

        // ---- the code catalogue
        server.on("get_all_brands", r -> {
            int type = r.getInt("device_id");
            JsonArray a = new JsonArray();
            for (String brand : BRANDS) {
                for (Model m : MODELS) {
                    if (m.deviceId == type && m.brand.equals(brand)) {
                        a.add(brand(brand));
                        break;
                    }
                }
            }
            return Reply.ok(a);
        });
        server.on("get_all_mode", r -> {
            JsonArray a = new JsonArray();
            for (Model m : models(r.getInt("device_id"), r.get("brand_id"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", m.id());
                o.addProperty("model", m.code);
                a.add(o);
            }
            return Reply.ok(a);
        });
        server.on("get_brand_code", r -> {
            JsonArray a = new JsonArray();
            for (Model m : models(r.getInt("type"), r.get("brand_id"))) {
                JsonObject o = new JsonObject();
                o.addProperty("kfid", m.id());
                o.addProperty("code", power(m));
                a.add(o);
            }
            return Reply.ok(a);
        });
        server.on("get_index_code", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : r.json.getAsJsonArray("data")) {
                Model m = model(e.getAsJsonObject().get("modelid").getAsString());
                if (m == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("modelid", m.id());
                o.addProperty("code", power(m));
                a.add(o);
            }
            return Reply.ok(a);
        });

        // ---- appliances
        server.on("add_ir_device", r -> {
            String modelId = r.get("modelid");
            int type = r.getInt("type");
            Model m = model(modelId);
            if (type != 0 && (m == null || m.deviceId != type)) return Reply.fail("型号不存在", "No such model");
            IrDevice d;
            synchronized (s) {
                IrRemote ir = s.remote(r.get("uuid"));
                if (ir == null) return Reply.fail("遥控器不存在", "No such blaster");
                d = s.addIrDevice(ir.uuid, r.get("name"), type, modelId, r.getInt("room_id"));
                if (m != null) {
                    d.keySquency = m.keySquency;
                    s.changed(ir.familyId, CloudState.VER_REMOTE);
                }
            }
            return Reply.ok("添加成功", "Added", new JsonPrimitive("" + d.id));
        });
        server.on("edit_ir_name", r -> {
            IrDevice d = irDevice(s, r.getInt("id"));
            if (d == null) return Reply.fail("设备不存在", "No such appliance");
            synchronized (s) {
                d.name = r.get("name");
                s.changed(s.remote(d.remoteUuid).familyId, CloudState.VER_REMOTE);
            }
            return Reply.ok("修改成功", "Renamed", null);
        });
        server.on("delete_ir_device", r -> {
            IrDevice d = irDevice(s, r.getInt("id"));
            if (d == null || !d.remoteUuid.equals(r.get("uuid"))) return Reply.fail("设备不存在", "No such appliance");
            synchronized (s) {
                IrRemote ir = s.remote(d.remoteUuid);
                ir.devices.remove(d);
                s.changed(ir.familyId, CloudState.VER_REMOTE);
            }
            return Reply.ok("删除成功", "Deleted", null);
        });
        server.on("get_all_code", r -> {
            IrDevice d = irDevice(s, r.getInt("id"));
            if (d == null) return Reply.fail("设备不存在", "No such appliance");
            JsonObject o = d.toJson();
            Model m = model(d.modelId);
            if (d.type == 1 && m != null) {
                JsonArray codes = new JsonArray();
                for (int i : m.airIndexes()) {
                    JsonObject c = new JsonObject();
                    c.addProperty("ir_index", "" + i);
                    c.addProperty("ir_code", m.airIndex(i));
                    codes.add(c);
                }
                o.add("air_code", codes);
            } else {
                Map<String, String> keys = new LinkedHashMap<>();
                if (m != null) {
                    for (String k : KEYS.get(m.deviceId)) {
                        keys.put(k, code(m.id(), k));
                    }
                }
                o.add("key", keyJson(keys));
                synchronized (learned) {
                    if (!learned(d).isEmpty()) o.add("learnkey", keyJson(learned(d)));
                }
            }
            return Reply.ok(o);
        });

        // ---- learned and custom keys
        server.on("add_ir_learn_code", r -> {
            IrDevice d = irDevice(s, Integer.parseInt(r.json.get("ir_id").getAsString()));
            if (d == null) return Reply.fail("设备不存在", "No such appliance");
            JsonObject key = r.json.getAsJsonObject("key");
            JsonArray names = key.getAsJsonArray("keylist"), codes = key.getAsJsonArray("keyvalue");
            synchronized (learned) {
                for (int i = 0; i < names.size(); i++) {
                    learned(d).put(names.get(i).getAsString(), codes.get(i).getAsString());
                }
            }
            return Reply.ok("保存成功", "Saved", null);
        });
        server.on("get_learn_code", r -> {
            IrDevice d = irDevice(s, r.getInt("ir_id"));
            if (d == null) return Reply.fail("设备不存在", "No such appliance");
            JsonArray a = new JsonArray();
            synchronized (customKeys) {
                for (Key k : customKeys(d)) {
                    a.add(keyJson(k));
                }
            }
            return Reply.ok(a);
        });
        server.on("add_learn_code", r -> {
            IrDevice d = irDevice(s, r.getInt("ir_id"));
            if (d == null) return Reply.fail("设备不存在", "No such appliance");
            Key k = new Key();
            synchronized (customKeys) {
                for (Key other : customKeys(d)) {
                    if (other.name.equals(r.get("name"))) return Reply.fail("按键名称重复", "This key name is used");
                }
                k.id = s.nextId();
                k.name = r.get("name");
                k.code = r.get("code");
                customKeys(d).add(k);
            }
            return Reply.ok(new JsonPrimitive("" + k.id));
        });
        server.on("edit_learn_code", r -> {
            Key k = customKey(r.getInt("id"));
            if (k == null) return Reply.fail("按键不存在", "No such key");
            k.name = r.get("name");
            k.code = r.get("code");
            return Reply.ok("修改成功", "Saved", null);
        });
        server.on("del_learn_code", r -> {
            Key k = customKey(r.getInt("id"));
            if (k == null) return Reply.fail("按键不存在", "No such key");
            synchronized (customKeys) {
                for (List<Key> list : customKeys.values()) {
                    list.remove(k);
                }
            }
            return Reply.ok("删除成功", "Deleted", null);
        });

        // ---- central air conditioning: the units behind a controller
        server.on("airCondList", r -> {
            JsonArray a = new JsonArray();
            for (AirUnit u : units(r.getInt("cid"))) {
                a.add(unitJson(u));
            }
            return Reply.ok(a);
        });
        server.on("airCondLists", r -> {
            int cid = r.getInt("cid");
            JsonObject data = new JsonObject();
            JsonArray equipment = new JsonArray();
            CloudState.Device controller = device(s, cid);
            if (controller != null) {
                JsonObject e = new JsonObject();
                e.addProperty("equipment_name", controller.name);
                e.addProperty("equipment_mac", controller.mac);
                equipment.add(e);
            }
            JsonArray inside = new JsonArray();
            for (AirUnit u : units(cid)) {
                inside.add(unitJson(u));
            }
            data.add("gatewayEquipment", equipment);
            data.add("airConditionerInsideList", inside);
            return Reply.ok(data);
        });
        server.on("updateAirCond", r -> {
            synchronized (airUnits) {
                for (List<AirUnit> list : airUnits.values()) {
                    for (AirUnit u : list) {
                        if (u.id == r.getInt("id")) {
                            u.name = r.get("name");
                            return Reply.ok("修改成功", "Renamed", null);
                        }
                    }
                }
            }
            return Reply.fail("空调不存在", "No such unit");
        });

        // ---- health capsules
        server.on("addTeyitek", r -> {
            Family f = s.family(r.getInt("familyId"));
            String code = r.get("deviceCode");
            if (f == null) return Reply.fail("家庭不存在", "No such family");
            if (capsule(code) != null) return Reply.fail("设备已被绑定", "The capsule is already bound");
            Capsule c = new Capsule();
            c.id = s.nextId();
            c.code = code;
            c.name = code;
            capsules(f).add(c);
            return Reply.ok("添加成功", "Added", null);
        });
        server.on("getByTeyitek", r -> {
            Family f = s.family(r.getInt("familyId"));
            JsonArray a = new JsonArray();
            if (f != null) {
                synchronized (capsules) {
                    for (Capsule c : capsules(f)) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", c.id);
                        o.addProperty("deviceName", c.name);
                        o.addProperty("deviceCode", c.code);
                        o.addProperty("status", c.status);
                        a.add(o);
                    }
                }
            }
            return Reply.ok(a);
        });
        server.on("openDoor", r -> door(r.get("deviceCode"), true));
        server.on("closeDoor", r -> door(r.get("deviceCode"), false));
        server.on("updateTeyitek", r -> {
            Capsule c = capsule(r.get("deviceCode"));
            if (c == null) return Reply.fail("设备不存在", "No such capsule");
            c.name = r.get("deviceName");
            return Reply.ok("修改成功", "Renamed", null);
        });
        server.on("deleteTeyitek", r -> {
            synchronized (capsules) {
                for (List<Capsule> list : capsules.values()) {
                    if (list.removeIf(c -> c.id == r.getInt("id"))) return Reply.ok("删除成功", "Deleted", null);
                }
            }
            return Reply.fail("设备不存在", "No such capsule");
        });
    }

    /** A model's power code: its format's frame as ir.db holds it. */
    private static String power(Model m) {
        return m.key(0);
    }

    private static JsonObject brand(String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", "" + (BRANDS.indexOf(name) + 1));
        o.addProperty("name", name);
        return o;
    }

    private static List<Model> models(int type, String brandId) {
        List<Model> list = new ArrayList<>();
        for (Model m : MODELS) {
            if (m.deviceId == type && String.valueOf(BRANDS.indexOf(m.brand) + 1).equals(brandId)) list.add(m);
        }
        return list;
    }

    private static JsonObject keyJson(Map<String, String> keys) {
        JsonArray names = new JsonArray(), codes = new JsonArray();
        for (Map.Entry<String, String> e : keys.entrySet()) {
            names.add(e.getKey());
            codes.add(e.getValue());
        }
        JsonObject o = new JsonObject();
        o.add("keylist", names);
        o.add("keyvalue", codes);
        return o;
    }

    private static JsonObject keyJson(Key k) {
        JsonObject o = new JsonObject();
        o.addProperty("id", "" + k.id);
        o.addProperty("name", k.name);
        o.addProperty("code", k.code);
        return o;
    }

    private static IrRemote remoteById(CloudState s, int id) {
        synchronized (s) {
            for (IrRemote ir : s.remotes) {
                if (ir.id == id) return ir;
            }
        }
        return null;
    }

    private static IrDevice irDevice(CloudState s, int id) {
        synchronized (s) {
            for (IrRemote ir : s.remotes) {
                for (IrDevice d : ir.devices) {
                    if (d.id == id) return d;
                }
            }
        }
        return null;
    }

    private static CloudState.Device device(CloudState s, int id) {
        synchronized (s) {
            for (CloudState.Gateway g : s.gateways) {
                for (CloudState.Device d : g.devices) {
                    if (d.id == id) return d;
                }
            }
        }
        return null;
    }

    private static Key customKey(int id) {
        synchronized (customKeys) {
            for (List<Key> list : customKeys.values()) {
                for (Key k : list) {
                    if (k.id == id) return k;
                }
            }
        }
        return null;
    }

    private static List<AirUnit> units(int controllerId) {
        synchronized (airUnits) {
            return new ArrayList<>(airUnits.getOrDefault(controllerId, Collections.emptyList()));
        }
    }

    private static JsonObject unitJson(AirUnit u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("wai", u.wai);
        o.addProperty("nei", u.nei);
        return o;
    }

    private static Capsule capsule(String code) {
        synchronized (capsules) {
            for (List<Capsule> list : capsules.values()) {
                for (Capsule c : list) {
                    if (c.code.equals(code)) return c;
                }
            }
        }
        return null;
    }

    private static Reply door(String code, boolean open) {
        Capsule c = capsule(code);
        if (c == null) return Reply.fail("设备不存在", "No such capsule");
        if (!"1".equals(c.status)) return Reply.fail("设备离线", "The capsule is offline");
        c.open = open;
        return Reply.ok("操作成功", "Done", null);
    }

    // ---- the blaster answering the Wi-Fi provisioning

    /**
     * An IR blaster in pairing mode (a device; none here): it takes the EspTouch datagram
     * "ssid\nbssid\npassword" on a UDP port of 127.0.0.1 (which "esptouch.target" is pointed at),
     * joins that Wi-Fi (a second), comes online on the broker under its MAC and answers the
     * sender's datagrams with its MAC.
     */
    public static final class PairingBlaster implements AutoCloseable {
        public final String mac;
        /** What the phone sent: SSID and password (null until then). */
        public volatile String ssid, password;
        /** The time a blaster takes to join the Wi-Fi before it answers. */
        private static final long JOIN_MS = 1000;
        private final DatagramSocket socket;
        private long joined;
        private boolean online;

        public PairingBlaster(String mac) throws Exception {
            this.mac = mac;
            socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            System.setProperty("esptouch.target", "127.0.0.1:" + socket.getLocalPort());
            Thread t = new Thread(this::serve, "pairing-blaster");
            t.setDaemon(true);
            t.start();
        }

        private void serve() {
            byte[] buf = new byte[512];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket in = new DatagramPacket(buf, buf.length);
                    socket.receive(in);
                    String[] lines = new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8).split("\n", -1);
                    if (lines.length < 3) continue;
                    if (ssid == null) {
                        ssid = lines[0];
                        password = lines[2];
                        joined = System.currentTimeMillis() + JOIN_MS;
                    }
                    if (System.currentTimeMillis() < joined) continue;    // still joining the Wi-Fi
                    if (!online) {
                        online = true;
                        StandIns.devices().addBlaster(mac, mac, "");
                    }
                    byte[] answer = mac.getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(answer, answer.length, in.getSocketAddress()));
                } catch (Exception e) {
                    return;
                }
            }
        }

        @Override
        public void close() {
            socket.close();
        }
    }
}
