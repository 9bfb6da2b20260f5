/*
 * Sets up the greenDAO schema of the app's own database at version 10: it registers each entity
 * DAO, creates or drops their tables, and hands out DaoSession objects. newDevSession opens a
 * database through DevOpenHelper, wraps it in a DaoMaster and returns a new session. On first
 * open, OpenHelper.onCreate creates the tables; on a version change, DevOpenHelper drops and
 * recreates them, losing every stored row.
 */
package com.dd.ddsmart.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this makes DevOpenHelper.onUpgrade run on the next open of an existing database,
     * which wipes every table it manages.
     */
    public static final int SCHEMA_VERSION = 10;

    /**
     * FormatsInfo and ModelInfo are registered in the constructor but not created here; DaoHelper
     * reads them from the copied ir.db. With ifNotExists true, tables that already exist are left
     * as they are.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AirDataInfoDao.createTable(db, ifNotExists);
        AirOperateInfoDao.createTable(db, ifNotExists);
        IrDataInfoDao.createTable(db, ifNotExists);
        IrDeviceInfoDao.createTable(db, ifNotExists);
        IrDeviceLearnInfoDao.createTable(db, ifNotExists);
        IrRemoteInfoDao.createTable(db, ifNotExists);
        LightBeanDao.createTable(db, ifNotExists);
        LightInfoAllDao.createTable(db, ifNotExists);
        UserInfoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        AirDataInfoDao.dropTable(db, ifExists);
        AirOperateInfoDao.dropTable(db, ifExists);
        IrDataInfoDao.dropTable(db, ifExists);
        IrDeviceInfoDao.dropTable(db, ifExists);
        IrDeviceLearnInfoDao.dropTable(db, ifExists);
        IrRemoteInfoDao.dropTable(db, ifExists);
        LightBeanDao.dropTable(db, ifExists);
        LightInfoAllDao.dropTable(db, ifExists);
        UserInfoDao.dropTable(db, ifExists);
    }

    public static DaoSession newDevSession(Context context, String dbName) {
        Database db = new DevOpenHelper(context, dbName).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }


    /**
     * Wraps the Android SQLiteDatabase in greenDAO's StandardDatabase.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Registration puts each DAO's config into daoConfigMap, which both newSession methods pass to
     * every session they build.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AirDataInfoDao.class);
        registerDaoClass(AirOperateInfoDao.class);
        registerDaoClass(FormatsInfoDao.class);
        registerDaoClass(IrDataInfoDao.class);
        registerDaoClass(IrDeviceInfoDao.class);
        registerDaoClass(IrDeviceLearnInfoDao.class);
        registerDaoClass(IrRemoteInfoDao.class);
        registerDaoClass(LightBeanDao.class);
        registerDaoClass(LightInfoAllDao.class);
        registerDaoClass(ModelInfoDao.class);
        registerDaoClass(UserInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities per session, so reading the same key twice returns
        // the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with ifExists true so that missing tables don't fail, then recreates them
            // through onCreate.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
