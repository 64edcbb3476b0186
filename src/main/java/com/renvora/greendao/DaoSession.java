/*
 * Builds the DAOs for one session. Each DAO's config is taken from the master's map and cloned,
 * the chosen identity scope is set on the clone, and the DAO is built from it. The DAO is then
 * registered under its entity class, so that session-level calls on a Country or a Server reach
 * the right DAO.
 */
package com.renvora.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the DAO of each entity for one session.
 */
public class DaoSession extends AbstractDaoSession {

    private final CountryDao countryDao;
    private final ServerDao serverDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        DaoConfig countryDaoConfig = daoConfigMap.get(CountryDao.class).clone();
        countryDaoConfig.initIdentityScope(type);
        DaoConfig serverDaoConfig = daoConfigMap.get(ServerDao.class).clone();
        serverDaoConfig.initIdentityScope(type);

        countryDao = new CountryDao(countryDaoConfig, this);
        serverDao = new ServerDao(serverDaoConfig, this);

        // The entity class is the key that AbstractDaoSession uses to find the DAO for generic
        // insert, load and delete calls.
        registerDao(Country.class, countryDao);
        registerDao(Server.class, serverDao);
    }

    public CountryDao getCountryDao() {
        return countryDao;
    }

    public ServerDao getServerDao() {
        return serverDao;
    }
}
