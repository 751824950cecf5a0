/*
 * Static helpers for the signed-in user: reading device account emails for login forms, validating
 * profile fields, mapping gender values, and keeping the current user in GlobalsUtil.CURRENT_USER
 * backed by CurrentUserCache. It also handles session trouble. consumeNotAuthorizedError first
 * tries to swap the session data for a JWT through getJwtForGbst. If that exchange succeeds, the
 * JWT is stored and likes are synced. If the server rejects it, the user is signed out and the
 * login screen opens after a delay. Which login screen opens depends on whether the current space
 * is a gated SSO space.
 */
package com.sydato.android.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.google.android.material.textfield.TextInputEditText;
import com.sydato.android.R;
import com.sydato.android.cache.CurrentUserCache;
import com.sydato.android.registration.LoginActivity;
import com.sydato.android.rest.api.AccountApi;
import com.sydato.android.rest.response.GetJwtResponse;
import com.sydato.android.schedule.adhoc.util.AdHocScheduleUtil;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.android.sync.LikeSync;
import com.sydato.chat.chatmanager.ChatManager;
import com.sydato.models.ErrorResponse;
import com.sydato.models.User;
import com.sydato.models.UserAccount;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.sync.MyScheduleItemVersionManager;
import com.sydato.persistence.sync.TodoVersionManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.persistence.util.TodoUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountUtil {
    /**
     * Delay in milliseconds between signing out after a rejected token exchange and opening the
     * login screen.
     */
    private static final int LOGIN_ACTIVITY_LAUNCH_DELAY = 3000;

    public static void attachEmailAutoCompleter(AppCompatAutoCompleteTextView editText) {
        Context context = editText.getContext();

        List<String> emails = getUserEmails(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.auto_complete_textview_dropdown, emails);

        // Sets the lowest threshold so the dropdown of device emails can show before much is
        // typed.
        editText.setThreshold(0);
        editText.setAdapter(adapter);
    }

    /**
     * Only fills the field with the first email found on the device. An empty list leaves the text
     * unchanged, and no dropdown is attached.
     */
    public static void attachEmailAutoCompleterAndAutoFill(TextInputEditText textInputEditText) {
        Context context = textInputEditText.getContext();
        List<String> emails = getUserEmails(context);

        if (!emails.isEmpty()) {
            textInputEditText.setText(emails.get(0));
        }
    }

    public static void clearSyncData(Context context) {
        TodoUtil.clearTodoDb(context);

        TodoVersionManager todoVersionManager = new TodoVersionManager();
        todoVersionManager.clearLastSyncedUp(context);
        todoVersionManager.clearLastSyncedDown(context);

        ScheduleUtil.clearMyScheduleItemSyncDb(context);

        MyScheduleItemVersionManager myScheduleItemVersionManager = new MyScheduleItemVersionManager();
        myScheduleItemVersionManager.clearLastSyncedUp(context);
        myScheduleItemVersionManager.clearLastSyncedDown(context);

        ScheduleUtil.clearEventConnectionDb(context);
    }

    /**
     * Returns true only when the error is NOT_AUTHORIZED, a user is logged in, and no JWT exchange
     * was started. In that case it optionally shows a toast and signs the user out.
     */
    public static boolean consumeNotAuthorizedError(Context context, ErrorResponse errorResponse,
                                                    boolean showToast) {
        if (context == null || errorResponse == null || errorResponse.getType() != ErrorResponse.TYPE.NOT_AUTHORIZED) {
            return false;
        }
        // getJwtForGbst has a side effect here. With non-empty session data that does not start
        // with "JWT", it queues an exchange and returns true, so this method returns false and
        // leaves the user signed in for now.
        if (!BaseSessionState.getInstance().isUserLoggedIn() || getJwtForGbst(context)) {
            return false;
        }

        if (showToast) {
            ToastUtil.showToastCenter(context, R.string.NOT_AUTHORIZED_SIGN_OUT);
        }
        AppStateUtil.onUserSignedOut(context);

        return true;
    }

    /**
     * Maps only "not_specified" to "unspecified"; every other value, null included, passes through
     * unchanged.
     */
    public static String convertGenderToNewAPI(String gender) {
        return "not_specified".equals(gender) ? "unspecified" : gender;
    }

    /**
     * Returns the first non-null account whose provider equals the given one. Returns null for a
     * null or empty list, or when nothing matches.
     */
    public static UserAccount findProviderAccount(String provider, List<UserAccount> userAccounts) {
        if (userAccounts == null || userAccounts.isEmpty()) {
            return null;
        }

        for (UserAccount userAccount : userAccounts) {
            if (userAccount != null) {
                if (userAccount.getProvider().equals(provider)) {
                    return userAccount;
                }
            }
        }

        return null;
    }

    public static String getGenderString(Context context, String gender) {
        // Matching is case-sensitive, so "Male" shows as not specified, while
        // getGenderTrackingValue maps it to "m".
        if ("male".equals(gender)) {
            return context.getString(R.string.MALE);
        } else if ("female".equals(gender)) {
            return context.getString(R.string.FEMALE);
        } else {
            return context.getString(R.string.GENDER_NOT_SPECIFIED);
        }
    }

    public static String getGenderTrackingValue(String gender) {
        if ("male".equalsIgnoreCase(gender)) {
            return "m";
        } else if ("female".equalsIgnoreCase(gender)) {
            return "f";
        } else {
            return "unknown";
        }
    }

    /**
     * Queues a request only when a user is logged in and the session data is non-empty and does
     * not start with "JWT". The return value says whether a request was queued, not whether the
     * exchange succeeded.
     */
    public static boolean getJwtForGbst(final Context context) {
        if (context != null && BaseSessionState.getInstance().isUserLoggedIn() && !TextUtils.isEmpty(BaseSessionState.getInstance().getData()) &&
                !BaseSessionState.getInstance().getData().startsWith("JWT")) {

            AccountApi api = RetrofitProvider.newBuilderApi(AccountApi.class);
            Callback<GetJwtResponse> callback = new Callback<GetJwtResponse>() {
                @Override
                public void onResponse(Call<GetJwtResponse> call, Response<GetJwtResponse> response) {
                    // A successful reply without a body changes nothing.
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            GetJwtResponse getJwtResponse = response.body();
                            BaseSessionState.getInstance().setData(getJwtResponse.getJwt());
                            LikeSync.syncLikes(context);
                        }
                    } else {
                        // Sign out the user and go back to the login screen
                        AppStateUtil.onUserSignedOut(context);
                        // The login screen opens LOGIN_ACTIVITY_LAUNCH_DELAY milliseconds after
                        // sign-out, and only when the server rejected the exchange.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startLoginActivity(context);
                            }
                        }, LOGIN_ACTIVITY_LAUNCH_DELAY);
                    }
                }

                @Override
                public void onFailure(Call<GetJwtResponse> call, Throwable t) {

                }
            };

            // Sends the existing session data with a "GBST " prefix.
            Call<GetJwtResponse> call = api.getJwt("GBST " + BaseSessionState.getInstance().getData());
            call.enqueue(callback);
            return true;
        }
        return false;
    }


    /**
     * Collects device account names that match Patterns.EMAIL_ADDRESS, dropping duplicates and
     * keeping the order AccountManager returns them in. A null context or no accounts gives an
     * empty list.
     */
    public static List<String> getUserEmails(Context context) {
        List<String> emails = new ArrayList<>();
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        if (context != null) {
            AccountManager accountManager = AccountManager.get(context);
            Account[] accounts = accountManager.getAccounts();
            if (accounts != null && accounts.length > 0) {
                for (Account account : accounts) {
                    if (account != null && emailPattern.matcher(account.name).matches()) {
                        String possibleEmail = account.name;
                        if (!TextUtils.isEmpty(possibleEmail) && !emails.contains(possibleEmail)) {
                            emails.add(possibleEmail);
                        }
                    }
                }
            }
        }

        return emails;
    }

    /**
     * Each getValidate...Error method returns a localized message, or an empty string when the
     * value passes. The matching validate... method applies the same rules as a boolean.
     */
    public static String getValidateCompanyError(Context context, String company) {
        if (isStringTooLong(company)) {
            return context.getString(R.string.COMPANY_LENGTH);
        }
        return "";
    }

    public static String getValidateEmailError(Context context, String email) {
        // An empty or whitespace-only email is accepted. A non-empty one is checked for length
        // first, then for format.
        if (!isStringEmpty(email)) {
            if (isStringTooLong(email)) {
                return context.getString(R.string.EMAIL_LENGTH);
            } else if (!validateEmail(email)) {
                return context.getString(R.string.ENTER_VALID_EMAIL);
            }
        }
        return "";
    }

    public static String getValidateNameError(Context context, String firstName, String lastName) {
        // Both names are required, and a whitespace-only name counts as missing. The missing-name
        // message takes precedence over the length messages.
        if (isStringEmpty(firstName) | isStringEmpty(lastName)) {
            return context.getString(R.string.FULL_NAME_REQUIRED);
        } else if (isStringTooLong(firstName)) {
            return context.getString(R.string.FIRST_NAME_LENGTH);
        } else if (isStringTooLong(lastName)) {
            return context.getString(R.string.LAST_NAME_LENGTH);
        }
        return "";
    }

    public static String getValidatePhoneNumberError(Context context, String phoneNumber) {
        // Accepts 4 to 20 characters made of digits, spaces, parentheses, '-' and '+'. For
        // example, "12-34" passes, "123" fails as too short, and an empty value passes.
        if (!TextUtils.isEmpty(phoneNumber) && !phoneNumber.matches("^[0-9\\(\\)\\-\\+ ]{4,20}$")) {
            return context.getString(R.string.ENTER_VALID_PHONE_NUMBER);
        }
        return "";
    }

    public static String getValidatePositionError(Context context, String position) {
        if (isStringTooLong(position)) {
            return context.getString(R.string.POSITION_LENGTH);
        }

        return "";
    }

    public static String getValidateWebsiteError(Context context, String website) {
        if (!isStringEmpty(website)) {
            if (isStringTooLong(website)) {
                return context.getString(R.string.WEBSITE_LENGTH);
            } else if (!Patterns.WEB_URL.matcher(website).matches()) {
                return context.getString(R.string.ENTER_VALID_WEBSITE);
            }
        }
        return "";
    }

    public static boolean isCurrentUser(Context context, User user) {
        if (GlobalsUtil.CURRENT_USER == null || user == null) {
            return false;
        }
        return user.equals(GlobalsUtil.CURRENT_USER);
    }

    /**
     * A non-gated SSO space never counts as a custom auth client, even when it is marked as a
     * custom auth space.
     */
    public static boolean isCustomAuthClient() {
        return !isNonGatedSSOClient() && SpacesManager.get().getCurrentSpace().isCustomAuthSpace();
    }

    public static boolean isGatedSSOClient() {
        return SpacesManager.get().getCurrentSpace().isGatedSsoSpace();
    }

    public static boolean isNonGatedSSOClient() {
        return SpacesManager.get().getCurrentSpace().isNonGatedSsoSpace();
    }

    /**
     * Whitespace-only strings count as empty.
     */
    private static boolean isStringEmpty(String str) {
        return str == null || TextUtils.isEmpty(str.trim());
    }

    /**
     * The limit is 50 characters: a 50-character value passes and a 51-character value is too
     * long.
     */
    private static boolean isStringTooLong(String str) {
        return isStringTooLong(str, 50);
    }

    /**
     * Loads the cached user into CURRENT_USER. It logs into chat, using the application context,
     * only when a cached user was found.
     */
    public static void loadCurrentUserFromCache(Context context) {
        setCurrentUser(context, null, true);

        // Start chat if we have a current user
        if (GlobalsUtil.CURRENT_USER != null) {
            ChatManager.INSTANCE.loginOrUseCachedToken(context.getApplicationContext());
        }
    }

    /**
     * Signs out only if a session exists; otherwise does nothing.
     */
    public static void logout(Context context) {
        if (BaseSessionState.getInstance().isUserLoggedIn()) {
            AppStateUtil.onUserSignedOut(context);
        }
    }

    public static void setCurrentUser(Context context, User user) {
        setCurrentUser(context, user, false);
    }

    /**
     * Gated SSO spaces get the SSO splash for the current space; all other spaces get the regular
     * login screen.
     */
    public static void startLoginActivity(Context context) {
        if (isGatedSSOClient()) {
            SSOLoginSplashActivity.startCurrentSpace(context);
        } else {
            LoginActivity.start(context);
        }
    }

    public static void sync(Context context) {
        ScheduleUtil.syncDown(context, BaseSessionState.getInstance());
        AdHocScheduleUtil.syncDown(context);
        TodoUtil.syncDown(context, BaseSessionState.getInstance());
        ScheduleUtil.syncUp(context, BaseSessionState.getInstance());
        AdHocScheduleUtil.syncUp(context);
        TodoUtil.syncUp(context, BaseSessionState.getInstance());
    }

    public static boolean validateCompany(Context context, String company) {
        return !isStringTooLong(company);
    }

    public static boolean validateEmail(Context context, String email) {
        return isStringEmpty(email) || (!isStringTooLong(email) && validateEmail(email));
    }

    public static boolean validateName(Context context, String firstName, String lastName) {
        return !isStringEmpty(firstName)
                && !isStringEmpty(lastName)
                && !isStringTooLong(firstName)
                && !isStringTooLong(lastName);
    }

    public static boolean validatePhoneNumber(Context context, String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            return phoneNumber.matches("^[0-9\\(\\)\\-\\+ ]{4,20}$");
        }
        return true;
    }

    public static boolean validatePosition(Context context, String position) {
        return !isStringTooLong(position);
    }

    public static boolean validateWebsite(Context context, String website) {
        return isStringEmpty(website) || (!isStringTooLong(website) && Patterns.WEB_URL.matcher(website).matches());
    }

    private static boolean isStringTooLong(String str, int charLimit) {
        return str.length() > charLimit;
    }

    /**
     * With fromCache, the user argument is replaced by the cached user. Otherwise the cache is
     * emptied and the given user is written, so passing null clears the cached user. A null
     * context changes neither the cache nor CURRENT_USER.
     */
    private static void setCurrentUser(Context context, User user, boolean fromCache) {
        if (context != null) {
            CurrentUserCache cache = new CurrentUserCache(context);

            if (fromCache) {
                user = cache.getCurrentUser();
            } else {
                cache.deleteAll();
                if (user != null) {
                    cache.write(user);
                }
            }

            GlobalsUtil.CURRENT_USER = user;
        }
    }

    /**
     * Compares by id only, unlike isCurrentUser(Context, User), which uses User.equals.
     */
    public static boolean isCurrentUser(int userId) {
        return GlobalsUtil.CURRENT_USER != null && GlobalsUtil.CURRENT_USER.getId() == userId;
    }

    public static boolean validateEmail(String email) {
        if (email != null && !email.isEmpty() && email.contains("@")) {
            String localPart = email.substring(0, email.lastIndexOf("@"));
            String domainPart = email.substring(email.lastIndexOf("@") + 1);
            Pattern localPattern = Pattern.compile("^[-!#$%&'*+/" +
                    "=?^_`{}|~0-9A-Z]+(\\.[-!#$%&'*+/=?^_`{}|~0-9A-Z]+)*$|^\"([\\001-\\010\\013\\014" +
                    "\\016-\\037!#-\\\\[\\\\]-\\0177])*\"$", Pattern.CASE_INSENSITIVE);
            Pattern domainPattern = Pattern.compile(
                    "((?:[A-Z0-9](?:[A-Z0-9-]{0,61}[A-Z0-9])?\\.)+)([A-Z0-9-]{2,63}(?<!-))\\Z",
                    Pattern.CASE_INSENSITIVE);
            Matcher localMatcher = localPattern.matcher(localPart);
            Matcher domainMatcher = domainPattern.matcher(domainPart);

            if (localMatcher.matches() && domainMatcher.matches()) {
                return true;
            }
        }
        return false;
    }
}
