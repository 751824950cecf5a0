package com.sydato.android.billing;

import android.content.Context;

import com.sydato.persistence.BillingPing;
import com.sydato.rest.rest.RetrofitProvider;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Handles billing use of the app for the specific instances where this app determines what to bill.
 * does not have knowledge of any outside instances of billing. Reads for user data are from globals that we assume are going to
 * be set before any of these billing code is called. This is a coupling with code outside of
 * this class that should be avoidable.
 */
public class BillingManager extends AbstractBillingManager {

    public BillingManager(Context context) {
        super(context);
    }

    @Override
    protected PingData buildPingData(BillingPing billingPing) {
        return PingDataFactory.build(context, billingPing);
    }

    @Override
    protected RegisterPayload generateRegisterPayload() {
        // The registration payload uses the same timestamp provider as ping start times.
        return RegisterPayloadFactory.create(context, getTimestampProvider().getTime());
    }

    @Override
    public BillingApi getApi() {
        return api;
    }

    @Override
    public BillingKeyProvider getKeyProvider() {
        return keyProvider;
    }

    @Override
    public Scheduler getObserverScheduler() {
        return observerScheduler;
    }

    @Override
    public PingProvider getPingProvider() {
        return pingProvider;
    }

    @Override
    public Scheduler getSubscriptionScheduler() {
        return subscriptionScheduler;
    }

    @Override
    protected BillingTimestampProvider getTimestampProvider() {
        return timestampProvider;
    }

    /**
     * These initializers run after super(context) has set context, so DaoPingProvider and
     * BillingSessionState get a non-null context.
     */
    private final BillingApi api = RetrofitProvider.newBuilderApi(BillingApi.class);
    /**
     * The key comes from a shared instance, so every manager sees the same stored key.
     */
    private final BillingKeyProvider keyProvider = BillingSessionState.getInstance(context);
    private final PingProvider pingProvider = new DaoPingProvider(context);
    private final BillingUserProvider userProvider = new GlobalsUtilUserProvider();
    private final BillingTimestampProvider timestampProvider = new TrueTimeTimestampProvider();

    /**
     * Requests are subscribed on this scheduler and results are delivered on observerScheduler.
     */
    private final Scheduler subscriptionScheduler = Schedulers.io();
    private final Scheduler observerScheduler = AndroidSchedulers.mainThread();

    @Override
    public BillingUserProvider getUserProvider() {
        return userProvider;
    }
}
