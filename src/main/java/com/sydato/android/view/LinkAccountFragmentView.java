/*
 * Drives a screen that lists account providers and links the one the user taps. Clicking a
 * provider view shows the loading view in place of the list and asks that provider for
 * credentials, which reports back through onCredentialsReceived, onCancelled or onError. Received
 * credentials become a link request on the shared request queue. The request's success and error
 * handlers, like cancellation and provider errors, end by restoring the list with showDone. A
 * successful link also notifies the optional Listener and records an analytics event.
 */
package com.sydato.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.controller.ProviderListener;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.LinkAccountResponse;
import com.sydato.android.network.LinkAccountRequest;
import com.sydato.android.network.LinkedAccountsApi;
import com.sydato.android.util.LogUtil;
import com.sydato.models.ErrorResponse;
import com.sydato.rest.RequestQueue;
import com.sydato.util.ToastUtil;

import java.util.List;

public class LinkAccountFragmentView implements ProviderListener, BaseProviderView.Listener {
    private static final String TAG = LinkAccountFragmentView.class.getSimpleName();

    private final LinkedAccountsApi mApi;
    private final View mLoading;
    private final View mView;
    private final ViewGroup mContainer;
    /**
     * Shared queue instance; every link request built here is queued on it.
     */
    private final RequestQueue mQueue = RequestQueue.getInstance();

    private Listener mListener;
    private Context mContext;

    public LinkAccountFragmentView(final List<Provider> providers, LayoutInflater inflater, View view) {
        mContext = view.getContext();
        mView = view;

        mApi = new LinkedAccountsApi(mContext.getApplicationContext());
        mContainer = view.findViewById(R.id.container);
        mLoading = view.findViewById(R.id.loadingLinkAccountFragment);

        for (Provider provider : providers) {
            // Each provider gets its own view added to the container, with this object as its
            // click listener.
            ProviderView.add(provider, inflater, mContainer).setListener(this);
        }
    }

    @Override public void onCancelled() {
        showDone();
    }

    @Override public void onClick(Provider provider) {
        showLoading();
        provider.getCredentials(this);
    }

    @Override
    public void onCredentialsReceived(Provider provider, Credentials credentials) {
        // The request carries the provider's name string from getProvider, not the Provider
        // object.
        Request request = new Request(mContext, provider.getProvider(), credentials);
        mQueue.queue(request);
    }

    @Override public void onError(ErrorResponse.TYPE error, String reason) {
        showDone();
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    private void showDone() {
        mLoading.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        mLoading.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.GONE);
    }

    private void trackLinking(final String provider) {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("ThirdPartyAccountLinked")
                .addProperty("context", "account_management")
                .addProperty("service_provider", provider)
                .build());
    }

    public interface Listener {
        void onAccountLinked();
    }

    private class Request extends LinkAccountRequest {
        private Request(Context context, String provider, Credentials credentials) {
            super(context, provider, credentials, mApi, null);
        }

        @Override public void onError(String message) {
            // Only a message equal to CONFLICT, in any letter case, picks the conflict text. Any
            // other message gets the generic error, including null, since the call is made on the
            // literal.
            int errorRes = "CONFLICT".equalsIgnoreCase(message) ?
                    R.string.ACCOUNT_LINK_CONFLICT :
                    R.string.ERROR;

            ToastUtil.showToastCenter(mView.getContext(), errorRes);
            LogUtil.e(TAG, message);
            showDone();
        }

        /**
         * Nothing extra is needed before the request; the loading view was already shown in
         * onClick.
         */
        @Override public void onPreExecute() {

        }

        @Override public void onSuccess(LinkAccountResponse response) {
            // The base success handling runs first; then the listener is told, the link is tracked
            // with the provider name taken from the response, and the list is shown again.
            super.onSuccess(response);

            if (mListener != null ) {
                mListener.onAccountLinked();
            }

            trackLinking(response.getData().getProvider());
            showDone();
        }
    }
}
