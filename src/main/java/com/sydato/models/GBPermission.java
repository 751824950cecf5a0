package com.sydato.models;

/**
 * Permissions a user can hold for a guide.
 */
public enum GBPermission {
    GUIDE_VERIFY_ATTENDEE,
    MOBILE_ADMIN
}
