/*
 * Manages one BLE link to a mesh node through BleManager. The public connect resets
 * ConnectionInfo, and preLogin stores the MAC bytes, the name and password padded to 16 bytes, and
 * fresh random check bytes before the connect starts. After connecting, a non-empty password runs
 * a pairing exchange on the pair characteristic: write the login packet, read the reply, derive
 * mSessionKey. An empty password reports success at once. Outgoing command frames are encrypted
 * with mSessionKey in cipher mode, and status notifications are decrypted the same way before
 * reaching the listener, so connect must run before send, read or notifications.
 */
package com.gartalin.mesh.core;

import android.bluetooth.BluetoothGatt;
import android.text.TextUtils;
import android.util.Log;

import com.gartalin.mesh.attributes.MeshUuid;
import com.gartalin.mesh.request.MeshRequest;
import com.gartalin.mesh.utils.ArraysUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.telink.crypto.AES;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * 蓝牙连接控制类
 */
public class MeshConnection {

    private static final String LOG_TAG = "MeshConnection";
    /**
     * Replaced on every public connect, so a listener holding an older ConnectionInfo sees no
     * later changes to it.
     */
    private ConnectionInfo info = new ConnectionInfo();
    private OnDeviceListener mListener;

    /**
     * Receives the outcome of the connect started in connect and of every retry made below.
     */
    private BleGattCallback connectCallBack = new BleGattCallback() {
        @Override
        public void onStartConnect() {
            MeshConnection.this.onStartConnect();
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            info.setCurrentDevice(bleDevice);

            // Retries reuse the mac field set by preLogin. With DEFAULT_RETRY_TIME of 2, a device
            // that keeps failing gets the first attempt plus retries counted 1 and 2, then
            // onLoginFailed. The count resets only when connect creates a new ConnectionInfo.
            int reyTime = info.getReyTime();
            if (reyTime < ConnectionInfo.DEFAULT_RETRY_TIME) {
                reyTime++;
                info.setReyTime(reyTime);
                BleManager.getInstance().connect(mac, connectCallBack);
                Log.e(LOG_TAG, "onConnectFail: retry time: " + reyTime);
            } else {
                onLoginFailed("连接失败");
            }
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            info.setCurrentDevice(bleDevice);
            // Only a non-empty password leads to the pairing exchange; otherwise the link counts
            // as logged in as soon as it connects.
            if (info.isCipher()) {
                requestAccess();
            } else {
                onLoginSuccess();
            }
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            info.setCurrentDevice(device);
            // Releases the GATT handle, then reports DISCONNECTED for a disconnect the app asked
            // for and OFFLINE for any other.
            gatt.disconnect();
            gatt.close();
            info.setStatus(isActiveDisConnected? ConnectionInfo.DISCONNECTED : ConnectionInfo.OFFLINE);
            if (mListener != null) mListener.onStatusChanged(info);
        }
    };

    /**
     * Callbacks for the status-characteristic subscription made in setupNotification.
     */
    private BleNotifyCallback bleNotifyCallback = new BleNotifyCallback() {


        @Override
        public void onNotifySuccess() {
            // Both outcomes write the enable byte, so the device is told to report whether or not
            // the subscription step succeeded.
            enableNotification(true);
        }

        @Override
        public void onNotifyFailure(BleException exception) {
            enableNotification(true);
        }

        @Override
        public void onCharacteristicChanged(byte[] data) {
            if (mListener != null) {
                byte[] processed;
                // Until pairing sets mSessionKey, decryptData hands the bytes back unchanged.
                if (info.isCipher()) {
                    processed = decryptData(data);
                } else {
                    processed = data;
                }
                mListener.onNotification(processed);
            }
        }
    };

    private static final int MAX_MESH_NAME_LENGTH = 16;
    /**
     * Opcodes for the first byte of pair-characteristic packets: 0x0C login request, 0x0D or 0x0F
     * accepted reply, 0x0E rejection, and 0x04 to 0x06 for the three packets built by
     * configureMesh.
     */
    private static final byte BLE_GATT_OP_PAIR_ENC_REQ = (byte) 0x0C;
    private static final byte BLE_GATT_OP_PAIR_ENC_RSP = (byte) 0x0D;
    private static final byte BLE_GATT_OP_PAIR_ENC_FAIL = (byte) 0x0E;
    private static final byte BLE_GATT_OP_PAIR_ENC_SUCCESS = (byte) 0x0F;
    private static final byte BLE_GATT_OP_PAIR_NETWORK_NAME = (byte) 0x04;
    private static final byte BLE_GATT_OP_PAIR_PASS = (byte) 0x05;
    private static final byte BLE_GATT_OP_PAIR_LTK = (byte) 0x06;
    private String mac;
    private byte[] macByteArray;
    /**
     * Both arrays come from preLogin: macByteArray keeps string order, and macReverseByteArray is
     * its reversed copy, used to build the decrypt IV.
     */
    private byte[] macReverseByteArray;
    private byte[] meshName;
    private byte[] password;
    private byte[] mSessionKey;
    private byte[] defaultLTK = new byte[16];

    /**
     * Prefixed to type-1 request frames, which are sent without encryption.
     */
    private static final byte[] GATEWAY_REQUEST_HEADER = new byte[]{0x00, 0x00};
    /**
     * Eight random bytes made on each connect; they are sent in the login packet and mixed into
     * the session key.
     */
    private byte[] checkBytes = new byte[8];
    /**
     * preLogin seeds this at random in 0..254. packageCommandData increments it before each frame
     * and writes its low 24 bits, low byte first.
     */
    private int seq = 1;

    /**
     * Package-private, so instances are created only from within com.gartalin.mesh.core.
     */
    MeshConnection() {
    }

    /**
     * The stored listener receives every status change and every notification from this
     * connection.
     */
    public void connect(String address, String meshName, String password, OnDeviceListener listener) {
        info = new ConnectionInfo();
        info.setMac(address);
        info.setMeshName(meshName);
        info.setPassword(password);

        mListener = listener;
        connect(address, meshName, password);
    }

    /**
     * Type 1 is a command frame after the two-byte header, sent in clear. Type 2 sends the param
     * bytes exactly as given. Any other type is a command frame, encrypted in cipher mode. All are
     * written to the request's own service and characteristic.
     */
    public void send(MeshRequest request, BleWriteCallback callback) {
        byte[] data;

        switch (request.getType()) {
            case 1:
                data = packageCommandData(request.getMeshAddress(), request.getParam(), request.getOpcode());
                byte[] newData = byteMerger(GATEWAY_REQUEST_HEADER, data);
                data = newData;
                break;
            case 2:
                data = request.getParam();
                break;
            default:
                data = packageCommandData(request.getMeshAddress(), request.getParam(), request.getOpcode());
                if (info.isCipher()) {
                    data = encryptData(data);
                }
                break;
        }
        send(request.getService().toString(), request.getCharacteristic().toString(), data, callback);
    }

    /**
     * Targets the device recorded by the connect callbacks, which is null before the first
     * callback.
     */
    public void send(String service, String characteristic, byte[] data, BleWriteCallback callback) {
        BleManager.getInstance().write(info.getCurrentDevice(), service, characteristic, data, callback);
    }

    public void read(String service, String characteristic, BleReadCallback callback) {
        BleManager.getInstance().read(info.getCurrentDevice(), service, characteristic, callback);
    }

    /**
     * Writes 0x01 or 0x00 to the status characteristic; the write result is ignored.
     */
    public void enableNotification(boolean enable) {
        BleManager.getInstance().write(
                info.getCurrentDevice(),
                MeshUuid.SERVICE_MESH.toString(), MeshUuid.CHARA_STATUS.toString(),
                enable ? new byte[]{0x1} : new byte[]{0x0},
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int i, int i1, byte[] bytes) {
                    }

                    @Override
                    public void onWriteFailure(BleException e) {
                    }
                }
        );
    }

    public void readRssi(BleRssiCallback callback) {
        BleManager.getInstance().readRssi(info.getCurrentDevice(), callback);
    }

    /**
     * Returns the three packets from configureMesh, or an empty list when building them fails.
     * Encryption uses mSessionKey, so this needs a finished pairing.
     */
    protected List<byte[]> getSetNewAccountPkt(String name, String pwd) {
        return configureMesh(name, pwd);
    }

    public void setupNotification() {
        BleManager.getInstance().notify(
                info.getCurrentDevice(),
                MeshUuid.SERVICE_MESH.toString(),
                MeshUuid.CHARA_STATUS.toString(),
                bleNotifyCallback);
    }

    /**
     * Does nothing when no device has been recorded or BleManager reports it not connected.
     */
    public void disconnect() {
        if (info.getCurrentDevice() != null) {
            if (BleManager.getInstance().isConnected(info.getCurrentDevice())) {
                BleManager.getInstance().disconnect(info.getCurrentDevice());
            }
        }
    }

    public ConnectionInfo getInfo() {
        return info;
    }

    /**
     * preLogin runs first so that mac, the key material and checkBytes exist before any callback
     * fires.
     */
    private void connect(String address, String meshName, String password) {
        preLogin(address, meshName, password);
        BleManager.getInstance().connect(address, connectCallBack);
    }

    /**
     * Pairing step one: write the login packet to the pair characteristic, and on success read the
     * device's reply.
     */
    private void requestAccess() {
        byte[] loginPacket = getLoginPacket();
        BleManager.getInstance().write(
                info.getCurrentDevice(),
                MeshUuid.SERVICE_MESH.toString(),
                MeshUuid.CHARA_PAIR.toString(),
                loginPacket,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int i, int i1, byte[] bytes) {
                        readResponse();
                    }

                    @Override
                    public void onWriteFailure(BleException e) {

                        onLoginFailed(e.getDescription());
                    }
                });
    }

    private void readResponse() {
        BleManager.getInstance().read(
                info.getCurrentDevice(),
                MeshUuid.SERVICE_MESH.toString(),
                MeshUuid.CHARA_PAIR.toString(),
                new BleReadCallback() {
                    @Override
                    public void onReadSuccess(byte[] authResult) {

                        // checkLoginResult also sets mSessionKey as it checks the reply.
                        if (!checkLoginResult(authResult)) {
                            onLoginFailed("密码错误");
                        } else {
                            onLoginSuccess();
                        }

                    }

                    @Override
                    public void onReadFailure(BleException exception) {
                        onLoginFailed(exception.getDescription());
                    }
                }
        );
    }

    private void onStartConnect() {
        info.setStatus(ConnectionInfo.CONNECTING);
        if (mListener != null) {
            mListener.onStatusChanged(info);
        }
    }

    private void onLoginSuccess() {
        info.setStatus(ConnectionInfo.SUCCESS);
        if (mListener != null) {
            mListener.onStatusChanged(info);
        }
    }

    /**
     * Status is set to FAILED before disconnecting, so the listener sees FAILED; a later
     * onDisConnected callback sets a new status.
     */
    private void onLoginFailed(String err) {
        info.setStatus(ConnectionInfo.FAILED);
        disconnect();

        if (mListener != null) {
            mListener.onStatusChanged(info);
        }
    }

    private void preLogin(String mac, String meshName, String password) {
        this.mac = mac;
        this.macByteArray = macToByteArray(mac);
        macReverseByteArray = new byte[macByteArray.length];
        System.arraycopy(macByteArray, 0, macReverseByteArray, 0, macByteArray.length);
        ArraysUtils.reverse(macReverseByteArray, 0, macReverseByteArray.length - 1);

        Random random = new SecureRandom();
        random.nextBytes(checkBytes); // 8 bytes
        seq = random.nextInt(255); // 0..254

        // Each string is cut or zero-padded to 16 bytes, e.g. "home" becomes 4 bytes and 12 zeros;
        // the login and key steps XOR the two arrays byte by byte.
        final byte[] meshNameBytes = copyBytesFixedSize(meshName.getBytes(Charset.forName("UTF-8")), MAX_MESH_NAME_LENGTH);
        final byte[] passwordBytes = copyBytesFixedSize(password.getBytes(Charset.forName("UTF-8")), MAX_MESH_NAME_LENGTH);

        this.meshName = meshNameBytes;
        this.password = passwordBytes;
    }

    /**
     * Before pairing, data goes out unchanged. After it, the first three frame bytes, the sequence
     * from packageCommandData, end the IV that getSecIVM builds from the MAC.
     */
    private byte[] encryptData(byte[] data) {
        if (mSessionKey == null || macByteArray == null) {
            return data;
        }
        byte[] sessionKey = mSessionKey;
        byte[] seq = new byte[3];
        System.arraycopy(data, 0, seq, 0, 3);
        byte[] ivm = getSecIVM(macByteArray, seq);
        byte[] ret = AES.encrypt(sessionKey, ivm, data);

        return ret;
    }

    /**
     * Frames shorter than 5 bytes pass through. Otherwise the IV is the first three reversed-MAC
     * bytes followed by data[0..5) at positions 3 to 7.
     */
    private byte[] decryptData(byte[] data) {
        if (mSessionKey == null || data == null || data.length < 5) {
            return data;
        }
        byte[] ivs = getSecIVS(macReverseByteArray);
        System.arraycopy(data, 0, ivs, 3, 5);

        return AES.decrypt(mSessionKey, ivs, data);
    }

    /**
     * Frame layout: bytes 0 to 2 sequence low byte first, 3 and 4 zero, 5 and 6 target address low
     * byte first, 7 opcode, 8 and 9 fixed 0x11 0x02, then params. E.g. seq 0x0102 after the
     * increment, target 5, opcode 0xD0 and params {1} give 02 01 00 00 00 05 00 D0 11 02 01.
     */
    private byte[] packageCommandData(int targetMac, byte[] params, byte opcode) {
        seq++;

        byte[] dataPackages = new byte[params.length + 10];
        dataPackages[0] = (byte) (seq & 0xFF);
        dataPackages[1] = (byte) ((seq >> 8) & 0xFF);
        dataPackages[2] = (byte) ((seq >> 16) & 0xFF);
        dataPackages[3] = 0x00;
        dataPackages[4] = 0x00;
        dataPackages[5] = (byte) (targetMac & 0xFF);
        dataPackages[6] = (byte) ((targetMac >> 8) & 0xFF);

        dataPackages[7] = opcode;
        dataPackages[8] = (byte) 0x11;
        dataPackages[9] = (byte) 0x02;
        System.arraycopy(params, 0, dataPackages, 10, params.length);

        Log.w(LOG_TAG, " dataPackages: " + ArraysUtils.bytesToHexString(dataPackages, " , "));
        return dataPackages;
    }

    /**
     * A reply needs at least 17 bytes: the opcode and 16 proof bytes, whose first 8 are the
     * device's random.
     */
    private boolean checkLoginResult(byte[] authResult) {
        if (authResult == null || authResult.length < 17) {
            return false;
        }
        if (authResult[0] == BLE_GATT_OP_PAIR_ENC_FAIL) {
            return false;
        }
        try {
            byte[] result = new byte[16];
            byte[] random = new byte[8];

            System.arraycopy(authResult, 1, result, 0, 16);

            System.arraycopy(authResult, 1, random, 0, 8);

            mSessionKey = getSessionKey(meshName, password, checkBytes, random, result);
            if (mSessionKey == null) {
                return false;
            }

            // Any opcode other than 0x0D or 0x0F fails here, after mSessionKey has been assigned.
            return authResult[0] == BLE_GATT_OP_PAIR_ENC_RSP || authResult[0] == BLE_GATT_OP_PAIR_ENC_SUCCESS;
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Packet: 0x0C, then checkBytes at positions 1 to 8, then bytes 8 to 15 of the AES output over
     * the zero-padded checkBytes and name XOR password, reversed into positions 9 to 16. Returns
     * null if encryption throws.
     */
    private byte[] getLoginPacket() {
        byte[] pwdKeyBytes = new byte[16];
        for (int i = 0; i < 16; i++) {
            pwdKeyBytes[i] = (byte) (meshName[i] ^ password[i]);
        }

        byte[] test = new byte[16];

        System.arraycopy(checkBytes, 0, test, 0, checkBytes.length);
        byte[] result = null;
        try {
            result = AES.encrypt(test, pwdKeyBytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        byte[] data = new byte[17];
        data[0] = BLE_GATT_OP_PAIR_ENC_REQ;
        System.arraycopy(checkBytes, 0, data, 1, checkBytes.length);
        System.arraycopy(result, 8, data, 9, 8);

        ArraysUtils.reverse(data, 9, 16);

        return data;
    }

    /**
     * Each packet is an opcode and 16 bytes encrypted with mSessionKey, then fully reversed. The
     * LTK is the MD5 of the interleaved name and password, as 16 bytes. Any exception yields an
     * empty list.
     */
    private List<byte[]> configureMesh(String name, String pwd) {
        try {
            List<byte[]> pkts = new ArrayList<>();
            final byte[] meshNameBytes = copyBytesFixedSize(name.getBytes("UTF-8"), MAX_MESH_NAME_LENGTH);
            final byte[] passwordBytes = copyBytesFixedSize(pwd.getBytes("UTF-8"), MAX_MESH_NAME_LENGTH);
            byte[] ltk = generateLtk(name, pwd);

            byte[] nameBytes = AES.encrypt(mSessionKey, meshNameBytes);
            byte[] pass = AES.encrypt(mSessionKey, passwordBytes);
            byte[] ltkBytes = AES.encrypt(mSessionKey, ltk);

            ArraysUtils.reverse(nameBytes, 0, nameBytes.length - 1);
            ArraysUtils.reverse(pass, 0, pass.length - 1);
            ArraysUtils.reverse(ltkBytes, 0, ltkBytes.length - 1);


            byte[] networkName = new byte[17];
            networkName[0] = BLE_GATT_OP_PAIR_NETWORK_NAME;
            System.arraycopy(nameBytes, 0, networkName, 1, nameBytes.length);

            byte[] networkPass = new byte[17];
            networkPass[0] = BLE_GATT_OP_PAIR_PASS;
            System.arraycopy(pass, 0, networkPass, 1, pass.length);

            byte[] networkLtk = new byte[17];
            networkLtk[0] = BLE_GATT_OP_PAIR_LTK;
            System.arraycopy(ltkBytes, 0, networkLtk, 1, ltkBytes.length);
            Log.e("md5: ", ArraysUtils.bytesToHexString(networkLtk, ","));

            pkts.add(networkName);
            pkts.add(networkPass);
            pkts.add(networkLtk);

            return pkts;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Concatenation: bt1 followed by bt2.
     */
    public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    private byte[] generateLtk(String name, String pwd) throws UnsupportedEncodingException {
        return ArraysUtils.hexToBytes(md5(name, pwd));
    }

    /**
     * Returns 32 lowercase hex characters, each byte zero-padded to two, or an empty string if MD5
     * is unavailable. getBytes here uses the platform default charset.
     */
    private String md5(String name, String password) {
        //生成实现指定算法摘要的 MessageDigest 对象。
        try {
            String str = mergeString(name, password);
            MessageDigest md = MessageDigest.getInstance("MD5");
            //使用指定的字节数组更新摘要
            md.update(str.getBytes());
            //通过执行诸如填充之类的最终操作完成哈希计算。在调用此方法之后，摘要被重置。
            byte[] m = md.digest();

            StringBuilder sb = new StringBuilder();
            for (byte b : m) {
                String s = Integer.toHexString(b & 0xff);
                if (s.length() == 1) {
                    s = "0" + s;
                }
                sb.append(s);
            }
            str = sb.toString();
            return str;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Interleaves characters and then appends the rest of the longer string, e.g. "ab" and "1234"
     * give "a1b234".
     */
    private String mergeString(String name, String password) {
        char[] part0 = name.toCharArray();
        char[] part1 = password.toCharArray();
        int size = Math.max(part0.length, part1.length);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (i < part0.length) {
                sb.append(part0[i]);
            }
            if (i < part1.length) {
                sb.append(part1[i]);
            }
        }
        String s = sb.toString();
        return s;
    }

    /**
     * Truncates or zero-pads to size, e.g. 20 bytes to 16 keeps the first 16.
     */
    private byte[] copyBytesFixedSize(byte[] bytes, int size) {
        byte[] arr = new byte[size];
        Arrays.fill(arr, (byte) 0);
        System.arraycopy(bytes, 0, arr, 0, Math.min(size, bytes.length));
        return arr;
    }

    /**
     * Outgoing IV: MAC bytes 2 to 5 reversed, a 1, then the three sequence bytes. E.g. MAC A1 B2
     * C3 D4 E5 F6 and seq 02 01 00 give F6 E5 D4 C3 01 02 01 00.
     */
    private byte[] getSecIVM(byte[] mac, byte[] seq) {
        byte[] temp = new byte[8];
        System.arraycopy(mac, 2, temp, 0, 4);
        ArraysUtils.reverse(temp, 0, 3);
        temp[4] = 1;
        System.arraycopy(seq, 0, temp, 5, 3);
        return temp;
    }

    /**
     * Fills only the first three bytes; decryptData writes the other five.
     */
    private byte[] getSecIVS(byte[] reverseMac) {
        byte[] temp = new byte[8];
        temp[0] = reverseMac[0];
        temp[1] = reverseMac[1];
        temp[2] = reverseMac[2];
        return temp;
    }

    /**
     * Rebuilds the device's proof: r2 padded to 16 bytes is encrypted with name XOR password, and
     * bytes 8 to 15 of that output are reversed after r2. If this equals sent, the key is the same
     * operation over r1 followed by r2, fully reversed; otherwise null.
     */
    private byte[] getSessionKey(byte[] name, byte[] password, byte[] r1, byte[] r2, byte[] sent) throws Exception {
        byte[] random = new byte[16];
        System.arraycopy(r2, 0, random, 0, r2.length);
        byte[] pwdKeyBytes = new byte[16];
        for (int i = 0; i < 16; i++) {
            pwdKeyBytes[i] = (byte) (name[i] ^ password[i]);
        }

        byte[] dstPub = AES.encrypt(random, pwdKeyBytes);

        byte[] vkey = new byte[16];
        System.arraycopy(r2, 0, vkey, 0, r2.length);
        System.arraycopy(dstPub, 8, vkey, 8, 8);

        ArraysUtils.reverse(vkey, 8, 15);
        if (!ArraysUtils.equals(vkey, sent)) {
            return null;
        } else {
            System.arraycopy(r1, 0, random, 0, r1.length);
            System.arraycopy(r2, 0, random, 8, r2.length);

            byte[] sessionKey = AES.encrypt(pwdKeyBytes, random);
            ArraysUtils.reverse(sessionKey, 0, sessionKey.length - 1);
            return sessionKey;
        }


    }

    /**
     * Strips colons and parses each pair of hex digits, so "A1:B2:C3:D4:E5:F6" gives six bytes.
     */
    private byte[] macToByteArray(String mac) {
        final String hex = mac.replace(":", "");
        final byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < hex.length(); i += 2) {
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * onNotification receives status bytes, already decrypted in cipher mode; onStatusChanged
     * receives the shared info after every status change.
     */
    public interface OnDeviceListener {
        void onNotification(byte[] data);
        void onStatusChanged(ConnectionInfo info);
    }

    /**
     * Setters are private, so only MeshConnection changes this state. The status starts at -1, the
     * same value as DISCONNECTED.
     */
    public class ConnectionInfo {
        public static final int OFFLINE = -404;
        public static final int SUCCESS = 200;
        public static final int DISCONNECTED = -1;
        public static final int FAILED = -200;
        public static final int CONNECTING = 1;

        private static final int DEFAULT_RETRY_TIME = 2;

        private int status = -1;
        private String mac;
        private String meshName;
        private String password;
        private int reyTime = 0;
        private BleDevice currentDevice;

        private void setStatus(int status) {
            this.status = status;
        }

        private void setMac(String mac) {
            this.mac = mac;
        }

        private void setMeshName(String meshName) {
            this.meshName = meshName;
        }

        private void setPassword(String password) {
            this.password = password;
        }

        private void setReyTime(int reyTime) {
            this.reyTime = reyTime;
        }

        private void setCurrentDevice(BleDevice currentDevice) {
            this.currentDevice = currentDevice;
        }

        public int getStatus() {
            return status;
        }

        public String getMac() {
            return mac;
        }

        public String getMeshName() {
            return meshName;
        }

        public String getPassword() {
            return password;
        }

        public int getReyTime() {
            return reyTime;
        }

        /**
         * Null or empty password means plain mode; any other value turns on pairing and
         * encryption.
         */
        public boolean isCipher() {
            return !TextUtils.isEmpty(password);
        }

        public BleDevice getCurrentDevice() {
            return currentDevice;
        }
    }

}
