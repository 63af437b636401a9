/*
 * Converts between date strings, Date values, epoch milliseconds and Unix seconds, and turns
 * timestamps into display text such as relative times and ages. Work goes through shared static
 * SimpleDateFormat instances or ones built per call, and many methods only scale seconds to
 * milliseconds before handing off to another. Parse failures are caught, the stack trace printed,
 * and 0 or an empty string returned. Parameters named unixSeconds or unixTime, the long getAge and
 * the TextView helpers take seconds; millis parameters take milliseconds.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.sk.weichat.i18n.LocaleStrings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.lornelia.MIAN.R;

public class TimeUtils {

    /**
     * Backs formatDefault and, through it, formatUnixDefault.
     */
    public static final SimpleDateFormat defaultFormat = new SimpleDateFormat("");

    // yyyy-MM-dd
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    // yyyy-MM-dd HH:mm:ss
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // yyyy-MM-dd HH:mm
    public static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Public and not final, so other code may replace the formatter used by formatUnixTime and by
     * the last branch of getFriendlyTime.
     */
    public static SimpleDateFormat fallbackFormat = new SimpleDateFormat("");

    /**
     * Public and not final as well; read only by getFriendlyTime for the clock part of its labels.
     */
    public static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("");

    private static SimpleDateFormat timeOnlyFormat = new SimpleDateFormat("");

    /**
     * Input must begin with yyyy-MM-dd HH:mm:ss; a parse failure returns 0, the epoch instant
     * itself.
     */
    public static long stringToMillis(String dateStr) {
        long t = 0;
        try {
            t = dateTimeFormat.parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return t;

    }

    /**
     * timeOff is in milliseconds and may be negative; -60000 formats the moment one minute ago.
     */
    public static String formatNowOffset(long timeOff) {
        return dateTimeFormat.format(new Date(System.currentTimeMillis() + timeOff));
    }

    /**
     * Date.getDate gives 1 to 31, so the failure value 0 never matches a real day.
     * DateFormat.parse reads from the start and may leave trailing text unused, so a full
     * date-time string also works here.
     */
    public static int getDayOfMonth(String date) {
        int d = 0;
        try {
            d = dateFormat.parse(date).getDate();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Builds a new formatter on each call and reads Date.getHours, 0 to 23; a failure also gives
     * 0.
     */
    public static int getHourOfDay(String date) {
        int h = 0;
        SimpleDateFormat fmt = new SimpleDateFormat("");
        try {
            h = fmt.parse(date).getHours();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return h;
    }

    public static int getMinuteOfDate(String date) {
        int m = 0;
        SimpleDateFormat fmt = new SimpleDateFormat("");
        try {
            m = fmt.parse(date).getMinutes();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return m;
    }

    /**
     * 格式化毫秒值
     */
    public static String formatDate(long millis) {
        return dateFormat.format(new Date(millis));
    }

    /**
     * Date.getMonth is zero-based, 0 for January to 11 for December, and a parse failure returns 0
     * too.
     */
    public static int getMonthOfDate(String date) {
        int m = 0;
        try {
            m = dateFormat.parse(date).getMonth();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return m;
    }

    /**
     * Date.getYear counts from 1900, hence the added 1900; the early return keeps the failure
     * result at 0 instead of 1900.
     */
    public static int getYearOfDate(String date) {
        int y;
        try {
            y = dateFormat.parse(date).getYear();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return y + 1900;
    }

    public static int getSecondOfDate(String date) {
        int s = 0;
        SimpleDateFormat fmt = new SimpleDateFormat("");
        try {
            s = fmt.parse(date).getSeconds();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 时间转换为字符串 从dateTimeFormat转成dateFormat
     */
    public static String toDateString(String date) {
        // Every path assigns this, so the result is either the date part of a yyyy-MM-dd HH:mm:ss
        // string or an empty string, never null.
        String scDate = null;
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        try {
            scDate = fmt.format(dateTimeFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            scDate = "";
        }

        return scDate;
    }

    /**
     * The input must match yyyy-MM-dd HH:mm:ss, and a parse failure gives an empty string;
     * reformatDefaultTwo, Three and Four run the same steps.
     */
    public static String reformatDefault(String date) {
        String newDate = null;
        SimpleDateFormat fmt = new SimpleDateFormat("");
        try {
            newDate = fmt.format(dateTimeFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            newDate = "";
        }

        return newDate;
    }

    public static String reformatDefaultTwo(String date) {
        String newDate = null;
        SimpleDateFormat fmt = new SimpleDateFormat("");
        try {
            newDate = fmt.format(dateTimeFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            newDate = "";
        }
        return newDate;
    }

    public static String reformatDefaultThree(String date) {
        String newDate = null;
        SimpleDateFormat fmt = new SimpleDateFormat("");
        try {
            newDate = fmt.format(dateTimeFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            newDate = "";
        }

        return newDate;
    }

    /**
     * 格式化毫秒值
     */
    public static String formatDefault(long millis) {
        return defaultFormat.format(new Date(millis));
    }

    /**
     * A yyyy-MM-dd string parses to midnight of that day in the default time zone, as epoch
     * milliseconds.
     */
    public static long dateToMillis(String date) {
        long t = 0;
        try {
            t = dateFormat.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            t = 0;
        }
        return t;
    }

    /**
     * Integer division drops the milliseconds, and a parse failure in dateToMillis comes through
     * as 0.
     */
    public static long toUnixSeconds(String date) {
        return dateToMillis(date) / 1000;

    }

    public static long minuteStringToUnixSeconds(String date) {
        long t = 0;
        try {
            t = minuteFormat.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            t = 0;
        }
        return t / 1000;

    }

    /**
     * These getters parse yyyy-MM-dd HH:mm strings and read one field each, returning 0 on
     * failure.
     */
    public static int getDayFromMinuteString(String date) {
        int d = 0;
        try {
            Date dateTime = minuteFormat.parse(date);
            d = dateTime.getDate();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    public static int getHourFromMinuteString(String date) {
        int h = 0;
        try {
            Date dateTime = minuteFormat.parse(date);
            h = dateTime.getHours();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return h;
    }

    public static int getMinuteFromMinuteString(String date) {
        int h = 0;
        try {
            Date dateTime = minuteFormat.parse(date);
            h = dateTime.getMinutes();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return h;
    }

    public static int getMonthFromMinuteString(String date) {
        int m = 0;
        try {
            Date dateTime = minuteFormat.parse(date);
            m = dateTime.getMonth();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return m;
    }

    /**
     * Adds 1900 to Date.getYear; the early return keeps the failure value at 0.
     */
    public static int getYearFromMinuteString(String date) {
        int y = 0;
        try {
            Date dateTime = minuteFormat.parse(date);
            y = dateTime.getYear();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return y + 1900;
    }

    public static String reformatDefaultFour(String date) {
        String newDate = null;
        SimpleDateFormat fmt = new SimpleDateFormat("");
        try {
            newDate = fmt.format(dateTimeFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            newDate = "";
        }

        return newDate;
    }

    /**
     * 格式化毫秒值
     */
    public static String formatDateTime(long millis) {
        return dateTimeFormat.format(new Date(millis));
    }

    /**
     * The long goes to DateFormat.format(Object), which reads a Number as epoch milliseconds,
     * hence the scaling by 1000.
     */
    public static String formatUnixSeconds(long unixSeconds) {
        SimpleDateFormat format = new SimpleDateFormat("");
        return format.format(unixSeconds * 1000);
    }

    /**
     * 获取年龄
     *
     * @param birthDay 生日
     * @return 年龄
     * @throws IllegalArgumentException 生日晚于当前时间
     */
    public static int getAge(long birthDay) {
        Date date = new Date(birthDay * 1000);
        Calendar cal = Calendar.getInstance();

        if (cal.before(date)) {
            throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
        }

        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        // One Calendar serves both moments: today's fields must be read before it is moved to the
        // birthday.
        cal.setTime(date);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        int age = yearNow - yearBirth;

        // One is taken off while this year's birthday is still ahead; with a 30-year gap, today
        // the 10th and the birthday on the 15th of this month gives 29, and a birthday on the 10th
        // itself gives 30.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }

    /**
     * 获取当前时间
     */
    public static String currentDateTime() {
        return dateTimeFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 格式化毫秒值
     */
    public static String formatDateMinute(long millis) {
        return minuteFormat.format(new Date(millis));
    }

    /**
     * 格式化unix时间戳
     */
    public static String formatUnixTime(long unixSeconds) {
        return fallbackFormat.format(new Date(unixSeconds * 1000));
    }

    /**
     * 若是当天则只显示时间，否则为minuteFormat表示
     */
    public static String formatSmartTime(long unixSeconds) {
        // Both sides go through yyyy-MM-dd, so the test is the same calendar day in the default
        // time zone, not being within 24 hours: 23:59 and 00:01 the next day differ.
        String messageDate = formatUnixDate(unixSeconds);
        String currentDate = formatUnixDate(System.currentTimeMillis() / 1000);
        if (messageDate.compareToIgnoreCase(currentDate) == 0) {
            return formatTimeOfDay(unixSeconds);
        } else {
            return formatDateMinute(unixSeconds * 1000);
        }
    }

    /**
     * 格式化成只有时间
     */
    public static String formatTimeOfDay(long unixSeconds) {
        try {
            return timeOnlyFormat.format(new Date(unixSeconds * 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 格式化unix时间戳(年月日)
     */
    public static String formatUnixDate(long unixSeconds) {
        return formatDate(unixSeconds * 1000);
    }

    /**
     * 格式化unix时间戳
     */
    public static String formatUnixDefault(long unixSeconds) {
        return formatDefault(unixSeconds * 1000);
    }

    /**
     * 根据Unix时间戳获取友好时间
     */
    public static String getFriendlyTime(Context ctx, long unixTime) {
        if (unixTime == 0) {
            return "";
        }
        String ftime = "";
        Date time = new Date(unixTime * 1000);
        Date now = new Date();
        // Elapsed whole seconds; a timestamp in the future makes this negative and lands in the
        // first branch.
        long delaySeconds = now.getTime() / 1000 - unixTime;
        Log.e("delaySeconds", "" + delaySeconds);
        if (delaySeconds < 10) {
            ftime = ctx.getString(R.string.friendly_time_just_now);
        } else if (delaySeconds <= 60) {
            // Covers 10 to 60 seconds inclusive, with the count placed before the localized
            // suffix.
            ftime = delaySeconds + ctx.getString(R.string.friendly_time_before_seconds);
        } else if (delaySeconds < 30 * 60) { // <30分钟 告诉他xx分钟前
            // Integer division floors, so 125 seconds shows as 2 plus the minute suffix; the
            // branch spans 61 seconds to just under 30 minutes.
            ftime = delaySeconds / 60 + ctx.getString(R.string.friendly_time_before_minute);
        } else if (delaySeconds < 24 * 60 * 60) { // <1天 告诉昨天
            // From 30 minutes to a day, Date.getDay weekdays (0 Sunday to 6 Saturday) decide: the
            // same weekday means today, and any other weekday must be the previous day.
            if (now.getDay() - time.getDay() == 0) {
                ftime = hourMinuteFormat.format(time);
            } else {
                ftime = ctx.getString(R.string.friendly_time_yesterday) + " " + hourMinuteFormat.format(time);
            }
        } else if (delaySeconds < 2 * 24 * 60 * 60) { // <2天 前天
            // -6 covers the week wrap, when now is Sunday (0) and the time was Saturday (6).
            if (now.getDay() - time.getDay() == 1 || now.getDay() - time.getDay() == -6) {
                ftime = ctx.getString(R.string.friendly_time_yesterday) + " " + hourMinuteFormat.format(time);
            } else {
                ftime = ctx.getString(R.string.friendly_time_before_yesterday) + " " + hourMinuteFormat.format(time);
            }
        } else if (delaySeconds < 3 * 24 * 60 * 60
                && (now.getDay() - time.getDay() == 2 || now.getDay() - time.getDay() == -5)) { // <3天
            // Reached only under three days with a weekday gap of two, where -5 covers the wrap,
            // such as Monday (1) after Saturday (6).
            ftime = ctx.getString(R.string.friendly_time_before_yesterday) + " " + hourMinuteFormat.format(time);
        }

        // Any case left without a label, including anything three days old or more, falls back to
        // fallbackFormat.
        if (TextUtils.isEmpty(ftime)) {
            // 日期
            ftime = fallbackFormat.format(time);
        }
        return ftime;
    }

    public static long currentUnixSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Unix seconds: 0, or anything later than one day (86400 seconds) before now, sets the text
     * from LocaleStrings and returns 0; older dates show as yyyy-MM-dd and are returned. With now
     * N, N - 3600 returns 0 and N - 90000 is returned unchanged.
     */
    public static long setDateTextIfOld(TextView dateView, long date) {
        long now = System.currentTimeMillis() / 1000L;
        if (date == 0 || date > now - 86400L) {
            dateView.setText(LocaleStrings.get(""));
            return 0;
        }
        dateView.setText(formatUnixDate(date));
        return date;
    }

    public static long setTextNotFuture(TextView dateView, long date) {
        long now = System.currentTimeMillis() / 1000L;
        // A future timestamp is clamped to the current second, and the value actually shown is
        // returned.
        long ensured = date > now ? now : date;
        dateView.setText(formatUnixDate(ensured));
        return ensured;
    }

    /**
     * 获取年龄
     *
     * @param birthDay 生日
     * @return 年龄
     * @throws IllegalArgumentException 生日晚于当前时间
     */
    public static int getAge(Date birthDay) {

        // Same steps as the seconds-based getAge, but the birthday comes in as a Date.
        Calendar cal = Calendar.getInstance();

        if (cal.before(birthDay)) {
            throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
        }

        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        int age = yearNow - yearBirth;

        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }

}
