package com.sydato.android.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.persistence.spaces.SpacesManager;

import de.greenrobot.event.EventBus;

/**
 * The current space's custom sign-in page (Space.getSsoUrl()) in a WebView. The sign-in ends on a
 * page whose address carries "access_token": ThirdPartyAuthSuccessEvent is posted with it. Closing
 * the screen before that posts ThirdPartyAuthCanceledEvent.
 */
public class ThirdPartyAuthActivity extends AppCompatActivity {

    private static final String PARAM_TOKEN = "access_token";

    private boolean signedIn;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ThirdPartyAuthActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return onPageRequested(url);
            }
        });
        setContentView(webView);
        webView.loadUrl(SpacesManager.get().getCurrentSpace().getSsoUrl());
    }

    /**
     * @return true when the page ended the sign-in
     */
    boolean onPageRequested(String url) {
        Uri uri = Uri.parse(url);
        String token = uri.isHierarchical() ? uri.getQueryParameter(PARAM_TOKEN) : null;
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        signedIn = true;
        EventBus.getDefault().post(new ThirdPartyAuthSuccessEvent(token));
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        if (isFinishing() && !signedIn) {
            EventBus.getDefault().post(new ThirdPartyAuthCanceledEvent());
        }
        super.onDestroy();
    }
}
