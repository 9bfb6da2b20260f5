/*
 * Offers the same greenDAO helper operations as LightBeanDaoUtils, here for LightInfoAll records.
 * The constructor sets a static DbManager reference that queryMeiziByQueryBuilder needs, while the
 * other methods get a session from DbManager directly. Every write method except the static single
 * insert catches exceptions and returns false instead.
 */
package com.dd.ddsmart.utils;

import android.content.Context;
import android.util.Log;

import com.dd.ddsmart.greendao.DbManager;
import com.dd.ddsmart.greendao.LightInfoAllDao;
import com.dd.ddsmart.greendao.mode.LightInfoAll;

import java.util.List;

public class LightDaoUtils {
    private static final String TAG = LightDaoUtils.class.getSimpleName();
    private static DbManager mManager;

    public  LightDaoUtils(Context context){
        mManager = DbManager.getInstance();
        mManager.init(context);
    }

    /**
     * 插入一条记录
     */
    public static boolean insertLight(LightInfoAll light) {
        // A returned row id of -1 is treated as failure; an exception is not caught and reaches
        // the caller.
        boolean flag = DbManager.getInstance().getDaoSession().getLightInfoAllDao().insert(light) == -1 ? false : true;
        Log.i(TAG, "insert Meizi :" + flag + "-->" + light.toString());
        return flag;
    }

    /**
     * 在事务中插入多条数据
     */
    public boolean insertLight(final List<LightInfoAll> lightList, final Context context) {
        boolean flag = false;
        try {
            // One transaction covers the whole list: existing keys are replaced, and any exception
            // rolls back every insert and yields false.
            DbManager.getInstance().getDaoSession(context).runInTx(new Runnable() {

                @Override
                public void run() {
                    for (LightInfoAll light : lightList) {
                        DbManager.getInstance().getDaoSession(context).insertOrReplace(light);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 修改一条数据
     */
    public boolean updateLightInfo(LightInfoAll light, Context context) {
        boolean flag = false;
        try {
            // Updates through the session rather than the entity's DAO; the row is matched by its
            // key.
            DbManager.getInstance().getDaoSession(context).update(light);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 删除一条记录
     */
    public boolean deleteLight(LightInfoAll light, Context context) {
        boolean flag = false;
        try {
            DbManager.getInstance().getDaoSession(context).delete(light);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 删除所有记录
     */
    public boolean deleteAll(Context context) {
        boolean flag = false;
        try {
            // Clears the whole LightInfoAll table.
            DbManager.getInstance().getDaoSession(context).deleteAll(LightInfoAll.class);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 查询所有记录
     */
    public List<LightInfoAll> queryAllLight() {
        return DbManager.getInstance().getDaoSession().loadAll(LightInfoAll.class);
    }

    /**
     * 根据主键id查询记录
     */
    public LightInfoAll queryMeiziById(long key, Context context) {
        // Gives null when the key matches no row.
        return DbManager.getInstance().getDaoSession(context).load(LightInfoAll.class, key);
    }

    /**
     * 使用native sql进行查询操作
     */
    public List<LightInfoAll> queryMeiziByNativeSql(String sql, String[] conditions, Context context) {
        // sql is the part after the entity's SELECT, with conditions filling its ? placeholders in
        // order.
        return DbManager.getInstance().getDaoSession(context).queryRaw(LightInfoAll.class, sql, conditions);
    }

    /**
     * 使用queryBuilder进行查询
     */
    public List<LightInfoAll> queryMeiziByQueryBuilder(long id, Context context) {
        // Needs the static mManager set by the constructor; if no instance has been built it is
        // null and this call throws.
        return mManager.getDaoSession(context).queryBuilder(LightInfoAll.class)
                .where(LightInfoAllDao.Properties.Id.eq(id)).list();
    }
}
