/*
 * Opens a greenDAO session over one database that owns the single DAO for SchulteDaoEntity, with
 * the identity scope type the caller chooses.
 */
package com.sun.schulte.greendao;

import com.sun.schulte.bean.SchulteDaoEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig schulteDaoEntityDaoConfig;

    private final SchulteDaoEntityDao schulteDaoEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The shared config is cloned so the identity scope set up next belongs to this session
        // alone.
        schulteDaoEntityDaoConfig = daoConfigMap.get(SchulteDaoEntityDao.class).clone();
        schulteDaoEntityDaoConfig.initIdentityScope(type);

        schulteDaoEntityDao = new SchulteDaoEntityDao(schulteDaoEntityDaoConfig, this);

        // Registering under the entity class lets the base session's generic methods route that
        // entity to this DAO.
        registerDao(SchulteDaoEntity.class, schulteDaoEntityDao);
    }
    
    /**
     * Empties the identity-scope cache so later reads load entities from the database again.
     */
    public void clear() {
        schulteDaoEntityDaoConfig.clearIdentityScope();
    }

    public SchulteDaoEntityDao getSchulteDaoEntityDao() {
        return schulteDaoEntityDao;
    }

}
