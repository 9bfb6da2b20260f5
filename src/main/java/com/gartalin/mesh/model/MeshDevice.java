package com.gartalin.mesh.model;

/**
 * A mesh node as its advertisement shows it. The manufacturer-specific data (AD type 0xFF) starts
 * with the company id and the product id, each little-endian; the name is the one the scan
 * reported, else the advertised local name.
 */
public class MeshDevice {

    private static final int AD_SHORT_NAME = 0x08;
    private static final int AD_COMPLETE_NAME = 0x09;
    private static final int AD_MANUFACTURER = 0xFF;

    public String mac;
    public String deviceName = "";
    public int companyId;
    public int pid;

    public void load(String mac, String name, int rssi, byte[] scanRecord) {
        this.mac = mac;
        if (name != null) {
            deviceName = name;
        }
        if (scanRecord == null) {
            return;
        }
        // AD structures: length (type + data), type, data; a zero length ends the record.
        int i = 0;
        while (i < scanRecord.length && scanRecord[i] != 0) {
            int length = scanRecord[i] & 0xFF;
            int type = i + 1 < scanRecord.length ? scanRecord[i + 1] & 0xFF : 0;
            int from = i + 2;
            int size = Math.min(length - 1, scanRecord.length - from);
            if (type == AD_MANUFACTURER && size >= 4) {
                companyId = (scanRecord[from] & 0xFF) | (scanRecord[from + 1] & 0xFF) << 8;
                pid = (scanRecord[from + 2] & 0xFF) | (scanRecord[from + 3] & 0xFF) << 8;
            } else if ((type == AD_COMPLETE_NAME || type == AD_SHORT_NAME) && size > 0 && deviceName.isEmpty()) {
                deviceName = new String(scanRecord, from, size, java.nio.charset.StandardCharsets.UTF_8);
            }
            i += length + 1;
        }
    }
}
