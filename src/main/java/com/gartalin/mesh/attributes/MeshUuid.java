/*
 * Collects the Bluetooth GATT UUIDs this library uses. These are a vendor mesh service with its
 * four characteristics, plus the standard Generic Access and Device Information services and
 * characteristics built on the Bluetooth base UUID. MeshBind passes SERVICE_MESH and CHARA_PAIR as
 * strings when it writes account packets.
 */
package com.gartalin.mesh.attributes;

import java.util.UUID;

public final class MeshUuid {

    /**
     * mesh
     */
    public final static UUID SERVICE_MESH = UUID.fromString("4a425453-4720-4d65-7368-204c45441910");
    /**
     * The characteristic UUIDs match SERVICE_MESH in all but their last digits.
     */
    public final static UUID CHARA_STATUS = UUID.fromString("4a425453-4720-4d65-7368-204c45441911");
    public final static UUID CHARA_COMMAND = UUID.fromString("4a425453-4720-4d65-7368-204c45441912");
    public final static UUID CHARA_OTA = UUID.fromString("4a425453-4720-4d65-7368-204c45441913");
    public final static UUID CHARA_PAIR = UUID.fromString("4a425453-4720-4d65-7368-204c45441914");

    /**
     * generic access
     */
    public final static UUID SERVICE_GENERIC_ACCESS = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    public final static UUID CHARA_DEVICE_NAME = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb");

    /**
     * device information
     */
    public final static UUID SERVICE_INFO = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public final static UUID CHARA_FIRMWARE_VERSION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public final static UUID CHARA_HARDWARE_VERSION = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");


}
