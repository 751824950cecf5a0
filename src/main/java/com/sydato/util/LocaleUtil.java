/*
 * Tells which language the current configuration uses, detects whether text contains Hangul,
 * Japanese kana or CJK ideographs, and switches the app's locale. bcp47Map is the single table
 * from display names to language and country codes. The language checks read their codes from it,
 * and setLocale(Context, String) and setLocaleFromPref look names up in it. Changing the locale
 * writes the new Locale into the context's resources, the system resources and the JVM default, so
 * later checks here and DateUtil's Korean and Japanese branches see it.
 */
package com.sydato.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocaleUtil {
    /**
     * Any character from the Hangul Jamo, extended Jamo, compatibility Jamo or syllable blocks
     * makes isKorean true.
     */
    private static final String koreanRegex =
            "\\p{InHANGUL_JAMO}" +
            "|\\p{InHANGUL_JAMO_EXTENDED_A}" +
            "|\\p{InHANGUL_JAMO_EXTENDED_B}" +
            "|\\p{InHANGUL_COMPATIBILITY_JAMO}" +
            "|\\p{InHANGUL_SYLLABLES}";
    private static final Pattern koreanPattern =
            Pattern.compile(koreanRegex);

    /**
     * CJK_UNIFIED_IDEOGRAPHS appears here and in chinesePattern, so a string of ideographs alone
     * matches both isJapanese and isChinese, and isChinese cannot tell Chinese text from Japanese
     * kanji.
     */
    private static final String japaneseRegex =
            "\\p{InHIRAGANA}" +
            "|\\p{InKATAKANA}" +
            "|\\p{InCJK_UNIFIED_IDEOGRAPHS}";
    private static final Pattern japanesePattern =
            Pattern.compile(japaneseRegex);

    private static final String chineseRegex = "\\p{InCJK_UNIFIED_IDEOGRAPHS}";
    private static final Pattern chinesePattern = Pattern.compile(chineseRegex);

    /**
     * maps a language name to a BCP 47 language tag.
     */
    private static final Map<String, Bcp47Tag> bcp47Map;
    static {
        // Keys are the exact display names that setLocale(Context, String) and the stored
        // preference must use. The map is wrapped as unmodifiable, so the table cannot change
        // after class loading.
        Map<String, Bcp47Tag> map = new HashMap<>();
        map.put("English", new Bcp47Tag("en", "US"));
        map.put("Chinese Simplified", new Bcp47Tag("zh", "CN"));
        map.put("French", new Bcp47Tag("fr", "FR"));
        map.put("German", new Bcp47Tag("de", "DE"));
        map.put("Indonesian", new Bcp47Tag("id", "ID"));
        map.put("Italian", new Bcp47Tag("it", "IT"));
        map.put("Japanese", new Bcp47Tag("ja", "JP"));
        map.put("Korean", new Bcp47Tag("ko", "KR"));
        map.put("Malay (Latin, Malaysia)", new Bcp47Tag("ms", "MY"));
        map.put("Polish", new Bcp47Tag("pl", "PL"));
        map.put("Portuguese (Brazil)", new Bcp47Tag("pt", "BR"));
        map.put("Russian", new Bcp47Tag("ru", "RU"));
        map.put("Spanish (Latin America)", new Bcp47Tag("es", "419"));
        map.put("Spanish (Spain)", new Bcp47Tag("es", "ES"));
        map.put("Swedish", new Bcp47Tag("sv", "SE"));
        map.put("Thai", new Bcp47Tag("th", "TH"));
        map.put("Turkish", new Bcp47Tag("tr", "TR"));
        map.put("Vietnamese", new Bcp47Tag("vi", "VN"));
        bcp47Map = Collections.unmodifiableMap(map);
    }

    /**
     * Tells whether the current locale language is Korean or Japanese.
     * @param context the context to read the locale from, may be null
     * @return true for a Korean or Japanese locale
     */
    public static boolean isKoreanOrJapanese(Context context) {
        // A null context gives an empty language, so the method returns false instead of throwing.
        String currentLanguage = context != null ? context.getResources().getConfiguration().locale.getLanguage() : "";

        return !TextUtils.isEmpty(currentLanguage)
                &&
                (currentLanguage.equals(bcp47Map.get("Korean").languageCode) ||
                    currentLanguage.equals(bcp47Map.get("Japanese").languageCode));
    }

    public static boolean isKoreanOrJapaneseOrChinese(Context context) {
        // Unlike isKoreanOrJapanese, this dereferences context directly, so context must not be
        // null.
        String currentLanguage = context.getResources().getConfiguration().locale.getLanguage();
        return (isKoreanOrJapanese(context) || currentLanguage.equals(bcp47Map.get("Chinese Simplified").languageCode));
    }

    public static boolean isKoreanOrJapaneseOrChinese(String string) {
        return isKorean(string) || isJapanese(string) || isChinese(string);
    }

    public static boolean isKorean(String string) {
        if (TextUtils.isEmpty(string)) {
            return false;
        }

        Matcher matcher = koreanPattern.matcher(string);
        // find() succeeds on any single matching character, so "abc가" counts as Korean.
        return matcher.find();
    }

    public static boolean isJapanese(String string) {
        if (TextUtils.isEmpty(string)) {
            return false;
        }

        Matcher matcher = japanesePattern.matcher(string);
        return matcher.find();
    }

    public static boolean isChinese(String string) {
        if (TextUtils.isEmpty(string)) {
            return false;
        }

        Matcher matcher = chinesePattern.matcher(string);
        return matcher.find();
    }

    public static boolean isEnglish(Context context) {
        String currentLanguage = context.getResources().getConfiguration().locale.getLanguage();

        return currentLanguage.equals(bcp47Map.get("English").languageCode);
    }

    /**
     * Writes the locale into the context's configuration, the system Resources configuration and
     * Locale's default, so later lookups in this process use it.
     */
    public static void setLocale(Context mContext, String language, String country) {
        android.content.res.Configuration config = mContext.getResources().getConfiguration();
        Locale locale = new Locale(language, country);
        config.locale = locale;
        mContext.getResources().updateConfiguration(config, null);

        // Updates the system resources configuration.
        Configuration configuration = Resources.getSystem().getConfiguration();
        configuration.locale = locale;
        Resources.getSystem().updateConfiguration(configuration, Resources.getSystem().getDisplayMetrics());
        Locale.setDefault(locale);
    }

    public static void setLocale(Context mContext, String localeName) {
        // Names not in bcp47Map are ignored and leave the locale unchanged.
        if (bcp47Map.containsKey(localeName)) {
            setLocale(mContext, bcp47Map.get(localeName).languageCode, bcp47Map.get(localeName).countryCode);
        }
    }

    public static void setLocaleFromPref(Context mContext) {
        // Reads a private preferences file and a key, both named "locale". A missing value leaves
        // the locale alone, and an unknown name is dropped by setLocale(Context, String).
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("locale", 0);
        String localeString = sharedPreferences.getString("locale", null);
        if (localeString != null) {
            setLocale(mContext, localeString);
        }
    }

    /**
     * Pair of language and country codes, read directly through package-private fields.
     */
    public static class Bcp47Tag {
        String languageCode;
        String countryCode;

        Bcp47Tag(String languageCode, String countryCode) {
            this.languageCode = languageCode;
            this.countryCode = countryCode;
        }
    }
}
