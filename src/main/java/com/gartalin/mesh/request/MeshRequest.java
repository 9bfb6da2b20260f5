/*
 * A mutable description of one mesh command: the GATT service and characteristic to write to, a
 * type, a mesh address, an opcode and a param byte array. Setters return the same object so calls
 * can be chained. Static factories build common commands, and each one keeps the constructor
 * defaults for any field it does not set.
 */
package com.gartalin.mesh.request;

import com.gartalin.mesh.attributes.MeshUuid;

import java.util.Calendar;
import java.util.UUID;

public class MeshRequest {

    /**
     * These default to the MeshUuid mesh service and command characteristic;
     * setService/setCharacteristic override them per request.
     */
    private UUID service = MeshUuid.SERVICE_MESH;
    private UUID characteristic = MeshUuid.CHARA_COMMAND;

    public MeshRequest setType(int type) {
        this.type = type;
        return this;
    }

    public MeshRequest setMeshAddress(int meshAddress) {
        this.meshAddress = meshAddress;
        return this;
    }

    public MeshRequest setOpcode(byte opcode) {
        this.opcode = opcode;
        return this;
    }

    public MeshRequest setParam(byte[] param) {
        this.param = param;
        return this;
    }

    public MeshRequest setService(UUID service) {
        this.service = service;
        return this;
    }

    public MeshRequest setCharacteristic(UUID characteristic) {
        this.characteristic = characteristic;
        return this;
    }

    public UUID getService() {
        return service;
    }

    public UUID getCharacteristic() {
        return characteristic;
    }

    public int getType() {
        return type;
    }

    public int getMeshAddress() {
        return meshAddress;
    }

    /**
     * Returns the stored array itself, so changes by the caller show up in the request.
     */
    public byte[] getParam() {
        return param;
    }

    public byte getOpcode() {
        return opcode;
    }

    private String newPassword;
    private String newName;

    private int type;
    private int meshAddress;
    private byte opcode;
    private byte[] param;


    /**
     * Defaults are type DEFAULT, address 0, opcode 0xe4 and the two-byte param 0x00 0x01; the
     * factories replace the param.
     */
    public MeshRequest() {
        this.type = Type.DEFAULT;
        this.meshAddress = 0;
        this.opcode = (byte) 0xe4;
        this.param = new byte[]{0x00, 0x01};
    }

    /**
     * 重置设备
     *
     * @return
     */
    public static MeshRequest factoryReset() {
        MeshRequest command = new MeshRequest();
        command.setOpcode((byte) 0xe4);
        command.setParam(new byte[]{});
        return command;
    }


    /**
     * 获取设备详情,不同的type获取版本,网络信息等
     *
     * @return
     */
    public static MeshRequest getDeviceDetail() {
        MeshRequest request = new MeshRequest();
        request.setOpcode((byte) 0xda);
        request.setType(Type.DEFAULT);
        request.setParam(new byte[]{});
        return request;
    }


    /**
     * 加入组
     *
     * @param group
     * @return
     */
    public static MeshRequest joinGroup(int group) {
        MeshRequest command = new MeshRequest();
        command.setOpcode((byte) 0xe4);
        command.setParam(new byte[]{});
        return command;
    }

    /**
     * 从组中删除
     *
     * @param group
     * @return
     */
    public static MeshRequest removeFromGroup(int group) {
        MeshRequest command = new MeshRequest();
        command.setOpcode((byte) 0xe4);
        command.setParam(new byte[]{});
        return command;
    }

    public static MeshRequest changeMeshAddress(int newAddress) {
        MeshRequest command = new MeshRequest();
        command.setOpcode((byte) 0xe4);
        command.setParam(new byte[]{});
        return command;
    }


    /**
     * 更新设备时间
     *
     * @return
     */
    public static MeshRequest updateDeviceTime() {

        Calendar calendar = Calendar.getInstance();
        // The year is stored as an offset from 2000 so it fits in one byte.
        int year = calendar.get(Calendar.YEAR) - 2000;
        // Calendar.MONTH is zero-based, so January is sent as 0.
        int month = calendar.get(Calendar.MONTH);
        // Day of month minus one, so the 1st is sent as 0.
        int day = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        byte[] param = new byte[]{
                0x02,
                (byte) year,
                (byte) month,
                (byte) day,
                (byte) hour,
                (byte) minutes,
                (byte) second,
        };
        // No opcode is set, so the constructor default 0xe4 is sent with the 0x02-led time param.
        MeshRequest command = new MeshRequest();
        command.setParam(param);
        return command;

    }


    /**
     * Int constants for the request type field; DEFAULT is what the constructor assigns.
     */
    public static final class Type {
        public static final int DEFAULT = 0x0000;
        public static final int GATEWAY = 0x0001;
        public static final int OTA = 0x0002;
    }
}
