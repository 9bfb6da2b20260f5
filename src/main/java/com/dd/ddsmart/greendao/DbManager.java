/*
 * Lazily creates one shared DaoMaster and DaoSession over a single database file and hands them
 * out from a process-wide instance. The master and session are built on first request under a
 * class-level lock; later calls return the cached objects. The no-argument getters depend on a
 * context stored earlier by init. Separate helpers serve raw readable/writable databases.
 * getDaoSessionWithDB opens an extra, uncached session on a named database, which closeDB later
 * closes.
 */
package com.dd.ddsmart.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

/**
 * Description: DB 管理类(单例)
 */
public class DbManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DbManager mDbManager;

    /**
     * Used only by the raw readable/writable database getters; the DaoMaster below opens the file
     * through its own helper.
     */
    private DaoMaster.DevOpenHelper mDevOpenHelper;

    //是否加密
    public static final boolean ENCRYPTED = true;

    //数据库名
    private static final String DB_NAME = "puleysmart.db";

    /**
     * DaoMaster 是 GreenDao 框架中最大的类,存储数据库对象(DataBase)或 DatabaseWrapper 并管理 DAO 类(而不是对象)
     */
    private DaoMaster mDaoMaster;

    /**
     * DaoSession ：管理所有的 Dao 对象, Dao 对象中存在着增删改查等 API
     */
    private DaoSession mDaoSession;

    /**
     * Context stored by init; only the no-argument getDaoMaster, and getDaoSession through it,
     * reads it.
     */
    private Context context;
    /**
     * Overwritten by every getDaoSessionWithDB call, so it refers only to the database opened most
     * recently there.
     */
    private Database database;

    public void init(Context context) {
        this.context = context;
    }

    /**
     * The second null check inside the lock keeps two racing first callers from each building an
     * instance.
     */
    public static DbManager getInstance() {
        if (mDbManager == null) {
            synchronized (DbManager.class) {
                if (mDbManager == null) {
                    mDbManager = new DbManager();
                }
            }
        }
        return mDbManager;
    }

    /**
     * 获取可读数据库
     */
    public SQLiteDatabase getReadableDatabase(Context context) {
        // The context is used only on the first call; later calls reuse the helper whatever
        // context they pass.
        if (mDevOpenHelper == null) {
            mDevOpenHelper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
        }
        return mDevOpenHelper.getReadableDatabase();
    }

    /**
     * 获取可写数据库
     */
    public SQLiteDatabase getWritableDatabase(Context context) {
        if (mDevOpenHelper == null) {
            mDevOpenHelper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
        }
        return mDevOpenHelper.getWritableDatabase();
    }

    /**
     * 获取DaoMaster
     */
    public DaoMaster getDaoMaster(Context context) {
        // Shares mDaoMaster with the no-argument overload, so whichever runs first fixes the
        // database; a context passed afterwards is ignored.
        if (mDaoMaster == null) {
            synchronized (DbManager.class) {
                if (mDaoMaster == null) {
                    MyOpenHelper helper = new MyOpenHelper(context, DB_NAME, null);

                    mDaoMaster = new DaoMaster(helper.getWritableDatabase());
                }
            }
        }
        return mDaoMaster;
    }

    public DaoMaster getDaoMaster() {
        if (mDaoMaster == null) {
            synchronized (DbManager.class) {
                if (mDaoMaster == null) {
                    // Unlike the overload above, this path needs init to have
                    // supplied a context first.
                    MyOpenHelper helper = new MyOpenHelper(context, DB_NAME, null);

                    mDaoMaster = new DaoMaster(helper.getWritableDatabase());
                }
            }
        }
        return mDaoMaster;
    }

    /**
     * 获取DaoSession
     */
    public DaoSession getDaoSession(Context context) {
        if (mDaoSession == null) {
            synchronized (DbManager.class) {
                // The null check is repeated inside the lock so racing callers share one session.
                if (mDaoSession == null) {
                    // The session is built from the cached master, so it shares that master's
                    // writable database.
                    mDaoSession = getDaoMaster(context).newSession();
                }
            }
        }
        return mDaoSession;
    }

    public DaoSession getDaoSession() {
        if (mDaoSession == null) {
            synchronized (DbManager.class) {
                if (mDaoSession == null) {
                    mDaoSession = getDaoMaster().newSession();
                }
            }
        }
        return mDaoSession;
    }

    public DaoSession getDaoSessionWithDB(Context context, String DbName) {

        // Each call builds a new helper and a new master, so sessions from repeated calls are
        // independent and never cached.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DbName);
        database = helper.getWritableDb();

        return new DaoMaster(database).newSession();
    }

    public void closeDB() {

        // Closes only the database from the latest getDaoSessionWithDB call; the database behind
        // the cached master stays open.
        if (database != null) database.close();
    }
}
