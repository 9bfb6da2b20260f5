/*
 * Drives firmware upgrades and version reads over a dedicated MeshConnection supplied by
 * MeshManager. connect registers this object as the device listener and forwards status changes to
 * the caller's listener. start splits the firmware into packets with pktFirmware, then write sends
 * them one by one. Each send after the first starts from the previous write's success callback,
 * and progress is reported as the share of packets already sent.
 */
package com.gartalin.mesh.core;

import android.util.Log;

import com.gartalin.mesh.attributes.MeshUuid;
import com.gartalin.mesh.callback.OnConnectionListener;
import com.gartalin.mesh.model.MeshDevice;
import com.gartalin.mesh.request.MeshRequest;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.List;

public class MeshOta implements MeshConnection.OnDeviceListener {
    private MeshConnection connection;
    private OnConnectionListener listener;
    private OnUpgradeListener onUpgradeListener;
    /**
     * Packets still to send; write removes from the front, and start clears the list, so a new
     * upgrade discards any unsent packets.
     */
    private List<byte[]> tasks = new ArrayList<>();
    /**
     * The packet count taken at start, used as the denominator for progress; it is zero only for
     * null or empty firmware, in which case write reports 100 at once.
     */
    private int taskSize;

    MeshOta(MeshConnection connection) {
        this.connection = connection;
    }

    public void connect(MeshDevice device, String password, OnConnectionListener listener) {
        this.listener = listener;
        connection.connect(device.mac, device.deviceName, password, this);
    }

    public void disconnect() {
        connection.disconnect();
    }

    public void requestFirmwareVersion(final OnReadVersionListener listener) {
        connection.read(MeshUuid.SERVICE_INFO.toString(), MeshUuid.CHARA_FIRMWARE_VERSION.toString(), new BleReadCallback() {
            @Override
            public void onReadSuccess(byte[] data) {
                // Bytes are decoded with the platform default charset; a failed read delivers a
                // fixed message string through the same onResult callback.
                String version = new String(data);
                if (listener != null) {
                    listener.onResult(version);
                }
            }

            @Override
            public void onReadFailure(BleException exception) {
                if (listener != null) {
                    listener.onResult("Read failed,please try again!");
                }
            }
        });
    }

    public void requestHardwareVersion(final OnReadVersionListener listener) {
        connection.read(MeshUuid.SERVICE_INFO.toString(), MeshUuid.CHARA_HARDWARE_VERSION.toString(), new BleReadCallback() {
            @Override
            public void onReadSuccess(byte[] data) {
                String hardware = new String(data);
                // Appends a bracketed tag chosen by the first marker found, checking them in
                // order; a string with no marker is returned unchanged.
                if (hardware.contains("2015")) {
                    hardware += "[8266]";
                } else if (hardware.contains("2016")) {
                    hardware += "[8267]";
                } else if (hardware.contains("2017")) {
                    hardware += "[8269]";
                }
                if (listener != null) {
                    listener.onResult(hardware);
                }
            }

            @Override
            public void onReadFailure(BleException exception) {
                if (listener != null) {
                    listener.onResult("Read failed,please try again!");
                }
            }
        });
    }

    /**
     * Packets go straight to connection.send, so connect should have succeeded first; calling
     * start again mid-upgrade restarts from the first packet.
     */
    public void start(byte[] bytes, OnUpgradeListener l) {
        this.onUpgradeListener = l;
        tasks.clear();

        tasks.addAll(getFirmwareQueue(bytes));
        taskSize = tasks.size();
        write();
    }

    private void write() {
        if (tasks.size() <= 0) {
            if (onUpgradeListener != null) {
                onUpgradeListener.onProgress(100);
            }
            return;
        }
        // Progress is computed before the next packet is removed: with 4 packets it reports 0, 25,
        // 50 and 75, then 100 once the queue is empty.
        if (onUpgradeListener != null && taskSize > 0) {
            float percent = 100.0f * tasks.size() / taskSize;
            onUpgradeListener.onProgress((int) (100.0f - percent));
        }
        MeshRequest request = new MeshRequest();
        // Every packet, including the final 4-byte count packet, is written as type 2 to the OTA
        // characteristic at mesh address 0.
        request.setService(MeshUuid.SERVICE_MESH).setCharacteristic(MeshUuid.CHARA_OTA).setType(2).setParam(tasks.remove(0)).setMeshAddress(0);
        connection.send(request, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // Recursing through the callback keeps only one write in flight; onWriteFailure
                // does not resume the chain.
                write();
            }

            @Override
            public void onWriteFailure(BleException exception) {

            }
        });
    }

    @Override
    public void onStatusChanged(MeshConnection.ConnectionInfo info) {
        if (listener != null) {
            listener.onStatusChanged(info);
        }
    }

    @Override
    public void onNotification(byte[] data) {

    }


    /**
     * Returns an empty list for null or empty firmware; otherwise it returns the data packets plus
     * one count packet.
     */
    public List<byte[]> getFirmwareQueue(byte[] firmware) {
        return pktFirmware(firmware);
    }

    // Splits the firmware into 20-byte packets: 2-byte index, 16 data bytes, 2-byte CRC, followed by a count packet
    private static List<byte[]> pktFirmware(byte[] firmware) {
        List<byte[]> firmwarePackets = new ArrayList<>();
        if (null == firmware || 0 == firmware.length) {
            Log.e("打包前的验证", "------------------------固件未选取------------------------------------");
            return firmwarePackets;
        }
        int len = 16;
        // Example: 40 bytes give 2 full packets with 8 bytes left over, so total is 3; packets 0
        // and 1 carry 16 bytes each, packet 2 carries 8 bytes plus 0xFF padding, and the count
        // packet starts with 3, 0, making 4 list entries.
        int count_valid_pkt = firmware.length / len;
        int left = firmware.length % len;
        int total = (left == 0) ? count_valid_pkt : count_valid_pkt + 1;
        firmwarePackets.clear();
        byte[] packet = null;

        for (int i = 0; i < count_valid_pkt; i++) {
            packet = new byte[20];
            System.arraycopy(firmware, i * len, packet, 2, len);
            packet[0] = (byte) (i & 0xff);
            packet[1] = (byte) (i >> 8 & 0xff);
            int offset = 18;
            // The CRC covers bytes 0 to 17 only, so the still-zero slots 18 and 19 do not affect
            // it.
            int crc = crc16(packet);
            packet[offset++] = (byte) (crc & 0xff);
            packet[offset] = (byte) (crc >> 8 & 0xff);
            firmwarePackets.add(packet);
        }

        if (left > 0) {
            // The partial packet is prefilled with 0xFF, so its unused data bytes read as 0xFF and
            // are included in its CRC.
            packet = new byte[20];
            for (int i = 0; i < 20; i++) {
                packet[i] = (byte) 0xFF;
            }
            System.arraycopy(firmware, count_valid_pkt * len, packet, 2, left);
            packet[0] = (byte) (count_valid_pkt & 0xff);
            packet[1] = (byte) (count_valid_pkt >> 8 & 0xff);
            int offset = 18;
            int crc = crc16(packet);
            packet[offset++] = (byte) (crc & 0xff);
            packet[offset] = (byte) (crc >> 8 & 0xff);
            firmwarePackets.add(packet);
        }
        //packet count
        int crc = total & 0xff;
        byte crc0 = (byte) crc;
        int crc1 = total >> 8 & 0xff;
        byte crc2 = (byte) crc1;

        // This packet's CRC is taken over its first two bytes only, so the 0xFF fill in the last
        // two slots does not affect it.
        byte[] packet_count = new byte[4];
        for (int i = 0; i < packet_count.length; i++) {
            packet_count[i] = (byte) 0xFF;
        }
        packet_count[0] = crc0;
        packet_count[1] = crc2;
        int crc_count = crc16(packet_count);
        int crc01 = crc_count & 0xff;
        byte crc02 = (byte) crc01;
        int crc11 = crc_count >> 8 & 0xff;
        byte crc12 = (byte) crc11;
        // The final packet is 4 bytes, not 20: total low byte, total high byte, then its CRC low
        // and high bytes.
        byte[] packet_foter = {crc0, crc2, crc02, crc12};
        firmwarePackets.add(packet_foter);
        Log.e("打包", "------------------------------------打包完成-----------------------------------"+firmwarePackets.size());
        return firmwarePackets;

    }

    /**
     * Bitwise reflected CRC-16 with polynomial 0xA001, start value 0xFFFF and no final XOR,
     * computed over every byte except the last two.
     */
    private static int crc16(byte[] bytes) {
        Log.e("crc16", "packet len" + bytes.length);
        int len = bytes.length - 2;
        int crc = 0xffff;
        short[] crc16_tab = {0x0000, (short) 0xa001};
        for (int i = 0; i < len; i++) {
            // chByte keeps the byte's sign, but each of the 8 steps uses only its low bit, and
            // bits 0 to 7 survive the arithmetic shifts, so sign extension does not change the
            // result.
            int chByte = bytes[i];

            for (int j = 0; j < 8; j++) {
                // Precedence groups this as (table entry & 0xffff) ^ (crc >> 1); the mask turns
                // the negative short 0xa001 back into an unsigned 16-bit value.
                crc = crc16_tab[(crc ^ chByte) & 0x01] & 0xffff ^ crc >> 1;
                chByte = chByte >> 1;
            }
        }
        return crc;
    }


    public interface OnUpgradeListener {


        void onProgress(int progress);
    }

    public interface OnReadVersionListener {
        void onResult(String version);
    }
}
