/*
 * Stores billing pings through the app database's BillingPing DAO. Saving inserts a row, listing
 * loads every stored row, and deleting removes the row whose key is the given id.
 */
package com.sydato.android.billing;

import android.content.Context;

import com.sydato.persistence.BillingPing;
import com.sydato.persistence.BillingPingDao;
import com.sydato.persistence.GuidebookDatabase;

import java.util.List;

/**
 * Keeps the pings in the app database.
 */
public class DaoPingProvider implements PingProvider {

    private final BillingPingDao dao;

    public DaoPingProvider(Context context) {
        // The DAO comes from a new database session opened here and is used for the whole life of
        // this object.
        dao = new GuidebookDatabase(context).newAppSession().getBillingPingDao();
    }

    @Override
    public void savePing(BillingPing billingPing) {
        dao.insert(billingPing);
    }

    @Override
    public List<BillingPing> getPings() {
        return dao.loadAll();
    }

    @Override
    public void deletePing(long id) {
        dao.deleteByKey(id);
    }
}
