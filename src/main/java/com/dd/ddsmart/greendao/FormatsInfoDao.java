/*
 * Maps FormatsInfo entities to rows of the "formats" table for greenDAO. The Properties ordinals,
 * the statement bind indexes and the cursor offsets all follow one column order. Bind index and
 * cursor offset are each the ordinal plus one and plus zero respectively. The id is a primitive
 * long, so every insert binds an explicit id. The key is never null for a non-null entity. hasKey
 * is unsupported, while getKey and readKey work on that primitive id.
 */
package com.dd.ddsmart.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dd.ddsmart.greendao.mode.FormatsInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "formats".
*/
public class FormatsInfoDao extends AbstractDao<FormatsInfo, Long> {

    /**
     * Table name also used by greenDAO when it builds SQL for this DAO.
     */
    public static final String TABLENAME = "formats";

    /**
     * Properties of entity FormatsInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; the
         * ordinal must match the bind index minus one and the cursor offset used below.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "id");
        public final static Property Fid = new Property(1, int.class, "fid", false, "fid");
        public final static Property Device_id = new Property(2, int.class, "device_id", false, "device_id");
        public final static Property Format_name = new Property(3, String.class, "format_name", false, "format_name");
        public final static Property Format_string = new Property(4, String.class, "format_string", false, "format_string");
        public final static Property C3rv = new Property(5, String.class, "c3rv", false, "c3rv");
        public final static Property Matchs = new Property(6, String.class, "matchs", false, "matchs");
    }


    public FormatsInfoDao(DaoConfig config) {
        super(config);
    }
    
    public FormatsInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Bindings are cleared first so a null string leaves its parameter NULL instead of keeping a
     * value from the previous entity. For example, a null format_name leaves parameter 4 NULL. The
     * three numeric columns are always bound, including the id.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FormatsInfo entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getFid());
        stmt.bindLong(3, entity.getDevice_id());
        String format_name = entity.getFormat_name();
        if (format_name != null) {
            stmt.bindString(4, format_name);
        }
        String format_string = entity.getFormat_string();
        if (format_string != null) {
            stmt.bindString(5, format_string);
        }
 
        String c3rv = entity.getC3rv();
        if (c3rv != null) {
            stmt.bindString(6, c3rv);
        }
 
        String matchs = entity.getMatchs();
        if (matchs != null) {
            stmt.bindString(7, matchs);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload for a raw SQLiteStatement; any column change
     * must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FormatsInfo entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getFid());
        stmt.bindLong(3, entity.getDevice_id());
        String format_name = entity.getFormat_name();
        if (format_name != null) {
            stmt.bindString(4, format_name);
        }
        String format_string = entity.getFormat_string();
        if (format_string != null) {
            stmt.bindString(5, format_string);
        }
 
        String c3rv = entity.getC3rv();
        if (c3rv != null) {
            stmt.bindString(6, c3rv);
        }
 
        String matchs = entity.getMatchs();
        if (matchs != null) {
            stmt.bindString(7, matchs);
        }
    }

    /**
     * Copies the row id SQLite reports back into the entity so it matches the stored row.
     */
    @Override
    protected final Long updateKeyAfterInsert(FormatsInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * The primitive id is boxed, so null is returned only for a null entity.
     */
    @Override
    public Long getKey(FormatsInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Any AbstractDao path that asks whether an entity has a key, such as save, throws here for
     * this entity type.
     */
    @Override
    public boolean hasKey(FormatsInfo entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");

    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Reads column i of this entity at offset + i; with offset 3, id is read from column 3 and
     * matchs from column 9. Only the four text columns are checked for NULL.
     */
    @Override
    public FormatsInfo readEntity(Cursor cursor, int offset) {
        FormatsInfo entity = new FormatsInfo( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // fid
            cursor.getInt(offset + 2), // device_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // format_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // format_string
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // c3rv
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // matchs
        );
        return entity;
    }
     
    /**
     * Refreshes an existing instance in place with the same column layout as the constructor-based
     * overload.
     */
    @Override
    public void readEntity(Cursor cursor, FormatsInfo entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setFid(cursor.getInt(offset + 1));
        entity.setDevice_id(cursor.getInt(offset + 2));
        entity.setFormat_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFormat_string(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setC3rv(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMatchs(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /**
     * Reads the id without a NULL check, matching the primitive id on the entity.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    
}
