package com.sydato.android.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydato.android.app.fragment.SignInFragment;

/**
 * A provider's sign-in page. When the page sends the browser to the redirect URL, its answer is
 * read instead of loaded: "error" (the user declined) cancels, a "state" other than ours is an
 * error, and "code" or "oauth_verifier" is handed to the listener.
 */
public abstract class AuthenticationWebView extends WebView {

    private SignInFragment.Listener listener;

    public AuthenticationWebView(Context context) {
        super(context);
    }

    public AuthenticationWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthenticationWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected abstract String getState();

    public abstract void setState(String state);

    public abstract String getRedirectUrl();

    public void setListener(SignInFragment.Listener listener) {
        this.listener = listener;
    }

    protected void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return onPageRequested(url);
            }
        });
    }

    /**
     * @return true when the URL is the redirect, which ends the sign-in
     */
    public boolean onPageRequested(String url) {
        if (!url.startsWith(getRedirectUrl())) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String verifier = uri.getQueryParameter("code") != null ? uri.getQueryParameter("code") : uri.getQueryParameter("oauth_verifier");
        String state = uri.getQueryParameter("state");
        if (uri.getQueryParameter("error") != null) {
            listener.onCancel();
        } else if (state != null && !state.equals(getState())) {
            listener.onError("state mismatch");
        } else if (TextUtils.isEmpty(verifier)) {
            listener.onError("no verifier");
        } else {
            listener.onVerifierReceived(verifier);
        }
        return true;
    }
}
