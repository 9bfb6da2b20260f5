/*
 * A parcelable holder of four ints (product id, mesh address, sequence number and status) that can
 * be passed between Android components.
 */
package com.gartalin.mesh.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceStatus implements Parcelable {
    public int productId;
    public int meshAddress;
    public int seq;
    public int status;

    public DeviceStatus() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other mixes up the values.
     */
    protected DeviceStatus(Parcel in) {
        productId = in.readInt();
        meshAddress = in.readInt();
        seq = in.readInt();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(productId);
        dest.writeInt(meshAddress);
        dest.writeInt(seq);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeviceStatus> CREATOR = new Creator<DeviceStatus>() {
        @Override
        public DeviceStatus createFromParcel(Parcel in) {
            return new DeviceStatus(in);
        }

        @Override
        public DeviceStatus[] newArray(int size) {
            return new DeviceStatus[size];
        }
    };
}
