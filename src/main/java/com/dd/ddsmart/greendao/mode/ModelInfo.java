/*
 * Reads rows of a pre-existing model table through greenDAO without creating it, pinning each
 * field to its column with @Property so the DAO's SQL uses the table's own names. Apart from the
 * primitive id and device_id, every column maps to a String, including m_format_id and m_rank. Any
 * numeric use or ordering of those values needs parsing by the caller: compared as text, a rank of
 * "10" sorts before "9".
 */
package com.dd.ddsmart.greendao.mode;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * Row of the "model" table of the bundled ir.db (read only, not created by DaoMaster).
 */
@Entity(nameInDb = "model", createInDb = false)
public class ModelInfo {

    /**
     * A primitive long key, so it can never be null; rows are identified only by the table's id
     * column.
     */
    @Id
    @Property(nameInDb = "id")
    private long id;
    @Property(nameInDb = "device_id")
    private int device_id;
    /**
     * Stored as text rather than as an int like device_id, and this class never converts it.
     */
    @Property(nameInDb = "m_format_id")
    private String m_format_id;
    @Property(nameInDb = "m_rank")
    private String m_rank;
    @Property(nameInDb = "m_key_squency")
    private String m_key_squency;
    @Property(nameInDb = "m_keyfile")
    private String m_keyfile;
    @Property(nameInDb = "m_code")
    private String m_code;
    @Property(nameInDb = "m_label")
    private String m_label;
    @Property(nameInDb = "m_search_string")
    private String m_search_string;

    public ModelInfo(long id, int device_id, String m_format_id, String m_rank, String m_key_squency, String m_keyfile, String m_code, String m_label, String m_search_string) {
        this.id = id;
        this.device_id = device_id;
        this.m_format_id = m_format_id;
        this.m_rank = m_rank;
        this.m_key_squency = m_key_squency;
        this.m_keyfile = m_keyfile;
        this.m_code = m_code;
        this.m_label = m_label;
        this.m_search_string = m_search_string;
    }

    public ModelInfo() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getDevice_id() {
        return this.device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public String getM_format_id() {
        return this.m_format_id;
    }

    public void setM_format_id(String m_format_id) {
        this.m_format_id = m_format_id;
    }

    public String getM_rank() {
        return this.m_rank;
    }

    public void setM_rank(String m_rank) {
        this.m_rank = m_rank;
    }

    public String getM_key_squency() {
        return this.m_key_squency;
    }

    public void setM_key_squency(String m_key_squency) {
        this.m_key_squency = m_key_squency;
    }

    public String getM_keyfile() {
        return this.m_keyfile;
    }

    public void setM_keyfile(String m_keyfile) {
        this.m_keyfile = m_keyfile;
    }

    public String getM_code() {
        return this.m_code;
    }

    public void setM_code(String m_code) {
        this.m_code = m_code;
    }

    public String getM_label() {
        return this.m_label;
    }

    public void setM_label(String m_label) {
        this.m_label = m_label;
    }

    public String getM_search_string() {
        return this.m_search_string;
    }

    public void setM_search_string(String m_search_string) {
        this.m_search_string = m_search_string;
    }
}
