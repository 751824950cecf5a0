/*
 * Reads the sponsors of one guide from the guide database. next and nextByIndex both order them by
 * ascending id, so a guide yields a stable sequence: next steps past a given sponsor id and wraps
 * to the start, nextByIndex picks a position, and size counts the rows. Only the wrap-around query
 * in next catches corruption and disk errors; the other queries let them propagate.
 */
package com.sydato.persistence;

import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;

import com.crashlytics.android.Crashlytics;
import com.sydato.persistence.guide.GuideSponsor;
import com.sydato.persistence.guide.GuideSponsorDao;

import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class SponsorPersistence {

    private final GuideSponsorDao sponsorDao;

    public SponsorPersistence(com.sydato.persistence.guide.DaoSession session) {
        this.sponsorDao = session.getGuideSponsorDao();
    }

    /**
     * Example with sponsors 3, 5 and 9: previous 5 returns 9, previous 9 finds nothing beyond it
     * and wraps to 3, and a previous id of 0 or below goes straight to 3. A guide with no
     * sponsors, or a caught database error, gives null.
     */
    public GuideSponsor next(long guideId, long previousSponsorId){

        final WhereCondition guideIdCondition = GuideSponsorDao.Properties.GuideId.eq(guideId);

        if(previousSponsorId > 0) {
            final WhereCondition beyondLastSponsorCondition = GuideSponsorDao.Properties.Id.gt(previousSponsorId);
            final QueryBuilder<GuideSponsor> builder = sponsorDao.queryBuilder();
            builder.where(guideIdCondition, new WhereCondition[]{beyondLastSponsorCondition});
            builder.orderAsc(new Property[]{GuideSponsorDao.Properties.Id});
            builder.limit(1);

            final GuideSponsor next = builder.unique();
            if(null != next){
                return next;
            }

            // Nothing matched, so fall back to the guide's first sponsor
        }

        // A corrupt database or a disk I/O failure is reported to Crashlytics and becomes a null
        // result instead of an exception.
        try {
            final QueryBuilder<GuideSponsor> builder = sponsorDao.queryBuilder();
            builder.where(guideIdCondition, new WhereCondition[0]);
            builder.orderAsc(new Property[]{GuideSponsorDao.Properties.Id});
            builder.limit(1);
            return builder.unique();
        }
        catch (SQLiteDatabaseCorruptException | SQLiteDiskIOException e) {
            Crashlytics.logException(e);
        }
        return null;
    }

    /**
     * Loads every sponsor of the guide and returns the one at index. With sponsors 3, 5 and 9,
     * index 1 gives 5, while index 3 or any negative index gives null.
     */
    public GuideSponsor nextByIndex(long guideId, int index){
        final WhereCondition guideIdCondition = GuideSponsorDao.Properties.GuideId.eq(guideId);

        if(index >= 0) {
                final QueryBuilder<GuideSponsor> builder = sponsorDao.queryBuilder();
                builder.where(guideIdCondition, new WhereCondition[0]);
                builder.orderAsc(new Property[]{GuideSponsorDao.Properties.Id});
                final List<GuideSponsor> sponsorsList = builder.list();
                if (index < sponsorsList.size()) {
                    return sponsorsList.get(index);
                }
        }
        return null;
    }

    /**
     * Counts matching rows in SQL without loading them; a guide with no sponsors gives 0.
     */
    public long size(long guideId) {
        final WhereCondition guideIdCondition = GuideSponsorDao.Properties.GuideId.eq(guideId);
        final QueryBuilder<GuideSponsor> builder = sponsorDao.queryBuilder();
        builder.where(guideIdCondition, new WhereCondition[0]);
        return builder.count();
    }
}
