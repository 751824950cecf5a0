/*
 * Builds one data-access object for each of the nine entity tables of the app database and hands
 * them out through getters. The constructor gives each DAO its own DaoConfig on the shared
 * Database. It then registers each DAO under its entity class, so the generic AbstractDaoSession
 * calls such as insert or load can find the right DAO from an entity's class. createAllTables is
 * static and works on a bare Database before any session exists, laying down the same nine tables.
 */
package com.sydato.persistence;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session on the app database (spaces, guide-to-space relations, the to-do lists and the billing
 * pings, the inbox messages).
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One DAO per table, made once in the constructor and never replaced, so each getter returns
     * the same instance for the life of the session.
     */
    private final SpaceDao spaceDao;
    private final GuideToSpaceRelationDao guideToSpaceRelationDao;
    private final TodoListDao todoListDao;
    private final TodoItemDao todoItemDao;
    private final TodoItemContentDao todoItemContentDao;
    private final BillingPingDao billingPingDao;
    private final MyScheduleItemDao myScheduleItemDao;
    private final AdHocScheduleItemDao adHocScheduleItemDao;
    private final MessageDao messageDao;

    /**
     * The identity scope type goes to every DAO; with IdentityScopeType.None no entity cache is
     * kept, so each load reads the row again.
     */
    public DaoSession(Database db, IdentityScopeType type) {
        super(db);

        spaceDao = new SpaceDao(config(db, SpaceDao.class, type), this);
        guideToSpaceRelationDao = new GuideToSpaceRelationDao(config(db, GuideToSpaceRelationDao.class, type), this);
        todoListDao = new TodoListDao(config(db, TodoListDao.class, type), this);
        todoItemDao = new TodoItemDao(config(db, TodoItemDao.class, type), this);
        todoItemContentDao = new TodoItemContentDao(config(db, TodoItemContentDao.class, type), this);
        billingPingDao = new BillingPingDao(config(db, BillingPingDao.class, type), this);
        myScheduleItemDao = new MyScheduleItemDao(config(db, MyScheduleItemDao.class, type), this);
        adHocScheduleItemDao = new AdHocScheduleItemDao(config(db, AdHocScheduleItemDao.class, type), this);
        messageDao = new MessageDao(config(db, MessageDao.class, type), this);

        // Registration maps an entity class to its DAO; a class left out here would make the
        // session's generic methods fail for it even though its getter still works.
        registerDao(Space.class, spaceDao);
        registerDao(GuideToSpaceRelation.class, guideToSpaceRelationDao);
        registerDao(TodoList.class, todoListDao);
        registerDao(TodoItem.class, todoItemDao);
        registerDao(TodoItemContent.class, todoItemContentDao);
        registerDao(BillingPing.class, billingPingDao);
        registerDao(MyScheduleItem.class, myScheduleItemDao);
        registerDao(AdHocScheduleItem.class, adHocScheduleItemDao);
        registerDao(Message.class, messageDao);
    }

    /**
     * A fresh DaoConfig per DAO: it reads the table's columns from the DAO class, and
     * initIdentityScope sets up the cache kind chosen by type.
     */
    private static DaoConfig config(Database db, Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        DaoConfig daoConfig = new DaoConfig(db, daoClass);
        daoConfig.initIdentityScope(type);
        return daoConfig;
    }

    /** Creates every table of the app database. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        SpaceDao.createTable(db, ifNotExists);
        GuideToSpaceRelationDao.createTable(db, ifNotExists);
        TodoListDao.createTable(db, ifNotExists);
        TodoItemDao.createTable(db, ifNotExists);
        TodoItemContentDao.createTable(db, ifNotExists);
        BillingPingDao.createTable(db, ifNotExists);
        MyScheduleItemDao.createTable(db, ifNotExists);
        AdHocScheduleItemDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
    }

    public SpaceDao getSpaceDao() {
        return spaceDao;
    }

    public GuideToSpaceRelationDao getGuideToSpaceRelationDao() {
        return guideToSpaceRelationDao;
    }

    public TodoListDao getTodoListDao() {
        return todoListDao;
    }

    public TodoItemDao getTodoItemDao() {
        return todoItemDao;
    }

    public TodoItemContentDao getTodoItemContentDao() {
        return todoItemContentDao;
    }

    public BillingPingDao getBillingPingDao() {
        return billingPingDao;
    }

    public MyScheduleItemDao getMyScheduleItemDao() {
        return myScheduleItemDao;
    }

    public AdHocScheduleItemDao getAdHocScheduleItemDao() {
        return adHocScheduleItemDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }
}
