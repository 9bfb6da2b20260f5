/*
 * Holds one infrared code entry, an index string and a code string, mapped from the JSON keys
 * ir_index and ir_code, and makes it a Parcelable so it can be passed between Android components.
 * The parcel constructor reads the two strings in the same order writeToParcel writes them, index
 * first. Changing one order without the other swaps the two fields.
 */
package com.dd.ddsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AirCode implements Parcelable {
    /**
     * ir_index : 0
     * ir_code : 2600580000013a1300000001123511341134001111111113351134113411341134111100016600000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000
     */

    @SerializedName("ir_index")
    private  String irIndex;
    @SerializedName("ir_code")
    private  String irCode;


    protected AirCode(Parcel in) {
        irIndex = in.readString();
        irCode = in.readString();
    }

    public static final Creator<AirCode> CREATOR = new Creator<AirCode>() {
        @Override
        public AirCode createFromParcel(Parcel in) {
            return new AirCode(in);
        }

        @Override
        public AirCode[] newArray(int size) {
            // Only allocates an array of the requested size with every slot null; each slot is
            // filled through createFromParcel.
            return new AirCode[size];
        }
    };

    public String getIrIndex() {
        return irIndex;
    }

    public void setIrIndex(String irIndex) {
        this.irIndex = irIndex;
    }

    public String getIrCode() {
        return irCode;
    }

    public void setIrCode(String irCode) {
        this.irCode = irCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(irIndex);
        dest.writeString(irCode);

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
