/*
 * Represents an appliance driven by an IR blaster. Gson fills it from server JSON, renaming the
 * modelid, key_squency and air_code keys, and Android passes it between components as a
 * Parcelable. The parcel carries fewer fields than the JSON: airCode, key, learnkey, irRemote,
 * select and index are not written, so after unparceling they are null or false. irRemote, room,
 * select and index are transient, so Gson skips them and callers link a device to its remote and
 * room after parsing.
 */
package com.dd.ddsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dd.ddsmart.biz.Selectable;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 红外设备 (an appliance driven by an IR remote). The parcel form carries id, name, type, model,
 * key sequence, room id and the room.
 */
public class IrDevice implements Parcelable, Selectable, Cloneable {
    private int id;
    private String name;
    private int type;                           // 设备类型, 见 IrDeviceManager.getDevTypeName
    @SerializedName("modelid")
    private String modelId;
    @SerializedName("key_squency")
    private String keySquency;
    /**
     * room_id is the stored room reference; the Room object in room is attached separately, and
     * this class does not keep the two in step.
     */
    private int room_id;
    // 码库 (get_all_code)
    @SerializedName("air_code")
    private List<AirCode> airCode;
    private IrCode key;
    private IrCode learnkey;

    private transient IrRemote irRemote;
    private transient Room room;
    private transient boolean select;
    private transient ArrayList<Integer> index;  // 语音识别时名字在语句中的开始和结束位置

    public IrDevice() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel has no field names, so
     * adding or reordering a field in one method but not the other shifts every later read.
     */
    protected IrDevice(Parcel in) {
        id = in.readInt();
        name = in.readString();
        type = in.readInt();
        modelId = in.readString();
        keySquency = in.readString();
        room_id = in.readInt();
        // Passing Room's class loader lets the Parcel find the Room class when rebuilding it; a
        // null room that was written reads back as null.
        room = in.readParcelable(Room.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(modelId);
        dest.writeString(keySquency);
        dest.writeInt(room_id);
        // writeParcelable accepts null and records it, so a device without a room can still be
        // parceled.
        dest.writeParcelable(room, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR to rebuild IrDevice objects from a Parcel;
     * newArray supplies typed arrays of the right size.
     */
    public static final Creator<IrDevice> CREATOR = new Creator<IrDevice>() {
        @Override
        public IrDevice createFromParcel(Parcel in) {
            return new IrDevice(in);
        }

        @Override
        public IrDevice[] newArray(int size) {
            return new IrDevice[size];
        }
    };

    public List<AirCode> getAirCode() {
        return airCode;
    }

    public IrCode getKey() {
        return key;
    }

    public IrCode getLearnkey() {
        return learnkey;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getKeySquency() {
        return keySquency;
    }

    public void setKeySquency(String keySquency) {
        this.keySquency = keySquency;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public IrRemote getIrRemote() {
        return irRemote;
    }

    public void setIrRemote(IrRemote irRemote) {
        this.irRemote = irRemote;
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public ArrayList<Integer> getIndex() {
        return index;
    }

    public void setIndex(ArrayList<Integer> index) {
        this.index = index;
    }

    @Override
    public boolean isSelect() {
        return select;
    }

    @Override
    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public IrDevice clone() {
        // Shallow copy: the clone shares airCode, key, learnkey, irRemote, room and index with the
        // original. The AssertionError cannot be reached because the class implements Cloneable.
        try {
            return (IrDevice) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
