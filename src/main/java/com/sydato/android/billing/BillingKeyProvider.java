package com.sydato.android.billing;

import androidx.annotation.Nullable;

public interface BillingKeyProvider {

    boolean hasKey();

    /**
     * null forgets the key, so the device registers again.
     */
    void setKey(@Nullable BillingKey key);

    @Nullable
    BillingKey getKey();
}
