/*
 * Collects shared constants: preference keys, HTTP header names with their fixed values, numeric
 * type codes with two conversion helpers, and regular expressions for validating passwords, e-mail
 * parts and phone numbers.
 */
package com.sydato.util;

@SuppressWarnings("unused")
public class Constants {

    public final static String PREF_TEXTURE                 = "PREF_TEXTURE";
    public static final String TERMS_AND_PRIVACY_VIEWED              = "terms_privacy_viewed";

    public static final int TYPE_CUSTOM = 3;
    public static final int TYPE_LIMITED_EVENT = 4;

    /**
     * Matches case-insensitively, so "EVENT" or "Poi" also convert. Any other text throws a
     * RuntimeException, and a null argument throws NullPointerException. Neither TYPE_CUSTOM nor
     * TYPE_LIMITED_EVENT can be produced here.
     */
    public static int stringToIntType(String type) {
        if (type.equalsIgnoreCase("event")) {
            return TYPE_EVENT;
        }
        else if (type.equalsIgnoreCase("poi")) {
            return TYPE_POI;
        }
        else {
            throw new RuntimeException("Cannot convert type: " + type);
        }
    }

    /**
     * These constants can be declared below the methods that use them because static members are
     * visible throughout the class.
     */
    public static final int TYPE_EVENT = 1;
    public static final int TYPE_POI = 2;

    /**
     * Any code other than TYPE_EVENT or TYPE_POI gives "Custom", including 3, 4 or 0. The round
     * trip is therefore one-way for those codes: stringToIntType("Custom") throws instead of
     * returning 3.
     */
    public static String intTypeToString(int type) {
        if (type == TYPE_EVENT) {
            return "Event";
        }
        else if (type == TYPE_POI) {
            return "POI";
        }
        else {
            return "Custom";
        }
    }

    public static final String GUIDE_OWNER_ID = "guide_owner_id";
    public static final String GUIDE_ID = "guide_id";


    /**
     * Each name ending in _VALUE holds the value for the header name declared just above it.
     */
    public static final String CONNECTION_HEADER = "Connection";
    public static final String CONNECTION_HEADER_VALUE = "close";
    public static final String ACCEPT_HEADER = "Accept";
    public static final String ACCEPT_HEADER_VALUE = "*/*";
    public static final String USER_AGENT_HEADER = "User-Agent";

    public static final String API_CLIENT_HEADER = "api-client";
    public static final String API_AUTHORIZATION_HEADER = "Authorization";
    public static final String API_GB_VERSION_CODE_HEADER = "GBVersionCode";
    public static final String API_GB_UID_HEADER = "X-GB-UID";
    public static final String API_GB_SUID_HEADER = "X-GB-SUID";
    public static final String API_GB_SDID = "GB-SDID";
    public static final String API_GB_APPID_HEADER = "x-gb-appid";
    public static final String API_GB_APP_UID_HEADER = "GB-APPUID";
    public static final String API_GB_SPACE_UID_HEADER = "GB-SPACEUID";
    public static final String API_GB_PAYLOAD_SIGN = "GB-PAYLOAD-SIGN";

    public static final String ACCEPT_LANGUAGE_HEADER = "Accept-Language";
    public static final String ACCEPT_LANGUAGE_HEADER_VALUE = "en-us";

    public static final String LEAK_CANARY = "leak_canary";

    public static final String APP_NOT_FIRST_LAUNCH = "app_not_first_launch";

    public static final String ATTENDEE_ALERT_BANNER_SHOWN = "attendee_alert_banner_shown";

    public static final String EXPERIMENT_1_KEY = "experiment_1";
    public static final String TERMS_AND_PRIVACY_SHOW_COUNT = "terms_privacy_show_count";
    public static final int TERMS_AND_PRIVACY_NUM_TIMES_TO_SHOW = 2;
    public static final String TERMS_AND_PRIVACY_PREF = "terms_privacy_pref";

    public static final String TERMS_AND_PRIVACY_LAST_VERSION_SHOWN = "terms_privacy_last_version_shown";
    public static final String APP_HOME = "app_home";
    public static final String KEY_USE_APP_HOME = "use_app_home";
    public static final String KEY_MY_GUIDES_MOVED_ACKNOWLEDGED = "my_guides_moved_acknowledged";
    public static final String PREF_MY_GUIDES = "PREF_MY_GUIDES";
    public static final String PREF_MY_GUIDES_SHOW_HEADER = "PREF_MY_GUIDES_SHOW_HEADER";

    public static final String KEY_PASSPHRASE_USED = "passphrase_used";
    public static final int MAX_NAME_LENGTH = 50;
    public static final String SPLASH_PREF = "splash";
    public static final String LAST_TIME_VERSION_CHECKED = "last_time_version_checked";
    public static final float STATUS_BAR_DARKEN_FACTOR = 0.02f;
    public static final String LOCALE = "locale";
    public static final String MOBILE_APP = "GuidebookMobileApp";
    public static final String RECOMMENDED_GUIDES_LOCATION_PERMISSION_DIALOG_SEEN = "recommended_guides_location_permission_dialog_seen";
    public static final String BUILDER_BASE_URL = "https://builder.sydato.com/";
    /**
     * Requires at least one character that is neither a letter nor whitespace, at least one
     * letter, no whitespace anywhere, and eight or more characters. For example, "abcdefg1"
     * matches, "abcdefgh" fails for lack of a non-letter, and "abcd efg1" fails on the space.
     */
    public static final String PASSWORD_REGEX = "^(?=.*[^a-zA-Z\\s])(?=.*[a-zA-Z])(?!.*\\s).{8,}$";
    public static final String PASSWORD_CLEARED = "password_cleared";
    public static final String AGREED = "agreed";
    public static final String PRODUCT_IDENTIFIER_KEY = "productIdentifier";

    public static final int TRUE_TIME_INIT_TIMEOUT = 3000;
    public static final String PREF_TEXTURE_GL_MAX_TEXTURE_SIZE = "GL_MAX_TEXTURE_SIZE";
    /**
     * Accepts either dot-separated runs of the listed symbols, digits and letters, with no
     * leading, trailing or doubled dot, or a whole double-quoted string. The letter ranges are
     * upper case only.
     */
    public static final String EMAIL_USERNAME_REGEX = "^[-!#$%&'*+/=?^_`{}|~0-9A-Z]+(\\.[-!#$%&'*+/=?^_`{}|~0-9A-Z]+)*$|^\"([\\001-\\010\\013\\014\\016-\\037!#-\\\\[\\\\]-\\0177])*\"$";

    /**
     * Needs one or more labels, each followed by a dot and each starting and ending with a letter
     * or digit, then a final label of 2 to 63 characters that cannot end in a hyphen, anchored by
     * \Z at the end of input.
     */
    public static final String EMAIL_DOMAIN_REGEX = "((?:[A-Z0-9](?:[A-Z0-9-]{0,61}[A-Z0-9])?\\.)+)"
            + "(?:[A-Z0-9-]{2,63}(?<!-))\\Z";
    /**
     * Allows only digits, parentheses, hyphens, plus signs and spaces, with a length from 4 to 20.
     * For example, "+12 345" has seven characters and matches.
     */
    public static final String PHONE_NUMBER_REGEX = "^[0-9\\(\\)\\-\\+ ]{4,20}$";

    public static final String NOT_SPECIFIED = "not_specified";
    public static final String UNSPECIFIED = "unspecified";
    public static final String MALE = "male";
    public static final String FEMALE = "female";
}
