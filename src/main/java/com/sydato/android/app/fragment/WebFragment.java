/*
 * Builds a GBWebView from its layout and configures it entirely from the arguments: zoom, an
 * optional guide id, the current theme, and then the content. Only http and https sources go to
 * the network. Any other source, including an empty one, is treated as a path inside the bundle
 * and read from disk on the calling thread.
 */
package com.sydato.android.app.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.view.GBWebView;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.fragment.ModuleFragment;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.ThemeManager;

import org.apache.commons.io.FileUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A web page module: "dataSource" is a web address, loaded as it is, or a file of the guide's
 * bundle ("prodIdent"), shown in the app's template with the theme's colours. "allowZoom" ("true")
 * turns on zooming. Links on the page are routed by GBWebView.
 */
public class WebFragment extends ModuleFragment {

    public static final String KEY_DATA_SOURCE = "dataSource";
    public static final String KEY_PRODUCT_IDENTIFIER = "prodIdent";
    public static final String KEY_ALLOW_ZOOM = "allowZoom";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GBWebView webView = (GBWebView) inflater.inflate(R.layout.fragment_web, container, false);
        Bundle args = getArguments();
        // Only the exact string "true" turns zoom on; a missing value or "TRUE" leaves it off.
        boolean zoom = "true".equals(args.getString(KEY_ALLOW_ZOOM));
        webView.getSettings().setSupportZoom(zoom);
        webView.getSettings().setBuiltInZoomControls(zoom);
        if (GuideParams.containsGuide(args)) {
            webView.setGuide(new GuideParams(args).getGuideId());
        }
        AppTheme theme = ThemeManager.getCurrentTheme();
        // With no current theme, the web view keeps its defaults.
        if (theme != null) {
            webView.applyTheme(theme);
        }

        // The empty default keeps null away from Uri.parse; its scheme is then null, so it goes to
        // the bundle branch.
        String source = args.getString(KEY_DATA_SOURCE, "");
        String scheme = Uri.parse(source).getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            webView.loadUrl(source);
        } else {
            try {
                // The file is read as UTF-8 and passed to the web view as a data string.
                String html = FileUtils.readFileToString(GuideBundleFactory.get(args.getString(KEY_PRODUCT_IDENTIFIER), getActivity()).getFile(source), StandardCharsets.UTF_8);
                webView.loadData(html, "text/html", "UTF-8");
            } catch (IOException e) {
                // A missing or unreadable file shows a localized message instead of a blank page.
                webView.loadData(getString(R.string.WEB_PAGE_MISSING), "text/html", "UTF-8");
            }
        }
        return webView;
    }
}
