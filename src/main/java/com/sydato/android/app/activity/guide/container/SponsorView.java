package com.sydato.android.app.activity.guide.container;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sydato.module_common.activity.GuideActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.SponsorPersistence;
import com.sydato.persistence.guide.GuideSponsor;

/**
 * The guide's sponsors at the foot of the drawer: each opening of the drawer shows the next one,
 * from the image in the guide's bundle. Hidden when the guide has no sponsor.
 */
public class SponsorView extends ImageView {

    private long sponsorId;

    public SponsorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
    }

    public void setDrawerOpen(boolean open) {
        if (!open) {
            return;
        }
        GuideActivity activity = (GuideActivity) getContext();
        GuideSponsor sponsor = new SponsorPersistence(Persistence.GUIDE_SESSION.get(activity.guideId))
                .next(activity.guideId, sponsorId);
        if (sponsor == null) {
            setVisibility(GONE);
            return;
        }
        sponsorId = sponsor.getId();
        setImageBitmap(activity.guide.getBundle().getBitmap(sponsor.getImage()));
        setVisibility(VISIBLE);
    }
}
