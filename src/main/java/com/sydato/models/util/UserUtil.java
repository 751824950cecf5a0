/*
 * Builds display names and sort orders for users and connections. When either name part is Korean,
 * Japanese or Chinese by LocaleUtil, the parts change roles: getFirstName returns the last-name
 * field, getLastName the first-name field, and getName joins last before first with no space. Both
 * comparators order by the getLastName value and then the getFirstName value with a
 * LocalAlphabetComparator, and put null or nameless entries after all named ones.
 */
package com.sydato.models.util;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.models.AttendeeConnection;
import com.sydato.models.Connection;
import com.sydato.models.R;
import com.sydato.models.User;
import com.sydato.util.LocalAlphabetComparator;
import com.sydato.util.LocaleUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserUtil {
    public static String getFirstName(User user) {
        return getFirstName(user.getFirstName(), user.getLastName());
    }

    /**
     * Returns firstName unless either part is CJK. For example, ("Ann", "Lee") gives "Ann", but if
     * lastName is CJK the lastName argument is returned.
     */
    public static String getFirstName(String firstName, String lastName) {
        return (LocaleUtil.isKoreanOrJapaneseOrChinese(firstName) ||
                LocaleUtil.isKoreanOrJapaneseOrChinese(lastName)) ?
                lastName : firstName;
    }

    public static String getLastName(User user) {
        return getLastName(user.getFirstName(), user.getLastName());
    }

    /**
     * Mirror of getFirstName: returns lastName normally, but the firstName argument when either
     * part is CJK.
     */
    public static String getLastName(String firstName, String lastName) {
        return (LocaleUtil.isKoreanOrJapaneseOrChinese(firstName) ||
                LocaleUtil.isKoreanOrJapaneseOrChinese(lastName)) ?
                firstName : lastName;
    }

    /**
     * Null or empty parts become "" first, so the concatenation below never contains the text
     * "null". For example, ("Ann", "Lee") gives "Ann Lee".
     */
    public static String getName (Context context, String firstName, String lastName) {
        firstName = TextUtils.isEmpty(firstName) ? "" : firstName;
        lastName = TextUtils.isEmpty(lastName) ? "" : lastName;

        // Only when both parts are empty is the anonymous resource string used, and it takes the
        // first-name slot.
        if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
            // Both first & last were null/empty -- use default name
            firstName = context.getString(R.string.ANONYMOUS_USER);
        }

        // This check runs after the anonymous fallback, so the fallback text itself can select the
        // joined, space-free form.
        if (LocaleUtil.isKoreanOrJapaneseOrChinese(firstName) ||
                LocaleUtil.isKoreanOrJapaneseOrChinese(lastName)) {
            // prioritize last name in these languages
            return lastName + firstName;
        } else {
            return firstName + " " + lastName;
        }
    }

    /**
     * Same as the Context variant but with no anonymous fallback, so two empty parts are joined as
     * they are.
     */
    public static String getName(String firstName, String lastName) {
        firstName = TextUtils.isEmpty(firstName) ? "" : firstName;
        lastName = TextUtils.isEmpty(lastName) ? "" : lastName;

        if (LocaleUtil.isKoreanOrJapaneseOrChinese(firstName) ||
                LocaleUtil.isKoreanOrJapaneseOrChinese(lastName)) {
            // prioritize last name in these languages
            return lastName + firstName;
        } else {
            return firstName + " " + lastName;
        }
    }

    /**
     * The returned comparator treats a null user, or one whose first and last names are both
     * empty, as empty; two empties compare equal, and an empty sorts after any named user.
     */
    public static Comparator<User> getUserComparator(final Context context) {
        // Created once and shared by every compare call of the returned comparator.
        final LocalAlphabetComparator comparator = new LocalAlphabetComparator();

        return new Comparator<User>() {
            public int compare(User a, User b) {
                final boolean aEmpty = (a == null) ||
                        (TextUtils.isEmpty(a.getLastName()) && TextUtils.isEmpty(a.getFirstName()));
                final boolean bEmpty = (b == null) ||
                        (TextUtils.isEmpty(b.getLastName()) && TextUtils.isEmpty(b.getFirstName()));

                if (aEmpty && bEmpty) {
                    return 0;
                } else if (aEmpty) {
                    return 1;
                } else if (bEmpty) {
                    return -1;
                } else {
                    // Compares by getLastName, which for CJK names is the first-name field, so the
                    // family-name slot is the primary key in both cases.
                    int result = comparator.compare(UserUtil.getLastName(a), UserUtil.getLastName(b));
                    if (result == 0) {
                        result = comparator.compare(UserUtil.getFirstName(a), UserUtil.getFirstName(b));
                    }
                    return result;
                }
            }
        };
    }

    /**
     * Sorts in place; a null context or list returns without sorting. Unlike getUserComparator, a
     * connection here is empty when either name is missing.
     */
    public static <T extends Connection> void sortConnectionList(final Context context, List<T> userList, final AbstractConnectionUserFactory factory) {
        if (context == null || userList == null) {
            return;
        }
        final LocalAlphabetComparator comparator = new LocalAlphabetComparator();
        Collections.sort(userList, new Comparator<Connection>() {
            // The factory is called several times per connection in each comparison, so it must
            // not be null once the list has two or more elements.
            public int compare(Connection connA, Connection connB) {
                // a connection counts as empty unless both its first and last name are set
                final boolean aEmpty = (connA == null) ||
                        factory.getConnectionUser(connA) == null ||
                        (TextUtils.isEmpty(factory.getConnectionUser(connA).getLastName()) || TextUtils.isEmpty(factory.getConnectionUser(connA).getFirstName()));
                final boolean bEmpty = (connB == null) ||
                        factory.getConnectionUser(connB) == null ||
                        (TextUtils.isEmpty(factory.getConnectionUser(connB).getLastName()) || TextUtils.isEmpty(factory.getConnectionUser(connB).getFirstName()));

                if (aEmpty && bEmpty) {
                    return 0;
                } else if (aEmpty) {
                    return 1;
                } else if (bEmpty) {
                    return -1;
                } else {
                    // The emptiness checks above called the factory for these same connections, so
                    // these users are non-null only if repeated factory calls return the same
                    // result.
                    AttendeeConnection userA = factory.getConnectionUser(connA);
                    AttendeeConnection userB = factory.getConnectionUser(connB);

                    int result = comparator.compare(UserUtil.getLastName(userA), UserUtil.getLastName(userB));
                    if (result == 0) {
                        result = comparator.compare(UserUtil.getFirstName(userA), UserUtil.getFirstName(userB));
                    }
                    return result;
                }
            }
        });
    }

    /**
     * Sorts the list in place with getUserComparator; a null context or list leaves it untouched.
     */
    public static <T extends User> void sortUserList(final Context context, List<T> userList) {
        if (context == null || userList == null) {
            return;
        }
        Collections.sort(userList, getUserComparator(context));
    }
}
