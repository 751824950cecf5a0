/*
 * Caches invitations per API key, keyed by invitation id. It offers the user behind an invitation,
 * a count of invitations addressed to the current user, and removal by id. At version 1 with
 * clear-on-upgrade set, stored data is cleared on upgrade instead of migrated.
 */
package com.sydato.attendees.cache;

import android.content.Context;

import com.sydato.attendees.util.NetworkingUtil;
import com.sydato.models.Invitation;
import com.sydato.models.User;
import com.sydato.persistence.cache.Cache;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.List;

public class InvitationCache extends Cache {
    private static final String DB_NAME = "invitations";

    public InvitationCache(Context applicationContext, String apiKey) {
        super(applicationContext, String.format("%s:%s", DB_NAME, apiKey));
    }

    private String constructKey(long invitationId) {
        return String.format("%s:%s", dbName, invitationId);
    }

    @Override
    protected String generateKey(Object item) {
        Invitation invitation = (Invitation) item;
        // Key is the bare id as text, e.g. "15"; a null invitation gets "null".
        return String.format("%s", invitation != null ? invitation.getId() : "null");
    }

    public User getInvitationUser(String userId) {
        return NetworkingUtil.getInvitationUser(getInvitations(), userId);
    }

    public List<Invitation> getInvitations() {
        return readAll(Invitation.class);
    }

    public int getNumInboundInvitations() {
        List<Invitation> invitations = getInvitations();

        // A missing or empty cache counts as zero.
        if (invitations == null || invitations.isEmpty()) return 0;

        int numInboundInvitations = 0;

        for (Invitation invitation : invitations) {
            // Counts invitations whose invitee equals the global current user; e.g. three
            // invitations with one addressed to the current user give 1.
            if (invitation.getInvitee() != null
                    && invitation.getInvitee().equals(GlobalsUtil.CURRENT_USER)) {
                numInboundInvitations++;
            }
        }

        return numInboundInvitations;
    }

    public boolean removeInvitation(long invitationId) {
        // Deletes by the "dbName:id" key from constructKey and returns delete's result.
        return delete(constructKey(invitationId));
    }

    @Override
    protected boolean shouldClearOnUpgrade() {
        return true;
    }

    @Override
    protected int getLatestDbVersion() {
        return 1;
    }

    @Override
    protected void migrate(int oldVersion, int newVersion) {
    }
}
