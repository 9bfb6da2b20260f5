/*
 * Maps rows of an existing formats table that greenDAO reads but neither creates nor drops. Each
 * @Property pins a field to its exact column name, so the generated DAO binds to the table's
 * schema as it stands. Renaming any nameInDb value would make queries name a column the table does
 * not have.
 */
package com.dd.ddsmart.greendao.mode;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * Row of the "formats" table of the bundled ir.db (read only, not created by DaoMaster).
 */
@Entity(nameInDb = "formats", createInDb = false)
public class FormatsInfo {

    /**
     * The id is a primitive long, so it can never be null; each row's key comes straight from the
     * table's id column.
     */
    @Id
    @Property(nameInDb = "id")
    private long id;
    /**
     * fid and device_id are primitive ints, so a FormatsInfo made with the no-arg constructor
     * holds 0 in both until they are set.
     */
    @Property(nameInDb = "fid")
    private int fid;
    @Property(nameInDb = "device_id")
    private int device_id;
    @Property(nameInDb = "format_name")
    private String format_name;
    /**
     * format_string, c3rv and matchs are kept as raw text; this class neither parses nor checks
     * them.
     */
    @Property(nameInDb = "format_string")
    private String format_string;
    @Property(nameInDb = "c3rv")
    private String c3rv;
    @Property(nameInDb = "matchs")
    private String matchs;

    public FormatsInfo(long id, int fid, int device_id, String format_name, String format_string, String c3rv, String matchs) {
        this.id = id;
        this.fid = fid;
        this.device_id = device_id;
        this.format_name = format_name;
        this.format_string = format_string;
        this.c3rv = c3rv;
        this.matchs = matchs;
    }

    public FormatsInfo() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getFid() {
        return this.fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getDevice_id() {
        return this.device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public String getFormat_name() {
        return this.format_name;
    }

    public void setFormat_name(String format_name) {
        this.format_name = format_name;
    }

    public String getFormat_string() {
        return this.format_string;
    }

    public void setFormat_string(String format_string) {
        this.format_string = format_string;
    }

    public String getC3rv() {
        return this.c3rv;
    }

    public void setC3rv(String c3rv) {
        this.c3rv = c3rv;
    }

    public String getMatchs() {
        return this.matchs;
    }

    public void setMatchs(String matchs) {
        this.matchs = matchs;
    }
}
