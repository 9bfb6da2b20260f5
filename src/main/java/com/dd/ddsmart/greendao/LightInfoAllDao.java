/*
 * Maps LightInfoAll objects to rows of the LIGHT_INFO_ALL table for greenDAO, which drives these
 * methods from AbstractDao. createTable and dropTable manage the table, bindValues writes an
 * entity into a prepared insert or update statement, and readEntity and readKey rebuild entities
 * from cursor rows. All of them depend on one column order fixed by the Properties ordinals:
 * ordinal n is statement parameter n+1 and cursor column offset+n, so adding or moving a column
 * means changing every method together. The boolean pass field is stored as an integer 1 or 0 and
 * converted in both directions here. After an insert, the new row id is written back into the
 * entity.
 */
package com.dd.ddsmart.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dd.ddsmart.greendao.mode.LightInfoAll;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LIGHT_INFO_ALL".
*/
public class LightInfoAllDao extends AbstractDao<LightInfoAll, Long> {

    public static final String TABLENAME = "LIGHT_INFO_ALL";

    /**
     * Properties of entity LightInfoAll.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The nullable Long key maps to "_id", an INTEGER PRIMARY KEY, so SQLite fills it when an
         * insert leaves it unbound.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Room_id = new Property(1, String.class, "room_id", false, "ROOM_ID");
        public final static Property Type_name = new Property(2, String.class, "type_name", false, "TYPE_NAME");
        /**
         * Declared int, so the column is INTEGER NOT NULL and values are read with getInt; the
         * name does not change how it is stored.
         */
        public final static Property Create_time = new Property(3, int.class, "create_time", false, "CREATE_TIME");
        /**
         * A boolean property; SQLite has no boolean type, so the column holds 1 for true and 0 for
         * false.
         */
        public final static Property Pass = new Property(4, boolean.class, "pass", false, "PASS");
        /**
         * The column name is a SQL keyword, which works only because every statement quotes it.
         */
        public final static Property Index = new Property(5, int.class, "index", false, "INDEX");
        public final static Property Gateway_id = new Property(6, int.class, "gateway_id", false, "GATEWAY_ID");
        public final static Property PhoneStats = new Property(7, int.class, "phoneStats", false, "PHONE_STATS");
        public final static Property Mac = new Property(8, String.class, "mac", false, "MAC");
        public final static Property Equipment_type_id = new Property(9, int.class, "equipment_type_id", false, "EQUIPMENT_TYPE_ID");
        public final static Property Room_order = new Property(10, String.class, "room_order", false, "ROOM_ORDER");
        public final static Property SmsStats = new Property(11, int.class, "smsStats", false, "SMS_STATS");
        public final static Property Name = new Property(12, String.class, "name", false, "NAME");
        public final static Property Status = new Property(13, int.class, "status", false, "STATUS");
    }


    public LightInfoAllDao(DaoConfig config) {
        super(config);
    }

    public LightInfoAllDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table changes
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive properties become NOT NULL columns and object properties nullable ones; the
        // order here must match the ordinals and the bind positions.
        db.execSQL("CREATE TABLE " + constraint + "\"LIGHT_INFO_ALL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ROOM_ID\" TEXT," + // 1: room_id
                "\"TYPE_NAME\" TEXT," + // 2: type_name
                "\"CREATE_TIME\" INTEGER NOT NULL," + // 3: create_time
                "\"PASS\" INTEGER NOT NULL," + // 4: pass
                "\"INDEX\" INTEGER NOT NULL," + // 5: index
                "\"GATEWAY_ID\" INTEGER NOT NULL," + // 6: gateway_id
                "\"PHONE_STATS\" INTEGER NOT NULL," + // 7: phoneStats
                "\"MAC\" TEXT," + // 8: mac
                "\"EQUIPMENT_TYPE_ID\" INTEGER NOT NULL," + // 9: equipment_type_id
                "\"ROOM_ORDER\" TEXT," + // 10: room_order
                "\"SMS_STATS\" INTEGER NOT NULL," + // 11: smsStats
                "\"NAME\" TEXT," + // 12: name
                "\"STATUS\" INTEGER NOT NULL);"); // 13: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIGHT_INFO_ALL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LightInfoAll entity) {
        // The statement is reused, and null strings are skipped below, so clearing first makes
        // each skipped field NULL rather than the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound id makes SQLite choose the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String room_id = entity.getRoom_id();
        if (room_id != null) {
            stmt.bindString(2, room_id);
        }

        String type_name = entity.getType_name();
        if (type_name != null) {
            stmt.bindString(3, type_name);
        }

        // Primitive values are bound every time, widened from int to long.
        stmt.bindLong(4, entity.getCreate_time());

        // Encodes the boolean as 1L or 0L; readEntity turns any non-zero value back into true.
        stmt.bindLong(5, entity.getPass() ? 1L: 0L);

        // Position 6 is the quoted "INDEX" column, ordinal 5.
        stmt.bindLong(6, entity.getIndex());

        stmt.bindLong(7, entity.getGateway_id());

        stmt.bindLong(8, entity.getPhoneStats());

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(9, mac);
        }

        stmt.bindLong(10, entity.getEquipment_type_id());

        String room_order = entity.getRoom_order();
        if (room_order != null) {
            stmt.bindString(11, room_order);
        }

        stmt.bindLong(12, entity.getSmsStats());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(13, name);
        }

        stmt.bindLong(14, entity.getStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LightInfoAll entity) {
        // Mirror of the DatabaseStatement overload for the platform SQLiteStatement; both must
        // bind the same fields at the same positions.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String room_id = entity.getRoom_id();
        if (room_id != null) {
            stmt.bindString(2, room_id);
        }

        String type_name = entity.getType_name();
        if (type_name != null) {
            stmt.bindString(3, type_name);
        }

        stmt.bindLong(4, entity.getCreate_time());

        stmt.bindLong(5, entity.getPass() ? 1L: 0L);

        stmt.bindLong(6, entity.getIndex());

        stmt.bindLong(7, entity.getGateway_id());

        stmt.bindLong(8, entity.getPhoneStats());

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(9, mac);
        }

        stmt.bindLong(10, entity.getEquipment_type_id());

        String room_order = entity.getRoom_order();
        if (room_order != null) {
            stmt.bindString(11, room_order);
        }

        stmt.bindLong(12, entity.getSmsStats());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(13, name);
        }

        stmt.bindLong(14, entity.getStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor row, 0 for a plain query; a NULL
        // key reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LightInfoAll readEntity(Cursor cursor, int offset) {
        // Builds a new entity with the all-fields constructor, whose arguments follow the column
        // order. Example: with offset 3, pass comes from column 7, where a stored 1 gives getShort
        // 1 and so true, and status from column 16.
        LightInfoAll entity = new LightInfoAll( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // room_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type_name
            cursor.getInt(offset + 3), // create_time
            cursor.getShort(offset + 4) != 0, // pass
            cursor.getInt(offset + 5), // index
            cursor.getInt(offset + 6), // gateway_id
            cursor.getInt(offset + 7), // phoneStats
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mac
            cursor.getInt(offset + 9), // equipment_type_id
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // room_order
            cursor.getInt(offset + 11), // smsStats
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // name
            cursor.getInt(offset + 13) // status
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LightInfoAll entity, int offset) {
        // Refreshes an existing instance in place, overwriting every field including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRoom_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreate_time(cursor.getInt(offset + 3));
        // Any non-zero stored value counts as true, matching the 1 or 0 written by bindValues.
        entity.setPass(cursor.getShort(offset + 4) != 0);
        entity.setIndex(cursor.getInt(offset + 5));
        entity.setGateway_id(cursor.getInt(offset + 6));
        entity.setPhoneStats(cursor.getInt(offset + 7));
        entity.setMac(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEquipment_type_id(cursor.getInt(offset + 9));
        entity.setRoom_order(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSmsStats(cursor.getInt(offset + 11));
        entity.setName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setStatus(cursor.getInt(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(LightInfoAll entity, long rowId) {
        // The row id returned by the insert equals "_id", so the entity now carries its database
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LightInfoAll entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LightInfoAll entity) {
        // Dereferences entity, so a null argument throws NullPointerException; an entity not yet
        // inserted reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
