package com.sydato.persistence.spaces;

/**
 * Tells SpacesManager whether a user is signed in.
 */
public interface SessionStateHelper {
    boolean isUserLoggedIn();
}
