package com.sydato.android.billing;

import com.sydato.persistence.BillingPing;

import java.util.List;

/**
 * Keeps pings until the server has taken them.
 */
public interface PingProvider {

    void savePing(BillingPing billingPing);

    List<BillingPing> getPings();

    void deletePing(long id);
}
