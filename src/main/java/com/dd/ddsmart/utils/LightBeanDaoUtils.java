/*
 * Wraps greenDAO operations on LightBean records behind boolean or list results. The constructor
 * stores the DbManager singleton in a static field and initializes it with a context;
 * queryMeiziByQueryBuilder and clearLight read that field, so an instance must be built before
 * they are called. The other methods fetch a session from DbManager on each call, and most write
 * methods catch any exception and report it as false.
 */
package com.dd.ddsmart.utils;

import android.content.Context;
import android.util.Log;

import com.dd.ddsmart.greendao.DbManager;
import com.dd.ddsmart.greendao.LightBeanDao;
import com.dd.ddsmart.greendao.mode.LightBean;

import java.util.List;

public class LightBeanDaoUtils {
    private static final String TAG = LightBeanDaoUtils.class.getSimpleName();
    private static DbManager mManager;

    public  LightBeanDaoUtils(Context context){
        mManager = DbManager.getInstance();
        mManager.init(context);
    }

    /**
     * 插入一条记录
     */
    public static boolean insertLight(LightBean LightBean) {
        // insert returns the new row id, and -1 is read as failure; exceptions are not caught here
        // and reach the caller.
        boolean flag = DbManager.getInstance().getDaoSession().getLightBeanDao().insert(LightBean) == -1 ? false : true;
        Log.i(TAG, "insert Meizi :" + flag + "-->" + LightBean.toString());
        return flag;
    }

    /**
     * 在事务中插入多条数据
     */
    public boolean insertLight(final List<LightBean> lightBeanList, final Context context) {
        boolean flag = false;
        try {
            // All rows go in one transaction; insertOrReplace overwrites rows whose key already
            // exists, and an exception inside rolls back the batch and is reported as false.
            DbManager.getInstance().getDaoSession(context).runInTx(new Runnable() {

                @Override
                public void run() {
                    for (LightBean bean : lightBeanList) {
                        DbManager.getInstance().getDaoSession(context).insertOrReplace(bean);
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
    public boolean updateLightInfo(LightBean LightBean, Context context) {
        boolean flag = false;
        try {
            DbManager.getInstance().getDaoSession(context).getLightBeanDao().update(LightBean);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 修改一条数据
     */
    public boolean updateInTx(LightBean LightBean, Context context) {
        boolean flag = false;
        try {
            // Performs the same single-row update through LightBeanDao as updateLightInfo,
            // matching the row by its key.
            DbManager.getInstance().getDaoSession(context).getLightBeanDao().update(LightBean);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 删除一条记录
     */
    public boolean deleteLight(LightBean LightBean, Context context) {
        boolean flag = false;
        try {
            DbManager.getInstance().getDaoSession(context).delete(LightBean);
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
            // Removes every LightBean row from the table, not only the rows cached in this
            // session.
            DbManager.getInstance().getDaoSession(context).deleteAll(LightBean.class);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 查询所有记录
     */
    public List<LightBean> queryAllLight() {

        return DbManager.getInstance().getDaoSession().loadAll(LightBean.class);
    }

    /**
     * 根据主键id查询记录
     */
    public LightBean queryLightBean(long key, Context context) {
        // Returns null when no row has this primary key.
        return DbManager.getInstance().getDaoSession(context).load(LightBean.class, key);
    }

    /**
     * 使用native sql进行查询操作
     */
    public List<LightBean> queryLightBeanByNativeSql(String sql, String[] conditions, Context context) {
        // sql is the clause appended after the entity's SELECT, with conditions bound in order to
        // its ? placeholders.
        return DbManager.getInstance().getDaoSession(context).queryRaw(LightBean.class, sql, conditions);
    }

    /**
     * 使用queryBuilder进行查询
     */
    public List<LightBean> queryMeiziByQueryBuilder(long id, Context context) {
        // Returns an empty list when no row has this id.
        return mManager.getDaoSession(context).queryBuilder(LightBean.class)
                .where(LightBeanDao.Properties.Id.eq(id)).list();
    }

    /**
     * 清除DaoSession,使当前DaoSession中的缓存数据为空
     */
    public void clearLight(Context context) {
        // Only empties the session's identity cache; stored rows are unchanged, and later loads
        // read them from the database again.
        mManager.getDaoSession(context).clear();
    }


}
