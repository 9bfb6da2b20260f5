/*
 * Maps LightBean objects to rows of the LIGHT_BEAN table for greenDAO, whose AbstractDao calls
 * these methods to build insert and update statements and to turn query results back into objects.
 * createTable and dropTable manage the table and its unique MAC index. Writing and reading rely on
 * one column order, fixed by the Properties ordinals: ordinal n is statement parameter n+1 and
 * cursor column offset+n. After an insert, the row id SQLite returns is written back into the
 * entity, so later updates and deletes can find the row.
 */
package com.dd.ddsmart.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dd.ddsmart.greendao.mode.LightBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LIGHT_BEAN".
*/
public class LightBeanDao extends AbstractDao<LightBean, Long> {

    public static final String TABLENAME = "LIGHT_BEAN";

    /**
     * Properties of entity LightBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes id the entity key; its column "_id" is
         * declared INTEGER PRIMARY KEY, so SQLite assigns a value when none is bound.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mac = new Property(1, String.class, "mac", false, "MAC");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        /**
         * The int properties map to NOT NULL columns, which is why the reads below use getInt
         * without an isNull check.
         */
        public final static Property Online = new Property(3, int.class, "online", false, "ONLINE");
        public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
        public final static Property Hue = new Property(5, int.class, "hue", false, "HUE");
        public final static Property Saturation = new Property(6, int.class, "saturation", false, "SATURATION");
        public final static Property Level = new Property(7, int.class, "level", false, "LEVEL");
        public final static Property Temperature = new Property(8, int.class, "temperature", false, "TEMPERATURE");
        public final static Property LastChangeType = new Property(9, String.class, "lastChangeType", false, "LAST_CHANGE_TYPE");
    }


    public LightBeanDao(DaoConfig config) {
        super(config);
    }

    public LightBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and the index, so with ifNotExists true a call on
        // an existing schema changes nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals and the parameter positions in
        // bindValues. The unique index on MAC makes a second row with the same non-null MAC fail
        // on insert; rows with a NULL MAC do not collide, since SQLite treats NULLs as distinct in
        // unique indexes.
        db.execSQL("CREATE TABLE " + constraint + "\"LIGHT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MAC\" TEXT," + // 1: mac
                "\"TYPE\" TEXT," + // 2: type
                "\"ONLINE\" INTEGER NOT NULL," + // 3: online
                "\"STATUS\" INTEGER NOT NULL," + // 4: status
                "\"HUE\" INTEGER NOT NULL," + // 5: hue
                "\"SATURATION\" INTEGER NOT NULL," + // 6: saturation
                "\"LEVEL\" INTEGER NOT NULL," + // 7: level
                "\"TEMPERATURE\" INTEGER NOT NULL," + // 8: temperature
                "\"LAST_CHANGE_TYPE\" TEXT);"); // 9: lastChangeType
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_LIGHT_BEAN_MAC_DESC ON \"LIGHT_BEAN\"" +
                " (\"MAC\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes its MAC index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIGHT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LightBean entity) {
        // The statement is reused between entities and null fields are skipped below, so without
        // this reset a null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so the insert passes NULL for "_id" and SQLite picks the next
        // row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }

        // Primitive fields are bound every time, widened from int to long.
        stmt.bindLong(4, entity.getOnline());

        stmt.bindLong(5, entity.getStatus());

        stmt.bindLong(6, entity.getHue());

        stmt.bindLong(7, entity.getSaturation());

        stmt.bindLong(8, entity.getLevel());

        stmt.bindLong(9, entity.getTemperature());

        String lastChangeType = entity.getLastChangeType();
        if (lastChangeType != null) {
            stmt.bindString(10, lastChangeType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LightBean entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement; the
        // two must stay identical parameter for parameter.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }

        stmt.bindLong(4, entity.getOnline());

        stmt.bindLong(5, entity.getStatus());

        stmt.bindLong(6, entity.getHue());

        stmt.bindLong(7, entity.getSaturation());

        stmt.bindLong(8, entity.getLevel());

        stmt.bindLong(9, entity.getTemperature());

        String lastChangeType = entity.getLastChangeType();
        if (lastChangeType != null) {
            stmt.bindString(10, lastChangeType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, 0 for a plain query, so
        // the key sits at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LightBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor, whose argument order must equal
        // the column order. Example: with offset 5, mac comes from column 6 and lastChangeType
        // from column 14.
        LightBean entity = new LightBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mac
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.getInt(offset + 3), // online
            cursor.getInt(offset + 4), // status
            cursor.getInt(offset + 5), // hue
            cursor.getInt(offset + 6), // saturation
            cursor.getInt(offset + 7), // level
            cursor.getInt(offset + 8), // temperature
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // lastChangeType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LightBean entity, int offset) {
        // Refreshes an existing instance in place, overwriting every field including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOnline(cursor.getInt(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setHue(cursor.getInt(offset + 5));
        entity.setSaturation(cursor.getInt(offset + 6));
        entity.setLevel(cursor.getInt(offset + 7));
        entity.setTemperature(cursor.getInt(offset + 8));
        entity.setLastChangeType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(LightBean entity, long rowId) {
        // Because "_id" is INTEGER PRIMARY KEY, the returned row id is the key itself; storing it
        // gives a newly inserted entity a non-null id for hasKey and getKey.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LightBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LightBean entity) {
        // Unlike getKey, this dereferences entity, so a null argument throws NullPointerException;
        // a new entity with no id yet reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
