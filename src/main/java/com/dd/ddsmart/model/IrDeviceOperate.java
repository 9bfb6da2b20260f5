/*
 * Value object pairing an IR code string and description with either an IrDevice or an IrRemote,
 * plus an integer index; the constructor chosen decides which of the two targets is filled.
 */
package com.dd.ddsmart.model;

public class IrDeviceOperate {
    private IrDevice irDevice;
    private String code;
    /**
     * Defaults to the empty string, so the first and third constructors leave a non-null
     * description; the second stores whatever it is given.
     */
    private String irDesc = "";
    private IrRemote irRemote;
    /**
     * No constructor sets it, so it is 0 until setIndex runs.
     */
    private int index;

    public IrDeviceOperate(IrDevice irDevice) {
        this.irDevice = irDevice;
    }

    public IrDeviceOperate(IrDevice irDevice, String code, String irDesc) {
        this.irDevice = irDevice;
        this.code = code;
        this.irDesc = irDesc;
    }

    /**
     * Leaves irDevice null and irDesc empty, so holders of such an object read the target through
     * getIrRemote.
     */
    public IrDeviceOperate(IrRemote irRemote, String code) {
        this.irRemote = irRemote;
        this.code = code;
    }

    public IrRemote getIrRemote() {
        return irRemote;
    }

    public void setIrRemote(IrRemote irRemote) {
        this.irRemote = irRemote;
    }

    public IrDevice getIrDevice() {
        return irDevice;
    }

    public void setIrDevice(IrDevice irDevice) {
        this.irDevice = irDevice;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIrDesc() {
        return irDesc;
    }

    public void setIrDesc(String irDesc) {
        this.irDesc = irDesc;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
