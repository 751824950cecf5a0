package com.sydato.permissions;

import com.sydato.persistence.Space;

/**
 * Gives the space the user is in, or null.
 */
public interface CurrentSpaceProvider {
    Space getCurrentSpace();
}
