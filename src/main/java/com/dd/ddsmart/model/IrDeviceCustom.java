package com.dd.ddsmart.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A learned (custom) key of an IR device. Two keys are the same key when their ids are equal.
 */
public class IrDeviceCustom {

    private String id;
    @SerializedName("name")
    private String keyName;
    private String code;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IrDeviceCustom)) return false;
        return Objects.equals(id, ((IrDeviceCustom) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
