/*
 * Maps ModelInfo objects to rows of the table "model" for greenDAO, reading and writing its
 * columns by the Properties ordinals: ordinal n is statement parameter n+1 and cursor column
 * offset+n. Unlike the other DAOs here, the key is a primitive long in a column named "id", so it
 * is always bound on write and always read as a number, never null. This class defines no
 * statements to create or drop the table. hasKey throws, so greenDAO operations that must ask
 * whether an entity already has a key cannot be used with this DAO.
 */
package com.dd.ddsmart.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dd.ddsmart.greendao.mode.ModelInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "model" of the bundled ir.db (not created or dropped by DaoMaster).
*/
public class ModelInfoDao extends AbstractDao<ModelInfo, Long> {

    public static final String TABLENAME = "model";

    /**
     * Properties of entity ModelInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Primitive long key with the primary-key flag; the column name is "id", not the "_id"
         * used by the other tables.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "id");
        /**
         * Column names in this table are lowercase and identical to the property names.
         */
        public final static Property Device_id = new Property(1, int.class, "device_id", false, "device_id");
        public final static Property M_format_id = new Property(2, String.class, "m_format_id", false, "m_format_id");
        public final static Property M_rank = new Property(3, String.class, "m_rank", false, "m_rank");
        public final static Property M_key_squency = new Property(4, String.class, "m_key_squency", false, "m_key_squency");
        public final static Property M_keyfile = new Property(5, String.class, "m_keyfile", false, "m_keyfile");
        public final static Property M_code = new Property(6, String.class, "m_code", false, "m_code");
        public final static Property M_label = new Property(7, String.class, "m_label", false, "m_label");
        public final static Property M_search_string = new Property(8, String.class, "m_search_string", false, "m_search_string");
    }


    public ModelInfoDao(DaoConfig config) {
        super(config);
    }

    public ModelInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ModelInfo entity) {
        // The statement is reused, and null strings are skipped below, so clearing makes each
        // skipped field NULL instead of the previous entity's value.
        stmt.clearBindings();

        // The id is a primitive and is bound unconditionally, so an insert stores whatever id the
        // entity holds instead of letting SQLite choose one.
        stmt.bindLong(1, entity.getId());
        // device_id is a primitive int and is always bound; the string fields after it stay NULL
        // when null.
        stmt.bindLong(2, entity.getDevice_id());

        String m_format_id = entity.getM_format_id();
        if (m_format_id != null) {
            stmt.bindString(3, m_format_id);
        }

        String m_rank = entity.getM_rank();
        if (m_rank != null) {
            stmt.bindString(4, m_rank);
        }

        String m_key_squency = entity.getM_key_squency();
        if (m_key_squency != null) {
            stmt.bindString(5, m_key_squency);
        }

        String m_keyfile = entity.getM_keyfile();
        if (m_keyfile != null) {
            stmt.bindString(6, m_keyfile);
        }

        String m_code = entity.getM_code();
        if (m_code != null) {
            stmt.bindString(7, m_code);
        }

        String m_label = entity.getM_label();
        if (m_label != null) {
            stmt.bindString(8, m_label);
        }

        String m_search_string = entity.getM_search_string();
        if (m_search_string != null) {
            stmt.bindString(9, m_search_string);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ModelInfo entity) {
        // Mirror of the DatabaseStatement overload for the platform SQLiteStatement; both must
        // bind the same fields at the same positions.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getDevice_id());

        String m_format_id = entity.getM_format_id();
        if (m_format_id != null) {
            stmt.bindString(3, m_format_id);
        }

        String m_rank = entity.getM_rank();
        if (m_rank != null) {
            stmt.bindString(4, m_rank);
        }

        String m_key_squency = entity.getM_key_squency();
        if (m_key_squency != null) {
            stmt.bindString(5, m_key_squency);
        }

        String m_keyfile = entity.getM_keyfile();
        if (m_keyfile != null) {
            stmt.bindString(6, m_keyfile);
        }

        String m_code = entity.getM_code();
        if (m_code != null) {
            stmt.bindString(7, m_code);
        }

        String m_label = entity.getM_label();
        if (m_label != null) {
            stmt.bindString(8, m_label);
        }

        String m_search_string = entity.getM_search_string();
        if (m_search_string != null) {
            stmt.bindString(9, m_search_string);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(ModelInfo entity, long rowId) {
        // Overwrites the entity's id with the row id the insert returned.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ModelInfo entity) {
        if(entity != null) {
            // The primitive id is boxed on return; a null entity yields null.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ModelInfo entity) {
        // Every call throws, whatever the entity holds.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public ModelInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity with the all-fields constructor in column order; id and device_id
        // have no null check because both are primitives. Example: with offset 2, m_format_id
        // comes from column 4 and m_search_string from column 10.
        ModelInfo entity = new ModelInfo( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // device_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // m_format_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // m_rank
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // m_key_squency
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // m_keyfile
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // m_code
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // m_label
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // m_search_string
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ModelInfo entity, int offset) {
        // Refreshes an existing instance in place, overwriting every field including id.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDevice_id(cursor.getInt(offset + 1));
        entity.setM_format_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setM_rank(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setM_key_squency(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setM_keyfile(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setM_code(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setM_label(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setM_search_string(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check, unlike readKey in the other DAOs, because this key type is primitive.
        return cursor.getLong(offset + 0);
    }
}
