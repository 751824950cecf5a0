package com.sydato.android.spaces;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.spaces.SpacesManager;

/**
 * The space's web log-in (Space.getSsoUrl()) in a WebView. The log-in ends on a page whose address
 * carries the session token as "jwt": the user is then signed in and the result is OK.
 */
public class SSOLoginActivity extends AppCompatActivity {

    private static final String EXTRA_SPACE_UID = "spaceUid";
    private static final String PARAM_TOKEN = "jwt";

    public static Intent makeIntent(Context context, String spaceUid) {
        return new Intent(context, SSOLoginActivity.class).putExtra(EXTRA_SPACE_UID, spaceUid);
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
        webView.loadUrl(SpacesManager.get().getSpace(getIntent().getStringExtra(EXTRA_SPACE_UID)).getSsoUrl());
    }

    /**
     * @return true when the page ended the log-in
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
