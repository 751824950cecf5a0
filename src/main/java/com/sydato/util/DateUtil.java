/*
 * Converts between Date, Calendar and Joda types and the string forms the app reads and shows:
 * server timestamps in several fixed patterns, localized dates and times, and counts of days or
 * months. Most formatting goes through static SimpleDateFormat and DateFormat fields that every
 * caller shares. Methods that take a TimeZone set it on those shared formatters, and the zone
 * stays set for any later call that uses the same formatter. Korean and Japanese locales, as
 * reported by LocaleUtil, get fixed dotted-date and 24-hour patterns instead of the platform's
 * localized formats. Day arithmetic strips the time of day with removeTime, always on a clone or a
 * fresh calendar, so the caller's objects are left unchanged.
 */
package com.sydato.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class DateUtil {
    /**
     * T and Z are literals in this pattern. The Z is matched as text, not read as an offset, so
     * parsing and formatting use the formatter's own zone, which starts as the device default. The
     * single M and d accept one- or two-digit fields when parsing and print no leading zero.
     */
    @SuppressWarnings("SimpleDateFormat")
    public static final DateFormat iso8601WithT_Formatter =
            new SimpleDateFormat("yyyy'-'M'-'d'T'HH:mm:ss'Z'");
    /**
     * Space-separated variant with the same unpadded month and day. Its zone is also changed by
     * iso8601ToDate(String, TimeZone), and that zone is kept afterwards.
     */
    private static final SimpleDateFormat iso8601Formatter =
            new SimpleDateFormat("yyyy'-'M'-'d HH:mm:ss");

    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("E");
    private static final SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
    private static final SimpleDateFormat dateNumFormat = new SimpleDateFormat("d");
    /**
     * Short time format for the default locale until initializeTimeFormatter replaces it with the
     * context's time format.
     */
    private static DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT);
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("E MMM d,");
    private static SimpleDateFormat dateKoJa = new SimpleDateFormat("yyyy. M. d.");
    private static SimpleDateFormat timeKoJa = new SimpleDateFormat("H:mm");
    /**
     * Compact year-month-day key used by isToday and isSameDay(Date, Date). Two instants match
     * when they print the same calendar day in the default zone.
     */
    private static SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * Six fraction digits and a numeric zone offset. Joda's parseDateTime throws when a string
     * does not follow this pattern.
     */
    private static DateTimeFormatter builderDateTimeFormat = DateTimeFormat.forPattern(
            "yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSSSSSZ");
    /**
     * Joda medium date style with no time part, in the default locale.
     */
    private static DateTimeFormatter mediumDateFormat = DateTimeFormat.forStyle("M-");

    public static final int TIME_FLAGS = DateUtils.FORMAT_SHOW_TIME;
    private static final int DATE_FLAGS = DateUtils.FORMAT_SHOW_DATE
            | DateUtils.FORMAT_ABBREV_MONTH;
    // time is not added to this constant
    public static final int DATE_YEAR_FLAGS = DATE_FLAGS | DateUtils.FORMAT_SHOW_YEAR;
    private static final int DATE_TIME_YEAR_FLAGS = DATE_YEAR_FLAGS | TIME_FLAGS;

    public static final int DATE_YEAR_FULL_FLAGS = DateUtils.FORMAT_SHOW_DATE
            | DateUtils.FORMAT_SHOW_WEEKDAY
            | DateUtils.FORMAT_SHOW_YEAR;

    /**
     * Abbreviated weekday on top of the abbreviated-month date. The _TIME, _YEAR and _YEAR_TIME
     * variants below add the time, the year, or both.
     */
    public static final int DATE_DAY_FLAGS = DATE_FLAGS | DateUtils.FORMAT_SHOW_WEEKDAY
            | DateUtils.FORMAT_ABBREV_WEEKDAY;
    public static final int DATE_DAY_TIME_FLAGS = DATE_DAY_FLAGS | TIME_FLAGS;
    public static final int DATE_DAY_YEAR_FLAGS = DATE_DAY_FLAGS | DateUtils.FORMAT_SHOW_YEAR;
    public static final int DATE_DAY_YEAR_TIME_FLAGS = DATE_DAY_YEAR_FLAGS | TIME_FLAGS;

    public static DateTime builderTimeStringToDateTime(final String builderTimeString) {
        return builderDateTimeFormat.parseDateTime(builderTimeString);
    }

    /**
     * Parses a builder time string, moves that instant into timeZoneName, and builds a Date from
     * the resulting wall-clock fields in the device's zone. Formatted with the default zone, the
     * Date therefore prints the local time of timeZoneName. Returns null for an empty string, a
     * string that does not match builderDateTimeFormat, or a zone ID Joda rejects; the failure is
     * only logged.
     */
    public static Date builderTimeToDate(final String builderTimeString,
            final String timeZoneName) {
        Date dateTime = null;

        if (!TextUtils.isEmpty(builderTimeString)) {
            try {
                dateTime = new DateTime(builderTimeStringToDateTime(builderTimeString),
                        DateTimeZone.forID(timeZoneName)).toLocalDateTime().toDate();
            } catch (Exception ex) {
                //We'll just leave it as being null in this case.
                Log.v("AppLog", ex.toString());
            }
        }
        return dateTime;
    }

    public static String dateTimeToBuilderTimeString(final DateTime dateTime) {
        // Output follows builderDateTimeFormat, so builderTimeStringToDateTime can read it back.
        return  builderDateTimeFormat.print(dateTime);
    }

    public static String dateToIso8601String(final Date date) {
        // Uses the shared T-pattern formatter, so the zone last set by iso8601WithT_ToDate(String,
        // TimeZone) applies here too.
        return getIso8601DateFormatter().format(date);
    }

    /**
     * Formats the specified {@link Date} using the supplied values, returning {@code todayRes} if
     * the {@code date} is the current date. Use {@link #formatDateTime(Context, Date, int)} to format
     * without this wrinkle.
     * 
     * @param context
     *            App or Activity context
     * @param date
     *            date
     * @param dateFlags
     *            specifies format details such as verbosity
     * @param todayRes
     *            the resource to return for the current date
     * @return the resulting formatted date or the string contained by {@code todayRes}
     */
    public static String formatDate(Context context, Date date, int dateFlags,
            @StringRes int todayRes) {
        // isToday compares calendar days in the device's default zone, not in any event zone.
        if (isToday(date)) {
            return context.getString(todayRes);
        } else {
            return formatDateTime(context, date, dateFlags);
        }
    }

    public static String formatDateRange(Context context, Date start, Date end,
            int flags) {
        return DateUtils.formatDateRange(context.getApplicationContext(), start.getTime(), end.getTime() + 1000, flags);
    }

    public static String formatDateTime(Context context, Date date) {
        // Gives only the short localized date, with no time of day. Korean and Japanese locales
        // get the dotted year-month-day form.
        return getLocalizedDateString(context, date);
    }

    public static String formatStartDate(Date startDate) {
        // The Date is wrapped in a DateTime in the default zone before printing in the medium
        // style.
        return mediumDateFormat.print(new DateTime(startDate));
    }

    public static String formatStartDate(DateTime startDate) {
        return mediumDateFormat.print(startDate);
    }

    /**
     * Formats the specified {@link Date} using the supplied values. Use
     * {@link #formatDate(Context, Date, int, int)} if behavior for the current date needs to be
     * modified.
     *
     * @param context   App or Activity context
     * @param date      date
     * @param dateFlags specifies format details such as verbosity
     * @return the resulting formatted date
     */
    public static String formatDateTime(Context context, Date date, int dateFlags) {
        return DateUtils.formatDateTime(context.getApplicationContext(), date.getTime(), dateFlags);
    }

    public static String formatTime(Context context, Date date) {
        return getLocalizedTimeString(context, date);
    }

    public static String getCalendarString(Calendar cal) {
        // A fresh formatter is built on each call, so no shared state is touched. The calendar's
        // instant is printed in the default zone, not the calendar's own zone.
        return new SimpleDateFormat("MMM dd,yyyy HH:mm zzzz").format(cal.getTime());
    }

    /**
     * Parses a time of day with the same pattern getLocalizedTimeString prints, so the two
     * round-trip. The result carries only time fields, with the date left at the epoch date. On a
     * parse failure the stack trace is printed and null is returned.
     */
    public static Date getDateFromLocalizedTimeString(Context context, @NonNull String timeString) {
        Date time = null;
        try {
            if (LocaleUtil.isKoreanOrJapanese(context)) {
                time = timeKoJa.parse(timeString);
            } else {
                time = android.text.format.DateFormat.getTimeFormat(context).parse(timeString);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * Computes the inclusive difference between two dates, using the time as the cutoff.
     * In other words, the Calendars will be cropped to their date before subtraction.
     * @param beginDate
     * @param endDate
     * @return the number of days, counting both the begin and the end date
     */
    public static int getDateRange(Calendar beginDate, Calendar endDate) {
        // Clones first because removeTime mutates its argument; this leaves the caller's calendars
        // unchanged.
        beginDate = (Calendar) beginDate.clone();
        removeTime(beginDate);

        endDate = (Calendar) endDate.clone();
        removeTime(endDate);

        long diff = endDate.getTimeInMillis() - beginDate.getTimeInMillis();
        // Rounds to whole days, so a daylight-saving shift does not change the count. Example: a
        // begin at 23:00 and an end at 01:00 two days later crop to midnights two days apart, so
        // this gives 2 and the method returns 3. Both dates on the same day return 1, and an end
        // one day before the begin returns 0.
        long dayCount = Math.round((double) diff / TimeUnit.DAYS.toMillis(1));
        return (int) (dayCount + 1);
    }

    public static String getDateString(Date date) {
        // getYear counts years from 1900, hence the +1900 below. The result is the month
        // abbreviation, the unpadded day and the year, followed by a trailing space.
        int year = date.getYear();
        String dateString = monthFormat.format(date) + " " + dateNumFormat.format(date);
        dateString += " "  + Integer.toString(year + 1900) + " ";
        return dateString;
    }

    /**
     * Builds the start weekday, month and day, then the start year only when the years differ,
     * then the start time. A dash follows when the instants differ. The end weekday, month and day
     * appear only when the calendar day changes, the end year only when the years differ, and the
     * end time always comes last. When isShowMultiLineForLateEvents is set and the day changes, a
     * line break follows the dash.
     */
    public static String getDateTimeRangeString(Date startDateTime, Date endDateTime, TimeZone venueTimeZone, boolean isShowMultiLineForLateEvents) {
        if (timeFormatter == null) {
            throw new IllegalStateException("Cannot be called before DateUtil.initialize");
        }

        // The deprecated Date getters read day, month and year in the device's default zone; these
        // values decide which parts are shown.
        int startDay = startDateTime.getDate();
        int endDay = endDateTime.getDate();
        int startYear = startDateTime.getYear();
        int endYear = endDateTime.getYear();
        int startMonth = startDateTime.getMonth();
        int endMonth = endDateTime.getMonth();

        // These zones are set on shared static formatters and remain set after the call returns.
        timeFormatter.setTimeZone(venueTimeZone);
        dayFormat.setTimeZone(venueTimeZone);
        dateNumFormat.setTimeZone(venueTimeZone);
        monthFormat.setTimeZone(venueTimeZone);
        dateFormat.setTimeZone(venueTimeZone);

        String dayRange = dayFormat.format(startDateTime) + " " + monthFormat.format(startDateTime);
        dayRange += " " + dateNumFormat.format(startDateTime);

        if (startYear != endYear) {
            dayRange += ", " + Integer.toString(startYear + 1900);
        }

        // For a same-day range the result so far reads '<weekday> <month> <day>, 3:00 PM ', and
        // the steps below turn it into '<weekday> <month> <day>, 3:00 PM - 4:00 PM'.
        dayRange += ", " + timeFormatter.format(startDateTime) + " ";

        if (!startDateTime.equals(endDateTime)) {
            dayRange += "-";
        }

        // When the day changes, the output becomes '<start date>, 11:00 PM -', then a newline,
        // then ' <end weekday> <month> <day>, 1:00 AM'.
        if (isShowMultiLineForLateEvents && (startDay != endDay || startMonth != endMonth || startYear != endYear)) {
            dayRange += "\n";
        }

        if (startDay != endDay || startMonth != endMonth
                || startYear != endYear) {
            dayRange += " " + dayFormat.format(endDateTime);
            dayRange += " " + monthFormat.format(endDateTime);
            dayRange += " " + dateNumFormat.format(endDateTime) + ",";
        }
        if (startYear != endYear) {
            endYear += 1900;
            dayRange += " " + Integer.toString(endYear) + ",";
        }

        dayRange += " " + timeFormatter.format(endDateTime);

        return dayRange;
    }

    public static String getDateTimeString(Date date, TimeZone venueTimezone) {
        if (timeFormatter == null) {
            throw new IllegalStateException("Cannot be called before DateUtil.initialize");
        }

        // The lock covers the zone change and the format call together, but only against other
        // callers that also lock on timeFormatter.
        synchronized (timeFormatter) {
            timeFormatter.setTimeZone(venueTimezone);
            dateFormat.setTimeZone(venueTimezone);

            // dateFormat ends with a comma, so the result reads like '<weekday> <month> <day>,
            // 3:00 PM'.
            String dayRange = dateFormat.format(date) + " ";
            dayRange += timeFormatter.format(date);

            return dayRange;
        }
    }

    /**
     * Shifts both times back by offsetFromMidnight hours before taking their dates, so each day
     * starts at that hour. Example: with an offset of 4, 23:00 and 02:00 the next morning map to
     * the same date and give 0, where an offset of 0 gives 1. The result is negative when end
     * precedes start.
     */
    public static int getDaysBetween(LocalDateTime start, LocalDateTime end, int offsetFromMidnight) {
        LocalDate adjustedStart = start.minusHours(offsetFromMidnight).toLocalDate();
        LocalDate adjustedEnd = end.minusHours(offsetFromMidnight).toLocalDate();
        return Days.daysBetween(adjustedStart, adjustedEnd).getDays();
    }

    public static int getDifferenceMonths(Calendar startCalendar, Calendar endCalendar) {
        int diffYear = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, and the day of month is ignored. Example: from December of
        // one year to January of the next gives 1*12 + 0 - 11 = 1.
        int diffMonth = diffYear * 12 + endCalendar.get(Calendar.MONTH)
                - startCalendar.get(Calendar.MONTH);
        return diffMonth;
    }

    public static Calendar getGMTCalendar() {
        // GregorianCalendar in GMT, set to the current moment. Callers that want only a date must
        // clear the time fields.
        return new GregorianCalendar(TimeZone.getTimeZone("GMT"), Locale.getDefault());
    }

    public static String getGuideDateString(Date date, TimeZone timeZone) {
        // A fresh formatter is built on each call, so setting its zone does not affect shared
        // state.
        final SimpleDateFormat guideFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        guideFormatter.setTimeZone(timeZone);
        return guideFormatter.format(date);
    }

    /**
     * Returns the shared ISO 8601 date formatter.
     *
     * @return the formatter
     */
    public static DateFormat getIso8601DateFormatter() {
        return iso8601WithT_Formatter;
    }

    /**
     * Korean and Japanese locales parse the dotted date pattern; other locales need a full
     * yyyy-MM-dd HH:mm:ss string. Any parse failure, and a null string (caught as
     * NullPointerException), yields null.
     */
    public static Date getLocalizedDate(Context context, String stringDate) {
        Date date = null;

        try {
            if (LocaleUtil.isKoreanOrJapanese(context)) {
                date = dateKoJa.parse(stringDate);
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", context.getResources().getConfiguration().locale);
                date = simpleDateFormat.parse(stringDate);
            }
        } catch (ParseException | NullPointerException e) {
            date = null;
        }

        return date;
    }

    public static String getLocalizedDateSeparator(Context context) {
        if (LocaleUtil.isKoreanOrJapanese(context)) {
            // Korean and Japanese ranges use a tilde; all other locales use a dash.
            return " ~ ";
        } else {
            return " - ";
        }
    }

    public static String getLocalizedDateString(Context context, Date date) {
        return getLocalizedDateString(context, date, true);
    }

    /**
     * Korean and Japanese ignore shortFormat. For other locales, false uses DateUtils with only
     * the date flag, so the platform chooses the wording.
     */
    public static String getLocalizedDateString(Context context, Date date, boolean shortFormat) {
        if (LocaleUtil.isKoreanOrJapanese(context)) {
            return dateKoJa.format(date);
        } else if (shortFormat) {
            return android.text.format.DateFormat.getDateFormat(context).format(date);
        } else {
            return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE);
        }
    }

    public static String getLocalizedDateTime(Context context, Date date) {
        return getLocalizedDateString(context, date) + " " + getLocalizedTimeString(context, date);
    }

    public static String getLocalizedDateTimeRangeSameDay(Context context, Date start, Date end) {
        // Prints the date and start time, then the locale separator, then only the end time, e.g.
        // '<date> 3:00 PM - 4:00 PM'. The end's date is never printed.
        return getLocalizedDateString(context, start) + " " + getLocalizedTimeString(context, start) + getLocalizedDateSeparator(context) + getLocalizedTimeString(context, end);
    }

    public static String getLocalizedTimeString(Context context, Date date) {
        if (LocaleUtil.isKoreanOrJapanese(context)) {
            return timeKoJa.format(date);
        } else {
            return android.text.format.DateFormat.getTimeFormat(context).format(date);
        }
    }

    public static Calendar getSameDateInGMT(Calendar inputCal) {
        Calendar result = getGMTCalendar();
        // Reads year, month and day in the input's own zone and writes them into the GMT calendar.
        // set() keeps the current time fields from getGMTCalendar, and removeTime then clears
        // them, giving midnight GMT on the same calendar date.
        result.set(inputCal.get(Calendar.YEAR), inputCal.get(Calendar.MONTH), inputCal.get(Calendar.DATE));
        removeTime(result);
        return result;
    }

    public static List<Calendar> getSameDatesInGMT(List<Calendar> inputDates) {
        List<Calendar> result = new ArrayList<Calendar>();

        for (Calendar inputDate : inputDates) {
            result.add(getSameDateInGMT(inputDate));
        }
        return result;
    }

    public static long getTimeDifferenceFromNow(long long_time) {
        // Get msec from long time.
        long cur_time = new Date().getTime();
        // Positive when long_time is in the future and negative when it is past; e.g. a time 5000
        // ms ahead gives 5000.
        return (long_time - cur_time);
    }

    public static long getTimeDifferenceFromNow(Date time) {
        // A missing time counts as now.
        if (time == null) {
            time = new Date();
        }

        return getTimeDifferenceFromNow(time.getTime());
    }

    public static Calendar getTimeRemovedClone(Calendar cal) {
        Calendar newCal = (Calendar) cal.clone();
        removeTime(newCal);
        return newCal;
    }

    public static Date getTimeRemovedDate(Date inputDate) {
        // The time is cleared in GMT, so the result is GMT midnight of the day the instant falls
        // on in GMT, which can differ from the device's local day.
        Calendar cal = DateUtil.getGMTCalendar();
        cal.setTime(inputDate);
        removeTime(cal);
        return cal.getTime();
    }

    public static List<Calendar> getTimeRemovedDates(List<Calendar> dates) {
        List<Calendar> newDates = new ArrayList<Calendar>();

        for (Calendar date : dates) {
            newDates.add(DateUtil.getTimeRemovedClone(date));
        }

        return newDates;
    }

    public static void initializeTimeFormatter(Context context) {
        // Replaces the shared formatter with the context's time format, which follows the device's
        // 12- or 24-hour setting.
        timeFormatter = android.text.format.DateFormat.getTimeFormat(context);
    }

    public static boolean isInNextHour(Date time) {
        if (time != null) {
            long millis = getTimeDifferenceFromNow(time);

            // between now and one hour from now
            return millis >= 0 && millis <= TimeUnit.HOURS.toMillis(1);
        } else {
            return false;
        }
    }

    public static boolean isSameDay(java.util.Calendar cal1, java.util.Calendar cal2) {
        // Each calendar's fields are read in that calendar's own zone.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(Date date) {
        // A new Date gives the current moment; both strings are formatted in the default zone.
        String currentDateString = ymdFormat.format(new Date());
        String dateString = ymdFormat.format(date);
        return currentDateString.equals(dateString);
    }

    public static boolean isToday(Context context, LocalDate date) {
        // Compares the short localized strings of the two dates. LocalDate.toDate gives midnight
        // in the default zone.
        return getLocalizedDateString(context, date.toDate()).equals(
                getLocalizedDateString(context, LocalDate.now().toDate()));
    }

    public static Date iso8601ToDate(final String iso8601Date) {
        Date date = null;

        if (!TextUtils.isEmpty(iso8601Date)) {
            try {
                // Parses in whatever zone the shared formatter last had; the two-argument overload
                // sets that zone and it stays set. Null or empty input returns null without
                // parsing.
                date = iso8601Formatter.parse(iso8601Date);
            } catch (Exception ex) {
                //We'll just leave it as being null in this case.
                Log.v("AppLog", ex.toString());
            }
        }

        return date;
    }

    public static boolean isSameDay(Date date1, Date date2) {
        return ymdFormat.format(date1).compareTo(ymdFormat.format(date2)) == 0;
    }

    public static Date iso8601ToDate(final String iso8601Date, TimeZone timeZone) {
        Date date = null;

        if (!TextUtils.isEmpty(iso8601Date)) {
            // The zone is set before parsing and stays on the shared formatter for later
            // iso8601ToDate(String) and iso8601ToString calls.
            iso8601Formatter.setTimeZone(timeZone);
            try {
                date = iso8601Formatter.parse(iso8601Date);
            } catch (Exception ex) {
                //We'll just leave it as being null in this case.
                Log.v("AppLog", ex.toString());
            }
        }

        return date;
    }

    public static String iso8601ToString(final Date date) {
        String dateString = null;

        if (date != null) {
            try {
                // A null date returns null without formatting.
                dateString = iso8601Formatter.format(date);
            } catch (Exception ex) {
                //We'll just leave it as being null in this case.
                Log.v("AppLog", ex.toString());
            }
        }

        return dateString;
    }

    public static Date iso8601WithT_ToDate(final String iso8601Date) {
        Date date = null;

        try {
            // There is no empty check here; a null or unparsable string is caught and gives null.
            date = iso8601WithT_Formatter.parse(iso8601Date);
        } catch (Exception ex) {
            //We'll just leave it as being null in this case.
            Log.v("AppLog", ex.toString());
        }

        return date;
    }

    public static Date iso8601WithT_ToDate(final String iso8601Date, TimeZone timeZone) {
        Date date = null;

        // The zone stays set on the shared formatter, so it also applies to later
        // dateToIso8601String and iso8601WithT_ToDate(String) calls.
        iso8601WithT_Formatter.setTimeZone(timeZone);
        try {
            date = iso8601WithT_Formatter.parse(iso8601Date);
        } catch (Exception ex) {
            //We'll just leave it as being null in this case.
            Log.v("AppLog", ex.toString());
        }

        return date;
    }

    public static Calendar localDateToGMTCalendar(LocalDate localDate) {
        // Calendar.getInstance uses the default zone, matching the midnight that LocalDate.toDate
        // produces there, so the year, month and day read back are the LocalDate's own.
        Calendar oldCal = Calendar.getInstance();
        oldCal.setTime(localDate.toDate());
        Calendar newCal = DateUtil.getSameDateInGMT(oldCal);
        return newCal;
    }

    public static List<Calendar> localDatesToGMTCalendars(List<LocalDate> dates) {
        List<Calendar> result = new ArrayList<Calendar>();

        for (LocalDate date : dates) {
            result.add(localDateToGMTCalendar(date));
        }
        return result;
    }

    public static Date parseIsoTimestamp(String iso8601String) {
        Date parsedDate = null;

        try {
            // Parses the string using the default ISO dateTime() formatter
            DateTime parsedJodaTime = ISODateTimeFormat.dateTime().parseDateTime(iso8601String);
            parsedDate = parsedJodaTime.toDate();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure returns the current time rather than null.
            parsedDate = new Date();
        }

        return parsedDate;
    }

    /**
     * Mutates cal, clearing the fields in the calendar's own zone; every caller here passes a
     * clone or a fresh calendar.
     */
    private static void removeTime(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }
}
