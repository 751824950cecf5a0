/*
 * Reads build settings from Android resources (app id, names, build type, feature flags) and picks
 * a concrete Build subclass from the integer build_type resource. Static helpers put the app name
 * into localized messages, and check whether a configured agreement splash was accepted through a
 * shared preference. A password is verified by comparing its SHA-256 hex digest with a stored
 * resource string. Package info is kept in a static field after the first successful lookup.
 * Subclasses supply initializeBuild and launchApp.
 */
package com.sydato.persistence.buildType;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sydato.common.R;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.util.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

public abstract class Build {
  public final static int NORMAL = 0;
  public final static int STANDALONE = 1;
  public final static int ENTERPRISE = 2;
  /**
   * Shared across all callers and filled by getPackageInfo; it stays null while every lookup
   * fails, so the next call tries again.
   */
  public static PackageInfo packageInfo;

  private Context context;
  protected Build(Context context) {
    this.context = context;
  }
  protected Context getContext() {
    return context;
  }

  public abstract void initializeBuild();
  public abstract void launchApp();

  /**
   * Each byte becomes two lowercase hex digits, and Formatter prints negative bytes as unsigned,
   * so {0x0a, (byte)0xff} gives "0aff" and a 32-byte SHA-256 digest gives 64 characters.
   */
  private static String byteArrayToHexString(byte[] bytes) {
    Formatter formatter = new Formatter();
    for (byte b : bytes) {
      formatter.format("%02x", b);
    }
    return formatter.toString();
  }

  public static String getAppId(Context context) {
    return context.getString(R.string.app_id);
  }

  public static String getAppName(Context context) {
    return context.getString(R.string.application_name);
  }

  public static String getAppNameInSentence(Context context) {
    String name = getAppName(context);
    // The comparison is exact and case-sensitive: only "Guidebook" comes back bare, and any other
    // name, such as "Acme", is put into the APP_NAME_PHRASE format.
    return !name.equals("Guidebook")? context.getString(R.string.APP_NAME_PHRASE, name) : name;
  }

  public static String getCommitHash(Context context) {
    return context.getString(R.string.commit_hash);
  }

  /**
   * Any build_type value outside 0..2 falls through the switch and yields an InvalidBuild.
   */
  public static Build getBuild(Context context) {
    switch(getBuildType(context)) {
      case NORMAL:
        return new NormalBuild(context);
      case STANDALONE:
        return new StandaloneBuild(context);
      case ENTERPRISE:
        return new EnterpriseBuild(context);
    }

    // Default
    return new InvalidBuild(context);
  }

  public static int getBuildType(Context context) {
    return context.getResources().getInteger(R.integer.build_type);
  }

  /**
   * Callers must handle null, which comes back after a NameNotFoundException has been printed.
   */
  public static PackageInfo getPackageInfo(Context context) {
    try {
      if ( packageInfo == null ) {
        packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      }

      return packageInfo;
    } catch ( PackageManager.NameNotFoundException e ) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * The resource holds the expected SHA-256 hex digest, not the password itself, and an empty
   * value means no password is configured.
   */
  private static String getPassword(Context context) {
    return context.getString(R.string.hashed_password);
  }

  public static String getStringLinkUnsupported(Context context) {
    return context.getString(R.string.MOD_NOT_SUPPORTED, getAppNameInSentence(context));
  }

  public static String getStringModNotSupported(Context context) {
    return context.getString(R.string.MOD_NOT_SUPPORTED, getAppNameInSentence(context));
  }

  public static String getStringUpdateNeeded(Context context) {
    return context.getString(R.string.NEED_UPDATE, getAppNameInSentence(context));
  }

  public static boolean hasAgreementSplash(Context context) {
    return !TextUtils.isEmpty(context.getString(R.string.agreement_url));
  }

  public static boolean hasPassword(Context context) {
    return !TextUtils.isEmpty(getPassword(context));
  }

  public static void initializeStandalone(Context context) {

    // The standalone product identifier resource is handed to GuideBundleFactory together with the
    // context.
    String productIdentifier = context.getString(R.string.standalone_product_identifier);
    context.getResources().getInteger(R.integer.standalone_guide_id);
    GuideBundleFactory.getExistingOrCreateFromAssets(productIdentifier, context);
  }

  public static boolean isAgreementAccepted(Context context) {
    // Reads the boolean "agreed" entry of the "splash" preferences.
    return SharedPreferencesUtil.getBooleanPreference(context, "splash", "agreed");
  }

  public static boolean isEnterprise(Context context) {
    return getBuildType(context) == ENTERPRISE;
  }

  public static boolean isLoginEnabled(Context context) {
    return context.getResources().getBoolean(R.bool.use_login);
  }

  public static boolean isNativeGooglePlusLogin(Context context) {
    return context.getResources().getBoolean(R.bool.google_plus_native_login);
  }

  public static boolean isNativeGooglePlusURL(Context context) {
    return context.getResources().getBoolean(R.bool.google_plus_native_url);
  }

  public static boolean isNormal(Context context) {
    return getBuildType(context) == NORMAL;
  }

  /**
   * The input is hashed as UTF-8 and compared as hex against the stored digest, and
   * TextUtils.equals also gives true when both sides are null; a failed digest setup gives false.
   */
  public static boolean isPasswordCorrect(Context context, String password) {
    try {
      return TextUtils.equals(getPassword(context), stringToSHA256HexString(password));
    } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
      // algorithm must always be SHA-256
    }
    return false;
  }

  public static boolean isStandalone(Context context) {
    return getBuildType(context) == STANDALONE;
  }

  public static boolean isUseGoogleMaps(Context context) {
    return context.getResources().getBoolean(R.bool.google_maps);
  }

  /**
   * The splash is due only when an agreement URL is configured and the preference has not recorded
   * acceptance.
   */
  public static boolean shouldShowAgreementSplash(Context context) {
    return hasAgreementSplash(context) && !isAgreementAccepted(context);
  }

  private static String stringToSHA256HexString(String toBeDigested) throws NoSuchAlgorithmException, UnsupportedEncodingException {
    MessageDigest sha256;
    sha256 = MessageDigest.getInstance("SHA-256");
    sha256.update(toBeDigested.getBytes("UTF-8"));
    return byteArrayToHexString(sha256.digest());
  }
}
