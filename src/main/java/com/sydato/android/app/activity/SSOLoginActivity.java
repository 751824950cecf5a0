package com.sydato.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.persistence.BaseSessionState;

/**
 * A single-sign-on page (the url extra) in a WebView, for spaces whose guides can also be used
 * signed out. The sign-in ends on a page whose address carries the session token as "jwt": it is
 * stored and the result is OK. Leaving earlier cancels.
 */
public class SSOLoginActivity extends AppCompatActivity {

    private static final String EXTRA_URL = "url";
    private static final String PARAM_TOKEN = "jwt";

    public static Intent makeIntent(Activity activity, String url) {
        return new Intent(activity, SSOLoginActivity.class).putExtra(EXTRA_URL, url);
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
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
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
        BaseSessionState.getInstance().setData(token);
        setResult(RESULT_OK);
        finish();
        return true;
    }
}
