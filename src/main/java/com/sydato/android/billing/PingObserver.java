/*
 * Handles the reply to one cached ping's request by deleting a stored ping; errors are only
 * printed and completion does nothing, so a failed ping stays stored.
 */
package com.sydato.android.billing;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.Response;

/**
 * Observes responses to Ping API requests to clean up our local storage as appropriate
 */
public class PingObserver implements Observer<Response<PingResponse>> {

    private long pingId;
    private PingProvider pingProvider;
    private Disposable disposable;

    public PingObserver(long id, PingProvider pingProvider) {
        this.pingId = id;
        this.pingProvider = pingProvider;
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void onNext(Response<PingResponse> response) {
        // On success the ping removed is the one whose id the server returns in the body, not
        // necessarily this observer's pingId.
        if (response.isSuccessful() && response.body() != null) {
            long id = Long.valueOf(response.body().getId());
            pingProvider.deletePing(id);
        } else if (response.code() == 400) {
            pingProvider.deletePing(pingId);
        }
    }

    @Override
    public void onComplete() {

    }
}
