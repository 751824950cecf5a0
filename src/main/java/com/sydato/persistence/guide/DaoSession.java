/*
 * Builds one greenDAO session over a guide database. The constructor creates a DAO for each of
 * seventeen entity types, each with its own DaoConfig and an identity scope of the given type. It
 * then registers each DAO by entity class so the base session's generic methods can find it.
 * createAllTables creates the matching tables in the same order. All the DAOs share the one
 * Database passed in.
 */
package com.sydato.persistence.guide;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session on one guide's database (guide.db in the guide bundle): the guide row, sessions, points
 * of interest, sponsors, menu items, tours, maps, locations and tracks.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Created once in the constructor and final, so each getter returns the same DAO for the whole
     * life of the session.
     */
    private final GuideDao guideDao;
    private final GuideEventDao guideEventDao;
    private final GuidePoiDao guidePoiDao;
    private final GuideSponsorDao guideSponsorDao;
    private final GuideMenuItemDao guideMenuItemDao;
    private final GuideTourDao guideTourDao;
    private final GuideTourStopDao guideTourStopDao;
    private final GuideTourStopPointDao guideTourStopPointDao;
    private final GuideTourStopImageDao guideTourStopImageDao;
    private final GuideTourMediaTrackDao guideTourMediaTrackDao;
    private final GuideTourMediaDao guideTourMediaDao;
    private final GuideMapDao guideMapDao;
    private final GuideLocationDao guideLocationDao;
    private final GuideRegionDao guideRegionDao;
    private final GuideEventLocationDao guideEventLocationDao;
    private final GuidePoiLocationDao guidePoiLocationDao;
    private final GuideTrackDao guideTrackDao;

    /**
     * super(db) must come first. The DAOs below receive this session while the constructor is
     * still running.
     */
    public DaoSession(Database db, IdentityScopeType type) {
        super(db);

        // Each DAO gets its own DaoConfig, so identity scopes are per entity type. With
        // IdentityScopeType.Session, loading the same key twice from one DAO returns the same
        // object; with IdentityScopeType.None, each load creates a new object.
        guideDao = new GuideDao(config(db, GuideDao.class, type), this);
        guideEventDao = new GuideEventDao(config(db, GuideEventDao.class, type), this);
        guidePoiDao = new GuidePoiDao(config(db, GuidePoiDao.class, type), this);
        guideSponsorDao = new GuideSponsorDao(config(db, GuideSponsorDao.class, type), this);
        guideMenuItemDao = new GuideMenuItemDao(config(db, GuideMenuItemDao.class, type), this);
        guideTourDao = new GuideTourDao(config(db, GuideTourDao.class, type), this);
        guideTourStopDao = new GuideTourStopDao(config(db, GuideTourStopDao.class, type), this);
        guideTourStopPointDao = new GuideTourStopPointDao(config(db, GuideTourStopPointDao.class, type), this);
        guideTourStopImageDao = new GuideTourStopImageDao(config(db, GuideTourStopImageDao.class, type), this);
        guideTourMediaTrackDao = new GuideTourMediaTrackDao(config(db, GuideTourMediaTrackDao.class, type), this);
        guideTourMediaDao = new GuideTourMediaDao(config(db, GuideTourMediaDao.class, type), this);
        guideMapDao = new GuideMapDao(config(db, GuideMapDao.class, type), this);
        guideLocationDao = new GuideLocationDao(config(db, GuideLocationDao.class, type), this);
        guideRegionDao = new GuideRegionDao(config(db, GuideRegionDao.class, type), this);
        guideEventLocationDao = new GuideEventLocationDao(config(db, GuideEventLocationDao.class, type), this);
        guidePoiLocationDao = new GuidePoiLocationDao(config(db, GuidePoiLocationDao.class, type), this);
        guideTrackDao = new GuideTrackDao(config(db, GuideTrackDao.class, type), this);

        // Maps each entity class to its DAO so class-based session calls, such as load or insert,
        // reach the right DAO. An entity class missing here makes those calls fail because no DAO
        // is registered.
        registerDao(Guide.class, guideDao);
        registerDao(GuideEvent.class, guideEventDao);
        registerDao(GuidePoi.class, guidePoiDao);
        registerDao(GuideSponsor.class, guideSponsorDao);
        registerDao(GuideMenuItem.class, guideMenuItemDao);
        registerDao(GuideTour.class, guideTourDao);
        registerDao(GuideTourStop.class, guideTourStopDao);
        registerDao(GuideTourStopPoint.class, guideTourStopPointDao);
        registerDao(GuideTourStopImage.class, guideTourStopImageDao);
        registerDao(GuideTourMediaTrack.class, guideTourMediaTrackDao);
        registerDao(GuideTourMedia.class, guideTourMediaDao);
        registerDao(GuideMap.class, guideMapDao);
        registerDao(GuideLocation.class, guideLocationDao);
        registerDao(GuideRegion.class, guideRegionDao);
        registerDao(GuideEventLocation.class, guideEventLocationDao);
        registerDao(GuidePoiLocation.class, guidePoiLocationDao);
        registerDao(GuideTrack.class, guideTrackDao);
    }

    /**
     * DaoConfig reads the table name and column metadata from the DAO class. initIdentityScope
     * then creates an empty cache of the requested type, or none for IdentityScopeType.None.
     */
    private static DaoConfig config(Database db, Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        DaoConfig daoConfig = new DaoConfig(db, daoClass);
        daoConfig.initIdentityScope(type);
        return daoConfig;
    }

    /** Creates every table of the guide database (the schema the server's guide.db follows). */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, tables already present are kept, so the call can be repeated on a
        // partly built database. With false, the first existing table makes execSQL throw and the
        // tables after it are not created.
        GuideDao.createTable(db, ifNotExists);
        GuideEventDao.createTable(db, ifNotExists);
        GuidePoiDao.createTable(db, ifNotExists);
        GuideSponsorDao.createTable(db, ifNotExists);
        GuideMenuItemDao.createTable(db, ifNotExists);
        GuideTourDao.createTable(db, ifNotExists);
        GuideTourStopDao.createTable(db, ifNotExists);
        GuideTourStopPointDao.createTable(db, ifNotExists);
        GuideTourStopImageDao.createTable(db, ifNotExists);
        GuideTourMediaTrackDao.createTable(db, ifNotExists);
        GuideTourMediaDao.createTable(db, ifNotExists);
        GuideMapDao.createTable(db, ifNotExists);
        GuideLocationDao.createTable(db, ifNotExists);
        GuideRegionDao.createTable(db, ifNotExists);
        GuideEventLocationDao.createTable(db, ifNotExists);
        GuidePoiLocationDao.createTable(db, ifNotExists);
        GuideTrackDao.createTable(db, ifNotExists);
    }

    /**
     * The getters return the DAOs built in the constructor and create nothing new.
     */
    public GuideDao getGuideDao() {
        return guideDao;
    }

    public GuideEventDao getGuideEventDao() {
        return guideEventDao;
    }

    public GuidePoiDao getGuidePoiDao() {
        return guidePoiDao;
    }

    public GuideSponsorDao getGuideSponsorDao() {
        return guideSponsorDao;
    }

    public GuideMenuItemDao getGuideMenuItemDao() {
        return guideMenuItemDao;
    }

    public GuideTourDao getGuideTourDao() {
        return guideTourDao;
    }

    public GuideTourStopDao getGuideTourStopDao() {
        return guideTourStopDao;
    }

    public GuideTourStopPointDao getGuideTourStopPointDao() {
        return guideTourStopPointDao;
    }

    public GuideTourStopImageDao getGuideTourStopImageDao() {
        return guideTourStopImageDao;
    }

    public GuideTourMediaTrackDao getGuideTourMediaTrackDao() {
        return guideTourMediaTrackDao;
    }

    public GuideTourMediaDao getGuideTourMediaDao() {
        return guideTourMediaDao;
    }

    public GuideMapDao getGuideMapDao() {
        return guideMapDao;
    }

    public GuideLocationDao getGuideLocationDao() {
        return guideLocationDao;
    }

    public GuideRegionDao getGuideRegionDao() {
        return guideRegionDao;
    }

    public GuideEventLocationDao getGuideEventLocationDao() {
        return guideEventLocationDao;
    }

    public GuidePoiLocationDao getGuidePoiLocationDao() {
        return guidePoiLocationDao;
    }

    public GuideTrackDao getGuideTrackDao() {
        return guideTrackDao;
    }
}
