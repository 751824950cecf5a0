/*
 * Shows HTML fragments inside a shared template and keeps taps on links from loading inside the
 * view. loadData writes an XML declaration first, then the raw webview template, then the
 * fragment. It replaces placeholders such as {{ card_text_main }} with the current theme colors
 * and loads the result with a null base URL. GbWebViewClient returns true for every navigation it
 * intercepts, handing each link to an activity intent, to WebActivity or to UriLauncher. When a
 * guide id has been set, ordinary links are first wrapped in a guide-scoped route.
 */
package com.sydato.android.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.WebActivity;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.guide.Guide;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.UriUtil;
import com.sydato.util.router.UriLauncher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class GBWebView extends WebView implements AppThemeThemeable {

    /**
     * Theme colors read by parseCss at load time; a later applyTheme affects only the next page
     * loaded, not the one already shown.
     */
    private int appBgdTextMain;
    private int appBgdTextSub;
    private int appBgdLink;
    private int appBgdKeyline;

    private int cardTextMain;
    private int cardTextSub;
    private int cardIconPrimary;

    /**
     * Set by both constructors and used for resource colors and for starting the PDF intent.
     */
    public Context context;

    public static int EVENTDETAIL = 1;
    public static int RSSINFO = 0;
    
    /**
     * -1 means no guide is set; links are then passed to UriLauncher unchanged.
     */
    private long guideId = -1;

    public GBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        setWebViewClient(new GbWebViewClient());

        initColors();
    }

    private void initColors() {
        appBgdTextMain = ContextCompat.getColor(context, R.color.app_bgd_text_main);
        appBgdTextSub = ContextCompat.getColor(context, R.color.app_bgd_text_sub);
        appBgdLink = ContextCompat.getColor(context, R.color.app_bgd_link);
        appBgdKeyline = ContextCompat.getColor(context, R.color.app_bgd_keyline);
        cardTextMain = ContextCompat.getColor(context, R.color.card_text_main);
        cardTextSub = ContextCompat.getColor(context, R.color.card_text_sub);
        cardIconPrimary =ContextCompat.getColor(context, R.color.card_icon_primary);
    }

    /**
     * Replaces every occurrence of each placeholder with #RRGGBB. The mask drops alpha and %06X
     * pads to six digits, so 0xFF3366CC gives #3366CC and 0xFF0000FF gives #0000FF. No placeholder
     * contains another, and the output has no braces, so HashMap iteration order does not change
     * the result.
     */
    private String interpolateColors(String text, HashMap<String, Integer> colors) {
        for (Map.Entry<String, Integer> colorMapping : colors.entrySet()) {
            text = text.replace(colorMapping.getKey(), String.format("#%06X", 0xFFFFFF & colorMapping.getValue()));
        }

        return text;
    }

    /**
     * Builds the map from the current fields on each call, so any applyTheme made before this load
     * is used. It runs over the template as well as the fragment, so both may use the
     * placeholders.
     */
    private String parseCss(final String html) {

        String parsed = interpolateColors(html, new HashMap<String, Integer>() {{
            put("{{ app_bgd_text_main }}", appBgdTextMain);
            put("{{ app_bgd_text_sub }}", appBgdTextSub);
            put("{{ app_bgd_link }}", appBgdLink);
            put("{{ app_bgd_keyline }}", appBgdKeyline);
            put("{{ card_text_main }}", cardTextMain);
            put("{{ card_text_sub }}", cardTextSub);
            put("{{ card_icon_primary }}", cardIconPrimary);
        }});

        Log.v("parsed html:", parsed);
        return parsed;
    }

    /**
     * Like the attribute constructor, it must install GbWebViewClient and load colors; otherwise
     * links would load in the view and the placeholders would be filled with zero.
     */
    public GBWebView(Context context) {
        super(context);

        this.context = context;
        setWebViewClient(new GbWebViewClient());

        initColors();
    }

    @Override
    public void applyTheme(AppTheme theme) {
        appBgdTextMain = theme.get(ThemeColor.APP_BGD_TEXT_MAIN);
        appBgdTextSub = theme.get(ThemeColor.APP_BGD_TEXT_SUB);
        appBgdLink = theme.get(ThemeColor.APP_BGD_LINK);
        appBgdKeyline = theme.get(ThemeColor.APP_BGD_KEYLINE);

        cardTextMain = theme.get(ThemeColor.CARD_TEXT_MAIN);
        cardTextSub = theme.get(ThemeColor.CARD_TEXT_SUB);
        cardIconPrimary = theme.get(ThemeColor.CARD_ICON_PRIMARY);
    }

    /**
     * Same as {@link #loadData(String, String, String)}; the extra int argument is ignored.
     * @param html
     * @param mimeType
     * @param encoding
     */
    public void loadData(String html, String mimeType, String encoding, int int1) {
        loadData(html, mimeType, encoding);
    }


    /**
     * Stores only the id; guide must be non-null.
     */
    public void setGuide(Guide guide) {
        guideId = guide.getId();
    }

    /**
     * Wraps the html fragment with an xml header and the raw webview template,
     * then substitutes the theme color placeholders before loading it.
     */
    @Override
    public void loadData(String html, String mimeType, String encoding) {

        // A null fragment loads nothing and leaves the current page in place.
        if (html == null)
            return;
        
		// encoding is copied into the header as given.
		String xmlOpen = "<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n";
		StringBuffer buf = new StringBuffer((html.length() + 6144));

		// An existing XML declaration, including its "?>", is moved to the front, ahead of the
		// template. If html starts with "<?xml" but contains no "?>", the default header is used.
		int declEnd = html.indexOf("?>");
		if (!html.startsWith("<?xml") || declEnd < 0) {
			buf.append(xmlOpen);
		}
		else {
			buf.append(html.substring(0, declEnd + 2)).append("\n");
			html = html.substring(declEnd + 2);
		}

		// try-with-resources closes the reader and stream even when reading fails.
		try (InputStream is = this.getResources().openRawResource(R.raw.webview);
		     BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
	
		    String line;
		
		    // append the template resource line by line
		    while((line = reader.readLine()) != null) {
		            // readLine drops line terminators and none are added back, so template lines
		            // are joined end to end.
		            buf.append(line);
		    }
		} catch (IOException e) {
		    // A failed read is only logged; the page is still built from whatever template lines
		    // were appended, followed by the fragment.
		    Log.d("Guidebook", "Error reading the resource " + e);
		} 

		// The fragment comes after the template, so it follows any markup the template opens.
		html = parseCss(buf.append(html).toString());

        // Clears the view's own background, so the layout behind shows wherever the page does not
        // paint.
        setBackgroundColor(this.getResources().getColor(R.color.transparent));
        // WebView treats a null base URL as about:blank.
        super.loadDataWithBaseURL(null, html, mimeType, encoding, null);
    }


    public void setGuide(long guideId) {
        this.guideId = guideId;
    }


    private class GbWebViewClient extends WebViewClient {

        /**
         * Handle urls that should launch some specific activity/ action
         * tel:
         * mailto:
         * geo:
         *
         * @param url
         * @return  boolean, return true if we were able to launch something
         */
        private boolean handleCustomUrl(String url) {
            // These schemes are caught before handleInternal would send them to UriLauncher. True
            // is returned even when no app can take the link, so such a link never loads in the
            // view.
            if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("geo:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    GBWebView.this.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w("Guidebook", "No activity found for " + url + " " + e);
                }
                return true;
            }
            
            return false;
        }


        /**
         * Hands urls with non-web schemes to the UriLauncher.
         *
         * @param url
         * @return boolean, true if found, false otherwise
         */
        private boolean handleInternal(String url) {
            // http, https, file and the +ext and +new variants fall through to the later handlers.
            // Any other scheme goes to UriLauncher, and only a true result from it ends
            // processing.
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();

            if (scheme.equals("http") || scheme.equals("https") || scheme.equals("http+ext") || scheme.equals("http+new") || scheme.equals("file")) {

                return false;
            } else {
                return UriLauncher.launch(url, GBWebView.this.getContext());
            }
            
            
        }

        private boolean handleNewScheme(String scheme, String url) {
            Integer schemePosition = scheme.indexOf("+new");
            if(schemePosition > 0) {
                String httpURL = url.substring(0, schemePosition) + url.substring(schemePosition + 4);

                Intent intent = new Intent(GBWebView.this.getContext(), WebActivity.class);
                intent.putExtra("navigationBar", "true");
                intent.putExtra("dataSource", httpURL);
                intent.putExtra("allowZoom", "true");

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GBWebView.this.getContext().startActivity(intent);
                return true;
            }
            return false;
            
        }

        private boolean handleExtScheme(String scheme, String url) {
            Integer schemePosition = scheme.indexOf("+ext");
            if(schemePosition > 0) {
                String httpURL = url.substring(0, schemePosition) + url.substring(schemePosition + 4);

                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(httpURL));

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GBWebView.this.getContext().startActivity(intent);
                return true;
            }
            return false;

        }

        /**
         * Reached only for web and file schemes, since handleInternal runs first; the PDF URL is
         * handed to whichever app views it.
         */
        private boolean handlePDF(String url) {
            if (!UriUtil.isPDF(url)) {
                return false;
            }

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(browserIntent);

            return true;
        }

        private void launchUrlWithGuide(Context context, String url) {
            // Wraps the original URL, encoded, as the dataSource query value of a guide-scoped web
            // route.
            String newUrl = String.format("gb://guide/%d/web/?dataSource=%s", guideId, Uri.encode(url));
            UriLauncher.launch(newUrl, context);
        }

        private void launchUrlWithoutGuide(Context context, String url) {
            UriLauncher.launch(url, context);
        }

        /**
         * Order matters: each handler sees only what the earlier ones declined. Every path returns
         * true, so the WebView never follows a link itself, and plain http and https links end in
         * UriLauncher.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (handleCustomUrl(url)) {
            	return true;
            }

            if (handleInternal(url)) {
            	return true;	// return true indicates that we have handled the url ...return false to let web app worry about it
            }
        	
        	if(handlePDF(url)){
                return true;
            }

            String scheme;
            try {
                // A URL without ':' makes indexOf return -1 and substring throw; that link is
                // logged and dropped.
                scheme = url.substring(0, url.indexOf(':'));
            } catch (Exception ex) {
                Log.w("Guidebook", "Bad URL found in web view " + ex);
                return true;
            }

            if (handleExtScheme(scheme, url)) {
            	return true;
            }

            if (handleNewScheme(scheme, url)) {
            	return true;
            }

            if (guideId != -1) {
                launchUrlWithGuide(view.getContext(), url);
            } else {
                launchUrlWithoutGuide(view.getContext(), url);
            }

            return true;

        }
    }
}
