/*
 * Answers billing's user questions from the global current-user field: someone counts as logged in
 * exactly when that field is non-null, and their id is that user's legacy id.
 */
package com.sydato.android.billing;

import androidx.annotation.Nullable;

import com.sydato.models.User;
import com.sydato.persistence.util.GlobalsUtil;

public class GlobalsUtilUserProvider implements BillingUserProvider {
    @Override
    @Nullable public String getUserId() {
        User user = GlobalsUtil.CURRENT_USER;
        if (user != null) {
            return user.getIdLegacy();
        }
        return null;
    }

    @Override
    public boolean isLoggedIn() {
        return GlobalsUtil.CURRENT_USER != null;
    }
}
