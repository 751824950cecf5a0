// Stand-in for the Facebook SDK 3 (com.facebook.SessionLoginBehavior): whether login goes through the Facebook app.
package com.facebook;

public enum SessionLoginBehavior {
    SSO_WITH_FALLBACK,
    SSO_ONLY,
    SUPPRESS_SSO
}
