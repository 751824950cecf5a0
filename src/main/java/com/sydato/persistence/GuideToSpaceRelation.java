/*
 * Entity row that ties one product identifier to a comma-joined list of space uids, with helpers
 * that turn the column into a list and add a uid to it.
 */
package com.sydato.persistence;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Links a downloaded guide (by product identifier) to the spaces it belongs to. The space uids
 * are stored in one column, separated by commas.
 */
public class GuideToSpaceRelation {

    private static final String SEPARATOR = ",";

    private Long id;
    private String productIdentifier;
    private String spaceUids;

    public GuideToSpaceRelation() {
    }

    public GuideToSpaceRelation(Long id, String productIdentifier, String spaceUids) {
        this.id = id;
        this.productIdentifier = productIdentifier;
        this.spaceUids = spaceUids;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public String getSpaceUids() {
        return spaceUids;
    }

    public void setSpaceUids(String spaceUids) {
        this.spaceUids = spaceUids;
    }

    public List<String> getSpaces() {
        // Null or empty gives an empty list; each call returns a new mutable list, so callers can
        // add to it without changing spaceUids.
        if (TextUtils.isEmpty(spaceUids)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(spaceUids.split(SEPARATOR)));
    }

    public boolean hasSpace(String spaceUid) {
        return getSpaces().contains(spaceUid);
    }

    public void addSpace(Space space) {
        // A null space or a uid already listed leaves the column unchanged: adding "b" to "a,b"
        // keeps "a,b", while adding "c" gives "a,b,c".
        if (space == null || hasSpace(space.getUid())) {
            return;
        }
        List<String> spaces = getSpaces();
        spaces.add(space.getUid());
        spaceUids = TextUtils.join(SEPARATOR, spaces);
    }
}
