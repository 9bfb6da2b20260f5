/*
 * Maps IrDeviceInfo objects to rows of IR_DEVICE_INFO for greenDAO's AbstractDao, keyed by a
 * nullable Long id in _id. Unlike the all-text tables, four fields are primitives (a boolean, two
 * ints and a long) and are kept in NOT NULL columns. The base class binds parameters 1 to 11
 * through one of two matching bindValues overloads and stores the new row id through
 * updateKeyAfterInsert. readKey and readEntity read from a cursor starting at this entity's column
 * offset.
 */
package com.dd.ddsmart.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dd.ddsmart.greendao.mode.IrDeviceInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "IR_DEVICE_INFO".
*/
public class IrDeviceInfoDao extends AbstractDao<IrDeviceInfo, Long> {

    public static final String TABLENAME = "IR_DEVICE_INFO";

    /**
     * Properties of entity IrDeviceInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RemoteUuid = new Property(1, String.class, "remoteUuid", false, "REMOTE_UUID");
        public final static Property Iid = new Property(2, String.class, "iid", false, "IID");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Mid = new Property(4, String.class, "mid", false, "MID");
        public final static Property Key_squency = new Property(5, String.class, "key_squency", false, "KEY_SQUENCY");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        /**
         * Hascode, RoomId, Download and Downloadtime have primitive types, so they have no null
         * state; this is why their columns are NOT NULL and why they are read and bound without
         * null checks.
         */
        public final static Property Hascode = new Property(7, boolean.class, "hascode", false, "HASCODE");
        public final static Property RoomId = new Property(8, int.class, "roomId", false, "ROOM_ID");
        public final static Property Download = new Property(9, int.class, "download", false, "DOWNLOAD");
        public final static Property Downloadtime = new Property(10, long.class, "downloadtime", false, "DOWNLOADTIME");
    }


    public IrDeviceInfoDao(DaoConfig config) {
        super(config);
    }

    public IrDeviceInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to both the table and the index statements, so with
        // ifNotExists true a repeat call does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The boolean hascode is kept as INTEGER 1 or 0, and downloadtime is a 64-bit INTEGER. The
        // unique index that follows is on IID alone, so a second row with the same non-null iid is
        // rejected.
        db.execSQL("CREATE TABLE " + constraint + "\"IR_DEVICE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"REMOTE_UUID\" TEXT," + // 1: remoteUuid
                "\"IID\" TEXT," + // 2: iid
                "\"TYPE\" TEXT," + // 3: type
                "\"MID\" TEXT," + // 4: mid
                "\"KEY_SQUENCY\" TEXT," + // 5: key_squency
                "\"NAME\" TEXT," + // 6: name
                "\"HASCODE\" INTEGER NOT NULL," + // 7: hascode
                "\"ROOM_ID\" INTEGER NOT NULL," + // 8: roomId
                "\"DOWNLOAD\" INTEGER NOT NULL," + // 9: download
                "\"DOWNLOADTIME\" INTEGER NOT NULL);"); // 10: downloadtime
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_IR_DEVICE_INFO_IID_DESC ON \"IR_DEVICE_INFO\"" +
                " (\"IID\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IR_DEVICE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IrDeviceInfo entity) {
        // Bindings are cleared because the statement is reused; a null text field is left unbound
        // below and so becomes NULL, not the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id unbound, and SQLite then assigns the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String remoteUuid = entity.getRemoteUuid();
        if (remoteUuid != null) {
            stmt.bindString(2, remoteUuid);
        }

        String iid = entity.getIid();
        if (iid != null) {
            stmt.bindString(3, iid);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }

        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(5, mid);
        }

        String key_squency = entity.getKey_squency();
        if (key_squency != null) {
            stmt.bindString(6, key_squency);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }

        // The primitive fields are always bound because they can never be null; true is bound as
        // 1L and false as 0L at position 8.
        stmt.bindLong(8, entity.getHascode() ? 1L: 0L);

        // The int values roomId and download widen to long for binding, so they are stored
        // unchanged.
        stmt.bindLong(9, entity.getRoomId());

        stmt.bindLong(10, entity.getDownload());

        stmt.bindLong(11, entity.getDownloadtime());
    }

    /**
     * Same positions as the DatabaseStatement overload, for the platform statement type; both
     * overloads must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, IrDeviceInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String remoteUuid = entity.getRemoteUuid();
        if (remoteUuid != null) {
            stmt.bindString(2, remoteUuid);
        }

        String iid = entity.getIid();
        if (iid != null) {
            stmt.bindString(3, iid);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }

        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(5, mid);
        }

        String key_squency = entity.getKey_squency();
        if (key_squency != null) {
            stmt.bindString(6, key_squency);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }

        stmt.bindLong(8, entity.getHascode() ? 1L: 0L);

        stmt.bindLong(9, entity.getRoomId());

        stmt.bindLong(10, entity.getDownload());

        stmt.bindLong(11, entity.getDownloadtime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public IrDeviceInfo readEntity(Cursor cursor, int offset) {
        // The text columns are checked with isNull, but the NOT NULL columns are read directly.
        // For hascode, any non-zero value becomes true: a stored 1 reads back as true and 0 as
        // false. With offset 0, downloadtime comes from column 10.
        IrDeviceInfo entity = new IrDeviceInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // remoteUuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // iid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // key_squency
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.getShort(offset + 7) != 0, // hascode
            cursor.getInt(offset + 8), // roomId
            cursor.getInt(offset + 9), // download
            cursor.getLong(offset + 10) // downloadtime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, IrDeviceInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemoteUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setKey_squency(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // This uses the same non-zero rule as the constructor path, so both reads agree on
        // hascode.
        entity.setHascode(cursor.getShort(offset + 7) != 0);
        entity.setRoomId(cursor.getInt(offset + 8));
        entity.setDownload(cursor.getInt(offset + 9));
        entity.setDownloadtime(cursor.getLong(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(IrDeviceInfo entity, long rowId) {
        // The new row id is written into the entity so that later updates and deletes target its
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(IrDeviceInfo entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IrDeviceInfo entity) {
        // An entity whose id is null has no row key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True tells the base class that stored IrDeviceInfo rows may be updated in place and
        // refreshed.
        return true;
    }

}
