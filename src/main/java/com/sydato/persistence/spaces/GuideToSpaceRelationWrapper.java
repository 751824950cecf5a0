/*
 * Reads guide-to-space relations from the app database, either by looking up one product
 * identifier or by scanning every relation for a space uid. Each call opens a new app session to
 * get its DAO. The nested event carries the uid of a space whose guides changed.
 */
package com.sydato.persistence.spaces;

import android.content.Context;

import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.GuideToSpaceRelationDao;
import com.sydato.persistence.GuidebookDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads which spaces each downloaded guide belongs to.
 */
public class GuideToSpaceRelationWrapper {

    /**
     * Posted when the guides of a space change.
     */
    public static class GuideToSpaceRelationUpdatedEvent {
        public final String spaceUid;

        public GuideToSpaceRelationUpdatedEvent(String spaceUid) {
            this.spaceUid = spaceUid;
        }
    }

    private final Context context;

    public GuideToSpaceRelationWrapper(Context context) {
        this.context = context;
    }

    private GuideToSpaceRelationDao getDao() {
        return new GuidebookDatabase(context).newAppSession().getGuideToSpaceRelationDao();
    }

    /**
     * The relation of a guide, or null when the guide is in no space.
     */
    public GuideToSpaceRelation getRelation(String productIdentifier) {
        // Takes at most one row, so if several rows share the identifier, only one of them is
        // returned.
        return getDao().queryBuilder()
                .where(GuideToSpaceRelationDao.Properties.ProductIdentifier.eq(productIdentifier))
                .limit(1)
                .unique();
    }

    public List<GuideToSpaceRelation> getRelationsForSpace(String spaceUid) {
        List<GuideToSpaceRelation> relations = new ArrayList<>();
        // Loads every relation and filters them in memory with hasSpace, so the cost grows with
        // the total number of relations; an unknown uid gives an empty list.
        for (GuideToSpaceRelation relation : getDao().loadAll()) {
            if (relation.hasSpace(spaceUid)) {
                relations.add(relation);
            }
        }
        return relations;
    }
}
