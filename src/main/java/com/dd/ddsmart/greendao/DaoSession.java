/*
 * Holds one DAO per entity table and binds them all to a single database connection and
 * identity-scope policy. The constructor takes shared per-DAO configs from a map and clones each
 * one. It gives each clone an identity scope of the requested type, then builds every DAO on its
 * config and this session. Finally it registers each entity class against its DAO. Callers either
 * fetch a specific DAO through the getters or use the inherited generic entity methods, which find
 * the DAO through those registrations. clear() drops cached entities from every scope at once.
 */
package com.dd.ddsmart.greendao;

import com.dd.ddsmart.greendao.mode.AirDataInfo;
import com.dd.ddsmart.greendao.mode.AirOperateInfo;
import com.dd.ddsmart.greendao.mode.FormatsInfo;
import com.dd.ddsmart.greendao.mode.IrDataInfo;
import com.dd.ddsmart.greendao.mode.IrDeviceInfo;
import com.dd.ddsmart.greendao.mode.IrDeviceLearnInfo;
import com.dd.ddsmart.greendao.mode.IrRemoteInfo;
import com.dd.ddsmart.greendao.mode.LightBean;
import com.dd.ddsmart.greendao.mode.LightInfoAll;
import com.dd.ddsmart.greendao.mode.ModelInfo;
import com.dd.ddsmart.greendao.mode.UserInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * One config per DAO, owned by this session; each holds that table's identity scope, which
     * clear() empties.
     */
    private final DaoConfig airDataInfoDaoConfig;
    private final DaoConfig airOperateInfoDaoConfig;
    private final DaoConfig formatsInfoDaoConfig;
    private final DaoConfig irDataInfoDaoConfig;
    private final DaoConfig irDeviceInfoDaoConfig;
    private final DaoConfig irDeviceLearnInfoDaoConfig;
    private final DaoConfig irRemoteInfoDaoConfig;
    private final DaoConfig lightBeanDaoConfig;
    private final DaoConfig lightInfoAllDaoConfig;
    private final DaoConfig modelInfoDaoConfig;
    private final DaoConfig userInfoDaoConfig;

    private final AirDataInfoDao airDataInfoDao;
    private final AirOperateInfoDao airOperateInfoDao;
    private final FormatsInfoDao formatsInfoDao;
    private final IrDataInfoDao irDataInfoDao;
    private final IrDeviceInfoDao irDeviceInfoDao;
    private final IrDeviceLearnInfoDao irDeviceLearnInfoDao;
    private final IrRemoteInfoDao irRemoteInfoDao;
    private final LightBeanDao lightBeanDao;
    private final LightInfoAllDao lightInfoAllDao;
    private final ModelInfoDao modelInfoDao;
    private final UserInfoDao userInfoDao;

    /**
     * The map must hold an entry for each of the eleven DAO classes used below, or the matching
     * get returns null and the clone call throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone means initIdentityScope changes only this session's copy and leaves the map's
        // shared template untouched. Each config must be set up before its DAO is constructed on
        // it below.
        airDataInfoDaoConfig = daoConfigMap.get(AirDataInfoDao.class).clone();
        airDataInfoDaoConfig.initIdentityScope(type);

        airOperateInfoDaoConfig = daoConfigMap.get(AirOperateInfoDao.class).clone();
        airOperateInfoDaoConfig.initIdentityScope(type);

        formatsInfoDaoConfig = daoConfigMap.get(FormatsInfoDao.class).clone();
        formatsInfoDaoConfig.initIdentityScope(type);

        irDataInfoDaoConfig = daoConfigMap.get(IrDataInfoDao.class).clone();
        irDataInfoDaoConfig.initIdentityScope(type);

        irDeviceInfoDaoConfig = daoConfigMap.get(IrDeviceInfoDao.class).clone();
        irDeviceInfoDaoConfig.initIdentityScope(type);

        irDeviceLearnInfoDaoConfig = daoConfigMap.get(IrDeviceLearnInfoDao.class).clone();
        irDeviceLearnInfoDaoConfig.initIdentityScope(type);

        irRemoteInfoDaoConfig = daoConfigMap.get(IrRemoteInfoDao.class).clone();
        irRemoteInfoDaoConfig.initIdentityScope(type);

        lightBeanDaoConfig = daoConfigMap.get(LightBeanDao.class).clone();
        lightBeanDaoConfig.initIdentityScope(type);

        lightInfoAllDaoConfig = daoConfigMap.get(LightInfoAllDao.class).clone();
        lightInfoAllDaoConfig.initIdentityScope(type);

        modelInfoDaoConfig = daoConfigMap.get(ModelInfoDao.class).clone();
        modelInfoDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        // Each DAO gets its own config plus this session, so every DAO reads and writes through
        // the same database and caches into its own scope.
        airDataInfoDao = new AirDataInfoDao(airDataInfoDaoConfig, this);
        airOperateInfoDao = new AirOperateInfoDao(airOperateInfoDaoConfig, this);
        formatsInfoDao = new FormatsInfoDao(formatsInfoDaoConfig, this);
        irDataInfoDao = new IrDataInfoDao(irDataInfoDaoConfig, this);
        irDeviceInfoDao = new IrDeviceInfoDao(irDeviceInfoDaoConfig, this);
        irDeviceLearnInfoDao = new IrDeviceLearnInfoDao(irDeviceLearnInfoDaoConfig, this);
        irRemoteInfoDao = new IrRemoteInfoDao(irRemoteInfoDaoConfig, this);
        lightBeanDao = new LightBeanDao(lightBeanDaoConfig, this);
        lightInfoAllDao = new LightInfoAllDao(lightInfoAllDaoConfig, this);
        modelInfoDao = new ModelInfoDao(modelInfoDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);

        // Registration maps an entity class to its DAO, so inherited generic calls such as
        // insert(entity) or load(Class, key) go to the right table. A class left unregistered here
        // cannot be handled by those generic calls.
        registerDao(AirDataInfo.class, airDataInfoDao);
        registerDao(AirOperateInfo.class, airOperateInfoDao);
        registerDao(FormatsInfo.class, formatsInfoDao);
        registerDao(IrDataInfo.class, irDataInfoDao);
        registerDao(IrDeviceInfo.class, irDeviceInfoDao);
        registerDao(IrDeviceLearnInfo.class, irDeviceLearnInfoDao);
        registerDao(IrRemoteInfo.class, irRemoteInfoDao);
        registerDao(LightBean.class, lightBeanDao);
        registerDao(LightInfoAll.class, lightInfoAllDao);
        registerDao(ModelInfo.class, modelInfoDao);
        registerDao(UserInfo.class, userInfoDao);
    }

    /**
     * Empties the cached entity instances of all eleven scopes without touching stored rows, so
     * later loads build fresh objects from the database.
     */
    public void clear() {
        airDataInfoDaoConfig.clearIdentityScope();
        airOperateInfoDaoConfig.clearIdentityScope();
        formatsInfoDaoConfig.clearIdentityScope();
        irDataInfoDaoConfig.clearIdentityScope();
        irDeviceInfoDaoConfig.clearIdentityScope();
        irDeviceLearnInfoDaoConfig.clearIdentityScope();
        irRemoteInfoDaoConfig.clearIdentityScope();
        lightBeanDaoConfig.clearIdentityScope();
        lightInfoAllDaoConfig.clearIdentityScope();
        modelInfoDaoConfig.clearIdentityScope();
        userInfoDaoConfig.clearIdentityScope();
    }

    /**
     * Every getter returns the single instance created in the constructor, so entities loaded
     * through it share this session's identity scope.
     */
    public AirDataInfoDao getAirDataInfoDao() {
        return airDataInfoDao;
    }

    public AirOperateInfoDao getAirOperateInfoDao() {
        return airOperateInfoDao;
    }

    public FormatsInfoDao getFormatsInfoDao() {
        return formatsInfoDao;
    }

    public IrDataInfoDao getIrDataInfoDao() {
        return irDataInfoDao;
    }

    public IrDeviceInfoDao getIrDeviceInfoDao() {
        return irDeviceInfoDao;
    }

    public IrDeviceLearnInfoDao getIrDeviceLearnInfoDao() {
        return irDeviceLearnInfoDao;
    }

    public IrRemoteInfoDao getIrRemoteInfoDao() {
        return irRemoteInfoDao;
    }

    public LightBeanDao getLightBeanDao() {
        return lightBeanDao;
    }

    public LightInfoAllDao getLightInfoAllDao() {
        return lightInfoAllDao;
    }

    public ModelInfoDao getModelInfoDao() {
        return modelInfoDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

}
