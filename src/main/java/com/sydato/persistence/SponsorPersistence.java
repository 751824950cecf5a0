package com.sydato.persistence;

import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;

import com.crashlytics.android.Crashlytics;
import com.sydato.persistence.guide.GuideSponsor;
import com.sydato.persistence.guide.GuideSponsorDao;

import java.util.List;

import org.greenrobot.greendao.f_2;
import org.greenrobot.greendao.j.i_2;
import org.greenrobot.greendao.j.k_2;

public class SponsorPersistence {

    private final GuideSponsorDao sponsorDao;

    public SponsorPersistence(com.sydato.persistence.guide.DaoSession session) {
        this.sponsorDao = session.getGuideSponsorDao();
    }

    /**
     * Returns the guide's sponsor that follows previousSponsorId, ordered by Id. If there is none,
     * or previousSponsorId is 0 or below, it returns the guide's first sponsor, so repeated calls
     * cycle around.
     */
    public GuideSponsor next(long guideId, long previousSponsorId){

        final k_2 guideIdCondition = GuideSponsorDao.Properties.GuideId.a(guideId);

        if(previousSponsorId > 0) {
            final k_2 beyondLastSponsorCondition = GuideSponsorDao.Properties.Id.c(previousSponsorId);
            final i_2<GuideSponsor> builder = sponsorDao.queryBuilder();
            builder.a(guideIdCondition, new k_2[]{beyondLastSponsorCondition});
            builder.a(new f_2[]{GuideSponsorDao.Properties.Id});
            builder.a(1);

            final GuideSponsor next = builder.g();
            if(null != next){
                return next;
            }

            // Nothing matched, so fall back to the guide's first sponsor
        }

        // Only this fallback query catches corrupt-database and disk I/O errors, logging them and
        // returning null; the same errors in the query above propagate to the caller.
        try {
            final i_2<GuideSponsor> builder = sponsorDao.queryBuilder();
            builder.a(guideIdCondition, new k_2[0]);
            builder.a(new f_2[]{GuideSponsorDao.Properties.Id});
            builder.a(1);
            return builder.g();
        }
        catch (SQLiteDatabaseCorruptException | SQLiteDiskIOException e) {
            Crashlytics.logException(e);
        }
        return null;
    }

    /**
     * Loads every sponsor of the guide, sorted by Id, just to pick one. A negative index or one
     * past the end returns null.
     */
    public GuideSponsor nextByIndex(long guideId, int index){
        final k_2 guideIdCondition = GuideSponsorDao.Properties.GuideId.a(guideId);

        if(index >= 0) {
                final i_2<GuideSponsor> builder = sponsorDao.queryBuilder();
                builder.a(guideIdCondition, new k_2[0]);
                builder.a(new f_2[]{GuideSponsorDao.Properties.Id});
                final List<GuideSponsor> sponsorsList = builder.e();
                if (index < sponsorsList.size()) {
                    return sponsorsList.get(index);
                }
        }
        return null;
    }

    public long size(long guideId) {
        final k_2 guideIdCondition = GuideSponsorDao.Properties.GuideId.a(guideId);
        final i_2<GuideSponsor> builder = sponsorDao.queryBuilder();
        builder.a(guideIdCondition, new k_2[0]);
        return builder.c();
    }
}
