// Stand-in for a Bluetooth mesh lamp (a device; none here): it advertises through Robolectric's
// Bluetooth LE scanner, answers the login on its pair characteristic, opens the commands written to
// it and notifies its state, the way MeshConnection / MeshManager expect.
package com.dd.ddsmart.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.telink.crypto.AES;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

public final class MeshLamp {

    /** The mesh chip maker's Bluetooth company id, which MeshFilter expects by default. */
    public static final int COMPANY_ID = 0x0211;
    private static final UUID SERVICE = UUID.fromString("4a425453-4720-4d65-7368-204c45441910");
    private static final UUID STATUS = UUID.fromString("4a425453-4720-4d65-7368-204c45441911");
    private static final UUID COMMAND = UUID.fromString("4a425453-4720-4d65-7368-204c45441912");
    private static final UUID OTA = UUID.fromString("4a425453-4720-4d65-7368-204c45441913");
    private static final UUID PAIR = UUID.fromString("4a425453-4720-4d65-7368-204c45441914");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int GROUP_ALL = 0xFFFF;
    private static final byte OP_COMMON = (byte) 0xE4;
    private static final byte OP_STATUS = (byte) 0xDC;

    public final String mac;
    public final String meshName;
    private final String password;
    private final int pid;
    private final int meshAddress;
    private final byte[] macBytes;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();
    private final List<Command> commands = Collections.synchronizedList(new ArrayList<>());

    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic statusChar;
    private byte[] sessionKey;
    private boolean notifying;
    private int notifySeq;
    private volatile boolean on = true;
    private volatile int color = Color.WHITE;

    /** A command the lamp accepted: its opcode and parameters. */
    public static final class Command {
        public final byte opcode;
        public final byte[] params;

        Command(byte opcode, byte[] params) {
            this.opcode = opcode;
            this.params = params;
        }
    }

    private MeshLamp(String mac, String meshName, String password, int pid, int meshAddress) {
        this.mac = mac;
        this.meshName = meshName;
        this.password = password;
        this.pid = pid;
        this.meshAddress = meshAddress;
        this.macBytes = new byte[6];
        String[] parts = mac.split(":");
        for (int i = 0; i < 6; i++) {
            macBytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
    }

    /**
     * A lamp switched on near the phone: its advertisement is among what the phone's LE scanner
     * finds, and a GATT connection to its address reaches it. Call within a test (Robolectric's
     * Bluetooth state is per test).
     */
    public static MeshLamp place(String mac, String meshName, String password, int pid) {
        MeshLamp lamp = new MeshLamp(mac, meshName, password, pid, 1);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(meshName);
        shadowOf(device).setGattConnectionInterceptor(lamp::accept);
        // The scanner object exists only while Bluetooth is on; it is kept for the adapter's life.
        boolean wasOn = adapter.isEnabled();
        shadowOf(adapter).setEnabled(true);
        ScanRecord record = ScanRecord.parseFromBytes(lamp.advertisement());
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, record, -50, SystemClock.elapsedRealtimeNanos()));
        shadowOf(adapter).setEnabled(wasOn);
        return lamp;
    }

    public boolean isLoggedIn() {
        return sessionKey != null;
    }

    public boolean isOn() {
        return on;
    }

    /** The lamp's colour as 0xAARRGGBB (alpha always 0xFF). */
    public int color() {
        return color;
    }

    public List<Command> commands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }

    /** Flags, complete local name, manufacturer data: company id and product id, little-endian. */
    private byte[] advertisement() {
        byte[] name = meshName.getBytes(StandardCharsets.UTF_8);
        byte[] ad = new byte[3 + 2 + name.length + 6];
        int i = 0;
        ad[i++] = 2;
        ad[i++] = 0x01;
        ad[i++] = 0x06;
        ad[i++] = (byte) (name.length + 1);
        ad[i++] = 0x09;
        System.arraycopy(name, 0, ad, i, name.length);
        i += name.length;
        ad[i++] = 5;
        ad[i++] = (byte) 0xFF;
        ad[i++] = (byte) COMPANY_ID;
        ad[i++] = (byte) (COMPANY_ID >> 8);
        ad[i++] = (byte) pid;
        ad[i] = (byte) (pid >> 8);
        return ad;
    }

    /** A phone opened a GATT link: offer the mesh service and accept the connection. */
    private void accept(BluetoothGatt gatt) {
        this.gatt = gatt;
        sessionKey = null;
        notifying = false;
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        int rw = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE;
        int perms = BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE;
        statusChar = new LampCharacteristic(STATUS, rw | BluetoothGattCharacteristic.PROPERTY_NOTIFY, perms);
        statusChar.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, perms));
        service.addCharacteristic(statusChar);
        service.addCharacteristic(new LampCharacteristic(COMMAND, rw, perms));
        service.addCharacteristic(new LampCharacteristic(OTA, rw, perms));
        service.addCharacteristic(new LampCharacteristic(PAIR, rw, perms));
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(statusChar);
        main.post(() -> shadow.notifyConnection(mac));
    }

    /** What the phone wrote to one of the lamp's characteristics. */
    private void onWrite(LampCharacteristic characteristic, byte[] value) {
        UUID uuid = characteristic.getUuid();
        if (PAIR.equals(uuid) && value.length == 17 && value[0] == 0x0C) {
            characteristic.answer(login(Arrays.copyOfRange(value, 1, 9), Arrays.copyOfRange(value, 9, 17)));
        } else if (STATUS.equals(uuid) && value.length == 1) {
            notifying = value[0] == 1 && sessionKey != null;
            if (notifying) notifyStatus();
        } else if (COMMAND.equals(uuid) && sessionKey != null) {
            command(value);
        }
    }

    /**
     * The login: the phone proves it knows name and password with its random r1; the lamp answers
     * with its own r2 and its proof, and both derive the session key from r1 and r2.
     */
    private byte[] login(byte[] r1, byte[] proof) {
        byte[] key = xor(fixed(meshName), fixed(password));
        byte[] expected = Arrays.copyOfRange(AES.encrypt(Arrays.copyOf(r1, 16), key), 8, 16);
        reverse(expected);
        byte[] reply = new byte[17];
        if (!Arrays.equals(expected, proof)) {
            reply[0] = 0x0E;
            return reply;
        }
        byte[] r2 = new byte[8];
        random.nextBytes(r2);
        byte[] own = Arrays.copyOfRange(AES.encrypt(Arrays.copyOf(r2, 16), key), 8, 16);
        reverse(own);
        reply[0] = 0x0D;
        System.arraycopy(r2, 0, reply, 1, 8);
        System.arraycopy(own, 0, reply, 9, 8);
        byte[] both = new byte[16];
        System.arraycopy(r1, 0, both, 0, 8);
        System.arraycopy(r2, 0, both, 8, 8);
        sessionKey = AES.encrypt(key, both);
        reverse(sessionKey);
        return reply;
    }

    /** A sealed command: seq(3), MIC(2), then dst(2), opcode, vendor 0x11 0x02, parameters. */
    private void command(byte[] packet) {
        if (packet.length < 10) return;
        byte[] nonce = new byte[8];
        for (int i = 0; i < 4; i++) nonce[i] = macBytes[5 - i];
        nonce[4] = 1;
        System.arraycopy(packet, 0, nonce, 5, 3);
        byte[] plain = open(nonce, packet, 3);
        if (plain == null) return;
        int dst = (plain[5] & 0xFF) | (plain[6] & 0xFF) << 8;
        if (dst != meshAddress && dst != GROUP_ALL) return;
        byte opcode = plain[7];
        byte[] params = Arrays.copyOfRange(plain, 10, plain.length);
        commands.add(new Command(opcode, params));
        if (opcode == OP_COMMON) {
            apply(params);
            if (notifying) notifyStatus();
        }
    }

    /** Common command: nothing is off; 01 01 is on; then warm, cold and (colour lamps) r, g, b. */
    private void apply(byte[] p) {
        if (p.length == 0) {
            on = false;
        } else if (p.length >= 2 && p[0] == 1) {
            on = true;
            if (p.length >= 7) {
                color = Color.rgb(p[4] & 0xFF, p[5] & 0xFF, p[6] & 0xFF);
            } else if (p.length >= 4) {
                int white = Math.min(255, (p[2] & 0xFF) + (p[3] & 0xFF));
                color = Color.rgb(white, white, white);
            }
        }
    }

    /** Its status record (address, seq, on/off, product id) sealed as a notification. */
    private void notifyStatus() {
        byte[] packet = new byte[20];
        int seq = ++notifySeq;
        packet[0] = (byte) seq;
        packet[1] = (byte) (seq >> 8);
        packet[2] = (byte) (seq >> 16);
        packet[3] = (byte) meshAddress;
        packet[4] = (byte) (meshAddress >> 8);
        packet[7] = OP_STATUS;
        packet[8] = 0x11;
        packet[9] = 0x02;
        packet[10] = (byte) meshAddress;
        packet[11] = (byte) seq;
        packet[12] = (byte) (on ? 1 : 0);
        packet[13] = (byte) pid;
        packet[14] = (byte) (pid >> 8);
        byte[] nonce = new byte[8];
        for (int i = 0; i < 3; i++) nonce[i] = macBytes[5 - i];
        System.arraycopy(packet, 0, nonce, 3, 5);
        byte[] sealed = seal(nonce, packet, 5);
        BluetoothGatt link = gatt;
        BluetoothGattCharacteristic characteristic = statusChar;
        main.post(() -> shadowOf(link).getGattCallback().onCharacteristicChanged(link, characteristic, sealed));
    }

    // The link's framing (see com.telink.crypto.AES): MIC at micAt, payload after it.

    private byte[] seal(byte[] nonce, byte[] packet, int micAt) {
        byte[] out = packet.clone();
        byte[] mic = mic(nonce, out, micAt + 2);
        out[micAt] = mic[0];
        out[micAt + 1] = mic[1];
        counter(nonce, out, micAt + 2);
        return out;
    }

    private byte[] open(byte[] nonce, byte[] packet, int micAt) {
        byte[] out = packet.clone();
        counter(nonce, out, micAt + 2);
        byte[] mic = mic(nonce, out, micAt + 2);
        return mic[0] == packet[micAt] && mic[1] == packet[micAt + 1] ? out : null;
    }

    private byte[] mic(byte[] nonce, byte[] data, int from) {
        byte[] block = new byte[16];
        System.arraycopy(nonce, 0, block, 0, 8);
        block[8] = (byte) (data.length - from);
        byte[] x = AES.encrypt(sessionKey, block);
        for (int i = from; i < data.length; i += 16) {
            for (int j = 0; j < 16 && i + j < data.length; j++) x[j] ^= data[i + j];
            x = AES.encrypt(sessionKey, x);
        }
        return x;
    }

    private void counter(byte[] nonce, byte[] data, int from) {
        for (int i = from, n = 0; i < data.length; i += 16, n++) {
            byte[] block = new byte[16];
            block[0] = (byte) n;
            System.arraycopy(nonce, 0, block, 1, 8);
            byte[] stream = AES.encrypt(sessionKey, block);
            for (int j = 0; j < 16 && i + j < data.length; j++) data[i + j] ^= stream[j];
        }
    }

    private static byte[] fixed(String s) {
        return Arrays.copyOf(s.getBytes(StandardCharsets.UTF_8), 16);
    }

    private static byte[] xor(byte[] a, byte[] b) {
        byte[] out = new byte[a.length];
        for (int i = 0; i < a.length; i++) out[i] = (byte) (a[i] ^ b[i]);
        return out;
    }

    private static void reverse(byte[] a) {
        for (int i = 0, j = a.length - 1; i < j; i++, j--) {
            byte t = a[i];
            a[i] = a[j];
            a[j] = t;
        }
    }

    /** A characteristic of the lamp: what the phone sets on it is a write the lamp handles. */
    private final class LampCharacteristic extends BluetoothGattCharacteristic {
        LampCharacteristic(UUID uuid, int properties, int permissions) {
            super(uuid, properties, permissions);
        }

        @Override
        public boolean setValue(byte[] value) {
            boolean set = super.setValue(value);
            if (value != null) onWrite(this, value.clone());
            return set;
        }

        /** The value the phone reads next. */
        void answer(byte[] value) {
            super.setValue(value);
        }
    }
}
