/*
 * Gives one unit of work its own copy of every DAO config and a DAO instance for each entity. The
 * constructor clones each config from the master's map and sets up its identity scope with the
 * requested type. It then builds the DAO on that config and registers it under its entity class.
 * That registration lets AbstractDaoSession's generic entity methods find the matching DAO.
 * Because the clones are private to the session, cached entities are not shared with other
 * sessions. clear() empties those caches without touching the database.
 */
package com.bravovio.horseman.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.bravovio.horseman.bean.DeliveryOrderInfo;
import com.bravovio.horseman.bean.DeliveryStoreInfo;
import com.bravovio.horseman.bean.DistanceDeliveryOrderInfo;
import com.bravovio.horseman.bean.Function;
import com.bravovio.horseman.bean.InlineStoreInfo;
import com.bravovio.horseman.bean.LeaveDeliveryOrderInfo;
import com.bravovio.horseman.bean.StoreInfo;


// What greenDAO's generator makes for the app's entities.
/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * The configs are kept as fields so that clear() can reach each identity scope.
     */
    private final DaoConfig deliveryOrderInfoDaoConfig;
    private final DaoConfig deliveryStoreInfoDaoConfig;
    private final DaoConfig distanceDeliveryOrderInfoDaoConfig;
    private final DaoConfig functionDaoConfig;
    private final DaoConfig inlineStoreInfoDaoConfig;
    private final DaoConfig leaveDeliveryOrderInfoDaoConfig;
    private final DaoConfig storeInfoDaoConfig;

    private final DeliveryOrderInfoDao deliveryOrderInfoDao;
    private final DeliveryStoreInfoDao deliveryStoreInfoDao;
    private final DistanceDeliveryOrderInfoDao distanceDeliveryOrderInfoDao;
    private final FunctionDao functionDao;
    private final InlineStoreInfoDao inlineStoreInfoDao;
    private final LeaveDeliveryOrderInfoDao leaveDeliveryOrderInfoDao;
    private final StoreInfoDao storeInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config, so initIdentityScope below sets up a cache
        // that belongs to this session alone. A DAO class missing from daoConfigMap makes get
        // return null here.
        deliveryOrderInfoDaoConfig = daoConfigMap.get(DeliveryOrderInfoDao.class).clone();
        // Session caches loaded entities by key; None keeps no cache.
        deliveryOrderInfoDaoConfig.initIdentityScope(type);

        deliveryStoreInfoDaoConfig = daoConfigMap.get(DeliveryStoreInfoDao.class).clone();
        deliveryStoreInfoDaoConfig.initIdentityScope(type);

        distanceDeliveryOrderInfoDaoConfig = daoConfigMap.get(DistanceDeliveryOrderInfoDao.class).clone();
        distanceDeliveryOrderInfoDaoConfig.initIdentityScope(type);

        functionDaoConfig = daoConfigMap.get(FunctionDao.class).clone();
        functionDaoConfig.initIdentityScope(type);

        inlineStoreInfoDaoConfig = daoConfigMap.get(InlineStoreInfoDao.class).clone();
        inlineStoreInfoDaoConfig.initIdentityScope(type);

        leaveDeliveryOrderInfoDaoConfig = daoConfigMap.get(LeaveDeliveryOrderInfoDao.class).clone();
        leaveDeliveryOrderInfoDaoConfig.initIdentityScope(type);

        storeInfoDaoConfig = daoConfigMap.get(StoreInfoDao.class).clone();
        storeInfoDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope set, because each DAO
        // is built on its config.
        deliveryOrderInfoDao = new DeliveryOrderInfoDao(deliveryOrderInfoDaoConfig, this);
        deliveryStoreInfoDao = new DeliveryStoreInfoDao(deliveryStoreInfoDaoConfig, this);
        distanceDeliveryOrderInfoDao = new DistanceDeliveryOrderInfoDao(distanceDeliveryOrderInfoDaoConfig, this);
        functionDao = new FunctionDao(functionDaoConfig, this);
        inlineStoreInfoDao = new InlineStoreInfoDao(inlineStoreInfoDaoConfig, this);
        leaveDeliveryOrderInfoDao = new LeaveDeliveryOrderInfoDao(leaveDeliveryOrderInfoDaoConfig, this);
        storeInfoDao = new StoreInfoDao(storeInfoDaoConfig, this);

        // Maps each entity class to its DAO, so that generic session calls given a
        // DeliveryOrderInfo, for example, go to deliveryOrderInfoDao.
        registerDao(DeliveryOrderInfo.class, deliveryOrderInfoDao);
        registerDao(DeliveryStoreInfo.class, deliveryStoreInfoDao);
        registerDao(DistanceDeliveryOrderInfo.class, distanceDeliveryOrderInfoDao);
        registerDao(Function.class, functionDao);
        registerDao(InlineStoreInfo.class, inlineStoreInfoDao);
        registerDao(LeaveDeliveryOrderInfo.class, leaveDeliveryOrderInfoDao);
        registerDao(StoreInfo.class, storeInfoDao);
    }

    /**
     * After this, loads read fresh rows from the database instead of returning cached objects.
     * Entity objects that callers already hold are left as they are.
     */
    public void clear() {
        deliveryOrderInfoDaoConfig.clearIdentityScope();
        deliveryStoreInfoDaoConfig.clearIdentityScope();
        distanceDeliveryOrderInfoDaoConfig.clearIdentityScope();
        functionDaoConfig.clearIdentityScope();
        inlineStoreInfoDaoConfig.clearIdentityScope();
        leaveDeliveryOrderInfoDaoConfig.clearIdentityScope();
        storeInfoDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the same DAO instance on every call for the life of the session.
     */
    public DeliveryOrderInfoDao getDeliveryOrderInfoDao() {
        return deliveryOrderInfoDao;
    }

    public DeliveryStoreInfoDao getDeliveryStoreInfoDao() {
        return deliveryStoreInfoDao;
    }

    public DistanceDeliveryOrderInfoDao getDistanceDeliveryOrderInfoDao() {
        return distanceDeliveryOrderInfoDao;
    }

    public FunctionDao getFunctionDao() {
        return functionDao;
    }

    public InlineStoreInfoDao getInlineStoreInfoDao() {
        return inlineStoreInfoDao;
    }

    public LeaveDeliveryOrderInfoDao getLeaveDeliveryOrderInfoDao() {
        return leaveDeliveryOrderInfoDao;
    }

    public StoreInfoDao getStoreInfoDao() {
        return storeInfoDao;
    }
}
