/*
 * Reports whether a user is signed in, and that user's id, which may be null.
 */
package com.sydato.android.billing;

import androidx.annotation.Nullable;

public interface BillingUserProvider {

    @Nullable
    String getUserId();

    boolean isLoggedIn();
}
