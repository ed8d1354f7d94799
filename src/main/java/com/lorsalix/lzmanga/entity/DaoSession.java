package com.lorsalix.lzmanga.entity;

import java.util.Map;

import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.b.a;
import org.greenrobot.greendao.c_2;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * {@inheritDoc}
 * 
 * @see c_2
*/
public class DaoSession extends c_2 {

    private final a comicDaoConfig;
    private final a libDaoConfig;

    private final ComicDao comicDao;
    private final LibDao libDao;

    public DaoSession(org.greenrobot.greendao.a.a db, IdentityScopeType type, Map<Class<? extends a_2<?, ?>>, a>
            daoConfigMap) {
        super(db);

        // Each DAO gets its own config, with the identity scope type applied before the DAO is
        // built. The map must hold both DAO classes, otherwise get returns null and this throws
        // NullPointerException.
        comicDaoConfig = daoConfigMap.get(ComicDao.class).a();
        comicDaoConfig.a(type);

        libDaoConfig = daoConfigMap.get(LibDao.class).a();
        libDaoConfig.a(type);

        comicDao = new ComicDao(comicDaoConfig, this);
        libDao = new LibDao(libDaoConfig, this);

        registerDao(Comic.class, comicDao);
        registerDao(com.lorsalix.lzmanga.entity.Lib.class, libDao);
    }
    
    public void clear() {
        comicDaoConfig.c();
        libDaoConfig.c();
    }

    public ComicDao getComicDao() {
        return comicDao;
    }

    public LibDao getLibDao() {
        return libDao;
    }

}
