/*
 * One candidate remote model shown during fast matching. Some fields come from a local database
 * and the rest from a server reply parsed by Gson; two separate selection values are kept for the
 * list.
 */
package com.dd.ddsmart.model;

import com.google.gson.annotations.SerializedName;

/**
 * A model offered by fast match: built from ir.db (device_id, m_keyfile, m_key_squency, name), the
 * server (get_index_code) adds its modelid and power code.
 */
public class RemoteMatch {
    /**
     * Gson reads this from the key modelid.
     */
    @SerializedName("modelid")
    private String modelId;
    private String code;
    /**
     * device_id, m_keyfile and m_key_squency keep snake_case names so Gson maps them to
     * identically named keys without annotations.
     */
    private String device_id;
    private String m_keyfile;
    private String m_key_squency;
    private String name;
    /**
     * An int selection value that is separate from the boolean checked below. The two are set
     * independently and can disagree.
     */
    private int seletct;
    private boolean checked;

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getM_keyfile() {
        return m_keyfile;
    }

    public void setM_keyfile(String m_keyfile) {
        this.m_keyfile = m_keyfile;
    }

    public String getM_key_squency() {
        return m_key_squency;
    }

    public void setM_key_squency(String m_key_squency) {
        this.m_key_squency = m_key_squency;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSeletct() {
        return seletct;
    }

    public void setSeletct(int seletct) {
        this.seletct = seletct;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
