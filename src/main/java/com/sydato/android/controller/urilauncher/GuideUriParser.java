package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.util.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GuideUriParser {

    /**
     * Unchecked, so callers need not declare it; GuideUriLauncher converts it into a validation
     * failure.
     */
    public static class ParseException extends RuntimeException {
        public ParseException(final String message) {
            super(message);
        }
    }

    private static class GbUriMatch {
        private final String spaceUidString;
        private final String guideIdString;
        private final String moduleString;
        private final Uri uri;

        private int getGuideId() {
            // Returns -1 when the group did not match; -1 is the "no guide id" value that
            // GuideUri.hasGuideId tests for.
            return guideIdString == null ? -1 : Util.parseId(guideIdString);
        }

        private static int getId(final int index, final String[] array) {
            // The last token has no token after it, so it gets -1 and becomes a segment without an
            // id.
            if (index == array.length - 1) {
                return -1;
            }
            final String idString = array[index + 1];
            return Util.parseId(idString);
        }

        private GuideUri.Segment[] getModules() {

            // Get modules
            if (moduleString == null) {
                return new GuideUri.Segment[]{};
            }

            final List<GuideUri.Segment> modules = new ArrayList<>();
            // Splitting "/album/3/photo" gives "", "album", "3" and "photo"; the leading empty
            // token is skipped below.
            final String[] tokens = moduleString.split("/");
            for (int i = 0; i < tokens.length; i += 1) {
                final String moduleName = tokens[i];
                if (TextUtils.isEmpty(moduleName)) {
                    continue;
                }
                final int moduleId = getId(i, tokens);
                // A positive id consumes the token after the name. If "3" parses to 3, the loop
                // steps past it and reads "photo" next as a name.
                if (moduleId > 0) {
                    i += 1;
                }

                // Only a negative id gives a segment without an id; any other value, zero
                // included, is stored as the id.
                GuideUri.Segment module = moduleId < 0 ? new GuideUri.Segment(moduleName) : new GuideUri.Segment(moduleName, moduleId);
                modules.add(module);
            }
            return modules.toArray(new GuideUri.Segment[modules.size()]);
        }

        private GuideUri.Parameters getParameters() {
            GuideUri.Parameters parameters = new GuideUri.Parameters();

            // Uri.getQueryParameter returns the first decoded value, so a repeated name keeps only
            // its first value.
            for (String name : Util.getQueryParameterNames(uri)) {
                parameters.put(name, uri.getQueryParameter(name));
            }

            return parameters;
        }

        private String getSpaceUid() {
            return spaceUidString;
        }

        private GbUriMatch(String uriString, MatchResult match) {
            spaceUidString = match.group(INDEX_SPACE_UID);
            guideIdString = match.group(INDEX_GUIDE_ID);
            moduleString = match.group(INDEX_MODULES);
            uri = Uri.parse(uriString);
        }
    }

    /**
     * Group numbers count capturing groups from left to right: the space group is 1, its uid is 2,
     * the guide id is 3 and the module path is 4. The scheme, host, separators and parameters use
     * non-capturing groups. Adding a capturing group earlier in the pattern shifts these numbers.
     */
    private static final int INDEX_GUIDE_ID = 0x03;
    private static final int INDEX_MODULES = 0x04;
    private static final int INDEX_SPACE_UID = 0x02;

    // Host and scheme
    private static final String[] DEFAULT_HOSTS = {"", "m\\.guidebook\\.com", "guidebook\\.com", "dev\\.guidebook\\.com"};
    /**
     * Empty entries are skipped when the scheme set is built.
     */
    private static final String[] DEFAULT_SCHEMES = {"http", "https", "gb", "guidebook"};

    // Regular expressions
    private static final String PATTERN_GUIDE = "guide/([0-9]+)";
    /**
     * Captures the module path after the guide id: module names, each optionally followed by its
     * id, e.g. "/album/3/photo/12".
     */
    private static final String PATTERN_MODULES = "((?:/[a-zA-Z0-9-]+)*)";
    private static final String PATTERN_OPTIONAL_SEPARATOR = "(?:/)?";
    private static final String PATTERN_PARAMETERS = "(?:\\?.*)?";
    /**
     * "space/" with no uid still matches and leaves the space uid null.
     */
    private static final String PATTERN_SPACE = "(space/([a-zA-Z0-9]+)?)?";

    private final Set<String> validHosts;
    private final Set<String> validSchemes;
    private final String uriString;

    private String createHostPattern() {
        return "(?:" + Util.joinCollection("|", validHosts) + ")?";
    }

    private Pattern createPattern() {
        return Pattern.compile(createPatternString());
    }

    private String createPatternString() {
        return createSchemePattern()
                + createHostPattern()
                + PATTERN_OPTIONAL_SEPARATOR
                + PATTERN_SPACE
                + PATTERN_OPTIONAL_SEPARATOR
                + PATTERN_GUIDE
                + PATTERN_MODULES
                + PATTERN_OPTIONAL_SEPARATOR
                + PATTERN_PARAMETERS
                + PATTERN_OPTIONAL_SEPARATOR;
    }

    private String createSchemePattern() {
        // Schemes are joined without escaping, and each must be followed by "://".
        return "(?:" + Util.joinCollection("|", validSchemes) + ")://";
    }

    private Set<String> initValidHosts(Context context) {
        Set<String> result = new HashSet<>();
        for (String host : DEFAULT_HOSTS) {
            result.add(host);
        }
        result.add(context.getString(R.string.app_host_http));
        return result;
    }

    private Set<String> initValidSchemes(Context context) {
        Set<String> result = new HashSet<>();
        for (String scheme : DEFAULT_SCHEMES) {
            if (!TextUtils.isEmpty(scheme)) {
                result.add(scheme);
            }
        }
        result.add(context.getString(R.string.app_scheme));
        return result;
    }

    private MatchResult match(Pattern pattern) {
        Matcher matcher = pattern.matcher(uriString);
        // matches() requires the entire string to fit, so any text outside the pattern fails; the
        // message includes the full pattern.
        if (!matcher.matches()) {
            throw new ParseException(String.format("String '%s' does not match pattern '%s'", uriString, pattern.pattern()));
        }
        return matcher.toMatchResult();
    }

    /**
     * The sets need a Context because they read app_host_http and app_scheme; they stay fixed for
     * each parser.
     */
    public GuideUriParser(String uriString, Context context) {
        validHosts = initValidHosts(context);
        validSchemes = initValidSchemes(context);
        this.uriString = uriString;
    }

    public GuideUri parse() {

        // The pattern is built and compiled again on every parse() call.
        MatchResult match = match(createPattern());
        GbUriMatch gbMatch = new GbUriMatch(uriString, match);

        return new GuideUri(
                gbMatch.getSpaceUid(),
                gbMatch.getGuideId(),
                gbMatch.getModules(),
                gbMatch.getParameters(),
                uriString
        );
    }
}
