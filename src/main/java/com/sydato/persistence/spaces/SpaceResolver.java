package com.sydato.persistence.spaces;

import android.content.Context;

import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.Space;

/**
 * Picks the space to open a guide in when no space was named: the current space if it holds the
 * guide, otherwise the first stored space that does; null when none does.
 */
public class SpaceResolver {

    private final SpacesManager spacesManager;

    public SpaceResolver(SpacesManager spacesManager) {
        this.spacesManager = spacesManager;
    }

    public Space resolveOptimalSpace(Context context, String productIdentifier) {
        GuideToSpaceRelation relation = new GuideToSpaceRelationWrapper(context).getRelation(productIdentifier);
        if (relation == null) {
            return null;
        }
        Space current = spacesManager.getCurrentSpace();
        if (current != null && relation.hasSpace(current.getUid())) {
            return current;
        }
        for (String spaceUid : relation.getSpaces()) {
            Space space = spacesManager.getSpace(spaceUid);
            if (space != null) {
                return space;
            }
        }
        return null;
    }
}
