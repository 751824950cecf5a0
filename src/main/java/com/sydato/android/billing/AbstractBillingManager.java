package com.sydato.android.billing;

import android.content.Context;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.persistence.BillingPing;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Base class to manage billing of Guidebook cloud resources.
 *
 * Extend this class to implement billing for various contexts within the Guidebook universe.
 *
 * req: Context
 * req: BillingApi, for registration and logging one's usage
 * req: PingProvider, to manage caching a user's session in the app until it can be sent to the server
 * req: BillingKeyProvider, to manage retrieval and storage of the session id to uniquely identify a
 * user's session in the app
 */
public abstract class AbstractBillingManager {

    protected Context context;

    /**
     * Subclasses' field initializers run after this assignment, so they can already use context.
     */
    public AbstractBillingManager(Context context) {
        this.context = context;
    }

    protected abstract BillingApi getApi();

    protected abstract BillingKeyProvider getKeyProvider();

    protected abstract Scheduler getObserverScheduler();

    protected abstract PingProvider getPingProvider();

    protected abstract Scheduler getSubscriptionScheduler();

    protected abstract BillingUserProvider getUserProvider();

    protected abstract PingData buildPingData(BillingPing billingPing);

    protected abstract RegisterPayload generateRegisterPayload();

    protected abstract BillingTimestampProvider getTimestampProvider();

    /**
     * Call this on application's onCreate to enable the retrying of cached pings.
     */
    public void onAppStart() {
        // Sends any pings saved earlier, such as those stored while no billing key existed or a
        // request failed.
        sendCachedPings();
    }

    /**
     * Call this when a user enters a coded session to begin the logging and billing process
     *
     * @param billingProductIdentifier identifies the type of resource this session is for. This
     *                                 is an arbitrary string value.
     * @param billingSubscriptionKey provides a key to an organization.
     */
    public void onSessionStart(final String billingProductIdentifier,
            final String billingSubscriptionKey) {
        BillingPing billingPing = new BillingPing();
        billingPing.setProductIdentifier(billingProductIdentifier);
        billingPing.setSpaceUid(billingSubscriptionKey);
        // The user id is attached only for a logged-in user; otherwise the ping carries none.
        if (getUserProvider().isLoggedIn()) {
            billingPing.setUserId(getUserProvider().getUserId());
        }
        billingPing.setStartTime(getTimestampProvider().getTime());
        // The ping is stored before any request, so if the send fails it stays saved and is
        // retried on the next call.
        getPingProvider().savePing(billingPing);
        this.sendCachedPings();
    }

    /**
     * If the api is called successfully, deletes the saved ping so as to avoid duplicate pings.
     */
    public synchronized void sendCachedPings() {
        // With no key, nothing is pinged. Registration runs first, and its success handler stores
        // the key and calls back in to send the pings.
        if (getKeyProvider().hasKey()) {
            for (BillingPing billingPing : getPingProvider().getPings()) {
                getApi().ping(buildPingData(billingPing))
                        .subscribeOn(getSubscriptionScheduler())
                        .observeOn(getObserverScheduler())
                        .flatMap(response -> {
                            // A 400 passes through so PingObserver deletes the ping and it is not
                            // resent.
                            if (response.isSuccessful() || response.code() == 400) {
                                return Observable.just(response);
                            } else if (response.code() == 401) {
                                if (getKeyProvider().hasKey()) {
                                    onSdidInvalid();
                                }
                                // An empty result completes without reaching onNext, so the ping
                                // stays stored for a later attempt.
                                return Observable.empty();
                            } else if (response.code() == 503) {
                                // A 503 also keeps the ping stored, and it is not retried now.
                                return Observable.empty();
                            }
                            // Any other code becomes an error, which retry(3) resubscribes up to
                            // three more times before PingObserver logs it.
                            return Observable.error(new HttpException(response));
                        })
                        .doOnError(Throwable::printStackTrace)
                        .retry(3)
                        .subscribe(new PingObserver(billingPing.getId(), getPingProvider()));
            }
        } else {
            getApi().register(generateRegisterPayload())
                    .subscribeOn(getSubscriptionScheduler())
                    .observeOn(getObserverScheduler())
                    .subscribe(key -> {
                        getKeyProvider().setKey(key);
                        sendCachedPings();
                    }, Throwable::printStackTrace);
        }
    }

    private void fireRegisterEvent() {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder().setEvent("DeviceRegistered").build());
    }

    /**
     * Clearing the key makes the next send take the registration branch.
     */
    private void onSdidInvalid() {
        getKeyProvider().setKey(null);
        sendCachedPings();
    }

    /**
     * On success, stores the key, records a "DeviceRegistered" event and resends. Failures are
     * ignored.
     */
    private Callback<BillingKey> registerCallback = new Callback<BillingKey>() {
        @Override
        public void onResponse(Call<BillingKey> call, Response<BillingKey> response) {
            if (response.isSuccessful() && response.body() != null) {
                getKeyProvider().setKey(response.body());
                fireRegisterEvent();
                sendCachedPings();
            }
        }
        @Override
        public void onFailure(Call<BillingKey> call, Throwable t) {
        }
    };
}
