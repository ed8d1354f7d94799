/*
 * Builds one ComicDao and one LibDao over this session's database, each from its own copy of the
 * config supplied in the map, and registers them with the base session by entity class. clear
 * empties the identity scopes of both.
 */
package com.lorsalix.lzmanga.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * {@inheritDoc}
 * 
 * @see AbstractDaoSession
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig comicDaoConfig;
    private final DaoConfig libDaoConfig;

    private final ComicDao comicDao;
    private final LibDao libDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that the identity scope set up here belongs to this session
        // only. A missing entry in the map makes get return null, and the clone call then throws.
        comicDaoConfig = daoConfigMap.get(ComicDao.class).clone();
        comicDaoConfig.initIdentityScope(type);

        libDaoConfig = daoConfigMap.get(LibDao.class).clone();
        libDaoConfig.initIdentityScope(type);

        comicDao = new ComicDao(comicDaoConfig, this);
        libDao = new LibDao(libDaoConfig, this);

        registerDao(Comic.class, comicDao);
        registerDao(com.lorsalix.lzmanga.entity.Lib.class, libDao);
    }
    
    public void clear() {
        comicDaoConfig.clearIdentityScope();
        libDaoConfig.clearIdentityScope();
    }

    public ComicDao getComicDao() {
        return comicDao;
    }

    public LibDao getLibDao() {
        return libDao;
    }

}
