/*
 * Checks a string against one regular expression built from allowed schemes and hosts, and
 * extracts an optional space uid and home page name. The allowed sets combine built-in values with
 * the app's scheme and host string resources, read from the context once at construction. parse
 * compiles the pattern, throws ParseException unless the whole string matches, and returns a
 * SpaceUri from the two capture groups.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.util.Util;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpaceUriParser {

    /**
     * Dots are escaped because these are regex fragments, so each dot matches only a literal dot.
     * The host pattern is itself optional, so a URI may have no host.
     */
    private static final String[] DEFAULT_HOSTS = {"", "m\\.events\\.example", "events\\.example", "dev\\.events\\.example"};
    private static final String[] DEFAULT_SCHEMES = {"http", "https", "gb", "guidebook"};

    private static final String PATTERN_END_OF_STRING = "$";
    private static final String PATTERN_OPTIONAL_SEPARATOR = "(?:/)?";
    private static final String PATTERN_SPACE = "(?:space/([a-zA-Z0-9]+)?)?";
    private static final String PATTERN_HOME = "(?:|/|/home(?:/)?(?:\\?page=([a-zA-Z0-9_]+)?)?)?";

    /**
     * Scheme and host groups are non-capturing, so these numbers follow only the space and page
     * groups in pattern order.
     */
    private static final int INDEX_SPACE_UID = 1;
    private static final int INDEX_HOME_PAGE = 2;

    private final String uriString;
    private final Set<String> validHosts;
    private final Set<String> validSchemes;

    public SpaceUriParser(String uriString, Context context) {
        this.validHosts = initValidHosts(context);
        this.validSchemes = initValidSchemes(context);
        this.uriString = uriString;
    }

    private String createHostPattern() {
        return "(?:" + Util.joinCollection("|", validHosts) + ")?";
    }

    private Pattern createPattern() {
        return Pattern.compile(createPatternString());
    }

    private String createPatternString() {
        return createSchemePattern() +
                createHostPattern() +
                PATTERN_OPTIONAL_SEPARATOR +
                PATTERN_SPACE +
                PATTERN_HOME +
                PATTERN_END_OF_STRING;
    }

    private String createSchemePattern() {
        return "(?:" + Util.joinCollection("|", validSchemes) + ")://";
    }

    private Set<String> initValidHosts(Context context) {
        Set<String> validHosts = new HashSet<>();
        for (String host : DEFAULT_HOSTS) {
            validHosts.add(host);
        }
        validHosts.add(context.getString(R.string.app_host_http));
        return validHosts;
    }

    private Set<String> initValidSchemes(Context context) {
        Set<String> validSchemes = new HashSet<>();
        for (String scheme : DEFAULT_SCHEMES) {
            if (!TextUtils.isEmpty(scheme)) {
                validSchemes.add(scheme);
            }
        }

        validSchemes.add(context.getString(R.string.app_scheme));
        return validSchemes;
    }

    private MatchResult match(Pattern pattern) {
        Matcher m = pattern.matcher(uriString);
        // matches requires the whole string to match, so trailing text such as an extra query
        // parameter rejects the URI.
        if (!m.matches()) {
            throw new ParseException(String.format("String '%s' does not match pattern '%s'",
                    uriString, pattern.pattern()));
        }
        return m.toMatchResult();
    }

    public SpaceUri parse() {
        MatchResult match = match(createPattern());
        SpaceUriMatch spaceUriMatch = new SpaceUriMatch(uriString, match);

        return new SpaceUri(spaceUriMatch.getSpaceUid(), spaceUriMatch.getHomePage());
    }

    private static class SpaceUriMatch {

        private final Uri uri;
        private final String spaceUidString;
        @Nullable private final String homePage;

        private @Nullable String getHomePage() {
            return homePage;
        }

        private String getSpaceUid() {
            return spaceUidString;
        }

        private SpaceUriMatch(String uriString, MatchResult match) {
            this.spaceUidString = match.group(SpaceUriParser.INDEX_SPACE_UID);
            // An optional group that took no part in the match yields null, as when there is no
            // ?page= query.
            if (match.groupCount() > 1) {
                this.homePage = match.group(SpaceUriParser.INDEX_HOME_PAGE);
            } else {
                this.homePage = null;
            }
            this.uri = Uri.parse(uriString);
        }

    }

    public static class ParseException extends RuntimeException {

        public ParseException(String message) {
            super(message);
        }

    }
}
