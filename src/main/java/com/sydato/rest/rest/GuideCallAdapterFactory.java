/*
 * Sits first in each Retrofit service's call adapter chain and wraps every Call in a GuideCall
 * before handing it to the next adapter, such as the RxJava one. Whether the call is executed
 * directly or enqueued, its HTTP response passes through onResponse, which tells the listeners
 * about a 403 while the current guide provider reports an open guide. Failures without a response
 * are passed on unchecked.
 */
package com.sydato.rest.rest;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Watches every call for a 403 answer while a guide is open and reports it, with the open
 * guide's product identifier, to the forbidden-request listeners (the user may have lost access
 * to the guide). The call itself is adapted by the next factory as usual.
 */
public class GuideCallAdapterFactory extends CallAdapter.Factory {

    public interface CurrentGuideProvider {
        String getCurrentProductIdentifier();
        boolean hasGuide();
    }

    public interface OnForbiddenRequestListener {
        void onForbiddenRequest(String productIdentifier);
    }

    /**
     * Copy-on-write, so a listener added while a report is running doesn't disturb the loop; each
     * report walks a snapshot.
     */
    private final List<OnForbiddenRequestListener> listeners = new CopyOnWriteArrayList<>();
    private volatile CurrentGuideProvider currentGuideProvider;

    public void setCurrentGuideProvider(CurrentGuideProvider currentGuideProvider) {
        this.currentGuideProvider = currentGuideProvider;
    }

    public void addOnForbiddenRequestListener(OnForbiddenRequestListener listener) {
        listeners.add(listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // nextCallAdapter skips this factory and returns the adapter that would otherwise have
        // handled the return type, so the service still gets its usual Call or RxJava type.
        final CallAdapter<Object, Object> delegate =
                (CallAdapter<Object, Object>) retrofit.nextCallAdapter(this, returnType, annotations);
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return delegate.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                return delegate.adapt(new GuideCall<>(call));
            }
        };
    }

    private void onResponse(Response<?> response) {
        // Read once so the check and the identifier come from the same provider.
        CurrentGuideProvider provider = currentGuideProvider;
        // Only the status is checked; the body is left to the caller, and listeners run on
        // whatever thread delivers the response, before the caller sees it.
        if (response.code() == 403 && provider != null && provider.hasGuide()) {
            String productIdentifier = provider.getCurrentProductIdentifier();
            for (OnForbiddenRequestListener listener : listeners) {
                listener.onForbiddenRequest(productIdentifier);
            }
        }
    }

    private class GuideCall<T> implements Call<T> {
        private final Call<T> delegate;

        GuideCall(Call<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public Response<T> execute() throws IOException {
            Response<T> response = delegate.execute();
            onResponse(response);
            return response;
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            delegate.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    // Qualified because this anonymous Callback's own onResponse would otherwise
                    // be called.
                    GuideCallAdapterFactory.this.onResponse(response);
                    // The caller gets the wrapper, not the inner call, as the call it started.
                    callback.onResponse(GuideCall.this, response);
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    callback.onFailure(GuideCall.this, t);
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public Call<T> clone() {
            // The clone is wrapped too, so a re-run call is still watched.
            return new GuideCall<>(delegate.clone());
        }

        @Override
        public Request request() {
            return delegate.request();
        }

        @Override
        public Timeout timeout() {
            return delegate.timeout();
        }
    }
}
