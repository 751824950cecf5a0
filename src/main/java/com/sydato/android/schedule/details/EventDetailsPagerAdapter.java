/*
 * Supplies the tabs of the session details pager. The Details page is always at position 0.
 * Discussion and Tools appear only when showInteract and isAttendanceManager allow, and their
 * positions shift to fill gaps. getCount, getItem and getPageTitle all use the same index helpers,
 * so the three must stay in agreement when a page is added.
 */
package com.sydato.android.schedule.details;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sydato.android.R;
import com.sydato.android.schedule.details.fragment.SessionDetailsFragment;
import com.sydato.android.schedule.details.fragment.SessionDiscussionFragment;
import com.sydato.android.schedule.details.fragment.SessionToolsFragment;

public class EventDetailsPagerAdapter extends FragmentPagerAdapter {
    public static final int PAGE_DETAILS = 0;

    private Context context;
    private long guideId;
    private long sessionId;
    private boolean isLimited;
    private boolean isAdhoc;
    private boolean showInteract;
    private boolean isAttendanceManager;

    public EventDetailsPagerAdapter(FragmentManager fm,
                                    Context context,
                                    long guideId,
                                    long sessionId,
                                    boolean isLimited,
                                    boolean isAdhoc,
                                    boolean showInteract,
                                    boolean isAttendanceManager) {
        super(fm);
        this.context = context;
        this.guideId = guideId;
        this.sessionId = sessionId;

        this.isLimited = isLimited;
        this.isAdhoc = isAdhoc;

        this.showInteract = showInteract;
        this.isAttendanceManager = isAttendanceManager;
    }

    private int getDetailsIndex() {
        return PAGE_DETAILS;
    }

    /**
     * Returns -1 when hidden. No pager position is ever -1, so a hidden page never matches in
     * getItem or getPageTitle.
     */
    private int getDiscussionIndex() {
        return showInteract ? 1 : -1;
    }

    /**
     * Tools follows Discussion when both are shown (index 2). When only the manager flag is set,
     * it takes index 1. For example, showInteract false and isAttendanceManager true gives
     * Discussion -1, Tools 1 and a count of 2.
     */
    public int getToolsIndex() {
        return showInteract & isAttendanceManager ? 2 : isAttendanceManager ? 1 : -1;
    }

    /**
     * The count must equal one plus the number of optional pages enabled, or a position would
     * reach the exception in getItem.
     */
    @Override
    public int getCount() {
        if (showInteract && isAttendanceManager) {
            return 3;
        } else if (showInteract || isAttendanceManager) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public Fragment getItem(int position) {
        if (position == getDetailsIndex()) {
            return SessionDetailsFragment.newInstance(this.guideId, this.sessionId, isLimited, isAdhoc);
        } else if (position == getDiscussionIndex()) {
            return SessionDiscussionFragment.newInstance(this.sessionId, this.guideId);
        } else if (position == getToolsIndex()) {
            return SessionToolsFragment.newInstance(this.guideId, this.sessionId);
        } else {
            throw new IllegalArgumentException("Item index out of bounds!");
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The -1 start value is never used: each branch either assigns a string resource or
        // throws.
        int resourceId = -1;

        if (position == getDetailsIndex()) {
            resourceId = R.string.DETAILS;
        } else if (position == getDiscussionIndex()) {
            resourceId = R.string.DISCUSSION;
        } else if (position == getToolsIndex()) {
            resourceId = R.string.TOOLS;
        } else {
            throw new IllegalArgumentException("Page title index out of bounds!");
        }

        return context.getResources().getString(resourceId);
    }
}
