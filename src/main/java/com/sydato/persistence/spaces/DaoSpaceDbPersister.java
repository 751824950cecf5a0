package com.sydato.persistence.spaces;

import android.content.Context;

import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Space;
import com.sydato.persistence.SpaceDao;

import java.util.List;

/**
 * Stores spaces in the app database's "spaces" table, one row per uid.
 */
public class DaoSpaceDbPersister {

    private final Context context;

    public DaoSpaceDbPersister(Context context) {
        this.context = context;
    }

    private SpaceDao getDao() {
        return new GuidebookDatabase(context).newAppSession().getSpaceDao();
    }

    public Space load(String spaceUid) {
        return getDao().queryBuilder().where(SpaceDao.Properties.Uid.eq(spaceUid)).limit(1).unique();
    }

    public List<Space> loadAll() {
        return getDao().loadAll();
    }

    /**
     * Inserts the space, or overwrites the row of the space with the same uid.
     */
    public void save(Space space) {
        SpaceDao dao = getDao();
        Space stored = dao.queryBuilder().where(SpaceDao.Properties.Uid.eq(space.getUid())).limit(1).unique();
        if (stored != null) {
            space.setId(stored.getId());
        }
        space.setSchemaVersion(Space.SPACES_SCHEMA_VERSION);
        dao.insertOrReplace(space);
    }
}
