/*
 * Maps UserInfo objects to rows of the USER_INFO table for greenDAO, which calls these methods
 * through AbstractDao. createTable and dropTable manage the table and a unique index on UID;
 * bindValues writes an entity into a prepared insert or update statement, and readEntity and
 * readKey rebuild entities from cursor rows. Both directions follow the Properties ordinals:
 * ordinal n is statement parameter n+1 and cursor column offset+n. After an insert, the row id
 * SQLite returns is stored back into the entity as its key.
 */
package com.dd.ddsmart.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dd.ddsmart.greendao.mode.UserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_INFO".
*/
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The nullable Long key maps to "_id", an INTEGER PRIMARY KEY, so SQLite fills it when an
         * insert leaves it unbound.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * uid is a primitive int, so its column is NOT NULL and every row carries one.
         */
        public final static Property Uid = new Property(1, int.class, "uid", false, "UID");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property QrId = new Property(3, String.class, "qrId", false, "QR_ID");
        public final static Property Email = new Property(4, String.class, "email", false, "EMAIL");
        public final static Property Sex = new Property(5, String.class, "sex", false, "SEX");
        public final static Property Head = new Property(6, String.class, "head", false, "HEAD");
        public final static Property Name = new Property(7, String.class, "name", false, "NAME");
        public final static Property Ip = new Property(8, String.class, "ip", false, "IP");
    }


    public UserInfoDao(DaoConfig config) {
        super(config);
    }

    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // One prefix guards both the table and the index, so with ifNotExists true a call on an
        // existing schema changes nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Properties ordinals and bind positions. Because UID is NOT
        // NULL and uniquely indexed, the table holds at most one row per uid, and inserting a
        // second row with the same uid fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" INTEGER NOT NULL," + // 1: uid
                "\"USERNAME\" TEXT," + // 2: username
                "\"QR_ID\" TEXT," + // 3: qrId
                "\"EMAIL\" TEXT," + // 4: email
                "\"SEX\" TEXT," + // 5: sex
                "\"HEAD\" TEXT," + // 6: head
                "\"NAME\" TEXT," + // 7: name
                "\"IP\" TEXT);"); // 8: ip
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_USER_INFO_UID_DESC ON \"USER_INFO\"" +
                " (\"UID\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes its UID index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo entity) {
        // The statement is reused, and null strings are skipped below, so clearing first makes
        // each skipped field NULL rather than the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so SQLite chooses the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // uid is always bound, widened from int to long; it is the value the unique index checks.
        stmt.bindLong(2, entity.getUid());

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }

        String qrId = entity.getQrId();
        if (qrId != null) {
            stmt.bindString(4, qrId);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }

        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(6, sex);
        }

        String head = entity.getHead();
        if (head != null) {
            stmt.bindString(7, head);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }

        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(9, ip);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // Mirror of the DatabaseStatement overload for the platform SQLiteStatement; both must
        // bind the same fields at the same positions.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        stmt.bindLong(2, entity.getUid());

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }

        String qrId = entity.getQrId();
        if (qrId != null) {
            stmt.bindString(4, qrId);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }

        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(6, sex);
        }

        String head = entity.getHead();
        if (head != null) {
            stmt.bindString(7, head);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }

        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(9, ip);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor row, 0 for a plain query; a NULL
        // key reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity with the all-fields constructor in column order; only uid lacks a
        // null check, since its column is NOT NULL. Example: with offset 4, username comes from
        // column 6 and ip from column 12.
        UserInfo entity = new UserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // qrId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // email
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sex
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // head
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // ip
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Refreshes an existing instance in place, overwriting every field including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getInt(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setQrId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSex(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHead(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIp(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // "_id" is INTEGER PRIMARY KEY, so the returned row id is the key, and the entity now
        // carries it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserInfo entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserInfo entity) {
        // Dereferences entity, so a null argument throws NullPointerException; an entity not yet
        // inserted reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
