/*
 * Adapts SpacesManager to CurrentSpaceProvider by passing each request straight to the manager.
 * The answer is whatever space the manager holds at the moment of the call.
 */
package com.sydato.android.util;

import com.sydato.permissions.CurrentSpaceProvider;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;

/**
 * The current space as SpacesManager keeps it.
 */
public class SpacesManagerCurrentSpaceProvider implements CurrentSpaceProvider {

    private final SpacesManager spacesManager;

    public SpacesManagerCurrentSpaceProvider(SpacesManager spacesManager) {
        this.spacesManager = spacesManager;
    }

    @Override
    public Space getCurrentSpace() {
        return spacesManager.getCurrentSpace();
    }
}
